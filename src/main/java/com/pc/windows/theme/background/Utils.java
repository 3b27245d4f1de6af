/*
 * Both public methods go through save, which creates the target folder, writes a JPEG at quality
 * 100 and returns its absolute path. Gallery copies go under the public Pictures folder in a
 * subfolder named after the app, with a timestamp name. Private copies go into the app's external
 * files folder under the caller's name.
 */
package com.pc.windows.theme.background;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import com.pc.windows.theme.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes wallpaper bitmaps as JPEG files and returns their paths (null on failure).
 */
public class Utils {
    private final Context context;

    public Utils(Context context) {
        this.context = context;
    }

    public String saveImageToGallery(Bitmap bitmap) {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), context.getString(R.string.app_name));
        // The millisecond timestamp keeps names distinct for saves made at least a millisecond
        // apart.
        return save(bitmap, dir, "Wallpaper_" + System.currentTimeMillis() + ".jpg");
    }

    public String saveToPrivateDirectory(Bitmap bitmap, String fileName) {
        return save(bitmap, context.getExternalFilesDir(null), fileName);
    }

    private String save(Bitmap bitmap, File dir, String fileName) {
        File file = new File(dir, fileName);
        // The mkdirs result is ignored; if the folder cannot be made, opening the stream fails and
        // the catch returns null.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
