/*
 * Builds a three-page pager whose adapter receives the intent's boolean flag, then wires three tab
 * views and a back icon to it. Tab i selects page i, so the order of the tabs array must match the
 * adapter's page order.
 */
package com.pc.windows.theme.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.pc.windows.theme.R;
import com.pc.windows.theme.adapters.ThemesPagerAdapter;

/**
 * Three tabs of ThemeFragment lists: themes when "isThemeActivity" is true, apps otherwise.
 */
public class ThemesActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.themes_activity);
        boolean isThemeActivity = getIntent().getBooleanExtra("isThemeActivity", false);
        final ViewPager viewPager = findViewById(R.id.themes_view_pager);
        // With three pages, a limit of 2 keeps every page alive from any position, so switching
        // tabs does not recreate fragments.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(new ThemesPagerAdapter(getSupportFragmentManager(), 3, isThemeActivity));
        ((TextView) findViewById(R.id.tab_more)).setText(isThemeActivity ? R.string.theme1 : R.string.apps);
        int[] tabs = {R.id.tab_new, R.id.tab_popular, R.id.tab_more};
        for (int i = 0; i < tabs.length; i++) {
            // A per-iteration final copy is needed because the listener cannot capture the
            // changing i; for example, tab_more at index 2 opens page 2.
            final int position = i;
            findViewById(tabs[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
        }
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super so this slide-out animation replaces the default exit transition; the
        // back icon also routes here.
        overridePendingTransition(R.anim.anim_left_in, R.anim.anim_left_out);
    }
}
