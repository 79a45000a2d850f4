/*
 * Shows a two-tab screen of sales departments: one tab shows the user's saved department, and the
 * other lets the user pick a city and browse that city's departments. The first time the search
 * tab opens, a department query is sent. Its response (function 20027) groups departments by
 * region code, and then a city query is sent. The city response (50203) maps city names to those
 * groups, and then the spinner is filled. Choosing a spinner item sets currentDepartments, which
 * the list adapter and the row-tap dialog both read. The dialog's checkbox stores the chosen
 * department as one semicolon-joined string.
 */
package com.wellebex.winner.pazq.application.hsactivity.home.components;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.sdk.protocol.biz.packet.query.CustomerCityQuery;
import com.wellebex.sdk.core.packet.info.query.SalesDepartmentQuery;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.application.hsactivity.base.activity.AbstractActivity;
import com.wellebex.winner.pazq.application.widget.HsTabView;
import com.wellebex.winner.pazq.model.SaleDepartmentModel;
import com.wellebex.winner.pazq.request.RequestSender;
import com.wellebex.winner.pazq.util.HsMessageHandler;
import com.wellebex.winner.pazq.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class SalesDepartmentInfoActivity extends AbstractActivity implements HsTabView.OnTabChangeListener {
	
	/**
	 * Region code to department list, filled from the 20027 response. It must be complete before
	 * the city response is handled, because each city row is matched against it.
	 */
	private HashMap<String, List<SaleDepartmentModel>>  departmentsByRegionCode;
	/**
	 * City name to department list. The lists are the same instances held in
	 * departmentsByRegionCode. Its keys become the spinner entries.
	 */
	private HashMap<String, List<SaleDepartmentModel>>  departmentsByCityName;
	
	private HsTabView	tabView;
	private Spinner regionSpinner;
	private ListView departmentListView;
	
	private LinearLayout myDepartmentTab;
	private LinearLayout searchTab;
	
	private View searchView;
	private View myDepartmentView;
	
	/**
	 * Department of the last tapped list row, read by the detail dialog's click and checkbox
	 * listeners.
	 */
	private SaleDepartmentModel	selectedDepartment;
	/**
	 * Departments of the city picked in the spinner. The adapter and the row-tap handler index
	 * into this same list, so positions line up.
	 */
	private List<SaleDepartmentModel> currentDepartments;
	
	/**
	 * Builds the spinner entries from the city keys in HashMap iteration order, so cities do not
	 * follow the order the server sent them. The adapter is attached through a Runnable posted to
	 * networkHandler.
	 */
	private void applyTextScale() {
		// Closes the progress dialog opened by isActivityInMenu when the department query was
		// sent.
		dismissProgressDialog();
		
		Set<String> regionNames = departmentsByCityName.keySet();
		Iterator<String> regionNamesIterator = regionNames.iterator();
		
		// Sized to the key count, and the loop below fills each slot exactly once.
		CharSequence[] dataArray = new CharSequence[regionNames.size()];
		
		int index = 0;
		
		while (regionNamesIterator.hasNext()) {
			String key = regionNamesIterator.next();
			dataArray[index] = key;
			index++;
		}

		final ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(this, R.layout.spinner_item_mktbuy, dataArray);
		networkHandler.post(new Runnable() {
			@Override
			public void run() {
				adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				regionSpinner.setAdapter(adapter);
			} });
	}
	
	/**
	 * Sends the city query, which is the second step of the load chain. Its reply comes back as
	 * function 20027's successor, 50203.
	 */
	private void cancelNotification() {
		CustomerCityQuery customerCityQuery = new CustomerCityQuery();
		customerCityQuery.setQueryCode("");
		customerCityQuery.setRequestCount(0);
		
		RequestSender.send(customerCityQuery, networkHandler);
	}
	
	/**
	 * Dispatches replies by function ID. Messages that are not a NetworkEvent, and any other ID,
	 * are ignored.
	 */
	private HsMessageHandler networkHandler = new HsMessageHandler() {

		@Override
		public void hsHandleMessage(Message msg) {
			if (msg.obj != null && msg.obj instanceof NetworkEvent) {
				NetworkEvent iNetworkEvent = (NetworkEvent) msg.obj;
				int funcID = iNetworkEvent.getFunctionId();
					
				switch (funcID) {
				// Department list reply. Only after every row is grouped is the city query sent.
				case 20027:{
					SalesDepartmentQuery cbiq = new SalesDepartmentQuery(iNetworkEvent.getMessageBody());
					cbiq.beforeFirst();
					
					// Each row becomes a model appended to its region's list. The region code is
					// trimmed, so "0101" and "0101 " fall into one list.
					while(cbiq.nextRow()) {
						SaleDepartmentModel sdm = new SaleDepartmentModel();
						sdm.address = cbiq.getAddress();
						sdm.name = cbiq.getDepartmentName();
						
						//百度地图的经纬度
						sdm.mapLocation = cbiq.getInfoByParam("vc_baidu_map");
						
						sdm.telNo = cbiq.getTelNo();
						String region = cbiq.getRegionNo().trim();
						
						sdm.url = cbiq.getInfoByParam("vc_url");
						
						List<SaleDepartmentModel> sameRegionSaleDepartment = departmentsByRegionCode.get(region);
						
						if (sameRegionSaleDepartment == null) {
							sameRegionSaleDepartment = new ArrayList<SaleDepartmentModel>();
						}
						
						sameRegionSaleDepartment.add(sdm);
						
						// The put matters only when the list was just created; putting an existing
						// list again changes nothing.
						departmentsByRegionCode.put(region, sameRegionSaleDepartment);
					}
					
					//营业部数据结束
					
					cancelNotification();
					
				}break;
				// City list reply, which links each city name to its region's department list.
				case 50203:{
					CustomerCityQuery ccq = new CustomerCityQuery(iNetworkEvent.getMessageBody());
					ccq.beforeFirst();
					
					while (ccq.nextRow()) {
						String regionNo = ccq.getRegionNo().trim();
						
						// Rows with a blank region, or a region that has no departments, are
						// skipped, so such cities never reach the spinner. Two cities with one
						// region share a single list, and a repeated city name keeps the last
						// row's list.
						if (!("").equals(regionNo) && departmentsByRegionCode.get(regionNo) != null) {
							departmentsByCityName.put(ccq.getCityName(), departmentsByRegionCode.get(regionNo));
						}
					}
					
					// The mapping is complete, so the spinner can be filled.
					applyTextScale();
				}break;
				}
			}
		}

		// On a failed request only the progress dialog is closed, and the spinner stays unfilled.
		@Override
		public void errorResult() {
			dismissProgressDialog();
		}
		
	};

	/**
	 * The maps are created before any request can be sent, because the handler writes into them.
	 */
	@Override
	public void onWellebexCreate(Bundle savedInstanceState) {
		departmentsByRegionCode = new HashMap<String, List<SaleDepartmentModel>> ();
		departmentsByCityName = new HashMap<String, List<SaleDepartmentModel>> ();
		
		setContentView(R.layout.sales_departmentinfo_activity);
		tabView = (HsTabView) findViewById(R.id.tab_view);
		tabView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		myDepartmentTab = (LinearLayout) findViewById(R.id.tab1);
		searchTab = (LinearLayout) findViewById(R.id.tab2);

		tabView.setOnTabChangeListener(this);

		// Tabs are registered with string resource IDs, and onTabChanged compares against those
		// string IDs, not the layout IDs.
		tabView.addTab(R.string.my_sales_deparment, R.id.tab1);
		tabView.addTab(R.string.sales_deparment_search, R.id.tab2);
		tabView.setTabHeight(40);
		tabView.selectTab(0);
	}
	
	/**
	 * Shows the progress dialog and sends the department query with code "8888" and count 10000.
	 * The reply arrives as function 20027.
	 */
	private void isActivityInMenu() {
		showProgressDialog();
		SalesDepartmentQuery cbiq = new SalesDepartmentQuery();
		cbiq.setQueryCode("8888");
		cbiq.setRequestCount(10000);

		RequestSender.send(cbiq, networkHandler);
	}

	@Override
	public CharSequence getCustomeTitle() {
		return getResources().getString(R.string.title_sales_departmenttitle);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Swaps the visibility of the two tab containers. The search tab builds itself and starts
	 * loading on first use, and the my-department tab refreshes from stored data on each switch.
	 */
	@Override
	public void onTabChanged(CharSequence tabTitle, int id) {

		if(id == R.string.sales_deparment_search){
			myDepartmentTab.setVisibility(View.GONE);
			searchTab.setVisibility(View.VISIBLE);
			initSearchTab();
		}
		else if(id == R.string.my_sales_deparment){
			myDepartmentTab.setVisibility(View.VISIBLE);
			searchTab.setVisibility(View.GONE);
			ensureMoreMenuDialog();
		}
	}
	
	/**
	 * If no department is saved, a warning is shown and the user is moved to the search tab.
	 * Otherwise the view is inflated once and its texts are refreshed on every visit.
	 */
	private void ensureMoreMenuDialog() {

		SaleDepartmentModel saleDepartmentModel = PASApplication.getInstance2().getUserDataStore().getMySaleDepartment();
		
		if (saleDepartmentModel == null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this)
					.setTitle(R.string.dialog_title_waring_defalut)
					.setMessage(R.string.alert_dialog_message).setPositiveButton(R.string.dialog_ok_btn_text, null);
			builder.create().show();
			tabView.selectTab(1);
		}else{
			if(myDepartmentView == null){
				LayoutInflater layoutInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// With attach set to true the layout is added into myDepartmentTab. The null check
				// stops a second copy from being added on each tab switch.
				myDepartmentView = layoutInflater.inflate(R.layout.my_sale_department_view, myDepartmentTab, true);
			}

			TextView departmentName = (TextView) myDepartmentTab.findViewById(R.id.TV_department_name);
			TextView telNo = (TextView) myDepartmentTab.findViewById(R.id.TV_tel_no);
			TextView address = (TextView) myDepartmentTab.findViewById(R.id.TV_address);
			TextView url = (TextView) myDepartmentTab.findViewById(R.id.TV_url);
			
			departmentName.setText(saleDepartmentModel.name);
			telNo.setText(saleDepartmentModel.telNo);
			address.setText(saleDepartmentModel.address);
			url.setText(saleDepartmentModel.url);
			
			// The listener reads the phone number and map location from the view tags, not from
			// the visible text.
			MyDepartmentClickListener mySaleDepartmentOnClickListener = new MyDepartmentClickListener();
			
			telNo.setOnClickListener(mySaleDepartmentOnClickListener);
			telNo.setTag(saleDepartmentModel.telNo);
			
			address.setOnClickListener(mySaleDepartmentOnClickListener);
			address.setTag(saleDepartmentModel.mapLocation);
		}
	}
	
	
	
	/**
	 * Runs its body only on the first visit: it inflates the search layout, wires the listeners
	 * and starts the load chain. Later visits reuse the views and the loaded maps.
	 */
	private void initSearchTab(){
		if(searchView == null){
			LayoutInflater layoutInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			searchView = layoutInflater.inflate(R.layout.sales_department_info, searchTab, true);
			
			regionSpinner = (Spinner)searchTab.findViewById(R.id.spinner1);
			
			departmentListView = (ListView) searchTab
					.findViewById(R.id.LV_departments);
			
			departmentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					
					// Position indexes currentDepartments, the same list the adapter is showing.
					selectedDepartment = currentDepartments.get(position);
					
					LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					View v = inflater.inflate(R.layout.sale_department_detail_popup_window_view, null);
					
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
					
					v.setLayoutParams(layoutParams);
					
					AlertDialog.Builder builder = new AlertDialog.Builder(SalesDepartmentInfoActivity.this);
					builder.setView(v).create();
					
					TextView tv = (TextView) v.findViewById(R.id.TV_department_name);
					tv.setText(selectedDepartment.name);
					
					TextView tv1 = (TextView) v.findViewById(R.id.TV_address);
					tv1.setText(selectedDepartment.address);
					
					DetailClickListener onClickListener = new DetailClickListener();
					
					tv1.setOnClickListener(onClickListener);
					
					TextView tv2 = (TextView) v.findViewById(R.id.TV_tel_no);
					tv2.setText(selectedDepartment.telNo);
					tv2.setOnClickListener(onClickListener);
					
					TextView tv3 = (TextView) v.findViewById(R.id.TV_url);
					tv3.setOnClickListener(onClickListener);
					tv3.setText(selectedDepartment.url);
					
					CheckBox tb = (CheckBox) v.findViewById(R.id.TB_set_my_sale_department);
					// Checking the box saves the selected department as the user's own, and
					// unchecking stores null under the same key.
					tb.setOnCheckedChangeListener(new SaveDepartmentListener());
					
					// Builds and shows the dialog from the builder, with the inflated detail view.
					builder.show();
				}
				
			});
			
			regionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					// Each spinner item is a TextView whose text is a city name, which is the key
					// into departmentsByCityName.
					String region = (String) ((TextView) view).getText();
					
					currentDepartments = departmentsByCityName.get(region);
					
					// A fresh adapter is made for each selection, and it reads the newly set
					// currentDepartments.
					DepartmentListAdapter doubleLineListAdapter = new DepartmentListAdapter();
					departmentListView.setAdapter(doubleLineListAdapter);
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});
			
			// First request of the chain; the spinner fills only after both replies arrive.
			isActivityInMenu();
		}
	}
	
	/**
	 * Joins five fields with ";". For example, name "A", phone "123", address "B", map "1.0|2.0"
	 * and URL "x.com" give "A;123;B;1.0|2.0;x.com". A null field becomes the text "null" through
	 * string concatenation.
	 */
	class SaveDepartmentListener implements CompoundButton.OnCheckedChangeListener{

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			
			if(isChecked){
				String save2Runtime = selectedDepartment.name + ";" +
						selectedDepartment.telNo + ";" +
						selectedDepartment.address + ";" +
						selectedDepartment.mapLocation + ";" +
						selectedDepartment.url;
				
				PASApplication.getInstance2().getUserDataStore().putString("my_sale_department", save2Runtime);
			}else{
				PASApplication.getInstance2().getUserDataStore().putString("my_sale_department", null);
			}
		}
		
	}
	
	/**
	 * Handles taps in the detail dialog. The phone number and URL come from the tapped view's
	 * text, and the map location comes from selectedDepartment.
	 */
	class DetailClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.TV_tel_no:
				  Intent dialIntent = new Intent();           
				  String telno = (String) ((TextView) v).getText();
				  dialIntent.setAction(Intent.ACTION_DIAL);  
				  // ACTION_DIAL opens the dialer with the number filled in, without placing the
				  // call.
				  dialIntent.setData(Uri.parse("tel:" + telno));           
				  startActivity(dialIntent); 
				  break;
			case R.id.TV_address:
				Intent intent = new Intent();
				
				if (selectedDepartment.mapLocation != null && !("").equals(selectedDepartment.mapLocation)) {
					// The map location is "lat|lon", and the pipe is escaped because split takes a
					// regex. For example, "22.5|114.0" gives lat "22.5" and lon "114.0". Any other
					// part count shows a toast, and a null or empty value does nothing.
					String[] googleSite = selectedDepartment.mapLocation.split("\\|");

					if (googleSite.length == 2) {
						intent.setClass(SalesDepartmentInfoActivity.this, SalesDepartmentMapActivity.class);
						intent.putExtra("lat", googleSite[0]);
						intent.putExtra("lon", googleSite[1]);
						intent.putExtra("coordinate_name", selectedDepartment.address);
						SalesDepartmentInfoActivity.this.startActivity(intent);
					} else {
						StringUtils.showToast("营业部地图信息错误");
					}
				}

				break;
			case R.id.TV_url:
				TextView tv = (TextView) v;
				String url = (String) tv.getText();
				Uri uri = Uri.parse("http://" + url);   
				Intent it = new Intent(Intent.ACTION_VIEW, uri);    
				SalesDepartmentInfoActivity.this.startActivity(it);
				break;
			default:
				break;
			}
		}
		
	}
	
	/**
	 * Taps on the my-department tab, with values read from the view tags set in
	 * ensureMoreMenuDialog. Unlike the detail dialog, it passes no coordinate_name extra.
	 */
	class MyDepartmentClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			
			switch(v.getId()){
			case R.id.TV_tel_no:
				  Intent dialIntent = new Intent();           
				  String telno = (String) v.getTag();
				  dialIntent.setAction(Intent.ACTION_DIAL);  
				  dialIntent.setData(Uri.parse("tel:" + telno));           
				  startActivity(dialIntent); 
				  break;
			case R.id.TV_address:
				  Intent intent = new Intent();
				  String googleMapAddress = (String) v.getTag();
				  
				  if(googleMapAddress !=null && !("").equals(googleMapAddress)){				  
					  // Same "lat|lon" split as in the detail dialog. For example, "22.5|114.0"
					  // gives two parts, and anything else shows the toast.
					  String [] googleSite = googleMapAddress.split("\\|");
					  
					  if (googleSite.length == 2) {					  
						  intent.setClass(SalesDepartmentInfoActivity.this, SalesDepartmentMapActivity.class);
						  intent.putExtra("lat", googleSite[0]);
						  intent.putExtra("lon", googleSite[1]);
						  SalesDepartmentInfoActivity.this.startActivity(intent);
					  }else{
						  StringUtils.showToast("营业部地图信息错误");
					  }
				  }
				  break;
			default:
				break;
			}
			
		}
		
	}
	
	
	/**
	 * Rows for the selected city's departments, backed directly by currentDepartments.
	 */
	private class DepartmentListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return currentDepartments.size();
		}

		@Override
		public Object getItem(int position) {
			return  currentDepartments.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as the item ID.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses recycled rows and inflates only when none is supplied, so both text fields
			// are always overwritten below.
			if(convertView == null){
				LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView =inflater.inflate(R.layout.sale_deparment_address_item_view, null, false);
			}
			
			TextView departmentName = (TextView)convertView.findViewById(R.id.TV_department_name);
			TextView address = (TextView)convertView.findViewById(R.id.TV_address);
			
			SaleDepartmentModel currentModel = (SaleDepartmentModel) currentDepartments.get(position);
			departmentName.setText(currentModel.name);
			address.setText(currentModel.address);
			
			return convertView;
		}
		
	}
}
