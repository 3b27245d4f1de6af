/*
 * Maps rows of the view_items table to objects through DatabaseHelper.db(). The public fields
 * mirror the columns one to one. Every static finder goes through the private query helper, which
 * builds a fresh object per row with its _id filled in. Removal comes in two forms: some rows are
 * deleted outright, and others are blanked by makeEmptySlot and saved in place, so they keep their
 * _id, coordinates and parentFolder.
 */
package desktop.DB;

import android.content.ContentValues;
import android.database.Cursor;

import com.pc.windows.theme.DB.DatabaseHelper;

import desktop.Entity.ViewItem;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of view_items. save() inserts a new row and afterwards updates the same row. Removing an
 * item turns its row into an "AppEmpty" slot that keeps its coordinates.
 */
public class ViewItemDB {

    private static final String TABLE = "view_items";

    /**
     * Stays 0 until save() inserts the row. If insert fails it returns -1, and because -1 is not
     * above 0, the next save() tries another insert.
     */
    private long id;
    public int xP, yP, xL, yL;
    public String pkg;
    public String label;
    public String type;
    public boolean useMask;
    public int widgetId;
    public String parentFolder;
    public boolean useTheme;
    public String themePackage;
    public String themeResIdName;
    public String url;
    public String resIdName;
    public String time;
    public String infoName;
    public int noti_count;
    public int folderIconIndex;
    public boolean isHidden;
    public boolean isSystemWidget;
    public int notiColor;

    public long getId() {
        return id;
    }

    /**
     * Writes every column on each call, so the row always takes on the object's full current
     * state. Booleans are stored as integers that query() turns back into booleans with a non-zero
     * test.
     */
    public long save() {
        ContentValues v = new ContentValues();
        v.put("xP", xP);
        v.put("yP", yP);
        v.put("xL", xL);
        v.put("yL", yL);
        v.put("pkg", pkg);
        v.put("label", label);
        v.put("type", type);
        v.put("useMask", useMask);
        v.put("widgetId", widgetId);
        v.put("parentFolder", parentFolder);
        v.put("useTheme", useTheme);
        v.put("themePackage", themePackage);
        v.put("themeResIdName", themeResIdName);
        v.put("url", url);
        v.put("resIdName", resIdName);
        v.put("time", time);
        v.put("infoName", infoName);
        v.put("noti_count", noti_count);
        v.put("folderIconIndex", folderIconIndex);
        v.put("isHidden", isHidden);
        v.put("isSystemWidget", isSystemWidget);
        v.put("notiColor", notiColor);
        // Objects loaded by query() already carry a positive id, so saving them updates their row
        // rather than adding a duplicate.
        if (id > 0)
            DatabaseHelper.db().update(TABLE, v, "_id = ?", new String[]{String.valueOf(id)});
        else
            id = DatabaseHelper.db().insert(TABLE, null, v);
        return id;
    }

    /**
     * Clears everything that names content, but leaves id, the four coordinates and parentFolder
     * alone. The row therefore stays a usable cell in the same container. Label becomes "" rather
     * than null.
     */
    private void makeEmptySlot() {
        type = "AppEmpty";
        label = "";
        pkg = resIdName = themePackage = themeResIdName = url = time = infoName = null;
        useMask = useTheme = isHidden = isSystemWidget = false;
        widgetId = noti_count = folderIconIndex = notiColor = 0;
        save();
    }

    /**
     * An orderBy of "DESC" in any case sorts by _id descending; any other value, null included,
     * sorts ascending. A null limit returns every match. The try-with-resources closes the cursor
     * even if getColumnIndexOrThrow throws on a missing column.
     */
    private static List<ViewItemDB> query(String where, String orderBy, String limit, String... args) {
        List<ViewItemDB> list = new ArrayList<>();
        try (Cursor c = DatabaseHelper.db().query(TABLE, null, where, args, null, null,
                "DESC".equalsIgnoreCase(orderBy) ? "_id DESC" : "_id ASC", limit)) {
            while (c.moveToNext()) {
                ViewItemDB v = new ViewItemDB();
                v.id = c.getLong(c.getColumnIndexOrThrow("_id"));
                v.xP = c.getInt(c.getColumnIndexOrThrow("xP"));
                v.yP = c.getInt(c.getColumnIndexOrThrow("yP"));
                v.xL = c.getInt(c.getColumnIndexOrThrow("xL"));
                v.yL = c.getInt(c.getColumnIndexOrThrow("yL"));
                v.pkg = c.getString(c.getColumnIndexOrThrow("pkg"));
                v.label = c.getString(c.getColumnIndexOrThrow("label"));
                v.type = c.getString(c.getColumnIndexOrThrow("type"));
                v.useMask = c.getInt(c.getColumnIndexOrThrow("useMask")) != 0;
                v.widgetId = c.getInt(c.getColumnIndexOrThrow("widgetId"));
                v.parentFolder = c.getString(c.getColumnIndexOrThrow("parentFolder"));
                v.useTheme = c.getInt(c.getColumnIndexOrThrow("useTheme")) != 0;
                v.themePackage = c.getString(c.getColumnIndexOrThrow("themePackage"));
                v.themeResIdName = c.getString(c.getColumnIndexOrThrow("themeResIdName"));
                v.url = c.getString(c.getColumnIndexOrThrow("url"));
                v.resIdName = c.getString(c.getColumnIndexOrThrow("resIdName"));
                v.time = c.getString(c.getColumnIndexOrThrow("time"));
                v.infoName = c.getString(c.getColumnIndexOrThrow("infoName"));
                v.noti_count = c.getInt(c.getColumnIndexOrThrow("noti_count"));
                v.folderIconIndex = c.getInt(c.getColumnIndexOrThrow("folderIconIndex"));
                v.isHidden = c.getInt(c.getColumnIndexOrThrow("isHidden")) != 0;
                v.isSystemWidget = c.getInt(c.getColumnIndexOrThrow("isSystemWidget")) != 0;
                v.notiColor = c.getInt(c.getColumnIndexOrThrow("notiColor"));
                list.add(v);
            }
        }
        return list;
    }

