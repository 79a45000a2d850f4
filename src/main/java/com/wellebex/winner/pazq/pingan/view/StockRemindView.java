/*
 * Shows one price-alert row: a label, an optional up/down text, a numeric input with a unit, and
 * an on/off switch. Typing in the input turns the switch on and, once the user has clicked the
 * input, compares the typed price with the price given to setRemindTipStatus and posts a
 * percentage or error tip to tipHandler, which shows it in a popup centred below the input. Values
 * loaded with setStockRemindValue go through a second handler. Callers read the value and switch
 * state back as a number or as a "value,status" string, and can compare it with the last loaded
 * pair.
 */
package com.wellebex.winner.pazq.pingan.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.wellebex.core.base.app.state.AppState;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.pingan.widget.UISwitchButton;

public class StockRemindView extends LinearLayout {

    /**
     * Values of the styleable attribute read into impOptions; each maps to the matching EditorInfo
     * action in initView.
     */
    private static final int IME_ACTION_NEXT = 0;
    private static final int IME_ACTION_DONE = 1;

    private Context mContext;
    private AttributeSet mAttrs;

    private String mItemName;
    private boolean mUpDownStatus;
    private String mUpDownStr;
    private String mUnitStr;
    private int mUnitColor;
    private boolean mSwitchStatus;
    private boolean meEditGoneStatus;

    private View mCustomView;
    private TextView mTvItemName;
    private TextView mTvUpDown;
    private EditText mEtValue;
    private TextView mTvUnit;
    private UISwitchButton mSwitchBtn;
    private LinearLayout mLlEdit;

    private PopupWindow mPopupWindow;
    private TextView mTvTip;
    private String mTipInfo;
    private boolean mTipStatus = true;
    //默认给-1
    private int impOptions = -1;

    private String mViewKey;

    private double mPrice;
    private String mPercent;

    /**
     * Message codes compare by value only; CHANGE_EDIT_VALUE is 8193, MSG_TRUE 257 and MSG_FALSE
     * 258, so all three differ.
     */
    private final int CHANGE_EDIT_VALUE = 1 << 13 | 1;
    /**
     * Stays false until the input is clicked or touched a second time; until then typing fills the
     * field without computing or showing a tip.
     */
    private boolean mIsClick = false;
    private double mOldValue;
    private boolean mOldSwitchStatus;

    /**
     * Sentinel put in msg.obj to tell tipHandler the input was emptied; it is matched by text
     * before msg.what is checked.
     */
    private final static String EMPTY_VALUE = "emptyValue";

