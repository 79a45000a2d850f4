/*
 * One row of the quote repurchase list. resolveButtonName turns the row's postpone, cancel and
 * entrust-type fields into the operation button's label, visibility and operationMode, and
 * bindData hands that label to the base binding. A click sends the fixed mode if there is one;
 * otherwise it opens a popup whose buttons each send their own type. Every request reaches the
 * caller's handler as a message with the row index and type. The popup also sends message 101 to
 * that handler when it would run past the screen bottom.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.baojiahuigou.items;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.wellebex.sdk.common.business.packet.BizPacket;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.hsactivity.trade.baojiahuigou.dateflag.BjhgConfig;
import com.wellebex.winner.pazq.application.hsactivity.trade.items.SixTradeButtonView;
import com.wellebex.winner.pazq.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 报价回购每行的Layout
 */
public class BjhgTradeViewItem extends SixTradeButtonView {
    protected PopupWindow popupWindow;
    protected Handler handler;
    public int position;
    public int operationMode;//操作模式 无0 续约1 变更2 终止3 撤单4
    protected String canPostponeFlag = "-1", cancelFlag = "-1", entrustType = "-1";
    /**
     * Optional label overrides keyed by operation mode; resolveButtonName consults only key 3.
     */
    private Map<Integer, String> buttonNames = new HashMap<Integer, String>(5);

    /**
     * 屏幕高度，在处理popupWindow在屏幕下方越界的时候用
     */
    int screenHeight = 0;
    /**
     * Reads the default display's height in pixels once, for the overflow check in showPopupMenu.
     */
    public BjhgTradeViewItem(Context context) {
        super(context);
        //获取WindowManager
        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        //获取屏幕的高
        screenHeight = wm.getDefaultDisplay().getHeight();
    }

    /**
     * 绑定业务数据
     *
     * @param tablePacket 业务数据包
     * @param pos         业务数据包的行
     * @param buttonName  button名字
     * @param handler     更新采用的handler
     */
    public void bindData(BizPacket tablePacket, int pos, String buttonName, Handler handler) {
        position = pos;
        this.handler = handler;
        tablePacket.setIndex(pos);
        // resolveButtonName runs first, so the label and cancelButton visibility are already set
        // for this row when the base binding runs.
        super.bindButton(tablePacket, pos, resolveButtonName(tablePacket), clickListener);
        
    }

    /**
     * 操作按钮是否可见
     */
    @Override
    protected boolean canShowButton(BizPacket tablePacket) {
        // Reports the visibility that resolveButtonName chose for this row.
        return cancelButton.getVisibility() == View.VISIBLE;
    }

    private boolean isBlank(String str) {
        return str == null || StringUtils.isEmpty(str.trim());
    }

