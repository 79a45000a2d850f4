/*
 * Shows the detail panel for one service product. loadDetail remembers the code and sends request
 * 729002. The handler passes the matching reply to showDetail, which fills the text fields and
 * sets whether the buy button is enabled. Pressing the button opens a page that receives the
 * remembered code.
 */
package com.wellebex.winner.pazq.application.hsactivity.productstore.view;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.sdk.common.business.packet.BizPacket;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.request.RequestSender;
import com.wellebex.winner.pazq.util.HsMessageHandler;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.util.StringUtils;

public class ServiceDetailView extends LinearLayout{

	private TextView topValue;
	private TextView productExplain;
	private TextView riskText;
	private TextView termText;
	private TextView scaleText;
	private TextView buyTimeText;
	private TextView statusText;
	private Button submitButton;
	private String productCode;
	
	public ServiceDetailView(Context context) {
		super(context);
		initViews();
	}

	public ServiceDetailView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}
	
	private void initViews(){
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.product_service_detail_view, this, true);
		
		topValue=(TextView) findViewById(R.id.top_value);
		productExplain=(TextView) findViewById(R.id.product_explain);
		// The unit label is fixed text and is not taken from the reply.
		TextView unit=(TextView) findViewById(R.id.top_unit);
		unit.setText("元/月");
		riskText=(TextView) findViewById(R.id.msg_1);
		termText=(TextView) findViewById(R.id.msg_2);
		buyTimeText=(TextView) findViewById(R.id.msg_3);
		scaleText=(TextView) findViewById(R.id.msg_4);
		statusText=(TextView) findViewById(R.id.msg_5);
		submitButton=(Button) findViewById(R.id.submit);
		submitButton.setOnClickListener(clickListener);
	}
	
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if (view.getId() == R.id.submit) {
				String forword = "1-21-21-4-1";
				if (forword != null) {
					Intent intent = new Intent();
					// Passes the code stored by the last loadDetail call; if loadDetail was never
					// called, the extra is null.
					intent.putExtra("serv_code",productCode);
					PageNavigator.openPage(getContext(),forword, intent);
				}
			}
		}
	};
	
	public void loadDetail(String code){
		// The function id given here must equal the one the handler checks, or the reply is
		// ignored.
		BizPacket req =  new BizPacket(115,729002) ;
		req.setInfoByParam("prod_code", code);
		req.setInfoByParam("prod_kind", "s");
		// The code is stored before sending, so the button uses the requested code even before a
		// reply arrives.
		productCode = code;
		RequestSender.send(req, handler);
	}
	
	Handler handler = new HsMessageHandler(){

		public void errorResult() {
			
		}
		
		public void hsHandleMessage(Message msg){
			NetworkEvent event = (NetworkEvent)msg .obj;
			// Replies for other function ids are dropped without effect.
			if(event.getFunctionId() == 729002) {
				BizPacket packet = new BizPacket(event.getMessageBody());
				showDetail(packet) ;
			}
		}
	} ;
	
	private void showDetail(final BizPacket packet){
	    // Posts the update to the same handler, so the views change on the thread that handler
	    // belongs to rather than inside the message callback.
	    handler.post(new Runnable(){

			@Override
			public void run() {
				String moneyStr=packet.getInfoByParam("prod_parvalue");
				// The par value is formatted with 2 as the precision argument before display.
				moneyStr = StringUtils.formatNumber(moneyStr, 2);
				topValue.setText(moneyStr);
				String riskStr=StringUtils.addPrefixSuffix(StringUtils.getRiskLevelName(packet.getInfoByParam("prod_risk_level")),"","风险");
				riskText.setText(riskStr);
				// The term is wrapped in a fixed prefix and a fixed suffix.
				String timekStr=StringUtils.addPrefixSuffix(packet.getInfoByParam("prod_term"),"限期","天");
				termText.setText(timekStr);
				// The buy period is derived from the product code, not from a field of its own.
				String buytimetxt = StringUtils.getBuyPeriod(packet.getInfoByParam("prod_code"));
				buyTimeText.setText(buytimetxt +"个月");
				String scaleStr=packet.getInfoByParam("prod_scale");
				// An empty or missing scale shows "--" instead of a formatted amount.
				if(TextUtils.isEmpty(scaleStr)){
					scaleText.setText("--");
				}else{
					scaleText.setText(StringUtils.formatAmount(scaleStr, 2));
				}
				String status=packet.getInfoByParam("prod_status");
				statusText.setText(StringUtils.getProductStatusName(status));
				String desc=packet.getInfoByParam("prod_desc");
				// An empty description shows a fixed placeholder text.
				if(TextUtils.isEmpty(desc)){
					productExplain.setText("暂无说明");
				}else{
					productExplain.setText(desc);
				}
				
				submitButton.setText("购买");
				// Only status "0" or "1" enables the button; any other or missing status disables it.
				submitButton.setEnabled("0".equals(status)||"1".equals(status));

			}
	    	
	    });
	
		
	}
}
