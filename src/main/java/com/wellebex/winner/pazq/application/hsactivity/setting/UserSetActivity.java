/*
 * Settings screen built on PreferenceActivity: onCreate loads the preference tree from
 * R.layout.set_main, removes entries that configuration turns off, and attaches a click handler to
 * each remaining entry. Some entries act directly on this screen (text-size dialog, data reset,
 * traffic reset and query, update check), and others open pages through PageNavigator. Shared
 * state runs across the lifecycle: textScale is read from the user data store, changed by the OK
 * button of dialog 3, and written into the display metrics in onDestroy. The message-service
 * checkbox starts or stops the service, binds or unbinds it through MessageCenter using
 * messageHandler, and polls every 5 seconds with disableServiceChecker until the service stops.
 * onCreate adds this activity to the application state manager and onDestroy removes it.
 */
package com.wellebex.winner.pazq.application.hsactivity.setting;

import com.wellebex.winner.pazq.common.config.AppCacheConfig;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Message;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceActivity;
import android.preference.PreferenceGroup;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.application.hsactivity.info.activity.InfoTableRenderer;
import com.wellebex.winner.pazq.application.hsactivity.message.MessageCenter;
import com.wellebex.winner.pazq.application.items.MySoftKeyBoard;
import com.wellebex.winner.pazq.common.activity.ActivityRegistry;
import com.wellebex.winner.pazq.common.activity.ActivityStruct;
import com.wellebex.winner.pazq.application.navigation.ActivityStructProvider;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.common.config.ConfigManager;
import com.wellebex.winner.pazq.data.config.RuntimeConfig;
import com.wellebex.winner.pazq.request.RequestSender;
import com.wellebex.winner.pazq.service.AppUpgradeService;
import com.wellebex.winner.pazq.util.AssetFileUtil;
import com.wellebex.winner.pazq.util.DataCleaner;
import com.wellebex.winner.pazq.util.DbUtils;
import com.wellebex.winner.pazq.common.util.EventTracker;
import com.wellebex.winner.pazq.util.HsMessageHandler;
import com.wellebex.winner.pazq.util.StringUtils;

/**
 *	用户自定义中心
 */
public class UserSetActivity extends PreferenceActivity implements OnPreferenceClickListener,ActivityStructProvider {

	// 最大，最小文字尺寸
	public static final int MAX_INFO_TEXT_SIZE = 30;
	public static final int MIN_INFO_TEXT_SIZE = 10;


	protected TextView titleText;
	protected ImageButton homeButton;
	protected ImageButton searchButton;
	protected MySoftKeyBoard softKeyBoard;
	protected MySoftKeyBoard auxKeyBoard;
	/**
	 * Created lazily by setConfig on first use and then reused.
	 */
	private ConfigManager configStore;

	private Preference resetDataPref = null;
	/**
	 * Set in onCreate from the first server address and shown in onResume as "<siteName>".
	 */
	private String siteName;
	private DoubleTextViewPreference updatePref = null;

	private Preference textSizePref;
	private Preference resetFluxPref = null;
	private Preference queryFluxPref = null;


	
	/**
	 * These three hold the last values read by readFromSP from the CMSConfig preferences; each is
	 * "" when its key is missing.
	 */
	private String suggVersion;
	private String updateMessage;
	private String updateUrl;
	
