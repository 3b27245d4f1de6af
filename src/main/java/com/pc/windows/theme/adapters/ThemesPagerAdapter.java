/*
 * Supplies ThemeFragment pages for a tabbed pager. Each page's argument bundle tells it which list
 * to show and whether it belongs to the theme screen or the apps screen.
 */
package com.pc.windows.theme.adapters;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.pc.windows.theme.fragment.ThemeFragment;

public class ThemesPagerAdapter extends FragmentPagerAdapter {

    private int tabCount;
    /**
     * Chooses between the Theme and App list names on every page, and is passed to each fragment
     * as "isThemeActivity".
     */
    private final boolean isThemeActivity;

    public ThemesPagerAdapter(FragmentManager fm, int tabCount, boolean isThemeActivity) {
        super(fm);
        this.tabCount=tabCount;
        this.isThemeActivity = isThemeActivity;
    }

    @Override
    public Fragment getItem(int position) {
        ThemeFragment frag = null;
        // Only positions 0, 1 and 2 build a fragment; any other position returns null, so tabCount
        // must not exceed three. For example, position 1 with isThemeActivity false yields
        // "AppsPopular".
        switch(position){
            case 0:
                frag = new ThemeFragment();
                Bundle bundle = new Bundle();

                if (isThemeActivity) {
                    bundle.putString("url", "ThemeNew");
                    bundle.putBoolean("isThemeActivity", true);
                } else {
                    bundle.putString("url", "AppsNew");
                    bundle.putBoolean("isThemeActivity", false);
                }

                frag.setArguments(bundle);
                break;

            case 1:
                frag = new ThemeFragment();
                bundle = new Bundle();
                if (isThemeActivity) {
                    bundle.putString("url", "ThemePopular");
                    bundle.putBoolean("isThemeActivity", true);
                } else {
                    bundle.putString("url", "AppsPopular");
                    bundle.putBoolean("isThemeActivity", false);
                }
                frag.setArguments(bundle);
                break;

            case 2:
                frag = new ThemeFragment();
                bundle = new Bundle();
                if (isThemeActivity) {
                    bundle.putString("url", "AppThemes");
                    bundle.putBoolean("isThemeActivity", true);
                } else {
                    bundle.putString("url", "AppCSApps");
                    bundle.putBoolean("isThemeActivity", false);
                }
                frag.setArguments(bundle);
                break;
        }
        return frag;
    }

    @Override
    public int getCount() {
        // The page count comes from the caller, not from the three cases above.
        return tabCount;
    }
}
