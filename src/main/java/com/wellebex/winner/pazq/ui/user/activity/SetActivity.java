/*
 * Settings screen where each row click goes through onClick to either a dialog or another page.
 * Flow statistics come from TrafficMonitor's running total plus three counters in the data
 * manager, and the flow-reset row rewrites those counters. The data-reset row asks for
 * confirmation first. initViews2 then clears sessions, cached data and the app's directories, and
 * ends the process once the user acknowledges. onCreate looks up the views before initWidgets
 * fills in the current site, and onResume refreshes the login-time label each time the page comes
 * back to the front.
 */
package com.wellebex.winner.pazq.ui.user.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;
import android.os.Process;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.common.util.ShareHelper;
import com.wellebex.winner.pazq.common.util.StringUtil;
import com.wellebex.winner.pazq.common.util.TrafficMonitor;
import com.wellebex.winner.pazq.common.config.AppCacheConfig;
import com.wellebex.winner.pazq.common.util.DialogUtil;
import com.wellebex.winner.pazq.common.util.FlowFormatter;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.data.cache.CacheManager;
import com.wellebex.winner.pazq.net.connection.NetworkManager3;
import com.wellebex.winner.pazq.ui.common.base.PABaseActivity;
import com.wellebex.winner.pazq.ui.common.view.PATitleView;

import java.io.File;

/**
 * 系统设置页面
 */
public class SetActivity extends PABaseActivity {
	
	//重置数据
	private RelativeLayout resetDataLayout;
	
	//站点选择
	private RelativeLayout siteSelectLayout;
	
	//流量查询
	private RelativeLayout queryFluxLayout;
	
	/**
	 * Row that opens the flow-statistics reset confirmation.
	 */
	private RelativeLayout resetFluxLayout;
	
	/**
	 * Row that opens the about page.
	 */
	private RelativeLayout aboutLayout;

	/**
	 * Row that opens the customer survey page.
	 */
	private RelativeLayout clientLayout;

	
	/**
	 * Shows the part after the last colon of the first server address.
	 */
	private TextView siteText;

