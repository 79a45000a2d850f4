package com.wellebex.winner.pazq.application.hsactivity.trade.baojiahuigou;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.wellebex.winner.pazq.application.hsactivity.trade.base.activity.TradeMainActivity;
import com.wellebex.winner.pazq.application.hsactivity.trade.baojiahuigou.dateflag.BjhgConfig;
import com.wellebex.winner.pazq.application.hsactivity.trade.baojiahuigou.fzquanyouli.AgencyUrlConfig;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.util.StringUtils;

/**
 * Main menu for quote repurchase. On creation it signs BjhgConfig when not yet signed and
 * initialises AgencyUrlConfig. Item 1-21-11-15 runs an AgencyUrlConfig flow of type 0 through
 * open(), toasting that the service is open on onOpened and navigating on onAgree. Items
 * 1-21-11-12 and 1-21-11-13 use types 0 and 1 through openWithType() and navigate only on
 * onCancel. Any other id navigates directly, and the inherited menu button is hidden while the
 * title bar is set up.
 */
public class QuoteRepurchaseActivity extends TradeMainActivity {


	@Override
	public void onWellebexCreate(Bundle savedInstanceState) {
		super.onWellebexCreate(savedInstanceState);
		if (! BjhgConfig.isSigned()){
			BjhgConfig.sign();
		}
		
		AgencyUrlConfig.init();
	}
	
	@Override
	protected void onItemClicked(final String id,final String tradeTitle) {
		// id is dereferenced without a null check, so a null id throws NullPointerException.
		if(id.equals("1-21-11-15")){
			AgencyUrlConfig ac = new AgencyUrlConfig(this, 0, new AgencyUrlConfig.RepurchaseCallback() {
				@Override
				public void onOpened() {
					StringUtils.showToast(QuoteRepurchaseActivity.this, getCustomeTitle() + "已开通。");
				}
				
				@Override
				public void onCancel() {
					;
				}
				
				@Override
				public void onAgree() {
					Intent intent = new Intent();
					intent.putExtra("title",tradeTitle);
					PageNavigator.openPage(QuoteRepurchaseActivity.this,id,intent);
				}
			});
			
			ac.open();
		}else if(id.equals("1-21-11-12") || id.equals("1-21-11-13")){
			int type = 0;
			if(id.equals("1-21-11-13")){
				type = 1;
			}
			
			AgencyUrlConfig ac = new AgencyUrlConfig(this, type, new AgencyUrlConfig.RepurchaseCallback() {
				@Override
				public void onOpened() {
				}

				@Override
				public void onCancel() {
					Intent intent = new Intent();
					intent.putExtra("title",tradeTitle);
					PageNavigator.openPage(QuoteRepurchaseActivity.this,id,intent); 
				}
				
				@Override
				public void onAgree() {
					;
				}
			});
			
			ac.openWithType();
		}else {
			Intent intent = new Intent();
			intent.putExtra("title",tradeTitle);
			PageNavigator.openPage(this,id,intent); 
		}
	}
	
	@Override
	protected boolean hasCustomTitleBar() {
		// The parent's return value is ignored; this page always reports a custom title bar.
		super.hasCustomTitleBar();
		
		if(super.mineMenuButton != null){
			super.mineMenuButton.setVisibility(View.GONE);
		}

		return true;
	}
}
