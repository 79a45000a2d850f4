/*
 * Shows a three-by-three grid of default chat backgrounds for one user, marks the selected tile
 * with its flag view, and returns the choice to the host activity. After the activity is created,
 * one task reads the user's stored background id in the background and marks it, while a second
 * decodes the nine thumbnails and pushes each into its tile as it is ready. Tapping a tile calls
 * selectBackground with its index, which shows only that tile's flag and records "id:" plus the
 * index. A back press calls finishWithResult, which sets RESULT_OK with that id if one was chosen
 * or loaded, otherwise RESULT_CANCELED, and then finishes the activity. bgImageViews, flagViewIds,
 * the onClick cases and the thumbnail array are all ordered by the same index.
 */
package com.wellebex.winner.pazq.imchat.imui.chat.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.imchat.imui.commonbase.BaseFragment;
import com.wellebex.winner.pazq.imchat.imui.utils.DensityUtils;
import com.wellebex.winner.pazq.imchat.imui.utils.ViewUtils;
import com.pingan.core.im.log.PALog;
import com.pingan.paimkit.module.chat.manager.PMChatManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述: 普通背景设置Fragment<br>
 */
public class GeneralDefaultBgSettingFragment extends BaseFragment
		implements View.OnClickListener {
	public static final String TAG = GeneralDefaultBgSettingFragment.class
			.getSimpleName();

	/** 背景资源ID 大图*/
	public static int[] backgroundResIds = new int[] {
			R.drawable.pazq_im_chat_bg,
			R.mipmap.default_chat_bg_2,
			R.mipmap.default_chat_bg_3,
			R.mipmap.default_chat_bg_6,
			R.mipmap.default_chat_bg_7,
			R.mipmap.default_chat_bg_12,
			R.mipmap.default_chat_bg_1,
			R.mipmap.default_chat_bg_8,
			R.mipmap.default_chat_bg_1, };

	private String username;
	private String selectedBackgroundId;

	/**
	 * Filled in layout order by bindBackgroundViews; the list index is the background index used
	 * by selectBackground and by thumbnail progress updates.
	 */
	private List<ImageView> bgImageViews = new ArrayList<ImageView>();

	private Activity activity;

	/**
	 * Holds the decoded thumbnails only when the task finishes while attached; onDestroy recycles
	 * them, and it stays null if decoding has not finished.
	 */
	private List<Bitmap> bitmaps;

	/**
	 * Flag views in the same order as bgImageViews; the flag at index i is shown when background i
	 * is selected.
	 */
	private int[] flagViewIds = { R.id.default_bg_1_x_1_flag,
			R.id.default_bg_1_x_2_flag, R.id.default_bg_1_x_3_flag,
			R.id.default_bg_2_x_1_flag, R.id.default_bg_2_x_2_flag,
			R.id.default_bg_2_x_3_flag, R.id.default_bg_7_x_1_flag,
			R.id.default_bg_8_x_2_flag, R.id.default_bg_9_x_3_flag, };

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// username comes only from the arguments; it is not written to saved
		// state.
		if (getArguments() != null) {
			username = getArguments().getString("extra_username");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View setView = inflater.inflate(R.layout.general_default_bg_setting,
				container, false);
		bindBackgroundViews(setView);
		initFrameLayouts(setView);
		return setView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Both tasks start together and may finish in either order; they start here because
		// selectBackground looks flags up through getActivity().
		new LoadBackgroundTask().execute(new Void[0]);
		loadThumbnails();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Does nothing when bitmaps is still null.
		recycleBitmaps(bitmaps);
	}

	private void recycleBitmaps(List<Bitmap> bitmaps) {
		if (bitmaps != null) {
			for (Bitmap bitmap : bitmaps) {
				bitmap.recycle();
			}
		}
	}

	private void initFrameLayouts(View root) {
		int[] layoutid = new int[] { R.id.framelayout_1, R.id.framelayout_2,
				R.id.framelayout_3, R.id.framelayout_4, R.id.framelayout_5,
				R.id.framelayout_6, R.id.framelayout_7, R.id.framelayout_8,
				R.id.framelayout_9 };
		// Tile side in px: the screen width minus 30dp, divided by three. For example, on a 1080px
		// screen where dip2px turns 30dp into 90px, each tile is (1080 - 90) / 3 = 330px. The 5dp
		// margins on both sides of three tiles add up to the 30dp subtracted.
		int withPx = (DensityUtils.getScreenWidth(activity) - DensityUtils.dip2px(
				activity, 30.0F)) / 3;
		int margin = DensityUtils.dip2px(activity, 5.0F);
		for (int i = 0; i < layoutid.length; i++) {
			FrameLayout frame = (FrameLayout) root.findViewById(layoutid[i]);
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
					withPx, withPx);
			param.setMargins(margin, margin, margin, margin);
			frame.setLayoutParams(param);
		}
	}

	private void loadThumbnails() {
		new AsyncTask() {

			private int[] thumbResIds = new int[] {
					R.mipmap.default_chat_bg_5_small,
					R.mipmap.default_chat_bg_2_small,
					R.mipmap.default_chat_bg_3_small,
					R.mipmap.default_chat_bg_6_small,
					R.mipmap.default_chat_bg_7_small,
					R.mipmap.default_chat_bg_12_small,
					R.mipmap.default_chat_bg_1_small,
					R.mipmap.default_chat_bg_8_small,
					R.mipmap.default_chat_bg_12_small, };

			@Override
			protected Object doInBackground(Object[] os) {
				return decodeThumbnails((Void[]) os);
			}

			@Override
			protected void onPostExecute(Object o) {
				showThumbnails((List) o);
			}

			protected List<Bitmap> decodeThumbnails(Void... params) {
				List<Bitmap> bitmaps = new ArrayList<Bitmap>();

				Bitmap bitmap = null;
				for (int i = 0; i < thumbResIds.length; i++) {
					try {
						// A failed decode is logged and skipped, leaving that tile blank and the
						// returned list one shorter.
						bitmap = BitmapFactory.decodeResource(getResources(),
								thumbResIds[i]);
						// Sends the index and bitmap to onProgressUpdate so each tile fills on the
						// UI thread as soon as it is decoded.
						publishProgress(i, bitmap);
						bitmaps.add(bitmap);
					} catch (Exception e) {
						PALog.e(
								TAG,
								"failed to decode bitmap."
										+ PALog.getExceptionAllinformation(e));
					}
				}
				return bitmaps;
			}

			@Override
			protected void onProgressUpdate(Object... values) {
				// values[0] is the tile index and values[1] the decoded bitmap.
				if (values[0] != null)
					bgImageViews.get((Integer) values[0]).setImageBitmap(
							(Bitmap) values[1]);
			}

			protected void showThumbnails(List<Bitmap> result) {
				// If the fragment is detached by the time decoding ends, the bitmaps are recycled
				// at once, since onDestroy may already have run and would not see them.
				if (getActivity() == null) {
					recycleBitmaps(result);
				} else {
					bitmaps = result;

				}
			}

		}.execute(new Void[0]);

	}

	private void bindBackgroundViews(View view) {
		bgImageViews.add((ImageView) view.findViewById(R.id.default_bg_1_x_1));
		bgImageViews.add((ImageView) view.findViewById(R.id.default_bg_1_x_2));
		bgImageViews.add((ImageView) view.findViewById(R.id.default_bg_1_x_3));
		bgImageViews.add((ImageView) view.findViewById(R.id.default_bg_2_x_1));
		bgImageViews.add((ImageView) view.findViewById(R.id.default_bg_2_x_2));
		bgImageViews.add((ImageView) view.findViewById(R.id.default_bg_2_x_3));
		bgImageViews.add((ImageView) view.findViewById(R.id.default_bg_7_x_1));
		bgImageViews.add((ImageView) view.findViewById(R.id.default_bg_8_x_2));
		bgImageViews.add((ImageView) view.findViewById(R.id.default_bg_9_x_3));

		setClickListeners(bgImageViews);
	}

	private void setClickListeners(List<ImageView> imgList) {
		for (ImageView imgView : imgList) {
			imgView.setOnClickListener(this);
		}
	}

	/** Background ids are stored as "id:" followed by the index. */
	private void selectBackgroundById(String backgroundId) {
		// Expects the "id:" prefix, which substring(3) skips. For example, "id:4" parses to 4 and
		// shows flag 4. A non-numeric suffix throws NumberFormatException. An index of 9 or more
		// shows no flag but is still recorded.
		if (backgroundId != null && backgroundId.startsWith("id")) {
			int i = Integer.parseInt(backgroundId.substring(3));
			selectBackground(i);
		}
	}

	private void selectBackground(int imv) {
		for (int i = 0; i < flagViewIds.length; i++) {
			// Each flag is looked up through the activity, so the fragment's view must already be
			// attached.
			ViewUtils.setVisibility(getActivity().findViewById(flagViewIds[i]),
					imv == i ? View.VISIBLE : View.GONE);
		}

		// Written in the same format that selectBackgroundById parses.
		selectedBackgroundId = "id:" + imv;
	}

	@Override
	public void onClick(View v) {
		// Maps each tile id to its position in bgImageViews and flagViewIds, from 0 to 8.
		switch (v.getId()) {
		case R.id.default_bg_1_x_1:
			selectBackground(0);
			break;
		case R.id.default_bg_1_x_2:
			selectBackground(1);
			break;
		case R.id.default_bg_1_x_3:
			selectBackground(2);
			break;
		case R.id.default_bg_2_x_1:
			selectBackground(3);
			break;
		case R.id.default_bg_2_x_2:
			selectBackground(4);
			break;
		case R.id.default_bg_2_x_3:
			selectBackground(5);
			break;
		case R.id.default_bg_7_x_1:
			selectBackground(6);
			break;
		case R.id.default_bg_8_x_2:
			selectBackground(7);
			break;
		case R.id.default_bg_9_x_3:
			selectBackground(8);
			break;
		default:
			break;
		}
	}

	public void finishWithResult() {
		// Still null when no tile was tapped and no stored id was loaded, which yields
		// RESULT_CANCELED.
		if (selectedBackgroundId != null) {
			Intent intent = new Intent();
			intent.putExtra("extra_background_id", selectedBackgroundId);
			activity.setResult(Activity.RESULT_OK, intent);
		} else {
			activity.setResult(Activity.RESULT_CANCELED);
		}
		activity.finish();
	}

	@Override
	public void handleMessage(Message msg) {
	}

	class LoadBackgroundTask extends AsyncTask {

		@Override
		protected Object doInBackground(Object[] os) {
			return queryChatBackground((Void[]) os);
		}

		@Override
		protected void onPostExecute(Object o) {
			onBackgroundLoaded((String) o);
		}

		protected String queryChatBackground(Void... params) {
			// Runs on a worker thread; username is null when the fragment was created without
			// arguments.
			return PMChatManager.getInstance().getChatBackground(username);
		}

		protected void onBackgroundLoaded(String result) {
			super.onPostExecute(result);
			// Marks nothing when no id is stored or the fragment has been detached.
			if (result != null && getActivity() != null)
				selectBackgroundById(result);
		}
	}

	@Override
	public boolean onBackPressed() {
		// finishWithResult sets the result and ends the activity itself.
		finishWithResult();
		return true;
	}
}
