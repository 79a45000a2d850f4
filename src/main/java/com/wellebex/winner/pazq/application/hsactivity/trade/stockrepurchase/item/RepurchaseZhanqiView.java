/*
 * An entrust form based on TradeEntrustMainView that adds an agreement number, the original date,
 * an editable end date, a rate and a balance field. getLabelView maps EntrustField keys onto these
 * views, so the shared entrust page can read and write them. Keys it does not handle go to the
 * parent. The end date can only be set through a date picker.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.stockrepurchase.item;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.types.EntrustField;
import com.wellebex.winner.pazq.application.hsactivity.trade.items.TradeEntrustMainView;
import com.wellebex.winner.pazq.util.StringUtils;

public class RepurchaseZhanqiView extends TradeEntrustMainView {
	private TextView agreementNoTv, originalDateTv, rateTv,
			balanceTv;
	private EditText endDateEt;
	/**
	 * Kept because the end-date click listener needs a Context to open the picker.
	 */
	private Context context;

	public RepurchaseZhanqiView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public RepurchaseZhanqiView(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.repurchase_zhanqi_entrust_view;
	}

	@Override
	protected void initViews() {
		// The parent's views are bound first, because getLabelView falls back to super for fields
		// not handled here.
		super.initViews();
		agreementNoTv = (TextView) findViewById(R.id.xieyibianhao_tv);
		originalDateTv = (TextView) findViewById(R.id.yuanlai_date_tv);
		endDateEt = (EditText) findViewById(R.id.end_date_et);
		rateTv = (TextView) findViewById(R.id.rate_tv);
		balanceTv = (TextView) findViewById(R.id.zhanqibuchang_tv);

		// 到期日期只能通过日期选择框输入
		endDateEt.setInputType(InputType.TYPE_NULL);
		// Without focus, a tap goes straight to onClick instead of first moving focus into the
		// field.
		endDateEt.setFocusable(false);
		endDateEt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				StringUtils.showDatePicker(context,
						endDateEt);
			}
		});

	}

	@Override
	public TextView getLabelView(EntrustField field) {
		// EntrustField.end_date returns the EditText, which is a TextView subclass, so it fits the
		// return type like the plain labels.
		return (field == EntrustField.code) ? agreementNoTv
				: (field == EntrustField.start_date) ? originalDateTv
						: (field == EntrustField.end_date) ? endDateEt
								: (field == EntrustField.rate) ? rateTv
										: (field == EntrustField.balance) ? balanceTv
												: super.getLabelView(field);
	}



}
