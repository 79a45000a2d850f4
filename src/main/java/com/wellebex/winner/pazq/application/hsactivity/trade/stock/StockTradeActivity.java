/*
 * Routes item clicks on the stock trading screen to pages through PageNavigator, putting the item
 * title and a per-item boolean extra into the Intent it passes. For items "1-21-4-1" and
 * "1-21-4-3", when the current session is a stock type and function "1-21-4-27" is enabled, a
 * failed risk assessment check shows a dialog instead of navigating. In that dialog, "是" opens
 * page "1-21-4-27-1", and "否" sets corp_valid_flag to "0" and then opens the chosen page anyway.
 * The title bar override hides two buttons and shows the title text.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.stock;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.activity.TradeMainActivity;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.util.AccountUtils;

/**
 * 股票交易页面
 */
public class StockTradeActivity extends TradeMainActivity {

    @Override
    protected boolean hasCustomTitleBar() {
        // The base setup runs first and its result is ignored, so the visibility settings below
        // are the ones that take effect.
        super.hasCustomTitleBar();
        moreButton.setVisibility(View.GONE);
        stockButton.setVisibility(View.GONE);
        titleText.setVisibility(View.VISIBLE);
        // Returning true reports that this screen uses a custom title bar.
        return true;
    }

    /**
     * 点击跳转处理
     */
    @Override
    public void onItemClicked(String id, String title) {
        // The Intent is built before the null check, but with a null id it is never used and
        // nothing opens.
        Intent intent = new Intent();
        intent.putExtra("title", title);
        if (id == null) {
            return;
        } else if (id.equals("1-21-4-1")) {
            // Both conditions must hold for the risk check to run; otherwise the item falls
            // through to the plain buy-flag path below.
            if (PASApplication.getInstance2().getDataStore().getCurrentSession().isStockType() && PASApplication.getInstance2().getConfigManager().isFunctionEnabled("1-21-4-27")) {
                // 风险测评无效时先提示
                if (!AccountUtils.isRiskAssessmentValid()) {
                    String title1 = "风险测评过期";
                    String message = "您的风险承受能力评测已经过期，请重新评测！";
                    // A corp_valid_flag of "2" switches the dialog from the expired wording to the
                    // not-yet-assessed wording.
                    if ("2".equals(AccountUtils.getUserInfo().get("corp_valid_flag"))) {
                        title1 = "风险测评提示";
                        message = "您尚未进行风险承受能力评测，请先进行评测！";
                    }
                    new AlertDialog.Builder(this).setTitle(title1)
                            .setMessage(message)
                            .setNegativeButton("否", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {
                                    // The "否" path resets the flag to "0" and builds a fresh
                                    // Intent, because the outer one is never opened once the
                                    // dialog is shown.
                                    if (AccountUtils.hasUserInfo()) {
                                        AccountUtils.getUserInfo().put("corp_valid_flag", "0");
                                    }

                                    Intent intent = new Intent();
                                    intent.putExtra("title", title);
                                    intent.putExtra("trade_is_buy_key", true);
                                    PageNavigator.openPage(StockTradeActivity.this, "1-21-4-1", intent);
                                }
                            })
                            .setPositiveButton("是", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {
                                    PageNavigator.openPage(StockTradeActivity.this, "1-21-4-27-1");
                                }
                            }).show();
                    // Returning here skips the final openPage, so on this path only a dialog
                    // button navigates.
                    return;
                } else {
                    intent.putExtra("trade_is_buy_key", true);
                }
            } else {
                intent.putExtra("trade_is_buy_key", true);
            }
        } else if (id.equals("1-21-4-2")) {
            intent.putExtra("trade_is_buy_key", false);
        } else if (id.equals("1-21-4-3")) {
            // Same dialog flow as item "1-21-4-1", but here the "否" path opens "1-21-4-3" and
            // writes the flag through the current session's user info.
            if (PASApplication.getInstance2().getDataStore().getCurrentSession().isStockType() && PASApplication.getInstance2().getConfigManager().isFunctionEnabled("1-21-4-27")) {
                // 风险测评无效时先提示
                if (!AccountUtils.isRiskAssessmentValid()) {
                    String title1 = "风险测评过期";
                    String message = "您的风险承受能力评测已经过期，请重新评测！";
                    // Unlike the first branch, the flag lookup here is guarded by hasUserInfo.
                    if (AccountUtils.hasUserInfo() && ("2".equals(AccountUtils.getUserInfo().get("corp_valid_flag")))) {
                        title1 = "风险测评提示";
                        message = "您尚未进行风险承受能力评测，请先进行评测！";
                    }
                    new AlertDialog.Builder(this).setTitle(title1)
                            .setMessage(message)
                            .setNegativeButton("否", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {
                                    if (AccountUtils.hasUserInfo()) {
                                        PASApplication.getInstance2().getDataStore().getCurrentSession().getUserInfo().put("corp_valid_flag", "0");
                                    }

                                    Intent intent = new Intent();
                                    intent.putExtra("title", title);
                                    intent.putExtra("trade_is_buy_key", true);
                                    PageNavigator.openPage(StockTradeActivity.this, "1-21-4-3", intent);
                                }
                            })
                            .setPositiveButton("是", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {
                                    PageNavigator.openPage(StockTradeActivity.this, "1-21-4-27-1");
                                }
                            }).show();
                    return;
                } else {
                    intent.putExtra("trade_is_buy_key", true);
                }
            } else {
                intent.putExtra("trade_is_buy_key", true);
            }
        } else if (id.equals("1-21-4-4")) {
            intent.putExtra("trade_is_buy_key", false);
        } else if (id.equals("1-21-4-17")) {
            // Items 17 and 18 carry PurchaseRedeemFlag true and false; any other id gets only the
            // title extra.
            intent.putExtra("PurchaseRedeemFlag", true);
        } else if (id.equals("1-21-4-18")) {
            intent.putExtra("PurchaseRedeemFlag", false);
        }

        // 页面跳转
        PageNavigator.openPage(this, id, intent);
    }
}
