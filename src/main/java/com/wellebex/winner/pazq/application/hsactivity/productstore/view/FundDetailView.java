/*
 * Shows a fund product's detail, a message panel and two paged server lists, and lets the user
 * open a list entry or go on to a page chosen by the product status. loadProduct stores the fund
 * code and productId and requests the product with function 720003; showProduct fills the header
 * figures, labels and submit button from the reply. Choosing the second or third tab requests a
 * page of info of a given kind for productId. Both lists come back as function 730010 and are
 * paged by swipes on MovePageListView, driven by the shared pageOffset, selectedTab and
 * hasNextPage. Tapping an entry requests its content with function 730015 and shows it in an
 * InfoTableRenderer.
 */
package com.wellebex.winner.pazq.application.hsactivity.productstore.view;

import com.wellebex.winner.pazq.common.util.PageNavigator;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.sdk.core.packet.table.TablePacket;
import com.wellebex.sdk.core.packet.table.info.InfoPacket;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.hsactivity.info.activity.InfoTableRenderer;
import com.wellebex.winner.pazq.application.hsactivity.info.adapter.ExpandInfoAdapter;
import com.wellebex.winner.pazq.application.hsactivity.info.item.ExpandInfoTitleView;
import com.wellebex.winner.pazq.application.widget.MovePageListView;
import com.wellebex.winner.pazq.request.RequestSender;
import com.wellebex.winner.pazq.util.HsMessageHandler;
import com.wellebex.winner.pazq.util.StringUtils;

public class FundDetailView extends LinearLayout {

    private TextView fundTypeView; // 基金类型

    private TextView riskLevelView; // 风险等级

    private TextView expectRateView; // 万份收益／7日年化收益

    private TextView beginMoneyView;  // 起购金额

    private TextView earningsView; // 七日年化，净值等

    private TextView explainView; // 产品说明

    private TextView navTimeView; // 净值日期标签

    private Button submitButton; // 提交预约和购买单

    private RadioGroup tabGroup; // 切换tab的Group

    /**
     * Only msgTab is used directly, to highlight it at startup; tab choices reach tabCheckListener
     * by view id.
     */
    private RadioButton msgTab, dividendTab, noticeTab;

    private MovePageListView listView; // 显示消息内容

    private LinearLayout msgLayout; //显示基金信息内容

    /**
     * Holds the message panel; it and listView swap visibility, so only one of them is shown at a
     * time.
     */
    private ScrollView msgScroll;

    /**
     * showProduct fills advisorView from advisor_name and scaleView from prod_scale.
     */
    private TextView advisorView, msgTwoView, msgThreeView, scaleView;

    /**
     * Labels for the two figures; their text comes from prod_profit_mode, so they switch along
     * with the values in showProduct.
     */
    private TextView sevenDayView, tenThousandView;

    /**
     * Replaced together with infoPacket, on the UI thread, each time a list reply arrives.
     */
    private ExpandInfoAdapter infoAdapter;

    /**
     * Rows of the list now shown; it is null until the first list reply, and the item click
     * listener does nothing while it is null.
     */
    private InfoPacket infoPacket;

    private InfoTableRenderer noticeView; //公告详情界面

    /**
     * Stays empty until the product reply arrives, so the submit click opens no page before then.
     */
    private String status = ""; // 产品状态

    /**
     * Title of the entry last tapped; it is read when the content reply arrives, so a second tap
     * before then changes the title shown.
     */
    private String noticeTitle;

    private String fundCode; //基金代码

    private String fundCompany; //基金公司

    /**
     * Sent with each dividend and notice request; only loadProduct sets it, so lists requested
     * before that carry a null id.
     */
    private String productId; //用于资讯查询

    private String productAbbrName; // 产品简称

    /**
     * pageOffset is a row offset that moves in steps of pageSize: with pageSize 20, offsets 0, 20
     * and 40 are requested as start 1, 2 and 3.
     */
    private int pageSize = 20, pageOffset; // 每页的大小

    /**
     * Set from the look-ahead row of each list reply and read by moveNext.
     */
    private boolean hasNextPage; // 是否有下一页

    /**
     * 1 for the dividend tab, 2 for the notice tab, 0 otherwise; the pager compares it with 1 and 2.
     */
    private int selectedTab = 0;

