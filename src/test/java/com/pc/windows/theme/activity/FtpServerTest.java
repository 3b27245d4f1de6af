/*
 * Runs the app's FTP server end to end against a real client inside a Robolectric run. A file is
 * written under external storage, the activity starts the server on port 12345, and the client
 * polls until it can connect. The test then checks three things. The public key file must exist.
 * The shared file must be listable and downloadable relative to the login directory. Absolute
 * paths and repeated parent moves must not take the client outside that home directory.
 */
package com.pc.windows.theme.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import com.pc.windows.theme.FtpClient.MyFTPClient;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class FtpServerTest {

    @Test
    public void servesASharedFileAndKeepsClientsInsideHome() throws Exception {
        File shared = new File(Environment.getExternalStorageDirectory(), "Download/a.txt");
        FileUtils.writeStringToFile(shared, "hello", "UTF-8");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.handleStart(12345);
        // the first start generates the key pair, then starts the server
        MyFTPClient client = new MyFTPClient();
        // Startup is asynchronous, so the connection is retried up to 200 times, 50 ms apart
        // (about 10 s). Each retry idles the main looper so that work posted to it can run.
        for (int i = 0; i < 200 && !client.ftpConnect("127.0.0.1", 12345); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        try {
            assertTrue(activity.getFileStreamPath("key.pub").length() > 0);
            String home = client.ftpGetCurrentWorkingDirectory();
            // as lanOnItemClick: the shared path without its first component, relative to home
            String[] parts = shared.getParent().split("/", 3);
            assertTrue(client.ftpChangeDirectory(parts[2] + "/"));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            assertTrue(client.mFTPClient.retrieveFile("a.txt", out));
            assertEquals("hello", out.toString());
            assertTrue(java.util.Arrays.asList(client.getContentList(".")).contains("file:a.txt"));

            assertFalse(client.ftpChangeDirectory("/etc"));
            assertFalse(client.mFTPClient.retrieveFile("/etc/hostname", new ByteArrayOutputStream()));
            // Ten parent moves, whose results are ignored, would climb past any home shallower
            // than ten levels. The canonical-path comparison then shows the client is still at
            // home.
            for (int i = 0; i < 10; i++) client.ftpChangeDirectory("../");
            assertEquals(home, new File(client.ftpGetCurrentWorkingDirectory()).getCanonicalPath());
        } finally {
            client.ftpDisconnect();
            // Stopping twice means a repeated stop must not throw, or the cleanup itself fails the
            // test.
            activity.handleStop();
            activity.handleStop();
        }
    }
}
