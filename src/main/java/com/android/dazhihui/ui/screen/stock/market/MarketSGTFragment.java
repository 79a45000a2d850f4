/*
 * Fragment with two market tabs, the first named 深股通 and the second AH股, filled from two binary
 * packets sent together. onRefresh, which onFragmentShown and onDataReset also call, prepares one
 * list per tab. It then calls createIndicatorLayout, which sends a one-shot request and, the first
 * time only, a periodic request; setupIndexHeader builds both from buildSgtPacket and
 * updateIndicator. handleResponse decodes each reply by its type and passes the rows to
 * dispatchResult, which finds the tab for the market code, replaces that tab's list and posts it
 * to messageHandler.
 */
package com.android.dazhihui.ui.screen.stock.market;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.dazhihui.network.packet.NioRequest;
import com.android.dazhihui.network.packet.ResponsePacket2;
import com.android.dazhihui.network.packet.PacketReader;
import com.android.dazhihui.network.packet.PacketWriter;
import com.android.dazhihui.network.packet.RequestPacket;
import com.android.dazhihui.network.packet.ResponsePacket;
import com.android.dazhihui.util.PriceFormat;
import com.android.dazhihui.AppConfig;
import com.android.dazhihui.ui.model.stock.AHQuoteReader;
import com.android.dazhihui.ui.model.stock.MarketVo;
import com.android.dazhihui.ui.model.stock.MarketManager;
import com.android.dazhihui.ui.model.stock.market.MarketAHAdapter;
import com.android.dazhihui.ui.model.stock.market.MarketAHStockVo;
import com.android.dazhihui.ui.model.stock.market.MarketListAdapter;
import com.android.dazhihui.ui.model.stock.market.MarketStockVo;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.screen.stock.AHListScreen;
import com.android.dazhihui.ui.screen.stock.MarketListScreen;
import com.wellebex.winner.pazq.R;

import java.util.ArrayList;
import java.util.List;

public class MarketSGTFragment extends MarketBaseFragment {
	
	/**
	 * One-shot request, rebuilt on every refresh. Its user data stays TRUE until a response,
	 * timeout or network error sets it FALSE.
	 */
	private NioRequest singleRequest;
	/**
	 * Built once and kept, because createIndicatorLayout only creates it while it is still null.
	 */
	private NioRequest autoRequest;
	/**
	 * One list per tab, indexed like tabNames and marketCodes. dispatchResult clears and refills
	 * these same list objects, so each posted message carries the instance the fragment keeps.
	 */
	private ArrayList<ArrayList<MarketStockVo>> stockLists = new ArrayList<ArrayList<MarketStockVo>>();
	/**
	 * applyTheme recolours this header and the two labels below, and does so only when the header
	 * is non-null.
	 */
	private View headerView4;
	private TextView hgtLabel;
	private TextView ggtLabel;

