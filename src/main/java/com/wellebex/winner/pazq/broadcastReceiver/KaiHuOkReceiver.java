/*
 * Handles the account-opening-finished broadcast by printing its "code" and "user_id" string
 * extras to standard output; an absent extra prints as null.
 */
package com.wellebex.winner.pazq.broadcastReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/***
 * 开户完成的广播接收器
 * 
 */
public class KaiHuOkReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String code = intent.getStringExtra("code");
		String user_id = intent.getStringExtra("user_id");
		System.out.println("KaiHuOkReceiver:" + code + "," + user_id);
	}
}
