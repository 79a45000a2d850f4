/*
 * Writes Serializable objects to uniquely named .ser files under a configurable directory and
 * reads them back with Java object streams. saveObject returns the new file's path, which
 * getSerializable and deleteFile take later; failures return null rather than throwing.
 */
package com.pingan.core.im.utils;

import android.text.TextUtils;

import com.pingan.core.im.log.PALog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.UUID;

/**
 *
 * <p>
 *	序列化工具
 * </p>
 *
 */
public class SerializableTool {
	private static final String TAG = SerializableTool.class.getSimpleName();


	/**
	 * 文件保存目录
	 */
	private static String serializDir = "";
	public static String getSerializDir() {
		return serializDir;
	}
	/**
	 * Set this before saveObject; with the default empty value the path starts at the separator,
	 * giving "/<millis>_<uuid>.ser" at the root.
	 */
	public static void setSerializDir(String serializDir) {
		SerializableTool.serializDir = serializDir;
	}


	/**
	 * 保存Object到文件中
	 */
	public  static String saveObject(Serializable obj){
		// The millisecond time plus a random UUID keeps names distinct even for saves in the same
		// millisecond.
		String path = serializDir + File.separator + System.currentTimeMillis() + "_" + UUID.randomUUID() + ".ser";
		File file = null;
		FileOutputStream fos = null;
		ObjectOutputStream oos = null;
		try {
			file = newFileWithPath(path);
			fos = new FileOutputStream(file);
			oos = new ObjectOutputStream(fos);
			oos.writeObject(obj);
			oos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			// Any write failure, including a directory that could not be created, returns null
			// instead of a path.
			path = null;
		} catch (IOException e) {
			e.printStackTrace();
			path = null;
		}finally{
			try {
				if (oos != null)
					oos.close();
				if (fos != null)
					fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return path;
	}

	/**
	 * 读取文件内容并进行反序列化
	 */
	public static Serializable getSerializable(String path){
		// Returns null for a missing file, an unreadable stream, an unknown class or any other
		// exception.
		Serializable obj = null;
		FileInputStream fi = null;
		ObjectInputStream oi = null;
		try {
			fi = new FileInputStream(path);
			oi = new ObjectInputStream(fi);
			// Read objects
			obj = (Serializable) oi.readObject();
		}catch (Exception e) {
			e.printStackTrace();
		}finally{
			try {
				if (oi != null)
					oi.close();
				if (fi != null)
					fi.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return obj;
	}


	/**
	 * 根据文件路径创建文件,如果文件路径中的文件夹不存在的话，会自动创建文件夹
	 */
	private static File newFileWithPath(String filePath) {
		File file = null;
		// Creates missing parent folders. If mkdirs fails it only logs, and the later
		// FileOutputStream then fails.
		if (TextUtils.isEmpty(filePath)) {
			return file;
		}
		// 获取文件路径中的父目录部分
		final int pos = filePath.lastIndexOf(File.separator);
		if (pos != -1) {
			String parentPath = filePath.substring(0, pos);
			if (!TextUtils.isEmpty(parentPath)) {// 文件路径中包含文件夹
				File parentFile = new File(parentPath.toString());
				if (!parentFile.exists() && !parentFile.isDirectory()) {
					// 创建文件夹，并记录结果
					boolean isCreated = parentFile.mkdirs();
					if (isCreated) {
						PALog.d(TAG, "创建文件夹成功：" + parentFile.getPath());
					} else {
						PALog.e(TAG, "创建文件夹失败：" + parentFile.getPath());
					}
				}
			}
		}
		file = new File(filePath);
		return file;
	}

	public static void deleteFile(String filePath){
		if(filePath!=null){
			File f = new File(filePath);
			// Only regular files are deleted; directories are skipped and the delete result is
			// ignored.
			if(f!=null && f.isFile()){
				f.delete();
			}
		}
	}
}
