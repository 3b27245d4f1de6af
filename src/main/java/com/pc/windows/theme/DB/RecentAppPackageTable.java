/*
 * One recent_apps row; isApp false marks an explorer window, whose pkg holds a path or a built-in
 * key.
 */
package com.pc.windows.theme.DB;

public class RecentAppPackageTable {
    public String name;
    public boolean isApp;
    public String pkg;
    public String infoName;
}
