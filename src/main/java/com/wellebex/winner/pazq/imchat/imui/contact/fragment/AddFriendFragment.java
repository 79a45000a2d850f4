/*
 * Lets the user look up another user in two ways. The title-bar button searches with the first
 * field's text through queryUserByMix, and the in-layout button searches with the second field
 * through queryUserByCustomID. Each field's watcher shows its clear icon only while it holds text,
 * and onClick empties the field behind each icon. Both searches show a progress dialog held in
 * progressDialog and answer through an anonymous FriendProcessListener that posts codes to the
 * inherited handler. handleMessage closes the dialog and either opens PersonInfoActivity for a
 * found contact or shows a toast.
 */
package com.wellebex.winner.pazq.imchat.imui.contact.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.imchat.imui.commonbase.BaseActivity;
import com.wellebex.winner.pazq.imchat.imui.commonbase.BaseFragment;
import com.wellebex.winner.pazq.imchat.imui.contact.activity.PersonInfoActivity;
import com.wellebex.winner.pazq.imchat.imui.views.dialog.DialogUtils;
import com.pingan.core.im.log.PALog;
import com.pingan.paimkit.module.contact.bean.ContactProcessResult;
import com.pingan.paimkit.module.contact.bean.FriendsContact;
import com.pingan.paimkit.module.contact.listener.FriendProcessListener;
import com.pingan.paimkit.module.contact.manager.PMContactManager;

import java.util.List;

public class AddFriendFragment extends BaseFragment implements TextWatcher, View.OnClickListener {

