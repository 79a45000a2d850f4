/*
 * Lets the user pick a city within an already chosen province, saves "province city" as the user's
 * region and returns it to the caller. The city list and province arrive as intent extras and are
 * read before the views are built. They are sorted by pinyin, so the adapter and the click handler
 * share one order. A tap shows a progress dialog and runs AreaUpdateTask on a thread pool. The
 * task reports back through a Message that handleMessage passes to onUpdateResult, which closes
 * the dialog and either finishes with the area or shows a failure toast.
 */
package com.wellebex.winner.pazq.imchat.imui.setting.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.imchat.imui.commonbase.BaseActivity;
import com.wellebex.winner.pazq.imchat.imui.contact.MySideBar;
import com.wellebex.winner.pazq.imchat.imui.setting.adapter.AreaListAdapter;
import com.wellebex.winner.pazq.imchat.imui.utils.NetworkUtils2;
import com.wellebex.winner.pazq.imchat.imui.utils.PinyinUtils;
import com.wellebex.winner.pazq.imchat.imui.views.dialog.DialogUtils;
import com.pingan.core.im.utils.ThreadPools;
import com.pingan.paimkit.module.userset.manager.PMUserSetManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class LoginUserCityActivity extends BaseActivity implements
        AdapterView.OnItemClickListener, MySideBar.OnTouchingLetterChangedListener {

    private ListView       listView;
    private TextView       letterView;
    private List<String>   citys   = null;
    private String         province;
    /**
     * Message code shared by AreaUpdateTask.run and handleMessage.
     */
    public static final int HANDLER_UPDATA_AREA = 100070;
    private Dialog                                 dialog;
    /**
     * Set in onDestroy so that a result arriving after the screen has closed is ignored.
     */
    private boolean                                  destroyed = false;

    public void handleMessage(Message msg) {
        switch (msg.what) {
            default:
                break;
            case HANDLER_UPDATA_AREA:
                // Built by AreaUpdateTask.run as {status, area}, so index 0 is the status and
                // index 1 the area.
                String[] result = (String[]) msg.obj;
                onUpdateResult(result[0], result[1]);
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before initViews, which sorts and shows citys.
        readIntent();
        showTitle();
        initViews();
    }

    private void initViews() {
        setContentView(R.layout.province_list);
        listView = (ListView) findViewById(R.id.province_list);
        letterView = (TextView) findViewById(R.id.tvLetter);
        // This screen has no side bar, so the letter overlay stays hidden.
        letterView.setVisibility(View.GONE);
        CityComparator comparator = new CityComparator();
        // Sorts the intent's list in place; the adapter and onItemClick both use this same list,
        // so a row position maps straight to its city.
        Collections.sort(citys, comparator);
        AreaListAdapter adapter = new AreaListAdapter(citys,
                LoginUserCityActivity.this, false);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    private void readIntent() {
        // These keys match the ones written by actionForResultAreaUpdate.
        province = getIntent().getStringExtra("province");
        citys = getIntent().getStringArrayListExtra("citys");
    }

    private void showTitle() {
        setTitle(province);
    }

    public static void actionForResultAreaUpdate(Activity activity,
                                                 int requstcode, ArrayList<String> citys, String province) {
        // Puts the cities and province under the keys readIntent reads; the outcome returns to the
        // caller's onActivityResult with requstcode.
        Intent intent = new Intent(activity, LoginUserCityActivity.class);
        intent.putStringArrayListExtra("citys", citys);
        intent.putExtra("province", province);
        activity.startActivityForResult(intent, requstcode);
    }

    @Override
    public void onTouchingLetterChanged(String s) {
    }

    public void onItemClick(AdapterView adapterView, View view, int i,
                            long l) {
        String city = citys.get(i);
        // Joins with one space, e.g. province "X" and city "Y" give "X Y", which is what gets
        // saved and returned.
        String area = province + " " + city;
        startUpdate(area);
    }

    /**
     * 开始更新地区信息，此时有对话框提示，更新在线程池中进行
     */
    private void startUpdate(String area) {
        dialog = DialogUtils.createDialog(this,
                R.string.dialog_update_area);
        dialog.show();
        ThreadPools.execute(new AreaUpdateTask(area));
    }

    /**
     * 地区更新的返回值处理方法
     */
    protected void onUpdateResult(String statusCode, String area) {
        // After onDestroy the dialog and finish must not be touched, so late results are dropped.
        if (this.destroyed) {
            return;
        }
        String success;
        Intent intent;
        DialogUtils.dismissDialog(this.dialog);
        // Success is compared as the string "200", the status text the task sends.
        success = String.valueOf(200);
        if (success.equals(statusCode)) {
            intent = new Intent();
            intent.putExtra("updateinfo", area);
            setResult(Activity.RESULT_OK);
            // The "updateinfo" extra is what LoginuserProvinceActivity.onActivityResult reads and
            // passes on to its own caller.
            setResult(RESULT_OK, intent);
            finish();
        } else {
            // On failure the screen stays open so another city can be picked.
            NetworkUtils2.showToast(this,
                    R.string.dialog_update_area_fail,
                    Toast.LENGTH_LONG);
        }
    }

    class AreaUpdateTask implements Runnable {
        private String area = null;

        public AreaUpdateTask(String area) {
            this.area = area;
        }

        public void run() {
            // Runs on a pool thread, so the UI is reached only through the message sent below.
            PMUserSetManager.getInstanct().updateRegion(
                    area);
            Message msg = new Message();
            msg.what = HANDLER_UPDATA_AREA;
            msg.obj = new String[] { "200", area };
            handler.sendMessage(msg);
        }

    }

    class CityComparator implements Comparator<Object> {

        @Override
        public int compare(Object lhs, Object rhs) {
            String pinyin0 = PinyinUtils.toPinyin((String) lhs);
            String pinyin1 = PinyinUtils.toPinyin((String) rhs);
            // Compares the pinyin forms with String.compareTo, so cities are ordered by their
            // romanized spelling, character by character. Pinyin is computed again on every
            // comparison.
            return pinyin0.compareTo(pinyin1);
        }

    }

    protected void onDestroy() {
        this.destroyed = true;
        super.onDestroy();
    }

}
