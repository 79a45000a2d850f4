/*
 * Response bean for advertising banners. Each result data set holds a list of Phone entries, each
 * Phone holds a list of Items, and each Item carries a name, picture, size, description and URL.
 */
package com.wellebex.winner.pazq.data.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class AdvertiseBannnerBean extends PABaseBean{
	public String errorNo;
	public ArrayList<DataSet> dataSetResult;
	public String returnCode;
	public String errorInfo;
	
	public static class DataSet implements Serializable
	{
		public String dataSetName;
		public ArrayList<Phone> data;
		public int totalCount;
	}
	public static class Phone implements Serializable
	{
		public ArrayList<Item> phone;
	}
	public static class Item implements Serializable
	{
		public String name;
		public String picture;
		public int height;
		public int width;
		public String description;
		public String url;
	}	
}
