/*
 * Drives the preset-entrust form. Each edit of the code field clears the looked-up market and
 * name, and a 6-digit code sends a code query whose reply (function 200) fills them back in.
 * Submit checks code, price and amount, then finds the stock account for the market and the
 * current session. It then sends a MasCreateDelegatePacket built from the fields, and the success
 * reply clears the inputs. One handler receives both replies, and direction, set by setStock or
 * setDirection, chooses buy ("0") or sell for both the packet and the button text.
 */
package com.wellebex.winner.pazq.pingan.activity.trade.presetDelegate;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.wellebex.sdk.comm.packet.base.query.MacsCodeQuery;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.model.Session;
import com.wellebex.winner.pazq.pingan.activity.PABaseActivity;
import com.wellebex.winner.pazq.model.StockInfo;
import com.wellebex.winner.pazq.pingan.beans.presetDelegateRequestBean.MasCreateDelegatePacket;
import com.wellebex.winner.pazq.pingan.format.DialogUtils;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.util.AccountUtils;
import com.wellebex.winner.pazq.util.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The form of one direction of the preset entrust screen (预设委托): stock code (its name and market
 * looked up as it is typed), preset price, amount and the last day the entrust stays valid. The
 * entrust is stored on the trade server (function 10101) until it is sent or withdrawn.
 */
