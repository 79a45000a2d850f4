/*
 * Edits the two BOLL parameters, each through a linked text field and seek bar. params holds the
 * working pair from IndicatorSettings. RangeTextWatcher clamps typed values (5..300 for the first,
 * 1..10 for the second), moves the bar and saves at once, while bar moves update params and are
 * saved when the drag stops. The first bar is offset by five and the second by one. Reset restores
 * the stored defaults and reloads, and changeLookFace recolours the page for the black or white
 * theme.
 */
package com.android.dazhihui.ui.screen.stock.klineindicator;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.android.dazhihui.IndicatorSettings;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.LookFace;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.common.util.ShareHelper;
import com.wellebex.winner.pazq.ui.common.util.ColorUtil;

public class SettingBoll extends BaseActivity implements OnClickListener, OnSeekBarChangeListener {

    private View header;
    private View leftMenu;
    private View resetButton;
    private SeekBar seekBar1;
    private SeekBar seekBar2;
    private EditText bollValue1;
    private EditText bollValue2;
    private TextView tv1;
    private TextView tv2;
    private TextView bollName, bollContent;
    private View bollItem;
    private View bottomLayout, allLayout;
    private View boll1Dev;
    private View boll2Dev;
    private View boll3Dev;
    private View boll4Dev;
    private View boll5Dev;
    private Button submitButton;

    /**
     * Shared IndicatorSettings instance, fetched again before saves and resets.
     */
    IndicatorSettings settings = null;
    /**
     * Working pair, index 0 for the first row and index 1 for the second; null if settings supply
     * none.
     */
    int[] params = null;

