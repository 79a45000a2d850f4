package com.wellebex.winner.pazq.ui.home.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.common.util.AccountUtil;
import com.wellebex.winner.pazq.common.util.EventTracker;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.common.util.ShareHelper;
import com.wellebex.winner.pazq.ui.common.view.MsgView;
import com.wellebex.winner.pazq.ui.common.widget.BaseWidget;
import com.pingan.anydoor.module.msgcenter.PAAnydoorMsg;

/**
 * 主界面头部  顶部搜索键widget
 */
public class HomeTitleWidget extends BaseWidget implements View.OnClickListener{

    /* UI */
    private TextView notLoginText; // 登录提醒文本
    private ImageView userIcon;    // 用户头像
    private TextView searchText;
    private MsgView  msgView;

    private ImageView voiceSearchIcon; // 语音搜索图标

    private Context context;
    private RelativeLayout searchLayout; // 搜索栏

    public HomeTitleWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public HomeTitleWidget(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    /**
     * 初始化布局
     */
    private void initView(){
        // Inflating with this as root attaches the children, which the findViewById calls below
        // depend on.
        View.inflate(context, R.layout.home_title, this);
        int padding =getResources().getDimensionPixelSize(R.dimen.margin_5dp);
        setPadding(0,padding,0,padding);
        setBackgroundResource(R.color.title_bg);
        notLoginText = (TextView) findViewById(R.id.home_title_not_login);
        userIcon = (ImageView) findViewById(R.id.home_title_user_icon);
        searchLayout = (RelativeLayout) findViewById(R.id.home_title_search);
        searchText = (TextView) findViewById(R.id.home_title_search_textview);
        msgView = (MsgView) findViewById(R.id.home_title_msgview);
        voiceSearchIcon = (ImageView) findViewById(R.id.home_title_search_voice);

        searchText.setHint("股票/基金/理财/资讯");
        voiceSearchIcon.setVisibility(VISIBLE);

        notLoginText.setOnClickListener(this);
        searchLayout.setOnClickListener(this);
        userIcon.setOnClickListener(this);
        voiceSearchIcon.setOnClickListener(this);

        msgView.setFrom(0);

        // The unread count is reread from the message centre each time its state changes and
        // passed straight to msgView.
        PAAnydoorMsg.getInstance().setMsgStateChangeListener(new PAAnydoorMsg.MsgStateChangeListener() { // 消息中心

            @Override
            public void onStateChanged() {
                int abcd = PAAnydoorMsg.getInstance().getMsgCenterNum("msgUnreaded");
                msgView.setMsgViewStyle(abcd);
            }
        });
    }

    /**
     * Runs on each resume, so the avatar is reloaded every time the page returns while logged in.
     */
    @Override
    @Deprecated
    public void onResume(){
        // 未登录状态
        int state = AccountUtil.getLoginState();
        // Login state 0 is treated as logged out. Any other value shows the user icon.
        if(state==0){
            notLoginText.setVisibility(View.VISIBLE);
            userIcon.setVisibility(View.GONE);
        }else{  // 登录后更新数据
            notLoginText.setVisibility(View.GONE);
            userIcon.setVisibility(View.VISIBLE);
            ShareHelper.loadUserIcon(userIcon);
        }
    }

    /**
     * set背景色
     * */
    public void setBackGroundStyle(int style){
        // Values other than 0 or 1 leave the current background unchanged.
        if (style == 0)
           setBackgroundResource(R.color.transparent);
        else if (style == 1)
            setBackgroundResource(R.color.title_bg);
    }

    @Override
    public void onClick(View view){
        switch (view.getId()){
            case R.id.home_title_not_login: // 未登录，打开登录页
                PageNavigator.toLogin(context, null);
                break;
            case R.id.home_title_search: // 智能搜索
                // Text and voice search open the same page "13-1-1". Voice search only adds the
                // isVoice extra.
                PageNavigator.openPage(context, "13-1-1", null);
                EventTracker.onEvent(context, "homesearch", "pahomepage");
                break;
            case R.id.home_title_user_icon:
                PageNavigator.openPage(context, "1-1:4", null);
                break;
            case R.id.home_title_search_voice: // 语音搜索
                Intent intent = new Intent();
                intent.putExtra("isVoice", true);
                PageNavigator.openPage(context, "13-1-1", intent);
                EventTracker.onEvent(context, "voicesearch", "search");
                break;
        }
    }
}
