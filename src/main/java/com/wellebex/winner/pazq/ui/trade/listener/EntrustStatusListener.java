package com.wellebex.winner.pazq.ui.trade.listener;

import com.wellebex.winner.pazq.data.model.Stock;

/**
 * 下单控件的状态变化：代码、证券、价格、委托属性、股东账号变化和提交。
 */
public interface EntrustStatusListener {

    /** 输入的代码变化（证券尚未确定） */
    void onCodeChanged(String code);

    /** 开始加载代码对应的证券 */
    void beforeCodeInfoLoad();

    /** 代码对应的证券已确定 */
    void onCodeInfoLoaded(Stock stock);

    /** 委托价格变化 */
    void onPriceChanged(String price);

    /** 委托属性变化 */
    void onEntrustPropChanged(String entrustProp);

    /** 股东账号变化 */
    void onStockAccountChanged(String stockAccount);

    /** 点击提交 */
    void onSubmit();
}
