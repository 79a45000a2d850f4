/*
 * Plain holder for local notification switches, all off by default.
 */
package com.fenrenix.push.entity;

/**
 * 本地工作模式
 */
public class LocalMode {
	/** 开启声音 */
	public boolean soundEnabled = false;
	/** 开启震动 */
	public boolean vibrateEnabled = false;
	public boolean lightsEnabled = false;
	/** 是否弹通知 */
	public boolean alertEnabled = false;
}
