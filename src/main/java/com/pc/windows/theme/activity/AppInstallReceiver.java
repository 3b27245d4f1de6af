package com.pc.windows.theme.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Forwards every broadcast it receives, unchanged, to MainActivity.receiveBroadcast.
 */
public class AppInstallReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        MainActivity.receiveBroadcast(context, intent);
    }

}
