/*
 * Holds a public list of AppVersion entries, null until it is assigned.
 */
package com.pc.windows.theme.model;

import java.util.ArrayList;

public class AppVersionObj {

    public ArrayList<AppVersion> AppVer;

    public AppVersionObj() {
    }

}
