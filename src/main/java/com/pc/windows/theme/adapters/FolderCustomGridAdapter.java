/*
 * Fills the "This PC" grid with folder shortcuts, each showing an Attributes name and image
 * resource. Tapping a cell switches the fragment from the grid layout to its list layout. It then
 * has the fragment list the matching storage folder and updates the title image, title text and
 * path text. The layouts and title-bar views are owned by the fragment and only changed here. A
 * name outside the four handled cases does nothing on tap.
 */
package com.pc.windows.theme.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pc.windows.theme.R;
import com.pc.windows.theme.activity.FileListFragment;
import com.pc.windows.theme.model.Attributes;
import com.pc.windows.theme.util.Util;

import java.util.ArrayList;

public class FolderCustomGridAdapter extends BaseAdapter {

    /**
     * Static, so it is shared by every instance and replaced by each constructor call.
     */
    private static LayoutInflater inflater = null;
    private FileListFragment fragment;
    private ArrayList<Attributes> attributes;
    /**
     * List layout that becomes visible once a folder is opened.
     */
    private LinearLayout ListViewlayout;
    /**
     * Grid layout that is hidden when a folder is opened.
     */
    private LinearLayout thisPcLayout;
    private TextView TitleBarName;
    private ImageView TitleBarImage;
    private TextView folderpath;

    public FolderCustomGridAdapter(FileListFragment fragment, ArrayList<Attributes> attributes, LinearLayout listViewlayout, LinearLayout pclayout, ImageView TitleBarImage,TextView folderpath, TextView TitleBarName) {
        this.fragment = fragment;
        this.attributes = attributes;
        this.ListViewlayout = listViewlayout;
        this.thisPcLayout = pclayout;
        this.TitleBarImage = TitleBarImage;
        this.folderpath = folderpath;
        this.TitleBarName = TitleBarName;
        // Reads the fragment's mcontext, which must be set before this adapter is built.
        inflater = (LayoutInflater) fragment.mcontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return attributes.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the Integer position, not the Attributes entry.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class Holder {
        TextView tv;
        ImageView img;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A fresh holder is built on every bind, and both child views are looked up again each
        // time.
        Holder holder = new Holder();
        View view = null;

        // Reuses the recycled view when one is given, otherwise inflates a new cell.
        if (convertView == null)
            view = inflater.inflate(R.layout.this_pc_grid_items, parent, false);
        else
            view = convertView;

        holder.tv = view.findViewById(R.id.textView1);
        holder.img = view.findViewById(R.id.imageView1);

        holder.tv.setText(attributes.get(position).name);
        // imageid must be a valid drawable resource id.
        holder.img.setImageResource(attributes.get(position).imageid);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The String switch is exact and case-sensitive; a null name throws
                // NullPointerException here.
                String name = attributes.get(position).name;
                switch (name) {
                    case "Downloads":
                        // Each case makes the same five steps for its folder: hide the grid, show
                        // the list, list the folder, set the title icon and text, and show the
                        // path.
                        thisPcLayout.setVisibility(View.GONE);
                        ListViewlayout.setVisibility(View.VISIBLE);
                        fragment.listContents(Util.getDownloadsFolder());
                        TitleBarImage.setImageDrawable(fragment.getResources().getDrawable(R.drawable.empty_file_folder));
                        TitleBarName.setText("Downloads");
                        // String concatenation turns whatever Util returns into text, so null
                        // becomes "null".
                        folderpath.setText("" + Util.getDownloadsFolder());
                        break;
                    case "Documents":
                        thisPcLayout.setVisibility(View.GONE);
                        ListViewlayout.setVisibility(View.VISIBLE);
                        fragment.listContents(Util.getDocumentsFolder());
                        TitleBarImage.setImageDrawable(fragment.getResources().getDrawable(R.drawable.empty_file_folder));
                        TitleBarName.setText("Documents");
                        folderpath.setText("" + Util.getDocumentsFolder());
                        break;
                    case "Pictures":
                        thisPcLayout.setVisibility(View.GONE);
                        ListViewlayout.setVisibility(View.VISIBLE);
                        fragment.listContents(Util.getPicturesFolder());
                        TitleBarImage.setImageDrawable(fragment.getResources().getDrawable(R.drawable.empty_file_folder));
                        TitleBarName.setText("Pictures");
                        folderpath.setText("" + Util.getPicturesFolder());
                        break;
                    // The "Videos" cell opens the DCIM folder and titles the bar "DCIM".
                    case "Videos":
                        thisPcLayout.setVisibility(View.GONE);
                        ListViewlayout.setVisibility(View.VISIBLE);
                        fragment.listContents(Util.getDcimFolder());
                        TitleBarImage.setImageDrawable(fragment.getResources().getDrawable(R.drawable.empty_file_folder));
                        TitleBarName.setText("DCIM");
                        folderpath.setText("" + Util.getDcimFolder());
                        break;
                }
            }
        });
        return view;
    }
}
