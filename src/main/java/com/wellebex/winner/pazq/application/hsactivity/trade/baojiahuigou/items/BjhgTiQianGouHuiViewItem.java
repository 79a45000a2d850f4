/*
 * One row of the quote repurchase early-buyback list. bindData reads the row's flags and decides
 * whether the operation button shows, with which label and which mode. A click either sends the
 * fixed mode directly or opens a popup of choices. Either way sendOperation posts the row index
 * and an operation type to the handler given in bindData.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.baojiahuigou.items;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.wellebex.sdk.common.business.packet.BizPacket;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.hsactivity.trade.items.SixTradeButtonView;
import com.wellebex.winner.pazq.util.StringUtils;

/**
 * 报价回购提前购回每行的Layout
 */
public class BjhgTiQianGouHuiViewItem extends SixTradeButtonView {
    protected PopupWindow popupWindow;
    protected Handler handler;
    public int position;
    /**
     * 0 means the row button opens the popup; 1 means a click sends immediate buyback at once.
     */
    public int operationMode;//操作模式
    protected String advanceBuyFlag, apptermFlag;
    protected String prevStatus, appointmentDay;

    public BjhgTiQianGouHuiViewItem(Context context) {
        super(context);
    }

    /**
     * 绑定业务数据
     *
     * @param tablePacket     业务数据包
     * @param pos             业务数据包的行
     * @param buttonName      此参数现在没用
     * @param handler         更新采用的handler
     */
    public void bindData(BizPacket tablePacket, int pos, String buttonName, Handler handler) {
        position = pos;
        this.handler = handler;
        String s = "操作";
        // setIndex moves the shared packet to this row, so the getInfoByParam calls that follow
        // read row pos.
        tablePacket.setIndex(pos);
        //  buttonName不需要
        advanceBuyFlag = tablePacket.getInfoByParam("advance_buy_flag");
        apptermFlag = tablePacket.getInfoByParam("appterm_flag");
        prevStatus = tablePacket.getInfoByParam("prev_status");
        appointmentDay = tablePacket.getInfoByParam("appterm_day");
        // A missing early-buyback flag becomes -1, so the checks below never see null.
        if (StringUtils.isEmpty(advanceBuyFlag))
            advanceBuyFlag = "-1";
        // Reset on every bind, so an item bound again to another row does not keep its previous
        // mode.
        operationMode = 0;

        cancelButton.setVisibility(View.VISIBLE);//先恢复按钮可见
        // Example: advance_buy_flag 1 gives the two-line immediate-buyback label, mode 1 and the
        // click listener; any other value hides the button and binds it with no listener.
        if("1".equals(advanceBuyFlag)){
            s = "立即\n购回";
            operationMode = 1;
            super.bindButton(tablePacket, pos, s, clickListener);
        }else{
            cancelButton.setVisibility(View.GONE);//设置“操作”按钮不可见
            super.bindButton(tablePacket, pos, s, null);
        }

    }

    private void showPopupMenu(View v) {
        LinearLayout layout = new LinearLayout(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
        params.setMargins(0, 0, 0, 0);
        layout.setLayoutParams(params);
        layout.setGravity(1);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        boolean buttonIsShow = false;

        // Each flag adds one button: early buyback, appointment buyback, and cancel appointment
        // for prev_status 4. With none of them set, no popup is created.
        if("1".equals(advanceBuyFlag)){//可提前购回标志
            layout.addView(createButton(R.string.bjhg_lijigouhui_btn));
            buttonIsShow = true;
        }
        if("1".equals(apptermFlag)){//可预约回购标志
            layout.addView(createButton(R.string.bjhg_yuyuegouhui_btn));
            buttonIsShow = true;
        }
        if("4".equals(prevStatus)){//已预约状态
            layout.addView(createButton(R.string.bjhg_quxiaoyuyue_btn));
            buttonIsShow = true;
        }
        if (buttonIsShow) {//有可用按钮时才弹出
            popupWindow = new PopupWindow(layout, LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT, true);
            // 设置背景图片
            popupWindow.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.s_background2));
            popupWindow.getBackground().setAlpha(245); // 透明度
            int[] location = new int[2];
            v.getLocationInWindow(location);
            // Gravity 0 positions the popup by window coordinates, left-aligned with v and just
            // below its bottom edge.
            popupWindow.showAtLocation(v, 0, location[0], location[1]
                    + v.getHeight());
        }
    }

    private Button createButton(int textRsi) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        params.gravity = 17;
        params.topMargin = 6;
        params.leftMargin = 2;
        params.rightMargin = 2;
        params.bottomMargin = 3;

        Button btn = new Button(getContext());
        btn.setPadding(1, 6, 1, 6);
        btn.setText(textRsi);
        // The string resource id doubles as the view id, so the click listener can tell the popup
        // buttons apart by getId.
        btn.setId(textRsi);
        btn.setTextColor(Color.WHITE);
        btn.setBackgroundResource(R.drawable.s_trade_operate);
        btn.setLayoutParams(params);
        btn.setSingleLine(true);

        btn.setOnClickListener(clickListener);
        return btn;
    }

    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
            // A non-zero row mode wins over whichever button was clicked. Otherwise popup ids map
            // to type 1 immediate buyback, 2 appointment buyback and 3 cancel appointment, and any
            // other view opens the popup.
            if (operationMode != 0) {//松开就执行对应的操作按钮代码
                sendOperation(operationMode);
            } else {
                switch (v.getId()) {
                    case R.string.bjhg_lijigouhui_btn:
                        sendOperation(1);
                        break;
                    case R.string.bjhg_yuyuegouhui_btn:
                        sendOperation(2);
                        break;
                    case R.string.bjhg_quxiaoyuyue_btn:
                        sendOperation(3);
                        break;
                    default:
                        showPopupMenu(v);
                        break;
                }
            }
        }
    };
    private void sendOperation(int type) {
        // Without a handler the click is dropped. The message has no what code, only a bundle
        // holding index and operation_type.
        if (handler != null) {
            Message msg = new Message();
            Bundle b = new Bundle();
            b.putInt("index", position);
            b.putInt("operation_type", type);
            msg.setData(b);
            handler.sendMessage(msg);
        }
    }
}
