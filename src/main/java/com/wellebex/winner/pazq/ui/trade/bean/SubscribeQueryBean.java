/*
 * Holds one name and value pair as two public, mutable, initially null fields.
 */
package com.wellebex.winner.pazq.ui.trade.bean;

/**
 * 打新申购返回标题和值的内部类
 */
public class SubscribeQueryBean {
	public String name;
	public String value;

}