    @Override
    public void init(Bundle savedInstanceState) {
        setContentView(R.layout.setting_boll_activity);
        header = findViewById(R.id.header);
        leftMenu = findViewById(R.id.head_menu_left);
        resetButton = findViewById(R.id.reset);
        leftMenu.setOnClickListener(this);
        resetButton.setOnClickListener(this);

        seekBar1 = (SeekBar) findViewById(R.id.seekBar1);
        seekBar2 = (SeekBar) findViewById(R.id.seekBar2);

        bollValue1 = (EditText) findViewById(R.id.value1);
        bollValue2 = (EditText) findViewById(R.id.value2);

        tv1 = (TextView) findViewById(R.id.tv1_1);
        tv2 = (TextView) findViewById(R.id.tv2_1);
        bollName = (TextView) findViewById(R.id.boll_name);
        bollContent = (TextView) findViewById(R.id.boll_content);
        bollItem = findViewById(R.id.boll_item);
        bottomLayout = findViewById(R.id.boll_bottom_item_layout);
        allLayout = findViewById(R.id.boll_all_layout);

        boll1Dev = findViewById(R.id.boll1_dev);
        boll2Dev = findViewById(R.id.boll2_dev);
        boll3Dev = findViewById(R.id.boll3_dev);
        boll4Dev = findViewById(R.id.boll4_dev);
        boll5Dev = findViewById(R.id.boll5_dev);

        submitButton = (Button) findViewById(R.id.btn_submit);

        //最小值为5
        bollValue1.addTextChangedListener(new RangeTextWatcher(bollValue1, 5, 300, 1));
        // The second field accepts 1 to 10 and drives seekBar2 and params[1].
        bollValue2.addTextChangedListener(new RangeTextWatcher(bollValue2, 1, 10, 2));

        seekBar1.setOnSeekBarChangeListener(this);
        seekBar2.setOnSeekBarChangeListener(this);

        submitButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ShareHelper.share(SettingBoll.this);

            }
        });
        // Runs last so the watchers are already attached when the fields are filled.
        loadSettings();
    }

    // 加载设置
    private void loadSettings() {
        settings = IndicatorSettings.getInstance();
        if (settings != null) {
            params = settings.getBollParams();
            // Only a two-element array is applied; any other shape leaves the layout defaults.
            if (params != null && params.length == 2) {
                // These setText calls fire the watchers, which store the values in params and save
                // them again.
                bollValue1.setText("" + params[0]);
                bollValue2.setText("" + params[1]);
                seekBar1.setProgress(params[0] - 5);// 计算参数最小值为5，所以参数对应的进度为参数减5
                // The second bar uses an offset of one: value 2 sits at progress 1.
                seekBar2.setProgress(params[1] - 1);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.head_menu_left) {
            finish();
        } else if (v.getId() == R.id.reset) {
            resetSettings();
        }
    }

    // 重置默认设置
    private void resetSettings() {
        settings = IndicatorSettings.getInstance();
        if (settings != null) {
            // Defaults come from IndicatorSettings; loadSettings then reads and shows them again.
            settings.resetBoll();
            loadSettings();
        }
    }

    /**
     * Same clamping as on the BIAS page, except that the first slot maps to progress value minus
     * 5.
     */
    class RangeTextWatcher implements TextWatcher {

        private EditText editText;
        private int min = 0;
        private int max = 0;
        private int seekBarIndex = 0;//1:seekBar1 2:seekBar2
        private int value;


        public RangeTextWatcher(EditText editText, int mMin, int mMax, int seekBar) {
            this.editText = editText;
            this.min = mMin;
            this.max = mMax;
            seekBarIndex = seekBar;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            try {
                System.out.println("s = " + s);
                if (editText != null) {
                    // Empty or non-numeric text throws here and is ignored, leaving params and
                    // both bars unchanged.
                    value = Integer.valueOf(s.toString());
                    // A value below the minimum is raised in params only; typing 3 in the first
                    // field stores 5 and moves seekBar1 to 0 while the field still shows 3.
                    if (min > value) {
                        value = min;
                    }
                    // Too-large input is also rewritten in the field: 12 in the second field
                    // becomes 10, re-enters this method, and sets seekBar2 to 9.
                    if (max < value) {
                        value = max;
                        editText.setText("" + max);
                    }
                    editText.setSelection(editText.getText().length());
                    if (seekBarIndex == 1) {
                        params[0] = value;
                        // Uses the same offset of five as loadSettings, so 26 gives progress 21.
                        seekBar1.setProgress(params[0] - 5);
                    } else if (seekBarIndex == 2) {
                        params[1] = value;
                        seekBar2.setProgress(params[1] - 1);
                    }
                    // Every accepted edit saves the whole pair at once.
                    settings.setBollParams(params);
                }
            } catch (Exception e) {
            }
        }

    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean isFromUser) {
        if (seekBar.getId() == R.id.seekBar1) {
            // Inverse of the offset: progress 0 gives 5 and progress 15 gives 20. On a user drag
            // the setText re-enters the watcher with a value already in range.
            params[0] = progress + 5;
            // The first field is rewritten only for user drags; a setProgress from the watcher or
            // from loadSettings changes params alone, so the typed text is not replaced.
            if (isFromUser) {
                bollValue1.setText("" + (progress + 5));
                bollValue1.setSelection(bollValue1.getText().length());
            }
        } else if (seekBar.getId() == R.id.seekBar2) {
            // The second bar rewrites its field on every change, from the user or not; the value
            // is progress plus one, so progress 9 gives 10.
            params[1] = progress + 1;
            bollValue2.setText("" + (progress + 1));
            bollValue2.setSelection(bollValue2.getText().length());
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Saves the pair when a drag ends, in addition to the saves the watcher makes while the
        // second field is rewritten.
        settings = IndicatorSettings.getInstance();
        if (settings != null) {
            settings.setBollParams(params);
        }
    }

    /**
     * Theme colours set in changeLookFace; a theme other than BLACK or WHITE keeps the earlier
     * values, which are zero at first.
     */
    private int textColor;
    private int textColorSecondary;
    private int bgColorAlt;
    private int bgColor;
    private int lineColor;
    private int backgroundRes;

    @Override
    protected void changeLookFace(LookFace lookface) {
        super.changeLookFace(lookface);
        // A null theme skips only the recolouring; the base class has already handled it.
        if (lookface == null) {
            return;
        }
        switch (lookface) {
            case BLACK:
                textColor = ColorUtil.getColor(R.color.c_fff);
                textColorSecondary = ColorUtil.getColor(R.color.c_ccc);
                bgColor = ColorUtil.getColor(R.color.c_1e212a);
                bgColorAlt = ColorUtil.getColor(R.color.c_101419);
                lineColor = ColorUtil.getColor(R.color.c_333746);
                backgroundRes = R.drawable.offline_capital_et_bg_black;
                break;
            case WHITE:
                textColor = ColorUtil.getColor(R.color.c_333);
                textColorSecondary = ColorUtil.getColor(R.color.c_666);
                bgColor = ColorUtil.getColor(R.color.c_fff);
                bgColorAlt = ColorUtil.getColor(R.color.c_f5f5f5);
                lineColor = ColorUtil.getColor(R.color.c_ededed);
                backgroundRes = R.drawable.offline_capital_et_bg_white;
                break;
            default:
                break;
        }

        // Both row labels and the title share the main text colour, the description gets the
        // secondary colour, and the five dividers get the line colour.
        tv1.setTextColor(textColor);
        tv2.setTextColor(textColor);
        bollName.setTextColor(textColor);
        bollContent.setTextColor(textColorSecondary);
        bollItem.setBackgroundColor(bgColor);
        bottomLayout.setBackgroundColor(bgColor);
        allLayout.setBackgroundColor(bgColorAlt);
        boll1Dev.setBackgroundColor(lineColor);
        boll2Dev.setBackgroundColor(lineColor);
        boll3Dev.setBackgroundColor(lineColor);
        boll4Dev.setBackgroundColor(lineColor);
        boll5Dev.setBackgroundColor(lineColor);
        bollValue1.setBackgroundResource(backgroundRes);
        bollValue2.setBackgroundResource(backgroundRes);
    }
}
