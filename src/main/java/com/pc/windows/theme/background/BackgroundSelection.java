/*
 * On create, the screen registers a broadcast receiver and reads a feed address from default
 * shared preferences, falling back to a string resource. It then downloads the feed on a
 * background thread. That thread parses the JSON into image URLs and posts them to the UI thread,
 * where they are appended to the list behind a Picasso-backed grid adapter. Grid taps start the
 * full-screen viewer for a result, and the receiver, unregistered in onDestroy, only toasts the
 * text carried in its broadcast extra.
 */
package com.pc.windows.theme.background;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.pc.windows.theme.R;
import com.pc.windows.theme.util.Util;
import com.squareup.picasso.Picasso;

import org.json.JSONArray;

import java.net.URL;
import java.util.ArrayList;
import java.util.Scanner;

/**
 * Grid of wallpapers from an album feed ({"feed":{"entry":[{"media$group":{"media$content":[{"url":..}]}}]}})
 * at the address in the "wallpaper_feed_url" setting. A tap opens FullScreenViewActivity; a wallpaper
 * set there finishes this screen with RESULT_OK.
 */
public class BackgroundSelection extends Activity {
    /**
     * Backing list shared with the adapter and changed only on the UI thread; the loader collects
     * into its own list first.
     */
    private final ArrayList<String> wallpapers = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private final BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Toast.makeText(context, intent.getStringExtra("WALLPAPER_CHANGED"), Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.background_selection);
        // Resource id 0 is never inflated, because the overridden getView builds its ImageViews
        // itself.
        adapter = new ArrayAdapter<String>(this, 0, wallpapers) {
            @Override
            public View getView(int position, View view, ViewGroup parent) {
                // The cast holds because this getView is the only producer of the grid's views.
                ImageView imageView = view == null ? new ImageView(getContext()) : (ImageView) view;
                // Each cell fills its column's width and is 160 dp tall, and CENTER_CROP trims the
                // image to fill the cell.
                imageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int) Util.convertDpToPixel(160, getContext())));
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                Picasso.with(getContext()).load(getItem(position)).placeholder(R.drawable.loading).into(imageView);
                return imageView;
            }
        };
        GridView gv_wallpapers = findViewById(R.id.gv_wallpapers);
        gv_wallpapers.setAdapter(adapter);
        gv_wallpapers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Request code 1 is not checked later; onActivityResult looks only at the result
                // code.
                startActivityForResult(new Intent(BackgroundSelection.this, FullScreenViewActivity.class)
                        .putExtra(FullScreenViewActivity.TAG_SEL_IMAGE, wallpapers.get(position)), 1);
                overridePendingTransition(R.anim.anim_right_in, R.anim.anim_right_out);
            }
        });
        // Registered before the feed loads and paired with unregisterReceiver in onDestroy.
        registerReceiver(downloadReceiver, new IntentFilter("android.intent.action.WALLPAPERDOWNLOADED"));
        loadFeed(PreferenceManager.getDefaultSharedPreferences(this).getString("wallpaper_feed_url", getString(R.string.wallpaper_feed_url)));
    }

    private void loadFeed(final String feedUrl) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ArrayList<String> urls = new ArrayList<>();
                // try-with-resources closes the scanner and its stream, and the "\\A" delimiter
                // makes next() return the whole response body as one token.
                try (Scanner scanner = new Scanner(new URL(feedUrl).openStream(), "UTF-8")) {
                    JSONArray entries = new org.json.JSONObject(scanner.useDelimiter("\\A").next())
                            .getJSONObject("feed").getJSONArray(FullScreenViewActivity.TAG_ENTRY);
                    // A missing key in any entry throws and stops parsing there; URLs collected
                    // before that entry are kept and still shown.
                    for (int i = 0; i < entries.length(); i++) {
                        urls.add(entries.getJSONObject(i).getJSONObject(FullScreenViewActivity.TAG_MEDIA_GROUP)
                                .getJSONArray(FullScreenViewActivity.TAG_MEDIA_CONTENT).getJSONObject(0)
                                .getString(FullScreenViewActivity.TAG_IMG_URL));
                    }
                } catch (Exception e) {
                    // Any failure, such as a network error, an empty body or bad JSON, is only
                    // logged, and the UI step below still runs.
                    e.printStackTrace();
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The toast appears only when nothing was found; the list is refreshed
                        // either way.
                        if (urls.isEmpty())
                            Toast.makeText(BackgroundSelection.this, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
                        wallpapers.addAll(urls);
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        }).start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any OK result from the viewer also closes this screen and passes OK to whoever started
        // it.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(downloadReceiver);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.anim_left_in, R.anim.anim_left_out);
    }
}
