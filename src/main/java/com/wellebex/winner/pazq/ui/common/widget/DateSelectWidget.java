/*
 * Shows a begin and an end date as yyyy-MM-dd text, lets the user change either one through a
 * DatePickerDialog, and on the query button checks the pair before calling a LoadDataListener.
 * Tapping a date row stores its TextView in clickedTv and opens the dialog on that view's current
 * text. The shared onDateSetListener then writes the chosen date back into whichever view
 * clickedTv holds. Both constructors inflate the views before initdate fills them, and setListener
 * must be called before a query can succeed.
 */
package com.wellebex.winner.pazq.ui.common.widget;

import android.app.DatePickerDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.common.util.DateUtil;
import com.wellebex.winner.pazq.common.util.StringUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateSelectWidget extends BaseWidget implements View.OnClickListener{
	private Context mContext;
	private LinearLayout startLayout,endLayout;
	public TextView beginDateTv,endDateTv,clickedTv;
	private Button queryBtn;
	protected LoadDataListener mLoadDataListener;// 查询回调接口
	private String dateFormat = "yyyy-MM-dd" ;
	/**
	 * One listener serves both dates, so it relies on onClick having set clickedTv before the
	 * dialog opened.
	 */
	private DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {
		/**
		 * params：view：该事件关联的组件 params：year：当前选择的年 params：monthOfYear：当前选择的月
		 * params：dayOfMonth：当前选择的日
		 */
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			
			// 选择完所需操作
			Date date = new Date(year-1900, monthOfYear, dayOfMonth);
			// This Date constructor takes the year minus 1900 and a zero-based month. That matches
			// the zero-based monthOfYear the picker reports, so the formatted text shows the
			// picked day.
			String dateString = DateUtil.formatDate(date, dateFormat);
			clickedTv.setText(dateString);
			
		}
	};
	public DateSelectWidget(Context context) {
		super(context);
		mContext = context;
		initView();
		initdate();
	}

	public DateSelectWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext  = context;
		initView();
		initdate();
	}

	public void initView() {
		// Passing this as root attaches the layout to the widget itself, which is why findViewById
		// on the widget finds the query button below.
		View becomeFundInvestorView = inflate(mContext, R.layout.date_select_view,this);
		
	
		beginDateTv = (TextView) becomeFundInvestorView.findViewById(R.id.data_select_begin_date);
		startLayout = (LinearLayout) becomeFundInvestorView.findViewById(R.id.date_select_begin_layout);
		startLayout.setOnClickListener(this);
		endDateTv = (TextView) becomeFundInvestorView.findViewById(R.id.date_select_end_date);
		endLayout = (LinearLayout) becomeFundInvestorView.findViewById(R.id.date_select_end_layout);
		endLayout.setOnClickListener(this);
		queryBtn = (Button)findViewById(R.id.date_select_query_btn);
		queryBtn.setOnClickListener(this);
		
	}
	
	/**
	 * 初始化日期
	 */
	public void initdate(){
		// The begin text gets the DateUtil result for offset 31 and the end text gets the result
		// for offset 0, both in dateFormat.
		String start = DateUtil.getDateByOffset(31, dateFormat);
		String end = DateUtil.getDateByOffset(0, dateFormat);
		beginDateTv.setText(start);
		endDateTv.setText(end);
	}

	

	


	public String getBeginDate() {
		return beginDateTv.getText().toString();
	}

	public String getEndDate() {
		return endDateTv.getText().toString();
	}
	
	public void setListener(LoadDataListener loadDataListener) {
		mLoadDataListener = loadDataListener;
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if(viewId == R.id.date_select_begin_layout){
			clickedTv = beginDateTv;
			showDatePickDialog();
		}
		else if(viewId == R.id.date_select_end_layout){
			clickedTv = endDateTv;
			showDatePickDialog();
		}
		else if(viewId == R.id.date_select_query_btn){
			loadData();
		}
		
	}
	
	/**
	 * 弹出datePickDialog
	 */
	private void showDatePickDialog(){
		String dateString;
		if(clickedTv == beginDateTv){
			dateString = getBeginDate();
		}else{
			dateString = getEndDate();
		}
		
		// Parsing the shown text opens the picker on the date currently displayed. Calendar.MONTH
		// is zero-based, as the dialog expects.
		Date date = DateUtil.parseDate(dateString, dateFormat);
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		DatePickerDialog dpDialog = new DatePickerDialog(getContext(),
				onDateSetListener, cal.get(Calendar.YEAR), cal
						.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));

		dpDialog.show();
	}
	
	/**
	 * 日期校验，如果校验通过，则回调用户定义的查询逻辑
	 * 
	 * @return
	 */
	public boolean loadData() {
		boolean succeed = false;
		java.util.Date sysdate = new java.util.Date(new java.util.Date()
				.getTime());
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		// Removing the dashes turns zero-padded yyyyMMdd text into an integer whose order matches
		// calendar order, so a plain int comparison decides which day is later.
		String beginDate = getBeginDate().replace("-", "");
		String endDate = getEndDate().replace("-", "");
		String today = sdf.format(sysdate).replace("-", "");
		// If either field is blank, the checks are skipped and the listener still runs. Otherwise
		// the checks run in this order: end before begin, begin after today, end after today. The
		// first rule that fails shows its toast and returns false.
		if (beginDate.trim().length() > 0
				&& endDate.trim().length() > 0) {
			int bDate = Integer.parseInt(beginDate);
			int eDate = Integer.parseInt(endDate);
			int nDate = Integer.parseInt(today);
			if (eDate < bDate) {
				StringUtil.showToast(R.string.tip_begin_date_after_end_date);
				return succeed;
			}else if(nDate < bDate){
				StringUtil.showToast(R.string.tip_begin_date_after_now);
				return succeed;
			}
			else if(nDate < eDate){
				StringUtil.showToast(R.string.tip_end_date_after_now);
				return succeed;
			}
		}
		// 日期校验通过后，查询数据
		try {
			mLoadDataListener.loadSearchData();
			succeed = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return succeed;

	}
	
	/**
	 * 查询回调接口
	 *
	 */
	public interface LoadDataListener {
		/**
		 * 加载数据
		 */
		void loadSearchData();
	}
}
