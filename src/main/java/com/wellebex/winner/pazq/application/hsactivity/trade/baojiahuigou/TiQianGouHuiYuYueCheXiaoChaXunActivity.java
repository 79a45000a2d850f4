/*
 * Lists reservations from query function 28352 with a "撤销" button on each row. A tap selects the
 * row in queryResult and asks for confirmation. Confirming sends a reservation commit of type "1"
 * that carries the row's serial number, date, exchange type, account and pre_date, and a 7705
 * reply shows a toast and reloads the list.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.baojiahuigou;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.wellebex.sdk.comm.packet.biz.trade.bjhg.BjhgReservationAheadCommitPacket;
import com.wellebex.sdk.comm.packet.biz.trade.bjhg.BjhgReservationCancelQueryPacket;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.TradeAbstractListActivity;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.util.StringUtils;

/**
 * 提前购回预约撤销查询
 * 前端分类：1-21-11-4
 */
public class TiQianGouHuiYuYueCheXiaoChaXunActivity extends TradeAbstractListActivity {
	
	private View.OnClickListener listener;
	/**
	 * Index of the last tapped row, also applied to queryResult so commitCancel reads that row.
	 */
	private int selectedIndex;

	@Override
	public void onWellebexCreate(Bundle savedInstanceState) {
		setContentView(R.layout.trade_bjhg_tiqiangouhui_activity);
        this.useButtonAdapter = true;
        queryFunctionId = 28352;
        extraText = "1-21-11-4";
        super.onWellebexCreate(savedInstanceState);
	}
	
	@Override
	public String getButtonName() {
		return "撤销";
	}
	
	@Override
	protected boolean refreshView() {
		BjhgReservationCancelQueryPacket aTablePacket = new BjhgReservationCancelQueryPacket();
		TradeRequestSender.sendRequest(aTablePacket, networkCallback, true);
		return true;
	}
	
	@Override
	public View.OnClickListener getListener() {
		if (listener == null) {
			listener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The button's tag must hold the Integer row index; the index is set before
					// the dialog so the commit reads this row.
					selectedIndex = (Integer) v.getTag();
					queryResult.setIndex(selectedIndex);
					showCancelDialog();
				}
			};
		}
		return listener;
	}
	
	/**
     * 取消预约对话框
     */
    private void showCancelDialog() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this).setTitle("撤销预约").setMessage("您确定要进行撤销预约操作吗？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Type "1" is the value this screen and TiQianGouHuiActivity's cancel dialog use
                // for cancelling, while the reservation screens send "0".
                commitCancel("1");
            }
        }).setNegativeButton("取消", null).setIcon(android.R.drawable.ic_menu_agenda);
        alert.show();
    }
    private void commitCancel(String qrp_pre_type) {

        showProgressDialog();
        BjhgReservationAheadCommitPacket bjhgReservationAheadCommitPacket = new BjhgReservationAheadCommitPacket();
        bjhgReservationAheadCommitPacket.setSerialNo(queryResult.getInfoByParam("serial_no"));
        String entrustDate = queryResult.getInfoByParam("entrust_date");
        // Falls back to init_date when entrust_date is empty, then strips dashes so only the
        // digits are sent.
        if (StringUtils.isEmpty((CharSequence) entrustDate)) {
            entrustDate = queryResult.getInfoByParam("init_date");
        }
        if (!StringUtils.isEmpty((CharSequence) entrustDate)) {
            entrustDate = entrustDate.replace("-", "");
        }
        bjhgReservationAheadCommitPacket.setEntrustDate(entrustDate);
        bjhgReservationAheadCommitPacket.setExchangeType(queryResult.getInfoByParam("exchange_type"));
        bjhgReservationAheadCommitPacket.setStockAccount(queryResult.getInfoByParam("stock_account"));
        bjhgReservationAheadCommitPacket.setQrpPreType(qrp_pre_type);
        // pre_date is copied from the row even when it is empty or absent, unlike the reservation
        // screens, which set it only when it is present.
        bjhgReservationAheadCommitPacket.setPreDate(queryResult.getInfoByParam("pre_date"));
        TradeRequestSender.sendRequest(bjhgReservationAheadCommitPacket, networkCallback);
    }

    @Override
    protected void onRawData(byte[] data, int funcId) {
        // Only the commit reply is handled; other ids are ignored here.
        if (7705 == funcId) {
            showToast("撤销提交成功！");
            refreshView();
        }
    }
}