    private RadioGroup.OnCheckedChangeListener tabCheckListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Any other checked id, including the message tab, maps to 0, so page swipes request
            // nothing while that tab is selected.
            selectedTab = checkedId == R.id.product_fenhong ? 1 : (checkedId == R.id.product_notice ? 2 : 0);
            // Every tab switch starts its list again from the first page.
            pageOffset = 0;
            int count = tabGroup.getChildCount();
            for (int i = 0; i < count; i++) {
                // The highlight follows which child is being pressed, not which one is checked.
                if ((!tabGroup.getChildAt(i).isPressed())) {
                    tabGroup.getChildAt(i).setBackgroundResource(R.drawable.transparent);
                } else {
                    tabGroup.getChildAt(i).setBackgroundResource(R.drawable.jijin_btn_bg);
                }
            }
            // The message tab sends no request; it only brings the panel back into view.
            if (checkedId == R.id.product_msg) {
                showMsg();
            } else if (checkedId == R.id.product_fenhong) {
                loadDividend(pageOffset);
            } else if (checkedId == R.id.product_notice) {
                loadNotice(pageOffset);
            }
        }
    };

    Handler handler = new HsMessageHandler() {

        @Override
        public void hsHandleMessage(Message msg) {
            // Routes replies by function id; parsing happens here, while UI changes go through
            // View.post so they run on the main thread.
            NetworkEvent event = (NetworkEvent) msg.obj;
            int functionId = event.getFunctionId();
            if (functionId == 720003) { // 基金详情
                TablePacket result = new TablePacket(event.getMessageBody());
                showProduct(result);
            }
            //列表
            else if (functionId == 730010) {
                final ExpandInfoAdapter adapter = new ExpandInfoAdapter(getContext(), ExpandInfoTitleView.class);
                final InfoPacket packet = new InfoPacket(event.getMessageBody());
                // The row past pageSize only tells that a next page exists; it is shown on that page.
                hasNextPage = packet.getRowCount() > pageSize;
                // With pageSize 20, a reply of 21 rows sets hasNextPage and drops row index 20,
                // leaving 20 rows; a reply of 15 rows keeps all 15 and clears the flag.
                if (hasNextPage)
                    packet.deleteRow(pageSize);
                adapter.setData(packet);
                post(new Runnable() {
                    @Override
                    public void run() {
                        // The adapter and the packet are swapped together so a tap indexes the
                        // same rows the list shows.
                        infoAdapter = adapter;
                        infoPacket = packet;
                        listView.setAdapter(infoAdapter);
                    }
                });
            }
            //公告详情
            else if (functionId == 730015) {
                final TablePacket result = new TablePacket(event.getMessageBody());
                post(new Runnable() {
                    @Override
                    public void run() {
                        // The renderer takes an array of titles; here it holds the one saved when
                        // the entry was tapped.
                        String[] titile = new String[]{noticeTitle};
                        noticeView.setTitles(titile);
                        noticeView.setTextSize(8);
                        noticeView.setContent(result.getInfoByParam("content"));
                        noticeView.show();
                    }
                });
            }
        }

        @Override
        public void errorResult() {
        }
    };

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The tap position is used as the row index into infoPacket, whose index_no identifies
            // the entry in the content request.
            if (infoPacket != null) {
                if (noticeView == null)
                    noticeView = new InfoTableRenderer(getContext());
                infoPacket.setIndex(position);
                noticeTitle = infoPacket.getInfoByParam("title");
                String indexNo = infoPacket.getIndexNo();
                TablePacket request;
                request = new TablePacket(117, 730015);
                request.setInfoByParam("index_no", indexNo);
                RequestSender.send(request, handler);
            }
        }
    };

    private OnClickListener submitClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.submit) {
                // Status 0 and 1 each map to a page key; for any other status no page opens, which
                // matches the disabled button set in showProduct.
                String forword = null;
                if (status.equals("0"))
                    forword = "1-21-5-1";
                else if (status.equals("1"))
                    forword = "1-21-5-2";
                if (forword != null) {
                    Intent intent = new Intent();
                    intent.putExtra("fund_code", fundCode);
                    intent.putExtra("fund_company", fundCompany);
                    PageNavigator.openPage(getContext(), forword, intent);
                }
            }
        }
    };

    private MovePageListView.PageMoveListener pageListener = new MovePageListView.PageMoveListener() {
        // Swipe stops are ignored; only previous and next moves change pages.
        @Override
        public void moveStop(int startPosition, int endPosition) {
        }

        @Override
        public void movePrevious() {
            // At offset 0 only a first-page toast is shown and nothing is requested; otherwise the
            // offset steps back one page and the current tab's list reloads, so 40 becomes 20 and
            // is sent as start 2.
            if (pageOffset == 0) {
                StringUtils.showToast("已经是第一页了");
            } else {
                pageOffset -= pageSize;
                if (selectedTab == 1)
                    loadDividend(pageOffset);
                else if (selectedTab == 2) {
                    loadNotice(pageOffset);
                }
            }
        }

        @Override
        public void moveNext() {
            // hasNextPage comes from the last list reply (its look-ahead row).
            if (!hasNextPage) {
                StringUtils.showToast("已经是最后一页了");
            } else {
                // Steps one page forward: with pageSize 20, offset 20 becomes 40 and is requested
                // as start 3.
                pageOffset = (short) (pageOffset + pageSize);
                if (selectedTab == 1)
                    loadDividend(pageOffset);
                else if (selectedTab == 2) {
                    loadNotice(pageOffset);
                }
            }
        }
    };

    public FundDetailView(Context context) {
        super(context);
        initViews();
    }

    public FundDetailView(Context context, AttributeSet att) {
        super(context, att);
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.product_fund_detail_view, this, true);
        fundTypeView = (TextView) findViewById(R.id.fund_type);
        riskLevelView = (TextView) findViewById(R.id.fund_risk_level);
        beginMoneyView = (TextView) findViewById(R.id.begin_money);
        navTimeView = (TextView) findViewById(R.id.nav_time);
        earningsView = (TextView) findViewById(R.id.ten_thousand_earnings);
        explainView = (TextView) findViewById(R.id.product_explain);
        expectRateView = (TextView) findViewById(R.id.expect_rate);
        submitButton = (Button) findViewById(R.id.submit);
        submitButton.setOnClickListener(submitClickListener);

        tabGroup = (RadioGroup) findViewById(R.id.fund_detail_tabs);
        tabGroup.setOnCheckedChangeListener(tabCheckListener);

        listView = (MovePageListView) findViewById(R.id.fund_detail_list);
        listView.setOnItemClickListener(itemClickListener);
        listView.setPageMoveListener(pageListener);

        msgTab = (RadioButton) findViewById(R.id.product_msg);
        dividendTab = (RadioButton) findViewById(R.id.product_fenhong);

        noticeTab = (RadioButton) findViewById(R.id.product_notice);
        msgLayout = (LinearLayout) findViewById(R.id.fund_detail_msg);
        msgScroll = (ScrollView) findViewById(R.id.fund_detail_msg_scroll);
        advisorView = (TextView) findViewById(R.id.msg_1);
        msgTwoView = (TextView) findViewById(R.id.msg_2);
        msgThreeView = (TextView) findViewById(R.id.msg_3);
        scaleView = (TextView) findViewById(R.id.msg_4);

        sevenDayView = (TextView) findViewById(R.id.seven_day_tv);
        tenThousandView = (TextView) findViewById(R.id.ten_thousand_tv);
        // The listeners are attached before this call, which only highlights msgTab and shows the
        // panel without checking a radio button, so tabCheckListener is not called at startup and
        // selectedTab stays 0.
        selectDefaultTab();
    }

    private void selectDefaultTab() {
        msgTab.setBackgroundResource(R.drawable.jijin_btn_bg);
        showMsg();
    }

    private void showMsg() {
        msgScroll.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
    }

    /**
     * Asks for one page of this tab's info kind for productId, with limit pageSize + 1 so the
     * reply carries the look-ahead row that the handler turns into hasNextPage.
     */
    private void loadDividend(int offset) {
        msgScroll.setVisibility(GONE);
        listView.setVisibility(VISIBLE);
        InfoPacket request = new InfoPacket();
        request.setInfoKind("101111");
        request.setProductId(productId);
        request.setInfoByParam("start", String.valueOf(offset / pageSize + 1));
        request.setInfoByParam("limit", String.valueOf(pageSize + 1));
        RequestSender.send(request, handler);
    }

    /**
     * Same request shape as loadDividend but with another info kind; both replies arrive as
     * function 730010, so whichever arrives last fills the list.
     */
    private void loadNotice(int offset) {
        msgScroll.setVisibility(GONE);
        listView.setVisibility(VISIBLE);
        InfoPacket request = new InfoPacket();
        request.setInfoKind("101110");
        request.setProductId(productId);
        request.setInfoByParam("start", String.valueOf(offset / pageSize + 1));
        request.setInfoByParam("limit", String.valueOf(pageSize + 1));
        RequestSender.send(request, handler);
    }

    /**
     * The code and productId are stored before sending, so the submit page and the list requests
     * can use them even before the reply arrives.
     */
    public void loadProduct(String productCode, String productId) {
        TablePacket request = new TablePacket(115, 720003);
        request.setInfoByParam("prod_code", productCode);
        this.fundCode = productCode;
        this.productId = productId;
        RequestSender.send(request, handler);
    }

    private void showProduct(final TablePacket result) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                productAbbrName = result.getInfoByParam("prod_abbrname");
                // Builds the risk label by appending the risk suffix to the level name derived
                // from prod_risk_level.
                riskLevelView.setText(StringUtils.addPrefixSuffix(StringUtils.getRiskLevelName(result
                        .getInfoByParam("prod_risk_level")), "", "风险"));
                fundTypeView.setText(StringUtils.getProductTypeName(result.getInfoByParam("prod_type")));
                beginMoneyView.setText(StringUtils.defaultText(result.getInfoByParam("prod_start_balance")));
                String navTime = StringUtils.defaultText(result.getInfoByParam("data_date"));
                navTimeView.setText(StringUtils.formatDate(navTime));
                explainView.setText(result.getInfoByParam("prod_desc"));
                advisorView.setText(result.getInfoByParam("advisor_name"));
                String scale = result.getInfoByParam("prod_scale");
                // An empty scale shows --; otherwise StringUtils.formatWithUnit formats it with a
                // unit.
                if (TextUtils.isEmpty(scale)) {
                    scaleView.setText("--");
                }else{
                    scaleView.setText(StringUtils.formatWithUnit(scale, 2));
                }

                // status is kept for the submit click, and the button caption comes from the same
                // field.
                status = result.getInfoByParam("prod_status");
                submitButton.setText(StringUtils.getStatusActionName(result.getInfoByParam("prod_status")));
                // The button is enabled only for status "0" and "1", and disabled otherwise.
                if (status.equals("0")
                        || status.equals("1"))
                    submitButton.setEnabled(true);
                else
                    submitButton.setEnabled(false);

                final String profitMode = result.getInfoByParam("prod_profit_mode");
                // prod_profit_mode picks which reply fields hold the rate and the earnings
                // figures. Each field name then sets its decimal digits, unit suffix, color and
                // label, so values and labels switch together.
                String navKey = StringUtils.getRateField(profitMode);
                String navTotalKey = StringUtils.getEarningsField(profitMode);

                int navSortLevel = StringUtils.getDecimalDigits(navKey);
                int navTotalSortLevel = StringUtils.getDecimalDigits(navTotalKey);
                String navText = StringUtils.formatNumber(result.getInfoByParam(navKey), navSortLevel);
                String navTotalText = StringUtils.formatNumber(result.getInfoByParam(navTotalKey), navTotalSortLevel);
                // The unit suffix is chosen from the formatted number before defaultText is
                // applied, while the color is chosen from the final text that includes the suffix.
                navText = StringUtils.defaultText(navText) + StringUtils.getUnitSuffix(navKey, navText);
                navTotalText = StringUtils.defaultText(navTotalText) + StringUtils.getUnitSuffix(navTotalKey, navTotalText);
                expectRateView.setText(navText);
                expectRateView.setTextColor(StringUtils.getValueColor(navKey, navText));
                earningsView.setText(navTotalText);
                // The total is colored using its own value, navTotalText.
                earningsView.setTextColor(StringUtils.getValueColor(navTotalKey, navTotalText));

                sevenDayView.setText(StringUtils.getRateName(profitMode));
                tenThousandView.setText(StringUtils.getEarningsName(profitMode));
            }
        });
    }


}
