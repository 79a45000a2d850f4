package com.wellebex.winner.pazq.imchat.imui.chat.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pingan.paimkit.module.chat.bean.message.BaseChatMessage;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.imchat.imui.chat.beans.ChatSessionSearchBean;
import com.wellebex.winner.pazq.imchat.imui.commonbase.BaseActivity;
import com.wellebex.winner.pazq.imchat.imui.utils.DateFormatManager;

import java.util.List;

/**
 * 一个会话里搜到的多条聊天记录；点一条打开该会话并定位到这条消息。
 */
public class ChatSessionSearchActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private static final String EXTRA_SEARCH_BEAN = "extra_search_bean";

    private ChatSessionSearchBean bean;

    public static void actionStart(Context context, ChatSessionSearchBean bean) {
        Intent intent = new Intent(context, ChatSessionSearchActivity.class);
        intent.putExtra(EXTRA_SEARCH_BEAN, bean);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bean = (ChatSessionSearchBean) getIntent().getSerializableExtra(EXTRA_SEARCH_BEAN);
        if (bean == null || bean.getMsgList() == null) {
            finish();
            return;
        }
        setContentView(R.layout.im_chat_session_search);
        setTitle(bean.getNickName());
        ((TextView) findViewById(R.id.session_search_summary)).setText(
                getString(R.string.im_search_records_about, bean.getMsgList().size(), bean.getKeyword()));
        ListView list = (ListView) findViewById(R.id.session_search_list);
        list.setAdapter(new RecordAdapter(bean.getMsgList()));
        list.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        BaseChatMessage msg = (BaseChatMessage) parent.getItemAtPosition(position);
        ChatActivity.actionStart(this, bean.getUserName(), bean.getContactType(), bean.getNickName(), msg.get_Id());
    }

    private class RecordAdapter extends BaseAdapter {
        private final List<BaseChatMessage> records;
        private final DateFormatManager formatter = DateFormatManager.DateFormatFactory.create(DateFormatManager.Model.ChatList);

        RecordAdapter(List<BaseChatMessage> records) {
            this.records = records;
        }

        @Override
        public int getCount() {
            return records.size();
        }

        @Override
        public Object getItem(int position) {
            return records.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView != null ? convertView
                    : LayoutInflater.from(ChatSessionSearchActivity.this).inflate(R.layout.im_search_record_item, parent, false);
            BaseChatMessage m = records.get(position);
            ((TextView) v.findViewById(R.id.record_content)).setText(m.getShowContent());
            ((TextView) v.findViewById(R.id.record_time)).setText(formatter.formatTime(m.getMsgCreateCST()));
            return v;
        }
    }
}
