/*
 * Runs a tabbed screen that moves money from a bank card into the securities account or from the
 * securities account to a card, and lists past transfer records page by page. The activity
 * inflates one page per tab once and swaps them into a single container when the radio group
 * changes, while a set of BankBean fields holds the card chosen for each direction and
 * updateCardView redraws the visible page from them. Replies handled in onDataRefresh are told
 * apart by an integer request id: bank list, bank rules, transfer results, record pages and the
 * advert. Balance checks take a separate route: tradeCallback receives binary replies and hands
 * them by function id to parsers that may chain a second lookup or retry one second later. Widgets
 * must be bound in initViews before any list, balance or record reply is handled, because those
 * handlers write straight into them.
 */
package com.wellebex.winner.pazq.pingan.activity.trade.bank;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.model.Session;
import com.wellebex.winner.pazq.pingan.activity.trade.PATradeAbstractActivity;
import com.wellebex.winner.pazq.pingan.adapter.QueryRecordAdapter;
import com.wellebex.winner.pazq.pingan.beans.BankInfoBean;
import com.wellebex.winner.pazq.pingan.beans.BankRuleInfoBean;
import com.wellebex.winner.pazq.pingan.beans.BankSecuirtyAdvertise;
import com.wellebex.winner.pazq.ui.bank.bean.BankSecuirtyAdvertiseItem;
import com.wellebex.winner.pazq.pingan.beans.response.BankSecTransQueryResponseBean;
import com.wellebex.winner.pazq.pingan.beans.response.BankSecTransQueryResponseBean.Item;
import com.wellebex.winner.pazq.pingan.beans.response.MyBankCardResponseBean;
import com.wellebex.winner.pazq.pingan.beans.response.MyBankCardResponseBean.BankBean;
import com.wellebex.winner.pazq.pingan.beans.response.PAResponseBaseBean;
import com.wellebex.winner.pazq.pingan.data.IDataCallBack;
import com.wellebex.winner.pazq.pingan.data.TradeManager;
import com.wellebex.winner.pazq.pingan.data.UserManager;
import com.wellebex.winner.pazq.pingan.format.DialogUtils;
import com.wellebex.winner.pazq.pingan.format.FormatUtils;
import com.wellebex.winner.pazq.pingan.format.LoadingDialogUtils;
import com.wellebex.winner.pazq.pingan.model.AccountModel;
import com.wellebex.winner.pazq.pingan.view.BankQueryView;
import com.wellebex.winner.pazq.ui.common.view.PATitleView;
import com.wellebex.winner.pazq.pingan.view.listview.bounce.BounceListView;
import com.wellebex.winner.pazq.pingan.view.listview.pulltorefresh.PullDownView.OnPullDownListener;
import com.wellebex.winner.pazq.pingan.view.listview.pulltorefresh.ScrollOverListView;
import com.wellebex.winner.pazq.pingan.widget.BankPasswordDialog;
import com.wellebex.winner.pazq.ui.common.widget.PAAlertDialog;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.common.util.EventTracker;
import com.wellebex.winner.pazq.util.HsMessageHandler;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.util.StringUtils;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own listener in four roles: item clicks on the record list, tab changes on the radio
 * group, data replies through onDataRefresh, and paging callbacks from the record view through
 * onMore and onRefresh. View clicks also arrive here through onClick, which first passes each
 * click to the parent activity.
 */
