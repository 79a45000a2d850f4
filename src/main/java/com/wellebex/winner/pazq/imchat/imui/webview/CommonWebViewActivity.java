/*
 * Hosts a web page fragment under a title bar and offers a popup menu for the page. actionStart
 * packs the URL, title and flags into the intent. onCreate attaches or reuses the fragment, reads
 * the flags, configures the title bar and builds the popup content once. setMoreOpertion picks the
 * menu by code: 100 gives a single refresh entry, while 200 and 300 give share, copy link and
 * browser entries only if the fragment reports the page loaded. Otherwise the code waits in
 * menuType until loadFinishMenuStatus applies it. Back presses, activity results and reloads are
 * handed to the fragment.
 */
package com.wellebex.winner.pazq.imchat.imui.webview;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Browser;
import android.support.v4.app.Fragment;
import android.text.ClipboardManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.imchat.imui.commonbase.BaseActivity;
import com.wellebex.winner.pazq.imchat.imui.utils.ScreenUtils;
import com.pingan.core.im.log.PALog;

import java.util.ArrayList;
import java.util.List;

public class CommonWebViewActivity extends BaseActivity implements View.OnClickListener, ShareMenuAdapter.OnMenuClickListener {

	private CommonWebviewFragment webviewFragment;
	private PopupWindow sharePopupWindow;
	private View shareView;
	private ShareMenuAdapter shareAdapter;
	private GridView shareGridView;
	/**
	 * Last requested menu code, 100, 200 or 300; it may name a menu whose items are not built yet.
	 */
	private int menuType;

	private boolean showRightButton = true; // 是否显示右则按钮
	private String title;
	/**
	 * Cleared and refilled by each setup method; this is the list given to the adapter when it is
	 * constructed.
	 */
	private List<ShareMenuAdapter.MenuItem> menuItems = new ArrayList<ShareMenuAdapter.MenuItem>();

