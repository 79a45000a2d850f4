/*
 * Shows a dialog-style screen that keeps the user on it until its one button is pressed, because
 * back presses and touches outside the window are consumed. Pressing the button marks the chat
 * session as kicked, clears it, and relaunches the splash screen in a new task.
 */
package com.wellebex.winner.pazq.imchat.imui.login.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.imchat.imui.SplashActivity;
import com.wellebex.winner.pazq.imchat.imui.chat.ChatSessionManager;
import com.wellebex.winner.pazq.imchat.imui.commonbase.BaseActivity;
import com.pingan.paimkit.common.userdata.PMDataManager;

public class KickActivity extends BaseActivity implements View.OnClickListener {
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kick_dialog);
		goneHeadView();
		
		findViewById(R.id.btnkick).setOnClickListener(this);
	}

	@Override
	public void handleMessage(Message msg)
	{

	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.btnkick:
			handleBtnkick();
			break;
		default:
			break;
		}
	}
	
	private void handleBtnkick(){
		// The button is disabled first so a second tap before finish() cannot repeat the clear and
		// the relaunch.
		findViewById(R.id.btnkick).setEnabled(false);
		
		// The kicked flag is set before clear() is called on the same session manager instance.
		ChatSessionManager.getInstance(PMDataManager.getInstance().getContext()).setKicked(true);
		ChatSessionManager.getInstance(PMDataManager.getInstance().getContext()).clear();
		
		Intent intent = new Intent();
		intent.setClass(KickActivity.this, SplashActivity.class);
		// With CLEAR_TOP and NEW_TASK, activities above an existing splash screen are removed
		// instead of a new one being stacked over this screen.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		finish();
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the ACTION_DOWN of back is consumed, which is enough to stop the default back
		// handling from closing the screen.
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			return  true;
		}
		return super.dispatchKeyEvent(event);
	}
	
  @Override
  public boolean onTouchEvent(MotionEvent event) {
	  if(event.getAction() == MotionEvent.ACTION_DOWN && isTouchOutside(this, event)){
		  // 点击外面不做处理
		  return true;
	  }
	  return super.onTouchEvent(event);
  }
  
  private boolean isTouchOutside(Activity activity,MotionEvent event){
      final int x = (int) event.getX();
      final int y = (int) event.getY();
      final int slop = ViewConfiguration.get(activity).getScaledWindowTouchSlop();
      final View decorView = activity.getWindow().getDecorView();
      // Coordinates are relative to this window, so a touch is outside only past the decor view's
      // edges plus the window touch slop: with slop 16 and width 600, x=620 is outside but x=610
      // is not.
      return (x < -slop) || (y < -slop)
              || (x > (decorView.getWidth()+slop))
              || (y > (decorView.getHeight()+slop));
  }

}
