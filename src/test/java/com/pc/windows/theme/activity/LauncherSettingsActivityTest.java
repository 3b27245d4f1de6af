/*
 * Opens launcher settings the way a user does, through the desktop's Start menu, then changes
 * settings there and checks their effect on the desktop activity. The two field initialisers build
 * a fresh desktop and settings pair for each test. Desktop effects are read only after a pause and
 * resume, so they depend on the desktop applying changed settings when it resumes. The tests cover
 * taskbar toggles, start menu opacity, grid size relayout, colour choice through ColorsActivity,
 * and the paged help screen fed from a local config file.
 */
package com.pc.windows.theme.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.GridView;
import android.widget.ToggleButton;

import com.pc.windows.theme.R;
import com.pc.windows.theme.util.Prefs;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;

import desktop.DB.ViewItemDB;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LauncherSettingsActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final ActivityController<MainActivity> desktop = Robolectric.buildActivity(MainActivity.class).setup();
    /**
     * This must come after the desktop field, because field initialisers run in textual order and
     * opening settings clicks views on the desktop.
     */
    private final LauncherSettingsActivity settings = openFromStartMenu();

    private LauncherSettingsActivity openFromStartMenu() {
        desktop.get().findViewById(R.id.start_button_taskbar).performClick();
        desktop.get().findViewById(R.id.start_menu_settings).performClick();
        // Settings is built from the intent the desktop really started, so it receives the same
        // component and extras as a user launch.
        return Robolectric.buildActivity(LauncherSettingsActivity.class, shadowOf(desktop.get()).getNextStartedActivity()).setup().get();
    }

    private int taskbarColour() {
        // The pause and resume cycle is the point of this helper: assertions made after it rely on
        // resume applying settings changed meanwhile. Callers that ignore the returned colour call
        // it only for this side effect.
        desktop.pause().resume();
        return ((ColorDrawable) desktop.get().findViewById(R.id.taskbar).getBackground()).getColor();
    }

    private Intent started(Class<?> cls, int requestCode) {
        // Takes the next activity settings started for a result and checks both its class and its
        // request code, for example 19 for colours and 25 for help.
        org.robolectric.shadows.ShadowActivity.IntentForResult next = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(cls.getName(), next.intent.getComponent().getClassName());
        assertEquals(requestCode, next.requestCode);
        return next.intent;
    }

    private void toggle(int id) {
        ((ToggleButton) settings.findViewById(id)).performClick();
    }

    private int visibility(int id) {
        return desktop.get().findViewById(id).getVisibility();
    }

    @Test
    public void taskbarTogglesTakeEffectOnTheDesktop() {
        toggle(R.id.cb_transparent_taskbar);
        toggle(R.id.cb_hide_taskbar_icons);
        toggle(R.id.cb_nav_keys);
        assertEquals(Color.TRANSPARENT, taskbarColour());
        assertEquals(View.VISIBLE, visibility(R.id.start_button_taskbar));
        assertEquals(View.GONE, visibility(R.id.recent_apps_taskbar));
        assertEquals(View.GONE, visibility(R.id.iv_widgets));
        // After the nav-keys toggle, the hide-navigation bit of the desktop's decor view must be
        // zero.
        assertEquals(0, desktop.get().getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        // A second click on the icons toggle brings the recent apps and widgets buttons back once
        // the desktop resumes.
        toggle(R.id.cb_hide_taskbar_icons);
        taskbarColour();
        assertEquals(View.VISIBLE, visibility(R.id.recent_apps_taskbar));
        assertEquals(View.VISIBLE, visibility(R.id.iv_widgets));
    }

    @Test
    public void blurOpacityBecomesTheStartMenuAlpha() {
        toggle(R.id.cb_blur_enabled);
        taskbarColour();
        // With blur on, the start menu background alpha is 0x77 (119); after toggling back it is
        // 0xDD (221).
        assertEquals(0x77, Color.alpha(((ColorDrawable) desktop.get().findViewById(R.id.start_menu_container).getBackground()).getColor()));
        toggle(R.id.cb_blur_enabled);
        taskbarColour();
        assertEquals(0xDD, Color.alpha(((ColorDrawable) desktop.get().findViewById(R.id.start_menu_container).getBackground()).getColor()));
    }

    @Test
    public void gridSizeChangeLaysOutDesktopAgain() {
        // These two flags are stored before the second desktop below is created, so its start-up
        // runs with them set.
        PreferenceManager.getDefaultSharedPreferences(settings).edit().putBoolean("showUsernameDialog", false)
                .putBoolean("isNotificationAlertDisabled", true).commit();
        // A second desktop is driven to the stopped state so that it can be restarted later, after
        // the grid change.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup().pause().stop();
        settings.findViewById(R.id.btn_grid_view).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getListView().performItemClick(null, 2, 2);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Choosing list row 2 and confirming must store grid position 2 and leave desktop rows
        // with xP -1 until a desktop lays them out again.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, Prefs.getGridPos(settings));
        assertEquals(-1, ViewItemDB.getAll("Desktop", "ASC").get(0).xP);
        // Restarting the stopped desktop consumes the change: isGridChanged is cleared and every
        // Desktop row gets a non-negative xP.
        main.restart().resume();
        assertFalse(MainActivity.isGridChanged);
        for (ViewItemDB row : ViewItemDB.getAll("Desktop", "ASC"))
            assertTrue(row.xP >= 0);
    }

    @Test
    public void colourChosenClosesSettingsWithIt() {
        settings.findViewById(R.id.btn_select_color).performClick();
        Intent intent = started(ColorsActivity.class, 19);
        ColorsActivity colors = Robolectric.buildActivity(ColorsActivity.class, intent).setup().get();
        GridView grid = colors.findViewById(R.id.gv_colors);
        // Clicking the view at position 3 stores color_pos 3 and sets RESULT_OK on the colours
        // screen.
        grid.getAdapter().getView(3, null, grid).performClick();
        assertEquals(3, PreferenceManager.getDefaultSharedPreferences(colors).getInt("color_pos", -1));
        assertEquals(Activity.RESULT_OK, shadowOf(colors).getResultCode());
        // Feeding that result back must finish settings. The desktop taskbar then shows colours[3]
        // from the resource array, parsed with a leading "#".
        shadowOf(settings).receiveResult(intent, Activity.RESULT_OK, null);
        assertTrue(settings.isFinishing());
        assertEquals(Color.parseColor("#" + settings.getResources().getStringArray(R.array.colors)[3]), taskbarColour());
    }

    @Test
    public void helpPagesArePaged() throws Exception {
        File file = tmp.newFile("config.json");
        // Three entries in AppHelp, so the help pager should end up with a count of 3.
        Files.write(file.toPath(), "{\"AppHelp\":{\"AppHelp\":[{\"title\":\"Start\"},{\"title\":\"Desktop\"},{\"title\":\"Apps\"}]}}".getBytes("UTF-8"));
        PreferenceManager.getDefaultSharedPreferences(settings).edit().putString("remote_config_source", file.getPath()).commit();
        settings.findViewById(R.id.iv_help).performClick();
        Intent intent = started(DemoActivity.class, 25);
        final DemoActivity demo = Robolectric.buildActivity(DemoActivity.class, intent).setup().get();
        // Pages arrive asynchronously, so waitFor keeps idling until the adapter exists and holds
        // all three.
        RemoteListsTest.waitFor(() -> demo.demo_view_pager.getAdapter() != null && demo.demo_view_pager.getAdapter().getCount() == 3);
        demo.start_button.performClick();
        demo.nxt.performClick();
        // After the start button and then the next button, the pager must be on index 2.
        assertEquals(2, demo.demo_view_pager.getCurrentItem());
        // Returning from help sets isShowDemo to false.
        shadowOf(settings).receiveResult(intent, Activity.RESULT_OK, null);
        assertFalse(PreferenceManager.getDefaultSharedPreferences(settings).getBoolean("isShowDemo", true));
    }
}
