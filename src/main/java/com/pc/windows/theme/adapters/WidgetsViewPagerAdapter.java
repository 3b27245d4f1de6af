/*
 * Pages through Widgets entries, each page holding up to two app widgets that the hosting
 * MainActivity creates inside the page's two containers. When removal is enabled, a button on each
 * widget asks MainActivity to delete it by id. The context must be a MainActivity and the
 * container a ViewPager, since both are cast.
 */
package com.pc.windows.theme.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pc.windows.theme.R;
import com.pc.windows.theme.activity.MainActivity;
import com.pc.windows.theme.model.Widgets;

import java.util.ArrayList;

public class WidgetsViewPagerAdapter extends PagerAdapter {

    Context context;
    private ArrayList<Widgets> widgets;
    private boolean showRemoveButton;

    public WidgetsViewPagerAdapter(Context context, ArrayList<Widgets> widgets, boolean showRemoveButton) {
        this.context = context;
        this.widgets = widgets;
        this.showRemoveButton = showRemoveButton;
    }

    @Override
    public int getCount() {
        return widgets.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Both this method and destroyItem cast the page object to LinearLayout, so the root of
        // widgets_list_items must be a LinearLayout.
        return view == ((LinearLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view =  inflater.inflate(R.layout.widgets_list_items, container, false);

        LinearLayout ll_widget_one = view.findViewById(R.id.ll_widget_one);
        LinearLayout ll_widget_two = view.findViewById(R.id.ll_widget_two);
        ImageView iv_remove_widget_one = view.findViewById(R.id.iv_remove_widget_one);
        ImageView iv_remove_widget_two = view.findViewById(R.id.iv_remove_widget_two);

        if (showRemoveButton) {
            iv_remove_widget_one.setVisibility(View.VISIBLE);
            // An id2 of -1 marks a page with a single widget. On such a page the second remove
            // button keeps the visibility set in the layout, and no second widget is created.
            if (widgets.get(position).id2 != -1) {
                iv_remove_widget_two.setVisibility(View.VISIBLE);
            }
        } else {
            iv_remove_widget_one.setVisibility(View.GONE);
            iv_remove_widget_two.setVisibility(View.GONE);
        }

        ((MainActivity) context).createWidget(widgets.get(position).id1, ll_widget_one);
        if (widgets.get(position).id2 != -1) {
            ((MainActivity) context).createWidget(widgets.get(position).id2, ll_widget_two);
        }

        // The listeners read the widget ids from this adapter's list at click time, not when the
        // page was built.
        iv_remove_widget_one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) context).deleteWidget(widgets.get(position).id1);
            }
        });

        iv_remove_widget_two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) context).deleteWidget(widgets.get(position).id2);
            }
        });

        ((ViewPager) container).addView(view);
        // The page was inflated with attachToRoot false and added to the pager just above. The
        // same view is returned as the key that isViewFromObject matches.
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((LinearLayout) object);
    }
}
