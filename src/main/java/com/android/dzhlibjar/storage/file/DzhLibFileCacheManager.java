/*
 * Stores and loads cached data on the device in three forms: Java-serialized objects named by
 * class simple name, JSON files written with Gson, and appended timestamped text logs. Object
 * reads and writes go through doReadCacheTask and doWriteCacheTask, which put commands on a shared
 * queue that one background thread drains in order, so a read queued after a write sees that
 * write. The JSON and text methods run on the caller's thread and pick the external cache
 * directory when FileManager reports external storage, otherwise the internal one. Writes into a
 * named catalog first prune the oldest files to keep the catalog within a file limit.
 */
package com.android.dzhlibjar.storage.file;

import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.text.format.DateFormat;

import com.android.dzhlibjar.util.DzhUtil;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.io.PrintWriter;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;

import org.apache.http.util.ByteArrayBuffer;

public final class DzhLibFileCacheManager {

	/**
	 * Directory under the external storage root that deleteAllCache clears; it is appended
	 * directly to the root path, so it keeps its leading slash.
	 */
	public final static String CACHE_DIR = "/.DaZhiHui";

	/**
	 * Single instance created by getInstance and never reset once set.
	 */
	private static DzhLibFileCacheManager mCacheMgr = null;
	private Context mContext;
	/**
	 * Unbounded FIFO of pending read and write commands, filled by the do...Task methods and
	 * drained only by the worker thread.
	 */
	private  BlockingQueue<Command<?>> mQueue = new LinkedBlockingDeque<Command<?>>();


	/**
	 * 删除缓存文件
	 */
	public static void deleteAllCache(){
		File dirFile = new File(Environment.getExternalStorageDirectory()
				                       + DzhLibFileCacheManager.CACHE_DIR);
		deleteCache(dirFile);
	}

	/**
	 * Only files are removed: directories are recursed into but never deleted, so the empty folder
	 * tree remains.
	 */
	private static void deleteCache(File file){
		if(file.exists()){
			if(file.isFile()){
				file.delete();
			}
			if(file.isDirectory()){
				File[] files = file.listFiles();
				// listFiles returns null on an I/O error or missing permission, so the walk stops
				// at that folder.
				if(files == null){ return;}
				for(int i = 0; i < files.length; i++){
					deleteCache(files[i]);
				}
			}
		}

	}

	public static void delCache(File file){
		// Missing paths and directories are ignored; only a single regular file is removed.
		if(!file.exists()||!file.isFile()){ return;}
		file.delete();
	}





	/**
	 * The context is kept for all later file access; the worker thread started here is the sole
	 * consumer of mQueue.
	 */
	private DzhLibFileCacheManager(Context context) {
		mContext = context;
		// One daemon thread runs the queued reads and writes in order; the callback fires on it.
		Thread worker = new Thread(new Runnable() {
			@SuppressWarnings({ "unchecked", "rawtypes" })
			public void run() {
				while (true) {
					try {
						Command cmd = mQueue.take();
						// Any command whose operation is not a read is treated as a write of its
						// object.
						if (cmd.getOperation() == Command.CacheOperation.OP_READ) {
							deserializeObjectAsync(cmd.type, cmd.callbak);
						} else {
							serializeObjectAsync(cmd.object);
						}
					} catch (InterruptedException e) {
						// Interrupting the worker ends the loop, after which queued commands are
						// no longer processed.
						return;
					}
				}
			}
		}, "DzhLibFileCache");
		worker.setDaemon(true);
		worker.start();
	}

	/**
	 * Synchronized so only one instance and one worker thread are created; the Application passed
	 * on the first call is kept and later arguments are ignored.
	 */
	public static synchronized DzhLibFileCacheManager getInstance(Application ctx)  {
		if (mCacheMgr == null)
			mCacheMgr = new DzhLibFileCacheManager(ctx);
		return mCacheMgr;
	}

	/**
	 * Cache files are named by simple class name, so classes with the same simple name in
	 * different packages map to the same file.
	 */
	private String getCacheName(Class<?> clazz) {
		return clazz.getSimpleName();
	}