public class BankSecurityTransferActivity extends PATradeAbstractActivity implements OnItemClickListener,
		OnCheckedChangeListener, IDataCallBack, OnPullDownListener {

	/**
	 * Passed unchanged as the last argument of every transfer-record request made by
	 * queryTransferRecords.
	 */
	public static final int QUERY_ALL = 3;
	/** 银证转账tab按钮 */
	private RadioGroup tabGroup;
	/** tab切换内容部分 */
	private FrameLayout inputLayout;
	/**
	 * The pages are inflated once and kept for the life of the activity, so typed amounts and
	 * chosen cards stay on a page when the user switches away and back. The third tab shows
	 * queryResultView; interAccountView holds the fields that the inter-account branches of
	 * updateCardView and the submit handler read.
	 */
	private View transferInView;
	private View transferOutView;
	private View interAccountView;
	private View queryResultView;
	/** 初始化背景 */
	private View bgView;
	/** 跳转到“我的银行账户” */
	private LinearLayout myBankAccountLayout;
	/** 转账流水 */
	private Button waterButton;
	/** 底部布局 */
	private LinearLayout bottomLayout;
	/** 头部公告 */
	private LinearLayout topAnnouncementLayout;

	// 转入tab部分
	private ImageView transInBankIcon;
	/**
	 * Filled either from a bundled drawable or from a downloaded image, chosen the same way as the
	 * bank icon in updateCardView.
	 */
	private ImageView transInWatermarkIcon;
	/**
	 * Gets a freshly built rounded ShapeDrawable, tinted with the bank's colour, each time the
	 * transfer-in page is redrawn.
	 */
	private LinearLayout bankInLayout;
	private TextView transInBankNameText;
	private TextView transInBankNoText;
	/**
	 * Shows the formatted account number followed by a main-account or sub-account suffix, or
	 * nothing when the card has no account.
	 */
	private TextView transInAccountText;
	/**
	 * Its watcher cuts input to two decimal places; every transfer reply clears it, whichever tab
	 * sent the request.
	 */
	private EditText inAmountEdit;
	private EditText inPwdEdit;
	private LinearLayout transferInLayout;
	/**
	 * Label text follows the bank's transfer password type: fund password, bank password or
	 * phone-banking password.
	 */
	private TextView pwdTypeText;
	private LinearLayout clickBankInLayout;
	private TextView balanceQueryText;
	private TextView bankBalanceText;
	private RelativeLayout balanceQueryRecordLayout;
	/**
	 * This row and balanceQueryRecordLayout are shown one at a time by refreshBalance: the balance
	 * row when a usable amount is known, the record link otherwise.
	 */
	private RelativeLayout bankBalanceLayout;
	/**
	 * Shown only when the bank has a first-trade tip other than the literal "无" and the card's
	 * parsed balance is zero.
	 */
	private LinearLayout isFirstTradingLayout;
	private TextView firstTradingText;

	/**
	 * Its visibility doubles as the rule for the in-transfer submit: a password is demanded only
	 * while this row is visible.
	 */
	private LinearLayout transferBankPwdLayout;
	private LinearLayout transferBankPwdLineLayout;

	// 转出tab部分
	private ImageView transOutBankIcon;
	private ImageView transOutWatermarkIcon;
	private LinearLayout bankOutLayout;
	private TextView transOutBankNameText;
	/**
	 * Shows the out card's desirablebalance formatted as an amount, or "0.00" when that field is
	 * empty.
	 */
	private TextView transRemainingText;
	private TextView transOutAccountText;
	private TextView transOutBankNoText;
	private EditText outAmountEdit;
	private EditText outPwdEdit;
	private LinearLayout transferOutLayout;
	private LinearLayout clickBankOutLayout;

	// 转账类型tab部分
	private TextView interOutAccountText;
	private TextView interInAccountText;
	private EditText interAmountEdit;
	private LinearLayout interInLayout;
	private LinearLayout interOutLayout;

	/** 转出广告栏 */
	private LinearLayout advertiseLayout;
	/** 广告图片 */
	private ImageView advertiseImage;
	/** 广告文字 */
	private TextView advertiseText;

	/** 自定义标题 */
	private PATitleView titleView4;

	/** 转出剩余额度 */
	private LinearLayout transRemainingLayout;
	/** 底部弹出框 */
	private PopupWindow transferPopup;
	/** 账户管理 */
	private TextView accountManagerText;
	/** 查询 */
	private TextView queryText;
	/** 提交 */
	private Button submitButton;
	/**
	 * Serial number taken from a balance reply; handleEntrustResult accepts only rows whose
	 * entrust_no equals it.
	 */
	private String entrustSerialNo;
	/**
	 * Built again, with a freshly inflated layout, for every submit that passes validation.
	 */
	private PAAlertDialog confirmDialog;
	private View confirmDialogView;
	private TextView dialogTitleText;
	private TextView dialogBankText;
	private TextView dialogMoneyText;

	/** 查询密码框 */
	private BankPasswordDialog passwordDialog;
	/**
	 * Stays false until the transfer-in tab has been selected once. The first selection happens
	 * inside initViews, and onWellebexCreate calls defaultQuery itself right after, so skipping
	 * the query on that first pass avoids asking for the balance twice at start-up.
	 */
	private boolean tabInitialized;
	/** 需要重新加载银行卡列表标识 */
	private boolean needReload;
	/**
	 * Set when the user opens the bank-account page; onResume reloads the card list once and
	 * clears it.
	 */
	private boolean reloadOnResume;
	/** 正在刷新转出页面剩余额度和银行列表 */
	private boolean refreshing;
	/**
	 * Points at myBankList after filterMenuItems or refreshBankList, so both names see the same
	 * entries; stays null until one of them runs.
	 */
	private List<BankBean> bankList;
	/**
	 * Card used for record queries: set to the main card by setupBankLabels or picked in
	 * showBankPicker. While it is null no record request is sent and checkQueryParams closes the
	 * screen.
	 */
	private BankBean selectedBankCard;

	// 查询tab部分
	/** 选择查询天数文本 */
	private TextView periodText;
	/** 当前选中的查询银行名称 */
	private TextView bankNameText;
	/** 查询部分容器 */
	private FrameLayout queryContainer;
	/**
	 * The single record view; setLayoutView puts it into queryContainer and copies it into
	 * currentQueryView, which the record reply and both pickers use, so setLayoutView has to run
	 * before them.
	 */
	private BankQueryView bankQueryView;
	private BankQueryView currentQueryView;

	/** 查询结果列表 */
	private ScrollOverListView queryListView;
	/**
	 * The adapter is given queryItems itself, so adding to or clearing that list followed by
	 * notifyDataSetChanged is how the record list is redrawn.
	 */
	private QueryRecordAdapter queryAdapter;
	/** 底部“当前第N页” */
	private TextView pageText;
	/** 转账流水下方箭头 */
	private ImageView arrowImage;

	/** 是否点击余额查询 */
	private boolean balanceQueryClicked;

	/**
	 * These three values are both the tab modes held in transferType and the picker ids passed to
	 * showAccountPicker, where 4 (transferTypeInter + 1) selects the inter-account out card.
	 */
	private final int transferTypeIn = 1;
	private final int transferTypeOut = 2;
	private final int transferTypeInter = 3;

	/**
	 * Starts at 1 to match the first tab, which initViews clicks.
	 */
	private int transferType = 1;

	/**
	 * Refilled in place rather than replaced, so bankList and any adapter reading it keep seeing
	 * current entries; also handed to the record pages as the "MyBankList" extra.
	 */
	private ArrayList<BankBean> myBankList = new ArrayList<BankBean>();
	/**
	 * Each card starts as an empty BankBean so updateCardView and the query code can read fields
	 * before any list has arrived; text fields read as empty through TextUtils.isEmpty.
	 */
	private BankBean inBankCard = new BankBean();
	private BankBean outBankCard = new BankBean();
	private BankBean interInCard = new BankBean();
	private BankBean interOutCard = new BankBean();
	/**
	 * Holds the last entry flagged ismain seen by filterMenuItems.
	 */
	private BankBean mainBankCard = new BankBean();

	/** 我的银行帐号信息,显示在银行账户选择器上 */
	private ArrayList<String> bankLabels = new ArrayList<String>();
	/**
	 * Replaced by each advert reply; the advert click listener reads this field at click time, so
	 * it always opens the latest link.
	 */
	private BankSecuirtyAdvertiseItem advertiseItem = new BankSecuirtyAdvertiseItem();
	/**
	 * Updated only when AccountModel.getBankInfo returns a value, so a failed lookup keeps the
	 * rule of the previously checked card.
	 */
	private BankInfoBean bankInfo = new BankInfoBean();

	/** 是否初次加载 */
	private boolean firstRun = true;

	/** 顶部查询时限 */
	private String[] periodOptions = new String[] { "1周", "1个月", "3个月", "6个月", "12个月" };
	/** 当前查询日期范围 */
	private String selectedPeriod = periodOptions[1];

	/** 当前查询日期范围index */
	private int periodIndex = 1;

	/**
	 * Grows by one page per record reply and is cleared only when page 1 is requested again.
	 */
	private List<Item> queryItems = new ArrayList<BankSecTransQueryResponseBean.Item>();
	/**
	 * Snapshot of queryItems used to compare the loaded count with the server total and to look up
	 * a tapped row.
	 */
	private List<Item> queryItemsCopy = new ArrayList<BankSecTransQueryResponseBean.Item>();
	/**
	 * Sent as the page size with every record request; handleQueryResult divides the total by the
	 * literal 10.0, which matches this value.
	 */
	private final int pageSize = 10;
	/** 每次向服务器提交的页号 */
	private int curPage = 2;
	/**
	 * 后台总页数
	 */
	private int totalPages = 1;

	/**
	 * Order matters: views are bound before loadBankCards clicks tabs and hides the cover view,
	 * and defaultQuery runs after the card list is applied so that, when the list was already
	 * available, the balance check uses the main card rather than an empty one.
	 */
	@Override
	public void onWellebexCreate(Bundle savedInstanceState) {
		super.onWellebexCreate(savedInstanceState);
		setContentView(R.layout.bank_sec_transfer_tabs);
		initViews();
		initPopupWindow();
		loadBankCards();
		defaultQuery();
		// The reply to this advert request is handled by the 3037 branch of onDataRefresh.
		UserManager.getBankSecuirtyAdvertise(this, "https://stock.broker.example/huodong/common/data/ad.json");
	}

	/**
	 * Binds widgets page by page through each inflated page's own findViewById, because the pages
	 * are not yet attached to the window and the activity-level lookup would not find their
	 * children. Widgets that live in the activity layout itself, such as the cover view and the
	 * bank-account row, use the activity lookup.
	 */
	private void initViews() {
		tabGroup = (RadioGroup) findViewById(R.id.bank_sec_transfer_tab);
		tabGroup.setOnCheckedChangeListener(this);
		inputLayout = (FrameLayout) findViewById(R.id.transfer_input_layout);
		transferInView = getLayoutInflater().inflate(R.layout.bank_transfer_in_form, null);
		transferOutView = getLayoutInflater().inflate(R.layout.bank_transfer_out_form, null);
		interAccountView = getLayoutInflater().inflate(R.layout.bank_transfer_inter_form, null);
		queryResultView = getLayoutInflater().inflate(R.layout.bank_sec_transfer_query_record_list, null);
		// Looked up before the tab click below because the transfer-in branch of onCheckedChanged
		// hides these two rows and the advert row.
		transRemainingLayout = (LinearLayout) transferOutView.findViewById(R.id.trans_remaining_layout);
		transRemainingText = (TextView) transferOutView.findViewById(R.id.trans_remaining_txt);
		bgView = findViewById(R.id.bgview);
		// 转账流水按钮
		waterButton = (Button) findViewById(R.id.transfer_water);
		bottomLayout = (LinearLayout) findViewById(R.id.bottom_layout);
		topAnnouncementLayout = (LinearLayout) findViewById(R.id.top_announcement);
		advertiseLayout = (LinearLayout) transferOutView.findViewById(R.id.advertise_layout);
		advertiseImage = (ImageView) transferOutView.findViewById(R.id.advertise_image);
		advertiseText = (TextView) transferOutView.findViewById(R.id.advertise_text);
		// 触发点击按钮事件
		((RadioButton) tabGroup.getChildAt(0)).performClick();
		submitButton = (Button) transferOutView.findViewById(R.id.btn_submit);
		submitButton.setOnClickListener(this);
		waterButton.setOnClickListener(this);

		// 转入tab部分
		transInBankIcon = (ImageView) transferInView.findViewById(R.id.trans_in_bank_icon);
		transInWatermarkIcon = (ImageView) transferInView.findViewById(R.id.trans_in_bank_watermark_icon);
		bankInLayout = (LinearLayout) transferInView.findViewById(R.id.bank_in_layout);
		transInBankNameText = (TextView) transferInView.findViewById(R.id.trans_in_bank_name);
		transInBankNoText = (TextView) transferInView.findViewById(R.id.trans_in_bank_no);
		transInAccountText = (TextView) transferInView.findViewById(R.id.trans_in_account);
		inAmountEdit = (EditText) transferInView.findViewById(R.id.trans_in_amount);
		// Amount watchers are attached here once; each trims input to two decimals as it is typed.
		inAmountEdit.addTextChangedListener(inAmountWatcher);
		inPwdEdit = (EditText) transferInView.findViewById(R.id.trans_in_pwd);
		pwdTypeText = (TextView) transferInView.findViewById(R.id.pwdtype);

		transferBankPwdLayout = (LinearLayout) transferInView.findViewById(R.id.transfer_bank_pwd);
		transferBankPwdLineLayout = (LinearLayout) transferInView.findViewById(R.id.transfer_bank_pwd_line);

		transferInLayout = (LinearLayout) transferInView.findViewById(R.id.transferin_layout);
		clickBankInLayout = (LinearLayout) transferInView.findViewById(R.id.click_bank_in);
		// Lives in the activity layout rather than a tab page, so the activity lookup is used.
		myBankAccountLayout = (LinearLayout) findViewById(R.id.my_bank_account);
		balanceQueryText = (TextView) transferInView.findViewById(R.id.balance_query);
		bankBalanceText = (TextView) transferInView.findViewById(R.id.bank_balance);
		balanceQueryRecordLayout = (RelativeLayout) transferInView.findViewById(R.id.balance_query_record);
		bankBalanceLayout = (RelativeLayout) transferInView.findViewById(R.id.bank_balance_layout);
		isFirstTradingLayout = (LinearLayout) transferInView.findViewById(R.id.is_first_trading);
		firstTradingText = (TextView) transferInView.findViewById(R.id.first_trading);
		transferInLayout.setOnClickListener(this);
		clickBankInLayout.setOnClickListener(this);
		myBankAccountLayout.setOnClickListener(this);
		balanceQueryText.setOnClickListener(this);
		balanceQueryRecordLayout.setOnClickListener(this);

		// 转出tab部分
		transOutAccountText = (TextView) transferOutView.findViewById(R.id.trans_out_account);
		transOutBankIcon = (ImageView) transferOutView.findViewById(R.id.trans_out_bank_icon);
		transOutWatermarkIcon = (ImageView) transferOutView.findViewById(R.id.trans_out_bank_watermark_icon);
		bankOutLayout = (LinearLayout) transferOutView.findViewById(R.id.bank_out_layout);
		transOutBankNameText = (TextView) transferOutView.findViewById(R.id.trans_out_bank_name);
		transOutBankNoText = (TextView) transferOutView.findViewById(R.id.trans_out_bank_no);
		outAmountEdit = (EditText) transferOutView.findViewById(R.id.trans_out_amount);
		outAmountEdit.addTextChangedListener(outAmountWatcher);
		outPwdEdit = (EditText) transferOutView.findViewById(R.id.trans_out_pwd);
		transferOutLayout = (LinearLayout) transferOutView.findViewById(R.id.transferout_layout);
		clickBankOutLayout = (LinearLayout) transferOutView.findViewById(R.id.click_bank_out);
		transferOutLayout.setOnClickListener(this);
		clickBankOutLayout.setOnClickListener(this);

		// 转账类型tab部分
		interOutAccountText = (TextView) interAccountView.findViewById(R.id.trans_inter_out_account);
		interInAccountText = (TextView) interAccountView.findViewById(R.id.trans_inter_in_account);
		interAmountEdit = (EditText) interAccountView.findViewById(R.id.trans_inter_amount);
		interAmountEdit.addTextChangedListener(interAmountWatcher);
		interInLayout = (LinearLayout) interAccountView.findViewById(R.id.transferinterin_layout);
		interOutLayout = (LinearLayout) interAccountView.findViewById(R.id.transferinterout_layout);
		interInLayout.setOnClickListener(this);
		interOutLayout.setOnClickListener(this);

		periodText = (TextView) queryResultView.findViewById(R.id.query_period);
		bankNameText = (TextView) queryResultView.findViewById(R.id.query_bank_account);
		pageText = (TextView) queryResultView.findViewById(R.id.page);
		queryContainer = (FrameLayout) queryResultView.findViewById(R.id.query_mainlayout);
		// noRecordLayout is declared further down the class; the record reply toggles it.
		noRecordLayout = (LinearLayout) queryResultView.findViewById(R.id.no_record);
		arrowImage = (ImageView) queryResultView.findViewById(R.id.transfer_water_below_arrows);

		// The record list lives inside a custom view that owns the list, header and footer; this
		// activity registers itself for its paging callbacks and for row taps, and the adapter is
		// bound to queryItems.
		bankQueryView = new BankQueryView(this);
		queryListView = (ScrollOverListView) bankQueryView.getListView();
		bankQueryView.setOnPullDownListener(this);
		queryListView.setOnItemClickListener(this);
		queryAdapter = new QueryRecordAdapter(this, queryItems);
		queryListView.setAdapter(queryAdapter);
		// Automatic fetch-more is enabled at start; the record reply turns it off and hides the
		// footer once every row on the server has been loaded, and both pickers turn it back on.
		bankQueryView.enableAutoFetchMore(true, 0);
		bankQueryView.setHideHeader();
		bankQueryView.setShowFooter();

		// Places the record view into its container and sets currentQueryView, which the record
		// reply and the pickers need.
		setLayoutView();
	}

	/**
	 * Clears any cached bank rules before asking for new ones; the 1014 reply stores them through
	 * AccountModel.setBankRules. Exceptions are only printed, so the screen carries on without
	 * rules.
	 */
	private void loadBankRules() {
		try {
			if (AccountModel.hasBankRules()) {
				AccountModel.clearBankRules();
			}
			TradeManager.getSupportedBankRuleList(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Two sources for the card list. When the launching intent carries "mybankaccount", that list
	 * is applied at once, the tab is chosen from the "transfer" extra (default 1) and a
	 * "selectedbankcard" extra replaces the card for that direction. Otherwise loadMyBankList asks
	 * TradeManager.
	 */
	private void loadBankCards() {
		// 更新银行信息规则
		loadBankRules();
		// Intent 中带有银行账户列表时直接使用
		if ((ArrayList<BankBean>) getIntent().getSerializableExtra("mybankaccount") != null) {
			ArrayList<BankBean> bankaccout = (ArrayList<BankBean>) getIntent().getSerializableExtra("mybankaccount");
			// Must run before the tab clicks below, so that the redraw inside onCheckedChanged
			// already sees the main card.
			filterMenuItems(bankaccout);
			// Only 1 and 2 pick a tab here; any other value is stored in transferType without a
			// tab being clicked.
			transferType = getIntent().getIntExtra("transfer", 1);
			if (transferType == 1) {
				((RadioButton) tabGroup.getChildAt(0)).performClick();
				if ((BankBean) getIntent().getSerializableExtra("selectedbankcard") != null) {
					inBankCard = (BankBean) getIntent().getSerializableExtra("selectedbankcard");
					updateCardView(transferType);
				}
			} else if (transferType == 2) {
				((RadioButton) tabGroup.getChildAt(1)).performClick();
				if ((BankBean) getIntent().getSerializableExtra("selectedbankcard") != null) {
					outBankCard = (BankBean) getIntent().getSerializableExtra("selectedbankcard");
					updateCardView(transferType);
				}
			}
			bgView.setVisibility(View.GONE);
			// Removing the extra makes every later call, such as the out-tab reload, the resume
			// reload and the reload after an out transfer, go through loadMyBankList instead of
			// reusing the launch list.
			getIntent().removeExtra("mybankaccount");
		} else {
			loadMyBankList();
		}
	}

	/**
	 * Adds the help button on the right of the title and keeps the title view in titleView4.
	 */
	@Override
	public void setTitleView(PATitleView titleView) {
		titleView.setRightButton("转账帮助", 0);
		titleView4 = titleView;
	}

	/**
	 * 自定义标题栏的事件
	 */
	@Override
	public void onTitleClick(int position, View view) {
		// The parent handles the click first; position 3 then opens the transfer help page and
		// records a help-centre event.
		super.onTitleClick(position, view);
		switch (position) {
		case 3:
			PageNavigator.openUrl(this,
					"https://stock.broker.example/beta/help/app58/queDetails.shtml?articleId=4841701", "转账帮助");
			EventTracker.onEvent(getApplicationContext(), "helpcenter", "securities_banktrans");
			break;
		}
	}

	/**
	 * Recolours every child of the group, white for the checked one and the accent colour for the
	 * rest, which requires every child to be a Button. It then replaces the content of inputLayout
	 * with the page for the chosen tab and applies that tab's side effects.
	 */
	@Override
	public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
		for (int i = 0; i < radioGroup.getChildCount(); i++) {
			Button rb = (Button) radioGroup.getChildAt(i);
			if (checkedId == rb.getId()) {
				rb.setTextColor(getResources().getColor(R.color.white));
			} else {
				rb.setTextColor(getResources().getColor(R.color.c_af292e));
			}
		}
		// A view that still has a parent cannot be added to another parent, so the old page is
		// removed before any page is added back.
		inputLayout.removeAllViews();
		switch (checkedId) {
		case R.id.tab_transfer_in:
			// 重新选择转入页面,刷新一下余额
			if (tabInitialized)
				defaultQuery();
			tabInitialized = true;
			transferType = transferTypeIn;
			// 避免之前的页面残留在框中,重新addview整个页面
			inputLayout.addView(transferInView);
			transRemainingLayout.setVisibility(View.GONE);
			advertiseLayout.setVisibility(View.GONE);
			break;
		case R.id.tab_transfer_out:
			// Marks that bank-list replies should now only refresh the out card and its remaining
			// amount.
			refreshing = true;
			if (needReload) {
				loadBankCards();
				needReload = false;
			}
			transferType = transferTypeOut;
			inputLayout.addView(transferOutView);
			transRemainingLayout.setVisibility(View.VISIBLE);
			advertiseLayout.setVisibility(View.VISIBLE);
			break;
		case R.id.tab_transfer_inter_acount:
			transferType = transferTypeInter;
			// The third tab shows the transfer-record page: it reloads the cards, picks the main
			// card as the query card, closes the screen when no query card exists, then loads page
			// 1.
			inputLayout.addView(queryResultView);
			transRemainingLayout.setVisibility(View.GONE);
			advertiseLayout.setVisibility(View.GONE);
			loadBankCards();
			setupBankLabels();
			checkQueryParams();
			performClick();
			break;
		default:
			break;
		}
		// The tab's event is recorded before the redraw below.
		trackTabClick(checkedId);
		// The first call comes from initViews before the transfer-in widgets are bound, so only
		// later tab changes redraw the card views.
		if (!firstRun)
			updateCardView(transferType);
		else
			firstRun = false;
	}

	/**
	 * Builds the small menu popup with two entries: the account-management page and the
	 * transfer-record page with the current card list. Each entry dismisses the popup after
	 * navigating.
	 */
	private void initPopupWindow() {
		LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.bank_sec_transfer_popupwindow, null);
		accountManagerText = (TextView) layout.findViewById(R.id.account_manager);
		accountManagerText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				PageNavigator.openPage(BankSecurityTransferActivity.this, "9-2-4", new Intent());
				transferPopup.dismiss();
				EventTracker.onEvent(getApplicationContext(), "securitiesbankcardmanage", "securities_banktrans");
			}
		});
		queryText = (TextView) layout.findViewById(R.id.banksecurity_query);
		queryText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.putExtra("MyBankList", myBankList);
				PageNavigator.openPage(BankSecurityTransferActivity.this, "9-2-5", intent);
				transferPopup.dismiss();
				EventTracker.onEvent(getApplicationContext(), "securitiestransferquery", "securities_banktrans");
			}
		});
		transferPopup = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		transferPopup.setFocusable(true);
		transferPopup.setOutsideTouchable(true);
		// A background is set, made fully transparent with alpha 0, together with focusable and
		// outside-touchable, so that on older Android versions a tap outside the popup dismisses
		// it.
		Drawable d = getResources().getDrawable(R.drawable.app_icon);
		d.setAlpha(0);
		transferPopup.setBackgroundDrawable(d);
	}

	/**
	 * Eight radii are four corners each given an x and y radius of 20 px; no inset or inner shape
	 * is used. A new drawable is returned each call so the in and out card areas never share one
	 * Paint colour.
	 */
	public ShapeDrawable setShapeDrawable() {
		RoundRectShape rrs = new RoundRectShape(new float[] { 20f, 20f, 20f, 20f, 20f, 20f, 20f, 20f }, null, null);
		return new ShapeDrawable(rrs);
	}

	/**
	 * Redraws the page for the given mode from the card held for it. For transfer in and out, a
	 * value of 1 from the AccountModel icon or watermark lookup means the image is loaded from a
	 * URL through xUtils BitmapUtils; any other value is used as a drawable resource id. The
	 * inter-account mode only fills the two account lines.
	 */
	private void updateCardView(int type) {
		ShapeDrawable shapeDrawable = setShapeDrawable();

		switch (type) {
		case transferTypeIn:
			int bankImgId = AccountModel.getBankIconResId(inBankCard.extorg);
			if (bankImgId == 1) {
				BitmapUtils bitmapUtils = new BitmapUtils(this);
				String bankIconUri = AccountModel.getBankIconUrl(inBankCard.extorg);
				bitmapUtils.display(transInBankIcon, bankIconUri);
			} else {
				transInBankIcon.setImageResource(bankImgId);
			}

			int bankWaterMarkImgId = AccountModel.getBankWatermarkResId(inBankCard.extorg);

			if (bankWaterMarkImgId == 1) {
				BitmapUtils bitmapUtils = new BitmapUtils(this);
				String bankWaterMarkUri = AccountModel.getBankWatermarkUrl(inBankCard.extorg);
				bitmapUtils.display(transInWatermarkIcon, bankWaterMarkUri);
			} else {
				transInWatermarkIcon.setImageResource(bankWaterMarkImgId);
			}

			int bankImageBgColorId = AccountModel.getBankBgColor(inBankCard.extorg);
			shapeDrawable.getPaint().setColor(bankImageBgColorId);
			shapeDrawable.getPaint().setStyle(Paint.Style.FILL);
			bankInLayout.setBackgroundDrawable(shapeDrawable);

			transInBankNameText.setText(inBankCard.bankname);
			transInBankNoText.setText(FormatUtils.formatCardNo(inBankCard.cardno));
			String firstTrad = AccountModel.getFirstTradeTip(inBankCard.extorg);
			// A blank or unparsable balance leaves 0 here, so such a card is treated as having no
			// balance for the first-trade tip. For example "0.00" parses to 0 and the tip is
			// shown, while "15.20" hides it.
			double balance = 0;
			try {
				if (!StringUtils.isBlank(inBankCard.balance))
					balance = Double.valueOf(inBankCard.balance);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (firstTrad != null && balance == 0) {
				if (!"无".equals(firstTrad)) {
					firstTradingText.setText(firstTrad);
					isFirstTradingLayout.setVisibility(View.VISIBLE);
				} else {
					isFirstTradingLayout.setVisibility(View.GONE);
				}
			} else {
				isFirstTradingLayout.setVisibility(View.GONE);
			}

			if (!TextUtils.isEmpty(inBankCard.account)) {
				if (inBankCard.ismain) {
					transInAccountText.setText(FormatUtils.formatAccount(inBankCard.account) + "(主账户)");
				} else {
					transInAccountText.setText(FormatUtils.formatAccount(inBankCard.account) + "(子账户)");
				}
			} else {
				transInAccountText.setText("");
			}

			// Type 1 asks for the fund password, 3 for the bank password and 2 for the
			// phone-banking password, each showing the password row; 0 hides the row so submit
			// skips the password check. Other values leave the row and its texts as they were.
			int pwdType = AccountModel.getTransferPwdType(inBankCard.extorg);
			if (pwdType == 1) {
				transferBankPwdLayout.setVisibility(View.VISIBLE);
				transferBankPwdLineLayout.setVisibility(View.VISIBLE);
				pwdTypeText.setText("资金密码");
				inPwdEdit.setHint("请输入资金账号密码");

			} else if (pwdType == 3) {
				transferBankPwdLineLayout.setVisibility(View.VISIBLE);
				transferBankPwdLayout.setVisibility(View.VISIBLE);
				pwdTypeText.setText("银行密码");
				inPwdEdit.setHint("请输入银行密码");

			} else if (pwdType == 2) {
				transferBankPwdLineLayout.setVisibility(View.VISIBLE);
				transferBankPwdLayout.setVisibility(View.VISIBLE);
				pwdTypeText.setText("电话银行密码");
				inPwdEdit.setHint("请输入电话银行密码");

			} else if (pwdType == 0) {
				transferBankPwdLayout.setVisibility(View.GONE);
				transferBankPwdLineLayout.setVisibility(View.GONE);
			}

			break;
		// The out page has no password-type or first-trade handling; besides the card details it
		// shows the remaining amount that may be moved out.
		case transferTypeOut:
			int bankImgId2 = AccountModel.getBankIconResId(outBankCard.extorg);
			if (bankImgId2 == 1) {
				BitmapUtils bitmapUtils = new BitmapUtils(this);
				String bankIconUri = AccountModel.getBankIconUrl(outBankCard.extorg);
				bitmapUtils.display(transOutBankIcon, bankIconUri);
			} else {
				transOutBankIcon.setImageResource(bankImgId2);
			}

			int bankWatermarkImgId2 = AccountModel.getBankWatermarkResId(outBankCard.extorg);
			if (bankWatermarkImgId2 == 1) {
				BitmapUtils bitmapUtils = new BitmapUtils(this);
				String bankWaterMarkUri = AccountModel.getBankWatermarkUrl(outBankCard.extorg);
				bitmapUtils.display(transOutWatermarkIcon, bankWaterMarkUri);
			} else {
				transOutWatermarkIcon.setImageResource(bankWatermarkImgId2);
			}

			int bankImageBgColorId2 = AccountModel.getBankBgColor(outBankCard.extorg);

			shapeDrawable.getPaint().setColor(bankImageBgColorId2);
			shapeDrawable.getPaint().setStyle(Paint.Style.FILL);
			bankOutLayout.setBackgroundDrawable(shapeDrawable);

			transOutBankNameText.setText(outBankCard.bankname);

			if (!TextUtils.isEmpty(outBankCard.account)) {
				if (outBankCard.ismain) {
					transOutAccountText.setText(FormatUtils.formatAccount(outBankCard.account) + "(主账户)");
				} else {
					transOutAccountText.setText(FormatUtils.formatAccount(outBankCard.account) + "(子账户)");
				}
			} else {
				transOutAccountText.setText("");
			}
			if (TextUtils.isEmpty(outBankCard.desirablebalance)) {
				transRemainingText.setText("0.00");
			} else {
				transRemainingText.setText(FormatUtils.formatAmount(outBankCard.desirablebalance));
			}
			transOutBankNoText.setText(FormatUtils.formatCardNo(outBankCard.cardno));
			break;
		// Only the two account lines are filled; the inter-account cards carry no icon or colour
		// here.
		case transferTypeInter:
			if (!TextUtils.isEmpty(interInCard.account)) {
				if (interInCard.ismain) {
					interInAccountText.setText(FormatUtils.formatAccount(interInCard.account) + "(主账户)");
				} else {
					interInAccountText.setText(FormatUtils.formatAccount(interInCard.account) + "(子账户)");
				}
			} else {
				interInAccountText.setText("");
			}
			if (!TextUtils.isEmpty(interOutCard.account)) {
				if (interOutCard.ismain) {
					interOutAccountText.setText(FormatUtils.formatAccount(interOutCard.account) + "(主账户)");
				} else {
					interOutAccountText.setText(FormatUtils.formatAccount(interOutCard.account) + "(子账户)");
				}
			} else {
				interOutAccountText.setText("");
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Used on the refreshing path so that only the remaining amount is updated and the rest of the
	 * out card view keeps its current content.
	 */
	private void updateOutBalance(int type) {
		switch (type) {
		case transferTypeOut:
			if (TextUtils.isEmpty(outBankCard.desirablebalance)) {
				transRemainingText.setText("0.00");
			} else {
				transRemainingText.setText(FormatUtils.formatAmount(outBankCard.desirablebalance));
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Dispatches data replies by request id. Branches that test status treat 1 as success; other
	 * statuses show the reply's errmsg.
	 */
	@Override
	public void onDataRefresh(int httpId, Object responseBean) {

		switch (httpId) {
		// Success with mainThirdBankState "2", "3" or "4" shows the reply's message in a dialog
		// whose buttons lead elsewhere and close this screen; "1" applies the list; any other
		// state changes no view, though the flag and loading dialog below are still handled.
		case 1003:// 银行账户列表
			if (responseBean != null) {
				if (1 == ((PAResponseBaseBean) responseBean).status) {
					MyBankCardResponseBean bean = (MyBankCardResponseBean) responseBean;
					if ("2".equals(bean.mainThirdBankState)) {
						DialogUtils.showDialog(this, null, ((MyBankCardResponseBean) responseBean).errmsg, "去完善",
								new OnClickListener() {

									@Override
									public void onClick(View v) {
										PageNavigator.openPage(BankSecurityTransferActivity.this, "8-9-1-2", new Intent());
										finish();
									}
								}, "取消", new OnClickListener() {

									@Override
									public void onClick(View v) {
										finish();
									}
								}, false);
					} else if ("3".equals(bean.mainThirdBankState)) {
						DialogUtils.showDialog(this, null, ((MyBankCardResponseBean) responseBean).errmsg, "确定",
								new OnClickListener() {
									@Override
									public void onClick(View v) {
										finish();
									}
								}, null, null);
					} else if ("4".equals(bean.mainThirdBankState)) {
						DialogUtils.showDialog(this, null, ((MyBankCardResponseBean) responseBean).errmsg, "去绑卡",
								new OnClickListener() {
									@Override
									public void onClick(View v) {
										Intent intent = new Intent();
										intent.putExtra("isLoad", false);
										PageNavigator.openPage(BankSecurityTransferActivity.this, "9-2-4", intent);
										finish();
									}
								}, "取消", new OnClickListener() {
									@Override
									public void onClick(View v) {
										finish();
									}
								}, false);
					} else if ("1".equals(bean.mainThirdBankState)) {
						// An empty list sends the user to the bank-account page with isLoad false
						// and closes this screen with no transition animation.
						if (bean.result.size() == 0) {
							Intent intent = new Intent();
							intent.putExtra("isLoad", false);
							PageNavigator.openPage(this, "9-2-4", intent);
							finish();
							overridePendingTransition(0, 0);
						} else {
							// 只有一张银行卡时隐藏银行卡选择入口
							if (bean.result.size() == 1) {
								transferInLayout.setVisibility(View.GONE);
								transferOutLayout.setVisibility(View.GONE);
								arrowImage.setVisibility(View.GONE);
							} else {
								transferInLayout.setVisibility(View.VISIBLE);
								transferOutLayout.setVisibility(View.VISIBLE);
								arrowImage.setVisibility(View.VISIBLE);
							}

							bgView.setVisibility(View.GONE);
							// Outside a refresh the main card becomes the card for every
							// direction; during a refresh only the out card is re-pointed to the
							// entry with the same account and its remaining amount redrawn.
							if (!refreshing) {
								filterMenuItems(bean.result);
								updateCardView(transferType);
							} else {
								refreshBankList(bean.result);
								updateOutBalance(transferType);
							}
						}
					}
				} else {
					DialogUtils.showMessage(this, ((PAResponseBaseBean) responseBean).errmsg);
					finish();
					bgView.setVisibility(View.GONE);
				}
			} else {
				bgView.setVisibility(View.GONE);
				finish();
			}
			// Set whatever the outcome, so the next visit to the out tab reloads the list once.
			needReload = true;
			LoadingDialogUtils.dismiss();
			break;
		case 1008:// 银行转证券
		case 1009:// 证券转银行
		case 1010:// 账户间转账
			// One known bank reply text is replaced by a longer notice telling the user to check
			// the records after two to three minutes; any other text is shown as sent.
			String informName = "您的请求已经发送到银行，请稍后查询结果。";
			if (informName.equals(((PAResponseBaseBean) responseBean).errmsg)) {
				DialogUtils.showMessage(this, "您的转账申请已发送到银行，您可2-3分钟后查看转账记录，具体到账时间以银行到账时间为准。");
			} else {
				DialogUtils.showMessage(this, ((PAResponseBaseBean) responseBean).errmsg);
			}
			// All five transfer inputs are cleared after any transfer reply, whichever tab sent
			// it.
			inAmountEdit.setText("");
			inPwdEdit.setText("");
			outAmountEdit.setText("");
			outPwdEdit.setText("");
			interAmountEdit.setText("");

			LoadingDialogUtils.dismiss();

			break;
		case 1011:// 转账流水查询
			// The paging view is told the fetch finished before the page is merged into the list.
			bankQueryView.notifyDidMore();
			BankSecTransQueryResponseBean bean = (BankSecTransQueryResponseBean) responseBean;
			handleQueryResult(bean, httpId);

			if (bean != null) {
				if (bean.status == 1) {
					if (null != bean.result) {
						// Loading stops once the loaded count reaches the server total, for
						// example 25 rows after pages of 10, 10 and 5 with total 25.
						if (queryItemsCopy.size() >= bean.result.total) {
							currentQueryView.enableAutoFetchMore(false, 0);
							currentQueryView.setHideFooter();
						}
						// The empty-record row follows the size of the page just received.
						if (bean.result.list.size() == 0) {
							noRecordLayout.setVisibility(View.VISIBLE);
						} else {
							noRecordLayout.setVisibility(View.GONE);
						}
					}
				} else {
					StringUtils.showToast(bean.errmsg);
				}
				LoadingDialogUtils.dismiss();
			}
			break;

		// A successful reply replaces the bank rules cached in AccountModel, which the icon,
		// colour, password and balance lookups read.
		case 1014:// 支持银行列表
			if (responseBean != null) {
				if (((PAResponseBaseBean) responseBean).status == 1) {
					BankRuleInfoBean ruleInfoBean = (BankRuleInfoBean) responseBean;
					AccountModel.setBankRules(ruleInfoBean);
				} else {
					DialogUtils.showMessage(this, ((PAResponseBaseBean) responseBean).errmsg);
				}
			}
			break;
		// Sets the advert title and image on the out page; the click listener reads advertiseItem
		// when tapped.
		case 3037:// 银证转账广告
			if (responseBean != null) {
				BankSecuirtyAdvertise advertise = (BankSecuirtyAdvertise) responseBean;
				advertiseItem = advertise.getTransferpage();
				advertiseText.setText(advertiseItem.getTitle());
				BitmapUtils bitmapUtils = new BitmapUtils(this);
				bitmapUtils.display(advertiseImage, advertiseItem.getIcon());

				advertiseLayout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						PageNavigator.openUrl(BankSecurityTransferActivity.this, advertiseItem.getLink(), null);
					}
				});
			}
			break;
		default:
			break;
		}
	}

	/** 获取银行账号信息 */
	private void loadMyBankList() {
		// A null or empty result shows the cover view and a loading dialog and stops here; the
		// 1003 branch of onDataRefresh later hides both and applies the list. A non-empty result
		// is applied at once in the same two ways as that branch.
		MyBankCardResponseBean respBean = TradeManager.getMyBankList(this);
		if (respBean == null || respBean.result == null || respBean.result.size() == 0) {
			bgView.setVisibility(View.VISIBLE);
			LoadingDialogUtils.show(this);
			return;
		} else {
			bgView.setVisibility(View.GONE);
		}
		if (!refreshing) {
			filterMenuItems(respBean.result);
			updateCardView(transferType);
		} else {
			refreshBankList(respBean.result);
			updateOutBalance(transferType);
		}
	}

	/**
	 * Copies the list into myBankList and rebuilds bankLabels in the same order, so label index
	 * and card index match. Every entry flagged ismain becomes the card for all four directions,
	 * so with several main entries the last one wins; with none, the previous cards are kept.
	 */
	private void filterMenuItems(List<BankBean> data) {
		bankLabels.clear();
		myBankList.clear();
		myBankList.addAll(data);
		bankList = myBankList;
		for (int i = 0; i < myBankList.size(); i++) {
			if (myBankList.get(i).ismain) {
				mainBankCard = myBankList.get(i);
				inBankCard = mainBankCard;
				outBankCard = mainBankCard;
				interInCard = mainBankCard;
				interOutCard = mainBankCard;
				bankLabels.add(myBankList.get(i).account + "(主账户)");
			} else {
				bankLabels.add(myBankList.get(i).account + "(子账户)");
			}
		}
	}

	/**
	 * Copies the new list but keeps bankLabels and every card except the out card, which is
	 * swapped for the new entry with the same account so its remaining amount is current. If no
	 * entry matches, the old out card object stays.
	 */
	private void refreshBankList(List<BankBean> data) {
		myBankList.clear();
		myBankList.addAll(data);
		bankList = myBankList;
		for (int i = 0; i < myBankList.size(); i++) {
			if (myBankList.get(i).account.equals(outBankCard.account)) {
				outBankCard = myBankList.get(i);
				break;
			}
		}
	}

	/**
	 * Builds a list popup for one direction: id 1 is transfer in, 2 transfer out, 3 the
	 * inter-account in card and 4 the inter-account out card. Ids 1 and 2 list bank names, 3 and 4
	 * list account labels, and the row whose text equals the current card's text is drawn in the
	 * darker style.
	 */
	private void showAccountPicker(final int id) {
		BounceListView listView = new BounceListView(this, true, true);
		final PopupWindow popupWindow = new PopupWindow(listView, ViewGroup.LayoutParams.MATCH_PARENT,
				(int) getResources().getDimension(R.dimen.select_pop_height));
		listView.setBackgroundColor(getResources().getColor(R.color.white));
		listView.setCacheColorHint(getResources().getColor(R.color.transparent));
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				backgroundAlpha(1);
			}
		});
		Drawable d = getResources().getDrawable(R.drawable.app_icon);
		d.setAlpha(0);
		popupWindow.setBackgroundDrawable(d);
		BaseAdapter adapter = new BaseAdapter() {

			@Override
			public Object getItem(int i) {
				return getLabel(i);
			}

			@Override
			public int getCount() {
				return myBankList.size();
			}

			public String getLabel(int i) {
				return id == 1 ? myBankList.get(i).bankname : id == 2 ? myBankList.get(i).bankname : bankLabels.get(i);
			}

			@Override
			public long getItemId(int i) {
				return i;
			}

			@Override
			public View getView(int i, View view, ViewGroup viewGroup) {
				TextView textView = new TextView(BankSecurityTransferActivity.this);
				textView.setText(getLabel(i));
				AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
						AbsListView.LayoutParams.WRAP_CONTENT);
				textView.setLayoutParams(lp);
				textView.setGravity(Gravity.CENTER);
				int padding = (int) getResources().getDimension(R.dimen.gap_15);
				textView.setPadding(padding, padding, padding, padding);

				String selectedBankInfo = "";

				if (id == 1) {
					String selectedBankName = inBankCard.bankname;
					selectedBankInfo = selectedBankName;

				} else if (id == 2) {
					String selectedBankAccount = outBankCard.bankname;
					selectedBankInfo = selectedBankAccount;
				} else if (id == 3) {
					String selectedBankAccount = interInCard.account;
					selectedBankInfo = selectedBankAccount + (interInCard.ismain ? "(主账户)" : "(子账户)");
				} else if (id == 4) {
					String selectedBankAccount = interOutCard.account;
					selectedBankInfo = selectedBankAccount + (interOutCard.ismain ? "(主账户)" : "(子账户)");
				}
				if (getLabel(i).equals(selectedBankInfo)) {
					textView.setTextAppearance(BankSecurityTransferActivity.this, R.style.style_30_333);
				} else {
					textView.setTextAppearance(BankSecurityTransferActivity.this, R.style.style_30_999);
				}

				return textView;
			}
		};
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				// Positions are shifted down by one before indexing, so the code expects the first
				// card at position 1 of this list view.
				i--;
				if (id == 1) {
					inBankCard = myBankList.get(i);
				} else if (id == 2) {
					outBankCard = myBankList.get(i);
				} else if (id == 3) {
					interInCard = myBankList.get(i);
				} else if (id == 4) {
					interOutCard = myBankList.get(i);
				}
				updateCardView(transferType);
				popupWindow.dismiss();
			}
		});

		// 只有一个可选项时不弹出选择器
		if (adapter.getCount() <= 1)
			return;
		popupWindow.showAtLocation(submitButton, Gravity.BOTTOM, 0, 0);
		// The window is dimmed to 0.7 while the popup is up; its dismiss listener restores full
		// opacity.
		backgroundAlpha(0.7f);
	}

	/**
	 * Handles clicks for the widgets this class registered, after passing each one to the parent.
	 */
	@Override
	public void onClick(View view) {
		super.onClick(view);

		switch (view.getId()) {
		case R.id.btn_submit:
			// These are effectively final locals, so the confirm dialog's listener sends the
			// values read when the dialog opened, not anything typed later.
			String inAmount;
			String inPwd;
			String outAmount;
			String outPwd;
			switch (transferType) {
			case transferTypeIn:
				inAmount = inAmountEdit.getText().toString().trim();
				inPwd = inPwdEdit.getText().toString().trim();

				if (TextUtils.isEmpty(inAmount)) {// 转账金额为空时提示
					DialogUtils.showMessage(this, "请输入转账金额");
				} else if (transferBankPwdLayout.getVisibility() == View.VISIBLE && TextUtils.isEmpty(inPwd)) {// 转账密码为空时提示
					DialogUtils.showMessage(this, "请输入转账密码");
				} else {
					confirmDialog = new PAAlertDialog(this);
					confirmDialogView = View.inflate(this, R.layout.bank_popwindow, null);
					// Binds the three dialog text fields from the freshly inflated layout; this
					// must follow the inflate and precede the setText calls.
					isActivityInMenu();
					dialogTitleText.setText("银行转证券");
					dialogBankText.setText("转出银行：" + inBankCard.bankname);
					dialogMoneyText.setText("金\t\t\t\t\t额：" + inAmount + "元");
					confirmDialog.setLayout(confirmDialogView);
					confirmDialog.setPositiveButton("确认", new OnClickListener() {
						@Override
						public void onClick(View v) {
							LoadingDialogUtils.show(BankSecurityTransferActivity.this);
							TradeManager.bankSecurityIn(BankSecurityTransferActivity.this, inAmount, inPwd,
									inBankCard);
							// Re-runs the automatic balance check for the in card after sending
							// the transfer.
							defaultQuery();
						}
					});
					confirmDialog.setNegtiveButton("取消", new OnClickListener() {
						@Override
						public void onClick(View v) {
							confirmDialog.dismiss();
						}
					});
					confirmDialog.show();
				}
				// The event is recorded on every submit attempt in this mode, including ones
				// stopped by validation.
				EventTracker.onEvent(getApplicationContext(), "bankfundin", "securities_banktrans");
				break;
			case transferTypeOut:
				outAmount = outAmountEdit.getText().toString().trim();
				outPwd = outPwdEdit.getText().toString().trim();
				if (TextUtils.isEmpty(outAmount)) {
					DialogUtils.showMessage(this, "请输入转账金额");
				} else {
					// Unlike transfer in, transfer out always requires a password, whatever the
					// bank's password type.
					if (TextUtils.isEmpty(outPwd)) {
						DialogUtils.showMessage(this, "请输入转账密码");
					} else {
						confirmDialog = new PAAlertDialog(this);
						confirmDialogView = View.inflate(this, R.layout.bank_popwindow, null);
						isActivityInMenu();
						dialogTitleText.setText("证券转银行");
						dialogBankText.setText("存入银行：" + outBankCard.bankname);
						dialogMoneyText.setText("金\t\t\t\t\t额：" + outAmount + "元");
						confirmDialog.setLayout(confirmDialogView);
						confirmDialog.setPositiveButton("确认", new OnClickListener() {
							@Override
							public void onClick(View v) {
								// An amount that does not parse as a number is reported as missing
								// and nothing is sent.
								double outValue;
								try {
									outValue = Double.valueOf(outAmount);
								} catch (NumberFormatException e) {
									DialogUtils.showMessage(BankSecurityTransferActivity.this, "请输入转账金额");
									return;
								}
								// Amounts of 10,000,000 or more are refused with an appointment
								// notice and both fields are cleared; for example "10000000" is
								// refused while "9999999.99" is sent.
								if (outValue >= 10000000) {
									String message = "单笔转出金额1000万以上，需提前与开户所指定柜台进行预约！";
									DialogUtils.showDialog(BankSecurityTransferActivity.this, null, message, "知道了");
									outAmountEdit.setText("");
									outPwdEdit.setText("");
								} else {
									LoadingDialogUtils.show(BankSecurityTransferActivity.this);
									// The card list is reloaded right after sending so that the
									// out card's remaining amount is refreshed.
									TradeManager.bankSecurityOut(BankSecurityTransferActivity.this, outAmount, outPwd,
											outBankCard);
									// 重新加载银行卡列表以刷新可转余额
									loadBankCards();
								}
							}
						});
						confirmDialog.setNegtiveButton("取消", new OnClickListener() {
							@Override
							public void onClick(View v) {
								confirmDialog.dismiss();
							}
						});
						confirmDialog.show();
					}
				}
				EventTracker.onEvent(getApplicationContext(), "bankfundout", "securities_banktrans");
				break;
			case transferTypeInter:
				String interAmount = interAmountEdit.getText().toString().trim();
				if (!TextUtils.isEmpty(interAmount)) {
					LoadingDialogUtils.show(this);
					// Sends the in card's account string and the whole out card; only the amount
					// is checked and no confirm dialog is shown.
					TradeManager.bankSecurityTransf(this, interAmount, interInCard.account, interOutCard);
				} else {
					DialogUtils.showMessage(this, "请将信息填写完整");
				}
				break;
			}
			break;
		case R.id.balance_query:
			// 点击查询余额
			balanceQueryClicked = true;
			checkBalance();
			query();
			EventTracker.onEvent(this, "bankbalance", "securities_banktrans");
			break;
		// Opens the history page for the current in card with period 0.
		case R.id.balance_query_record:
			Intent intentquery = new Intent();
			intentquery.putExtra("title", "历史转账流水");
			intentquery.putExtra("QueryBank", inBankCard);
			intentquery.putExtra("QueryPeriod", 0);
			PageNavigator.openPage(BankSecurityTransferActivity.this, "9-2-5-1", intentquery);
			break;
		// The bank picker opens only when there are at least two cards.
		case R.id.query_select_bank:
			if (bankList != null && bankList.size() >= 2) {
				showBankPicker();
			}
			break;
		case R.id.query_select_period:
			showPeriodPicker();
			break;
		case R.id.transfer_water:
			Intent intent1 = new Intent();
			intent1.putExtra("MyBankList", myBankList);
			PageNavigator.openPage(BankSecurityTransferActivity.this, "9-2-5", intent1);
			EventTracker.onEvent(getApplicationContext(), "securitiestransferquery", "securities_banktrans");
			break;
		case R.id.my_bank_account:
			PageNavigator.openPage(BankSecurityTransferActivity.this, "9-2-4", new Intent());
			EventTracker.onEvent(getApplicationContext(), "securitiesbankcardmanage", "securities_banktrans");
			// The card list is reloaded when this screen resumes, to pick up changes made on the
			// account page.
			reloadOnResume = true;
			break;
		// Opening the in-card picker also switches the balance area back to the record link.
		case R.id.transferin_layout:
			showAccountPicker(transferTypeIn);
			bankBalanceLayout.setVisibility(View.GONE);
			balanceQueryRecordLayout.setVisibility(View.VISIBLE);
			break;
		case R.id.transferinterout_layout:
			// 4 selects the inter-account out card in showAccountPicker.
			showAccountPicker(transferTypeInter + 1);
			break;
		case R.id.transferinterin_layout:
			showAccountPicker(transferTypeInter);
			break;
		case R.id.transferout_layout:
			showAccountPicker(transferTypeOut);
			break;

		}
	}

	/**
	 * Looks the three text views up in confirmDialogView, so it must be called after that view is
	 * inflated for the current dialog.
	 */
	protected void isActivityInMenu() {
		dialogTitleText = (TextView) confirmDialogView.findViewById(R.id.dialog_title);
		dialogBankText = (TextView) confirmDialogView.findViewById(R.id.dialog_bank);
		dialogMoneyText = (TextView) confirmDialogView.findViewById(R.id.dialog_money);
	}

	// 余额查询前检查该银行是否支持余额查询
	public void checkBalance() {
		// bankInfo changes only when the rule lookup for the in card's extorg returns a value. A
		// queryBalancePwdType of 0 shows that the card does not support balance queries.
		if (AccountModel.getBankInfo(inBankCard.extorg) != null) {
			bankInfo = AccountModel.getBankInfo(inBankCard.extorg);
		}
		if (bankInfo != null) {
			if (bankInfo.queryBalancePwdType == 0) {// 0：不支持查询
				DialogUtils.showMessage(this, "此银行卡不支持余额查询");
				return;
			}
		}
	}

	// 执行查询业务
	public void query() {
		// A missing session is replaced by a new Session so the trade type can still be read.
		Session session = PASApplication.getInstance2().getDataStore().getCurrentSession();
		if (session == null) {
			session = new Session();
		}
		// Type 1 queries at once without a password; refreshBalance("") first resets the balance
		// area and dismisses any earlier loading dialog before the new one appears. Type 2 opens a
		// password dialog that reports to the same tradeCallback. Other types send nothing here.
		if (bankInfo.queryBalancePwdType == 1) {
			refreshBalance("");
			LoadingDialogUtils.show(this);
			TradeRequestSender.queryBankBalance(inBankCard.extorg, "", "", "0", session.getTradeType().getTypeValue(),
					tradeCallback, 4, inBankCard.cardno, inBankCard.account);
		} else if (bankInfo.queryBalancePwdType == 2) {
			// 需要输入密码后查询
			passwordDialog = new BankPasswordDialog(this, inBankCard, tradeCallback);
			View view = findViewById(android.R.id.content);
			passwordDialog.showAtPosition(view, Gravity.CENTER, 0, 0);
		}
	}

	// 进入页面时按银行的余额查询方式自动查询余额
	public void defaultQuery() {
		// Clears the manual flag so the automatic query shows no messages, then queries only banks
		// of type 1; other types just show the record link.
		balanceQueryClicked = false;
		if (AccountModel.getBankInfo(inBankCard.extorg) != null) {
			bankInfo = AccountModel.getBankInfo(inBankCard.extorg);
		}

		Session session = PASApplication.getInstance2().getDataStore().getCurrentSession();
		if (session == null) {
			session = new Session();
		}
		if (bankInfo.queryBalancePwdType == 1) {
			refreshBalance("");
			TradeRequestSender.queryBankBalance(inBankCard.extorg, "", "", "0", session.getTradeType().getTypeValue(),
					tradeCallback, 4, inBankCard.cardno, inBankCard.account);
		} else {
			bankBalanceLayout.setVisibility(View.GONE);
			balanceQueryRecordLayout.setVisibility(View.VISIBLE);
		}
	}

	// 刷新余额情况
	public void refreshBalance(String balance) {
		// Dismisses the loading dialog first, then picks what the balance area shows. Empty text
		// or "-" shows the record link. "0.0", the form a zero takes after the handlers turn a
		// parsed double back into text, is shown with a warning only after a manual query and
		// hidden otherwise. Any other text is shown as a formatted amount.
		LoadingDialogUtils.dismiss();

		// 没有余额
		if (TextUtils.isEmpty(balance)) {
			bankBalanceLayout.setVisibility(View.GONE);
			balanceQueryRecordLayout.setVisibility(View.VISIBLE);
		} else {// 有余额
			bankBalanceLayout.setVisibility(View.VISIBLE);
			balanceQueryRecordLayout.setVisibility(View.GONE);

			if ("-".equals(balance)) {
				bankBalanceText.setText("-");
				bankBalanceLayout.setVisibility(View.GONE);
				balanceQueryRecordLayout.setVisibility(View.VISIBLE);
			} else if ("0.0".equals(balance)) {
				if (balanceQueryClicked) {
					String message = "请确认是否您的卡内余额为0或当前银行卡尚未激活银证转账操作！";
					DialogUtils.showMessage(this, message);
					bankBalanceText.setText(FormatUtils.formatAmount(balance));
					balanceQueryRecordLayout.setVisibility(View.GONE);
				} else {
					bankBalanceLayout.setVisibility(View.GONE);
					balanceQueryRecordLayout.setVisibility(View.VISIBLE);
				}
			} else {
				bankBalanceText.setText(FormatUtils.formatAmount(balance));
				balanceQueryRecordLayout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Moves each reply onto the UI thread before touching views. Objects of any other type are
	 * ignored. A nonzero c() takes the failure path: the text from b() is stored, the balance area
	 * is reset, and the text is shown only after a manual query. Otherwise the function id and
	 * payload bytes go to dispatchTradeResult.
	 */
	private HsMessageHandler tradeCallback = new HsMessageHandler() {
		@Override
		public void hsHandleMessage(final Message msg) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (null != msg.obj && msg.obj instanceof com.wellebex.a.c.c.c.a_2) {
						com.wellebex.a.c.c.c.a_2 event = (com.wellebex.a.c.c.c.a_2) msg.obj;

						if (event.c() != 0) {
							WaringDialogMessage = event.b();
							refreshBalance("");
							if (balanceQueryClicked) {
								DialogUtils.showMessage(BankSecurityTransferActivity.this, WaringDialogMessage);
							}
						} else {
							// 查询成功
							int funcId = event.f();
							byte[] bytes = event.g();
							dispatchTradeResult(funcId, bytes);
						}
					}
				}
			});
		}

		// A network error resets the balance area and shows the event's text only after a manual
		// query.
		@Override
		public void error(com.wellebex.sdk.common.net.event.NetworkEvent event) {
			refreshBalance("");
			if (balanceQueryClicked) {
				DialogUtils.showMessage(BankSecurityTransferActivity.this, event.b());
			}
		}

		@Override
		public void errorResult() {
		}
	};

	/**
	 * Routes a successful reply by function id: 502 is the balance reply, 501 the entrust lookup
	 * and 418 the day's records; other ids are ignored.
	 */
	private void dispatchTradeResult(int funcId, byte[] bytes) {
		switch (funcId) {
		case 502:// 余额查询
			handleBalanceResponse(bytes);
			break;
		case 501:// 委托结果查询
			handleEntrustResult(bytes);
			break;
		case 418:// 当日流水查询
			handleBalanceQuery(bytes);
			break;
		}
	}

	// 处理余额查询返回结果
	private void handleBalanceResponse(byte[] bytes) {
		// With rows present and error number "0", the first row's occur_balance is shown when it
		// is non-empty and not exactly "0". Otherwise its serial_no starts an entrust lookup; with
		// no serial number a pending notice follows. A non-"0" error number shows "-" and a
		// generic message; no rows gives the pending notice.
		String balance = "";
		com.wellebex.a.c.a.a.j.r.b_2 packet = new com.wellebex.a.c.a.a.j.r.b_2(bytes);
		int row = packet.getRowCount();
		if (row > 0 && packet != null && packet.getAnsDataObj() != null) {
			if (packet.getErrorNo().equals("0")) {
				packet.beforeFirst();
				packet.nextRow();
				balance = packet.getInfoByParam("occur_balance");
				if (balance != null && balance.trim().length() > 0 && !balance.equals("0")) {
					refreshBalance(balance);
				} else {
					// 未直接返回余额时按委托号查询结果
					entrustSerialNo = packet.getInfoByParam("serial_no");
					// The serial number is kept in entrustSerialNo so handleEntrustResult can
					// match rows against it.
					if (entrustSerialNo.trim().length() > 0) {
						TradeRequestSender.queryTransferEntrust(entrustSerialNo, 1, tradeCallback);
					} else {
						String message = "您的请求已发送到银行,请稍候到余额查询记录中查看！";
						// 提示信息
						refreshBalance("");
						if (balanceQueryClicked) {
							DialogUtils.showDialog(this, null, message, "知道了");
						}
					}
				}
			} else {
				packet.getErrorInfo();
				refreshBalance("-");

				String unifyError = "暂时无法获取您的银行卡余额信息 ，请在余额查询记录中查看详情！";
				if (balanceQueryClicked) {
					DialogUtils.showMessage(this, unifyError);
				}
			}
		} else {
			String message = "您的请求已发送到银行,请稍候到余额查询记录中查看！";
			refreshBalance("");
			if (balanceQueryClicked) {
				DialogUtils.showDialog(this, null, message, "知道了");
			}

		}
	}

	// 处理委托结果查询，未找到结果时一秒后重新查询
	private void handleEntrustResult(byte[] bytes) {
		// Scans the rows for the one whose entrust_no equals entrustSerialNo; the local entrustNo
		// holds that row's entrust_status. Status "2" ends the chain with a balance or a notice.
		// Any other outcome, including null bytes, no matching row or another status, schedules
		// retryBalanceQuery one second later.
		String balance = "";
		if (bytes != null) {
			com.wellebex.a.c.a.a.j.b_2 packet = new com.wellebex.a.c.a.a.j.b_2(bytes);
			int row = packet.getRowCount();
			if (row > 0 && packet != null && packet.getAnsDataObj() != null) {
				packet.beforeFirst();
				for (int i = 0; i < row; i++) {
					packet.nextRow();
					String serialNo = packet.getInfoByParam("entrust_no");
					String entrustNo = packet.getInfoByParam("entrust_status");
					if (!serialNo.equals(entrustSerialNo)) {
						continue;
					}
					if ("2".equals(entrustNo)) {
						balance = packet.getInfoByParam("occur_balance");
						try {
							// The parsed value is written back as text, so "1234.50" becomes
							// "1234.5" and "0.00" becomes "0.0". For password type 2 a zero is
							// treated as still pending rather than shown.
							double b = Double.parseDouble(balance);
							balance = b + "";
							if (bankInfo.queryBalancePwdType == 2) {
								if (b == 0) {
									String message = "您的请求已发送到银行,请稍候到余额查询记录中查看！";
									refreshBalance("");
									if (balanceQueryClicked) {
										DialogUtils.showDialog(this, null, message, "知道了");
									}
								} else {
									refreshBalance(balance);
								}
							} else {
								refreshBalance(balance);
							}
							return;
						} catch (Exception e) {
							String message = "您的请求已发送到银行,请稍候到余额查询记录中查看！";
							refreshBalance("");
							if (balanceQueryClicked) {
								DialogUtils.showDialog(this, null, message, "知道了");
							}
							return;
						}
					}
				}
			}
		}
		// Retries go through tradeCallback's postDelayed; each reply that again lands here
		// schedules another retry.
		tradeCallback.postDelayed(new Runnable() {
			@Override
			public void run() {
				retryBalanceQuery();
			}
		}, 1000L);
	}

	// 处理当日流水中的余额查询结果
	private void handleBalanceQuery(byte[] bytes) {
		// The payload is read with function id 418. When e() is empty or "0", rows are searched
		// from the last one back for a balance-query record of the in card's account dated today;
		// the first such row wins, and its EXT_MSG_TEXT is parsed as the balance with the same
		// zero rule as the entrust lookup.
		String balance = "";
		if (bytes != null) {
			com.wellebex.a.c.a.a.j.b_2 packet = new com.wellebex.a.c.a.a.j.b_2(bytes);
			packet.setFunctionId(418);
			packet.getRowCount();
			if (packet != null && packet.getAnsDataObj() != null) {
				if (StringUtils.isEmpty((CharSequence) packet.e()) || "0".equals(packet.e())) {
					// 移到最后一行，从最新记录往前查找
					while (packet.nextRow()) {
					}
					do {
						String transName = packet.getInfoByParam("trans_name");// 交易名称
						String fundAccount = packet.getInfoByParam("fund_account");// 资金账户
						String date = packet.getInfoByParam("date");// 日期

						if (!TextUtils.isEmpty(transName)
								&& transName.equals("查询余额")
								&& inBankCard.account.equals(fundAccount)
								&& FormatUtils.getDate(0).equals(
										date)) {
							balance = packet.getInfoByParam("EXT_MSG_TEXT");// 交易信息-银行余额
							try {
								double b = Double.parseDouble(balance);
								balance = b + "";
								if (bankInfo.queryBalancePwdType == 2) {
									if (b == 0) {
										String message = "您的请求已发送到银行,请稍候到余额查询记录中查看！";
										refreshBalance("");
										if (balanceQueryClicked) {
											DialogUtils.showDialog(this, null, message, "知道了");
										}
									} else {
										refreshBalance(balance);
									}
								} else {
									refreshBalance(balance);
								}
								return;
							} catch (Exception e) {
								String message = "您的请求已发送到银行,请稍候到余额查询记录中查看！";
								refreshBalance("");
								if (balanceQueryClicked) {
									DialogUtils.showDialog(this, null, message, "知道了");
								}
								return;
							}
						}
					} while (packet.previousRow());
					String message = "您的请求已发送到银行,请稍候到余额查询记录中查看！";
					refreshBalance("");
					if (balanceQueryClicked) {
						DialogUtils.showDialog(this, null, message, "知道了");
					}
				} else {
					// When e() is not empty and not "0", a non-empty error text resets the balance
					// area and is shown after a manual query; an empty error text changes no view.
					String errorinfo = packet.getErrorInfo();
					if (!TextUtils.isEmpty(errorinfo)) {
						refreshBalance("");
						if (balanceQueryClicked) {
							DialogUtils.showMessage(this, packet.getErrorInfo());
						}
					}
				}
			} else {
				String message = "您的请求已发送到银行,请稍候到余额查询记录中查看！";
				refreshBalance("");
				if (balanceQueryClicked) {
					DialogUtils.showDialog(this, null, message, "知道了");
				}
			}
		} else {
			String message = "您的请求已发送到银行,请稍候到余额查询记录中查看！";
			refreshBalance("");
			if (balanceQueryClicked) {
				DialogUtils.showDialog(this, null, message, "知道了");
			}
		}
	}

	/** 重新查询当日流水以获取余额结果 */
	private boolean retryBalanceQuery() {
		// Asks again for today's records, start and end dates both set to today. The request shape
		// follows the session's trade type: 2 and 3 each use their own fixed request, and 1 picks
		// between two depending on the "bank_serial_query_supported" config flag. Other types send
		// nothing. The reply returns through tradeCallback.
		Session session = PASApplication.getInstance2().getDataStore().getCurrentSession();
		com.wellebex.a.c.a.a.j.b_2 request;

		int tradeType = session.getTradeType().getTypeValue();
		String startdate = FormatUtils.getDate(0);
		String enddate = FormatUtils.getDate(0);
		if (tradeType == 2) {
			request = new com.wellebex.a.c.a.a.j.b_2(111, 1012);
			request.setInfoByParam("start_date", startdate);
			request.setInfoByParam("begin_date", startdate);
			request.setInfoByParam("end_date", enddate);
			TradeRequestSender.sendRequest(request, tradeCallback);
		} else if (tradeType == 1) {
			if (PASApplication.getInstance2().getConfigManager().getBoolean("bank_serial_query_supported")) {
				request = new com.wellebex.a.c.a.a.j.b_2(118, 1012);
				request.setInfoByParam("start_date", startdate);
				request.setInfoByParam("begin_date", startdate);
				request.setInfoByParam("end_date", enddate);
				TradeRequestSender.sendRequest(request, tradeCallback);
			} else {
				request = new com.wellebex.a.c.a.a.j.b_2(103, 418);
				request.setInfoByParam("start_date", startdate);
				request.setInfoByParam("end_date", enddate);
				TradeRequestSender.sendRequest(request, tradeCallback);
			}
		} else if (tradeType == 3) {
			request = new com.wellebex.a.c.a.a.j.b_2(112, 418);
			request.setInfoByParam("start_date", startdate);
			request.setInfoByParam("end_date", enddate);
			TradeRequestSender.sendRequest(request, tradeCallback);
		}
		return true;
	}

	/**
	 * Changes the alpha of the whole activity window; the pickers set 0.7 when shown and their
	 * dismiss listeners set it back to 1.
	 */
	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha;
		getWindow().setAttributes(lp);
	}

	/**
	 * Records one analytics event per tab; ids outside the three tabs record nothing.
	 */
	private void trackTabClick(int id) {
		switch (id) {
		case R.id.tab_transfer_in:
			EventTracker.onEvent(this, "transfer_in", "securities_banktrans");
			break;
		case R.id.tab_transfer_out:
			EventTracker.onEvent(this, "transfer_out", "securities_banktrans");
			break;
		case R.id.tab_transfer_inter_acount:
			EventTracker.onEvent(getApplicationContext(), "transfer_list", "securities_banktrans");
			break;
		}
	}

	/**
	 * A result code of -1, Activity.RESULT_OK, reloads the card list through loadMyBankList; other
	 * results change nothing.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 返回 RESULT_OK 时重新加载银行账户列表
		if (resultCode == -1) {
			loadMyBankList();
		}
	}

	/**
	 * Pull-down refresh does nothing here; the list only grows through onMore and restarts through
	 * the pickers or the tab.
	 */
	@Override
	public void onRefresh() {
	}

	/**
	 * curPage holds the next page number: it starts at 2 because page 1 is always requested
	 * directly, and each record reply sets it to the returned curidx plus one.
	 */
	@Override
	public void onMore() {
		// 第一页第一次调用加载更多时请求序号是2
		int newPageIndex = curPage;
		queryTransferRecords(newPageIndex);
	}

	/** 重新加载第一页转账流水 */
	public void performClick() {
		setLayoutView();
		queryItems.clear();
		if (null != queryItems && queryItems.size() == 0) {
			LoadingDialogUtils.show(this);
			queryTransferRecords(1);
		}
		queryAdapter.notifyDataSetChanged();
	}

	/** 无查询记录布局 */
	private LinearLayout noRecordLayout;

	/**
	 * Rebuilds the account labels from bankList and makes the last main card the query card, then
	 * shows its bank name. Without a main card the previous query card is kept; if it is still
	 * null, checkQueryParams closes the screen.
	 */
	private void setupBankLabels() {
		if (bankList != null) {
			bankLabels.clear();
			for (BankBean bank : bankList) {
				if (bank.ismain) {
					selectedBankCard = bank;
					bankLabels.add(bank.account + "(主账户)");
				} else
					bankLabels.add(bank.account + "(子账户)");
			}
			showSelectedBank(selectedBankCard);
		}
	}

	/**
	 * A null card leaves the shown bank name unchanged.
	 */
	private void showSelectedBank(BankBean bankCard) {
		if (bankCard != null) {
			bankNameText.setText(bankCard.bankname);
		}
	}

	/**
	 * Shared builder for the period and bank pickers. The wrapped listener receives the position
	 * minus one, so the first data row is expected at position 1, and the popup dismisses itself
	 * after any tap. The caller shows it and dims the window.
	 */
	private PopupWindow createPickerPopup(final AdapterView.OnItemClickListener itemClickListener,
			final BaseAdapter adapter) {
		BounceListView listView = new BounceListView(this, true, true);
		listView.setBackgroundColor(getResources().getColor(R.color.white));
		listView.setCacheColorHint(getResources().getColor(R.color.transparent));
		listView.setAdapter(adapter);
		listView.setVerticalScrollBarEnabled(false);
		final int height = (int) getResources().getDimension(R.dimen.select_pop_height);
		final PopupWindow popupWindow = new PopupWindow(listView, ViewGroup.LayoutParams.MATCH_PARENT, height);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				backgroundAlpha(1);
			}
		});
		Drawable d = getResources().getDrawable(R.drawable.app_icon);
		d.setAlpha(0);
		popupWindow.setBackgroundDrawable(d);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				if (null != itemClickListener)
					itemClickListener.onItemClick(adapterView, view, i - 1, l);
				popupWindow.dismiss();
			}
		});
		return popupWindow;
	}

	/**
	 * Lists the five query periods and highlights the current one. A tap stores the index, which
	 * is sent as the period parameter; choosing "3个月" gives periodIndex 2 and the label "最近3个月".
	 * Paging is turned back on, since a finished list may have switched it off, and page 1 is
	 * reloaded.
	 */
	private void showPeriodPicker() {
		final BaseAdapter adapter = new BaseAdapter() {
			@Override
			public Object getItem(int i) {
				return getLabel(i);
			}

			@Override
			public int getCount() {
				return periodOptions.length;
			}

			public String getLabel(int i) {
				return periodOptions[i];
			}

			@Override
			public long getItemId(int i) {
				return i;
			}

			@Override
			public View getView(int i, View view, ViewGroup viewGroup) {
				TextView textView = new TextView(BankSecurityTransferActivity.this);
				textView.setText(getLabel(i));
				AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
						AbsListView.LayoutParams.WRAP_CONTENT);
				textView.setLayoutParams(lp);
				textView.setGravity(Gravity.CENTER);
				int padding = (int) getResources().getDimension(R.dimen.gap_15);
				textView.setPadding(padding, padding, padding, padding);
				if (getLabel(i).equals(selectedPeriod)) {
					textView.setTextAppearance(BankSecurityTransferActivity.this, R.style.style_30_333);
				} else {
					textView.setTextAppearance(BankSecurityTransferActivity.this, R.style.style_30_999);
				}
				return textView;
			}
		};
		AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				periodIndex = i;
				selectedPeriod = (String) adapter.getItem(i);
				periodText.setText("最近" + selectedPeriod);

				currentQueryView.enableAutoFetchMore(true, 0);
				currentQueryView.setShowFooter();

				accountSwitching();
			}
		};
		PopupWindow popupWindow = createPickerPopup(listener, adapter);
		popupWindow.showAtLocation(periodText, Gravity.BOTTOM, 0, 0);
		backgroundAlpha(0.7f);
	}

	/**
	 * Lists the cards by bank name and highlights the entry whose name equals the current query
	 * card's. The count comes from bankList and the labels from myBankList, which are the same
	 * list once a card list has been applied. A tap makes that card the query card, turns paging
	 * back on and reloads page 1.
	 */
	private void showBankPicker() {
		final BaseAdapter adapter = new BaseAdapter() {
			@Override
			public Object getItem(int i) {
				return getLabel(i);
			}

			@Override
			public int getCount() {
				return bankList == null ? 0 : bankList.size();
			}

			public String getLabel(int i) {
				return myBankList.get(i).bankname;
			}

			@Override
			public long getItemId(int i) {
				return i;
			}

			@Override
			public View getView(int i, View view, ViewGroup viewGroup) {
				TextView textView = new TextView(BankSecurityTransferActivity.this);
				textView.setText(myBankList.get(i).bankname);
				AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
						AbsListView.LayoutParams.WRAP_CONTENT);
				textView.setLayoutParams(lp);
				textView.setGravity(Gravity.CENTER);
				int padding = (int) getResources().getDimension(R.dimen.gap_15);
				textView.setPadding(padding, padding, padding, padding);
				if (selectedBankCard != null && TextUtils.equals(selectedBankCard.bankname, getLabel(i))) {
					textView.setTextAppearance(BankSecurityTransferActivity.this, R.style.style_30_333);
				} else {
					textView.setTextAppearance(BankSecurityTransferActivity.this, R.style.style_30_999);
				}
				return textView;
			}
		};
		AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				selectedBankCard = bankList.get(i);
				showSelectedBank(selectedBankCard);
				bankNameText.setText(selectedBankCard.bankname);

				currentQueryView.enableAutoFetchMore(true, 0);
				currentQueryView.setShowFooter();

				accountSwitching();
			}
		};
		PopupWindow popupWindow = createPickerPopup(listener, adapter);
		popupWindow.showAtLocation(periodText, Gravity.BOTTOM, 0, 0);
		backgroundAlpha(0.7f);
	}

	/** 参数检查方法 */
	private void checkQueryParams() {
		// Closes the screen with a toast when no query card could be chosen, for example when the
		// list has no main card.
		if (periodIndex < 0 || selectedBankCard == null) {
			StringUtils.showToast("查询条件无效！");
			finish();
		}
	}

	/** 向服务器请求银行流水信息 */
	private void queryTransferRecords(int curPage) {
		// Nothing is sent while no query card is set; the reply arrives through the 1011 branch of
		// onDataRefresh.
		if (selectedBankCard != null)
			TradeManager.queryBankTransfer(this, selectedBankCard, curPage, pageSize, periodIndex, QUERY_ALL);
	}

	/** 设置页面 */
	public void setLayoutView() {
		// Before any record reply curPage is 2 and totalPages 1, so the footer reads page 1 of 1.
		queryContainer.removeAllViews();
		queryContainer.addView(bankQueryView);
		currentQueryView = bankQueryView;
		String pageinfo = "当前第" + (curPage - 1) + "/" + (int) Math.ceil(totalPages) + "页";
		pageText.setText(pageinfo);
	}

	/**
	 * Row positions are one ahead of item indexes. With 10 items loaded, position 11 or beyond is
	 * past the data and triggers loading the next page, while position 3 opens the detail of item
	 * index 2 together with the query card.
	 */
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
		queryItemsCopy.clear();
		queryItemsCopy.addAll(queryItems);
		if (queryItemsCopy.size() + 1 <= i) {
			currentQueryView.onListViewBottomAndPullUp(0);
		} else {
			Intent intent = new Intent();
			intent.putExtra("BankTransferDetail", queryItemsCopy.get(i - 1));
			intent.putExtra("BankInfo", selectedBankCard);
			intent.putExtra("flag", 1);
			PageNavigator.openPage(BankSecurityTransferActivity.this, "9-2-5-1-1", intent);
		}
	}

	/**
	 * Appends a successful page and works out paging from it. With total 25 and curidx 1, the next
	 * page becomes 2, totalPages becomes ceil(2.5) = 3, and the footer reads page 1 of 3. The 10.0
	 * divisor matches pageSize.
	 */
	private void handleQueryResult(BankSecTransQueryResponseBean registryBean, int httpid) {
		if (registryBean != null && registryBean.status == 1 && registryBean.result != null
				&& registryBean.result.list != null) {
			switch (httpid) {
			case 1011:
				queryItems.addAll(registryBean.result.list);
				queryItemsCopy.clear();
				queryItemsCopy.addAll(queryItems);
				// 设置查询adapter
				queryAdapter.notifyDataSetChanged();

				// 下次请求的页号
				curPage = registryBean.result.curidx + 1;
				// 后台总页数
				totalPages = (int) Math.ceil(registryBean.result.total / 10.0);
				break;
			}

			String pageinfo = "当前第" + registryBean.result.curidx + "/"
					+ (int) Math.ceil(registryBean.result.total / 10.0) + "页";
			pageText.setText(pageinfo);
		}

	}

	/**
	 * Clearing refreshing means the next bank-list reply reselects the main card for every
	 * direction, even on the out tab.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		refreshing = false;
		if (reloadOnResume) {
			loadBankCards();
			reloadOnResume = false;
		}
	}

	/**
	 * Same reload as performClick, used after a period or card choice: puts the view back, clears
	 * the rows and requests page 1.
	 */
	public void accountSwitching() {
		setLayoutView();
		queryItems.clear();
		if (null != queryItems && queryItems.size() == 0) {
			LoadingDialogUtils.show(this);
			queryTransferRecords(1);
		}
		queryAdapter.notifyDataSetChanged();
	}

	/**
	 * Keeps at most two decimals. For "12.345", the dot is at index 2 and the length is 6; since 2
	 * < 6 - 3, the text becomes "12.34". The setText call fires this watcher again, but "12.34"
	 * passes unchanged, which ends the recursion. The cursor is moved to the end after every
	 * change.
	 */
	TextWatcher inAmountWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
			// 最多保留两位小数
			int index = charSequence.toString().indexOf(".");
			if (index != -1 && index < charSequence.toString().length() - 3) {
				inAmountEdit.setText(charSequence.toString().substring(0, index + 3));
			}
			inAmountEdit.setSelection(inAmountEdit.getText().length());
		}

		@Override
		public void afterTextChanged(Editable editable) {

		}
	};

	/**
	 * Same two-decimal rule as the transfer-in watcher, applied to the out amount.
	 */
	TextWatcher outAmountWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
			int index = charSequence.toString().indexOf(".");
			if (index != -1 && index < charSequence.toString().length() - 3) {
				outAmountEdit.setText(charSequence.toString().substring(0, index + 3));
			}
			outAmountEdit.setSelection(outAmountEdit.getText().length());

		}

		@Override
		public void afterTextChanged(Editable editable) {

		}
	};

	/**
	 * Same two-decimal rule, applied to the inter-account amount.
	 */
	TextWatcher interAmountWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
			int index = charSequence.toString().indexOf(".");
			if (index != -1 && index < charSequence.toString().length() - 3) {
				interAmountEdit.setText(charSequence.toString().substring(0, index + 3));
			}
			interAmountEdit.setSelection(interAmountEdit.getText().length());

		}

		@Override
		public void afterTextChanged(Editable editable) {

		}
	};
}
