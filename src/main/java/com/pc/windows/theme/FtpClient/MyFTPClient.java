/*
 * Wraps one FTPClient connection per instance, used to browse another device's FTP server and
 * upload files to it. Call ftpConnect first. The other calls act on that connection and fall back
 * to false, an empty string or an empty array when it is closed or a command fails. The static
 * reply holds the last server reply or connect error text, and all instances share it.
 */
package com.pc.windows.theme.FtpClient;

import android.content.Context;
import android.util.Log;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * commons-net FTPClient with anonymous login. No method throws: the callers run them without
 * try/catch and a disconnect may come from another thread at any time.
 */
public class MyFTPClient {
    private static final String TAG = "MyFTPClient";
    /**
     * Each ftpConnect of any instance overwrites this, so read it right after the call it belongs
     * to.
     */
    public static String reply;
    public FTPClient mFTPClient = new FTPClient();

    public boolean ftpConnect(String host, int port) {
        try {
            // Puts a five-second limit on opening the control connection.
            mFTPClient.setConnectTimeout(5000);
            mFTPClient.connect(host, port);
            reply = mFTPClient.getReplyString();
            // Login is only tried after a 2xx greeting; otherwise the method returns false and
            // reply keeps the greeting.
            if (FTPReply.isPositiveCompletion(mFTPClient.getReplyCode())) {
                boolean status = mFTPClient.login("anonymous", "anonymous@");
                reply = mFTPClient.getReplyString();
                // Binary mode and passive data connections are set before returning, whatever
                // login returned.
                mFTPClient.setFileType(FTP.BINARY_FILE_TYPE);
                mFTPClient.enterLocalPassiveMode();
                return status;
            }
        } catch (Throwable e) {
            reply = String.valueOf(e);
            Log.d(TAG, "connect: " + e);
        }
        return false;
    }

    public boolean ftpDisconnect() {
        try {
            // Logout errors are ignored so that disconnect still runs.
            mFTPClient.logout();
        } catch (Throwable e) {
        }
        try {
            mFTPClient.disconnect();
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    public String ftpGetCurrentWorkingDirectory() {
        try {
            String dir = mFTPClient.printWorkingDirectory();
            // A null working directory, like any failure, becomes an empty string.
            if (dir != null) return dir;
        } catch (Throwable e) {
        }
        return "";
    }

    public boolean ftpChangeDirectory(String dir) {
        try {
            return mFTPClient.changeWorkingDirectory(dir);
        } catch (Throwable e) {
            return false;
        }
    }

    // "file:name" for files, "directory:name" for directories.
    public String[] getContentList(String dir) {
        List<String> list = new ArrayList<>();
        try {
            for (FTPFile f : mFTPClient.listFiles(dir)) {
                // Skips the . and .. entries that some servers list. Example: a directory docs and
                // a file a.txt give directory:docs and file:a.txt.
                if (f.getName().equals(".") || f.getName().equals("..")) continue;
                list.add((f.isDirectory() ? "directory:" : "file:") + f.getName());
            }
        } catch (Throwable e) {
            Log.d(TAG, "list: " + e);
        }
        return list.toArray(new String[0]);
    }

    public boolean ftpUpload(String srcFilePath, String desFileName, String desDirectory, Context context) {
        try (FileInputStream in = new FileInputStream(srcFilePath)) {
            // desFileName is stored relative to desDirectory; if the change of directory fails,
            // nothing is sent and the method returns false.
            if (ftpChangeDirectory(desDirectory)) {
                mFTPClient.setFileType(FTP.BINARY_FILE_TYPE);
                mFTPClient.enterLocalPassiveMode();
                // storeFile reads the stream to its end, and try-with-resources closes the stream
                // on every path.
                return mFTPClient.storeFile(desFileName, in);
            }
        } catch (Throwable e) {
            Log.d(TAG, "upload: " + e);
        }
        return false;
    }
}
