package com.pc.windows.theme.filesystem;

import org.apache.ftpserver.ftplet.FileSystemView;

import java.io.File;

/**
 * The FTP server's view of the files, confined to the home directory by AndroidFileSystemView.
 */
public class FtpFileSystemView extends AndroidFileSystemView<AndroidFile<File>, File> implements FileSystemView {

    public FtpFileSystemView(File homeDir) {
        super(homeDir);
    }

    @Override
    protected AndroidFile<File> createFile(File file) {
        return new AndroidFile<File>(file);
    }
}
