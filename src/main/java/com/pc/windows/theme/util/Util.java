/*
 * Static helpers used across the launcher and its file manager: screen and icon conversion,
 * battery and weather reads, storage sizes, SD-card access, zip and unzip, and a one-file paste
 * slot. Two pieces of static state live here and are shared process-wide: the folders/files
 * counters that dirInfo adds to, and the paste source and mode set by copy or cut. SD-card writes
 * first ask canPasteORDelete, then use either plain File calls or getDocumentFileIfAllowedToWrite.
 */
package com.pc.windows.theme.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.UriPermission;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.StatFs;
import android.preference.PreferenceManager;
import android.support.v4.provider.DocumentFile;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.pc.windows.theme.activity.FileListFragment;
import com.pc.windows.theme.callbacks.CancellationCallback;
import com.pc.windows.theme.model.WeatherInfo;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import desktop.Util.Utils;

public class Util {

    /** Counters filled by dirInfo; callers zero them first. */
    public static int folders, files;

    /**
     * Paste slot holding one file and its mode. It is null until the first copy or cut and is
     * never cleared here.
     */
    private static File pasteSrcFile;
    private static int pasteMode;

    // ---- display, icons, packages

    public static float convertDpToPixel(float dp, Context context) {
        // densityDpi / 160 is the density scale, so 10 dp on a 480 dpi screen gives 10 * 3 = 30
        // px.
        return dp * (context.getResources().getDisplayMetrics().densityDpi / 160f);
    }

