/*
 * Shows one grid cell per StartMenuGridItem, holding its letter. Tapping a cell asks the hosting
 * MainActivity to hide the grid and scroll its list to the position stored in that item.
 */
package com.pc.windows.theme.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pc.windows.theme.R;
import com.pc.windows.theme.activity.MainActivity;
import com.pc.windows.theme.model.StartMenuGridItem;

import java.util.ArrayList;

public class StartMenuGridAdapter extends BaseAdapter {

    private Activity mContext;
    private ArrayList<StartMenuGridItem> alphabets;
    /**
     * Because this field is static, each new adapter replaces the inflater used by all instances.
     */
    private static LayoutInflater inflater = null;

    public StartMenuGridAdapter(Activity mainActivity, ArrayList<StartMenuGridItem> alphabets) {
        mContext = mainActivity;
        this.alphabets = alphabets;

        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }
    @Override
    public int getCount() {
        return alphabets.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the StartMenuGridItem, so callers of getItem
        // receive an Integer.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class Holder {
        TextView tv;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A new Holder is made on every call and is not kept as the view's tag, so the text view
        // is looked up again even when convertView is reused.
        Holder holder = new Holder();
        View rowView;

        if (convertView == null){
            rowView = inflater.inflate(R.layout.start_menu_grid_items, parent, false);
        }else{
            rowView = convertView;
        }


        holder.tv= rowView.findViewById(R.id.textView1);

        holder.tv.setText(alphabets.get(position).getAlphabet());

        rowView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((MainActivity)mContext).showHideStartMenuGrid(false);
                ((MainActivity)mContext).scrollListView(alphabets.get(position).getPosition());
            }
        });
        return rowView;
    }
}
