/*
 * Turns PluginManager2's plugin list into item views for a center screen and a right-hand layout,
 * in response to bus events. updatePluginList2 splits the list into at most one operation plugin
 * and the normal plugins. buildPluginViews places the operation item, then as many normal items as
 * fit, and records rightStartIndex; sortRightPlugins builds the right list from that index.
 * refreshViews hands the lists to the layouts and clears them. The presenter registers on EventBus
 * in its constructor and stays registered until release is called.
 */
package com.pingan.anydoor.nativeui.plugin;

import android.content.Context;
import android.text.TextUtils;

import com.garnonia.hyperion.core.hfeventbus.event.EventBus;
import com.garnonia.hyperion.core.hflog.HFLogger;
import com.pingan.anydoor.PAAnydoor;
import com.pingan.anydoor.R;
import com.pingan.anydoor.common.ADConfigManager;
import com.pingan.anydoor.common.eventbus.BusEvent;
import com.pingan.anydoor.common.utils.AppResources;
import com.pingan.anydoor.common.utils.DeviceInfoUtils;
import com.pingan.anydoor.common.utils.FileUtils3;
import com.pingan.anydoor.common.utils.PreferenceUtils;
import com.pingan.anydoor.common.utils.ScreenUtils;
import com.pingan.anydoor.module.plugin.PluginFileManager;
import com.pingan.anydoor.module.plugin.PluginManager2;
import com.pingan.anydoor.module.plugin.PluginReportTask;
import com.pingan.anydoor.module.plugin.model.CenterPluginConstants;
import com.pingan.anydoor.module.plugin.model.PluginData;
import com.pingan.anydoor.module.plugin.model.PluginInfo;
import com.pingan.anydoor.nativeui.frame.ADCenterScreenView;
import com.pingan.anydoor.nativeui.frame.ADFrameView;
import com.pingan.anydoor.nativeui.frame.ADRightLayout;

import java.util.ArrayList;
import java.util.List;

public class ADPluginViewPresenter {
	private static final String TAG = "ADPluginViewPresenter";
	/**
	 * Above this plugin count (the operation plugin counting as one) the layout goes multi-line,
	 * unless PluginManager2 forces a single line.
	 */
	private static final int MAX_SINGLE_LINE_COUNT = 10;
	private static final int MIN_SINGLE_LINE_COUNT = 1;
	private static final float SQUARE_SCALE = 0.7f;
	private static final float ICON_SIZE = 90;
	/**
	 * colSpan value of plugins that take a full row on the right; these are placed ahead of the
	 * others.
	 */
	private static String FULL_COL_SPAN = "2";
	private ADCenterScreenView centerLayout;
	private ADRightLayout rightLayout;
	private ADFrameView frameView;
    private int itemWidth = 0;

	/* 屏幕宽度 */
    private int screenWidth = 0;

    private int itemSpacing = 0;

    private int defaultIconMargin = 0;
	private Context mContext;

	/**
	 * Normal plugin items for the center screen. The build methods only append, so clearItems must
	 * run before the next build.
	 */
	private final ArrayList<PluginItem> pluginItems;
	private ArrayList<PluginItem> sortedPluginItems;
	private ArrayList<PluginItem> operationItems;
	private ArrayList<PluginInfo> operationPluginInfos;
	private ArrayList<PluginInfo> pluginInfos;
	private ArrayList<PluginInfo> visiblePluginInfos;
	/**
	 * Running counter written into each PluginInfo.loc. It is reset at the start of
	 * buildPluginViews, and right-side items continue it.
	 */
	private int locIndex;
	private boolean mSingleLine;
	/**
	 * A plugin counts as visible for the report only while the cumulative width stays within this
	 * display width.
	 */
	private int maxVisibleWidth;
	private String displayMode;

	/**
	 * Position in pluginInfos at which the right-hand list begins, as set by buildPluginViews.
	 */
	private int rightStartIndex;
	/**
	 * Set once by loadRightLayout; until then buildPluginViews does not sort the right-side
	 * plugins.
	 */
	private boolean rightLoaded;

