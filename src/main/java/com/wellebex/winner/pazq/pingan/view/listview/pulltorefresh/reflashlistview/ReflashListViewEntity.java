package com.wellebex.winner.pazq.pingan.view.listview.pulltorefresh.reflashlistview;

/**
 * Plain value holder; photo is an int, the others strings.
 */
public class ReflashListViewEntity {

	public String id;
	public String name;
	public String address;
	public int photo;

	public ReflashListViewEntity(String id, String name, String address, int photo) {
		this.id = id;
		this.name = name;
		this.address = address;
		this.photo = photo;
	}
}
