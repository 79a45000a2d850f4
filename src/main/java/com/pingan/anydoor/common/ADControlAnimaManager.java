/*
 * Decides whether each guide animation may be shown, and records which ones have already been
 * shown. Persistent "shown" flags live in preferences under per-type keys: setDoraemonAnimaIshowed
 * writes them and getAnimationAvailable reads them. A static in-memory map records which
 * animations are showing right now, and most types are refused while any entry is true. Callers
 * push the current screen index and plugin visibility through setters before querying. Two
 * switches, guidance enable and all-animations available, gate every query. The single instance
 * comes from a lazy holder class.
 */
package com.pingan.anydoor.common;

import android.content.Context;

import com.garnonia.hyperion.core.hflog.HFLogger;
import com.pingan.anydoor.PAAnydoor;
import com.pingan.anydoor.common.utils.DeviceInfoUtils;
import com.pingan.anydoor.common.utils.PreferenceUtils;
import com.pingan.anydoor.common.utils.ScreenUtils;
import com.pingan.anydoor.module.plugin.PluginManager2;
import com.pingan.anydoor.module.plugin.model.PluginData;
import com.pingan.anydoor.module.plugin.model.PluginInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 引导小动画控制管理类 */
public class ADControlAnimaManager {
	
	private static final String TAG = "ADControlAnimaManager";

	/**
	 * Static and shared by every caller; when false, getAnimationAvailable returns false for every
	 * type.
	 */
	private static boolean allAnimAvailable = true; 
	/**
	 * When false, getAnimationAvailable returns false and setDoraemonAnimaIshowed writes nothing.
	 */
	private boolean isGuidanceAnimEnable = true;
	
	/**
	 * Maps a type code to whether that animation is on screen now; initMap seeds LEFT, RIGHT,
	 * RED_MSG and BANNER with false, and setHasAnimaShowing can add any other code.
	 */
	private static Map<Integer, Boolean> hasAnimaShowing;

	/**
	 * Type codes passed as the type argument and used as keys of hasAnimaShowing;
	 * MSG_DOWN_LOAD_APP has no case of its own and takes the default branch.
	 */
	public static final int NEW_PLUGIN_DORAEMON = 0;
	public static final int LEFT_DORAEMON = 1;
	public static final int RIGHT_DORAEMON = 2;
	public static final int DOWNLOAD_CENTER_DORAEMON = 3;
	public static final int BANNER_DORAEMON = 4;

	public static final int RED_MSG = 5;
	public static final int MSG_PLANT_DORAEMON = 6;
	public static final int MSG_DOWN_LOAD_APP = 7;

	/**
	 * Set through setmPluginVisiable; LEFT, RIGHT and RED_MSG animations require it to be true.
	 */
	private boolean mPluginVisiable = true;

