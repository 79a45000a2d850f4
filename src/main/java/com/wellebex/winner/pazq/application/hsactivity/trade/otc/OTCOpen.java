/*
 * Base for OTC account-opening screens. Inflating the view sends the opened-accounts query (7417)
 * and, through the subclass's queryCodes, the product query. The subclass passes that product
 * reply back through setCodesPacket. initSecuCodeSpinner fills the spinner only once both packets
 * are present, in whichever order they arrive, and lists only products not yet opened. Submitting
 * passes the selected prodta_no to onSubmitOpen, and showSuccess queries the opened accounts again
 * so that the new product drops out of the list.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.otc;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.SimpleAdapter;
import android.widget.Spinner;

import com.wellebex.sdk.common.business.packet.BizPacket;
import com.wellebex.sdk.common.business.packet.trade.otc.OtcOpenedAccountsPacket;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.EntrustBusiness;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.WinnerTradeEntrustPage;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.event.EntrustBusinessListener;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class OTCOpen extends EntrustBusiness implements
        EntrustBusinessListener {

    /**
     * Assigned in onCreateEntrustViews before either query is sent, so both replies find it when
     * they reach initSecuCodeSpinner.
     */
    private Spinner codeSpinner;
    private BizPacket codesPacket;
    /**
     * Rows behind the spinner adapter, in the same order. getSelectedMap indexes it by spinner
     * position.
     */
    private List<HashMap<String, String>> codeList;
    /**
     * 产品已开户列表
     */
    private OtcOpenedAccountsPacket openedProducts;

    private final String prodtaNoKey = "prodta_no";
    private final String prodNameKey = "prod_name";

    public OTCOpen(WinnerTradeEntrustPage tradeActivity) {
        super(tradeActivity);
    }

    @Override
    public View onCreateEntrustViews() {
        View layout = LayoutInflater.from(getContext()).inflate(
                R.layout.otc_securities_open_activity, null);
        // The spinner is looked up before the requests below are sent, so their replies can fill
        // it.
        codeSpinner = (Spinner) layout.findViewById(R.id.trade_otc_codes);
        getEntrustPage().setSubmitText("开户");
        // 获取产品已开户列表
        TradeRequestSender.queryOtcOpenedAccounts(getHandler());
        // 查询可申购产品
        queryCodes();
        return layout;
    }

    @Override
    public void handleEvent(NetworkEvent event) {
        // A 7417 reply replaces the opened list and rebuilds the spinner, as long as the product
        // packet is already present.
        if (event.getFunctionId() == 7417) {
            openedProducts = new OtcOpenedAccountsPacket(
                    event.getMessageBody());
            initSecuCodeSpinner();
        }
    }

    /**
     * 提示提交成功
     */
    protected final void showSuccess(String entrustNo) {
        StringUtils.showAlert(getContext(), "委托成功，委托号：" + entrustNo);
        // 刷新已开户列表
        TradeRequestSender.queryOtcOpenedAccounts(getHandler());
    }

    /**
     * 查询代码列表完成后调用
     *
     * @param codesPacket
     */
    protected final void setCodesPacket(BizPacket codesPacket) {
        this.codesPacket = codesPacket;
        initSecuCodeSpinner();
    }

    private void initSecuCodeSpinner() {
        // Leaves the spinner untouched until both the opened list and the product list have
        // arrived.
        if (openedProducts == null || codesPacket == null) {
            return;
        }
        if (codeList == null) {
            codeList = new ArrayList<HashMap<String, String>>();
        } else {
            codeList.clear();
        }
        // Rewinds the cursor, since a previous build leaves it past the last row.
        codesPacket.beforeFirst();
        while (codesPacket.nextRow()) {
            String prodtano = codesPacket.getInfoByParam(prodtaNoKey);
            // Rows without prodta_no are skipped. For example, products A, B and C with B already
            // opened give a spinner of A and C.
            if (prodtano != null && !hasOpen(prodtano)) { // 未开户成功的产品
                HashMap<String, String> map = new HashMap<String, String>(2);
                map.put(prodtaNoKey, prodtano);
                map.put(prodNameKey, codesPacket.getInfoByParam(prodNameKey));
                codeList.add(map);
            }
        }
        // Each rebuild makes a new adapter over codeList that shows prod_name.
        SimpleAdapter adapter = new SimpleAdapter(getContext(), codeList,
                android.R.layout.simple_spinner_item,
                new String[]{prodNameKey}, new int[]{android.R.id.text1});
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        codeSpinner.setAdapter(adapter);
    }

    /**
     * 是否已开户成功
     *
     * @param prodtano 待检测的产品代码
     */
    private boolean hasOpen(String prodtano) {
        boolean hasOpen = false;
        // A null code counts as opened, so it is never listed; a missing opened list means nothing
        // counts as opened.
        if (prodtano == null) {
            return true;
        }
        if (openedProducts == null) {
            return false;
        }
        // Linear scan that stops at the first prodta_no equal to the given one.
        openedProducts.beforeFirst();
        while (openedProducts.nextRow()) {
            if (prodtano.equals(openedProducts.getProdtaNo())) {
                hasOpen = true;
                break;
            }
        }
        return hasOpen;
    }

    @Override
    public String getEntrustConfirmMsg() {
        HashMap<String, String> map = getSelectedMap();
        return map == null ? null : getEntrustPage().getText(R.string.product_code)
                + ":" + map.get(prodtaNoKey);
    }

    private HashMap<String, String> getSelectedMap() {
        int position = codeSpinner.getSelectedItemPosition();
        // Returns null when there are no rows or when the position is out of range, including a
        // negative position when nothing is selected.
        if (codeList == null || position < 0 || position >= codeList.size()) {
            return null;
        }
        return codeList.get(position);
    }

    @Override
    public void onSubmit() {
        HashMap<String, String> map = getSelectedMap();
        // With no valid selection nothing is sent.
        if (map != null) {
            onSubmitOpen(map.get(prodtaNoKey));
        }
    }

    /**
     * 提交开户请求
     */
    protected abstract void onSubmitOpen(String productCode);

    /**
     * 请求产品列表
     */
    protected abstract void queryCodes();

}
