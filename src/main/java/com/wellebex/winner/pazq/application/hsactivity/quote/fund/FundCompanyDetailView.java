/*
 * Row view for one company's fund list: binds one row of a shared MacsFundInCompanyQuery packet to
 * text views. A row tap opens a detail dialog, and the order button leads to trading pages.
 * setDataSet stores the row index as the tag of the view, the row and the button. Each click
 * handler reads that tag and calls setIndex on the packet before reading fields, because the
 * getters read whichever row was selected last. The handlers therefore depend on setDataSet having
 * run first.
 */
package com.wellebex.winner.pazq.application.hsactivity.quote.fund;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TableRow;
import android.widget.TextView;

import com.wellebex.sdk.common.business.packet.BizPacket;
import com.wellebex.sdk.common.data.packet.macs.MacsFundInCompanyQuery;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.application.hsactivity.base.items.ActionMenu;
import com.wellebex.winner.pazq.application.hsactivity.base.items.BaseItemView;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.util.StringUtils;

public class FundCompanyDetailView extends BaseItemView {

	private Button orderButton;
	/**
	 * Captured from the layout so that a row rebound from a fund without a code can restore the
	 * layout's label.
	 */
	private CharSequence orderButtonDefaultText;
	private TextView nameView;
	private TextView codeView;
	private TextView priceView;
	private TextView stateView;
	private TextView totalNavView;
	private TextView riskLevelView;
	private TableRow rowView;

	public FundCompanyDetailView(Context context) {

		super(context);

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.funddetail_list_item, this, true);

		nameView = (TextView) findViewById(R.id.funddetailcompanynameTv);
		codeView = (TextView) findViewById(R.id.funddetailcompanycodeTv);
		priceView = (TextView) findViewById(R.id.funddetailcompanypriceTv);
		stateView = (TextView) findViewById(R.id.funddetailcompanystateTv);
		totalNavView = (TextView) findViewById(R.id.funddetailcompanystotalnavTv);
		riskLevelView = (TextView) findViewById(R.id.funddetailcompanysrisklevelTv);

		rowView = (TableRow) findViewById(R.id.funddetailcompanyRow);
		
