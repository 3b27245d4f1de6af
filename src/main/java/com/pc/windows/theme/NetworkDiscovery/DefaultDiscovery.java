/*
 * Probes every address in the range set by setNetwork on a pool of 64 threads and reports live
 * hosts in ascending address order. All probes are submitted first. The results are then read in
 * order, and each live host becomes a HostBean published to the fragment.
 */
package com.pc.windows.theme.NetworkDiscovery;

import com.pc.windows.theme.HTTP.HTTPServer;
import com.pc.windows.theme.activity.FileListFragment;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * A host is live when its HTTPServer port accepts a connection within a short timeout. This
 * device's own address is skipped; with no address (0) nothing is scanned.
 */
public class DefaultDiscovery extends AbstractDiscovery {

    public DefaultDiscovery(FileListFragment fragment) {
        super(fragment);
    }

    @Override
    protected Void doInBackground(Void... params) {
        // With 64 threads and a 300 ms connect limit, a full /24 of 253 probes runs in about four
        // rounds, at most about 1.2 s when no host answers.
        ExecutorService pool = Executors.newFixedThreadPool(64);
        try {
            List<Future<Boolean>> probes = new ArrayList<>();
            List<String> addresses = new ArrayList<>();
            // a <= end includes the last address, and a zero ip skips the loop entirely.
            for (long a = start; ip != 0 && a <= end; a++) {
                if (a == ip) continue;
                final String address = toAddress(a);
                addresses.add(address);
                probes.add(pool.submit(new Callable<Boolean>() {
                    @Override
                    public Boolean call() {
                        try (Socket s = new Socket()) {
                            s.connect(new InetSocketAddress(address, HTTPServer.PORT), 300);
                            return true;
                        } catch (Exception e) {
                            return false;
                        }
                    }
                }));
            }
            // Checking isCancelled between results stops publishing soon after a cancel;
            // shutdownNow drops the probes still queued.
            for (int i = 0; i < probes.size() && !isCancelled(); i++) {
                if (probes.get(i).get()) {
                    HostBean host = new HostBean();
                    // addresses and probes are filled together, so index i matches in both lists.
                    host.ipAddress = addresses.get(i);
                    publishProgress(host);
                }
            }
        } catch (Exception e) {
        } finally {
            pool.shutdownNow();
        }
        return null;
    }
}
