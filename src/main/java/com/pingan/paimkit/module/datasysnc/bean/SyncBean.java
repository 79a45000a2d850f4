/*
 * A plain holder for ten server version numbers, k1 to k10, with a getter and setter for each and
 * no checks.
 */
package com.pingan.paimkit.module.datasysnc.bean;

/**
 * 登录时服务器返回的各类数据版本号（k1..k10），与本地版本比较决定要同步哪些数据。
 */
public class SyncBean {
	/**
	 * As primitive longs, unset versions read as 0, never null, so a caller cannot tell an absent
	 * value from a version of 0.
	 */
	private long k1;
	private long k2;
	private long k3;
	private long k4;
	private long k5;
	private long k6;
	private long k7;
	private long k8;
	private long k9;
	private long k10;

	public long getK1() { return k1; }
	public void setK1(long k1) { this.k1 = k1; }
	public long getK2() { return k2; }
	public void setK2(long k2) { this.k2 = k2; }
	public long getK3() { return k3; }
	public void setK3(long k3) { this.k3 = k3; }
	public long getK4() { return k4; }
	public void setK4(long k4) { this.k4 = k4; }
	public long getK5() { return k5; }
	public void setK5(long k5) { this.k5 = k5; }
	public long getK6() { return k6; }
	public void setK6(long k6) { this.k6 = k6; }
	public long getK7() { return k7; }
	public void setK7(long k7) { this.k7 = k7; }
	public long getK8() { return k8; }
	public void setK8(long k8) { this.k8 = k8; }
	public long getK9() { return k9; }
	public void setK9(long k9) { this.k9 = k9; }
	public long getK10() { return k10; }
	public void setK10(long k10) { this.k10 = k10; }
}
