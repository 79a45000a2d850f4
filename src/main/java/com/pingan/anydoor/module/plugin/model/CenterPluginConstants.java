/*
 * Builds paths for an operate zip bundle under the app's external files directory and names the
 * JSON keys read from it. packageName is computed when the class loads, so PAAnydoor must already
 * hold a context by then; if the directory comes back null, the concatenation gives the text
 * "null".
 */
package com.pingan.anydoor.module.plugin.model;

import com.pingan.anydoor.PAAnydoor;

public class CenterPluginConstants {


    private static final String packageName = PAAnydoor.getInstance()
            .getContext().getExternalFilesDir(null) + "";
  
	public	static final String OPERATE_BODY = "body";
	public	static final String OPERATE_START_TIME = "startTime";
	public	static final String OPERATE_END_TIME = "endTime";

	public	static final String MAINURL = packageName+"/OutPutLoad/operateZip/";
	public	static final String OPERATE_MD5 = "md5";

	public	static final String OPERATE_BASE_URL = "resourceBaseURL";
	public	static final String OPERATE_NAME = "name";
	public	static final String OPERATE_URL = MAINURL+"index.html";
	public	static final String OPERATE_MANIFAST = "/manifest.json";

	public static final  int OPERATE_SIZE=256;



}
