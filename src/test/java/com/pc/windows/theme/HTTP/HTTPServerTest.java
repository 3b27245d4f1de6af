package com.pc.windows.theme.HTTP;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.pc.windows.theme.activity.FileListFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HTTPServerTest {
    private HTTPServer server;

    @After
    public void tearDown() {
        server.onDestroy();
        System.setProperty("lan.address", "127.0.0.1");
    }

    /**
     * Polls up to 200 times at 50 ms, about 10 s, idling the main looper so posted callbacks run.
     * It then waits 100 ms and idles once more, so a second callback would also be recorded and
     * break the size-1 assertions.
     */
    static List<List<String>> ask(String... ips) throws Exception {
        final List<List<String>> calls = new ArrayList<>();
        new HTTPClient(Arrays.asList(ips), new OnServerResponseListener() {
            @Override
            public void onReceiveResponse(List<String> response) {
                calls.add(response);
            }
        }).execute();
        for (int i = 0; i < 200 && calls.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        return calls;
    }

    @Test
    public void answersNameAndPathsOnceForEachAddressInOrder() throws Exception {
        if (FileListFragment.httpServer != null) FileListFragment.httpServer.onDestroy(); // left by an earlier test
        Application app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("username", "FM_7").commit();
        System.setProperty("lan.address", "127.0.0.1");
        server = new HTTPServer(app, "/storage/emulated/0/a.txt,");

        List<List<String>> calls = ask("127.0.0.2", "127.0.0.1");
        assertEquals(1, calls.size());
        assertEquals(2, calls.get(0).size());
        assertTrue(calls.get(0).get(0).contains("IOException"));
        assertEquals("FM_7,/storage/emulated/0/a.txt,", calls.get(0).get(1));

        // "unshare all": the server is rebuilt at once on the same port with an empty list
        server.onDestroy();
        server = new HTTPServer(app, "");
        // With an empty share list, the reply is just the username and its comma.
        assertEquals(Arrays.asList(Arrays.asList("FM_7,")), ask("127.0.0.1"));
    }
}
