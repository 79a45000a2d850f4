/*
 * Cancels orders from an option list, using a business object that must implement WithdrawListener
 * and that the page builds by reflection from its config. The business supplies the query packet,
 * may supply the option adapter and the confirmation text, and submits a chosen row. After an
 * event carrying the business's withdraw function id, the list is queried again.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass;

import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.sdk.common.business.packet.BizPacket;
import com.wellebex.winner.pazq.application.struct.ActivityConfig;
import com.wellebex.winner.pazq.common.activity.ActivityStruct;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.event.WithdrawListener;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.items.OptionAdapter;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.items.WithdrawOptionAdapter;

import java.lang.reflect.Constructor;

public class WinnerTradeWithdrawPage extends AbstractTradeOptionActivity {

	private WithdrawListener withdrawBusiness;

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
	}

	@Override
	protected void initTradeBusiness() {
		ActivityStruct as = getActivityStruct();
		if(as instanceof ActivityConfig){
			Class<? extends AbstractTradeBusiness> cl = ((ActivityConfig)as).getBusinessClass();
			// The same reflection rule as the table page applies: without a matching class and
			// constructor, withdrawBusiness stays null.
			if (WithdrawListener.class.isAssignableFrom(cl)) {
				try{
					Constructor<?> c = cl.getConstructor(new Class[]{AbstractTradePage.class});
					withdrawBusiness = (WithdrawListener) c.newInstance(new Object[]{this});
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	protected BizPacket createPacket() {
		return withdrawBusiness != null? withdrawBusiness.onCreatePacket() : null;
	}

	@Override
	protected OptionAdapter createOptionAdapter() {
		// Falls back to WithdrawOptionAdapter when there is no business or it returns no adapter.
		return (withdrawBusiness != null && withdrawBusiness.onCreateOptionAdapter() != null) ? withdrawBusiness.onCreateOptionAdapter() : new WithdrawOptionAdapter(this);
	}

	@Override
	protected void executeOption(int position, int option) {
		if(withdrawBusiness != null){
			// Only the row position is handed to the business; the option argument is not used.
			withdrawBusiness.onSubmit(position);
		}
	}

	@Override
	protected void dispatchOtherEvent(NetworkEvent networkEvent) {
		// The business sees the event first, and then a matching withdraw function id refreshes
		// the list. With no business, the id to match is -1.
		if(withdrawBusiness != null){
			withdrawBusiness.handleOtherEvent(networkEvent);
		}
		if(networkEvent.getFunctionId() == getWithdrawFunctionId()){
			refreshData();
		}
	}

	@Override
	protected String buildOptionMessage(int position, int option) {
		String msg = null;
		if(withdrawBusiness != null){
			msg = withdrawBusiness.getWithdrawConfirmMsg();
		}
		if(msg == null){
			// Default confirmation text, used when there is no business or it returns null.
			msg = "确认撤单?";
		}
		return msg;
	}

	protected int getWithdrawFunctionId(){
		return withdrawBusiness != null? withdrawBusiness.getWithdrawFunctionId() : -1;
	}
}