    public static Drawable drawableToBitmap(Context context, Drawable drawable, boolean isShortcutIcon) {
        Bitmap bitmap = Utils.drawableToBitmap(context, drawable, isShortcutIcon);
        // A null bitmap from the desktop helper is passed on as a null drawable.
        return bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap);
    }

    public static Bitmap drawableToBmp(Context context, Drawable drawable, int sizeDp) {
        // Makes a square bitmap and stretches the drawable to fill it. For example, 48 dp at 320
        // dpi gives a 96 x 96 bitmap, with fractions truncated by the int cast.
        int size = (int) convertDpToPixel(sizeDp, context);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, size, size);
        drawable.draw(canvas);
        return bitmap;
    }

    /** Null when the activity does not exist. */
    public static ActivityInfo getActivityInfo(Context context, String pkg, String activityName) {
        try {
            return context.getPackageManager().getActivityInfo(new ComponentName(pkg, activityName), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** Package of the applied theme app, or null. */
    public static String getPkgName(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("themePkgName", null);
    }

    public static void setPkgName(Context context, String pkg) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("themePkgName", pkg).apply();
    }

    public static boolean isOnline(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // Returns false when there is no active network, or when one exists but is not yet
        // connected.
        return info != null && info.isConnected();
    }

    public static void hideSoftKeyboard(Context context, View view) {
        ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static int getHeightOrWidth(Context context, boolean isHeight) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return isHeight ? dm.heightPixels : dm.widthPixels;
    }

    /** Diagonal in inches. */
    public static double screenSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Pixels divided by dpi give inches per side, combined by Pythagoras. For example, 1080 x
        // 1920 px at 420 dpi is about 2.57 by 4.57 inches, a diagonal of about 5.25.
        return Math.hypot(dm.widthPixels / dm.xdpi, dm.heightPixels / dm.ydpi);
    }

    /** Full capacity in mAh, estimated from the charge counter and the charge percentage. */
    public static double batteryCapacity(Context context) {
        BatteryManager bm = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
        // CHARGE_COUNTER is in microampere-hours and CAPACITY is in percent. For example,
        // 2,000,000 uAh at 50% gives 2,000,000 / 500 = 4000 mAh. A zero percentage divides by 0.0
        // and gives infinity rather than throwing.
        return bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CHARGE_COUNTER)
                / (10.0 * bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY));
    }

    /** Discharging icon: drawable battery_0 (below 20%) to battery_4 (80% and up). */
    public static void levels(Intent batteryIntent, ImageView imageView) {
        // A missing level counts as 0. level / 20 maps 0-19 to 0, 20-39 to 1 and so on, and min
        // caps 80-100 at 4; for example, 57 gives battery_2.
        int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        Context context = imageView.getContext();
        imageView.setImageResource(context.getResources().getIdentifier("battery_" + Math.min(4, level / 20), "drawable", context.getPackageName()));
    }

    /** The last weather data stored under "weatherInfo" as JSON, or null. */
    public static WeatherInfo retrieveWeatherInfo(Context context) {
        // Gson returns null for a null string, so an unset key yields null. Malformed stored JSON
        // throws instead.
        return new Gson().fromJson(PreferenceManager.getDefaultSharedPreferences(context).getString("weatherInfo", null), WeatherInfo.class);
    }

    // ---- camera and wallpaper

    public static Uri CameraRequest(Context context) {
        // Creates the Pictures folder if needed and names the file after the current time in
        // milliseconds. Only the Uri is made here; the file itself is not created.
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        return Uri.fromFile(new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg"));
    }

    /**
     * The context must be an Activity. SCREEN_ORIENTATION_LOCKED keeps whatever orientation is
     * current.
     */
    public static void lockOrientation(Context context) {
        ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
    }

    public static void setMobWallpaper(Context context, Bitmap bitmap) {
        try {
            // A failure is only logged, so the caller gets no signal.
            WallpaperManager.getInstance(context).setBitmap(bitmap);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // ---- storage

    /** Bytes as GB with two decimals, without the unit. */
    public static String formatSize(long size) {
        // 1073741824 is 1024^3, so 1610612736 bytes gives "1.50". Locale.US keeps the dot as the
        // decimal separator.
        return String.format(Locale.US, "%.2f", size / 1073741824.0);
    }

    public static long getFreeInternalMemorySize() {
        // getAvailableBytes counts only the space usable by apps, so the used figure below also
        // includes reserved blocks.
        return new StatFs(Environment.getDataDirectory().getPath()).getAvailableBytes();
    }

    public static long getTotalInternalMemorySize() {
        return new StatFs(Environment.getDataDirectory().getPath()).getTotalBytes();
    }

    public static long getUsedInternalMemorySize() {
        return getTotalInternalMemorySize() - getFreeInternalMemorySize();
    }

    /**
     * Any key other than the two names falls through to used space, which is total minus
     * available.
     */
    public static long getExternalMemoryInfo(String path, String key) {
        StatFs stat = new StatFs(path);
        if (key.equals("external_memory_total_space"))
            return stat.getTotalBytes();
        if (key.equals("external_memory_free_space"))
            return stat.getAvailableBytes();
        return stat.getTotalBytes() - stat.getAvailableBytes();
    }

    /** Same folder as the "/sdcard/Recycle Bin" used by FileListFragment. */
    public static File getRecycleBin() {
        // mkdirs runs on every call, so the folder exists before callers clean or list it. Its
        // result is ignored.
        File bin = new File("/sdcard/Recycle Bin");
        bin.mkdirs();
        return bin;
    }

    public static File getDownloadsFolder() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
    }

    public static File getDocumentsFolder() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);
    }

    public static File getPicturesFolder() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
    }

    public static File getDcimFolder() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
    }

    /**
     * Only readability counts; any unreadable file is treated as protected.
     */
    public static boolean isProtected(File file) {
        return !file.canRead();
    }

    /** The internal storage root, an SD card root (/storage/XXXX-XXXX) or "/". */
    public static boolean isRoot(File dir) {
        // A null parent means "/" itself, a parent of /storage catches card roots, and the last
        // test matches the primary storage path exactly.
        return dir.getParent() == null || "/storage".equals(dir.getParent())
                || dir.getAbsolutePath().equals(Environment.getExternalStorageDirectory().getAbsolutePath());
    }

    private static String mimeType(File file) {
        String name = file.getName();
        // Looks up the text after the last dot, lowercased; for example, Photo.JPG looks up jpg. A
        // name with no dot uses the whole name, which usually finds no type and gives null.
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.US));
    }

    public static boolean isPicture(File file) {
        String mime = mimeType(file);
        return mime != null && mime.startsWith("image/");
    }

    public static boolean isVideo(Context context, File file) {
        String mime = mimeType(file);
        return mime != null && mime.startsWith("video/");
    }

    /** Removable storage roots, e.g. "/storage/1234-ABCD". */
    public static String[] getExternalStorageDirectories(Context context) {
        List<String> roots = new ArrayList<>();
        // getExternalFilesDirs returns app folders such as
        // /storage/1234-ABCD/Android/data/<pkg>/files. Entries can be null for unmounted volumes.
        // Splitting at /Android keeps the volume root.
        for (File dir : context.getExternalFilesDirs(null)) {
            if (dir != null && Environment.isExternalStorageRemovable(dir))
                roots.add(dir.getPath().split("/Android")[0]);
        }
        return roots.toArray(new String[0]);
    }

    public static boolean externalMemoryAvailable(Context context) {
        // True when at least one removable volume is mounted.
        return getExternalStorageDirectories(context).length > 0;
    }

    /** False on a removable card, which needs the SAF grant to be written. */
    public static boolean canPasteORDelete(Context context, File dir) {
        // This is a prefix match, so any path under a card root, including the root itself,
        // returns false.
        for (String root : getExternalStorageDirectories(context)) {
            if (dir.getAbsolutePath().startsWith(root))
                return false;
        }
        return true;
    }

    /** The folder on the SD card reached through the persisted tree grant, or null. */
    public static DocumentFile getDocumentFileIfAllowedToWrite(File file, Context context) {
        // Only the first card is used, and at least one must be mounted or indexing [0] throws.
        String root = getExternalStorageDirectories(context)[0];
        // Uses the first persisted grant that allows writing and returns from inside the loop, so
        // later grants are never tried.
        for (UriPermission permission : context.getContentResolver().getPersistedUriPermissions()) {
            if (!permission.isWritePermission())
                continue;
            DocumentFile doc = DocumentFile.fromTreeUri(context, permission.getUri());
            // Walks the path relative to the card root one segment at a time from the granted
            // tree. For example, /storage/1234-ABCD/Music/a.mp3 splits into "", "Music" and
            // "a.mp3". Empty segments are skipped, and a failed lookup leaves doc null for the
            // rest.
            for (String part : file.getAbsolutePath().substring(root.length()).split("/")) {
                if (doc != null && !part.isEmpty())
                    doc = doc.findFile(part);
            }
            return doc;
        }
        return null;
    }

    /** Opens the SAF tree picker; MainActivity handles request code 42. */
    public static void getSDCardPermission(Activity activity) {
        activity.startActivityForResult(new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE), 42);
    }

    public static boolean mkDir(Context context, String parentPath, CharSequence name) {
        // mkdir creates only the last level. It returns false when the parent is missing or the
        // folder already exists.
        return new File(parentPath, name.toString()).mkdir();
    }

    public static void scanFolder(Context context, File folder) {
        scanFiles(context, folder);
    }

    public static void scanFiles(Context context, File file) {
        // With null mime types and no callback, the scanner infers the types and nothing is
        // reported back.
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
    }

    /** Asks for a path; OK lists it, Cancel calls back. */
    public static void gotoPath(String path, final FileListFragment caller, final CancellationCallback callback) {
        // The text is passed to listContents exactly as typed, with no check here.
        final EditText input = new EditText(caller.getActivity());
        input.setText(path);
        new AlertDialog.Builder(caller.getActivity())
                .setTitle("Go to")
                .setView(input)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        caller.listContents(new File(input.getText().toString()));
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onCancel();
                    }
                })
                .show();
    }

    /**
     * Adds to the static counters rather than returning fresh counts, recursing into each
     * subfolder. The returned string shows the running totals, including anything counted before
     * this call. An unreadable folder (null listing) adds nothing.
     */
    public static String dirInfo(File dir) {
        File[] list = dir.listFiles();
        if (list != null) {
            for (File f : list) {
                if (f.isDirectory()) {
                    folders++;
                    dirInfo(f);
                } else {
                    files++;
                }
            }
        }
        return files + " Files, " + folders + " Folders";
    }

    public static long dirSize(File dir) {
        // commons-io sums file lengths recursively and throws if dir does not exist.
        return FileUtils.sizeOf(dir);
    }

    /** Files and folders (recursively) into one archive. */
    public static boolean zip(String[] paths, File zipFile) throws IOException {
        // try-with-resources closes the archive even if a file fails. A true result only means no
        // exception occurred.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFile))) {
            for (String path : paths) {
                File f = new File(path);
                // Each top-level item is stored under its own name. Two paths with the same last
                // name produce a duplicate entry, and ZipOutputStream throws on that.
                addToZip(out, f, f.getName());
            }
        }
        return true;
    }

    private static void addToZip(ZipOutputStream out, File file, String name) throws IOException {
        if (file.isDirectory()) {
            // A trailing slash marks a directory entry, so empty folders are kept. Children follow
            // as name/child, e.g. docs/a.txt.
            out.putNextEntry(new ZipEntry(name + "/"));
            out.closeEntry();
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children)
                    addToZip(out, child, name + "/" + child.getName());
            }
        } else {
            out.putNextEntry(new ZipEntry(name));
            // The file is copied straight into the current entry, and its stream is closed before
            // closeEntry.
            try (InputStream in = new FileInputStream(file)) {
                IOUtils.copy(in, out);
            }
            out.closeEntry();
        }
    }

    public static boolean unzip(File zipFile, File destDir) throws IOException {
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zipFile))) {
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                File f = new File(destDir, entry.getName());
                if (entry.isDirectory()) {
                    f.mkdirs();
                } else {
                    // Parents are created first because a file entry may arrive before or without
                    // its directory entry.
                    f.getParentFile().mkdirs();
                    try (OutputStream out = new FileOutputStream(f)) {
                        // IOUtils.copy stops at the end of the current entry, because
                        // ZipInputStream signals end-of-stream there.
                        IOUtils.copy(in, out);
                    }
                }
            }
        }
        return true;
    }

    // ---- paste clipboard: mode 1 = cut/move, 0 = copy

    public static void setPasteSrcFile(File file, int mode) {
        // Replaces any earlier file and mode in the single process-wide slot.
        pasteSrcFile = file;
        pasteMode = mode;
    }

    public static File getFileToPaste() {
        // Null until a copy or cut has run.
        return pasteSrcFile;
    }

    public static int getPasteMode() {
        return pasteMode;
    }
}