	public ADPluginViewPresenter(Context context) {
		pluginItems = new ArrayList<PluginItem>();
		sortedPluginItems = new ArrayList<PluginItem>();
		operationItems = new ArrayList<PluginItem>();
		operationPluginInfos = new ArrayList<PluginInfo>();
		pluginInfos = new ArrayList<PluginInfo>();
		visiblePluginInfos = new ArrayList<PluginInfo>();
		locIndex = 0;
		mSingleLine = false;
		maxVisibleWidth = 0;
		displayMode = "line";
		rightStartIndex = 0;
		rightLoaded = false;
		mContext = context;
		itemWidth = DeviceInfoUtils.getInstance().getColumnWidth();
		// centerLayout is still null at this point, so screenWidth here always comes from the
		// device screen width.
		int width = centerLayout == null ? 0 : centerLayout.getWidth();
		screenWidth = ((width == 0) ? ScreenUtils.getScreenWidth(PAAnydoor
				.getInstance().getContext()) : width);
		itemSpacing = DeviceInfoUtils.getInstance().getColumnSpacing();
		defaultIconMargin = (int) AppResources.getResources().getDimension(R.dimen.rym_plugin_default_icon_margin);
		operationItems = new ArrayList<PluginItem>();
		maxVisibleWidth = ScreenUtils.getDisplayWidth(mContext);
		// Stays registered for the presenter's whole life; release must be called to unregister.
		EventBus.getDefault().register(this);
	}

	private void refreshScreenMetrics() {
		itemWidth = DeviceInfoUtils.getInstance().getColumnWidth();
		int width = centerLayout == null ? 0 : centerLayout.getWidth();
		screenWidth = ((width == 0) ? ScreenUtils.getScreenWidth(PAAnydoor
				.getInstance().getContext()) : width);
		itemSpacing = DeviceInfoUtils.getInstance().getColumnSpacing();
		defaultIconMargin = (int) AppResources.getResources().getDimension(R.dimen.rym_plugin_default_icon_margin);
	}

	public void onEventMainThread(BusEvent messageEvent) {
		HFLogger.d("ADPluginViewPresenter", "receive BusEvent "
				+ messageEvent.getType());
		switch (messageEvent.getType()) {
		// Type 3 reloads everything and reports the visible plugins; event 71 is posted whether or
		// not the reload succeeded.
		case 3: {
			// 清空首屏可见插件列表
			if (visiblePluginInfos != null){
				visiblePluginInfos.clear();
			}
			boolean updated = updatePluginList2();
			mSingleLine = (getPluginCount() <= MAX_SINGLE_LINE_COUNT || PluginManager2
					.getInstance().getSingleLine());
			if (updated && buildPluginViews(true)) {
				refreshViews();
			}
			EventBus.getDefault().post(new BusEvent(71, null));
		}
			break;
		case 11: {
			// The same condition as in the other cases, written another way: single line when the
			// count is at most 10 or PluginManager2 demands it.
			mSingleLine = !((getPluginCount() > MAX_SINGLE_LINE_COUNT) && !PluginManager2
					.getInstance().getSingleLine());
			if (mSingleLine) {
				if (frameView != null)
					frameView.switchScreen(2, -1);
				if (buildPluginViews(false)) {
					refreshViews();
				}
			} else {
				if (rightLayout != null)
					rightLayout.addPluginWithAnimation();
			}
		}
			break;
		case 90:
			mSingleLine = (getPluginCount() <= MAX_SINGLE_LINE_COUNT || PluginManager2
					.getInstance().getSingleLine());
			// mSingleLine has already been updated even when this early return is taken.
			if (rightLayout == null)
				return;
			if (mSingleLine) {
				if (centerLayout != null) {
					centerLayout.dumpPluginView2();
				}
				rightLayout.setScrollEnabled(true);
			} else {
				if (buildPluginViews(false)) {
					refreshViews();
					// In multi-line mode the right layout stops scrolling and uses the 0.7 height
					// ratio, and its max height is posted as event 6.
					rightLayout.setHeightRatio(SQUARE_SCALE);
					rightLayout.setScrollEnabled(false);
					if (frameView != null)
						frameView.switchScreen(3, -1);

					int maxHeight = rightLayout.getMaxHeight();
					HFLogger.d(TAG, "pluginMaxHeight = " + maxHeight);

					EventBus.getDefault().post(new BusEvent(6, Integer.valueOf(maxHeight)));
				}
			}

			break;
		default:
			break;
		}
	}

