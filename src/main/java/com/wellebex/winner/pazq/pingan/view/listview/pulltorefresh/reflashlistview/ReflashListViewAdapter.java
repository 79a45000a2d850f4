package com.wellebex.winner.pazq.pingan.view.listview.pulltorefresh.reflashlistview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.pingan.constants.AppConstants;
import com.wellebex.winner.pazq.pingan.beans.MsgInfoType;
import com.wellebex.winner.pazq.ui.user.fragment.NewsFragment;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Row 0 is a banner loaded over HTTP; row N shows data entry N-1.
 */
public class ReflashListViewAdapter extends BaseAdapter {

	private List<MsgInfoType> entity;//------------------信息集用MsgInfoType统一
	Context context;
	List<Bitmap> bitmaps;
	boolean isPosition0 = true;

	public ReflashListViewAdapter(Context context, List<MsgInfoType> persons) {
		entity = persons;
		this.context = context;
	}

	public void setbitmaps(List<Bitmap> _bitmaps) {
		this.bitmaps = _bitmaps;
	}

	public List<Bitmap> getBitmaps() {
		return this.bitmaps;
	}

	@Override
	public int getCount() {
		// A null list is treated as empty.
		return entity == null ? 1 : entity.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		return entity.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Two view types keep the banner layout from being recycled into a data row.
	 */
	@Override
	public int getItemViewType(int position) {
		if (position == 0) {
			return 0;
		} else {
			return 1;
		}
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		// The banner row cannot be selected through the list; it handles taps with its own click
		// listener.
		if (position == 0) {
			return false;
		} else {
			return true;
		}
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		if (position == 0) {//第一条添加特殊布局
			// The banner request is sent only when this row is first inflated; a recycled view
			// keeps its earlier content.
			if (convertView == null) {

				convertView = LayoutInflater.from(context).inflate(R.layout.msg_interface_list_position_0_item, null);
				ViewHolder viewHolder = new ViewHolder();
				viewHolder.textViewItem04 = (TextView) convertView.findViewById(R.id.info);
				viewHolder.textViewItem04.getBackground().setAlpha(100);
				viewHolder.imageView = (ImageView) convertView.findViewById(R.id.img);

				convertView.setTag(viewHolder);

				final View view = convertView;

				final ViewHolder finalViewHolder = viewHolder;
				HttpUtils http = new HttpUtils();
				http.send(HttpRequest.HttpMethod.GET,
						"https://banner.example/news/news_banner.json",

						new RequestCallBack<String>() {

							@Override
							public void onFailure(HttpException e, String msg) {
							}

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								String s = responseInfo.result;
								// Strips a wrapper: keeps text after the first "(" up to the last
								// character, so "cb({...})" gives "{...}".
								String temp = s.substring(s.indexOf("(") + 1, s.length() - 1);
								JSONObject dataJson = null;
								try {
									dataJson = new JSONObject(temp);
									final String imgUrl = dataJson.get("imgUrl").toString();
									final String title = dataJson.get("title").toString();
									final String infocode = dataJson.get("infoCode").toString();
									final String comm = dataJson.get("comm").toString();
									// The click listener is attached only after a successful
									// parse, so a failed load leaves the banner without a tap
									// action.
									view.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											// The stored client version, default "0", is appended
											// as the v parameter.
											String lastVersion = context.getSharedPreferences("version",Context.MODE_PRIVATE).getString("clientversion", "0");
											if(infocode != null && comm != null){
												PageNavigator.openUrl(context,AppConstants.UrlConstants.NEWS_DETAIL_URL+"?infocode="+infocode+"&comm="+comm+"&v="+lastVersion,"资讯");
											}
										}
									});
									finalViewHolder.textViewItem04.setText(title);
									final BitmapUtils bitmapUtils = new BitmapUtils(context);//加载图片
									bitmapUtils.configDefaultLoadingImage(R.drawable.msg_banner_default);
									bitmapUtils.display(finalViewHolder.imageView, imgUrl);

								} catch (JSONException e) {
									e.printStackTrace();
								}

							}
						});


			}

		} else {
			// Shifted by one because position 0 is the banner.
			final MsgInfoType person = (MsgInfoType) getItem(position - 1);
			ViewHolder viewHolder;
			if (convertView == null) {

				convertView = LayoutInflater.from(context).inflate(R.layout.msg_interface_view01_item, null);// 仅仅显示资讯
				viewHolder = new ViewHolder();
				viewHolder.imageView = (ImageView) convertView.findViewById(R.id.listtitleimg);
				viewHolder.textViewItem01 = (TextView) convertView.findViewById(R.id.listView01Item01);
				viewHolder.textViewItem02 = (TextView) convertView.findViewById(R.id.listView01Item02);
				viewHolder.textViewItem03 = (TextView) convertView.findViewById(R.id.listView01Item03);
				viewHolder.time = (TextView) convertView.findViewById(R.id.time);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}


			if ((getItemViewType(position) != 0) && viewHolder != null) {


				// Missing fields become empty strings so the setText calls below never receive
				// null.
				String Simtitle = "";
				String simdigest = "";
				String image = "";
				String simtype = "";
				String time = "";

				if (null == person.simtitle) {

				} else {
					Simtitle = person.simtitle;
				}
				if (null == person.simdigest) {

				} else {
					simdigest = person.simdigest;
				}

				if (null == person.image) {

				} else {
					image = person.image;
				}
				if (null == person.simtype) {

				} else {
					simtype = person.simtype;
				}

				if (null == person.showtime) {

				} else {
					time = person.showtime;
				}

				if (null != viewHolder.textViewItem01) {
					viewHolder.textViewItem01.setText(Simtitle);
				}

				if (null != viewHolder.textViewItem02) {
					viewHolder.textViewItem02.setText(simdigest);
				}


				if (null != viewHolder.time) {

					String showTimeStr = showTimeStr(time);
					viewHolder.time.setText(showTimeStr);
				}

				// Images load only when a URL is present; otherwise the recycled view is
				// cleared.
				if (null != viewHolder.imageView && !"".equals(image)) {

					final BitmapUtils bitmapUtils = new BitmapUtils(context);
					bitmapUtils.display(viewHolder.imageView, image);
				} else if (null != viewHolder.imageView) {
					viewHolder.imageView.setImageDrawable(null);
				}


				// Badge shown only for a type code, except in news display mode 2 for items whose isSec is 1.
				if (!"".equals(simtype) && !(NewsFragment.displayMode == 2 && person.isSec != null && Integer.parseInt(person.isSec) == 1)) {
					// Type 0 shows a grey heat index on a transparent background, type 2 a white
					// "专题" label on an opaque one; other codes hide the badge.
					switch (new Integer(simtype)) {
						case 0:
							if (null != viewHolder.textViewItem03) {
								viewHolder.textViewItem03.setVisibility(View.VISIBLE);
								viewHolder.textViewItem03.setText("热度指数："+person.commentnum);
								viewHolder.textViewItem03.setTextColor(Color.parseColor("#cccccc"));
								viewHolder.textViewItem03.getBackground().setAlpha(0);
							}
							break;
						case 2:
							if (null != viewHolder.textViewItem03) {
								viewHolder.textViewItem03.setVisibility(View.VISIBLE);
								viewHolder.textViewItem03.setText("专题");
								viewHolder.textViewItem03.setTextColor(Color.parseColor("#ffffff"));
								viewHolder.textViewItem03.getBackground().setAlpha(255);
							}
							break;
						default:
							if (null != viewHolder.textViewItem03) {
								viewHolder.textViewItem03.setVisibility(View.GONE);
							}
							break;
					}
				} else {

					if (null != viewHolder.textViewItem03) {

						viewHolder.textViewItem03.setVisibility(View.GONE);
					}
				}
			}
		}

		return convertView;
	}


	public static class ViewHolder {
		ImageView imageView;
		TextView textViewItem01;
		TextView textViewItem02;
		TextView textViewItem03;
		TextView time;
		TextView textViewItem04;


	}

	/**
	 * Shortens "yyyy-MM-dd HH:mm": today gives "HH:mm", this year "MM-dd HH:mm", otherwise
	 * unchanged; returns null if parsing fails.
	 */
	public static String showTimeStr(String dateStr) {
		Date actdate = null;
		try {
			actdate = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(dateStr);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		Date curDate = Calendar.getInstance().getTime();

		String showTime = null;
		if (actdate != null && curDate != null) {
			SimpleDateFormat sdf = null;
			Calendar nowCalendar = Calendar.getInstance();
			nowCalendar.setTime(curDate);

			Calendar dateCalendar = Calendar.getInstance();
			dateCalendar.setTime(actdate);

			// Year must match too, since DAY_OF_YEAR alone repeats every year.
			if (nowCalendar.get(Calendar.YEAR) == dateCalendar.get(Calendar.YEAR)
					&& nowCalendar.get(Calendar.DAY_OF_YEAR) == dateCalendar.get(Calendar.DAY_OF_YEAR)) {
				sdf = new SimpleDateFormat("HH:mm");
			} else if (nowCalendar.get(Calendar.YEAR) == (dateCalendar.get(Calendar.YEAR))) {
				sdf = new SimpleDateFormat("MM-dd HH:mm");
			} else {
				sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			}

			if (sdf != null) {
				showTime = sdf.format(actdate);

			} else {
				showTime = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(actdate);

			}
		}
		return showTime;
	}
}