public class PresetDelegateFragment extends Fragment {
    /**
     * Any value other than "0" is treated as sell by initData and submit.
     */
    private String direction = "0";
    private EditText codeEdit;
    private TextView nameText;
    private EditText priceEdit;
    private EditText amountEdit;
    private TextView endDateView;
    private Button submitButton;
    /** the looked-up stock's market: "1" Shanghai, "2" Shenzhen; null until the code is known */
    private String exchangeType;
    private String stockName = "";
    /**
     * A stock given before the view exists; onCreateView puts its code into the field once the
     * views are made.
     */
    private StockInfo pendingStock;

    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Replies can arrive after the fragment has left its activity, and those are dropped,
            // as are messages that aren't network events.
            if (!(msg.obj instanceof NetworkEvent) || getActivity() == null) {
                return;
            }
            NetworkEvent event = (NetworkEvent) msg.obj;
            if (event.getReturnCode() != 0) {
                DialogUtils.showMessage(getActivity(), event.getErrorInfo());
                return;
            }
            if (event.getFunctionId() == 200) {
                MacsCodeQuery codes = new MacsCodeQuery(event.getMessageBody());
                exchangeType = null;
                stockName = "";
                // The reply is used only if its code still matches the field, so a late answer for
                // an earlier code can't set the market of a different one. Otherwise the market
                // stays null and submit refuses.
                if (codes.getRowCount() > 0 && codes.getStockCode().equals(codeEdit.getText().toString())) {
                    long codeType = codes.getCodeType();
                    // Only the bits under 0x0F00 decide the market. For example, code type 0x1101
                    // masks to 0x0100 and gives "1", and any other value of those bits gives "2".
                    exchangeType = (codeType & 0x0F00) == 0x0100 ? "1" : "2";
                    stockName = codes.getStockName();
                }
                nameText.setText(stockName);
            } else if (event.getFunctionId() == MasCreateDelegatePacket.FUNCTION_ID) {
                DialogUtils.showMessage(getActivity(), "预设委托已提交");
                codeEdit.setText("");
                priceEdit.setText("");
                amountEdit.setText("");
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.preset_delegate_fragment, container, false);
        codeEdit = (EditText) view.findViewById(R.id.preset_code);
        nameText = (TextView) view.findViewById(R.id.preset_name);
        priceEdit = (EditText) view.findViewById(R.id.preset_price);
        amountEdit = (EditText) view.findViewById(R.id.preset_amount);
        endDateView = (TextView) view.findViewById(R.id.preset_end_date);
        submitButton = (Button) view.findViewById(R.id.preset_submit);
        // Setting the date here also stores it as the view's tag, which submit reads, so the tag
        // holds a date before any submit can happen.
        setEndDate(new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        endDateView.setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onClick(View v) {
                getActivity().showDialog(PABaseActivity.MY_DIALOG_DATE);
            }
        });
        codeEdit.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                // Clearing the market on every change blocks submit until the new code's lookup
                // has answered.
                exchangeType = null;
                nameText.setText("");
                if (s.length() == 6) {
                    TradeRequestSender.queryCodeByName(handler, 0, s.toString(), 1);
                }
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        // Done after the watcher is attached, so setting the pending code also starts its lookup.
        if (pendingStock != null) {
            codeEdit.setText(pendingStock.getCode());
        }
        initData();
        return view;
    }

    /** Fills the code from a stock chosen elsewhere (the stock detail page). */
    public void setStock(StockInfo stock, String direction, boolean focus) {
        this.direction = direction;
        // The direction is taken at once. When the view exists the code is set now and focus may
        // move to the price, but a stock stored for later gets no focus request.
        if (codeEdit == null) {
            pendingStock = stock;
        } else if (stock != null && stock.getCodeInfo() != null) {
            codeEdit.setText(stock.getCode());
            if (focus) {
                priceEdit.requestFocus();
            }
        }
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    /** Shows the form's direction: the submit button names buying or selling. */
    public void initData() {
        if (submitButton != null) {
            submitButton.setText("0".equals(direction) ? "预设买入" : "预设卖出");
        }
    }

    /** The last valid day, "yyyy-MM-dd". */
    public void setEndDate(String date) {
        endDateView.setText(date);
        // The tag keeps the raw dashed text, which submit strips of dashes for the due date, so
        // yyyy-MM-dd becomes yyyyMMdd.
        endDateView.setTag(date);
    }

    public TextView getEndDateView() {
        return endDateView;
    }

    private void submit() {
        String code = codeEdit.getText().toString().trim();
        String price = priceEdit.getText().toString().trim();
        String amount = amountEdit.getText().toString().trim();
        // Checks run in order and stop at the first one that fails. A 6-digit code is not enough
        // without a market from a matching lookup.
        if (code.length() != 6 || exchangeType == null) {
            DialogUtils.showMessage(getActivity(), "请输入正确的证券代码");
        } else if (!StringUtils.isValidPrice(price) || StringUtils.toDouble(price) <= 0) {
            DialogUtils.showMessage(getActivity(), "请输入正确的预设价格");
        } else if (!StringUtils.isInteger(amount) || Integer.parseInt(amount) <= 0) {
            DialogUtils.showMessage(getActivity(), "请输入委托数量");
        } else {
            // Without a stock account for this market or a current session there is nothing to
            // send, so the user is told and no request goes out.
            String stockAccount = AccountUtils.getStockAccount(exchangeType);
            Session session = PASApplication.getInstance2().getDataStore().getCurrentSession();
            if (stockAccount == null || session == null) {
                DialogUtils.showMessage(getActivity(), "没有该市场的股东账号");
                return;
            }
            MasCreateDelegatePacket packet = new MasCreateDelegatePacket();
            // A user code that doesn't parse as an integer is sent as 0.
            packet.setUserCode(StringUtils.parseInt(session.getPASession().getUserCode(), 0));
            packet.setDirection(direction);
            packet.setOrderMode("0");
            packet.setDueDate(((String) endDateView.getTag()).replace("-", ""));
            packet.setState("0");
            packet.setSecuritiesname(stockName);
            packet.setMarket(exchangeType);
            packet.setSecuAcc(stockAccount);
            packet.setSecuCode(code);
            // The trade id follows the direction: "0B" for buy, "0S" for any other value.
            packet.setTrdId("0".equals(direction) ? "0B" : "0S");
            packet.setPrice(Double.valueOf(price));
            packet.setQty(Integer.parseInt(amount));
            packet.setFopSrc("1");
            TradeRequestSender.sendRequest(packet, handler);
        }
    }
}
