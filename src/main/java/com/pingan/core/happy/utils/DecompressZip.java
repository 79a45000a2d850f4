package com.pingan.core.happy.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks a module package (a zip from the assets or a download) into a folder of the web root.
 */
public class DecompressZip {
	private final InputStream zip;
	private final String zipPath;
	private final String target;

	public DecompressZip(InputStream zip, String target) {
		this.zip = zip;
		this.zipPath = null;
		this.target = target;
	}

	public DecompressZip(String zipPath, String target) {
		this.zip = null;
		this.zipPath = zipPath;
		this.target = target;
	}

	/** "0" when every entry was written, else the error's text. Entries leaving the folder are refused. */
	public String unzip() {
		try (ZipInputStream in = new ZipInputStream(zip != null ? zip : new FileInputStream(zipPath))) {
			File root = new File(target).getCanonicalFile();
			byte[] buf = new byte[8192];
			ZipEntry e;
			while ((e = in.getNextEntry()) != null) {
				File f = new File(root, e.getName()).getCanonicalFile();
				if (!f.getPath().startsWith(root.getPath())) {
					return "bad entry " + e.getName();
				}
				if (e.isDirectory()) {
					f.mkdirs();
					continue;
				}
				f.getParentFile().mkdirs();
				try (OutputStream out = new FileOutputStream(f)) {
					int n;
					while ((n = in.read(buf)) > 0) {
						out.write(buf, 0, n);
					}
				}
			}
			return "0";
		} catch (Exception ex) {
			return String.valueOf(ex);
		}
	}
}
