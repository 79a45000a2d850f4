/*
 * Shows the recently viewed stocks as a quote list built on the base list activity. On resume and
 * on a new intent, the stored recent stock codes are turned into CodeInfo entries in codeList, and
 * marketType is set when at least one code converts. initViews fills the column tables, and one
 * menu item clears the stored recent stocks.
 */
package com.wellebex.winner.pazq.application.hsactivity.quote.hisstock;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.wellebex.sdk.model.CodeInfo;
import com.wellebex.sdk.common.business.packet.quote.realtime.HkCasAutoPacket;
import com.wellebex.sdk.common.business.packet.quote.realtime.HkVcmAutoPacket;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.hsactivity.base.activity.AbstractBaseHListActivity;
import com.wellebex.winner.pazq.model.MenuItem2;
import com.wellebex.winner.pazq.util.StringUtils;

import java.util.ArrayList;

/**
 * 最近浏览 Activity
 */
public class HistoryActivity extends AbstractBaseHListActivity {

	public static final String TAG = "HistoryActivity";

	@Override
	protected boolean handleHistoryMenuItem(View view, MenuItem2 mi) {
		boolean handled = false;
		// Only the clear item is handled here and reported as handled; any other title id returns
		// false so the caller can deal with it.
		switch (mi.getTitleId()) {
		// 清空
		case R.string.menu_more_15_text:
			getWinnerApplication().getUserDataStore().clearRecentStocks();

			Toast.makeText(this, "清空完成", Toast.LENGTH_SHORT).show();

			handled = true;
			break;
		default:
			break;
		}

		return handled;
	}

	@Override
	protected void initViews() {
		columnNames = new String[] { "证券名称", "最新", "涨幅", "涨跌", "昨收", "成交量", "成交额",
				"最高", "最低", "振幅", "量比", "换手", "市盈", "市净率" };
		columnIds = new int[] { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1,
				-1, -1, };
		columnFlags = new byte[] { 1, 49, 2, 50, 51, 47, 48, 7, 40, 41, 14,
				12, 3, 93, 72 };
		columnKinds = new byte[] { 0, 1, 2, 4, 3, 5, 6, 7, 22, 23, 10, 13,
				12, 15, 16 };

		// 排序字段的ID
		sortFieldId = 0;
		marketName = "我的自选";

	}

	/**
	 * Rebuilds codeList from the stored recent codes. The list is emptied first, and codes that
	 * StringUtils.toCodeInfo cannot convert are skipped. marketType is assigned only when at least
	 * one entry remains; with no stored codes the method returns with the list emptied and
	 * marketType left as it was.
	 */
	private void ensureMoreMenu() {
		if (codeList != null) {
			codeList.clear();
		}
		ArrayList<String> codes = getWinnerApplication().getUserDataStore()
				.getRecentStockCodes();
		int size = codes.size();
		if (size == 0) {
			return;
		}
		for (String code : codes) {
			CodeInfo codeInfo = StringUtils.toCodeInfo(code);
			if (codeInfo != null) {
				// codeList is created lazily and emptied at the start of each call, so the
				// recent codes are not appended again to earlier entries.
				if (codeList == null) {
					codeList = new ArrayList<CodeInfo>();
				}
				codeList.add(codeInfo);
			}
		}
		if (codeList == null || codeList.size() <= 0) {
			return;
		}
		marketType = 4353;

	}

	@Override
	protected void onResume() {
		// Rebuilds the list before the base class's resume runs, so by then it already holds the
		// current recent codes.
		ensureMoreMenu();
		super.onResume();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		ensureMoreMenu();
	}

	@Override
	public CharSequence getCustomeTitle() {
		return "最近浏览";
	}

	@Override
	public void ReceiveHkCasAuto(HkCasAutoPacket rtdAutoPacket) {
	}

	@Override
	public void ReceiveHkVcmAuto(HkVcmAutoPacket rtdAutoPacket) {
	}
}
