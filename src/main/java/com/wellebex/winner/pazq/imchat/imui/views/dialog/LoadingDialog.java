/*
 * Shows a dialog with a horizontal progress bar and a percentage label, both built in code in
 * onCreate. Callers create it with a theme, show it, then push values through updateProgress,
 * which updates the bar and the label together.
 */
package com.wellebex.winner.pazq.imchat.imui.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 带百分比的同步进度框（登录后的数据同步）。
 */
public class LoadingDialog extends Dialog {
    private ProgressBar progressBar;
    private TextView progressText;

    public LoadingDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        // Converts 16 dp to pixels. At density 2.0 this is 32 px, and the int cast truncates any
        // fraction.
        int pad = (int) (16 * getContext().getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        // The horizontal style gives a determinate bar, and a max of 100 makes the progress value
        // read directly as a percentage.
        progressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        progressText = new TextView(getContext());
        progressText.setGravity(Gravity.CENTER);
        root.addView(progressBar, new LinearLayout.LayoutParams((int) (200 * getContext().getResources().getDisplayMetrics().density),
                LinearLayout.LayoutParams.WRAP_CONTENT));
        root.addView(progressText);
        setContentView(root);
        // Starts the label at 0% so it is not blank when the dialog first appears.
        updateProgress(0);
    }

    /** 进度 0 到 100 */
    public void updateProgress(int progress) {
        // The views exist only after onCreate, so calls made before the dialog is first shown are
        // silently dropped. The label prints the raw value, so 150 shows "150%" even though the
        // bar stops at its max.
        if (progressBar != null) {
            progressBar.setProgress(progress);
            progressText.setText(progress + "%");
        }
    }
}
