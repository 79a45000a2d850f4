/*
 * A node in a tree of services, identified by serviceNo, linked upward by parentNo and downward
 * through the childService list. It is Serializable with a fixed serialVersionUID.
 */
package com.wellebex.winner.pazq.ui.user.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class InfoServiceData implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Both flags default to an empty string, not null, until a setter replaces them.
	 */
	private String needBranchNo="";
	private String lockFlag="";
	private String serviceNo;
	private String name;
	private String parentNo;
	private String site;
	private ArrayList<InfoServiceData> childService;

	public InfoServiceData(String no, String name) {
		serviceNo = no;
		this.name = name;
	}

	public String getNeedBranchNo() {
		return needBranchNo;
	}

	public void setNeedBranchNo(String needBranchNo) {
		this.needBranchNo = needBranchNo;
	}

	public String getLockFlag() {
		return lockFlag;
	}

	public void setLockFlag(String lockFlag) {
		this.lockFlag = lockFlag;
	}

	public void setServiceNo(String no) {
		serviceNo = no;
	}

	public String getServiceNo() {
		return serviceNo;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/**
	 * Stores the given list itself, so later changes to that list show up here; null is accepted
	 * and replaced lazily by getChildService.
	 */
	public void setChildService(ArrayList<InfoServiceData> child) {
		childService = child;
	}

	/**
	 * Never returns null: a missing list is replaced by a new empty one, and adding to the
	 * returned list adds children to this node.
	 */
	public ArrayList<InfoServiceData> getChildService() {
		if (childService == null) {
			childService = new ArrayList<InfoServiceData>();
		}
		return childService;
	}

	/**
	 * @param pNo
	 *            the pNo to set
	 */
	public void setParentNo(String pNo) {
		this.parentNo = pNo;
	}

	/**
	 * @return the pNo
	 */
	public String getParentNo() {
		return parentNo;
	}

	public void setSite(String site) {
		this.site = site;
	}

	public String getSite() {
		return site;
	}
}
