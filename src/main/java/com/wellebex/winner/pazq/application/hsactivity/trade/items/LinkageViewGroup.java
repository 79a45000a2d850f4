/*
 * Pairs a stock code input with a name field. Each edit sends a code query (function 217), and the
 * reply either fills a suggestion drop-down or sets the name and notifies OnLinkageListener. When
 * no stock row comes back, it falls back to an ETF query (function 6304). The text watcher updates
 * currentCode, codeComplete and requestId; the handler ignores replies whose event id is not
 * requestId and applies results on the UI thread through post. codeComplete, which is true only
 * when the text is exactly codeLength characters long, decides between showing suggestions and
 * resolving the name.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.items;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.sdk.model.RequestPacket;
import com.wellebex.sdk.net.packet.trade.query.StockQueryResponse;
import com.wellebex.sdk.api.packet.trade.business.etf.EtfCodeInfoQuery;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.hsactivity.base.adapter.StockCodeAdapter;
import com.wellebex.winner.pazq.application.hsactivity.base.watcher.InputLengthWatcher;
import com.wellebex.winner.pazq.application.hsactivity.base.listener.TextChangeListener;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.util.HsMessageHandler;
import com.wellebex.winner.pazq.util.StringUtils;
import com.wellebex.winner.pazq.common.util.ScreenUtil;

import java.util.HashMap;

/**
 * 代码与名称联动查询的场景，使用该控件
 */
public class LinkageViewGroup extends LinearLayout {

    private OnLinkageListener linkageListener;
    private AutoCompleteTextView codeEdit;
    TextView nameText;
    private TextView nameLabel;
    /**
     * A code counts as complete at exactly this many characters; the drop-down is then hidden and
     * replies set the name instead.
     */
    private int codeLength = 6;
    private TextView codeLabel;
    /**
     * Holds the id returned by the last queryStockCode call. Every keystroke replaces it, so
     * replies to earlier queries fail the check in the handler.
     */
    private int requestId;
    private boolean codeComplete = false;
    private Handler handler = new HsMessageHandler() {
        @Override
        public void hsHandleMessage(Message msg) {
            NetworkEvent event = (NetworkEvent) msg.obj;
            if (requestId == event.getEventId()) {
                if (event.getFunctionId() == 217) {
                    final StockQueryResponse aMacsStockExQuery = new StockQueryResponse(event.getMessageBody());
                    // Only the first row is checked for a name and exchange type;
                    // showStockExResult later walks all rows.
                    if (aMacsStockExQuery.getRowCount() >= 1) {
                        aMacsStockExQuery.setIndex(0);
                        final String mExchangeType = aMacsStockExQuery.getExchangeType();
                        post(new Runnable() {
                            @Override
                            public void run() {
                                // codeComplete is read when the posted runnable runs, so it
                                // reflects the text at reply time rather than at request time.
                                if (aMacsStockExQuery.getStockName().trim().length() > 0 && mExchangeType.trim().length() > 0) {// 有名称和市场代码返回
                                    if (!codeComplete) {
                                        showStockExResult(aMacsStockExQuery);
                                    } else {
                                        nameText.setText(aMacsStockExQuery.getStockName());
                                        if (linkageListener != null) {
                                            linkageListener.onStockExResult(aMacsStockExQuery);
                                        }
                                    }
                                } else {// 没有名称和市场代码返回时重新查询
                                    // currentCode is null only after the text was emptied, in
                                    // which case no re-query is sent. The re-query updates
                                    // requestId so its own reply passes the check.
                                    if (currentCode != null) {
                                        requestId = TradeRequestSender.queryStockCode(handler, 0, currentCode);
                                    }
                                }
                            }
                        });

                    } else if (aMacsStockExQuery.getRowCount() <= 0) {
                        if (currentCode != null) {
                            TradeRequestSender.sendEtfQuery(currentCode, handler);
                        }
                    }
                } else if (event.getFunctionId() == 6304) {
                    final EtfCodeInfoQuery etfCodeInfoQuery = new EtfCodeInfoQuery(event.getMessageBody());
                    if (etfCodeInfoQuery.getRowCount() >= 1) {
                        etfCodeInfoQuery.setIndex(0);
                        final String mExchangeType = etfCodeInfoQuery.getExchangeType();
                        post(new Runnable() {
                            public void run() {
                                // The name is written before the check, so a blank name from the
                                // reply still replaces the old one.
                                nameText.setText(etfCodeInfoQuery.getStockName());
                                if (!(etfCodeInfoQuery.getStockName().trim().length() > 0 && mExchangeType.trim()
                                        .length() > 0)) {// 没有名称或市场代码返回
                                    notifyClear(linkageListener);
                                    StringUtils.showToast("无此证券代码");
                                    return;
                                }
                                if (linkageListener != null) {
                                    linkageListener.onEtfResult(etfCodeInfoQuery);
                                }
                            }
                        });
                    } else if (etfCodeInfoQuery.getRowCount() <= 0) {
                        // Unlike the posted branches, the toast here is shown directly from the
                        // handler; only the listener call is posted.
                        notifyClear(linkageListener);
                        StringUtils.showToast("输入的股票代码不存在！");

                    }
                }
            }
        }

        @Override
        public void errorResult() {

        }
    };

    public LinkageViewGroup(Context context) {
        super(context);
        initLayout(context);
    }

