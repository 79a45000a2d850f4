/*
 * Stores image files on disk, one file per key and named by that key. An in-memory index records
 * each file's source key, bytes written, expected total length and pixel size. Writes go through
 * an Editor to a ".tmp" file that commit renames into place. The index is then trimmed, least
 * recently used first, until the total fits the limit, and is rewritten to the journal file. open
 * reads the journal back and keeps only rows whose file still exists. All index access locks the
 * cache instance.
 */
package com.pingan.bitmapfun.util;

import com.pingan.bitmapfun.entity.LoadImage;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 图片磁盘缓存：每个缓存键一个文件，记录来源（原图的键）、已下载长度、总长度和像素尺寸。
 * 按访问顺序淘汰，总大小不超过上限。索引保存在目录下的 journal 文件里。
 */
public class DiskLruCache {
	private static final String JOURNAL = "journal";
	private static final String SPLIT = "|";

	private final File mDirectory;
	private final long mMaxSize;
	private long mSize;
	/**
	 * Access order (the third argument true) makes get and put move an entry to the end, so
	 * iteration starts at the least recently used entry, which trimToSize removes first.
	 */
	private final LinkedHashMap<String, Entry> mEntries = new LinkedHashMap<String, Entry>(0, 0.75f, true);

	/**
	 * 一个缓存项。
	 */
	public final class Entry {
		private final String key;
		private String srcKey;
		private long length;
		private long contentLength;
		private int width;
		private int height;

		Entry(String key) {
			this.key = key;
		}

		public String getKey() {
			return key;
		}

		public File getCleanFile() {
			return new File(mDirectory, key);
		}

		public int getWidth() {
			return width;
		}

		public int getHegiht() {
			return height;
		}

		/** 已下载完整 */
		public boolean isComplete() {
			// No recorded total (zero or less) counts as complete. Otherwise, for example, length
			// 500 of contentLength 1000 is incomplete, so get returns null for it.
			return contentLength <= 0 || length >= contentLength;
		}
	}

	/**
	 * 写一个缓存项：先写到临时文件，commit 后生效，abort 丢弃。
	 */
	public final class Editor {
		private final String key;
		private final String srcKey;
		private final File tempFile;

		Editor(String key, String srcKey) {
			this.key = key;
			this.srcKey = srcKey;
			// The temporary file sits beside the final one with a ".tmp" suffix, so a failed or
			// aborted write never replaces the committed file.
			this.tempFile = new File(mDirectory, key + ".tmp");
		}

		public File getFile() {
			return tempFile;
		}

		public void commit(long length, long contentLength, int width, int height) throws IOException {
			synchronized (DiskLruCache.this) {
				File clean = new File(mDirectory, key);
				Entry old = mEntries.remove(key);
				if (old != null) {
					// The replaced entry's bytes are subtracted before the new ones are added, so
					// mSize counts each key once.
					mSize -= old.length;
				}
				clean.delete();
				if (!tempFile.renameTo(clean)) {
					throw new IOException("commit failed: " + key);
				}
				Entry e = new Entry(key);
				e.srcKey = srcKey;
				// The stored length comes from the renamed file itself. The length argument is
				// used only as the total when contentLength is not positive.
				e.length = clean.length();
				e.contentLength = contentLength > 0 ? contentLength : length;
				e.width = width;
				e.height = height;
				mEntries.put(key, e);
				mSize += e.length;
				// Trimming can remove the entry just committed: if it alone exceeds mMaxSize, the
				// loop empties the index, including that entry.
				trimToSize();
				writeJournal();
			}
		}

		public void abort() {
			tempFile.delete();
		}
	}

	private DiskLruCache(File directory, long maxSize) {
		mDirectory = directory;
		mMaxSize = maxSize;
	}

	public static DiskLruCache open(File directory, long maxSize) throws IOException {
		if (!directory.isDirectory() && !directory.mkdirs()) {
			throw new IOException("cannot create " + directory);
		}
		DiskLruCache cache = new DiskLruCache(directory, maxSize);
		cache.readJournal();
		return cache;
	}

	public File getDirectory() {
		return mDirectory;
	}

	/**
	 * isSource 为 true 时写原图（来源键），否则写按显示尺寸的图（缓存键）。
	 */
	public synchronized Editor edit(LoadImage data, boolean isSource) {
		// Both kinds of editor record the source key, so originals and resized copies of one image
		// can be found together by getAllImageByScrUrl.
		String key = isSource ? data.getSrcKey() : data.getCacheKey();
		if (key == null) {
			return null;
		}
		return new Editor(key, data.getSrcKey());
	}

	public synchronized Editor edit(String key, String srcKey) {
		return key == null ? null : new Editor(key, srcKey);
	}

