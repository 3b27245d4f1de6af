/*
 * Holds a public list of AppIcon entries, null until it is assigned.
 */
package com.pc.windows.theme.model;

import java.util.ArrayList;

public class DemoObj {

    public ArrayList<AppIcon> AppHelp;

    public DemoObj() {
    }
}
