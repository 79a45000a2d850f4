/*
 * Lets the user file an HK vote declaration. On creation it picks a vote type from the activity
 * id, looks up the matching stock account and requests the position list. Tapping a position
 * copies its stock code into the form. The declare button validates the form, asks for
 * confirmation and sends the declaration, then stays disabled until a 284 reply or an error
 * arrives. Replies come through onNetworkEvent, which either fills the position list or shows the
 * request number of a filed declaration.
 */
package com.wellebex.winner.pazq.ui.trade.activity.hkex;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;
import com.wellebex.sdk.common.model.packet.trade.hk.HkPositionQueryPacket;
import com.wellebex.armo.sdk.base.packet.trade.hkex.HkVoteDeclarationPacket;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.common.util.AccountUtil;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.business.TradeRequests;
import com.wellebex.winner.pazq.common.callback.NetworkCallback;
import com.wellebex.winner.pazq.common.util.DialogUtil;
import com.wellebex.winner.pazq.common.util.LoadingUtil;
import com.wellebex.winner.pazq.ui.common.view.PATitleView;
import com.wellebex.winner.pazq.ui.common.view.ScrollListView;
import com.wellebex.winner.pazq.ui.trade.activity.TradeBaseActivity;
import com.wellebex.winner.pazq.ui.trade.view.TradeTitleListView;

/**
 * 投票申报
 */
