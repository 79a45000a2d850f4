/*
 * Fetches one product's detail from the server and writes part of it into an inflated detail
 * layout. requestDetail sends the product code with function 720017 through RequestSender. The
 * handler's hsHandleMessage wraps a matching reply in a TablePacket, and showDetail posts the text
 * updates back through the same handler.
 */
package com.wellebex.winner.pazq.application.hsactivity.productstore.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.sdk.core.packet.table.TablePacket;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.request.RequestSender;
import com.wellebex.winner.pazq.util.HsMessageHandler;

public class FinancingDetailView extends LinearLayout {

    private TextView riskLevelView;  //产品风险级别

    private TextView timeView; //产品期限说明

    private TextView rateView; //预期年化收益率

    private TextView beginMoneyView; //起购金额

    private TextView directionView; //产品投向

    private TextView explainView; //产品说明

    private TextView attentionView; //投资者需要注意的事项

    private Button submitButton; // 提交预约和购买单


    public FinancingDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public FinancingDetailView(Context context) {
        super(context);
        initViews();
    }

    /**
     * Inflates the layout into this view with attachToRoot true, so the findViewById calls on this
     * find its children; both constructors run it before requestDetail can be called.
     */
    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.product_financing_detail_view, this, true);
        riskLevelView = (TextView) findViewById(R.id.risk_level);
        timeView = (TextView) findViewById(R.id.time);
        beginMoneyView = (TextView) findViewById(R.id.begin_money);
        directionView = (TextView) findViewById(R.id.product_direction);
        explainView = (TextView) findViewById(R.id.product_explain);
        rateView = (TextView) findViewById(R.id.rate);
        attentionView = (TextView) findViewById(R.id.product_attention);
        submitButton = (Button) findViewById(R.id.submit);
    }

    /**
     * Replies with any other function id are ignored, and errorResult is empty, so a failed
     * request leaves the views unchanged.
     */
    Handler handler = new HsMessageHandler() {

        @Override
        public void hsHandleMessage(Message msg) {
            NetworkEvent evt = (NetworkEvent) msg.obj;
            if (evt.getFunctionId() == 720017) {
                TablePacket result = new TablePacket(evt.getMessageBody());
                showDetail(result);
            }
        }

        @Override
        public void errorResult() {
        }
    };

    /**
     * Each call sends a new request, and every reply overwrites the texts, so the last reply to
     * arrive wins.
     */
    public void requestDetail(String productCode) {
        TablePacket request = new TablePacket(115, 720017);
        request.setInfoByParam("prod_code", productCode);
        RequestSender.send(request, handler);
    }

    private void showDetail(final TablePacket result) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // prod_desc goes to the direction view and prod_extend_1 to the explanation view;
                // the other text views keep their layout text.
                directionView.setText(result.getInfoByParam("prod_desc"));
                explainView.setText(result.getInfoByParam("prod_extend_1"));
            }
        });
    }


}
