/*
 * Hosts a CommentInfoView found in its layout and feeds it the fragment's arguments bundle, both
 * when the view is created and again on first entry. Theme changes are passed through to that
 * view. The view's receiver is unregistered when the fragment is destroyed.
 */
package com.wellebex.winner.pazq.ui.quotation.fragment;

import android.os.Bundle;
import android.view.View;

import com.android.dazhihui.AppConfig;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.LookFace;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.ui.common.fragment.BaseFragment;
import com.wellebex.winner.pazq.ui.quotation.widget.CommentInfoView;

public class StockChartCommentFragment extends BaseFragment {
	private CommentInfoView commentView;
	private Bundle arguments;

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_comment_stock;
	}

	@Override
	protected void initViews() {
		commentView = (CommentInfoView) rootView.findViewById(R.id.flagment_comment);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		new StockVo("楚天高速", "SH600035", 0, false);
		arguments = getArguments();
		// onFirstEnter reloads with this same arguments bundle.
		commentView.loadStock(arguments);
		applyTheme(AppConfig.getInstance().getLookFace());
	}

	@Override
	protected void onFirstEnter(boolean isFirstEnter) {
		commentView.loadStock(arguments);
	}

	@Override
	protected void releaseResources() {
	}

	@Override
	public void applyTheme(LookFace face) {
		// Guarded because the theme can be applied before initViews has bound the view.
		if (commentView != null)
			commentView.applyTheme(face);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// commentView stays null if initViews never ran, so the receiver is unregistered only when
		// the view was actually bound.
		if(commentView != null)
			commentView.unregisterReceiver();
	}
}
