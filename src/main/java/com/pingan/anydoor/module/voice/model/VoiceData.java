/*
 * Body of a voice-command match response: the list of keyword-to-action mappings plus a
 * dataVersion string. Both are marked with @HFJsonField.
 */
package com.pingan.anydoor.module.voice.model;

import com.garnonia.hyperion.core.hfjson.annotation.HFJsonField;
import com.garnonia.hyperion.core.hfjson.annotation.HFJsonObject;

import java.util.List;

/**
 * 语音助手口令匹配响应的数据对象.
 */
@HFJsonObject
public class VoiceData {
	/**
	 * 匹配信息内容列表.
	 */
	@HFJsonField
	private List<VoiceCommandMapperInfo> data;
	/**
	 * 数据版本.
	 */
	@HFJsonField
	private String dataVersion;

	/**
	 * Returns the stored list itself, or null if none was set.
	 */
	public List<VoiceCommandMapperInfo> getData() {
		return data;
	}

	public String getDataVersion() {
		return dataVersion;
	}

	public void setData(final List<VoiceCommandMapperInfo> data) {
		this.data = data;
	}

	public void setDataVersion(final String dataVersion) {
		this.dataVersion = dataVersion;
	}

	@Override
	public String toString() {
		return "VoiceData [data=" + data + ", dataVersion=" + dataVersion + "]";
	}

}
