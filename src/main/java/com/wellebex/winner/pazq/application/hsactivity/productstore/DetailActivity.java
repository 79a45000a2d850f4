/*
 * Shows one product's detail screen. onWellebexCreate reads the product code, name and id and a
 * detail-type string from the launching intent. It then builds the detail view that the type
 * selects and adds it to the layout's main linear container. The same type decides the title bar:
 * initTitleBar always shows the name and adds the code as a subtitle for every type except "1".
 */
package com.wellebex.winner.pazq.application.hsactivity.productstore;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.hsactivity.base.activity.AbstractActivity;
import com.wellebex.winner.pazq.application.hsactivity.productstore.view.BankFinanDetailView;
import com.wellebex.winner.pazq.application.hsactivity.productstore.view.FinanceDetailView;
import com.wellebex.winner.pazq.application.hsactivity.productstore.view.FinancingDetailView;
import com.wellebex.winner.pazq.application.hsactivity.productstore.view.FundDetailView;
import com.wellebex.winner.pazq.application.hsactivity.productstore.view.ServiceDetailView;
import com.wellebex.winner.pazq.util.StringUtils;

public class DetailActivity extends AbstractActivity {

	/**
	 * These start empty but are overwritten from the intent in onWellebexCreate, where
	 * getStringExtra yields null for any extra that was not passed.
	 */
	private String productCode = "";
	private String productName = "";
	private String productId = "";
	String detailType = "";

	@Override
	public void onWellebexCreate(Bundle bundle) {
		setContentView(R.layout.product_main_activity);
		productCode = this.getIntent().getStringExtra("product_code");
		productName = this.getIntent().getStringExtra("product_name");
		// formatName is applied only when a name arrived, so a missing name stays null.
		if (productName != null) {
			productName = StringUtils.formatName(productName);
		}
		productId = this.getIntent().getStringExtra("product_id");
		LinearLayout subContent = (LinearLayout) this.findViewById(R.id.finance_main_linear);
		detailType = this.getIntent().getStringExtra("product_detail_type");
		// detailType must be read before this call, because it picks which view is built and
		// loaded.
		View view = reportBottomNav(detailType);
		subContent.addView(view);
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		titleText.setText(productName);
		if (!detailType.equals("1")) {
			childTitleText.setVisibility(View.VISIBLE);
			childTitleText.setText(productCode);
		}
	}

	/**
	 * Tests the type against "3", "2", "4" and "5" in turn, and any other value, such as "1",
	 * falls to the last branch. Each view gets match-parent params before its load call, so the
	 * returned view fills subContent.
	 */
	private View reportBottomNav(String type) {
		View view = null;
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);

		// 基金
		if (type.equals("3")) {
			FundDetailView detailView = new FundDetailView(this);
			view = detailView;
			view.setLayoutParams(params);
			// Only the fund view also receives the product id; the others load by code alone.
			detailView.loadProduct(productCode, productId);
		}
		// 理财
		else if (type.equals("2")) {
			FinanceDetailView detailView = new FinanceDetailView(this);
			view = detailView;
			view.setLayoutParams(params);
			detailView.loadProduct(productCode);

		}
		// 银行理财
		else if (type.equals("4")) {
			BankFinanDetailView detailView = new BankFinanDetailView(this);
			view = detailView;
			view.setLayoutParams(params);
			detailView.loadProduct(productCode);

		}
		// 服务产品
		else if (type.equals("5")) {
			ServiceDetailView detailView = new ServiceDetailView(this);
			view = detailView;
			view.setLayoutParams(params);
			detailView.loadDetail(productCode);

		}
		// 其他类型
		else {
			FinancingDetailView detailView = new FinancingDetailView(this);
			view = detailView;
			view.setLayoutParams(params);
			detailView.requestDetail(productCode);

		}
		return view;
	}

	@Override
	public boolean showSearch() {
		return false;
	}

}
