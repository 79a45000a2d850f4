/*
 * Builds a two-page titled pager. Page 0 is an InvestListView and page 1 is a MultiFinanListView.
 * Page 0 is refreshed as soon as it is created, and each page is refreshed again whenever it
 * becomes the current page.
 */
package com.wellebex.winner.pazq.application.hsactivity.productstore.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.wellebex.winner.pazq.application.widget.TitleViewPage;

import java.util.ArrayList;
import java.util.List;

public class HTProductStoreViewPage extends TitleViewPage {

    InvestListView investListView;
    MultiFinanListView multiFinanListView;

    public HTProductStoreViewPage(Context context) {
        super(context);
    }

    public HTProductStoreViewPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected List<View> createPages() {
        List<View> list = new ArrayList<View>();
        investListView = new InvestListView(getContext());
        // Only the first page loads at creation. The second page loads its lists the first time it
        // is switched to.
        investListView.refresh();
        multiFinanListView = new MultiFinanListView(getContext());
        list.add(investListView);
        list.add(multiFinanListView);
        return list;
    }

    @Override
    protected void onPageChanged(int preIndex, int index) {
        // Index values other than 0 and 1 trigger no refresh.
        if (index == 0) {
            investListView.refresh();
        } else if (index == 1) {
            multiFinanListView.refresh();
        }
    }
}
