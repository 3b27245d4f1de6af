/*
 * Drives a desktop-style file window. It browses local folders with copy, cut, paste,
 * delete-to-recycle-folder, zip and share actions. Its network screens publish chosen files
 * through an HTTP server and fetch files from other devices over FTP. Local listings go through
 * listContents, which hands the directory to a Finder task, while setCurrentDirAndChildren swaps
 * the new entries into the list the FileListAdapter already holds. Multi-file operations keep
 * their queue in selectedFileEnteries: a starter method takes the first entry, then callback,
 * callbackPaste or callbackMove takes the next one 500 ms after each success until the list is
 * empty. On the LAN side, startDiscovering, stopDiscovering and getMobileNames fill hosts and
 * hostNames; a host tap starts Login, whose success runs Updatelist, and confirming a download
 * drives ChangeDir and DownloadFile, with flags such as isLanConnect, isFirstTime, isMainDir and
 * position choosing their branches.
 */
package com.pc.windows.theme.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.provider.DocumentFile;
import android.support.v7.view.ContextThemeWrapper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.pc.windows.theme.DB.FilesPathDAO;
import com.pc.windows.theme.DB.FilesPathTable;
import com.pc.windows.theme.FileExplorerApp;
import com.pc.windows.theme.FtpClient.Content;
import com.pc.windows.theme.FtpClient.MyFTPClient;
import com.pc.windows.theme.HTTP.HTTPClient;
import com.pc.windows.theme.HTTP.HTTPServer;
import com.pc.windows.theme.HTTP.OnServerResponseListener;
import com.pc.windows.theme.NetworkDiscovery.AbstractDiscovery;
import com.pc.windows.theme.NetworkDiscovery.DefaultDiscovery;
import com.pc.windows.theme.NetworkDiscovery.HostBean;
import com.pc.windows.theme.R;
import com.pc.windows.theme.adapters.ExpandableListAdapter;
import com.pc.windows.theme.adapters.FileListAdapter;
import com.pc.windows.theme.adapters.FolderCustomGridAdapter;
import com.pc.windows.theme.adapters.NetworkExpListAdapter;
import com.pc.windows.theme.callbacks.CancellationCallback;
import com.pc.windows.theme.callbacks.OperationCallback;
import com.pc.windows.theme.model.Attributes;
import com.pc.windows.theme.model.FileListEntry;
import com.pc.windows.theme.model.FileListing;
import com.pc.windows.theme.model.HostObj;
import com.pc.windows.theme.model.NetworkDetail;
import com.pc.windows.theme.model.QuickLinkDetail;
import com.pc.windows.theme.model.SubLinkDetail;
import com.pc.windows.theme.util.FileActionsHelper;
import com.pc.windows.theme.util.PreferenceHelper;
import com.pc.windows.theme.util.Util;
import com.pc.windows.theme.workers.FileMover;
import com.pc.windows.theme.workers.Finder;
import com.pc.windows.theme.workers.Trasher;
import com.pc.windows.theme.workers.Unzip;
import com.pc.windows.theme.workers.Zip;

import desktop.Entity.ViewItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPFile;

/**
 * Registered in clickListeners as the click listener for the toolbar, drive, address and FTP
 * buttons, and as the item listener of contentList, where a row index points into rcontents; rows
 * of the local file list use their own listener set in initFileListView.
 */
