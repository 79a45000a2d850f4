/*
 * Lets the user edit three DMA periods, each shown in an edit box and a seek bar that are kept in
 * step. The boxes clamp to 2–500, 10–500 and 1–500, and each bar's progress is its period minus
 * that lower bound. Edits from either widget go into the shared three-element params array that
 * loadSettings takes from IndicatorSettings. The whole array is written back after each accepted
 * edit and again at the end of each seek drag. Reset restores defaults in the settings and reloads
 * all six widgets, and changeLookFace repaints the screen for the black or white theme.
 */
package com.android.dazhihui.ui.screen.stock.klineindicator;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.dazhihui.IndicatorSettings;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.LookFace;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.common.util.ShareHelper;
import com.wellebex.winner.pazq.ui.common.util.ColorUtil;

public class SettingDma extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    private RelativeLayout dmaRoot;
    private LinearLayout allLayout;
    private LinearLayout tipWrap;
    private LinearLayout item1Layout;
    private LinearLayout item2Layout;
    private Button submitButton;
    /**
     * Fetched again from the singleton before most reads and writes; the watchers use whatever
     * value this field last held.
     */
    IndicatorSettings settings = null;
    /**
     * Three periods in seek-bar order: params[0] for bar 1, params[1] for bar 2 and params[2] for
     * bar 3. The array is shared by the watchers and onProgressChanged and changed in place, so it
     * must be loaded before either fires.
     */
    int[] params = null;
    private View header;
    private View headMenuLeft;
    private EditText period1Edit;
    private EditText period2Edit;
    private EditText period3Edit;
    private SeekBar period1Seek;
    private SeekBar period2Seek;
    private SeekBar period3Seek;
    private View resetButton;
    private TextView dmaTitle;
    private TextView dmaTip;
    private TextView label1;
    private TextView label2;
    private TextView label3;
    private TextView labelRight1;
    private TextView labelRight2;
    private TextView labelRight3;
    private View divider1;
    private View divider2;
    private View divider3;
    private View divider4;
    private View divider5;
    private View divider6;
    private View divider7;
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
        setContentView(R.layout.setting_dma_activity);
        header = findViewById(R.id.header);
        headMenuLeft = findViewById(R.id.head_menu_left);
        resetButton = findViewById(R.id.reset);
        headMenuLeft.setOnClickListener(this);
        resetButton.setOnClickListener(this);

        period1Seek = (SeekBar) findViewById(R.id.seekBar1);
        period2Seek = (SeekBar) findViewById(R.id.seekBar2);
        period3Seek = (SeekBar) findViewById(R.id.seekBar3);
        period1Edit = (EditText) findViewById(R.id.value1);
        period2Edit = (EditText) findViewById(R.id.value2);
        period3Edit = (EditText) findViewById(R.id.value3);

        dmaTitle = (TextView) findViewById(R.id.dma_dma);
        dmaTip = (TextView) findViewById(R.id.dma_tip);
        allLayout = (LinearLayout) findViewById(R.id.dma_all_layout);
        tipWrap = (LinearLayout) findViewById(R.id.dma_tip_wrap);
        item1Layout = (LinearLayout) findViewById(R.id.dma_item1);
        item2Layout = (LinearLayout) findViewById(R.id.dma_item2);
        dmaRoot = (RelativeLayout) findViewById(R.id.dma_root);

        label1 = (TextView) findViewById(R.id.tv1_1);
        label2 = (TextView) findViewById(R.id.tv2_1);
        label3 = (TextView) findViewById(R.id.tv3_1);

        labelRight1 = (TextView) findViewById(R.id.tv1_1_r);
        labelRight2 = (TextView) findViewById(R.id.tv2_1_r);
        labelRight3 = (TextView) findViewById(R.id.tv3_1_r);

        divider1 = findViewById(R.id.dma_line1);
        divider2 = findViewById(R.id.dma_line2);
        divider3 = findViewById(R.id.dma_line3);
        divider4 = findViewById(R.id.dma_line4);
        divider5 = findViewById(R.id.dma_line5);
        divider6 = findViewById(R.id.dma_line6);
        divider7 = findViewById(R.id.dma_line7);
        submitButton = (Button) findViewById(R.id.btn_submit);

        // The last argument picks which params slot and seek bar each watcher drives. The lower
        // bounds here (2, 10, 1) must match the offsets used in loadSettings and
        // onProgressChanged, or the box and bar will disagree.
        period1Edit.addTextChangedListener(new NumberRangeWatcher(period1Edit, 2, 500, 1));
        period2Edit.addTextChangedListener(new NumberRangeWatcher(period2Edit, 10, 500, 2));
        period3Edit.addTextChangedListener(new NumberRangeWatcher(period3Edit, 1, 500, 3));
        period1Seek.setOnSeekBarChangeListener(this);
        period2Seek.setOnSeekBarChangeListener(this);
        period3Seek.setOnSeekBarChangeListener(this);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes this activity to ShareHelper.share; the periods are not saved by this
                // button.
                ShareHelper.share(SettingDma.this);
            }
        });
        // Runs after the listeners are attached, so each setText inside also goes through its
        // watcher.
        loadSettings();
    }

    private void loadSettings() {
        settings = IndicatorSettings.getInstance();
        if (settings != null) {
            params = settings.getDmaParams();
            // Only a three-element array fills the widgets; any other shape leaves them unchanged,
            // though params still points at the returned array.
            if (params != null && params.length == 3) {
                // Each setText fires its watcher, which saves the whole array while the later
                // slots still hold the loaded values, so these three saves write the same numbers
                // back.
                period1Edit.setText(params[0] + "");
                period2Edit.setText(params[1] + "");
                period3Edit.setText(params[2] + "");
                // each seek bar's progress starts at its field's minimum value
                period1Seek.setProgress(params[0] - 2);
                period2Seek.setProgress(params[1] - 10);
                period3Seek.setProgress(params[2] - 1);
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
     * Restores defaults through the settings object, then re-reads them so all three boxes and
     * bars show the new values.
     */
    private void resetSettings() {
        settings = IndicatorSettings.getInstance();
        if (settings != null) {
            settings.resetDmaParams();
            loadSettings();
        }
    }

    /**
     * Clamps typed numbers into [min, max] and pushes the result into the params slot and seek bar
     * chosen by seekBarIndex.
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
                        // Rewriting the text re-enters afterTextChanged with "500", which is in
                        // range, so the nesting stops after one call.
                        editText.setText(max + "");
                    }
                    // Keeps the cursor after the last digit.
                    editText.setSelection(editText.getText().length());
                    // Each setProgress here is not from the user, so onProgressChanged returns
                    // early and the widgets do not loop; an index other than 1–3 only saves params
                    // unchanged.
                    if (seekBarIndex == 1) {
                        params[0] = value;
                        period1Seek.setProgress(params[0] - 2);
                    } else if (seekBarIndex == 2) {
                        params[1] = value;
                        period2Seek.setProgress(params[1] - 10);
                    } else if (seekBarIndex == 3) {
                        params[2] = value;
                        period3Seek.setProgress(params[2] - 1);
                    }
                    // Writes all three periods together, whichever one changed.
                    settings.setDmaParams(params);
                }
            } catch (Exception ex) {

            }
        }

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Programmatic changes, such as those made by the watchers or loadSettings, are ignored to
        // avoid a feedback loop.
        if (!fromUser) {
            return;
        }
        // Each bar maps progress p back to p plus its box's minimum, so bar 2 at progress 37 gives
        // period 47. The setText that follows runs that box's watcher, which stores and saves the
        // same value.
        if (seekBar.getId() == R.id.seekBar1) {
            params[0] = progress + 2;
            period1Edit.setText((progress + 2) + "");
            period1Edit.setSelection(period1Edit.getText().length());
        } else if (seekBar.getId() == R.id.seekBar2) {
            params[1] = progress + 10;
            period2Edit.setText((progress + 10) + "");
            period2Edit.setSelection(period2Edit.getText().length());
        } else if (seekBar.getId() == R.id.seekBar3) {
            params[2] = progress + 1;
            period3Edit.setText((progress + 1) + "");
            period3Edit.setSelection(period3Edit.getText().length());
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Saves once more when the drag ends, although the watchers have already saved each step
        // the boxes received.
        settings = IndicatorSettings.getInstance();
        if (settings != null) {
            settings.setDmaParams(params);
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

            // Page color goes on the outer containers and panel color on the two item blocks.
            dmaRoot.setBackgroundColor(pageColor);
            allLayout.setBackgroundColor(pageColor);
            tipWrap.setBackgroundColor(pageColor);
            dmaTitle.setTextColor(textColor);
            dmaTip.setTextColor(subTextColor);

            item1Layout.setBackgroundColor(panelColor);
            item2Layout.setBackgroundColor(panelColor);


            label1.setTextColor(textColor);
            label2.setTextColor(textColor);
            label3.setTextColor(textColor);
            labelRight1.setTextColor(textColor);
            labelRight2.setTextColor(textColor);
            labelRight3.setTextColor(textColor);


            // All seven divider lines share the one line color.
            divider1.setBackgroundColor(lineColor);
            divider2.setBackgroundColor(lineColor);
            divider3.setBackgroundColor(lineColor);
            divider4.setBackgroundColor(lineColor);
            divider5.setBackgroundColor(lineColor);
            divider6.setBackgroundColor(lineColor);
            divider7.setBackgroundColor(lineColor);

            period1Edit.setBackgroundResource(etBackgroundRes);
            period2Edit.setBackgroundResource(etBackgroundRes);
            period3Edit.setBackgroundResource(etBackgroundRes);

        }
    }
}
