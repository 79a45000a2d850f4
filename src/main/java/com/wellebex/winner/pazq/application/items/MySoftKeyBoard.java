/*
 * Runs an in-app keyboard in a PopupWindow so that bound EditTexts take keys from it rather than
 * the system input method, and in the two search modes it also drives a stock search panel. A tap
 * on a bound field calls refreshLayout, which shrinks the host layout and calls showKeyboard. The
 * popup is built once through createPopup, createKeyButtons and setupKeyListeners, and
 * dismissKeyboard restores the layout. Keys reach the focused field, or codeEdit while
 * useSystemInput is true, through inputText and deleteListener. In search mode, typing is
 * debounced into network searches on searchHandler, whose replies fill searchResults and
 * stockInfos behind the result list.
 */
package com.wellebex.winner.pazq.application.items;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.TransformationMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.wellebex.sdk.net.protocol.client.HsNetworkClient;
import com.wellebex.sdk.comm.packet.base.query.MacsCodeQuery;
import com.wellebex.sdk.comm.core.packet.quote.MacsStockNeighborQuery;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.sdk.comm.log.LogFile;
import com.wellebex.sdk.model.CodeInfo;
import com.wellebex.sdk.model.RequestPacket;
import com.wellebex.armo.quote.util.MarketTypeUtil;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.application.hsactivity.base.activity.AbstractActivity;
import com.wellebex.winner.pazq.application.hsactivity.base.items.BaseDialog;
import com.wellebex.winner.pazq.ui.stock.activity.StockActivity;
import com.wellebex.winner.pazq.model.Session;
import com.wellebex.winner.pazq.model.StockInfo;
import com.wellebex.winner.pazq.pingan.format.FormatUtils;
import com.wellebex.winner.pazq.pingan.format.LoginState;
import com.wellebex.winner.pazq.pingan.listener.OnItemSelectedListener;
import com.wellebex.winner.pazq.pingan.listener.OnSoftKeyboardShownListener;
import com.wellebex.winner.pazq.pingan.view.HotStockSearchGv;
import com.wellebex.winner.pazq.pingan.widget.GroupSelectDialog;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.common.util.EventTracker;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.util.StringUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 自建键盘
 */
public class MySoftKeyBoard implements View.OnClickListener {

	/**
	 * Pages whose whole main layout is resized (instead of their scroll view) when the keyboard
	 * shows, like the login page: the stock repurchase entrust and add pages.
	 */
	public interface FixedLayoutHost {
	}

	/**
	 * Pages whose main layout is shrunk to the space above the keyboard and restored when it
	 * hides: the trade login page.
	 */
	public interface MainLayoutHost {
	}


	/**
	 * Splits the fields packed into StockItem.codeAndName and indexItems, such as
	 * "code,name,codeType". Changing it changes every split in this class.
	 */
	public static String separator = ",";

	/**
	 * One row of the search or history list. codeAndName holds "code,name,codeType" (shortcut rows
	 * hold "code,label"), and stockInfo is the matching request packet.
	 */
	class StockItem {
		CodeInfo stockInfo;
		String codeAndName = "";
		String stockName = "";
	}

	/**
	 * Host activity. It supplies the focused field, the popup anchors, the inflaters and the page
	 * starts, and host pages are cast to AbstractActivity to reach mainLayout.
	 */
	Activity activity;
	/**
	 * Watcher on codeEdit that routes dot commands, history display and debounced searches. It is
	 * set in initCodeEdit.
	 */
	private TextWatcher textWatcher;
	/**
	 * True once the hot-search header and clear-history footer are on historyList. setKeyboardType
	 * resets it so a rebuilt popup gets its own pair.
	 */
	private boolean headerAdded;
	EditText codeEdit;
	/**
	 * The single keyboard popup. It is null until createPopup builds it, and null again after
	 * setKeyboardType, which forces a rebuild with the new layout.
	 */
	PopupWindow popupWindow;
	/**
	 * Saved LinearLayout params of scrollView, captured in setScrollView. refreshLayout and
	 * dismissKeyboard both build copies from them, so this saved object stays unchanged.
	 */
	LinearLayout.LayoutParams scrollLayoutParams;
	/**
	 * Saved params of a MainLayoutHost's mainLayout while the keyboard is up. Non-null means they
	 * were saved and not yet restored by dismissKeyboard.
	 */
	FrameLayout.LayoutParams mainLayoutParams;

	private int screenWidth = 0;
	private int screenHeight = 0;
	/**
	 * Top of the decor view's visible display frame, taken in initScreenMetrics and subtracted to
	 * size the full-height search popup.
	 */
	private int statusBarTop = 0;
	/**
	 * Height in pixels given to the shrunk scroll view or main layout while the keyboard shows.
	 * initScreenMetrics and refreshLayout derive it.
	 */
	private int listBottomHeight = 0;
	private int keyboardWidth = 0;
	/**
	 * Popup height: the screen minus statusBarTop for the search modes, and 215 dp for the quote
	 * and trade futures keyboards.
	 */
	private int keyboardHeight = 0;
	/**
	 * A release string starting with "1." picks the dialog animation; any other release uses the
	 * input-method animation.
	 */
	private int animStyle = Build.VERSION.RELEASE.startsWith("1.") ? android.R.style.Animation_Dialog
			: android.R.style.Animation_InputMethod;

	Button clearButton;
	private ImageButton clearButton2;
	ImageButton homeButton;
	private HotStockSearchGv hotStockView;
	LinearLayout hotSearchLayout;

	// real keyboard
	ViewGroup keyboardView;
	/**
	 * All key buttons, by fixed slot. createKeyButtons, setupKeyListeners and caseListener share
	 * the slot numbers, so a slot cannot move without changing all three. Null means not yet
	 * built.
	 */
	Button[] keyButtons;

	// preview popup
	private PopupWindow previewPopupWindow;
	/**
	 * Text view inside the key preview popup. It is created together with previewPopupWindow, so
	 * hidePopups tests it before touching that popup.
	 */
	private View previewTitle;
	/**
	 * Panel height, measured on the first key preview and then cached. Zero means not yet
	 * measured.
	 */
	private int keyboardPanelHeight = 0;

	ListView stockListView;
	private ListView historyList;
	private LinearLayout clearHistoryFooter;
	private View hotSearchHeader;
	/**
	 * Rows behind the list the user taps, filled either by refreshHistory or by a search reply.
	 * itemClickListener reads it together with stockInfos at the same index.
	 */
	StockItem[] searchResults;
	/**
	 * Request packets read by itemClickListener at the same index as searchResults, and by
	 * KeyboardAdapter at the row position.
	 */
	RequestPacket[] stockInfos;
	/**
	 * Event id of the latest search request. Replies carrying any other id are dropped as stale.
	 */
	private int searchRequestId;
	/**
	 * Typing this or quoteSiteCmd into codeEdit shows a site dialog; see handleHelpCommand.
	 */
	private final String tradeSiteCmd = ".help.site.trade";
	private final String quoteSiteCmd = ".help.site.quote";
	/**
	 * Each search reply sets this. It ends true when the reply added shortcut rows, which makes
	 * onStockChosen and buildTable treat codes of up to three characters as shortcuts.
	 */
	private boolean shortcutShown = false; //快捷键是否显示过

	private volatile boolean searchPending = false;
	/**
	 * History rows, rebuilt on each refreshHistory in reverse of the stored order.
	 */
	private List<StockItem> historyItems = new ArrayList<StockItem>();
	private KeyboardAdapter historyAdapter;

	/**
	 * Dot commands for the network log: open, close and show. Unlike the site commands, they leave
	 * the typed text in the box.
	 */
	private final String logOpenCmd = ".help.log.o";
	private final String logCloseCmd = ".help.log.c";
	private final String logShowCmd = ".help.log.s";
	private TextView logTextView;

	/**
	 * Configured keyboard type keys in config order; for example, "0|1|2" gives "0", "1" and "2".
	 * switchTypeListener indexes it to find the next panel, and getTypeKeyAt falls back to its
	 * first entry.
	 */
	private ArrayList<String> softkeyboardTypes = new ArrayList<String>();
	/**
	 * Maps a config key to its panel view, in first-insertion order. Only the keys 0, 1 and 2 get
	 * a panel.
	 */
	private LinkedHashMap<String, View> typeViews = new LinkedHashMap<String, View>();
	private boolean hintEnabled = true;
	private boolean listenerAttached = false;
	/**
	 * True while the history list, not the search results, is what the user sees.
	 * itemClickListener uses it to pick the index mapping, and a search reply skips its adapter
	 * while it is true.
	 */
	private boolean historyShown = true;
	private ArrayList<Map<String, String>> historyData = null;
	ImageButton futuresDeleteButton;
	ImageButton futuresOkButton;
	/**
	 * Number of slots reserved for futures character keys, at least 40. The fixed futures buttons
	 * sit at offsets 10 to 18 past it.
	 */
	private int futuresKeyCount;
	/**
	 * Futures keys per market key "0" to "3", parsed once from the keyboard_futures config and
	 * kept for later rebuilds.
	 */
	HashMap<String, List<String>> futuresGroups;
	/**
	 * Message objects for searchHandler. They show or hide clearButton2 and switch between the
	 * result list and the history list.
	 */
	private final String showClearCmd = "showClearBtn2";
	private final String hideClearCmd = "hideClearBtn2";

	/**
	 * Footer texts. onClick clears the history only while the footer shows clearHistoryText.
	 */
	private final String noHistoryText = "您还没有历史记录";
	private final String clearHistoryText = "清空历史记录";

	private TextView emptyHintView;

	/**
	 * Last bitmap copied for a key preview.
	 */
	Bitmap keyBitmap;
	/**
	 * One of KEYBOARD_QUOTE, KEYBOARD_STOCKS_SEARCH, KEYBOARD_FUTURES or KEYBOARD_TRADE_FUTURES.
	 * It picks the popup layout, the key set, and whether search and history run. Change it
	 * through setKeyboardType so that the popup is rebuilt.
	 */
	public int keyboardType = 0;

	/**
	 * Set by attachScrollView. refreshLayout then recomputes listBottomHeight on each show, from
	 * the scroll offset plus keyboardHeight.
	 */
	private boolean scrollFixed;

	/**
	 * Set by a long press on a field bound with a callback, so the release that ends the press
	 * does not open the keyboard. That release clears it.
	 */
	private boolean longPressFlag = false;

	/**
	 * Status callback from the latest bindEditTextWithStatus tap. dismissKeyboard calls its
	 * onHide.
	 */
	private KeyBoardStatusCallBack statusCallBack;

