/*
 * Shows the user's friends as a sorted ListView grouped by first letter, with a search box and
 * shortcuts in a header, a contact count in the footer, and a letter side bar for jumping.
 * ContactsLoadTask fetches contacts off the UI thread, and refreshContacts rebuilds contacts and
 * letterPositions from the result before the adapter is notified and the count redrawn. Live
 * changes come from PMContactManager through onUpdate, are posted as refreshWhat messages to the
 * inherited handler, and are applied one contact at a time in handleMessage. Typing reloads with
 * the keyword and hides the side bar, header items and footer, and clearing the text restores the
 * full list.
 */
package com.wellebex.winner.pazq.imchat.imui.contact.fragment;

import android.app.Activity;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.imchat.imui.chat.activity.GroupChatListActivity;
import com.wellebex.winner.pazq.imchat.imui.commonbase.BaseProgressFragment;
import com.wellebex.winner.pazq.imchat.imui.contact.MySideBar;
import com.wellebex.winner.pazq.imchat.imui.contact.UiContact;
import com.wellebex.winner.pazq.imchat.imui.contact.adapter.ContactAdapter;
import com.wellebex.winner.pazq.imchat.imui.contact.activity.PersonInfoActivity;
import com.wellebex.winner.pazq.imchat.imui.publicAccount.activity.PublicAccountListActivity;
import com.wellebex.winner.pazq.imchat.imui.utils.NetworkUtils2;
import com.wellebex.winner.pazq.imchat.imui.utils.ViewUtils;
import com.pingan.bitmapfun.util.PAImageFetcher;
import com.pingan.bitmapfun.util.Utils;
import com.pingan.core.im.log.PALog;
import com.pingan.paimkit.common.userdata.PMDataManager;
import com.pingan.paimkit.module.contact.bean.FriendsContact;
import com.pingan.paimkit.module.contact.listener.FriendContactListener;
import com.pingan.paimkit.module.contact.manager.PMContactManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 联系人页面
 */
