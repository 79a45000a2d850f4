/*
 * Shows the crash trace passed in the "TRACE_INFO" intent extra and offers a button that copies it
 * to the clipboard. The send-mail button is hidden, and onSendLog and onReportReady have empty
 * bodies.
 */
package com.wellebex.winner.pazq.imchat.org.netcook.android.activitys;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.imchat.org.netcook.android.tools.ClipboardHelper;

public class LogCrashShowActivity extends FragmentActivity {
    private TextView crashTextView;
    private Button copyButton;
    private Button sendMailButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.logcrash_show_activity);
        crashTextView = (TextView) findViewById(R.id.crash_show_et);
        // getTraceInfo maps a missing extra to "", so setText never receives null.
        crashTextView.setText(getTraceInfo());
        copyButton = (Button) findViewById(R.id.log_crash_copy_bt);
        copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ClipboardHelper clipboardManager = ClipboardHelper.getInstance(getApplication());
                // Copies the extra again rather than the text view's contents.
                clipboardManager.setText(getTraceInfo());
                Toast.makeText(LogCrashShowActivity.this, "已经复制到剪切板！", Toast.LENGTH_LONG).show();
            }
        });
        sendMailButton = (Button) findViewById(R.id.log_crash_sendmail_bt);
        // Hidden, so nothing in the UI reaches onSendLog.
        sendMailButton.setVisibility(View.GONE);
        sendMailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(LogCrashShowActivity.this, "正在准备！", Toast.LENGTH_LONG).show();
                onSendLog();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Finishes on back, then still lets the default key handling run.
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    public void onSendLog() {
    }

    public void onReportReady() {
    }

    protected String getTraceInfo() {
        String retString = getIntent().getStringExtra("TRACE_INFO");
        if (retString == null) {
            retString = "";
        }
        return retString;
    }


}
