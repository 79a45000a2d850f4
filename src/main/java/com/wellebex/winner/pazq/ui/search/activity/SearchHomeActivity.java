/*
 * Abstract base for the search pages. It reads the search type, title and source page id from the
 * launching intent and re-runs the search through SearchWidget on every resume and every text
 * change. While speech recognition runs, the result ScrollView is swapped for a voice panel.
 * initWidgets creates and starts the SpeechRecognizer; recognizerListener collects result texts
 * into voiceTextBuffer and, after the last one, writes them into the search box, which fires the
 * text watcher and a new search. The voice panel's click handler moves among idle, listening and
 * retry listeners as recognition goes on, and touches between the search bar and the keyboard hide
 * the keyboard, using sizes measured in onGlobalLayout.
 */
package com.wellebex.winner.pazq.ui.search.activity;

import android.content.Intent;
import android.inputmethodservice.KeyboardView;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.dazhihui.ui.widget.KeyboardController;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.common.util.EventTracker;
import com.wellebex.winner.pazq.common.util.ShareHelper;
import com.wellebex.winner.pazq.ui.common.base.PABaseActivity;
import com.wellebex.winner.pazq.ui.common.view.PATitleView;
import com.wellebex.winner.pazq.ui.search.util.SearchDataManager;
import com.android.dazhihui.util.StockNavigator;
import com.wellebex.winner.pazq.ui.search.util.VoiceResultParser;
import com.wellebex.winner.pazq.ui.search.widget.SearchWidget;
import com.wellebex.winner.pazq.ui.search.widget.VoiceSearchWidget;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;

import java.util.HashMap;
import java.util.Map;

/**
 * 搜索页面基类：文本搜索、语音搜索及键盘控制
 */
public abstract class SearchHomeActivity extends PABaseActivity implements View.OnClickListener, ViewTreeObserver.OnGlobalLayoutListener {
    /** 语音识别启动返回码 */
    private int listenResult;
    /**
     * Joins the text of every recognition result in one voice session; initWidgets recreates it,
     * so text from an earlier session is dropped.
     */
    private StringBuilder voiceTextBuffer;
    /** 语音识别器 */
    private SpeechRecognizer speechRecognizer;
    /** 语音搜索组件布局 */
    private VoiceSearchWidget voiceWidget;

    /** 当前搜索关键词 */
    protected String keyword = null;
    /** ActionDownX、Y坐标，ActionMoveX、Y坐标 */
    protected float downX = 0, moveX = 0, downY = 0, moveY = 0, searchLayoutHeight = 0, rawDownY = 0;

    /**
     * Assigned in onCreate; subclasses read their own extras from it after calling super.onCreate.
     */
    protected Intent launchIntent;
    /**
     * Only its height is used, measured in onGlobalLayout, as the lower bound of the touch band in
     * dispatchTouchEvent.
     */
    private KeyboardView keyboardView;
    // 键盘高度
    private int keyboardHeight;
    /**
     * Height of the window content view, refreshed on every layout pass; it stays 0 until the
     * first pass.
     */
    private int contentHeight;

    /**
     * Built on searchEditText in onCreate; it switches between the custom stock keyboard and the
     * system keyboard.
     */
    protected KeyboardController keyboardController;
    protected EditText searchEditText;
    /**
     * One map reused for every Enter-key navigation and cleared before it is filled.
     */
    private Map<String, String> searchParams;
    /** 搜索结果显示的scrollview */
    protected ScrollView resultScrollView;
    /** 页面主布局、搜索框所在的linearLayout */
    protected LinearLayout mainLayout, searchLayout;
    /** 语音容器控件 */
    protected FrameLayout voiceContainer;
    /** 搜索容器控件 */
    protected SearchWidget searchWidget;
    /** scrollview布局 */
    protected LinearLayout.LayoutParams resultLayoutParams;
    /** 搜索类型、标题、提示文字、来源页面id，均从上个页面传入 */
    // dzh_stock = 个股查询
    protected String sourceName = "dzh_stock", pageTitle = null, hintText = null, fromActivityId = null;
    protected ImageView backIv, clearIv, voiceIv;
    protected TextView clearBtn;
    /** 内容区域顶部偏移量 */
    protected int statusBarHeight = 0;

    /**
     * Created with the activity, so it posts to the main thread; the delayed voice-result task
     * goes through it and is removed in onDestroy.
     */
    private Handler uiHandler = new Handler();

