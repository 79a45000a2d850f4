/*
 * Shared constant values for the voice module. They cover string error codes, integer error codes,
 * parameter key names, a text size and a duration value.
 */
package com.pingan.anydoor.module.voice.model;

/**
 * 语音模块使用的常量.
 */
public class VoiceConstants {
	/**
	 * The string codes are not declared in numeric order; refer to them by name, not by position.
	 */
	public static final String ERROR_CODE_ANYDOOR_EXCEPTION = "1005";
	public static final String ERROR_CODE_NETWORK_BLOCK = "1007";
	public static final String ERROR_CODE_NO_NETWORK = "1003";
	public static final String ERROR_CODE_NO_SPEAKER = "1004";
	public static final String ERROR_CODE_OTHER_EXCEPTION = "1006";
	public static final String ERROR_CODE_UNACCESS_RECORD = "1001";
	public static final String ERROR_CODE_VOICE_EXCEPTION = "1002";
	public static final String EXTRA_PARAM = "param";
	public static final String INPUT_TEXT = "keyInput";
	public static final String INPUT_VOICE = "voiceInput";
	public static final String OPERATER_TYPE = "focus";
	/**
	 * A float (14.0F); no unit is stated here.
	 */
	public static final float SEND_TEXT_SIZE = 14.0F;
	public static final String TALKINGDATA_PLUGINID = "Pluginid";
	public static final String USER_SAY = "rawtext";
	/**
	 * These codes are ints, unlike the string ERROR_CODE_ values, so they compare with == rather
	 * than equals.
	 */
	public static final int VOICE_ERROR_CODE_FAIL_NET_CONNECTION = 10114;
	public static final int VOICE_ERROR_CODE_FAIL_OPEN_RECORD = 20006;
	public static final int VOICE_ERROR_CODE_NO_SAY = 10118;
	/**
	 * The key strings "type", "url" and "ownerPluginId" equal field names in
	 * VoiceCommandMapperInfo, while "key" differs from its "keys" field.
	 */
	public static final String VOICE_PARAM_INPUT_TYPE = "type";
	public static final String VOICE_PARAM_KEYWORD = "key";
	public static final String VOICE_PARAM_PLUGIN_ID = "ownerPluginId";
	public static final String VOICE_PARAM_PLUGIN_URL = "url";
	public static final String VOICE_PARAM_PLUGIN_URL_TYPE = "urlType";
	public static final String VOICE_PARAM_USER_WORD = "word";
	/**
	 * A long value of 1000.
	 */
	public static final long VOICE_RECGONIZE_CIRCLE_DURATION = 1000L;
}