	/**
	 * Returns false and leaves the current lists unchanged when PluginManager2 has no data or no
	 * list.
	 */
	private boolean updatePluginList2() {
		final PluginData pluginData = PluginManager2.getInstance()
				.getPluginData();
		if (pluginData == null) {
			HFLogger.d("ADPluginViewPresenter",
					"updatePluginList() failed! pluginData is null.");
			return false;
		}

		final List<PluginInfo> pluginList = pluginData.getData();
		if (pluginList == null) {
			HFLogger.d("ADPluginViewPresenter",
					"updatePluginList() failed! No PlugInfo is PluginData.");
			return false;
		}

		// Synchronized with getPluginCount, so a count is not taken from lists that are only half
		// rebuilt.
		synchronized (this) {
			if (operationPluginInfos != null) {
				operationPluginInfos.clear();
			}
			if (pluginInfos != null) {
				pluginInfos.clear();
			}
			// Outside the valid period, or when the plugin file is missing, every entry becomes a
			// normal plugin, including those marked as operation magnets.
			if(!isWithinValidPeriod()){
				pluginInfos.addAll(pluginList);
			}else{
				boolean operationLoaded = false;
				for (PluginInfo info : pluginList) {
					// Only the first entry with isOperationMagnet "Y" becomes the operation
					// plugin; later "Y" entries stay normal. Example: [A, B(Y), C(Y)] gives
					// operation [B] and normal [A, C].
					if (!operationLoaded && "Y".equals(info.isOperationMagnet)) {
						operationPluginInfos.add(info);
						operationLoaded = true;
						continue;
					}

					pluginInfos.add(info);
				}
			}
		}

		HFLogger.d("ADPluginViewPresenter",
				"mOprPluginInfoList.size() = " + operationPluginInfos.size()
						+ "   mPluginInfoList.size() = " + pluginInfos.size());
		return true;
	}

