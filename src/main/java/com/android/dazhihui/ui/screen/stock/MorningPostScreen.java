/*
 * Shows a morning report screen made of a browser fragment and a list of topic items loaded as
 * JSON. init adds and refreshes the browser fragment, wires the header and list, then sends one
 * ApiRequest for the topic feed. handleResponse passes only the response to that request on to
 * httpCompleted, which decodes the bytes as UTF-8, parses them into topicData and hands the parsed
 * list to the adapter. Tapping a row opens MorningPostDetailScreen with that row's url, topic and
 * star count. The back key first steps back through the web view's history before leaving the
 * screen.
 */
package com.android.dazhihui.ui.screen.stock;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.dazhihui.network.packet.ApiRequest;
import com.android.dazhihui.network.packet.ContributeListener;
import com.android.dazhihui.network.packet.DataResponse;
import com.android.dazhihui.network.packet.RequestPacket;
import com.android.dazhihui.network.packet.ResponsePacket;
import com.android.dazhihui.ui.model.stock.TopicData;
import com.android.dazhihui.ui.model.stock.TopicItem;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.BrowserFragment;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.ui.widget.image.ImageFileLoader;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.common.util.PageNavigator;

import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 
 * 每日晨报
 * 
 * 
 */
public class MorningPostScreen extends BaseActivity implements ContributeListener, DzhHeader.HeaderCallback{
	private DzhHeader header;
	private ListView listView;
	
	
	private String title;
	private ApiRequest request;
	private TopicData topicData;
	private MorningPostAdapter adapter; 
	
	private BrowserFragment browserFragment;//浏览器控件
	
	/**
	 * Both thumbnail sizes are set in init and read by the adapter when it loads row images.
	 */
	private int thumbWidth;// 缩略图尺寸
	private int thumbHeight;

	/**
	 * Feed of topic items fetched once in init.
	 */
	private String jsonUrl = "http://news.example/wap/data/topicnews/today.json";
	@Override
	public void init(Bundle savedInstanceState) {
		setContentView(R.layout.morningpost_layout0);

		Bundle args = new Bundle();
		args.putString("nexturl", ApiRequest.mapUrl("http://topics.example/"));
		args.putString("names", null);
		args.putInt("api_type", 0);
		args.putByteArray("post_data", null);
		args.putBoolean("ISSHOWTITLE", false);
		browserFragment = BrowserFragment.newInstance(args);
		// Width and height read the same dimension, so thumbnails are requested square.
		thumbWidth = getResources().getDimensionPixelSize(com.gw.live.R.dimen.dip92);
		thumbHeight = getResources().getDimensionPixelSize(com.gw.live.R.dimen.dip92);
		// commitAllowingStateLoss lets the fragment be added even if the activity state has
		// already been saved.
		getSupportFragmentManager().beginTransaction()
				.add(R.id.fragment, browserFragment, "browserFragment")
				.commitAllowingStateLoss();
		
		// This must run before listView.setAdapter below, because it is what assigns listView.
		setupHeaderAndList();
		
		reloadBrowser();
		topicData = new TopicData();
		adapter = new MorningPostAdapter();
		// The adapter uses the screen to inflate rows and to read the thumbnail sizes.
		adapter.screen = this;
		listView.setAdapter(adapter);
		request = new ApiRequest();
		request.setUrl(jsonUrl);
		// handleResponse matches the response by identity against this same request object.
		registRequestListener(request);
		sendRequest(request);
	}

