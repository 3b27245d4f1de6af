/*
 * Pages through image path strings, creating one SubsamplingScaleImageView per position when the
 * pager asks and removing it when the pager drops it.
 */
package com.pc.windows.theme.adapters;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import java.util.ArrayList;

public class ViewPagerAdapter extends PagerAdapter {
    private final Activity context;
    private final ArrayList<String> imagePaths;

    public ViewPagerAdapter(Activity context, ArrayList<String> imagePaths) {
        this.context = context;
        this.imagePaths = imagePaths;
    }

    @Override
    public int getCount() {
        return imagePaths.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        SubsamplingScaleImageView image = new SubsamplingScaleImageView(context);
        // Each path is handed to ImageSource.uri and the view loads it itself, so large images can
        // be zoomed without this adapter decoding a bitmap.
        image.setImage(ImageSource.uri(imagePaths.get(position)));
        container.addView(image);
        return image;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
