/*
 * Adapts one java.io.File to the FTP server's FtpFile interface, so the server can list, read,
 * write, rename and delete device files. Most methods forward to the matching File call. Owner and
 * group are fixed strings, and listFiles wraps each child in a new adapter of the same type.
 */
package com.pc.windows.theme.filesystem;

import org.apache.ftpserver.ftplet.FtpFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * An FtpFile over a java.io.File; X is the physical file type.
 */
public class AndroidFile<X> implements FtpFile {
    /**
     * The wrapped file. It is final, so each adapter stands for one path for its whole lifetime.
     */
    protected final File file;

    public AndroidFile(File file) {
        this.file = file;
    }

    public String getAbsolutePath() {
        return file.getAbsolutePath();
    }

    public String getName() {
        return file.getName();
    }

    public boolean isHidden() {
        return file.isHidden();
    }

    public boolean isDirectory() {
        return file.isDirectory();
    }

    public boolean isFile() {
        return file.isFile();
    }

    public boolean doesExist() {
        return file.exists();
    }

    public boolean isReadable() {
        return file.canRead();
    }

    public boolean isWritable() {
        return file.canWrite();
    }

    /**
     * Removability is read from the file's own write permission, the same test as isWritable.
     */
    public boolean isRemovable() {
        return file.canWrite();
    }

    /**
     * Every listing shows these fixed names because no real owner or group is looked up.
     */
    public String getOwnerName() {
        return "user";
    }

    public String getGroupName() {
        return "group";
    }

    /**
     * Fixed link counts for listings: 3 for a directory and 1 for anything else, including a path
     * that does not exist.
     */
    public int getLinkCount() {
        return file.isDirectory() ? 3 : 1;
    }

    public long getLastModified() {
        return file.lastModified();
    }

    public boolean setLastModified(long time) {
        return file.setLastModified(time);
    }

    public long getSize() {
        return file.length();
    }

    public Object getPhysicalFile() {
        return file;
    }

    public boolean mkdir() {
        return file.mkdir();
    }

    public boolean delete() {
        return file.delete();
    }

    /**
     * Renames to the destination's absolute path. Like File.renameTo, it returns false rather than
     * throwing when the move cannot be done.
     */
    public boolean move(FtpFile destination) {
        return file.renameTo(new File(destination.getAbsolutePath()));
    }

    public List<AndroidFile<X>> listFiles() {
        List<AndroidFile<X>> list = new ArrayList<>();
        // File.listFiles returns null for a non-directory or an I/O error. That case yields an
        // empty list.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) list.add(new AndroidFile<X>(child));
        }
        return list;
    }

    public OutputStream createOutputStream(long offset) throws IOException {
        // A positive offset opens the file for appending and zero truncates it. The offset's value
        // is not otherwise used.
        return new FileOutputStream(file, offset > 0);
    }

    public InputStream createInputStream(long offset) throws IOException {
        FileInputStream in = new FileInputStream(file);
        // Moving the channel skips the first offset bytes, so a resumed download starts mid-file.
        // A position past the end just reads end-of-stream.
        in.getChannel().position(offset);
        return in;
    }
}
