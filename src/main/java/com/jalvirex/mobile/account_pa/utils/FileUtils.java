/*
 * Static helpers split paths, check existence, delete and search trees, read and write text, and
 * copy files and bundled assets into the app's private files directory; instance methods place
 * files under a "dld" folder in that directory. Much of the path handling goes through
 * seperateDirAndFileName, which splits at the last '/' and returns null when there is none. The
 * text read and write helpers swallow IOException and return null, false or nothing. copyFile, the
 * asset copiers, and the instance methods that create files or measure size let it propagate. The
 * instance methods share SDPATH, which the constructor sets once.
 */
package com.jalvirex.mobile.account_pa.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 *   文件操作类
 */
public class FileUtils {
	
	private static final String TAG = FileUtils.class.getSimpleName();
	private File file = null;// 文件对象
	/**
	 * Set once by the constructor to "<filesDir>/dld/"; the instance methods below build their
	 * paths by appending to it.
	 */
	private String SDPATH;// 文件存储目录

	/**
	 * 测试文件是否存在
	 */
	public static boolean IsFileExists(String fileName) {
		boolean result = false;
		
		// A name without '/' gives null here, so a bare name such as "a.txt" is reported as absent
		// even if it exists in the working directory.
		String[] path = seperateDirAndFileName(fileName);
		
		if (path != null) {
			// Checks the parent first, e.g. "/data/x.txt" needs "/data" to exist before
			// "/data/x.txt" is tested.
			File f = new File(path[0]);
			if(f.exists()){
				f = new File(fileName);
				result = f.exists();
			}
		}
		
		return result;
	}

	/**
	 * 删除文件或文件夹可递归删除
	 * @param f
	 */
	public static void deleteFiles(File f){
		if(f == null || !f.exists())
			return;
		
		// Children are deleted before the directory itself, because File.delete fails on a
		// directory that is not empty.
		if(f.isDirectory()){
			File[] files = f.listFiles();
			if(files != null)
			{
				for(File child : files){
					deleteFiles(child);
				}
			}
		}
		
		f.delete();
	}
	
	/**递归删除文件夹下所有文件
	 * @param filePath
	 */
	public static void deleteFiles(String filePath){
		// Goes through IsFileExists, so a path without '/' is skipped without deleting anything.
		if (!FileUtils.IsFileExists(filePath))
			return;

		File file = new File(filePath);

		if (file.isDirectory()) {
			File files[] = file.listFiles();
			for (File f : files) {
				deleteFiles(f);
			}
		}
		file.delete();

	}
	
	/**
	 * 在目录下创建文件对象,目录不存在则创建目录
	 * @param path
	 * @param fileName
	 * @return
	 */
	public static File createNewFile(String path, String fileName) {
		File destDir = new File(path);
		if (!destDir.exists()) {
			// mkdir creates only the last level, so the parent of path must already exist. Only a
			// File object is returned; no file is created on disk.
			destDir.mkdir();
		}

		return new File(destDir, fileName);
	}
	
	/**
	 * 创建一个有目录文件名的文件
	 * @param pathAndName
	 * @return
	 */
	public static File createNewFile(String pathAndName) {
		// Relies on pathAndName containing '/', since the split result is indexed directly.
		String[] strings = seperateDirAndFileName(pathAndName);
		File destDir = new File(strings[0]);
		if (!destDir.exists()) {
			destDir.mkdir();
		}

		return new File(strings[0], strings[1]);
	}
	
	/**
	 * 分隔 绝对路径 and 文件名,路径中没有"/"则返回null
	 * 
	 * @param absolutefileName
	 * @return
	 */
	public static String[] seperateDirAndFileName(String absolutefileName) {
		String[] sArray = new String[2];

		if (!absolutefileName.contains("/")) {
			
			sArray = null;
			
		} else {
			
			// Splits at the last '/', e.g. "/a/b.txt" gives ["/a", "b.txt"] and "/b.txt" gives
			// ["", "b.txt"].
			int idx = absolutefileName.lastIndexOf("/");
			
			String name = absolutefileName.substring(idx + 1);
			String path = absolutefileName.substring(0, idx);
				
			sArray[0] = path;
			sArray[1] = name;
		}

		return sArray;
	}

	/**
	 *   从文件中读取流
	 * @param context
	 * @param filename
	 * @return
	 */
	public static String readInStream(Context context, String filename) {
		try {
			// Opens a file in the app's private storage by name; a missing file raises
			// FileNotFoundException, an IOException, so the method returns null.
			FileInputStream item = context.openFileInput(filename);
			ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len = -1;
			while ((len = item.read(buffer, 0, buffer.length)) != -1) {
				outputStream.write(buffer, 0, len);
			}
			outputStream.close();
			item.close();
			// Decodes the collected bytes with the platform default charset.
			return outputStream.toString();
		} catch (IOException e) {
			
		}
		return null;
	}

