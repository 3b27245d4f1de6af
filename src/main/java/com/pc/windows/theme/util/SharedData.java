package com.pc.windows.theme.util;

import java.util.ArrayList;

/**
 * Process-wide data. The camera photo paths are filled by whoever queries them.
 */
public class SharedData {

    private static final SharedData instance = new SharedData();
    private final ArrayList<String> cameraImagesList = new ArrayList<>();

    public static SharedData getInstance() {
        return instance;
    }

    public ArrayList<String> getCameraImagesList() {
        return cameraImagesList;
    }
}
