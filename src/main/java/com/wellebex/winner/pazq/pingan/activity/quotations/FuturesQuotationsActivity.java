/*
 * Shows a black screen with four futures exchange entries and opens the same page, id 1-13, for
 * whichever one is tapped, telling it which entry through an index extra and a display title.
 * onCreate wires all four entries to this activity as click listener, and onClick picks the extras
 * from the tapped view's id. The title bar supplied by the base class is hidden, and the refresh
 * and load-more callbacks do no work.
 */
package com.wellebex.winner.pazq.pingan.activity.quotations;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.pingan.activity.PABaseActivity;
import com.wellebex.winner.pazq.ui.common.view.PATitleView;
import com.wellebex.winner.pazq.pingan.view.listview.pulltorefresh.reflashlistview.ReflashExpandableListView;
import com.wellebex.winner.pazq.common.util.PageNavigator;

/**
 * 描述：行情->期货
 */

@SuppressWarnings("deprecation")
public class FuturesQuotationsActivity extends PABaseActivity implements View.OnClickListener,
        ReflashExpandableListView.IMyReflashListViewListener {
    private Handler handler = new Handler();

    @Override
    public void onClick(View view) {
        // Each entry passes an even index, 0, 2, 4 or 6, with its own title to the same page id;
        // taps on any other view id fall to the empty default and open nothing.
        switch (view.getId()) {
            case R.id.zhongjin:
                // 中金所期货
                Intent intent_zhongjin = new Intent();
                intent_zhongjin.putExtra("index", 0);
                intent_zhongjin.putExtra("title","金融期货");
                PageNavigator.openPage(this, "1-13", intent_zhongjin);
                break;
            case R.id.shanghai:
                // 上海商品期货
                Intent intent_shangPin = new Intent();
                intent_shangPin.putExtra("index", 2);
                intent_shangPin.putExtra("title","上海期货");
                PageNavigator.openPage(this, "1-13", intent_shangPin);

                break;
            case R.id.dalian:
                //大连商品期货
                Intent intent_dalian = new Intent();
                intent_dalian.putExtra("index", 4);
                intent_dalian.putExtra("title","大连商品");
                PageNavigator.openPage(this, "1-13", intent_dalian);

                break;
            case R.id.zhengzhou:
                //郑州商品期货
                Intent intent_zhengZhou = new Intent();
                intent_zhengZhou.putExtra("index", 6);
                intent_zhengZhou.putExtra("title","郑州商品");
                PageNavigator.openPage(this, "1-13", intent_zhengZhou);

                break;
            default:
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The four entry views are looked up from this layout, so it must contain the zhongjin,
        // shanghai, dalian and zhengzhou ids or the click wiring below fails on a null view.
        setContentView(R.layout.hq_qh_activity);

        LinearLayout content = (LinearLayout) findViewById(R.id.futures_content);
        content.setBackgroundColor(Color.BLACK);

        // 中金所
        LinearLayout zhongjin = (LinearLayout) findViewById(R.id.zhongjin);
        //上海
        LinearLayout shanghai = (LinearLayout) findViewById(R.id.shanghai);
        //大连
        LinearLayout dalian = (LinearLayout) findViewById(R.id.dalian);
        //郑州
        LinearLayout zhengzhou = (LinearLayout) findViewById(R.id.zhengzhou);

        // Without these registrations onClick would never receive taps from the four entries.
        zhongjin.setOnClickListener(this);
        shanghai.setOnClickListener(this);
        dalian.setOnClickListener(this);
        zhengzhou.setOnClickListener(this);
    }

    @Override
    public void setTitleView(PATitleView titleView) {
        // Hidden rather than configured, so this screen shows no title bar from the base class.
        titleView.setVisibility(View.GONE);
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

    }
}