    private EditText searchEdit;
    private ImageView clearSearchIcon;
    private EditText customIdEdit;
    private ImageView clearCustomIdIcon;
    private ImageButton searchButton;
    /**
     * Shared by both searches: each search replaces the reference, and every branch of
     * handleMessage dismisses the current one when it is non-null.
     */
    private Dialog progressDialog;// 进度框

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.contact_content_add_friend, container, false);
        initViews(rootView);
        initTitleBar();
        return rootView;
    }

    private void initViews(View rootView) {
        searchEdit = (EditText) rootView.findViewById(R.id.add_friend_search_et);
        clearSearchIcon = (ImageView) rootView.findViewById(R.id.icon_delete);

        customIdEdit = (EditText) rootView.findViewById(R.id.add_friend_search_et_customid);
        clearCustomIdIcon = (ImageView) rootView.findViewById(R.id.icon_delete_customid);

        searchButton = (ImageButton) rootView.findViewById(R.id.searchBtn);

        // The fragment itself watches searchEdit; customIdEdit gets a separate anonymous watcher
        // below, since TextWatcher callbacks do not say which field changed.
        searchEdit.addTextChangedListener(this);
        clearSearchIcon.setOnClickListener(this);
        searchButton.setOnClickListener(this);

        customIdEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Uses the raw length, so a field holding only spaces still shows its clear icon.
                if (s.length() > 0) {
                    clearCustomIdIcon.setVisibility(View.VISIBLE);
                } else {
                    clearCustomIdIcon.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Both clear icons and the search button share the fragment's onClick, which tells them
        // apart by view id.
        clearCustomIdIcon.setOnClickListener(this);
    }

    @Override
	public void onResume() {
		super.onResume();
	}



	private void initTitleBar() {
        // The title-bar search listener is attached only here, so inside an activity that is not a
        // BaseActivity the mix search cannot be started.
        if (getActivity() instanceof BaseActivity) {
            BaseActivity baseActivity = (BaseActivity) getActivity();
            baseActivity.setTitle(R.string.add_friend);
            baseActivity.setRightBtnVisibility(View.VISIBLE);
            baseActivity.setRightBtnBackground(R.drawable.transparent, R.string.add_search);
            baseActivity.setRightBtnClickListener(searchClickListener);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.icon_delete:
            // Clearing fires onTextChanged with length 0, which hides the icon again.
            searchEdit.getText().clear();
            break;
        case R.id.icon_delete_customid:
            customIdEdit.getText().clear();
            break;
        case R.id.searchBtn:
            searchByCustomId();
            break;
        }

    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s.length() > 0) {
            clearSearchIcon.setVisibility(View.VISIBLE);
        } else {
            clearSearchIcon.setVisibility(View.GONE);
        }
    }

    private View.OnClickListener searchClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Not trimmed, so whitespace-only input passes the empty check and is sent as a query.
            String searchContent = searchEdit.getText().toString();
            if (TextUtils.isEmpty(searchContent)) {
                Toast.makeText(getActivity(), R.string.search_content_isempty, Toast.LENGTH_SHORT).show();
            } else {
            	progressDialog = DialogUtils.createProgressDialog(getActivity(), "正在查询");
            	progressDialog.show();
            	PMContactManager.getInstance().queryUserByMix(searchContent, new FriendProcessListener() {
            		
						@Override
						public void onFinishFriend(int actionType, ContactProcessResult contactProcessResult) {
							// Only action type 8 with result code 500 is forwarded; what 3 equals
							// MSG_SEARCH_CONTACT_FAILED1, and the server message travels as obj
							// for the toast.
							if (actionType == 8 && contactProcessResult.getmResultCode() == 500) {
							Message msg = new Message();
								msg.what = 3;
								msg.obj = contactProcessResult.getmMassage();
								handler.sendMessage(msg);
							}
					    }
						
						@Override
						public void onQueryFinish(FriendsContact fc) {
						}
						
						@Override
						public void onQueryByMixFinish(List<FriendsContact> fcs) {
		                    // Posts one success message per contact, handled in order, so a list
		                    // of two contacts starts PersonInfoActivity twice; the first message
		                    // closes the dialog.
		                    if (fcs != null && fcs.size() != 0) {
		                        for (int i = 0; i < fcs.size(); i++) {
		                            FriendsContact friendsContact = fcs.get(i);
		                            handler.sendMessage(handler.obtainMessage(MSG_SEARCH_CONTACT_SUCCESS, friendsContact));
		                        }
		                    } else {
		                        // A null or empty list shows the no-such-user toast.
		                        handler.sendEmptyMessage(MSG_SEARCH_CONTACT_FAILED);
		                    }
		                
						}
            	});
                
            }
        }
    };

    /**
     * Same flow as the title-bar search, but reads customIdEdit and expects at most one contact
     * via onQueryFinish.
     */
    private void searchByCustomId() {
        String searchContent = customIdEdit.getText().toString();
        if (TextUtils.isEmpty(searchContent)) {
            Toast.makeText(getActivity(), R.string.search_content_isempty, Toast.LENGTH_SHORT).show();
        } else {
        	progressDialog = DialogUtils.createProgressDialog(getActivity(), "正在查询");
        	progressDialog.show();
        	PMContactManager.getInstance().queryUserByCustomID(searchContent, "17001", new FriendProcessListener() {
        		
        		
					@Override
					public void onFinishFriend(int actionType, ContactProcessResult contactProcessResult) {
						// Same filter as the mix search: only action type 8 with code 500 reaches
						// the handler as code 3.
						if (actionType == 8 && contactProcessResult.getmResultCode() == 500) {
						Message msg = new Message();
							msg.what = 3;
							msg.obj = contactProcessResult.getmMassage();
							handler.sendMessage(msg);
						}
				    }
					
					@Override
					public void onQueryFinish(FriendsContact fc) {
						 // A null contact means no match and triggers the failure toast.
						 if (fc == null) {
			                    handler.sendEmptyMessage(MSG_SEARCH_CONTACT_FAILED);
			                } else {
			                    handler.sendMessage(handler.obtainMessage(MSG_SEARCH_CONTACT_SUCCESS, fc));
			                }
					}
					
					@Override
					public void onQueryByMixFinish(List<FriendsContact> contacts) {
					}
        	});
        }
    }

    /**
     * Code 1 carries a FriendsContact, code 2 carries nothing, and code 3 carries the error String
     * that the listeners post with a literal 3.
     */
    private static final int MSG_SEARCH_CONTACT_SUCCESS = 0x01;
    private static final int MSG_SEARCH_CONTACT_FAILED = 0x02;
    private static final int MSG_SEARCH_CONTACT_FAILED1 = 0x03;

	@Override
    public void handleMessage(Message msg) {
		
        switch (msg.what) {
        case MSG_SEARCH_CONTACT_SUCCESS:
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            // The obj check skips opening PersonInfoActivity when a success message carries no
            // contact, while still closing the dialog.
            if (msg.obj != null) {
                FriendsContact fc = (FriendsContact) msg.obj;
                if (fc != null) {
                    PALog.i("contact", fc.toString());
                    PersonInfoActivity.actionStart(getActivity(), fc, true);
                }
            }
            
            break;
        case MSG_SEARCH_CONTACT_FAILED:
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            Toast.makeText(getActivity(), "查无该用户信息", Toast.LENGTH_LONG).show();
            break;
        case MSG_SEARCH_CONTACT_FAILED1:
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            // Code 3 puts the server's message in obj, so the cast to String matches what the
            // listeners post.
            String error = (String) msg.obj;
            Toast.makeText(getActivity(),error , Toast.LENGTH_LONG).show();
        }
    }

}
