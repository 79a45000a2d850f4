/*
 * Lists contracts from query function 28351 with a "预约" button on each row. Tapping a button
 * selects that row in queryResult and opens a reservation dialog, which adds a date field unless
 * the row's date flag is "0". Confirming sends a reservation commit of type "0" built from the
 * selected row, and a 7705 reply shows a toast and reloads the list.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.baojiahuigou;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.sdk.common.business.packet.BizPacket;
import com.wellebex.sdk.comm.packet.biz.trade.bjhg.BjhgReservationAheadCommitPacket;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.hsactivity.trade.baojiahuigou.dateflag.BjhgConfig;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.TradeAbstractListActivity;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.util.StringUtils;

import java.util.Calendar;

/**
 * 提前购回预约查询
 * 前端分类：1-21-11-3
 */
public class TiQianGouHuiYuYueChaXunActivity extends TradeAbstractListActivity  {
	
	private View.OnClickListener listener;
	/**
	 * Index of the last tapped row; it is also applied to queryResult, which is what the commit
	 * reads.
	 */
	private int selectedIndex;
	/**
	 * Date field of the latest dialog that has a date row; addDateRow sets it and the confirm
	 * button reads it.
	 */
	private EditText dateEdit;

	@Override
	public void onWellebexCreate(Bundle savedInstanceState) {
		setContentView(R.layout.trade_bjhg_tiqiangouhui_activity);
        queryFunctionId = 28351;
        // These fields are set before super.onWellebexCreate so the parent's create sees them.
        this.useButtonAdapter = true;
        this.extraText = "1-21-11-3";
        super.onWellebexCreate(savedInstanceState);
	}

	@Override
	public String getButtonName() {
		return "预约";
	}

	@Override
	protected boolean refreshView() {
		// A bare packet for function 28351 with no extra fields; the reply comes back through
		// networkCallback.
		BizPacket aTablePacket = new BizPacket(103, queryFunctionId);
		TradeRequestSender.sendRequest(aTablePacket, networkCallback, true);
		return true;
	}
	
	@Override
	public View.OnClickListener getListener() {
		// The listener is built once and shared by every row; it finds the row from the view's
		// tag, which must be an Integer row index.
		if (listener == null) {
			listener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					selectedIndex = (Integer) v.getTag();
					queryResult.setIndex(selectedIndex);
					// The index is set before the dialog opens because getDateFlag and the commit
					// both read queryResult's current row.
					showPreBookDialog();
				}
			};
		}
		return listener;
	}
	
	/**
     * 预约对话框
     */
    private void showPreBookDialog() {
        String appterm_date_flag = getDateFlag();
        // Any flag other than "0", null included, takes the date-field branch.
        if ("0".equals(appterm_date_flag)) {
            AlertDialog.Builder alert = new AlertDialog.Builder(this).setTitle("提前预约").setMessage("您确定要进行提前预约操作吗？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    commitPreBook("0", null);
                }
            }).setNegativeButton("取消", null).setIcon(android.R.drawable.ic_menu_agenda);
            alert.show();
        } else {
            AlertDialog.Builder alert = new AlertDialog.Builder(this).setTitle("提前预约").setMessage("您确定要进行提前预约操作吗？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // The date is read when confirm is tapped, so a date picked in the picker is
                    // the one sent.
                    commitPreBook("0", dateEdit.getText().toString());
                }
            }).setNegativeButton("取消", null).setIcon(android.R.drawable.ic_menu_agenda);
            LinearLayout layout = new LinearLayout(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 1.0f);
            params.setMargins(5, 5, 5, 5);
            layout.setLayoutParams(params);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setGravity(Gravity.CENTER_HORIZONTAL);

            addDateRow(layout);

            alert.setView(layout);
            alert.show();
        }
    }

    private void addDateRow(LinearLayout layout) {
        TextView textView = new TextView(this);
        textView.setText("请选择预约时间:");
        textView.setPadding(20, 10, 10, 10);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0f);
        textView.setTextColor(0xfff8f8f8);
        layout.addView(textView);

        dateEdit = new EditText(this);
        // TYPE_NULL stops keyboard editing; the text changes only through the date picker.
        dateEdit.setInputType(InputType.TYPE_NULL);
        dateEdit.setLayoutParams(new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
        dateEdit.setText(StringUtils.formatDate(Calendar.getInstance()));
        dateEdit.setPadding(20, 10, 20, 10);

        dateEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar c = Calendar.getInstance();
                int year = c.get(Calendar.YEAR);
                int month = c.get(Calendar.MONTH);
                int day = c.get(Calendar.DAY_OF_MONTH);
                String date = dateEdit.getText().toString();
                // An eight-character text is parsed back as yyyyMMdd, with the month lowered by
                // one for Calendar's zero-based months; any other length opens the picker on
                // today.
                if (date.length() == 8) {
                    year = StringUtils.parseInt(date.substring(0, 4), 2012);
                    month = StringUtils.parseInt(date.substring(4, 6), 1) - 1;
                    day = StringUtils.parseInt(date.substring(6), 1);
                }
                new DatePickerDialog(TiQianGouHuiYuYueChaXunActivity.this, getDateSetListener(), year, month, day).show();
            }
        });
        layout.addView(dateEdit);
    }
    
    @Override
    protected DatePickerDialog.OnDateSetListener getDateSetListener() {
        return new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // Packs the picked date as yyyyMMdd; monthOfYear is zero-based, so year Y, month
                // index 0 and day 9 give Y*10000 + 100 + 9.
                dateEdit.setText(String.valueOf(year * 10000 + (monthOfYear + 1) * 100 + dayOfMonth));
            }
        };
    }

    /**
     * 获取预约日期标志
     */
    public String getDateFlag() {
        // Uses queryResult's current row, so the row index must be set first, as getListener does.
        String code = queryResult.getStockCode();
        return BjhgConfig.resolveDateFlag(code);
    }

    /**
     * 提交预约
     */
    private void commitPreBook(String qrpPreType, String endDate) {
        showProgressDialog();
        BjhgReservationAheadCommitPacket tablePacket = new BjhgReservationAheadCommitPacket();
        tablePacket.setSerialNo(queryResult.getInfoByParam("serial_no"));
        String entrustDate = queryResult.getInfoByParam("entrust_date");

        // Rows without entrust_date fall back to init_date.
        if (StringUtils.isEmpty((CharSequence) entrustDate)) {
            entrustDate = queryResult.getInfoByParam("init_date");
        }
        // This check keeps replace from running on a missing date, and the dashes are stripped so
        // that a date written as four digits, dash, two, dash, two is sent as eight digits.
        if (!StringUtils.isEmpty((CharSequence) entrustDate)) {
            entrustDate = entrustDate.replace("-", "");
        }
        tablePacket.setEntrustDate(entrustDate);
        tablePacket.setExchangeType(queryResult.getInfoByParam("exchange_type"));
        tablePacket.setStockAccount(queryResult.getInfoByParam("stock_account"));
        tablePacket.setQrpPreType(qrpPreType);
        // The date is set only when present, so the confirm-only branch sends none; unlike
        // TiQianGouHuiActivity, no stock_code is copied here.
        if (!StringUtils.isBlank(endDate)) {
            tablePacket.setPreDate(endDate);
        }
        TradeRequestSender.sendRequest(tablePacket, networkCallback);
    }

    @Override
    protected void onRawData(byte[] data, int funcId) {
         // Only the reservation reply is handled here; this method ignores other function ids.
         if (7705 == funcId) {
            showToast("预约提交成功！");
            refreshView();
        }
    }

}
