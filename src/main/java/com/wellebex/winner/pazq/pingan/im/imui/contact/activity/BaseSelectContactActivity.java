/*
 * A contact picker base: it loads friends in a background task, sorts them, builds a letter index
 * for the side bar, and shows them in a list where taps toggle selection. Each pick is held in
 * four places kept in step: selectedIds (shared with the adapter for check marks),
 * selectedContacts, a row of avatar chips in selectedContainer, and selectedCount. Every add or
 * remove path updates all four and then calls refreshSelectionState, which relabels the confirm
 * button and splits the screen width between the chip row and the search box. Typing in the search
 * box reruns the load with the text as a filter, and the side bar hides while searching or while
 * the keyboard is up. Subclasses set maxMembers and act on selectedContacts.
 */
package com.wellebex.winner.pazq.pingan.im.imui.contact.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.pingan.im.imui.utils.ChatImageDefaults;
import com.wellebex.winner.pazq.pingan.im.imui.utils.DensityUtils;
import com.wellebex.winner.pazq.pingan.im.imui.utils.ScreenUtils;
import com.wellebex.winner.pazq.pingan.im.imui.utils.KeyboardUtil;
import com.wellebex.winner.pazq.pingan.im.imui.utils.ViewUtils;
import com.wellebex.winner.pazq.pingan.im.imui.commonbase.BaseActivity;
import com.wellebex.winner.pazq.pingan.im.imui.contact.MySideBar;
import com.wellebex.winner.pazq.pingan.im.imui.contact.UiContact;
import com.wellebex.winner.pazq.pingan.im.imui.contact.adapter.ContactListAdapter;
import com.wellebex.winner.pazq.pingan.im.imui.views.ResizeLayout;
import com.wellebex.winner.pazq.pingan.im.imui.views.dialog.DialogHelper;
import com.pingan.bitmapfun.entity.LoadImageUrl;
import com.pingan.bitmapfun.util.PAImageFetcher;
import com.pingan.paimkit.module.contact.bean.FriendsContact;
import com.pingan.paimkit.module.contact.manager.PMContactManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BaseSelectContactActivity extends BaseActivity
        implements TextWatcher, MySideBar.OnTouchingLetterListener, ResizeLayout.KeyboardListener {
    /**
     * Current list rows in sorted order. Each finished ContactLoadTask replaces the whole list,
     * and list view positions index straight into it.
     */
    protected List<UiContact> contacts;
    /**
     * Maps a sort key to the position of the first contact with that key. It is filled by
     * buildLetterIndex together with contacts.
     */
    protected Map<String, Integer> letterIndexMap;
    protected TextView searchResultView;
    protected ContactListAdapter adapter;
    /**
     * Picks in the order they were made. The delete key removes from the end of this list.
     */
    protected ArrayList<UiContact> selectedContacts;
    /**
     * Kept separately from selectedContacts.size(). Each decrement is guarded so it never drops
     * below zero.
     */
    protected int selectedCount;

    private ResizeLayout rootLayout;
    private LinearLayout selectedContainer;
    private HorizontalScrollView selectedScrollView;
    /**
     * Gap in pixels (9 dp) used both for chip margins and in measureSelectedWidth. The two must
     * agree for the width math to fit the chips.
     */
    private int itemMargin;

    protected ListView contactListView;
    private EditText searchEdit;
    private MySideBar sideBar;
    private TextView letterHintView;

    private Button rightButton;
    /**
     * Message code the handler receives to hide the side-bar letter hint.
     */
    protected final int hideLetterMessage = 20001;
    /**
     * Keyed by user name with null values, so it acts as a set. The adapter receives it to draw
     * check marks.
     */
    protected HashMap<String, String> selectedIds = new HashMap<String, String>();
    private boolean keyboardShown = false;

    /**
     * Selection cap, checked before each add. Subclasses may lower it.
     */
    protected int maxMembers = 200;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact_content_add_groupchat);
        // Views must be found before listeners are attached, and the adapter must exist before the
        // load result reaches initHandler.
        initViews();
        bindListeners();
        loadContacts();
    }

    private void initViews() {
        rightButton = getBtnRight();
        // 设置右侧按钮是否可以点击
        rightButton.setClickable(true);
        rightButton.setBackgroundResource(0);

        rootLayout = (ResizeLayout) findViewById(R.id.contact_main_rl);

        contactListView = (ListView) findViewById(R.id.listViewShow);
        // contacts is still unset at this point. The adapter gets real data only when a load
        // finishes and initHandler calls updateData.
        adapter = new ContactListAdapter(this, contacts, selectedIds);
        searchResultView = (TextView) findViewById(R.id.chat_list_search_result_tv);
        selectedContacts = new ArrayList<UiContact>();
        selectedContainer = (LinearLayout) findViewById(R.id.ll_selected_contacts);
        selectedScrollView = (HorizontalScrollView) findViewById(R.id.hs_contact_scrollView);

        searchEdit = (EditText) findViewById(R.id.person_search_select_et);
        sideBar = (MySideBar) findViewById(R.id.select_contact_side_bar);
        letterHintView = (TextView) findViewById(R.id.select_contact_side_Letter);
        itemMargin = DensityUtils.dip2px(this, 9.0F);

        // With nothing selected yet, this hides the confirm button and sizes the chip row to a
        // single margin.
        refreshSelectionState();
    }

    private void bindListeners() {
        searchEdit.addTextChangedListener(this);
        sideBar.setOnTouchingLetterListener(this);
        rootLayout.setKeyboardListener(this);

        contactListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    // Starting a drag or fling drops focus and hides the soft keyboard.
                    case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                    case OnScrollListener.SCROLL_STATE_FLING:
                        View currentFocus = getCurrentFocus();
                        if (currentFocus != null) {
                            currentFocus.clearFocus();
                            ViewUtils.hideSoftKeyboard(BaseSelectContactActivity.this);
                        }
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
            }
        });

        contactListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int position, long index) {
                FriendsContact contact = contacts.get(position).getContact();
                UiContact uiContact = contacts.get(position);
                ContactListAdapter.ViewHolder holder = (ContactListAdapter.ViewHolder) view.getTag();
                // The toggle below runs only for rows whose isSelectable() returns false. Whether
                // a row is already picked is read from the adapter's checkedMap, keyed by user
                // name.
                if (!uiContact.isSelectable()) {
                    if (!adapter.checkedMap.containsKey(contact.getUserName())) {
                        // The cap is checked before adding. With maxMembers 49 and 49 picks
                        // already made, a fiftieth tap shows the group_outnumber message and
                        // changes nothing.
                        if (selectedCount >= maxMembers) {
                            DialogHelper.showMessage(BaseSelectContactActivity.this, R.string.group_outnumber);
                            return;
                        }
                        selectedIds.put(contact.getUserName(), null);
                        selectedContacts.add(uiContact);
                        addSelectedView(uiContact);
                        selectedCount++;
                    } else {
                        selectedIds.remove(contact.getUserName());
                        selectedContacts.remove(uiContact);
                        removeSelectedView(uiContact);
                        if (selectedCount > 0) {
                            selectedCount--;
                        }
                    }

                    // This path flips the row's checkbox directly instead of calling updateData.
                    // When a filter was typed, clearing it triggers afterTextChanged, which
                    // reloads the full list.
                    holder.checkBox.toggle();
                    searchEdit.getText().clear();
                    refreshSelectionState();
                }
            }
        });

        searchEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Backspace on an empty search box removes the most recent pick. With text
                // present, it returns false so the character is deleted as usual.
                if (event.getAction() == KeyEvent.ACTION_DOWN
                        && keyCode == KeyEvent.KEYCODE_DEL) {
                    if (searchEdit.getText().length() > 0) {
                        return false;
                    }
                    int position = selectedContacts.size() - 1;

                    if (position >= 0) {
                        UiContact uiContact = selectedContacts.get(position);
                        removeSelectedView(uiContact);
                        selectedIds.remove(uiContact.getContact().getUserName());
                        selectedContacts.remove(uiContact);
                        if (selectedCount > 0) {
                            selectedCount--;
                        }

                        // This path clears the row's check mark through updateData, because no row
                        // view is at hand.
                        adapter.updateData(contacts, selectedIds);
                        refreshSelectionState();
                    }
                }
                // Returning false lets the EditText still handle every key.
                return false;
            }
        });
    }


    @Override
    public void afterTextChanged(Editable s) {
        // Each change starts a new ContactLoadTask. A non-empty query filters by that key and
        // hides the side bar.
        if (s.length() > 0) {
            new ContactLoadTask(s.toString()).execute();
            ViewUtils.setViewVisibility(sideBar, View.GONE);
        } else {
            new ContactLoadTask("").execute();
            // An empty box shows the side bar again unless the keyboard is still up.
            if (keyboardShown) {
                ViewUtils.setViewVisibility(sideBar, View.GONE);
            } else {
                ViewUtils.setViewVisibility(sideBar, View.VISIBLE);
            }

        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // Sent with a one-second delay from onTouchingLetterChanged.
            case hideLetterMessage:
                letterHintView.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onTouchingLetterChanged(String s) {
        View currentFocus = getCurrentFocus();
        if (currentFocus != null) {
            currentFocus.clearFocus();
            ViewUtils.hideSoftKeyboard(BaseSelectContactActivity.this);
        }
        // The letter is upper-cased both for display and as the index key.
        String showText = s.toUpperCase();
        String key = s.toUpperCase();
        // "!" is the side bar's search entry. It shows the search label, jumps to the top and
        // hides the keyboard instead of using the index.
        if ("!".equals(s)) {
            letterHintView.setText(R.string.text_contact_search);
        } else {
            letterHintView.setText(showText);
        }
        letterHintView.setVisibility(View.VISIBLE);
        // Removing pending hide messages first restarts the timer, so while dragging across
        // letters the hint stays until one second after the last change.
        handler.removeMessages(hideLetterMessage);
        handler.sendEmptyMessageDelayed(hideLetterMessage, 1000);

        // -1 means no contact has that key, and the list stays where it is.
        int position = findPositionForKey(key);
        if ("!".equals(s)) {
            contactListView.setSelection(0);
            KeyboardUtil.hideKeyboard(this, searchEdit);
        } else if (-1 != position) {
            contactListView.setSelection(position);
        }
    }

    @Override
    public void onKeyBoardStateChange(int state) {
        switch (state) {
            case -3: // keyboard shown
                ViewUtils.setViewVisibility(sideBar, View.GONE);
                keyboardShown = true;
                break;
            case -2: // keyboard hidden
                keyboardShown = false;
                // The side bar returns 250 ms after the keyboard hides, and only if the search box
                // is still empty at that moment.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (searchEdit.getText().length() == 0) {
                            ViewUtils.setViewVisibility(sideBar, View.VISIBLE);
                        }
                    }
                }, 250);
                break;
        }
    }

    /**
     * Returns the first list position for a sort key. It returns -1 when the key is absent or when
     * no adapter, list or index is loaded yet.
     */
    private int findPositionForKey(String key) {
        int posistion = -1;
        if (adapter == null || letterIndexMap == null || contacts == null
                || letterIndexMap.size() == 0 || contacts.size() == 0) {
            return -1;
        }

        Integer objPosition = letterIndexMap.get(key);
        if (objPosition != null) {
            posistion = objPosition;
        }
        return posistion;
    }

    /**
     * Loads friends for a search key off the main thread and returns a two-element array of the
     * sorted contacts and their letter index. An empty key loads every friend.
     */
    class ContactLoadTask extends AsyncTask<Void, Void, Object[]> {

        private String searchKey;

        public ContactLoadTask(String key) {
            searchKey = key;
        }

        @Override
        protected Object[] doInBackground(Void... params) {
            return queryContacts(params);
        }

        /**
         * Each FriendsContact is wrapped and given a letter and sort text from its pinyin. The
         * list is sorted with UiContact's own ordering before the index is built, so indexed
         * positions match list positions.
         */
        protected Object[] queryContacts(Void... params) {
            List<UiContact> contacts = new ArrayList<UiContact>();
            List<FriendsContact> list = new ArrayList<FriendsContact>();
            if (TextUtils.isEmpty(searchKey)) {
                list.addAll(PMContactManager.getInstance().getFriendsContactList());
            } else {
                list.addAll(PMContactManager.getInstance().getFriendsListByKey(searchKey, false));
            }
            for (FriendsContact friendsContact : list) {
                UiContact uiContact = new UiContact(friendsContact);
                assignSortKey(uiContact, uiContact.getPinyin());
                contacts.add(uiContact);
            }
            Map<String, Integer> indexMaps = new HashMap<String, Integer>();
            Collections.sort(contacts);
            buildLetterIndex(contacts, indexMaps);
            // Element order matters: applyResult reads contacts from slot 0 and the index map from
            // slot 1.
            return new Object[]{contacts, indexMaps};
        }

        @Override
        protected void onPostExecute(Object[] result) {
            applyResult(result);
        }

        /**
         * Runs on the main thread. It swaps in the new list and index together, then rebinds the
         * adapter through initHandler.
         */
        protected void applyResult(Object[] result) {
            super.onPostExecute(result);
            contacts = (List<UiContact>) result[0];
            letterIndexMap = (Map<String, Integer>) result[1];
            initHandler();
        }

        /**
         * Records only the first position of each sort key and flags that contact as indexed. For
         * example, sort keys A, A, B give A→0 and B→2, with the first and third contacts flagged.
         */
        private void buildLetterIndex(List<UiContact> contacts, Map<String, Integer> indexMaps) {
            int index = 0;
            for (UiContact c : contacts) {
                String key = c.getSortKey();
                if (!indexMaps.containsKey(key)) {
                    indexMaps.put(key, index);
                    c.setIndexed(true);
                }
                index++;
            }
        }

        private void assignSortKey(UiContact contact, String pinyin) {
            contact.setSortText("1" + pinyin);

            char firstLetter;
            if (pinyin == null || pinyin.trim().length() == 0) {
                firstLetter = '#';
                contact.setSortText("1" + String.valueOf('\u00ff')
                        + contact.getSortText().toString());
            } else {
                firstLetter = pinyin.charAt(0);
                if (!isAsciiLetter(firstLetter)) {
                    firstLetter = '#';
                    contact.setSortText("1" + String.valueOf('\u00ff') + pinyin);
                }
            }

            // The letter keeps the case of the pinyin's first character; only the '#' fallback is
            // fixed.
            contact.setLetter(String.valueOf(firstLetter));
        }

        /**
         * Only A–Z and a–z count. Digits, symbols and non-ASCII characters fall into the '#'
         * group.
         */
        private boolean isAsciiLetter(char firstLetter) {
            return (firstLetter >= 'A' && firstLetter <= 'Z')
                    || (firstLetter >= 'a' && firstLetter <= 'z');
        }
    }

    private void loadContacts() {
        new ContactLoadTask("").execute();
    }

    /**
     * Called after every load. Setting the adapter again rebinds the list to the new data.
     */
    protected void initHandler() {
        adapter.updateData(contacts, selectedIds);
        contactListView.setAdapter(adapter);
    }


    /**
     * The confirm button stays invisible while nothing is picked and otherwise reads sure(count).
     * The chip row then gets its measured width, and the search box takes the rest of the screen
     * width.
     */
    private void refreshSelectionState() {
        if (selectedCount < 1) {
            rightButton.setText(getResources().getString(R.string.sure));
            rightButton.setVisibility(View.INVISIBLE);
        } else {
            rightButton.setVisibility(View.VISIBLE);
            rightButton.setText(getResources().getString(R.string.sure) + "(" + selectedCount + ")");

            rightButton.setBackgroundResource(0);
        }

        int scrollViewWidth = measureSelectedWidth(selectedContainer, itemMargin);
        int searchWidth = ScreenUtils.getScreenWidth(this) - scrollViewWidth;
        setViewWidth(selectedScrollView, scrollViewWidth);
        setViewWidth(searchEdit, searchWidth);
    }

    /**
     * Assumes every chip is as wide as the last one, measured unconstrained, and returns count ×
     * (width + margin) + margin; with no chips the result is one margin. Above the screen width
     * minus 90 dp, it trims to whole chips. On a 1080 px screen at density 3 the limit is 810, and
     * six 120 px chips with 27 px margins need 909. The result becomes 810 − (783 mod 147) = 762,
     * room for five chips.
     */
    private int measureSelectedWidth(LinearLayout selectedContainer, int itemMargin) {
        LinearLayout lLayout = new LinearLayout(BaseSelectContactActivity.this);
        lLayout.getChildCount();
        int childCount = selectedContainer.getChildCount();
        int width = ScreenUtils.getScreenWidth(this);

        int widthVal = 0;
        if (childCount > 0) {
            View child = selectedContainer.getChildAt(childCount - 1);
            child.measure(0, 0);
            widthVal = child.getMeasuredWidth();
        }
        int childWithMargin = widthVal + itemMargin;
        int childTotalWidth = childWithMargin * childCount + itemMargin;

        int leftParentWeight = width - DensityUtils.dip2px(this, 90.0F);
        if (childTotalWidth > leftParentWeight) {
            childTotalWidth = leftParentWeight - (leftParentWeight - itemMargin) % childWithMargin;
        }

        return childTotalWidth;
    }

    /**
     * Requires the view to already have layout params, as views from the inflated layout do.
     */
    private void setViewWidth(View view, int w) {
        ViewGroup.LayoutParams linearParams = view.getLayoutParams();
        linearParams.width = w;
        view.setLayoutParams(linearParams);

    }

    private void addSelectedView(UiContact uiContact) {
        View itemView = createSelectedItemView(uiContact);
        int childCount = selectedContainer.getChildCount();
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        // Only the first chip gets a left margin, matching the extra margin counted in
        // measureSelectedWidth.
        if (childCount == 0) {
            lp.leftMargin = itemMargin;
            lp.rightMargin = itemMargin;
        } else {
            lp.rightMargin = itemMargin;
        }
        selectedContainer.addView(itemView, lp);

        // The scroll is posted so it runs after the new chip is laid out, keeping the newest pick
        // in view.
        selectedScrollView.post(new Runnable() {
            @Override
            public void run() {
                selectedScrollView.fullScroll(View.FOCUS_RIGHT);
            }
        });
    }

    /**
     * Finds the chip by the user-name tag set in createSelectedItemView and removes only the first
     * match.
     */
    private void removeSelectedView(UiContact uiContact) {
        int childCount = selectedContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = selectedContainer.getChildAt(i);
            String username = (String) child.getTag();
            if (uiContact.getContact().getUserName().equals(username)) {
                selectedContainer.removeView(child);
                return;
            }
        }
    }

    private View createSelectedItemView(UiContact uiContact) {

        FriendsContact friendsContact = uiContact.getContact();

        View view = getLayoutInflater().inflate(R.layout.contact_bottom_add_groupchat_item, null);
        ImageView avatarImageView = (ImageView) view.findViewById(R.id.iv_contact_bottom_selected);

        // The tag is the user name, which removeSelectedView and the click handler below use to
        // find this pick.
        view.setTag(friendsContact.getUserName());
        PAImageFetcher.getInstance().loadImage(
                new LoadImageUrl(getWorkspace(), friendsContact.getImagePath(), ChatImageDefaults.IMAGE_SIZE, ChatImageDefaults.IMAGE_SIZE), avatarImageView, R.drawable.common_contact_avatar_bg);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Tapping a chip undoes that pick in all four stores and redraws the list check
                // marks through updateData.
                selectedIds.remove(v.getTag().toString());
                removeSelectedByName(v.getTag().toString());
                selectedContainer.removeView(v);
                if (selectedCount > 0) {
                    selectedCount--;
                }
                adapter.updateData(contacts, selectedIds);
                refreshSelectionState();
            }
        });
        return view;
    }

    /**
     * Stops right after removing, so the for-each loop never continues over the changed list.
     * Returns false for a null name or when no pick matches.
     */
    private boolean removeSelectedByName(String name) {
        boolean isRemove = false;
        if (name != null) {
            for (UiContact uiContact : selectedContacts) {
                if (uiContact.getContact().getUserName().equals(name)) {
                    isRemove = selectedContacts.remove(uiContact);
                    break;
                }
            }
            return isRemove;
        } else {
            return false;
        }
    }
}
