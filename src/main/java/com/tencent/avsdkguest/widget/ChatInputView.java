/*
 * A chat input bar that inflates its own layout, wires up a send control and a switch, and
 * forwards typed text to a Handler supplied by the host. A send click runs through UserilvbManager
 * state: without a login it opens a login dialog, and while a mute is still in force it posts a
 * notice entity instead of the text. setActivityHandler must be called before the first send
 * click, because onClick posts through that handler.
 */
package com.tencent.avsdkguest.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.android.dzhlibjar.tencent.Model.ChatEntity;
import com.android.dzhlibjar.tencent.control.MessageControl;
import com.android.dzhlibjar.tencent.control.UserilvbManager;
import com.gw.live.R;

public class ChatInputView extends RelativeLayout implements OnClickListener, CompoundButton.OnCheckedChangeListener {
    private Context mContext;
    private LayoutInflater mInflater;
    private SizeChange mSizeChange;
    private Handler mActivityHandler;
    private Scroller mScroller;
    public EditText mInputEdit;
    private View mInputSend;
    private SwitchView mSwitchView;

    public ChatInputView(Context context) {
        this(context, null);
    }

    public ChatInputView(final Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChatInputView(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mScroller = new Scroller(context, new LinearInterpolator());
        // Inflating with this as the root attaches the layout's views as children, so the
        // findViewById calls below find them inside this view.
        mInflater.inflate(R.layout.ilvb_guest_chat_input, this);
        mSwitchView = (SwitchView) this.findViewById(R.id.ilvb_switch_dan_mu);
        mInputEdit = (EditText) this.findViewById(R.id.ilvb_guest_qav_bottombar_msg_input);
        mInputSend = this.findViewById(R.id.ilvb_guest_qav_bottombar_send_msg);
        mInputSend.setOnClickListener(this);
        mSwitchView.setOnCheckedChangeListener(this);
        // The bar fills its parent's width and is only as tall as its content.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                , ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ilvb_guest_qav_bottombar_send_msg) {
                boolean isLogin=UserilvbManager.getInstance().isFromDZHAccount();
                // With no login, only the dialog is shown; nothing is posted and the typed text
                // stays in the field.
                if (!isLogin){
                    UserilvbManager.getInstance().showLoginDialog(mContext);
                }else {
                    // a negative remaining time means the mute never expires
                    if (UserilvbManager.getInstance().isNoSpeak
                            && (UserilvbManager.getInstance().noSpeakSurplus <= -1
                            || (System.currentTimeMillis() - UserilvbManager.getInstance().noSpeakTime) <= UserilvbManager.getInstance().noSpeakSurplus * 1000)){
                        // noSpeakTime and the current time are in milliseconds, while
                        // noSpeakSurplus is in seconds, hence the times 1000. For example, with a
                        // surplus of 60 and 30000 ms elapsed, 30000 <= 60000 holds, so the mute
                        // notice is built.
                        ChatEntity entity = MessageControl.getChatEntity(4,"","\u4f60\u5df2\u88ab\u4e3b\u64ad\u7981\u6b62\u53d1\u8a00!","","");
                        // The notice entity goes to the host handler as the obj of message 260,
                        // and the input is left as it is.
                        Message message = mActivityHandler.obtainMessage(260);
                        message.obj = entity;
                        message.sendToTarget();
                    }else {
                        String text = mInputEdit.getText().toString();
                        // The text is posted even when it is empty, and the field is cleared only
                        // after posting.
                        mActivityHandler.obtainMessage(259, text).sendToTarget();
                        mInputEdit.setText("");
                    }
                }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    }

    public void setActivityHandler(Handler handler) {
        mActivityHandler = handler;
    }

    public void start() {
    }

    public void cancel() {
    }

    public void setOnSizeChange(SizeChange l) {
        mSizeChange = l;
    }

    public interface SizeChange {
        void onSizeChange(boolean isSoftKeyShowing, int keyHeight);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }
}
