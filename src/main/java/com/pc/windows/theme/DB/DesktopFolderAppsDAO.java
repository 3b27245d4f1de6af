/*
 * Reads and deletes desktop_folder_apps rows through the shared database, mapping each row to a
 * DesktopFolderAppTable.
 */
package com.pc.windows.theme.DB;

import android.database.Cursor;

import java.util.ArrayList;

public class DesktopFolderAppsDAO {

    public ArrayList<DesktopFolderAppTable> getAll() {
        ArrayList<DesktopFolderAppTable> list = new ArrayList<>();
        // Ordered by _id, so rows come back in insertion order; the column order here fixes the
        // cursor indexes read below.
        try (Cursor c = DatabaseHelper.db().query("desktop_folder_apps", new String[]{"folderName", "appName", "isApp", "pkg", "infoName"},
                null, null, null, null, "_id")) {
            while (c.moveToNext()) {
                DesktopFolderAppTable row = new DesktopFolderAppTable();
                row.folderName = c.getString(0);
                row.appName = c.getString(1);
                row.isApp = c.getInt(2) != 0;
                row.pkg = c.getString(3);
                row.infoName = c.getString(4);
                list.add(row);
            }
        }
        return list;
    }

    /**
     * Removes every row of that package, across all folders.
     */
    public void deletePkg(String pkg) {
        DatabaseHelper.db().delete("desktop_folder_apps", "pkg = ?", new String[]{pkg});
    }

    public void delete(DesktopFolderAppTable row) {
        // Matches on folder and app name, so all rows sharing both are removed together.
        DatabaseHelper.db().delete("desktop_folder_apps", "folderName = ? AND appName = ?", new String[]{row.folderName, row.appName});
    }
}
