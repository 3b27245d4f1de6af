/*
 * One desktop_folder_apps row: an app or entry placed in a named desktop folder.
 */
package com.pc.windows.theme.DB;

public class DesktopFolderAppTable {
    public String folderName;
    public String appName;
    public boolean isApp;
    public String pkg;
    public String infoName;
}
