/*
 * Screen where the user enters a friend's phone number and sends a recommendation request. A click
 * checks that the trimmed input is 11 characters long. It then builds a CustomerRecommendPacket
 * with the friend's number and the user's stored telephone, records the number, and sends the
 * packet through RequestSender. resultHandler shows a success toast naming the recorded number
 * when the reply has function id 20453.
 */
package com.wellebex.winner.pazq.application.hsactivity.setting;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.sdk.common.packet.biz.customer.CustomerRecommendPacket;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.application.hsactivity.base.activity.AbstractActivity;
import com.wellebex.winner.pazq.request.RequestSender;
import com.wellebex.winner.pazq.util.HsMessageHandler;
import com.wellebex.winner.pazq.util.StringUtils;
import com.wellebex.winner.pazq.util.TradeAdapterFactory;

/**
 * 推荐好友Activity
 */
public class FriendRecommendActivity extends AbstractActivity {
	private String recommendedPhone; // 被推荐人电话号码

	@Override
	public void onWellebexCreate(Bundle bundle) {

		setContentView(R.layout.friend_recommend_activity);
		Button btn1 = (Button) findViewById(R.id.button1);
		final EditText et = (EditText) findViewById(R.id.editText1);

		btn1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String number = et.getText().toString();
				// Only the length after trimming is checked, not whether the characters are
				// digits; 11 characters with surrounding spaces pass, 12 do not.
				if (number == null || number.trim().length() != 11) {
					StringUtils.showToast(FriendRecommendActivity.this, "请输入正确的电话号码");
				} else {
					TradeAdapterFactory.startCountDown(v, 1, false);
					CustomerRecommendPacket fcpk = new CustomerRecommendPacket();
					fcpk.setRecommendType(1L);
					fcpk.setRecommendedPhone(number.trim());// 被推荐人电话号码
					String telephone = PASApplication.getInstance2().getUserDataStore().getString("user_telephone");
					fcpk.setRecommenderPhone(telephone);// 推荐人电话号码
					// Kept so the reply handler can name the number; a second send before the
					// reply arrives overwrites it.
					recommendedPhone = number.trim();

					RequestSender.send(fcpk,
							resultHandler);// 发送请求
				}
			}
		});
	}

	/** 服务器返回消息 */
	private Handler resultHandler = new HsMessageHandler() {
		@Override
		public void hsHandleMessage(Message msg) {
			NetworkEvent event = (NetworkEvent) msg.obj;
			// Replies with other function ids are ignored, and errorResult does nothing, so the
			// user sees no message on error.
			if (event.getFunctionId() == 20453) {
				FriendRecommendActivity.this.showToast("成功推荐好友" + recommendedPhone);
			}
		}

		@Override
		public void errorResult() {
		}
	};

}
