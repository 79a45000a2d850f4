/*
 * An Android screen for editing the three KDJ indicator parameters. Each parameter has a seek bar
 * and a text field that mirror each other. Both write into the shared kdjParams array, which is
 * loaded from the IndicatorSettings singleton and saved back to it. Seek bar progress is the value
 * minus 1 for the first parameter and minus 2 for the other two, so the bars start at each text
 * field's minimum. The reset button reloads the stored defaults, and changeLookFace recolors every
 * view for the black or white skin.
 */
package com.android.dazhihui.ui.screen.stock.klineindicator;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.dazhihui.IndicatorSettings;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.LookFace;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.common.util.ShareHelper;
import com.wellebex.winner.pazq.ui.common.util.ColorUtil;

public class SettingKdj extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    private TextView label1, value1, label2, value2, label3, value3, kdjName, kdjContent;
    private SeekBar paramSeekBar1, paramSeekBar2, paramSeekBar3;
    private EditText paramEdit1, paramEdit2, paramEdit3;
    private View headerView, leftMenuView, resetView;
    private View kdjItem, bottomItemLayout, rootLayout, kdj1Divider, kdj2Divider, kdj3Divider, kdj4Divider, kdj5Divider, kdj6Divider;
    private ScrollView scrollView;
    private Button submitButton;
    IndicatorSettings indicatorManager = null;
    /**
     * Shared by the seek bar listener and all three text watchers, with slots 0 to 2 holding the
     * three parameters. It stays null until loadSettings fetches it.
     */
    int[] kdjParams = null;
    //颜色值变量
    private int primaryTextColor, contentTextColor, itemBackgroundColor, scrollBackgroundColor;
    private int dividerColor, backgroundResId;

    @Override
    public void init(Bundle savedInstanceState) {
        setContentView(R.layout.setting_kdj_activity);
        //绑定控件
        headerView = findViewById(R.id.header);
        leftMenuView = findViewById(R.id.head_menu_left);
        resetView = findViewById(R.id.reset);
        leftMenuView.setOnClickListener(this);
        resetView.setOnClickListener(this);
        paramSeekBar1 = (SeekBar) findViewById(R.id.seekBar1);
        paramSeekBar2 = (SeekBar) findViewById(R.id.seekBar2);
        paramSeekBar3 = (SeekBar) findViewById(R.id.seekBar3);
        paramEdit1 = (EditText) findViewById(R.id.value1);
        paramEdit2 = (EditText) findViewById(R.id.value2);
        paramEdit3 = (EditText) findViewById(R.id.value3);
        label1 = (TextView) findViewById(R.id.tv1_1);
        value1 = (TextView) findViewById(R.id.tv1_2);
        label2 = (TextView) findViewById(R.id.tv2_1);
        value2 = (TextView) findViewById(R.id.tv2_2);
        label3 = (TextView) findViewById(R.id.tv3_1);
        value3 = (TextView) findViewById(R.id.tv3_2);
        kdjName = (TextView) findViewById(R.id.kdj_name);
        kdjContent = (TextView) findViewById(R.id.kdj_content);
        kdjItem = findViewById(R.id.kdj_item);
        bottomItemLayout = findViewById(R.id.bottom_item_kdj_layout);
        scrollView = (ScrollView) findViewById(R.id.all_kdj_sv);
        rootLayout = findViewById(R.id.root_kdj_layout);
        kdj1Divider = findViewById(R.id.kdj1_dev);
        kdj2Divider = findViewById(R.id.kdj2_dev);
        kdj3Divider = findViewById(R.id.kdj3_dev);
        kdj4Divider = findViewById(R.id.kdj4_dev);
        kdj5Divider = findViewById(R.id.kdj5_dev);
        kdj6Divider = findViewById(R.id.kdj6_dev);
        submitButton = (Button) findViewById(R.id.btn_submit);
        //添加输入监听
        paramEdit1.addTextChangedListener(new KdjValueWatcher(paramEdit1, 1, 100, 1));
        paramEdit2.addTextChangedListener(new KdjValueWatcher(paramEdit2, 2, 40, 2));
        paramEdit3.addTextChangedListener(new KdjValueWatcher(paramEdit3, 2, 40, 3));
        //滚动条监听
        paramSeekBar1.setOnSeekBarChangeListener(this);
        paramSeekBar2.setOnSeekBarChangeListener(this);
        paramSeekBar3.setOnSeekBarChangeListener(this);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareHelper.share(SettingKdj.this);
            }
        });
        // Runs after the watchers are attached, so each setText inside it also fires a watcher,
        // which writes the value back into kdjParams and saves it.
        loadSettings();
    }

    /**
     * 加载设置
     */
    private void loadSettings() {
        indicatorManager = IndicatorSettings.getInstance();
        if (indicatorManager != null) {
            kdjParams = indicatorManager.getKdjParams();
            // Fields and bars are filled only when exactly three values come back; otherwise the
            // views keep their layout defaults.
            if (kdjParams != null && kdjParams.length == 3) {
                paramEdit1.setText(kdjParams[0] + "");
                paramEdit2.setText(kdjParams[1] + "");
                paramEdit3.setText(kdjParams[2] + "");
                // Converts values to progress using the offsets. For example, 9 gives progress 8
                // on the first bar, and 3 gives progress 1 on the second.
                paramSeekBar1.setProgress(kdjParams[0] - 1);
                paramSeekBar2.setProgress(kdjParams[1] - 2);
                paramSeekBar3.setProgress(kdjParams[2] - 2);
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

    /**
     * 恢复默认设置
     */
    private void resetSettings() {
        // Fetches the singleton again instead of relying on the field, so reset also works if
        // loadSettings found no manager.
        indicatorManager = IndicatorSettings.getInstance();
        if (indicatorManager != null) {
            indicatorManager.resetKdjParams();
            // Reloading pushes the restored defaults through the text fields and seek bars, which
            // also fires the watchers.
            loadSettings();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // setProgress calls made by loadSettings or a text watcher report fromUser as false.
        // Skipping them keeps the bar and text field from updating each other in a loop.
        if (!fromUser) {
            return;
        }
        if (seekBar.getId() == R.id.seekBar1) {
            // Reverses the offset: progress 8 on the first bar stores 9, and progress 8 on the
            // second or third bar stores 10.
            this.kdjParams[0] = (progress + 1);
            // Setting the text fires that field's watcher, which re-checks the range, sets the bar
            // progress again and saves the array.
            paramEdit1.setText("" + (progress + 1));
            // Keeps the cursor after the last digit so the user can keep typing.
            paramEdit1.setSelection(paramEdit1.getText().length());
        } else if (seekBar.getId() == R.id.seekBar2) {
            this.kdjParams[1] = (progress + 2);
            paramEdit2.setText("" + (progress + 2));
            paramEdit2.setSelection(paramEdit2.getText().length());
        } else if (seekBar.getId() == R.id.seekBar3) {
            this.kdjParams[2] = (progress + 2);
            paramEdit3.setText("" + (progress + 2));
            paramEdit3.setSelection(paramEdit3.getText().length());
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        //滚动结束，通知保存设置
        indicatorManager = IndicatorSettings.getInstance();
        if (indicatorManager != null) {
            indicatorManager.saveKdjParams(kdjParams);
        }
    }

    @Override
    protected void changeLookFace(LookFace lookface) {
        super.changeLookFace(lookface);
        // A null skin leaves every color as it was.
        if (null != lookface) {
            // Only BLACK and WHITE assign colors. With any other skin, the color fields keep their
            // previous values, zero before the first assignment, and those are applied below.
            switch (lookface) {
                case BLACK:
                    //黑色皮肤
                    primaryTextColor = ColorUtil.getColor(R.color.c_fff);
                    contentTextColor = ColorUtil.getColor(R.color.c_ccc);
                    itemBackgroundColor = ColorUtil.getColor(R.color.c_1e212a);
                    scrollBackgroundColor = ColorUtil.getColor(R.color.c_101419);
                    dividerColor = ColorUtil.getColor(R.color.c_333746);
                    backgroundResId = R.drawable.offline_capital_et_bg_black;
                    break;
                case WHITE:
                    //白色皮肤
                    primaryTextColor = ColorUtil.getColor(R.color.c_333);
                    contentTextColor = ColorUtil.getColor(R.color.c_666);
                    itemBackgroundColor = ColorUtil.getColor(R.color.c_fff);
                    scrollBackgroundColor = ColorUtil.getColor(R.color.c_f5f5f5);
                    dividerColor = ColorUtil.getColor(R.color.c_ededed);
                    backgroundResId = R.drawable.offline_capital_et_bg_white;
                    break;
            }

            //设置字体颜色
            label1.setTextColor(primaryTextColor);
            value1.setTextColor(primaryTextColor);
            label2.setTextColor(primaryTextColor);
            value2.setTextColor(primaryTextColor);
            label3.setTextColor(primaryTextColor);
            value3.setTextColor(primaryTextColor);
            kdjName.setTextColor(primaryTextColor);
            kdjContent.setTextColor(contentTextColor);

            //设置背景颜色
            kdjItem.setBackgroundColor(itemBackgroundColor);
            bottomItemLayout.setBackgroundColor(itemBackgroundColor);
            scrollView.setBackgroundColor(scrollBackgroundColor);
            rootLayout.setBackgroundColor(scrollBackgroundColor);

            //设置分割线颜色
            kdj1Divider.setBackgroundColor(dividerColor);
            kdj2Divider.setBackgroundColor(dividerColor);
            kdj3Divider.setBackgroundColor(dividerColor);
            kdj4Divider.setBackgroundColor(dividerColor);
            kdj5Divider.setBackgroundColor(dividerColor);
            kdj6Divider.setBackgroundColor(dividerColor);

            //设置edit的背景资源
            paramEdit1.setBackgroundResource(backgroundResId);
            paramEdit2.setBackgroundResource(backgroundResId);
            paramEdit3.setBackgroundResource(backgroundResId);
        }
    }

    /**
     * Parses one text field, clamps the value to its range, stores it in kdjParams, moves the
     * matching seek bar and saves the settings after every edit.
     */
    class KdjValueWatcher implements TextWatcher {
        private int value;
        private int minValue = 0;
        private int maxValue = 0;
        private int paramIndex = 0;
        private EditText editText;

        public KdjValueWatcher(EditText editText, int min, int max, int index) {
            this.editText = editText;
            this.minValue = min;
            this.maxValue = max;
            this.paramIndex = index;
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
                    // Empty or non-numeric text throws here and is swallowed by the catch.
                    // Clearing the field therefore leaves the stored value and seek bar unchanged.
                    value = Integer.valueOf(s.toString());
                    // A value below the minimum is raised for storage only, and the text is left
                    // as typed. For example, typing 0 in the first field stores 1 while the field
                    // still shows 0.
                    if (minValue > value) {
                        value = minValue;
                    }
                    // A value above the maximum is stored as the maximum and also written back to
                    // the field. That setText re-enters afterTextChanged with the clamped text;
                    // typing 150 in the first field ends with 100 shown and stored.
                    if (maxValue < value) {
                        value = maxValue;
                        editText.setText(maxValue + "");
                    }
                    // Runs after a possible rewrite so the cursor stays at the end of the new
                    // text.
                    editText.setSelection(editText.getText().length());
                    // The index picks the slot and the bar offset, matching loadSettings. For
                    // example, typing 20 in the second field sets kdjParams[1] to 20 and the
                    // progress to 18.
                    if (this.paramIndex == 1) {
                        SettingKdj.this.kdjParams[0] = value;
                        // This programmatic setProgress reaches onProgressChanged with fromUser
                        // false, so it does not set the text again.
                        paramSeekBar1.setProgress(SettingKdj.this.kdjParams[0] - 1);
                    } else if (this.paramIndex == 2) {
                        SettingKdj.this.kdjParams[1] = value;
                        paramSeekBar2.setProgress(SettingKdj.this.kdjParams[1] - 2);
                    } else if (this.paramIndex == 3) {
                        SettingKdj.this.kdjParams[2] = value;
                        paramSeekBar3.setProgress(SettingKdj.this.kdjParams[2] - 2);
                    }
                    // Every accepted edit is saved immediately, including the edits made during
                    // loadSettings and resetSettings.
                    indicatorManager.saveKdjParams(kdjParams);
                }
            } catch (Exception e) {
            }
        }

    }
}
