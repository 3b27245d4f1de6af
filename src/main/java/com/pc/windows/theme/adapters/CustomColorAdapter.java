/*
 * Shows a list of color swatches built from an array of hex strings and records the one the user
 * taps. Each row paints its swatch and shows a check mark when its position equals the stored
 * color_pos. A tap stores that position, clears the custom color and closes the hosting
 * ColorsActivity with RESULT_OK, so the context passed in must be a ColorsActivity.
 */
package com.pc.windows.theme.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.pc.windows.theme.R;
import com.pc.windows.theme.activity.ColorsActivity;

public class CustomColorAdapter extends BaseAdapter {

    /**
     * Hex color strings without the leading '#'. For example, "FF5722" becomes "#FF5722" in
     * getView.
     */
    private String[] colors;
    private Context mcontext;


    private static class ViewHolder {
        ImageView iv_color,iv_selected_color;

    }

    public CustomColorAdapter(Activity context, String[] colors) {
        mcontext = context;
        this.colors = colors;

    }

    @Override
    public int getCount() {
        return colors.length;
    }

    @Override
    public Object getItem(int i) {
        return colors[i];
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, final ViewGroup viewGroup) {

        View row = view;
        ViewHolder holder = null;

        // Views are inflated and looked up only for a new row. A recycled row reuses the holder
        // stored in its tag.
        if (row == null) {

            LayoutInflater inflater = (LayoutInflater) mcontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.color_list_items, viewGroup, false);

            holder = new ViewHolder();

            holder.iv_color = (ImageView) row.findViewById(R.id.iv_color);
            holder.iv_selected_color = (ImageView) row.findViewById(R.id.iv_selected_color);

            row.setTag(holder);

        } else {

            holder = (ViewHolder) row.getTag();

        }

        final SharedPreferences sharedPreferences= PreferenceManager.getDefaultSharedPreferences(mcontext);
        final SharedPreferences.Editor editor = sharedPreferences.edit();

        holder.iv_color.setBackgroundColor(Color.parseColor("#"+colors[position]));

        // -1 means no swatch has been picked yet, so no row shows the mark.
        int color_pos = sharedPreferences.getInt("color_pos", -1);

        if (color_pos != -1 && color_pos==position) {
            holder.iv_selected_color.setVisibility(View.VISIBLE);
        }
        else
            holder.iv_selected_color.setVisibility(View.GONE);

        row.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                editor.putInt("color_pos", position);
                editor.putString("startmenu_color", ""); // remove selected custom color if sets any
                // apply writes to disk asynchronously, but the in-memory preferences already hold
                // the new values when the activity finishes.
                editor.apply();
                ((ColorsActivity) mcontext).setResult(Activity.RESULT_OK);
                ((ColorsActivity) mcontext).finish();


            }
        });
        return row;
    }
}
