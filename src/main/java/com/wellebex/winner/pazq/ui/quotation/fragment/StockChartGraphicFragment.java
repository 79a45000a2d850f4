/*
 * Draws LargeTradeInfo on a GraphicView. The data may arrive before or after the view exists, so
 * it is kept in tradeInfo. Whichever of initViews or setLargeTradeInfo finds both the chart and
 * the data sets it and requests a redraw.
 */
package com.wellebex.winner.pazq.ui.quotation.fragment;

import com.android.dazhihui.ui.model.stock.LargeTradeInfo;
import com.android.dazhihui.ui.widget.stockchart.GraphicView;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.ui.common.fragment.BaseFragment;

public class StockChartGraphicFragment extends BaseFragment {
	private GraphicView chart;
	private LargeTradeInfo tradeInfo;

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_graphic_chart_stock;
	}

	@Override
	protected void onFirstEnter(boolean isFirstEnter) {
	}

	@Override
	protected void releaseResources() {
	}

	@Override
	protected void initViews() {
		chart = (GraphicView) rootView.findViewById(R.id.gp_board);
		// Applies info that was delivered before the layout was inflated, such as the info
		// StockChartInfoFragment passes right after creating this fragment.
		if(tradeInfo != null) {
			chart.setTradeInfo(tradeInfo);
			chart.postInvalidate();
		}
	}

    public void setLargeTradeInfo(LargeTradeInfo info) {
		tradeInfo = info;
        // Without a chart the info is only stored for initViews. Null info keeps the last drawing.
        if(chart != null && info != null) {
            chart.setTradeInfo(info);
            chart.postInvalidate();
        }
    }
}
