/*
 * Shows a start date and an end date, each as yyyy-MM-dd. Tapping either date asks the host
 * Activity to show dialog 14 and remembers the tapped field, so that setText can write the picked
 * date into it. The query button checks the range as yyyyMMdd integers and then calls the
 * LoadDataListener.
 */
package com.wellebex.winner.pazq.pingan.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.pingan.format.FormatUtils;
import com.wellebex.winner.pazq.util.StringUtils;

import java.util.Calendar;

/**
 * 起始、截止日期选择器
 */
public class PADateSelect extends LinearLayout implements View.OnClickListener {

    public TextView startDateTv;// 起始日期
    public TextView endDateTv;// 终止日期
    private Button queryBtn;// 查询按钮
    /**
     * The date field that the next setText call writes to; null until a date field is tapped.
     */
    public TextView clickedTv;

    private LinearLayout startLayout;
    private LinearLayout endLayout;
    private Context mContext;
    
    private LoadDataListener mLoadDataListener;

    public PADateSelect(Context context) {
        super(context);
        mContext = context;
        // initView must run before initdate, because initdate writes into the text views that
        // initView looks up.
        initView();
        initdate();
    }

    public PADateSelect(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
        initdate();
    }

    // 初始化view控件
    public void initView() {
        View view = inflate(mContext, R.layout.data_select, this);

        startDateTv = (TextView) view.findViewById(R.id.start_date);
        startLayout = (LinearLayout) view.findViewById(R.id.start_layout);
        startLayout.setOnClickListener(this);

        endDateTv = (TextView) view.findViewById(R.id.end_date);
        endLayout = (LinearLayout) view.findViewById(R.id.end_layout);
        endLayout.setOnClickListener(this);
        
        queryBtn = (Button) findViewById(R.id.query_btn);
        queryBtn.setOnClickListener(this);
    }

    /**
     * 初始化日期
     */
    public void initdate() {
        // Each string is sliced into its first four, next two and next two characters with dashes
        // between, so getDate must return at least eight characters; the start uses offset -31 and
        // the end offset 0.
        String satrtDate = FormatUtils.getDate(-31);
        String endDate = FormatUtils.getDate(0);
        startDateTv.setText(satrtDate.substring(0, 4) + "-" + satrtDate.substring(4, 6) + "-" + satrtDate.substring(6, 8));
        endDateTv.setText(endDate.substring(0, 4) + "-" + endDate.substring(4, 6) + "-" + endDate.substring(6, 8));
    }

    // 获取日期控件的日期
    public String getText(int id) {
        // Any id other than the two date fields yields an empty string.
        String date = "";
        if (id == R.id.start_date) {
            date = startDateTv.getText().toString();
        } else if (id == R.id.end_date) {
            date = endDateTv.getText().toString();
        }
        return date;
    }
    
    public void setListener(LoadDataListener loadDataListener){
        this.mLoadDataListener = loadDataListener;
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.start_layout:
                // The cast requires an Activity context; setText later writes into the field
                // stored here.
                clickedTv = startDateTv;
                ((Activity) mContext).showDialog(14);
                break;
            case R.id.end_layout:
                clickedTv = endDateTv;
                ((Activity) mContext).showDialog(14);
                break;
            case R.id.query_btn:
                loadData();
                break;
                
        }
    }

    // 更新控件的日期
    public void setText(String date) {
        // Takes a yyyyMMdd string and shows it as yyyy-MM-dd; with no field tapped yet the date is
        // dropped.
        if (clickedTv != null) {
            clickedTv.setText(date.substring(0, 4) + "-" + date.substring(4, 6) + "-" + date.substring(6, 8));
        }
    }
    
    public final boolean loadData() {
        boolean result = false;
        // Removing the dashes turns yyyy-MM-dd into yyyyMMdd, whose numeric order matches date
        // order, so plain int comparisons work.
        String startDate = startDateTv.getText().toString().replace("-", "");
        String endDate = endDateTv.getText().toString().replace("-", "");
        // If either field is blank the range checks are skipped and the listener is still called;
        // non-digit text makes parseInt throw here, outside the try below.
        if (startDate.trim().length() > 0 && endDate.trim().length() > 0) {
            int start = Integer.parseInt(startDate);
            int end = Integer.parseInt(endDate);
            int now = Integer.parseInt(StringUtils.formatDate(Calendar.getInstance()));

            // Each failed check shows a toast and returns false without calling the listener; a
            // start equal to the end, or an end equal to today, passes.
            if (end < start) {
                StringUtils.showToast("截止时间不能早于起始时间！");
                return result;
            }
            if (now < start) {
                StringUtils.showToast("起始时间不能晚于当前时间！");
                return result;
            }
            if (now < end) {
                StringUtils.showToast("截止时间不能晚于当前时间！");
                return result;
            }
        }
        // Any exception, including a listener never set, is logged and reported as false; otherwise
        // the listener's own return value is reported.
        try {
            result = mLoadDataListener.loadSearchData();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
    
    public interface LoadDataListener {
        public boolean loadSearchData();
    }
    
}
