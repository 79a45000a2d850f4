/*
 * Runs a vote declaration form for exchange type "G": six text fields, a submit button and a
 * holdings list whose rows fill in the stock code. On create it resolves the session's stock
 * account, wires the views and sends a position query. One HsMessageHandler receives both that
 * reply (function id 7766, shown in the list) and the declaration reply (284, shown with its
 * request number). A submit must pass validateInput and a confirmation before the packet is sent,
 * and the button stays disabled until a reply or errorResult re-enables it.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.hugangtong;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;

import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;
import com.wellebex.sdk.common.model.packet.trade.hk.HkPositionQueryPacket;
import com.wellebex.armo.sdk.base.packet.trade.hkex.HkVoteDeclarationPacket;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.TradeAbstractActivity;
import com.wellebex.winner.pazq.application.hsactivity.trade.items.HsTradeQueryListView;
import com.wellebex.winner.pazq.application.items.MySoftKeyBoard;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.util.HsMessageHandler;

public class HKVoteDeclarationActivity extends TradeAbstractActivity {

    private EditText stockCodeEdit;
    private EditText announcementIdEdit;
    private EditText motionIdEdit;
    private EditText prosCountEdit;
    private EditText oppositionCountEdit;
    private EditText abstainingCountEdit;
    private Button declareButton;
    private String stockAccount; // 证券账户
    protected HsTradeQueryListView chiCangView;
    @Override
    public void onWellebexCreate(Bundle savedInstanceState) {
        setContentView(R.layout.trade_stock_hk_vote_declaration_layout);
        super.onWellebexCreate(savedInstanceState);
        // Uses the session's ("G", 0) stock account; null becomes "" so both packets get a
        // non-null account.
        stockAccount = PASApplication.getInstance2().getDataStore()
                .getCurrentSession().getStockAccount("G", 0);
        if (stockAccount == null)
            stockAccount = "";
        bindViews();

        // Positions are requested only here, once per create.
        queryPositions();
    }

    @Override
    protected boolean hasCustomTitleBar() {
        super.hasCustomTitleBar();
        if (popButton != null)
            this.popButton.setVisibility(View.GONE);
        return true;
    }

    /*
     * 发送请求
     */
    protected boolean queryPositions() {
        // Limits the holdings query to exchange type "G" and the resolved account; its reply
        // arrives as function id 7766.
        HkPositionQueryPacket mHkPositionQueryPacket = new HkPositionQueryPacket();
        mHkPositionQueryPacket.setExchangeType("G");
        mHkPositionQueryPacket.setStockAccount(stockAccount);
        TradeRequestSender.sendRequest(mHkPositionQueryPacket, messageHandler, true);
        return true;
    }

    private HsMessageHandler messageHandler = new HsMessageHandler() {
        @Override
        public void errorResult() {
        	// Re-enables the button that was disabled when a declaration was sent, so a failed
        	// send can be retried.
        	declareButton.setEnabled(true);
        }

        @Override
        public void hsHandleMessage(Message msg) {
            // Each reply is dispatched on its function id; ids other than 284 and 7766 are
            // ignored.
            final NetworkEvent mEvent = (NetworkEvent) msg.obj;

            switch (mEvent.getFunctionId()) {
                case 284:
                	// The reply body is parsed only for the request number shown in the dialog.
                	HkVoteDeclarationPacket mHkVoteDeclarationPacket = new HkVoteDeclarationPacket(mEvent.getMessageBody());
                	showAlertDialog("提示", "申报成功,请求号为:"+mHkVoteDeclarationPacket.getRequestNo(), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Fields are cleared only when the user taps OK, not as soon as the
							// reply arrives.
							clearInputs();
							dialog.dismiss();
						}
					}, false);
                	declareButton.setEnabled(true);
                    break;
                case 7766:
                    updatePositionList(mEvent);
                    break;
                default:
                    break;
            }
        }

    };

    /*
     * 返回处理结果(生成仓位列表)
     */
    protected void updatePositionList(NetworkEvent event) {
        // Parsed here; only the view update is posted to the UI thread through runOnUiThread.
        final TradeQueryResult tradeQuery = new TradeQueryResult(event.getMessageBody());

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                chiCangView.setDataSet(tradeQuery);
            }
        });

    }

    /**
     * Builds the form: it wires the custom keyboard, the fields, the submit
     * button and the holdings list.
     */
    private void bindViews() {
        // The keyboard must exist before the fields are bound to it, and it scrolls the sv
        // ScrollView to keep the focused field visible.
        secondSoftKeyBoard = new MySoftKeyBoard(this, 0);
        secondSoftKeyBoard.setScrollView((ScrollView) findViewById(R.id.sv));

        stockCodeEdit = (EditText) findViewById(R.id.trade_hk_zhengquan_code_et);
        announcementIdEdit = (EditText) findViewById(R.id.trade_hk_announcement_id_et);
        motionIdEdit = (EditText) findViewById(R.id.trade_hk_motion_id_et);
        prosCountEdit = (EditText) findViewById(R.id.trade_hk_pros_count_et);
        oppositionCountEdit = (EditText) findViewById(R.id.trade_hk_opposition_count_et);
        abstainingCountEdit = (EditText) findViewById(R.id.trade_hk_abstaining_count_et);

        secondSoftKeyBoard.bindEditText(stockCodeEdit);
        secondSoftKeyBoard.bindEditText(announcementIdEdit);
        secondSoftKeyBoard.bindEditText(motionIdEdit);
        secondSoftKeyBoard.bindEditText(prosCountEdit);
        secondSoftKeyBoard.bindEditText(oppositionCountEdit);
        secondSoftKeyBoard.bindEditText(abstainingCountEdit);

        declareButton = (Button) findViewById(R.id.declaration);
        declareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(validateInput()){
                	// The confirm dialog has a cancel button; only OK builds and sends the packet.
                	showAlertDialog("提示", "确定提交申报?", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        	// Each field is trimmed and the counts go as text; no numeric parsing
                        	// happens here.
                        	HkVoteDeclarationPacket mHkVoteDeclarationPacket = new HkVoteDeclarationPacket();
                        	mHkVoteDeclarationPacket.setStockCode(stockCodeEdit.getText().toString().trim());
                        	mHkVoteDeclarationPacket.setAnnouncementId(announcementIdEdit.getText().toString().trim());
                        	mHkVoteDeclarationPacket.setMotionId(motionIdEdit.getText().toString().trim());
                        	mHkVoteDeclarationPacket.setProsCount(prosCountEdit.getText().toString().trim());
                        	mHkVoteDeclarationPacket.setOppositionCount(oppositionCountEdit.getText().toString().trim());
                        	mHkVoteDeclarationPacket.setAbstainingCount(abstainingCountEdit.getText().toString().trim());
                        	mHkVoteDeclarationPacket.setStockAccount(stockAccount);
                            TradeRequestSender.sendRequest(mHkVoteDeclarationPacket, messageHandler);
                            // Disabled after sending so a second tap cannot submit again before
                            // the 284 reply or errorResult turns it back on.
                            declareButton.setEnabled(false);
                        }
                    }, true);
                }
            }
        });

        chiCangView = (HsTradeQueryListView) findViewById(R.id.chicang_view);
        chiCangView.initViews();
        chiCangView.setOnChiCangItemClickListener(new HsTradeQueryListView.OnChiCangItemClickListener() {
			@Override
			public void onClick(String stockCode,String stockAccount, String stockAmount, String seat) {
				// Only the stock code is copied; the account, amount and seat passed with the row
				// are ignored, and the declaration always uses stockAccount.
				stockCodeEdit.setText(stockCode);
 
			}
		});
    }

    /**
     * Checks the form. It returns true when every check passes, and
     * otherwise shows the first failing message and returns false.
     */
    private boolean validateInput() {
    	// str stays empty when every check passes, otherwise it holds the message of the first
    	// failing check in field order.
    	String str = "";
    	if("".equals(stockCodeEdit.getText().toString().trim())){
    		str = "证券代码不能为空";
    	}else if("".equals(announcementIdEdit.getText().toString().trim())){
			str = "公告编号不能为空";
    	}else if("".equals(motionIdEdit.getText().toString().trim())){
			str = "议案编号不能为空";
    	}else if(("".equals(prosCountEdit.getText().toString().trim()) || "0".equals(prosCountEdit.getText().toString().trim()))
    			&& ("".equals(oppositionCountEdit.getText().toString().trim()) || "0".equals(oppositionCountEdit.getText().toString().trim()))
    			&& ("".equals(abstainingCountEdit.getText().toString().trim()) || "0".equals(abstainingCountEdit.getText().toString().trim()))){
    		// Reached only when all three counts are empty or exactly "0"; pros "0", opposition
    		// "", abstaining "5" passes, and so does "00", since only the literal "0" counts as
    		// zero.
    		str = "数量不能都为空或零";
    	}
    	// "".endsWith(str) is true only for an empty str, so this returns true exactly when no
    	// check failed.
    	if("".endsWith(str)){
    		return true;
    	}else{
    		showAlertDialog("提示", str, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}, false);
    	}
    	return false;
    }
    
    private void clearInputs(){
    	stockCodeEdit.setText("");
    	announcementIdEdit.setText("");
    	motionIdEdit.setText("");
    	prosCountEdit.setText("");
    	oppositionCountEdit.setText("");
    	abstainingCountEdit.setText("");
    }

    /**
     * With hasNegativeBtn a 取消 button is added with a null listener, so it just closes the dialog;
     * the given listener is attached only to 确定.
     */
    private void showAlertDialog(String title,String msg,DialogInterface.OnClickListener listener,boolean hasNegativeBtn) {
        if (hasNegativeBtn) {
            new AlertDialog.Builder(this).setTitle(title).setMessage(msg).setPositiveButton("确定", listener)
                    .setNegativeButton("取消", null).create().show();
        } else {
            new AlertDialog.Builder(this).setTitle(title).setMessage(msg)
                    .setPositiveButton("确定", listener).create().show();
        }
    }
}
