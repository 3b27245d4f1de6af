/*
 * Stores, lists and removes AppWidget ids in widget_ids through the shared database.
 */
package com.pc.windows.theme.DB;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;

/**
 * Ids of the Android AppWidgets the user added, in insertion order.
 */
public class WidgetIdsDAO {

    public ArrayList<WidgetIdsTable> getAll() {
        ArrayList<WidgetIdsTable> list = new ArrayList<>();
        // Ordering by _id returns the ids in insertion order.
        try (Cursor c = DatabaseHelper.db().query("widget_ids", new String[]{"widgetId"}, null, null, null, null, "_id")) {
            while (c.moveToNext()) {
                WidgetIdsTable row = new WidgetIdsTable();
                row.widgetId = c.getInt(0);
                list.add(row);
            }
        }
        return list;
    }

    /**
     * There is no duplicate check; each call adds a row.
     */
    public void save(int widgetId) {
        ContentValues v = new ContentValues();
        v.put("widgetId", widgetId);
        DatabaseHelper.db().insert("widget_ids", null, v);
    }

    public void delete(int widgetId) {
        // The id is bound as text, and SQLite converts it for the INTEGER column, so every row
        // holding that id is removed.
        DatabaseHelper.db().delete("widget_ids", "widgetId = ?", new String[]{String.valueOf(widgetId)});
    }
}
