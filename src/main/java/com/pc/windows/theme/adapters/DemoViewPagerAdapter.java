/*
 * Inflates one demo_page_item when the pager asks for a position, sets the title and loads the
 * icon asynchronously with Picasso, which shows the loading drawable until the image arrives. The
 * page is removed on destroy. The inflated page itself is the key object, which is why
 * isViewFromObject compares identity.
 */
package com.pc.windows.theme.adapters;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pc.windows.theme.R;
import com.pc.windows.theme.model.AppIcon;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * One help page per AppIcon: its icon image and its title.
 */
public class DemoViewPagerAdapter extends PagerAdapter {
    private final Activity context;
    private final ArrayList<AppIcon> pages;

    public DemoViewPagerAdapter(Activity context, ArrayList<AppIcon> pages) {
        this.context = context;
        this.pages = pages;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // attachToRoot is false because the adapter adds the page to the container itself two
        // lines below.
        View page = context.getLayoutInflater().inflate(R.layout.demo_page_item, container, false);
        ((TextView) page.findViewById(R.id.tv_demo_title)).setText(pages.get(position).title);
        Picasso.with(context).load(pages.get(position).icon).placeholder(R.drawable.loading).into((ImageView) page.findViewById(R.id.iv_demo_icon));
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