	/** 获取引导页动画是否可以显示 */
	public boolean getAnimationAvailable(Context context, int type) {
		boolean result=false;
		if (isGuidanceAnimEnable && allAnimAvailable) {
			// Only the "bottom" position is handled; any other position returns false for all
			// types.
			if (PAAnydoor.getInstance().getPosition().equals("bottom")) {
				boolean isLeftAnimShowed = PreferenceUtils.getBoolean(context,"leftDoraemonIsShowed");
				boolean isRightAnimShowed = PreferenceUtils.getBoolean(context,"rightDoraemonIsShowed");
				boolean isRedmsgAnimShowed = PreferenceUtils.getBoolean(context,"redMsgDoraemonIsShowed");
				// Snapshot of whether any tracked animation is currently showing; most cases below
				// refuse when it is true.
				boolean hasAnim = getHasAnimaShowing();
				switch (type) {
				case NEW_PLUGIN_DORAEMON:
					// On screen 3 the new-plugin animation needs only that nothing is showing; on
					// any other screen it also needs the left, red-message or right guide to have
					// been shown already.
					if (mCurrentScreen == 3) {
						if (!hasAnim)
							result = true;
					} else {
						if (!hasAnim && (isLeftAnimShowed||  isRedmsgAnimShowed || isRightAnimShowed)) {
							result = true;
						}
					}
					break;
				case LEFT_DORAEMON:
					// Once the red-message guide has been shown, the left guide is skipped as well
					// as when it was shown itself.
					if (!PreferenceUtils.getBoolean(context,"redMsgDoraemonIsShowed") && !PreferenceUtils.getBoolean(context,"leftDoraemonIsShowed")) {
						HFLogger.i(TAG,"getAnimationAvailable(LEFT_DORAEMON) result:mCurrentScreen = 2;mPluginVisiable="+mPluginVisiable);
						if (mCurrentScreen == 2 && !hasAnim && mPluginVisiable) {
							result = true;
						}

					} else {
					HFLogger.i(TAG,"getAnimationAvailable(LEFT_DORAEMON) result:LEFT_DORAEMON_IS_SHOWED~");
					}
					break;
				case RIGHT_DORAEMON:
					// The right guide is offered only when the tile list is wider than the screen,
					// so there is something to swipe to.
					if (!PreferenceUtils.getBoolean(context,"rightDoraemonIsShowed")) {
						PluginData pluginData = PluginManager2.getInstance().getPluginData();

						boolean canFilpleft = false;

						if (pluginData != null) {
							List<PluginInfo> dataList = pluginData.getData();
							if (dataList != null) {
								// More than ten plugins counts as overflow without measuring.
								if (dataList.size()>10){
									canFilpleft =true;
								}else{
									int width = 0;
									int columnWidth = DeviceInfoUtils.getInstance().getColumnWidth();
									int screenWidth = ScreenUtils.getScreenWidth(PAAnydoor.getInstance().getContext());
									// Widths add up per tile: colSpan "1" adds one column and "2"
									// adds two, while any other or null value adds nothing. With a
									// 200 px column on a 1080 px screen, spans 2, 2, 1 give 1000
									// and no overflow; a further "1" gives 1200 > 1080, which sets
									// the flag and stops the loop.
									for (int i = 0; i < dataList.size(); i++) {
										PluginInfo po = dataList.get(i);
										String size = po.colSpan;
										if (size != null) {
											if (size.equals("1")) {
												width = width + columnWidth;
											} else if (size.equals("2")) {
												width = width + (columnWidth << 1);
											}
										}
										if (width > screenWidth) {
											canFilpleft = true;
											break;
										}
									}
								}
							}
						}
						
						// Reads the plugin module switch, with true as the default.
						boolean isModuleEnable = PAAnydoor.getInstance().isModuleEnable("pluginModule",true);
						
						HFLogger.i(TAG,"getAnimationAvailable(RIGHT_DORAEMON) result:canFilpleft = "+canFilpleft+";isModuleEnable="+isModuleEnable+";mPluginVisiable="+mPluginVisiable);
						if (mCurrentScreen == 2 && canFilpleft && isModuleEnable && !hasAnim && mPluginVisiable) {
							result = true;
						}
						
					} else {
						HFLogger.i(TAG,"getAnimationAvailable(RIGHT_DORAEMON) result:RIGHT_DORAEMON_IS_SHOWED~");
					}
					break;
				// Depends only on its own persisted flag; screen, visibility and running
				// animations are not checked.
				case DOWNLOAD_CENTER_DORAEMON:
					if (!PreferenceUtils.getBoolean(context,"dowloadCenterDoraemonIsShowed")) {
						result = true;
					}
					break;
				case BANNER_DORAEMON:
					// The banner guide comes after the right guide and after either the left or
					// the red-message guide, and only while nothing else is showing.
					if (!getHasAnimaShowing() && isRightAnimShowed && (isLeftAnimShowed||  isRedmsgAnimShowed) ) {
						result = true;
					}
					break;
				case RED_MSG:
					if (!PreferenceUtils.getBoolean(context,"redMsgDoraemonIsShowed")) {
						HFLogger.i(TAG,"getAnimationAvailable(RED_MSG_IS_SHOWED) result:mCurrentScreen = 2;mPluginVisiable="+mPluginVisiable);
						if (mCurrentScreen == 2 && !hasAnim && mPluginVisiable) {
							result = true;
						}
					}
					break;
				case MSG_PLANT_DORAEMON:
					if (!PreferenceUtils.getBoolean(context,"msgPlantDoraemonIsShowed")) {
						result = true;
					}
					break;
				// Any unlisted code, including MSG_DOWN_LOAD_APP, is allowed once the gates above
				// pass.
				default:
					result = true;
					break;
				}
			}
		}
		
		return result;
		
	}

	

	// region Instance Constructors
	
	private ADControlAnimaManager() {
		// Seeds the static map before any instance method can read it.
		initMap();
	}
	