    private String resolveButtonName(BizPacket tablePacket) {
        String buttonName = "操作";
        // The flags are kept in fields because showPopupMenu reads them again at click time.
        canPostponeFlag = tablePacket.getInfoByParam("can_postpone_flag");
        cancelFlag = tablePacket.getInfoByParam("cancel_flag");
        entrustType = tablePacket.getInfoByParam("entrust_type");

        // Rows whose entrust type is 2 or 撤单 get no button.
        if (entrustType != null && (entrustType.equals("2") || entrustType.equals("撤单"))) {
            cancelButton.setVisibility(View.GONE);
            buttonName = "";
        } else {
            // A blank or non-numeric postpone flag and a blank cancel flag become -1. A numeric
            // postpone flag may hold several digits, such as 12.
            if (isBlank(canPostponeFlag) || !StringUtils.isNumeric(canPostponeFlag))
                canPostponeFlag = "-1";
            if (isBlank(cancelFlag))
                cancelFlag = "-1";
            operationMode = 0;

            // With cancel flag 0 or -1: postpone 1 gives 续约 (mode 1), 2 gives 变更 (mode 2), and 3
            // gives 终止 (mode 3) or the override for key 3. Postpone 12 matches none, so it keeps
            // 操作 with mode 0 and the click opens the popup. Cancel flag 1 with postpone -1 gives
            // 撤单 with mode 4.
            if ("-1".equals(cancelFlag) || "0".equals(cancelFlag)) {
                if (!"-1".equals(canPostponeFlag)) {//可延期标志不为-1"[无；1：可续约；2：可变更；3：可终止；1、2、3 可以存在其中几个]
                    if ("1".equals(canPostponeFlag)) {
                        buttonName = "续约";
                        operationMode = 1;
                    } else if ("2".equals(canPostponeFlag)) {
                        buttonName = "变更";
                        operationMode = 2;
                    } else if ("3".equals(canPostponeFlag)) {
                        buttonName = "终止";
                        operationMode = 3;
                        if (buttonNames != null && !StringUtils.isEmpty(buttonNames.get(operationMode)))
                            buttonName = buttonNames.get(operationMode);
                    }
                }
            } else if ("1".equals(cancelFlag)) {//撤单标志
                if ("-1".equals(canPostponeFlag) || StringUtils.isEmpty(canPostponeFlag.trim())) {
                    buttonName = "撤单";
                    operationMode = 4;
                }
            }
            // Hides the button when the row has neither postpone nor cancel options, or when
            // BjhgConfig gives flag 0 for its stock code, whatever label was computed above.
            if (("-1".equals(canPostponeFlag) && ("-1".equals(cancelFlag) || "0".equals(cancelFlag)))
                    || "0".equals(BjhgConfig.getCodeFlag(tablePacket.getInfoByParam("stock_code")))) {
                cancelButton.setVisibility(View.GONE);
                buttonName = "";
            } else {
                cancelButton.setVisibility(View.VISIBLE);//恢复按钮可见
            }
        }
        return buttonName;
    }
    private void showPopupMenu(View v) {
        // Only rows with a postpone flag open a popup; a cancel flag alone does not.
        if (!"-1".equals(canPostponeFlag) && !StringUtils.isEmpty(canPostponeFlag.trim())) {
            LinearLayout layout = new LinearLayout(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            params.setMargins(0, 0, 0, 0);
            layout.setLayoutParams(params);
            layout.setGravity(1);
            layout.setOrientation(LinearLayout.HORIZONTAL);

            // contains lets a multi-digit flag add several buttons; for example, postpone 13 with
            // cancel flag 1 gives renew, terminate and cancel-order buttons.
            if (canPostponeFlag.contains("1"))
                layout.addView(createButton(R.string.bjhg_xuyue_btn));
            if (canPostponeFlag.contains("2"))
                layout.addView(createButton(R.string.bjhg_change_btn));
            if (canPostponeFlag.contains("3"))
                layout.addView(createButton(R.string.bjhg_cancel_btn));
            if ("1".equals(cancelFlag))
                layout.addView(createButton(R.string.bjhg_chedan_btn));

            popupWindow = new PopupWindow(layout, LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT, true);
            // 设置背景图片
            popupWindow.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.s_background2));
            popupWindow.getBackground().setAlpha(245); // 透明度

            int[] location = new int[2];
            int width = 0;
            v.getLocationInWindow(location);
            // popupWindow会超出屏幕底部时，先通知上移，空间不足的部分由space给出
            int space = screenHeight - location[1] - v.getHeight() - StringUtils.dip2px(70.0F);
            if(space<0){
                // In that example, 101 with arg1 90 is sent before showing, and the dismiss
                // listener later sends 101 with arg1 -90, so the two messages cancel out.
                Message.obtain(handler,101,-space,0).sendToTarget();
                //添加dismiss回调，当popupWindow消失的时候，手动滚动让其返回原始状态
                popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        Message.obtain(handler,101,space,0).sendToTarget();
                    }
                });
            }
            // width stays 0, so the popup's left edge sits at v's right edge, just below v.
            popupWindow.showAtLocation(v, 0, v.getWidth() + location[0]
                    - width, location[1] + v.getHeight());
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
        btn.setText(textRsi);
        btn.setId(textRsi);
        btn.setTextColor(Color.WHITE);
        btn.setBackgroundResource(R.drawable.s_trade_operate);
        btn.setLayoutParams(params);

        btn.setOnClickListener(clickListener);
        btn.setSingleLine(true);
        return btn;
    }

    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
            // A fixed row mode is sent whichever button was clicked. Otherwise popup ids map to
            // renew 1, change 2, terminate 3 and cancel order 4, and the row button opens the
            // popup only while cancelButton is on screen.
            if (operationMode != 0) {//松开就执行对应的操作按钮代码
                sendOperation(operationMode);
            } else {
                switch (v.getId()) {
                    case R.string.bjhg_cancel_btn:
                        sendOperation(3);
                        break;
                    case R.string.bjhg_chedan_btn:
                        sendOperation(4);
                        break;
                    case R.string.bjhg_change_btn:
                        sendOperation(2);
                        break;
                    case R.string.bjhg_xuyue_btn:
                        sendOperation(1);
                        break;
                    default:
                        if (cancelButton != null && cancelButton.isShown()) {
                            showPopupMenu(v);
                        }
                        break;
                }
            }
        }
    };

    private void sendOperation(int type) {
        // Without a handler the click is dropped; the message carries only index and
        // operation_type in its bundle.
        if (handler != null) {
            Message msg = new Message();
            Bundle b = new Bundle();
            b.putInt("index", position);
            b.putInt("operation_type", type);
            msg.setData(b);
            handler.sendMessage(msg);
        }
    }

    /**
     * Replaces the whole map, and null is allowed. It takes effect at the next bindData, because
     * labels are computed only there.
     */
    public void setOperationButtonNames(Map<Integer, String> operationTypeButtonName) {
        buttonNames = operationTypeButtonName;
    }
}
