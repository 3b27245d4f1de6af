/*
 * Stores name and path pairs in files_path through the shared database and reads them back as
 * FilesPathTable rows.
 */
package com.pc.windows.theme.DB;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * Paths of the files shared over the LAN, in insertion order.
 */
public class FilesPathDAO {

    public List<FilesPathTable> getAll() {
        List<FilesPathTable> list = new ArrayList<>();
        // Ordering by _id keeps insertion order; an empty table gives an empty list.
        try (Cursor c = DatabaseHelper.db().query("files_path", new String[]{"name", "path"}, null, null, null, null, "_id")) {
            while (c.moveToNext()) {
                FilesPathTable row = new FilesPathTable();
                row.name = c.getString(0);
                row.path = c.getString(1);
                list.add(row);
            }
        }
        return list;
    }

    /**
     * There is no duplicate check, so saving the same path twice gives two rows.
     */
    public void save(String name, String path) {
        ContentValues v = new ContentValues();
        v.put("name", name);
        v.put("path", path);
        DatabaseHelper.db().insert("files_path", null, v);
    }

    public void deleteItem(String path) {
        // Deletes every row with this path, duplicates included.
        DatabaseHelper.db().delete("files_path", "path = ?", new String[]{path});
    }

    public void deleteAll() {
        DatabaseHelper.db().delete("files_path", null, null);
    }
}
