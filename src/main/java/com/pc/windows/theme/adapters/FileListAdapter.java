/*
 * Lists FileListEntry rows with an optional checkbox per row. The caller flips the public
 * isSelectable flag and refreshes the list to enter or leave selection mode. Checkbox taps write
 * straight into each entry's selected flag, and the icon and info line are derived from the
 * entry's path, date and size.
 */
package com.pc.windows.theme.adapters;

import android.app.Activity;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.pc.windows.theme.R;
import com.pc.windows.theme.model.FileListEntry;
import com.pc.windows.theme.util.Util;

import java.util.List;

public class FileListAdapter extends BaseAdapter {
    private final Activity context;
    public List<FileListEntry> files;
    public boolean isSelectable;
    public boolean selectAll;

    public FileListAdapter(Activity context, List<FileListEntry> files) {
        this.context = context;
        this.files = files;
    }

    @Override
    public int getCount() {
        return files.size();
    }

    @Override
    public Object getItem(int position) {
        return files.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = context.getLayoutInflater().inflate(R.layout.file_list_item, parent, false);
        }
        // final so the checkbox listener below can capture the entry bound to this row.
        final FileListEntry entry = files.get(position);
        // Flags left from an ended selection must not be picked up by the next one.
        if (!isSelectable) {
            entry.setIsSelected(false);
        }
        CheckBox check = (CheckBox) convertView.findViewById(R.id.file_select);
        check.setVisibility(isSelectable ? View.VISIBLE : View.GONE);
        check.setChecked(entry.isSelected());
        // The listener is replaced on every bind, so a recycled checkbox updates the entry it now
        // shows, not the one it showed before.
        check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                entry.setIsSelected(((CheckBox) v).isChecked());
            }
        });
        // Checks run in order and the first match wins; for example, a folder named "a.apk" still
        // gets filetype_dir.
        int icon = entry.getPath().isDirectory() ? R.drawable.filetype_dir
                : Util.isPicture(entry.getPath()) ? R.drawable.filetype_image
                : Util.isVideo(context, entry.getPath()) ? R.drawable.filetype_video
                : entry.getName().endsWith(".apk") ? R.drawable.filetype_apk : R.drawable.filetype_generic;
        ((ImageView) convertView.findViewById(R.id.file_icon)).setImageResource(icon);
        ((TextView) convertView.findViewById(R.id.file_name)).setText(entry.getName());
        // A null date yields an empty string. Directories show only the date; files show the date,
        // two spaces and a short size string.
        String date = entry.getLastModified() == null ? "" : DateFormat.getDateFormat(context).format(entry.getLastModified());
        ((TextView) convertView.findViewById(R.id.file_info)).setText(entry.getPath().isDirectory() ? date
                : date + "  " + android.text.format.Formatter.formatShortFileSize(context, entry.getSize()));
        return convertView;
    }
}
