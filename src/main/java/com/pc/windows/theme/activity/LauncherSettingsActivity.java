/*
 * Runs the launcher's settings screen: each toggle starts from its stored preference and writes
 * every change straight back, and the buttons open other screens, dialogs, system settings or
 * store pages. Screens whose outcome matters are started with startActivityForResult under a
 * request code, and onActivityResult reacts per code: it closes this screen after a theme or color
 * is picked, flags MainActivity to apply a wallpaper, clears the demo flag, or relabels the PIN
 * button. Showing hidden apps is gated by the 'hideAppPin' preference: with a PIN stored the
 * toggle asks for it in a dialog, and without one it opens HideAppSetPin first.
 */
package com.pc.windows.theme.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.text.InputType;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.pc.windows.theme.R;
import com.pc.windows.theme.background.BackgroundSelection;
import com.pc.windows.theme.dialogs.GridSizeDialog;
import com.pc.windows.theme.util.Prefs;
import com.pc.windows.theme.util.Util;

public class LauncherSettingsActivity extends Activity implements View.OnClickListener {

    /**
     * Default shared preferences, read by the PIN, blur and demo logic; editor is created once
     * from it in onCreate and reused in onActivityResult.
     */
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    /**
     * Its label doubles as state: set_pin or change_pin decides which mode HideAppSetPin is opened
     * in.
     */
    private Button btn_pin_hide_app;
    /**
     * Kept as a field so the PIN dialog callbacks can uncheck it after a wrong, cancelled or
     * dismissed entry.
     */
    private ToggleButton cb_hide_apps;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.launcher_settings_layout);
        btn_pin_hide_app = (Button) findViewById(R.id.btn_pin_hide_app);

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        editor = sharedPreferences.edit();
        // An empty 'hideAppPin' means no PIN has been set; otherwise the button offers to change
        // the existing one.
        if (!sharedPreferences.getString("hideAppPin", "").equals("")) {
            btn_pin_hide_app.setText(getString(R.string.change_pin));
        }

        ToggleButton cb_recent_apps = (ToggleButton) findViewById(R.id.cb_recent_apps);
        // Each toggle is checked before its listener is attached, so restoring the saved state
        // does not pass back through the listener.
        if (Prefs.getRecentAppsEnabled(this))
            cb_recent_apps.setChecked(true);
        cb_recent_apps.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked)
                    Prefs.setRecentAppsEnabled(LauncherSettingsActivity.this, true);
                else
                    Prefs.setRecentAppsEnabled(LauncherSettingsActivity.this, false);
            }
        });

        ToggleButton cb_transparent_taskbar = (ToggleButton) findViewById(R.id.cb_transparent_taskbar);
        if (Prefs.getTransparentTaskbar(this))
            cb_transparent_taskbar.setChecked(true);
        cb_transparent_taskbar.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked)
                    Prefs.setTransparentTaskbar(LauncherSettingsActivity.this, true);
                else
                    Prefs.setTransparentTaskbar(LauncherSettingsActivity.this, false);
            }
        });


        ToggleButton cb_temp_unit = (ToggleButton) findViewById(R.id.cb_temp_unit);
        if (Prefs.getFahrenheitUnit(this))
            cb_temp_unit.setChecked(true);
        cb_temp_unit.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked)
                    Prefs.setFahrenheitUnit(LauncherSettingsActivity.this, true);
                else
                    Prefs.setFahrenheitUnit(LauncherSettingsActivity.this, false);
            }
        });


        ToggleButton cb_hide_taskbar_icons = (ToggleButton) findViewById(R.id.cb_hide_taskbar_icons);
        if (Prefs.getHiddenTaskbarIcons(this))
            cb_hide_taskbar_icons.setChecked(true);
        cb_hide_taskbar_icons.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked)
                    Prefs.setHiddenTaskbarIcons(LauncherSettingsActivity.this, true);
                else
                    Prefs.setHiddenTaskbarIcons(LauncherSettingsActivity.this, false);
            }
        });

        ToggleButton cb_nav_keys = (ToggleButton) findViewById(R.id.cb_nav_keys);
        if (Prefs.getNavKeysEnabled(this))
            cb_nav_keys.setChecked(true);
        cb_nav_keys.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked)
                    Prefs.setNavKeysEnabled(LauncherSettingsActivity.this, true);
                else
                    Prefs.setNavKeysEnabled(LauncherSettingsActivity.this, false);
            }
        });

        ToggleButton cb_push_noti = (ToggleButton) findViewById(R.id.cb_push_noti);
        if (Prefs.getPushNotiEnabled(this))
            cb_push_noti.setChecked(true);
        cb_push_noti.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked)
                    Prefs.setPushNotiEnabled(LauncherSettingsActivity.this, true);
                else
                    Prefs.setPushNotiEnabled(LauncherSettingsActivity.this, false);
            }
        });


        ToggleButton cb_blur_enabled = (ToggleButton) findViewById(R.id.cb_blur_enabled);
        // The blur row is shown only from API 19 on; the toggle and its listener are set up either
        // way.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            findViewById(R.id.ll_blur_enabled).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.ll_blur_enabled).setVisibility(View.GONE);
        }

        if (Prefs.getBlurEnabled(this))
            cb_blur_enabled.setChecked(true);

        cb_blur_enabled.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    Prefs.setBlurEnabled(LauncherSettingsActivity.this, true);
                    // The saved color needs at least three characters; for example '#80112233'
                    // gives substring(1, 3) = '80' as the blur opacity.
                    if (sharedPreferences.getString("startmenu_color", "").isEmpty()) {
                        Prefs.setBlurOpacity(LauncherSettingsActivity.this, "77");
                    } else {
                        // Reuse the alpha digits of the saved start menu color
                        Prefs.setBlurOpacity(LauncherSettingsActivity.this, sharedPreferences.getString("startmenu_color", "77").substring(1, 3));
                    }
                } else {
                    Prefs.setBlurEnabled(LauncherSettingsActivity.this, false);
                    Prefs.setBlurOpacity(LauncherSettingsActivity.this, "DD");
                }
            }
        });

        cb_hide_apps = (ToggleButton) findViewById(R.id.cb_hide_apps);
        // This toggle is also restored before its listener exists; attaching first would pop the
        // PIN dialog whenever hidden apps were already shown.
        cb_hide_apps.setChecked(Prefs.getShowHiddenApps(this));
        cb_hide_apps.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Three cases: checking with a PIN stored asks for it, checking without one sends
                // the user to create a PIN, and unchecking hides the apps again.
                if (isChecked && !sharedPreferences.getString("hideAppPin", "").equals("")) {
                    takePinToShowHiddenApps(editor);
                } else if (isChecked && sharedPreferences.getString("hideAppPin", "").equals("")) {
                    // Unchecking here re-enters this listener with isChecked false, which stores
                    // showHiddenApps as false before the PIN screen opens; the user has to tick
                    // the toggle again after setting a PIN.
                    cb_hide_apps.setChecked(false);
                    // Request code 14 brings the result back to onActivityResult, which relabels
                    // the PIN button once a PIN is stored.
                    startActivityForResult(new Intent(LauncherSettingsActivity.this, HideAppSetPin.class).putExtra("isSetPin", true), 14);
                    overridePendingTransition(R.anim.anim_right_in, R.anim.anim_right_out);

                } else {
                    Prefs.setShowHiddenApps(LauncherSettingsActivity.this, false);
                }
            }
        });


        findViewById(R.id.btn_lock_screen).setOnClickListener(this);
        findViewById(R.id.btn_computer_launcher_apps).setOnClickListener(this);
        findViewById(R.id.btn_select_theme).setOnClickListener(this);
        findViewById(R.id.btn_select_color).setOnClickListener(this);
        findViewById(R.id.btn_background).setOnClickListener(this);
        findViewById(R.id.btn_grid_view).setOnClickListener(this);
        findViewById(R.id.iv_share).setOnClickListener(this);
        findViewById(R.id.iv_rate_us).setOnClickListener(this);
        findViewById(R.id.iv_help).setOnClickListener(this);
        findViewById(R.id.btn_default_launcher_settings).setOnClickListener(this);


        // Notification listener settings are offered only from API 19 on; below that the row keeps
        // the visibility the layout gives it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            findViewById(R.id.ll_notification_settings).setVisibility(View.VISIBLE);
        }

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // overridePendingTransition has to follow finish() to replace the exit animation
                // of this close.
                finish();
                overridePendingTransition(R.anim.anim_left_in, R.anim.anim_left_out);
            }
        });

        btn_pin_hide_app.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button's label selects the mode: set_pin opens HideAppSetPin to create a PIN
                // and change_pin opens it to change one; any other label starts nothing but still
                // applies the transition.
                if (btn_pin_hide_app.getText().toString().equals(getString(R.string.set_pin))) {
                    startActivityForResult(new Intent(LauncherSettingsActivity.this, HideAppSetPin.class).putExtra("isSetPin", true), 14);
                } else if (btn_pin_hide_app.getText().toString().equals(getString(R.string.change_pin))) {
                    startActivityForResult(new Intent(LauncherSettingsActivity.this, HideAppSetPin.class).putExtra("isSetPin", false), 14);
                }
                overridePendingTransition(R.anim.anim_right_in, R.anim.anim_right_out);
            }
        });
        findViewById(R.id.btn_notification_settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the system screen where notification listener access is granted.
                startActivity(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
            }
        });

        findViewById(R.id.btn_system_settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // On a device with no activity for this action, the ActivityNotFoundException
                    // is caught and shown as a toast instead of closing the app.
                    startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    Toast.makeText(LauncherSettingsActivity.this, "Settings not found", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    @Override
    public void onBackPressed() {
        // Uses the same left-slide animation as the back arrow so both ways out look alike.
        super.onBackPressed();
        overridePendingTransition(R.anim.anim_left_in, R.anim.anim_left_out);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_background:
                startActivityForResult(new Intent(this, BackgroundSelection.class), 22);
                overridePendingTransition(R.anim.anim_right_in, R.anim.anim_right_out);
                break;
            case R.id.btn_computer_launcher_apps:
                // Started without a result, so nothing comes back to onActivityResult; it passes
                // isThemeActivity false, while the theme button below passes true.
                startActivity(new Intent(this, ThemesActivity.class).putExtra("isThemeActivity", false));
                overridePendingTransition(R.anim.anim_right_in, R.anim.anim_right_out);
                break;
            case R.id.btn_select_theme:
                startActivityForResult(new Intent(this, ThemesActivity.class).putExtra("isThemeActivity", true), 20);
                overridePendingTransition(R.anim.anim_right_in, R.anim.anim_right_out);
                break;
            case R.id.btn_select_color:
                startActivityForResult(new Intent(this, ColorsActivity.class), 19);
                overridePendingTransition(R.anim.anim_right_in, R.anim.anim_right_out);
                break;
            case R.id.btn_lock_screen:

                try {
                    // Tries the store app through the market scheme first; if no app handles it,
                    // the same listing opens as a web page.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=comp.windows.computerlock.lockscreen")));
                } catch (ActivityNotFoundException e) {

                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=comp.windows.computerlock.lockscreen")));

                }
                break;
            case R.id.btn_default_launcher_settings:
                new SetDefaultLauncher(this).launchHomeOrClearDefaultsDialog();
                break;
            case R.id.btn_grid_view:

                GridSizeDialog gridSizeDialog = new GridSizeDialog(this);
                gridSizeDialog.showDialog();
                break;
            case R.id.iv_help:
                // The demo is started only when Util.isOnline is true; whatever result it returns,
                // onActivityResult clears the 'isShowDemo' flag.
                if (Util.isOnline(this)) {
                    startActivityForResult(new Intent(this, DemoActivity.class), 25);
                    overridePendingTransition(R.anim.anim_right_in, R.anim.anim_right_out);
                } else {
                    Toast.makeText(this, "Internet is unavailable", Toast.LENGTH_LONG).show();
                }
                break;

            case R.id.iv_share:
                Intent shareIntent = new Intent("android.intent.action.SEND");
                shareIntent.setType("text/plain");
                // Shares a store link built from this app's own package name as plain text.
                shareIntent.putExtra("android.intent.extra.TEXT", "https://play.google.com/store/apps/details?id=" + getApplicationInfo().packageName);
                startActivity(shareIntent);
                break;

            case R.id.iv_rate_us:
                try {
                    // Same market-then-web fallback as the lock screen button, but for this app's
                    // own listing.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getApplication().getPackageName())));
                } catch (ActivityNotFoundException e) {

                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getApplication().getPackageName())));

                }
                break;

        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes: 20 theme picker, 19 color picker, 25 demo, 22 background, 14 PIN screen;
        // any other code is ignored.
        switch (requestCode) {
            case 20:
                // A successful theme or color pick closes the settings screen as well, so the user
                // returns straight to the screen that opened it.
                if (resultCode == RESULT_OK)
                    finish();
                break;
            case 19:
                if (resultCode == RESULT_OK)
                    finish();
                break;
            case 25:

                // Runs for any result code, so leaving the demo with back still marks it as seen;
                // the check skips the write when the flag is already false.
                if (sharedPreferences.getBoolean("isShowDemo", true)) {
                    editor.putBoolean("isShowDemo", false);
                    editor.apply();
                }
                break;
            case 22:
                if (resultCode == RESULT_OK)
                    MainActivity.setWallpaper = true;
                break;
            case 14:
                // Checked against the stored preference rather than resultCode, so the label
                // becomes change_pin whenever a PIN exists after the PIN screen closes.
                if (!sharedPreferences.getString("hideAppPin", "").equals("")) {
                    btn_pin_hide_app.setText(getString(R.string.change_pin));
                }

                break;
            default:
                break;
        }
    }

    /**
     * Builds and shows the PIN prompt for revealing hidden apps; every outcome except a correct
     * PIN unchecks cb_hide_apps, and its listener then stores showHiddenApps as false.
     */
    private void takePinToShowHiddenApps(final SharedPreferences.Editor editor) {
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AlertDialogCustom));
        builder.setTitle("Enter Pin");
        builder.setMessage("Please enter your pin to show the hidden apps.");
        builder.setIcon(R.drawable.privacy);
        final EditText input = new EditText(this);
        // Numeric password input, capped at 4 characters by the length filter below.
        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        input.setMaxLines(1);
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
        builder.setView(input);

        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Compares the typed text with the stored PIN as strings, so a stored '0420' does
                // not match a typed '420'.
                if (sharedPreferences.getString("hideAppPin", "").equals(input.getText().toString())) {
                    Prefs.setShowHiddenApps(LauncherSettingsActivity.this, true);
                    dialog.dismiss();
                } else {
                    Toast.makeText(LauncherSettingsActivity.this, "Pin is incorrect", Toast.LENGTH_SHORT).show();
                    cb_hide_apps.setChecked(false);
                }
            }
        });
        builder.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        cb_hide_apps.setChecked(false);
                        dialog.cancel();
                    }
                });
        // Back or a tap outside cancels the dialog, which unchecks the toggle the same way.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                cb_hide_apps.setChecked(false);
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

}
