/*
 * Shows five guide images in a swipeable pager with a dot indicator, then leaves the guide either
 * straight away or after a timed full-screen advertisement. A click on the last guide image starts
 * the exit path. The ad is shown only if the image file stored in the app's files directory
 * exists; a countdown runnable, reposted once a second on messageHandler, then leaves the guide
 * when it runs out or when the skip handler stops it. navigateNext picks the next page from login
 * state and config flags and finishes this activity. onCreate also copies and unzips a bundled
 * archive when the network check passes.
 */
package com.wellebex.winner.pazq.application.hsactivity.guide;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellebex.hybrid.BaseActivity;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.application.hsactivity.quote.base.items.NoticeNum;
import com.wellebex.winner.pazq.application.widget.ImageCardView;
import com.wellebex.winner.pazq.util.StringUtils;
import com.wellebex.winner.pazq.util.ZipManager;
import com.wellebex.winner.pazq.common.util.EventTracker;
import com.wellebex.winner.pazq.pingan.format.FormatUtils;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 主要进行页面加载
 */
public class GuideActivity extends BaseActivity {

    /**
     * Marker placed in Message.obj; handleMessage reacts only to messages whose obj equals this
     * string.
     */
    private static final String SHOW_ADVERTISING = "show_advertising";
    /**
     * Fixed location of the ad image inside the app's files directory; showAdvertising shows the
     * ad only if a file exists here.
     */
    private String adImagePath;
    ViewPager viewPager;
    NoticeNum pageIndicator;
    /**
     * Index of the page now shown, kept up to date by the page-change listener.
     */
    private int currentPage;
    private TextView skipView;
    private ImageView adImageView;
    private TextView countdownView;
    /**
     * Set on the first click of the last guide page so that startAfterDelay runs only once;
     * nothing shown here resets it.
     */
    private boolean lastPageClicked;
    /**
     * Appended to the countdown int so that setText receives a String rather than an int.
     */
    private String emptyText = "";

