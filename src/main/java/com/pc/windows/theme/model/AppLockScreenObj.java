/*
 * Holds a public list of AppThemeOrLockScreen entries, null until it is assigned.
 */
package com.pc.windows.theme.model;

import java.util.ArrayList;

public class AppLockScreenObj {

    public ArrayList<AppThemeOrLockScreen> AppLock;

    public AppLockScreenObj() {
    }

}
