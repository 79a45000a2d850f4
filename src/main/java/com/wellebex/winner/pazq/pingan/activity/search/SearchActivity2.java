/*
 * Runs a search screen whose result list, a SearchLinearLayout, is rebuilt from the text of an
 * edit box, with optional voice input through an iFlytek SpeechRecognizer. onCreate reads the
 * intent extras and seeds the box, and each onResume binds listeners, sets the hint and keyboard
 * mode, then calls refreshSearch. Every text change calls refreshSearch again, and a finished
 * voice session writes its collected text into the box, which goes down the same path. The
 * recognizer is shared state, created lazily and dropped by releaseRecognizer on close, error,
 * final result or destroy. Layout callbacks record the search bar's bottom edge, which
 * dispatchTouchEvent uses to hide the keyboard.
 */
package com.wellebex.winner.pazq.pingan.activity.search;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.ui.stock.activity.StockActivity;
import com.wellebex.winner.pazq.application.items.MySoftKeyBoard;
import com.wellebex.winner.pazq.pingan.activity.PABaseActivity;
import com.wellebex.winner.pazq.pingan.format.FormatUtils;
import com.wellebex.winner.pazq.ui.common.view.PATitleView;
import com.wellebex.winner.pazq.ui.search.util.VoiceResultParser;
import com.wellebex.winner.pazq.pingan.view.SearchLinearLayout;
import com.wellebex.winner.pazq.pingan.view.VoiceSearchBackgroundView;
import com.wellebex.winner.pazq.common.util.EventTracker;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.util.StringUtils;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;

import java.util.HashMap;
import java.util.Map;

/**
 * Search screen that swaps a scrolling result area and a voice overlay frame, choosing between a
 * custom stock keyboard and the system keyboard by search type and calling class.
 */
public class SearchActivity2 extends PABaseActivity implements View.OnClickListener, ViewTreeObserver.OnGlobalLayoutListener{

    /**
     * The layout brings its own bar with a back image and edit box, so the base title view is
     * hidden.
     */
    @Override
    public void setTitleView(PATitleView titleView) {
        titleView.setVisibility(View.GONE);
    }

    /**
     * 返回
     */
    private ImageView backImage;
    /**
     * 输入框
     */
    private EditText editText;
    /**
     * 语音和清除图标
     */
    private ImageView clearImage,voiceImage;
    /**
     * 清空搜索内容
     */
    private Button clearButton;
    /**
     * 语音搜索
     */
    private SpeechRecognizer recognizer;
    private VoiceSearchBackgroundView voiceView;
    /**
     * Return code of startListening; 0 means listening started, any other value is reported as a
     * failure.
     */
    private int listenResult;
    /**
     * Holds the recognized fragments of one voice session in arrival order; replaced by a new
     * builder on each startVoiceInput.
     */
    private StringBuilder voiceText;

    /**
     *来自哪里
     */
    private String  fromClassName;
    private LinearLayout mainLayout;
    private LinearLayout searchEditLayout;
    /**
     * Content view's getTop, refreshed in onGlobalLayout; added to editHeight to form the touch
     * threshold.
     */
    private int offsetTop;
    private FrameLayout searchFrame;
    private ScrollView searchScrollView;
    private SearchLinearLayout searchLayout;
    private LinearLayout.LayoutParams layoutParams;
    /**
     数据
     */
    private String keyword;
    /**
     * 搜索类型
     */
    private String searchType;
    private String title;

    /**
     * hint
     */
    private String hint;
    /**
     * Intent
     */
    private Intent intent;
    /**
     * 获取自选股标识
     */
    private String fromComment;

