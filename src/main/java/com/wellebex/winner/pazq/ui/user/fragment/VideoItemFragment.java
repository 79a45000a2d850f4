/*
 * Shows one advertisement image as a page of a pager. The serialized "data" argument read in
 * onCreate supplies the image and target URL. The host activity implements LiveAdListener;
 * onAttach stores it, and onCreateView later uses it to get the shared BitmapUtils and to forward
 * touches. This requires onAttach and onCreate to run before onCreateView. A click logs an
 * analytics event and opens the ad URL when one is given.
 */
package com.wellebex.winner.pazq.ui.user.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.common.util.EventTracker;
import com.wellebex.winner.pazq.common.util.StringUtil;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.data.bean.response.LoadAdvertiseResponse;
import com.wellebex.winner.pazq.ui.common.fragment.BaseFragment;
import com.lidroid.xutils.BitmapUtils;

public class VideoItemFragment extends BaseFragment{

	private LiveAdListener listener ;
	private BitmapUtils bitmapUtils;
	private Bundle arguments;
	private LoadAdvertiseResponse.DataSetResult.Data.Content content;
	private ImageView imageView;
	/**
	 * Implemented by the host activity: it supplies the image loader shared across ad pages and
	 * receives every touch on the ad image.
	 */
	public interface LiveAdListener{
		BitmapUtils getBitmapUtils();
		void LiveAdItemTouchEvent(View view,MotionEvent event);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		arguments = getArguments();
		content = (LoadAdvertiseResponse.DataSetResult.Data.Content) arguments.getSerializable("data");
	}
	
	@Override
	protected int getLayoutId() {
		return 0;
	}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The listener is stored only when the host implements the interface; otherwise it stays
		// null.
		if(activity instanceof LiveAdListener){
			listener = (LiveAdListener) getActivity();
		}
	}
	@Override
	public void onDetach() {
		super.onDetach();
		listener = null;
	}
	@Override
	protected void initViews() {
	}
	@Override
	protected void onFirstEnter(boolean isFirstEnter) {

	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.video_item, container, false);
		imageView = (ImageView) view.findViewById(R.id.live_advertise_image);
		bitmapUtils = listener.getBitmapUtils();
		bitmapUtils.display(imageView, content.picture);
		imageView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				listener.LiveAdItemTouchEvent(view, event);
				// Returning false leaves the touch unconsumed, so the click listener below still
				// fires.
				return false;
			}
		});
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				EventTracker.onEvent(VideoItemFragment.this.getContext(), "caifuzhibo_ad", "Function_caifuzhibo");
				// An empty ad URL logs the click but opens nothing.
				if (!StringUtil.isEmpty(content.url)) {
					PageNavigator.openUrl(VideoItemFragment.this.getContext(), content.url, "示例券商");
				}
			}
		});
		return view;
	}
	@Override
	protected void onPageLeave() {

	}
}