	/**
	 * 向指定文件中写输为传入内容
	 * @param context 上下文对象
	 * @param filename filename: 文件名
	 * @param content content: 文件内容.
	 * @param mode 操作模式.
	 */
	public static void outputStream(Context context, String filename,
			String content, int mode) {
		try {
			// mode goes straight to openFileOutput, so Context.MODE_PRIVATE overwrites and
			// Context.MODE_APPEND appends.
			FileOutputStream openFileOutput = context.openFileOutput(filename,
					mode);
			openFileOutput.write(content.getBytes());
			openFileOutput.close();
		} catch (FileNotFoundException e) {
			
		} catch (IOException e) {
			
		}

	}

	/**
	 *    向指定文件中写输为传入内容
	 * @param f
	 * @param content
	 * @param append
	 */
	public static void saveToFile(File f, String content, boolean append) {
		FileOutputStream fileOutputStream = null;
		try {
			// append true writes at the end of an existing file; false truncates it first.
			fileOutputStream = new FileOutputStream(f, append);
			fileOutputStream.write(content.getBytes());
			fileOutputStream.close();
		} catch (IOException e) {
		} finally {
			if (fileOutputStream != null) {
				try {
					fileOutputStream.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * 将传入内容保存到文件中,文件路径为根目录
	 * @param filename 保存文件名(如："/test.txt")
	 * @param content  文本内容
	 * @return boolean 返回是否保存成功
	 */
	public static boolean saveFileToSDCard(String filename, String content) {
		boolean flag = false;
		// SD卡可用时才写入
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File sdDir = Environment.getExternalStorageDirectory();// 获取SD卡根目录
			// filename is resolved under the storage root, so "/test.txt" becomes
			// "<root>/test.txt"; its parent directories must already exist.
			File savefile = new File(sdDir, filename);
			try {
				FileOutputStream outputStream = new FileOutputStream(savefile);
				outputStream.write(content.getBytes());
				outputStream.close();
				return true;
			} catch (FileNotFoundException e) {
				return flag;
			} catch (IOException e) {
				return flag;
			}
		}
		return flag;
	}

	/**
	 * 	重命名文件 将 oldPath 重命名为 newPath<br>
	 * @param oldPath 旧的名称
	 * @param newPath 新的名称
	 */
	public static void renameFile(String oldPath, String newPath) {

		File oldFile = new File(oldPath);
		File newFile = new File(newPath);

		// Works on path strings only; newPath may sit in another directory, which then acts as a
		// move.
		oldFile.renameTo(newFile);
	}

	/**
	 * 将assets目录dirname文件考入file目录
	 * 
	 * @param context
	 * @param dirname assets文件夹名称
	 * @throws IOException
	 */
	public static void copyAssetDirToFiles(Context context, String dirname) throws IOException {
        // create target directory
        File dir = new File(context.getFilesDir().getAbsoluteFile() + "/" + dirname);
        // One level is enough, because each recursive call runs only after its parent directory
        // has been created.
        dir.mkdir();
        // get the asset manager
        AssetManager am = context.getAssets();
        // for all assets
        String[] filename = am.list(dirname);
        for (String aFilename : filename) {
            String assetPath = dirname + "/" + aFilename;
            // An asset path that lists no children is treated as a file; anything with children is
            // copied recursively as a directory.
            String children[] = am.list(assetPath);
            // if there is no file to list, then it's a file, otherwise it's a
            // directory
            if (children.length == 0) {
                copyAssetFileToFiles(context, assetPath);
            } else {
                copyAssetDirToFiles(context, assetPath);
            }
        }
    }
	/**
	 * 将assets目录文件考入file目录
	 * @param context
	 * @param filename assets文件的名称
	 * @throws IOException
	 */
	public static void copyAssetFileToFiles(Context context, String filename)
			throws IOException {
		InputStream is = context.getAssets().open(filename);
		// The whole asset is read into one buffer sized from available().
		int size = is.available();


		byte[] buffer = new byte[size];
		is.read(buffer);
		is.close();

		// Writes to the same relative path under the files directory, so the parent folder must
		// exist, as copyAssetDirToFiles ensures.
		File of = new File(context.getFilesDir() + "/" + filename);
		of.createNewFile();
		FileOutputStream os = new FileOutputStream(of);
		os.write(buffer);
		os.close();
	}

	/**
	 * 在文件夹中寻找是否存在该文件
	 * @param fileName
	 * @param path
	 * @return
	 */
	// 找到给定目录下的文件名，递归调用
	public static File findFilePath(String fileName, String path) {
		File result = null;
		File dir = new File(path);
		// 查找的目录不存在
		if (!(dir.isDirectory() && dir.exists()))
			return null;
		// Depth-first scan. Each later match overwrites result, so the last match in listing order
		// is returned.
		for (File child : dir.listFiles()) {
			if (child.isDirectory()) {
				File found = findFilePath(fileName, child.getAbsolutePath());
				if (found != null)
					result = found;
			} else {
				String[] paths = seperateDirAndFileName(child.getAbsolutePath());
				String childName = paths[1];
				// Substring match on the file name only, e.g. "log" matches both "app.log" and
				// "login.txt"; directory names are never matched.
				if (childName.contains(fileName))
					result = child;
			}
		}
		return result;
	}

	/**
	 * 在文件夹中寻找是否存在该文件夹
	 * @param directoryName
	 * @param path
	 * @return
	 */
	public static File findDirectory(String directoryName, String path) {
		File result = null;
		File dir = new File(path);
		// 查找的目录不存在
		if (!(dir.isDirectory() && dir.exists()))
			return null;
		for (File child : dir.listFiles()) {
			if (child.isDirectory()) {
				File found = findDirectory(directoryName, child.getAbsolutePath());
				if (found != null)
					result = found;
				String childPath = child.getAbsolutePath();
				// Matches against the full absolute path, not just the name, so if path itself
				// contains directoryName every subdirectory matches. This check runs after the
				// recursive call, so a matching child overrides any match found below it.
				if (childPath.contains(directoryName))
					result = child;
			}
		}
		return result;
	}

	/**
	 * 文件拷贝
	 * @param fileIn
	 * @param fileOutPut
	 * @throws Exception
	 */
	public static void copyFile(File fileIn, File fileOutPut) throws Exception {
		FileInputStream fileInputStream = new FileInputStream(fileIn);// 读出
																		// 源文件
		FileOutputStream fileOutputStream = null;
		try {
			fileOutputStream = new FileOutputStream(fileOutPut);// 写入
																				// 目标文件
			byte[] by = new byte[1024];
			int len = 0;
			while ((len = fileInputStream.read(by)) != -1) {
				fileOutputStream.write(by, 0, len);
			}
		} finally {
			// Nested finally closes the output stream even when closing the input stream throws.
			try {
				fileInputStream.close();
			} finally {
				if (fileOutputStream != null)
					fileOutputStream.close();
			}
		}
	}
	public FileUtils(Context context) {
		
		SDPATH = context.getFilesDir().getAbsolutePath()+"/dld/";
	}

	/**
	 * 获取文件存储目录的完整路径
	 * 
	 * @return
	 */
	public String GetSDPATH() {
		return SDPATH;
	}

	/**
	 * 在文件存储目录下创建文件
	 * 
	 * @throws IOException
	 */
	public File CreateSDFile(String fileName) throws IOException {
		File f = new File(SDPATH + fileName);
		f.createNewFile();
		return f;
	}

	/**
	 * 在文件存储目录下创建目录
	 * 
	 * @param dirName
	 */
	public File CreateSDDir(String dirName) {
		// Gives "<filesDir>/dld//download/<dirName>/"; File collapses the doubled separator, and
		// mkdirs creates every missing level.
		File dir = new File(SDPATH + "/download/" + dirName + "/");
		dir.mkdirs();
		return dir;
	}

	public File CreateFile(String dirName) throws IOException {
		// Creates a file named after its own directory, e.g. "pkg" gives ".../download/pkg/pkg".
		// CreateSDDir(dirName) must run first, or createNewFile throws IOException.
		File f = new File(SDPATH + "/download/" + dirName + "/" + dirName);
		f.createNewFile();
		return f;
	}

	/**
	 * 获取文件大小
	 * 
	 * @return
	 * @throws Exception
	 */
	public long getFileSizes(String fileName) throws Exception {

		long s = 0;
		File f;

		FileInputStream fis = null;
		f = new File(SDPATH + fileName);
		fis = new FileInputStream(f);
		try {
			// For a freshly opened local file, available() equals its full length in bytes.
			s = fis.available();
		} finally {
			fis.close();
		}

		return s;
	}
	
	public class SeperateFile {
		String path;
		String name;
	}
	
}
