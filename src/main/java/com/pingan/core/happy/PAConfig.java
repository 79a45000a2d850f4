/*
 * Loads settings from an XML resource into static maps that other code reads through getConfig and
 * getList. init walks the parser events once. A CONFIG_TAG element selects the environment name
 * unless configTAG overrides it. Elements before the first TAG element are always read, and inside
 * TAG elements only those whose name matches the environment are read. An element with type "list"
 * collects its ITEM children as maps in listMap, other elements with a non-blank value attribute
 * go to configMap, and reSetConfigTAG clears both maps and parses again.
 */
package com.pingan.core.happy;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.XmlResourceParser;

import com.pingan.core.im.log.PALog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParserException;

/**
 * 读取类似string.xml中的配置
 */
public class PAConfig {
	protected final static String TAG = PAConfig.class.getSimpleName();

	/** 配置文件的xml资源名 */
	public static String configName = "config_pa_finance";

	/**
	 * Set before parsing starts, so a missing resource also counts as done; later init calls do
	 * nothing until reSetConfigTAG clears the flag.
	 */
	private static boolean IS_INIT = false;

	/** 储存所有配置值 */
	private static HashMap<String, String> configMap = new HashMap<String, String>();

	/** 储存所有集合值 */
	private static HashMap<String, ArrayList<HashMap<String, String>>> listMap = new HashMap<String, ArrayList<HashMap<String, String>>>();

	private static String configTAG = null;

	@SuppressLint("NewApi")
	public static void init(Context context) {
		PALog.w(TAG, TAG + ".init() IS_INIT=" + IS_INIT + ": " + context);
		// A null context leaves IS_INIT false, so a later call can still load the settings.
		if (context == null) {
			PALog.i(TAG, "There is no Context. Is this on the lock screen?");
		} else {
			if (!IS_INIT) {
				IS_INIT = true;
				int id = context.getResources().getIdentifier(configName, "xml",
						context.getPackageName());
				if (id != 0) {

					String configTag = "";
					boolean flagTag = false;
					// True until the first TAG start element; elements read while it holds are
					// global and apply to every environment.
					boolean isBeforConfigTag = true;
					boolean isListTag = false;
					boolean isListItemTag = false;

					String currentListTag = "";
					ArrayList<HashMap<String, String>> currentList = null;
					HashMap<String, String> currentItem = null;

					XmlResourceParser xml;
					// -1 is neither a start nor an end event, so the first loop pass only advances
					// the parser.
					int eventType = -1;

					PALog.i(TAG, "init " + TAG + " begin =======================");

					xml = context.getResources().getXml(id);
					while (eventType != XmlResourceParser.END_DOCUMENT) {
						if (eventType == XmlResourceParser.START_TAG) {

							String strNode = xml.getName();
							if (strNode.equalsIgnoreCase("CONFIG_TAG")) {

								String value = xml.getAttributeValue(null,
										"value");
								// Without an override the XML value is used; if that value is
								// blank, configTag stays empty.
								if (configTAG == null) {
									if (value != null && !"".equals(value.trim())) {
										configTag = value;
										configMap.put(strNode, configTag);
										
										PALog.w(TAG,
												"当前配置的环境configTag="
														+ configTag);
									}
								}else{
									configTag = configTAG;
									configMap.put(strNode, configTag);
								}

								
							} else if (strNode.equalsIgnoreCase("TAG")) {
								isBeforConfigTag = false;
								String value = xml.getAttributeValue(null,
										"name");
								if (value != null
										&& configTag.equals(value.trim())) {
									flagTag = true;
								}
							} else if (isBeforConfigTag || flagTag) {
								String value = xml.getAttributeValue(null,
										"value");
								String type = xml.getAttributeValue(null,
										"type");
								if (type != null
										&& "list".equalsIgnoreCase(type.trim())) {
									
									isListTag = true;
									currentListTag = strNode;
									currentList = new ArrayList<HashMap<String, String>>();
									listMap.put(currentListTag, currentList);
								}

								if (isListTag) {
									
									// ITEM starts a new map in the current list, and later
									// elements with a non-blank value fill it until ITEM closes;
									// elements inside a list but outside an ITEM are dropped.
									if (strNode.equalsIgnoreCase("ITEM")) {
										isListItemTag = true;
										currentItem = new HashMap<String, String>();
										currentList.add(currentItem);
										
									} else if (isListItemTag && value != null
											&& !"".equals(value.trim())) {
										PALog.d(TAG, "currentListTag = " + currentListTag + " " + strNode + " = " + value);
										currentItem.put(strNode, value);
									}
								} else if (value != null
										&& !"".equals(value.trim())) {
									
									// A later element with the same name replaces an earlier one,
									// so a value inside the matching TAG overrides a global one
									// declared above it.
									configMap.put(strNode, value);
									PALog.d(TAG, strNode + " = " + value);
								}
							}
						} else if (eventType == XmlResourceParser.END_TAG) {

							String strNode = xml.getName();
							// Closing a TAG ends the environment block; closing the element that
							// has the current list's name ends list mode.
							if (strNode.equalsIgnoreCase("TAG")) {

								flagTag = false;
							} else if (strNode.equalsIgnoreCase(currentListTag)) {

								isListTag = false;
							} else if (isListTag && strNode.equalsIgnoreCase("ITEM")) {

								isListItemTag = false;
							}
						}

						try {
							eventType = xml.next();
						} catch (XmlPullParserException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}

					xml.close();
					PALog.i(TAG, "init " + TAG + " end =======================");

				} else {
					PALog.w(TAG, configName + ".xml missing. Ignoring...");
				}
			}
		}
	}

	/**
	 * 获取所有简单键值对
	 * 
	 * @return 简单键值对
	 */
	public static HashMap<String, String> getConfigMap() {
		// Returns the live map itself, so changes a caller makes are seen by getConfig.
		return configMap;
	}

	/**
	 * 获取配置文件指定键的值
	 * 
	 * @param key
	 *            键
	 * @return 指定键对应的值
	 */
	public static String getConfig(String key) {
		// Null when the key is absent or init has not loaded the resource.
		return configMap.get(key);
	}

	/**
	 * 获取配置文件指定键的值集合
	 * 
	 * @param key
	 *            键
	 * @return 指定键对应的值集合
	 */
	public static ArrayList<HashMap<String, String>> getList(String key) {
		return listMap.get(key);
	}

	/**
	 * 获取配置文件环境
	 * 
	 * @return 配置环境
	 */
	public static String getConfigTAG() {
		return configTAG;
	}

	/**
	 * 重新设置配置文件环境，重新加载配置
	 * 
	 * @param context
	 *            上下文
	 * @param configTAG
	 *            配置环境
	 */
	public static void reSetConfigTAG(Context context, String configTAG) {
		// The override and the reset flag are set before init so that it reparses for this
		// environment; passing null returns to the environment named by CONFIG_TAG.
		PAConfig.configTAG =  configTAG;
		PAConfig.IS_INIT = false;
		configMap.clear();
		listMap.clear();
		init(context);
	}

}
