/*
 * Checks that DesktopWidgetsDialog adds and removes each launcher widget on MainActivity. Every
 * toggle opens a fresh dialog, flips one checkbox and confirms. The widget rows from
 * Utils.getWidgetsData and the activity's widget fields must then agree. A second test adds the
 * battery widget and sends a battery broadcast to check that it shows the level and charging
 * state.
 */
package com.pc.windows.theme.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import com.pc.windows.theme.R;
import com.pc.windows.theme.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import desktop.Entity.ViewItem;
import desktop.Util.Utils;

@RunWith(RobolectricTestRunner.class)
public class DesktopWidgetsDialogTest {
    /**
     * Order matters: the box at index i is expected to add the widget whose id is
     * Utils.CLOCK_WIDGET_ID + i, so the five widgets take consecutive ids.
     */
    private static final int[] BOXES = {R.id.cb_time_widget, R.id.cb_battery_widget, R.id.cb_storage_widget,
            R.id.cb_weather_widget, R.id.cb_ram_widget};
    private MainActivity activity;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Each call builds a new dialog, and the test relies on the box reflecting what was saved, so
     * toggling the same box twice adds and then removes its widget. Idling the main looper runs
     * work posted by the confirm before anything is checked.
     */
    private void toggle(int box) {
        new DesktopWidgetsDialog(activity).showDialog();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((CheckBox) dialog.findViewById(box)).toggle();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private boolean present(int widgetId) {
        for (ViewItem v : Utils.getWidgetsData()) if (v.widgetId == widgetId) return true;
        return false;
    }

    @Test
    public void addsAndRemovesEachLauncherWidget() {
        for (int i = 0; i < BOXES.length; i++) {
            toggle(BOXES[i]);
            assertTrue(present(Utils.CLOCK_WIDGET_ID + i));
        }
        // the desktop built them through Utils.getWidget, so they registered on the activity
        assertNotNull(activity.batteryWidget);
        assertNotNull(activity.storageWidget);
        assertNotNull(activity.weatherWidget);
        assertNotNull(activity.ramWidget);
        for (int i = 0; i < BOXES.length; i++) {
            toggle(BOXES[i]);
            assertFalse(present(Utils.CLOCK_WIDGET_ID + i));
        }
        assertNull(activity.batteryWidget);
        assertNull(activity.ramWidget);
    }

    @Test
    public void batteryIntentReachesBatteryWidget() {
        toggle(R.id.cb_battery_widget);
        // The broadcast is sent through the activity, so this also checks that a battery widget
        // added from the dialog receives battery changes.
        activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 55)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("55%", ((TextView) activity.batteryWidget.getViewContainer().findViewById(R.id.tv_battery)).getText().toString());
        assertEquals("Charging", ((TextView) activity.batteryWidget.getViewContainer().findViewById(R.id.tv_battery_info)).getText().toString());
    }
}
