package com.pc.windows.theme.activity;

import android.support.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * Task completion listener that holds the DemoActivity passed at construction.
 */
class DemoCompleteListener implements OnCompleteListener<Void> {
    final DemoActivity demoActivity;
    DemoCompleteListener (DemoActivity demoActivity) {
       this.demoActivity = demoActivity;
    }
    @Override
    public void onComplete(@NonNull Task<Void> task) {

    }
}