     /**
      * Login-duration label; it is refreshed in onResume.
      */
     private TextView loginTimeText;
     private int siteStatus = 2;

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.activity_set);
		initViews();
		initWidgets();
	}
	
	/**
	 * 显示当前站点
	 */
	private void initWidgets() {


		// The address list is comma-separated. Only its first entry is shown, cut to the text
		// after its last colon: "x:y:z,w" gives "z". Nothing is written when there is no address
		// list.
		String address = NetworkManager3.getAddresses();
		if (address != null) {
            String[] addresses = address.split(",");
            String[] temp = addresses[0].split(":");
            String publicgzb_kfIp = temp[temp.length - 1];
            siteText.setText(publicgzb_kfIp);
        }
		
	}
	
	/**
	 * Caches the row and label views. It must run before initWidgets and onResume, because both
	 * write into siteText or loginTimeText.
	 */
	private void initViews() {
		resetDataLayout = (RelativeLayout) findViewById(R.id.pref_reset_data_key);
		siteSelectLayout = (RelativeLayout) findViewById(R.id.pref_site_select);
		queryFluxLayout = (RelativeLayout) findViewById(R.id.pref_query_flux_key);
		resetFluxLayout = (RelativeLayout) findViewById(R.id.pref_reset_flux_key);
		aboutLayout = (RelativeLayout) findViewById(R.id.about);

		clientLayout=(RelativeLayout) findViewById(R.id.client);
		
		siteText = (TextView) findViewById(R.id.site);
		loginTimeText = (TextView) findViewById(R.id.login_time_tv);
	}
	
	@Override
	public void setTitleView(PATitleView titleView) {
		titleView.setTitle("系统", 0);	
	}

	/**
	 * 按钮点击回调接口
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.pref_reset_data_key://数据重置
			confirmReset();
			
			break;
		case R.id.pref_trade_layout:
				// The lock interval is stored in seconds and shown in whole minutes, so a stored
				// "600" appears as 10.
				CacheManager cacheManager = PASApplication.getInstance2().getDataManager();
	    		String timeStr = cacheManager.getConfig("trade_timeinterval");
	    		View layout = View.inflate(this, R.layout.trade_rock_time, null);
	            final EditText et = (EditText) layout.findViewById(R.id.time_edittext);
	            et.setText(""+Integer.parseInt(timeStr)/60);
	            final AlertDialog dialog = new AlertDialog.Builder(this).create();
	            dialog.setView(layout);
	            // Raises the soft keyboard as soon as the field gains focus, so the value can be
	            // edited without another tap.
	            et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
	    			@Override
	    			public void onFocusChange(View v, boolean hasFocus) {
	    					if(hasFocus){   
	    						dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);  
	    					}  
	    			}
	    		});
	            dialog.setButton("确定", new DialogInterface.OnClickListener() {
	                @Override
	                public void onClick(DialogInterface arg0, int arg1) {
	                	//写进配置文件
	                    Editable edit = et.getText();
	                    int savedTime;
	                	try {
	                		// Minutes are converted back to seconds, so "5" saves "300". Values
	                		// outside 60..86400 seconds (1 to 1440 minutes) are routed into the
	                		// same catch as non-numeric text. Both cases show one toast and save
	                		// nothing.
	                		savedTime = (Integer.valueOf(edit.toString()))*60;
                            if(savedTime<60||savedTime>24*60*60) throw new NumberFormatException();
						} catch (NumberFormatException e) {
							Toast.makeText(getApplicationContext(), "输入限定为1-1440分钟", Toast.LENGTH_LONG).show();
							return;
						}
	                    CacheManager cacheManager = PASApplication.getInstance2().getDataManager();
	                    cacheManager.setConfig("trade_timeinterval", savedTime+"");
	                    Toast.makeText(getApplicationContext(), "修改成功,重启程序后生效", Toast.LENGTH_SHORT).show();
	                }
	            });
	            dialog.setButton2("取消", new DialogInterface.OnClickListener() {
	                @Override
	                public void onClick(DialogInterface arg0, int arg1) {
	                    dialog.dismiss();
	                }
	            });
	            dialog.show();
	            // Selecting the text after show lets the first keystroke replace the old value.
	            et.selectAll();
	            
			break;
		case R.id.pref_site_select://站点选择
			PageNavigator.openPage(SetActivity.this, "2-1-2-4", null);
            break;
            
		case R.id.pref_query_flux_key://流量查询
			// Current = total − key_flow_empty − key_flow_exit, and cumulative = total −
			// key_flow_empty + key_flow_off. With total 5000, empty 1000, exit 800 and off 200
			// this gives 3200 current and 4200 cumulative. Missing counters parse to 0.
			int totalFlux = TrafficMonitor.getInstance(this).getTotalTraffic();
			int resetFlux = StringUtil.parseInt(PASApplication.getInstance2().getDataManager().get(8, "key_flow_off"), 0);
			int exitFlux = StringUtil.parseInt(PASApplication.getInstance2().getDataManager().get(8, "key_flow_exit"), 0);
			int offsetFlux = StringUtil.parseInt(PASApplication.getInstance2().getDataManager().get(8, "key_flow_empty"), 0);
			
			int currentflux = totalFlux - offsetFlux - exitFlux;
			int totalflux = totalFlux - offsetFlux + resetFlux;
			
			String resetDate = PASApplication.getInstance2().getDataManager().get(8, "flow_reset_time");
			// A missing reset time is replaced by a placeholder message, so null is never printed.
			if(resetDate == null) resetDate = "无数据!";
			
			DialogUtil.showDialog(this, "流量查询", "本次流量：" + FlowFormatter.format(currentflux) + "\n累计流量：" + FlowFormatter.format(totalflux) + "\n重置时间：" + resetDate, "确定", null, null, null);
			break;
		case R.id.pref_reset_flux_key://流量重置
			DialogUtil.showDialog(this, "流量重置", "确定重置流量统计？", "确定", 
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Zeroes both stored counters and saves the monitor's current total as
							// the offset, so both figures in the query dialog start again from 0.
							// The reset time is stamped for display.
							PASApplication.getInstance2().getDataManager().put(8, "key_flow_off" , "0");
							PASApplication.getInstance2().getDataManager().put(8, "key_flow_exit" , "0");
							int offsetFlux = TrafficMonitor.getInstance(SetActivity.this).getTotalTraffic();
							PASApplication.getInstance2().getDataManager().put(8, "key_flow_empty" , ""+offsetFlux);
							PASApplication.getInstance2().getDataManager().put(8, "flow_reset_time" , StringUtil.getCurrentTime());
							Toast.makeText(getApplicationContext(), "流量重置成功", Toast.LENGTH_SHORT).show();
						}
					}, "取消", null);
			break;
		case R.id.about:
			PageNavigator.openPage(SetActivity.this, "2-1-2-5", null);
			break;
        case R.id.login_time:
            PageNavigator.openPage(this, "2-1-2-6", null);
            break;
        case R.id.client:

            // Opens the survey inside the app, using a fixed query string that carries signature,
            // channel, partner and model fields.
            String urlStr = "https://survey.example/nps/getProResearch.do?" +
                    "PaSignature=YOUR_SIGNATURE" +
                    "&Channel=" + "02" +
                    "&PartnerName=" + "YOUR_PARTNER_NAME" +
                    "&ModelNo=" +"ZQ_NO0000000025";

            PageNavigator.openUrl(this,
                    urlStr, "客户体验调研");
			break;
		}
		
	}

	/**
	 * 确认重置数据
	 */
	private void confirmReset() {
		// Data is wiped only after the user confirms; cancelling leaves everything as it was.
		DialogUtil.showDialog(this, getResources().getString(R.string.confirm_title), 
				"重置系统数据会清除已经保存的数据(如自选股等用户数据),确定执行?", "确定",
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						initViews2();
					}
				}, "取消", null);
	}

    @Override
    protected void onResume() {
        super.onResume();
        // The stored loginTime value is divided by 60 to show minutes, so "21600" appears as 360.
        // With nothing stored, the default of 360 minutes is shown. Reading it here picks up
        // changes saved on the login-time page when the user returns.
        String timeout_str = PASApplication.getInstance2().getDataManager().get(2, "loginTime");
        if (TextUtils.isEmpty(timeout_str)) {
            loginTimeText.setText("360分钟");
        } else {
            int millisecond = Integer.parseInt(timeout_str);
            int minute = millisecond / 60 ;
            loginTimeText.setText(minute + "分钟");
        }
    }

    /**
	 * 重置数据并提示重启
	 */
	protected void initViews2() {
		
		// In-memory sessions and the data manager are cleared before their directories on disk are
		// emptied.
		PASApplication.getInstance2().getAppConfig().clearSessions();
		PASApplication.getInstance2().getDataManager().clear();
		
		//删除数据库文件和缓存文件
		deleteRecursively(new File("/data/data/" + getPackageName() + "/databases"));
		deleteRecursively(new File("/data/data/" + getPackageName() + "/shared_prefs"));
		deleteRecursively(getFilesDir());//apk files目录
		deleteRecursively(getCacheDir());//apk cache目录
		deleteRecursively(new File(getAppDirPath()));//存储卡上的缓存数据目录
		deleteRecursively(new File(AppCacheConfig.cacheDir));
		
		DialogUtil.showDialog(this, "请确认", "重置成功，需要重启系统", "确定",
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The state manager is cleared and then the process is killed, so the next
						// launch starts fresh with none of the wiped state left in memory.
						PASApplication.getInstance2().getStateManager().clear();
						Process.killProcess(Process.myPid());
					}
				}, null, null, false);

	}
	
	/**
	 * Depth-first delete of a directory's contents: each subdirectory is emptied before it is
	 * deleted, and files are deleted directly. A null, missing or non-directory argument does
	 * nothing, as does a listing that returns null. Failed deletes are ignored.
	 */
	private void deleteRecursively(File file) {
		if (file != null && file.exists() && file.isDirectory()) {
			File[] children = file.listFiles();
			if (children == null) return;
			for (File child : children) {
				if(child.isDirectory()) deleteRecursively(child);
				child.getAbsoluteFile().delete();
			}
		}
	}
	
	/**
	 * Uses the download cache directory when external storage is unmounted and the external
	 * storage root otherwise, then appends the app's fixed subfolder.
	 */
	private String getAppDirPath() {
		String dirPath;
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_UNMOUNTED)) 
			dirPath = Environment.getDownloadCacheDirectory().getPath();
		else dirPath = Environment.getExternalStorageDirectory().getPath();
		return dirPath + "/anelicai";
	}

}
