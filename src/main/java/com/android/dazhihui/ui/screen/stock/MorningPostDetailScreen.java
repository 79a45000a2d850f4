/*
 * Shows a morning-post topic. init fills the title and star rating from the intent extras and
 * loads the page into the WebView. The header is set up through the HeaderCallback methods with
 * back and title parts and a fixed title string.
 */
package com.android.dazhihui.ui.screen.stock;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.wellebex.winner.pazq.R;

/**
 * 晨报专题详情：extras "url"（专题页面地址）、"title"（主题）、"starnum"（星级，如"3.5"）；
 * 显示主题和星级，页面在下面的WebView里打开。
 */
public class MorningPostDetailScreen extends BaseActivity implements DzhHeader.HeaderCallback {

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.morningpost_detail_screen);
        ((DzhHeader) findViewById(R.id.morningpost_detail_header)).init(this, this);
        String title = getIntent().getStringExtra("title");
        String star = getIntent().getStringExtra("starnum");
        String url = getIntent().getStringExtra("url");
        ((TextView) findViewById(R.id.morningpost_detail_title)).setText(title);
        // A missing or non-numeric "starnum" makes parseFloat throw (NullPointerException or
        // NumberFormatException, both caught here), and the rating bar is then hidden instead of
        // showing zero stars.
        try {
            ((RatingBar) findViewById(R.id.morningpost_detail_star)).setRating(Float.parseFloat(star));
        } catch (RuntimeException e) {
            ((RatingBar) findViewById(R.id.morningpost_detail_star)).setVisibility(View.GONE);
        }
        if (url != null) {
            ((WebView) findViewById(R.id.morningpost_detail_web)).loadUrl(url);
        }
    }

    @Override
    public void getTitle(DzhHeader title) {
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.HeaderConfig obj) {
        obj.type = DzhHeader.BACK | DzhHeader.TITLE;
        obj.text = getString(R.string.decision_ydzt);
        obj.listener = new DzhHeader.HeaderChildListener() {
            @Override
            public boolean OnChildClick(View v) {
                // Only a header child tagged 0 closes the screen and reports the click as handled;
                // every other child returns false.
                if (((Integer) v.getTag()).intValue() == 0) {
                    finish();
                    return true;
                }
                return false;
            }
        };
    }
}
