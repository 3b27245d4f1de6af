/*
 * Gives an FTP server a file system view that is held inside one home directory, and leaves
 * building each file object to the subclass through createFile. The working directory starts at
 * home and moves only through changeWorkingDirectory. Both that method and getFile turn relative
 * names into paths under the working directory. Any path whose canonical form falls outside home
 * is refused.
 */
package com.pc.windows.theme.filesystem;

import java.io.File;
import java.io.IOException;

import org.apache.ftpserver.ftplet.FtpException;

public abstract class AndroidFileSystemView <T extends AndroidFile<X>,X> {

	private final File homeDir;
	private T workingDir;
	
	/**
	 * createFile runs here, before the subclass constructor body, so it must not rely on subclass
	 * fields.
	 */
	public AndroidFileSystemView(final File homeDir) {
		this.homeDir = homeDir;
		this.workingDir = createHomeDirObj();
	}

	private T createHomeDirObj() {
		return createFile(this.homeDir);
	}

	/**
	 * Compares canonical paths, so ".." and links are resolved; home /data/ftp admits /data/ftp/a
	 * but not /data/ftpx. An IOException counts as outside.
	 */
	private boolean isInsideHome(final File file) {
		try {
			String base = this.homeDir.getCanonicalPath();
			String target = file.getCanonicalPath();
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return target.equals(base) || target.startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * returns the home directory
	 */
	public T getHomeDirectory() {
		// Builds a new object on each call and leaves the working directory unchanged.
		return createHomeDirObj();
	}

	/**
	 * returns the current working directory
	 */
	public T getWorkingDirectory() {
		return this.workingDir;
	}

	
	/**
	 * changes the directory to dirName parameter
	 * 
	 */
	public boolean changeWorkingDirectory(final String dirName) {
		boolean isDir = true;
		File dirObj = new File(dirName);
		String currentAbsPath = workingDir.getAbsolutePath();
		String path = dirName;

		// A relative name is appended to the working directory, so "../b" from /data/ftp/a becomes
		// /data/ftp/a/../b, which is inside home.
		if (!dirObj.isAbsolute()) {
			path = currentAbsPath + File.separator + dirName;
		}

		File pathObj = new File(path);
		// On failure this returns false and the working directory stays as it was.
		if (!pathObj.isDirectory() || !isInsideHome(pathObj)) {
			isDir = false;
		} else {
			// a path that is the current path repeated twice keeps the working directory
			String paraAbs = pathObj.getAbsolutePath();
			if ((currentAbsPath.length() * 2) == paraAbs.length()) {
				String pathDoubled = currentAbsPath + currentAbsPath;
				if (pathDoubled.equals(paraAbs)) {
					return isDir;
				}
			}
			// Stores the path without canonicalizing it, so its absolute path can still contain
			// "..".
			workingDir = createFile(new File(path));
		}

		return isDir;
	}

	/**
	 * Get file object.
	 */
	public T getFile(final String file) {
		T fileObj = null;
		File requestedFile = new File(file);

		// No existence check is made; null comes back only for paths outside home.
		if (requestedFile.isAbsolute()) {
			if (!isInsideHome(requestedFile)) {
				return null;
			}
			fileObj = createFile(requestedFile);
		} else {
			String absPath = workingDir.getAbsolutePath() + File.separator
					+ file;
			File absFile = new File(absPath);
			if (!isInsideHome(absFile)) {
				return null;
			}
			fileObj = createFile(absFile);
		}
		return fileObj;
	}

	/**
	 * returns whether files can be accessed randomly
	 * 
	 */
	public boolean isRandomAccessible() throws FtpException {
		return true;
	}

	/**
	 * Dispose file system. Nothing to release here.
	 */
	public void dispose() {

	}
	
	protected abstract T createFile(File file);

}