	private static final class InstanceHolder {
		private static ADControlAnimaManager INSTANCE = new ADControlAnimaManager();
	}
	
	/**
	 * Screen index pushed by setmCurrentScreen; 2 is the default, and the LEFT, RIGHT and RED_MSG
	 * guides require it.
	 */
	private int mCurrentScreen = 2;
	
	/**
	 * Returns true as soon as any tracked animation is marked as showing.
	 */
	private boolean getHasAnimaShowing(){
		boolean result=false;
		for (boolean isShow: hasAnimaShowing.values()){
			if (isShow){
				result=true;
				break;
			}
		}
		return result;
	}
	
	public static ADControlAnimaManager getInstance() {
		return InstanceHolder.INSTANCE;
	}
	
	/**
	 * Replaces the whole map, so every flag set through setHasAnimaShowing is dropped.
	 */
	public static void initMap(){
		hasAnimaShowing = new HashMap<Integer, Boolean>();
		hasAnimaShowing.put(ADControlAnimaManager.LEFT_DORAEMON, false);
		hasAnimaShowing.put(ADControlAnimaManager.RIGHT_DORAEMON, false);
		hasAnimaShowing.put(ADControlAnimaManager.RED_MSG, false);
		hasAnimaShowing.put(ADControlAnimaManager.BANNER_DORAEMON, false);
	}
	
	/** 重置所有动画状态 */
	public void setAllAnimReset(Context context,boolean isAppStart) {
		// Writes isAppStart into all five persisted flags; passing false makes each guide eligible
		// again. BANNER and NEW_PLUGIN have no persisted flag.
		setDoraemonAnimaIshowed(context, RIGHT_DORAEMON, isAppStart);
		setDoraemonAnimaIshowed(context, LEFT_DORAEMON, isAppStart);
		setDoraemonAnimaIshowed(context, RED_MSG, isAppStart);
		setDoraemonAnimaIshowed(context, MSG_PLANT_DORAEMON, isAppStart);
		setDoraemonAnimaIshowed(context, DOWNLOAD_CENTER_DORAEMON, isAppStart);
	}

	/**
	 * 设置所有的动画都是可用或者不可用，比如在logo处于点击状态的时候禁用动画，logo未选中状态的时候即可使用动画
	 */
	public void setAllAnimationAvailable(boolean isAnimAvailable) {
		this.allAnimAvailable = isAnimAvailable;
	}

	/** 设置动画状态 */
	public void setDoraemonAnimaIshowed(Context context, int type,
			boolean isShowed) {
		if (isGuidanceAnimEnable) {
			switch (type) {
			case LEFT_DORAEMON:
				PreferenceUtils.putBoolean(context,"leftDoraemonIsShowed",isShowed);
				break;
			case RIGHT_DORAEMON:
				PreferenceUtils.putBoolean(context,"rightDoraemonIsShowed",isShowed);
				break;
			case DOWNLOAD_CENTER_DORAEMON:
				// This key spelling must match the read in getAnimationAvailable.
				PreferenceUtils.putBoolean(context,"dowloadCenterDoraemonIsShowed",isShowed);
				break;
			case RED_MSG:
				PreferenceUtils.putBoolean(context,"redMsgDoraemonIsShowed",isShowed);
				break;
			case MSG_PLANT_DORAEMON:
				PreferenceUtils.putBoolean(context,"msgPlantDoraemonIsShowed",isShowed);
				break;
			default:
				break;
			}
		}
	}
	
	public void setHasAnimaShowing(int type ,boolean isShow){
		// Callers must set false again when an animation ends; otherwise getHasAnimaShowing stays
		// true and blocks most other guides.
		hasAnimaShowing.put(type, isShow);
		
	}

	/** 当应用处于启用状态时，调用 isGuidanceAnimEnable=true;应用处于禁用状态时，调用 isGuidanceAnimEnable=false; */
	public void setIsGuidanceAnimEnable(boolean isGuidanceAnimEnable) {
		this.isGuidanceAnimEnable = isGuidanceAnimEnable;
	}
	
	public void setmCurrentScreen(int currentScreen) {
		this.mCurrentScreen = currentScreen;
	}
	
	public void setmPluginVisiable(boolean isPluginVisiable) {
		this.mPluginVisiable = isPluginVisiable;
	}




}
