/*
 * Drives the credit limit application form. onCreateEntrustMain supplies a CreditLimitChangeView.
 * When the view reports VIEW_INIT, requestLimit sends a 730 packet, and handleEvent writes the
 * returned credit_ratio into the form's text view. On submit, the spinner position is mapped to a
 * crquota_type code and sent with the financing and securities amounts in a 28572 packet; the
 * reply to that packet produces a success toast. getListParam and onListQuery return null, so this
 * form has no list query.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.securitiesmargin;

import android.view.View;

import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.sdk.common.business.packet.BizPacket;
import com.wellebex.sdk.common.packet.biz.margin.MarginRequestPacket;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.EntrustBusiness;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.WinnerTradeEntrustPage;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.event.EntrustBusinessListener;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.types.EntrustField;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.types.EntrustViewAction;
import com.wellebex.winner.pazq.application.hsactivity.trade.items.TradeEntrustMainView;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.util.StringUtils;

public class CreditLimitChangeBusiness extends EntrustBusiness implements EntrustBusinessListener {

    /**
     * The page is passed to EntrustBusiness, and the inherited getEntrustPage, getContext and
     * getHandler are used throughout.
     */
    public CreditLimitChangeBusiness(WinnerTradeEntrustPage activity) {
        super(activity);
    }

    @Override
    public String getListParam() {
        return null;
    }

    @Override
    public BizPacket onListQuery() {
        return null;
    }

    @Override
    public TradeEntrustMainView onCreateEntrustMain() {
        return new CreditLimitChangeView(getContext());
    }

    @Override
    public String getEntrustConfirmMsg() {
        // The application type is always listed, and each amount only when it is non-empty. For
        // example, first application with financing 1000 and no securities gives the type line,
        // the financing line, then the question.
        String financing = getEntrustPage().getValue(
                EntrustField.edittext1);
        String securities = getEntrustPage().getValue(
                EntrustField.edittext2);
        StringBuffer sb = new StringBuffer();
        sb.append("申请类型:")
                .append(getEntrustPage().getSpinnerValue(EntrustField.spinner))
                .append("\n");

        if (!StringUtils.isEmpty((CharSequence) financing)) {
            sb.append("融资申请额度:").append(financing).append("\n");
        }

        if (!StringUtils.isEmpty((CharSequence) securities)) {
            sb.append("融券申请额度:").append(securities).append("\n");
        }

        sb.append("确定提交?");

        return sb.toString();
    }

    @Override
    public void onSubmit() {
        String financing = getEntrustPage().getValue(
                EntrustField.edittext1);
        String securities = getEntrustPage().getValue(
                EntrustField.edittext2);

        // Position maps to code: 0 to "0", 1 to "2", 2 to "3"; these three positions are the three
        // entries CreditLimitChangeView puts in the spinner.
        int pos = getEntrustPage().getSpinner(EntrustField.spinner).getSelectedItemPosition();

        String creditType = null;
        switch (pos) {
        case 0:
            creditType = "0";
            break;
        case 1:
            creditType = "2";
            break;
        case 2:
            creditType = "3";
            break;
        }

        // All three values go into one 28572 packet, and handleEvent watches for that same id to
        // report success.
        MarginRequestPacket packet = new MarginRequestPacket(28572);
        packet.setInfoByParam("crquota_type", creditType);
        packet.setInfoByParam("fin_apply_quota", financing);
        packet.setInfoByParam("slo_apply_quota", securities);

        // The packet is sent on this business's handler, and handleEvent reacts to its function
        // id.
        TradeRequestSender.sendRequest(packet, getHandler());
    }

    @Override
    public void onEntrustViewAction(EntrustViewAction action) {
        // Only VIEW_INIT triggers the credit ratio request; every other action is ignored.
        if (action.equals(EntrustViewAction.VIEW_INIT)) {
            requestLimit();
        }
    }

    private void requestLimit() {
        MarginRequestPacket amRequest = new MarginRequestPacket(730);
        TradeRequestSender.sendRequest(amRequest, getHandler());
    }

    @Override
    public void handleEvent(NetworkEvent event) {
    	// Dispatches on function id: 730 fills in the ratio, 28572 shows success, and any other id
    	// does nothing.
    	int funcId = event.getFunctionId();
        if (funcId == 730) {
            MarginRequestPacket rsp = new MarginRequestPacket(event.getMessageBody());
            // The ratio goes to the field the view maps EntrustField.textview to, which is
            // creditTextView.
            String ratio = rsp.getInfoByParam("credit_ratio");
            getEntrustPage().setValue(EntrustField.textview, ratio);
        }else if(funcId == 28572){
        	StringUtils.showToast(getContext(), " 额度申请成功!");
        }
    }

	@Override
	public View onCreateEntrustViews() {
		return null;
	}

	@Override
	public boolean checkEtcContract() {
		return false;
	}
}