	/**
	 * 完整的缓存项，没有时返回 null。
	 */
	public synchronized Entry get(String key) {
		Entry e = key == null ? null : mEntries.get(key);
		// An entry whose file has disappeared is reported as missing but stays in the index.
		if (e == null || !e.getCleanFile().isFile()) {
			return null;
		}
		return e.isComplete() ? e : null;
	}

	/**
	 * 来源为该地址的所有缓存项。
	 */
	public synchronized List<Entry> getAllImageByScrUrl(String url) {
		// The url is hashed with Utils.hashKeyForDisk and compared with each entry's recorded
		// source key.
		String srcKey = Utils.hashKeyForDisk(url);
		List<Entry> list = new ArrayList<Entry>();
		for (Entry e : mEntries.values()) {
			if (srcKey.equals(e.srcKey) && e.isComplete() && e.getCleanFile().isFile()) {
				list.add(e);
			}
		}
		return list;
	}

	/**
	 * 来源为该地址的缓存项中像素最多的一个。
	 */
	public synchronized Entry getMostBigImage(String url) {
		Entry best = null;
		for (Entry e : getAllImageByScrUrl(url)) {
			// Pixel counts are multiplied as long so that 50000 by 50000 (2.5 billion) does not
			// overflow int. On a tie the entry found first, in least recently used order, is kept.
			if (best == null || (long) e.width * e.height > (long) best.width * best.height) {
				best = e;
			}
		}
		return best;
	}

	public synchronized boolean remove(String key) {
		Entry e = mEntries.remove(key);
		if (e == null) {
			return false;
		}
		mSize -= e.length;
		e.getCleanFile().delete();
		writeJournal();
		return true;
	}

	public synchronized void flush() {
		writeJournal();
	}

	public synchronized void close() {
		writeJournal();
	}

	/**
	 * 删除全部缓存。
	 */
	public synchronized void delete() {
		// Every file in the directory is deleted, the journal included. The journal is not
		// rewritten here, so it reappears at the next commit, remove or flush.
		File[] files = mDirectory.listFiles();
		if (files != null) {
			for (File f : files) {
				f.delete();
			}
		}
		mEntries.clear();
		mSize = 0;
	}

	private void trimToSize() {
		Iterator<Map.Entry<String, Entry>> it = mEntries.entrySet().iterator();
		// Removes from the least recently used end until the total is within mMaxSize or the index
		// is empty.
		while (mSize > mMaxSize && it.hasNext()) {
			Entry e = it.next().getValue();
			it.remove();
			mSize -= e.length;
			e.getCleanFile().delete();
		}
	}

	private void readJournal() {
		File journal = new File(mDirectory, JOURNAL);
		if (!journal.isFile()) {
			return;
		}
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader(journal));
			String line;
			while ((line = reader.readLine()) != null) {
				// The -1 limit keeps empty fields, so a row without a source key still splits into
				// six parts. Rows with any other count are skipped.
				String[] p = line.split("\\|", -1);
				if (p.length != 6) {
					continue;
				}
				Entry e = new Entry(p[0]);
				e.srcKey = p[1].length() == 0 ? null : p[1];
				e.length = Long.parseLong(p[2]);
				e.contentLength = Long.parseLong(p[3]);
				e.width = Integer.parseInt(p[4]);
				e.height = Integer.parseInt(p[5]);
				if (e.getCleanFile().isFile()) {
					mEntries.put(e.key, e);
					mSize += e.length;
				}
			}
		} catch (Exception ex) {
			// A number that fails to parse, or a read error, discards the whole index rather than
			// keeping part of it. The files stay in the directory.
			mEntries.clear();
			mSize = 0;
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
				}
			}
		}
	}

	private void writeJournal() {
		// The journal is written to a temporary file and renamed over the old one, so a failed
		// write leaves the previous journal as it was.
		File tmp = new File(mDirectory, JOURNAL + ".tmp");
		File journal = new File(mDirectory, JOURNAL);
		boolean written = false;
		FileWriter writer = null;
		try {
			writer = new FileWriter(tmp);
			for (Entry e : mEntries.values()) {
				writer.write(e.key + SPLIT + (e.srcKey == null ? "" : e.srcKey) + SPLIT + e.length + SPLIT + e.contentLength + SPLIT
						+ e.width + SPLIT + e.height + "\n");
			}
			writer.close();
			writer = null;
			written = true;
		} catch (IOException e) {
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
				}
			}
		}
		if (!written) {
			// 写入失败时保留原有的 journal
			tmp.delete();
			return;
		}
		if (!tmp.renameTo(journal)) {
			// If the rename over the existing journal fails, the old journal is deleted and the
			// rename retried. If that also fails, the temporary file is dropped and no journal
			// remains.
			journal.delete();
			if (!tmp.renameTo(journal)) {
				tmp.delete();
			}
		}
	}
}
