/*
 * A reply box for comments on a web page. setStockInfo supplies the request parameters and the
 * WebView, and must be called before sending, because the send button does nothing while no
 * parameters are set. A click checks that the text is non-empty and at most 140 characters. It
 * then submits a copy of the parameters plus the text through UserManager and shows a loading
 * dialog. The result comes back in onDataRefresh, which calls the page's JavaScript callback and,
 * on success, hides the view, clears its state and broadcasts the success.
 */
package com.wellebex.winner.pazq.pingan.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.util.StringUtils;
import com.wellebex.winner.pazq.pingan.beans.response.SaveCommentResponseBean;
import com.wellebex.winner.pazq.pingan.data.IDataCallBack;
import com.wellebex.winner.pazq.pingan.data.UserManager;
import com.wellebex.winner.pazq.pingan.format.LoadingDialogUtils;

import java.util.HashMap;
import java.util.Map;

public class CommentEditView extends LinearLayout implements View.OnClickListener, IDataCallBack {

    private EditText editText;

    private TextView mCount;

    private InputMethodManager mInputManager;
    
    /**
     * Request parameters from setStockInfo; "parentUserName" feeds the hint and "callback" names
     * the JavaScript function. Null before setStockInfo and after clearEditData.
     */
    private Map<String, String> paramsMap;
    
    /**
     * Page that receives the JavaScript callback once a submission returns.
     */
    private WebView webView;

    public CommentEditView(Activity context) {
        super(context);
        inflate(context, R.layout.comment_editview, this);
        init();
    }

    public CommentEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.comment_editview, this);
        init();
    }

    private void init() {
        mInputManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        editText = (EditText) findViewById(R.id.articleEdit);
        mCount = (TextView) findViewById(R.id.item_comment_count);
        ImageView mCommentBt = (ImageView) findViewById(R.id.articlecomment);
        mCommentBt.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.articlecomment:
                String comment = editText.getText().toString();
                // TextUtils.isEmpty treats null and "" alike, so an empty box shows the prompt
                // toast instead of submitting.
                if (!TextUtils.isEmpty(comment) && comment.toString().length() > 0) {
                    char[] chars = comment.toCharArray();
                    // The length counts UTF-16 chars, so 140 passes and 141 is rejected, and a
                    // character outside the Basic Multilingual Plane counts as two.
                    if (chars != null && chars.length > 140) {
                        StringUtils.showToast("最多可写140字");
                    } else {
                        // While no parameters are bound, a valid click is silently ignored.
                        if (paramsMap != null) {
                            // Works on a copy so commContent never lands in the shared map, and
                            // each resend starts from the original parameters plus the current
                            // text.
                            Map<String, String> valueMap = new HashMap<>(paramsMap);
                            valueMap.put("commContent", comment.toString());
                            // This view is the callback, so the reply arrives in onDataRefresh,
                            // which dismisses the loading dialog shown next.
                            UserManager.submitComment(this, valueMap);
                            LoadingDialogUtils.show(getContext());
                        }
                    }
                } else {
                    StringUtils.showToast("请输入回复内容");
                }
                break;
            default:
                break;

        }
    }

    public void setStockInfo(Map<String, String> params, WebView webView) {
        this.paramsMap = params;
        this.webView = webView;
        String parentUserName = params.get("parentUserName");
        // String concatenation turns a missing parentUserName into the literal text "null" in the
        // hint.
        editText.setHint("回复 " + parentUserName + ":");
    }

    /**
     * Returns the view to its unbound state, and sending does nothing until setStockInfo is called
     * again.
     */
    public void clearEditData() {
        editText.setText("");
        paramsMap = null;
        webView = null;
    }

    public void hideKeyBoard() {
        mInputManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    public void setKeyboardDisplay() {
        editText.setFocusable(true);
        editText.requestFocus();
        // The Handler binds to the calling thread's looper, so this must run on a thread that has
        // one, normally the UI thread. The keyboard is requested 300 ms after focus is asked for.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                mInputManager.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
            }
        }, 300);
    }

    @Override
    public void onTokenExpired(String actionAuth) {

    }

    @Override
    public void onDataRefresh(int what, Object data) {
        // A null result only closes the loading dialog, and the text and parameters stay so the
        // user can send again.
        if (data != null) {
            switch (what) {
                // Only result code 3071 is handled; other codes are ignored and leave the dialog
                // showing.
                case 3071:
                    LoadingDialogUtils.dismiss();
                    SaveCommentResponseBean bean = (SaveCommentResponseBean) data;
                    String function = paramsMap.get("callback");
                    // The bean enters the script through its toString. For example, a callback
                    // value onReply gives javascript:onReply(<bean text>).
                    String js = "javascript:" + function + "(" + bean +")"; 
                    webView.loadUrl(js );
                    // Only status 1 counts as success: the view hides, the keyboard closes, state
                    // is cleared and a "submit_success" broadcast is sent. Any other status keeps
                    // the text for another try.
                    if (bean.status == 1) {
                        setVisibility(View.GONE);
                        mInputManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                        clearEditData();
                        Intent intent = new Intent();
                        intent.putExtra("comment", "success");
                        intent.setAction("submit_success");
                        getContext().sendBroadcast(intent);
                    }
                    break;
                default:
                    break;
            }
        } else {
            LoadingDialogUtils.dismiss();
        }
    }
}