	/**
	 * 生成首屏的运营插件和普通插件，首屏放不下的普通插件从 rightStartIndex 开始放到右侧。
	 *
	 * @param postReport
	 *            是否在后台上报首屏可见的插件
	 */
	private boolean buildPluginViews(boolean postReport) {
		int currentWidth = 0;
		int index = 0;
		// Restarting at 0 numbers the operation item 0 and the normal items 1, 2 and so on, in the
		// order they are placed.
		locIndex = 0;
		// Re-evaluated on each call, from the stored preferences and the plugin file.
		if (isWithinValidPeriod()) {
			for (PluginInfo info : operationPluginInfos) {
				if (info == null)
					continue;
				markPluginInfo(info, 2);
				PluginItem item = info.createPluginItem(mContext, itemWidth, ICON_SIZE, true);
				operationItems.add(item);
				// An item's width is categoryCount times itemWidth plus one spacing. With
				// itemWidth 200 and spacing 20, a two-category item adds 420.
				currentWidth += (info.getCategoryCount() * itemWidth)
						+ itemSpacing;
				if (currentWidth <= maxVisibleWidth && visiblePluginInfos != null) {
					visiblePluginInfos.add(info);
				}
				// Only the first non-null operation plugin is laid out.
				break;
			}
		}
		int operationWidth = currentWidth;

		// When the operation item alone is wider than the screen, no normal plugin goes to the
		// center and index stays 0.
		if (currentWidth <= screenWidth) {
			// 放在首屏显示
			boolean versionLoaded = false;
			for (PluginInfo info : pluginInfos) {
				// index counts every entry, nulls included, so it stays a valid position in
				// pluginInfos.
				index++;
				if (info == null)
					continue;
				markPluginInfo(info, 2);
				PluginItem item = info.createPluginItem(mContext, itemWidth, ICON_SIZE,
                        false);
				if (!versionLoaded) {
					item.setVersion(getVersionText());
					versionLoaded = true;
				}
				pluginItems.add(item);
				currentWidth += (info.getCategoryCount() * itemWidth)
						+ itemSpacing;
				if (currentWidth <= maxVisibleWidth && visiblePluginInfos != null) {
					visiblePluginInfos.add(info);
				}
				// In multi-line mode the loop stops at the first item that overflows the screen;
				// in single-line mode every item goes to the center.
				if (currentWidth > screenWidth
						&& getPluginCount() > MAX_SINGLE_LINE_COUNT
						&& !PluginManager2.getInstance().getSingleLine()) {
					break;
				}
			}

			HFLogger.d("ADPluginViewPresenter", "width = " + currentWidth);

			// Example: screen 1080, items 220 wide, no operation item. The fifth item brings the
			// width to 1100 and the loop breaks with index 5. If the 20 px overflow exceeds
			// defaultIconMargin, index becomes 4 and the right list starts at that fifth item;
			// otherwise it starts at the sixth.
			if ((getPluginCount() > MAX_SINGLE_LINE_COUNT && !PluginManager2
					.getInstance().getSingleLine())
					&& (currentWidth - screenWidth) > defaultIconMargin) {
				// 最后一行普通的需要在右侧进行展示
				index--;
			}
		}
		rightStartIndex = index;
		// False only when nothing was laid out, for example with no operation item and an empty
		// normal list.
		if (operationWidth != 0 || rightStartIndex != 0) {
			if (getPluginCount() > MAX_SINGLE_LINE_COUNT
					&& !PluginManager2.getInstance().getSingleLine()) {
				// 将多出屏幕外的普通的item显示在右侧
				displayMode = "square";
				// Right-side items are built here only once loadRightLayout has run; before that,
				// loadRightLayout builds them itself.
				if (rightLoaded) {
					sortRightPlugins(rightStartIndex);
				}
			}
			if (postReport) {
				// report the visible plugins in background
				ADPluginViewPresenter self = this;
				// Reports a copy on a new thread; the visible list is cleared here.
				final ArrayList<PluginInfo> reportInfos = (self.visiblePluginInfos != null)
						? new ArrayList<PluginInfo>(self.visiblePluginInfos) : null;
				final String reportMode = self.displayMode;
				if (visiblePluginInfos != null) {
					visiblePluginInfos.clear();
				}
				// Each report runs on its own new thread, with screen location 2 and the display
				// mode captured above.
				new Thread(new Runnable() {
					@Override
					public void run() {
						PluginReportTask.report(reportInfos,
								2,
								reportMode);
					}
				}).start();
			}
			return true;
		}
		return false;
	}

	/**
	 * Runs the normal-plugin half of buildPluginViews from a given starting width and returns the
	 * resulting right-start index, appending to pluginItems and visiblePluginInfos as it goes.
	 */
	private int countVisibleRightItems(int currentWidth) {
		int index = 0;
		if (currentWidth <= screenWidth) {
			// 放在首屏显示
			boolean versionLoaded = false;
			for (PluginInfo info : pluginInfos) {
				index++;
				if (info == null)
					continue;
				markPluginInfo(info, 2);
				PluginItem item = info.createPluginItem(mContext, itemWidth,
                        ICON_SIZE,
                        false);
				if (!versionLoaded) {
					item.setVersion(getVersionText());
					versionLoaded = true;
				}
				pluginItems.add(item);
				currentWidth += (info.getCategoryCount() * itemWidth)
						+ itemSpacing;
				if (currentWidth <= maxVisibleWidth && visiblePluginInfos != null) {
					visiblePluginInfos.add(info);
				}
				if (currentWidth > screenWidth
						&& getPluginCount() > MAX_SINGLE_LINE_COUNT
						&& !PluginManager2.getInstance().getSingleLine()) {
					break;
				}
			}

			HFLogger.d("ADPluginViewPresenter", "width = " + currentWidth);

			if ((getPluginCount() > MAX_SINGLE_LINE_COUNT && !PluginManager2
					.getInstance().getSingleLine())
					&& (currentWidth - screenWidth) > defaultIconMargin) {
				// 最后一行普通的需要在右侧进行展示
				index--;
			}
		}
		return index;
	}