    /**
     * 广告显示Handler
     */
    Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (SHOW_ADVERTISING.equals(msg.obj)) {
                Message msg2 = Message.obtain();
                msg2.obj = SHOW_ADVERTISING;
                messageHandler.sendMessage(msg2);
            }
        }

    };

    /**
     * 广告显示页倒数时间
     */
    private Runnable countdownRunnable = new Runnable() {
        // Starts one above the configured count because run decrements before it checks or
        // displays. Example: a count of 3 starts at 4, and the ticks show 3, then 2, and on the
        // third tick reach 1 and navigate. This value lives in the single runnable instance and is
        // never reset, so the countdown runs only once per activity.
        int remainingSeconds = FormatUtils.getCountdownSeconds() + 1;

        public void run() {
            remainingSeconds--;
            // Reaching 1 ends the countdown; pending reposts are removed before navigating, so no
            // further tick updates the view.
            if (remainingSeconds == 1) {
                messageHandler.removeCallbacks(countdownRunnable);
                navigateNext();
                return;
            }
            countdownView.setText(remainingSeconds + emptyText);
            Message msg2 = Message.obtain();
            msg2.obj = SHOW_ADVERTISING;
            // Reposts itself one second later, and the chain continues until the stop branch above
            // or skipRedirectHome removes it.
            messageHandler.postDelayed(countdownRunnable, 1000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guide_layout);
        adImagePath = getFilesDir().getPath() + "/advertising.jpg";
        viewPager = (ViewPager) findViewById(R.id.viewpage);
        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        mPrefs.edit().putString("pref_content_text_size_key", "16");
        ArrayList<View> views = new ArrayList<View>();
        ImageCardView v1 = new ImageCardView(this, R.drawable.guide_1);
        ImageCardView v2 = new ImageCardView(this, R.drawable.guide_2);
        ImageCardView v3 = new ImageCardView(this, R.drawable.guide_3);
        ImageCardView v4 = new ImageCardView(this, R.drawable.guide_4);
        ImageCardView v5 = new ImageCardView(this, R.drawable.guide_5);

        // Only the fifth page has a click listener; the flag turns a burst of clicks into a single
        // call to startAfterDelay.
        v5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!lastPageClicked) {
                    lastPageClicked = true;
                    startAfterDelay();
                }
            }
        });

        views.add(v1);
        views.add(v2);
        views.add(v3);
        views.add(v4);
        views.add(v5);
        // The adapter keeps this same list of five views, and the indicator count below is taken
        // from its size.
        viewPager.setAdapter(new GuidePagerAdapter(views));
        // pageIndicator is looked up only after this listener is set; that order works because the
        // listener first runs on a page change after onCreate.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                currentPage = position;
                pageIndicator.setSelectedPosition(position);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });

        pageIndicator = (NoticeNum) findViewById(R.id.dot);
        pageIndicator.setCount(views.size());

        // Runs synchronously on the UI thread; with no network connection the archive is left
        // alone.
        unzipCpsc();

    }

    /**
     * Copies the cpsc.zip asset into the files directory, then unzips that copy into a "src"
     * subfolder. Extraction must come first because unzip reads the copied file.
     */
    private void unzipCpsc() {
        String dirPathStr = this.getFilesDir().getPath();
        String filePathStr = dirPathStr + "/cpsc.zip";
        String destFileStr = dirPathStr + "/src";
        if (StringUtils.isNetworkConnected()) {
            ZipManager.getInstance().extractAsset("cpsc.zip", filePathStr, dirPathStr);
            ZipManager.getInstance().unzip(filePathStr, destFileStr);
        }
    }

    /**
     * Three routes, and every one finishes this activity. First, a user who is not logged in while
     * "is_forbidden_reg" is set has their telephone stored and goes to "1-4". Second, a logged-in
     * user goes to "1-4". Third, anyone else goes to "1-3", with "next_activity_id" set to
     * "1-21-1" under "pa_user" and to "1-4" otherwise. In the first two routes "pa_user" decides
     * whether this activity's intent is passed along.
     */
    private void navigateNext() {
        PASApplication wApplication = PASApplication.getInstance2();
        if (!wApplication.getUserDataStore().isUserLoggedIn()
                && wApplication.getConfigManager().getBoolean("is_forbidden_reg")) {
            wApplication.getUserDataStore().putString("user_telephone",
                    wApplication.getUserDataStore().getTelephone());
            if (wApplication.getConfigManager().getBoolean("pa_user")) {
                PageNavigator.openPage(this, "1-4");
            } else {
                PageNavigator.openPage(GuideActivity.this, "1-4", getIntent());
            }
            finish();
        } else {
            if (wApplication.getUserDataStore().isUserLoggedIn()) {
                if (wApplication.getConfigManager().getBoolean("pa_user")) {
                    PageNavigator.openPage(this, "1-4");
                } else {
                    PageNavigator.openPage(GuideActivity.this, "1-4", getIntent());
                }
                finish();
            } else {
                // Reuses the intent that started this activity, so its extras are carried to "1-3"
                // together with the added target id.
                Intent intent = getIntent();

                if (wApplication.getConfigManager().getBoolean("pa_user")) {
                    intent.putExtra("next_activity_id", "1-21-1");
                } else {
                    intent.putExtra("next_activity_id", "1-4");
                }

                PageNavigator.openPage(this, "1-3", intent);
                finish();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventTracker.onPageStart(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventTracker.onPageEnd(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending one-second ad delay and any countdown tick, so neither can call
        // navigateNext after the activity is gone.
        messageHandler.removeCallbacksAndMessages(null);
        // Records that the guide has been shown.
        PASApplication.getInstance2().getUserDataStore().putString("first_time", "false");
    }

    private void startAfterDelay() {
        // The advertisement is shown only when this check returns true, after a one second delay.
        // Otherwise navigation is immediate.
        if (FormatUtils.isAdEnabled()) {
            // Posted on messageHandler rather than run directly, so onDestroy can still cancel it
            // during the delay.
            messageHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                     showAdvertising();
                }

            }, 1000);
        } else {
            navigateNext();
        }

    }

    /**
     * Looks up the ad views, then loads the stored image through xUtils BitmapUtils. On a
     * successful load the ad container is made visible and the countdown starts. If the file is
     * missing or the image view is not in the layout, it navigates on at once.
     */
    private void showAdvertising() {
        skipView = (TextView) findViewById(R.id.tv_skip);
        countdownView = (TextView) findViewById(R.id.tv_seconds);
        adImageView = (ImageView) findViewById(R.id.iv_advertising);

        if (new File(adImagePath).exists() && adImageView != null) {
            final BitmapUtils bitmapUtils = new BitmapUtils(this);

            bitmapUtils.display(adImageView, adImagePath, new BitmapLoadCallBack() {

                @Override
                public void onLoadCompleted(View view, String s, Bitmap bitmap, BitmapDisplayConfig bitmapDisplayConfig, BitmapLoadFrom bitmapLoadFrom) {
                    applyBitmap((ImageView) view, s, bitmap, bitmapDisplayConfig, bitmapLoadFrom);
                }

                @Override
                public void onLoadFailed(View view, String s, Drawable drawable) {
                    applyDrawable((ImageView) view, s, drawable);
                }

                public void applyBitmap(ImageView imageView, String s, Bitmap bitmap, BitmapDisplayConfig bitmapDisplayConfig, BitmapLoadFrom bitmapLoadFrom) {
                    RelativeLayout rl = (RelativeLayout) findViewById(R.id.rl_advertising);
                    imageView.setImageBitmap(bitmap);
                    rl.setVisibility(View.VISIBLE);
                    Message msg2 = Message.obtain();
                    msg2.obj = SHOW_ADVERTISING;
                    // Clears the loader's cache once the bitmap is on screen.
                    bitmapUtils.clearCache();
                    // A zero delay makes the first tick run on the next pass of the handler's
                    // queue.
                    messageHandler.postDelayed(countdownRunnable, 0);
                }

                public void applyDrawable(ImageView imageView, String s, Drawable drawable) {

                }
            });
        } else {
            navigateNext();
        }
    }

    /**
     * Removes the countdown before navigating, so a pending tick cannot reach its stop branch and
     * call navigateNext a second time. It then logs the "adclose" event.
     */
    public void skipRedirectHome(View v) {
        messageHandler.removeCallbacks(countdownRunnable);
        navigateNext();
        EventTracker.onEvent(this, "adclose", "pahomepage");
    }

    /**
     * Pages a fixed list of views; each view is its own key object, which is why isViewFromObject
     * compares by identity.
     */
    class GuidePagerAdapter extends PagerAdapter {

        List<View> pages;

        public GuidePagerAdapter(List<View> list) {
            this.pages = list;
        }

        /**
         * True when the list exists and the index is below its size.
         */
        private boolean isValidIndex(int index) {
            return pages != null && pages.size() > index;
        }

        @Override
        public void destroyItem(View viewPage, int index, Object arg2) {
            if (isValidIndex(index)) {
                ((ViewPager) viewPage).removeView(pages.get(index));
            }
        }

        @Override
        public void finishUpdate(View arg0) {
        }

        @Override
        public int getCount() {
            // isValidIndex(0) holds only for a non-empty list, so a null or empty list reports
            // zero pages.
            return isValidIndex(0) ? pages.size() : 0;
        }


        @Override
        public Object instantiateItem(View container, int index) {
            ((ViewGroup) container).addView(pages.get(index));
            // Returns the page view itself as the key that isViewFromObject later matches.
            return isValidIndex(index) ? pages.get(index) : null;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {
        }

        @Override
        public Parcelable saveState() {
            // No pager state is saved, and restoreState ignores whatever it is given.
            return null;
        }

        @Override
        public void startUpdate(View arg0) {
        }

    }

}
