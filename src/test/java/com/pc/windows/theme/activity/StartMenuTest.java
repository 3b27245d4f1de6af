/*
 * Tests the Start menu of MainActivity against two launcher activities, Alpha and Zulu, which
 * setUp registers with the shadow package manager after the activity is built. The app list mixes
 * letter section rows with app rows. indexOf finds a row by its letter or label, so tests build
 * and click rows through the adapter rather than the screen. Other tests reach the long-press
 * popup, the taskbar recent apps dialog, the tiles RecyclerView, the letter grid, and settings
 * screens such as the PIN-guarded hidden apps. Results are checked in preferences, ViewItemDB rows
 * or started intents.
 */
package com.pc.windows.theme.activity;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.pc.windows.theme.DB.RecentAppPackageTable;
import com.pc.windows.theme.R;
import com.pc.windows.theme.interfaces.Item;
import com.pc.windows.theme.model.AppDetail;
import com.pc.windows.theme.model.Attributes;
import com.pc.windows.theme.model.SectionItem;
import com.pc.windows.theme.util.Prefs;
import com.pc.windows.theme.util.SharedData;
import com.pc.windows.theme.util.Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPopupMenu;

import android.support.v7.widget.RecyclerView;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import desktop.DB.ViewItemDB;
import desktop.Entity.ViewItem;
import desktop.Util.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartMenuTest {
    private MainActivity activity;
    private ListView list;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The apps are added after the activity exists, so every test relies on the Start menu
        // reading them when it is opened.
        install("org.alpha", "Alpha");
        install("org.zulu", "Zulu");
        list = activity.findViewById(R.id.start_menu_list);
    }

    private void install(String pkg, String label) {
        ActivityInfo info = new ActivityInfo();
        info.packageName = pkg;
        info.name = pkg + ".Main";
        info.nonLocalizedLabel = label;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        ShadowPackageManager pm = shadowOf(activity.getPackageManager());
        pm.addOrUpdateActivity(info);
        // A MAIN action with the LAUNCHER category is what launcher queries match, so without this
        // filter the activity would not be listed.
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(new ComponentName(pkg, info.name), filter);
    }

    private void openStartMenu() {
        activity.findViewById(R.id.start_button_taskbar).performClick();
    }

    private int indexOf(String text) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Item item = (Item) adapter.getItem(i);
            // Section rows match on their letter and app rows on their label; -1 means no row
            // matches.
            String s = item.isSection() ? String.valueOf(((SectionItem) item).getAlphabet()) : ((AppDetail) item).label;
            if (s.equals(text)) return i;
        }
        return -1;
    }

    private View row(String text) {
        // Builds a new row view from the adapter instead of reading on-screen children, so rows
        // that are scrolled away can still be clicked.
        return list.getAdapter().getView(indexOf(text), null, list);
    }

    private void longPressMenuItem(String text, int item) {
        row(text).performLongClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // Invokes the popup's item listener with the menu item at the given index, without the
        // popup ever being displayed.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(item));
    }

    @Test
    public void listShowsAppsUnderLettersAndLaunchesOne() {
        openStartMenu();
        // Each app must sit directly after its letter section, with sections in alphabetical
        // order.
        assertEquals(indexOf("A") + 1, indexOf("Alpha"));
        assertEquals(indexOf("Z") + 1, indexOf("Zulu"));
        assertTrue(indexOf("Alpha") < indexOf("Zulu"));
        row("Zulu").performClick();
        assertEquals(new ComponentName("org.zulu", "org.zulu.Main"), shadowOf(activity).getNextStartedActivity().getComponent());
        // A launch from the list raises adCount from 0 to 1.
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(activity).getInt("adCount", 0));
    }

    @Test
    public void photosTileTakesTheCameraPictures() throws Exception {
        File shot = new File(Util.getDcimFolder(), "Camera/IMG_1.jpg");
        FileUtils.writeStringToFile(shot, "jpeg", "UTF-8");
        openStartMenu();
        // Opening the Start menu collects the Camera picture under the DCIM folder into the shared
        // camera image list, and nothing else.
        assertEquals(Collections.singletonList(shot.getPath()), SharedData.getInstance().getCameraImagesList());
    }

    @Test
    public void deviceNameChangedFromTheHeader() {
        openStartMenu();
        TextView name = activity.findViewById(R.id.tv_userName);
        name.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.et_userName)).setText("Desk");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Renaming from the header updates both the shown name and the username preference.
        assertEquals("Desk", name.getText().toString());
        assertEquals("Desk", PreferenceManager.getDefaultSharedPreferences(activity).getString("username", null));
    }

    @Test
    public void letterGridScrollsList() {
        openStartMenu();
        // Clicking a letter section shows the letter grid. Its last cell stands for Z; clicking
        // that cell hides the grid and selects the Z section row.
        row("Z").performClick();
        GridView grid = activity.findViewById(R.id.start_menu_grid);
        assertEquals(View.VISIBLE, grid.getVisibility());
        int z = grid.getAdapter().getCount() - 1;
        grid.getAdapter().getView(z, null, grid).performClick();
        assertEquals(View.GONE, grid.getVisibility());
        assertEquals(indexOf("Z"), list.getSelectedItemPosition());
    }

    @Test
    public void popupAddsAppToDesktop() {
        openStartMenu();
        // Popup item 0 adds a Desktop AppIcon row carrying the activity's class name.
        longPressMenuItem("Alpha", 0);
        List<ViewItemDB> rows = ViewItemDB.getItemByLabel("Alpha", "Desktop");
        assertEquals("AppIcon", rows.get(0).type);
        assertEquals("org.alpha.Main", rows.get(0).infoName);
    }

    @Test
    public void popupAddsAppToDesktopFolder() {
        // A folder added straight to the Desktop table gives popup item 2 a target, and the app's
        // package then appears among the Games folder's items.
        ViewItem folder = new ViewItem("Games", "AppFolderIcon", "filetype_dir", "");
        Utils.addItems(new ArrayList<>(Collections.singletonList(folder)), "Desktop");
        openStartMenu();
        longPressMenuItem("Alpha", 2);
        assertEquals("org.alpha", Utils.getData("Games", "ASC").get(0).pkg);
    }

    @Test
    public void recentEntryRecordedAndReopened() {
        openStartMenu();
        row("Alpha").performClick();
        // Consumes the launch intent, so the later assertion reads only the one started from the
        // recent apps grid.
        shadowOf(activity).getNextStartedActivity();
        GridView grid = recentGrid();
        assertEquals(1, grid.getAdapter().getCount());
        grid.performItemClick(null, 0, 0);
        assertEquals("org.alpha", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
    }

    private GridView recentGrid() {
        activity.findViewById(R.id.recent_apps_taskbar).performClick();
        // The recent apps dialog's content view is the grid itself; it is opened again on each
        // call, so it reflects the current list.
        return (GridView) shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getView();
    }

    @Test
    public void explorerEntryRecordedUntilClosedAndNotWhenDisabled() {
        Attributes thisPc = new Attributes("This PC", false, "computer.this.pc", null, false);
        // Opening the This PC explorer records it in recent apps. Removing the fragment drops that
        // entry and also hides folder_opened.
        activity.onItemClickListener(thisPc, "");
        assertEquals("This PC", ((RecentAppPackageTable) recentGrid().getAdapter().getItem(0)).name);
        activity.removeFragmentFromRecentApps();
        assertEquals(0, recentGrid().getAdapter().getCount());
        assertEquals(View.GONE, activity.folder_opened.getVisibility());

        // With recent apps disabled, opening the explorer again must record nothing.
        Prefs.setRecentAppsEnabled(activity, false);
        activity.onItemClickListener(thisPc, "");
        assertEquals(0, recentGrid().getAdapter().getCount());
    }

    @Test
    public void hiddenAppShownOnlyWithPinGuardedToggle() {
        openStartMenu();
        // Popup item 1 hides Alpha, so it disappears from the list.
        longPressMenuItem("Alpha", 1);
        assertEquals(-1, indexOf("Alpha"));

        LauncherSettingsActivity settings = Robolectric.buildActivity(LauncherSettingsActivity.class).setup().get();
        settings.findViewById(R.id.btn_pin_hide_app).performClick();
        // The PIN screen is built from the intent settings started, and 1234 is set and confirmed
        // there.
        HideAppSetPin pin = Robolectric.buildActivity(HideAppSetPin.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        ((EditText) pin.findViewById(R.id.et_enter_pin)).setText("1234");
        ((EditText) pin.findViewById(R.id.et_confirm_pin)).setText("1234");
        pin.findViewById(R.id.tv_done).performClick();

        // First a wrong PIN and then the right one: Alpha must be listed again only after 1234 is
        // entered into the dialog shown when the hide-apps toggle turns on.
        for (String entered : new String[]{"9999", "1234"}) {
            ((ToggleButton) settings.findViewById(R.id.cb_hide_apps)).setChecked(true);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            ((EditText) shadowOf(dialog).getView()).setText(entered);
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            openStartMenu();
            openStartMenu();
            assertEquals(entered.equals("1234"), indexOf("Alpha") >= 0);
        }
        // An app shown this way still carries its isHidden flag.
        assertTrue(((AppDetail) list.getAdapter().getItem(indexOf("Alpha"))).isHidden);
    }

    @Test
    public void remoteAdTilesGetASectionOfTheirOwn() throws Exception {
        File config = File.createTempFile("config", ".json");
        FileUtils.writeStringToFile(config, "{\"Games_ads\":{\"NewGames\":[{\"name\":\"Chess\",\"pkg\":\"org.chess\",\"image\":\"chess.png\"}]}}", "UTF-8");
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("remote_config_source", config.getPath()).commit();
        // The baseline count comes from the activity built before the config existed. The second
        // activity picks up the config when it is created.
        int before = ((RecyclerView) activity.findViewById(R.id.start_menu_tiles)).getAdapter().getItemCount();
        MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView.Adapter tiles = ((RecyclerView) second.findViewById(R.id.start_menu_tiles)).getAdapter();
        // Polls up to 250 times, 20 ms apart (about 5 s), until the tile count differs from the
        // baseline.
        for (int i = 0; i < 250 && tiles.getItemCount() == before; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(before + 2, tiles.getItemCount()); // the "Games to try" header and the Chess tile
    }

    @Test
    public void removedAppLeavesTheTiles() {
        openStartMenu();
        RecyclerView.Adapter tiles = ((RecyclerView) activity.findViewById(R.id.start_menu_tiles)).getAdapter();
        int before = tiles.getItemCount();
        shadowOf(activity.getPackageManager()).removeActivity(new ComponentName("org.zulu", "org.zulu.Main"));
        // The removal broadcast is delivered by calling the receiver directly. Zulu's tile must be
        // dropped from the tiles adapter, lowering its count by exactly one.
        new AppInstallReceiver().onReceive(activity, new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:org.zulu")));
        assertEquals(before - 1, tiles.getItemCount());
    }

    // A finger held on the view past the long-press time, then lifted.
    private void holdAndLift(View v) {
        long t = SystemClock.uptimeMillis();
        // Down and up at the same point make this a hold rather than a drag. The simulated second
        // between them lets the long-press timeout fire.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        v.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void holdingATileOrAppOpensItsMenuWithoutLaunchingIt() {
        openStartMenu();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView tiles = activity.findViewById(R.id.start_menu_tiles);
        holdAndLift(tiles.findViewHolderForAdapterPosition(6).itemView); // the first Apps tile
        assertEquals(activity.getString(R.string.change_app), ShadowPopupMenu.getLatestPopupMenu().getMenu().getItem(0).getTitle());
        // List children are numbered from the first visible position, so the adapter index is
        // shifted to a child index; for example, row 5 with row 2 on top is child 3.
        holdAndLift(list.getChildAt(indexOf("Alpha") - list.getFirstVisiblePosition()));
        assertEquals(activity.getString(R.string.add_to_desktop), ShadowPopupMenu.getLatestPopupMenu().getMenu().getItem(0).getTitle());
        // Neither hold may start an activity: each must open its popup instead of launching.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
