/*
 * Three-tab container on StockTabActivity whose titles come from the margin_asset_debt array;
 * refresh reaches into the current tab page by reflection, and each page change sends one tracking
 * event for each known tab id.
 */
package com.wellebex.winner.pazq.ui.trade.activity.margin;

import android.app.Activity;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.common.util.EventTracker;
import com.wellebex.winner.pazq.ui.trade.activity.StockTabActivity;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 融资融券-资产负债Tab
 */
public class AssetDebtQueryActivity extends StockTabActivity
{

    @Override
    protected String[] getTabIds()
    {
        return new String[] {"3-2-4:0", "3-2-4:1", "3-2-4:2"};
    }

    @Override
    protected String[] getTabTitles()
    {
        return getResources().getStringArray(R.array.margin_asset_debt);
    }


    @Override
    public void refresh()
    {
        Activity ca = localActivityManager.getCurrentActivity();
        Class<? extends Activity> caClz = ca.getClass();
        Method m;
        try
        {
            // the tab page may declare its own requestData
            m = caClz.getDeclaredMethod("requestData");
            m.invoke(ca);
        }
        catch (NoSuchMethodException e)
        {
            e.printStackTrace();
        }
        catch (InvocationTargetException e)
        {
            e.printStackTrace();
        }
        catch (IllegalAccessException e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onPageSelected(int currentPosition)
    {
        super.onPageSelected(currentPosition);
        // currentActivityId2 is read after super.onPageSelected has run; an id other than these
        // three sends no event.
        if (currentActivityId2.equals("3-2-4:0"))
        {
            EventTracker.onEvent(this, "balancesheet_tab", "lrtrade");
        } else if (currentActivityId2.equals("3-2-4:1"))
        {
            EventTracker.onEvent(this, "balancesheet_debt_tab", "lrtrade");
        } else if (currentActivityId2.equals("3-2-4:2"))
        {
            EventTracker.onEvent(this, "balancesheet_believe_tab", "lrtrade");
        }
    }

}