    /**
     * Returns the free cells of one container, lowest _id first, so index 0 is always the oldest
     * slot.
     */
    public static List<ViewItemDB> getEmptySlots(String parentFolder) {
        return query("parentFolder = ? AND type = ?", "ASC", null, parentFolder, "AppEmpty");
    }

    /**
     * The size becomes the SQL limit; for example, 20 yields at most 20 rows. With "DESC" these
     * are the 20 newest rows rather than the 20 oldest.
     */
    public static List<ViewItemDB> getGridData(String parentFolder, String orderBy, int totalGridSize) {
        return query("parentFolder = ?", orderBy, String.valueOf(totalGridSize), parentFolder);
    }

    public static List<ViewItemDB> getAll(String parentFolder, String orderBy) {
        return query("parentFolder = ?", orderBy, null, parentFolder);
    }

    /** Desktop rows whose portrait (or, with false, landscape) position is (x, y). */
    public static List<ViewItemDB> getItemByXpYp(int x, int y, boolean matchPortrait) {
        // Only rows whose parentFolder is "Desktop" are searched; folder children and widget rows
        // never match.
        return query(matchPortrait ? "parentFolder = ? AND xP = ? AND yP = ?" : "parentFolder = ? AND xL = ? AND yL = ?",
                "ASC", null, "Desktop", String.valueOf(x), String.valueOf(y));
    }

    public static List<ViewItemDB> getItemByLabel(String label, String parentFolder) {
        return query("label = ? AND parentFolder = ?", "ASC", null, label, parentFolder);
    }

    /**
     * Not limited to one parent container, so same-named items anywhere in the table match.
     */
    public static List<ViewItemDB> getFolderByLabel(String label, String type) {
        return query("label = ? AND type = ?", "ASC", null, label, type);
    }

    public static List<ViewItemDB> getItemsByType(String type) {
        return query("type = ?", "ASC", null, type);
    }

    public static List<ViewItemDB> getAdsItem(String parentFolder) {
        return query("parentFolder = ? AND type = ?", "ASC", null, parentFolder, "AppAdIcon");
    }

    /** The folder's children are deleted; its own row becomes an empty slot. */
    public static void deleteAppFolder(String folderLabel) {
        // The children are the rows whose parentFolder equals the folder's label. The folder row
        // itself is any AppFolderIcon with that label, and it is blanked rather than deleted.
        DatabaseHelper.db().delete(TABLE, "parentFolder = ?", new String[]{folderLabel});
        for (ViewItemDB v : getFolderByLabel(folderLabel, "AppFolderIcon"))
            v.makeEmptySlot();
    }

    /**
     * Matches by the item's mID. If no row has that _id, nothing changes.
     */
    public static void deleteItem(ViewItem item) {
        for (ViewItemDB v : query("_id = ?", "ASC", null, String.valueOf(item.mID)))
            v.makeEmptySlot();
    }

    /** A removed app: its desktop icons become empty slots, its folder entries go. */
    public static void removePackage(String pkg) {
        // The delete runs first, so the query below finds only the package's Desktop icons, which
        // are then blanked.
        DatabaseHelper.db().delete(TABLE, "pkg = ? AND type = ? AND parentFolder != ?", new String[]{pkg, "AppIcon", "Desktop"});
        for (ViewItemDB v : query("pkg = ? AND type = ?", "ASC", null, pkg, "AppIcon"))
            v.makeEmptySlot();
    }

    public static void removeWidget(int widgetId) {
        // Only rows in the "Widgets" container are removed, and no empty slot is left behind.
        DatabaseHelper.db().delete(TABLE, "parentFolder = ? AND widgetId = ?", new String[]{"Widgets", String.valueOf(widgetId)});
    }
}