	/**
	 * Dismisses the keyboard on the main thread when a message's object reads "dismiss_keyboard".
	 * The hot-stock view posts such a message, and this handler is also given to the server
	 * add-stock request; any other message does nothing here.
	 */
	Handler dismissHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.obj != null
					&& "dismiss_keyboard".equals(msg.obj.toString())) {
				dismissKeyboard();
			}
		}
	};

	/**
	 * Notified after a tap on a field bound with bindEditTextWithListener, before the keyboard
	 * shows.
	 */
	private OnSoftKeyboardShownListener keyBoardListener;

	/**
	 * Reads the configured type list and the screen sizes through initScreenMetrics, after storing
	 * the type those sizes depend on.
	 */
	public MySoftKeyBoard(Activity activity, int type) {
		this(activity);
		keyboardType = type;

		initScreenMetrics();
	}

	/**
	 * Shows the panel whose config key sits at position type in typeViews and hides every other
	 * panel. Example: config "1|0" with type 0 shows the english panel.
	 */
	private void showKeyboardType(int type) {
		String show = getTypeKeyAt(type);

		Iterator<String> iter = typeViews.keySet().iterator();
		while (iter.hasNext()) {
			// 级联显示
			Object key = iter.next();
			View typeView = typeViews.get(key);
			if (String.valueOf(show).equals(key)) {
				typeView.setVisibility(View.VISIBLE);
			} else {
				typeView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Maps each configured type to its panel: 0 to number, 1 to english, 2 to digital. Other
	 * values get no panel, and a non-numeric entry throws NumberFormatException. All panels start
	 * hidden, so only the panel picked later shows.
	 */
	private void loadTypeViews() {
		typeViews.clear();
		View vnumber = keyboardView.findViewById(R.id.number);
		View venglish = keyboardView.findViewById(R.id.english);
		View digital = keyboardView.findViewById(R.id.digital);

		vnumber.setVisibility(View.GONE);
		venglish.setVisibility(View.GONE);
		digital.setVisibility(View.GONE);

		// 所有键盘类型
		String configType = PASApplication.getInstance2().getConfigManager()
				.getConfig("softkeyboard_type");
		if (!TextUtils.isEmpty(configType)) {
			String[] items = configType.split("\\|");
			for (int i = 0; i < items.length; i++) {
				int curtype = Integer.valueOf(items[i]);
				if (curtype == 0) { // 数字键盘
					typeViews.put(items[i], vnumber);
				} else if (curtype == 1) { // 英文键盘
					typeViews.put(items[i], venglish);
				} else if (curtype == 2) { // digital 键盘
					typeViews.put(items[i], digital);
				}
			}
		}
	}

	public void setShownListener(OnSoftKeyboardShownListener listener) {
		keyBoardListener = listener;
	}

	/**
	 * Stores only the activity. keyboardType stays 0, initScreenMetrics does not run, and the
	 * sizes stay at zero.
	 */
	public MySoftKeyBoard(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Reads the configured type list and the screen size, then derives the popup height and the
	 * height of the shrunk layout. It also asks for site info with a null handler. It runs on
	 * construction and on every keyboard type change.
	 */
	private void initScreenMetrics() {
		// 键盘支持的类型
		String configType = PASApplication.getInstance2().getConfigManager()
				.getConfig("softkeyboard_type");
		if (!TextUtils.isEmpty(configType)) {
			String[] items = configType.split("\\|");
			for (int i = 0; i < items.length; i++) {
				softkeyboardTypes.add(items[i]);
			}
		}

		// Sizes are read here only, so a rotation afterwards is not picked up until this method
		// runs again.
		Display display = activity.getWindowManager().getDefaultDisplay();
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();

		Rect frame = new Rect();

		activity.getWindow().getDecorView()
				.getWindowVisibleDisplayFrame(frame);

		statusBarTop = frame.top;
		keyboardWidth = screenWidth;
		// The quote and trade futures keyboards are fixed at 215 dp; the search modes fill the
		// screen below statusBarTop.
		if (keyboardType != KEYBOARD_QUOTE
				&& keyboardType != KEYBOARD_TRADE_FUTURES) {
			keyboardHeight = screenHeight - statusBarTop;
		} else {
			keyboardHeight = StringUtils.dip2px(215.0F);
		}

		// Space left above the keyboard, less a 70 dp margin. Example: on a 1920 px screen where
		// 215 dp is 645 px and 70 dp is 210 px, this leaves 1920 - 645 - 210 = 1065 px. In a
		// search mode the result works out to statusBarTop minus 70 dp.
		listBottomHeight = screenHeight - keyboardHeight - StringUtils.dip2px(70f);

		TradeRequestSender.requestSiteInfo(null);
	}

	/**
	 * Keyboard modes. Quote and trade futures are short keyboards shown at the bottom for the
	 * focused field; stocks search and futures search are full-height search popups with history
	 * and results.
	 */
	private static final int KEYBOARD_QUOTE = 0, KEYBOARD_STOCKS_SEARCH = 1,
			KEYBOARD_FUTURES = 2, KEYBOARD_TRADE_FUTURES = 3;

	/**
	 * Switches to a new mode. Clearing keyButtons and headerAdded and dropping the popup makes the
	 * next showKeyboard inflate the new layout. A popup must exist, since it is dismissed without
	 * a null check. Passing the current type does nothing.
	 */
	public void setKeyboardType(int type) {
		if (type != keyboardType) {
			keyboardType = type;

			keyButtons = null;
			headerAdded = false;
			popupWindow.dismiss();
			popupWindow = null;

			initScreenMetrics();
		}
	}

	/**
	 * Binds a field so that a tap opens this keyboard instead of the system one and notifies
	 * keyBoardListener; when the field loses focus, the keyboard is dismissed.
	 */
	public void bindEditTextWithListener(EditText editTest) {
		if (editTest != null) {
			// Long presses are consumed, so no text-selection menu or system keyboard appears.
			editTest.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					return true;
				}
			});
			editTest.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					EditText et = (EditText) v;

					// On release, the field handles the touch itself so its cursor moves, but
					// under input type TYPE_NULL so no system keyboard opens. The transformation
					// is restored after the input type because setting a password input type can
					// replace the transformation method.
					if (event.getAction() == MotionEvent.ACTION_UP) {
						int inType = et.getInputType();
						TransformationMethod method = et
								.getTransformationMethod();
						et.setTransformationMethod(null);
						et.setInputType(InputType.TYPE_NULL);
						et.onTouchEvent(event);
						et.setInputType(inType);
						et.setTransformationMethod(method);
						et.setCursorVisible(true);

						if (keyBoardListener != null) {
							keyBoardListener.onShown();
						}

						refreshLayout();

						// Focus is requested after the keyboard shows, and the cursor goes to the
						// end of any text. Returning true stops the default touch handling from
						// running a second time.
						v.requestFocus();
						String text = et.getText().toString();
						if (text != null && text.length() > 0) {
							et.setSelection(text.length());
						}
						return true;
					}
					return false;
				}
			});

			// Losing focus hides the keyboard and restores the layout.
			editTest.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View view, boolean hasFocus) {
					if (!hasFocus) {
						dismissKeyboard();
					}
				}
			});

			// From here on, inputText, deleteListener and the clear keys act on
			// activity.getCurrentFocus() instead of codeEdit, and typing in codeEdit no longer
			// searches.
			useSystemInput = false;
		}
	}

	/**
	 * Lighter binding: the release is consumed without passing it to the field, so the tap neither
	 * moves focus nor places the cursor. It only shows the keyboard and puts the cursor at the end
	 * of the text.
	 */
	public void bindEditText(EditText editTest) {
		if (editTest != null) {
			editTest.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					return true;
				}
			});
			editTest.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					EditText et = (EditText) v;

					if (event.getAction() == MotionEvent.ACTION_UP) {

						refreshLayout();

						String text = et.getText().toString();
						if (text != null && text.length() > 0) {
							et.setSelection(text.length());
						}
						return true;
					}
					return false;
				}
			});

			editTest.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View view, boolean hasFocus) {
					if (!hasFocus) {
						dismissKeyboard();
					}
				}
			});

			useSystemInput = false;
		}
	}

	/**
	 * Told each time a tap opens the keyboard from a field bound with bindEditTextWithCallBack.
	 */
	public interface KeyBoardCallBack {
		public void onShowCallBack();
	}

	/**
	 * onShow runs on the tap that opens the keyboard, and onHide at the end of dismissKeyboard.
	 */
	public interface KeyBoardStatusCallBack {
		public void onShow();

		public void onHide();
	}

	/**
	 * Like bindEditTextWithListener, but it reports to callBack, which must be non-null. It adds
	 * no focus listener, so losing focus does not hide the keyboard.
	 */
	public void bindEditTextWithCallBack(EditText editTest,
			final KeyBoardCallBack callBack) {

		if (editTest != null) {
			editTest.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					longPressFlag = true;
					return true;
				}
			});
			editTest.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					boolean handled = false;
					EditText et = (EditText) v;
					if (event.getAction() == MotionEvent.ACTION_UP) {
						// The release after a long press only clears the flag. handled stays
						// false, so the field processes that release normally.
						if (longPressFlag) {
							longPressFlag = false;
						} else {
							int inType = et.getInputType();
							TransformationMethod method = et
									.getTransformationMethod();
							et.setTransformationMethod(null);
							et.setInputType(InputType.TYPE_NULL);
							et.onTouchEvent(event);
							et.setInputType(inType);
							et.setTransformationMethod(method);
							et.setCursorVisible(true);

							refreshLayout();

							callBack.onShowCallBack();

							v.requestFocus();
							String text = et.getText().toString();
							if (text != null && text.length() > 0) {
								et.setSelection(text.length());
							}
							handled = true;
						}
					}
					return handled;
				}
			});
			useSystemInput = false;
		}
	}

	/** 增加带状态回调的键盘监听 **/
	public void bindEditTextWithStatus(EditText editTest,
			final KeyBoardStatusCallBack callBack) {

		if (editTest != null) {
			editTest.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					longPressFlag = true;
					return true;
				}
			});
			editTest.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					boolean handled = false;
					EditText et = (EditText) v;
					if (event.getAction() == MotionEvent.ACTION_UP) {
						if (longPressFlag) {
							longPressFlag = false;
						} else {
							int inType = et.getInputType();
							TransformationMethod method = et
									.getTransformationMethod();
							et.setTransformationMethod(null);
							et.setInputType(InputType.TYPE_NULL);
							et.onTouchEvent(event);
							et.setInputType(inType);
							et.setTransformationMethod(method);
							et.setCursorVisible(true);

							refreshLayout();

							// The callback is stored on each show, so dismissKeyboard reports
							// onHide to the field that last opened the keyboard.
							statusCallBack = callBack;
							if (statusCallBack != null)
								statusCallBack.onShow();

							v.requestFocus();
							String text = et.getText().toString();
							if (text != null && text.length() > 0) {
								et.setSelection(text.length());
							}
							handled = true;
						}
					}
					return handled;
				}
			});
			useSystemInput = false;
		}
	}

	/**
	 * The scroll view's parent must be a LinearLayout, since its params are cast to
	 * LinearLayout.LayoutParams. Those params are kept as the size to restore.
	 */
	public void setScrollView(ScrollView sv) {
		scrollView = sv;
		scrollLayoutParams = (android.widget.LinearLayout.LayoutParams) sv
				.getLayoutParams();
	}

	/**
	 * Same as setScrollView, but each show sizes the scroll view from its scroll offset plus the
	 * keyboard height instead of the fixed listBottomHeight.
	 */
	public void attachScrollView(ScrollView sv) {
		setScrollView(sv);
		scrollFixed = true;
	}

	/**
	 * 显示指定类型的键盘
	 * 
	 * @param type
	 */
	public void showKeyboard(int type) {

		// createPopup returns the held popup when there is one, so the type only matters on a
		// first build and for the panel shown below.
		if (type == 0) {
			popupWindow = createPopup(type);
		} else {
			popupWindow = createPopup(type);
		}

		stockListView = (ListView) popupWindow.getContentView().findViewById(
				R.id.stock_list);

		// The quote and trade futures keyboards sit at the bottom with no search UI; the other
		// modes get the full search popup.
		if (keyboardType == KEYBOARD_QUOTE
				|| keyboardType == KEYBOARD_TRADE_FUTURES) {
			showPopup();
			// type is looked up as a config key. A type that is not configured gives null and
			// is skipped.
			View typeView = typeViews.get(String.valueOf(type));
			if (typeView != null) {
				typeView.setVisibility(View.VISIBLE);
			}
		} else {
			showSearchPopup();
			initCodeEdit();

			// Views are looked up again on each show, since setKeyboardType can swap the popup's
			// content.
			hotSearchLayout = (LinearLayout) popupWindow.getContentView()
					.findViewById(R.id.ll_hot_search);
			historyList = (ListView) popupWindow.getContentView()
					.findViewById(R.id.history_list);

			// Header and footer are added only once per built popup. ListView would otherwise
			// stack a new pair on every show.
			if (!headerAdded) {
				hotSearchHeader = View.inflate(PASApplication.getInstance2()
						.getApplicationContext(), R.layout.hot_search_ll, null);
				clearHistoryFooter = (LinearLayout) View.inflate(PASApplication
						.getInstance2().getApplicationContext(),
						R.layout.clear_hot_history, null);

				emptyHintView = (TextView) clearHistoryFooter
						.findViewById(R.id.tv_clear_history_search);

				// itemClickListener counts on exactly this one header and one footer when it maps
				// a history row to an index.
				historyList.setOnItemClickListener(itemClickListener);
				historyList.addHeaderView(hotSearchHeader);
				historyList.addFooterView(clearHistoryFooter);

				emptyHintView.setOnClickListener(this);

				headerAdded = true;
			}
			historyList.setSelector(R.drawable.trade_list_button_background);
			stockListView.setSelector(R.drawable.trade_list_button_background);

			clearButton = (Button) popupWindow.getContentView().findViewById(
					R.id.clear_button);
			clearButton2 = (ImageButton) popupWindow.getContentView()
					.findViewById(R.id.clear_button_2);
			homeButton = (ImageButton) popupWindow.getContentView()
					.findViewById(R.id.home_button);

			// The "back" tag makes homeListener dismiss the whole popup instead of only hiding the
			// key panel.
			homeButton.setOnClickListener(homeListener);
			homeButton.setTag("back");

			clearButton.setOnClickListener(clearButtonListener);
			clearButton2.setOnClickListener(clearButtonListener);

			hotStockView = (HotStockSearchGv) popupWindow.getContentView()
					.findViewById(R.id.gv_custom_hot_stock);

			// A hot stock tap closes a search keyboard through dismissHandler, once the current
			// event has finished.
			if (hotStockView != null) {
				hotStockView
						.setOnHotStockForward(new HotStockSearchGv.OnHotStockForward() {

							@Override
							public void onHotStockForward() {
								if (keyboardType != KEYBOARD_QUOTE
										&& keyboardType != KEYBOARD_TRADE_FUTURES
										&& popupWindow != null) {
									Message msg = Message.obtain();
									msg.obj = "dismiss_keyboard";
									dismissHandler.sendMessage(msg);
								}
							}
						});
			}

			// Result taps are wired only while input goes to codeEdit. History rows use the same
			// listener, attached together with the header.
			if (useSystemInput) {
				stockListView.setOnItemClickListener(itemClickListener);
			}
		}

	}

	/**
	 * Wires codeEdit, the search box of the search layouts. Every text change runs a dot command,
	 * shows history, or schedules a search.
	 */
	private void initCodeEdit() {

		codeEdit = (EditText) popupWindow.getContentView().findViewById(
				R.id.code_edit);

		FormatUtils.initEditText(codeEdit);

		textWatcher = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Example: ".help.site.trade" opens the trade site dialog and empties the box.
				// "6005" with useSystemInput true hides history and schedules a search. Empty
				// text, or any text while a field is bound, shows history.
				String temp = codeEdit.getText().toString().trim();
				if (temp.startsWith(".")) {
					// 处理所有点开头的key
					if (handleHelpCommand(temp)) {
						codeEdit.setText("");
					}
				} else {
					if (!temp.equals("") && useSystemInput) {// 系统键盘
						historyShown = false;
					} else {
						historyShown = true;// 显示历史记录
					}
					// The show or hide clear message goes through searchHandler, so the clear
					// button and the list swap run after this change returns.
					Message msg = Message.obtain();
					if (historyShown) {
						msg.obj = hideClearCmd;
						refreshHistory();
					} else {
						scheduleSearch(codeEdit.getText().toString());
						msg.obj = showClearCmd;
					}
					searchHandler.sendMessage(msg);
				}
			}
		};

		codeEdit.addTextChangedListener(textWatcher);
		// Touching the box brings back the key panel that homeListener may have hidden. Returning
		// false lets the box handle the touch too.
		codeEdit.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (keyboardType == KEYBOARD_STOCKS_SEARCH
						|| keyboardType == KEYBOARD_FUTURES) {
					showKeyboardView2();
				}
				return false;
			}

		});
	}

	/**
	 * Returns true only for the two site commands, so only they clear codeEdit. The log commands
	 * act but leave the text, and any other text starting with "." is ignored.
	 */
	private boolean handleHelpCommand(String name) {
		boolean result = false;
		if (name.equals(tradeSiteCmd)) {
			result = true;
			showSiteDialog("trade_site: " + PASApplication.macsSiteName);
		} else if (name.equals(quoteSiteCmd)) {
			result = true;
			showSiteDialog("quote_site: " + PASApplication.macsSiteNameBackup);
		} else if (name.equals(logOpenCmd)) {

			// Turns the network client's file logging on; the close command turns it off.
			HsNetworkClient.getInstance().setLogEnabled(true);
			StringUtils.showToast("日志文件开关已经打开");
		} else if (name.equals(logCloseCmd)) {

			HsNetworkClient.getInstance().setLogEnabled(false);
			StringUtils.showToast("日志文件开关已经关闭");
		} else if (name.equals(logShowCmd)) {
			try {
				showLogDialog();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	private void showSiteDialog(String content) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("站点信息");
		builder.setMessage(content);

		builder.setPositiveButton(R.string.dialog_ok_btn_text, null);

		builder.show();
	}

	public boolean isKeyboardShowing() {
		return (popupWindow == null) ? false : popupWindow.isShowing();
	}

	/**
	 * Shows the bottom keyboard anchored to the focused view; with no focused view, nothing is
	 * shown. update then sizes the popup to keyboardWidth by keyboardHeight at offset 0,0.
	 */
	private void showPopup() {

		if (popupWindow == null || !popupWindow.isShowing()) {

			if (popupWindow != null && activity.getCurrentFocus() != null) {
				popupWindow.showAtLocation(activity.getCurrentFocus(),
						Gravity.BOTTOM, 0, 0);

				popupWindow.update(0, 0, keyboardWidth, keyboardHeight);
				popupWindow.setBackgroundDrawable(PASApplication
						.getInstance2().getResources()
						.getDrawable(R.drawable.bgd));
			}

		}
	}

	/**
	 * On "M3" models the popup is 100px shorter than keyboardHeight.
	 */
	private void showSearchPopup() {

		int popupHeight = keyboardHeight;
		if (Build.MODEL.startsWith("M3")) {
			popupHeight = keyboardHeight - 100;
		}

		// The key panel is made visible first, since homeListener may have hidden it during an
		// earlier show.
		showKeyboardView2();

		if (popupWindow == null || !popupWindow.isShowing()) {
			// The popup is centered on the activity's search_button. Without that view the popup
			// is not shown, though update still runs.
			View v = activity.findViewById(R.id.search_button);

			if (popupWindow != null) {
				if (v != null) {
					popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
				}

				popupWindow.update(0, 0, keyboardWidth, popupHeight);
			}

			// Host activities are told only when the popup was not already showing.
			if (activity instanceof AbstractActivity) {
				((AbstractActivity) activity).onShowSoftKeyboard();
			}
		}
	}

	/**
	 * Returns the config key at position type in typeViews' insertion order, or the first
	 * configured key when type is out of range. Example: config "1|0" gives "1" for 0, "0" for 1,
	 * and "1" for 5. With no configured types, the fallback throws IndexOutOfBoundsException.
	 */
	private String getTypeKeyAt(int type) {
		if (type < 0 || type >= typeViews.size()) {
			return softkeyboardTypes.get(0);
		}
		int curtype = 0;
		Iterator<String> iter = typeViews.keySet().iterator();
		while (iter.hasNext()) {
			Object key = iter.next();
			if (curtype == type) {
				return key.toString();
			}
			curtype++;
		}
		return softkeyboardTypes.get(0);
	}

	/**
	 * 根据键盘状态重置所在布局尺寸
	 */
	public void refreshLayout() {
		// Holds the size to apply once the keyboard is up. It stays null when there is nothing to
		// change, such as a MainLayoutHost whose params are already saved.
		ViewGroup.LayoutParams LP_FF = null;

		if (activity != null && activity instanceof MainLayoutHost) {
			if (mainLayoutParams == null) {
				mainLayoutParams = (FrameLayout.LayoutParams) ((AbstractActivity) activity).mainLayout
						.getLayoutParams();

				// The FrameLayout.LayoutParams copy constructor exists from API 19 (KitKat); older
				// versions copy gravity, size and margins field by field.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
					LP_FF = new FrameLayout.LayoutParams(mainLayoutParams);
				else {
					LP_FF = new FrameLayout.LayoutParams(mainLayoutParams.width,
							mainLayoutParams.height);

					((FrameLayout.LayoutParams) LP_FF).gravity = mainLayoutParams.gravity;
					((FrameLayout.LayoutParams) LP_FF).width = mainLayoutParams.width;
					((FrameLayout.LayoutParams) LP_FF).height = mainLayoutParams.height;
					((FrameLayout.LayoutParams) LP_FF).leftMargin = mainLayoutParams.leftMargin;
					((FrameLayout.LayoutParams) LP_FF).rightMargin = mainLayoutParams.rightMargin;
					((FrameLayout.LayoutParams) LP_FF).bottomMargin = mainLayoutParams.bottomMargin;
				}

				// Only the copy is shrunk; mainLayoutParams keeps the saved size for
				// dismissKeyboard.
				LP_FF.height = listBottomHeight;

			}
		} else if (!(activity instanceof FixedLayoutHost)) {
			// Ordinary pages shrink the scroll view given to setScrollView; without one, nothing
			// is resized.
			if (scrollView != null) {

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
					LP_FF = new LinearLayout.LayoutParams(scrollLayoutParams);
				else {
					LP_FF = new LinearLayout.LayoutParams(scrollLayoutParams.width,
							scrollLayoutParams.height);

					((LinearLayout.LayoutParams) LP_FF).gravity = scrollLayoutParams.gravity;
					((LinearLayout.LayoutParams) LP_FF).width = scrollLayoutParams.width;
					((LinearLayout.LayoutParams) LP_FF).height = scrollLayoutParams.height;
					((LinearLayout.LayoutParams) LP_FF).leftMargin = scrollLayoutParams.leftMargin;
					((LinearLayout.LayoutParams) LP_FF).rightMargin = scrollLayoutParams.rightMargin;
					((LinearLayout.LayoutParams) LP_FF).bottomMargin = scrollLayoutParams.bottomMargin;
				}

				// Example: a scroll offset of 300 px and a keyboardHeight of 645 px give 945 px.
				if (scrollFixed) {
					listBottomHeight = FormatUtils.getScrollOffset(scrollView) + keyboardHeight;
				}

				LP_FF.height = listBottomHeight;
			}
		} else {
			// 特殊处理
			LP_FF = (android.widget.LinearLayout.LayoutParams) ((AbstractActivity) activity).mainLayout
					.getLayoutParams();

			// FixedLayoutHost pages edit mainLayout's current params in place, so its parent must
			// be a LinearLayout for this cast. dismissKeyboard later sets the height back to
			// MATCH_PARENT.
			LP_FF.height = listBottomHeight;
		}

		// The english_keyboard_default flag shows key "1"; otherwise the first configured key,
		// parsed as an int, is shown.
		if (PASApplication.getInstance2().getConfigManager().getBoolean("english_keyboard_default")) {

			int type = 1;// 首选英文键盘
			showKeyboard(type);
		} else {
			showKeyboard(Integer.valueOf(getTypeKeyAt(0)));
		}

		// The keyboard is already shown when the new size is applied. Host pages size mainLayout;
		// all other pages size the scroll view.
		if (activity != null && (activity instanceof MainLayoutHost
				|| activity instanceof FixedLayoutHost)) {
			// 特殊处理的列表布局
			if ((LP_FF != null)) {
				((AbstractActivity) activity).mainLayout
						.setLayoutParams(LP_FF);
			}
		} else {
			applyScrollLayout((LinearLayout.LayoutParams) LP_FF);
		}

		// Rebuilds the history list on every show. It does nothing for the quote and trade futures
		// keyboards.
		refreshHistory();
	}

	/**
	 * Applies the params only when both the scroll view and the params exist.
	 */
	private void applyScrollLayout(LinearLayout.LayoutParams LP_FF) {
		if (scrollView != null && (LP_FF != null)) {
			scrollView.setLayoutParams(LP_FF);
		}
	}

	/**
	 * Dismisses the preview, then the keyboard popup; errors are printed and ignored. For search
	 * keyboards, the popup's dismiss listener then runs dismissKeyboard.
	 */
	public void hidePopups() {
		try {
			if (previewTitle != null && previewPopupWindow.isShowing()) {
				previewPopupWindow.dismiss();
			}
			if (popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 隐藏键盘
	public void dismissKeyboard() {

		// Hiding first also fires the search popup's dismiss listener, which calls this method
		// again. In that inner pass the popup is no longer showing, so hidePopups does nothing and
		// the recursion stops. The layout restore then runs in both passes.
		hidePopups();

		LinearLayout.LayoutParams tmpParam = null;

		// Restores mainLayout's saved params, then clears them so the next refreshLayout saves
		// fresh ones.
		if (activity != null && activity instanceof MainLayoutHost) {
			if (mainLayoutParams != null) {
				((AbstractActivity) activity).mainLayout
						.setLayoutParams(mainLayoutParams);
				mainLayoutParams = null;
			}
		} else if (!(activity instanceof FixedLayoutHost)) {
			if (scrollView != null) {

				// Restores from a new copy of the params captured in setScrollView, including
				// weight on KitKat and later.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
					tmpParam = new LinearLayout.LayoutParams(scrollLayoutParams);
					tmpParam.weight = scrollLayoutParams.weight;
				} else {
					tmpParam = new LinearLayout.LayoutParams(scrollLayoutParams.width,
							scrollLayoutParams.height);

					tmpParam.gravity = scrollLayoutParams.gravity;
					tmpParam.width = scrollLayoutParams.width;
					tmpParam.height = scrollLayoutParams.height;
					tmpParam.leftMargin = scrollLayoutParams.leftMargin;
					tmpParam.rightMargin = scrollLayoutParams.rightMargin;
					tmpParam.bottomMargin = scrollLayoutParams.bottomMargin;
				}
			}

			applyScrollLayout(tmpParam);
		} else {
			// 特殊处理 处理逻辑填充
			LinearLayout.LayoutParams rnsParam = (android.widget.LinearLayout.LayoutParams) ((AbstractActivity) activity).mainLayout
					.getLayoutParams();

			// FixedLayoutHost pages get a MATCH_PARENT height back rather than a saved value.
			rnsParam.height = ViewGroup.LayoutParams.MATCH_PARENT;

			((AbstractActivity) activity).mainLayout.setLayoutParams(rnsParam);
		}

		// Emptying codeEdit fires its watcher, which switches back to history.
		if (codeEdit != null) {
			codeEdit.setText("");
		}

		if (stockListView != null) {
			stockListView.setAdapter(null);
		}

		// Pages that are not an AbstractActivity are skipped through the caught
		// ClassCastException.
		try {
			if (activity != null) // 键盘隐藏时，页面回调
				((AbstractActivity) activity).onExitSoftBoard();
		} catch (ClassCastException ignored) {

		}

		if (statusCallBack != null)
			statusCallBack.onHide();
	}

	/**
	 * Builds the popup once per mode. It inflates the layout for keyboardType and sets focus
	 * behaviour, then creates the key buttons and their listeners, which depend on that layout's
	 * ids. A held popup is returned unchanged.
	 */
	private PopupWindow createPopup(final int type) {
		if (popupWindow == null) {
			popupWindow = new PopupWindow(activity);

			popupWindow.setBackgroundDrawable(activity.getResources()
					.getDrawable(R.color.popup_bg_color));

			// Layout by mode: normal for quote, search for stocks search, futures search for
			// futures, and futures normal for trade futures.
			int layoutId = R.layout.keyboard_normal_layout;

			if (keyboardType == KEYBOARD_STOCKS_SEARCH) {
				layoutId = R.layout.keyboard_search_layout;
			} else if (keyboardType == KEYBOARD_FUTURES) {
				layoutId = R.layout.keyboard_futures_search;
			} else if (keyboardType == KEYBOARD_TRADE_FUTURES) {
				layoutId = R.layout.keyboard_futures_normal;
			}

			keyboardView = (ViewGroup) activity.getLayoutInflater().inflate(
					layoutId, null);

			popupWindow.setContentView(keyboardView);

			if (keyboardType == KEYBOARD_STOCKS_SEARCH) {
				TextView titleView = (TextView) keyboardView
						.findViewById(R.id.title_text);

				if (PASApplication.getInstance2().getConfigManager()
						.getBoolean("product_trade")) {
					titleView.setText("产品查询");
				} else if (PASApplication.getInstance2().getConfigManager()
						.getBoolean("commodity_trade")) {
					titleView.setText("商品查询");
				}
			}

			// 是否为搜索的键盘
			boolean searchKeyboard = false;
			if ((keyboardType == KEYBOARD_STOCKS_SEARCH)
					|| (keyboardType == KEYBOARD_FUTURES)) { // 期货搜索键盘
				searchKeyboard = true;
				// Any dismissal of a search popup, including one started elsewhere, runs
				// dismissKeyboard to restore the page.
				popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						dismissKeyboard();
					}
				});
			}

			// Search popups take focus so codeEdit can be used inside them. The others stay
			// unfocusable, so the activity's field keeps focus and getCurrentFocus still returns
			// it for key input.
			popupWindow.setFocusable(searchKeyboard);
			popupWindow.setTouchable(true);
			popupWindow.setOutsideTouchable(false);
			popupWindow.setAnimationStyle(animStyle);

			createKeyButtons(type);

			setupKeyListeners();
		}

		return popupWindow;
	}

	/**
	 * Fills keyButtons once per popup; later calls return at once. setKeyboardType clears the
	 * array to force a rebuild.
	 */
	private void createKeyButtons(int type) {
		if (keyButtons != null) {
			return;
		}

		if (keyboardType != KEYBOARD_FUTURES
				&& keyboardType != KEYBOARD_TRADE_FUTURES) {
			// Fixed slot map. Slots 0-14 are the number panel keys, and 15-50 are the english
			// digits followed by the letters a-z (25-50). Slot 51 is space and 52 is the case key.
			// Slots 53, 57 and 74 switch panels; 54, 58 and 75 hide; 55, 59 and 76 are enter; 56,
			// 60 and 77 delete. Slots 61 and 62 are extra number keys, 63-73 are the digital
			// digits and 00, and 78 is the digital point.
			keyButtons = new Button[79];

			keyButtons[0] = (Button) keyboardView.findViewById(R.id.num_0);
			keyButtons[1] = (Button) keyboardView.findViewById(R.id.num_1);
			keyButtons[2] = (Button) keyboardView.findViewById(R.id.num_2);
			keyButtons[3] = (Button) keyboardView.findViewById(R.id.num_3);
			keyButtons[4] = (Button) keyboardView.findViewById(R.id.num_4);
			keyButtons[5] = (Button) keyboardView.findViewById(R.id.num_5);
			keyButtons[6] = (Button) keyboardView.findViewById(R.id.num_6);
			keyButtons[7] = (Button) keyboardView.findViewById(R.id.num_7);
			keyButtons[8] = (Button) keyboardView.findViewById(R.id.num_8);
			keyButtons[9] = (Button) keyboardView.findViewById(R.id.num_9);
			keyButtons[10] = (Button) keyboardView.findViewById(R.id.num_point);
			keyButtons[11] = (Button) keyboardView.findViewById(R.id.num_600);
			keyButtons[12] = (Button) keyboardView.findViewById(R.id.num_601);
			keyButtons[13] = (Button) keyboardView.findViewById(R.id.num_002);
			keyButtons[14] = (Button) keyboardView.findViewById(R.id.num_300);

			keyButtons[15] = (Button) keyboardView.findViewById(R.id.eng_0);
			keyButtons[16] = (Button) keyboardView.findViewById(R.id.eng_1);
			keyButtons[17] = (Button) keyboardView.findViewById(R.id.eng_2);
			keyButtons[18] = (Button) keyboardView.findViewById(R.id.eng_3);
			keyButtons[19] = (Button) keyboardView.findViewById(R.id.eng_4);
			keyButtons[20] = (Button) keyboardView.findViewById(R.id.eng_5);
			keyButtons[21] = (Button) keyboardView.findViewById(R.id.eng_6);
			keyButtons[22] = (Button) keyboardView.findViewById(R.id.eng_7);
			keyButtons[23] = (Button) keyboardView.findViewById(R.id.eng_8);
			keyButtons[24] = (Button) keyboardView.findViewById(R.id.eng_9);
			keyButtons[25] = (Button) keyboardView.findViewById(R.id.eng_a);
			keyButtons[26] = (Button) keyboardView.findViewById(R.id.eng_b);
			keyButtons[27] = (Button) keyboardView.findViewById(R.id.eng_c);
			keyButtons[28] = (Button) keyboardView.findViewById(R.id.eng_d);
			keyButtons[29] = (Button) keyboardView.findViewById(R.id.eng_e);
			keyButtons[30] = (Button) keyboardView.findViewById(R.id.eng_f);
			keyButtons[31] = (Button) keyboardView.findViewById(R.id.eng_g);
			keyButtons[32] = (Button) keyboardView.findViewById(R.id.eng_h);
			keyButtons[33] = (Button) keyboardView.findViewById(R.id.eng_i);
			keyButtons[34] = (Button) keyboardView.findViewById(R.id.eng_j);
			keyButtons[35] = (Button) keyboardView.findViewById(R.id.eng_k);
			keyButtons[36] = (Button) keyboardView.findViewById(R.id.eng_l);
			keyButtons[37] = (Button) keyboardView.findViewById(R.id.eng_m);
			keyButtons[38] = (Button) keyboardView.findViewById(R.id.eng_n);
			keyButtons[39] = (Button) keyboardView.findViewById(R.id.eng_o);
			keyButtons[40] = (Button) keyboardView.findViewById(R.id.eng_p);
			keyButtons[41] = (Button) keyboardView.findViewById(R.id.eng_q);
			keyButtons[42] = (Button) keyboardView.findViewById(R.id.eng_r);
			keyButtons[43] = (Button) keyboardView.findViewById(R.id.eng_s);
			keyButtons[44] = (Button) keyboardView.findViewById(R.id.eng_t);
			keyButtons[45] = (Button) keyboardView.findViewById(R.id.eng_u);
			keyButtons[46] = (Button) keyboardView.findViewById(R.id.eng_v);
			keyButtons[47] = (Button) keyboardView.findViewById(R.id.eng_w);
			keyButtons[48] = (Button) keyboardView.findViewById(R.id.eng_x);
			keyButtons[49] = (Button) keyboardView.findViewById(R.id.eng_y);
			keyButtons[50] = (Button) keyboardView.findViewById(R.id.eng_z);
			keyButtons[51] = (Button) keyboardView
					.findViewById(R.id.eng_blank_space);
			keyButtons[52] = (Button) keyboardView
					.findViewById(R.id.eng_changecase);

			keyButtons[53] = (Button) keyboardView.findViewById(R.id.eng_123);
			keyButtons[54] = (Button) keyboardView.findViewById(R.id.eng_exit);
			keyButtons[55] = (Button) keyboardView.findViewById(R.id.eng_enter);
			keyButtons[56] = (Button) keyboardView.findViewById(R.id.eng_del);

			keyButtons[57] = (Button) keyboardView.findViewById(R.id.num_abc);
			keyButtons[58] = (Button) keyboardView.findViewById(R.id.num_hide);
			keyButtons[59] = (Button) keyboardView.findViewById(R.id.num_enter);
			keyButtons[60] = (Button) keyboardView.findViewById(R.id.num_del);
			keyButtons[61] = (Button) keyboardView.findViewById(R.id.num_if);
			keyButtons[62] = (Button) keyboardView.findViewById(R.id.num_00);

			keyButtons[63] = (Button) keyboardView
					.findViewById(R.id.digital_num_0);
			keyButtons[64] = (Button) keyboardView
					.findViewById(R.id.digital_num_1);
			keyButtons[65] = (Button) keyboardView
					.findViewById(R.id.digital_num_2);
			keyButtons[66] = (Button) keyboardView
					.findViewById(R.id.digital_num_3);
			keyButtons[67] = (Button) keyboardView
					.findViewById(R.id.digital_num_4);
			keyButtons[68] = (Button) keyboardView
					.findViewById(R.id.digital_num_5);
			keyButtons[69] = (Button) keyboardView
					.findViewById(R.id.digital_num_6);
			keyButtons[70] = (Button) keyboardView
					.findViewById(R.id.digital_num_7);
			keyButtons[71] = (Button) keyboardView
					.findViewById(R.id.digital_num_8);
			keyButtons[72] = (Button) keyboardView
					.findViewById(R.id.digital_num_9);
			keyButtons[73] = (Button) keyboardView
					.findViewById(R.id.digital_num_00);
			keyButtons[74] = (Button) keyboardView
					.findViewById(R.id.digital_num_abc);
			keyButtons[75] = (Button) keyboardView
					.findViewById(R.id.digital_num_hide);
			keyButtons[76] = (Button) keyboardView
					.findViewById(R.id.digital_num_enter);
			keyButtons[77] = (Button) keyboardView
					.findViewById(R.id.digital_num_del);
			keyButtons[78] = (Button) keyboardView
					.findViewById(R.id.digital_num_point);

			// Panels are registered after the buttons; then the first configured panel is shown
			// and the rest are hidden.
			loadTypeViews();

			if (keyboardType == KEYBOARD_QUOTE) {
				showKeyboardType(0);
			} else {
				showKeyboardType(0);
			}

			// Each panel consumes touches that miss its keys, so taps in the gaps between keys
			// stop at the panel.
			Iterator<String> iter = typeViews.keySet().iterator();
			while (iter.hasNext()) {
				Object key = iter.next();
				View typeView = typeViews.get(key);
				typeView.setOnTouchListener(touchBlocker);
			}

		} else {
			// Futures config example: "0:a-b-c,1:d" gives market "0" the keys a, b and c, and
			// market "1" the key d. Entries without ':' are skipped. index counts the keys, 4
			// here.
			int index = 0;
			if (futuresGroups == null) {
				String futuresKeyboard = PASApplication.getInstance2()
						.getConfigManager()
						.getConfig("keyboard_futures");

				futuresGroups = new HashMap<String, List<String>>();
				String[] ayMarket = futuresKeyboard.split(",");
				for (int i = 0; i < ayMarket.length; i++) {
					int fen = ayMarket[i].indexOf(":");
					if (fen != -1) {
						String market = ayMarket[i].substring(0, fen);
						String keys = ayMarket[i].substring(fen + 1);

						String[] ayKey = keys.split("-");
						List<String> keyList = new ArrayList<String>();
						for (String key : ayKey) {
							keyList.add(key);
						}

						futuresGroups.put(market, keyList);
						index += keyList.size();
					}
				}
			}

			// At least 40 slots are reserved for characters. Example: 4 configured keys still give
			// 40, so the array holds 59 slots. Market keys fill slots from 10 onward and the fixed
			// buttons sit at futuresKeyCount + 10 to + 18, so the two ranges cannot overlap.
			futuresKeyCount = index > 40 ? index : 40;
			keyButtons = new Button[futuresKeyCount + 19];

			keyButtons[0] = (Button) keyboardView
					.findViewById(R.id.futures_num_0);
			keyButtons[1] = (Button) keyboardView
					.findViewById(R.id.futures_num_1);
			keyButtons[2] = (Button) keyboardView
					.findViewById(R.id.futures_num_2);
			keyButtons[3] = (Button) keyboardView
					.findViewById(R.id.futures_num_3);
			keyButtons[4] = (Button) keyboardView
					.findViewById(R.id.futures_num_4);
			keyButtons[5] = (Button) keyboardView
					.findViewById(R.id.futures_num_5);
			keyButtons[6] = (Button) keyboardView
					.findViewById(R.id.futures_num_6);
			keyButtons[7] = (Button) keyboardView
					.findViewById(R.id.futures_num_7);
			keyButtons[8] = (Button) keyboardView
					.findViewById(R.id.futures_num_8);
			keyButtons[9] = (Button) keyboardView
					.findViewById(R.id.futures_num_9);

			// Market keys start after the ten digit slots.
			index = 10;
			// A width of 0 with weight 1 makes every key in a row share the row width equally.
			LinearLayout.LayoutParams btnLytPrm = new LinearLayout.LayoutParams(0,
					LinearLayout.LayoutParams.MATCH_PARENT);

			btnLytPrm.weight = 1;
			btnLytPrm.setMargins(5, 5, 5, 5);

			// Markets are visited as keys "0" to "3"; a market missing from the config adds no
			// keys. Key "0" uses the dl rows through the default branch.
			for (int markIndex = 0; markIndex < 4; markIndex++) {
				List<String> keyList = futuresGroups.get(String
						.valueOf(markIndex));
				if (keyList == null) {
					continue;
				}

				// A group of more than five keys is split across two rows, and the first row gets
				// the extra key. Example: 7 keys give rows of 4 and 3; 5 keys stay in one row.
				int first = keyList.size() > 5 ? (keyList.size() + 1) / 2
						: keyList.size();

				LinearLayout dlLayoutFirst;
				LinearLayout dlLayoutSecond;

				switch (markIndex) {
				case 1:
					dlLayoutFirst = (LinearLayout) keyboardView
							.findViewById(R.id.linearLayout_futures_zz_first);
					dlLayoutSecond = (LinearLayout) keyboardView
							.findViewById(R.id.linearLayout_futures_zz_second);

					break;
				case 2:
					dlLayoutFirst = (LinearLayout) keyboardView
							.findViewById(R.id.linearLayout_futures_sh_first);
					dlLayoutSecond = (LinearLayout) keyboardView
							.findViewById(R.id.linearLayout_futures_sh_second);

					break;
				case 3:
					dlLayoutFirst = (LinearLayout) keyboardView
							.findViewById(R.id.linearLayout_futures_zj_first);
					dlLayoutSecond = (LinearLayout) keyboardView
							.findViewById(R.id.linearLayout_futures_zj_second);
					break;
				default:
					dlLayoutFirst = (LinearLayout) keyboardView
							.findViewById(R.id.linearLayout_futures_dl_first);
					dlLayoutSecond = (LinearLayout) keyboardView
							.findViewById(R.id.linearLayout_futures_dl_second);

					break;
				}

				for (int i = 0; i < first; i++) {
					keyButtons[index] = new Button(activity);
					keyButtons[index].setText(keyList.get(i));
					Drawable btnBackground = PASApplication.getInstance2()
							.getResources()
							.getDrawable(R.layout.keyboard_but_a);
					keyButtons[index]
							.setBackgroundDrawable(btnBackground);
					dlLayoutFirst.addView(keyButtons[index], btnLytPrm);
					index++;
				}

				for (int i = first; i < keyList.size(); i++) {
					keyButtons[index] = new Button(activity);
					keyButtons[index].setText(keyList.get(i));

					Drawable btnBackground = PASApplication.getInstance2()
							.getResources()
							.getDrawable(R.layout.keyboard_but_a);
					keyButtons[index]
							.setBackgroundDrawable(btnBackground);
					dlLayoutSecond.addView(keyButtons[index], btnLytPrm);
					index++;
				}

			}

			// Slots +15 to +17 stay null; delete and ok are image buttons kept in their own
			// fields.
			keyButtons[futuresKeyCount + 10] = (Button) keyboardView
					.findViewById(R.id.futures_name_dl);
			keyButtons[futuresKeyCount + 11] = (Button) keyboardView
					.findViewById(R.id.futures_name_zz);
			keyButtons[futuresKeyCount + 12] = (Button) keyboardView
					.findViewById(R.id.futures_name_sh);
			keyButtons[futuresKeyCount + 13] = (Button) keyboardView
					.findViewById(R.id.futures_name_zj);
			keyButtons[futuresKeyCount + 14] = (Button) keyboardView
					.findViewById(R.id.futures_exit);

			futuresDeleteButton = (ImageButton) keyboardView
					.findViewById(R.id.futures_delete);
			futuresOkButton = (ImageButton) keyboardView
					.findViewById(R.id.futures_ok);
			keyButtons[futuresKeyCount + 18] = (Button) keyboardView
					.findViewById(R.id.futures_point);
		}
	}

	/**
	 * 创建轻敲字符显示
	 */
	private Drawable buildKeyPreview(View btn) {
		Drawable preview = null;
		try {
			// Turning the cache off and then on discards any old capture, so the bitmap shows the
			// key's current label, for example after a case change.
			btn.setDrawingCacheEnabled(false);
			btn.setDrawingCacheEnabled(true);
			btn.buildDrawingCache();
			// The capture is copied, so the preview keeps its image after the view's cache is
			// rebuilt or released.
			keyBitmap = Bitmap.createBitmap(btn.getDrawingCache());
			if (!keyBitmap.isRecycled()) {
				preview = new BitmapDrawable(activity.getResources(), keyBitmap);
			}
		} catch (Throwable e) {

		}

		// Returns null when the capture fails, including errors such as running out of memory,
		// which the Throwable catch also covers. The preview then keeps its previous background.
		return preview;
	}

	/**
	 * Attaches handlers by the slot numbers from createKeyButtons. Every non-null key also gets
	 * the preview touch listener last.
	 */
	private void setupKeyListeners() {
		if (keyboardType != KEYBOARD_FUTURES
				&& keyboardType != KEYBOARD_TRADE_FUTURES) {
			int i;
			// Slots 0-50 type their own label: number panel keys such as 600, plus the english
			// digits and letters.
			for (i = 0; i <= 50; i++) {
				keyButtons[i].setOnClickListener(charKeyListener);
			}

			for (i = 63; i <= 72; i++) {
				keyButtons[i].setOnClickListener(charKeyListener);
			}

			keyButtons[51].setOnClickListener(spaceKeyListener);
			keyButtons[52].setOnClickListener(caseListener);

			// Slots 61, 62, 73 and 78 also type their label.
			keyButtons[61].setOnClickListener(charKeyListener);
			keyButtons[62].setOnClickListener(charKeyListener);
			keyButtons[73].setOnClickListener(charKeyListener);

			// The exit and hide keys use homeListener. In the search modes it only hides the key
			// panel, unless the view is tagged "back".
			keyButtons[54].setOnClickListener(homeListener);

			keyButtons[58].setOnClickListener(homeListener);
			keyButtons[75].setOnClickListener(homeListener);

			keyButtons[78].setOnClickListener(charKeyListener);

			keyButtons[55].setOnClickListener(enterListener);
			keyButtons[59].setOnClickListener(enterListener);
			keyButtons[76].setOnClickListener(enterListener);

			// On the delete keys, a long press clears the field; slot 77 gets its long press
			// below.
			keyButtons[56].setOnLongClickListener(clearLongClickListener);
			keyButtons[60].setOnLongClickListener(clearLongClickListener);

			keyButtons[56].setOnClickListener(deleteListener);
			keyButtons[60].setOnClickListener(deleteListener);
			keyButtons[77].setOnClickListener(deleteListener);

			keyButtons[77].setOnLongClickListener(clearLongClickListener);

			// The panel switch keys cycle to the next configured panel.
			keyButtons[53].setOnClickListener(switchTypeListener);
			keyButtons[57].setOnClickListener(switchTypeListener);
			keyButtons[74].setOnClickListener(switchTypeListener);

		} else {
			// Digits 0-9 type their label. Market keys from slot 10 onward first empty the field,
			// so one tap replaces the whole entry.
			for (int i = 0; i < futuresKeyCount + 10; i++) {
				if (keyButtons[i] == null) {
					continue;
				}

				if (i >= 10) {
					keyButtons[i].setOnClickListener(futuresCharListener);
				} else {
					keyButtons[i].setOnClickListener(charKeyListener);
				}
			}

			keyButtons[futuresKeyCount + 10]
					.setOnClickListener(futuresGroupListener);
			keyButtons[futuresKeyCount + 11]
					.setOnClickListener(futuresGroupListener);
			keyButtons[futuresKeyCount + 12]
					.setOnClickListener(futuresGroupListener);
			keyButtons[futuresKeyCount + 13]
					.setOnClickListener(futuresGroupListener);

			keyButtons[futuresKeyCount + 14].setOnClickListener(homeListener);

			futuresDeleteButton.setOnClickListener(deleteListener);
			futuresDeleteButton.setOnLongClickListener(clearLongClickListener);
			futuresOkButton.setOnClickListener(enterListener);

			// The futures point slot switches the keyboard mode through futuresExitListener.
			keyButtons[futuresKeyCount + 18]
					.setOnClickListener(futuresExitListener);

			futuresDeleteButton.setOnTouchListener(keyTouchListener);
			futuresOkButton.setOnTouchListener(keyTouchListener);
		}

		// keyTouchListener returns false, so the click handlers set above still run.
		for (Button button : keyButtons) {
			if (button != null) {
				button.setOnTouchListener(keyTouchListener);
			}
		}
	}

	/**
	 * Opens the stock or shortcut behind a tapped row. The code comes from the row's codeAndName,
	 * and the packet from stockInfos at the same index.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View view, int arg2,
				long arg3) {

			// History rows use an index counted from the end, after dropping the header; size is
			// the list count less one header and one footer. Example: 5 history rows and one
			// header; a tap at list position 1 gives 0, then 5 - 0 - 1 = 4.
			if (historyShown) {
				arg2 -= historyList.getHeaderViewsCount();
				int size = historyList.getCount() - 2;
				arg2 = (size - arg2 - 1);
			}

			// Taps outside searchResults, or on a null slot, do nothing.
			if (searchResults != null && arg2 >= 0
					&& searchResults.length >= arg2 + 1
					&& searchResults[arg2] != null) {
				String[] strArray = searchResults[arg2].codeAndName
						.split(separator);
				if (strArray.length >= 1) {
					String code = searchResults[arg2].codeAndName
							.split(separator)[0];
					if (code != null) {
						onStockChosen(code, stockInfos[arg2]);
					}

				}
			}
		}
	};

	/**
	 * 点击键盘中按钮
	 */
	private View.OnClickListener charKeyListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Button btn = (Button) v;
			// The key types its current label, so a case switch changes what the letter keys type.
			String s = btn.getText().toString();
			if (s != null) {
				inputText(s);
			}
		}
	};

	private View.OnClickListener spaceKeyListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			inputText(" ");
		}
	};

	/**
	 * Futures market key: empties the target field (and the result list when typing into
	 * codeEdit), then types the key's label.
	 */
	private View.OnClickListener futuresCharListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			View focusView = activity.getCurrentFocus();
			if (useSystemInput) {
				focusView = codeEdit;
			}
			if (focusView instanceof EditText) {
				((EditText) focusView).setText("");
			}
			if (useSystemInput) {
				stockListView.setAdapter(null);
			}
			Button btn = (Button) v;
			String s = btn.getText().toString();
			if (s != null) {
				inputText(s);
			}
		}
	};

	/**
	 * Runs 200 ms after the tap, through searchHandler. A view tagged "back" always dismisses. In
	 * the search modes, other views only hide the key panel and leave the popup open; in the other
	 * modes they dismiss.
	 */
	private View.OnClickListener homeListener = new View.OnClickListener() {

		@Override
		public void onClick(final View v) {
			searchHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					String type = "";
					Object tag = v.getTag();
					if (tag != null && tag instanceof String) {
						type = (String) tag;
					}
					boolean tag_back = type.equals("back");
					if (!tag_back
							&& (keyboardType == KEYBOARD_STOCKS_SEARCH || keyboardType == KEYBOARD_FUTURES)) {
						hideKeyboardView();
					} else {
						dismissKeyboard();
					}
				}
			}, 200);
		}
	};

	private View.OnClickListener enterListener = new View.OnClickListener() {

		@Override
		public void onClick(final View v) {
			// With bound fields, moves focus to the next enabled view below the focused one; a
			// field bound with a focus listener then dismisses the keyboard. If no enabled view is
			// found, nothing happens, and a focused view must exist. With codeEdit, it just hides
			// the popups.
			if (!useSystemInput) {
				View focusView = activity.getCurrentFocus();
				View target = focusView.focusSearch(View.FOCUS_DOWN);
				while (target != null) {
					if (target.isEnabled()) {
						target.requestFocus();
						return;
					}
					target = target.focusSearch(View.FOCUS_DOWN);
				}
			} else {
				hidePopups();
			}
		}
	};

	/**
	 * A long press on delete empties the target field. Returning true stops the normal delete
	 * click from running afterwards.
	 */
	View.OnLongClickListener clearLongClickListener = new View.OnLongClickListener() {

		@Override
		public boolean onLongClick(View v) {
			View focusView = activity.getCurrentFocus();
			if (useSystemInput) {
				focusView = codeEdit;
			}
			if (focusView instanceof EditText) {
				((EditText) focusView).setText("");
			}
			if (useSystemInput) {
				stockListView.setAdapter(null);
			}
			return true;
		}
	};

	/**
	 * Swaps the keyboard mode within its pair, 1 with 2 and 0 with 3, rebuilds the popup, and
	 * shows it again through refreshLayout.
	 */
	View.OnClickListener futuresExitListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			int type = 0;
			if (keyboardType == KEYBOARD_FUTURES) {
				type = KEYBOARD_STOCKS_SEARCH;
			} else if (keyboardType == KEYBOARD_STOCKS_SEARCH) {
				type = KEYBOARD_FUTURES;
			} else if (keyboardType == KEYBOARD_QUOTE) {
				type = KEYBOARD_TRADE_FUTURES;
			} else if (keyboardType == KEYBOARD_TRADE_FUTURES) {
				type = KEYBOARD_QUOTE;
			}
			setKeyboardType(type);
			refreshLayout();
		}
	};

	View.OnClickListener clearTextListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			View focusView = activity.getCurrentFocus();
			if (useSystemInput) {
				focusView = codeEdit;
			}
			if (focusView instanceof EditText) {
				((EditText) focusView).setText("");
			}
			if (useSystemInput) {
				stockListView.setAdapter(null);
			}
		}
	};

	/**
	 * 键盘执行字母大小写转换
	 */
	View.OnClickListener caseListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// The tag holds the current case, and null counts as lower case. Switching relabels
			// slots 25-50, the letters a to z.
			Object status = keyButtons[52].getTag();
			if (status == null || status.equals("小")) {
				keyButtons[52].setTag("大");
				keyButtons[52].setSelected(true);
				for (int i = 25; i < 51; i++) {
					String text = keyButtons[i].getText().toString();
					keyButtons[i].setText(text.toUpperCase());
				}
			} else {
				keyButtons[52].setTag("小");
				keyButtons[52].setSelected(false);
				for (int i = 25; i < 51; i++) {
					String text = keyButtons[i].getText().toString();
					keyButtons[i].setText(text.toLowerCase());
				}
			}
		}
	};

	/**
	 * 级联显示同一页面内键盘类型
	 */
	View.OnClickListener switchTypeListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Maps the pressed switch key to the panel key treated as current: eng_123 to 1,
			// num_abc to 0, and digital_num_abc to 2.
			int id = 0;
			if (v.getId() == R.id.eng_123) {
				id = 1;
			} else if (v.getId() == R.id.num_abc) {
				id = 0;
			} else if (v.getId() == R.id.digital_num_abc) {
				id = 2;
			}

			// Hides every panel, then shows the one after the current key in config order,
			// wrapping to the first. Example with config "0|1|2": num_abc shows 1, eng_123 shows
			// 2, and digital_num_abc shows 0. softkeyboardTypes must list the same keys, in the
			// same order, as typeViews.
			int index = 0;
			View nextShow = null;
			Iterator<String> iter = typeViews.keySet().iterator();
			while (iter.hasNext()) {
				Object key = iter.next();
				View typeView = typeViews.get(key);
				if (String.valueOf(id).equals(key)) {
					if (iter.hasNext()) {
						int next = index + 1;
						nextShow = typeViews.get(softkeyboardTypes.get(next));
					} else {
						nextShow = typeViews.get(softkeyboardTypes.get(0));
					}
				}
				typeView.setVisibility(View.GONE);
				index++;
			}

			if (nextShow != null)
				nextShow.setVisibility(View.VISIBLE);

		}
	};

	/**
	 * 键盘中期货分组切换
	 */
	View.OnClickListener futuresGroupListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			View futures_name_dl_1 = keyboardView
					.findViewById(R.id.linearLayout_futures_dl_first);
			View futures_name_dl_2 = keyboardView
					.findViewById(R.id.linearLayout_futures_dl_second);
			View futures_name_zz_1 = keyboardView
					.findViewById(R.id.linearLayout_futures_zz_first);
			View futures_name_zz_2 = keyboardView
					.findViewById(R.id.linearLayout_futures_zz_second);
			View futures_name_sh_1 = keyboardView
					.findViewById(R.id.linearLayout_futures_sh_first);
			View futures_name_sh_2 = keyboardView
					.findViewById(R.id.linearLayout_futures_sh_second);
			View futures_name_zj_1 = keyboardView
					.findViewById(R.id.linearLayout_futures_zj_first);
			View futures_name_zj_2 = keyboardView
					.findViewById(R.id.linearLayout_futures_zj_second);

			// Shows both rows of the tapped market, hides the other markets' rows, and restyles
			// the tabs.
			List<String> keyList = null;
			if (v.getId() == R.id.futures_name_dl) {
				futures_name_dl_1.setVisibility(View.VISIBLE);
				futures_name_dl_2.setVisibility(View.VISIBLE);
				futures_name_zz_1.setVisibility(View.GONE);
				futures_name_zz_2.setVisibility(View.GONE);
				futures_name_sh_1.setVisibility(View.GONE);
				futures_name_sh_2.setVisibility(View.GONE);
				futures_name_zj_1.setVisibility(View.GONE);
				futures_name_zj_2.setVisibility(View.GONE);

				keyList = futuresGroups.get("0");
				setFuturesGroupStyle(0);
			} else if (v.getId() == R.id.futures_name_zz) {
				futures_name_dl_1.setVisibility(View.GONE);
				futures_name_dl_2.setVisibility(View.GONE);
				futures_name_zz_1.setVisibility(View.VISIBLE);
				futures_name_zz_2.setVisibility(View.VISIBLE);
				futures_name_sh_1.setVisibility(View.GONE);
				futures_name_sh_2.setVisibility(View.GONE);
				futures_name_zj_1.setVisibility(View.GONE);
				futures_name_zj_2.setVisibility(View.GONE);

				keyList = futuresGroups.get("1");
				setFuturesGroupStyle(1);
			} else if (v.getId() == R.id.futures_name_sh) {
				futures_name_dl_1.setVisibility(View.GONE);
				futures_name_dl_2.setVisibility(View.GONE);
				futures_name_zz_1.setVisibility(View.GONE);
				futures_name_zz_2.setVisibility(View.GONE);
				futures_name_sh_1.setVisibility(View.VISIBLE);
				futures_name_sh_2.setVisibility(View.VISIBLE);
				futures_name_zj_1.setVisibility(View.GONE);
				futures_name_zj_2.setVisibility(View.GONE);

				keyList = futuresGroups.get("2");
				setFuturesGroupStyle(2);
			} else if (v.getId() == R.id.futures_name_zj) {
				futures_name_dl_1.setVisibility(View.GONE);
				futures_name_dl_2.setVisibility(View.GONE);
				futures_name_zz_1.setVisibility(View.GONE);
				futures_name_zz_2.setVisibility(View.GONE);
				futures_name_sh_1.setVisibility(View.GONE);
				futures_name_sh_2.setVisibility(View.GONE);
				futures_name_zj_1.setVisibility(View.VISIBLE);
				futures_name_zj_2.setVisibility(View.VISIBLE);

				keyList = futuresGroups.get("3");
				setFuturesGroupStyle(3);
			}

			// A market with exactly one key types that key at once, replacing the field's content.
			if (keyList != null && keyList.size() == 1) {
				View focusView = activity.getCurrentFocus();
				if (useSystemInput) {
					focusView = codeEdit;
				}
				if (focusView instanceof EditText) {
					((EditText) focusView).setText("");
				}
				if (useSystemInput) {
					stockListView.setAdapter(null);
				}
				inputText(keyList.get(0));
			}
		}
	};

	View.OnClickListener clearButtonListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.clear_button_2:
			case R.id.clear_button:
				String code = codeEdit.getText().toString();
				// Clears only when codeEdit holds text.
				if (!StringUtils.isEmpty(code)) {
					clearInput();
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 键盘中删除按钮事件处理
	 */
	View.OnClickListener deleteListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Acts on the focused EditText, or on codeEdit while no field is bound; any other
			// target is ignored.
			View view = activity.getCurrentFocus();
			if (useSystemInput) {
				view = codeEdit;
			}
			if (view == null || !(view instanceof EditText)) {
				return;
			}

			EditText et = (EditText) view;
			String str = et.getText().toString();
			int start = et.getSelectionStart();
			int end = et.getSelectionEnd();
			// A bare cursor deletes the character before it. Example: "600519" with the cursor at
			// 6 becomes "60051" with the cursor at 5. A cursor at 0 falls through to the range
			// branch, where the empty range leaves the text as it is.
			if (start == end && start != 0) {
				String result = str.substring(0, start - 1)
						+ str.substring(end);
				et.setText(result);
				et.setSelection(start - 1);
				// Empty text in a search mode also clears the result list.
				if (result.equals("")
						&& (keyboardType == KEYBOARD_FUTURES || keyboardType == KEYBOARD_STOCKS_SEARCH)) {
					stockListView.setAdapter(null);
				}
			} else {
				// A selection is removed as a whole, after ordering start and end.
				if (start > end) {
					int temp = start;
					start = end;
					end = temp;
				}
				String result = str.substring(0, start) + str.substring(end);
				et.setText(result);
				et.setSelection(start);
				if (result.equals("")
						&& (keyboardType == KEYBOARD_FUTURES || keyboardType == KEYBOARD_STOCKS_SEARCH)) {
					stockListView.setAdapter(null);
				}
			}
		}
	};

	/**
	 * Replaces the selection, or inserts at the cursor, with s in the focused EditText or
	 * codeEdit, then moves the cursor to the end of the whole text. Failures are printed and
	 * ignored.
	 */
	private void inputText(String s) {
		View view = activity.getCurrentFocus();
		if (useSystemInput) {
			view = codeEdit;
		}
		if (view == null || !(view instanceof EditText)) {
			return;
		}

		try {
			EditText et = (EditText) view;
			int start = et.getSelectionStart();
			int end = et.getSelectionEnd();
			if (start > end) {
				int temp = start;
				start = end;
				end = temp;
			}
			// Only an input type exactly equal to TYPE_CLASS_NUMBER is filtered, by the first
			// character of s: "600" passes and "a" is dropped. Number types with added flags are
			// not checked.
			if (et.getInputType() == InputType.TYPE_CLASS_NUMBER) {// 数字输入框
				char input = s.charAt(0);
				if (!(input >= '0' && input <= '9')) {
					return;
				}
			}

			String str = et.getText().toString();
			String beginStr = str.substring(0, start);
			String endStr = str.substring(end);
			String result = beginStr + s + endStr;
			String oldText = et.getText().toString();
			et.setText(result);
			// Setting the text fires codeEdit's watcher, which starts the search or shows history.
			et.setSelection(et.getText().toString().length());
			if (useSystemInput && oldText.length() != 0 && stockListView.getAdapter() == null) {
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 显示相应按钮字符的预览
	 */
	private void showKeyPreview(View v) {

		// Only one preview shows at a time.
		dismissPreview();
		int left = v.getLeft();
		if (keyboardPanelHeight == 0) {
			if (keyboardType == KEYBOARD_FUTURES) {
				keyboardPanelHeight = popupWindow.getContentView()
						.findViewById(R.id.keyboard_futures).getHeight();
			} else if (keyboardType == KEYBOARD_TRADE_FUTURES) {
				keyboardPanelHeight = popupWindow.getContentView()
						.findViewById(R.id.keyborad_futures_id).getHeight();
			} else {
				keyboardPanelHeight = popupWindow.getContentView()
						.findViewById(R.id.keyborad_id).getHeight();
			}
		}
		View parent = (View) v.getParent();
		if (parent.getId() == R.id.a_line_layout) {
			View grandPar = (View) parent.getParent();
			left += 20;
		} else if (parent.getId() == R.id.z_line_layout) {
			View grandPar = (View) parent.getParent();
			left += 40;
		} else if (parent.getId() == R.id.linearLayout_futures_dl_first
				|| parent.getId() == R.id.linearLayout_futures_dl_second
				|| parent.getId() == R.id.linearLayout_futures_zz_first
				|| parent.getId() == R.id.linearLayout_futures_zz_second
				|| parent.getId() == R.id.linearLayout_futures_sh_first
				|| parent.getId() == R.id.linearLayout_futures_sh_second) {
			if (parent.getId() == R.id.linearLayout_futures_zz_first
					|| parent.getId() == R.id.linearLayout_futures_dl_second
					|| parent.getId() == R.id.linearLayout_futures_zz_second
					|| parent.getId() == R.id.linearLayout_futures_sh_second) {

				DisplayMetrics metrics = new DisplayMetrics();
				activity.getWindowManager().getDefaultDisplay()
						.getMetrics(metrics);
				left += (int) (40 * metrics.density);
			}
			View grandPar = (View) parent.getParent();
		}
		// The preview is a fifth wider and a third taller than the key. Example: a 100 by 90 px
		// key gives a 120 by 120 px preview.
		int previewWidth = v.getWidth() * 6 / 5;
		int previewHeight = v.getHeight() * 4 / 3;
		// The preview popup is created once and then reused.
		if (previewTitle == null) {
			View title = activity
					.getLayoutInflater()
					.inflate(R.layout.keyboard_presspriview_item,
							null);
			previewTitle = title.findViewById(R.id.title_text);
			previewPopupWindow = new PopupWindow(title);
		}
		int[] location = new int[2];
		v.getLocationOnScreen(location);
		int width = v.getWidth();
		Drawable d = buildKeyPreview(v);
		if (d != null)
			previewTitle.setBackgroundDrawable(d);

		try {
			// The preview is shown at the key's screen position, then moved by update so it is
			// centered over the key. Because the gravity is BOTTOM, y counts from the screen
			// bottom, which puts the preview's bottom edge 3 px above the key's top. Example: a
			// 100 px key at x 200 moves a 120 px preview to x 190.
			previewPopupWindow.showAtLocation(activity.getWindow()
					.getDecorView(), Gravity.BOTTOM | Gravity.LEFT,
					location[0], location[1]);
			if (previewWidth > screenWidth) {
				previewWidth = screenWidth;
			}
			location[0] -= (previewWidth - width) / 2;
			DisplayMetrics dm = new DisplayMetrics();
			activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
			location[1] = dm.heightPixels - location[1] + 3;
			previewPopupWindow.update(location[0], location[1], previewWidth,
					previewHeight);
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Consumes every touch on the view it is set on.
	 */
	View.OnTouchListener touchBlocker = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			return true;
		}
	};

	/**
	 * Shows the preview on press and hides it on release. Returning false leaves click handling to
	 * the key.
	 */
	private View.OnTouchListener keyTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				showKeyPreview(v);
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				dismissPreview();
			}
			return false;
		}
	};

	private void dismissPreview() {
		if (previewPopupWindow != null && previewPopupWindow.isShowing()) {
			try {
				previewPopupWindow.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Hides only the key panel of a search layout; the popup, the result list and the history
	 * stay.
	 */
	private void hideKeyboardView() {
		keyboardView.findViewById(R.id.keyborad_id).setVisibility(View.GONE);
	}

	/**
	 * Shows the key panel that hideKeyboardView hid.
	 */
	private void showKeyboardView2() {
		keyboardView.findViewById(R.id.keyborad_id).setVisibility(
				View.VISIBLE);
	}

	/**
	 * Marks the tab of market id. All four tabs are reset to the plain background with white text,
	 * then the chosen tab loses its background and turns black, and the input area takes that
	 * market's background. An id outside 0-3 leaves bgId at 0, which getDrawable rejects.
	 */
	private void setFuturesGroupStyle(int id) {

		Drawable butImg = PASApplication.getInstance2().getResources()
				.getDrawable(R.drawable.s_keyboard_btn_b1);

		popupWindow.getContentView().findViewById(R.id.futures_name_dl)
				.setBackgroundDrawable(butImg);
		popupWindow.getContentView().findViewById(R.id.futures_name_zz)
				.setBackgroundDrawable(butImg);
		popupWindow.getContentView().findViewById(R.id.futures_name_sh)
				.setBackgroundDrawable(butImg);
		popupWindow.getContentView().findViewById(R.id.futures_name_zj)
				.setBackgroundDrawable(butImg);

		((Button) popupWindow.getContentView().findViewById(
				R.id.futures_name_dl)).setTextColor(Color.WHITE);
		((Button) popupWindow.getContentView().findViewById(
				R.id.futures_name_zz)).setTextColor(Color.WHITE);
		((Button) popupWindow.getContentView().findViewById(
				R.id.futures_name_sh)).setTextColor(Color.WHITE);
		((Button) popupWindow.getContentView().findViewById(
				R.id.futures_name_zj)).setTextColor(Color.WHITE);
		int bgId = 0;
		switch (id) {
		case 0:
			bgId = R.drawable.keyboard_dalian;

			popupWindow.getContentView().findViewById(R.id.futures_name_dl)
					.setBackgroundDrawable(null);
			((Button) popupWindow.getContentView().findViewById(
					R.id.futures_name_dl)).setTextColor(Color.BLACK);
			break;
		case 1:
			bgId = R.drawable.keyboard_zhengzhuo;

			popupWindow.getContentView().findViewById(R.id.futures_name_zz)
					.setBackgroundDrawable(null);
			((Button) popupWindow.getContentView().findViewById(
					R.id.futures_name_zz)).setTextColor(Color.BLACK);
			break;
		case 2:
			bgId = R.drawable.keyboard_shanghai;

			popupWindow.getContentView().findViewById(R.id.futures_name_sh)
					.setBackgroundDrawable(null);
			((Button) popupWindow.getContentView().findViewById(
					R.id.futures_name_sh)).setTextColor(Color.BLACK);
			break;
		case 3:
			bgId = R.drawable.keyboard_zjsuo;

			popupWindow.getContentView().findViewById(R.id.futures_name_zj)
					.setBackgroundDrawable(null);
			((Button) popupWindow.getContentView().findViewById(
					R.id.futures_name_zj)).setTextColor(Color.BLACK);
			break;
		default:
			break;
		}

		View futures_keyboard_input = popupWindow.getContentView()
				.findViewById(R.id.futures_keyboard_input);
		Drawable bgFromId = PASApplication.getInstance2().getResources()
				.getDrawable(bgId);
		futures_keyboard_input.setBackgroundDrawable(bgFromId);
	}

	/**
	 * Empties codeEdit and the result list, then rebuilds history from storage after dropping the
	 * old history adapter.
	 */
	public void clearInput() {
		if (codeEdit != null) {
			codeEdit.setText("");
		}
		if (stockListView != null) {
			stockListView.setAdapter(null);
		}

		// Dropping the adapter first means refreshHistory starts from nothing, so the list
		// reflects only what is stored now.
		historyAdapter = null;

		refreshHistory();
	}

	/**
	 * Debounces the search: a pending search is dropped and the new code is sent after
	 * SEARCH_DELAY, 300 ms. Example: typing "6", "60", "600" quickly sends only "600".
	 * pendingQueries is the lock shared with the search reply.
	 */
	private void scheduleSearch(String code) {
		synchronized (pendingQueries) {
			searchHandler.removeMessages(REQUEST_SEARCH);
			sendSearchDelayed(code);
			searchPending = false;
		}
	}

	private void sendSearchDelayed(String code) {
		Message msg = Message.obtain();
		msg.what = REQUEST_SEARCH;
		msg.obj = code;
		searchHandler.sendMessageDelayed(msg, SEARCH_DELAY);
	}

	/**
	 * Codes longer than three characters open the stock page, and so does any code when the last
	 * reply had no shortcut rows. Otherwise the code is a shortcut: a code of two or more
	 * characters starting with "0" gets "10" in front, so "03" becomes 1003 and "00" becomes 1000,
	 * while "0" stays 0. A non-numeric code is printed and ignored.
	 */
	private void onStockChosen(String code, RequestPacket stockInfo) {

		if (code != null) {
			if (code.length() > 3 || !shortcutShown) {
				openStockDetail(code, stockInfo);
			} else {
				// 快捷键 执行快捷临时代码
				String shortcutCode;
				if (code.length() > 1 && code.startsWith("0")) {
					shortcutCode = "10" + code;
				} else {
					shortcutCode = code;
				}

				try {
					int shortCut = Integer.valueOf(shortcutCode);
					openShortcut(shortCut);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}

	}

	/**
	 * Opens the page of a shortcut from indexItems ("00", "03" and "04" arrive as 1000, 1003 and
	 * 1004): 0 the home page, the index codes their index's stock page, 31 and 60-66 the ranking
	 * of their market. The help entry (1000) has no page.
	 */
	private void openShortcut(int shortCut) {
		switch (shortCut) {
		case 0:
			PageNavigator.openPage(activity, "1-1");
			break;
		case 1003:
		case 666:
			openIndex("000001", 0x1100, "上证指数");
			break;
		case 1004:
			openIndex("399001", 0x1200, "深证成指");
			break;
		case 999:
			openIndex("000300", 0x1100, "沪深300");
			break;
		case 31:
			openRanking("创业板", 0x120D);
			break;
		case 60:
		case 61:
			openRanking("上证A股", 0x1101);
			break;
		case 62:
			openRanking("上证B股", 0x1102);
			break;
		case 63:
			openRanking("深证A股", 0x1201);
			break;
		case 64:
			openRanking("深证B股", 0x1202);
			break;
		case 65:
			openRanking("上证债券", 0x1103);
			break;
		case 66:
			openRanking("深证债券", 0x1203);
			break;
		default:
			break;
		}
		// The popups close after any shortcut, including shortcuts with no page.
		hidePopups();
	}

	/**
	 * Opens page "1-6" for one index, built from its code, code type and display name.
	 */
	private void openIndex(String code, int codeType, String name) {
		StockInfo index = new StockInfo(code, (short) codeType);
		index.setStockName(name);
		PageNavigator.openStockPage(activity, "1-6", index);
	}

	/** The ranking page reads the market from "market_name" and "market_type". */
	private void openRanking(String marketName, int marketType) {
		Intent intent = new Intent();
		intent.setClassName(activity,
				"com.wellebex.winner.pazq.application.hsactivity.quote.sort.PaimingStockActivity");
		intent.putExtra("market_name", marketName);
		intent.putExtra("market_type", (short) marketType);
		try {
			activity.startActivity(intent);
		} catch (android.content.ActivityNotFoundException e) {
			Log.e("MySoftKeyBoard", "no ranking page", e);
		}
	}

	/**
	 * Without a packet, the code is reported as missing. With one, the stock is kept in
	 * currentStock and a neighbor query is sent; the page opens only when that reply reaches
	 * searchHandler.
	 */
	private void openStockDetail(String code, RequestPacket stockInfo) {

		if (code == null || code.length() == 0)
			return;

		if (stockInfo == null) {
			String message = "代码" + code + "不存在!";

			Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
		} else {
			currentStock = new StockInfo();
			currentStock.setCodeInfo(stockInfo);
			currentStock.setStockName(stockInfo.getStockName());

			queryStock(currentStock);

			hidePopups();
		}
	}

	private void queryStock(StockInfo stockInfo) {
		TradeRequestSender.requestNeighborStocks(stockInfo.getCodeInfo(), searchHandler);
	}

	/**
	 * Stock picked last. The neighbor reply opens its detail page, so this must be set before the
	 * query goes out.
	 */
	private StockInfo currentStock;

	/**
	 * Scroll view resized while the keyboard shows. When it is null, only host layouts are
	 * resized.
	 */
	private ScrollView scrollView = null;

	/**
	 * Adds code to a watch group, and updates the row views when the target is currentGroupName.
	 * With direct_add_mode the stock goes straight into currentGroupName; otherwise a group picker
	 * chooses the group. On success, a logged-in user with a user id also sends the add to the
	 * server. A failed add reports a duplicate or the 300-stock group limit, and says nothing in
	 * other cases.
	 */
	private void addToGroup(final String currentGroupName, final String code,
			final Short codeType, final LinearLayout tv1,
			final ArrayList<Map<String, String>> mList, final int position,
			final TextView tv3, final String existMsg, RequestPacket stockInfo) {
		final CodeInfo codeInfo = new CodeInfo(code, codeType.shortValue());

		if (currentGroupName == null || StringUtils.isEmpty(codeInfo.getCode())
				|| tv1 == null || mList == null) {
			return;
		}

		Map<String, String> propMap = new HashMap<String, String>();
		if (stockInfo != null) {
			propMap.put("stockName", stockInfo.getStockName());
		}
		// The add is logged as an event, with the stock name when a packet is given.
		EventTracker.onEvent(activity, "addstock", "oldsearch", propMap);

		if (PASApplication.getInstance2().getUserDataStore()
				.getBoolean("direct_add_mode")) {
			boolean flag = PASApplication.getInstance2()
					.getUserDataStore()
					.addMyStock(currentGroupName, codeInfo);
			if (flag) {
				tv1.setVisibility(View.GONE);
				mList.get(position).put("exist",
						"true");
				tv3.setText(existMsg);
				StringUtils.showIconToast("添加到 " + currentGroupName,
						17,
						R.drawable.add_success, true);

				// 同步到服务器
				if (LoginState.getLoginType() != 0) {
					// Labeled block: the break skips the server sync when the session has no user
					// id.
					break_root: {
						Session session = PASApplication.getInstance2()
								.getDataStore().getCurrentSession();
						String wxNumber = session.getPASession().getUserId();
						if (StringUtils.isEmpty(wxNumber)) {
							break break_root;
						}

						String groupId = PASApplication.getInstance2()
								.getUserDataStore()
								.getGroupId(currentGroupName);

						// The group named "我的自选" always syncs under group id "1".
						if (currentGroupName.equals("我的自选")) {
							groupId = "1";
						}
						TradeRequestSender.addMyStock(wxNumber, groupId,
								codeInfo.getCode(), String.valueOf(codeInfo.getCodeType()),
								dismissHandler);
					}
				}
			} else {
				// 表示已有相同股票在组中
				if (PASApplication.getInstance2().getUserDataStore()
						.containsStock(currentGroupName, codeInfo)) {
					StringUtils.showToast("已加入 " + currentGroupName + " 中");
				} else {
					int maxStock = 300;

					if (PASApplication.getInstance2()
							.getUserDataStore()
							.getGroupStocks(currentGroupName).size() >= maxStock) {
						StringUtils.showToast("该分组内自选股数量已达上限");
					}
				}
			}

		} else { // 选择分组
			// The picker's key is codeType-code. The row views change only if the chosen group is
			// currentGroupName.
			GroupSelectDialog.show(codeType + "-" + code, activity,
					new OnItemSelectedListener() {

				@Override
				public void onItemSelected(String value, int viewId) {
					boolean flag = PASApplication.getInstance2()
							.getUserDataStore()
							.addMyStock(value, codeInfo);
					if (flag) {
						if (value.equals(currentGroupName)) {
							tv1.setVisibility(View.GONE);
							mList.get(position).put("exist",
									"true");
							tv3.setText(existMsg);
						}
						StringUtils.showIconToast("添加到 " + value,
								17,
								R.drawable.add_success, true);

						// 同步到服务器
						if (LoginState.getLoginType() != 0) {
							break_root: {
								Session session = PASApplication
										.getInstance2().getDataStore().getCurrentSession();
								String wxNumber = session.getPASession()
										.getUserId();
								if (StringUtils.isEmpty(wxNumber)) {
									break break_root;
								}

								String groupId = PASApplication
										.getInstance2().getUserDataStore()
										.getGroupId(value);

								if (value.equals("我的自选")) {
									groupId = "1";
								}
								TradeRequestSender.addMyStock(wxNumber, groupId,
										code, "" + String.valueOf(codeType), dismissHandler);
							}
						}
					} else {
						// 表示已有相同股票在组中
						if (PASApplication.getInstance2()
								.getUserDataStore()
								.containsStock(value, codeInfo)) {
							StringUtils.showToast("已加入 " + value + " 中");
						} else {
							int maxStock = 300;

							if (PASApplication.getInstance2()
									.getUserDataStore()
									.getGroupStocks(value).size() >= maxStock) {
								StringUtils.showToast("该分组内自选股数量已达上限");
							}
						}
					}
				}
			});
		}
	}

	/**
	 * Views of one result row, kept in the row's tag for reuse.
	 */
	static class ViewHolder {
		TextView stockNameView;
		TextView stockNumView;
		ImageView codeTypeImage;
		LinearLayout addLayout;
		TextView existView;
	}

	/**
	 * Adapter for history rows and result rows. Each row map holds "exist" and "codeAndName", as
	 * written by buildTable.
	 */
	class KeyboardAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		ArrayList<Map<String, String>> items;
		/**
		 * Target group for the add button, which the constructor may replace.
		 */
		private String groupName = "我的自选";
		private ArrayList<String> groupNames;
		public String addedText = "已添加";

		/**
		 * Inside StockActivity the current group is the target group. Elsewhere the shared title
		 * is used when it is an existing group, and "我的自选" otherwise.
		 */
		public KeyboardAdapter(Context context,
				ArrayList<Map<String, String>> arraylist) {
			items = arraylist;
			inflater = LayoutInflater.from(context);

			if (activity instanceof StockActivity) {

				groupName = PASApplication.getInstance2().getUserDataStore().getCurrentGroupName();

			} else {
				String shareTileName = PASApplication.getInstance2()
						.getUserDataStore().getString("share_title_name");
				groupNames = PASApplication.getInstance2().getUserDataStore()
						.getGroupNames();
				if (groupNames != null && !groupNames.contains(groupName)) {
					groupNames.add(0, groupName);
				}
				if (!StringUtils.isEmpty(shareTileName)) {
					if (groupNames != null && groupNames.contains(shareTileName)) {
						groupName = shareTileName;
					}
				}
			}
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int arg0) {
			return items.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		/**
		 * Binds one row: the name and code come from codeAndName. The add button shows unless the
		 * stock is already in groupName or the row is a shortcut, and a futures icon shows for
		 * futures code types.
		 */
		@Override
		public View getView(final int index, View view, ViewGroup arg2) {
			final int position = index;
			Map<String, String> map = items.get(position);
			final String tv1String = map.get("exist");
			final String tv2String = map.get("codeAndName");
			// A row without "exist" gets no view.
			if (tv1String != null) {
				final ViewHolder holder;
				if (view == null) {
					view = inflater.inflate(R.layout.keyboard_list_item,
							null);
					holder = new ViewHolder();
					holder.addLayout = (LinearLayout) view
							.findViewById(R.id.add_mystock_view);
					holder.stockNameView = (TextView) view
							.findViewById(R.id.stock_tv);

					holder.existView = (TextView) view
							.findViewById(R.id.exist_mystock);
					holder.stockNumView = (TextView) view
							.findViewById(R.id.stock_num_tv);
					holder.codeTypeImage = (ImageView) view
							.findViewById(R.id.code_type_img);

					view.setTag(holder);
				} else {
					holder = (ViewHolder) view.getTag();
				}

				// codeAndName splits into code, name and code type. With fewer than three parts
				// there is no CodeInfo and no futures check.
				String[] codeAndName = tv2String.split(separator);
				CodeInfo codeInfo = null;
				if (codeAndName != null && codeAndName.length >= 3) {
					codeInfo = new CodeInfo(codeAndName[0],
							Integer.valueOf(codeAndName[2]).intValue());
				}

				// "true" shows the added label only if groupName still holds the stock, so a stock
				// held only in another group still shows the add button.
				if (tv1String.startsWith("true") // 已关注
						&& codeInfo != null
						&& PASApplication.getInstance2().getUserDataStore()
								.containsStock(groupName, codeInfo)) {

					holder.existView.setText(addedText);
					holder.addLayout.setVisibility(View.GONE);

				} else if (tv1String.startsWith("kuaijie")) {
					// Shortcut rows have no add button and no label.
					holder.existView.setText("");
					holder.addLayout.setVisibility(View.GONE);
				} else {
					holder.existView.setText("");
					holder.addLayout.setVisibility(View.VISIBLE);
				}

				holder.codeTypeImage.setVisibility(View.GONE);
				if (codeAndName != null
						&& codeAndName.length >= 3
						&& MySoftKeyBoard.this.isFuturesCode(Long
								.parseLong(codeAndName[2].trim()))) {
					holder.codeTypeImage.setVisibility(View.VISIBLE);
				}

				if (codeAndName.length >= 2) {
					holder.stockNameView.setText(codeAndName[1]);
					holder.stockNumView.setText(codeAndName[0]);
				}

				// The add action uses the packet at the same position in stockInfos, or null when
				// the position is out of range.
				RequestPacket packet = null;
				if (stockInfos != null && position >= 0 && position < stockInfos.length) {
					packet = stockInfos[position];
				}

				final RequestPacket stockInfo = packet;

				holder.addLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						final String[] strTemp = tv2String.split(separator);
						if (strTemp != null && strTemp.length >= 2) {
							new CodeInfo(strTemp[0],
									Integer.valueOf(strTemp[2]).intValue());

							// The key panel is hidden before adding, leaving the list and any
							// group picker visible.
							hideKeyboardView();

							addToGroup(groupName, strTemp[0],
									Short.valueOf(strTemp[2]),
									holder.addLayout, items, position,
									holder.existView, addedText,
									stockInfo);
						}
					}
				});
			} else {
				view = null;
			}

			return view;
		}

	}

	/**
	 * Rebuilds the history list from stored entries of the form "codeType-code-name", reversed so
	 * the last stored entry comes first, and hands the adapter to historyList through
	 * historyHandler. It sets historyShown, so itemClickListener maps taps as history rows.
	 */
	private void refreshHistory() {
		if (keyboardType == KEYBOARD_QUOTE
				|| keyboardType == KEYBOARD_TRADE_FUTURES) {
			return;
		}
		ArrayList<String> historyCode = PASApplication.getInstance2()
				.getUserDataStore().getSearchHistory();
		historyShown = true;

		historyItems.clear();
		if (historyCode == null || historyCode.size() == 0) {
			historyAdapter = null;
		} else {
			if (historyCode.size() > 0) {

				ArrayList<String> tmpHis = new ArrayList<String>();
				for (int i = 0; i < historyCode.size(); i++) {
					String entry = historyCode.get(i);
					// Entries that do not split into exactly three parts are dropped, for example
					// a name that contains "-".
					String[] stockInfoAry = entry.split("-");
					if (stockInfoAry.length == 3) {
						tmpHis.add(historyCode.get(i));
					}
				}

				// searchResults is sized for the kept entries; toArray later fills it with the
				// reversed rows, while stockInfos stays in stored order.
				searchResults = new StockItem[tmpHis.size()];
				stockInfos = new RequestPacket[tmpHis.size()];

				for (int i = 0; i < tmpHis.size(); i++) {
					String stockInfo = tmpHis.get(i);
					String[] stockInfoAry = stockInfo.split("-");
					if (stockInfoAry.length >= 3) {

						// A code type that does not parse stays 0.
						String codeType0 = stockInfoAry[0];
						short codeType = (short) 0;
						try {
							codeType = Short.valueOf(codeType0).shortValue();
						} catch (Exception e) {
						}

						String code = stockInfoAry[1];
						String stockName = stockInfoAry[2];

						StockItem idata = new StockItem();
						idata.stockName = stockName;
						// Example: "codeType-code-name" becomes codeAndName "code,name,codeType".
						idata.codeAndName = code + separator + stockName
								+ separator + codeType0;

						RequestPacket stock = new RequestPacket(code, codeType);
						stock.setStockName(stockName);

						idata.stockInfo = stock;
						stockInfos[i] = stock;

						historyItems.add(idata);
					}
				}

				// 倒序
				Collections.reverse(historyItems);


				if (historyItems.size() == 0) {
					historyAdapter = null;
				} else {
					historyAdapter = new KeyboardAdapter(activity,
							buildTable(historyItems.toArray(searchResults)));
				}
			}
		}

		// Only the newest pending list update is kept.
		historyHandler.removeMessages(NOTIFY_LIST);
		Message msg = Message.obtain();
		msg.what = NOTIFY_LIST;
		msg.obj = 1;
		historyHandler.sendMessage(msg);
	}

	/**
	 * Applies the history adapter on the main thread. The footer shows noHistoryText when there
	 * are no rows and clearHistoryText otherwise; onClick checks that text before clearing.
	 */
	Handler historyHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.obj != null && msg.what == NOTIFY_LIST) {
				if (historyList != null) {

					// Posting again runs the swap after the current message. Nothing happens
					// before showKeyboard has found historyList.
					post(new Runnable() {
						@Override
						public void run() {

							if (historyAdapter == null) {
								emptyHintView.setText(noHistoryText);
							} else {
								if (historyAdapter.getCount() == 0) {
									emptyHintView.setText(noHistoryText);
								} else {
									emptyHintView.setText(clearHistoryText);
								}
							}

							historyList.setAdapter(historyAdapter);
						}
					});
				}
			}
		}
	};
	/**
	 * REQUEST_SEARCH marks a debounced search message, SEARCH_DELAY is its delay in milliseconds,
	 * and NOTIFY_LIST marks a history refresh.
	 */
	private static final int REQUEST_SEARCH = -2, SEARCH_DELAY = 300,
			NOTIFY_LIST = 1;

	/**
	 * Main-thread hub for the search. Debounced REQUEST_SEARCH messages send the query;
	 * NetworkEvent replies fill the result list (function 200) or open a stock page (218); string
	 * objects toggle the clear button and the list visibility. Messages with a null object are
	 * ignored.
	 */
	Handler searchHandler = new Handler() {

		// Guards the building of searchResults from a reply.
		private Object syncLock = new byte[0];

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.obj == null) {
				return;
			}
			if (msg.what == REQUEST_SEARCH) {
				String request = (String) msg.obj;

				// The new request id replaces searchRequestId, so replies to older searches are
				// dropped.
				searchRequestId = TradeRequestSender.searchStock(searchHandler, 0L, request);

				// Only the latest query is kept, mapped from its request id.
				pendingQueries.clear();
				pendingQueries.put(searchRequestId, request);

			} else if (msg.obj instanceof NetworkEvent) {
				NetworkEvent event = (NetworkEvent) msg.obj;
				switch (event.getFunctionId()) {
				case 200:
					if (event.getEventId() != searchRequestId) {
						// 结果版本不一致
						return;
					}

					MacsCodeQuery codeList = new MacsCodeQuery(event
							.getMessageBody());

					// A single row with an empty name means no match, so the result list is
					// cleared.
					if (codeList.getRowCount() == 1 && "".equals(codeList.getStockName())) {
						post(new Runnable() {

							@Override
							public void run() {
								stockListView.setAdapter(null);
							}
						});
						return;
					}

					String queryStr;
					synchronized (pendingQueries) {
						queryStr = pendingQueries.get(event.getEventId()); // 请求内容
						pendingQueries.remove(event.getEventId()); // 移除请求信息
					}

					// Queries shorter than four characters also list the matching shortcuts, ahead
					// of the stock rows.
					List<String> shortCuts = new ArrayList<String>();
					if (!StringUtils.isEmpty(queryStr) && queryStr.length() < 4) {
						// 显示快捷键列表
						shortCuts = matchShortcuts(queryStr);
					}

					int i = 0;
					int index = 0;
					stockInfos = null;
					// strings and stockInfos share indices: shortcut rows first, then one row per
					// result. Example: unless shortcuts are disabled, query "6" puts 8 shortcut
					// rows (60 to 66, and 666) before the stock rows.
					String[] strings = new String[codeList.getRowCount()
							+ shortCuts.size()];
					stockInfos = new RequestPacket[codeList.getRowCount()
							+ shortCuts.size()];

					// shortcutShown ends true only if this reply added shortcut rows.
					shortcutShown = false;
					for (String item : shortCuts) {

						strings[i++] = item;

						RequestPacket shortcutPacket = new RequestPacket();
						shortcutPacket.setStockName("kuaijie");

						stockInfos[index++] = shortcutPacket;
						shortcutShown = true;
					}

					// Each stock row reads "code,name,codeType".
					while (codeList.nextRow()) {
						RequestPacket stockInfoTmp = new RequestPacket(
								codeList.getStockCode(),
								(short) codeList.getCodeType());

						stockInfoTmp.setStockName(codeList
								.getStockName());

						strings[i++] = stockInfoTmp.getCode()
								+ separator
								+ stockInfoTmp.getStockName()
								+ separator + codeList.getCodeType();

						stockInfos[index++] = stockInfoTmp;
					}

					synchronized (syncLock) {
						int codeLen = strings.length;
						int stocks = stockInfos.length;
						if (codeLen > 0) {
							// Rows are built for the shorter of the two arrays, which here have
							// the same length.
							searchResults = new StockItem[codeLen >= stocks ? stocks
									: codeLen];
							for (int index2 = 0; index2 < codeLen && index2 < stocks; index2++) {
								StockItem data = new StockItem();
								data.codeAndName = strings[index2];
								data.stockInfo = stockInfos[index2];
								searchResults[index2] = data;
							}
							if (searchResults != null
									&& searchResults.length != 0) {
								Log.i("tag", "adapter");
								final KeyboardAdapter adapter = new KeyboardAdapter(
										activity,
										buildTable(searchResults));
								if (stockListView != null) {
									post(new Runnable() {
										@Override
										public void run() {
											// The results replace the list only while history is
											// not shown, so a reply that arrives after the box was
											// cleared does not cover the history.
											if (!historyShown) {
												stockListView.setAdapter(adapter);
											}
										}
									});
								}
							}
							// With rows, the break leaves the switch and the visibility handling
							// below still runs. With no rows, the list is cleared and the method
							// returns.
							break;
						}
						post(new Runnable() {
							@Override
							public void run() {
								stockListView.setAdapter(null);
							}
						});
						return;
					}
				case 218: // 搜索某支股票的相邻股
					// Neighbor reply: the stocks are stored for the detail page, then
					// StockDetailActivity opens for currentStock.
					MacsStockNeighborQuery neighboardQuery = new MacsStockNeighborQuery(
							event.getMessageBody());
					List<StockInfo> stocks = new ArrayList<StockInfo>(
							neighboardQuery.getRowCount());

					while (neighboardQuery.nextRow()) {
						StockInfo stockInfo = new StockInfo();
						CodeInfo codeInfo = new CodeInfo();

						stockInfo.setStockName(neighboardQuery.getStockName());
						codeInfo.setCode(neighboardQuery.getStockCode());
						codeInfo.setCodeType((short) neighboardQuery.getCodeType());

						stockInfo.setCodeInfo(codeInfo);
						stocks.add(stockInfo);
					}

					PASApplication.getInstance2().getUserDataStore().setStocks(stocks);

					EventTracker.onEvent(activity, "result", "oldsearch");
					Intent detail = new Intent();
					detail.setClassName(activity,
							"com.wellebex.winner.pazq.application.hsactivity.quote.stock_detail.StockDetailActivity");
					detail.putExtra("stock_key", currentStock);
					activity.startActivity(detail);
					break;
				default:
					break;
				}
			}

			// String commands affect only the search modes. "search_stock" and showClearCmd show
			// the results, "history_recode" and hideClearCmd show the history, and the clear
			// commands also toggle clearButton2.
			if (keyboardType != KEYBOARD_QUOTE
					&& keyboardType != KEYBOARD_TRADE_FUTURES) {
				if (msg.obj.equals("search_stock")) {
					setHistoryVisible(false);
				} else if ("history_recode".equals(msg.obj)) {
					setHistoryVisible(true);
				}

				// clearButton2
				if (showClearCmd.equals(msg.obj.toString())) {
					clearButton2.setVisibility(View.VISIBLE);
					setHistoryVisible(false);
				} else if (hideClearCmd.equals(msg.obj.toString())) {

					clearButton2.setVisibility(View.GONE);
					setHistoryVisible(true);
				}
			}
		}
	};

	/**
	 * True until a field is bound. While it is true, keys and clears act on codeEdit and typing
	 * there runs searches; once it is false, they act on the focused view.
	 */
	private boolean useSystemInput = true;

	/**
	 * Search query by request id. Only the latest entry is kept, and reads and writes synchronize
	 * on this map.
	 */
	private SparseArray<String> pendingQueries = new SparseArray<String>();

	/**
	 * Shows exactly one of historyList and stockListView. It does nothing until both have been
	 * found.
	 */
	private void setHistoryVisible(boolean vis) {
		if (historyList != null && stockListView != null) {
			historyList.setVisibility(vis ? View.VISIBLE : View.GONE);
			stockListView.setVisibility(!vis ? View.VISIBLE : View.GONE);
		}
	}

	private boolean isFuturesCode(long parseLong) {
		return MarketTypeUtil.getMarketKind((int) parseLong) == 8192;
	}

	/**
	 * Turns rows into adapter maps. "exist" is the isMyStock result as text, or "kuaijie" when the
	 * last reply had shortcut rows and the code part has at most three characters. Null rows and
	 * rows without codeAndName are skipped. Example: with shortcuts shown, a row starting "03,"
	 * gets "kuaijie".
	 */
	private ArrayList<Map<String, String>> buildTable(StockItem[] array) {

		ArrayList<Map<String, String>> table_ArrayList = new ArrayList<Map<String, String>>();

		for (int i = 0; i < array.length; i++) {
			Map<String, String> item = new HashMap<String, String>();
			if (array[i] == null)
				continue;
			String tmpContent = array[i].codeAndName;
			if (tmpContent != null) {
				String[] str = tmpContent.split(separator);
				if (str != null && str.length > 0) {
					if (str[0].length() > 3 || !shortcutShown) {
						String exist = "" + ((PASApplication) activity.getApplication()).getUserDataStore()
												.isMyStock(array[i].stockInfo);
						item.put("exist", exist);
					} else {
						item.put("exist", "kuaijie");
					}

				}
				item.put("codeAndName", tmpContent);
				table_ArrayList.add(item);
			}
		}
		return table_ArrayList;
	}

	/**
	 * Returns the indexItems entries whose text starts with start, in table order. It returns none
	 * when shortcuts are disabled or the english keyboard is the default. Example: "6" matches 60
	 * to 66 and 666; "0" matches 0, 00, 03 and 04.
	 */
	public static List<String> matchShortcuts(String start) {

		List<String> shortCuts = new ArrayList<String>();

		if (PASApplication.getInstance2().getConfigManager().getBoolean("shortcut_disabled")
				|| PASApplication.getInstance2().getConfigManager().getBoolean("english_keyboard_default")) {
			return shortCuts;
		}

		for (int i = 0; i < indexItems.length; i++) {
			if (indexItems[i].trim().startsWith(start)) {
				shortCuts.add(indexItems[i]);
			}
		}
		return shortCuts;
	}

	/**
	 * Shortcut rows as "code,label". onStockChosen turns a chosen code into the number that
	 * openShortcut switches on.
	 */
	public static final String[] indexItems = {
			"0" + separator + "首页",
			"00" + separator + "使用帮助",
			"03" + separator + "上证指数",
			"04" + separator + "深证成指",
			"31" + separator + "创业板涨跌幅",
			"60" + separator + "沪深A股",
			"61" + separator + "上A涨幅",
			"62" + separator + "上B涨幅",
			"63" + separator + "深A涨幅",
			"64" + separator + "深B涨幅",
			"65" + separator + "上债涨幅",
			"66" + separator + "深债涨幅",
			"666" + separator + "上证指数",
			"999" + separator + "中证指数", };

	/**
	 * Reads the whole log file and shows it in a dialog whose two buttons only close it. It runs
	 * for the log show command, and the caller prints its IOException.
	 */
	private void showLogDialog() throws IOException {

		LogFile.init();
		String content = LogFile.read();

		final BaseDialog dialog = new BaseDialog(activity);
		dialog.setTitle("查看日志文件");
		LinearLayout layout = createLogLayout(content);
		dialog.setContentView(layout);
		dialog.setButton(-1, "确定", (DialogInterface.OnClickListener) null);
		dialog.setButton(-2, "关闭", (DialogInterface.OnClickListener) null);

		if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	/**
	 * Builds the dialog body: the log text (or a placeholder when the log is empty) and a button
	 * that deletes the log file and empties the view.
	 */
	private LinearLayout createLogLayout(String contentStr) {

		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);

		LayoutInflater factory = activity.getLayoutInflater();
		View logDialogLayout = factory.inflate(
				R.layout.dtk_log_item, null);

		logTextView = (TextView) logDialogLayout
				.findViewById(R.id.log_content); // 日志内容
		if (TextUtils.isEmpty(contentStr)) {
			logTextView.setText("没有日志，什么情况？");
		} else {
			logTextView.setText(contentStr);
		}
		ScrollView mScrollView = (ScrollView) logDialogLayout
				.findViewById(R.id.scroller_id);
		mScrollView.smoothScrollTo(0, logTextView.getBottom());
		Button button = (Button) logDialogLayout
				.findViewById(R.id.clear_log_button);
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				LogFile.init();
				LogFile.clear(); // 删除日志文件

				logTextView.setText("");
			}
		});
		layout.addView(logDialogLayout);

		return layout;
	}

	/**
	 * Deletes the stored search history and rebuilds the list, which then shows the empty hint.
	 */
	public void clearHistory() {
		PASApplication.getInstance2().getUserDataStore()
				.clearSearchHistory();

		refreshHistory();
	}

	/**
	 * The footer hint clears history only while it reads clearHistoryText. With no history, a tap
	 * does nothing.
	 */
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case (R.id.tv_clear_history_search):
			if (!clearHistoryText
					.equals(emptyHintView.getText().toString())) {
				break;
			}
			clearHistory();
			break;
		default:
			break;
		}
	}
}
