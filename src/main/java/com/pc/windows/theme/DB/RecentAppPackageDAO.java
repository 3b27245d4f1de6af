/*
 * Keeps the recent_apps table behind the taskbar's recent list: save moves an entry to the top,
 * getAll returns the entries newest first, and the deletes drop rows by package or every explorer
 * entry.
 */
package com.pc.windows.theme.DB;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * Recently opened apps and explorer entries, newest first; one row per name.
 */
public class RecentAppPackageDAO {

    public List<RecentAppPackageTable> getAll() {
        List<RecentAppPackageTable> list = new ArrayList<>();
        // _id DESC puts the highest id first, and that is the latest insert.
        try (Cursor c = DatabaseHelper.db().query("recent_apps", new String[]{"name", "isApp", "pkg", "infoName"}, null, null, null, null, "_id DESC")) {
            while (c.moveToNext()) {
                RecentAppPackageTable row = new RecentAppPackageTable();
                row.name = c.getString(0);
                row.isApp = c.getInt(1) != 0;
                row.pkg = c.getString(2);
                row.infoName = c.getString(3);
                list.add(row);
            }
        }
        return list;
    }

    public void save(String name, boolean isApp, String pkg, String infoName) {
        // Deleting by name before inserting moves a reopened entry to the top, because the new row
        // gets a larger AUTOINCREMENT id, and it keeps a name from appearing twice.
        DatabaseHelper.db().delete("recent_apps", "name = ?", new String[]{name});
        ContentValues v = new ContentValues();
        v.put("name", name);
        // ContentValues stores the boolean as 1 or 0, which getAll reads back with != 0.
        v.put("isApp", isApp);
        v.put("pkg", pkg);
        v.put("infoName", infoName);
        DatabaseHelper.db().insert("recent_apps", null, v);
    }

    public void deletePkg(String pkg) {
        DatabaseHelper.db().delete("recent_apps", "pkg = ?", new String[]{pkg});
    }

    public void deleteNonApps() {
        // Drops every explorer entry (isApp 0) and keeps the apps.
        DatabaseHelper.db().delete("recent_apps", "isApp = 0", null);
    }
}
