/*
 * Handles the completion of a Remote Config fetch for MainActivity: it activates the fetched
 * values on success, then parses the JSON stored under tag and passes the resulting list to
 * addAdTiles. The tag 'Games_ads' is read as NewGamesObj.NewGames and any other tag as
 * NewAppsObj.NewApps. Any exception from parsing or from addAdTiles is only printed.
 */
package com.pc.windows.theme.activity;

import android.support.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;
import com.pc.windows.theme.model.NewAppsObj;
import com.pc.windows.theme.model.NewGamesObj;

class TagCompleteListener implements OnCompleteListener<Void> {


    final MainActivity mainActivity;
    final String tag;


    TagCompleteListener(MainActivity mainActivity, String tag) {
        this.mainActivity = mainActivity;
        this.tag = tag;

    }

    @Override
    public void onComplete(@NonNull Task<Void> task) {
        FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
        if (task.isSuccessful())
            config.activate();
        try {
            String json = config.getString(tag);
            mainActivity.addAdTiles(tag, tag.equals("Games_ads") ? new Gson().fromJson(json, NewGamesObj.class).NewGames : new Gson().fromJson(json, NewAppsObj.class).NewApps);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