    @Override
    public void setTitleView(PATitleView titleView) {
        // The shared title bar is hidden because search_home provides its own search bar.
        titleView.setVisibility(View.GONE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_home);
        // Must follow setContentView, or every findViewById call would return null.
        initViews();
        launchIntent = getIntent();
        // Replaces the "dzh_stock" default, with null when the "name" extra is absent.
        sourceName = launchIntent.getStringExtra("name");
        pageTitle = launchIntent.getStringExtra("title");
        fromActivityId = launchIntent.getStringExtra("from_activity_id");
        // Created after initViews, because it needs the search EditText.
        keyboardController = new KeyboardController(this, searchEditText);
    }

    @Override
    protected void onResume() {
        super.onResume();
        bindListeners();
        // Re-runs the search with the text currently in the box, so results are rebuilt after each
        // return to the page.
        refreshSearch();
    }

    /**
     * 获取搜索词并通过searchWidget.search搜索出结果；
     * 搜索词不为空时显示清除按钮和搜索结果，为空时交给initViews2处理。
     */
    private void refreshSearch() {
        // Showing the result area hides the voice panel, which is why the voice close and error
        // paths call this method to leave voice mode.
        setResultVisible(true);
        keyword = searchEditText.getText().toString().trim();
        searchEditText.setSelection(keyword.length());

        searchWidget.setTemp(keyword);
        searchWidget.setName(sourceName);
        searchWidget.setFromActivityId(fromActivityId);
        // The search runs even for an empty keyword; only the layout afterwards depends on whether
        // the keyword is empty.
        searchWidget.search(keyword, sourceName);

        if (keyword == null || keyword.equals("")) {
            initViews2();
        } else {
            // A non-empty keyword ends any voice session still running, for example the one whose
            // result was just written into the box.
            releaseRecognizer();
            clearIv.setVisibility(View.VISIBLE);
            voiceIv.setVisibility(View.GONE);
            resultScrollView.removeAllViews();
            resultScrollView.addView(searchWidget, resultLayoutParams);
        }
    }

    /** 搜索词为空时的界面：隐藏清除按钮，显示语音按钮 */
    protected void initViews2() {
        clearIv.setVisibility(View.GONE);
        voiceIv.setVisibility(View.VISIBLE);
    }

    /** 查找指定控件给其赋值 */
    private void initViews() {
        searchEditText = (EditText) findViewById(R.id.search_home_et);
        backIv = (ImageView) findViewById(R.id.search_home_back_iv);
        clearIv = (ImageView) findViewById(R.id.search_home_clear_iv);
        voiceIv = (ImageView) findViewById(R.id.search_home_voice);
        clearBtn = (TextView) findViewById(R.id.search_home_clear_btn);
        resultScrollView = (ScrollView) findViewById(R.id.search_home_sv);
        voiceContainer = (FrameLayout) findViewById(R.id.search_home_fl);
        mainLayout = (LinearLayout) findViewById(R.id.search_home_main_ll);
        searchLayout = (LinearLayout) findViewById(R.id.search_home_search_ll);
        keyboardView = (KeyboardView) findViewById(R.id.keyboard_view);
        // -1 is MATCH_PARENT, so result and voice views fill their container in both directions.
        resultLayoutParams = new LinearLayout.LayoutParams(-1, -1);
        searchWidget = new SearchWidget(this);
        searchParams = new HashMap<>();
    }

