/*
 * Sets up process-wide services when the app starts: the database first, so the DAOs work in any
 * component that starts later, then Firebase.
 */
package com.pc.windows.theme;

import android.app.Application;
import android.content.Intent;

import com.google.firebase.FirebaseApp;
import com.pc.windows.theme.DB.DatabaseHelper;

public class FileExplorerApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        DatabaseHelper.init(this);
        FirebaseApp.initializeApp(this);
    }

    public Intent getFileAttachIntent() {
        return new Intent();
    }
}
