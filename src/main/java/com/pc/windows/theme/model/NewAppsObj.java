/*
 * Holds a public list of AppThemeOrLockScreen entries, null until it is assigned.
 */
package com.pc.windows.theme.model;

import java.util.ArrayList;

public class NewAppsObj {

    public ArrayList<AppThemeOrLockScreen> NewApps;

    public NewAppsObj() {
    }
}
