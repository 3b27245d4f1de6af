/*
 * Five public string fields, with enable kept as text; all are null after construction.
 */
package com.pc.windows.theme.model;

public class AppVersion {

    public String name;
    public String title;
    public String desc;
    public String enable;
    public String pkg;

    public AppVersion() {
    }
}