		rowView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The tag is the row index set in setDataSet.
				showDetailDialog((Integer) v.getTag());

			}
		});
		
		// Hides the total-NAV and risk-level block unless function 1-29 is enabled, the same
		// configuration switch the activity checks.
		if (!PASApplication.getInstance2().getConfigManager().isFunctionEnabled("1-29") ) {
			 findViewById(R.id.fundtotalnavandsrisklevel).setVisibility(GONE);
	    } 
		

		orderButton = (Button) findViewById(R.id.order);
		orderButtonDefaultText = orderButton.getText();

		orderButton.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				MacsFundInCompanyQuery ExchangeRankQryViewQry = (MacsFundInCompanyQuery) dataSet;
				// Moves the shared packet to this button's row before reading the code.
				ExchangeRankQryViewQry.setIndex((Integer) v.getTag());
				String fundCode = ExchangeRankQryViewQry.getFundCode();

				// 如果基金代码为空， 则只可以进行相应的交易
				if ("".equals(fundCode)) {

					String fundName = ExchangeRankQryViewQry.getFundName();
					Intent intent = new Intent();

					if ("泉友利".equals(fundName)) {
						PageNavigator.openPage(getContext(), "1-21-11", intent);
					}
					if ("金添利".equals(fundName)) {
						PageNavigator.openPage(getContext(), "1-21-5", intent);
					}
					
					if ("慧财宝".equals(fundName) || "惠存宝".equals(fundName) || "易精灵".equals(fundName)) {
						PageNavigator.openUrl(getContext(), PASApplication.getInstance2().getConfigManager().getConfig("app_url_shbank"), fundName);
					}
					return;
				}

				// Funds with a code get a three-item menu; the chosen position selects the page
				// id, and the code is passed as the fund_code extra.
				ActionMenu menu = new ActionMenu(getContext());

				menu.setItems(new String[] { "申购", "认购", "赎回" }, new ActionMenu.ItemMenuListener() {

					@Override
					public void onMenuItemClick(int position) {

						String forwardId = null;
						// Positions outside 0 to 2 leave forwardId null, so nothing opens.
						switch (position) {
						case 0:
							forwardId = "1-21-5-2";

							break;
						case 1:
							forwardId = "1-21-5-1";
							break;
						case 2:
							forwardId = "1-21-5-3";
							break;

						}

						if (forwardId != null) {
							Intent intent = new Intent();
							intent.putExtra("fund_code", fundCode);
							// The fund code was read when this row's button was clicked, so later
							// cursor moves on the shared packet do not change it.
							PageNavigator.openPage(getContext(), forwardId,intent);;
						}
					}

				});

				menu.show(v);

			}
		});
	}

	/**
	 * Builds a new dialog on each tap from the row at index; the total-NAV row is hidden when that
	 * value is empty, and the other fields are shown as returned.
	 */
	private void showDetailDialog(int index) {

		Context mContext = getContext();
		MacsFundInCompanyQuery macsFundInCompanyQuery = (MacsFundInCompanyQuery) dataSet;

		macsFundInCompanyQuery.setIndex(index);

		AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext).setTitle("基金详情");

		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.fund_detail, null);
		((TextView) v.findViewById(R.id.TV_fund_name_value)).setText(macsFundInCompanyQuery.getFundName());
		((TextView) v.findViewById(R.id.TV_fund_code_value)).setText(macsFundInCompanyQuery.getFundCode());
		((TextView) v.findViewById(R.id.TV_fund_nav_value)).setText(macsFundInCompanyQuery.getNav());
		 
		if(StringUtils.isEmpty((CharSequence) macsFundInCompanyQuery.getTotalNav())) {
			((TableRow) v.findViewById(R.id.total_nav_row)).setVisibility(View.GONE);
		} else {
			((TextView) v.findViewById(R.id.TV_fund_total_nav_value)).setText(macsFundInCompanyQuery.getTotalNav());
		}
		
		((TextView) v.findViewById(R.id.TV_fund_status_value)).setText(macsFundInCompanyQuery.getFundStatus());
		((TextView) v.findViewById(R.id.TV_fund_risklevel_value)).setText(macsFundInCompanyQuery.getRiskLevel());
		((TextView) v.findViewById(R.id.TV_fund_risklevel_name_value)).setText(macsFundInCompanyQuery.getRiskLevelName());

		alertDialog.setView(v);
		// A null listener on the close button means the button only dismisses the dialog.
		alertDialog.setNegativeButton("关闭", null);
		alertDialog.show();
	}

	public void setDataSet(BizPacket tablePacket, int index) {

		super.setDataSet(tablePacket, index);
		// The index is tagged on the view itself as well as on the row and the button.
		setTag(index);

		MacsFundInCompanyQuery ExchangeRankQryViewQry = (MacsFundInCompanyQuery) tablePacket;
		ExchangeRankQryViewQry.setIndex(index);

		// Each value is trimmed before display.
		nameView.setText(ExchangeRankQryViewQry.getFundName().trim());
		codeView.setText(ExchangeRankQryViewQry.getFundCode().trim());

		priceView.setText(ExchangeRankQryViewQry.getNav().trim());
		stateView.setText(ExchangeRankQryViewQry.getFundStatus().trim());
		totalNavView.setText(ExchangeRankQryViewQry.getTotalNav().trim());
		riskLevelView.setText(ExchangeRankQryViewQry.getRiskLevelName().trim());
		orderButton.setTag(index);

		// 没有基金代码时按钮显示为“交易”
		String fundCode = ExchangeRankQryViewQry.getFundCode();

		// Sets "交易" when the code is empty; otherwise the button's default text is restored.
		if ("".equals(fundCode)) {
			orderButton.setText("交易");
		} else {
			orderButton.setText(orderButtonDefaultText);
		}

		// The row click handler reads this tag as the index for the dialog.
		rowView.setTag(index);

	}

}
