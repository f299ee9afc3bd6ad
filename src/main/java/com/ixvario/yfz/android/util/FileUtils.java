/*
 * Gives small file helpers: reading a stream fully as UTF-8 text, deleting a folder tree, and
 * measuring a tree's size. deleteDir and sizeInBytes walk the tree depth first and tell files from
 * folders by whether listFiles returns null.
 */
package com.ixvario.yfz.android.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * 文件相关工具类
 */
public class FileUtils {

	/**
	 * Reads the whole stream as UTF-8 text and closes it.
	 */
	public static String inputStream2String(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int length;
		try {
			while ((length = in.read(buffer)) > 0) {
				out.write(buffer, 0, length);
			}
		} finally {
			in.close();
		}
		// Decoding only after every byte is collected keeps multi-byte characters that span two
		// reads intact.
		return out.toString("UTF-8");
	}

	/**
	 * Deletes the directory with everything below it; returns whether it is gone.
	 */
	public static boolean deleteDir(File dir) {
		File[] children = dir.listFiles();
		if (children != null) {
			for (File child : children) {
				// A child's result is not checked; if a child remains, the folder's own delete
				// fails and the exists check below reports it.
				deleteDir(child);
			}
		}
		// A path that was already missing counts as deleted.
		return dir.delete() || !dir.exists();
	}

	/**
	 * Size of a file or of everything below a directory, in MB; 0 when it does not exist.
	 */
	public static double getDirSize(File dir) {
		// Example: a tree holding 1,572,864 bytes, that is 1536 KB, gives 1.5.
		return sizeInBytes(dir) / 1024.0 / 1024.0;
	}

	private static long sizeInBytes(File file) {
		File[] children = file.listFiles();
		// listFiles is null for a plain file and for a missing path. A missing path's length is 0,
		// which gives getDirSize its 0 result.
		if (children == null) {
			return file.length();
		}
		long size = 0;
		for (File child : children) {
			size += sizeInBytes(child);
		}
		return size;
	}
}
