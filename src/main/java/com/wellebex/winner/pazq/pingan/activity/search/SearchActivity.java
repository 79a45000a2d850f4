/*
 * Stock search screen that combines typed keywords with voice dictation from a speech recognizer.
 * Every change to the edit box reruns initViews3: an empty trimmed keyword shows history, and any
 * other keyword is passed to a SearchLinearLayout hosted in the scroll view. Voice search puts a
 * VoiceSearchBackgroundView into the frame in place of the scroll view. Recognizer callbacks
 * collect text in voiceText and, after the last result, write it into the edit box, which then
 * goes through the typed-text path. The recognizer is created lazily, and stopRecognizer destroys
 * it and sets it to null. Touch dispatch hides the keyboard using the sizes measured in
 * onGlobalLayout.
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
import com.wellebex.winner.pazq.common.util.EventTracker;
import com.wellebex.winner.pazq.common.util.ShareHelper;
import com.wellebex.winner.pazq.util.StringUtils;
import com.wellebex.winner.pazq.pingan.activity.PABaseActivity;
import com.wellebex.winner.pazq.ui.search.util.VoiceResultParser;
import com.wellebex.winner.pazq.ui.common.view.PATitleView;
import com.wellebex.winner.pazq.pingan.view.SearchLinearLayout;
import com.wellebex.winner.pazq.pingan.view.VoiceSearchBackgroundView;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;

import java.util.HashMap;
import java.util.Map;

/**
 * 股票搜索Activiy
 */
public class SearchActivity extends PABaseActivity implements View.OnClickListener, ViewTreeObserver.OnGlobalLayoutListener {
	private EditText searchEdit;
	private FrameLayout searchFrame;
	private ImageView clearImage;
	private ImageView voiceImage;
	private Button clearButton;
	private ScrollView searchScrollView;
	private SearchLinearLayout searchLayout;
	private LinearLayout searchEditLayout;
	private LinearLayout.LayoutParams layoutParams;
	private Intent intent;
	private boolean isVoice;
	private LinearLayout mainLayout;
	/**
	 * downX and downY are recorded on ACTION_DOWN and moveX and moveY on ACTION_MOVE, but only
	 * downY and moveY are compared with each other.
	 */
	float downX = 0.0f;
	float moveX = 0.0f;
	float downY = 0.0f;
	float moveY = 0.0f;

	/**
	 * editHeight and contentTop are refreshed after each layout pass and together give the screen
	 * Y below which a touch hides the keyboard.
	 */
	float editHeight = 0.0f;
	float rawDownY = 0.0f;
	private String keyword;
	private int contentTop;

