package com.pc.windows.theme.activity;

import android.support.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * Holds the main activity and a tag for a Play services Task completion callback.
 */
class TagCompleteListener implements OnCompleteListener<Void> {


    final MainActivity mainActivity;
    final String tag;


    TagCompleteListener(MainActivity mainActivity, String tag) {
        this.mainActivity = mainActivity;
        this.tag = tag;

    }

    @Override
    public void onComplete(@NonNull Task<Void> task) {
    }
}
