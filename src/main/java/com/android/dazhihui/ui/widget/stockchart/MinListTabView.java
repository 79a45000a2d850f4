/*
 * Inflates a layout containing a big-trade view, an organization-trade view and a graphic view,
 * and acts as their shared holder. The two trade views receive this object through setHolder and
 * can read the trade info and big-trade array kept here. Setters store new data and then
 * invalidate or relayout the child views. reset clears every field and refreshes the child views.
 */
package com.android.dazhihui.ui.widget.stockchart;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.android.dazhihui.ui.model.stock.LargeTradeInfo;
import com.android.dazhihui.ui.screen.LookFace;
import com.wellebex.winner.pazq.R;

/**
 * 分时图专用：大单追踪和机构买卖tab视图
 * 
 */
public class MinListTabView extends LinearLayout {
	public GraphicView dealsGraphic;
	
	public MinBigTradeView bigTradeView;
	public MinOrganizationTradeView organizationTradeView;
	/**
	 * Set through setTradeInfo and returned by getTradeInfo; null after reset.
	 */
	private LargeTradeInfo tradeInfo = null;

	private int[] bigTradeData;
	public boolean moreShowed = false;

	public MinListTabView(Context context) {
		// Delegates to the three-argument constructor, which also calls initViews.
		this(context, null, 0);
	}

	public MinListTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public MinListTabView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}

	private void initViews(Context context) {
		LayoutInflater.from(context).inflate(R.layout.minute_list_tab, this);

		bigTradeView = (MinBigTradeView) findViewById(R.id.minute_big_trade);
		bigTradeView.setHolder(this);
		organizationTradeView = (MinOrganizationTradeView) findViewById(R.id.minute_organization_trade);
		organizationTradeView.setHolder(this);
		dealsGraphic = (GraphicView) findViewById(R.id.minute_deals_gv);
		// Vertical orientation is applied after inflation, to this container.
		setOrientation(VERTICAL);
	}

	public void setLookFace(LookFace currentFace) {

	}

	/**
	 * The showMore argument is not used, and moreShowed is left unchanged.
	 */
	public void setTradeInfo(LargeTradeInfo tradeInfo, boolean showMore) {
		this.tradeInfo = tradeInfo;
		refreshViews();
	}

	private void refreshViews() {
		if (bigTradeView != null) {
			bigTradeView.postInvalidate();
		}

		if (organizationTradeView != null) {
			// The organization view gets a layout pass instead of only a redraw.
			organizationTradeView.requestLayout();
		}
	}

	public void setOnMoreClickListener(MinOrganizationTradeView.OnMoreClickListener moreClickListener) {
		organizationTradeView.setOnMoreClickListener(moreClickListener);
	}

	/**
	 * 设置大单追踪数据
	 * 
	 * @param dataTmp
	 *            大单追踪数据
	 */
	public void setBigTradeData(int[] dataTmp) {
		this.bigTradeData = dataTmp;
		if (bigTradeView != null) {
			bigTradeView.postInvalidate();
		}
	}

	/**
	 * 获取大单追踪的数据
	 * 
	 * @return 大单追踪数据
	 */
	public int[] getBigTradeData() {
		return bigTradeData;
	}

	public void reset() {
		if (bigTradeView != null) {
			// The child resets its own state before the shared data is cleared and the views are
			// refreshed.
			bigTradeView.reset();
		}
		tradeInfo = null;
		moreShowed = false;
		bigTradeData = null;
		refreshViews();
	}

	public LargeTradeInfo getTradeInfo() {
		return tradeInfo;
	}

}
