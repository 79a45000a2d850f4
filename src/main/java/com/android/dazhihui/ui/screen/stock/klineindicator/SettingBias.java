/*
 * Edits the three BIAS parameters, each through a linked text field and seek bar. params holds the
 * working values loaded from IndicatorSettings. Typed edits go through RangeTextWatcher, which
 * clamps them to 1..300, moves the matching bar and saves at once. Bar moves rewrite the text and
 * are saved again when the drag stops. Progress and value are offset by one, and reset asks
 * IndicatorSettings for its defaults and reloads; changeLookFace recolours the page for the black
 * or white theme.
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

public class SettingBias extends BaseActivity implements OnClickListener, OnSeekBarChangeListener {

    private View header;
    private View leftMenu;
    private View resetButton;
    private SeekBar biasSeekBar1;
    private SeekBar biasSeekBar2;
    private SeekBar biasSeekBar3;
    private EditText biasValue1;
    private EditText biasValue2;
    private EditText biasValue3;

    private View bias1Dev;
    private View bias2Dev;
    private View bias3Dev;
    private View bias4Dev;
    private View bias5Dev;
    private View bias6Dev;
    private TextView biasView1;
    private TextView biasView2;
    private TextView biasView3;
    private TextView biasName, biasContent;
    private View bottomBiasLayout, allBiasLayout;
    private Button submitButton;
    private View biasItem;

    /**
     * Shared IndicatorSettings instance; fetched again before each save or reset.
     */
    IndicatorSettings settings = null;
    /**
     * Working BIAS values, indexes 0 to 2 for the three rows; stays null if settings give no
     * array, and every listener below writes into it.
     */
    int[] params = null;

    @Override
    public void init(Bundle savedInstanceState) {
        setContentView(R.layout.setting_bias_activity);
        header = findViewById(R.id.header);
        leftMenu = findViewById(R.id.head_menu_left);
        resetButton = findViewById(R.id.reset);
        leftMenu.setOnClickListener(this);
        resetButton.setOnClickListener(this);

        biasSeekBar1 = (SeekBar) findViewById(R.id.seekBar1);
        biasSeekBar2 = (SeekBar) findViewById(R.id.seekBar2);
        biasSeekBar3 = (SeekBar) findViewById(R.id.seekBar3);

        biasValue1 = (EditText) findViewById(R.id.value1);
        biasValue2 = (EditText) findViewById(R.id.value2);
        biasValue3 = (EditText) findViewById(R.id.value3);

        biasView1 = (TextView) findViewById(R.id.bias_view1);
        biasView2 = (TextView) findViewById(R.id.bias_view2);
        biasView3 = (TextView) findViewById(R.id.bias_view3);

        biasName = (TextView) findViewById(R.id.bias_name);
        biasContent = (TextView) findViewById(R.id.bias_content);
        bottomBiasLayout = findViewById(R.id.bottom_item_bias_layout);
        allBiasLayout = findViewById(R.id.all_bias_layout);
        biasItem = findViewById(R.id.bias_item);


        bias1Dev = findViewById(R.id.bias1_dev);
        bias2Dev = findViewById(R.id.bias2_dev);
        bias3Dev = findViewById(R.id.bias3_dev);
        bias4Dev = findViewById(R.id.bias4_dev);
        bias5Dev = findViewById(R.id.bias5_dev);
        bias6Dev = findViewById(R.id.bias6_dev);

        submitButton = (Button) findViewById(R.id.btn_submit);
        // Each field accepts 1 to 300, and its last argument picks the seek bar and params slot it
        // drives.
        biasValue1.addTextChangedListener(new RangeTextWatcher(biasValue1, 1, 300, 1));
        biasValue2.addTextChangedListener(new RangeTextWatcher(biasValue2, 1, 300, 2));
        biasValue3.addTextChangedListener(new RangeTextWatcher(biasValue3, 1, 300, 3));

        biasSeekBar1.setOnSeekBarChangeListener(this);
        biasSeekBar2.setOnSeekBarChangeListener(this);
        biasSeekBar3.setOnSeekBarChangeListener(this);

        submitButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ShareHelper.share(SettingBias.this);
            }
        });

        // Loading runs after all listeners are attached, so filling the fields already goes
        // through the watchers and the bars follow.
        loadSettings();
    }

    // 加载设置
    private void loadSettings() {
        settings = IndicatorSettings.getInstance();
        if (settings != null) {
            params = settings.getBiasParams();
            // Only a three-element array is applied; any other shape leaves the layout defaults in
            // place.
            if (params != null && params.length == 3) {
                // Each setText fires that field's RangeTextWatcher, which writes the value back
                // into params and saves it, so loading also saves the stored values again.
                biasValue1.setText("" + params[0]);
                biasValue2.setText("" + params[1]);
                biasValue3.setText("" + params[2]);
                // Progress is the value minus one: a value of 6 puts the bar at 5.
                biasSeekBar1.setProgress(params[0] - 1);
                biasSeekBar2.setProgress(params[1] - 1);
                biasSeekBar3.setProgress(params[2] - 1);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Back closes the page without a final save, because changes are already stored as they
        // are made.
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
            // IndicatorSettings restores its own defaults, then loadSettings pulls the new array
            // and refreshes all three rows.
            settings.resetBias();
            loadSettings();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Maps the bar back to a value by adding one (progress 11 gives 12) and rewrites the text
        // whether or not the user moved it. That setText re-enters the watcher, which sets the
        // same progress again and saves.
        if (seekBar.getId() == R.id.seekBar1) {
            params[0] = progress + 1;
            biasValue1.setText("" + (progress + 1));
            // Keeps the cursor at the end of the rewritten number.
            biasValue1.setSelection(biasValue1.getText().length());
        } else if (seekBar.getId() == R.id.seekBar2) {
            params[1] = progress + 1;
            biasValue2.setText("" + (progress + 1));
            biasValue2.setSelection(biasValue2.getText().length());
        } else if (seekBar.getId() == R.id.seekBar3) {
            params[2] = progress + 1;
            biasValue3.setText("" + (progress + 1));
            biasValue3.setSelection(biasValue3.getText().length());
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Saves the whole params array once a drag ends; the watcher calls triggered while the
        // text was rewritten during the drag have saved as well.
        settings = IndicatorSettings.getInstance();
        if (settings != null) {
            settings.setBiasParams(params);
        }
    }

    /**
     * Clamps a typed value into [min, max], mirrors it onto the matching seek bar and params slot,
     * then saves the full array.
     */
    class RangeTextWatcher implements TextWatcher {

        private EditText editText;
        private int min = 0;
        private int max = 0;
        private int seekBarIndex = 0;//1:seekBar1 2:seekBar2 3:seekBar3
        /**
         * Last parsed value after clamping.
         */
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
                    // An empty or non-numeric field throws here and the catch swallows it, so
                    // params and the bar keep their previous values until a number is entered.
                    value = Integer.valueOf(s.toString());
                    // Below the minimum only the stored value is raised; the text keeps what was
                    // typed. Example: typing 0 stores 1 and sets progress 0, while the field still
                    // shows 0.
                    if (min > value) {
                        value = min;
                    }
                    // Above the maximum the text is rewritten too, so 450 becomes 300; that
                    // setText re-enters this method with 300, which passes both checks.
                    if (max < value) {
                        value = max;
                        editText.setText("" + max);
                    }
                    // The cursor goes to the end so further typing appends.
                    editText.setSelection(editText.getText().length());
                    if (seekBarIndex == 1) {
                        params[0] = value;
                        biasSeekBar1.setProgress(params[0] - 1);
                    } else if (seekBarIndex == 2) {
                        params[1] = value;
                        biasSeekBar2.setProgress(params[1] - 1);
                    } else if (seekBarIndex == 3) {
                        params[2] = value;
                        biasSeekBar3.setProgress(params[2] - 1);
                    }
                    // Saves after every accepted edit, including those caused by loadSettings and
                    // by seek bar moves.
                    settings.setBiasParams(params);
                }
            } catch (Exception e) {
            }

        }

    }

    /**
     * Theme colours chosen in changeLookFace; an unhandled theme leaves the previous values, which
     * start at zero.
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
        // The base class handles even a null theme; only the per-view recolouring is skipped.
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

        // Title and row labels share the main text colour, the description uses the secondary one,
        // and the six divider views take the line colour.
        biasView1.setTextColor(textColor);
        biasView2.setTextColor(textColor);
        biasView3.setTextColor(textColor);
        biasName.setTextColor(textColor);
        biasContent.setTextColor(textColorSecondary);
        biasItem.setBackgroundColor(bgColor);
        bottomBiasLayout.setBackgroundColor(bgColor);
        allBiasLayout.setBackgroundColor(bgColorAlt);
        bias1Dev.setBackgroundColor(lineColor);
        bias2Dev.setBackgroundColor(lineColor);
        bias3Dev.setBackgroundColor(lineColor);
        bias4Dev.setBackgroundColor(lineColor);
        bias5Dev.setBackgroundColor(lineColor);
        bias6Dev.setBackgroundColor(lineColor);
        biasValue1.setBackgroundResource(backgroundRes);
        biasValue2.setBackgroundResource(backgroundRes);
        biasValue3.setBackgroundResource(backgroundRes);
    }
}
