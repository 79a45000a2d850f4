/*
 * Lets the user edit the single CCI period, kept in step between an edit box clamped to 2–100 and
 * a seek bar whose progress is the period minus 2. Both widgets write into the shared params
 * array, which loadSettings takes from the IndicatorSettings singleton. That array is written back
 * after each accepted edit and again when a seek drag ends. Reset asks the settings to restore
 * defaults and then reloads the widgets, and changeLookFace repaints the screen for the black or
 * white theme.
 */
package com.android.dazhihui.ui.screen.stock.klineindicator;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.dazhihui.IndicatorSettings;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.LookFace;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.common.util.ShareHelper;
import com.wellebex.winner.pazq.ui.common.util.ColorUtil;

public class SettingCci extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    private View bottomLayout;
    private TextView contentText;
    private View header;
    private View headMenuLeft;
    private SeekBar cciSeekBar;
    private EditText valueEdit;
    private Button submitButton;
    /**
     * Fetched again from the singleton before most reads and writes; the watcher uses whatever
     * value this field last held.
     */
    IndicatorSettings settings = null;
    /**
     * Holds the one CCI period and is changed in place by both the watcher and onProgressChanged,
     * so loadSettings must have filled it before either of them fires.
     */
    int[] params = null;
    private TextView titleText;
    private TextView nameText;
    private View resetButton;
    private View cci1Layout;
    private View allCciLayout;
    private View cci1Dev;
    private View cci2Dev;
    private View cci3Dev;
    private RelativeLayout wrap1Layout;
    private TextView wrapText1;
    /**
     * Theme palette, set only by changeLookFace and applied to the views right after.
     */
    private int textColor;
    private int subTextColor;
    private int panelColor;
    private int pageColor;
    private int etBackgroundRes;
    private int lineColor;

    @Override
    public void init(Bundle savedInstanceState) {
        setContentView(R.layout.setting_cci_activity);

        header = findViewById(R.id.header);
        headMenuLeft = findViewById(R.id.head_menu_left);
        resetButton = findViewById(R.id.reset);
        headMenuLeft.setOnClickListener(this);
        resetButton.setOnClickListener(this);

        cciSeekBar = (SeekBar) findViewById(R.id.seekBar1);
        valueEdit = (EditText) findViewById(R.id.value1);
        submitButton = (Button) findViewById(R.id.btn_submit);

        titleText = (TextView) findViewById(R.id.tv1_1);
        nameText = (TextView) findViewById(R.id.cci_name);
        contentText = (TextView) findViewById(R.id.cci_content);

        cci1Layout = findViewById(R.id.cci1_ll);
        bottomLayout = findViewById(R.id.bottom_item_cci_layout);
        allCciLayout = findViewById(R.id.all_cci_layout);

        cci1Dev = findViewById(R.id.cci1_dev);
        cci2Dev = findViewById(R.id.cci2_dev);
        cci3Dev = findViewById(R.id.cci3_dev);

        wrap1Layout = (RelativeLayout) findViewById(R.id.cci_wrap1);
        wrapText1 = (TextView) findViewById(R.id.cci_wrap_tv1);


        // Edit box limited to 2..100; index 1 ties it to params[0] and cciSeekBar.
        valueEdit.addTextChangedListener(new NumberRangeWatcher(valueEdit, 2, 100, 1));
        cciSeekBar.setOnSeekBarChangeListener(this);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes this activity to ShareHelper.share; nothing on this screen is saved by
                // this button.
                ShareHelper.share(SettingCci.this);
            }
        });
        // Runs after the listeners are attached, so the setText inside goes through the watcher as
        // well.
        loadSettings();
    }

    private void loadSettings() {
        settings = IndicatorSettings.getInstance();
        if (settings != null) {
            params = settings.getCciParams();
            // Only a one-element array fills the widgets; any other shape leaves them as they
            // were, though params still points at the returned array.
            if (params != null && params.length == 1) {
                // setText fires the watcher, which stores the same value back through setCciParams
                // before the setProgress below runs.
                valueEdit.setText(params[0] + "");
                // seek bar progress starts at the minimum value 2
                cciSeekBar.setProgress(params[0] - 2);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The left header button closes the screen; no save is needed here because edits were
        // already written as they happened.
        if (v.getId() == R.id.head_menu_left) {
            finish();
            return;
        } else if (v.getId() == R.id.reset) {
            resetSettings();
        }
    }


    /**
     * Restores defaults through the settings object, then re-reads them so the edit box and seek
     * bar show the new value.
     */
    private void resetSettings() {
        settings = IndicatorSettings.getInstance();
        if (settings != null) {
            settings.resetCciParams();
            loadSettings();
        }
    }

    /**
     * Clamps typed numbers into [min, max] and pushes the result into params and the matching seek
     * bar.
     */
    class NumberRangeWatcher implements TextWatcher {

        private int value;
        private EditText editText;
        private int min = 0; // 源数字的最小值
        private int max = 0; // 源数字的最大值
        private int seekBarIndex = 0; // 对应的SeekBar编号

        public NumberRangeWatcher(EditText editText, int mMin, int mMax, int seekBar) {
            this.editText = editText;
            min = mMin;
            max = mMax;
            seekBarIndex = seekBar;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        /**
         * Trace for min 2, max 100: typing 150 gives value 100, the text is rewritten to "100" and
         * progress becomes 98; typing 1 gives value 2 and progress 0, but the text stays "1".
         * Empty or non-numeric text makes Integer.valueOf throw, which the empty catch swallows,
         * so nothing is stored.
         */
        @Override
        public void afterTextChanged(Editable s) {
            try {
                System.out.println("s = " + s);
                if (editText != null) {
                    value = Integer.valueOf(s.toString());
                    if (min > value) {
                        value = min;
                    }
                    if (max < value) {
                        value = max;
                        // Rewriting the text re-enters afterTextChanged with the max string, which
                        // is in range, so the nesting stops after one call.
                        editText.setText(max + "");
                    }
                    // Keeps the cursor after the last digit.
                    editText.setSelection(editText.getText().length());
                    if (seekBarIndex == 1) {
                        params[0] = value;
                        // This setProgress is not from the user, so onProgressChanged returns
                        // early and the two widgets do not feed each other in a loop.
                        cciSeekBar.setProgress(params[0] - 2);
                    }
                    // Persists on every accepted edit, not only when the screen closes.
                    settings.setCciParams(params);
                }
            } catch (Exception ex) {

            }
        }

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {
        // Programmatic changes, such as those made by the watcher or loadSettings, are ignored to
        // avoid a feedback loop.
        if (!fromUser) {
            return;
        }
        if (seekBar.getId() == R.id.seekBar1) {
            // Progress p maps to period p + 2, so progress 12 gives 14; the setText below triggers
            // the watcher, which stores and saves the same value.
            params[0] = progress + 2;
            valueEdit.setText((progress + 2) + "");
            valueEdit.setSelection(valueEdit.getText().length());
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Saves once more when the drag ends, although the watcher has already saved each step the
        // edit box received.
        settings = IndicatorSettings.getInstance();
        if (settings != null) {
            settings.setCciParams(params);
        }
    }

    @Override
    protected void changeLookFace(LookFace face) {
        super.changeLookFace(face);
        // BLACK and WHITE each pick a palette; any other face keeps the earlier palette values,
        // which are zero until one of those two has been applied, and the widgets are repainted
        // with them anyway.
        if (face != null) {
            switch (face) {
                case BLACK:
                    textColor = ColorUtil.getColor(R.color.c_fff);
                    subTextColor = ColorUtil.getColor(R.color.c_ccc);
                    panelColor = ColorUtil.getColor(R.color.c_1e212a);
                    pageColor = ColorUtil.getColor(R.color.c_101419);
                    lineColor = ColorUtil.getColor(R.color.c_333746);
                    etBackgroundRes = R.drawable.offline_capital_et_bg_black;
                    break;
                case WHITE:
                    textColor = ColorUtil.getColor(R.color.c_333);
                    subTextColor = ColorUtil.getColor(R.color.c_666);
                    panelColor = ColorUtil.getColor(R.color.c_fff);
                    pageColor = ColorUtil.getColor(R.color.c_f5f5f5);
                    lineColor = ColorUtil.getColor(R.color.c_ededed);
                    etBackgroundRes = R.drawable.offline_capital_et_bg_white;
                    break;
                default:
                    break;
            }

            titleText.setTextColor(textColor);
            nameText.setTextColor(textColor);
            contentText.setTextColor(subTextColor);
            wrapText1.setTextColor(subTextColor);


            wrap1Layout.setBackgroundColor(panelColor);
            cci1Layout.setBackgroundColor(panelColor);
            bottomLayout.setBackgroundColor(panelColor);
            allCciLayout.setBackgroundColor(pageColor);

            cci1Dev.setBackgroundColor(lineColor);
            cci2Dev.setBackgroundColor(lineColor);
            cci3Dev.setBackgroundColor(lineColor);

            valueEdit.setBackgroundResource(etBackgroundRes);
        }
    }

}
