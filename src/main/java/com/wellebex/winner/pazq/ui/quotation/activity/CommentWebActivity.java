/*
 * Shows a comment page in the inherited web view and lays a native comment input bar over the
 * bottom of the web view's FrameLayout. The bar stays hidden until the page asks for it through an
 * "ane" URL with action "showTextView" while the user is logged in. It also opens when the
 * activity resumes with a logged-in user and a "replyflag" of "1" in the shared data manager. The
 * page actions "shareModule" and "getToken" hide the bar again, and pausing hides the keyboard.
 */
package com.wellebex.winner.pazq.ui.quotation.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.common.util.UrlParser;
import com.wellebex.winner.pazq.common.util.WebNavigator;
import com.wellebex.winner.pazq.ui.quotation.widget.CommentEditView;
import com.wellebex.winner.pazq.ui.web.BaseWebViewClient;
import com.wellebex.winner.pazq.ui.web.WebViewActivity;

import java.util.Map;

/**
 * 评论热评界面
 *
 */
public class CommentWebActivity extends WebViewActivity {

    private CommentEditView commentEditView;

    private FrameLayout editContainer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        editContainer = (FrameLayout) findViewById(R.id.webview_layout);
        commentEditView = new CommentEditView(this);

        FrameLayout.LayoutParams params =
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // The container is a FrameLayout, so bottom gravity pins the full-width bar to the bottom
        // edge over the page.
        params.gravity = Gravity.BOTTOM;
        commentEditView.setLayoutParams(params);
        editContainer.addView(commentEditView);
        commentEditView.setVisibility(View.GONE);
        // Replaces the web view client so "ane" URLs can drive the input bar; the client takes the
        // edit view, so the edit view must be created first.
        webView.setWebViewClient(new CommentWebViewClient(this, webView));
    }

    @Override
    public void setReplyKeyBoard() {
        commentEditView.setVisibility(View.VISIBLE);
        commentEditView.showKeyboard();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Boolean login = PASApplication.getInstance2().getAppConfig().isLogin();
        // The flag is removed after use, so the bar opens only on the first resume after it is
        // set.
        String replyflag = PASApplication.getInstance2().getDataManager().get("replyflag");
        if (login && replyflag != null && "1".equals(replyflag)) {
            setReplyKeyBoard();
            PASApplication.getInstance2().getDataManager().remove("replyflag");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (commentEditView != null) {
            commentEditView.hideKeyboard();
        }
    }

    public class CommentWebViewClient extends BaseWebViewClient {

        public CommentWebViewClient(Activity activity, WebView webView) {
            super(activity, webView, CommentWebActivity.this.commentEditView);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Only "ane" URLs are inspected; every other URL, and the share and token actions
            // after they hide the bar, go on to the base client.
            String module = UrlParser.getScheme(url);
            if ("ane".equals(module)) {
                String type = UrlParser.getAction(url);
                if ("showTextView".equals(type)) {
                    getJsObject(url, null);
                    //点击卢开评论框时记录点击对象（回复 原回复 原评论）
                    Boolean login = PASApplication.getInstance2().getAppConfig().isLogin();
                    Map<String,String> params = UrlParser.getParams(url);
                    // The reply target is read from the URL's query parameters and recorded even
                    // when logged out; the bar only opens for a logged-in user.
                    commentEditView.setReplyTarget(params, view);
                    if (login) {
                        setReplyKeyBoard();  //如果已经登录 直接显示评论框
                    }
                    // Returning true keeps the web view from loading the "ane" URL itself.
                    return true;
                } else if("shareModule".equals(type)){
                    if (commentEditView.getVisibility() == View.VISIBLE){
                        commentEditView.setVisibility(View.GONE);
                        commentEditView.hideKeyboard();
                    }
                }else if ("getToken".equals(type)){
                    if (commentEditView.getVisibility() == View.VISIBLE){
                        commentEditView.setVisibility(View.GONE);
                        commentEditView.hideKeyboard();
                    }
                }
            }
            return super.shouldOverrideUrlLoading(view,url);
        }
    }

}
