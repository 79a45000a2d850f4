/*
 * Shows a read-only security summary of the current session in five text views: the user's
 * reserved message, last login time, last IP, last MAC address and last login region. All values
 * are read once in onWellebexCreate and are not refreshed while the screen stays open.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.uniauth;

import android.os.Bundle;
import android.widget.TextView;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.application.hsactivity.base.activity.AbstractActivity;
import com.wellebex.winner.pazq.model.Session;

/**
 * 安全信息
 */
public class LastEchoInfoActivity extends AbstractActivity  {
	TextView  reservedInfoView;
	TextView lastLoginTimeView;
	TextView networkAddrView;
	TextView macAddrView;
	TextView addrView;
	
	@Override
	public void onWellebexCreate(Bundle savedInstanceState) {

		setContentView(R.layout.safety_info);
		
		reservedInfoView=(TextView) findViewById(R.id.reserved_info);
		lastLoginTimeView=(TextView) findViewById(R.id.last_login_time);
		networkAddrView=(TextView) findViewById(R.id.network_addr);
		macAddrView=(TextView) findViewById(R.id.mac_addr);
		addrView=(TextView) findViewById(R.id.addr);
		
		// Each getter result goes straight into setText with no formatting, so the session's
		// strings appear exactly as stored.
		Session session=PASApplication.getInstance2().getDataStore().getCurrentSession();
		
		String reservedInfo=session.getUserReserveMesg();
		String netAddr=session.getLastOpIp();
		String macAddr= session.getLastMacAddr();
		String addr=session.getLastLoginRegion();
		String lastTime = session.getLoginDate();

		reservedInfoView.setText(reservedInfo);
		lastLoginTimeView.setText(lastTime);
		networkAddrView.setText(netAddr);
		macAddrView.setText(macAddr);
		addrView.setText(addr);
		
	
	}

}
