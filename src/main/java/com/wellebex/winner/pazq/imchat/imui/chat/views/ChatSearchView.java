/*
 * Message search panel for a chat. Each text change in the search box starts a background search
 * for the typed keyword, and the results fill a list shown in the panel. Typing hides the search
 * container and shows a delete icon, and the delete icon clears both the results and the text.
 * Tapping a result starts a second background task for that position, which hides the whole panel
 * once a position is found. Both task types are inner classes that write straight into this view's
 * fields, and each new task cancels the previous one of its kind.
 */
package com.wellebex.winner.pazq.imchat.imui.chat.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.imchat.imui.chat.adapter.ChatMessageAdapter2;
import com.wellebex.winner.pazq.imchat.imui.chat.fragment.AbstractChatFragment;
import com.wellebex.winner.pazq.imchat.imui.utils.NetworkUtils2;
import com.wellebex.winner.pazq.imchat.imui.utils.ViewUtils;
import com.pingan.bitmapfun.util.PAAsyncTask;
import com.pingan.core.im.log.PALog;
import com.pingan.paimkit.module.chat.bean.message.BaseChatMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 消息搜索页面
 */
public class ChatSearchView extends LinearLayout implements TextWatcher,
        View.OnClickListener, AdapterView.OnItemClickListener, TextView.OnEditorActionListener {
    private static final String TAG = ChatSearchView.class.getSimpleName();

    private Context context;
    private EditText searchInput;
    private ImageView deleteIcon;
    private ListView resultList;
    private TextView resultText;
    private LinearLayout searchContainer;
    /**
     * 填充搜索结果列表的对象
     */
    private List<BaseChatMessage> searchResults = new ArrayList<BaseChatMessage>();
    /**
     * May be null; showResults checks it before notifying.
     */
    private ChatMessageAdapter2 adapter;
    /**
     * Latest keyword search, replaced on each text change after the previous one is cancelled.
     */
    private ContentSearchTask contentSearchTask = null;
    /**
     * 搜索消息片段
     */
    private AbstractChatFragment fragment;
    /**
     * 用户名
     */
    private String username;
    /**
     * Latest position lookup, started from a tap on a result.
     */
    private PositionSearchTask positionSearchTask;

    public ChatSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView(context);
    }

    @SuppressLint("InflateParams")
    private void initView(Context context) {
        // The layout is inflated without a parent, so these fill-parent params are set by hand
        // before it is added.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        LayoutInflater inflter = LayoutInflater.from(context);
        View view = inflter.inflate(R.layout.chatserch_content, null);
        view.setLayoutParams(layoutParams);
        addView(view);
        // Views are found before listeners are bound, because bindListeners uses the fields set
        // here.
        findViews();
        bindListeners();
    }

    private void bindListeners() {
        deleteIcon.setOnClickListener(this);
        searchInput.addTextChangedListener(this);
        resultList.setOnItemClickListener(this);
        searchInput.setOnEditorActionListener(this);
    }

    private void findViews() {
        /*-------------------------初始化搜索输入框--------------------------*/
        searchInput = (EditText) findViewById(R.id.contact_search_et);
        // Posted, so it runs after construction, when the TextWatcher from bindListeners is
        // already in place. The afterTextChanged call that follows puts the delete icon and the
        // container into their empty-text state and hides the result text.
        searchInput.post(new Runnable() {
            @Override
            public void run() {
                searchInput.setText("");
            }
        });
        deleteIcon = (ImageView) findViewById(R.id.icon_delete);

        RelativeLayout re = (RelativeLayout) findViewById(R.id.msg_search_rl);
        /**
         * 处理父控件竟然先接收到事件， 事件不下发
         */
        re.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                return true;
            }
        });

        searchContainer = (LinearLayout) findViewById(R.id.chat_serch_lin);
        /**
         * 处理父控件竟然先接收到事件， 事件不下发
         */
        searchContainer.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                return true;
            }
        });

        resultList = (ListView) findViewById(R.id.chat_serch_list);

        deleteIcon.setVisibility(GONE);

        resultText = (TextView) findViewById(R.id.chat_search_result_tv);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        // 收起键盘
        if (context instanceof Activity) {
            NetworkUtils2.hideKeyboard((Activity) context);
        }
        // Cancels any lookup still running, so only the latest tap is acted on;
        // ViewUtils.cancelTask is also applied to that same task.
        if (positionSearchTask != null) {
            positionSearchTask.cancel(true);
        }
        ViewUtils.cancelTask(positionSearchTask);
        positionSearchTask = new PositionSearchTask(position, username);
        // The tapped position and the username go in through the constructor, and the task gets an
        // empty String array as its parameters.
        positionSearchTask.executeParallel(new String[0]);
    }

    @Override
    public void afterTextChanged(Editable arg0) {
        // Visibility is updated first, then a search runs for the new text. This fires on every
        // edit, including the setText calls made in this class.
        updateDeleteVisibility();
        searchMessages();
    }

    @Override
    public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                  int arg3) {
    }

    @Override
    public void onTextChanged(CharSequence keyword, int start, int before,
                              int count) {

    }

    private void searchMessages() {
        String keyword = searchInput.getText().toString();
        // An empty keyword starts no task and only hides the result text; the list and its
        // contents stay as they were.
        if (!NetworkUtils2.isEmpty(keyword)) {
            ViewUtils.cancelTask(contentSearchTask);
            contentSearchTask = new ContentSearchTask(keyword, username);
            contentSearchTask.executeParallel(new String[0]);
        } else {
            resultText.setVisibility(GONE);
        }
    }

    /**
     * 删除标识是否需要显示
     */
    private void updateDeleteVisibility() {
        // With text present, the search container is hidden and the delete icon shown; with empty
        // text it is the reverse.
        if (TextUtils.isEmpty(searchInput.getText())) {
            deleteIcon.setVisibility(GONE);
            searchContainer.setVisibility(VISIBLE);
        } else {
            deleteIcon.setVisibility(VISIBLE);
            searchContainer.setVisibility(GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.icon_delete:
                // Clearing the text below triggers afterTextChanged, which also hides the result
                // text and shows the search container again.
                searchResults.clear();
                adapter.notifyDataSetChanged();
                resultList.setVisibility(GONE);
                searchInput.setText("");
                // 隐藏删除按钮
                deleteIcon.setVisibility(GONE);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        /**
         * 有时actionId无效，有时event无效，必须两个都要判断
         */
        if (actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            if (v instanceof EditText) {
                EditText eText = (EditText) v;
                String keyWords = eText.getText().toString();
                if (!NetworkUtils2.isEmpty(keyWords)) {
                    // 隐藏键盘
                    ViewUtils.hideSoftInput(context, v.getWindowToken());
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Looks up the list position of a tapped result in the background; the value from
     * doInBackground goes to onPositionFound when the task completes.
     */
    class PositionSearchTask extends PAAsyncTask {
        private int position;
        private String username;

        @Override
        protected Object doInBackground(Object[] objects) {
            return doSearchPosition((String[]) objects);
        }

        @Override
        protected void onPostExecute(Object o) {
            onPositionFound((Integer) o);
        }

        public PositionSearchTask(int position, String username) {
            this.position = position;
            this.username = username;
        }

        protected Integer doSearchPosition(String... params) {
            return -1;

        }

        protected void onPositionFound(Integer position) {
            // A negative position is only logged. Any other value hides the panel, even when
            // fragment is null, which is only logged.
            if (position < 0) {
                PALog.e(TAG, "chatSearch msg index is -1");
            } else {
                if (fragment == null) {
                    PALog.e(TAG, "chatSearchFragment is null");
                }
                setVisibility(GONE);
            }
        }
    }

    /**
     * Searches messages for one keyword; the list it returns is handed to showResults.
     */
    class ContentSearchTask extends PAAsyncTask {

        private String content;
        private String username;

        @Override
        protected Object doInBackground(Object[] objects) {
            return queryMessages((String[]) objects);
        }

        @Override
        protected void onPostExecute(Object o) {
            showResults((List<BaseChatMessage>) o);
        }

        public ContentSearchTask(String content, String username) {
            this.content = content;
            this.username = username;
        }

        protected List<BaseChatMessage> queryMessages(String... params) {
            return null;
        }

        protected void showResults(List<BaseChatMessage> result) {
            // A non-empty result replaces the shared list and hides the result text. A null or
            // empty result clears the list and shows that text. In both cases the adapter, if set,
            // is notified and the list becomes visible.
            if ((result) != null && result.size() > 0) {
                searchResults.clear();
                searchResults.addAll(result);

                // Visibility changes are posted to resultText's message queue rather than applied
                // directly.
                resultText.post(new Runnable() {

                    @Override
                    public void run() {
                        resultText.setVisibility(GONE);
                    }
                });
            } else {
                searchResults.clear();
                resultText.post(new Runnable() {

                    @Override
                    public void run() {
                        resultText.setVisibility(View.VISIBLE);
                    }
                });
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            resultList.setVisibility(View.VISIBLE);
        }
    }
}
