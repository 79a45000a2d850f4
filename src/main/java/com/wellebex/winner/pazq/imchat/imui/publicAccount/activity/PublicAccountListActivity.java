/*
 * Lists the user's public accounts and opens a chat when one is tapped. loadAccounts fetches the
 * list from PMPublicAccountManager on an AsyncTask worker thread. Back on the main thread it
 * builds a new PublicAccountAdapter, stores it as the ListView's tag and sets it as the list's
 * adapter. The item click listener reads the adapter back from that tag, and the title's right
 * button opens the search screen.
 */
package com.wellebex.winner.pazq.imchat.imui.publicAccount.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.imchat.imui.chat.activity.ChatActivity;
import com.wellebex.winner.pazq.imchat.imui.commonbase.BaseActivity;
import com.wellebex.winner.pazq.imchat.imui.publicAccount.adapter.PublicAccountAdapter;
import com.pingan.paimkit.module.chat.bean.PublicAccountContact;
import com.pingan.paimkit.module.chat.manager.PMPublicAccountManager;

import java.util.List;

/**
 * 公众号列表
 */
public class PublicAccountListActivity extends BaseActivity {
    private final int requestCode = 100;
    private ListView listView;
    private PublicAccountAdapter adapter;

    /**
     * 启动
     */
    public static void actionStart(Context context) {
        Intent intent = new Intent(context, PublicAccountListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.public_account_list);
        initTitleBar();
        initViews();
        // onResume also calls loadAccounts, so the list is fetched twice when the screen first
        // appears.
        loadAccounts();
    }

    /**
     * 初始化标题栏
     */
    private void initTitleBar() {
        setTitle(R.string.text_head_publicChat);
        setRightBtnEnabled(true);
        setRightBtnText(R.string.text_head_search_hint);
        getHeadView().getBtnRight().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PublicAccountSearchActivity.actionStart(PublicAccountListActivity.this);
            }
        });
    }

    /**
     * 初始化 Views
     */
    private void initViews() {
        listView = (ListView) findViewById(R.id.list_for_publiclist);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long l) {
                // 公众号列表,进入聊天页面
                if (parent.getTag() != null && parent.getTag() instanceof PublicAccountAdapter) {
                    PublicAccountAdapter adapter = (PublicAccountAdapter) parent.getTag();
                    PublicAccountContact contact = (PublicAccountContact) adapter.getItem(position);
                    ChatActivity.actionStart(PublicAccountListActivity.this, contact.getUsername(), "public", contact.getNickname());
                }
            }
        });
    }

    /**
     * 拉取公众号列表
     */
    private void loadAccounts() {
        (new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] params) {
                // Runs off the main thread; the raw Object array is cast to Void[] to fit
                // fetchAccounts.
                return fetchAccounts((Void[]) params);
            }

            // Runs on the main thread, so showAccounts may touch the ListView.
            protected void onPostExecute(Object result) {
                showAccounts((List<PublicAccountContact>) result);
            }

            protected List<PublicAccountContact> fetchAccounts(Void... params) {
                return PMPublicAccountManager.getInstance().getPublicAccountContactList();
            }

            protected void showAccounts(List<PublicAccountContact> accountsList) {
                super.onPostExecute(accountsList);
                // A null list means the fetch failed, and only a toast is shown. Any non-null
                // list, even an empty one, replaces the adapter with a new one.
                if (null != accountsList) {
                    adapter = new PublicAccountAdapter(PublicAccountListActivity.this);
                    adapter.setData(accountsList);
                    // The item click listener reads this tag, so it must hold the same adapter
                    // that backs the rows.
                    listView.setTag(adapter);
                    listView.setAdapter(adapter);
                } else {
                    Toast.makeText(PublicAccountListActivity.this, "拉取公众号列表失败", Toast.LENGTH_SHORT).show();
                }
            }
        }).execute(new Void[0]);
    }

    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every return to the screen fetches the list again and rebuilds the adapter.
        loadAccounts();
    }
}
