package com.pingan.core.happy;

import com.pingan.core.im.http.HttpHelper;
import com.pingan.core.happy.utils.FileUtil;
import com.pingan.core.im.log.PALog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ManifestManager {
	public static final String TAG = ManifestManager.class.getSimpleName();
	private static ManifestManager instance;
	
	public static ManifestManager getInstance(){
		if(instance == null)
			instance = new ManifestManager();
		return instance;
	}
	
	private ManifestManager(){
	}
	
	public void loadManifest(){
		// do nothing
	}
	
	/**
	 * @param manifest
	 * @param rootVersion
	 * @param manifestUrl
	 * @return 每个文件的HashMap<url, path>
	 */
	public List<HashMap<String, String>> getFileList(String manifest, String rootVersion, String manifestUrl){
		if(manifest == null){
			return null;
		}
		
		List<HashMap<String, String>> mManifestFileList = new ArrayList<HashMap<String,String>>();
		
		JSONObject json;
		try {
			json = new JSONObject(manifest);
			
			String rootpath = json.optString("rootpath");
			int i = rootpath.lastIndexOf("/");
			String rootname = (i == -1 ? rootpath : rootpath.substring(i));
			PALog.d(TAG, "rootpath=" + rootpath + " rootname=" + rootname + " version=" + rootVersion);
			
			forEachFile(json.getJSONArray("wwwroot"), rootname, rootVersion, manifestUrl, mManifestFileList);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return mManifestFileList;
	}
	
	
	private void forEachFile(JSONArray wwwroots, String rootpath, String rootVersion, String manifestUrl, List<HashMap<String, String>> mFileList) throws JSONException{
		HashMap<String, String> map;
		String url;
		String path;
		String childrenFile = "children";
		String lastModifiedKey = "lastModified";
		String name;
		
		int len = wwwroots.length();
		int i = 0;
		while(i < len){
			JSONObject file = wwwroots.getJSONObject(i);
			boolean isDir = "1".equals(file.optString("folder", "0"));
			String fileName = file.optString("name");
			String version = file.optString(lastModifiedKey);
			name = fileName;
			fileName = FileUtil.splitJointPath(rootpath, fileName);
			if(hasParentSegment(fileName)){
				PALog.w(TAG, "忽略路径：" + fileName);
				i++;
				continue;
			}
			url = FileUtil.splitJointPath(manifestUrl, fileName);
			if(name.startsWith("/")){	// 相对host路径文件特殊处理
				String host = HttpHelper.getHostFromUrl(manifestUrl);
				url = FileUtil.splitJointPath(host, name);
				PALog.w(TAG, "相对host路径的文件：" + url);
			}
			if(isDir){
				JSONArray childArray = file.getJSONArray(childrenFile);
				forEachFile(childArray, fileName, rootVersion, manifestUrl, mFileList);
			}else{
				map = new HashMap<String, String>();
				map.put("url", url);
				map.put("path", fileName);	// 相对路径
				map.put("isFolder", isDir?"1":"0");
				map.put(lastModifiedKey, version);
				map.put("state", "0");
				map.put("version", rootVersion);
				map.put("action", "0");
				mFileList.add(map);
			}
			i++;
		}
	}
	
	private static boolean hasParentSegment(String path){
		if(path == null){
			return false;
		}
		for(String segment : path.split("[/\\\\]")){
			if("..".equals(segment.trim())){
				return true;
			}
		}
		return false;
	}
	


}
