package com.wellebex.winner.pazq.ui.trade.adapter.preset;

import static com.wellebex.winner.pazq.ui.trade.TradeScreens.loginAs;
import static com.wellebex.winner.pazq.ui.trade.TradeScreens.shows;
import static com.wellebex.winner.pazq.ui.trade.TradeScreens.text;
import static com.wellebex.winner.pazq.ui.trade.TradeScreens.waitFor;
import static com.wellebex.winner.pazq.ui.trade.TradeScreens.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;

import com.wellebex.winner.pazq.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The preset entrust (预设委托) jobs against the trade stand-in (account 880001): a preset buy is
 * added, shows in the record list ("3-3-2") and is cancelled there; a buy amount that is not a
 * multiple of 100 is refused by the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class PresetEntrustTest {

    /** Logs in, opens the preset entrust screen, enters a code and waits for the stock; picks today as the end date. */
    static Host openWithStock(String code, String name) throws Exception {
        Host host = loginAs("880001", "123456");
        host.top().startActivity(new Intent(host.top(), PresetEntrustActivity.class));
        host.pass(1000);
        assertEquals("PresetEntrustActivity", host.top().getClass().getSimpleName());
        host.type("id/preset_entrust_add_code_et", code);
        waitFor(host, () -> name.equals(text(host, "id/preset_entrust_add_tv_name")));
        assertEquals("沪A-A880001001", text(host, "id/preset_entrust_add_account"));
        host.tap("id/preset_entrust_add_end_date_layout");
        host.tap("确定");
        return host;
    }

    @Test
    public void presetBuyIsAddedListedAndCancelled() throws Exception {
        Host host = openWithStock("600000", "浦发银行");
        assertEquals("当天跌停价", text(host, "id/preset_entrust_add_tv_input"));
        // price by hand instead of the buy default (today's down-limit price)
        host.tap("id/preset_entrust_add_rl_preset_input");
        host.tap("手动输入");
        host.back();
        host.type("id/preset_entrust_add_preset_price", "10.05");
        host.type("id/preset_entrust_add_preset_amount", "300");
        host.tap("id/preset_entrust_add_agree_ck");
        host.tap("id/preset_entrust_add_btn");
        waitFor(host, () -> "PresetEntrustRecordActivity".equals(host.top().getClass().getSimpleName()));
        host.tap(waitForText(host, "浦发银行"));
        assertEquals("300", text(host, "id/trade_preset_entrust_item_preset_amount"));
        assertEquals("10.05", text(host, "id/trade_preset_entrust_item_preset_price"));
        assertEquals("未报送", text(host, "id/trade_preset_entrust_item_preset_status"));
        host.tap("id/trade_preset_entrust_item_delete_button");
        host.tap("删除");
        waitForText(host, "暂无预设委托");
        assertFalse(shows(host, "浦发银行"));
    }

    /** The home's 条件单 tile (the anydoor stand-in's PA_TRADE) opens this screen; its order shows in 3-3-2. */
    @Test
    public void homeConditionOrderTileOpensPresetEntrust() throws Exception {
        Host host = loginAs("880001", "123456");
        host.open("1-1:0");
        host.tap(waitForText(host, "条件单"));
        assertEquals("PresetEntrustActivity", host.top().getClass().getSimpleName());
        host.type("id/preset_entrust_add_code_et", "600036");
        waitFor(host, () -> "招商银行".equals(text(host, "id/preset_entrust_add_tv_name")));
        host.tap("id/preset_entrust_add_end_date_layout");
        host.tap("确定");
        host.type("id/preset_entrust_add_preset_amount", "200");
        host.tap("id/preset_entrust_add_agree_ck");
        host.tap("id/preset_entrust_add_btn");
        waitFor(host, () -> "PresetEntrustRecordActivity".equals(host.top().getClass().getSimpleName()));
        waitForText(host, "招商银行  (600036)");
    }

    @Test
    public void buyAmountMustBeWholeHundreds() throws Exception {
        Host host = openWithStock("600036", "招商银行");
        host.type("id/preset_entrust_add_preset_amount", "250");
        host.tap("id/preset_entrust_add_agree_ck");
        host.tap("id/preset_entrust_add_btn");
        waitForText(host, "买入数量必须是100的整数倍");
        assertEquals("PresetEntrustActivity", host.top().getClass().getSimpleName());
    }
}
