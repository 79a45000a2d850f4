/*
 * Shows the details of one entrust taken from a shared cache and lets the user cancel it.
 * onWellebexCreate reads the cache index and title resource from the launching intent, fetches the
 * TradeQueryResult stored under that index and builds a list adapter from it. The positive dialog
 * choice sends a cancel packet for the entrust number at entrustInfo's current row. cancelHandler
 * reacts to the 1005 answer by raising the reload flags of both entrust screens and finishing. The
 * cached result must be present before this screen opens, since every later step reads
 * entrustInfo.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.futures;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;
import com.wellebex.sdk.comm.packet.trade.futures.entrust.FuturesEntrustCancelPacket;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.hsactivity.adapter.TradeListAdapter;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.TradeAbstractListActivity;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.util.DataSetCache;
import com.wellebex.winner.pazq.util.StringUtils;
import com.wellebex.winner.pazq.util.TradeAdapterFactory;

/**
 * 期货-查单界面
 */
public class FuturesDetailActivity extends TradeAbstractListActivity {
    private TradeQueryResult entrustInfo;// 委托信息
    private int datasetIndex;
    private int titleResId;

    @Override
    public void onWellebexCreate(Bundle bundle) {
        setContentView(R.layout.winner_detail_activity);

        // 该页面的显示内容由传递过来的参数确定
        Intent intent = getIntent();
        // Missing extras fall back to index 0 and the app name as the title.
        datasetIndex = intent.getIntExtra("dataset_index", 0);
        titleResId = intent.getIntExtra("tid", R.string.app_name);
        // The result is read from DataSetCache, so whichever screen starts this one must first
        // have stored it there under the passed index.
        entrustInfo =
                (TradeQueryResult) DataSetCache
                        .getDataSet(datasetIndex);
        TradeListAdapter adapter =
                TradeAdapterFactory.createAdapter(getApplicationContext(),
                        entrustInfo);
        this.setListAdapter(adapter);
    }

  
    /**
     * Only the 1005 answer is handled; a nonzero return code shows the error text and a null body
     * is ignored.
     */
    private Handler cancelHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            dismissProgressDialog();
            NetworkEvent iNetworkEvent = (NetworkEvent) msg.obj;
            if (iNetworkEvent.getReturnCode() != 0) {
                dismissProgressDialog();
                StringUtils.showToast(iNetworkEvent.getErrorInfo());
            } else {
                int funcID = iNetworkEvent.getFunctionId();
                byte[] content = iNetworkEvent.getMessageBody();
                if (content == null) {
                    return;
                }
                dismissProgressDialog();
                switch (funcID) {
                    case 1005:
                       FuturesEntrustCancelPacket stocksEntrustCancelAnsPacket =
                               new FuturesEntrustCancelPacket(
                                       content);
                        if (stocksEntrustCancelAnsPacket != null
                                && stocksEntrustCancelAnsPacket.getAnsDataObj() != null) {
                            String message = "期货撤单成功！";
                            // 提示
                            new AlertDialog.Builder(FuturesDetailActivity.this)
                                    .setIcon(android.R.drawable.ic_menu_agenda)
                                    .setMessage(message)
                                    .setTitle("撤单结果")
                                    .setPositiveButton("关闭",
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(
                                                        DialogInterface dialog,
                                                        int i) {
                                                	// Closing the result dialog marks both entrust
                                                	// screens for reload, then finishes this screen.
                                                	FuturesChaCheWeiTuo.NEEDREQ = true;
                                                	FuturesWeiTuoActivity.NEEDREQ = true;
                                                	FuturesDetailActivity.this
                                    				.finish();
                                                }
                                            }).show();
                        }
                        break;
                }
            }
        }

    };

	@Override
    public DialogInterface.OnClickListener getNegativeButtonOnClickListener() {
        // Both dialog buttons share one listener, and since it acts only on BUTTON_POSITIVE, the
        // negative button just closes the dialog.
        return getPositiveButtonOnClickListener();
    }

    @Override
    public DialogInterface.OnClickListener getPositiveButtonOnClickListener() {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                switch (arg1) {
                    case DialogInterface.BUTTON_POSITIVE:
                        // Reads the entrust number at entrustInfo's current row; this screen never
                        // moves that cursor itself.
                        String dxEntrustNo =
                                entrustInfo.getInfoByParam("entrust_no");

                        if (dxEntrustNo != null && dxEntrustNo.trim().length() > 0) {
                            showProgressDialog();
                            FuturesEntrustCancelPacket futsEntrustCancelPacket =
                                    new FuturesEntrustCancelPacket();
                            futsEntrustCancelPacket.setEntrustNo(dxEntrustNo);
                            // The answer goes to cancelHandler rather than to the shared network
                            // callback.
                            TradeRequestSender.sendRequest(futsEntrustCancelPacket,
                            						cancelHandler);
                        } else {
                            showToast("委托编号为空！");
                        }
                        break;
                }
            }
        };
    }

    @Override
    public CharSequence getCustomeTitle() {
        // The title is the string resource id passed in as tid.
        return this.getResources().getString(titleResId);
    }
}
