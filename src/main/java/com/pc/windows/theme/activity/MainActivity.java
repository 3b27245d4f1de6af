/*
 * Runs the launcher's home screen: the desktop grid that DesktopView draws from ViewItemDB rows, a
 * start menu with an alphabetical app list and sectioned tiles, a drawer of hosted AppWidgets, an
 * explorer window in FileListFragment, and the FTP server for LAN sharing. onCreate binds views
 * and DAOs, then builds the start menu, reads the network address and sets up widgets, ads and
 * theme; onResume reapplies what other screens may have changed. Picker and permission results
 * return through onActivityResult by request code. Other classes reach the live activity through
 * public fields and the static instance, and persistent state lives in SQLite and default
 * SharedPreferences.
 */
package com.pc.windows.theme.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;
import com.pc.windows.theme.DB.DesktopFolderAppTable;
import com.pc.windows.theme.DB.DesktopFolderAppsDAO;
import com.pc.windows.theme.DB.RecentAppPackageDAO;
import com.pc.windows.theme.DB.ThemeAppIconsTable;
import com.pc.windows.theme.DB.WidgetIdsDAO;
import com.pc.windows.theme.DB.WidgetIdsTable;
import com.pc.windows.theme.HTTP.HTTPServer;
import com.pc.windows.theme.NetworkDiscovery.AbstractDiscovery;
import com.pc.windows.theme.R;
import com.pc.windows.theme.adapters.AppSectionedGrid;
import com.pc.windows.theme.adapters.CustomFolderAppsAdapter;
import com.pc.windows.theme.adapters.SectionedAppListAdapter;
import com.pc.windows.theme.adapters.StartMenuGridAdapter;
import com.pc.windows.theme.adapters.WidgetsViewPagerAdapter;
import com.pc.windows.theme.dialogs.ChangeAppIconDialog;
import com.pc.windows.theme.dialogs.ExitDialog;
import com.pc.windows.theme.dialogs.GenKeysAsyncTask;
import com.pc.windows.theme.dialogs.InstallAppDialog;
import com.pc.windows.theme.dialogs.NotiPermissionCheckDialog;
import com.pc.windows.theme.dialogs.ShowRecentAppDialog;
import com.pc.windows.theme.dialogs.UserNameDialog;
import com.pc.windows.theme.dialogs.WidgetDialog;
import com.pc.windows.theme.filesystem.FtpFileSystemView;
import com.pc.windows.theme.handler.ChangeAppIconRequestHandler;
import com.pc.windows.theme.interfaces.Item;
import com.pc.windows.theme.model.AppDetail;
import com.pc.windows.theme.model.AppThemeOrLockScreen;
import com.pc.windows.theme.model.Attributes;
import com.pc.windows.theme.model.SectionItem;
import com.pc.windows.theme.model.StartMenuApp;
import com.pc.windows.theme.model.StartMenuGridItem;
import com.pc.windows.theme.model.WeatherInfo;
import com.pc.windows.theme.model.Widgets;
import com.pc.windows.theme.model.XMLParserObj;
import com.pc.windows.theme.util.Prefs;
import com.pc.windows.theme.util.SharedData;
import com.pc.windows.theme.util.Util;
import com.squareup.picasso.Picasso;

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Scanner;
import java.util.Set;

import org.apache.commons.io.FileUtils;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.FileSystemFactory;
import org.apache.ftpserver.ftplet.FileSystemView;
import org.apache.ftpserver.ftplet.User;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

import desktop.CustomViews.DesktopView;
import desktop.DB.ViewItemDB;
import desktop.Entity.ViewItem;
import desktop.Util.Utils;
import desktop.widgets.BatteryWidget;
import desktop.widgets.RAMWidget;
import desktop.widgets.StorageWidget;
import desktop.widgets.WeatherWidget;

