/*
 * Queries a list of LAN addresses for the text HTTPServer serves and hands the replies to a
 * listener on the UI thread. doInBackground spreads the requests over eight threads and collects
 * the results in input order, so replies.get(i) belongs to ipAddresses.get(i). A failed request
 * yields a string that starts with IOException: instead of being dropped, so the list sizes always
 * match.
 */
package com.pc.windows.theme.HTTP;

import android.os.AsyncTask;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Asks each address for its HTTPServer reply; one entry per address, in order.
 */
public class HTTPClient extends AsyncTask<Void, Void, List<String>> {
    private final List<String> ipAddresses;
    private final OnServerResponseListener listener;

    public HTTPClient(List<String> ipAddresses, OnServerResponseListener listener) {
        this.ipAddresses = ipAddresses;
        this.listener = listener;
    }

    @Override
    protected List<String> doInBackground(Void... params) {
        List<String> replies = new ArrayList<>();
        // Eight threads, so eight hosts are asked at once while the rest wait in the queue.
        ExecutorService pool = Executors.newFixedThreadPool(8);
        try {
            List<Future<String>> futures = new ArrayList<>();
            for (final String ip : ipAddresses) {
                futures.add(pool.submit(new Callable<String>() {
                    @Override
                    public String call() {
                        return ask(ip);
                    }
                }));
            }
            for (Future<String> f : futures) {
                try {
                    // get blocks until that request ends; waiting in submission order keeps the
                    // replies aligned with the addresses.
                    replies.add(f.get());
                } catch (Exception e) {
                    replies.add("IOException: " + e);
                }
            }
        } finally {
            // shutdownNow runs even when an exception escapes, so the threads are released.
            pool.shutdownNow();
        }
        return replies;
    }

    private static String ask(String ip) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://" + ip + ":" + HTTPServer.PORT + "/").openConnection();
            // The connect and read timeouts bound each host's wait at about five seconds.
            c.setConnectTimeout(2000);
            c.setReadTimeout(3000);
            // The start-of-input delimiter makes next return the whole body at once; an empty body
            // gives an empty string.
            try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in).useDelimiter("\\A")) {
                return s.hasNext() ? s.next().trim() : "";
            } finally {
                c.disconnect();
            }
        } catch (Exception e) {
            return "IOException: " + e;
        }
    }

    @Override
    protected void onPostExecute(List<String> replies) {
        listener.onReceiveResponse(replies);
    }
}
