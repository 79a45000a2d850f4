/*
 * Form for a delivery application with code, name, available amount, amount and date rows; each
 * row has a caption view and a value view, looked up by EntrustField. The date field accepts no
 * typed input. Focusing or tapping it opens a DatePickerDialog that writes the chosen date back as
 * an eight-digit year-month-day string, and the field starts at today plus five days.
 * onCodeIncomplete and onClear reset the derived fields and that default date, and isValid checks
 * the code and amount before submission.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.cultural;

import android.app.DatePickerDialog;
import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.EntrustBusiness;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.types.EntrustField;
import com.wellebex.winner.pazq.application.hsactivity.trade.items.TradeEntrustMainView;
import com.wellebex.winner.pazq.util.StringUtils;

import java.util.Calendar;

public class DeliveryApplicationView extends TradeEntrustMainView {

    private TextView codeLabel;
    private TextView nameLabel;
    private TextView availableLabel;
    private TextView amountLabel;
    private TextView dateLabel;

    private EditText codeEdit;
    private TextView nameText;
    private TextView availableText;
    private EditText amountEdit;
    private EditText dateEdit;
    /**
     * Assigned only by the AttributeSet constructor.
     */
    private Context context;
    /**
     * Set only by the constructor that takes an EntrustBusiness; the date focus listener reaches
     * the page's keyboard through it.
     */
    private EntrustBusiness entrustBusiness;

    public DeliveryApplicationView(Context context, EntrustBusiness mEntrustBusiness) {
        super(context);
        entrustBusiness = mEntrustBusiness;
    }

    public DeliveryApplicationView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
    }


    @Override
    protected void initViews() {
        // Inflates the layout into this view itself, so the findViewById calls below search its
        // children.
        inflate(this.getContext(), R.layout.trade_commodity_entrust_view, this);

        this.codeLabel = (TextView) findViewById(R.id.trade_code_label);
        this.nameLabel = (TextView) findViewById(R.id.trade_name_label);
        this.availableLabel = (TextView) findViewById(R.id.trade_available_label);
        this.amountLabel = (TextView) findViewById(R.id.trade_amount_label);
        this.dateLabel = (TextView) findViewById(R.id.trade_date_label);

        this.codeEdit = (EditText) findViewById(R.id.trade_code);
        this.nameText = (TextView) findViewById(R.id.trade_name);
        this.availableText = (TextView) findViewById(R.id.trade_available);
        this.amountEdit = (EditText) findViewById(R.id.trade_amount);
        this.dateEdit = (EditText) findViewById(R.id.trade_date);

        this.addLimitedWatcher(codeEdit, 3);

        this.registerEditText(amountEdit);
        // TYPE_NULL stops the keyboard from editing the text, which leaves the picker as the way
        // to change the date.
        dateEdit.setInputType(InputType.TYPE_NULL);
        dateEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    showDatePicker((EditText) v);
                    // The page's own keyboard, when present, is closed so it does not cover the
                    // picker.
                    if (entrustBusiness.getEntrustPage().getMySoftKeyBoard() != null) {
                        entrustBusiness.getEntrustPage().getMySoftKeyBoard().dismissKeyboard();
                    }
                }
            }
        });
        OnClickListener onClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker((EditText) v);
            }
        };
        // Focus change fires only when focus moves, so taps on an already focused field are caught
        // by this click listener.
        this.dateEdit.setOnClickListener(onClickListener);

        Calendar date = Calendar.getInstance();
        // Calendar is lenient by default, so adding five to day 29 of a 31-day month rolls over to
        // day 3 of the next month.
        date.set(Calendar.DATE, date.get(Calendar.DATE) + 5);
        this.dateEdit.setText(StringUtils.formatDate(date));
    }

    private void showDatePicker(final EditText edit) {
        // A year of 0 marks that no date was parsed, which triggers the fallback to today below.
        int year = 0, month = 0, day = 0;
        if (edit != null) {
            String dt = edit.getText().toString();
            // An eight-character value is read as four year digits, two month digits and two day
            // digits. The month drops by one because the picker counts months from zero.
            if (dt.length() == 8) {
                try {
                    year = Integer.parseInt(dt.substring(0, 4));
                    month = Integer.parseInt(dt.substring(4, 6)) - 1;
                    day = Integer.parseInt(dt.substring(6));
                } catch (Exception e) {
                    // Any parse failure falls back to today's date.
                    year = 0;
                }
            }
        }
        if (year == 0) {
            Calendar cal = Calendar.getInstance();
            year = cal.get(Calendar.YEAR);
            month = cal.get(Calendar.MONTH);
            day = cal.get(Calendar.DAY_OF_MONTH);

        }
        DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                String dt = String.valueOf(year);

                // Month and day are padded to two digits, so month index 2 and day 7 produce "03"
                // and "07" after the year.
                monthOfYear = monthOfYear + 1;
                if (monthOfYear < 10)
                    dt = dt + "0" + monthOfYear;
                else
                    dt = dt + monthOfYear;

                if (dayOfMonth < 10)
                    dt = dt + "0" + dayOfMonth;
                else
                    dt = dt + dayOfMonth;
                edit.setText(dt);

            }
        };
        DatePickerDialog dateDialog = new DatePickerDialog(this.getContext(), onDateSetListener, year,
                month, day);
        dateDialog.show();


    }

    @Override
    protected void notifyViewInit() {

    }

    @Override
    public TextView findTextView(EntrustField label) {
        TextView view = null;
        switch (label) {
            case code:
                view = this.codeLabel;
                break;
            case name:
                view = this.nameLabel;
                break;
            case date:
                view = this.dateLabel;
                break;
            case available_shares:
            case available_funds:
                view = this.availableLabel;
                break;
            case amount:
                view = this.amountLabel;
                break;
        }
        return view;
    }

    @Override
    public TextView getLabelView(EntrustField label) {
        TextView view = null;
        switch (label) {
            case code:
                view = this.codeEdit;
                break;
            case name:
                view = this.nameText;
                break;
            case date:
                view = this.dateEdit;
                break;
            case available_shares:
            case available_funds:
                view = this.availableText;
                break;
            case amount:
                view = this.amountEdit;
                break;
        }
        return view;
    }

    @Override
    protected void onCodeIncomplete() {
        this.nameText.setText("");
        this.availableText.setText("");
        amountEdit.setText("");
        Calendar date = Calendar.getInstance();
        date.set(Calendar.DATE, date.get(Calendar.DATE) + 5);
        this.dateEdit.setText(StringUtils.formatDate(date));
    }

    @Override
    public void onClear() {
        this.codeEdit.setText("");
        this.nameText.setText("");
        this.availableText.setText("");
        amountEdit.setText("");
        Calendar date = Calendar.getInstance();
        date.set(Calendar.DATE, date.get(Calendar.DATE) + 5);
        this.dateEdit.setText(StringUtils.formatDate(date));
    }

    @Override
    public boolean isValid() {
        // An empty code fails first; otherwise the amount must pass StringUtils.isNumeric. The
        // date is not checked here.
        if (TextUtils.isEmpty(this.codeEdit.getText().toString())) {
            StringUtils.showToast("商品代码不能为空");
            return false;
        } else {
            //用此方法判断输入正确的数字
            boolean isAs = StringUtils.isNumeric(this.amountEdit.getText().toString());
            if (!isAs) {
                // The toast reuses the amount caption's current text.
                StringUtils.showToast("请输入正确的" + this.amountLabel.getText());
                return false;
            }
        }
        return true;
    }
}