	@Override
	public void setTitleView(PATitleView titleView) {
		titleView.setVisibility(View.GONE);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search);
		initViews2();
		bindListeners();
		intent = getIntent();
		// isVoice is read once at creation, and onResume starts listening only while it is true.
		isVoice = intent.getBooleanExtra("isVoice", false);
	}

	@Override
	protected void onResume() {
		super.onResume();
		initViews3();
		if (isVoice) {
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
			startVoiceSearch();
			// Clearing the flag means a later resume, for example after returning from a stock
			// page, does not start voice search again.
			isVoice = false;
		} else {
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		}
	}

	/**
	 * Rebuilds the result area from the trimmed edit text, so "  ab " searches "ab" and "   "
	 * shows history; it runs on every resume, every text change and every voice close or error.
	 */
	private void initViews3() {
		setResultVisible(true);
		keyword = searchEdit.getText().toString().trim();
		searchEdit.setSelection(searchEdit.length());
		searchLayout.setTemp(keyword);
		searchLayout.initData(keyword, null);
		if (keyword == null || keyword.equals("")) {
			showHistory();
		} else {
			// A non-empty keyword ends any live voice session, so text typed or set by voice
			// always returns the screen to results.
			stopRecognizer();
			clearImage.setVisibility(View.VISIBLE);
			voiceImage.setVisibility(View.GONE);
			// The scroll view must hold only searchLayout, which is detached and attached again
			// each time.
			searchScrollView.removeAllViews();
			searchScrollView.addView(searchLayout, layoutParams);
		}
	}

	private void showHistory() {
		searchLayout.setTemp("");
		searchLayout.setHiteHis(false);
		searchLayout.addHisViews();
		clearImage.setVisibility(View.GONE);
		voiceImage.setVisibility(View.VISIBLE);
		searchScrollView.removeAllViews();
		searchScrollView.addView(searchLayout, layoutParams);
	}

	private void initViews2() {
		searchEdit = (EditText) findViewById(R.id.edit);
		clearImage = (ImageView) findViewById(R.id.clear_image);
		voiceImage = (ImageView) findViewById(R.id.voice);
		clearButton = (Button) findViewById(R.id.clear_button);
		searchScrollView = (ScrollView) findViewById(R.id.search_sv);
		searchFrame = (FrameLayout) findViewById(R.id.search_fl);
		mainLayout = (LinearLayout)findViewById(R.id.main_linearLayout);
		searchEditLayout = (LinearLayout)findViewById(R.id.ll_search_edit);
		searchEditLayout.setVisibility(View.VISIBLE); // R.layout.search hides the bar for SearchWidget's sections
		layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		// A single SearchLinearLayout is built in code and reused for both the history view and
		// the results view.
		searchLayout = new SearchLinearLayout(this);
	}

	private void bindListeners() {
		searchEdit.addTextChangedListener(textWatcher);
		searchEdit.setOnKeyListener(keyListener);
		clearImage.setOnClickListener(this);
		clearButton.setOnClickListener(this);
		voiceImage.setOnClickListener(this);
		mainLayout.getViewTreeObserver().addOnGlobalLayoutListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.clear_button:
			finish();
			EventTracker.onEvent(this, "cancel", "search");
			break;
		case R.id.clear_image:
			clearEdit();
			break;
		case R.id.voice:
			startVoiceSearch();
			EventTracker.onEvent(this, "voicesearch", "search");
			break;
		}
	}

	public void clearEdit() {
		if (searchEdit != null) {
			searchEdit.setText("");
			clearImage.setVisibility(View.GONE);
			voiceImage.setVisibility(View.VISIBLE);
		}
		EventTracker.onEvent(this, "delete", "search");
	}

	/**
	 * Each start gets a new background view and an empty voiceText buffer, while any existing
	 * recognizer is reused; setParam must run before startListening.
	 */
	private void startVoiceSearch() {
		ShareHelper.hideSoftInput(this);
		voiceBackground = new VoiceSearchBackgroundView(this);
		voiceText = new StringBuilder();
		if (recognizer == null) {
			recognizer = SpeechRecognizer.createRecognizer(this, null);
		}
		setParam();
		if (null != recognizer && recognizer.isListening()) {
			recognizer.stopListening();
		}
		listenResult = recognizer.startListening(recognizerListener);
		// The first listener only handles close, and recognizer callbacks later replace it with
		// the listening or retry listener.
		voiceBackground.setOnVoiceClickListener(voiceClickListener);
		// 0 means the recognizer started successfully
		if (listenResult != 0) {
			StringUtils.showToast("启动失败");
		} else {
			// The voice panel is shown only when listenResult is 0; on failure a toast appears and
			// the results stay visible.
			setResultVisible(false);
			searchFrame.removeAllViews();
			searchFrame.addView(voiceBackground, layoutParams);
		}
	}

	private View.OnKeyListener keyListener = new View.OnKeyListener() {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			// Enter opens the first stock (index 0) when there are results, and any Enter press is
			// consumed whether or not there are results; the key-up event is not consumed.
			if (KeyEvent.KEYCODE_ENTER == keyCode && event.getAction() == KeyEvent.ACTION_DOWN) {
				if (searchLayout.getStockData() != null && searchLayout.getStockData().size() > 0) {
					searchLayout.toStockActivity(searchLayout.getStockData(), 0, false);
				}
				return true;
			}
			return false;
		}
	};

	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void afterTextChanged(Editable editable) {
			// This also runs for programmatic setText calls such as clearEdit, setTextNull and the
			// voice result, so each of them refreshes the results.
			initViews3();
			EventTracker.onEvent(SearchActivity.this, "searchbox", "search");
		}

		@Override
		public void beforeTextChanged(CharSequence charSequence, int arg1, int arg2, int arg3) {
		}

		@Override
		public void onTextChanged(CharSequence charSequence, int arg1, int arg2, int arg3) {
		}
	};

	/**
	 * Close-only handler used from the start of listening until the first volume callback.
	 */
	VoiceSearchBackgroundView.OnVoiceClickListener voiceClickListener = new VoiceSearchBackgroundView.OnVoiceClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.btn_close_voice:
				stopRecognizer();
				initViews3();
				break;
			}
		}
	};
	/**
	 * Installed after a no-speech error, so tapping the reset icon destroys the recognizer and
	 * starts a fresh session.
	 */
	VoiceSearchBackgroundView.OnVoiceClickListener resetVoiceListener = new VoiceSearchBackgroundView.OnVoiceClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.btn_close_voice:
				stopRecognizer();
				initViews3();
				break;
			case R.id.iv_reset_voice:
				stopRecognizer();
				startVoiceSearch();
				break;
			}
		}
	};
	/**
	 * Installed on volume callbacks; tapping the reset icon stops listening but does not cancel or
	 * destroy the recognizer, so the final onResult can still fill the edit box.
	 */
	VoiceSearchBackgroundView.OnVoiceClickListener listeningVoiceListener = new VoiceSearchBackgroundView.OnVoiceClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.btn_close_voice:
				stopRecognizer();
				initViews3();
				break;
			case R.id.iv_reset_voice:
				if (null != recognizer && recognizer.isListening()) {
					recognizer.stopListening();
				}
				voiceBackground.setText("正在识别...", "");
				voiceBackground.closeAnimation();
				Map<String, String> map = new HashMap<String, String>();
				map.put("content", voiceText.toString());
				EventTracker.onEvent(SearchActivity.this, "entervoicesearch", "search", map);
				break;
			}
		}
	};

	public void setParam() {
		// Passing null for PARAMS clears earlier settings before the language, accent, endpoint,
		// punctuation, result-format and domain values below are applied.
		recognizer.setParameter(SpeechConstant.PARAMS, null);
		recognizer.setParameter(SpeechConstant.LANGUAGE, "zh_cn");
		recognizer.setParameter(SpeechConstant.ACCENT, "mandarin ");
		recognizer.setParameter(SpeechConstant.VAD_BOS, "4000");
		recognizer.setParameter(SpeechConstant.VAD_EOS, "1000");
		recognizer.setParameter(SpeechConstant.ASR_PTT, "0");
		recognizer.setParameter(SpeechConstant.RESULT_TYPE, "json");
		recognizer.setParameter(SpeechConstant.DOMAIN, "iat");
	}

	private int listenResult;
	private StringBuilder voiceText;
	private SpeechRecognizer recognizer;
	private VoiceSearchBackgroundView voiceBackground;

	private RecognizerListener recognizerListener = new RecognizerListener() {

		@Override
		public void onVolumeChanged(int arg0) {
			// The listener is swapped on every volume callback, so once audio flows, taps on the
			// reset icon end the speech.
			voiceBackground.setOnVoiceClickListener(listeningVoiceListener);
		}

		@Override
		public void onResult(RecognizerResult results, boolean isLast) {
			// Partial results are appended, so "平安" followed by "银行" yields "平安银行".
			String text = VoiceResultParser.parse(results.getResultString());
			voiceText.append(text);
			if (isLast) {
				voiceBackground.setText("正在识别...", "");
				voiceBackground.closeAnimation();
				// After the last result the "正在识别..." state stays on screen for 1000 ms before the
				// text is written; setText then triggers initViews3, which hides the voice panel.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						searchEdit.setText(voiceText.toString());
						searchEdit.setSelection(searchEdit.length());
						// initViews3 may already have set recognizer to null, in which case this
						// call does nothing.
						stopRecognizer();
					}
				}, 1000);
			}
		}

		@Override
		public void onError(SpeechError error) {

			// This error keeps the recognizer and the voice panel open and offers a retry, while
			// any other error ends the session.
			if (error.getPlainDescription(true).contains("10118")) {
				voiceBackground.setText("您好像没有说话", "轻点重新说话");
				voiceBackground.closeAnimation();
				voiceBackground.setOnVoiceClickListener(resetVoiceListener);
			} else {
				// Only the text before the first period is shown, so "A. B" gives a toast of "A";
				// a description made only of periods yields an empty array and no toast.
				String[] arrays = error.getPlainDescription(true).split("\\.");
				if(arrays.length >= 1){
					StringUtils.showToast(arrays[0]);
				}
				stopRecognizer();
				initViews3();
			}
		}

		@Override
		public void onEndOfSpeech() {

		}

		@Override
		public void onBeginOfSpeech() {
			voiceBackground.setText("正在听您说...", "轻点结束语音");
		}

		@Override
		public void onEvent(int i, int i2, int i3, Bundle bundle) {

		}
	};
	/**
	 * Created on the UI thread, so delayed voice results run there and can touch views.
	 */
	private Handler handler = new Handler();

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// A press below the search bar hides the keyboard: with editHeight 120 and contentTop 60,
		// a press at raw Y 200 is past 180 and hides it.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
			rawDownY = ev.getRawY();
			if(rawDownY > editHeight + contentTop){
				ShareHelper.hideSoftInput(this);
			}
		}
		boolean dispatched;
		if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			moveX = ev.getX();
			moveY = ev.getY();
			// Any upward finger movement since the press also hides the keyboard.
			if (downY - moveY > 0) {
				ShareHelper.hideSoftInput(this);
			}
			dispatched = super.dispatchTouchEvent(ev);
		} else {
			// Actions other than moves go to the window first and fall back to onTouchEvent.
			dispatched = getWindow().superDispatchTouchEvent(ev) ? true : onTouchEvent(ev);
		}
		return dispatched;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		searchLayout.onDestroy();
		// Removing pending callbacks stops the delayed voice-result runnable from calling setText
		// after destruction.
		handler.removeCallbacksAndMessages(null);
		stopRecognizer();
	}

	/**
	 * Cancels, destroys and sets recognizer to null, so the next startVoiceSearch creates a new
	 * recognizer and repeated calls do nothing.
	 */
	private void stopRecognizer() {
		if (recognizer != null) {
			recognizer.cancel();
			recognizer.destroy();
			recognizer = null;
		}
	}

	public void setTextNull() {
		// Clearing the text triggers textWatcher, which shows history.
		searchEdit.setText("");
	}

	/**
	 * Exactly one of the results scroll view and the voice frame is visible, and true shows
	 * results.
	 */
	private void setResultVisible(boolean b) {
		if (searchScrollView != null && searchFrame != null) {
			searchScrollView.setVisibility(b ? View.VISIBLE : View.GONE);
			searchFrame.setVisibility(b ? View.GONE : View.VISIBLE);
		}
	}

	@Override
	public void onGlobalLayout() {
		editHeight = searchEditLayout.getHeight();
		// contentTop is the content view's top as given by getTop(), and it is added to editHeight
		// to get the threshold.
		View content = getWindow().findViewById(Window.ID_ANDROID_CONTENT);
		contentTop = content.getTop();
	}

}
