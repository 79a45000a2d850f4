/*
 * Searches public accounts as the user types and opens the details screen for a tapped result.
 * afterTextChanged and the title's right button both call searchAccounts. searchAccounts sends the
 * keyword to PMPublicAccountManager and posts the outcome to the handler as code 200 or 201.
 * handleMessage then shows the results through a new PublicAccountSearchAdapter or an empty-state
 * tip. It keeps the list in the results field, which item clicks and clearing both read.
 */
package com.wellebex.winner.pazq.imchat.imui.publicAccount.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.imchat.imui.commonbase.BaseActivity;
import com.wellebex.winner.pazq.imchat.imui.publicAccount.adapter.PublicAccountSearchAdapter;
import com.pingan.paimkit.module.chat.bean.PublicAccountContact;
import com.pingan.paimkit.module.chat.listener.PublicAccountResponseListener;
import com.pingan.paimkit.module.chat.manager.PMPublicAccountManager;

import java.util.List;

/**
 * 搜索公众号
 */
public class PublicAccountSearchActivity extends BaseActivity implements TextWatcher, View.OnClickListener,
        AdapterView.OnItemClickListener {

    private final int searchSuccessCode = 200;
    private final int searchErrorCode = 201;
    private EditText keywordInput;
    private ImageView clearIcon;
    private Context context;
    /**
     * The last text that triggered a search; it starts empty and is reset to empty when the field
     * is cleared.
     */
    private String lastKeyword = "";
    private ListView resultListView;
    private PublicAccountSearchAdapter adapter;
    /**
     * The list from the latest non-empty search, shared with the adapter and read by getContactAt;
     * null until the first such search.
     */
    private List<PublicAccountContact> results;
    private Dialog progressDialog;
    private TextView emptyTipsView;
    private AsyncTask<?, ?, ?> searchTask;

    /**
     * 启动
     */
    public static void actionStart(Context context) {
        Intent intent = new Intent(context, PublicAccountSearchActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.public_account_search);
        context = this;
        initViews();
    }

    /**
     * 初始化标题和 Views
     */
    private void initViews() {
        setTitle(R.string.search_public_account);
        keywordInput = (EditText) findViewById(R.id.public_account_edit);
        clearIcon = (ImageView) findViewById(R.id.public_account_icon_delete);
        emptyTipsView = (TextView) findViewById(R.id.empty_tips);
        keywordInput.addTextChangedListener(this);
        resultListView = (ListView) findViewById(R.id.public_account_search_list);
        clearIcon.setOnClickListener(this);
    }

    private void showToast(int useTipsResId) {
        if (context != null)
            Toast.makeText(context, useTipsResId, Toast.LENGTH_LONG).show();
    }

    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case searchSuccessCode:
                dismissProgress();
                // Non-empty results replace both the list and the adapter. An empty or null list
                // instead clears the old results and shows the empty tip.
                List<PublicAccountContact> contacts = (List<PublicAccountContact>) msg.obj;
                if (null != contacts && contacts.size() > 0) {

                    results = contacts;
                    adapter = new PublicAccountSearchAdapter(results, this);
                    resultListView.setAdapter(adapter);
                    resultListView.setOnItemClickListener(this);
                    adapter.notifyDataSetChanged();
                    emptyTipsView.setVisibility(View.GONE);
                } else {
                    if (null != results) {
                        // Clearing the list the adapter was built on empties the visible rows
                        // without creating a new adapter; adapter is non-null whenever results is.
                        results.clear();
                        adapter.notifyDataSetChanged();
                    }
                    emptyTipsView.setText(getResources().getString(R.string.public_search_empty_tips));
                    emptyTipsView.setVisibility(View.VISIBLE);
                }
                break;
            case searchErrorCode:
                dismissProgress();
                Toast.makeText(context, "查询失败", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onRightClick() {
        super.onRightClick();
        // The text is trimmed here, so a field holding only spaces shows a hint instead of
        // starting a search.
        String searchKey = keywordInput.getText().toString().trim();
        if (TextUtils.isEmpty(searchKey)) {
            showToast(R.string.add_search_condition);
        } else {
            // 查询公众号
            searchAccounts(searchKey, 0, 100, false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.public_account_icon_delete:
                onClickDelete();
                break;
            default:
                break;
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        updateClearIcon();
        setRightBtnVisibility(View.VISIBLE);
        setRightBtnBackground(R.drawable.transparent, R.string.add_search);

        if (TextUtils.isEmpty(s.toString())) {
            lastKeyword = "";
            if (null != results) {
                results.clear();
                adapter.notifyDataSetChanged();
                emptyTipsView.setVisibility(View.GONE);
            }

        } else if (!lastKeyword.equalsIgnoreCase(s.toString())) {
            searchAccounts(s.toString(), 0, 100, false);
            // lastKeyword is updated when the request is sent, not when it returns.
            lastKeyword = s.toString();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    private void updateClearIcon() {
        // The icon follows the trimmed text, so a field holding "  " hides it.
        String info = keywordInput.getText().toString().trim();
        if (TextUtils.isEmpty(info)) {
            clearIcon.setVisibility(View.GONE);
        } else {
            clearIcon.setVisibility(View.VISIBLE);
        }
    }

    public void onClickDelete() {
        // Setting empty text runs afterTextChanged, which shows the right button again, so hiding
        // it must come after this call.
        keywordInput.setText("");
        setRightBtnVisibility(View.GONE);
        // afterTextChanged has already cleared results for the empty text, so this clear finds an
        // empty list.
        if (null != results) {
            results.clear();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 查询公众号:
     */
    private void searchAccounts(String keyWord, int index, int requestCount, boolean isNeedRemain) {
        PMPublicAccountManager.getInstance().searchPublicAccountList(keyWord, requestCount, new PublicAccountResponseListener() {
            @Override
            public void onExecuteSuccess(int methodId, List<PublicAccountContact> flag) {

                Message msg = handler.obtainMessage(searchSuccessCode, flag);
                handler.sendMessage(msg);
            }

            @Override
            public void onExecuteError(int methodId, int errCode) {
                handler.sendEmptyMessage(searchErrorCode);
            }

        });
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // Opens details with the whole contact object, so that screen needs no local lookup by
        // username.
        PublicAccountContact publicAccount = getContactAt(position);
        if (null != publicAccount) {
            String name = publicAccount.getUsername();
            // 公众号详情
            PublicAccountInfoActivity.actionStartActivity(this, publicAccount);
        }
    }

    private PublicAccountContact getContactAt(int position) {
        // Returns null when there are no results or when the entry at position has an empty
        // username.
        PublicAccountContact contact = null;
        if (results != null) {
            String username = results.get(position).getUsername();
            if (!TextUtils.isEmpty(username)) {
                contact = results.get(position);
            }
        }

        return contact;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != searchTask && AsyncTask.Status.RUNNING == searchTask.getStatus()) {
            searchTask.cancel(true);
        }
    }
}