	/**
	 * Dialog id passed to showDialog and matched in onCreateDialog; id 3 is the text-size dialog.
	 */
	private int resetDialogId = 2;
	/**
	 * Last seekbar position (0..10). The text-size OK button reads it to compute the new scale.
	 */
	protected int textSizeProgress;
	private String activityId;
	/**
	 * Home closes the screen. Search creates a type-1 soft keyboard on first use; after that it
	 * reuses the keyboard and only re-lays it out when it is hidden.
	 */
	private View.OnClickListener toolbarClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.home_button:
				finish();
				break;
			case R.id.search_button:
				if (softKeyBoard == null) {
					softKeyBoard = new MySoftKeyBoard(UserSetActivity.this, 1);
					softKeyBoard.refreshLayout();
				} else {
					if (!softKeyBoard.isKeyboardShowing()) {
						softKeyBoard.setKeyboardType(1);
						softKeyBoard.refreshLayout();
					}
				}
				break;
			}
		}
	};
	/**
	 * Scaled density rounded to one decimal. 0 means no value is set, so onDestroy skips writing
	 * it.
	 */
	private float textScale = 0.0f;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		// A window feature must be requested before any content is set, and
		// addPreferencesFromResource below sets content; the custom title layout is therefore
		// applied only after it.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		super.onCreate(savedInstanceState);


		Intent intent = getIntent();
		// Kept for getActivityStruct, which looks up this page's registry entry by this id.
		activityId = intent.getStringExtra("activity_id");
		// Adds this page to the activity stack when it opens. onDestroy removes this activity
		// from the same manager.
		PASApplication.getInstance2().getStateManager().addActivity(this);

		RuntimeConfig dataStore = PASApplication.getInstance2().getUserDataStore();
		
		// Stored scale is rounded to tenths, e.g. 1.35 -> round(13.5)=14 -> 1.4.
		textScale = getOnePointDecimal(dataStore.getTextScale());
		
		String siteAddr = RequestSender.getServerAddress();
		if(siteAddr != null) {
			// 取第一个地址中最后一个冒号后的部分作为站点名
			String[] temp = siteAddr.split(",")[0].split(":");
			siteName = temp[temp.length -1];
		}
		

		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,R.layout.winner_title);
		addPreferencesFromResource(R.layout.set_main);


		String cmsString = ((PASApplication)this.getApplication()).getConfigManager().getConfig("about");
		if (null == cmsString) {
			cmsString = "请退出程序，重新进入！";
		}
		cmsString = cmsString.replace("#developversion;", "1.0.1.1");
		cmsString = cmsString.replaceAll("<br/>", "\n");


		EditTextPreference infoContentTextSizePre = (EditTextPreference)findPreference("pref_content_text_size_key");

		if(PASApplication.getInstance2().getConfigManager().getBoolean("lite_edition")
				|| PASApplication.getInstance2().getConfigManager().getBoolean("lite_edition"))
			((PreferenceGroup)findPreference("category_system_setting")).removePreference(infoContentTextSizePre);
		else {
			if(!PASApplication.getInstance2().getConfigManager().hasKey("source_of_information"))//如果没有此信息源 则不允许修改信息正文字体
				((PreferenceGroup)findPreference("category_system_setting")).removePreference(infoContentTextSizePre);
			else {
				//设置信息正文字体初始值
				SharedPreferences	preferences = PreferenceManager.getDefaultSharedPreferences(this);
				// The stored size defaults to "16"; resetTextSizePref writes the same "16" back.
				String infoContentTextSizeValue = preferences.getString("pref_content_text_size_key", "16");

				// TITLE_FONT_PRODUCT is static and shared with the renderer. A negative value
				// means it is still unset, so the first visit seeds it from preferences and later
				// visits show the in-memory value.
				if(InfoTableRenderer.TITLE_FONT_PRODUCT < 0)
					InfoTableRenderer.TITLE_FONT_PRODUCT = Integer.parseInt(infoContentTextSizeValue);

				infoContentTextSizePre.setText(InfoTableRenderer.TITLE_FONT_PRODUCT + "");
				infoContentTextSizePre.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue) {
						int textSize;
						boolean isInputOK = true;
						try {
							// Non-numeric input shows a toast and returns false, so the preference
							// keeps its old stored value.
							textSize = Integer.valueOf(newValue.toString());
						} catch (NumberFormatException e) {
							Toast.makeText(getApplicationContext(), "请输入数字", Toast.LENGTH_LONG).show();
							isInputOK = false;
							return isInputOK;
						}

						// Accepted range is 8..24 inclusive: 8 and 24 pass, 7 and 25 are rejected
						// with a toast. Only accepted values update the static renderer size.
						if(textSize > 24 || textSize < 8) {
							StringBuilder strBuilder = new StringBuilder();
							strBuilder.append("数字应该在").append(8).append("和").append(24).append("之间");
							Toast.makeText(getApplicationContext(), strBuilder.toString(), Toast.LENGTH_LONG).show();
							isInputOK = false;
						} else {
							InfoTableRenderer.TITLE_FONT_PRODUCT = textSize;
							Toast.makeText(getApplicationContext(), "修改成功", Toast.LENGTH_SHORT).show();
						}

						return isInputOK;
					}
				});
			}
		}



		//文字尺寸设置
		textSizePref = (Preference)findPreference("pref_system_text_size_key");
		// showDialog(3) builds the dialog through onCreateDialog the first time and reuses that
		// instance later. Returning false leaves the default click handling in place.
		textSizePref.setOnPreferenceClickListener(new OnPreferenceClickListener(){

			public boolean onPreferenceClick(Preference preference) {
				showDialog(3);

				return false;
			}

		});

		//重置系统数据
		resetDataPref = (Preference) findPreference("pref_reset_data_key");
		// findPreference returns null when the layout has no entry with this key, so the handler
		// is attached only when the entry exists.
		if(resetDataPref != null) {
			resetDataPref.setOnPreferenceClickListener(new OnPreferenceClickListener() {

				public boolean onPreferenceClick(Preference arg0) {
					showDialog(resetDialogId);
					return true;
				}
			});

		}

		//设置交易站点
		Preference pref = (Preference) findPreference("pref_site_select");
		if(pref != null){
			pref.setOnPreferenceClickListener(new OnPreferenceClickListener() {

				public boolean onPreferenceClick(Preference arg0) {

					PageNavigator.openPage(UserSetActivity.this, "1-1");

					return true;
				}
			});

		}

		//重置提示流量
		resetFluxPref = (Preference) findPreference("pref_reset_flux_key");
		if(resetFluxPref != null) {
			resetFluxPref.setOnPreferenceClickListener(new OnPreferenceClickListener() {
				public boolean onPreferenceClick(Preference preference) {
					new AlertDialog.Builder(UserSetActivity.this)
							.setTitle("流量重置")
							.setMessage("确定重置流量统计？")
							.setPositiveButton(R.string.dialog_ok_btn_text, new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {

									// Clears the live traffic counter, sets the stored history to
									// "0", and records the reset time shown later by the traffic
									// query.
									RequestSender.resetFlow();
									PASApplication.getInstance2().getUserDataStore()
											.putString("flow_history", "0");

									PASApplication.getInstance2().getUserDataStore()
											.putString("flow_reset_time", StringUtils.getCurrentTime());

									Toast.makeText(getApplicationContext(), "流量重置成功",
											Toast.LENGTH_SHORT).show();
								}
							}).setNegativeButton(R.string.dialog_cancel_btn_text, null).show();

					return true;
				}
			});
		}

		//查询流量
		queryFluxPref = (Preference) findPreference("pref_query_flux_key");
		if(queryFluxPref != null) {
			queryFluxPref.setOnPreferenceClickListener(new OnPreferenceClickListener() {

				@Override
				public boolean onPreferenceClick(Preference preference) {

					// Current session traffic divided by 1024 to show it in KB.
					String flow = (RequestSender.getFlow()/1024) +"KB";

					// Total is the stored history plus the current session counter, converted the
					// same way.
					String totalFlow = ((PASApplication.getInstance2()
							.getUserDataStore().getLong("flow_history") + RequestSender
							.getFlow())/1024)+"KB";

					String resetName=PASApplication.getInstance2().getUserDataStore()
							.getString("flow_reset_time").trim();



					// MyDialog is filled with three titles and three matching values in the same
					// order before it is shown centered.
					MyDialog dialog = new MyDialog(UserSetActivity.this);

					dialog.setContentTitles("本次访问流量", "历史访问总流量","上次重置时间")
							.setContents(flow, totalFlow,resetName)
							.setTitle("流量查询")
							.showAtCenter(UserSetActivity.this);
					return true;
				}
			});
		}

		//版本升级
		updatePref = (DoubleTextViewPreference) findPreference("pref_update_key");
		if(updatePref != null) {
			updatePref.setOnPreferenceClickListener(new OnPreferenceClickListener() {
				@Override
				public boolean onPreferenceClick(Preference preference) {
					checkUpdate();
					return true;
				}
			});
		}


		//客户评价
		String webEvaluationUrl =
				PASApplication.getInstance2().getConfigManager().getConfig("web_evaluation_url");

		// The evaluation entry is removed when the URL is missing or only whitespace.
		if(webEvaluationUrl == null || webEvaluationUrl.trim().length() <= 0) {
			Preference pre_Evaluation = (Preference) findPreference("pref_evaluation_key");

			((PreferenceGroup)findPreference("pref_other_key")).removePreference(pre_Evaluation);
		} else {
			Preference evaluation = (Preference) findPreference("pref_evaluation_key");

			evaluation.setOnPreferenceClickListener(new OnPreferenceClickListener() {

				@Override
				public boolean onPreferenceClick(Preference preference) {

					Intent intent = new Intent();
					// The URL is read again at click time and passed as "key_url", with a page
					// title, to page 1-90.
					String url = PASApplication.getInstance2()
							.getConfigManager().getConfig("web_evaluation_url");
					if(url != null) {
						intent.putExtra("key_url", url);
						intent.putExtra("activity_title_key", "评价反馈");
						PageNavigator.openPage(UserSetActivity.this, "1-90", intent);
					 } else {
						StringUtils.showToast("评价反馈地址未配置！");
					}

					return true;
				}
			});
		}

		// Help and About both go to this activity's own onPreferenceClick, which tells them apart
		// by key.
		Preference pre_help = (Preference) findPreference(this.getResources().getString(R.string.pref_help_key));
		if(pre_help != null)
			pre_help.setOnPreferenceClickListener(this);
		// 关于我们
		pre_help = (Preference) findPreference("about");
		if(pre_help != null)
			pre_help.setOnPreferenceClickListener(this);


		// 推荐
		Preference pre_recommend = (Preference) findPreference("pref_recommend_key");
		if(pre_recommend != null) {
			// The recommend entry stays only when function 1-28 is enabled; otherwise it is
			// removed from the "other" group.
			if(PASApplication.getInstance2().getConfigManager().isFunctionEnabled("1-28"))
				pre_recommend.setOnPreferenceClickListener(this);
			else
				((PreferenceGroup)findPreference("pref_other_key")).removePreference(pre_recommend);
		}



		// The initial checkbox state comes from the user data store; onPreferenceClick flips the
		// stored value on each click.
		CheckBoxPreference checkboxPre = (CheckBoxPreference)findPreference("pref_common_notice_key");
		checkboxPre.setOnPreferenceClickListener(this);

		syncCheckBox("is_common_notice_switch_open", checkboxPre);

		CheckBoxPreference messageService = (CheckBoxPreference)findPreference("disable_message_service");
		ConfigManager configManager = PASApplication.getInstance2().getConfigManager();

		// The message-service option is wired only when function 1-22 is enabled; otherwise it is
		// removed from the system group.
		if(configManager.isFunctionEnabled("1-22")){
			messageService.setOnPreferenceClickListener(this);
			syncCheckBox("disable_message_service", messageService);
		}else {
			((PreferenceGroup)findPreference("category_system_setting")).removePreference(messageService);
		}

		homeButton = (ImageButton)findViewById(R.id.home_button);
		homeButton.setOnClickListener(toolbarClickListener);
		homeButton.setImageResource(R.drawable.home_title_btn_back);

		searchButton = (ImageButton)findViewById(R.id.search_button);
		searchButton.setOnClickListener(toolbarClickListener);
		searchButton.setImageResource(R.drawable.home_title_btn_search);

		titleText = (TextView)findViewById(R.id.title_text);
		titleText.setText(this.getCustomeTitle().toString().trim());
	}

	/**
	 * Mirrors the boolean stored under config_key in the user data store onto the checkbox.
	 */
	private void syncCheckBox(String config_key, CheckBoxPreference checkboxPreference) {

		boolean isChecked = PASApplication.getInstance2().getUserDataStore().getBoolean(config_key);

		if(isChecked) {
			checkboxPreference.setChecked(true);
		} else {
			checkboxPreference.setChecked(false);
		}
	}



	/**
	 * Rounds to the nearest tenth, e.g. 1.26 -> 12.6 -> 13 -> 1.3.
	 */
	public float getOnePointDecimal(float obj) {
		return (Math.round(obj*10))/10.0f;
	}


	@Override
	protected Dialog onCreateDialog(int id) {

		// Both buttons share one listener. BUTTON1 and BUTTON2 are the older names for the
		// positive and negative buttons.
		if (id == resetDialogId) {

			AlertDialog.Builder builder =  new AlertDialog.Builder(this)
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setCancelable(true)
					.setTitle(R.string.confirm_title)
					.setMessage("重置系统数据会清除已经保存的数据(如自选股等用户数据),确定执行?");

			DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {

					if (which == DialogInterface.BUTTON2) {// 取消

						dismissDialog(resetDialogId);

					} else if (which == DialogInterface.BUTTON1) {// 确定

						resetSystemData();
					}
				}
			};

			builder.setPositiveButton(android.R.string.ok, listener);
			builder.setNegativeButton(android.R.string.cancel, listener);

			return builder.create();


		} else if (id == 3) {

			LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			View	layout = inflater.inflate(R.layout.system_text_settting,null);

			final SeekBar seekbar = (SeekBar) layout.findViewById(R.id.seekBar1);
			seekbar.setMax(10);

			final TextView min = (TextView) layout.findViewById(R.id.min);
			final TextView mid = (TextView) layout.findViewById(R.id.mid);
			final TextView max = (TextView) layout.findViewById(R.id.max);

			// The range is centered on the system scaled density, rounded, and spans ±0.5. The
			// seekbar has 10 steps of 0.1, e.g. a density of 2.0 gives a range of 1.5..2.5.
			float initialScale = getOnePointDecimal(Resources.getSystem().getDisplayMetrics().scaledDensity);
			float maxTextScale = getOnePointDecimal((float) (initialScale + 0.5));
			float minTextScale = getOnePointDecimal((float) (initialScale - 0.5));
			min.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					seekbar.setProgress(0);
				}
			});
			mid.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					seekbar.setProgress(5);
				}
			});
			max.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					seekbar.setProgress(10);
				}
			});

			// Maps the saved scale to a seekbar position, e.g. textScale 1.8 with a minimum of 1.5
			// -> 18 - 15 = 3.
			int progress =(int)(((textScale*10) - (minTextScale*10)));
			seekbar.setProgress(progress);

			// All three labels are reset to white, then the one matching position 0, 5 or 10 turns
			// red; other positions leave none highlighted.
			min.setTextColor(this.getResources().getColor(R.color.white));
			mid.setTextColor(this.getResources().getColor(R.color.white));
			max.setTextColor(this.getResources().getColor(R.color.white));

			if(progress == 0) {

				min.setTextColor(this.getResources().getColor(R.color.red));
			} else if (progress == 5) {

				mid.setTextColor(this.getResources().getColor(R.color.red));
			} else if (progress == 10) {

				max.setTextColor(this.getResources().getColor(R.color.red));
			}


			// Seeded with the current position, so pressing OK without moving the bar keeps the
			// same scale.
			textSizeProgress = progress;
			seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {

				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {

				}

				@Override
				public void onProgressChanged(SeekBar seekBar, int progress,
											  boolean fromUser) {

					min.setTextColor(UserSetActivity.this.getResources().getColor(R.color.white));
					mid.setTextColor(UserSetActivity.this.getResources().getColor(R.color.white));
					max.setTextColor(UserSetActivity.this.getResources().getColor(R.color.white));

					if(progress == 0) {

						min.setTextColor(UserSetActivity.this.getResources().getColor(R.color.red));
					} else if (progress == 5) {

						mid.setTextColor(UserSetActivity.this.getResources().getColor(R.color.red));
					} else if (progress == 10) {

						max.setTextColor(UserSetActivity.this.getResources().getColor(R.color.red));
					}

					textSizeProgress = progress;
				}
			});

			AlertDialog.Builder builder =  new AlertDialog.Builder(this)
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setCancelable(true)
					.setTitle(R.string.confirm_title)
					.setView(layout);


			DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {

					if (which == DialogInterface.BUTTON2) {// 取消

						dismissDialog(3);

						// Cancel moves the bar back to the saved scale. setProgress fires
						// onProgressChanged when the value changes, which also resets
						// textSizeProgress, so the cached dialog reopens at the stored value.
						int progress =(int)(((textScale*10) - (minTextScale*10)));
						seekbar.setProgress(progress);


					} else if (which == DialogInterface.BUTTON1) {// 确定

						// The new scale is the minimum plus the position in tenths, e.g. 1.5 +
						// 3/10 = 1.8. It is saved as a string and written into the display metrics
						// in onDestroy.
						textScale =  getOnePointDecimal(minTextScale + (textSizeProgress/10.0f));


						Log.d("CurrentTextScale", "currentTextScale= "+textScale);

						// 保存文字大小
						PASApplication.getInstance2().getUserDataStore().setTextScale(String.valueOf(textScale));
					}
				}
			};

			builder.setPositiveButton(R.string.button_confirm, listener);
			builder.setNegativeButton(R.string.cancel_btn_text, listener);

			return builder.create();

		} else {

			return super.onCreateDialog(id);
		}

	}




	/**
	 * Sets scaledDensity on the DisplayMetrics returned by this activity's Resources; onDestroy
	 * calls it with the chosen textScale.
	 */
	private void setScaledDensity(float  textScale) {
		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		displayMetrics.scaledDensity=textScale;
	}



	/**
	 * 检查更新
	 */
	protected void checkUpdate() {
		// Reads the stored update info first. No dialog or toast appears when the suggested
		// version is empty.
		readFromSP(this);

		if(suggVersion != null && !"".equals(suggVersion.trim())) {

			AlertDialog.Builder builder =  new AlertDialog.Builder(this)
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setTitle("星辰财富(" + suggVersion + ")");
			builder.setMessage(updateMessage);
			builder.setCancelable(false);

			// A negative result means the installed version is older than the suggested one, so
			// the dialog offers an update; otherwise a toast says the app is up to date.
			int updateRet = StringUtils.compareVersion(AppCacheConfig.appVersion, suggVersion);

			if(updateRet < 0) { //有新版本要升级 

				builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {

						// AppUpgradeService starts only when a download URL is stored; the dialog
						// is dismissed in either case.
						if(updateUrl != null && !"".equals(updateUrl)) { // 开启升级服务
							Intent intent = new Intent(UserSetActivity.this, AppUpgradeService.class);
							intent.putExtra("mDownloadUrl", updateUrl);
							startService(intent);
						}

						dialog.dismiss();
					}
				});

				builder.setNegativeButton("稍后更新", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {

						dialog.dismiss();
					}
				});
				builder.show();

			} else {
				Toast.makeText(getApplicationContext(), "您已安装了最新版本的" + "星辰财富" + ".", Toast.LENGTH_LONG).show();
			}
		}
	}

	public void readFromSP(Context context) {

		// Reads from the private "CMSConfig" preferences; missing keys give "", which checkUpdate
		// treats as no update info.
		SharedPreferences sp = context.getSharedPreferences("CMSConfig" ,Context.MODE_PRIVATE);

		suggVersion = sp.getString("suggVersion", "");

		updateMessage = sp.getString("update", "");

		updateUrl = sp.getString("updateUrl", "");

	}

	/**
	 * Finds the record by f_id, group and type, then inserts it if missing or updates it if found,
	 * so repeat calls do not add duplicates.
	 */
	private void upsertRecord(DbUtils dbUtils, String f_id, String name, int group, String type,
							  String market, String enable) {
		if (dbUtils.findRecord(f_id, group, type) == null) {
			dbUtils.insertRecord(f_id, group, name, type, market, enable);
		} else {
			dbUtils.updateRecord(f_id, group, name, type, market, enable);
		}
	}

	/**
	 * 重置系统数据
	 */
	protected void resetSystemData() {
		// Unbinds from messages, clears cached data, the asset cache and the user data store, then
		// upgrades and reloads config and resets the content text size.
		MessageCenter.unbind(this, messageHandler);
		DataCleaner dataCleaner = DataCleaner.getInstance();
		dataCleaner.clear();

		AssetFileUtil.getInstance().clear();

		PASApplication app = (PASApplication)this.getApplication();
		app.getUserDataStore().clear();
		app.getUserDataStore().clear();
		app.getConfigManager().upgrade();
		app.getConfigManager().load(app);


		resetTextSizePref();

		DbUtils sqldbUtil = DbUtils.getInstance(this.getApplicationContext());
		// Writes version records with enable "0" for groups 3 and 4 through the insert-or-update
		// helper.
		upsertRecord(sqldbUtil, "version", "", 3, "", "", "0");
		upsertRecord(sqldbUtil, "version", "", 4, "", "", "0");

		AlertDialog.Builder builder =  new AlertDialog.Builder(this)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle(R.string.confirm_title)
				.setMessage("重置成功，需要重启系统！");

		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				PASApplication.getInstance2().exitApp();

			}
		};
		builder.setPositiveButton(android.R.string.ok, listener);
		// The confirmation cannot be cancelled, so the only way out is OK, which exits the app.
		builder.setCancelable(false);

		builder.create().show();
	}

	private void resetTextSizePref()
	{
		// commit writes the default "16" synchronously.
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
		editor.putString("pref_content_text_size_key", "16");
		editor.commit();
	}


	/**
	 * Starts from a default title. When app_type is "stock", the title of config item 1-20 is used
	 * if that item exists; when it is "future", item 2-3 is used. Other types keep the default.
	 */
	public CharSequence getCustomeTitle() {
		ConfigManager tzyjConfig = 	PASApplication.getInstance2().getConfigManager();
		String title ="系统设置";
		String appType = tzyjConfig.getConfig("app_type");

		if(appType.equals("stock")){

			if(PASApplication.getInstance2().getConfigManager().getConfigItems().get("1-20")!=null){

				title = ((ConfigManager.ConfigItem)PASApplication.getInstance2().getConfigManager().getConfigItems().get("1-20")).getTitle();
			}
		}else if(appType.equals("future")){

			if(PASApplication.getInstance2().getConfigManager().getConfigItems().get("2-3")!=null){

				title = ((ConfigManager.ConfigItem)PASApplication.getInstance2().getConfigManager().getConfigItems().get("2-3")).getTitle();
			}
		}

		return title.toString();
	}

	@Override
	protected void onResume() {
		super.onResume(); 

		EventTracker.onPageStart(this);

		DoubleTextViewPreference sitePre = (DoubleTextViewPreference)findPreference("pref_site_select");
		// Shows the site name computed once in onCreate.
		sitePre.setText("<" + siteName + ">");
		PASApplication app = (PASApplication)this.getApplication();
		String suggestVer = app.getConfigManager().getConfig("c_update_sug_ver");

		// The suggested version comes from config key c_update_sug_ver. The update label is only
		// set when a newer version exists and is never cleared here.
		int result = StringUtils.compareVersion(AppCacheConfig.appVersion, suggestVer);

		if (result < 0) {
			updatePref.setText("<有版本升级>");
		}

		DoubleTextViewPreference regPref = (DoubleTextViewPreference) findPreference("pref_is_reg");
		if (regPref != null) {
			if (PASApplication.getInstance2().getConfigManager().getBoolean("lite_edition")
					|| PASApplication.getInstance2().getConfigManager().getBoolean("lite_edition")) {
				((PreferenceGroup)findPreference("pref_other_key")).removePreference(regPref);
			} else {
				// The registration label shows "已" or "未" based on whether a user is logged in.
				boolean isReg = app.getUserDataStore().isUserLoggedIn();
				regPref.setText("<" + (isReg ? "已" : "未") + "注册>");
			}
		}




	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean keyDownResult = false;
		// On a first back press, if either soft keyboard is showing, the key only hides it and is
		// consumed; otherwise the default back handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if ((softKeyBoard != null && softKeyBoard.isKeyboardShowing()) || (auxKeyBoard != null && auxKeyBoard.isKeyboardShowing())) {
				hideKeyBoards();
				return true;
			}
		}
		switch (keyCode) {
		default:
			keyDownResult = super.onKeyDown(keyCode, event);
			break;
		}
		return keyDownResult;
	}

	protected void hideKeyBoards() {
		// Hides at most one keyboard per call, checking softKeyBoard before auxKeyBoard.
		if (softKeyBoard != null && softKeyBoard.isKeyboardShowing()) {
			softKeyBoard.dismissKeyboard();
		} else if (auxKeyBoard != null && auxKeyBoard.isKeyboardShowing()) {
			auxKeyBoard.dismissKeyboard();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		// softKeyBoard is dropped, so the next search tap creates a new one. auxKeyBoard is
		// dismissed but kept.
		if (softKeyBoard != null) {
			softKeyBoard.dismissKeyboard();
			softKeyBoard = null;
		}

		if (auxKeyBoard != null) {
			auxKeyBoard.dismissKeyboard();
		}

		super.onConfigurationChanged(newConfig);
	}


	/**
	 * Writes the key into the application's ConfigManager and into the ConfigManager.getInstance()
	 * instance.
	 */
	public void setConfig(String key, String value) {
		((PASApplication)(this.getApplication())).getConfigManager().setConfig(key, value);
		// 保存
		if (configStore == null) {
			configStore = ConfigManager.getInstance();
		}
		configStore.setConfig(key, value);
	}

	@Override
	public boolean onPreferenceClick(Preference preference) { 
		// Only Help returns true. Every other key returns false, so the default click handling
		// still runs after this method.
		boolean ret = false;

		String key = preference.getKey();

		//帮助
		if(key.equals(getResources().getString(R.string.pref_help_key))) {

			PageNavigator.openPage(UserSetActivity.this, "1-19");

			ret = true;
			//关于
		}  else if(key.equals("about")) {

			PageNavigator.openPage(UserSetActivity.this, "1-91");

		}
		else if (key.equals("pref_common_notice_key")) {

			// The stored value is flipped as the strings "true" or "false"; the change only
			// applies after the app restarts.
			boolean isChecked = PASApplication.getInstance2().getUserDataStore().getBoolean("is_common_notice_switch_open");

			if(isChecked) {
				PASApplication.getInstance2().getUserDataStore().putString("is_common_notice_switch_open", "false");
			} else {
				PASApplication.getInstance2().getUserDataStore().putString("is_common_notice_switch_open", "true");
			}

			StringUtils.showToast("修改成功，请退出程序，重新进入！");
		} else if(key.equals("disable_message_service")) {

			// The checkbox has already toggled itself before this listener runs, so isChecked is
			// the new state; true means the service is disabled.
			boolean isChecked = ((CheckBoxPreference)preference).isChecked();
			PASApplication.getInstance2().getUserDataStore().putString(preference.getKey(), String.valueOf(isChecked));

			// The service is stopped only if it is running and started only if it is not, so a
			// repeated click does not issue a duplicate stop or start.
			if(isChecked && StringUtils.isServiceRunning(StringUtils.getMessageServiceClass(), this)) {
				StringUtils.stopMessageService(this);
			} else	if(!isChecked && !StringUtils.isServiceRunning(StringUtils.getMessageServiceClass(), this)) {
				StringUtils.startMessageService(this);
			}

			if(isChecked) {
				MessageCenter.unbind(this, messageHandler);
			} else {
				MessageCenter.refresh(this, messageHandler);
			}

			// While the service stops, the option is greyed out and disableServiceChecker polls
			// every 5 seconds to re-enable it.
			if(isChecked) {
				preference.setEnabled(false);

				preference.setSummary("正在关闭中.");
				messageHandler.postDelayed(disableServiceChecker, 5000);
			}

		}else if(key.equals("pref_recommend_key")){

			if(!PASApplication.getInstance2().getUserDataStore().isUserLoggedIn()) {
				Intent recommendIntent = new Intent();
				recommendIntent.putExtra("next_activity_id", "1-28");
				PageNavigator.openPage(UserSetActivity.this, "1-3", recommendIntent);
			} else {
				PageNavigator.openPage(UserSetActivity.this, "1-28");
			}
		}


		return ret;
	}

	// 每5秒检查一次消息服务是否已停止，停止后恢复该选项
	private Runnable disableServiceChecker = new Runnable() {

		@Override
		public void run() {

			// Once the service is no longer running, the option is re-enabled and its summary
			// restored. Otherwise the check is rescheduled for 5 seconds later.
			Class<? extends Service> serviceClazz = StringUtils.getMessageServiceClass();

			if(!StringUtils.isServiceRunning(serviceClazz, UserSetActivity.this)) {
				findPreference("disable_message_service").setEnabled(true);

				findPreference("disable_message_service").setSummary(
						"是否禁用后台消息中心服务");
			} else {
				messageHandler.postDelayed(disableServiceChecker, 5000);
			}
		}

	};


	/**
	 * Receives bind and unbind results from MessageCenter. A success with function id 731001
	 * refreshes MessageCenter; errors undo the checkbox change.
	 */
	private HsMessageHandler messageHandler = new HsMessageHandler() {

		@Override
		public void hsHandleMessage(Message msg) {
			final NetworkEvent event = (NetworkEvent)msg.obj;

			if(event.getFunctionId() == 731001) {

				MessageCenter.refresh();

			}
		}

		@Override
		public void error(final NetworkEvent event) {

			super.error(event);

			// The checkbox is looked up before switching threads, and all UI updates happen inside
			// runOnUiThread.
			final CheckBoxPreference checkboxPreference = 
					(CheckBoxPreference)findPreference("disable_message_service");

			runOnUiThread(new Runnable() {

				@Override
				public void run() {

					// A failure on 731001 sets the checkbox back to checked (disabled); a failure
					// on 731002 sets it back to unchecked.
					if(event.getFunctionId() == 731001) {
						Toast.makeText(UserSetActivity.this, R.string.msg_bind_failed, Toast.LENGTH_SHORT).show();
						checkboxPreference.setChecked(true);
					} else if(event.getFunctionId() == 731002) {
						Toast.makeText(UserSetActivity.this, R.string.msg_unbind_failed, Toast.LENGTH_SHORT).show();
						checkboxPreference.setChecked(false);
					}

				}
			});
		}

		@Override
		public void errorResult() {

		}

	};


	@Override
	public ActivityStruct getActivityStruct() {
		// Uses the activity_id from the launching intent to look up this page's registry entry.
		return ActivityRegistry.getInstance().getActivityStruct(this.activityId);
	}





	@Override
	protected void onPause() {
		super.onPause();

		EventTracker.onPageEnd(this);

	}




	@Override
	protected void onDestroy() {

		// The chosen scale is written into the display metrics only when one was set; 0 means
		// unset.
		if(textScale != 0.0f)
			setScaledDensity(textScale);

		PASApplication.getInstance2().getStateManager().removeActivity(this);

		// Cancels any pending disableServiceChecker so it cannot run after this activity is gone.
		messageHandler.removeCallbacks(disableServiceChecker);

		super.onDestroy();
	}





}
