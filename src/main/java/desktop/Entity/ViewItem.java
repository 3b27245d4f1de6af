/*
 * The in-memory counterpart of a view_items row. It has the same column fields plus a Bitmap icon,
 * which ViewItemDB does not store. By default a new item sits unpositioned in the "Desktop"
 * container. The constructors set only the identity fields and, optionally, the theme fields.
 */
package desktop.Entity;

import android.graphics.Bitmap;

/**
 * One desktop cell, folder child or widget row; mirrors ViewItemDB. -1 coordinates mean unplaced.
 */
public class ViewItem {
    /**
     * Holds the row's _id; ViewItemDB.deleteItem finds the row to blank by this value.
     */
    public long mID;
    public int xP = -1, yP = -1, xL = -1, yL = -1;
    public String pkg;
    public String label;
    public String type;
    public boolean useMask;
    public int widgetId;
    public String parentFolder = "Desktop";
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
    public Bitmap icon;

    public ViewItem() {
    }

    public ViewItem(String label, String type, String resIdName, String pkg) {
        this.label = label;
        this.type = type;
        this.resIdName = resIdName;
        this.pkg = pkg;
    }

    /**
     * Delegates to the four-argument constructor first, then adds the theme and mask settings.
     */
    public ViewItem(String label, String type, String resIdName, String pkg, boolean useTheme, boolean useMask, String themePackage, String themeResIdName) {
        this(label, type, resIdName, pkg);
        this.useTheme = useTheme;
        this.useMask = useMask;
        this.themePackage = themePackage;
        this.themeResIdName = themeResIdName;
    }
}
