/*
 * Shows the current user's blacklisted contacts in a list and opens a contact's profile when a row
 * is tapped. loadBlackFriends fetches the list from PMContactManager on an AsyncTask background
 * thread, then on the UI thread replaces both blackFriends and the adapter. The click listener
 * reads blackFriends, which is set in the same step that attaches the adapter.
 */
package com.wellebex.winner.pazq.imchat.imui.setting.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.imchat.imui.commonbase.BaseActivity;
import com.wellebex.winner.pazq.imchat.imui.contact.activity.PersonInfoActivity;
import com.wellebex.winner.pazq.imchat.imui.setting.adapter.BlackFriendAdapter;
import com.pingan.paimkit.module.contact.bean.FriendsContact;
import com.pingan.paimkit.module.contact.manager.PMContactManager;

import java.util.List;

/**
 * 黑名单
 */
public class BlackFriendListActivity extends BaseActivity {

    /**
     * Set together with the adapter, so row positions index the list the adapter shows.
     */
    private List<FriendsContact> blackFriends;
    private ListView                       listView;
    private BlackFriendAdapter             adapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blackfriendlist_activity);
        setTitle(R.string.private_black_friend);
        listView = (ListView) findViewById(R.id.listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // position comes from the adapter built on this same list, so it is within its
                // bounds.
                Object obj = blackFriends.get(position);
                PersonInfoActivity.actionStart(BlackFriendListActivity.this,
                        (FriendsContact) obj, false);
            }
        });
        loadBlackFriends();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on each resume, including right after onCreate, so the list is read again after
        // returning from the profile screen.
        loadBlackFriends();
    }

    private void loadBlackFriends() {
        new AsyncTask() {
            protected Object doInBackground(Object[] params) {
                // Runs on the background thread; the raw AsyncTask passes its Void array straight
                // through.
                return fetchBlackFriends((Void[]) params);
            }

            protected void onPostExecute(Object result) {
                // Runs on the UI thread, where the views may be touched.
                showBlackFriends((List) result);
            }

            protected List<FriendsContact> fetchBlackFriends(Void... params) {
                return PMContactManager.getInstance().getBlackFriendsList();
            }

            protected void showBlackFriends(List<FriendsContact> result) {
                super.onPostExecute(result);
                // A null result keeps whatever list and adapter were shown before.
                if (result == null)
                    return;
                blackFriends = result;
                adapter = new BlackFriendAdapter(
                        BlackFriendListActivity.this, blackFriends);
                listView.setAdapter(adapter);
            }
        }.execute(new Void[0]);
    }

}
