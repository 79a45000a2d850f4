/*
 * Shows the user's registered cash-product records as a list and lets them modify or cancel the
 * tapped record. Each row's button stores the row index in queryResult and opens a small popup
 * with two buttons. Those buttons open either an edit dialog or a cancel confirmation, and each
 * sends a packet through networkCallback. Replies come back in onRawData, which shows a success or
 * failure alert and then calls refreshView to reload the list. The list itself comes from a
 * CashProductRegQuery request sent by refreshView, and the dialogs read their values from
 * whichever queryResult row was selected last.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.xianjinbao;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.wellebex.sdk.common.business.packet.trade.cash.CashProductCancelPacket;
import com.wellebex.sdk.common.busi.packet.trade.cash.CashProductInfoEditPacket;
import com.wellebex.sdk.core.packet.business.trade.cash.CashProductRegQuery;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.hsactivity.trade.items.SixTradeButtonView;
import com.wellebex.winner.pazq.application.hsactivity.trade.stock.TradeListActivity;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.util.StringUtils;

/**
 * 可变现寄存查询<br>
 */
public class CashQueryActivity extends TradeListActivity<SixTradeButtonView> {

    /**
     * button 点击监听
     */
    private final View.OnClickListener rowClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The tapped view's tag is unboxed as the row index. Once queryResult points at that
            // row, every later getInfoByParam call in the popup and in both dialogs reads that
            // record. A tag that is not an Integer throws ClassCastException, and a null tag
            // throws NullPointerException.
            int mRowId = (Integer) v.getTag();
            queryResult.setIndex(mRowId);