    private final int MSG_TRUE = 1 << 8 | 1;
    private final int MSG_FALSE = 1 << 8 | 1 << 1;
    Handler stockRemindViewHnalder = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case CHANGE_EDIT_VALUE:
                    String editValue = (String) msg.obj;
                    // Setting the text fires the TextWatcher, which switches the toggle on; the
                    // next line then sets the switch from whether the text is empty.
                    setEditValue(editValue);
                    setmSwitchStatus(!"".equals(editValue));
                    break;
            }
        }
    };
    Handler tipHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (null == msg.obj) {
                return;
            }
            // An emptied input turns the switch off and drops any red error background.
            if (EMPTY_VALUE.equals(msg.obj.toString())) {
                if (mSwitchBtn.isChecked()) {
                    mSwitchBtn.setChecked(false);
                }

                //edittext所在的父布局重置背景
                ((LinearLayout) mEtValue.getParent()).setBackgroundResource(R.drawable.edit_shape_gray);
                return;
            }
            if (msg.what != MSG_TRUE && msg.what != MSG_FALSE) {
                return;
            }
            mTipInfo = msg.obj.toString();
            // Centres the tip under the input: with the input at screen x 100, 200 wide, and a tip
            // measured 80 wide, x = 100 + 100 - 40 = 160.
            int[] location = new int[2];
            TextView textView = getTextView(msg.what == MSG_TRUE, mTipInfo);
            // measure(0, 0) passes UNSPECIFIED specs, so the width is the tip's natural text
            // width.
            textView.measure(0, 0);
            int width = textView.getMeasuredWidth();
            mEtValue.getLocationOnScreen(location);

            mPopupWindow.setContentView(textView);
            int x = location[0] + mEtValue.getWidth() / 2 - width / 2;
            int y = location[1] + mEtValue.getHeight();
            mPopupWindow.showAtLocation(mEtValue, 0, x, y);
            if (mEtValue != null) {
                // Replaced on each tip so the popup closes once the input loses focus.
                mEtValue.setOnFocusChangeListener(new OnFocusChangeListener() {

                    @Override

                    public void onFocusChange(View v, boolean hasFocus) {
                        if (!hasFocus) {
                            if (mPopupWindow != null) {
                                mPopupWindow.dismiss();
                            }
                        }
                    }
                });
                //edittext所在的父布局改变背景
                ((LinearLayout) mEtValue.getParent()).setBackgroundResource(msg.what == MSG_TRUE ? R.drawable.edit_shape_gray : R.drawable.edit_shape_red);

            }

        }
    };

    public StockRemindView(Context context) {
        super(context);
        initDate(context, null);
    }

    public StockRemindView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDate(context, attrs);
    }

    private void initDate(Context context, AttributeSet attrs) {
        this.mContext = context;
        this.mAttrs = attrs;
        // Attributes are read by index from the StockRemindView styleable; initView must run after
        // them, since it applies these fields.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.StockRemindView);
        mItemName = array.getString(2);
        mUpDownStatus = array.getBoolean(3, false);
        mUpDownStr = array.getString(4);
        mUnitStr = array.getString(5);
        mUnitColor = array.getColor(6, Color.WHITE);
        mSwitchStatus = array.getBoolean(7, false);
        meEditGoneStatus = array.getBoolean(8, false);
        impOptions = array.getInt(9, -1);
        initView();
        array.recycle();
    }


    public void setOnMyEditActionListener(OnMyEditActionListener actionListener) {
        this.listener = actionListener;

    }

    private OnMyEditActionListener listener;

    private void initView() {
        mCustomView = LayoutInflater.from(mContext).inflate(R.layout.item_stock_remind, this, true);
        mTvItemName = (TextView) mCustomView.findViewById(R.id.tv_item_name);
        mTvUpDown = (TextView) mCustomView.findViewById(R.id.tv_up_down);
        mEtValue = (EditText) mCustomView.findViewById(R.id.et_value);
        if (impOptions != -1) {
            switch (impOptions) {
                case IME_ACTION_DONE:
                    mEtValue.setImeOptions(EditorInfo.IME_ACTION_DONE);
                    break;
                case IME_ACTION_NEXT:
                    mEtValue.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                    break;
            }
        }
        mEtValue.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (listener != null) {
                    listener.onEditorAction(v, actionId, event);
                }
                // Returning false lets the IME's default action (such as moving to the next field)
                // still run after the callback.
                return false;
            }
        });
        mTvUnit = (TextView) mCustomView.findViewById(R.id.tv_unit);
        mSwitchBtn = (UISwitchButton) mCustomView.findViewById(R.id.switch_ios);
        mLlEdit = (LinearLayout) mCustomView.findViewById(R.id.ll_edit);


        mTvItemName.setText(mItemName);
        // A true attribute hides the up/down text, and a true edit-gone attribute hides the input
        // area.
        mTvUpDown.setVisibility(mUpDownStatus ? GONE : VISIBLE);
        mTvUpDown.setText(mUpDownStr);
        mTvUnit.setText(mUnitStr);
        mTvUnit.setTextColor(mUnitColor);
        mSwitchBtn.setChecked(mSwitchStatus);
        mLlEdit.setVisibility(meEditGoneStatus ? GONE : VISIBLE);

        // When input is disabled the row is locked and the switch, click, touch and text listeners
        // are never attached, so mSwitchStatus keeps its attribute value.
        if (!AppState.isInputEnabled()) {
            this.close();
            return;
        }

        mSwitchBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mSwitchStatus = isChecked;
            }
        });

        mEtValue.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mIsClick = true;
            }
        });

        mEtValue.setOnTouchListener(new View.OnTouchListener() {

            // Counter lives in this listener instance and is never reset, so only the second touch
            // event seen sets mIsClick.
            int touch_flags = 0;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                touch_flags++;
                if (touch_flags == 2) {
                    mIsClick = true;
                }
                return false;
            }
        });

        mEtValue.addTextChangedListener(new TextWatcher() {
            private double editValue;
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Keeps at most two decimals: "12.345" has "." at index 2, so it is cut to
                // substring(0, 5) = "12.34"; setText re-enters this method with the shorter text.
                if (s.toString().contains(".")) {
                    String s1 = s.toString();
                    String s1_sub = s1.substring(s1.indexOf(".") + 1);
                    if (s1_sub.length() > 2) {
                        Toast.makeText(getContext(), "小数点后只能有两位数字", Toast.LENGTH_SHORT).show();
                        //删除多余输入的字(不会显示出来)
                        s1 = s1.substring(0, s1.indexOf(".") + 3);
                        mEtValue.setText(s1);
                    }
                }
                // Any edit, including clearing, turns the switch on; the empty branch below then
                // has tipHandler turn it off again.
                if (!mSwitchBtn.isChecked()) {
                    mSwitchBtn.setChecked(true);
                }

                if ("".equals(mEtValue.getText().toString())) {
                    if (mPopupWindow != null) {
                        mPopupWindow.dismiss();
                    }
                    Message msg = Message.obtain();
                    msg.obj = EMPTY_VALUE;
                    tipHandler.sendMessage(msg);
                } else {
                    if (mIsClick) {
                        if (mPopupWindow == null) {
                            mPopupWindow = new PopupWindow(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                        }
                        try {
                            // Text that does not parse, such as a lone ".", counts as 0.
                            editValue = Double.valueOf(s.toString());
                        } catch (Exception e) {
                            editValue = 0;
                        }
                        if ("dropPrice".equals(mViewKey)) {
                            // For a drop alert the target must be below mPrice; with mPrice 10 and
                            // input 9.5 the tip reads a 5.00% fall.
                            if (editValue >= mPrice) {
                                mTipInfo = "下跌目标价需低于最新价";
                                mTipStatus = false;
                            } else {
                                // With mPrice 0 the percentage is skipped and the last computed
                                // mPercent (null at first) is shown.
                                if (0 != mPrice) {
                                    mPercent = String.format("%.2f", ((mPrice - editValue) * 100) / (mPrice * 1.00));
                                }
                                mTipInfo = "较当前价跌" + mPercent + "%";
                                mTipStatus = true;
                            }
                        } else if ("gainsPrice".equals(mViewKey)) {
                            // For a rise alert the target must be above mPrice; with mPrice 10 and
                            // input 11 the percentage is (11 - 10) * 100 / 10 = 10.00.
                            if (editValue > mPrice) {
                                if (0 != mPrice) {
                                    mPercent = String.format("%.2f", ((editValue - mPrice) * 100) / (mPrice * 1.00));
                                }
                                mTipInfo = "较当前价涨" + mPercent + "%";
                                mTipStatus = true;
                            } else {
                                mTipInfo = "上涨目标价需高于最新价";
                                mTipStatus = false;
                            }
                        }
                        // For any other mViewKey the previous mTipInfo and mTipStatus are sent
                        // unchanged.
                        Message msg = Message.obtain();
                        msg.obj = mTipInfo;
                        msg.what = mTipStatus ? MSG_TRUE : MSG_FALSE;
                        tipHandler.sendMessage(msg);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

    }

    public String getmItemName() {
        return mItemName;
    }

    public double getEditValue() {
        String editStr = mEtValue.getText().toString();
        try {
            // Returns 0 for an empty field, for text that fails to parse, and whenever the last
            // tip was an error (mTipStatus false).
            return !"".equals(editStr) && mTipStatus ? Double.valueOf(editStr) : 0D;
        } catch (NumberFormatException e) {
            return 0D;
        }
    }

    public boolean getmSwitchStatus() {
        return mSwitchStatus;
    }

    public void setEditValue(String value) {
        mEtValue.setText(value);
    }

    public void setmSwitchStatus(boolean checked) {
        mSwitchBtn.setChecked(checked);
    }

    public void setStockRemindValue(double value) {
        // Remembers what was loaded so getOldStockRemindValueAndStatus can be compared with the
        // current pair; a zero value counts as switched off.
        mOldValue = value;
        mOldSwitchStatus = 0D != value;

        Message msg = Message.obtain();
        msg.what = CHANGE_EDIT_VALUE;
        // Zero loads as an empty field rather than "0.0"; the update is posted to the handler
        // instead of applied at once.
        msg.obj = value == 0 ? "" : String.valueOf(value);
        stockRemindViewHnalder.sendMessage(msg);
    }

    public double getStockRemindValue() {
        // A switched-off row reports 0 whatever the field holds.
        return mSwitchBtn.isChecked() ? getEditValue() : 0;
    }

    public String getStockRemindValueAndStatus() {
        // Formats as "value,status", e.g. "12.5,true"; a zero value always reports false, giving
        // "0.0,false".
        return getEditValue() + "," + (0D != getEditValue() && mSwitchBtn.isChecked());
    }

    public String getOldStockRemindValueAndStatus() {
        return mOldValue + "," + mOldSwitchStatus;
    }

    /**
     * Must be called before the user edits, since the TextWatcher reads mViewKey and mPrice to
     * choose and compute the tip.
     */
    public void setRemindTipStatus(String viewKey, double price) {
        this.mViewKey = viewKey;
        this.mPrice = price;
    }

    private TextView getTextView(boolean irTrue, String str) {
        // One TextView is created lazily and reused for every tip; only its colours, background
        // and text change between success and error.
        if (mTvTip == null) {
            mTvTip = new TextView(mContext);
            mTvTip.setTextSize(12);
            mTvTip.setGravity(Gravity.CENTER);
        }
        if (irTrue) {
            mTvTip.setTextColor(Color.WHITE);
            mTvTip.setBackgroundResource(R.drawable.normal_tip_pop);
        } else {
            mTvTip.setTextColor(Color.RED);
            mTvTip.setBackgroundResource(R.drawable.err_tip_pop);
        }
        mTvTip.setText(str);
        return mTvTip;

    }

    public void disMissPopupWindow() {
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
    }

    public EditText getEditText() {
        return mEtValue;
    }

    /**
     * 禁止输入框输入并禁用开关
     */
    public void close() {
        // Clicks and the switch are blocked too, so neither the text nor the toggle can change
        // from the UI.
        mEtValue.setFocusable(false);//设置输入框不可聚焦，即输入框失去焦点
        mEtValue.setClickable(false);
        mSwitchBtn.setEnabled(false);
    }

    /**
     * Lets the host react to IME actions such as Done or Next on the input without replacing the
     * internal listener.
     */
    public interface OnMyEditActionListener {

        void onEditorAction(TextView v, int actionId, KeyEvent event);
    }

}
