/*
 * Shows a two-column grid filled from a Firebase Remote Config JSON value whose key comes from the
 * 'fetchString' intent extra. onCreate shows a non-cancelable spinner and starts the fetch.
 * LiveWallpaperCompleteListener then dismisses the spinner and calls parseResponse, which parses
 * the JSON according to the key, appends the items to liveWallpapers and refreshes the adapter
 * that wraps that list.
 */
package com.pc.windows.theme.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;
import com.pc.windows.theme.R;
import com.pc.windows.theme.adapters.RecyclerViewAdapter;
import com.pc.windows.theme.model.AppLockScreenObj;
import com.pc.windows.theme.model.AppThemeOrLockScreen;
import com.pc.windows.theme.model.LiveWallpaperObj;

import java.util.ArrayList;

public class LiveWallpaperActivity extends Activity {
    RecyclerView recyclerView;
    private RecyclerViewAdapter adapter;
    /**
     * parseResponse appends to this same list object and then notifies the adapter built
     * with it, so it must not be reassigned.
     */
    private ArrayList<AppThemeOrLockScreen> liveWallpapers = new ArrayList<>();
    ProgressDialog pd_progressDialog;

    @SuppressLint("RestrictedApi")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live_wallpaper_activity);
        pd_progressDialog = new ProgressDialog(new ContextThemeWrapper(this, R.style.AlertDialogCustom));
        pd_progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd_progressDialog.setMessage(" Please wait...");
        pd_progressDialog.setCancelable(false);
        pd_progressDialog.setTitle("Loading");
        // The fetch starts before the adapter exists; the completion listener runs on the main
        // thread and so only after onCreate returns, by which time adapter is set.
        fetchResponse(getIntent().getStringExtra("fetchString"));
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(
                new ItemOffsetDecoration(this, R.dimen.large_margin));
        final GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new RecyclerViewAdapter(this, liveWallpapers, 25);
        recyclerView.setAdapter(adapter);
    }

    private void fetchResponse(final String fetchString) {
        pd_progressDialog.show();
        FirebaseRemoteConfig.getInstance().fetch().addOnCompleteListener(new LiveWallpaperCompleteListener(this, fetchString));
    }

    /**
     * Only the keys 'LiveWallpaper' and 'AppLockScreen' add items; any other key, or JSON that
     * fails to parse, leaves the list as it was, yet the adapter is refreshed in every case.
     */
    void parseResponse(String response, String fetchString) {
        Gson gson = new Gson();
        try {
            if (fetchString.equals("LiveWallpaper")) {
                LiveWallpaperObj liveWallpaperObj = gson.fromJson(response, LiveWallpaperObj.class);
                liveWallpapers.addAll(liveWallpaperObj.LiveWallpaper);

            } else if (fetchString.equals("AppLockScreen")) {
                AppLockScreenObj appLockScreenObj = gson.fromJson(response, AppLockScreenObj.class);
                liveWallpapers.addAll(appLockScreenObj.AppLock);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dismissing on pause keeps the non-cancelable dialog from staying attached while the
        // activity is in the background.
        if (pd_progressDialog != null && pd_progressDialog.isShowing()) {
            pd_progressDialog.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);

    }
}
