/*
 * Builds a registration screen whose tabs and pages come from configuration, then routes onward
 * once any page reports success. On creation the layout is inflated, the tab strip and page
 * switcher are looked up, a shared soft keyboard is made, and then each configured registration
 * code adds one tab and one matching RegisterView page, in the same order. Every page reports
 * progress and completion through registerCallback, which drives the progress dialog and openHome.
 * The exitPending flag is shared by the back-key path, the dialog message and the dialog
 * listeners, and is cleared after any dialog button click.
 */
package com.wellebex.winner.pazq.application.hsactivity.register;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ScrollView;
import android.widget.Toast;
import android.widget.ViewAnimator;

import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.application.hsactivity.base.activity.AbstractActivity;
import com.wellebex.winner.pazq.application.hsactivity.message.MessageCenter;
import com.wellebex.winner.pazq.application.hsactivity.register.views.QuickRegisterView;
import com.wellebex.winner.pazq.application.hsactivity.register.views.RegisterView;
import com.wellebex.winner.pazq.application.hsactivity.register.views.SMSRegisterView;
import com.wellebex.winner.pazq.application.hsactivity.register.views.ThirdPartyLoginView;
import com.wellebex.winner.pazq.application.hsactivity.register.views.VerifyCodeRegisterView;
import com.wellebex.winner.pazq.application.items.MySoftKeyBoard;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.application.widget.HsTabView4NinePatch;
import com.wellebex.winner.pazq.request.RequestSender;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.util.HsMessageHandler;
import com.wellebex.winner.pazq.util.StringUtils;

/**
 * 用户激活界面，按配置以页签形式展示各种注册方式
 */
public class PhoneNumLoginActivity extends AbstractActivity {

	/**
	 * Tab strip whose tab indexes match the child indexes of registerPager, because a tab and a
	 * page are only ever added together.
	 */
	private HsTabView4NinePatch tabView;
	private ViewAnimator registerPager;
	/**
	 * Intent extra "toActivity", read at the end of tab setup; openHome uses it to pick where to
	 * go after registration.
	 */
	private String toActivity = null;

	/**
	 * Codes read from the reg_support and reg_support_with_title settings; any other code in those
	 * settings is skipped and adds no tab. The SMS and TEL codes both build an SMSRegisterView and
	 * differ only in their default tab title.
	 */
	public static final String REG_SUPPORT_SMS = "1";
	public static final String REG_SUPPORT_VERIFY = "2";
	public static final String REG_SUPPORT_QUICK = "4";
	public static final String REG_SUPPORT_TEL = "5";
	public static final String REG_SUPPORT_THIRD_PARTY_LOGIN = "6";

	/**
	 * True only while an exit confirmation is pending; it switches the dialog message and exposes
	 * the negative listener.
	 */
	boolean exitPending = false;
	/**
	 * Only a positive click while an exit is pending ends the session: it sends the init request,
	 * logs out of the data store, shuts down RequestSender and finishes this screen. Any other
	 * click just closes the dialog.
	 */
	DialogInterface.OnClickListener exitDialogListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case DialogInterface.BUTTON1:

				if (exitPending) {
					TradeRequestSender.requestInitData(null, "4");
					PASApplication.getInstance2().getDataStore().logout();
					RequestSender.shutdown();
					PhoneNumLoginActivity.this.finish();
				}
				break;