public class HKVoteDeclarationActivity extends TradeBaseActivity implements View.OnClickListener, NetworkCallback.NetworkEventListener {
	private EditText stockCodeEdit, announcementIdEdit, motionIdEdit, prosCountEdit, oppositionCountEdit, abstainingCountEdit;
	private Button declarationButton;
	/**
	 * voteType starts as "G" and becomes "S" only for activity id "17-1-5-1". It is both the
	 * account key and the exchange type of the position query, so it must be set before
	 * stockAccount is read.
	 */
	private String stockAccount, voteType = "G";
	private TradeTitleListView positionListView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so the flag is already in place while the base class's
		// onCreate runs.
		useScrollLayout = true;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.trade_stock_hk_vote_declaration_layout);
		initViews();
		// Runs after initViews because the query's reply writes into positionListView.
		loadAccount();
	}

	private void initViews() {
		stockCodeEdit = (EditText) findViewById(R.id.trade_hk_zhengquan_code_et);
		announcementIdEdit = (EditText) findViewById(R.id.trade_hk_announcement_id_et);
		motionIdEdit = (EditText) findViewById(R.id.trade_hk_motion_id_et);
		prosCountEdit = (EditText) findViewById(R.id.trade_hk_pros_count_et);
		oppositionCountEdit = (EditText) findViewById(R.id.trade_hk_opposition_count_et);
		abstainingCountEdit = (EditText) findViewById(R.id.trade_hk_abstaining_count_et);
		declarationButton = (Button) findViewById(R.id.declaration);
		declarationButton.setOnClickListener(this);

		positionListView = (TradeTitleListView) findViewById(R.id.chicang_view);
		positionListView.setOnItemClickListener(new ScrollListView.ItemClickListener() {

			@Override
			public void onItemClick(ScrollListView parent, int position) {
				// The tapped row becomes the current index of the shared query result, so
				// getInfoByParam returns that position's stock code.
				TradeQueryResult result = positionListView.getTradeQuery();

				if (result != null) {
					result.setIndex(position);
					stockCodeEdit.setText(result.getInfoByParam("stock_code"));
				}
			}
		});

		popupWindow.bindView(stockCodeEdit).bindView(announcementIdEdit).bindView(motionIdEdit).bindView(prosCountEdit).bindView(oppositionCountEdit).bindView(abstainingCountEdit).bindView(declarationButton);
	}

	@Override
	public void onClick(View v) {
		// The base class sees every click first. Only the declare button is handled here; other
		// ids fall through the switch.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.declaration:// 申报
			submitVote();
			break;
		}
	}

	/**
	 * 检查录入是否正确
	 */
	private boolean checkInput() {
		// Checks run in order and only the first failure is reported: stock code, then
		// announcement id, then motion id, then the three counts. The count check fails only when
		// all three counts are empty or exactly "0". For example, pros "0", opposition "" and
		// abstaining "5" passes, and so does "00", since only the literal "0" counts as zero.
		String errorMsg = "";
		if ("".equals(stockCodeEdit.getText().toString().trim())) {
			errorMsg = getResources().getString(R.string.hkex_stock_code_tip);
		} else if ("".equals(announcementIdEdit.getText().toString().trim())) {
			errorMsg = getResources().getString(R.string.hkex_announcement_code_tip);
		} else if ("".equals(motionIdEdit.getText().toString().trim())) {
			errorMsg = getResources().getString(R.string.hkex_motion_code_tip);
		}  else if (("".equals(prosCountEdit.getText().toString().trim()) || "0".equals(prosCountEdit.getText().toString().trim()))
				&& ("".equals(oppositionCountEdit.getText().toString().trim()) || "0".equals(oppositionCountEdit.getText().toString().trim()))
				&& ("".equals(abstainingCountEdit.getText().toString().trim()) || "0".equals(abstainingCountEdit.getText().toString().trim()))
				) {
			errorMsg = getResources().getString(R.string.hkex_count_tip);
		}

		// "".endsWith(errorMsg) is true only when errorMsg is empty, so input passes exactly when
		// no check set a message; otherwise a warning dialog shows the message.
		if ("".endsWith(errorMsg)) {
			return true;
		} else {
			DialogUtil.showDialog(this, getResources().getString(R.string.warn), errorMsg, getResources().getString(R.string.confirm), null, null, null);
			return false;
		}
	}

    /**
     * 可参会类型
     */
    private void initVoteType() {
        // Only activity id "17-1-5-1" switches to "S"; every other id keeps the default "G".
        if ("17-1-5-1".equals(getActivityId())) {
            voteType = "S";
        }
    }

	/**
	 * 加载账号
	 */
	private void loadAccount() {
		initVoteType();
		// A null account becomes an empty string, so the position query and later declarations get
		// a non-null account.
		stockAccount = AccountUtil.getStockAccount(voteType, 0);
		if (stockAccount == null) {
			stockAccount = "";
		}
		queryPositions();
	}

	protected boolean queryPositions() {
		// The query is sent with this activity as listener, so its reply reaches onNetworkEvent.
		// The method always returns true.
		HkPositionQueryPacket mHkPositionQueryPacket = new HkPositionQueryPacket();
		mHkPositionQueryPacket.setExchangeType(voteType);
		mHkPositionQueryPacket.setStockAccount(stockAccount);
		TradeRequests.sendRequest(mHkPositionQueryPacket, this, true);
		return true;
	}

	private void clearInputs() {
		// Empties all six form fields. It is called from the confirm button of the success dialog
		// so the next declaration starts blank.
		stockCodeEdit.setText("");
		announcementIdEdit.setText("");
		motionIdEdit.setText("");
		prosCountEdit.setText("");
		oppositionCountEdit.setText("");
		abstainingCountEdit.setText("");
	}

	@Override
	public void onNetworkEvent(final NetworkEvent event) {
		// The loading indicator is dismissed for every reply, whatever its function id.
		LoadingUtil.dismiss();
		if (7766 == event.getFunctionId()) {
			// A 7766 reply is parsed as a query table and tagged with its function id before the
			// position list shows it.
			final TradeQueryResult finalTradeQuery = new TradeQueryResult(event.getMessageBody());
			finalTradeQuery.setFunctionId(7766);
			// The toast and the list update are posted to the UI thread. An empty result shows a
			// toast and is still passed to the list.
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (finalTradeQuery.getRowCount() == 0) {
						Toast.makeText(PASApplication.getInstance2(), getResources().getString(R.string.entrust_query_empty_result), Toast.LENGTH_SHORT).show();
					}
					if (finalTradeQuery != null)
						positionListView.updateData(finalTradeQuery, 1);
				}
			});
		} else if (284 == event.getFunctionId()) {
			// A 284 reply is read as a declaration result. Its request number is shown in a dialog
			// whose confirm button clears the form.
			HkVoteDeclarationPacket packet = new HkVoteDeclarationPacket(event.getMessageBody());
			DialogUtil.showDialog(this, getResources().getString(R.string.warn), "申报成功,请求号为:" + packet.getRequestNo(), getResources().getString(R.string.confirm), new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					clearInputs();
				}
			}, null, null, true);
			// Re-enabled here because the confirm handler in submitVote disables the button after
			// sending.
			declarationButton.setEnabled(true);
		}
	}

	@Override
	public boolean onError(NetworkEvent arg0) {
		// An error also re-enables the button so the user can submit again.
		declarationButton.setEnabled(true);
		return false;
	}

	@Override
	public void setTitleView(PATitleView titleView) {

	}

	private void submitVote() {
		// Nothing is sent unless checkInput passes and the user confirms. The button is disabled
		// right after the request goes out, to block a second submission while the first is
		// pending.
		if (checkInput()) {
			DialogUtil.showDialog(this, getResources().getString(R.string.warn), getResources().getString(R.string.hkex_vote_activity_dialog_msg), getResources().getString(R.string.confirm), new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					sendDeclaration();
					declarationButton.setEnabled(false);
				}
			}, getResources().getString(R.string.dialog_cancel_btn_text), null);
		}
	}

	/**
	 * 申报提交
	 */
	protected void sendDeclaration() {
        // Uses the same activity id test as initVoteType: "17-1-5-1" uses the S request variant,
        // others the default one. Both get the trimmed field texts, stockAccount and this activity
        // as listener.
        if ("17-1-5-1".equals(getActivityId())) {
            TradeRequests.declareVoteS(stockCodeEdit.getText().toString().trim(), announcementIdEdit.getText().toString().trim(),
                    motionIdEdit.getText().toString().trim(), prosCountEdit.getText().toString().trim(),
                    oppositionCountEdit.getText().toString().trim(), abstainingCountEdit.getText().toString().trim(), stockAccount, this);
        } else {
		TradeRequests.declareVote(stockCodeEdit.getText().toString().trim(), announcementIdEdit.getText().toString().trim(), motionIdEdit.getText().toString().trim(),
				prosCountEdit.getText().toString().trim(), oppositionCountEdit.getText().toString().trim(), abstainingCountEdit.getText().toString().trim(), stockAccount,
				this);
        }
	}
}