public class ContactFragment extends BaseProgressFragment implements TextWatcher, View.OnClickListener,
		AdapterView.OnItemClickListener, MySideBar.OnTouchingLetterChangedListener, FriendContactListener {

	private static final String TAG = ContactFragment.class.getSimpleName();
	/**
	 * Message code for a single-contact update sent by onUpdate; code 2001 is the separate delayed
	 * message that hides the letter overlay.
	 */
	private final int refreshWhat = 200;
	private Activity activity;
	// 更新接口
	public static final Uri changeUri = Uri.parse("contact://change");
	private EditText searchEditText;
	private TextView contactCountText;
	private RelativeLayout groupChatLayout;
	private RelativeLayout publicChatLayout;

	private View footerView;
	private View headView;
	private LinearLayout headItemLayout;

	private ListView listView;
	private ContactAdapter adapter;
	private MySideBar sideBar;
	private TextView letterText;
	/**
	 * This same list instance is handed to ContactAdapter, so it is edited in place and never
	 * replaced, and changes show after notifyDataSetChanged.
	 */
	private List<UiContact> contacts = new ArrayList<UiContact>();

	private ImageView clearButton;
	/**
	 * True while the search box holds text; onUpdate drops live updates then, and a full reload
	 * does not append the user's own entry.
	 */
	private boolean searching;

	// 用来保存各字母在contacts中的位置
	Map<String, Integer> letterPositions = new HashMap<String, Integer>();

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// findViews must run first because setupHeaderAndFooter adds the header and footer to
		// listView, and they are added before setupAdapter calls setAdapter.
		View root = inflater.inflate(R.layout.contact_main, container, false);

		findViews(root);
		setupHeaderAndFooter(inflater);
		bindListeners();
		setupAdapter();
		// Cleared again in onDestroyView so updates stop reaching this fragment once its views are
		// gone.
		PMContactManager.getInstance().setFriendListener(this);
		return root;
	}

	@Override
	public void onDestroyView() {
		PMContactManager.getInstance().setFriendListener(null);
		super.onDestroyView();
	}

	private void findViews(View root) {
		listView = (ListView) root.findViewById(R.id.contact_list_view);
		sideBar = (MySideBar) root.findViewById(R.id.contact_side_bar);
		letterText = (TextView) root.findViewById(R.id.contact_side_Letter);
	}

	private void setupHeaderAndFooter(LayoutInflater inflater) {
		headView = inflater.inflate(R.layout.contact_head, null);
		footerView = inflater.inflate(R.layout.contact_list_bottom, null);
		contactCountText = (TextView) footerView.findViewById(R.id.contact_list_number);
		headItemLayout = (LinearLayout) headView.findViewById(R.id.contact_headview_item);
		// The header takes list position 0, so contact index i appears at list position i + 1; the
		// click handler subtracts one and the side bar adds one.
		listView.addHeaderView(headView);
		listView.addFooterView(footerView);

		searchEditText = (EditText) headView.findViewById(R.id.person_search_et);
		groupChatLayout = (RelativeLayout) headView.findViewById(R.id.contact_head_groupchat_father);
		publicChatLayout = (RelativeLayout) headView.findViewById(R.id.contact_head_publicchat_father);
		clearButton = (ImageView) headView.findViewById(R.id.icon_delete);

	}

	private void bindListeners() {
		clearButton.setOnClickListener(this);
		groupChatLayout.setOnClickListener(this);
		publicChatLayout.setOnClickListener(this);
		searchEditText.addTextChangedListener(this);
		sideBar.setOnTouchingLetterChangedListener(this);
		initListListeners();
	}

	private void initListListeners() {
		// 添加事件
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Example: position 0 is the header and is ignored, position 3 opens contacts[2],
				// and the footer at contacts.size() + 1 fails the size check.
				if (position >= 1 && contacts.size() > position - 1) {
					UiContact contact = contacts.get(position - 1);
					PersonInfoActivity.actionStart(getActivity(), contact.getFriendsContact(), false);
				}
			}
		});

		// 设置滑动监听
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// A fling pauses image loading only when Utils.hasHoneycomb() is false; any other
				// scroll state resumes it.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
					// Pause fetcher to ensure smoother scrolling when flinging
					if (!Utils.hasHoneycomb()) {
						PAImageFetcher.getInstance().setPauseWork(true);
					}
				} else {
					PAImageFetcher.getInstance().setPauseWork(false);
				}
				// When the user starts dragging the list, focus leaves the search box and the soft
				// keyboard is hidden.
				if (AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL == scrollState) {
					View focusedView = getActivity().getCurrentFocus();
					if (focusedView != null) {
						focusedView.clearFocus();
						ViewUtils.hideSoftInput(getActivity());
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});
	}

	private void setupAdapter() {
		adapter = new ContactAdapter(this, contacts);
		listView.setAdapter(adapter);
		// An empty keyword loads the full friend list for the first display.
		new ContactsLoadTask("").execute();
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Each text change starts a new load, with the keyword or with an empty string once the
		// box is cleared.
		if (s.length() > 0) {
			searching = true;
			new ContactsLoadTask(s.toString()).execute();
			ViewUtils.setVisibility(clearButton, View.VISIBLE);
			ViewUtils.setVisibility(sideBar, View.GONE);
			ViewUtils.setVisibility(headItemLayout, View.GONE);
			ViewUtils.setVisibility(footerView, View.GONE);

		} else {
			searching = false;
			new ContactsLoadTask("").execute();
			ViewUtils.setVisibility(clearButton, View.GONE);
			ViewUtils.setVisibility(sideBar, View.VISIBLE);
			ViewUtils.setVisibility(headItemLayout, View.VISIBLE);
			ViewUtils.setVisibility(footerView, View.VISIBLE);
		}
	}

	private synchronized void refreshContacts(List<FriendsContact> result, FriendsContact friendCon,
			boolean isDeleteAll, int eventType) {
		// A full reload empties the list, then appends the user's own entry to result unless
		// searching; updateContactCount subtracts one for that entry.
		if (isDeleteAll) {
			contacts.clear();
			FriendsContact user = PMDataManager.getInstance().getUserInformation();
			if (user != null && !searching) {
				result.add(user);
			}
		}

		// A non-null result wins; friendCon is used only for single-contact updates from
		// handleMessage.
		if (result != null) {
			for (FriendsContact contact : result) {
				updateContact(contact, eventType);
			}
		} else if (friendCon != null) {
			updateContact(friendCon, eventType);
		}

		// 排序
		Collections.sort(contacts);
		// set showLetter to true
		letterPositions.clear();
		int pos = 0;
		for (UiContact c : contacts) {
			String letter = c.getLetter();
			c.setShowLetter(false);
			if (!letterPositions.containsKey(letter)) {
				letterPositions.put(letter, pos);
				c.setShowLetter(true);
			}
			pos++;
		}
	}

	/**
	 * 更新处理
	 */
	private synchronized void updateContact(FriendsContact contact, int eventType) {
		// A fresh wrapper is built each time, so indexOf and remove rely on UiContact's equality
		// to find the existing entry.
		UiContact uiContact = new UiContact(contact);
		setLetterKey(uiContact, uiContact.getPinyin());
		// Types 1, 4, 6 and 7 add or replace (full loads pass 7), types 2 and 3 remove, and any
		// other type leaves the list unchanged.
		switch (eventType) {
		case 1:
		case 4:
		case 6:
		case 7:
			// 如果该联系人属于黑名单,则不放在一览列表显示
			if ("blacklist".equals(uiContact.getFriendsContact().getContactGroup())) {
				contacts.remove(uiContact);
				break;
			}
			int index = contacts.indexOf(uiContact);
			// 之前不存在 添加
			if (index == -1) {
				contacts.add(uiContact);
			} else {
				// 之前存在 替换
				uiContact.setShowLetter(false);
				contacts.set(index, uiContact);
			}

			break;

		case 2:
		case 3:
			PALog.v("tanzhao", uiContact.toString());
			contacts.remove(uiContact);
			break;
		}
	}

	private void setLetterKey(UiContact uiContact, String pingyin) {
		uiContact.setSortKey(1 + pingyin);
		char fl;
		if (pingyin == null || pingyin.trim().length() == 0) { // 没有拼音，根据显示名称生成Key
			fl = '#';
			uiContact.setSortKey(1 + String.valueOf('\u00ff') + uiContact.getDisplayName().toString());// 根据后面显示名称排序
		} else {
			fl = pingyin.charAt(0);
			if (!isLetter(fl)) {
				fl = '#';
				uiContact.setSortKey(1 + String.valueOf('\u00ff') + pingyin);
			}
		}
		// Upper-casing leaves '#' unchanged.
		uiContact.setLetter(String.valueOf(Character.toUpperCase(fl)));
	}

	private boolean isLetter(char fl) {
		// Only ASCII A-Z and a-z count as letters. Digits, symbols and non-Latin characters fall
		// into the '#' group, and a letter is recorded in upper case by the caller.
		return (fl >= 65 && fl <= 90) || (fl >= 97 && fl <= 122);
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case refreshWhat:
			// arg1 carries the event type from onUpdate and obj the changed contact.
			int event_type = msg.arg1;
			if (msg.obj instanceof FriendsContact) {
				FriendsContact cont = (FriendsContact) msg.obj;
				// isDeleteAll is false, so only this contact is added, replaced or removed and the
				// rest of the list stays.
				refreshContacts(null, cont, false, event_type);
				adapter.notifyDataSetChanged();
				updateContactCount();
			}
			break;
		case 2001:
			// Fired one second after the last side bar touch, hiding the letter overlay.
			letterText.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	/**
	 * 更新联系人个数
	 */
	private void updateContactCount() {
		// One is subtracted for the user's own entry added on full loads, and an empty list shows
		// 0; 11 entries display "总共有10位联系人".
		contactCountText.setText(new StringBuilder().append("总共有").append(contacts.size() == 0 ? 0 : contacts.size() - 1)
				.append("位联系人").toString());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.icon_delete:
			// 关闭软键盘
			ViewUtils.hideSoftInput(getActivity());
			// Clearing the text triggers afterTextChanged with an empty value, which reloads the
			// full list and restores the hidden views.
			searchEditText.getText().clear();
			break;
		case R.id.contact_head_groupchat_father:
			GroupChatListActivity.actionStart(getActivity());
			break;
		case R.id.contact_head_publicchat_father:
			PublicAccountListActivity.actionStart(getActivity());
			break;
		default:
			break;
		}
	}

	@Override
	public void onTouchingLetterChanged(String s) {
		View focusedView = getActivity().getCurrentFocus();
		if (focusedView != null) {
			focusedView.clearFocus();
			ViewUtils.hideSoftInput(getActivity());
		}
		// "!" is the side bar's search entry; it shows the search label, scrolls to the top and
		// opens the keyboard instead of jumping to a letter.
		String showText = s.toUpperCase();
		String key = s.toUpperCase();

		if ("!".equals(s)) {
			letterText.setText(R.string.text_contact_search);
		} else {
			letterText.setText(showText);
		}
		// Each touch cancels any pending 2001 message and schedules a new one, so the overlay
		// stays visible while the finger moves.
		letterText.setVisibility(View.VISIBLE);
		// 取消之前的隐藏消息
		handler.removeMessages(2001);
		// 发送延时消息，隐藏字母提示
		handler.sendEmptyMessageDelayed(2001, 1000);

		// Returns -1 when no contact starts with that letter, and the list then does not scroll.
		int position = findPosition(key);

		if ("!".equals(s)) {
			listView.setSelection(0);
			// 弹起键盘
			NetworkUtils2.showKeyboard(getActivity(), searchEditText);
		} else {
			// ListView含有一个HeaderView，位置加1
			if (-1 != position) {
				listView.setSelection(position + 1);
			}
		}
	}

	private int findPosition(String key) {
		int position = -1;
		// Returns -1 when the adapter is unset or either collection is empty, as well as for
		// unknown keys.
		if (adapter != null && letterPositions.size() != 0 && contacts.size() != 0) {
			Integer pos = letterPositions.get(key);
			if (pos != null) {
				position = pos;
			}
		}
		return position;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public boolean onBackPressed() {
		// While searching, back clears the search and consumes the press instead of leaving the
		// screen.
		if (searching) {
			// 关闭软键盘
			ViewUtils.hideSoftInput(getActivity());
			searchEditText.getText().clear();
			return true;
		} else {
			return super.onBackPressed();
		}
	}

	/**
	 * Fetches contacts in doInBackground and applies them in onPostExecute; an empty keyword
	 * returns every friend, otherwise getFriendsListByKey filters them.
	 */
	class ContactsLoadTask extends AsyncTask<Void, Void, List<FriendsContact>> {

		private String keyword;

		public ContactsLoadTask(String key) {
			this.keyword = key;
		}

		@Override
		protected List<FriendsContact> doInBackground(Void... params) {
			List<FriendsContact> friendsContactList = new ArrayList<FriendsContact>();
			if (TextUtils.isEmpty(keyword)) {
				friendsContactList = PMContactManager.getInstance().getFriendsContactList();
			} else {
				friendsContactList = PMContactManager.getInstance().getFriendsListByKey(keyword, true);
			}
			return friendsContactList;
		}

		@Override
		protected void onPostExecute(List<FriendsContact> data) {
			super.onPostExecute(data);
			// A null result leaves the list untouched; otherwise the list is rebuilt with event
			// type 7, which drops blacklisted contacts.
			if (data != null) {
				refreshContacts(data, null, true, 7);
				adapter.notifyDataSetChanged();
				setProgressShown(true);
				updateContactCount();
			}
		}
	}

	@Override
	public void onUpdate(FriendsContact contactInfo, int event_type) {
		// Updates are dropped while searching, since the list then holds search results.
		if (null == contacts || searching) {
			return;
		}
		PALog.v(TAG, "有个信息更新咯:" + contactInfo + " || event_type: " + event_type);
		if (null != contactInfo) {
			String conSbu = contactInfo.getSubscription();
			String subBoth = String.valueOf(3);
			String subOnly = String.valueOf(6);
			String subMySlef = String.valueOf(-1);

			// Only contacts whose subscription string matches subMySlef, subBoth or subOnly are
			// forwarded, plus any event type 3, which removes the contact.
			if (subMySlef.equals(conSbu) || subBoth.equals(conSbu) || subOnly.equals(conSbu) || 3 == event_type) {

				// Only a message is posted here; the list itself changes later in handleMessage.
				Message msg = new Message();
				msg.what = refreshWhat;
				msg.arg1 = event_type;
				msg.obj = contactInfo;
				handler.sendMessage(msg);
			}
		}
	}
}
