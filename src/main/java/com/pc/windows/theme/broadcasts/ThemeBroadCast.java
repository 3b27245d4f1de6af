/*
 * Handles the launcher's theme broadcast when it is addressed to this app. It records the chosen
 * package name, stamps the default preferences with the call time and an "isNewIntentCall" flag,
 * then brings MainActivity to the front with the package name as an extra. The preferences are
 * written before the activity starts, so MainActivity can read them when the intent arrives.
 */
package com.pc.windows.theme.broadcasts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.pc.windows.theme.activity.MainActivity;
import com.pc.windows.theme.util.Util;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class ThemeBroadCast extends BroadcastReceiver
{
    public static String Action = "android.intent.action.COMPUTER_LAUNCHER_THEME";

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();
        // Default used when the sender omits the launcher_pkg extra; in that case the broadcast is
        // handled only if this app's package name equals this hard-coded value.
        String launcher_pkg = "com.pclauncher.win10.launcher.desktop.computer";

        if (intent.hasExtra("launcher_pkg"))
            launcher_pkg = intent.getStringExtra("launcher_pkg");

        if (action != null && action.equals(Action) && launcher_pkg.equals(context.getPackageName()))
        {
            String pkgname = intent.getStringExtra("pkgname");
            Util.setPkgName(context, pkgname);

            Intent main = new Intent(context, MainActivity.class);
            // NEW_TASK is required when starting an activity from a receiver's Context. SINGLE_TOP
            // together with CLEAR_TOP reuses an existing MainActivity and delivers this intent to
            // it instead of stacking a new one.
            main.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

            main.putExtra("pkgeName", pkgname);

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Calendar c = Calendar.getInstance();
            String strDate = sdf.format(c.getTime());

            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();

            editor.putString("onNewIntentCallTime", strDate);
            editor.putBoolean("isNewIntentCall", true);
            editor.apply();

            context.startActivity(main);
        }
    }
}
