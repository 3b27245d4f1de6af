/*
 * Exercises the desktop side of MainActivity through its own long-press menus and dialogs:
 * folders, system icons, the Recycle Bin, app shortcuts, notification badges and hosted widgets.
 * Each test builds a fresh activity, and outcomes are checked in ViewItemDB rows or stored widget
 * data as well as on screen. Touches are synthesised on the DesktopView at a cell derived from an
 * item's grid position. The main looper is advanced a simulated second after each step so that
 * delayed handlers run. setUp links /sdcard to the test's external storage only when nothing is
 * there, and tearDown removes only a link it made.
 */
package com.pc.windows.theme.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.app.Notification;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.service.notification.NotificationListenerService;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.pc.windows.theme.R;
import com.pc.windows.theme.util.Prefs;
import com.pc.windows.theme.util.Util;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;

import desktop.CustomViews.DesktopView;
import desktop.DB.ViewItemDB;
import desktop.Entity.ViewItem;
import desktop.Util.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Desktop actions, done through the desktop's own menus and dialogs. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityDesktopTest {
    // The Recycle Bin is the fixed "/sdcard/Recycle Bin": /sdcard is linked to the test's storage.
    private static final Path SDCARD = Paths.get("/sdcard");
    /**
     * True only when setUp created the /sdcard link, so tearDown never deletes a path it did not
     * create.
     */
    private boolean linked;
    private MainActivity activity;
    private DesktopView desktop;

    @Before
    public void setUp() throws IOException {
        File root = Environment.getExternalStorageDirectory();
        root.mkdirs();
        // NOFOLLOW_LINKS makes an existing link count as present even when its target is missing,
        // so a link is never created over it.
        if (!Files.exists(SDCARD, java.nio.file.LinkOption.NOFOLLOW_LINKS))
            linked = Files.createSymbolicLink(SDCARD, root.toPath()) != null;
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        desktop = activity.desktopView;
    }

    @After
    public void tearDown() throws IOException {
        if (linked) Files.delete(SDCARD);
    }

    private static void idle() {
        // Advancing the simulated clock by a second also runs handlers posted with delays, such as
        // long-press detection, not just those due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private void longPress(ViewItemDB item) {
        // Desktop cells are 80 dp square. With a 200 px cell, an item at xP 2 is pressed at x =
        // 2*200 + 100 = 500, the centre of its cell.
        int cell = Utils.convertDpToPixel(activity, 80);
        // A null item is pressed 5 px inside the bottom-right corner, a spot the tests use as
        // empty desktop.
        float x = item == null ? desktop.getWidth() - 5 : item.xP * cell + cell / 2f;
        float y = item == null ? desktop.getHeight() - 5 : item.yP * cell + cell / 2f;
        long t = SystemClock.uptimeMillis();
        desktop.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        idle();
        // The up event is timed 1000 ms after the down, and the looper was idled between them, so
        // the long press fires before the finger lifts.
        desktop.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Long-presses the item (null: empty desktop) and clicks the menu's row. */
    private void menuRow(ViewItemDB item, int row) {
        longPress(item);
        // The menu opened by the long press is the desktop's last child. Its rows are indexed from
        // 0 in menu order.
        ViewGroup rows = (ViewGroup) desktop.getChildAt(desktop.getChildCount() - 1).findViewById(R.id.menu_container);
        rows.getChildAt(row).performClick();
        idle();
    }

    private void typeAndPress(String text) {
        // The create and rename dialogs share the et_userName field. The typed text is confirmed
        // with the positive button.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.et_userName)).setText(text);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    private List<ViewItemDB> folders() {
        return ViewItemDB.getItemsByType("AppFolderIcon");
    }

    private ViewItemDB system(int label) {
        // The icon is found by its localised label and the SystemIcon type; null means the icon is
        // not on the desktop.
        List<ViewItemDB> rows = ViewItemDB.getFolderByLabel(activity.getString(label), "SystemIcon");
        return rows.isEmpty() ? null : rows.get(0);
    }

    @Test
    public void firstStartShowsTheThreeSystemIcons() {
        List<ViewItemDB> icons = ViewItemDB.getItemsByType("SystemIcon");
        // A fresh start gives exactly three system icons in user, this PC, recycle bin order, and
        // the bin is given a grid position.
        assertEquals(3, icons.size());
        assertEquals(activity.getString(R.string.user), icons.get(0).label);
        assertEquals(activity.getString(R.string.this_pc), icons.get(1).label);
        assertEquals(activity.getString(R.string.recycle_bin), icons.get(2).label);
        assertTrue(icons.get(2).xP >= 0 && icons.get(2).yP >= 0);
    }

    @Test
    public void createRenameAndRemoveFolder() {
        // Row 0 of the empty-desktop menu creates a folder. An empty name must leave no folder
        // row.
        menuRow(null, 0);
        typeAndPress("");
        assertTrue(folders().isEmpty());

        menuRow(null, 0);
        typeAndPress("Docs");
        assertEquals("Docs", folders().get(0).label);

        // On a folder's own menu, row 1 renames it and row 2 removes it.
        menuRow(folders().get(0), 1);
        typeAndPress("Work");
        assertEquals("Work", folders().get(0).label);

        menuRow(folders().get(0), 2);
        assertTrue(folders().isEmpty());
    }

    @Test
    public void removeAndAddSystemShortcutThroughDesktopIcons() {
        // Row 4 of the empty-desktop menu opens the desktop icons dialog. Clicking the user box
        // flips it, so the first pass removes the user icon and the second adds it back.
        menuRow(null, 4);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.findViewById(R.id.cb_user).performClick();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(null, system(R.string.user));

        menuRow(null, 4);
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.findViewById(R.id.cb_user).performClick();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(system(R.string.user) != null);
    }

    @Test
    public void emptyRecycleBinFromItsMenu() throws IOException {
        // Putting a file in the bin and asking the activity to refresh the bin icon must store the
        // filled resource name.
        Files.write(new File(Util.getRecycleBin(), "old.txt").toPath(), "x".getBytes());
        activity.changeRecycleBinIcon();
        assertEquals("recycle_bin_filled", system(R.string.recycle_bin).resIdName);

        // Row 2 of the bin's menu empties it after confirmation, deleting its files and restoring
        // the empty icon name.
        menuRow(system(R.string.recycle_bin), 2);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(0, Util.getRecycleBin().list().length);
        assertEquals("recycle_bin", system(R.string.recycle_bin).resIdName);
    }

    @Test
    public void notificationsBadgeTheirAppsIconWhilePushNotificationsAreOn() {
        Intent listener = new Intent(NotificationListenerService.SERVICE_INTERFACE);
        // The first service answering the notification listener action must be
        // NotificationService.
        assertEquals(NotificationService.class.getName(), activity.getPackageManager().queryIntentServices(listener, 0).get(0).serviceInfo.name);
        activity.addShortcut(new ViewItem("Mail", "AppIcon", null, "com.example.mail"));
        NotificationService service = Robolectric.setupService(NotificationService.class);
        for (int id = 1; id <= 2; id++) {
            // The callback's argument is null, yet two posts give a badge of 2 and cancelling
            // everything gives 0. The count therefore has to come from the active notifications
            // for the package.
            shadowOf(service).addActiveNotification("com.example.mail", id, new Notification());
            service.onNotificationPosted(null);
        }
        assertEquals(2, ViewItemDB.getItemByLabel("Mail", "Desktop").get(0).noti_count);
        service.cancelAllNotifications();
        service.onNotificationRemoved(null);
        assertEquals(0, ViewItemDB.getItemByLabel("Mail", "Desktop").get(0).noti_count);

        // With push notifications turned off, a new notification must leave the badge at 0.
        Prefs.setPushNotiEnabled(activity, false);
        shadowOf(service).addActiveNotification("com.example.mail", 3, new Notification());
        service.onNotificationPosted(null);
        assertEquals(0, ViewItemDB.getItemByLabel("Mail", "Desktop").get(0).noti_count);
    }

    @Test
    public void appShortcutMenuLaunchesAndRemovesIt() {
        ViewItem mail = new ViewItem("Mail", "AppIcon", null, "com.example.mail");
        mail.infoName = "com.example.mail.Main";
        activity.addShortcut(mail);
        // The shortcut is laid out on the grid before its cell is long-pressed.
        desktop.refreshAppGrid();
        // Row 0 of an app shortcut's menu launches its infoName activity; row 1 removes the
        // shortcut row.
        menuRow(ViewItemDB.getItemByLabel("Mail", "Desktop").get(0), 0);
        assertEquals("com.example.mail.Main", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        menuRow(ViewItemDB.getItemByLabel("Mail", "Desktop").get(0), 1);
        assertEquals(0, ViewItemDB.getItemByLabel("Mail", "Desktop").size());
    }

    private static AppWidgetHostView hosted(View v) {
        // A depth-first search that returns the first AppWidgetHostView under v, or null when
        // there is none.
        if (v instanceof AppWidgetHostView) return (AppWidgetHostView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
            if (hosted(((ViewGroup) v).getChildAt(i)) != null) return hosted(((ViewGroup) v).getChildAt(i));
        return null;
    }

    @Test
    public void systemWidgetOnTheDesktopIsHostedAndRemovedByLongPress() {
        activity.findViewById(R.id.tv_add_widget).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick(); // Desktop
        idle();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The picker intent carries the widget id the host allocated. A provider is bound to that
        // id before the OK result returns it to the activity.
        int id = pick.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = new ComponentName("com.example.clock", "com.example.clock.Provider");
        shadowOf(AppWidgetManager.getInstance(activity)).addBoundWidget(id, info);
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
        assertEquals(id, hosted(desktop).getAppWidgetId());

        ((View) hosted(desktop).getParent().getParent()).performLongClick();
        assertEquals(null, hosted(desktop));
        assertTrue(Utils.getWidgetsData().isEmpty());
    }
}