            // 显示窗口
            showOperatePopup(v);

        }
    };

    // 弹出操作窗口
    private PopupWindow popupWindow;
    /**
     * Filled in onWellebexCreate with the display height in pixels. The popup uses it to check
     * whether there is room below the tapped row.
     */
    private int screenHeight = 0;

    /**
     * Both messages sent from showOperatePopup use this what value, once when the popup opens and
     * once when it is dismissed.
     */
    private final int scrollMessageWhat = 101;

    @Override
    public void onWellebexCreate(Bundle savedInstanceState) {
        // These fields are set before super.onWellebexCreate runs, so the base list setup already
        // has the query id and the per-row button mode in place.
        queryFunctionId = 7470;
        useButtonAdapter = true;
        setContentView(R.layout.trade_withdraw_activity);
        super.onWellebexCreate(savedInstanceState);
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        screenHeight = wm.getDefaultDisplay().getHeight();
    }

    /**
     * The request is sent with true as its third argument. The method returns true as soon as the
     * request has been sent, not when data arrives.
     */
    @Override
    protected boolean refreshView() {
        // 查询服务器
        CashProductRegQuery cashProductRegQuery = new CashProductRegQuery();
        // The reply comes back through networkCallback rather than as a return value, so the list updates
        // later.
        TradeRequestSender.sendRequest(cashProductRegQuery, networkCallback, true);
        return true;
    }

    @Override
    public String getButtonName() {
        return "操作";
    }

    @Override
    public View.OnClickListener getListener() {
        return rowClickListener;
    }

    /**
     * Builds a horizontal bar with a modify button and a cancel button and shows it just under the
     * tapped row. If the bar would not fit on screen, it first asks the handler to move the list
     * up.
     */
    private void showOperatePopup(View v) {
        int buttonLayoutWidth = 0;
        LinearLayout buttonLayout = new LinearLayout(this);
        LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
        buttonLayoutParams.setMargins(0, 0, 0, 0);
        buttonLayout.setLayoutParams(buttonLayoutParams);
        buttonLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
        buttonLayout.addView(createPopupButton(R.string.xjb_cash_query_opera_modify));
        buttonLayout.addView(createPopupButton(R.string.xjb_cash_query_opera_cancel));

        // The bar is focusable and has a background drawable, so a tap outside it or the back key
        // dismisses it, which also fires the dismiss listener below.
        popupWindow = new PopupWindow(buttonLayout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.s_background2));
        popupWindow.getBackground().setAlpha(245);
        int[] location = new int[2];
        v.getLocationInWindow(location);
        // This is the space left below the row once 70dp is kept for the bar. For example, with
        // screenHeight 1280, row top 1100, row height 80 and 70dp equal to 140px: 1280 − 1100 − 80
        // − 140 = −40, so the row is 40px short of room.
        int space = screenHeight - location[1] - v.getHeight() - StringUtils.dip2px(70.0f);
        if (space < 0) {
            // The shortfall goes out as a positive arg1 (40 in the example). The dismiss listener
            // later sends the raw negative value (−40) with the same what.
            Message.obtain(handler, scrollMessageWhat, -space, 0).sendToTarget();

            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    Message.obtain(handler, scrollMessageWhat, space, 0).sendToTarget();
                }
            });
        }
        // The x value is the row's right edge minus buttonLayoutWidth, and the y value is the
        // row's bottom edge, so the bar appears directly under the row.
        popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, v.getWidth() + location[0] - buttonLayoutWidth, location[1] + v.getHeight());
    }

    private Button createPopupButton(int resId) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
        params.gravity = Gravity.CENTER;
        params.topMargin = 6;
        params.leftMargin = 2;
        params.rightMargin = 2;
        params.bottomMargin = 3;
        Button btn = new Button(this);
        btn.setText(resId);
        // The string resource id doubles as the view id, so popupButtonListener can tell the
        // buttons apart by switching on the same R.string constants.
        btn.setId(resId);
        btn.setTextColor(Color.WHITE);
        btn.setBackgroundResource(R.drawable.s_trade_operate);
        btn.setLayoutParams(params);
        btn.setOnClickListener(popupButtonListener);
        btn.setSingleLine(true);
        return btn;
    }

    private final View.OnClickListener popupButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The popup is closed before any dialog opens, so the two are never on screen
            // together.
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }

            switch (v.getId()) {
                case R.string.xjb_cash_query_opera_modify:
                    // 修改操作
                    showModifyDialog();
                    break;
                case R.string.xjb_cash_query_opera_cancel:
                    // 注销操作
                    showCancelDialog();
                    break;
                default:
                    break;
            }
        }
    };

    private void showModifyDialog() {
        View textEntryView = LayoutInflater.from(this).inflate(R.layout.cash_query_activity, null);

        final EditText editTextMoney = (EditText) textEntryView.findViewById(R.id.cash_register_money);
        final EditText editTextCode = (EditText) textEntryView.findViewById(R.id.cash_register_code);
        final TextView nameTextView = (TextView) textEntryView.findViewById(R.id.cash_register_name);
        final Spinner statusSpinner = (Spinner) textEntryView.findViewById(R.id.cash_register_status);

        // Positions 0 and 1 match the ofcash_status codes "0" and "1", and the selected position
        // is later sent back as the status.
        ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_spinner_item, new String[]{"正常", "停止"});
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        statusSpinner.setAdapter(adapter);

        View okButton = textEntryView.findViewById(R.id.ok_btn);
        // The inflated layout's own OK button is hidden because the AlertDialog's positive button
        // submits the change instead.
        okButton.setVisibility(View.GONE);

        // The fund code stays read-only, so only the balance and status can be edited.
        editTextCode.setEnabled(false);

        editTextCode.setText(queryResult.getInfoByParam("fund_code"));
        editTextMoney.setText(queryResult.getInfoByParam("ofcash_balance"));
        nameTextView.setText(queryResult.getInfoByParam("fund_name"));
        String status = queryResult.getInfoByParam("ofcash_status");
        // For a status of "1" the spinner shows 停止. Any value other than "0" or "1" leaves the
        // spinner on its default position 0.
        if ("0".equals(status)) {
            statusSpinner.setSelection(0);
        } else if ("1".equals(status)) {
            statusSpinner.setSelection(1);
        }

        AlertDialog.Builder ad1 = new AlertDialog.Builder(this);
        ad1.setTitle("是否进行修改？");
        ad1.setIcon(android.R.drawable.ic_dialog_info);
        ad1.setView(textEntryView);
        ad1.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 提交修改
                CashProductInfoEditPacket cashProductInfoEditPacket = new CashProductInfoEditPacket();
                // These fields are read from queryResult when OK is pressed, not when the dialog
                // opens, so they come from the row selected at that moment.
                cashProductInfoEditPacket.setFundCode(queryResult.getInfoByParam("fund_code"));
                cashProductInfoEditPacket.setFundCompany(queryResult.getInfoByParam("fund_company"));
                cashProductInfoEditPacket.setStockAccount(queryResult.getInfoByParam("stock_account"));
                // 放入交易帐号
                cashProductInfoEditPacket.setTransAccount(queryResult.getInfoByParam("trans_account"));
                cashProductInfoEditPacket.setBalance(editTextMoney.getText().toString());
                // The spinner position becomes the status code, for example 停止 at position 1 is
                // sent as "1".
                cashProductInfoEditPacket.setStatus(String.valueOf(statusSpinner.getSelectedItemPosition()));
                TradeRequestSender.sendRequest(cashProductInfoEditPacket, networkCallback);
            }
        });

        ad1.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        ad1.show();
    }

    private void showCancelDialog() {
        String message = "分红日前解约当季只能享受活期利率，请谨慎操作。";

        AlertDialog.Builder ad1 = new AlertDialog.Builder(this);
        ad1.setTitle("是否进行注销？");
        ad1.setMessage(message);
        ad1.setIcon(android.R.drawable.ic_dialog_info);
        ad1.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // A cancel request needs only the identifying fields of the selected row: fund
                // company, fund code, stock account and trade account.
                CashProductCancelPacket cashProductCancelPacket = new CashProductCancelPacket();
                cashProductCancelPacket.setFundCompany(queryResult.getInfoByParam("fund_company"));
                cashProductCancelPacket.setFundCode(queryResult.getInfoByParam("fund_code"));
                cashProductCancelPacket.setStockAccount(queryResult.getInfoByParam("stock_account"));
                cashProductCancelPacket.setTransAccount(queryResult.getInfoByParam("trans_account"));
                TradeRequestSender.sendRequest(cashProductCancelPacket, networkCallback);
            }
        });

        ad1.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        ad1.show();
    }

    @Override
    protected void onRawData(byte[] data, int funcID) {

        // The progress dialog is closed for every reply, including function ids this method does
        // not handle.
        dismissProgressDialog();

        // A 7476 reply is parsed as a cancel result and a 7471 reply as an edit result. An error
        // number of "0" means success. After either result the list is queried again, so it
        // reflects the server's state.
        if (funcID == 7476) {
            CashProductCancelPacket cashProductCancelPacket = new CashProductCancelPacket(data);
            if ("0".equals(cashProductCancelPacket.getErrorNo())) {
                StringUtils.showAlert(this, "注销成功");
            } else {
                StringUtils.showAlert(this, "注销失败,错误信息：" + cashProductCancelPacket.getErrorInfo());
            }
            refreshView();
        } else if (funcID == 7471) {
            CashProductInfoEditPacket cashProductInfoEditPacket = new CashProductInfoEditPacket(data);
            if ("0".equals(cashProductInfoEditPacket.getErrorNo())) {
                StringUtils.showAlert(this, "修改成功");
            } else {
                StringUtils.showAlert(this, "修改失败,错误信息：" + cashProductInfoEditPacket.getErrorInfo());
            }
            refreshView();
        }
    }
}
