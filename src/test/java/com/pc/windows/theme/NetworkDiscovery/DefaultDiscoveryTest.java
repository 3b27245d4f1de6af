package com.pc.windows.theme.NetworkDiscovery;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.pc.windows.theme.HTTP.HTTPServer;
import com.pc.windows.theme.activity.FileListFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DefaultDiscoveryTest {
    private HTTPServer server;

    @After
    public void tearDown() {
        server.onDestroy();
        System.setProperty("lan.address", "127.0.0.1");
    }

    @Test
    public void findsAServerOnTheLoopbackRange() throws Exception {
        System.setProperty("lan.address", "127.0.0.3");
        server = new HTTPServer(RuntimeEnvironment.getApplication(), "");
        final List<String> found = new ArrayList<>();
        // A one-element array so the anonymous subclass can set the flag from inside its override.
        final boolean[] stopped = {false};
        DefaultDiscovery discovery = new DefaultDiscovery(new FileListFragment() {
            @Override
            public void addHost(HostBean host) {
                found.add(host.ipAddress);
            }

            @Override
            public void stopDiscovering() {
                stopped[0] = true;
            }
        });
        // this device is 127.0.0.2, its range 127.0.0.1 - 127.0.0.254
        discovery.setNetwork(0x7f000002L, 0x7f000001L, 0x7f0000feL);
        discovery.execute();
        // Waits up to about 10 s, idling the main looper so discovery callbacks run; the loop ends
        // as soon as stopDiscovering fires.
        for (int i = 0; i < 200 && !stopped[0]; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(stopped[0]);
        assertTrue(found.contains("127.0.0.3"));
    }
}
