package com.pc.windows.theme.HTTP;

import android.content.Context;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Answers every request with the device name and the shared paths: "name,path1,path2,".
 */
public class HTTPServer {
    public static final int PORT = 8778;
    private static final String TAG = "HTTPServer";
    private static HTTPServer current;
    private ServerSocket serverSocket;
    private Thread acceptThread;

    // The system property lan.address (e.g. 127.0.0.2) makes this device use that address instead
    // of its Wi-Fi one, so instances on one machine can run side by side on loopback.
    public static String localAddress() {
        return System.getProperty("lan.address");
    }

    public HTTPServer(Context context, String paths) {
        String name = PreferenceManager.getDefaultSharedPreferences(context).getString("username", Build.MODEL);
        final byte[] body = (name + "," + paths).getBytes();
        // A new server replaces the earlier one (FileListFragment assigns a new one without
        // stopping the old).
        if (current != null) current.onDestroy();
        current = this;
        try {
            serverSocket = new ServerSocket();
            serverSocket.setReuseAddress(true);
            serverSocket.bind(localAddress() == null ? new InetSocketAddress(PORT) : new InetSocketAddress(localAddress(), PORT));
        } catch (Exception e) {
            Log.e(TAG, "bind failed: " + e);
            return;
        }
        final ServerSocket ss = serverSocket;
        acceptThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!ss.isClosed()) {
                    try (Socket s = ss.accept()) {
                        s.setSoTimeout(3000);
                        BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
                        String line;
                        while ((line = in.readLine()) != null && !line.isEmpty()) {
                        }
                        OutputStream out = s.getOutputStream();
                        out.write(("HTTP/1.0 200 OK\r\nContent-Type: text/plain\r\nContent-Length: " + body.length + "\r\n\r\n").getBytes());
                        out.write(body);
                        out.flush();
                    } catch (Exception e) {
                        Log.d(TAG, "request: " + e);
                    }
                }
            }
        });
        acceptThread.start();
    }

    public void onDestroy() {
        try {
            if (serverSocket != null) serverSocket.close();
            // the port is only free once the accept thread has left accept()
            if (acceptThread != null) acceptThread.join(3000);
        } catch (Exception e) {
        }
    }
}