public class MainActivity extends Activity {
    public DesktopView desktopView;
    /**
     * Pairs of component and drawable from the applied theme's appfilter list, refilled by
     * loadThemeInfo; themeIconName searches this list.
     */
    public ArrayList<XMLParserObj> themeInfo = new ArrayList<>();
    /**
     * Built in the same loop as themeInfo, with one entry per item, each tagged with the theme
     * package.
     */
    public List<ThemeAppIconsTable> themeAppIcons = new ArrayList<>();
    public Uri imageUri;
    /**
     * Static so another screen can raise it; refreshWidgets clears it on the next resume and
     * reapplies the wallpaper window flags.
     */
    public static boolean setWallpaper;
    public static boolean isGridChanged; // set by ChangeGridSizeConfirmationDialog
    public WidgetIdsDAO widgetIdsDAO;
    /**
     * True sends a newly bound AppWidget to the drawer pager; false places it on the desktop at
     * SYSTEM_WIDGET_Y. initWidgetsAdsAndTheme sets it to true.
     */
    public boolean isAddWidgetToDrawer;
    /**
     * The latest battery broadcast: first the sticky one that registerReceiver returns, then each
     * one that batteryReceiver gets.
     */
    public Intent batteryIntent;
    public BatteryWidget batteryWidget;
    public StorageWidget storageWidget;
    public WeatherWidget weatherWidget;
    public RAMWidget ramWidget;
    public DesktopFolderAppsDAO desktopFolderAppsDAO;
    public List<DesktopFolderAppTable> desktopFolderAppList;
    /**
     * Rows of the desktop folder shown in the open folder dialog; removeFolderAppPopup removes a
     * row from this list and from the table together.
     */
    public ArrayList<DesktopFolderAppTable> folderApps = new ArrayList<>();
    public CustomFolderAppsAdapter folderAppsAdapter;
    public TextView tv_userName;
    public View grid_layout;
    public View fragment_layout;
    public View folder_opened;
    public FileListFragment fileListFragment;
    /**
     * Used only in displayText; the port the server actually uses is passed into handleStart.
     */
    public static String FTP_PORT = "2121";
    public String displayText = "";
    /**
     * Unsigned 32-bit IPv4 values from updateNetwork: this device's address, then the first and
     * last host of its /24. network_ip is 0 when no address was found.
     */
    public long network_ip, network_start, network_end;
    public static boolean isAllUnlocked;
    public static boolean isAdRemoved;
    public int count;
    public SharedPreferences sharedPreferences;
    public SharedPreferences.Editor editor;
    /**
     * handleStart only starts key generation while this is null.
     */
    public ProgressDialog keysProgressDialog;
    /**
     * The port of the last handleStart call that got past its checks; handleStop sets it to -1.
     */
    public int serverPort;
    // One server at a time for the whole app, also across activity instances.
    private static FtpServer ftpServer;
    /**
     * The port the running ftpServer listens on, so a repeat start on the same port does nothing.
     */
    private static int ftpServerPort;
    private String pubkeyFingerprint;
    /**
     * APPWIDGET_HOST_ID names this app's AppWidgetHost; the two request codes tell a picker result
     * from a configure result.
     */
    private static final int REQUEST_PICK_APPWIDGET = 31, REQUEST_CREATE_APPWIDGET = 32, APPWIDGET_HOST_ID = 1024;
    /**
     * Vertical position in dp given to addWidgetViews for AppWidgets placed on the desktop, used
     * for both orientations.
     */
    private static final int SYSTEM_WIDGET_Y = 345;
    /**
     * Set in initWidgetsAdsAndTheme and cleared in onDestroy only by the same object, so a newer
     * activity stays reachable.
     */
    private static MainActivity instance;
    private AppWidgetHost appWidgetHost;
    private ViewPager widgetsPager;
    /**
     * Toggled by a long press on the add button and passed to the pager adapter on each rebuild.
     */
    private boolean showRemoveWidgetButton;
    private InterstitialAd interstitialAd;
    /**
     * Keeps batteryIntent current and updates the battery widget when one exists.
     */
    private final BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            batteryIntent = intent;
            if (batteryWidget != null) batteryWidget.batteryInfo(intent);
        }
    };
    /**
     * The colour shared by every tile built in this class.
     */
    private static final String TILE_COLOR = "#FF0078D7";
    /**
     * Flat start menu rows: a SectionItem header, then the AppDetail rows under it. List positions
     * and the letter grid's targets index this list.
     */
    private final ArrayList<Item> appItems = new ArrayList<>();
    /**
     * Backing lists of the three tile sections; lifeAtGlance always starts with the calendar and
     * weather tiles that loadTiles inserts.
     */
    private final ArrayList<StartMenuApp> lifeAtGlance = new ArrayList<>(), appsTiles = new ArrayList<>(), playTiles = new ArrayList<>();
    private View startMenuContainer;
    private ListView startMenuList;
    private GridView startMenuGrid;
    private SectionedAppListAdapter appListAdapter;
    private SectionedRecyclerViewAdapter tilesAdapter;
    private RecentAppPackageDAO recentAppsDAO;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        editor = sharedPreferences.edit();
        setContentView(R.layout.activity_main);
        grid_layout = findViewById(R.id.grid_layout);
        fragment_layout = findViewById(R.id.fragment_layout);
        folder_opened = findViewById(R.id.folder_opened);
        tv_userName = findViewById(R.id.tv_userName);
        desktopView = findViewById(R.id.desktopView);
        // The DAOs must exist before initWidgetsAdsAndTheme runs, because its loadWidgetsPager
        // reads widgetIdsDAO.
        desktopFolderAppsDAO = new DesktopFolderAppsDAO();
        widgetIdsDAO = new WidgetIdsDAO();
        desktopView.refreshAppGrid();
        // initStartMenu creates tilesAdapter, which fetchWeather's callback notifies after the
        // first onResume, and recentAppsDAO, which openExplorer writes to.
        initStartMenu();
        updateNetwork();
        // Runs last: it sets instance and may apply a theme from the launch intent, which
        // refreshes the desktop again.
        initWidgetsAdsAndTheme();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // System UI flags are set on every resume, so a changed nav keys setting takes effect.
        setFlags();
        updateNetwork();
        // isGridChanged is static and is cleared before the refresh, so one grid change triggers
        // exactly one rebuild.
        if (isGridChanged) {
            isGridChanged = false;
            desktopView.refreshAppGrid();
        }
        // Updates the storage, RAM and weather widgets from cached data and consumes the
        // setWallpaper flag.
        refreshWidgets();
        // Starts a network fetch on every resume; its result reaches the views later on the UI
        // thread.
        fetchWeather();
        applyColors(); // ColorsActivity may have stored new ones, from the desktop menu or Settings
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 42: // SD-card tree grant asked by Util.getSDCardPermission
                if (resultCode == RESULT_OK && data != null) {
                    // The persistable grant keeps SD-card access across restarts; the preference
                    // records it, and an open explorer then finishes its pending SD-card task.
                    getContentResolver().takePersistableUriPermission(data.getData(), Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    sharedPreferences.edit().putBoolean("isSDCardPermGranted", true).apply();
                    if (fileListFragment != null) {
                        fileListFragment.completeSDCardsTask();
                    }
                }
                break;
            case 22: // BackgroundSelection has set the wallpaper
                if (resultCode == RESULT_OK) showWallpaper();
                break;
            case 100: // camera shot into imageUri
                // The orientation is unlocked whatever the camera returned.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                if (resultCode == RESULT_OK) setWallpaperFrom(imageUri);
                break;
            case 200: // gallery pick
                if (resultCode == RESULT_OK && data != null) setWallpaperFrom(data.getData());
                break;
            // A pick can lead on to a configure request, so both codes share onWidgetResult.
            case REQUEST_PICK_APPWIDGET:
            case REQUEST_CREATE_APPWIDGET:
                onWidgetResult(requestCode, resultCode, data);
                break;
            default:
                break;
        }
    }

    public void addShortcut(ViewItem item) {
        // Any Desktop item with the same label counts as a duplicate, whatever its package.
        if (ViewItemDB.getItemByLabel(item.label, "Desktop").size() > 0) {
            Toast.makeText(this, R.string.Shortcut_already_present, Toast.LENGTH_SHORT).show();
            return;
        }
        item.parentFolder = "Desktop";
        ArrayList<ViewItem> items = new ArrayList<>();
        items.add(item);
        // A false result from Utils.addItems is reported to the user as the shortcut limit being
        // reached.
        if (!Utils.addItems(items, "Desktop"))
            Toast.makeText(this, R.string.shortcut_limit_reached, Toast.LENGTH_SHORT).show();
    }

    public void removeSysIconShortcut(String label) {
        // Deletes every SystemIcon row with this label; ViewItemDB.deleteItem needs only the id,
        // so the ViewItem carries just mID.
        for (ViewItemDB row : ViewItemDB.getFolderByLabel(label, "SystemIcon")) {
            ViewItem item = new ViewItem();
            item.mID = row.getId();
            ViewItemDB.deleteItem(item);
        }
        // labels and keys are parallel arrays. When the label matches labels[i], the preference
        // keys[i] is set false and committed at once; for example, the recycle bin's label clears
        // isRecycleBinShortcutPresent.
        int[] labels = {R.string.user, R.string.this_pc, R.string.recycle_bin, R.string.network, R.string.theme1};
        String[] keys = {"isUserShortcutPresent", "isThisPcShortcutPresent", "isRecycleBinShortcutPresent", "isNetworkShortcutPresent", "isThemesShortcutPresent"};
        for (int i = 0; i < labels.length; i++)
            if (getString(labels[i]).equals(label)) editor.putBoolean(keys[i], false).commit();
    }

    public boolean checkIfEmpty() {
        // listFiles returns null when the folder is missing or unreadable, and that counts as
        // empty.
        File[] files = Util.getRecycleBin().listFiles();
        return files == null || files.length == 0;
    }

    public void changeRecycleBinIcon() {
        for (ViewItemDB row : ViewItemDB.getFolderByLabel(getString(R.string.recycle_bin), "SystemIcon")) {
            // Each recycle bin shortcut row gets the empty or filled drawable name and is saved;
            // the grid redraws afterwards.
            row.resIdName = checkIfEmpty() ? "recycle_bin" : "recycle_bin_filled";
            row.save();
        }
        desktopView.refreshAppGrid();
    }

    public void changeFolderIconDialog(ViewItem item) {
        new ChangeAppIconDialog(this, item).showDialog();
    }

    public void onItemClickListener(Attributes item, String extra) {
        if (item.isApp) {
            // Uses an explicit component when infoName is known and the package's launch intent
            // otherwise. That intent can be null; addFlags then throws inside the try, and the
            // user sees the not-found toast, as for any failed start.
            Intent intent = item.infoName != null ? new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setComponent(new ComponentName(item.pkg, item.infoName)) : getPackageManager().getLaunchIntentForPackage(item.pkg);
            try {
                startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } catch (Exception e) {
                Toast.makeText(this, R.string.app_not_found, Toast.LENGTH_SHORT).show();
            }
            return;
        }
        // For non-app items the four computer.* keys open the matching built-in explorer,
        // computer.theme opens the themes screen with request code 20, and any other pkg is taken
        // as a folder path, with the item's name as the title.
        switch (item.pkg) {
            case "computer.this.pc":
                openExplorer("This PC", null);
                break;
            case "computer.user":
                openExplorer("User", null);
                break;
            case "computer.recycle.bin":
                openExplorer("Recycle Bin", null);
                break;
            case "computer.network":
                openExplorer("Network", null);
                break;
            case "computer.theme":
                startActivityForResult(new Intent(this, ThemesActivity.class).putExtra("isThemeActivity", true), 20);
                break;
            default:
                openExplorer(item.name, item.pkg);
        }
    }

    public void openExplorer(String name, String path) {
        Bundle args = new Bundle();
        args.putString("name", name);
        args.putString("path", path);
        // Makes the fragment's own first listing the opened folder, not the storage root.
        String folder = "Recycle Bin".equals(name) ? Util.getRecycleBin().getPath() : path;
        // The extra is only set for an existing directory; a null path or a plain file leaves the
        // fragment on its default listing.
        if (folder != null && new File(folder).isDirectory()) {
            args.putString("net.appositedesigns.fileexplorer.extra.FOLDER", folder);
        }
        // Each call builds a new fragment that replaces the old one in fragment_layout;
        // fileListFragment always points to the newest.
        fileListFragment = new FileListFragment();
        fileListFragment.setArguments(args);
        // The window is recorded as a recent entry before it appears, replacing any earlier
        // explorer entry.
        addExplorerToRecentApps(name, path);
        // commitAllowingStateLoss lets this run even after the activity's state was saved, without
        // throwing.
        getFragmentManager().beginTransaction().replace(R.id.fragment_layout, fileListFragment).commitAllowingStateLoss();
        grid_layout.setVisibility(View.GONE);
        fragment_layout.setVisibility(View.VISIBLE);
        folder_opened.setVisibility(View.VISIBLE);
        folder_opened.setBackgroundResource(R.drawable.file_explorer_small);
        // The taskbar icon of the open window switches it between shown and minimized.
        folder_opened.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showHideFragment();
            }
        });
    }

    public void selectWidget() {
        Intent pick = new Intent(AppWidgetManager.ACTION_APPWIDGET_PICK);
        // The id is allocated before the system picker opens; onWidgetResult frees it again when
        // the pick is cancelled.
        pick.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetHost.allocateAppWidgetId());
        startActivityForResult(pick, REQUEST_PICK_APPWIDGET);
    }

    public void addWidgetViews(int yDp, int widgetId, boolean isSystemWidget) {
        ViewItem item = new ViewItem();
        item.type = Utils.AppIconType.APP_WIDGET;
        item.parentFolder = Utils.ParentFolder.WIDGETS;
        item.widgetId = widgetId;
        item.isSystemWidget = isSystemWidget;
        // The same y is used for portrait and landscape; Utils.saveWidgets stores the item under
        // the widgets parent folder.
        item.yP = item.yL = yDp;
        ArrayList<ViewItem> list = new ArrayList<>();
        list.add(item);
        Utils.saveWidgets(list);
    }

    public void createWidget(int appWidgetId, LinearLayout container) {
        // Looks up the provider bound to this id and lets the host build its view, which the
        // container then shows.
        AppWidgetProviderInfo info = AppWidgetManager.getInstance(this).getAppWidgetInfo(appWidgetId);
        AppWidgetHostView view = appWidgetHost.createView(this, appWidgetId, info);
        container.addView(view);
    }

    public void deleteWidget(int appWidgetId) {
        // Frees the id in the host, drops its row, then rebuilds the drawer without it.
        appWidgetHost.deleteAppWidgetId(appWidgetId);
        widgetIdsDAO.delete(appWidgetId);
        loadWidgetsPager();
    }

    private void initWidgetsAdsAndTheme() {
        instance = this;
        // For this sticky action registerReceiver returns the current battery intent at once, so
        // batteryIntent is set before the first broadcast arrives.
        batteryIntent = registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        appWidgetHost = new AppWidgetHost(this, APPWIDGET_HOST_ID);
        widgetsPager = findViewById(R.id.widgets_pager);
        final View drawer = findViewById(R.id.widgets_drawer);
        findViewById(R.id.iv_widgets).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The widgets button shows or hides the drawer.
                drawer.setVisibility(drawer.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });
        View add = findViewById(R.id.tv_add_widget);
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The limit of six counts every stored id, in the drawer and on the desktop alike.
                if (widgetIdsDAO.getAll().size() < 6) new WidgetDialog(MainActivity.this).showDialog();
                else Toast.makeText(MainActivity.this, "Widget limit is 6", Toast.LENGTH_LONG).show();
            }
        });
        add.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A long press toggles the remove buttons and rebuilds the pager to show or hide
                // them.
                showRemoveWidgetButton = !showRemoveWidgetButton;
                loadWidgetsPager();
                return true;
            }
        });
        loadWidgetsPager();
        isAddWidgetToDrawer = true;
        interstitialAd = new InterstitialAd(this);
        // Ad events go to MainActivityAdListener; the first ad is requested right away when ads
        // are allowed.
        interstitialAd.setAdListener(new MainActivityAdListener(this));
        requestNewInterstitial();
        showWallpaper();
        // A launch that carries pkgeName applies that theme to the stored icons; otherwise only
        // the current theme's icon list is read.
        if (getIntent().hasExtra("pkgeName")) applyTheme(getIntent().getStringExtra("pkgeName"));
        else loadThemeInfo(Util.getPkgName(this));
        // Both dialogs show on each start until their preferences turn them off; the notification
        // one shows only while this app lacks notification listener access.
        if (sharedPreferences.getBoolean("showUsernameDialog", true))
            new UserNameDialog(this, sharedPreferences, editor).showDialog();
        if (!sharedPreferences.getBoolean("isNotificationAlertDisabled", false)
                && !NotificationManagerCompat.getEnabledListenerPackages(this).contains(getPackageName()))
            new NotiPermissionCheckDialog(this, editor).showDialog();
    }

    // Drawer pages hold two AppWidget ids each; ids placed on the desktop are not listed.
    private void loadWidgetsPager() {
        ArrayList<Integer> ids = new ArrayList<>();
        for (WidgetIdsTable w : widgetIdsDAO.getAll()) ids.add(w.widgetId);
        // The Integer cast selects remove(Object), which drops the value; with an int, remove(int)
        // would drop by index.
        for (ViewItem v : Utils.getWidgetsData())
            if (v.isSystemWidget) ids.remove((Integer) v.widgetId);
        ArrayList<Widgets> pages = new ArrayList<>();
        // Pairs the ids in order and pads an odd last page with -1. Example: ids 5, 7 and 9 give
        // pages (5, 7) and (9, -1).
        for (int i = 0; i < ids.size(); i += 2)
            pages.add(new Widgets(ids.get(i), i + 1 < ids.size() ? ids.get(i + 1) : -1));
        // A new adapter is set each time, so the pages and remove buttons match the current ids.
        widgetsPager.setAdapter(new WidgetsViewPagerAdapter(this, pages, showRemoveWidgetButton));
    }

    private void onWidgetResult(int requestCode, int resultCode, Intent data) {
        // The id is -1 when there is no data or no id extra, and then nothing is done.
        int appWidgetId = data == null ? -1 : data.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
        if (appWidgetId == -1) return;
        // A cancelled pick or configure frees the allocated id.
        if (resultCode != RESULT_OK) {
            appWidgetHost.deleteAppWidgetId(appWidgetId);
            return;
        }
        AppWidgetProviderInfo info = AppWidgetManager.getInstance(this).getAppWidgetInfo(appWidgetId);
        // Only a fresh pick whose provider has a configure activity goes there first. Its result
        // returns as REQUEST_CREATE_APPWIDGET and falls through to saving, so this detour happens
        // at most once per widget.
        if (requestCode == REQUEST_PICK_APPWIDGET && info != null && info.configure != null) {
            Intent configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).setComponent(info.configure);
            configure.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            startActivityForResult(configure, REQUEST_CREATE_APPWIDGET);
            return;
        }
        // The id is saved before it is placed, so the drawer rebuild and the six-widget limit both
        // see it.
        widgetIdsDAO.save(appWidgetId);
        if (isAddWidgetToDrawer) {
            loadWidgetsPager();
        } else {
            addWidgetViews(SYSTEM_WIDGET_Y, appWidgetId, true);
            desktopView.refreshAppGrid();
        }
    }

    private void refreshWidgets() {
        // Each widget updates only once the desktop has created it.
        if (storageWidget != null) storageWidget.updateStorageWidget();
        if (ramWidget != null) ramWidget.memoryInfo(this);
        // Weather shows the reply stored by the last successful fetch.
        if (weatherWidget != null && Util.retrieveWeatherInfo(this) != null)
            weatherWidget.updateWeather(Util.retrieveWeatherInfo(this), this);
        if (setWallpaper) {
            setWallpaper = false;
            showWallpaper();
        }
    }

    // The current weather (an OpenWeatherMap reply) from the "weather_url" setting, at the last known
    // coarse location when the app may read it; a failed fetch keeps the stored "weatherInfo".
    private void fetchWeather() {
        // The weather_url preference overrides the default URL resource.
        Uri.Builder url = Uri.parse(sharedPreferences.getString("weather_url", getString(R.string.weather_url))).buildUpon();
        Location here = null;
        // Without the permission, or with no last known network fix, the request goes out without
        // lat and lon.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)
            here = ((LocationManager) getSystemService(LOCATION_SERVICE)).getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        if (here != null)
            url.appendQueryParameter("lat", String.valueOf(here.getLatitude())).appendQueryParameter("lon", String.valueOf(here.getLongitude()));
        // The URL is built on the UI thread; the worker thread only gets the finished string.
        final String request = url.toString();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try (Scanner scanner = new Scanner(new URL(request).openStream(), "UTF-8")) {
                    // The start-of-input delimiter makes next return the whole reply as one token.
                    JSONObject reply = new JSONObject(scanner.useDelimiter("\\A").next());
                    JSONObject weather = reply.getJSONArray("weather").getJSONObject(0);
                    // Temperature, city name, condition and icon code are saved as Gson JSON
                    // before the UI update, so the widget and the tiles read the new value. A
                    // missing JSON field throws and is logged like a network error.
                    sharedPreferences.edit().putString("weatherInfo", new Gson().toJson(new WeatherInfo(reply.getJSONObject("main").getString("temp"),
                            reply.getString("name"), weather.getString("main"), weather.getString("icon")))).apply();
                    // Views are touched only on the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (weatherWidget != null) weatherWidget.updateWeather(Util.retrieveWeatherInfo(MainActivity.this), MainActivity.this);
                            tilesAdapter.notifyDataSetChanged();
                        }
                    });
                } catch (Exception e) {
                    Log.e("MainActivity", "no weather: " + e);
                }
            }
        }).start();
    }

    // The desktop shows the device wallpaper, which Util.setMobWallpaper sets.
    private void showWallpaper() {
        // A transparent window background together with FLAG_SHOW_WALLPAPER lets the system
        // wallpaper show behind the views.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WALLPAPER);
    }

    private void setWallpaperFrom(Uri uri) {
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            // decodeStream gives null for data that is not an image, and the wallpaper then stays
            // as it was. A uri that cannot be opened shows the error toast; the stream is closed
            // either way.
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap != null) Util.setMobWallpaper(this, bitmap);
            showWallpaper();
        } catch (Exception e) {
            Toast.makeText(this, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
        }
    }

    // Colours ColorsActivity stores: a swatch (color_pos) or the taskbar/start menu values; the start
    // menu takes the blur opacity Settings stores as its alpha, and "Hide taskbar icons" leaves Start.
    private void applyColors() {
        int pos = sharedPreferences.getInt("color_pos", -1);
        // color_pos indexes R.array.colors, whose entries have no leading #; -1 means no swatch
        // was chosen.
        String swatch = pos == -1 ? null : "#" + getResources().getStringArray(R.array.colors)[pos];
        String startMenu = sharedPreferences.getString("startmenu_color", "");
        // The transparent taskbar setting wins; otherwise the swatch is used, and otherwise
        // taskbar_color.
        findViewById(R.id.taskbar).setBackgroundColor(Prefs.getTransparentTaskbar(this) ? Color.TRANSPARENT
                : Color.parseColor(swatch != null ? swatch : sharedPreferences.getString("taskbar_color", "#000206")));
        // The start menu colour comes from startmenu_color first, then the swatch, then the
        // default.
        int menu = Color.parseColor(!startMenu.isEmpty() ? startMenu : swatch != null ? swatch : "#77171717");
        String opacity = sharedPreferences.getString("blurOpacity", "");
        // blurOpacity is a hex byte that replaces the alpha and keeps the RGB. Example: 80 with a
        // menu colour of 0xFF102030 gives 0x80102030.
        if (!opacity.isEmpty()) menu = Integer.parseInt(opacity, 16) << 24 | menu & 0xFFFFFF;
        findViewById(R.id.start_menu_container).setBackgroundColor(menu);
        // The recent apps and widgets buttons share one visibility.
        int icons = Prefs.getHiddenTaskbarIcons(this) ? View.GONE : View.VISIBLE;
        findViewById(R.id.recent_apps_taskbar).setVisibility(icons);
        findViewById(R.id.iv_widgets).setVisibility(icons);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The host receives AppWidget updates only between onStart and onStop.
        appWidgetHost.startListening();
    }

    @Override
    protected void onStop() {
        super.onStop();
        appWidgetHost.stopListening();
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registerReceiver call in initWidgetsAdsAndTheme.
        unregisterReceiver(batteryReceiver);
        if (instance == this) instance = null;
        super.onDestroy();
    }

    // ThemeBroadCast restarts the activity with the applied theme package.
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // An intent without the pkgeName extra changes nothing.
        if (intent.hasExtra("pkgeName")) applyTheme(intent.getStringExtra("pkgeName"));
    }

    // The theme's res/xml/appfilter.xml: <item component="..." drawable="..."/> per app or system icon.
    private void loadThemeInfo(String pkg) {
        // Both lists are cleared first, so a null package leaves them empty; a read that fails
        // partway keeps only the entries read before the failure.
        themeInfo.clear();
        themeAppIcons.clear();
        if (pkg == null) return;
        try {
            Resources res = getPackageManager().getResourcesForApplication(pkg);
            // getIdentifier returns 0 when the theme has no appfilter; getXml then throws, the
            // catch below handles it, and the lists stay empty.
            XmlResourceParser xml = res.getXml(res.getIdentifier("appfilter", "xml", pkg));
            for (int eventType = xml.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = xml.next()) {
                // Only item start tags count; other tags and text are skipped.
                if (eventType != XmlPullParser.START_TAG || !"item".equals(xml.getName())) continue;
                XMLParserObj obj = new XMLParserObj(xml.getAttributeValue(null, "component"), xml.getAttributeValue(null, "drawable"));
                themeInfo.add(obj);
                ThemeAppIconsTable icon = new ThemeAppIconsTable();
                icon.themePkg = pkg;
                icon.themeResIdName = obj.iconName;
                themeAppIcons.add(icon);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String themeIconName(String component) {
        String name = null;
        // Matches by substring and does not stop at the first hit, so the last matching entry
        // wins. With entries for com.app and com.apple, the component com.app matches both and
        // gets com.apple's drawable. A null component or no match returns null.
        for (XMLParserObj obj : themeInfo)
            if (component != null && obj.pkgName != null && obj.pkgName.contains(component)) name = obj.iconName;
        return name;
    }

    private void applyTheme(String pkg) {
        loadThemeInfo(pkg);
        // A null package only clears the theme lists and redraws the grid.
        if (pkg != null) {
            // Every app and system icon row is rewritten with the theme's drawable for its pkg,
            // which may be null when the theme has none.
            for (String type : new String[]{Utils.AppIconType.APP_ICON, Utils.AppIconType.SYSTEM_ICON})
                for (ViewItemDB row : ViewItemDB.getItemsByType(type))
                    Utils.updateItem(pkg, themeIconName(row.pkg), row.label, type);
            // The folder icon comes from the computer.folder entry and is stored in Prefs; folder
            // rows change only when the theme has such an entry.
            Prefs.setThemeFolderName(this, themeIconName("computer.folder"));
            if (Prefs.getThemeFolderName(this) != null)
                Utils.updateFolderIcon(pkg, Prefs.getThemeFolderName(this), Utils.AppIconType.APP_FOLDER_ICON);
        }
        desktopView.refreshAppGrid();
    }

    public void removeFolderAppPopup(View anchor, final Attributes app, final AlertDialog dialog) {
        PopupMenu popup = new PopupMenu(this, anchor);
        popup.getMenu().add(R.string.remove);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(android.view.MenuItem menuItem) {
                // Removes the first entry matching both name and package from the list, then
                // deletes the table rows by folder and app name. When the folder ends up empty,
                // its dialog closes.
                for (int i = 0; i < folderApps.size(); i++) {
                    if (folderApps.get(i).appName.equals(app.name) && folderApps.get(i).pkg.equals(app.pkg)) {
                        desktopFolderAppsDAO.delete(folderApps.remove(i));
                        break;
                    }
                }
                folderAppsAdapter.notifyDataSetChanged();
                if (folderApps.isEmpty()) dialog.dismiss();
                return true;
            }
        });
        popup.show();
    }

    public void loadStartMenuGridView() {
        ArrayList<StartMenuGridItem> letters = new ArrayList<>();
        // Each letter keeps its header's index in appItems, so tapping it can scroll the list
        // there through scrollListView.
        for (int i = 0; i < appItems.size(); i++)
            if (appItems.get(i).isSection())
                letters.add(new StartMenuGridItem(String.valueOf(((SectionItem) appItems.get(i)).getAlphabet()), i));
        startMenuGrid.setAdapter(new StartMenuGridAdapter(this, letters));
        // The letter grid takes the list's place until showHideStartMenuGrid(false) is called.
        showHideStartMenuGrid(true);
    }

    public void showHideStartMenuGrid(boolean show) {
        startMenuGrid.setVisibility(show ? View.VISIBLE : View.GONE);
        startMenuList.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    public void scrollListView(int position) {
        startMenuList.setSelection(position);
    }

    public void listClickListener(int position) {
        // position must point to an app row; a header position fails the cast.
        AppDetail app = (AppDetail) appItems.get(position);
        launchApp(app.pkg, app.info.name);
        // Every app opened from the list may show an interstitial.
        showInterstitial();
    }

    public void listLongClickShowPopup(View v, final AppDetail app, int position) {
        PopupMenu popup = new PopupMenu(this, v);
        // Menu ids: 0 adds to the desktop, 1 hides or unhides, and 2 + i adds to folder i of the
        // list read at this moment.
        popup.getMenu().add(0, 0, 0, R.string.add_to_desktop);
        popup.getMenu().add(0, 1, 1, app.isHidden ? R.string.unhide_app : R.string.hide_app);
        final List<ViewItemDB> folders = ViewItemDB.getItemsByType(Utils.AppIconType.APP_FOLDER_ICON);
        for (int i = 0; i < folders.size(); i++)
            popup.getMenu().add(0, 2 + i, 2 + i, getString(R.string.add_to_folder, folders.get(i).label));
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(android.view.MenuItem item) {
                // The same icon serves both the desktop action and the folder actions.
                ViewItem icon = new ViewItem(app.label, "AppIcon", null, app.pkg);
                icon.infoName = app.info.name;
                if (item.getItemId() == 0) {
                    addShortcut(icon);
                    desktopView.refreshAppGrid();
                } else if (item.getItemId() >= 2) {
                    // id minus 2 maps back to the folder captured when the menu was built.
                    Utils.addToFolder(folders.get(item.getItemId() - 2).label, icon);
                } else {
                    Set<String> hidden = hiddenApps();
                    // Hidden apps are keyed as pkg/activity, so hiding one launcher activity
                    // leaves the package's other activities listed.
                    if (app.isHidden) hidden.remove(app.pkg + "/" + app.info.name);
                    else hidden.add(app.pkg + "/" + app.info.name);
                    editor.putStringSet("hiddenApps", hidden);
                    editor.apply();
                    // The list is rebuilt so the change shows at once.
                    loadApps();
                }
                return true;
            }
        });
        popup.show();
    }

    public void lifeAtGlanceAppClickListener(String pkg, String name, String infoName, int image) {
        // camera is the pseudo package of the default camera tile; it opens the still-image camera
        // instead of an app.
        if (pkg.equals("camera")) {
            try {
                startActivity(new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA));
            } catch (Exception e) {
                Toast.makeText(this, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
            }
        } else {
            launchApp(pkg, infoName);
        }
    }

    public void changeAppPopup(View v, String name, String pkg, String infoName, boolean flag, int image) {
        // The search starts at index 2, past the calendar and weather tiles, and the matching tile
        // gets a popup without a remove option. No match does nothing.
        for (int i = 2; i < lifeAtGlance.size(); i++)
            if (lifeAtGlance.get(i).name.equals(name) && lifeAtGlance.get(i).pkg.equals(pkg)) {
                tilePopup(v, "lifeAtGlance", lifeAtGlance, i, false);
                return;
            }
    }

    public void appsAndPlaySectionPopup(View v, StartMenuApp app, int position, String sectionName) {
        // The apps section title selects appsTiles; any other section name selects playTiles.
        tilePopup(v, sectionName, sectionName.equals(getString(R.string.apps)) ? appsTiles : playTiles, position, true);
    }

    private void initStartMenu() {
        recentAppsDAO = new RecentAppPackageDAO();
        // Restores the stored ad counter.
        count = sharedPreferences.getInt("adCount", 0);
        tv_userName.setText(sharedPreferences.getString("username", Build.MODEL));
        tv_userName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new UserNameDialog(MainActivity.this, sharedPreferences, editor).showDialog();
            }
        });
        startMenuContainer = findViewById(R.id.start_menu_container);
        startMenuGrid = findViewById(R.id.start_menu_grid);
        startMenuList = findViewById(R.id.start_menu_list);
        // The list adapter holds appItems itself, so loadApps only has to change the list and
        // notify.
        startMenuList.setAdapter(appListAdapter = new SectionedAppListAdapter(this, appItems));
        tilesAdapter = new SectionedRecyclerViewAdapter();
        tilesAdapter.addSection(new AppSectionedGrid(this, getString(R.string.life_at_a_glance), lifeAtGlance));
        tilesAdapter.addSection(new AppSectionedGrid(this, getString(R.string.apps), appsTiles));
        tilesAdapter.addSection(new AppSectionedGrid(this, getString(R.string.play_and_explore), playTiles));
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        // With three columns, headers span the whole row and each tile takes one column.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return tilesAdapter.getSectionItemViewType(position) == SectionedRecyclerViewAdapter.VIEW_TYPE_HEADER ? 3 : 1;
            }
        });
        // One remote config fetch per tag; each listener may add a section for its tag.
        for (String tag : new String[]{"Games_ads", "Apps_ads"})
            FirebaseRemoteConfig.getInstance().fetch().addOnCompleteListener(new TagCompleteListener(this, tag));
        RecyclerView tiles = findViewById(R.id.start_menu_tiles);
        tiles.setLayoutManager(layoutManager);
        tiles.setAdapter(tilesAdapter);
        findViewById(R.id.start_button_taskbar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening reloads the apps and tiles every time and starts on the list view; a
                // second tap closes the menu.
                if (startMenuContainer.getVisibility() == View.VISIBLE) {
                    startMenuContainer.setVisibility(View.GONE);
                } else {
                    loadApps();
                    loadTiles();
                    showHideStartMenuGrid(false);
                    startMenuContainer.setVisibility(View.VISIBLE);
                }
            }
        });
        findViewById(R.id.start_menu_settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startMenuContainer.setVisibility(View.GONE);
                startActivity(new Intent(MainActivity.this, LauncherSettingsActivity.class));
            }
        });
        findViewById(R.id.recent_apps_taskbar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the fragment found in fragment_layout, null when no explorer is open,
                // together with the recent entries, newest first.
                new ShowRecentAppDialog(MainActivity.this, (FileListFragment) getFragmentManager().findFragmentById(R.id.fragment_layout), recentAppsDAO.getAll()).showDialog();
            }
        });
    }

    // Remote tiles for apps to install, in a section of their own per tag.
    void addAdTiles(String tag, ArrayList<AppThemeOrLockScreen> items) {
        ArrayList<StartMenuApp> tiles = new ArrayList<>();
        for (AppThemeOrLockScreen item : items) tiles.add(new StartMenuApp(item.name, item.pkg, item.image, tag));
        // The section is appended after the fixed ones, and each call adds another section.
        tilesAdapter.addSection(new AppSectionedGrid(this, getString(tag.equals("Games_ads") ? R.string.games_ads : R.string.apps_ads), tiles));
        tilesAdapter.notifyDataSetChanged();
    }

    private Set<String> hiddenApps() {
        // Returns a copy because the set from getStringSet must not be changed in place; callers
        // edit the copy and store it back.
        return new HashSet<>(sharedPreferences.getStringSet("hiddenApps", new HashSet<String>()));
    }

    // Launchable apps sorted by label under their first letter; hidden ones only while showHiddenApps is on.
    private void loadApps() {
        PackageManager pm = getPackageManager();
        Set<String> hidden = hiddenApps();
        ArrayList<AppDetail> apps = new ArrayList<>();
        for (ResolveInfo ri : pm.queryIntentActivities(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), 0)) {
            AppDetail app = new AppDetail();
            app.label = ri.loadLabel(pm).toString();
            app.pkg = ri.activityInfo.packageName;
            app.info = ri.activityInfo;
            app.isHidden = hidden.contains(app.pkg + "/" + app.info.name);
            // Hidden apps stay listed, with isHidden set, while showHiddenApps is on.
            if (!app.isHidden || Prefs.getShowHiddenApps(this)) apps.add(app);
        }
        Collections.sort(apps, new Comparator<AppDetail>() {
            @Override
            public int compare(AppDetail a, AppDetail b) {
                return a.label.compareToIgnoreCase(b.label);
            }
        });
        appItems.clear();
        // 0 matches no first letter, so the first app always opens a header.
        char letter = 0;
        for (AppDetail app : apps) {
            // An empty label or a label starting with a non-letter goes under #. Example: labels
            // 7-Zip, alarm and Zoom sort in that order and give #, 7-Zip, A, alarm, Z, Zoom.
            char c = app.label.isEmpty() ? '#' : Character.toUpperCase(app.label.charAt(0));
            if (!Character.isLetter(c)) c = '#';
            if (c != letter) appItems.add(new SectionItem(letter = c));
            appItems.add(app);
        }
        appListAdapter.notifyDataSetChanged();
    }

    private void launchApp(String pkg, String infoName) {
        try {
            // Starts the explicit activity when infoName is given and the launch intent otherwise.
            // Any failure, a null intent included, offers InstallAppDialog for the package.
            Intent intent = infoName == null || infoName.isEmpty() ? getPackageManager().getLaunchIntentForPackage(pkg)
                    : new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClassName(pkg, infoName);
            startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (Exception e) {
            new InstallAppDialog(this, pkg, R.drawable.transparent, "").showDialog();
        }
        // The start menu closes whether or not the launch worked.
        startMenuContainer.setVisibility(View.GONE);
    }

    // Tiles are kept per section as "name\tpkg\tinfoName" lines; the defaults follow the installed apps.
    private void loadTiles() {
        // The defaults come from appItems, so loadApps must run first, as the start button does.
        StringBuilder apps = new StringBuilder(), games = new StringBuilder();
        int n = 0;
        for (Item item : appItems) {
            if (item.isSection()) continue;
            AppDetail a = (AppDetail) item;
            String line = a.label + "\t" + a.pkg + "\t" + a.info.name + "\n";
            // The game category exists only from API 26; on earlier versions every app counts as a
            // non-game. Only the first six non-games become default app tiles.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && a.info.applicationInfo.category == ApplicationInfo.CATEGORY_GAME) games.append(line);
            else if (n++ < 6) apps.append(line);
        }
        // The photos tile shows one of the camera's pictures.
        ArrayList<String> photos = SharedData.getInstance().getCameraImagesList();
        // The shared camera image list is refilled from the pictures in DCIM/Camera on every call.
        photos.clear();
        File[] shots = new File(Util.getDcimFolder(), "Camera").listFiles();
        if (shots != null)
            for (File shot : shots) if (Util.isPicture(shot)) photos.add(shot.getPath());
        // Calendar and weather are inserted at 0 and 1 after reading; saveTiles skips those two,
        // so they are never stored.
        readTiles("lifeAtGlance", lifeAtGlance, "photos\tcom.google.android.apps.photos\t\ncamera\tcamera\t\n");
        lifeAtGlance.add(0, new StartMenuApp("calendar", "", "", -1, TILE_COLOR, "lifeAtGlance"));
        lifeAtGlance.add(1, new StartMenuApp("weather", "", "", -1, TILE_COLOR, "lifeAtGlance"));
        // The tiles are stored under the section's displayed title.
        readTiles(getString(R.string.apps), appsTiles, apps.toString());
        readTiles(getString(R.string.play_and_explore), playTiles, games.toString());
        tilesAdapter.notifyDataSetChanged();
    }

    private void readTiles(String section, ArrayList<StartMenuApp> list, String defaults) {
        list.clear();
        // A stored value overrides the defaults even when it is empty, which then gives an empty
        // section.
        for (String line : sharedPreferences.getString("tiles_" + section, defaults).split("\n")) {
            // The -1 limit keeps a trailing empty infoName, so a photos line with its package and
            // an empty third field still has three fields. Blank or malformed lines are skipped.
            String[] fields = line.split("\t", -1);
            if (fields.length == 3)
                list.add(new StartMenuApp(fields[0], fields[1], fields[2], fields[0].equals("camera") ? R.drawable.camera : fields[0].equals("photos") ? R.drawable.gallery : -1, TILE_COLOR, section));
        }
    }

    private void saveTiles(String section, ArrayList<StartMenuApp> list) {
        StringBuilder lines = new StringBuilder();
        // Starts at 2 for lifeAtGlance to leave out the built-in tiles; each tile becomes one
        // tab-separated line in the format readTiles parses.
        for (int i = section.equals("lifeAtGlance") ? 2 : 0; i < list.size(); i++)
            lines.append(list.get(i).name).append('\t').append(list.get(i).pkg).append('\t').append(list.get(i).infoName).append('\n');
        editor.putString("tiles_" + section, lines.toString());
        editor.apply();
        tilesAdapter.notifyDataSetChanged();
    }

    private void tilePopup(View v, final String section, final ArrayList<StartMenuApp> list, final int position, boolean removable) {
        PopupMenu popup = new PopupMenu(this, v);
        popup.getMenu().add(0, 0, 0, R.string.change_app);
        if (removable) popup.getMenu().add(0, 1, 1, R.string.remove);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(android.view.MenuItem item) {
                // Id 1 exists only for removable sections; the index is the one captured when the
                // popup opened.
                if (item.getItemId() == 1) {
                    list.remove(position);
                    saveTiles(section, list);
                } else {
                    chooseApp(section, list, position);
                }
                return true;
            }
        });
        popup.show();
    }

    private void chooseApp(final String section, final ArrayList<StartMenuApp> list, final int position) {
        final List<AppDetail> apps = new ArrayList<>();
        // Offers only the apps in the current start menu list, so hidden ones appear only while
        // showHiddenApps is on.
        for (Item item : appItems) if (!item.isSection()) apps.add((AppDetail) item);
        // A dedicated Picasso instance, with a handler that loads the icons for these apps, is
        // shut down when the dialog closes.
        final Picasso picasso = new Picasso.Builder(this).addRequestHandler(new ChangeAppIconRequestHandler(this, apps)).build();
        ListView listView = new ListView(this);
        listView.setBackgroundColor(0xEE1F1F1F);
        listView.setAdapter(new ArrayAdapter<AppDetail>(this, 0, apps) {
            @Override
            public View getView(int pos, View convertView, ViewGroup parent) {
                // A new row is inflated on every call; convertView is not reused.
                View row = getLayoutInflater().inflate(R.layout.apps_list_item_entry, parent, false);
                ((TextView) row.findViewById(R.id.tv_app_name)).setText(apps.get(pos).label);
                picasso.load(ChangeAppIconRequestHandler.getUri(apps.get(pos).label + apps.get(pos).pkg)).into((ImageView) row.findViewById(R.id.iv_icon));
                return row;
            }
        });
        final AlertDialog dialog = new AlertDialog.Builder(this).setTitle(R.string.change_app).setView(listView)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface d) {
                        picasso.shutdown();
                    }
                }).show();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                // Replaces the tile at position with the chosen app and stores the section.
                list.set(position, new StartMenuApp(apps.get(pos).label, apps.get(pos).pkg, apps.get(pos).info.name, -1, TILE_COLOR, section));
                saveTiles(section, list);
                dialog.dismiss();
            }
        });
    }

    public void addRecentApp(Attributes app) {
        // Nothing is recorded while recent apps are turned off.
        if (Prefs.getRecentAppsEnabled(this))
            recentAppsDAO.save(app.name, app.isApp, app.pkg, app.infoName);
    }

    public void removeFragmentFromRecentApps() {
        // Removes the explorer's recent entry and hides its taskbar icon.
        recentAppsDAO.deleteNonApps();
        folder_opened.setVisibility(View.GONE);
    }

    // The open explorer window is the one non-app recent entry; built-ins keep their desktop key as pkg.
    private void addExplorerToRecentApps(String name, String path) {
        // Example: Network maps to computer.network. Any other name uses its path, and a null path
        // records nothing once the old entry has been removed.
        int i = Arrays.asList("This PC", "User", "Recycle Bin", "Network").indexOf(name);
        String pkg = i >= 0 ? new String[]{"computer.this.pc", "computer.user", "computer.recycle.bin", "computer.network"}[i] : path;
        recentAppsDAO.deleteNonApps();
        if (pkg != null) addRecentApp(new Attributes(name, false, pkg, null, false));
    }

    public void removeFragment() {
        // Detaches the explorer and drops the reference; does nothing when no explorer is open.
        if (fileListFragment != null) {
            getFragmentManager().beginTransaction().remove(fileListFragment).commitAllowingStateLoss();
            fileListFragment = null;
        }
    }

    public void showHideFragment() {
        // Swaps the explorer and the desktop grid; the taskbar icon shows the minimize drawable
        // while the explorer is hidden.
        boolean show = fragment_layout.getVisibility() != View.VISIBLE;
        fragment_layout.setVisibility(show ? View.VISIBLE : View.GONE);
        grid_layout.setVisibility(show ? View.GONE : View.VISIBLE);
        folder_opened.setBackgroundResource(show ? R.drawable.file_explorer_small : R.drawable.folder_minimize);
    }

    public void handleStart(int port) {
        if (port < 0) return; // stopped while the keys were being generated
        // Refreshes displayText for the current address.
        updateNetwork();
        serverPort = port;
        // The server starts once a key pair exists; GenKeysAsyncTask calls back here when done.
        if (!getFileStreamPath("key.pub").exists() && keysProgressDialog == null) {
            ProgressDialog dialog = new ProgressDialog(this);
            dialog.setMessage("Generating keys");
            dialog.show();
            new GenKeysAsyncTask(this, dialog, true).execute();
            return;
        }
        // Already running on this port, so there is nothing to do.
        if (ftpServer != null && ftpServerPort == port) return;
        // Any other running server is stopped first, so at most one exists.
        handleStop();
        try {
            FtpServerFactory serverFactory = new FtpServerFactory();
            ListenerFactory listenerFactory = new ListenerFactory();
            listenerFactory.setPort(port);
            // When lan.address is set, the listener binds to that address.
            listenerFactory.setServerAddress(HTTPServer.localAddress());
            serverFactory.addListener("default", listenerFactory.createListener());
            UserManager userManager = new PropertiesUserManagerFactory().createUserManager();
            BaseUser user = new BaseUser();
            // anonymous is the login name that MyFTPClient uses.
            user.setName("anonymous");
            // The first directory of the storage path (/storage on a device): LAN clients change
            // directory from there to a shared path without its first component.
            user.setHomeDirectory("/" + Environment.getExternalStorageDirectory().getAbsolutePath().split("/")[1]);
            userManager.save(user);
            serverFactory.setUserManager(userManager);
            serverFactory.setFileSystem(new FileSystemFactory() {
                @Override
                public FileSystemView createFileSystemView(User user) {
                    // Each session sees the files below its home directory through
                    // FtpFileSystemView.
                    return new FtpFileSystemView(new File(user.getHomeDirectory()));
                }
            });
            ftpServer = serverFactory.createServer();
            ftpServer.start();
            // The port is recorded only after a successful start; a failure leaves no server
            // behind.
            ftpServerPort = port;
        } catch (Exception e) {
            ftpServer = null;
            Log.e("MainActivity", "FTP server not started: " + e);
        }
    }

    public void handleStop() {
        // serverPort -1 marks the server as stopped.
        serverPort = -1;
        if (ftpServer != null) {
            ftpServer.stop();
            ftpServer = null;
        }
    }

    // This device's address (Wi-Fi, or the lan.address property) and the /24 range around it.
    private void updateNetwork() {
        long ip = 0;
        try {
            if (HTTPServer.localAddress() != null) {
                for (String part : HTTPServer.localAddress().split("\\.")) ip = ip << 8 | Integer.parseInt(part);
            } else {
                WifiManager wifi = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
                ip = Integer.reverseBytes(wifi.getConnectionInfo().getIpAddress()) & 0xffffffffL;
            }
        } catch (Exception e) {
            Log.e("MainActivity", "no address: " + e);
        }
        network_ip = ip;
        network_start = (ip & ~0xffL) + 1;
        network_end = (ip | 0xffL) - 1;
        // Shows FTP_PORT, not serverPort.
        displayText = "ftp://" + AbstractDiscovery.toAddress(ip) + ":" + FTP_PORT;
    }

    public void requestNewInterstitial() {
        if (adsAllowed()) interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    public void onRemoveAdButtonClicked(String sku) {
        // A false purchase result shows the billing toast; otherwise the static flag for that sku
        // is set, and adsAllowed reads it.
        if (!BillingClient.purchase(sku)) {
            Toast.makeText(this, R.string.billing_unavailable, Toast.LENGTH_LONG).show();
        } else if (sku.equals("no_ads")) {
            isAdRemoved = true;
        } else if (sku.equals("unlock_all")) {
            isAllUnlocked = true;
        }
    }

    // Called when an app is opened from the start menu list.
    public void showInterstitial() {
        if (adsAllowed() && interstitialAd.isLoaded()) interstitialAd.show();
    }

    private boolean adsAllowed() {
        // Ads need neither purchase flag set and the isAdEnabled preference on.
        return !isAdRemoved && !isAllUnlocked && sharedPreferences.getBoolean("isAdEnabled", true);
    }

    public FileOutputStream buildPublickeyOutStream() throws IOException {
        // The app-private key.pub, the file handleStart looks for before starting the server.
        return openFileOutput("key.pub", MODE_PRIVATE);
    }

    public FileOutputStream buildPrivatekeyOutStream() throws IOException {
        return openFileOutput("key", MODE_PRIVATE);
    }

    public void calcPubkeyFingerprints() {
        try {
            // Hashes the public key file with SHA-256 and encodes it in base64 without padding or
            // line breaks, so the 32 bytes give 43 characters after SHA256:. Any failure sets the
            // fingerprint to null.
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(FileUtils.readFileToByteArray(getFileStreamPath("key.pub")));
            pubkeyFingerprint = "SHA256:" + Base64.encodeToString(digest, Base64.NO_PADDING | Base64.NO_WRAP);
        } catch (Exception e) {
            pubkeyFingerprint = null;
        }
    }

    public void setFlags() {
        // Skipped while the activity is finishing or has no window.
        if (isFinishing() || getWindow() == null) return;
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        // The navigation bar is hidden unless the nav keys setting is on.
        if (!Prefs.getNavKeysEnabled(this))
            flags |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        getWindow().getDecorView().setSystemUiVisibility(flags);
    }

    @Override
    public void onBackPressed() {
        // Back opens the exit dialog instead of closing the home screen.
        new ExitDialog(this, new ComponentName(this, DeviceAdminSample.class)).showDialog();
    }

    // NotificationService has stored new badge counts.
    static void refreshDesktop() {
        // Does nothing when no activity is alive.
        if (instance != null) instance.desktopView.refreshAppGrid();
    }

    public static void receiveBroadcast(Context context, Intent intent) {
        if (intent.getData() == null) return;
        // For a package uri, the scheme-specific part is the package name.
        String pkg = intent.getData().getSchemeSpecificPart();
        // Only a real uninstall purges the rows; a removal that is part of an update, marked by
        // EXTRA_REPLACING, keeps them.
        if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction()) && !intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
            ViewItemDB.removePackage(pkg);
            new RecentAppPackageDAO().deletePkg(pkg);
            new DesktopFolderAppsDAO().deletePkg(pkg);
        }
        // Any package broadcast with data refreshes the list, the tiles and the grid of the live
        // activity.
        if (instance != null) {
            instance.loadApps();
            instance.loadTiles();
            instance.desktopView.refreshAppGrid();
        }
    }
}