    float touchDownX = 0, touchMoveX = 0;
    /**
     * Only the vertical down and move positions are compared, to detect an upward swipe.
     */
    float touchDownY = 0, touchMoveY = 0;
    /**
     * Stays 0 until the first layout pass, so before then any tap below offsetTop hides the
     * keyboard.
     */
    float editHeight = 0;
    float rawTouchY = 0;
    /**
     * 键盘handler
     */
    private Handler handler = new Handler();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search);
        bindViews();
        intent = getIntent();
        // The "name" extra carries the search type, e.g. "stock", "news", "lc_public_product" or
        // "lc_private_product".
        searchType = intent.getStringExtra("name");
        title = intent.getStringExtra("title");
        // When this equals "comment", an empty stock search shows no history.
        fromComment = intent.getStringExtra("fromComment");
        fromClassName = intent.getStringExtra("className");
        // The text watcher is not attached until onResume, so this initial text fires no refresh
        // or event here; onResume's refreshSearch picks it up instead.
        editText.setText(title);
        searchLayout.setComment(this, fromComment);
    }

    @Override
    protected void onResume() {
        // Listeners are bound on every resume. The text watcher is removed first so it stays
        // registered once, while the layout listener is registered again.
        super.onResume();
        bindListeners();
        initViews3();
        refreshSearch();
    }

    /**
     * Sets the hint from the search type and picks the keyboard. Stock searches not opened from
     * SearchActivity hide the system keyboard and bind the custom keyboard (type 0). From
     * SearchActivity, the system keyboard is asked to show. Any other type leaves hint at its
     * previous value, null on first use.
     */
    private void initViews3() {
        if (!StringUtils.isEmpty(searchType)) {
            if (searchType.equals("stock")) {
                hint = "股票";
                if (!SearchActivity.class.getName().equals(fromClassName)) {
                    getWindow().setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
                                    | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                    FormatUtils.hideKeyboard(this);
                    // The custom keyboard is created once and reused across resumes; its type is
                    // reset only while it is hidden.
                    if (softKeyboard == null) {
                        softKeyboard = new MySoftKeyBoard(this, 0);
                    }else {
                        if (!softKeyboard.isKeyboardShowing()){
                            softKeyboard.setKeyboardType(0);
                        }
                    }
                    softKeyboard.bindEditText(editText);
                } else {
                    getWindow().setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
                                    | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                }
            }
            if (searchType.equals("lc_public_product")) {
                hint = "基金";
            }
            if (searchType.equals("lc_private_product")) {
                hint = "理财";
            }
            if (searchType.equals("news")) {
                hint = "资讯";
            }
            editText.setHint(hint);
        }
    }


    /**
     * 刷新
     */
    private void refreshSearch() {
        // 初始化界面
        toggleResultView(true);
        // 将搜索关键字赋给 searchLayout//去除掉左右空格
        keyword = editText.getText().toString().trim();
        // The cursor is kept at the end of the text, after any trailing spaces the user typed.
        editText.setSelection(editText.length());
        // searchLayout must get the keyword, type and caller before initData, which saves the
        // search condition.
        searchLayout.setTemp(keyword);
        searchLayout.setName(searchType);
        searchLayout.setClassName(fromClassName);
        // 保存搜索条件
        searchLayout.initData(keyword, searchType);
        // keyword is never null after trim, so this branch means empty or all-space input, e.g. "
        // " → "" shows history, while "  600 " → "600" shows results. History appears only for
        // stock searches outside the comment flow.
        if (keyword == null || keyword.equals("")) {
            clearImage.setVisibility(View.GONE);
            voiceImage.setVisibility(View.VISIBLE);
            // 股票搜索显示历史搜索条目
            if ("stock".equals(searchType)) {
                if (fromComment == null || !("comment").equals(fromComment)) {
                    searchLayout.setHiteHis(true);
                    searchLayout.addHisViews();
                    // A ScrollView holds one direct child and searchLayout is reused, so the view
                    // is cleared before searchLayout is added again.
                    searchScrollView.removeAllViews();
                    searchScrollView.addView(searchLayout, layoutParams);
                } else {
                    searchScrollView.removeAllViews();
                }
            } else {
                searchScrollView.removeAllViews();
            }
        } else {
            // Non-empty text ends any voice session, so a recognized result written into the box
            // also releases the recognizer.
            releaseRecognizer();
            clearImage.setVisibility(View.VISIBLE);
            voiceImage.setVisibility(View.GONE);
            searchScrollView.removeAllViews();
            searchScrollView.addView(searchLayout, layoutParams);
        }
    }

    private void bindViews() {
        backImage = (ImageView) findViewById(R.id.back_image);
        backImage.setVisibility(View.VISIBLE);

        editText = (EditText) findViewById(R.id.edit);
        clearImage = (ImageView) findViewById(R.id.clear_image);
        voiceImage = (ImageView)findViewById(R.id.voice);
        clearButton = (Button) findViewById(R.id.clear_button);
        searchFrame = (FrameLayout)findViewById(R.id.search_fl);
        searchScrollView = (ScrollView)findViewById(R.id.search_sv);
        mainLayout = (LinearLayout)findViewById(R.id.main_linearLayout);
        searchEditLayout = (LinearLayout)findViewById(R.id.ll_search_edit);
        searchEditLayout.setVisibility(View.VISIBLE); // R.layout.search hides the bar for SearchWidget's sections

        // One fill-parent params object is shared by searchLayout in the scroll view and voiceView
        // in the frame.
        layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT);
        // Built in code, not from the layout; refreshSearch decides whether it is attached to the
        // scroll view.
        searchLayout = new SearchLinearLayout(this);
    }

    private void bindListeners() {
        editText.removeTextChangedListener(textWatcher);
        editText.addTextChangedListener(textWatcher);
        editText.setOnKeyListener(keyListener);
        backImage.setOnClickListener(this);
        clearImage.setOnClickListener(this);
        voiceImage.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        mainLayout.getViewTreeObserver().addOnGlobalLayoutListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both outcomes log a "cancel" event. When the caller is SearchActivity, page "1-4" is
            // opened instead of finishing.
            case R.id.clear_button:
                if (SearchActivity.class.getName().equals(fromClassName)){
                    PageNavigator.openPage(this, "1-4", null);
                }else {
                    finish();
                }
                EventTracker.onEvent(this, "cancel", "search");
                break;
            case R.id.back_image:
                finish();
                break;
            case R.id.clear_image:
                clearEdit();
                break;
            // The event label follows the caller: "search" for SearchActivity, "myselfstocksearch"
            // for StockActivity, otherwise "marketsearch".
            case R.id.voice:
                startVoiceInput();
                if (SearchActivity.class.getName().equals(fromClassName)){
                    EventTracker.onEvent(this, "voicesearch", "search");
                }else if (StockActivity.class.getName().equals(fromClassName)){
                    EventTracker.onEvent(this, "voicesearch", "myselfstocksearch");
                }else {
                    EventTracker.onEvent(this, "voicesearch", "marketsearch");
                }
                break;
            default:
                break;
        }
    }

    /**
     * 清除内容
     */
    public void clearEdit() {
        // Setting empty text fires the text watcher, so refreshSearch also runs; the "delete"
        // event is logged even when editText is null.
        if (editText != null) {
            editText.setText("");
            clearImage.setVisibility(View.GONE);
            voiceImage.setVisibility(View.VISIBLE);
        }
        EventTracker.onEvent(this, "delete", "search");
    }

    /**
     * 语音搜索
     */
    private void startVoiceInput() {
        // Order matters: hide the keyboard, build a fresh overlay and buffer, reuse or create the
        // recognizer, set parameters, stop any running session, then start listening.
        hiteKeyBoard();// 隐藏键盘
        voiceView = new VoiceSearchBackgroundView(this);
        //每次点击语音监听都重新 new 一个 StringBuilder
        voiceText = new StringBuilder();
        //复用同一个 SpeechRecognizer，为空时才创建
        if (recognizer == null) {
            recognizer = SpeechRecognizer.createRecognizer(this, null);
        }
        setParam();

        //停止之前的监听
        if (recognizer != null && recognizer.isListening()) {
            recognizer.stopListening();
        }
        // Only a 0 result swaps the results for the overlay. On failure a toast shows and the
        // recognizer is kept for the next attempt.
        listenResult = recognizer.startListening(listeningVoiceListener);
        // This first listener only handles close; onVolumeChanged later replaces it with
        // voiceListener once audio arrives.
        voiceView.setOnVoiceClickListener(clickListener);
        if (listenResult != 0) {//listenResult 非0 是启动失败
            StringUtils.showToast("启动失败");
        } else {
            toggleResultView(false);
            searchFrame.removeAllViews();
            searchFrame.addView(voiceView, layoutParams);
        }
    }


    /**
     * 参数设置
     */
    public void setParam(){
        // Passing null for PARAMS clears earlier settings so each session starts from the same
        // values below. The BOS/EOS values are milliseconds, RESULT_TYPE json matches
        // VoiceResultParser, and DOMAIN "iat" selects dictation.
        recognizer.setParameter(SpeechConstant.PARAMS, null);
        // 设置语言
        recognizer.setParameter(SpeechConstant.LANGUAGE, "zh_cn");
        // 设置方言
        recognizer.setParameter(SpeechConstant.ACCENT,"mandarin ");
        // 设置前端点检测时间（VAD_BOS）
        recognizer.setParameter(SpeechConstant.VAD_BOS, "4000");
        // 设置后端点检测时间（VAD_EOS）
        recognizer.setParameter(SpeechConstant.VAD_EOS, "1000");
        recognizer.setParameter(SpeechConstant.ASR_PTT,"0");
        // 设置返回结果格式
        recognizer.setParameter(SpeechConstant.RESULT_TYPE, "json");
        recognizer.setParameter(SpeechConstant.DOMAIN, "iat");
    }


    /**
     * 单击事件监听
     */
    VoiceSearchBackgroundView.OnVoiceClickListener clickListener = new VoiceSearchBackgroundView.OnVoiceClickListener() {
        // Close releases the recognizer, and refreshSearch then shows the result area, which hides
        // the overlay frame.
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_close_voice:
                    releaseRecognizer();
                    refreshSearch();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * 监听
     */
    VoiceSearchBackgroundView.OnVoiceClickListener resetVoiceListener = new VoiceSearchBackgroundView.OnVoiceClickListener() {
        // Installed by onError for the no-speech case. Retry releases the recognizer so
        // startVoiceInput creates a new one with a new overlay.
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_close_voice:// 关闭 释放
                    releaseRecognizer();
                    refreshSearch();
                    break;
                case R.id.iv_reset_voice:
                    // 重新 释放
                    releaseRecognizer();
                    startVoiceInput();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * 监听
     */
    VoiceSearchBackgroundView.OnVoiceClickListener voiceListener = new VoiceSearchBackgroundView.OnVoiceClickListener() {
        // Active while audio is flowing. The reset control stops recording without releasing, so
        // pending results can still reach onResult, and logs the text gathered so far.
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_close_voice:
                    releaseRecognizer();
                    refreshSearch();
                    break;
                case R.id.iv_reset_voice:
                    if (recognizer != null && recognizer.isListening()) {
                        //停下
                        recognizer.stopListening();
                    }
                    //设置文字
                    voiceView.setText("正在识别...", "");
                    voiceView.closeAnimation();
                    Map<String, String> mapVoicesearch = new HashMap<>();
                    mapVoicesearch.put("content",voiceText.toString());
                    if (SearchActivity.class.getName().equals(fromClassName)) {
                        EventTracker.onEvent(SearchActivity2.this, "entervoicesearch", "search", mapVoicesearch);
                    } else if (StockActivity.class.getName().equals(fromClassName)) {
                        EventTracker.onEvent(SearchActivity2.this, "entervoicesearch", "myselfstocksearch", mapVoicesearch);
                    } else {
                        EventTracker.onEvent(SearchActivity2.this, "entervoicesearch", "marketsearch", mapVoicesearch);
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * 语音监听
     */
    private RecognizerListener listeningVoiceListener = new RecognizerListener() {
        @Override
        public void onBeginOfSpeech() {
            voiceView.setText("正在听您说...", "轻点结束语音");
        }

        @Override
        public void onEndOfSpeech() {
        }

        @Override
        public void onResult(RecognizerResult results, boolean isLast) {
            // Each fragment is parsed from JSON and appended. Only on isLast is the text moved
            // into the box, after a 1000 ms delay.
            String text = VoiceResultParser.parse(results
                    .getResultString());
            voiceText.append(text);
            if (isLast) {// 最后一个 识别结果
                voiceView.setText("正在识别...", "");
                voiceView.closeAnimation();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // This fires the text watcher; refreshSearch releases the recognizer when
                        // the text is non-empty and shows the results again. The next call covers
                        // empty text and is a no-op otherwise, because releaseRecognizer nulls the
                        // field.
                        editText.setText((voiceText.toString()));
                        editText.setSelection(editText.length());
                        releaseRecognizer();
                    }
                }, 1000);
            }
        }

        @Override
        public void onError(SpeechError error) {
            // 处理错误
            if (error.getPlainDescription(true).contains("10118")){
                voiceView.setText("您好像没有说话", "轻点重新说话");
                voiceView.closeAnimation();
                voiceView.setOnVoiceClickListener(resetVoiceListener);
            }else{
                // Only the text before the first '.' is shown, e.g. "A. B" → "A". An all-dot
                // description splits to an empty array, hence the length check.
                String[] parts = error.getPlainDescription(true).split("\\.");
                if (parts.length >= 1){
                    StringUtils.showToast(parts[0]);
                }
                // 其他错误 释放
                releaseRecognizer();
                refreshSearch();
            }

        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }

        @Override
        public void onVolumeChanged(int volume) {
            // Called on every volume callback, so it overrides resetVoiceListener or clickListener
            // once sound is detected.
            voiceView.setOnVoiceClickListener(voiceListener);
        }
    };


    /**
     * 当keydown事件发生时会触发OnKeyListener事件
     * 也包括了软键盘,如果不进行过滤的话可能会在按下或释放软键盘中的按键时都各执行一次代码
     * 所以在下边的代码中使用了KeyEvent.ACTION_DOWN进行了过滤
     */
    private View.OnKeyListener keyListener = new View.OnKeyListener() {
        // Enter-down opens the first suggested stock when one exists. It is consumed even when the
        // list is empty; Enter-up and other keys return false and pass on.
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            boolean result = false;
            switch (keyCode) {// keyCode是键值，判断是那个键按下
                case KeyEvent.KEYCODE_ENTER:
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        // 如果有推荐股票，选择第一只股票进入
                        if (searchLayout.getStockData() != null && searchLayout.getStockData().size() > 0) {
                            searchLayout.toStockActivity(
                                    searchLayout.getStockData(), 0, false);
                        }
                        result = true;
                    }
                    break;
            }
            return result;
        }
    };
    /**
     * 文本改变的监听
     */
    private TextWatcher textWatcher = new TextWatcher() {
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
            // Runs for every edit made after bindListeners, including setText from clearEdit,
            // setTextNull and voice results, and logs "searchbox" under the caller's label.
            refreshSearch();
            if (SearchActivity.class.getName().equals(fromClassName)){
                EventTracker.onEvent(SearchActivity2.this, "searchbox", "search");
            }else if (StockActivity.class.getName().equals(fromClassName)){
                EventTracker.onEvent(SearchActivity2.this, "searchbox", "myselfstocksearch");
            }else {
                EventTracker.onEvent(SearchActivity2.this, "searchbox", "marketsearch");
            }

        }
    };

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A tap below the search bar's bottom (editHeight + offsetTop) hides the keyboard, e.g.
        // with editHeight 120 and offsetTop 0, rawY 300 hides it and rawY 80 does not.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            touchDownX = ev.getX();
            touchDownY = ev.getY();
            rawTouchY = ev.getRawY();
            if (rawTouchY > editHeight + offsetTop){
                hiteKeyBoard();
            }
        }
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            touchMoveX = ev.getX();
            touchMoveY = ev.getY();
            // A positive difference means the finger moved up from where it went down.
            if (touchDownY - touchMoveY > 0) {
                // 手指上滑时把键盘隐藏
                hiteKeyBoard();
            }
            return super.dispatchTouchEvent(ev);
        }
        // Non-move events go to the window first, then onTouchEvent if unhandled, which matches
        // Activity's default dispatch minus its onUserInteraction call on down.
        return getWindow().superDispatchTouchEvent(ev) || onTouchEvent(ev);
    }


    /**
     * 隐藏键盘
     */
    public void hiteKeyBoard() {
        // This must match the keyboard choice made in initViews3. The custom keyboard's popups are
        // hidden when it is showing, and otherwise the system keyboard is hidden. searchType may
        // be null here.
        if ("stock".equals(searchType)) {
            if (!SearchActivity.class.getName().equals(fromClassName)) {
                if (softKeyboard != null && softKeyboard.isKeyboardShowing()) {
                    softKeyboard.hidePopups();
                } else {
                    FormatUtils.hideKeyboard(this);
                }
            } else {
                FormatUtils.hideKeyboard(this);
            }
        } else {
            FormatUtils.hideKeyboard(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing handler callbacks stops the delayed voice-result runnable from touching
        // editText after destroy.
        searchLayout.onDestroy();
        // 移除handler的回调 防止handler 里面的或者后续的消息发送给一个对象被回收的activity
        handler.removeCallbacksAndMessages(null);
        // 释放收语音的API
        releaseRecognizer();
    }

    /**
     * Cancel then destroy and null out, so the next startVoiceInput creates a new recognizer;
     * repeated calls do nothing.
     */
    private void releaseRecognizer() {
        if(recognizer!=null){
            recognizer.cancel();
            recognizer.destroy();
            recognizer = null;
        }
    }

    /**
     * 置为空
     */
    public void setTextNull(){
        // Empty text goes through the text watcher, so the view is refreshed as for a cleared box.
        editText.setText("");
    }

    /**
     * 控制结果页的显示
     **/
    private void toggleResultView(boolean show) {
        // Results and voice overlay are mutually exclusive: one is VISIBLE and the other GONE.
        if (searchScrollView == null || searchFrame == null) {
            return;
        }
        searchScrollView.setVisibility(show ? View.VISIBLE : View.GONE);
        searchFrame.setVisibility(show ? View.GONE : View.VISIBLE);
    }


    /**
     * Makes the custom keyboard auto-show only on the first focus gain of this activity instance.
     */
    private boolean keyboardShown = false;


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && softKeyboard != null) {
            // Matches the keyboard choice in initViews3: only stock searches not opened from
            // SearchActivity auto-show the custom keyboard.
            if (searchType.equals("stock")) {
                if (!SearchActivity.class.getName().equals(fromClassName)) {
                    if (!keyboardShown) {
                        softKeyboard
                                .showKeyboard(0);
                        // 标识键盘已经显示过，只显示一次
                        keyboardShown = true;
                    }
                }
            }
        }
    }

    @Override
    public void onGlobalLayout() {
        // Runs on each layout pass, so the threshold follows bar height changes;
        // dispatchTouchEvent reads both values.
        editHeight = searchEditLayout.getHeight();
        View view = getWindow().findViewById(Window.ID_ANDROID_CONTENT);
        offsetTop = view.getTop();
    }
}