public class FileListFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Static, so it outlives this fragment instance and is shared with any other; it is rebuilt by
     * refreshHttpServer and by the unshare popup item from the comma-joined path list in the share
     * table, and stopped in onDestroy.
     */
    public static HTTPServer httpServer;
    /**
     * Rebuilt by addQuickListItems on every quickLinkListView call; it holds one header whose name
     * is the key used for quickSubLinkItems in listDataChild.
     */
    public static ArrayList<QuickLinkDetail> quickLinkArrayListItems;
    /**
     * Children of the quick access header; the child click handler matches these names literally,
     * so renaming one here needs the same change in the switch in quickLinkListView.
     */
    public static ArrayList<SubLinkDetail> quickSubLinkItems;
    /**
     * Holds the single "Network" header; its name is the key under which networkSubLinkItems is
     * stored in networkExpListDetail.
     */
    public static ArrayList<NetworkDetail> networkArrayListItems;
    /**
     * The "FTP" and "LAN" children; their names must match the cases in the network child click
     * handler.
     */
    public static ArrayList<SubLinkDetail> networkSubLinkItems;
    private static final String TAG = FileListFragment.class.getName();
    /**
     * FolderNames and FolderImages are parallel arrays: onCreateView pairs entry i of each into
     * one Attributes for the folder grid, so both need the same length and order.
     */
    public static String[] FolderNames = {"Documents", "Downloads", "Pictures", "Videos"};
    public static int[] FolderImages = {R.drawable.document_folder, R.drawable.download_folder,
            R.drawable.pictures_folder, R.drawable.videos_folder};
    /**
     * Directory whose listing is on screen; it is the target of paste, the parent for new folders
     * and the output folder for zip and unzip. It is set by initRootDir, by
     * setCurrentDirAndChildren and by the This PC button.
     */
    public File currentDir;
    public TextView txtPath;
    public TextView helpText;
    public FileListAdapter adapter;
    public EditText folderpath;
    public Activity mcontext;
    View view;
    String IP;
    /**
     * Long press is refused while this is non-null; nothing shown here assigns it.
     */
    protected Object mCurrentActionMode;
    protected PreferenceHelper prefs;
    /**
     * Split of the chosen host's reply on commas: index 0 is the device name shown in the address
     * bar, every later index is one shared file path.
     */
    String[] namesPaths;
    Button startServer;
    /**
     * Work queue for the multi-file operations. getSelectedFiles replaces it with the currently
     * checked rows, and each step of copy, cut, delete or recycle removes index 0, so its size
     * tells how many files are still waiting.
     */
    ArrayList<FileListEntry> selectedFileEnteries;
    ProgressDialog pd_progressDialog;
    /**
     * Holds "paste" or "delete" while the SD card permission dialog is open; completeSDCardsTask
     * replays that action and resets this to an empty string.
     */
    String pendingTask;
    SharedPreferences sharedPreferences;
    TextView tv_FTPServerLink;
    /**
     * Last value reported by isConnected.
     */
    boolean lastConnected;
    /**
     * Set on every LAN host tap and cleared by the first successful Login, which is the only time
     * Login switches from the host list to the file panel.
     */
    boolean isFirstTime;
    /**
     * Set by ChangeDir when it climbs back with "../" in LAN mode; its onPostExecute then
     * disconnects and clears the flag.
     */
    boolean isMainDir;
    /**
     * When true, long press is refused and a tapped file goes back to the caller through pickFile
     * instead of being opened; it starts false and nothing shown here sets it.
     */
    private boolean isPicker = false;
    /**
     * Mirrors the listing's report of whether currentDir carries a .nomedia file;
     * setMediaExclusionForFolder flips it when it adds or removes that file.
     */
    private boolean excludeFromMedia = false;
    private static final String CURRENT_DIR_DIR = "current-dir";
    /**
     * True once copy, cut or select-all armed a paste; paste_btn refuses to run without it and
     * resets it afterwards, and enableDisableToolbar picks which toolbar is shown from it.
     */
    private Boolean cutCopyFlag = false;
    /**
     * Parallel to recPathList: entry i is the last path segment of recPathList[i], used as the
     * download name and the row label.
     */
    private String[] fileNames;
    /**
     * The very list object handed to FileListAdapter in initFileListView; setCurrentDirAndChildren
     * clears and refills it so the adapter keeps seeing the same instance.
     */
    private List<FileListEntry> files;
    /**
     * The child folder the user just came back from through gotoParent; the next button reopens it
     * and setCurrentDirAndChildren scrolls to it when focusOnParent is on.
     */
    private File previousOpenDirChild;
    private ListView explorerListView;
    private boolean focusOnParent;
    private FileExplorerApp app;
    /**
     * Rows of the FTP file panel; MyListAdapter wraps this same list. Updatelist builds a fresh
     * list in the background and swaps it in here only on the UI thread.
     */
    private final List<Content> rcontents = new ArrayList<>();
    /**
     * Entry chosen by the last long press; properties and create-shortcut act on it, while share,
     * zip, unzip and rename use its path kept in file.
     */
    private FileListEntry fileListEntry;
    private File file;
    /**
     * recPathList holds the shared paths received from the chosen host; baseDir is one of those
     * paths split on "/", set by lanOnItemClick and read by ChangeDir and DownloadFile to count
     * directory levels.
     */
    private String[] recPathList, baseDir;
    /**
     * Server working directory right after a non-LAN login; ChangeDir compares its normalised path
     * against this to set isServerBasePath.
     */
    private String originalDir;
    /**
     * Index of a LAN file waiting for a reconnect, or -1 for none; Login uses it to pick its
     * dialog title and, after success, calls lanOnItemClick with it and resets it.
     */
    private int position = -1;
    private MyFTPClient ftpclient;
    private FilesPathDAO dao;
    private Button btnUpload, btnDisconnect, btnContent;
    private TextView TitleBarName;
    private ListView contentList;
    private LinearLayout ftp_server_main_ll, ftp_client_display_ll,dDriveBtn;
    private TextView tv_noFilesShared;
    private Mode mode = Mode.FTP;
    protected boolean shouldRestartApp = false;
    /**
     * In FTP mode the server's current directory as last reported; in LAN mode the directory part
     * of the chosen shared path as built by lanOnItemClick, possibly empty.
     */
    private String workingDir;
    private boolean isServerBasePath;
    /**
     * Set on a LAN host tap; Login, Updatelist, ChangeDir, DownloadFile, logout and Disconnect
     * each branch on it.
     */
    private boolean isLanConnect;
    private LinearLayout toolBarLayout, toolBarLayout_b, listViewLinearLayout, thisPcLayout, lan_ll, drivesLayout;
    private ImageView TitleBarImage;
    private ProgressBar drive_c_progress, drive_d_progress;
    private TextView tv_drive_c_detail, tv_drive_d_detail, list_d_drive;
    /**
     * Maps a header name to its child list for the two expandable lists; the child click handlers
     * look children up by the same header name.
     */
    private HashMap<String, ArrayList<SubLinkDetail>> listDataChild, networkExpListDetail;
    private AbstractDiscovery mDiscoveryTask = null;
    /**
     * Devices that answered the name query; getMobileNames appends to it together with hostNames,
     * and the LAN list click reads both at the same index.
     */
    private List<HostObj> hosts = null;
    /**
     * Every device found by discovery, in the order addHost received them; getMobileNames queries
     * their addresses in that order and treats reply i as the answer of entry i.
     */
    private List<HostBean> allHosts = null;
    private HostsAdapter hostAdapter;
    /**
     * Five-second countdown started on a LAN host tap whose finish calls Disconnect;
     * downloadConfirmDialog cancels it when a download proceeds on a live connection.
     */
    private CountDownTimer waitTimer;
    /**
     * True while the FTP server button offers "Start"; onClick flips it and the button text
     * together.
     */
    boolean isStartServer = true;
    private SharedPreferences.OnSharedPreferenceChangeListener listener;
    List<String> hostNames;
    /**
     * Loaded from resources in onCreateView; setCurrentDirAndChildren overwrites index 0 with the
     * current folder's name or the filesystem label.
     */
    private CharSequence[] gotoLocations;
    private static final int FILE_SELECT_CODE = 0;
    /**
     * Drives permanent deletion one file per step: deleteTask hands the first file and this
     * callback to FileActionsHelper.deleteFile, and each success waits 500 ms, then either reports
     * completion or sends the next queued file to a Trasher with this same callback. With 3
     * selected files, deleteTask takes one and this callback takes the other two.
     */
    OperationCallback<Void> callback = new OperationCallback<Void>() {
        @Override
        public Void onSuccess() {
            thisPcLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // An empty queue means the last file is done, so only now is the recycle icon
                    // refreshed and the toast shown.
                    if (selectedFileEnteries.size() == 0) {
                        ((MainActivity) getActivity()).changeRecycleBinIcon();
                        Toast.makeText(mcontext, "File(s) deleted", Toast.LENGTH_LONG).show();
                    } else {
                        File file = selectedFileEnteries.get(0).getPath();
                        selectedFileEnteries.remove(0);
                        // Passing this callback back in is what keeps the chain going until the
                        // queue is empty.
                        Trasher trasher = new Trasher(FileListFragment.this, callback);
                        trasher.execute(file);
                    }
                }
            }, 500);
            // Runs immediately, before the delayed step, so selection checkboxes leave the list
            // while deletion continues.
            adapter.isSelectable = false;
            return null;
        }

        @Override
        public void onFailure(Throwable e) {

        }
    };
    /**
     * Continues a paste past the first file. confirmPaste moves the first file, and every success
     * waits 500 ms, registers the next queued file as paste source and starts another FileMover
     * into currentDir with this callback, until the queue is empty.
     */
    OperationCallback<Void> callbackPaste = new OperationCallback<Void>() {
        @Override
        public Void onSuccess() {
            thisPcLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The queue can be null when paste ran without any earlier getSelectedFiles,
                    // and the chain then simply stops.
                    if (selectedFileEnteries != null) {
                        if (selectedFileEnteries.size() == 0) {
                            // The 500 ms delay can outlive the fragment; isAdded guards
                            // getActivity and getString, which need an attached fragment.
                            if (isAdded()) {
                                ((MainActivity) getActivity()).changeRecycleBinIcon();
                                // isCut was set by copyTask or cutTask when the operation was
                                // armed; only a move needs the HTTP server rebuilt, since the
                                // share table changed.
                                if (isCut) {
                                    Toast.makeText(mcontext, getString(R.string.move_complete), Toast.LENGTH_LONG).show();
                                    refreshHttpServer();
                                } else {
                                    Toast.makeText(mcontext, getString(R.string.copy_complete), Toast.LENGTH_LONG).show();
                                }
                            }
                        } else {
                            File file = selectedFileEnteries.get(0).getPath();
                            selectedFileEnteries.remove(0);
                            if (isCut) {
                                // Mode 1 marks a move and 0 a copy, and Util.getPasteMode on the
                                // next line reads the mode just stored back out for the FileMover.
                                Util.setPasteSrcFile(file, 1);
                                // A moved file leaves its old path, so its share-table row is
                                // dropped before the move starts.
                                dao.deleteItem(file.getPath());
                            } else {
                                Util.setPasteSrcFile(file, 0);
                            }
                            FileMover mover = new FileMover(FileListFragment.this, Util.getPasteMode(), callbackPaste);
                            // currentDir is read at each step rather than captured when the paste
                            // began, so every remaining file goes to whatever folder is current
                            // when its turn comes.
                            mover.execute(currentDir);
                        }
                    }
                }
            }, 500);
            adapter.isSelectable = false;
            return null;
        }

        @Override
        public void onFailure(Throwable e) {

        }
    };
    /**
     * Moves the queued files into the recycle folder one per step, started by moveToBin: each
     * success waits 500 ms, drops the next file's share row and moves it to RecycleBin, and an
     * empty queue triggers a second 500 ms delay before the icon, toast and server refresh.
     */
    OperationCallback<Void> callbackMove = new OperationCallback<Void>() {
        @Override
        public Void onSuccess() {
            thisPcLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (selectedFileEnteries != null) {
                        if (selectedFileEnteries.size() == 0) {
                            thisPcLayout.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (isAdded()) {
                                        ((MainActivity) getActivity()).changeRecycleBinIcon();
                                        // The "moved to Recycle Bin" toast is skipped while a copy
                                        // or cut is armed.
                                        if (!cutCopyFlag) {
                                            Toast.makeText(mcontext, "File(s) moved to Recycle Bin", Toast.LENGTH_SHORT).show();
                                        }
                                        // Files that left their folder no longer exist at their
                                        // shared paths, so the server is rebuilt from the share
                                        // table, which the steps above already cleaned.
                                        refreshHttpServer();
                                    }
                                }
                            }, 500);
                        } else {
                            File file = selectedFileEnteries.get(0).getPath();
                            selectedFileEnteries.remove(0);
                            dao.deleteItem(file.getPath());
                            // The recycle folder itself is never moved into itself; calling
                            // onSuccess directly skips it and goes on to the next queued file
                            // after another 500 ms.
                            if (!file.getName().equals("Recycle Bin")) {
                                Util.setPasteSrcFile(file, 1);
                                FileMover mover = new FileMover(FileListFragment.this, Util.getPasteMode(), callbackMove);
                                mover.execute(RecycleBin);
                            } else {
                                callbackMove.onSuccess();
                            }
                        }
                    }
                }
            }, 500);
            // Selection mode ends at once, not after the delayed step.
            adapter.isSelectable = false;
            return null;
        }

        @Override
        public void onFailure(Throwable e) {

        }
    };
    /**
     * Destination of callbackMove, assigned in moveToBin before the first move starts.
     */
    private File RecycleBin;
    Boolean isCut = false;
    /**
     * Root of a removable volume found by onStart, or null; the D drive buttons, the D drive usage
     * bar and the D drive listings depend on it.
     */
    String sd_card_path = null;
    /**
     * Count of failed logins in a row; Login retries once and gives up when this reaches 2.
     */
    int loginTry = 0;

    /**
     * Tapping a row of the FTP file panel asks before downloading; the row index points into
     * rcontents.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
        downloadConfirmDialog(rcontents.get(pos).getName(), pos);
    }
    /**
     * Downloads shared file pos from a LAN host. Example: recPathList[pos]
     * "/storage/emulated/0/Music/a.mp3" splits into 6 parts, the loop keeps parts 2 to 4, giving
     * workingDir "/emulated/0/Music", and ChangeDir then enters "emulated/0/Music/". A path with
     * only 3 parts, such as "/x/a.txt", leaves workingDir empty and downloads from the current
     * server directory.
     */
    public void lanOnItemClick(int pos) {
        workingDir = recPathList[pos];
        baseDir = workingDir.split("/");

        workingDir = "";
        // Starting at index 2 skips the empty part before the leading "/" and the first path
        // segment; stopping at length - 1 leaves out the file name.
        for (int i = 2; i < baseDir.length - 1; i++) {
            workingDir += "/" + baseDir[i];
        }

        // AsyncTask.execute runs tasks one after another on the default serial executor, so the
        // change of directory, the download and the climb back happen in that order.
        if (baseDir.length != 3) {
            // substring(1) removes the leading "/", so the path is taken relative to the server's
            // current directory.
            new ChangeDir().execute(workingDir.substring(1)+"/");
            new DownloadFile(mcontext).execute(fileNames[pos],Environment.getExternalStorageDirectory().getPath());

            // The "../" ChangeDir itself steps up baseDir.length - 3 levels in LAN mode and sets
            // isMainDir. That makes its onPostExecute disconnect.
            new ChangeDir().execute("../");

        } else {
            // The file sits directly under the server root, so no change of directory is needed;
            // DownloadFile disconnects afterwards because baseDir has length 3.
            new DownloadFile(mcontext).execute(fileNames[pos], Environment.getExternalStorageDirectory().getPath());
        }
    }

    /**
     * This method is used to listen to theme change and restart the app
     * accordingly
     */
    private void listenToThemeChange() {
        // The restart is only flagged here; onResume performs it, so a change made on another
        // screen takes effect when this fragment resumes.
        listener = new SharedPreferences.OnSharedPreferenceChangeListener() {
            @Override
            public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
                                                  String key) {
                if ("theme".equals(key)) {
                    shouldRestartApp = true;
                }
                if ("useQuickActions".equals(key)) {
                    shouldRestartApp = true;
                }
            }
        };
        // The listener is kept in a field so onDestroy can unregister the very same instance.
        PreferenceManager.getDefaultSharedPreferences(getActivity())
                .registerOnSharedPreferenceChangeListener(listener);
    }

    /**
     * Tears down in order: stop preference updates, close the progress dialog, stop the static
     * HTTP server, then stop MainActivity's server through handleStop.
     */
    @Override
    public void onDestroy() {
        PreferenceManager.getDefaultSharedPreferences(getActivity())
                .unregisterOnSharedPreferenceChangeListener(listener);
        // cancel is only attempted while attached and the dialog is actually showing.
        if (isAdded() && pd_progressDialog != null && pd_progressDialog.isShowing()) {
            pd_progressDialog.cancel();
        }
        // httpServer is static, so this stops the server for any other instance of the fragment as
        // well.
        if (httpServer != null) {
            httpServer.onDestroy();
        }
        if (mcontext != null) {
            ((MainActivity) mcontext).handleStop();
        }
        super.onDestroy();
    }

    /**
     * Synchronized getter for prefs; prefs is created at the start of onCreateView, before
     * initRootDir and the focusOnParent read need it.
     */
    public synchronized PreferenceHelper getPreferenceHelper() {
        return this.prefs;
    }

    /**
     * Listeners are wired in clickListeners before initRootDir, since displayFileManagerLayout
     * already sets views up from the arguments.
     */
    @SuppressLint("RestrictedApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Builds the window: finds the views, picks the starting directory, starts the HTTP server
        // with the shared paths, fills the folder grid and the side lists, and lists currentDir
        // when the EULA is accepted.
        super.onCreateView(inflater, container, savedInstanceState);
        prefs = new PreferenceHelper(getActivity());

        listenToThemeChange();
        mcontext = getActivity();
        app = (FileExplorerApp) getActivity().getApplication();
        view = (View) inflater.inflate(R.layout.drives_layout, null);

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mcontext.getApplicationContext());
        LinearLayout adContainer = (LinearLayout) view.findViewById(R.id.adContainer);
        // The ad area is hidden when ads were removed, everything was unlocked, or the
        // "isAdEnabled" preference is false.
        if (MainActivity.isAdRemoved || MainActivity.isAllUnlocked || !sharedPreferences.getBoolean("isAdEnabled", true)) {
            adContainer.setVisibility(View.GONE);
        } else {
            adContainer.setVisibility(View.VISIBLE);
        }

        // One dialog instance serves discovery, login, upload and download; each of them sets its
        // own title before showing it.
        pd_progressDialog = new ProgressDialog(new ContextThemeWrapper(mcontext, R.style.AlertDialogCustom));
        pd_progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd_progressDialog.setMessage(" Please wait...");
        pd_progressDialog.setCancelable(false);
        pd_progressDialog.setTitle("Connecting");
        // Must run before any listing completes, because setCurrentDirAndChildren writes index 0
        // of gotoLocations.
        initGotoLocations();
        // HostsAdapter reads hosts, which stays null until startDiscovering calls initList; its
        // getCount returns 0 in that case.
        hostAdapter = new HostsAdapter(mcontext);

        ListView lanListView = (ListView) view.findViewById(R.id.lv_lan);
        lanListView.setAdapter(hostAdapter);
        lanListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each host tap switches to LAN mode and creates a new FTP client, dropping any
                // earlier one.
                isLanConnect = true;
                isFirstTime = true;
                ftpclient = new MyFTPClient();

                // host response: first entry is the device name, the rest are shared file paths
                namesPaths = hostNames.get(position).split(",");
                // One slot fewer than the reply has parts, since part 0 is the name. Example:
                // "Phone,/storage/emulated/0/a.jpg,/storage/emulated/0/b.apk" gives recPathList of
                // length 2 and fileNames "a.jpg" and "b.apk"; a reply with only a name leaves both
                // arrays empty.
                recPathList = new String[namesPaths.length - 1];
                fileNames = new String[recPathList.length];

                for (int i = 0; i < namesPaths.length - 1; i++) {
                    recPathList[i] = namesPaths[i + 1];

                    // With no "/" in the path, lastIndexOf gives -1, so the whole string becomes
                    // the name.
                    fileNames[i] = recPathList[i].substring(recPathList[i].lastIndexOf("/") + 1);
                    Log.i("Path received " + i, recPathList[i]);
                }
                Login loginFTPServer = new Login(mcontext);
                // hosts and hostNames share indexes, so position picks the address of the same
                // device whose reply was split above; 12345 is passed as the port.
                loginFTPServer.execute(hosts.get(position).host.ipAddress, "12345");

                // Unless downloadConfirmDialog cancels it first, this disconnects five seconds
                // after the tap whether or not the login finished; a later download then logs in
                // again through the position path.
                waitTimer = new CountDownTimer(5000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                    }

                    @Override
                    public void onFinish() {
                        Disconnect();
                    }
                }.start();
            }
        });

        // clickListeners has to run first because it looks up the layouts and title views that the
        // code below and displayFileManagerLayout use.
        clickListeners();
        initRootDir(savedInstanceState);
        dao = new FilesPathDAO();
        List<FilesPathTable> list_path = dao.getAll();
        // Builds a comma-joined list with a trailing comma, for example
        // "/sdcard/a.txt,/sdcard/b.jpg,"; no rows gives an empty string.
        String paths = "";
        for (int i = 0; i < list_path.size(); i++) {
            paths += list_path.get(i).path + ",";
        }
        // If creation runs out of memory, the error is only printed and the static field keeps its
        // earlier value, possibly null.
        try {
            httpServer = new HTTPServer(mcontext, paths);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        ArrayList<Attributes> folder_attributes = new ArrayList<>();
        for (int i = 0; i < FolderNames.length; i++) {
            folder_attributes.add(new Attributes(FolderNames[i], FolderImages[i], ""));
        }
        // The grid adapter receives the layouts and title views so a tapped folder tile can change
        // the same screen the side lists change.
        FolderCustomGridAdapter folderGridAdapter = new FolderCustomGridAdapter(this, folder_attributes,
                listViewLinearLayout, thisPcLayout, TitleBarImage, folderpath, TitleBarName);
        GridView gv = (GridView) view.findViewById(R.id.gridView);
        gv.setAdapter(folderGridAdapter);
        // Creates files and adapter; the listing below needs both before its result can be shown.
        initFileListView();

        quickLinkListView();
        // Read once here; setCurrentDirAndChildren uses it to decide whether to scroll back to the
        // folder the user came from.
        focusOnParent = getPreferenceHelper().focusOnParent();

        // No listing is requested before the EULA is accepted.
        if (getPreferenceHelper().isEulaAccepted()) {
            listContents(currentDir);
        }

        // These views are only looked up here, after the work above; onResume runs later and fills
        // them with storage usage.
        drive_c_progress = (ProgressBar) view.findViewById(R.id.drive_c_progress);
        drive_d_progress = (ProgressBar) view.findViewById(R.id.drive_d_progress);
        tv_drive_c_detail = (TextView) view.findViewById(R.id.tv_drive_c_detail);
        tv_drive_d_detail = (TextView) view.findViewById(R.id.tv_drive_d_detail);

        return view;
    }

    /**
     * Initialize view variables and add click listeners
     */
    private void clickListeners() {
        // Looks up every view this fragment keeps, wires the click listeners, disables the FTP
        // buttons and finally applies the window mode requested by the arguments.
        thisPcLayout = (LinearLayout) view.findViewById(R.id.this_pc);
        listViewLinearLayout = (LinearLayout) view.findViewById(R.id.listView_linear_layout);
        ftp_server_main_ll = (LinearLayout) view.findViewById(R.id.ftp_server_main_ll);
        ftp_client_display_ll = (LinearLayout) view.findViewById(R.id.ftp_client_display_ll);
        lan_ll = (LinearLayout) view.findViewById(R.id.lan_ll);
        toolBarLayout = (LinearLayout) view.findViewById(R.id.toolbar_layout);
        toolBarLayout_b = (LinearLayout) view.findViewById(R.id.toolbar_layout_b);
        drivesLayout = (LinearLayout) view.findViewById(R.id.drivesLayout);
        View lcLayout = view.findViewById(R.id.c_drive);
        lcLayout.setOnClickListener(this);
        dDriveBtn = (LinearLayout) view.findViewById(R.id.d_drive);
        dDriveBtn.setOnClickListener(this);
        folderpath = (EditText) view.findViewById(R.id.address);
        folderpath.setOnClickListener(this);
        list_d_drive = (TextView) view.findViewById(R.id.list_d_drive);
        list_d_drive.setOnClickListener(this);
        TitleBarName = (TextView) view.findViewById(R.id.Titlebar_name);
        TitleBarImage = (ImageView) view.findViewById(R.id.Titlebar_image);
        tv_FTPServerLink = (TextView) view.findViewById(R.id.ftp_server_link);
        tv_noFilesShared = (TextView) view.findViewById(R.id.tv_noFilesShared);
        btnUpload = (Button) view.findViewById(R.id.upload);
        btnDisconnect = (Button) view.findViewById(R.id.disconnect);
        btnContent = (Button) view.findViewById(R.id.getContent);
        txtPath = (TextView) view.findViewById(R.id.txtPath);
        helpText = (TextView) view.findViewById(R.id.helpText);
        startServer = (Button) view.findViewById(R.id.startServer);
        btnDisconnect.setOnClickListener(this);
        btnUpload.setOnClickListener(this);
        btnContent.setOnClickListener(this);

        // Upload, disconnect and refresh stay disabled until Login succeeds and enables them.
        btnDisconnect.setEnabled(false);
        btnUpload.setEnabled(false);
        btnContent.setEnabled(false);
        contentList = (ListView) view.findViewById(R.id.contentList);
        contentList.setOnItemClickListener(this);

        view.findViewById(R.id.back_btn).setOnClickListener(this);
        view.findViewById(R.id.next_btn).setOnClickListener(this);
        view.findViewById(R.id.up_btn).setOnClickListener(this);
        view.findViewById(R.id.newfolder).setOnClickListener(this);
        view.findViewById(R.id.more).setOnClickListener(this);
        view.findViewById(R.id.copy_btn).setOnClickListener(this);
        view.findViewById(R.id.cut_btn).setOnClickListener(this);
        view.findViewById(R.id.paste_btn).setOnClickListener(this);
        view.findViewById(R.id.property_btn).setOnClickListener(this);
        view.findViewById(R.id.delete_btn).setOnClickListener(this);
        view.findViewById(R.id.rename_btn).setOnClickListener(this);
        view.findViewById(R.id.thisPc).setOnClickListener(this);
        view.findViewById(R.id.list_c_drive).setOnClickListener(this);
        startServer.setOnClickListener(this);
        view.findViewById(R.id.cross_btn).setOnClickListener(this);
        view.findViewById(R.id.max_btn).setOnClickListener(this);
        view.findViewById(R.id.min_btn).setOnClickListener(this);

        hideSoftKeyboard();
        // Runs last because it shows and fills layouts found above.
        displayFileManagerLayout();

    }

    /**
     * This method is used to add items of quick Access
     */
    private void addQuickListItems() {

        // Builds one "Quick Access" header and four children; the names are the values the child
        // click switch in quickLinkListView matches.
        quickLinkArrayListItems = new ArrayList<QuickLinkDetail>();
        QuickLinkDetail quickAccessItem = new QuickLinkDetail("", "Quick Access", mcontext.getResources().getDrawable(R.drawable.quick_acces));
        quickLinkArrayListItems.add(quickAccessItem);

        quickSubLinkItems = new ArrayList<SubLinkDetail>();
        SubLinkDetail desktopItem = new SubLinkDetail("Desktop", mcontext.getResources().getDrawable(R.drawable.desktop));
        quickSubLinkItems.add(desktopItem);
        SubLinkDetail downloadsItem = new SubLinkDetail("Downloads", mcontext.getResources().getDrawable(R.drawable.downloaad));
        quickSubLinkItems.add(downloadsItem);
        SubLinkDetail documentsItem = new SubLinkDetail("Documents", mcontext.getResources().getDrawable(R.drawable.documents));
        quickSubLinkItems.add(documentsItem);
        SubLinkDetail picturesItem = new SubLinkDetail("Pictures", mcontext.getResources().getDrawable(R.drawable.picture));
        quickSubLinkItems.add(picturesItem);
    }

    /**
     * This method is used to add Network Items "FTP" and "LAN"
     */
    private void addNetworkListItems() {

        // Builds one "Network" header and the "FTP" and "LAN" children handled by the network
        // child click switch.
        networkArrayListItems = new ArrayList<NetworkDetail>();
        NetworkDetail networkItem = new NetworkDetail("Network", mcontext.getResources().getDrawable(R.drawable.network));
        networkArrayListItems.add(networkItem);

        networkSubLinkItems = new ArrayList<SubLinkDetail>();
        SubLinkDetail ftpItem = new SubLinkDetail("FTP", mcontext.getResources().getDrawable(R.drawable.ftp));
        networkSubLinkItems.add(ftpItem);
        SubLinkDetail lanItem = new SubLinkDetail("LAN", mcontext.getResources().getDrawable(R.drawable.lan));
        networkSubLinkItems.add(lanItem);
    }

    /**
     * Preparing list data
     */
    private void prepareListData() {
        // Fills the static header and child lists first, then maps each header name to its
        // children so the adapters and click handlers can find them.
        addQuickListItems();
        addNetworkListItems();
        List<SubLinkDetail> listDataHeader = new ArrayList<SubLinkDetail>();
        listDataChild = new HashMap<String, ArrayList<SubLinkDetail>>();
        // Keyed by the header's name; the child click handler rebuilds this same key from
        // quickLinkArrayListItems to read the child back.
        listDataChild.put(quickLinkArrayListItems.get(0).name.toString(), quickSubLinkItems);

        networkExpListDetail = new HashMap<String, ArrayList<SubLinkDetail>>();
        networkExpListDetail.put(networkArrayListItems.get(0).name.toString(), networkSubLinkItems);
    }

    /**
     * Must run before the first listing arrives, since setCurrentDirAndChildren writes into index
     * 0.
     */
    private void initGotoLocations() {
        gotoLocations = getResources().getStringArray(R.array.goto_locations);
    }

    /**
     * Creates a new backing list and adapter on every call; setCurrentDirAndChildren and
     * getSelectedFiles use whichever adapter was created last.
     */
    public void initFileListView() {
        files = new ArrayList<FileListEntry>();
        explorerListView = (ListView) view.findViewById(R.id.listView);

        adapter = new FileListAdapter(mcontext, files);
        explorerListView.setAdapter(adapter);
        explorerListView.setTextFilterEnabled(true);
        explorerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps are ignored while the list view is not clickable.
                if (explorerListView.isClickable()) {
                    FileListEntry file = (FileListEntry) explorerListView.getAdapter().getItem(position);
                    // select decides between opening a folder and opening or picking a file.
                    select(file.getPath());
                }
            }
        });
        // Long press turns on selection mode and records the pressed entry for the toolbar
        // actions.
        explorerListView.setOnItemLongClickListener(getLongPressListener());
        registerForContextMenu(explorerListView);
    }

    /**
     * Converts density-independent pixels to pixels, rounding to nearest through the 0.5 added
     * before truncation. Example: density 2.0 and 30 dips give 60.5, cast to 60.
     */
    public int GetPixelFromDips(float dips) {
        // Get the screen's density scale
        final float scale = getResources().getDisplayMetrics().density;
        // Convert the dps to pixels, based on density scale
        return (int) (dips * scale + 0.5f);
    }

    private void quickLinkListView() {
        ExpandableListView expListView = (ExpandableListView) view.findViewById(R.id.quick_link_listview);
        ExpandableListView networkExpListView = (ExpandableListView) view.findViewById(R.id.network_listview);
        int width;
        DisplayMetrics metrics = new DisplayMetrics();
        // The screen width cancels out of the bounds below: width - (width - x) is just x.
        mcontext.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        width = metrics.widthPixels;
        // Bounds end up 2 dp to 30 dp from the start edge, for example 4 to 60 px at density 2.0.
        // API 18 and later use the relative form, which follows layout direction.
        if (Build.VERSION.SDK_INT < 18) {
            expListView.setIndicatorBounds(width - (width - GetPixelFromDips(2)), width - (width - GetPixelFromDips(30)));
            networkExpListView.setIndicatorBounds(width - (width - GetPixelFromDips(2)), width - (width - GetPixelFromDips(30)));
        } else {
            expListView.setIndicatorBoundsRelative(width - (width - GetPixelFromDips(2)), width - (width - GetPixelFromDips(30)));
            networkExpListView.setIndicatorBoundsRelative(width - (width - GetPixelFromDips(2)), width - (width - GetPixelFromDips(30)));
        }

        // Must run before the adapters are built, since it creates the lists and maps they
        // receive.
        prepareListData();
        ExpandableListAdapter quickLinkListAdapter = new ExpandableListAdapter(mcontext, quickLinkArrayListItems, listDataChild);
        NetworkExpListAdapter networkListAdapter = new NetworkExpListAdapter(mcontext, networkArrayListItems, networkExpListDetail);
        expListView.setAdapter(quickLinkListAdapter);
        networkExpListView.setAdapter(networkListAdapter);

        // Returning true marks the click handled; names not listed in the switch do nothing.
        expListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {

                String subName = listDataChild.get(quickLinkArrayListItems.get(groupPosition).name)
                        .get(childPosition).name;
                switch (subName) {
                    case "Desktop":
                        // "Desktop" only hides the window; it is not removed.
                        finishFragment(false);
                        break;
                    case "Downloads":
                        // Each folder entry shows the file list, hides the other panels, starts
                        // the listing and sets the title and address from the same folder.
                        listViewLinearLayout.setVisibility(View.VISIBLE);
                        thisPcLayout.setVisibility(View.GONE);
                        ftp_server_main_ll.setVisibility(View.GONE);
                        ftp_client_display_ll.setVisibility(View.GONE);
                        listContents(Util.getDownloadsFolder());
                        TitleBarImage.setImageDrawable(getResources().getDrawable(R.drawable.empty_file_folder));
                        TitleBarName.setText("Downloads");
                        folderpath.setText(Util.getDownloadsFolder() + "");
                        break;
                    case "Documents":
                        listViewLinearLayout.setVisibility(View.VISIBLE);
                        thisPcLayout.setVisibility(View.GONE);
                        ftp_server_main_ll.setVisibility(View.GONE);
                        ftp_client_display_ll.setVisibility(View.GONE);
                        listContents(Util.getDocumentsFolder());
                        TitleBarImage.setImageDrawable(getResources().getDrawable(R.drawable.empty_file_folder));
                        TitleBarName.setText("Documents");
                        folderpath.setText(Util.getDocumentsFolder() + "");
                        break;
                    case "Pictures":
                        listViewLinearLayout.setVisibility(View.VISIBLE);
                        thisPcLayout.setVisibility(View.GONE);
                        ftp_server_main_ll.setVisibility(View.GONE);
                        ftp_client_display_ll.setVisibility(View.GONE);
                        listContents(Util.getPicturesFolder());
                        TitleBarImage.setImageDrawable(getResources().getDrawable(R.drawable.empty_file_folder));
                        TitleBarName.setText("Pictures");
                        folderpath.setText(Util.getPicturesFolder() + "");
                        break;
                }
                return true;
            }
        });
        // "FTP" shows the server panel; "LAN" starts MainActivity's server and begins discovery a
        // second later.
        networkExpListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {
                String subName = networkExpListDetail.get(networkArrayListItems.get(groupPosition).name)
                        .get(childPosition).name;
                switch (subName) {
                    case "FTP":
                        lan_ll.setVisibility(View.GONE);
                        ftp_server_main_ll.setVisibility(View.VISIBLE);
                        listViewLinearLayout.setVisibility(View.GONE);
                        thisPcLayout.setVisibility(View.GONE);
                        folderpath.setText("FTP");
                        TitleBarImage.setImageDrawable(getResources().getDrawable(R.drawable.ftp));
                        TitleBarName.setText("FTP");
                        break;
                    // handleStart gets 12345, the same number Login passes as the port when it
                    // connects to a LAN host.
                    case "LAN":
                        listViewLinearLayout.setVisibility(View.GONE);
                        ftp_server_main_ll.setVisibility(View.GONE);
                        thisPcLayout.setVisibility(View.GONE);
                        ftp_client_display_ll.setVisibility(View.GONE);
                        lan_ll.setVisibility(View.VISIBLE);
                        folderpath.setText("LAN");
                        TitleBarImage.setImageDrawable(getResources().getDrawable(R.drawable.lan));
                        TitleBarName.setText("LAN");
                        ((MainActivity) mcontext).handleStart(12345);
                        folderpath.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                startDiscovering();
                            }
                        }, 1000);
                        break;
                }
                return true;
            }
        });
    }

    /**
     * Handles a long press: it sets selection mode on the adapter before any check, so a refused
     * press still leaves the adapter selectable.
     */
    private AdapterView.OnItemLongClickListener getLongPressListener() {
        return new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           int position, long id) {
                adapter.isSelectable = true;
                // Consumes the press without selecting anything when the list is not
                // long-clickable.
                if (!explorerListView.isLongClickable()) {
                    return true;
                } else if (isPicker) {
                    // Returning false in picker mode leaves the press unhandled.
                    return false;
                } else {
                    view.setSelected(true);
                    // Remembered for the properties and create-shortcut actions, while file below
                    // feeds share, zip, unzip and rename.
                    fileListEntry = (FileListEntry) adapter.getItem(position);
                    if (mCurrentActionMode != null) {
                        return false;
                    }
                    // Protected entries are never selected, though selection mode was already
                    // turned on above.
                    if (Util.isProtected(fileListEntry.getPath())) {
                        return false;
                    }
                    file = fileListEntry.getPath();
                    // Same toolbar choice enableDisableToolbar makes when cutCopyFlag is true.
                    toolBarLayout.setVisibility(View.VISIBLE);
                    toolBarLayout_b.setVisibility(View.GONE);
                    ((FileListEntry) adapter.getItem(position)).setIsSelected(true);
                    // Redraws the list so the checkbox of the pressed entry appears.
                    adapter.notifyDataSetChanged();
                    return true;
                }
            }
        };
    }


    /**
     * Shows MainActivity's grid and hides the fragment container; only with isClose is the
     * fragment also removed.
     */
    public void finishFragment(boolean isClose) {
        ((MainActivity) mcontext).grid_layout.setVisibility(View.VISIBLE);
        ((MainActivity) mcontext).fragment_layout.setVisibility(View.GONE);
        if (isClose) {
            ((MainActivity) mcontext).removeFragment();
        }

    }

    /**
     * The extra read first is the one restartApp stores, so a theme restart reopens the same
     * folder.
     */
    private void initRootDir(Bundle savedInstanceState) {
        // Precedence: the restart extra, then the saved state, then the preferred start directory.
        // If the extra names a path that no longer exists as a directory, the preferred start
        // directory is used.
        String restartDirPath = this.getArguments().getString("net.appositedesigns.fileexplorer.extra.FOLDER");
        if (restartDirPath != null) {
            File restartDir = new File(restartDirPath);
            if (restartDir.exists() && restartDir.isDirectory()) {
                currentDir = restartDir;
            } else {
                currentDir = getPreferenceHelper().getStartDir();
            }
        } else if (savedInstanceState != null && savedInstanceState.getSerializable(CURRENT_DIR_DIR) != null) {
            // onSaveInstanceState stores the absolute path as a String, so toString gives that
            // path back.
            currentDir = new File(savedInstanceState.getSerializable(CURRENT_DIR_DIR).toString());
        } else {
            currentDir = getPreferenceHelper().getStartDir();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (currentDir != null) {
            // Saved as a String path, not a File; initRootDir reads it back with toString.
            outState.putSerializable(CURRENT_DIR_DIR, currentDir.getAbsolutePath());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // FILE_SELECT_CODE is the request started by showFileChooser; 11 is the bookmark result.
        switch (requestCode) {
            case FILE_SELECT_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    // Get the Uri of the selected file
                    Uri uri = data.getData();
                    Log.d(TAG, "File Uri: " + uri.toString());
                    // Get the path

                    try {
                        // getPath gives null when the Uri is neither a content Uri with a readable
                        // _data column nor a file Uri, and the upload is then abandoned with a
                        // toast.
                        String path = getPath(mcontext, uri);
                        if (path == null) {
                            Toast.makeText(mcontext, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                            break;
                        }
                        File selectedFile = new File(path);
                        String name = selectedFile.getName();
                        System.out.println(selectedFile.exists());
                        // UploadFile sends the file to the server root "/" under its own name.
                        new UploadFile(mcontext).execute(path, name);
                        Log.d(TAG, "File Path: " + path + ", name: " + name);
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    }
                }
                break;
            // bookmarked location activity result
            case 11:
                // The bookmark extra carries a path string that is listed directly.
                if (resultCode == Activity.RESULT_OK) {
                    String selectedBookmark = data.getStringExtra("net.appositedesigns.fileexplorer.extra.SELECTED_BOOKMARK");
                    listContents(new File(selectedBookmark));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears the flag before restarting so the restart runs only once per change.
        if (shouldRestartApp) {
            shouldRestartApp = false;
            restartApp();
        }
        // Float division keeps the fraction before scaling; integer division would give 0.
        // Example: 24 used of 32 total gives 0.75, shown as 75.
        drive_c_progress.setProgress((int) (((float) Util.getUsedInternalMemorySize() / (float) Util.getTotalInternalMemorySize()) * 100));
        tv_drive_c_detail.setText(Util.formatSize(Util.getFreeInternalMemorySize()) + " GB free of " + Util.formatSize(Util.getTotalInternalMemorySize()) + " GB");
        // The SD card figures are read only when onStart found a removable volume; any failure
        // while reading them is printed and the bar keeps its old value.
        if (sd_card_path != null) {
            try {
                drive_d_progress.setProgress((int) (((float) Util.getExternalMemoryInfo(sd_card_path, "external_memory_used_space") / (float) Util.getExternalMemoryInfo(sd_card_path, "external_memory_total_space")) * 100));
                tv_drive_d_detail.setText(Util.formatSize(Util.getExternalMemoryInfo(sd_card_path, "external_memory_free_space")) + " GB free of " + Util.formatSize(Util.getExternalMemoryInfo(sd_card_path, "external_memory_total_space")) + " GB");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The address bar, title icon and, for folders, title name change before the protection check,
     * so even a refused folder updates them.
     */
    void select(File file) {
        if (file.isDirectory()) {
            TitleBarName.setText(file.getName()+"");
        }
        folderpath.setText(file.getAbsolutePath()+"");
        TitleBarImage.setImageDrawable(getResources().getDrawable(R.drawable.empty_file_folder));
        // Places the cursor at the end of the path text.
        folderpath.setSelection(file.getAbsolutePath().length());
        // A protected path only gets an access-denied dialog.
        if (Util.isProtected(file)) {
            new AlertDialog.Builder(mcontext).setTitle(getString(R.string.access_denied))
                    .setMessage(getString(R.string.cant_open_dir, file.getName())).show();
        } else {
            if (file.isDirectory()) {
                listContents(file);
            } else { // File
                doFileAction(file);
            }
        }
    }

    public void hideSoftKeyboard() {
        // The window token comes from the focused view, so nothing happens when no view has focus.
        if (mcontext.getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) mcontext.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(mcontext.getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * toggleSoftInput shows the keyboard when hidden and hides it when shown.
     */
    protected void showSoftKeyBoard() {
        InputMethodManager imm = (InputMethodManager) mcontext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }
    }

    private void doFileAction(File file) {
        // Protected files and folders are ignored; select already lists folders itself.
        if (Util.isProtected(file) || file.isDirectory()) {
            return;
        }
        // if in picker mode do actions related to picking that file
        if (isPicker) {
            pickFile(file);
        } else {
            openFile(file);
        }
    }

    /**
     * opens pictures in the image viewer, other files using activity chooser
     *
     * @param file
     */
    private void openFile(final File file) {

        // Pictures go to the built-in image viewer by absolute path; everything else goes to
        // another app.
        if (Util.isPicture(file)) {
            Intent intent = new Intent(mcontext, ImageViewerActivity.class);
            intent.putExtra("image_path", file.getAbsolutePath());
            startActivity(intent);
        } else {
            try {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri uri = Uri.fromFile(file);
                String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                        MimeTypeMap.getFileExtensionFromUrl(uri.toString()));
                if (Util.isVideo(mcontext, file)) {
                    try {
                        // Videos first try one specific player package; any exception on that
                        // path, including a missing package, falls back to the chooser.
                        mcontext.startActivity(new Intent(mcontext.getPackageManager().getLaunchIntentForPackage("com.computer.launcher.videoplayer")).setData(uri));
                    } catch (Exception e) {
                        if (type == null) {
                            type = "*/*";
                        }
                        intent.setDataAndType(uri, type);
                        startActivity(Intent.createChooser(intent, getString(R.string.open_using)));
                    }
                } else {

                    if (type == null) {
                        type = "*/*";
                    }
                    intent.setDataAndType(uri, type);

                    startActivity(Intent.createChooser(intent, getString(R.string.open_using)));
                }
            } catch (Exception e) {
                Toast.makeText(mcontext, "Unable to open file", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Sets the selected file as data for parent activity's intent, sets it
     * as result with RESULT_OK and hides this fragment
     *
     * @param file
     */
    private void pickFile(File file) {
        // Uses the intent the application object keeps for file attaching, fills in the file Uri
        // and returns it as the activity result.
        Intent fileAttachIntent = app.getFileAttachIntent();
        fileAttachIntent.setData(Uri.fromFile(file));
        mcontext.setResult(Activity.RESULT_OK, fileAttachIntent);
        finishFragment(false);
    }

    /**
     * Lists dir with no child to focus, so the list scrolls to its top.
     */
    public void listContents(File dir) {
        listContents(dir, null);
    }

    /**
     * lists the contents of dir on ListView
     *
     * @param dir
     * @param prevOpenDirChild Child of dir from which user came back to dir
     */
    public void listContents(File dir, File prevOpenDirChild) {
        // Non-folders and protected folders are ignored without feedback.
        if (dir.isDirectory() && !Util.isProtected(dir)) {
            // The child is copied so later changes to the caller's File do not matter; null clears
            // the remembered child so "next" has nothing to reopen.
            if (prevOpenDirChild != null) {
                previousOpenDirChild = new File(prevOpenDirChild.getAbsolutePath());
            } else {
                previousOpenDirChild = null;
            }
            // The listing runs in a Finder task; currentDir is not changed here.
            new Finder(this, getActivity()).execute(dir);
        }
    }

    /**
     * goes to parent directory
     */
    public void gotoParent() {
        // Nothing happens at the root; otherwise currentDir is passed as the child so the parent
        // listing can scroll back to it.
        if (!Util.isRoot(currentDir)) {
            listContents(currentDir.getParentFile(), currentDir);
        }
    }

    /**
     * Toggles the current folder's media exclusion by removing or creating an empty .nomedia file,
     * then asks for a media rescan and relists the folder.
     */
    private void setMediaExclusionForFolder() {
        // excludeFromMedia reflects the last listing, so this removes the file exactly when the
        // folder was reported as excluded.
        if (excludeFromMedia) {// remove .nomedia file
            FileUtils.deleteQuietly(new File(currentDir, ".nomedia"));
            excludeFromMedia = false;
        } else {
            try {
                FileUtils.touch(new File(currentDir, ".nomedia"));
                excludeFromMedia = true;
            } catch (Exception e) {
                Log.e(TAG, "Error occurred while creating .nomedia file", e);
            }
        }
        FileActionsHelper.rescanMedia(mcontext);
        refresh();
    }

    @SuppressLint("RestrictedApi")
    private void confirmPaste(boolean isMulti) {
        // Asks before pasting; OK starts the first move into currentDir, and callbackPaste carries
        // on through the remaining queue.
        AlertDialog.Builder alert = new AlertDialog.Builder(new ContextThemeWrapper(mcontext, R.style.AlertDialogCustom));
        String message;
        // isMulti is true when the queue still holds files after copyTask or cutTask took the
        // first one. Example: 3 selected leaves 2 queued, so the "paste all" message is shown.
        if (isMulti) {
            message = mcontext.getString(R.string.confirm_paste_all);
        } else {
            message = mcontext.getString(R.string.confirm_paste_text, Util.getFileToPaste().getName());
        }
        alert.setTitle(getString(R.string.confirm));
        alert.setMessage(message);
        alert.setCancelable(false);
        alert.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

                dialog.dismiss();

                FileMover mover = new FileMover(FileListFragment.this, Util.getPasteMode(), callbackPaste);
                mover.execute(currentDir);
            }
        });

        alert.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Canceled.
                dialog.dismiss();
            }
        });
        // The dismiss listener is set after show; it calls MainActivity.setFlags whether the user
        // chose OK or cancel.
        AlertDialog alertDialog = alert.create();
        alertDialog.show();
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                ((MainActivity) mcontext).setFlags();
            }
        });
    }

    @SuppressLint("RestrictedApi")
    private void confirmCreateFolder() {
        // Asks for a folder name and creates it in currentDir, through DocumentFile on the SD card
        // and through Util.mkDir elsewhere.
        final View dialogLayout = mcontext.getLayoutInflater().inflate(R.layout.custom_alert_dialog_layout, null);
        AlertDialog.Builder alert = new AlertDialog.Builder(new ContextThemeWrapper(mcontext, R.style.AlertDialogCustom));
        alert.setTitle(getString(R.string.create_folder));
        alert.setCancelable(false);
        final EditText et_folderName = (EditText) dialogLayout.findViewById(R.id.et_userName);
        et_folderName.setHint("Enter folder name");
        alert.setView(dialogLayout);

        // handled by the listener set on the button after show(), so the dialog stays open on failure
        alert.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

            }
        });

        alert.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Canceled.
                dialog.dismiss();
            }
        });
        final AlertDialog alertDialog = alert.create();
        alertDialog.show();
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Read when OK is pressed, not when the dialog opens.
                final CharSequence newDir = et_folderName.getText();

                boolean isDirCreated = false;
                // On Lollipop and later with external memory present, writing needs either direct
                // permission on currentDir or the SD permission already recorded in preferences;
                // otherwise the grant dialog opens and this dialog stays up.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Util.externalMemoryAvailable(mcontext)) {
                    if (!Util.canPasteORDelete(mcontext, currentDir) && !sharedPreferences.getBoolean("isSDCardPermGranted", false)) {
                        String[] directories = Util.getExternalStorageDirectories(mcontext);
                        if (directories.length > 0
                                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                            grantSDCARDPermissionDialog(new File(Util.getExternalStorageDirectories(mcontext)[0]).getName());

                    } else {
                        // Index 0 of the external storage list is taken as the SD card root; paths
                        // under it need a writable DocumentFile.
                        if (currentDir.getAbsolutePath().startsWith(Util.getExternalStorageDirectories(mcontext)[0])) {
                            // A null DocumentFile means no write access was granted for this
                            // folder, so creation is skipped and isDirCreated stays false.
                            DocumentFile dir = Util.getDocumentFileIfAllowedToWrite(new File(currentDir.getAbsolutePath()), mcontext);
                            if (dir != null) {
                                DocumentFile copy = dir.createDirectory(newDir.toString());
                                if (copy != null) {
                                    isDirCreated = copy.exists();
                                }
                            }
                        } else {
                            isDirCreated = Util.mkDir(mcontext, currentDir.getAbsolutePath(), newDir);
                        }
                        // The list refresh and delayed icon update only follow a successful
                        // creation.
                        if (isDirCreated) {
                            listContents(currentDir);
                            thisPcLayout.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    ((MainActivity) getActivity()).changeRecycleBinIcon();
                                    hideSoftKeyboard();
                                }
                            }, 500);
                        }

                        // In this branch the folder is scanned and the dialog closed even when
                        // creation failed; the branch below closes it only on success.
                        Util.scanFolder(mcontext, new File(currentDir.getAbsolutePath() + File.separator + newDir.toString()));
                        alertDialog.dismiss();
                    }
                } else {
                    // Before Lollipop or without external memory, creation goes straight through
                    // Util.mkDir.
                    if (Util.mkDir(mcontext, currentDir.getAbsolutePath(), newDir)) {
                        listContents(currentDir);
                        thisPcLayout.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ((MainActivity) getActivity()).changeRecycleBinIcon();
                                hideSoftKeyboard();
                            }
                        }, 500);
                        Util.scanFolder(mcontext, new File(currentDir.getAbsolutePath() + File.separator + newDir.toString()));
                        alertDialog.dismiss();
                    }
                }
            }
        });
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                ((MainActivity) mcontext).setFlags();
            }
        });
    }

    /**
     * Explains that the SD card root must be chosen; OK launches the system folder picker through
     * Util.getSDCardPermission.
     */
    @SuppressLint("RestrictedApi")
    private void grantSDCARDPermissionDialog(String sd_card_name) {
        final View dialogLayout = mcontext.getLayoutInflater().inflate(R.layout.custom_info_alert_dialog_layout, null);
        final AlertDialog.Builder alert = new AlertDialog.Builder(new ContextThemeWrapper(mcontext, R.style.AlertDialogCustom));
        final ImageView iv_Info = (ImageView) dialogLayout.findViewById(R.id.iv_usernameInfo);
        alert.setCancelable(false);
        alert.setView(dialogLayout);
        alert.setTitle("Permission Required");
        alert.setMessage("Please choose the root directory of " + sd_card_name + " to grant Computer launcher permission to complete this action");
        iv_Info.setImageResource(R.drawable.sd_card_image);
        // The action waiting in pendingTask is not resumed here; completeSDCardsTask is the public
        // method that replays it.
        alert.setPositiveButton("ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                Util.getSDCardPermission(mcontext);
                dialog.cancel();
            }
        });
        AlertDialog alertDialog = alert.create();
        alertDialog.show();
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                ((MainActivity) mcontext).setFlags();
            }
        });
    }

    /**
     * Sets the current directory and children and refreshes UI
     *
     * @param folderListing children of current dir
     */
    public synchronized void setCurrentDirAndChildren(File dir,
                                                     FileListing folderListing) {
        // Receives a finished listing: it becomes currentDir, its entries replace files in place,
        // and the list scrolls to the top or to the remembered child.
        currentDir = dir;
        List<FileListEntry> children = folderListing.getChildren();
        // Keeps the media-exclusion flag in step with the listed folder so
        // setMediaExclusionForFolder toggles the right way.
        excludeFromMedia = folderListing.isExcludeFromMedia();

        // text shown by the list when the dir is empty
        TextView emptyText = (TextView) view.findViewById(android.R.id.empty);
        if (emptyText != null) {
            emptyText.setText(R.string.empty_folder);
        }

        // Clearing and refilling keeps the list instance the adapter holds, so
        // notifyDataSetChanged is enough to show the new entries.
        files.clear();
        files.addAll(children);
        adapter.notifyDataSetChanged();


        // isAdded guards getString, which needs an attached fragment.
        if (Util.isRoot(currentDir) && isAdded()) {
            gotoLocations[0] = getString(R.string.filesystem);
        } else if (isAdded()) {
            gotoLocations[0] = currentDir.getName();
        }

        //select the previously open dir in list for "go to next"
        if (previousOpenDirChild == null || !focusOnParent) {
            // Without a remembered child, or with focusOnParent off, the list starts at the top.
            explorerListView.setSelection(0);
        } else {
            // Relies on FileListEntry equality for an entry built from the same path; -1 leaves
            // the selection where it was.
            int position = files
                    .indexOf(new FileListEntry(previousOpenDirChild.getAbsolutePath()));
            if (position >= 0) {
                explorerListView.setSelection(position);
            }
        }
    }

    /**
     * Relists currentDir with no child to focus.
     */
    public void refresh() {
        listContents(currentDir);
    }

    /**
     * Relaunches the app's own launch intent with the current folder in the extra that initRootDir
     * reads first, so the new instance opens where this one was.
     */
    private void restartApp() {
        final Intent i = mcontext.getBaseContext().getPackageManager()
                .getLaunchIntentForPackage(mcontext.getBaseContext().getPackageName());
        // CLEAR_TOP finishes activities above an existing instance of the target activity instead
        // of stacking another copy.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.putExtra("net.appositedesigns.fileexplorer.extra.FOLDER", currentDir.getAbsolutePath());
        startActivity(i);
    }

    /**
     * Plain getter for the folder whose listing is on screen.
     */
    public File getCurrentDir() {
        return currentDir;
    }

    /**
     * Shows the "more" popup; each item acts on the long-pressed file or the checked rows, then
     * ends selection mode and resets the toolbar.
     */
    public void moreSettingPopup(View view) {
        LayoutInflater layoutInflater = (LayoutInflater) mcontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View popUpView = layoutInflater.inflate(R.layout.more_popup, null, false);
        // A fixed 160 dp width converted to pixels for this screen's density.
        int pixel = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 160, getResources().getDisplayMetrics());
        final PopupWindow pw = new PopupWindow(popUpView,
                pixel, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        pw.setOutsideTouchable(true);
        pw.setTouchable(true);
        pw.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.pop_up_bg_drawable));
        final TextView tv_select_all = (TextView) popUpView.findViewById(R.id.tv_select_all);
        // Select all makes no sense on the This PC screen, so the row is hidden when the address
        // reads that label.
        if (folderpath != null && !folderpath.getText().toString().equals(getString(R.string.this_pc))) {
            popUpView.findViewById(R.id.rl_select_all).setVisibility(View.VISIBLE);
        } else {
            popUpView.findViewById(R.id.rl_select_all).setVisibility(View.GONE);
        }
        // The label shows what the next tap will do; the select-all handler compares this text to
        // decide.
        if (adapter.selectAll) {
            tv_select_all.setText(getString(R.string.unselect_all));
        } else {
            tv_select_all.setText(getString(R.string.select_all));
        }
        popUpView.findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares the long-pressed file as a stream, with "text/plain" as the declared type
                // whatever the file holds.
                if (file != null) {
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("text/plain");
                    Uri uri = Uri.fromFile(file);
                    share.putExtra(Intent.EXTRA_STREAM, uri);
                    startActivity(Intent.createChooser(share, "Share!"));
                } else {
                    Toast.makeText(mcontext, "Please select a file to share", Toast.LENGTH_SHORT).show();
                }
                adapter.isSelectable = false;
                cutCopyFlag = false;
                adapter.notifyDataSetChanged();
                enableDisableToolbar();
                pw.dismiss();
            }
        });
        popUpView.findViewById(R.id.zip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (file != null) {
                    // For a folder, its direct children are archived, not the folder itself, into
                    // currentDir as "Zipped-" followed by a yyyyMMddHHmmss timestamp and ".zip".
                    if (file.isDirectory()) {
                        // listFiles gives null when the folder cannot be read, and no archive is
                        // made then.
                        File[] files = file.listFiles();
                        if (files != null) {
                            ArrayList<String> mStringList = new ArrayList<String>();
                            for (int i = 0; i < files.length; i++) {
                                mStringList.add(files[i].toString());
                            }
                            String[] s = new String[mStringList.size()];
                            String[] zipPath = mStringList.toArray(s);
                            Calendar c = Calendar.getInstance();
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
                            String strDate = sdf.format(c.getTime());
                            new Zip(FileListFragment.this, zipPath, "Zipped-" + strDate + ".zip").execute(currentDir);
                        }
                    } else if (file.isFile()) {
                        // For a file, every checked row is archived together, not just the
                        // long-pressed file.
                        getSelectedFiles();
                        if (selectedFileEnteries.size() != 0) {
                            String[] zipPath = new String[selectedFileEnteries.size()];
                            for (int i = 0; i < selectedFileEnteries.size(); i++) {
                                zipPath[i] = selectedFileEnteries.get(i).getPath().getPath();
                            }
                            Calendar c = Calendar.getInstance();
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
                            String strDate = sdf.format(c.getTime());
                            new Zip(FileListFragment.this, zipPath, "Zipped-" + strDate + ".zip").execute(currentDir);
                        } else {
                            Toast.makeText(mcontext, "Please select a file/folder to compress", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    Toast.makeText(mcontext, "Please select a file/folder to compress", Toast.LENGTH_SHORT).show();
                }
                pw.dismiss();
                listContents(currentDir);
                adapter.isSelectable = false;
                cutCopyFlag = false;
                adapter.notifyDataSetChanged();
                enableDisableToolbar();
            }
        });
        popUpView.findViewById(R.id.unzip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (file != null && currentDir != null) {
                    // Extracts the long-pressed file into currentDir; no check here that it is an
                    // archive.
                    new Unzip(FileListFragment.this, file).execute(currentDir);
                } else {
                    Toast.makeText(mcontext, "Please select a compressed file to unzip", Toast.LENGTH_SHORT).show();
                }
                pw.dismiss();
                listContents(currentDir);
                adapter.isSelectable = false;
                adapter.notifyDataSetChanged();
                enableDisableToolbar();
            }
        });
        popUpView.findViewById(R.id.rl_createShortcut).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only folders become desktop shortcuts; the ViewItem carries the name, icon keys
                // and absolute path, and the desktop grid is redrawn.
                if (fileListEntry != null && fileListEntry.getPath().isDirectory()) {
                    ((MainActivity) mcontext).addShortcut(new ViewItem(fileListEntry.getName(), "FileFolderIcon", "dir_icon", fileListEntry.getPath().getAbsolutePath()));
                    ((MainActivity) mcontext).desktopView.refreshAppGrid();
                } else {
                    Toast.makeText(mcontext, "Please select a folder to create shortcut", Toast.LENGTH_LONG).show();
                }
                listContents(currentDir);
                adapter.isSelectable = false;
                adapter.notifyDataSetChanged();
                enableDisableToolbar();
                pw.dismiss();
            }
        });
        popUpView.findViewById(R.id.network_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adds checked regular files to the share table; checked folders are skipped.
                getSelectedFiles();
                File file = null;
                if (selectedFileEnteries.size() != 0) {
                    for (int i = 0; i < selectedFileEnteries.size(); i++) {
                        String temp = selectedFileEnteries.get(i).getPath().toString();
                        file = new File(temp);
                        if (file.isFile()) {
                            // Deleting first keeps one row per path when the same file is shared
                            // again.
                            dao.deleteItem(temp);
                            dao.save(selectedFileEnteries.get(i).getName(), temp);
                        }
                    }
                    // file holds the last checked entry from the loop, which with one selection is
                    // that entry.
                    if (selectedFileEnteries.size() == 1) {
                        if (file != null) {
                            if (file.isFile()) {
                                Toast.makeText(mcontext, file.getName() + " shared on Network", Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(mcontext, "Folder cannot be shared on Network", Toast.LENGTH_LONG).show();
                            }
                        }
                    } else {
                        Toast.makeText(mcontext, "Selected files shared on Network", Toast.LENGTH_LONG).show();
                    }
                    // The server takes its path list at construction, so it is rebuilt to publish
                    // the new rows.
                    refreshHttpServer();
                } else {
                    Toast.makeText(mcontext, "Please select a file to share on network", Toast.LENGTH_LONG).show();
                }
                listContents(currentDir);
                adapter.isSelectable = false;
                cutCopyFlag = false;
                adapter.notifyDataSetChanged();
                enableDisableToolbar();
                pw.dismiss();
            }
        });
        popUpView.findViewById(R.id.network_unshare).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes every share row, then restarts the server with an empty path list.
                dao.deleteAll();
                FileListFragment.httpServer.onDestroy();
                FileListFragment.httpServer = new HTTPServer(mcontext, "");
                Toast.makeText(mcontext, "All files are unshared", Toast.LENGTH_LONG).show();
                pw.dismiss();
            }
        });
        popUpView.findViewById(R.id.rl_select_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Decides by the label text set when the popup opened; selecting arms cutCopyFlag
                // so the copy and cut toolbar appears.
                if (tv_select_all.getText().equals(getString(R.string.select_all))) {
                    adapter.isSelectable = true;
                    adapter.selectAll = true;
                    cutCopyFlag = true;
                    for (int i = 0; i < adapter.files.size(); i++) {
                        adapter.files.get(i).setIsSelected(true);
                    }
                } else if (tv_select_all.getText().equals(getString(R.string.unselect_all))) {
                    adapter.isSelectable = false;
                    adapter.selectAll = false;
                    cutCopyFlag = false;
                    for (int i = 0; i < adapter.files.size(); i++) {
                        adapter.files.get(i).setIsSelected(false);
                    }
                }
                adapter.notifyDataSetChanged();
                enableDisableToolbar();
                pw.dismiss();
            }
        });
        // Anchored to the top right corner, 40 dp down.
        pw.showAtLocation(view, Gravity.TOP | Gravity.RIGHT, 0, (int) Util.convertDpToPixel(40, getActivity()));
        pw.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // setFlags runs 600 ms after the popup closes.
                drivesLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ((MainActivity) mcontext).setFlags();
                    }
                }, 600);
            }
        });
    }

    /**
     * Handles every button registered in clickListeners; after the switch the toolbar is redrawn,
     * except for "more", and select-all mode is cleared.
     */
    @Override
    public void onClick(View v) {
        boolean status;
        switch (v.getId()) {
            case R.id.address:
                // The labels are set from currentDir right away, before gotoPath finishes.
                Util.gotoPath(currentDir.getAbsolutePath(),this, new CancellationCallback() {
                    @Override
                    public void onCancel() {

                    }
                });
                folderpath.setText(currentDir.getAbsolutePath()+"");
                TitleBarName.setText(currentDir.getAbsolutePath()+"");
                hideSoftKeyboard();
                break;

            // Back and up share one handler; nothing happens on the This PC screen, identified by
            // the literal label setThisPcNamePathImage writes.
            case R.id.back_btn:
                if (!folderpath.getText().toString().equals("This PC"))
                    goToPreviousDirectory();
                break;
            // Reopens the child folder remembered by the last step up, if it still is a folder.
            case R.id.next_btn:
                if (previousOpenDirChild != null && previousOpenDirChild.isDirectory())
                    select(previousOpenDirChild);
                break;
            case R.id.up_btn:
                if (!folderpath.getText().toString().equals("This PC"))
                    goToPreviousDirectory();
                break;
            // Uploading needs a live FTP connection; the file is picked through the system chooser
            // and arrives in onActivityResult.
            case R.id.upload:
                status = isConnected();
                if (status) {
                    showFileChooser();
                }
                break;
            // Disconnect closes the FTP session on a worker thread while logout resets the panels
            // at once; LAN mode goes back to the device list and rescans.
            case R.id.disconnect:
                Disconnect();
                logout();
                folderpath.setText("LAN");
                isServerBasePath = false;
                break;
            // Logs the current names, then reloads the panel through Updatelist when connected.
            case R.id.getContent:
                status = isConnected();
                if (status) {
                    for (Content content : rcontents) {
                        Log.d(TAG, content.getName());
                    }
                    Updatelist updatecon = new Updatelist();
                    updatecon.execute();
                }
                break;
            // Shows properties of the long-pressed entry, ends selection mode and relists the
            // folder.
            case R.id.property_btn:
                cutCopyFlag = false;
                FileActionsHelper.showProperties(fileListEntry, mcontext);
                adapter.isSelectable = false;
                listContents(currentDir);
                adapter.notifyDataSetChanged();
                break;
            // The C drive stands for the preferred start folder.
            case R.id.c_drive:
                listContents(getPreferenceHelper().getStartDir());
                thisPcLayout.setVisibility(View.GONE);
                listViewLinearLayout.setVisibility(View.VISIBLE);
                TitleBarName.setText("Local Drive (C:)");
                folderpath.setText("Local Drive (C:)");
                TitleBarImage.setImageDrawable(getResources().getDrawable(R.drawable.c_drive));
                break;
            case R.id.list_c_drive:
                listContents(getPreferenceHelper().getStartDir());
                thisPcLayout.setVisibility(View.GONE);
                ftp_client_display_ll.setVisibility(View.GONE);
                ftp_server_main_ll.setVisibility(View.GONE);
                listViewLinearLayout.setVisibility(View.VISIBLE);
                TitleBarName.setText("Local Drive (C:)");
                folderpath.setText("Local Drive (C:)");
                TitleBarImage.setImageDrawable(getResources().getDrawable(R.drawable.c_drive));
                break;
            // The panels and labels switch even when no SD card was found; only the listing is
            // skipped then.
            case R.id.d_drive:
                if (sd_card_path != null)
                    listContents(new File(sd_card_path));
                thisPcLayout.setVisibility(View.GONE);
                listViewLinearLayout.setVisibility(View.VISIBLE);
                TitleBarName.setText("Local Drive (D:)");
                folderpath.setText("Local Drive (D:)");
                TitleBarImage.setImageDrawable(getResources().getDrawable(R.drawable.d_drive));
                break;
            case R.id.list_d_drive:
                if (sd_card_path != null)
                    listContents(new File(sd_card_path));
                thisPcLayout.setVisibility(View.GONE);
                listViewLinearLayout.setVisibility(View.VISIBLE);
                TitleBarName.setText("Local Drive (D:)");
                folderpath.setText("Local Drive (D:)");
                TitleBarImage.setImageDrawable(getResources().getDrawable(R.drawable.d_drive));
                break;
            case R.id.more:
                moreSettingPopup(v);
                break;
            // The dialog does not block, so the selection reset and relisting below run right
            // away, before any name is entered.
            case R.id.newfolder:
                confirmCreateFolder();
                adapter.isSelectable = false;
                adapter.selectAll = false;
                listContents(currentDir);
                adapter.notifyDataSetChanged();
                break;
            // Copy needs at least one checked row; copyTask then puts the first one on the paste
            // clipboard and leaves the rest queued.
            case R.id.copy_btn:
                getSelectedFiles();
                if (selectedFileEnteries == null || selectedFileEnteries.size() <= 0) {
                    Toast.makeText(getActivity(), "Please select a file/folder to copy", Toast.LENGTH_LONG).show();
                    adapter.isSelectable = false;
                    adapter.notifyDataSetChanged();
                } else {
                    cutCopyFlag = true;
                    copyTask();
                }
                break;
            // Cut works like copy but marks a move and drops the first file's share row at once.
            case R.id.cut_btn:
                getSelectedFiles();
                if (selectedFileEnteries != null && selectedFileEnteries.size() > 0) {
                    cutCopyFlag = true;
                    cutTask();
                } else {
                    Toast.makeText(getActivity(), "Please select a file/folder to cut", Toast.LENGTH_LONG).show();
                    adapter.isSelectable = false;
                    adapter.notifyDataSetChanged();
                }
                break;
            case R.id.paste_btn:
                // Paste requires an armed copy or cut; the flag is cleared after this case
                // whatever path it took.
                if (cutCopyFlag) {
                    // On Lollipop and later with external memory, pasting needs write access here
                    // or a recorded SD permission; otherwise the grant dialog opens and "paste" is
                    // kept in pendingTask.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Util.externalMemoryAvailable(mcontext)) {
                        if (selectedFileEnteries != null && (Util.canPasteORDelete(mcontext, currentDir) || sharedPreferences.getBoolean("isSDCardPermGranted", false))) {
                            confirmPaste(selectedFileEnteries.size() > 0);
                        } else {
                            if (Util.getExternalStorageDirectories(mcontext).length > 0) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    grantSDCARDPermissionDialog(new File(Util.getExternalStorageDirectories(mcontext)[0]).getName());
                                    pendingTask = "paste";
                                }
                            }
                        }
                    } else {
                        if (selectedFileEnteries != null) {
                            confirmPaste(selectedFileEnteries.size() > 0);
                        }
                    }
                } else {
                    Toast.makeText(getActivity(), "Please select a file/folder to paste", Toast.LENGTH_LONG).show();
                    adapter.isSelectable = false;
                    adapter.notifyDataSetChanged();
                }
                cutCopyFlag = false;
                break;
            // Inside the recycle folder, deletion is permanent; anywhere else checked files move
            // into the recycle folder.
            case R.id.delete_btn:
                cutCopyFlag = false;
                // Any path containing "Recycle Bin" counts as being inside the recycle folder.
                if (currentDir.getAbsolutePath().contains("Recycle Bin")) {
                    permanentlyDeleteItems();
                    break;
                }
                getSelectedFiles();
                // This return skips the toolbar reset and select-all reset at the end of onClick.
                if (selectedFileEnteries.size() == 1 && selectedFileEnteries.get(0).getName().equals("Recycle Bin")) {
                    Toast.makeText(getActivity(), "Recycle Bin cannot be deleted", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Same write-access check as paste, with "delete" kept in pendingTask when a grant
                // is needed.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Util.externalMemoryAvailable(mcontext)) {
                    if (selectedFileEnteries != null && !selectedFileEnteries.isEmpty()
                            && (Util.canPasteORDelete(mcontext, currentDir) || sharedPreferences.getBoolean("isSDCardPermGranted", false))) {
                        moveToBin();
                    } else if (Util.getExternalStorageDirectories(mcontext).length > 0) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            grantSDCARDPermissionDialog(new File(Util.getExternalStorageDirectories(mcontext)[0]).getName());
                            pendingTask = "delete";
                        }
                        adapter.isSelectable = false;
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    if (selectedFileEnteries != null && !selectedFileEnteries.isEmpty()) {
                        moveToBin();
                    } else {
                        adapter.isSelectable = false;
                        adapter.notifyDataSetChanged();
                    }
                }
                break;
            // Rename acts on the long-pressed file and relists the folder when it succeeds.
            case R.id.rename_btn:
                cutCopyFlag = false;
                adapter.isSelectable = false;
                adapter.notifyDataSetChanged();
                if (file != null) {
                    FileActionsHelper.rename(file, this, new OperationCallback<Void>() {
                        @Override
                        public Void onSuccess() {
                            refresh();
                            return null;
                        }

                        @Override
                        public void onFailure(Throwable e) {
                        }
                    });
                } else {
                    Toast.makeText(getActivity(), "Please select a file/folder to rename", Toast.LENGTH_LONG).show();
                }
                break;
            // Start restarts MainActivity's server on FTP_PORT and shows its address; Stop
            // restarts it on 12345, the number the LAN side uses.
            case R.id.startServer:
                if (isStartServer) {
                    String ftp_server = ((MainActivity) mcontext).displayText;
                    tv_FTPServerLink.setText(ftp_server);
                    ((MainActivity) mcontext).handleStop();
                    ((MainActivity) mcontext).handleStart(Integer.parseInt(MainActivity.FTP_PORT));
                    helpText.setVisibility(View.VISIBLE);
                    isStartServer = false;
                    startServer.setText("Stop");
                } else {
                    ((MainActivity) mcontext).handleStop();
                    ((MainActivity) mcontext).handleStart(12345);
                    tv_FTPServerLink.setText("Start server for file sharing");
                    helpText.setVisibility(View.INVISIBLE);
                    isStartServer = true;
                    startServer.setText("Start");
                }
                break;
            // Returns to the drives overview; currentDir is reset to the start folder even though
            // no listing is requested.
            case R.id.thisPc:
                listViewLinearLayout.setVisibility(View.GONE);
                ftp_server_main_ll.setVisibility(View.GONE);
                ftp_client_display_ll.setVisibility(View.GONE);
                thisPcLayout.setVisibility(View.VISIBLE);
                if (drivesLayout.getVisibility() == View.GONE) {
                    drivesLayout.setVisibility(View.VISIBLE);
                }
                setThisPcNamePathImage();
                currentDir = getPreferenceHelper().getStartDir();
                break;
            // Close removes the fragment, stops MainActivity's server, and removes the window from
            // recent apps or hides its taskbar icon, depending on the "isRecentAppsEnabled"
            // preference.
            case R.id.cross_btn:
                finishFragment(true);
                ((MainActivity) mcontext).handleStop();
                if (sharedPreferences.getBoolean("isRecentAppsEnabled", true)) {
                    ((MainActivity) getActivity()).removeFragmentFromRecentApps();
                } else {
                    ((MainActivity) getActivity()).folder_opened.setVisibility(View.GONE);
                }
                break;
            // Minimise hides the window without removing it and switches the taskbar icon to its
            // minimised look.
            case R.id.min_btn:
                finishFragment(false);
                ((MainActivity) getActivity()).folder_opened.setBackgroundResource(R.drawable.folder_minimize);
                break;
            default:
                break;
        }
        // The "more" popup leaves the toolbar alone, since its own items reset it.
        if (v.getId() != R.id.more)
            enableDisableToolbar();

        if (adapter.selectAll)
            adapter.selectAll = false;

    }

    /**
     * cutCopyFlag picks the toolbar: toolBarLayout while a copy, cut or select-all is armed,
     * toolBarLayout_b otherwise.
     */
    private void enableDisableToolbar() {
        if (cutCopyFlag) {
            toolBarLayout_b.setVisibility(View.GONE);
            toolBarLayout.setVisibility(View.VISIBLE);
        } else {
            toolBarLayout_b.setVisibility(View.VISIBLE);
            toolBarLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Replays the action that waited for SD card permission; the pending value is cleared only
     * when there was a queue to act on.
     */
    public void completeSDCardsTask() {
        if (pendingTask != null && !pendingTask.isEmpty()) {
            switch (pendingTask) {
                case "paste":
                    if (selectedFileEnteries != null) {
                        confirmPaste(selectedFileEnteries.size() > 0);
                        pendingTask = "";
                    }
                    break;
                case "delete":
                    if (selectedFileEnteries != null && !selectedFileEnteries.isEmpty()) {
                        moveToBin();
                        pendingTask = "";
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Collects the checked rows and deletes them permanently one by one through deleteTask and
     * callback.
     */
    public void permanentlyDeleteItems() {
        getSelectedFiles();
        if (selectedFileEnteries != null && !selectedFileEnteries.isEmpty()) {
            deleteTask();
        } else {
            adapter.isSelectable = false;
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Writes the "This PC" label that back and up compare against to know they are on the drives
     * screen.
     */
    public void setThisPcNamePathImage() {
        folderpath.setText("This PC");
        TitleBarName.setText("This PC");
        TitleBarImage.setImageDrawable(getResources().getDrawable(R.drawable.pc));
    }

    /**
     * Builds a new queue from the checked rows in list order, replacing the previous list, so
     * files left over from an unfinished operation are dropped.
     */
    public void getSelectedFiles() {
        selectedFileEnteries = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (((FileListEntry) adapter.getItem(i)).isSelected()) {
                FileListEntry fileListEntry = (FileListEntry) adapter.getItem(i);
                selectedFileEnteries.add(fileListEntry);
            }
        }
    }
    /**
     * Steps back one screen: the FTP server panel and the FTP client panel return to This PC, the
     * root returns to the drives view, and any other folder goes to its parent.
     */
    public void goToPreviousDirectory(){

        // A copy armed by select all is disarmed when leaving the folder; a copy or cut armed from
        // the toolbar stays.
        if (adapter.isSelectable && adapter.selectAll) {
            if (cutCopyFlag) {
                cutCopyFlag = false;
            }
        }
        adapter.isSelectable = false;
        adapter.selectAll = false;
        adapter.notifyDataSetChanged();
        if (ftp_server_main_ll.getVisibility() == View.VISIBLE) {
            ftp_server_main_ll.setVisibility(View.GONE);
            thisPcLayout.setVisibility(View.VISIBLE);
            setThisPcNamePathImage();
        } else if (ftp_client_display_ll.getVisibility() == View.VISIBLE) {
            ftp_client_display_ll.setVisibility(View.GONE);
            thisPcLayout.setVisibility(View.VISIBLE);
            setThisPcNamePathImage();
        } else if (Util.isRoot(currentDir)) {
            // At the root the drives overview takes over; its drives row is shown again if it was
            // hidden.
            thisPcLayout.setVisibility(View.VISIBLE);
            listViewLinearLayout.setVisibility(View.GONE);
            if (drivesLayout.getVisibility() == View.GONE) {
                drivesLayout.setVisibility(View.VISIBLE);
            }
            setThisPcNamePathImage();
        } else {
            // currentDir only changes when setCurrentDirAndChildren runs after the listing
            // finishes, so the labels below use getParentFile() to show the target directory now.
            gotoParent();
            // Example: from "/sdcard/Recycle Bin/x" the address becomes "/sdcard/Recycle Bin" and
            // the title icon becomes the bin.
            folderpath.setText(currentDir.getParentFile()+"");
            TitleBarName.setText(currentDir.getParentFile().getName()+"");
            if (currentDir.getParentFile().getName().equals("Recycle Bin")) {
                TitleBarImage.setImageDrawable(getResources().getDrawable(R.drawable.bin));
            } else {
                TitleBarImage.setImageDrawable(getResources().getDrawable(R.drawable.empty_file_folder));
            }
        }
    }
    /**
     * Takes the first queued file and deletes it, telling the helper whether more remain; callback
     * continues with the rest.
     */
    public void deleteTask() {
        if (selectedFileEnteries.size() != 0) {
            File file = selectedFileEnteries.get(0).getPath();
            selectedFileEnteries.remove(0);
            FileActionsHelper.deleteFile(selectedFileEnteries.size() > 0, file, this, callback);
        }
    }

    public void moveToBin() {
        // The recycle folder sits at a fixed path; callbackMove reads this field for every later
        // move.
        RecycleBin = new File("/sdcard/Recycle Bin");
        if (selectedFileEnteries.size() != 0) {
            File file = selectedFileEnteries.get(0).getPath();
            selectedFileEnteries.remove(0);
            // The share row goes before the move, since the shared path stops existing.
            dao.deleteItem(file.getPath());

            // When the first queued entry is the recycle folder itself, it is skipped through
            // callbackMove so the chain still reaches the next file.
            if (!file.getName().equals("Recycle Bin")) {
                Util.setPasteSrcFile(file, 1);
                FileMover mover = new FileMover(FileListFragment.this, Util.getPasteMode(), callbackMove);
                mover.execute(RecycleBin);
            } else {
                callbackMove.onSuccess();
            }
        }
    }

    /**
     * Puts the first queued file on the paste clipboard and leaves the others queued;
     * callbackPaste moves them after the first paste succeeds.
     */
    public void copyTask() {
        if (selectedFileEnteries.size() != 0) {
            isCut = false;
            File file = selectedFileEnteries.get(0).getPath();
            selectedFileEnteries.remove(0);
            // The first argument tells the helper whether more files remain queued.
            FileActionsHelper.copyFile(selectedFileEnteries.size() > 0, file, mcontext);

            adapter.isSelectable = false;
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Like copyTask, but marks the paste as a move and drops the first file's share row now,
     * before any paste happens.
     */
    public void cutTask() {
        if (selectedFileEnteries.size() != 0) {
            isCut = true;
            File file = selectedFileEnteries.get(0).getPath();
            selectedFileEnteries.remove(0);
            dao.deleteItem(file.getPath());
            FileActionsHelper.cutFile(selectedFileEnteries.size() > 0, file, mcontext);
            adapter.isSelectable = false;
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Reloads every share row into a comma-joined list with a trailing comma, for example
     * "/sdcard/a.txt,", and replaces the static server with a new one holding that list.
     */
    public void refreshHttpServer() {
        List<FilesPathTable> list = dao.getAll();
        String paths = "";
        for (int i = 0; i < list.size(); i++) {
            paths += list.get(i).path + ",";
            Log.i("Path " + (i + 1), list.get(i).path);
        }

        // The old server is stopped first; the new one takes the path list at construction.
        httpServer.onDestroy();
        httpServer = new HTTPServer(mcontext, paths);
    }

    /**
     * Looks for a removable volume and shows or hides the D drive buttons accordingly.
     */
    @Override
    public void onStart() {
        File file = new File("/storage");
        File[] storage_Files = file.listFiles();
        boolean isExist = false;
        if (storage_Files != null) {
            for (File f : storage_Files) {
                Log.d("Files", "FileName:" + f.getAbsolutePath());
                File androidDir = new File(f.getAbsolutePath() + "/Android");
                // The first child of /storage with an "Android" folder whose path does not contain
                // "sdcard0" is taken as the SD card.
                if (androidDir.exists() && !f.getAbsolutePath().contains("sdcard0")) {
                    isExist = true;
                    sd_card_path = f.getAbsolutePath();
                    break;
                }
            }
        }
        // When none is found, sd_card_path keeps whatever an earlier onStart stored, but the
        // buttons are hidden.
        if(!isExist) {
            dDriveBtn.setVisibility(View.GONE);
            list_d_drive.setVisibility(View.GONE);
        }else {
            dDriveBtn.setVisibility(View.VISIBLE);
            list_d_drive.setVisibility(View.VISIBLE);
        }
        // Keeps the keyboard hidden when the window starts.
        mcontext.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        super.onStart();
    }

    /**
     * The "name" argument picks the opening screen; an unknown name opens the folder given in
     * "path", with the name as title, and does nothing when path is missing.
     */
    private void displayFileManagerLayout() {
        String name = getArguments().getString("name");
        String path = getArguments().getString("path");

        if(name!=null)
            switch (name){
                case "User":
                    drivesLayout.setVisibility(View.GONE);
                    TitleBarImage.setImageDrawable(getResources().getDrawable(R.drawable.user_small));
                    TitleBarName.setText(name);
                    break;
                case "This PC":
                    drivesLayout.setVisibility(View.VISIBLE);
                    break;
                // Opens the recycle folder directly in the file list.
                case "Recycle Bin":
                    listViewLinearLayout.setVisibility(View.VISIBLE);
                    thisPcLayout.setVisibility(View.GONE);
                    listContents(Util.getRecycleBin());
                    TitleBarImage.setImageDrawable(getResources().getDrawable(R.drawable.bin));
                    TitleBarName.setText(name);
                    folderpath.setText(Util.getRecycleBin()+"");
                    break;
                case "File Explorer":
                    drivesLayout.setVisibility(View.GONE);
                    TitleBarImage.setImageDrawable(getResources().getDrawable(R.drawable.file_explorer_small));
                    TitleBarName.setText(name);
                    break;
                // Same as the "LAN" side-list entry: start MainActivity's server on 12345 and
                // start discovery one second later.
                case "Network":
                    listViewLinearLayout.setVisibility(View.GONE);
                    ftp_server_main_ll.setVisibility(View.GONE);
                    thisPcLayout.setVisibility(View.GONE);
                    ftp_client_display_ll.setVisibility(View.GONE);
                    lan_ll.setVisibility(View.VISIBLE);
                    folderpath.setText("LAN");
                    TitleBarImage.setImageDrawable(getResources().getDrawable(R.drawable.lan));
                    TitleBarName.setText("LAN");
                    ((MainActivity) mcontext).handleStart(12345);
                    folderpath.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            startDiscovering();
                        }
                    }, 1000);
                    break;
                default:
                    if(path!=null){
                        listViewLinearLayout.setVisibility(View.VISIBLE);
                        thisPcLayout.setVisibility(View.GONE);
                        listContents(new File(path));
                        TitleBarImage.setImageDrawable(getResources().getDrawable(R.drawable.empty_file_folder));
                        TitleBarName.setText(name);
                        folderpath.setText(path);
                    }
                    break;

            }

    }

    /**
     * SHOW CHOOSER
     * Select a file from the device to upload
     */
    private void showFileChooser() {
        // Any openable file type may be chosen; the result arrives in onActivityResult under
        // FILE_SELECT_CODE.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);

        try {
            startActivityForResult(
                    Intent.createChooser(intent, "Select a File to Upload"),
                    FILE_SELECT_CODE);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(mcontext, "Please install a File Manager", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Get a file path from a Uri: the _data column for content Uris,
     * the path for file Uris, otherwise null.
     *
     * @param context The context.
     * @param uri The Uri to query.
     * @throws URISyntaxException
     */
    public static String getPath(final Context context, final Uri uri) throws URISyntaxException {
        // For content Uris the provider's _data column is read; a missing column, an empty result
        // or a null cursor all end in null.
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            String[] projection = {"_data"};
            try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
                // getColumnIndexOrThrow throws when the provider has no _data column; the catch
                // below turns that into null.
                int column_index = cursor.getColumnIndexOrThrow("_data");
                if (cursor.moveToFirst()) {
                    return cursor.getString(column_index);
                }
            }catch (Exception e){
                return null;
            }
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        return null;
    }
    /**
     * True only when child resolves to a path under folder after canonicalisation, so a name with
     * ".." segments that climbs out is rejected.
     */
    private static boolean isInsideFolder(File folder, File child) throws IOException {
        // The trailing separator stops a sibling such as "app-downloads2" from matching the prefix
        // "app-downloads".
        String base = folder.getCanonicalPath() + File.separator;
        return child.getCanonicalPath().startsWith(base);
    }

    /**
     * Writable only when external storage is mounted read-write.
     */
    public boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state);
    }

    /* Checks if external storage is available to at least read */
    public boolean isExternalStorageReadable() {
        // Readable when mounted either read-write or read-only.
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state) ||
                Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
    }

    /**
     * Single-value enum; mode is set to FTP and no branch in the shown code reads it.
     */
    private enum Mode {
        FTP;
    }

    /**
     * Clears the FTP rows and returns to the screen the session came from: This PC for FTP, or a
     * fresh device scan for LAN.
     */
    private void logout() {
        rcontents.clear();
        if (!isLanConnect) {
            ftp_client_display_ll.setVisibility(View.GONE);
            thisPcLayout.setVisibility(View.VISIBLE);
        } else {
            startDiscovering();
            lan_ll.setVisibility(View.VISIBLE);
            ftp_client_display_ll.setVisibility(View.GONE);
        }
    }

    /**
     * Closes the FTP session on a new thread, as network calls are not allowed on the UI thread;
     * ftpclient is created by the LAN host tap, so that tap must come first.
     */
    void Disconnect() {
        if (!isLanConnect) {
            rcontents.clear();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                ftpclient.ftpDisconnect();
                Log.d(TAG, "Disconnect");
            }
        }).start();
    }

    /**
     * Checks Connection
     */
    private synchronized boolean isConnected() {
        // Also stores the result in lastConnected.
        boolean connect = ftpclient.mFTPClient.isConnected();
        Log.d(TAG, connect ? "con = true" : "con = false");
        return lastConnected = connect;
    }

    /**
     * Caches the text view of a host row so recycled rows skip findViewById.
     */
    private static class ViewHolder {
        TextView host;
    }

    /**
     * Shows hosts as "name (ip)" rows; it reads the fragment's hosts field directly, so
     * notifyDataSetChanged is needed after the list changes.
     */
    private class HostsAdapter extends BaseAdapter {
        HostsAdapter(Context ctxt) {
        }

        @Override
        public int getCount() {
            // Zero rows until initList has created the list.
            return (hosts == null ? 0 : hosts.size());
        }

        @Override
        public Object getItem(int position) {
            return hosts.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0.
            return (0);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // Rows are inflated once and then recycled through the ViewHolder tag.
            if (convertView == null) {
                convertView = mcontext.getLayoutInflater().inflate(
                        R.layout.host_list_items, null);
                holder = new ViewHolder();
                holder.host = (TextView) convertView.findViewById(R.id.list);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.host.setText(hosts.get(position).hostName + " (" +
                    hosts.get(position).host.ipAddress + ")");

            return convertView;
        }
    }

    /**
     * Fresh lists for each discovery, so earlier results disappear until the new name replies
     * arrive.
     */
    private void initList() {
        hosts = new ArrayList<HostObj>();
        allHosts = new ArrayList<HostBean>();
        hostNames = new ArrayList<String>();
    }

    /**
     * Stores the host's index in allHosts on the host itself before adding it.
     */
    public void addHost(HostBean host) {
        host.position = allHosts.size();
        allHosts.add(host);
    }

    /**
     * Shows rcontents rows with an icon and name; sizes are filled only outside LAN mode, where
     * Updatelist has real sizes.
     */
    private class MyListAdapter extends ArrayAdapter<Content> {
        MyListAdapter() {
            super(mcontext, R.layout.item_view, rcontents);
        }

        @Override
        public View getView(int pos, View convertView, ViewGroup parent) {
            View itemView = convertView;
            if (itemView == null) {
                itemView = mcontext.getLayoutInflater().inflate(R.layout.item_view, parent, false);
            }
            Content currentcont = rcontents.get(pos);
            ImageView image = (ImageView) itemView.findViewById(R.id.item_icon);
            TextView nameText = (TextView) itemView.findViewById(R.id.item_txtName);
            TextView sizeText = (TextView) itemView.findViewById(R.id.item_txtsize);

            if (isLanConnect) {
                image.setImageResource(currentcont.getIconID());
                nameText.setText(currentcont.getName());
            } else {
                image.setImageResource(currentcont.getIconID());
                nameText.setText(currentcont.getName());
                sizeText.setText(currentcont.getSize() + "");
            }

            return itemView;
        }
    }

    /**
     * Asks before downloading row pos. In LAN mode a dropped connection is rebuilt first, and
     * Login resumes the download through position; in FTP mode a folder row is entered instead of
     * downloaded.
     */
    @SuppressLint("RestrictedApi")
    public void downloadConfirmDialog(String fileName, final int pos) {

        final AlertDialog.Builder alert = new AlertDialog.Builder(new ContextThemeWrapper(mcontext, R.style.AlertDialogCustom));
        alert.setTitle("Confirm Download");
        alert.setMessage("Do you want to download " + fileName + " ?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if (isLanConnect) {
                            // When the session has dropped, the row index waits in position while
                            // Login reconnects to the last address with port 12345.
                            boolean status = isConnected();
                            if (!status) {
                                position = pos;
                                Login login = new Login(mcontext);
                                login.execute(IP, "12345");
                            } else {
                                // A live connection means the five-second disconnect timer is no
                                // longer needed.
                                if (waitTimer != null) {
                                    waitTimer.cancel();
                                    waitTimer = null;
                                }
                                lanOnItemClick(pos);
                            }
                        } else {
                            // Outside LAN mode nothing happens when the connection has dropped.
                            boolean connected = isConnected();
                            Content cur = rcontents.get(pos);
                            String cont = cur.getName();
                            String type = cur.getType();
                            Log.d(TAG, type + ": " + cont);
                            if (connected) {
                                // Entering a folder clears isServerBasePath; ChangeDir sets it
                                // again if the new path equals the login directory.
                                if (type.equals("dir")) {
                                    isServerBasePath = false;
                                    new ChangeDir().execute(cont);
                                } else if (type.equals("file")) {
                                    new DownloadFile(mcontext).execute(cont, Environment.getExternalStorageDirectory().getPath());
                                }
                            }
                        }
                        dialog.cancel();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alertDialog = alert.create();
        alertDialog.show();
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                ((MainActivity) mcontext).setFlags();
            }
        });
    }

    //Discover devices on the network
    public void startDiscovering() {
        // Resets the host lists, shows the searching dialog and starts a DefaultDiscovery task
        // over the address range MainActivity keeps.
        initList();
        pd_progressDialog.setTitle("Searching Devices");
        pd_progressDialog.show();
        mDiscoveryTask = new DefaultDiscovery(this);
        mDiscoveryTask.setNetwork(((MainActivity) mcontext).network_ip, ((MainActivity) mcontext).network_start, ((MainActivity) mcontext).network_end);
        mDiscoveryTask.execute();
    }

    public void stopDiscovering() {
        Log.e(TAG, "stopDiscovering()");
        if (mDiscoveryTask != null) {
            // Cancels the scan, then asks every found host for its name and shared paths.
            mDiscoveryTask.cancel(true);
            mDiscoveryTask = null;
            ((MainActivity) mcontext).setFlags();
            getMobileNames();
        }
    }

    /**
     * Shows a short toast for a string resource id.
     */
    public void makeToast(int msg) {
        Toast.makeText(mcontext, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Sends one HTTP request per discovered address and turns the replies into hosts and
     * hostNames; reply i is taken as the answer of allHosts.get(i).
     */
    public void getMobileNames() {
        List<String> ipAddresses = new ArrayList<>();
        for (int i = 0; i < allHosts.size(); i++) {
            ipAddresses.add(allHosts.get(i).ipAddress);
        }
        HTTPClient httpClient = new HTTPClient(ipAddresses, new OnServerResponseListener() {
            @Override
            public void onReceiveResponse(List<String> response) {
                if (isAdded() && pd_progressDialog != null && pd_progressDialog.isShowing()) {
                    pd_progressDialog.cancel();
                }
                // Replies containing "IOException" are skipped. Example reply
                // "Phone,/storage/emulated/0/a.jpg" becomes one list row named "Phone", with the
                // whole reply kept for the path split on tap.
                for (int i = 0; i < response.size(); i++) {
                    if (response.get(i).contains("IOException")) {
                        continue;
                    } else {
                        try {
                            hostNames.add(response.get(i));
                            // hostNames gets the reply before this split and HostObj creation, so
                            // a failure here leaves that reply in hostNames without a matching
                            // host.
                            String hostName = response.get(i).split(",")[0];
                            HostObj hostObj = new HostObj(allHosts.get(i), hostName);
                            hosts.add(hostObj);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
                // Only after every reply is handled is an empty result reported.
                if (hosts.size() == 0) {
                    Toast.makeText(mcontext, "No network devices found", Toast.LENGTH_LONG).show();
                }
                hostAdapter.notifyDataSetChanged();
            }
        });
        httpClient.execute();
    }

    /**
     * FTP CLIENT CLASSES
     **/
    //Connect with server
    private class Login extends AsyncTask<String, Integer, String> {
        /**
         * The context argument is not stored.
         */
        Login(Context ctxt) {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // position -1 means a plain connection; otherwise the login serves a waiting download,
            // and the title says so.
            if (position == -1) {
                pd_progressDialog.setTitle("Connecting");
            } else {
                pd_progressDialog.setTitle("Downloading File");
            }
            pd_progressDialog.show();
        }

        /**
         * Connects to args[0] with port args[1], then always waits 20 steps of 88 ms (1.76 s);
         * returns "true", "false", or null when an exception was thrown.
         */
        @Override
        protected String doInBackground(String... args) {
            String outcome = null;
            try {
                // IP is stored before connecting so a retry or later reconnect targets the same
                // host.
                IP = args[0];
                boolean status = ftpclient.ftpConnect(args[0], Integer.parseInt(args[1]));

                // publishProgress reaches the default onProgressUpdate, which does nothing.
                for (int i = 0; i < 20; i++) {
                    publishProgress(5);

                    try {
                        Thread.sleep(88);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                if (status) {
                    Log.d("login", "Connection Success");
                    // Only a regular FTP session records the starting directory; LAN sessions
                    // build workingDir from the shared path instead.
                    if (!isLanConnect) {
                        workingDir = ftpclient.ftpGetCurrentWorkingDirectory();
                        originalDir = workingDir;
                    }
                    outcome = "true";
                    try {
                        // The feature queries below are only logged and do not change the outcome.
                        boolean success = ftpclient.mFTPClient.features();
                        if (success) {
                            Log.d(TAG, ftpclient.mFTPClient.getReplyString());
                        } else {
                            Log.e(TAG, "Could not query server features");
                        }

                        if (ftpclient.mFTPClient.hasFeature("SIZE")) {
                            Log.d(TAG, "The server supports SIZE feature.");
                        } else {
                            Log.e(TAG, "The server does not support SIZE feature.");
                        }

                        String featureValue = ftpclient.mFTPClient.featureValue("AUTH");
                        if (featureValue == null) {
                            Log.e(TAG, "The server does not support this feature.");
                        } else {
                            Log.d(TAG, "Value of AUTH feature: " + featureValue);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    Log.e("login", "Connection failed: " + MyFTPClient.reply);
                    outcome = "false";
                }
            } catch (Exception e) {
                // Any exception turns the result into null, which onPostExecute reports as "ERROR"
                // and then treats as a failure.
                outcome = null;
                Log.e(TAG, e.getMessage());
            }
            return outcome;
        }

        /**
         * On success it enables the panel buttons and lists files; on failure it disconnects and
         * retries once, and in every case setFlags runs 600 ms later.
         */
        @Override
        protected void onPostExecute(String result) {
            pd_progressDialog.hide();
            if (result == null) {
                Toast.makeText(mcontext, "ERROR", Toast.LENGTH_LONG).show();
            }
            if (result == "true") {
                loginTry = 0;
                // Only FTP mode shows the server's reply text.
                if (!isLanConnect) {
                    Toast.makeText(mcontext, MyFTPClient.reply, Toast.LENGTH_LONG).show();
                }
                btnDisconnect.setEnabled(true);
                btnUpload.setEnabled(true);
                btnContent.setEnabled(true);
                txtPath.setText("Path:" + workingDir);
                if (!isLanConnect) {
                    Updatelist updateFiles = new Updatelist();
                    updateFiles.execute();
                } else if (isFirstTime) {
                    // First LAN login: list the shared paths received from the host and switch
                    // from the device list to the file panel, with the device name in the address
                    // bar.
                    Updatelist updatelist = new Updatelist();
                    updatelist.execute();
                    ftp_client_display_ll.setVisibility(View.VISIBLE);
                    lan_ll.setVisibility(View.GONE);
                    isFirstTime = false;
                    folderpath.setText(namesPaths[0]);
                }
                // Resumes a download that was waiting for this reconnect.
                if (isLanConnect && position != -1) {
                    lanOnItemClick(position);
                    position = -1;
                }
                Log.d(TAG, "worksdir: " + workingDir);
            } else {
                // A null result lands here too, right after its "ERROR" toast.
                Disconnect();
                loginTry++;
                // Example: first failure makes loginTry 1 and retries once with
                // MainActivity.FTP_PORT as port; a second failure makes it 2, shows the toast and
                // resets the count.
                if (loginTry < 2)
                    new Login(mcontext).execute(IP, MainActivity.FTP_PORT);
                if (loginTry == 2) {
                    Toast.makeText(mcontext, "Connection failed", Toast.LENGTH_SHORT).show();
                    loginTry = 0;
                    // The download that waited for this login is dropped with it.
                    position = -1;
                }
            }
            // setFlags is delayed 600 ms so the dialog and toasts have settled first.
            drivesLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ((MainActivity) mcontext).setFlags();
                }
            }, 600);
        }
    }

    //Update files list
    private class Updatelist extends AsyncTask<String, String, String> {

        /**
         * Built only on the background thread and read only in onPostExecute, so rcontents is
         * never modified off the UI thread.
         */
        private final List<Content> fresh = new ArrayList<>();

        /**
         * Rebuilds rcontents: from the received path list in LAN mode, from the server listing
         * otherwise. The new list replaces rcontents in onPostExecute, on the UI thread.
         */
        @Override
        protected String doInBackground(String... params) {
            if (isLanConnect) {
                Content content = null;
                for (int i = 0; i < fileNames.length; i++) {
                    // LAN rows are typed from the path: picture, then ".apk", then video, else a
                    // plain file; sizes stay unset.
                    if (Util.isPicture(new File(recPathList[i]))) {
                        content = new Content(fileNames[i], "picture", R.drawable.filetype_image);
                    } else if (recPathList[i].endsWith(".apk")) {
                        content = new Content(fileNames[i], "apk", R.drawable.filetype_apk);
                    } else if (Util.isVideo(mcontext, new File(recPathList[i]))) {
                        content = new Content(fileNames[i], "video", R.drawable.filetype_video);
                    } else {
                        content = new Content(fileNames[i], "file", R.drawable.filetype_generic);
                    }
                    fresh.add(content);
                }
            } else {
                int id = 0;
                // Asks the server for the names in workingDir; entries starting with "file:" are
                // files, and any other entry is treated as a folder.
                String[] contents = ftpclient.getContentList(workingDir);
                for (int i = 0; i < contents.length; i++) {
                    String con = contents[i];
                    FTPFile file = null;
                    long size = 0;
                    String type;
                    int iconID;
                    if (con.startsWith("file:")) {
                        con = con.substring(5);
                        try {
                            // File size comes from an MLST query; when that fails the size stays
                            // 0.
                            file = ftpclient.mFTPClient.mlistFile(workingDir + "/" + con);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        if (file != null)
                            size = file.getSize();
                        Log.d(TAG, "file: " + con);
                        Log.d(TAG, "filesize: " + size);

                        type = "file";
                        iconID = R.drawable.filetype_generic;

                    } else {
                        // Folder entries lose their first 10 characters and gain a trailing "/",
                        // which ChangeDir is later given as the folder to enter.
                        con = con.substring(10) + "/";
                        Log.d(TAG, "dir: " + con);

                        type = "dir";
                        iconID = R.drawable.filetype_dir;
                    }
                    // Ids count up from 0 in listing order.
                    Content content = new Content(id, con, type, size, iconID);
                    fresh.add(content);
                    id++;
                }
                Log.d(TAG, "*realcontents, length: " + fresh.size());
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The fresh list replaces rcontents in place, so MyListAdapter and later row clicks
            // see it.
            rcontents.clear();
            rcontents.addAll(fresh);
            ArrayAdapter<Content> adapter = new MyListAdapter();
            contentList.setAdapter(adapter);
            Toast.makeText(mcontext,"Updated", Toast.LENGTH_SHORT).show();

            // The empty message depends on recPathList, the paths received from the LAN host.
            if (recPathList.length == 0) {
                tv_noFilesShared.setVisibility(View.VISIBLE);
                contentList.setVisibility(View.GONE);
            } else {
                tv_noFilesShared.setVisibility(View.GONE);
                contentList.setVisibility(View.VISIBLE);
            }
        }
    }

    //Change Directory
    private class ChangeDir extends AsyncTask<String, Integer, String> {

        /**
         * In LAN mode it enters args[0], or climbs baseDir.length - 3 levels for "../" and marks
         * the session for disconnect; in FTP mode it changes directory and works out whether the
         * result is the login directory.
         */
        @Override
        protected String doInBackground(String... args) {
            if (isLanConnect) {
                if (args[0].equals("../")) {
                    // Example: baseDir of length 6, from "emulated/0/Music/", climbs 3 levels, one
                    // per folder entered.
                    for (int i = 0; i < baseDir.length - 3; i++) {
                        ftpclient.ftpChangeDirectory(args[0]);
                    }
                    isMainDir = true;
                } else {
                    ftpclient.ftpChangeDirectory(args[0]);
                    isMainDir = false;
                }
            } else {
                ftpclient.ftpChangeDirectory(args[0]);
                workingDir = ftpclient.ftpGetCurrentWorkingDirectory();
                // The server's reply may still contain ".." segments, so the path is normalised by
                // hand before the comparison.
                String[] separated = workingDir.split("/"); //Split directories by '/'
                int count = 0;
                //Calculate number of ..
                for (int i = 0; i < separated.length; i++) {
                    if (separated[i].equals("..")) {
                        count++;
                    }
                }
                // Example: "/home/user/docs/.." has 5 parts and one "..", so 3 parts are kept,
                // giving "/home/user"; part 0 is the empty string before the leading "/".
                String temp = "/";
                //Reduce 2 directories for every ..
                for (int i = 0; i < separated.length - count * 2; i++) {
                    if (i == 0) {
                    } else if (i == 1) {
                        temp = temp + separated[i];
                    } else {
                        temp = temp + '/' + separated[i];
                    }
                }
                //Check for main server directory
                if (temp.equals(originalDir)) {
                    // isServerBasePath is set here but not cleared; clearing is left to the
                    // disconnect button and folder entry.
                    isServerBasePath = true;
                }
                Log.i("Count of ..", String.valueOf(count));
                Log.d(TAG, "ChangeDir");
            }
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            // FTP mode shows the new path and reloads the listing; LAN mode keeps its fixed list.
            if (!isLanConnect) {
                txtPath.setText("Path:" + workingDir);
                Updatelist updcon = new Updatelist();
                updcon.execute();
            }
            // Set by the LAN "../" climb: the download it followed is finished, so the session is
            // closed.
            if (isMainDir) {
                Disconnect();
                isMainDir = false;
            }
        }
    }

    //Upload Files
    private class UploadFile extends AsyncTask<String, Integer, String> {


        /**
         * The context argument is not stored.
         */
        UploadFile(Context context) {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd_progressDialog.setTitle("Uploading File");
            pd_progressDialog.show();
        }

        /**
         * Uploads the local file under its own name to the server root "/" and returns the
         * server's reply text, which the toast shows whether it succeeded or not.
         */
        protected String doInBackground(String... args) {

            String path = args[0];
            Log.d(TAG, "path: " + path);
            String name = args[1];
            Log.d(TAG, "name: " + name);
            File f = new File(path);
            String abspath = f.getAbsolutePath();
            boolean status = ftpclient.ftpUpload(abspath, f.getName(),
                    "/", mcontext);

            String reply = ftpclient.mFTPClient.getReplyString();
            Log.d(TAG, "Code: " + reply);
            if (status) {
                Log.d(TAG, "Upload success");
            } else {
                Log.e(TAG, "Upload failed**");
            }
            return reply;
        }

        /**
         * The listing reloads even after a failed upload.
         */
        protected void onPostExecute(String result) {
            pd_progressDialog.hide();
            Toast.makeText(mcontext, result, Toast.LENGTH_SHORT).show();
            Updatelist updcon = new Updatelist();
            updcon.execute();
        }
    }

    //Download Files
    private class DownloadFile extends AsyncTask<String, Integer, Integer> {
        /**
         * The remote name of the file being fetched, also used as the local file name.
         */
        String name;

        DownloadFile(Context ctx) {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd_progressDialog.setTitle("Downloading File");
            pd_progressDialog.show();
        }

        /**
         * Saves remote file args[0] into "<external storage>/<app label>-downloads/"; returns 1 on
         * success and 0 otherwise, including when an exception was caught.
         */
        @Override
        protected Integer doInBackground(String... args) {
            int resultCode = 0;
            FileOutputStream fos = null;
            boolean status = false;
            name = args[0];
            String path = args[1];
            Log.d(TAG, "name: " + name);
            Log.d(TAG, "path: " + path);
            System.out.println(name);
            String dirPath;
            if (isLanConnect) {
                dirPath = path + workingDir;
            } else {
                if (workingDir.equals("/")) {
                    dirPath = "";
                } else {
                    dirPath = workingDir;
                }
            }
            System.out.println(dirPath);
            try {
                boolean writeable = isExternalStorageWritable();
                boolean readable = isExternalStorageReadable();
                if(!writeable){
                    Log.e(TAG,"writeable is "+writeable);
                }
                if(!readable){
                    Log.e(TAG,"readable is "+readable);
                }

                // The folder name comes from the app's label resource, so it follows the app's
                // display name.
                String app_name = getString(mcontext.getApplicationInfo().labelRes);
                File newFolder = new File(Environment.getExternalStorageDirectory(), app_name+"-downloads");
                if (!newFolder.exists()) {
                    newFolder.mkdir();
                }
                // Passive mode makes the client open the data connection; binary type copies bytes
                // unchanged.
                ftpclient.mFTPClient.setControlKeepAliveTimeout(300);
                ftpclient.mFTPClient.enterLocalPassiveMode();
                ftpclient.mFTPClient.setFileType(FTP.BINARY_FILE_TYPE);
                ftpclient.mFTPClient.setBufferSize(4946176);
                String localFilePath = newFolder.getAbsolutePath() + "/" + name;
                // Rejects a remote name that would resolve outside the downloads folder, such as
                // one with "../" segments; the thrown IOException ends the attempt with code 0.
                if (!isInsideFolder(newFolder, new File(localFilePath))) {
                    throw new IOException("Invalid file name: " + name);
                }

                Log.d(TAG, "localFilePath: " + localFilePath);
                fos = new FileOutputStream(localFilePath);

                // The name is resolved by the server relative to its current directory, which
                // ChangeDir set in LAN mode.
                status = ftpclient.mFTPClient.retrieveFile(name, fos);
                fos.close();
                String reply = ftpclient.mFTPClient.getReplyString();
                System.out.println("Replay from server: " + reply);

            } catch (IOException e) {
                e.printStackTrace();
            }catch (Exception e){
                e.printStackTrace();
            } finally {
                IOUtils.closeQuietly(fos);
            }
            if (status) {
                Log.d(TAG, "Download success");
                resultCode = 1;
            } else {
                Log.e(TAG, "Download failed");
            }

            return resultCode;
        }

        @Override
        protected void onPostExecute(Integer result) {
            pd_progressDialog.hide();
            int res;
            if (result == 1) {
                res = R.string.Download_success;
            } else {
                res = R.string.Download_failed;
            }
            Toast.makeText(mcontext, res, Toast.LENGTH_LONG).show();
            // A file taken from the server root needed no ChangeDir, so no "../" climb will
            // disconnect; the session is closed here instead.
            if (baseDir.length == 3) {
                Disconnect();
            }
        }
    }

}
