/*
 * Owns the app's one SQLite file, launcher.db at schema version 1, and hands it out through a
 * static accessor. init must run before any db() call, because db() dereferences the static
 * instance; the DAOs and MainActivity call db() for every query. onCreate builds all five tables
 * the first time the file is opened.
 */
package com.pc.windows.theme.DB;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's single database. FileExplorerApp opens it in onCreate, so the DAOs and ViewItemDB's
 * static queries need no Context.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private static DatabaseHelper instance;

    private DatabaseHelper(Context context) {
        super(context, "launcher.db", null, 1);
    }

    public static void init(Context context) {
        // The application context keeps the static helper from holding on to an Activity.
        instance = new DatabaseHelper(context.getApplicationContext());
    }

    public static SQLiteDatabase db() {
        // SQLiteOpenHelper opens the file on the first call and returns the same open database
        // after that.
        return instance.getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Boolean columns are INTEGER 0 or 1; the DAOs read them back with != 0.
        db.execSQL("CREATE TABLE view_items (_id INTEGER PRIMARY KEY AUTOINCREMENT, xP INTEGER, yP INTEGER, xL INTEGER, yL INTEGER,"
                + " pkg TEXT, label TEXT, type TEXT, useMask INTEGER, widgetId INTEGER, parentFolder TEXT, useTheme INTEGER,"
                + " themePackage TEXT, themeResIdName TEXT, url TEXT, resIdName TEXT, time TEXT, infoName TEXT, noti_count INTEGER,"
                + " folderIconIndex INTEGER, isHidden INTEGER, isSystemWidget INTEGER, notiColor INTEGER)");
        db.execSQL("CREATE TABLE files_path (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, path TEXT)");
        db.execSQL("CREATE TABLE desktop_folder_apps (_id INTEGER PRIMARY KEY AUTOINCREMENT, folderName TEXT, appName TEXT,"
                + " isApp INTEGER, pkg TEXT, infoName TEXT)");
        db.execSQL("CREATE TABLE widget_ids (_id INTEGER PRIMARY KEY AUTOINCREMENT, widgetId INTEGER)");
        db.execSQL("CREATE TABLE recent_apps (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, isApp INTEGER, pkg TEXT, infoName TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
