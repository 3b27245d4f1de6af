/*
 * Mutable record with seven constructors, each filling a different subset of fields. Fields a
 * constructor does not set keep Java defaults: null strings, false, and 0.
 */
package com.pc.windows.theme.model;

public class Attributes {
    public String name;
    public boolean isApp;
    public int imageid;
    public String pkg;
    public boolean isHidden;

    public String icon;
    public String time;
    public int noti_count;
    public int folderIconIndex;
    public String infoName;

    /**
     * Sets name, isApp, imageid, pkg and isHidden; noti_count and folderIconIndex stay 0, and
     * infoName, icon and time stay null.
     */
    public Attributes(String name, boolean isApp, int imageid, String pkg, boolean isHidden) {
        this.name = name;
        this.isApp = isApp;
        this.imageid = imageid;
        this.pkg = pkg;
        this.isHidden = isHidden;
    }

    /**
     * The only constructor that sets folderIconIndex.
     */
    public Attributes(String name, boolean isApp, int imageid, String pkg, boolean isHidden, int noti_count, int folderIndex) {
        this.name = name;
        this.isApp = isApp;
        this.imageid = imageid;
        this.pkg = pkg;
        this.isHidden = isHidden;
        this.noti_count = noti_count;
        this.folderIconIndex = folderIndex;
    }

    public Attributes(String name, boolean isApp, int imageid, String pkg, boolean isHidden, int noti_count) {
        this.name = name;
        this.isApp = isApp;
        this.imageid = imageid;
        this.pkg = pkg;
        this.isHidden = isHidden;
        this.noti_count = noti_count;
    }

    /**
     * Uses infoName in place of imageid, so imageid stays 0.
     */
    public Attributes(String name, boolean isApp, String pkg, String infoName, boolean isHidden, int noti_count) {
        this.name = name;
        this.isApp = isApp;
        this.pkg = pkg;
        this.infoName = infoName;
        this.isHidden = isHidden;
        this.noti_count = noti_count;
    }

    public Attributes(String name, boolean isApp, String pkg, String infoName, boolean isHidden) {
        this.name = name;
        this.isApp = isApp;
        this.pkg = pkg;
        this.infoName = infoName;
        this.isHidden = isHidden;
    }


    /**
     * Sets icon and time; isHidden stays false and imageid stays 0.
     */
    public Attributes(String name, boolean isApp, String pkg, String icon, String time) {
        this.name = name;
        this.isApp = isApp;
        this.pkg = pkg;
        this.icon = icon;
        this.time = time;
    }

    /**
     * Leaves isApp and isHidden false.
     */
    public Attributes(String name, int imageid, String pkg) {
        this.name = name;
        this.imageid = imageid;
        this.pkg = pkg;
    }

}
