package com.pingan.core.happy.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * File helpers of the module packages under the web root.
 */
public class FileUtil {

	/** Joins two path or url parts with exactly one "/" between them. */
	public static String splitJointPath(String first, String second) {
		if (first == null || first.length() == 0) {
			return second;
		}
		if (second == null || second.length() == 0) {
			return first;
		}
		boolean a = first.endsWith("/");
		boolean b = second.startsWith("/");
		if (a && b) {
			return first + second.substring(1);
		}
		return a || b ? first + second : first + "/" + second;
	}

	public static InputStream readFile(String path) throws IOException {
		return new FileInputStream(path);
	}

	/** Reads the stream to its end and closes it. */
	public static byte[] readStream(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	/** The file's text in UTF-8, or null when it can't be read. */
	public static String readFileToString(String path) {
		try {
			return new String(readStream(readFile(path)), "UTF-8");
		} catch (IOException e) {
			return null;
		}
	}

	/** Deletes the folder and all it holds. */
	public static boolean deleteDirectory(String path) {
		return delete(new File(path));
	}

	private static boolean delete(File f) {
		File[] children = f.listFiles();
		if (children != null) {
			for (File c : children) {
				delete(c);
			}
		}
		return f.delete();
	}
}
