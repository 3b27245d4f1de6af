/*
 * One files_path row: a display name and its file path.
 */
package com.pc.windows.theme.DB;

public class FilesPathTable {
    public String name;
    public String path;
}
