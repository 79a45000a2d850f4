/*
 * Generic base for trade query list screens whose row view type comes from the subclass's type
 * argument. handleQueryData parses the raw reply into the shared queryResult field. It then posts
 * a UI task that either calls onPostQuery for an empty 403 reply or fills the header and adapter.
 * On the calling thread, 403 replies are parsed again to sum income_balance into the
 * application-wide profit text and color, after which the onProfitCalculated hook runs. When no
 * type argument can be read, display falls back to the base showQueryResult.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.stock;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.application.hsactivity.base.adapter.DataTableAdapter;
import com.wellebex.winner.pazq.application.hsactivity.base.items.BaseItemView;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.TradeAbstractListActivity;
import com.wellebex.winner.pazq.util.StringUtils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;

/**
 * 交易查询列表页面
 * <T> 列表项的类型，由子类的泛型参数决定
 */
public abstract class TradeListActivity<T extends BaseItemView> extends TradeAbstractListActivity {

    /**
     * Handed to each DataTableAdapter built in setupAdapter; it stays null unless a subclass sets
     * it.
     */
    protected Map<Integer, String> operationTypeButtonName;
    /** the page a row of this list leads to */
    protected String linkedActivityId;
    /** the three summary texts above the list */
    protected TextView[] infoTextViews = new TextView[3];
    /** the result list, hidden when a query has no rows */
    protected View resultView;

    @Override
    public void onWellebexCreate(Bundle savedInstanceState) {
        super.onWellebexCreate(savedInstanceState);
        // resultView refers to the base class's list view.
        resultView = getListView();
    }

    @Override
    protected void handleQueryData(byte[] data, int funcID) {
        // The posted runnable reads this field when it runs, not a local copy.
        queryResult = new TradeQueryResult(data);
        queryResult.setFunctionId(funcID);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // An empty 403 reply skips the header, the adapter and the empty-message toast,
                // and goes to onPostQuery instead.
                if (queryResult != null && queryResult.getFunctionId() == 403 && queryResult.getRowCount() == 0) {
                    onPostQuery();
                } else {
                    displayQueryResult(queryResult);
                }
            }
        });

        // 统计盈亏
        calcProfitLoss(data, funcID);
    }

    /**
     * 盈亏计算完成后执行。供派生类使用
     */
    protected void onProfitCalculated() {
        // Override by subclass
    }

    /**
     * 累计 403 查询结果中的收益
     */
    private void calcProfitLoss(byte[] data, int funcID) {

        // Neither early return calls onProfitCalculated; only 403 replies with data reach the
        // hook.
        if (data == null) {
            return;
        }

        if (403 != funcID) {
            return;
        }

        float mSumProfitLoss = 0;

        // A separate parse, so moving its row index does not disturb queryResult used for display.
        TradeQueryResult mTradeQuery = new TradeQueryResult(data);
        mTradeQuery.setFunctionId(funcID);
        // With zero rows the application's stored sum and color are left as they were, but the
        // hook below still runs.
        if (mTradeQuery != null && mTradeQuery.getRowCount() > 0) {

            for (int row = 0; row < mTradeQuery.getRowCount(); row++) {
                mTradeQuery.setIndex(row);
                //收益
                String temp = mTradeQuery.getInfoByParam("income_balance");
                //收益无效或市场类型为 A、D、H 时不累计
                String exchType = mTradeQuery.getInfoByParam("exchange_type");
                // Example: rows (10.5, exchange "1"), (-3, "A") and ("abc", "1") give a sum of
                // 10.5, since the second row is excluded by market and the third is not a number.
                if ((!StringUtils.isInvalidNumber(temp)) && (!"A".equalsIgnoreCase(exchType)) && (!"D".equalsIgnoreCase(exchType))
                        && (!"H".equalsIgnoreCase(exchType))) {
                    mSumProfitLoss += StringUtils.toFloat(temp);

                }
            }

            PASApplication app = PASApplication.getInstance2();

            // Two decimals in the default locale, so the 10.5 sum above becomes "10.50".
            String profitAndLoss = String.format("%.2f", mSumProfitLoss);
            app.setSumProfitLoss(profitAndLoss + "");
            // Only a positive sum gets the first color; zero or a loss gets the second.
            if (mSumProfitLoss > 0) {
                app.setSumProfitLossColorId(R.color.c_af292e);
            } else {
                app.setSumProfitLossColorId(R.color.c_006441);
            }
        }
        onProfitCalculated();
    }

    protected void displayQueryResult(TradeQueryResult tradeQuery) {

        if (tradeQuery != null) {
            // 列头
            fillTableHeader(tradeQuery);

            // 内容
            setupAdapter(tradeQuery);
            // 完全没有匹配项
            if (tradeQuery.getRowCount() == 0 && !StringUtils.isEmpty(emptyMessage)) {
                // The toast uses the application context and shows only when the reply has no rows
                // and emptyMessage is set.
                Toast.makeText(PASApplication.getInstance2(), emptyMessage, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @SuppressWarnings("unchecked")
    protected Class<T> getItemClass() {
        Class<T> object = null;
        try {
            // This works only when the runtime class directly extends TradeListActivity with a
            // concrete type, as in X extends TradeListActivity<FooView>, which yields
            // FooView.class. A subclass of X sees a plain Class here, so the cast throws and null
            // is returned.
            Type genType = getClass().getGenericSuperclass();
            object = ((Class<T>) ((ParameterizedType) genType).getActualTypeArguments()[0]);
        } catch (Exception ee) {
            // 取不到泛型参数时返回 null
        }
        return (Class<T>) object;
    }

    protected void setupAdapter(TradeQueryResult tradeQuery) {

        // getItemClass is resolved by reflection on each call, once here and once more for the
        // adapter.
        if (getItemClass() == null) {
            super.showQueryResult(tradeQuery);
        } else {
            DataTableAdapter<T> adapter = new DataTableAdapter<T>(getApplicationContext(), getItemClass());
            adapter.setOperationTypeButtonName(operationTypeButtonName);
            // A checkable listener takes precedence over the button listener and button name.
            if (getCheckLinstener() != null) {
                adapter.setCheckableData(tradeQuery, getCheckLinstener());
            } else {
                adapter.setData(tradeQuery, getListener(), getButtonName());
            }
            setListAdapter(adapter);
        }
    }

    public Map<Integer, String> getOperationTypeButtonName() {
        return operationTypeButtonName;
    }

    public void setOperationTypeButtonName(Map<Integer, String> operationTypeButtonName) {
        this.operationTypeButtonName = operationTypeButtonName;
    }
}
