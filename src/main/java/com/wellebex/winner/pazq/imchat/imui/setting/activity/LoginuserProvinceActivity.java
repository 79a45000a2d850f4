/*
 * Lets the user pick a province from a list read out of the bundled CitiesList.plist asset, then
 * hands that province's cities to LoginUserCityActivity. loadProvinces parses the plist once into
 * an ordered list of provinces and a map from each province to its cities. initViews shows that
 * list with a letter side bar. Touching a letter shows it in an overlay for a second and scrolls
 * to the first province whose pinyin starts with it. When the city screen finishes with RESULT_OK,
 * its "updateinfo" area is passed on as this screen's own result.
 */
package com.wellebex.winner.pazq.imchat.imui.setting.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.imchat.imui.commonbase.BaseActivity;
import com.wellebex.winner.pazq.imchat.imui.contact.MySideBar;
import com.wellebex.winner.pazq.imchat.imui.setting.adapter.AreaListAdapter;
import com.wellebex.winner.pazq.imchat.imui.utils.PinyinUtils;
import com.pingan.core.im.http.datahandle.PADataHandler;
import com.pingan.core.im.http.util.PAHashMap;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoginuserProvinceActivity extends BaseActivity implements
        AdapterView.OnItemClickListener, MySideBar.OnTouchingLetterChangedListener {

    private ListView listView;
    private MySideBar sideBar;
    private TextView letterView;
    /**
     * Filled by loadProvinces; its keys are the same strings held in provinces.
     */
    private Map<String, ArrayList<String>> provinceCitys = null;
    private List<String> provinces = null;
    private Handler letterHandler = new Handler();
    /**
     * Kept so a newer touch can cancel the pending hide of the overlay.
     */
    private Runnable hideLetterTask;

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i,
                            long l) {
        String province = provinces.get(i);
        ArrayList<String> citys = provinceCitys.get(province);
        // Request code 1; onActivityResult below handles what the city screen returns.
        LoginUserCityActivity.actionForResultAreaUpdate(
                LoginuserProvinceActivity.this, 1, citys, province);
        // 打开二级页面
    }

    public void handleMessage(Message msg) {
    }

    @Override
    public void onTouchingLetterChanged(String s) {
        s = s.toUpperCase();
        letterView.setText(s);
        letterView.setVisibility(View.VISIBLE);
        // Cancelling the previous hide means the overlay disappears 1000 ms after the last letter
        // touch, not the first.
        letterHandler.removeCallbacks(hideLetterTask);
        letterHandler.postDelayed(hideLetterTask = new Runnable() {

            @Override
            public void run() {
                letterView.setVisibility(View.GONE);
            }
        }, 1000);

        // -1 means no province starts with the letter, and the list stays where it is.
        int position = alphaIndex(s);
        if (position != -1) {
            listView.setSelection(position);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitleBar();
        // Must run before initViews, which builds the adapter from provinces.
        loadProvinces();
        initViews();
    }

    private void initViews() {
        setContentView(R.layout.province_list);
        listView = (ListView) findViewById(R.id.province_list);
        sideBar = (MySideBar) findViewById(R.id.mySideBar1);
        sideBar.setOnTouchingLetterChangedListener(this);
        letterView = (TextView) findViewById(R.id.tvLetter);
        letterView.setVisibility(View.GONE);
        AreaListAdapter adapter = new AreaListAdapter(provinces, this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    private void initTitleBar() {
        setRightBtnVisibility(View.GONE);
        setLeftBtnVisibility(View.VISIBLE);
        setTitle(R.string.china);
    }

    /**
     * 讀取assets裡地區的plist檔，然後放到map裡面
     *
     */
    private void loadProvinces() {
        // Parsing happens only while either collection is still missing.
        if (provinceCitys == null || provinces == null) {
            provinceCitys = new HashMap<String, ArrayList<String>>();
            provinces = new ArrayList<String>();
            try {

                InputStream inputStream = this.getAssets().open(
                        "CitiesList.plist");
                String filediocVaule;
                try {
                    filediocVaule = InputStreamTOString(inputStream,
                            "UTF-8");
                } finally {
                    // Closing in finally releases the asset even when reading fails.
                    inputStream.close();
                }
                PADataHandler dataHandler = new PADataHandler();
                dataHandler.parseData(filediocVaule.getBytes());
                List<PAHashMap<String, Object>> provinceDicts = dataHandler
                        .getObjectMap().getListByKey("plist/array", "dict");
                for (int i = 0; i < provinceDicts.size(); i++) {
                    PAHashMap<String, Object> p = provinceDicts.get(i);
                    String province = p.getStringBykey("string");
                    provinces.add(province);

                    List<PAHashMap<String, Object>> citysPA = p.getListByKey(
                            "array", "string");
                    ArrayList<String> citys = new ArrayList<String>();
                    for (int j = 0; j < citysPA.size(); j++) {
                        String city = citysPA.get(j)
                                .getStringBykey("textPA");
                        citys.add(city);
                    }

                    // Provinces keep the plist's order. A repeated name would be listed twice but
                    // keep only its last city list in the map.
                    provinceCitys.put(province, citys);
                }

            } catch (Exception e) {
                // A read or parse failure is only printed; provinces added before it stay in the
                // list.
                e.printStackTrace();
            }

        }
    }

    public String InputStreamTOString(InputStream in, String encoding)
            throws Exception {
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        byte[] data = new byte[1024];
        int count = -1;
        // Reads up to 1024 bytes per call until -1, e.g. a 2500-byte asset arrives as 1024, 1024
        // and 452 bytes.
        while ((count = in.read(data, 0, 1024)) != -1)
            outStream.write(data, 0, count);

        // Decoding once at the end keeps multibyte UTF-8 characters that straddle a chunk boundary
        // intact.
        return new String(outStream.toByteArray(), encoding);
    }

    public int alphaIndex(String s) {
        int index = -1;
        // Linear scan in plist order, so the first match wins, e.g. touching "G" selects the first
        // province whose pinyin begins with G.
        for (int i = 0; i < provinces.size(); i++) {
            String sortString = PinyinUtils.toPinyin(provinces.get(i))
                    .toUpperCase();
            // A pinyin result of "zhongqing" is replaced with "CHONGQING", so that province is
            // found under C rather than Z.
            if (sortString.equalsIgnoreCase("zhongqing")) {
                sortString = "chongqing".toUpperCase();
            }
            if (sortString.startsWith(s)) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Entry point for callers; the chosen area comes back to them under "updateinfo".
     */
    public static void actionForResultAreaUpdate(Activity activity,
                                                 int requstcode) {
        Intent intent = new Intent(activity, LoginuserProvinceActivity.class);
        activity.startActivityForResult(intent, requstcode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any RESULT_OK result, whatever its request code, is forwarded. A cancelled city screen
        // leaves this one open so another province can be picked.
        if (resultCode == Activity.RESULT_OK) {
            String areaString = data.getStringExtra("updateinfo");
            Intent intent = new Intent();
            intent.putExtra("updateinfo", areaString);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

}
