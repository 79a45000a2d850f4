/*
 * Plain holder for one branch office's details, stored as public string fields.
 */
package com.wellebex.winner.pazq.model;

/**
 * 营业部：名称、电话、地址、地图位置（百度地图经纬度）、网址、营业部号.
 */
public class SaleDepartmentModel {
	public String name;
	public String telNo;
	public String address;
	public String mapLocation;
	public String url;
	public String branchNo;
}