	/**
	 * A null title becomes "". The extras are read back by readExtras and also passed to the
	 * fragment as its arguments.
	 */
	public static void actionStart(Context context, String url, String title, boolean isChangeTitleByLoad, boolean isShowRightBtn) {
		if (title == null){
			title = "";
		}
		Intent intent = new Intent(context, CommonWebViewActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("isChangeTitleByLoad", isChangeTitleByLoad);
		intent.putExtra("title", title);
		intent.putExtra("isShowRightBtn", isShowRightBtn);
		intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// After recreation the fragment manager restores the earlier fragment in the container, so
		// a new one is created only when none is found.
		Fragment fragment = getSupportFragmentManager().findFragmentById(getContainerId());
		if (fragment == null) {
			fragment = new CommonWebviewFragment();
			fragment.setArguments(getIntent().getExtras());
			replaceFragmentById(getContainerId(), fragment);
		}
		webviewFragment = (CommonWebviewFragment) fragment;
		// readExtras must run before setupTopBar, because setupTopBar reads showRightButton and
		// title.
		readExtras();
		setupTopBar();
		initSharePopupView();
	}

	private void readExtras() {
		// A missing extra keeps the default true; a missing title leaves title null.
		showRightButton = getIntent().getBooleanExtra("isShowRightBtn", showRightButton);
		title = getIntent().getStringExtra("title");
	}

	private void setupTopBar() {
		if (showRightButton) {
			setRightBtnVisibility(View.VISIBLE);
			setRightBtnClickListener(this);
		} else {
			setRightBtnVisibility(View.GONE);
		}
		setLeftBtnClickListener(this);
		setRightBtnBackground(R.drawable.share_right_top_bg);
		setTitle(title);
	}

	private void initSharePopupView() {
		// The shareView guard makes the inflate run only once; setMoreOpertion(100) then fills the
		// first, refresh-only menu.
		if (shareView == null) {
			shareView = LayoutInflater.from(this).inflate(R.layout.share_pup_window, null);
			shareGridView = (GridView) shareView.findViewById(R.id.share_grid_view);
			shareAdapter = new ShareMenuAdapter(this, menuItems);
			shareAdapter.setOnMenuClickListener(this);
			shareView.findViewById(R.id.share_cancel_btn).setOnClickListener(this);
			shareGridView.setAdapter(shareAdapter);
			setMoreOpertion(100);
		}
	}

	private void showSharePopup() {
		initSharePopupView();
		// The popup is created once, filling the screen, and reused on each later show.
		if (sharePopupWindow == null) {
			int menuHeight = ScreenUtils.getScreenHeight(this) - (ScreenUtils.getStatusBarHeight(this) + ScreenUtils.getTitleBarHeight(this) + ScreenUtils.getBottomBarHeight(this));
			sharePopupWindow = new PopupWindow(shareView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			sharePopupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
		}

		sharePopupWindow.showAtLocation(baseLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	public void setMoreOpertion(int changeMoreShowType) {
		PALog.i(tag, "setMoreOpertion:" + changeMoreShowType);
		// Codes other than 100, 200 and 300 change no items but still notify the adapter.
		if (changeMoreShowType == 100) {
			setupDefaultMenu();
		} else if (changeMoreShowType == 300) {
			// Before the page is loaded only the code is stored, and the current items stay as
			// they are.
			if (webviewFragment.isPageLoaded()) {
				setupShareMenu();
			} else {
				menuType = 300;
			}
		} else if (changeMoreShowType == 200) {
			if (webviewFragment.isPageLoaded()) {
				setupWebMenu();
			} else {
				menuType = 200;
			}
		}
		// The null check lets this run before the popup view has been built.
		if (shareAdapter != null) {
			shareAdapter.notifyDataSetChanged();
		}
	}

	private void setupDefaultMenu() {
		if (shareGridView != null) {
			// One column for the single refresh entry; the 200 and 300 menus use three.
			shareGridView.setNumColumns(1);
		}
		menuType = 100;
		menuItems.clear();
		menuItems.add(ShareMenuAdapter.MenuItem.Factory.createRefreshItem(getApplication()));
	}

	private void setupShareMenu() {
		if (shareGridView != null) {
			shareGridView.setNumColumns(3);
		}
		menuType = 300;
		menuItems.clear();
		menuItems.add(ShareMenuAdapter.MenuItem.Factory.createShareItem(getApplication()));
		menuItems.add(ShareMenuAdapter.MenuItem.Factory.createCopyLinkItem(getApplication()));
		menuItems.add(ShareMenuAdapter.MenuItem.Factory.createBrowserItem(getApplication()));
	}

	private void setupWebMenu() {
		if (shareGridView != null) {
			shareGridView.setNumColumns(3);
		}
		menuType = 200;
		menuItems.clear();
		menuItems.add(ShareMenuAdapter.MenuItem.Factory.createShareItem(getApplication()));
		menuItems.add(ShareMenuAdapter.MenuItem.Factory.createCopyLinkItem(getApplication()));
		menuItems.add(ShareMenuAdapter.MenuItem.Factory.createBrowserItem(getApplication()));
	}

	public void resetMenuStatus() {
		// Acts only when the right button is allowed, and puts the menu back to refresh-only.
		if (showRightButton) {
			setRightBtnVisibility(View.VISIBLE);
			setMoreOpertion(100);
		}
	}

	public void loadFinishMenuStatus() {
		// Skipped while the right button is hidden, so the menu keeps its current items.
		if (getBtnRight().getVisibility() == View.VISIBLE) {
			// A refresh-only menu becomes the web menu when loading finishes, while a pending 200
			// or 300 is applied as stored. Example: setMoreOpertion(300) before loading only
			// stores 300, and this call then builds the three share entries if the fragment
			// reports the page loaded.
			if (menuType == 100) {
				menuType = 200;
			}
			setMoreOpertion(menuType);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_right_title) {
			PageLoadHelper.beforeShowMenu(webviewFragment);
			showSharePopup();
		} else if (v.getId() == R.id.share_cancel_btn) {
			// The cancel button lives inside the popup view, which is shown only after
			// sharePopupWindow has been created.
			sharePopupWindow.dismiss();
		} else if (v.getId() == R.id.btn_left_title || v.getId() == R.id.left_layout || v.getId() == R.id.left_layout_view) {
			webviewFragment.onBackPressed();
		} else if (v.getId() == R.id.btn_close_title) {
			finish();
		}
	}

	@Override
	public void onMenuClick(ShareMenuAdapter.MenuItem selectedItem) {
		// Types 2, 3, 0 and 7 close the popup before acting; any other type leaves it open and
		// does nothing.
		int itemType = selectedItem.type;
		if (itemType == 2) {
			sharePopupWindow.dismiss();
			copyLink();
		} else if (itemType == 3) {
			sharePopupWindow.dismiss();
			openInBrowser();
		} else if (itemType == 0) {
			sharePopupWindow.dismiss();
			reloadWebview();
		} else if (itemType == 7) {
			sharePopupWindow.dismiss();
			refreshPage();
		}
	}

	private void refreshPage() {
	}

	private void copyLink() {
		ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		clip.setText(webviewFragment.getCurrentUrl());
		Toast.makeText(this, R.string.copy_successful, Toast.LENGTH_LONG).show();
	}

	private void openInBrowser() {
		Uri uri = Uri.parse(webviewFragment.getCurrentUrl());
		Intent browse = new Intent(Intent.ACTION_VIEW, uri);
		// Identifies this app to the browser by its package name.
		browse.putExtra(Browser.EXTRA_APPLICATION_ID, getPackageName());
		startActivity(browse);
	}

	private void reloadWebview() {
		webviewFragment.reloadPage();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		webviewFragment.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// super is not called, so the activity does not finish here; what back does is left to the
		// fragment.
		webviewFragment.onBackPressed();
	}

	/**
	 * 关闭菜单弹框
	 *
	 * @return 是否关闭了弹框
	 */
	public boolean dissmissMenuDialog() {
		// Returns false when nothing is showing, including before the popup has first been
		// created.
		if (sharePopupWindow != null && sharePopupWindow.isShowing()) {
			sharePopupWindow.dismiss();
			return true;
		}
		return false;
	}
}
