/*
 * Runs a paged help walkthrough whose pages come from a Firebase Remote Config value. onCreate
 * binds the navigation controls and starts a fetch. DemoCompleteListener then fills demoList and
 * calls setViewPager, which builds the adapter from that list, so the pager has no adapter until
 * the fetch completes. The page listener switches which of skip, start, previous, next and done
 * are visible, depending on whether the first, last or a middle page is selected.
 */
package com.pc.windows.theme.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.pc.windows.theme.R;
import com.pc.windows.theme.adapters.DemoViewPagerAdapter;
import com.pc.windows.theme.model.AppIcon;

import java.util.ArrayList;

public class DemoActivity extends Activity {
    ViewPager demo_view_pager;
    Button start_button;
    TextView nxt, prev, done, skip;
    /**
     * Filled by DemoCompleteListener before setViewPager runs, and the adapter is given this same
     * list.
     */
    ArrayList<AppIcon> demoList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.demo_screen);

        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        sharedPreferences.edit();
        demo_view_pager = (ViewPager) findViewById(R.id.demo_view_pager);
        nxt = (TextView) findViewById(R.id.nxt);
        prev = (TextView) findViewById(R.id.prev);
        done = (TextView) findViewById(R.id.done);
        skip = (TextView) findViewById(R.id.skip);
        start_button = (Button) findViewById(R.id.start_button);

        start_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Start moves forward one page, exactly as the next button does.
                demo_view_pager.setCurrentItem(getItem(1), true);
            }
        });

        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        nxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                demo_view_pager.setCurrentItem(getItem(+1), true);
            }
        });

        prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                demo_view_pager.setCurrentItem(getItem(-1), true);
            }
        });
        fetchResponse();
    }

    /**
     * Returns the current index shifted by offset; for example, page 2 with offset -1 gives 1. No
     * bounds are checked here.
     */
    private int getItem(int offset) {
        return demo_view_pager.getCurrentItem() + offset;
    }

    private void fetchResponse() {
        // The listener calls back into setViewPager whether or not the fetch succeeds.
        FirebaseRemoteConfig.getInstance().fetch().addOnCompleteListener(new DemoCompleteListener(this));
    }

    void setViewPager() {
        final DemoViewPagerAdapter viewPagerAdapter = new DemoViewPagerAdapter(DemoActivity.this, demoList);

        // Keeps one page on each side of the current page built in memory.
        demo_view_pager.setOffscreenPageLimit(1);
        demo_view_pager.setAdapter(viewPagerAdapter);

        demo_view_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // With four pages, position 0 shows skip and start, 3 shows previous and done, and
                // 1 or 2 show previous and next; a single page falls into this first branch.
                if (position == 0) {
                    prev.setVisibility(View.GONE);
                    skip.setVisibility(View.VISIBLE);
                    nxt.setVisibility(View.GONE);
                    done.setVisibility(View.GONE);
                    start_button.setVisibility(View.VISIBLE);
                } else if (position == viewPagerAdapter.getCount() - 1) {
                    done.setVisibility(View.VISIBLE);
                    nxt.setVisibility(View.GONE);
                    skip.setVisibility(View.GONE);
                    prev.setVisibility(View.VISIBLE);
                    start_button.setVisibility(View.GONE);
                } else {
                    prev.setVisibility(View.VISIBLE);
                    skip.setVisibility(View.GONE);
                    start_button.setVisibility(View.GONE);
                    nxt.setVisibility(View.VISIBLE);
                    done.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
}