	/**
	 * Returns at once; the callback later runs on the worker thread with the loaded object or
	 * null.
	 */
	public <T> void doReadCacheTask(Class<T> clazz, ICacheCallback<T> callback) {

		CommandRead<T> cmd = new CommandRead<T>();
		cmd.type = clazz;
		cmd.callbak = callback;
		try {
			mQueue.put(cmd);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	public void doWriteCacheTask(Object object) {
		// Null objects are dropped here, so the worker never receives a write with nothing to
		// store.
		if (object!= null) {
			CommandWrite<Void> cmd = new CommandWrite<Void>();
			cmd.object = object;
			try {
				mQueue.put(cmd);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	private void serializeObjectToCache(Object object) {
		if (object != null) {
			String cacheName = this.getCacheName(object.getClass());
			FileOutputStream fileOut = null;
			ObjectOutputStream objOut = null;
			try {
				File cache = new File(this.mContext.getCacheDir() + "/" + cacheName);
				if (!cache.exists()) {
					cache.createNewFile();
				}
				
				// Written through openFileOutput under the class-derived name, the same name
				// deserializeObjectFromCache(Class) resolves with getFileStreamPath and
				// openFileInput; MODE_PRIVATE replaces earlier content.
				fileOut = this.mContext.openFileOutput(cacheName, Context.MODE_PRIVATE);

				BufferedOutputStream buffOut = new BufferedOutputStream(fileOut);
				objOut = new ObjectOutputStream(buffOut);

				objOut.writeObject(object);
				
				objOut.flush();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				DzhUtil.closeStream(objOut);
				DzhUtil.closeStream(fileOut);
			}
		}
	}

	<T> void deserializeObjectAsync(Class<T> clazz, ICacheCallback<T> callback) {
		
		@SuppressWarnings("unchecked")
		T cachedObject = (T) this.deserializeObjectFromCache(clazz);
		
		// The callback still fires when nothing was loaded, receiving null for a missing or
		// unreadable file.
		if (callback != null) {
			callback.onCacheLoaded(cachedObject);
		}
	}

	void serializeObjectAsync(Object object) {
		this.serializeObjectToCache(object);
	}

	private Object deserializeObjectFromCache(Class<?> clazz) {
		Object obj = null;
		String cacheName = this.getCacheName(clazz);
		FileInputStream fileIn = null;
		ObjectInputStream objIn = null;
		try {
			File file = mContext.getFileStreamPath(cacheName);
			if (file.exists()) {
				fileIn = mContext.openFileInput(cacheName);
				BufferedInputStream buffIn = new BufferedInputStream(fileIn);
				objIn = new ObjectInputStream(buffIn);
				// Any I/O or class-loading failure is printed and leaves obj null.
				obj = objIn.readObject();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (StreamCorruptedException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} finally {
			DzhUtil.closeStream(objIn);
			DzhUtil.closeStream(fileIn);
		}
		return obj;
	}

	/**
	 * Writes JSON directly under the cache root, with no catalog and therefore no pruning.
	 */
	public void serializeObjectToCache(String cacheName, Object obj) {
		serializeObjectToCache(cacheName, null, obj);
	}

	public void removeFromCache(String catalog) {
		String strcatalog = "";
		File file = null;
		// With a null or empty catalog the cache root itself is cleared.
		if (catalog != null && !catalog.isEmpty())
			strcatalog = catalog;
		// Uses the external cache directory when available and falls back to the internal one if
		// it cannot be resolved.
		if (FileManager.isHaveExternal()) {
			if (mContext != null && mContext.getExternalCacheDir() != null && mContext.getExternalCacheDir().getAbsolutePath() != null)
				file = new File(mContext.getExternalCacheDir()
						.getAbsolutePath()
						+ File.separator + strcatalog);
		}

		if (file == null) {
			if (mContext != null && mContext.getCacheDir() != null && mContext.getCacheDir().getAbsolutePath() != null)
				file = new File(mContext.getCacheDir().getAbsolutePath()
						+ File.separator + strcatalog);
		}

		// Only plain files directly inside the folder are deleted; subfolders and their contents
		// are left.
		if (file != null && file.exists() && file.isDirectory()) {
			File[] subfiles = file.listFiles();
			if (subfiles != null) {
				for (File f : subfiles) {
					if (!f.isDirectory())
						f.delete();
				}
			}
		}
	}

	// Appends a timestamped entry to the cache file, keeping at most num files in the catalog
	public void serializeStringToCache(String cacheName, String catalog, String obj, int num) {
		if (obj != null) {
			PrintWriter printWriter = null;
			BufferedWriter bufferedWriter = null;
			File file = null;
			String rootPath;
			// Unlike removeFromCache, there is no fallback: if the chosen directory cannot be
			// resolved nothing is written.
			if (FileManager.isHaveExternal()) {
				if (mContext != null && mContext.getExternalCacheDir() != null && mContext.getExternalCacheDir().getAbsolutePath() != null)
					rootPath = mContext.getExternalCacheDir()
							.getAbsolutePath();
				else
					return;

			} else {
				if (mContext != null && mContext.getCacheDir() != null && mContext.getCacheDir().getAbsolutePath() != null)
					rootPath = mContext.getCacheDir().getAbsolutePath();
				else
					return;
			}

			File catalogfile = null;
			if (catalog != null && !catalog.isEmpty()) {
				catalogfile = new File(rootPath + File.separator + catalog);
				file = new File(rootPath + File.separator + catalog
						+ File.separator + cacheName);

			} else {
				catalogfile = new File(rootPath);
				file = new File(rootPath + File.separator + cacheName);
			}

			if (!catalogfile.exists())
				catalogfile.mkdirs();

			// An existing target adds no new file, so the limit is raised by one: with num 5 and 5
			// files present, an existing target leaves all 5, while a new one first deletes the
			// oldest, so 5 remain after creating it.
			if (catalog != null && !catalog.isEmpty())
				controlCatalogFileNum(catalogfile.getAbsolutePath(), file.exists() ? num + 1 : num);

			try {
				if (!file.exists()) {
					file.createNewFile();
				}
				// FileWriter in append mode keeps earlier entries; each call adds a timestamp line
				// followed by the text line.
				bufferedWriter = new BufferedWriter(new FileWriter(file, true));
				printWriter = new PrintWriter(bufferedWriter);
				printWriter.print(DateFormat.format(
						"yyyy-MM-dd HH:mm:ss", System
								.currentTimeMillis()) + "\n");
				printWriter.print(obj + "\n");
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				DzhUtil.closeStream(bufferedWriter);
				DzhUtil.closeStream(printWriter);
			}
		}
	}

	public void serializeObjectToCache(String cacheName, String catalog, Object obj) {
		if (obj != null) {
			File file = null;
			FileOutputStream fileOut = null;
			String rootPath;
			if (FileManager.isHaveExternal()) {
				if (mContext != null && mContext.getExternalCacheDir() != null && mContext.getExternalCacheDir().getAbsolutePath() != null)
					rootPath = mContext.getExternalCacheDir()
					                  .getAbsolutePath();
				else
					return;

			} else {
				if (mContext != null && mContext.getCacheDir() != null && mContext.getCacheDir().getAbsolutePath() != null)
					rootPath = mContext.getCacheDir().getAbsolutePath();
				else
					return;
			}

			File catalogfile = null;
			if (catalog != null && !catalog.isEmpty()) {
				catalogfile = new File(rootPath + File.separator + catalog);
				file = new File(rootPath + File.separator + catalog
						+ File.separator + cacheName);

			} else {
				catalogfile = new File(rootPath);
				file = new File(rootPath + File.separator + cacheName);
			}

			if (!catalogfile.exists())
				catalogfile.mkdirs();

			// Same pruning rule with a fixed limit of 30 files; the count includes files in nested
			// subfolders.
			if (catalog != null && !catalog.isEmpty())
				controlCatalogFileNum(catalogfile.getAbsolutePath(), file.exists() ? 30 + 1 : 30);

			try {
				if (!file.exists()) {
					file.createNewFile();
				}
				Gson gson = new Gson();
				// FileOutputStream without append replaces the previous JSON.
				fileOut = new FileOutputStream(file);
				fileOut.write(gson.toJson(obj).getBytes("UTF-8"));
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				
				DzhUtil.closeStream(fileOut);
			}
		}
	}


	/**
	 * Deletes the oldest files until one slot is free: with limitNum 30 and 32 files, 32 - 30 + 1
	 * = 3 are removed, leaving 29 for the new file.
	 */
	private void controlCatalogFileNum(String catalogpath, int limitNum) {
		List<File> allfile = getFileSort(catalogpath);
		if (allfile.size() >= limitNum) {
			int needDeleteNum = allfile.size() - limitNum + 1;
			for (int i = 0; i < needDeleteNum; i++) {
				File delfile = allfile.get(i);
				delfile.delete();
			}
		}
	}

	/**
	 * 获取指定目录下的所有的文件（不包括文件夹），采用了递归，按修改时间从旧到新排序
	 */
	public static List<File> getFileSort(String path) {

		// Collects files from the whole tree, not only the top level.
		List<File> list = getFiles(path, new ArrayList<File>());

		if (list != null && list.size() > 0) {

			// Ascending lastModified, so index 0 is the oldest file, the one controlCatalogFileNum
			// removes first.
			Collections.sort(list, new Comparator<File>() {
				public int compare(File file, File newFile) {
					if (file.lastModified() < newFile.lastModified()) {
						return -1;
					} else if (file.lastModified() == newFile.lastModified()) {
						return 0;
					} else {
						return 1;
					}

				}
			});

		}

		return list;
	}

	/**
	 * Adds into and returns the given list; a path that is not a directory leaves it unchanged.
	 */
	public static List<File> getFiles(String realpath, List<File> files) {

		File realFile = new File(realpath);
		if (realFile.isDirectory()) {
			File[] subfiles = realFile.listFiles();
			if (subfiles == null) {
				return files;
			}
			for (File file : subfiles) {
				if (file.isDirectory()) {
					getFiles(file.getAbsolutePath(), files);
				} else {
					files.add(file);
				}
			}
		}
		return files;

	}

	/**
	 * Reads a file written by serializeObjectToCache(String, Object) at the cache root.
	 */
	public <T> T deserializeObjectFromCache(String cacheName,
			TypeToken<T> collectionType) {
		return deserializeObjectFromCache(cacheName, null, collectionType);
	}

	public <T> T deserializeObjectFromCache(String cacheName, String catalog,
			TypeToken<T> collectionType) {
		String strcatalog = "";
		File file = null;
		// The separator is added here so a missing catalog leaves no extra slash in the path.
		if (catalog != null && !catalog.isEmpty())
			strcatalog = catalog + File.separator;

		// Must resolve the same root the writer chose; if the chosen cache directory is
		// unavailable, null is returned without trying the other.
		if (FileManager.isHaveExternal()) {
			if (mContext != null && mContext.getExternalCacheDir() != null && mContext.getExternalCacheDir().getAbsolutePath() != null)
				file = new File(mContext.getExternalCacheDir()
						.getAbsolutePath()
						+ File.separator + strcatalog + cacheName);
			else
				return null;

		} else {
			if (mContext != null && mContext.getCacheDir() != null && mContext.getCacheDir().getAbsolutePath() != null)
				file = new File(mContext.getCacheDir().getAbsolutePath()
						+ File.separator + strcatalog + cacheName);
			else
				return null;

		}

		T obj = null;
		FileInputStream fileIn = null;

		try {
			if (file.exists()) {
				fileIn = new FileInputStream(file);
				// Reads in 100-byte chunks into a growing buffer so the whole file is decoded as
				// UTF-8 at once.
				byte[] tempbytes = new byte[100];
				ByteArrayBuffer byteArrayBuffer = new ByteArrayBuffer(0);
				int byteread = 0;

				while ((byteread = fileIn.read(tempbytes)) != -1) {
					byteArrayBuffer.append(tempbytes, 0, byteread);
				}
				String json = new String(byteArrayBuffer.toByteArray(), "UTF-8");
				byteArrayBuffer.clear();
				Gson gson = new Gson();
				// The TypeToken carries the full generic type, so generic collections can be
				// restored with their element type.
				obj = gson.fromJson(json, collectionType.getType());
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (OptionalDataException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		} finally {
			
			DzhUtil.closeStream(fileIn);
		}
		return obj;
	}

}
