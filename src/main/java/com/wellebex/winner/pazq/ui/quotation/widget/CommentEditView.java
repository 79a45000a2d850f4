/*
 * Reply input box for hot comments. setReplyTarget supplies the base request parameters and the
 * WebView that asked for the reply. The send button validates the text and posts a save-comment
 * request with those parameters plus the content. onDataRefresh then reports the response back to
 * the page through a JavaScript callback. On a successful save the box hides itself, clears its
 * state and broadcasts "submit_success", which CommentInfoView listens for to reload its list.
 * Without parameters from setReplyTarget, a send does nothing.
 */
package com.wellebex.winner.pazq.ui.quotation.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.callback.DataRefreshListener;
import com.wellebex.winner.pazq.business.CommentBusiness;
import com.wellebex.winner.pazq.common.util.LoadingUtil;
import com.wellebex.winner.pazq.common.util.StringUtil;
import com.wellebex.winner.pazq.data.bean.PABaseBean;
import com.wellebex.winner.pazq.data.bean.response.SaveCommentResponseBean;
import com.wellebex.winner.pazq.ui.common.widget.BaseWidget;

import java.util.HashMap;
import java.util.Map;

/**
 * 热评发表评论框
 */
public class CommentEditView extends BaseWidget implements View.OnClickListener,
        DataRefreshListener {

    /**
     * Base parameters of the reply target; null until setReplyTarget and again after reset.
     */
    private Map<String, String> commentParams;
    private WebView webView;
    private EditText editText;
    private InputMethodManager inputMethodManager;

    public CommentEditView(Activity context) {
        super(context);
        inflate(context, R.layout.comment_editview, this);
        initViews();
    }

    public CommentEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.comment_editview, this);
        initViews();
    }

    private void initViews() {
        inputMethodManager = (InputMethodManager) getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        editText = (EditText) findViewById(R.id.articleEdit);
        ImageView mCommentBt = (ImageView) findViewById(R.id.articlecomment);
        mCommentBt.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.articlecomment:
                //文本校验
                Editable edit = editText.getText();
                // Empty text shows a prompt and sends nothing.
                if (TextUtils.isEmpty(edit) || edit.toString().length() <= 0) {
                    StringUtil.showToast("请输入回复内容");
                    break;
                }
                // The limit counts UTF-16 chars, so 140 chars pass and 141 are rejected with a
                // toast; a character outside the Basic Multilingual Plane counts as two.
                char[] chars = edit.toString().toCharArray();
                if (chars != null && chars.length > 140) {
                    StringUtil.showToast("最多可写140字");
                    break;
                }

                //评论业务
                if (commentParams != null) {
                    // Works on a copy, so the content is added only to the copy and never to the
                    // caller's map, and repeated sends each start from the original values.
                    Map<String, String> params = new HashMap<String, String>(commentParams);
                    params.put("commContent", edit.toString());
                    CommentBusiness.saveComment(this, params);
                    LoadingUtil.showLoading(getContext());
                }

                break;
        }
    }

    /**
     * 设置评论对象
     */
    public void setReplyTarget(Map<String, String> params, WebView webView) {
        this.commentParams = params;
        this.webView = webView;
        // The hint shows the parent user's name; a missing key yields the text "null" in the hint
        // through string concatenation.
        String userName = params.get("parentUserName");
        editText.setHint("回复 " + userName + ":");
    }

    /**
     * 重置评论
     */
    public void reset() {
        // Clears the text and the target; after this, sends are ignored until setReplyTarget is
        // called again.
        editText.setText("");
        commentParams = null;
        webView = null;
    }

    /**
     * 隐藏键盘
     */
    public void hideKeyboard() {
        inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * 显示打开键盘
     */
    public void showKeyboard() {
        editText.setFocusable(true);
        editText.requestFocus();
        // Shows the keyboard 300 ms after focus is requested, posted on a Handler bound to the
        // calling thread's looper; SHOW_FORCED asks the input method to open even without an
        // explicit user request.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
            }
        }, 300);
    }

    @Override
    public boolean onReceiveError(int requestId, PABaseBean errorBean) {
        return false;
    }

    @Override
    public void onDataRefresh(int requestId, Object result) {
        // A null result only clears the loading indicator.
        if (result == null) {
            LoadingUtil.dismiss();
            return;
        }
        switch (requestId) {
            // 保存评论的请求
            case 3054:
                LoadingUtil.dismiss();
                SaveCommentResponseBean bean = (SaveCommentResponseBean) result;
                // The page's JavaScript callback name comes from the target parameters, and the
                // response bean's string form is passed as its argument. For example, callback
                // "cb" gives "javascript:cb(" plus the bean text plus ")". The page is told of
                // every response, whether the save succeeded or not.
                String callback = commentParams.get("callback");
                String url = "javascript:" + callback + "(" + bean + ")";
                webView.loadUrl(url);
                // Status 1 means success. reset runs only after loadUrl, because it clears the
                // commentParams and webView used above.
                if (bean.status == 1) {
                    setVisibility(View.GONE);
                    inputMethodManager.hideSoftInputFromWindow(editText
                            .getWindowToken(), 0);
                    reset();
                    // The extra comment=success and the action submit_success match the filter and
                    // check in CommentInfoView's receiver.
                    Intent intent = new Intent();
                    intent.putExtra("comment", "success");
                    intent.setAction("submit_success");
                    getContext().sendBroadcast(intent);
                }
                break;

        }
    }
}