    /** 绑定控件监听事件 */
    private void bindListeners() {
        // 页面每次恢复都会绑定，先移除避免重复监听
        searchEditText.removeTextChangedListener(textWatcher);
        searchEditText.addTextChangedListener(textWatcher);
        // Picks the keyboard with the same rule hiteKeyBoard uses to hide it: the stock keyboard
        // for "dzh_stock" unless coming from "13-1-1", otherwise the system keyboard.
        searchEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if ("dzh_stock".equals(sourceName) && !"13-1-1".equals(fromActivityId)) {
                    if (keyboardController != null) {
                        keyboardController.showStockKeyboard();
                    }
                } else {
                    if (keyboardController != null) {
                        keyboardController.showSystemKeyboard();
                    }
                }
                // Returning true consumes the touch, so the EditText's own touch handling does not
                // run and the keyboard choice above applies.
                return true;
            }
        });

        searchEditText.setOnKeyListener(keyListener); // 设置按键监听
        backIv.setOnClickListener(this);
        clearIv.setOnClickListener(this);
        clearBtn.setOnClickListener(this);
        voiceIv.setOnClickListener(this);
        mainLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        // Removed first because this runs on every resume; without it each resume would add
        // another layout callback.
        mainLayout.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    /**
     * 点击事件：返回按钮、清除搜索框按钮、语音搜索按钮
     */
    @Override
    public void onClick(View view) {
        // The base class has no case for search_home_clear_btn; subclasses call super and then
        // handle it themselves.
        switch (view.getId()) {
            case R.id.search_home_back_iv:
                hiteKeyBoard();
                finish();
                break;
            case R.id.search_home_clear_iv:
                clearEdit();
                break;
            case R.id.search_home_voice:
                initWidgets();
                // The tracking label depends on fromActivityId: "search" for "13-1-1",
                // "myselfstocksearch" for "1-1:2", and "marketsearch" for any other value,
                // including null.
                if ("13-1-1".equals(fromActivityId)) {
                    EventTracker.onEvent(this, "voicesearch", "search");
                } else if ("1-1:2".equals(fromActivityId)) {
                    EventTracker.onEvent(this, "voicesearch", "myselfstocksearch");
                } else {
                    EventTracker.onEvent(this, "voicesearch", "marketsearch");
                }
                break;
        }
    }

    /** 清除文本搜索框内容，隐藏清除按钮，显示语音按钮。 */
    public void clearEdit() {
        if (searchEditText != null) {
            // setText fires the text watcher, so refreshSearch runs with an empty keyword and
            // initViews2 lays out the empty state.
            searchEditText.setText("");
            clearIv.setVisibility(View.GONE);
            voiceIv.setVisibility(View.VISIBLE);
        }
        EventTracker.onEvent(this, "delete", "search");
    }

    /**
     * 语音搜索：隐藏键盘，启动语音识别并显示语音搜索界面
     */
    protected void initWidgets() {
        // Each call builds a new panel and buffer, but reuses the recognizer unless
        // releaseRecognizer has set it to null.
        hiteKeyBoard();
        voiceWidget = new VoiceSearchWidget(this);
        voiceTextBuffer = new StringBuilder();
        if (speechRecognizer == null) {
            speechRecognizer = SpeechRecognizer.createRecognizer(this, null);
        }
        // Must run after the recognizer exists, since every parameter is set on it.
        setParam();
        if (speechRecognizer != null && speechRecognizer.isListening()) {
            speechRecognizer.stopListening();
        }
        // Any non-zero return is treated as a failed start: a toast is shown and the method
        // returns before the voice panel is added, so the result area stays visible.
        listenResult = speechRecognizer.startListening(recognizerListener);
        // The idle listener is in place until the first volume callback swaps in the listening
        // listener.
        voiceWidget.setOnVoiceClickListener(idleVoiceListener);
        if (listenResult != 0) {
            ShareHelper.show("启动失败");
            return;
        }
        setResultVisible(false);
        voiceContainer.removeAllViews();
        voiceContainer.addView(voiceWidget, resultLayoutParams);
    }

    /**
     * 参数设置
     */
    public void setParam() {
        // 清空参数
        speechRecognizer.setParameter(SpeechConstant.PARAMS, null);
        // 设置识别引擎
        speechRecognizer.setParameter(SpeechConstant.LANGUAGE, "zh_cn");
        // 识别语言：普通话
        String lag = "mandarin ";
        speechRecognizer.setParameter(SpeechConstant.ACCENT, lag);
        // 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
        speechRecognizer.setParameter(SpeechConstant.VAD_BOS, "4000");
        // 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入， 自动停止录音
        speechRecognizer.setParameter(SpeechConstant.VAD_EOS, "1000");
        // 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
        speechRecognizer.setParameter(SpeechConstant.ASR_PTT, "0");
        // 设置听写结果格式为json
        speechRecognizer.setParameter(SpeechConstant.RESULT_TYPE, "json");
        // 设置语音识别的领域
        speechRecognizer.setParameter(SpeechConstant.DOMAIN, "iat");
    }

    /**
     * 触摸事件的分发，在搜索框与键盘之间的区域按下或上滑时隐藏键盘
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The band uses screen y: below the search bar plus the content view's top offset, and
        // above contentHeight minus keyboardHeight. For example, with a search bar of 120, an
        // offset of 60, content of 1800 and a keyboard of 600, a touch down at y 180 to 1200 (both
        // ends excluded) hides the keyboard. Before the first layout pass every size is 0, so no
        // touch falls in the band.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            //获取到手指第一次接触屏幕时的x，y坐标
            downX = ev.getX();
            downY = ev.getY();
            rawDownY = ev.getRawY();

            if (rawDownY > searchLayoutHeight + statusBarHeight && rawDownY < (contentHeight - keyboardHeight)) {
                hiteKeyBoard();
            }
        }
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            //获取到手指滑动时的x，y坐标
            moveX = ev.getX();
            moveY = ev.getY();

            if (rawDownY > searchLayoutHeight + statusBarHeight && rawDownY < (contentHeight - keyboardHeight)) {
                // Move events in the band hide the keyboard only on an upward swipe, when the
                // finger is above its down point.
                if ((downY - moveY) > 0) {
                    hiteKeyBoard();
                }
            }
            // Move events go straight to the default dispatch after this check.
            return super.dispatchTouchEvent(ev);
        }
        // Other actions go to the window's view tree first, and reach the activity's onTouchEvent
        // only if no view consumes them.
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    /** 隐藏键盘 */
    public void hiteKeyBoard() {
        // In stock mode the custom keyboard is hidden if it is showing, otherwise the system
        // keyboard; outside stock mode only the system keyboard is hidden.
        if (!"dzh_stock".equals(sourceName) || "13-1-1".equals(fromActivityId)) {
            if (keyboardController != null) {
                keyboardController.hideSystemKeyboard();
            }
        } else {
            if (keyboardController != null && keyboardController.isStockKeyboardShowing()) {
                keyboardController.hideStockKeyboard();
            } else {
                if (keyboardController != null) {
                    keyboardController.hideSystemKeyboard();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SearchDataManager.clear();
        searchWidget.onDestroy();
        // Drops the pending voice-result task so it cannot write into the box after the page is
        // destroyed.
        uiHandler.removeCallbacksAndMessages(null);
        releaseRecognizer();
    }

    /**
     * Calling it again does nothing until initWidgets creates a new recognizer.
     */
    private void releaseRecognizer() {
        if (speechRecognizer != null) {
            speechRecognizer.cancel();
            speechRecognizer.destroy();
            speechRecognizer = null;
        }
    }

    /**
     * 文本变化的监听事件
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Every change, including setText from clearEdit, from the voice result and from
            // setTextNull, re-runs the search and records a search box event.
            refreshSearch();
            if ("13-1-1".equals(fromActivityId)) {
                EventTracker.onEvent(SearchHomeActivity.this, "searchbox", "search");
            } else if ("1-1:2".equals(fromActivityId)) {
                EventTracker.onEvent(SearchHomeActivity.this, "searchbox", "myselfstocksearch");
            } else {
                EventTracker.onEvent(SearchHomeActivity.this, "searchbox", "marketsearch");
            }
        }
    };

    /** 设置按键监听 */
    private View.OnKeyListener keyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View view, int keyCode, KeyEvent event) {
            // Only the key-down Enter is handled; it opens the first search result (index 0) with
            // the request and search ids attached. It returns true even when there is no result,
            // so Enter is always consumed.
            if ((KeyEvent.KEYCODE_ENTER == keyCode) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
                if (searchWidget.getStockData() != null && searchWidget.getStockData().size() > 0) {
                    searchParams.clear();
                    searchParams.put("request_id", searchWidget.getRequestid());
                    searchParams.put("search_id", searchWidget.getUuid());
                    searchParams.put("sim", searchWidget.getStockSim());
                    searchParams.put("index_name", searchWidget.getStockIndexnames());
                    StockNavigator.openStock(SearchHomeActivity.this, searchWidget.getStockData(), 0, false, fromActivityId,
                            searchParams);
                }
                return true;
            }
            return false;
        }
    };

    private RecognizerListener recognizerListener = new RecognizerListener() {

        @Override
        public void onVolumeChanged(int volume){
            // Volume reports arrive while recording, so the first one switches the panel to the
            // listening listener; later ones set the same listener again.
            voiceWidget.setOnVoiceClickListener(listeningVoiceListener);
        }

        @Override
        public void onBeginOfSpeech() {
            // 此回调表示：sdk内部录音机已经准备好了，用户可以开始语音输入
            voiceWidget.setTitles("正在听您说...","轻点结束语音");
        }

        @Override
        public void onEndOfSpeech() {
            // 此回调表示：检测到了语音的尾端点，已经进入识别过程，不再接受语音输入
        }

        /** @param isLast 是否说话结束  */
        @Override
        public void onResult(RecognizerResult results, boolean isLast) {
            String text = VoiceResultParser.parse(results.getResultString());
            // Results arrive in parts, and each part's parsed text is appended until isLast.
            voiceTextBuffer.append(text);
            if (isLast) { // 一句话说完
                voiceWidget.setTitles("正在识别...", "");
                voiceWidget.stopAnimation();
                // After 1000 ms the joined text goes into the box, which fires the text watcher
                // and a search. The recognizer is released here too, which covers empty text,
                // where refreshSearch would not release it.
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        searchEditText.setText(voiceTextBuffer.toString());
                        searchEditText.setSelection(searchEditText.length());
                        releaseRecognizer();
                    }
                }, 1000);
            }
        }

        @Override
        public void onError(SpeechError error) {
            // 错误码：10118(您没有说话)，可能是录音机权限被禁，需要提示用户打开应用的录音权限。
            if (error.getPlainDescription(true).contains("10118")) {
                voiceWidget.setTitles("您好像没有说话", "轻点重新说话");
                voiceWidget.stopAnimation();
                voiceWidget.setOnVoiceClickListener(retryVoiceListener);
            } else {
                // Shows the description up to its first period as a toast, then releases the
                // recognizer and returns to the result area.
                String[] errors = error.getPlainDescription(true).split("\\.");
                if (errors.length >= 1) {
                    ShareHelper.show(errors[0]);
                }
                releaseRecognizer();
                refreshSearch();
            }
        }

        /** 扩展用接口 */
        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }
    };

    /** 语音搜索未开始说话时的监听器 */
    VoiceSearchWidget.OnVoiceClickListener idleVoiceListener = new VoiceSearchWidget.OnVoiceClickListener() {
        @Override
        public void onClick(View v) {
            // Before speech starts, only the close button does anything; the reset icon is
            // ignored.
            switch (v.getId()) {
                case R.id.search_voice_close_btn:
                    releaseRecognizer();
                    refreshSearch();
                    break;
                default:
                    break;
            }
        }
    };

    /** 语音搜索中的监听器 */
    VoiceSearchWidget.OnVoiceClickListener listeningVoiceListener = new VoiceSearchWidget.OnVoiceClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.search_voice_reset_iv:
                    // The reset icon ends recording here, and the text collected so far is sent
                    // with the tracking event.
                    if (speechRecognizer != null && speechRecognizer.isListening()) {
                        speechRecognizer.stopListening();
                    }
                    voiceWidget.setTitles("正在识别...", "");
                    voiceWidget.stopAnimation();
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("content", voiceTextBuffer.toString());
                    if ("13-1-1".equals(fromActivityId)) {
                        EventTracker.onEvent(SearchHomeActivity.this, "entervoicesearch", "search", map);
                    } else if ("1-1:2".equals(fromActivityId)) {
                        EventTracker.onEvent(SearchHomeActivity.this, "entervoicesearch", "myselfstocksearch", map);
                    } else {
                        EventTracker.onEvent(SearchHomeActivity.this, "entervoicesearch", "marketsearch", map);
                    }
                    break;
                case R.id.search_voice_close_btn:
                    releaseRecognizer();
                    refreshSearch();
                    break;
                default:
                    break;
            }
        }
    };

    /** 重试 */
    VoiceSearchWidget.OnVoiceClickListener retryVoiceListener = new VoiceSearchWidget.OnVoiceClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Starts a new session with a new panel and buffer, after destroying the
                // recognizer so initWidgets creates a fresh one.
                case R.id.search_voice_reset_iv:
                    releaseRecognizer();
                    initWidgets();
                    break;
                case R.id.search_voice_close_btn:
                    releaseRecognizer();
                    refreshSearch();
                    break;
                default:
                    break;
            }
        }
    };

    /* 在UI线程清空搜索框 */
    public void setTextNull() {
        // runOnUiThread lets this be called from any thread; clearing the box fires the text
        // watcher as clearEdit does.
        runOnUiThread(new Runnable() {
            public void run() {
                searchEditText.setText("");
            }
        });
    }

    /**
     * 切换搜索结果区与语音区的显示
     */
    protected void setResultVisible(boolean isShow) {
        // Returns without a change if called before initViews has found both containers.
        if (resultScrollView == null || voiceContainer == null) {
            return;
        }
        // Exactly one of the result area and the voice panel is visible after this call.
        resultScrollView.setVisibility(isShow ? View.VISIBLE : View.GONE);
        voiceContainer.setVisibility(isShow ? View.GONE : View.VISIBLE);
    }

    /**
     * 获取搜索框、内容区域和键盘的尺寸
     */
    @Override
    public void onGlobalLayout() {
        // Runs on every layout pass, so the touch band in dispatchTouchEvent follows size changes;
        // statusBarHeight is the top of the content view within the window.
        searchLayoutHeight = searchLayout.getHeight();
        View v = getWindow().findViewById(android.R.id.content);
        statusBarHeight = v.getTop();
        keyboardHeight = keyboardView.getHeight();
        contentHeight = v.getHeight();
    }
}