	private void updateSingleLineMode() {
		mSingleLine = (getPluginCount() <= MAX_SINGLE_LINE_COUNT || PluginManager2
				.getInstance().getSingleLine());
	}

	public final void loadRightLayout() {
		// Runs once: later calls do nothing. In single-line mode it only sets rightLoaded.
		if (!rightLoaded) {
			rightLoaded = true;
			if (getPluginCount() > MAX_SINGLE_LINE_COUNT
					&& !PluginManager2.getInstance().getSingleLine()) {
				sortRightPlugins(rightStartIndex);
				if (rightLayout != null) {
					rightLayout.dumpPluginView2();
				}
				if (rightLayout != null) {
					rightLayout.setPluginItems(sortedPluginItems);
				}
				// clearItems empties the center item lists as well as the sorted right list.
				clearItems();
			}
		}
	}

	/**
	 * The operation half of buildPluginViews: builds at most one operation item and returns its
	 * width, or 0 outside the valid period.
	 */
	private int buildOperationItemWidth(int index) {
		int currentWidth = 0;
		if (isWithinValidPeriod()) {
			for (PluginInfo info : operationPluginInfos) {
				if (info == null)
					continue;
				markPluginInfo(info, 2);
				PluginItem item = info.createPluginItem(mContext, itemWidth,
                        ICON_SIZE, true);
				operationItems.add(item);
				currentWidth += (info.getCategoryCount() * itemWidth)
						+ itemSpacing;
				if (currentWidth <= maxVisibleWidth && visiblePluginInfos != null) {
					visiblePluginInfos.add(info);
				}
				break;
			}
		}
		return currentWidth;
	}

	/**
	 * Appends to sortedPluginItems without clearing it; only clearItems empties it. Example:
	 * entries from startIndex [A(1), B(2), C(1)] by colSpan give the order [B, A, C].
	 */
	private void sortRightPlugins(int startIndex) {
		ArrayList<PluginInfo> fullWidthInfos = new ArrayList<PluginInfo>();
		ArrayList<PluginInfo> otherInfos = new ArrayList<PluginInfo>();
		HFLogger.d("ADPluginViewPresenter", "mPluginInfoList.size() = "
				+ pluginInfos.size() + "   startIndex = " + startIndex);
		for (int i = startIndex; i < pluginInfos.size(); i++) {
			PluginInfo info = pluginInfos.get(i);
			if (info == null)
				continue;
			if (FULL_COL_SPAN.equals(info.colSpan)) {
				fullWidthInfos.add(info);
			} else {
				otherInfos.add(info);
			}
		}

		// Items are marked in this order, so full-width plugins get the lower loc numbers, all
		// with screen location 3.
		sortedPluginItems.addAll(createPluginItems(fullWidthInfos));
		sortedPluginItems.addAll(createPluginItems(otherInfos));
		HFLogger.d("ADPluginViewPresenter", "sortedPluginItems.size() = "
				+ sortedPluginItems.size());
	}

	private void markPluginInfo(PluginInfo info, int loc) {
		if (info == null)
			return;
		info.screenLoc = loc;
		// The mode recorded is whatever mSingleLine holds at the moment of marking.
		if (mSingleLine) {
			info.modle = "line";
		} else {
			info.modle = "square";
		}
		// Post-increment: the first call after a reset writes "0".
		info.loc = String.valueOf(locIndex++);
	}

	private ArrayList<PluginItem> createPluginItems(ArrayList<PluginInfo> infos) {
		int loc = 3;
		ArrayList<PluginItem> items = new ArrayList<PluginItem>();
		for (int i = 0; i < infos.size(); i++) {
			PluginInfo info = infos.get(i);
			markPluginInfo(info, loc);
			PluginItem item = info.createPluginItem(mContext, itemWidth,
                    ICON_SIZE, false);
			items.add(item);
		}
		return items;
	}

	/**
	 * The operation plugins count as one at most, and null entries in pluginInfos are counted too.
	 */
	private int getPluginCount() {
		synchronized (this) {
			int result = 0;
			if (operationPluginInfos != null && operationPluginInfos.size() > 0)
				result = 1;
			if (pluginInfos != null)
				result += pluginInfos.size();
			return result;
		}
	}

