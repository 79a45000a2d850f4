/*
 * Compares a fund's risk level with the client's before a fund trade and then calls the page back.
 * The fund level comes from the first row of the fund info packet, and the client level comes from
 * FundAccountHelper. When the fund level is numerically higher, a dialog asks the client to
 * confirm, and only the confirm button calls back. Otherwise the callback runs at once.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.fund;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.wellebex.armo.sdk.packet.biz.trade.query.FundInfoQueryPacket;

/**
 * 基金交易助手：委托前比较基金风险等级与客户风险等级，基金风险高于客户承受能力时先请客户确认，
 * 确认（或无需确认）后回调页面继续交易.
 */
public class FundTradeHelper {

    public interface RiskCheckCallback {
        void onRiskChecked();
    }

    private final Activity activity;
    private final RiskCheckCallback callback;

    public FundTradeHelper(Activity activity, RiskCheckCallback callback, FundInfoQueryPacket fundPacket) {
        this.activity = activity;
        this.callback = callback;
        // The check runs inside the constructor, so the callback may fire before the constructor
        // returns. The fields are assigned first for that reason.
        checkRisk(fundPacket);
    }

    /** 按基金信息做风险比较，然后回调. */
    public void checkRisk(FundInfoQueryPacket fundPacket) {
        String fundLevel = null;
        String fundLevelName = null;
        // A null or empty packet leaves the fund level null, which exceeds treats as unknown.
        if (fundPacket != null && fundPacket.getRowCount() > 0) {
            fundPacket.setIndex(0);
            fundLevel = fundPacket.getInfoByParam("fund_risklevel");
            fundLevelName = fundPacket.getInfoByParam("fund_risklevel_name");
        }
        String clientLevel = FundAccountHelper.getClientRiskLevel();
        if (exceeds(fundLevel, clientLevel)) {
            // The message shows the fund level name, or the raw level when the name is blank, next
            // to the client level name.
            new AlertDialog.Builder(activity).setTitle("风险提示")
                    .setMessage("该基金风险等级（" + (fundLevelName == null || fundLevelName.length() == 0 ? fundLevel : fundLevelName)
                            + "）高于您的风险承受能力（" + FundAccountHelper.getClientRiskLevelName() + "），是否继续？")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            callback.onRiskChecked();
                        }
                    })
                    .setNegativeButton("取消", null).show();
        } else {
            // No dialog is shown here, so the page continues at once.
            callback.onRiskChecked();
        }
    }

    private static boolean exceeds(String fundLevel, String clientLevel) {
        try {
            // For example, fund "4" and client "3" give 4 > 3, so the dialog is shown. Null text
            // throws a NullPointerException and non-numeric text throws a NumberFormatException;
            // both are caught.
            return Integer.parseInt(fundLevel.trim()) > Integer.parseInt(clientLevel.trim());
        } catch (RuntimeException e) {
            // 任一等级未知（空或非数字）时不比较
            return false;
        }
    }
}
