/*
 * Public-field holder pairing an action type and name with a LocalMode.
 */
package com.fenrenix.push.entity;

public class LocalPushAction {
	
	/** 行为类型 */
	public int actionType;
	/** 行为值 */
	public String actionName;
	
	public LocalMode mode;
}
