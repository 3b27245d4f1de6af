/*
 * Completion callback for the Remote Config fetch started by DemoActivity: it activates fetched
 * values on success, appends the parsed help pages to the activity's list, then builds the
 * activity's pager.
 */
package com.pc.windows.theme.activity;

import android.support.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;
import com.pc.windows.theme.model.DemoObj;

class DemoCompleteListener implements OnCompleteListener<Void> {
    final DemoActivity demoActivity;
    DemoCompleteListener (DemoActivity demoActivity) {
       this.demoActivity = demoActivity;
    }
    @Override
    public void onComplete(@NonNull Task<Void> task) {
        FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
        if (task.isSuccessful())
            config.activate();
        try {
            // Any failure here, such as malformed JSON, is printed and leaves demoList unchanged;
            // setViewPager still runs, possibly with an empty list.
            demoActivity.demoList.addAll(new Gson().fromJson(config.getString("AppHelp"), DemoObj.class).AppHelp);
        } catch (Exception e) {
            e.printStackTrace();
        }
        demoActivity.setViewPager();
    }
}
