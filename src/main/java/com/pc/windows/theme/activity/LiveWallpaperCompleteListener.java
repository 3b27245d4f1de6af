/*
 * Completion callback for the Remote Config fetch that LiveWallpaperActivity starts: on success it
 * activates the fetched values. In either case it closes the progress dialog and hands the string
 * stored under fetchString to parseResponse.
 */
package com.pc.windows.theme.activity;

import android.support.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

class LiveWallpaperCompleteListener implements OnCompleteListener<Void> {


    final LiveWallpaperActivity activity;
    final String fetchString;

    LiveWallpaperCompleteListener(LiveWallpaperActivity liveWallpaperActivity, String fetchString) {
        activity = liveWallpaperActivity;
        this.fetchString = fetchString;


    }

    @Override
    public void onComplete(@NonNull Task<Void> task) {
        FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
        // On failure nothing is activated, so getString returns the values that were already
        // active, or the defaults.
        if (task.isSuccessful())
            config.activate();
        activity.pd_progressDialog.dismiss();
        activity.parseResponse(config.getString(fetchString), fetchString);
    }
}
