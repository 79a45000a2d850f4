/*
 * Describes one mapping from a list of spoken keywords to an action: the action type, its url and
 * the owning plugin id. The fields are public, reachable through getters and setters, and marked
 * with @HFJsonField. The class implements Serializable.
 */
package com.pingan.anydoor.module.voice.model;

import com.garnonia.hyperion.core.hfjson.annotation.HFJsonField;
import com.garnonia.hyperion.core.hfjson.annotation.HFJsonObject;

import java.io.Serializable;
import java.util.List;

/**
 * 匹配信息内容.
 */
@HFJsonObject
public class VoiceCommandMapperInfo implements Serializable {
	/**
	 * 口令关键字列表.
	 */
	@HFJsonField
	public List<String> keys;
	/**
	 * 实际对应插件Id.
	 */
	@HFJsonField
	public String ownerPluginId;
	/**
	 * 实际调用的action.
	 */
	@HFJsonField
	public String type;
	/**
	 * 调用action的url.
	 */
	@HFJsonField
	public String url;

	/**
	 * Leaves every field null until set.
	 */
	public VoiceCommandMapperInfo() {
	}

	/**
	 * Parameter order (type, url, keys, ownerPluginId) differs from the field declaration order.
	 * The keys list reference is stored as given, not copied.
	 */
	public VoiceCommandMapperInfo(final String type, final String url, final List<String> keys, final String ownerPluginId) {
		this.type = type;
		this.url = url;
		this.keys = keys;
		this.ownerPluginId = ownerPluginId;
	}

	public List<String> getKeys() {
		return keys;
	}

	public String getOwnerPluginId() {
		return ownerPluginId;
	}

	public String getType() {
		return type;
	}

	public String getUrl() {
		return url;
	}

	/**
	 * Keeps the caller's list itself, so later changes to that list show here.
	 */
	public void setKeys(final List<String> keys) {
		this.keys = keys;
	}

	public void setOwnerPluginId(final String ownerPluginId) {
		this.ownerPluginId = ownerPluginId;
	}

	public void setType(final String type) {
		this.type = type;
	}

	public void setUrl(final String url) {
		this.url = url;
	}

	@Override
	public String toString() {
		return "VoiceCommandMapperInfo [type=" + type + ", url="
				+ url + ", keys=" + keys + ", ownerPluginId=" + ownerPluginId + "]";
	}

}