    public LinkageViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout(context);
    }

    public void setCodeLabelText(String text) {
        codeLabel.setText(text);
    }

    public void setLinkageListener(OnLinkageListener listener) {
        linkageListener = listener;
    }

    public void setNameLabelText(String text) {
        nameLabel.setText(text);
    }

    public AutoCompleteTextView getCodeEdit() {
        return codeEdit;
    }

    public String getNameText() {
        return nameText.getText().toString();
    }

    private void initViews() {
        codeEdit = (AutoCompleteTextView) findViewById(R.id.code_et);
        codeLabel = (TextView) findViewById(R.id.code_label);
        nameLabel = (TextView) findViewById(R.id.name_label);
        nameText = (TextView) findViewById(R.id.name_et);
        codeEdit.setThreshold(1);
        // A quarter of the screen height; the watcher switches between this and 0 as the code
        // becomes complete or incomplete.
        codeEdit.setDropDownHeight(ScreenUtil.getScreenHeight() / 4);
    }

    /**
     * 清空用户输入的<br>
     *
     * @param clearCode true:清空代码名称 false:只清空名称
     */
    public void clearInputs(boolean clearCode) {
        if (clearCode) {
            codeEdit.setText("");
        }
        nameText.setText("");
    }

    /**
     * 检查股票代码论文本框有效性
     *
     * @return <strong>true</strong>当代码有效:<br>
     * <strong>false</strong>当代码无效:
     */
    public boolean isInputValid() {
        // Requires a non-empty code and a non-empty name. The name is cleared whenever the code is
        // incomplete, so a code whose lookup has not filled the name is rejected.
        boolean isInputValid = false;

        CharSequence stockCode = codeEdit.getText();

        if (TextUtils.isEmpty(stockCode)) {
            StringUtils.showToast(R.string.codeisnull);
        } else if (TextUtils.isEmpty(nameText.getText())) {
            StringUtils.showToast(R.string.codeisinvalidate);
        } else {
            isInputValid = true;
        }
        return isInputValid;
    }

    public String getCode() {
        return codeEdit.getText().toString();
    }

    public void setCode(String code) {
        codeEdit.setText(code);
    }

    private void initLayout(Context context) {
        inflate(context, R.layout.linkage_view, this);
        initViews();
        findViewById(R.id.clear_code_img).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // An already empty field makes the clear button do nothing, so onClear is not
                // fired twice.
                if (TextUtils.isEmpty(codeEdit.getText())) {
                    return;
                } else {
                    codeEdit.setText("");
                    nameText.setText("");
                    if (linkageListener != null) {
                        linkageListener.onClear();
                    }
                }
            }
        });
        InputLengthWatcher watcher = new InputLengthWatcher(3, 6);
        watcher.setTextChangeListener(new TextChangeListener() {

            @Override
            public void onTextChanged(CharSequence s) {
                // Reset on every change; onCodeChanged sets it again for non-empty text, so it is
                // null only when the field is empty.
                currentCode = null;
                if (s.length() > 0) {
                    // A query is sent for every non-empty change, not only for full codes, which
                    // is what feeds the suggestion list.
                    onCodeChanged(s);
                }
                codeComplete = false;
                // For example, "60051" (5 characters) keeps the drop-down, clears the name and
                // fires onClear; typing a sixth character sets codeComplete and hides the
                // drop-down.
                if (s.length() == codeLength) {
                    codeComplete = true;
                    codeEdit.setDropDownHeight(0);
                } else {
                    codeEdit.setDropDownHeight(ScreenUtil.getScreenHeight() / 4);
                    nameText.setText("");
                    if (linkageListener != null) {
                        linkageListener.onClear();
                    }
                }
            }
        });
        codeEdit.addTextChangedListener(watcher);

    }

    /**
     * The code last entered in this instance.
     */
    String currentCode;

    /**
     * Sends the query with 4 as the second argument; the retry in the handler uses 0.
     */
    protected void onCodeChanged(CharSequence code) {
        currentCode = code.toString();
        requestId = TradeRequestSender.queryStockCode(handler, 4, currentCode);
    }

    protected void notifyClear(final OnLinkageListener changedListener) {
        // Posted so that onClear runs on the UI thread even when called from the handler.
        post(new Runnable() {
            public void run() {
                if (changedListener != null) {
                    changedListener.onClear();
                }
            }
        });
    }

    /**
     * 股票代码输入提示
     *
     * @param aMacsStockExQuery 协议返回
     */
    private void showStockExResult(StockQueryResponse aMacsStockExQuery) {
        // Builds a code-to-RequestPacket map plus "code-name" display strings. Rows with the same
        // code overwrite each other in the map but keep separate strings.
        HashMap<String, RequestPacket> codeList = new HashMap<String, RequestPacket>(aMacsStockExQuery.getRowCount());
        String[] strings = new String[aMacsStockExQuery.getRowCount()];
        int i = 0;
        // Rewinds the cursor, which the handler left on row 0, so that nextRow visits every row.
        aMacsStockExQuery.beforeFirst();
        while (aMacsStockExQuery.nextRow()) {
            RequestPacket stockInfo = new RequestPacket(aMacsStockExQuery.getStockCode(),
                    (short) aMacsStockExQuery.getCodeType());
            stockInfo.setStockName(aMacsStockExQuery.getStockName());
            codeList.put(stockInfo.getStockCode(), stockInfo);
            strings[i++] = aMacsStockExQuery.getStockCode() + "-" + aMacsStockExQuery.getStockName();
        }

        StockCodeAdapter adapter = new StockCodeAdapter(getContext(), codeList, strings);
        // The current text is filtered before the adapter is attached, so the drop-down opens
        // already narrowed to what was typed.
        adapter.getFilter().filter(codeEdit.getText());
        codeEdit.setAdapter(adapter);
    }

    /**
     * onClear fires whenever the code is cleared or becomes incomplete. The result callbacks fire
     * only for replies that carry both a name and an exchange type.
     */
    public interface OnLinkageListener {
        void onClear();

        void onStockExResult(StockQueryResponse aMacsStockExQuery);

        void onEtfResult(EtfCodeInfoQuery etfCodeInfoQuery);
    }

}