	private void refreshViews() {
		HFLogger.d("ADPluginViewPresenter",
				"refreshPluginViews(), mCenterLayout = " + centerLayout
						+ ", mRightLayout = " + rightLayout);
		// Both layouts are emptied before either is refilled. The right layout receives
		// sortedPluginItems, which is empty unless sortRightPlugins ran.
		if (centerLayout != null) {
			centerLayout.dumpPluginView2();
		}
		if (rightLayout != null) {
			rightLayout.dumpPluginView2();
		}
		if (centerLayout != null) {
			centerLayout.updatePluginView2(operationItems, pluginItems);
		}

		if (rightLayout != null) {
			rightLayout.setPluginItems(sortedPluginItems);
		}
		// Empties the item lists so the next build starts from nothing, because the build methods
		// only append.
		clearItems();
	}

	private void clearPluginInfos() {
		if (operationPluginInfos != null) {
			operationPluginInfos.clear();
		}
		if (pluginInfos != null) {
			pluginInfos.clear();
		}
	}

	private void clearItems() {
		if (operationItems != null) {
			operationItems.clear();
		}
		pluginItems.clear();
		if (sortedPluginItems != null) {
			sortedPluginItems.clear();
		}
	}

	/**
	 * Example: environment "stg", version "v1" and no date give "v1-stg\n"; environment "prd"
	 * gives an empty string.
	 */
	private static String getVersionText() {
		String hybridMode = ADConfigManager.getInstance().getConfig(
				"environment");
		String version = "";
		if (!"prd".equals(hybridMode)) {
			String tag = ADConfigManager.getInstance().getConfig("version");
			String date = ADConfigManager.getInstance().getConfig("date");
			if (TextUtils.isEmpty(tag))
				tag = "";
			if (TextUtils.isEmpty(date))
				date = "";
			version = tag + "-" + hybridMode + "\n" + date;
		}
		return version;
	}

	private boolean isWithinValidPeriod(){
		boolean result = false;
		long begin = PreferenceUtils.getLong(mContext, "startTime");
		long end = PreferenceUtils.getLong(mContext, "endTime");
		long current = System.currentTimeMillis();
		PluginFileManager.refresh();
		boolean exists = PluginFileManager.isFileExists();
		// The window runs inclusively from the stored startTime to endTime, compared with the
		// current epoch milliseconds. The plugin file must also exist after
		// PluginFileManager.refresh.
		if( begin <= current && current <= end){
			if(exists)
				result = true;
		}else{
			// Outside the window an existing file is only logged; nothing else happens here.
			if(exists){
				HFLogger.i("ADPluginViewPresenter", "file.exists() =   is 是否删除成功 －－ " + FileUtils3.getFileInfo(CenterPluginConstants.MAINURL));
			}
		}
		HFLogger.d("ADPluginViewPresenter", "begin = " + begin+  ", end = " + end + ", current = " + current +", result = " + result);
		return result;
	}

	private int getScreenWidth() {
		// Uses the center layout's laid-out width, falling back to the device screen width when
		// that width is 0 or the layout is unset.
		final int width = (centerLayout != null) ? centerLayout.getWidth() : 0;
		return width != 0 ? width : ScreenUtils.getScreenWidth(PAAnydoor
				.getInstance().getContext());
	}

	public final void setCenterLayout(ADCenterScreenView layout) {
		centerLayout = layout;
	}

	public final void setRightLayout(ADRightLayout layout) {
		rightLayout = layout;
	}

	/**
	 * Whether the plugin count exceeds the single-line limit.
	 */
	public final boolean hasManyPlugins() {
		// Ignores the single-line override in PluginManager2; only the count matters.
		return getPluginCount() > MAX_SINGLE_LINE_COUNT;
	}
	

	public final void setFrameView(ADFrameView view) {
		frameView = view;
	}

	public final void release() {
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Works like event type 3 but neither clears the visible list nor reports; nothing is
	 * refreshed if the list could not be read.
	 */
	public final void update() {
		if (updatePluginList2()) {
			updateSingleLineMode();
			if (buildPluginViews(false)) {
				refreshViews();
			}
		}
	}
}
