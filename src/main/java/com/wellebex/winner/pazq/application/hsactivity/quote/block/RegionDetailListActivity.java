/*
 * Lists the stocks of one industry block named by the "secondary_region_name" intent extra, in
 * pages of 20. requestPage asks the server for the block's stock codes, and the handler turns the
 * reply into codeList and then calls requestData for their quotes. The up and down page listeners
 * move pageStart and call requestPage again, using hasMorePages from the last reply.
 */
package com.wellebex.winner.pazq.application.hsactivity.quote.block;

import android.os.Handler;
import android.os.Message;

import com.wellebex.sdk.model.CodeInfo;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.sdk.comm.protocol.packet.macs.MacsQueryBlockStocksPacket;
import com.wellebex.sdk.common.business.packet.quote.realtime.HkCasAutoPacket;
import com.wellebex.sdk.common.business.packet.quote.realtime.HkVcmAutoPacket;
import com.wellebex.winner.pazq.application.hsactivity.base.activity.AbstractBaseHListActivity;
import com.wellebex.winner.pazq.application.widget.HListPageListener;
import com.wellebex.winner.pazq.model.StockInfo;
import com.wellebex.winner.pazq.request.RequestSender;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.util.StringUtils;

import java.util.ArrayList;

/**
 * 行业个股列表页面
 */
public class RegionDetailListActivity extends AbstractBaseHListActivity {
	private String regionName;
	/**
	 * First row of the current page in the block's code list; requestPage sends it to the server.
	 */
	private int pageStart = 0;
	private int pageSize = 20;
	/**
	 * Set by the last successful reply; down() reads it to refuse paging past the end.
	 */
	protected boolean hasMorePages;
	
	ArrayList<StockInfo> stockItems = new ArrayList<StockInfo>();
	/**
	 * 初始化列表并请求第一页
	 */
	@Override
	protected void initViews() {
		columnNames = new String[]{"证券名称","最新","涨幅","涨跌","昨收","成交量","成交额","最高","最低","振幅","量比","换手","市盈","市净率"};
		columnIds = new int[]{-1,		   10049,  10057,    10050,	  10059,  10171,  	  10067,	  10053,  10054,  10070,  10060,	-1,	   -1,	 -1};
		columnFlags = new byte[]{ 1 ,		49,   2,			 50,   	   51,	 47,  48,  	  7,	  40,	  41,  	  8,	  72};
		columnKinds = new byte[]{0, 		1,	   2,			4,		3,		5,		6,		7,		22,		23,		10,		13,		12,		15,	  16};
		
		sortFieldId = 10049;
		// Fixed market type for every quote request on this screen.
		marketType = 0x1101;
		marketName = (String) this.getIntent().getStringExtra("secondary_region_name");
		regionName = marketName;

		pageListenerEnabled = true;
		
		HListPageListener listener = new HListPageListener() {
			@Override
			public void up(){
				// On the first page nothing is requested and only a toast is shown.
				if(pageStart == 0){
					StringUtils.showToast("已经是第一页了");
				}else{
					// pageStart moves by getPageCount(). For example, from 40 with 20 per page it
					// goes back to 20.
					pageStart = (short) (pageStart - getPageCount());
					requestPage();
				}
			}

			@Override
			public void down(){
				if(!hasMorePages){
					StringUtils.showToast("已经是最后一页了");
				}else{
					pageStart = (short) (pageStart + getPageCount());
					requestPage();
				}
			}
		};
		setPageListener(listener);
		requestPage();
	}
	
	//多取一条用于判断是否还有下一页
	private void requestPage(){
		showProgressDialog();
		TradeRequestSender.requestBlockStocks(regionName, pageStart, pageSize+1, mHandler);
	}
	
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(msg.obj instanceof NetworkEvent){
				NetworkEvent netEvent = (NetworkEvent)msg.obj;
				byte[] packetData = netEvent.getMessageBody();
				if(RequestSender.isSuccess(netEvent)){
					switch(netEvent.getFunctionId()){
					//行业内个股信息
					case 206:
						MacsQueryBlockStocksPacket packet = new MacsQueryBlockStocksPacket(
								packetData);
						// An empty reply shows a toast and returns, leaving codeList and
						// hasMorePages as they were.
						if (packet.getAnsDataObj() == null || packet.getRowCount() == 0){
							dismissProgressDialog();
							StringUtils.showToast("没有数据");
							return;
						}
						dismissProgressDialog();
						packet.beforeFirst();
						// A full pageSize + 1 rows (21 for 20 per page) means a next page exists,
						// and the extra row is removed so only 20 codes are listed.
						if (packet.getRowCount() == pageSize + 1) {
							hasMorePages = true;
							packet.deleteRow(pageSize + 1);
						} else {
							hasMorePages = false;
						}
						// codeList is rebuilt for each page, so earlier pages' codes are not kept.
						if(codeList == null)
							codeList = new ArrayList<>();
						else codeList.clear();
						while(packet.nextRow()){
							CodeInfo structCode = new CodeInfo(packet.getStockCode(), (short) (int) packet.getCodeType());
							codeList.add(structCode);
						}
						if(codeList != null && codeList.size() > 0){
							// The quote request runs only after the codes are known, so every page
							// takes two round trips.
							requestData();
						}
						break;
					default:
						break;
					}
				} else {
					dismissProgressDialog();
					// A failed reply shows the server's error text, and the page state is left
					// unchanged.
					StringUtils.showToast(netEvent.getErrorInfo());
				}
			}
		}
	};
	
	@Override
	public void ReceiveHkCasAuto(HkCasAutoPacket rtdAutoPacket) {
		
	}

	@Override
	public void ReceiveHkVcmAuto(HkVcmAutoPacket rtdAutoPacket) {
		
	}
}