			default:
				break;
			}
			removeDialog(which);
			// Reset after every click, so a later dialog falls back to the inherited message and
			// gets no negative listener.
			exitPending = false;
		}
	};

	/**
	 * Receives replies to the message-center refresh started in openHome; only a reply with
	 * function id 731001 triggers the no-argument MessageCenter.refresh().
	 */
	private HsMessageHandler bindHandler = new HsMessageHandler() {
		@Override
		public void hsHandleMessage(Message msg) {
			NetworkEvent event = (NetworkEvent) msg.obj;

			if (event.getFunctionId() == 731001) {
				MessageCenter.refresh();

			}
		}

		@Override
		public void errorResult() {
			// runOnUiThread keeps the toast on the main thread whichever thread reports the error.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(PhoneNumLoginActivity.this, R.string.msg_bind_failed, Toast.LENGTH_SHORT).show();
				}
			});
		}
	};

	/**
	 * Shared by every page: progress start and end show and dismiss this screen's progress dialog,
	 * and completion leads to openHome.
	 */
	private RegisterView.RegisterListener registerCallback = new RegisterView.RegisterListener() {

		@Override
		public void onProgressStart() {
			showProgressDialog();

		}

		@Override
		public void onProgressEnd() {
			dismissProgressDialog();

		}

		@Override
		public void onComplete() {

			openHome();

		}

	};

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start, so the search button stays hidden and the title stays set each time
		// the screen comes back to the foreground.
		searchButton.setVisibility(View.GONE);
		titleText.setText("用户激活");
	}

	/**
	 * The back key is always consumed: a showing keyboard is hidden first, and only when neither
	 * keyboard is showing does back act as the home button. Other keys return false so default
	 * handling applies.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean handled = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if ((softKeyBoard != null && softKeyBoard.isKeyboardShowing()) || (secondSoftKeyBoard != null && secondSoftKeyBoard.isKeyboardShowing())) {
				hideSoftKeyBoards();
			} else {
				handleLeftHomeButton();
			}
		} else {
			handled = false;
		}
		return handled;
	}

	@Override
	public void onWellebexCreate(Bundle savedInstanceState) {
		// Order matters: applyTextScale finds tabView and registerPager and isActivityInMenu
		// creates secondSoftKeyBoard, and cancelNotification needs all three to build the pages.
		setContentView(R.layout.register_activity);
		applyTextScale();
		isActivityInMenu();

		cancelNotification();

	}

	/**
	 * Only looks up the tab strip and the page switcher from the inflated layout.
	 */
	private void applyTextScale() {
		tabView = (HsTabView4NinePatch) this.findViewById(R.id.tabview);

		registerPager = (ViewAnimator) this.findViewById(R.id.register_viewpage);

	}

	/**
	 * Builds the tabs and pages. A non-empty reg_support_with_title wins: it is split on ":" and
	 * each entry on "," into code and title, an empty or missing title falling back to that code's
	 * string resource. For example "1,Phone:4" gives a tab "Phone" with an SMS page, then a tab
	 * titled from R.string.reg_quick with a quick page. Otherwise reg_support is split on ":" and
	 * every code gets its default title.
	 */
	private void cancelNotification() {
		String[] aySupport = getWinnerApplication().getConfigManager().getString("reg_support").split(":");

		String newAySupport = getWinnerApplication().getConfigManager().getString("reg_support_with_title");

		if (!StringUtils.isEmpty((CharSequence) newAySupport)) {
			String[] supportWithTitles = newAySupport.split(":");
			for (String s : supportWithTitles) {
				String[] supportWithTitle = s.split(",");
				String support = supportWithTitle[0];
				// 未配置标题时后面使用默认标题
				String tabTitle = supportWithTitle.length > 1 ? supportWithTitle[1] : "";

				RegisterView registerView = null;
				if (support.equals(REG_SUPPORT_SMS)) {
					if (StringUtils.isEmpty((CharSequence) tabTitle)) {
						tabTitle = getResources().getString(R.string.reg_sms);
					}
					registerView = new SMSRegisterView(this);
				} else if (support.equals(REG_SUPPORT_VERIFY)) {
					if (StringUtils.isEmpty((CharSequence) tabTitle)) {
						tabTitle = getResources().getString(R.string.reg_verify);
					}
					registerView = new VerifyCodeRegisterView(this);
				} else if (support.equals(REG_SUPPORT_QUICK)) {
					if (StringUtils.isEmpty((CharSequence) tabTitle)) {
						tabTitle = getResources().getString(R.string.reg_quick);
					}
					registerView = new QuickRegisterView(this);
				} else if (support.equals(REG_SUPPORT_TEL)) {
					if (StringUtils.isEmpty((CharSequence) tabTitle)) {
						tabTitle = getResources().getString(R.string.reg_tel);
					}
					registerView = new SMSRegisterView(this);
				} else if (support.equals(REG_SUPPORT_THIRD_PARTY_LOGIN)) {
					if (StringUtils.isEmpty((CharSequence) tabTitle)) {
						tabTitle = getResources().getString(R.string.reg_third_party);
					}
					registerView = new ThirdPartyLoginView(this);
				}
				// Tab and page are added only together, which keeps each tab index equal to its
				// child index in registerPager.
				if (registerView != null) {
					tabView.addTab(tabTitle, 14.0F, -1);
					registerView.setRegisterListener(registerCallback);
					registerView.bindKeyBoard(secondSoftKeyBoard);
					registerPager.addView(registerView);
				}
			}
		} else {

			for (String support : aySupport) {
				RegisterView registerView = null;
				String tabTitle = "";
				if (support.equals(REG_SUPPORT_SMS)) {
					tabTitle = getResources().getString(R.string.reg_sms);
					registerView = new SMSRegisterView(this);
				} else if (support.equals(REG_SUPPORT_VERIFY)) {
					tabTitle = getResources().getString(R.string.reg_verify);
					registerView = new VerifyCodeRegisterView(this);
				} else if (support.equals(REG_SUPPORT_QUICK)) {
					tabTitle = getResources().getString(R.string.reg_quick);
					registerView = new QuickRegisterView(this);
				} else if (support.equals(REG_SUPPORT_TEL)) {
					tabTitle = getResources().getString(R.string.reg_tel);
					registerView = new SMSRegisterView(this);
				} else if (support.equals(REG_SUPPORT_THIRD_PARTY_LOGIN)) {
					if (StringUtils.isEmpty((CharSequence) tabTitle)) {
						tabTitle = getResources().getString(R.string.reg_third_party);
					}
					registerView = new ThirdPartyLoginView(this);
				}
				if (registerView != null) {
					tabView.addTab(tabTitle, 14.0F, -1);
					registerView.setRegisterListener(registerCallback);
					registerView.bindKeyBoard(secondSoftKeyBoard);
					registerPager.addView(registerView);
				}
			}
		}
		// A single page needs no tab strip, so it is hidden; with no pages at all it is hidden as
		// well.
		if (tabView.getTabCount() <= 1)
			tabView.setVisibility(View.GONE);
		tabView.setTabBackgrounds(R.drawable.noselect_tab, R.drawable.noselect_tab, R.drawable.noselect_tab);
		tabView.setSelectedTabBackgrounds(R.drawable.s_select_tab, R.drawable.s_select_tab, R.drawable.s_select_tab);
		tabView.setSelectedTextColor(getResources().getColor(R.color.home_text_color));
		tabView.setOnTabChangeListener(new HsTabView4NinePatch.OnTabChangeListener() {

			@Override
			public void onTabChanged(int tabIndex) {
				// Works only because tab index equals child index, as kept during setup.
				registerPager.setDisplayedChild(tabIndex);
			}
		});
		tabView.layoutTabs();
		// openHome reads this value, so it is set here, once the pages exist.
		toActivity = getIntent().getStringExtra("toActivity");
	}

	@Override
	public DialogInterface.OnClickListener getPositiveButtonOnClickListener() {
		return exitDialogListener;
	}

	@Override
	public DialogInterface.OnClickListener getNegativeButtonOnClickListener() {
		return exitPending ? exitDialogListener : null;
	}

	/**
	 * Starts a message-center refresh, then routes. An empty toActivity just finishes. Otherwise
	 * next equal to "current" opens trade login and finishes, and this test wins over the prefix
	 * test. A toActivity starting "1-21" finishes first; then "1-21-1" opens trade login and any
	 * other value, such as "1-21-3", opens the page named by next. Any other toActivity opens the
	 * next page without finishing.
	 */
	public void openHome() {
		MessageCenter.refresh(this, bindHandler);

		String next = getIntent().getStringExtra("next_activity_id");

		getIntent().putExtra("next_activity_id", next);

		if (TextUtils.isEmpty(toActivity)) {
			finish();
		} else {
			if ("current".equals(next)) {
				PageNavigator.openTradeLogin(this, null, getIntent());
				// 关闭当前的激活界面
				finish();
			} else if (toActivity.startsWith("1-21")) {

				// 这里做特殊处理，关闭当前激活act
				finish();

				if (toActivity.equals("1-21-1")) {
					PageNavigator.openTradeLogin(this, null, getIntent());
				} else {
					PageNavigator.openPage(PhoneNumLoginActivity.this, next, getIntent());
				}
			} else {
				PageNavigator.openPage(PhoneNumLoginActivity.this, next, getIntent());
			}
		}
	}

	@Override
	public String getWaringDialogMessage() {
		// While an exit is pending the message asks to confirm quitting, built around the app_name
		// resource; otherwise the inherited message is used.
		return exitPending ? "确定退出" + getResources().getString(R.string.app_name) + "?" : WaringDialogMessage;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case 5:
			// Id 5 gets a warning dialog with only an OK button; the later setCancelable(false)
			// overrides the true set in the chain, so the back key cannot dismiss it. Other ids
			// use the inherited dialogs.
			android.app.AlertDialog.Builder builder = new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert).setCancelable(true)
					.setTitle(getWarningDialogTitle()).setMessage(getWaringDialogMessage());
			builder.setCancelable(false);
			DialogInterface.OnClickListener listener = this.getPositiveButtonOnClickListener();
			if (listener != null) {
				builder.setPositiveButton(android.R.string.ok, listener);
			}

			dialog = builder.create();
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	/**
	 * Creates the keyboard shared by all pages and ties it to the scroll view sv; it must exist
	 * before the pages are built because bindKeyBoard dereferences it.
	 */
	private void isActivityInMenu() {
		ScrollView sv = (ScrollView) findViewById(R.id.sv);
		secondSoftKeyBoard = new MySoftKeyBoard(this, 0);
		secondSoftKeyBoard.setScrollView(sv);
	}

	/**
	 * With no other screen open below this one, "home" means leaving the app, so a confirmation is shown with
	 * exitPending set. Otherwise the inherited behaviour applies.
	 */
	@Override
	public void handleLeftHomeButton() {
		if (PASApplication.getInstance2().getStateManager().getActivity(this) == null) {
			exitPending = true;
			showDialog(3);
		} else {
			super.handleLeftHomeButton();
		}
	}

}