	private void setupHeaderAndList(){
		header = (DzhHeader) findViewById(R.id.morinigpost_upbar);
		
			
		header.init(this, this);
		listView = (ListView) findViewById(R.id.morningpost_list);
		if(listView != null){
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	               
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
					// The position indexes topicData's list, so clicks match rows while the
					// adapter shows that same list.
					if (topicData != null) {
						String url = topicData.getList().get(position).getUrl();
						String title = topicData.getList().get(position).getTopic();
                        String starnum = topicData.getList().get(position).getStarNum();

						Intent intent = new Intent(MorningPostScreen.this, MorningPostDetailScreen.class);
						intent.putExtra("url", url);
						intent.putExtra("title",title);
						intent.putExtra("starnum", starnum);
						startActivity(intent);
					}
						
						} 
			});
	           }
	  }
	
	private void reloadBrowser() {
		if (browserFragment != null) {		
			browserFragment.refresh();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed to go back one page in the web view when it has history; otherwise
		// default key handling applies.
		if (browserFragment != null && browserFragment.getWebView() != null) {
			WebView mWebView = browserFragment.getWebView();
			if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
				mWebView.goBack();
				return true;
			} 
		}
		return super.onKeyDown(keyCode, event);
	}
	
	public void httpCompleted(DataResponse resp) {
		String result = null;
		byte[] bytes = resp.getData();
		TopicData dataVo = topicData;
		MorningPostAdapter listAdapter = adapter;
		try {
			// If UTF-8 decoding fails, the error is only printed and the list keeps its previous
			// contents.
			result = new String(bytes,"utf-8");	
			dataVo.parse(result);	
			listAdapter.setList(dataVo.getList());
			// Resets the list to the top so a new result starts from its first row.
			listView.scrollTo(0, 0);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void createTitleObj(Context context, DzhHeader.HeaderConfig obj) {
		obj.type = 8744;
		title = context.getResources().getString(R.string.decision_ydzt);
		obj.text = title;
		obj.listener = new DzhHeader.HeaderChildListener(){

			@Override
			public boolean OnChildClick(View v) {
				// The header child's tag picks the action. Tag 0 closes the screen and consumes
				// the click. Tag 3 opens page "13-1-2" with name "dzh_stock". Tag 2 refreshes the
				// browser. Tags 3 and 2 return false.
				if(((Integer) v.getTag()).intValue() == 0) {
					finish();
					return true;
				} else if (((Integer) v.getTag()).intValue() == 3) {
					Intent intent = new Intent();
					intent.putExtra("name", "dzh_stock");
					PageNavigator.openPage(MorningPostScreen.this, "13-1-2", intent);
					
				} else if(((Integer) v.getTag()).intValue() == 2) {
					reloadBrowser();
				}
				return false;
			}
			
		};
	}

	@Override
	public void getTitle(DzhHeader title) {
		// Replaces the header that setupHeaderAndList found by id with the one the header passes
		// in.
		this.header = title;
	}

	class MorningPostAdapter extends BaseAdapter {
		class ViewHolder {
			ImageView image;
			TextView title;
			RatingBar ratingBar;
			TextView theme;
			TextView time;
		}

		/**
		 * Stays null until setList, so getCount returns 0 and the list shows no rows before the
		 * first response.
		 */
		private List<TopicItem> list;
		MorningPostScreen screen;
		@Override
		public int getCount() {
			return list == null ? 0 : list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A new row view is inflated once, and its child views are cached in a ViewHolder tag.
			// Recycled views reuse them.
			if (convertView == null) {
				holder = new ViewHolder();

				LayoutInflater inflater = LayoutInflater.from(screen);
				convertView = inflater.inflate(R.layout.ui_morningpost_item,
						null);
				holder.image = (ImageView) convertView.findViewById(R.id.item_img);
				holder.title = (TextView) convertView
						.findViewById(R.id.item_title);
				holder.ratingBar = (RatingBar) convertView
						.findViewById(R.id.item_ratingbar);
				holder.theme = (TextView) convertView
						.findViewById(R.id.item_theme);
				holder.time = (TextView) convertView.findViewById(R.id.item_time);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.title.setText(list.get(position).getTitle());

			// The star count arrives as text, for example "3.5", which gives a rating of 3.5.
			float star = Float.parseFloat(list.get(position).getStarNum());
			holder.ratingBar.setRating(star);

			holder.theme.setText(list.get(position).getTopic());

			String time = list.get(position).getTime();
			// A time in "yyyy-MM-dd HH:mm" form is shortened to "MM-dd". Text that does not parse
			// leaves the time view empty.
			DateFormat df1 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			try {
				Date date = df1.parse(time);
				DateFormat df2 = new SimpleDateFormat("MM-dd");
				String date2 = df2.format(date);
				holder.time.setText(date2);
			} catch (ParseException e1) {
				holder.time.setText("");
			}
			
			String img = list.get(position).getImageUrl();
			// The image is loaded only when its URL is non-null. The icon drawable and the
			// screen's thumbnail size are passed along with it.
			if (img != null) {
				ImageFileLoader.getInstance(screen.getApplicationContext()).load(
						list.get(position).getImageUrl(), holder.image,
						R.drawable.icon, 
						screen.thumbWidth, screen.thumbHeight);
			}

			return convertView;
		}

		public void setList(List<TopicItem> mornPostVoList) {
			// Keeps the given list reference rather than a copy, and notifyDataSetChanged redraws
			// the rows.
			this.list = mornPostVoList;
			notifyDataSetChanged();
		}

	}
	
		@Override
	public void handleResponse(RequestPacket request, ResponsePacket response) {
		// Other response types, and responses to other requests, are ignored.
		if(response instanceof DataResponse){
			DataResponse resp = (DataResponse) response;
			if (request != null && request == this.request) {
				httpCompleted(resp);
			}
		}
		
	}

	@Override
	public void netException(RequestPacket request, Exception ex) {
		// Network errors and timeouts get only the base activity's handling.
		super.netException(request, ex);
	}

	@Override
	public void handleTimeout(RequestPacket request) {
		super.handleTimeout(request);
	}
}
