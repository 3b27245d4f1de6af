/*
 * Asks the package manager which activity answers a Home intent by default and branches on its
 * package. The system resolver or this app leads straight to a Home launch, while any other
 * package gets a dialog whose OK opens the system details screen for that package. The wrapped
 * activity is the only state and serves as context for lookups, dialogs and launches.
 */
package com.pc.windows.theme.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.Settings;
import android.view.ContextThemeWrapper;

import com.pc.windows.theme.R;

/**
 * With no default home app, or this one, shows the home chooser (FakeLauncher is enabled for a
 * moment so the system asks again). With another default set, offers to clear that app's defaults.
 */
public class SetDefaultLauncher {
    private final Activity activity;

    public SetDefaultLauncher(Activity activity) {
        this.activity = activity;
    }

    public void launchHomeOrClearDefaultsDialog() {
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        ResolveInfo info = activity.getPackageManager().resolveActivity(home, PackageManager.MATCH_DEFAULT_ONLY);
        // A null result or a missing activityInfo is handled the same as package "android", so
        // both land in the direct-launch branch.
        final String pkg = info == null || info.activityInfo == null ? "android" : info.activityInfo.packageName;
        if (pkg.equals("android") || pkg.equals(activity.getPackageName())) {
            launchHome(home);
            return;
        }
        new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.AlertDialogCustom))
                .setTitle(R.string.launcher)
                .setMessage("Clear the defaults of the current home app, then press Home and choose " + activity.getString(R.string.app_name) + ".")
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // pkg is final so this listener can read it, and the "package:" URI picks
                        // which app's details screen opens.
                        activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + pkg)));
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    private void launchHome(Intent home) {
        PackageManager pm = activity.getPackageManager();
        ComponentName fake = new ComponentName(activity, FakeLauncher.class);
        // The second Home component is enabled only around the launch and disabled right after it;
        // DONT_KILL_APP keeps this process running while its own component state changes.
        pm.setComponentEnabledSetting(fake, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        // The flag is added to the same Intent object the caller built, so it also starts a new
        // task when launched from a non-activity context.
        activity.startActivity(home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        pm.setComponentEnabledSetting(fake, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
    }
}
