package com.pc.windows.theme.NetworkDiscovery;

import android.os.AsyncTask;

import com.pc.windows.theme.activity.FileListFragment;

/**
 * Scans from start to end (IPv4 addresses as unsigned 32-bit values), hands each live host to the
 * fragment and tells it when the scan is over, both on the UI thread.
 */
public abstract class AbstractDiscovery extends AsyncTask<Void, HostBean, Void> {
    protected final FileListFragment fragment;
    protected long ip, start, end;

    public AbstractDiscovery(FileListFragment fragment) {
        this.fragment = fragment;
    }

    public void setNetwork(long ip, long start, long end) {
        this.ip = ip;
        this.start = start;
        this.end = end;
    }

    public static String toAddress(long ip) {
        return ((ip >> 24) & 0xff) + "." + ((ip >> 16) & 0xff) + "." + ((ip >> 8) & 0xff) + "." + (ip & 0xff);
    }

    @Override
    protected void onProgressUpdate(HostBean... hosts) {
        for (HostBean host : hosts) {
            fragment.addHost(host);
        }
    }

    @Override
    protected void onPostExecute(Void unused) {
        fragment.stopDiscovering();
    }
}