	/**
	 * tabNames and marketCodes are parallel: index 0 pairs with code 0x90a and index 1 with 0x22,
	 * which is 34 in decimal.
	 */
	public MarketSGTFragment() {
		marketType = 4;
		tabNames = new String[] { "深股通", "AH股" };
		marketCodes = new int[] {0x90a, 0x22};
		indexCodes = new String[]{};
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// pageCount is set before the base class builds the view.
		pageCount = 1;
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected void onAttachContext(Context context) {
		super.onAttachContext(context);
	}
	
	/**
	 * 深股通与AH股请求
	 */
	private NioRequest setupIndexHeader() {
		// Both packets go out in one batched request: slot 0 asks for market 0x90a with a last
		// byte of 0, and slot 1 asks for the AH list with a last byte of 1.
		PacketWriter[] reqs = new PacketWriter[2];
		reqs[0] = buildSgtPacket(0x90a, 0);
		reqs[1] = updateIndicator(1);
		return new NioRequest(reqs);
	}
	
	@Override
	protected void onPauseCleanup(){
	}

	@Override
	public void handleTimeout(RequestPacket request){
		super.handleTimeout(request);
		// Setting the flag FALSE on timeout means a later netException for the same request shows
		// no toast.
		if (request == singleRequest) {
			if (request.getUserData() == Boolean.TRUE) {
			}
			request.setUserData(Boolean.FALSE);
		}
	}
	//创建单次请求与自动刷新请求
	private void createIndicatorLayout() {
		// A new one-shot request is made on each call, while the periodic one is reused;
		// startAutoRefresh runs on each call either way.
		singleRequest = setupIndexHeader();
		registerRequest(singleRequest);
		singleRequest.setSessionId("单次包  NioRequest");
		singleRequest.setUserData(Boolean.TRUE);
		sendRequest(singleRequest);
		if (autoRequest == null) {
			autoRequest = setupIndexHeader();
			registerRequest(autoRequest);
			autoRequest.setSessionId("自动包  NioRequest");
			autoRequest.setUserData(Boolean.TRUE);
			// The interval is read in seconds, and 0 falls back to 3, giving a period of 3000 ms;
			// a setting of 5 gives 5000 ms.
			int time = AppConfig.getInstance().getRefreshInterval();
			if (time == 0) {
				time = 3;
			}
			setAutoRequestPeriod((long) (time * 1000));
			setAutoRequest(autoRequest);
			sendRequest(autoRequest);
		}
		startAutoRefresh();
	}

	@Override
	public void onRefresh() {
		// Lists are created only while stockLists is empty, two for two tabs, so later refreshes
		// keep the same list objects.
		if(stockLists.size() == 0){
			for (int i = 0; i < tabNames.length; i++) {
				ArrayList<MarketStockVo> tempList = new ArrayList<MarketStockVo>();
				stockLists.add(tempList);
			}
		}
		createIndicatorLayout();
		showLoading();
	}

	@Override
	public void onDataReset() {
		onRefresh();
	}

	private PacketWriter buildSgtPacket(int loopId, int turn) {
		// Packet 0xb8b is written as: short market code, short 0, byte 1, byte turn, short 0,
		// short 5, then a label string.
		PacketWriter out = new PacketWriter(0xb8b);
		out.writeShort(loopId);//市场代码
		out.writeShort(0);
		out.writeByte(1);
		out.writeByte(turn);
		out.writeShort(0);
		out.writeShort(5);
		out.writeString("市场-港股");
		return out;
	}

	private PacketWriter updateIndicator(int turn) {
		// Packet 0xbb6 is written as: int 0, int 5, byte turn, then a label string.
		PacketWriter out = new PacketWriter(0xbb6);
		out.writeInt(0);
		out.writeInt(5);
		out.writeByte(turn);
		out.writeString("市场-AH股");
		return out;
	}
	
	@Override
	protected MarketListAdapter createListAdapter(int index) {
		MarketListAdapter adapter = null;
		// Index 1 uses the AH adapter for MarketAHStockVo rows; index 0 and any other index use
		// the plain list adapter.
		switch (index) {
		case 0:
			adapter = new MarketListAdapter(null, index, getActivity(), dataCallback);
			break;
		case 1:
			adapter = new MarketAHAdapter(null, getActivity(), dataCallback);
			break;			
		default:
			adapter = new MarketListAdapter(null, index, getActivity(), dataCallback);
			break;
		}
		return adapter;
	}
	
	@Override
	public void handleResponse(RequestPacket request, ResponsePacket response) {
		// Any reply to the one-shot request clears its flag, even one that is dropped below as
		// null.
		if (singleRequest == request) {
			request.setUserData(Boolean.FALSE);
		}
		ResponsePacket2 packet = (ResponsePacket2) response;
		if (packet == null) {
			return;
		}

		ResponsePacket2.ResponseData data = packet.getResponseData();
		if (data == null) {
			return;
		}

		// Reply layout: short market code, two skipped shorts, short count, then count rows. The
		// reads must stay in this exact order because PacketReader consumes the bytes
		// sequentially.
		if (data.type == 0xb8b) {
			PacketReader in = new PacketReader(data.content);
			int marketCode = in.readShort();// 市场代码
			in.readShort();
			in.readShort();
			int count = in.readShort();
			ArrayList<MarketStockVo> stockVoList = new ArrayList<MarketStockVo>();
			for (int i = 0; i < count; i++) {
				MarketStockVo vo = new MarketStockVo();
				String code = in.readString();// 股票代码
				String name = in.readString();// 股票名称
				vo.setStockCode(code);
				vo.setStockName(name);
				int decl = in.readByte();// 小数位
				vo.setDecl(decl);
				int type = in.readByte();
				vo.setType(type);
				int zs = in.readInt();// 涨速
				vo.setZs(zs);
				in.readInt();
				int zx = in.readInt();// 最新
				vo.setZxData(zx);
				in.readInt();
				in.readInt();
				int cje = in.readInt();// 成交额
				vo.setCje(cje);
				vo.setLoanable(false);
				stockVoList.add(vo);
			}
			// The market code read from the reply picks the tab, and dispatchResult drops codes
			// that are not in marketCodes.
			dispatchResult(marketCode, stockVoList);
			hideLoading();
		} else if (data.type == 0xbad) {
		} else if (data.type == 0xbb6) {
			// The reply header is two skipped ints and then an int row count. If AHQuoteReader
			// fails on any row, the method returns without dispatching, so the tab keeps its old
			// rows and the loading indicator stays up.
			PacketReader in = new PacketReader(data.content);
			in.readInt();
			in.readInt();
			int n = in.readInt();
			AHQuoteReader reader = new AHQuoteReader();
			ArrayList<MarketStockVo> stockVoList = new ArrayList<MarketStockVo>();
			for (int i = 0; i < n; i++) {
				MarketAHStockVo ah = new MarketAHStockVo();
				if (!reader.read(in)) {
					return;
				}
				ah.setAzx(reader.azx);
				// Both A-side colour fields come from the same latest-versus-azs comparison, and
				// both H-side fields likewise from hzx and hzs; yj is coloured by its sign alone.
				ah.setAzxcolor(PriceFormat.getPriceColor(reader.azx, reader.azs));
				ah.setAzs(reader.azs);
				ah.setAws(reader.aws);
				ah.setAzfcolor(PriceFormat.getPriceColor(reader.azx, reader.azs));
				ah.setHzx(reader.hzx);
				ah.setHzxcolor(PriceFormat.getPriceColor(reader.hzx, reader.hzs));
				ah.setHzfcolor(PriceFormat.getPriceColor(reader.hzx, reader.hzs));
				ah.setHzs(reader.hzs);
				ah.setHws(reader.hws);
				ah.setYj(reader.yj);
				ah.setYjcolor(PriceFormat.getSignColor(reader.yj));
				ah.setAname(reader.name);
				ah.setType(1);
				ah.setStockName(reader.name);
				ah.setStockCode(reader.code);
				stockVoList.add(ah);
			}
			// 34 equals 0x22, which is marketCodes[1], so AH rows land in tab 1.
			dispatchResult(34, stockVoList);
			hideLoading();
		}
	}

	private void dispatchResult(int marketCode, ArrayList<MarketStockVo> stockVoList) {
		// Linear search over marketCodes: the first match wins, its list is cleared and refilled
		// in place, and the message is sent with the tab index as what and the list as obj.
		for (int i = 0; i < marketCodes.length; i++) {
			if (marketCode == marketCodes[i]) {
				List<MarketStockVo> list = stockLists.get(i);
				list.clear();
				list.addAll(stockVoList);
				Message msg = messageHandler.obtainMessage(i, list);
				messageHandler.sendMessage(msg);
				break;
			}
		}
	}

	@Override
	public void onFragmentShown() {
		super.onFragmentShown();
		onRefresh();
	}

	@Override
	public void onFragmentHidden() {
		super.onFragmentHidden();
	}

	@Override
	public void netException(RequestPacket request, Exception ex) {
		// A toast appears only while the flag is still TRUE, meaning no response or timeout has
		// come yet. Clearing it keeps repeated errors silent, and errors on the periodic request
		// never show a toast.
		if (request == singleRequest) {
			if (request.getUserData() == Boolean.TRUE) {
				showToast(R.string.request_data_exception);
			}
			request.setUserData(Boolean.FALSE);
		}
	}
	
	@Override
	public void openMarketList(int position) {
		Intent intent;
		Bundle bd;
		// Position 1 opens the AH list screen and position 0 the general market list. Both pass a
		// MarketVo built from the tab name with spaces removed and that tab's market code; other
		// positions do nothing.
		switch (position) {
		case 1:
			MarketManager.getInstance().recordClick("", "AH股");
			MarketVo marketVo4 = new MarketVo(tabNames[position].replaceAll(" ", ""), false, false, marketCodes[position]);
			bd = new Bundle();
			bd.putParcelable("market_vo", marketVo4);
			intent = new Intent(getActivity(), AHListScreen.class);
			intent.putExtras(bd);
			startActivity(intent);
			break;
		case 0:
			MarketVo marketVo = new MarketVo(tabNames[position].replaceAll(" ", ""), false, false, marketCodes[position]);
			bd = new Bundle();
			bd.putParcelable("market_vo", marketVo);
			intent = new Intent(getActivity(), MarketListScreen.class);
			intent.putExtras(bd);
			startActivity(intent);
			MarketManager.getInstance().recordClick("", "深港通");
			break;

		default:
			break;
		}
		
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}
	
	@Override
	public void applyTheme(LookFace lookface) {
		super.applyTheme(lookface);
		// The base theme is applied first; a null theme or a fragment with no activity stops here,
		// before getResources is called.
		if (lookface == null || getActivity() == null) {
			return;
		}
		switch (lookface) {
		case WHITE:
			// WHITE and BLACK recolour the same header views with different colours. In the BLACK
			// case the divider colour comes from a different R class.
			if (headerView4 != null) {
				headerView4.setBackgroundColor(getResources().getColor(R.color.theme_white_market_bg));
				TextView hgtText = (TextView) headerView4.findViewById(R.id.market_hgt_ed_hgt_text);
				TextView ggtText = (TextView) headerView4.findViewById(R.id.market_hgt_ed_ggt_text);
				hgtText.setTextColor(getResources().getColor(R.color.c_666));
				ggtText.setTextColor(getResources().getColor(R.color.c_666));
				View divider0 = headerView4.findViewById(R.id.market_hgt_ed_divider0);
				View divider1 = headerView4.findViewById(R.id.market_hgt_ed_divider1);
				divider0.setBackgroundColor(getResources().getColor(R.color.theme_white_market_list_divider));
				divider1.setBackgroundColor(getResources().getColor(R.color.theme_white_market_list_divider));
				hgtLabel.setTextColor(getResources().getColor(R.color.c_333));
				ggtLabel.setTextColor(getResources().getColor(R.color.c_333));
			}
			break;
		case BLACK:
			if (headerView4 != null) {
				headerView4.setBackgroundColor(getResources().getColor(R.color.theme_black_market_bg));
				TextView hgtText = (TextView) headerView4.findViewById(R.id.market_hgt_ed_hgt_text);
				TextView ggtText = (TextView) headerView4.findViewById(R.id.market_hgt_ed_ggt_text);
				hgtText.setTextColor(getResources().getColor(R.color.c_999999));
				ggtText.setTextColor(getResources().getColor(R.color.c_999999));
				View divider0 = headerView4.findViewById(R.id.market_hgt_ed_divider0);
				View divider1 = headerView4.findViewById(R.id.market_hgt_ed_divider1);
				divider0.setBackgroundColor(getResources().getColor(com.gw.live.R.color.theme_black_market_list_divider));
				divider1.setBackgroundColor(getResources().getColor(com.gw.live.R.color.theme_black_market_list_divider));
				hgtLabel.setTextColor(getResources().getColor(R.color.c_ededed));
				ggtLabel.setTextColor(getResources().getColor(R.color.c_ededed));
			}
			break;
		default:
			break;
		}
	}
}
