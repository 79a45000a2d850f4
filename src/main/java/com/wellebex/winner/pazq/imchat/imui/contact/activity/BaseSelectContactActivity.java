/*
 * A contact picker. It loads the friend list on a background task, sorts it into letter groups,
 * and shows it with checkboxes. The user builds a selection by tapping rows. A horizontal strip of
 * avatars mirrors the selection, and tapping an avatar or pressing backspace in an empty search
 * box removes one again. selectedMap (user name keys), selectedContacts (tap order), the avatar
 * views tagged with the user name, and selectedCount are kept in step by every add and remove
 * path. Typing in the search box reloads a filtered list. The side bar jumps to the first row of a
 * letter through indexMap. Subclasses set maxSelectCount and handle the confirm button.
 */
package com.wellebex.winner.pazq.imchat.imui.contact.activity;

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
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.imchat.imui.commonbase.BaseActivity;
import com.wellebex.winner.pazq.imchat.imui.contact.MySideBar;
import com.wellebex.winner.pazq.imchat.imui.contact.UiContact;
import com.wellebex.winner.pazq.imchat.imui.contact.adapter.ContactAdapter2;
import com.wellebex.winner.pazq.imchat.imui.utils.AvatarConstants;
import com.wellebex.winner.pazq.imchat.imui.utils.DensityUtils;
import com.wellebex.winner.pazq.imchat.imui.utils.NetworkUtils2;
import com.wellebex.winner.pazq.imchat.imui.utils.ViewUtils;
import com.wellebex.winner.pazq.imchat.imui.views.ResizeLayout;
import com.wellebex.winner.pazq.imchat.imui.views.dialog.DialogUtils;
import com.pingan.bitmapfun.entity.LoadImageUrl;
import com.pingan.bitmapfun.util.PAImageFetcher;
import com.pingan.paimkit.module.contact.bean.FriendsContact;
import com.pingan.paimkit.module.contact.manager.PMContactManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own watcher for the search text, the side bar's letter touches and the
 * keyboard-state events of the root ResizeLayout.
 */
public class BaseSelectContactActivity extends BaseActivity implements TextWatcher, MySideBar.OnTouchingLetterChangedListener, ResizeLayout.KeyboardStateListener {
    protected ListView listView;
    /**
     * 列表adapter
     */
    protected ContactAdapter2 adapter;
    private ResizeLayout resizeLayout;
    /**
     * 索引map
     */
    protected Map<String, Integer> indexMap;
    /**
     * 联系人List
     */
    protected List<UiContact> contacts;
    /**
     * Selected contacts in the order they were picked; the last entry is what backspace removes.
     */
    protected ArrayList<UiContact> selectedContacts;
    private EditText searchEdit;
    private LinearLayout selectedContainer;
    private HorizontalScrollView selectedScroll;
    /**
     * Running count of selections; it is checked against maxSelectCount and shown on the confirm
     * button.
     */
    protected int selectedCount;
    /**
     * Spacing between avatars in pixels, 9 dp converted by DensityUtils.
     */
    private int itemMargin;
    private Button rightButton;
    private MySideBar sideBar;
    /**
     * Set to true by keyboard state -3 and cleared by -2; it decides whether clearing the search
     * brings the side bar back.
     */
    private boolean sideBarHidden;
    private TextView letterHint;
    /**
     * Message id for hiding the letter hint after a side bar touch.
     */
    protected final int hideLetterMessage = 20001;
    /**
     * Only the keys are used, as the user names of selected contacts; values are stored as null.
     */
    protected HashMap<String, String> selectedMap = new HashMap<String, String>();
    /**
     * Upper bound on selections; subclasses overwrite it.
     */
    protected int maxSelectCount = 200;
    protected TextView searchResultView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views are found first, listeners that use them are bound next, and only then is the
        // first asynchronous load started.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact_content_add_groupchat);
        initViews();
        bindListeners();
        loadAllContacts();
    }

    private void initViews() {
        // The confirm button comes from the base activity; refreshSelectedState hides it until
        // something is selected.
        rightButton = getBtnRight();
        rightButton.setClickable(true);
        rightButton.setBackgroundResource(0);
        resizeLayout = (ResizeLayout) findViewById(R.id.contact_main_rl);
        listView = (ListView) findViewById(R.id.listViewShow);
        // contacts is still null here. The adapter is attached to the list only in showContacts,
        // after the first load finishes.
        adapter = new ContactAdapter2(this,contacts,selectedMap);
        searchResultView = (TextView) findViewById(R.id.chat_list_search_result_tv);
        // 选中群成员头像
        selectedContacts = new ArrayList<>();
        // 加载xml包含组件
        selectedContainer = (LinearLayout) findViewById(R.id.ll_selected_contacts);
        selectedScroll = (HorizontalScrollView) findViewById(R.id.hs_contact_scrollView);
        searchEdit = (EditText) findViewById(R.id.person_search_select_et);
        sideBar = (MySideBar) findViewById(R.id.select_contact_side_bar);
        letterHint = (TextView) findViewById(R.id.select_contact_side_Letter);

        // Must be set before refreshSelectedState below, which uses it for margins and widths.
        itemMargin = DensityUtils.dip2px(this, 9.0F);
        refreshSelectedState();
    }

    private void bindListeners() {
        searchEdit.addTextChangedListener(this);
        sideBar.setOnTouchingLetterChangedListener(this);
        resizeLayout.setOnkbdStateListener(this);
        // Any drag or fling of the list clears focus and hides the soft keyboard.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                    case OnScrollListener.SCROLL_STATE_FLING:
                        View currentFocusView = getCurrentFocus();
                        if (currentFocusView != null) {//如果activity中当前没有focus的View，下面的语句会报NullPointer，所以这儿做个判空
                            currentFocusView.clearFocus();
                            ViewUtils.hideSoftInput(BaseSelectContactActivity.this);
                        }
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View _view, int position, long id) {
                // Rows are indexed straight into contacts, so positions match only while the
                // adapter shows that same list.
                FriendsContact friendsContact = contacts.get(position).getFriendsContact();
                UiContact uiContact = contacts.get(position);
                ContactAdapter2.ViewHolder holder = (ContactAdapter2.ViewHolder) _view.getTag();
                // Unselectable rows ignore taps entirely.
                if (!uiContact.isUnselectable()) {
                    if (!adapter.selectedMap.containsKey(friendsContact.getUserName())) {
                        // New selections stop at maxSelectCount, e.g. the 201st tap with the
                        // default of 200 only shows the over-limit dialog.
                        if (selectedCount >= maxSelectCount) {
                            DialogUtils.showMessage(BaseSelectContactActivity.this, R.string.group_outnumber); // 人太多则return
                            return;
                        }
                        selectedMap.put(friendsContact.getUserName(), null);
                        selectedContacts.add(uiContact);
                        addSelectedView(uiContact);
                        selectedCount++;
                    } else {
                        selectedMap.remove(friendsContact.getUserName());
                        selectedContacts.remove(uiContact);
                        removeSelectedView(uiContact);
                        if (selectedCount > 0)
                            selectedCount--;
                    }
                    // Flips the visible row's checkbox at once instead of rebinding the whole
                    // list.
                    holder.checkBox.toggle();
                    // Clearing the search text fires afterTextChanged, which reloads the full
                    // unfiltered list.
                    searchEdit.getText().clear();
                    refreshSelectedState();
                }
            }
        });
        //监听键盘退格键
        searchEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Backspace only deselects when the search box is already empty; otherwise it
                // simply deletes text.
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DEL) {
                    if (searchEdit.getText().length() > 0) {
                    } else {
                        int lastIndex = selectedContacts.size() - 1;
                        if (lastIndex >= 0) {
                            UiContact uiContact = selectedContacts.get(lastIndex);
                            removeSelectedView(uiContact);
                            selectedMap.remove(uiContact.getFriendsContact().getUserName());
                            selectedContacts.remove(uiContact);
                            if (selectedCount > 0)
                                selectedCount--;
                            // Rebinds the adapter so the removed contact's checkbox is cleared.
                            adapter.setData(contacts,selectedMap);
                            refreshSelectedState();
                        }
                    }
                }
                // Returning false lets the EditText still handle the key itself.
                return false;
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Every change starts a new load; the side bar is hidden while a filter is typed, since
        // letter jumps refer to the filtered list.
        if(s.length()>0){
            new ContactLoadTask(s.toString()).execute();
            ViewUtils.setVisibility(sideBar, View.GONE);
        }else{
            new ContactLoadTask("").execute();
            // With an empty box the side bar returns only if the keyboard state has not hidden it.
            if(sideBarHidden){
                ViewUtils.setVisibility(sideBar, View.GONE);
            }else{
                ViewUtils.setVisibility(sideBar, View.VISIBLE);
            }
        }
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case hideLetterMessage:
                letterHint.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onKeyBoardStateChange(int state) {
        switch (state) {
            case -3:
                ViewUtils.setVisibility(sideBar, View.GONE);
                sideBarHidden = true;
                break;
            case -2:
                sideBarHidden = false;
                // Shows the side bar again after 250 ms, but only if no search text has been typed
                // in the meantime.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (searchEdit.getText().length() == 0) {
                            ViewUtils.setVisibility(sideBar, View.VISIBLE);
                        }
                    }
                }, 250);
                break;
        }
    }

    @Override
    public void onTouchingLetterChanged(String s) {
        // 隐藏键盘
        View currentFocusView = getCurrentFocus();
        if (currentFocusView != null) {//如果activity中当前没有focus的View，下面的语句会报NullPointer，所以这儿做个判空
            currentFocusView.clearFocus();
            ViewUtils.hideSoftInput(BaseSelectContactActivity.this);
        }
        String key = "";
        // The hint shows the upper-cased letter, and the same upper-cased letter is used for the
        // indexMap lookup.
        String mySrt = s.toUpperCase();
        key = s.toUpperCase();
        if ("!".equals(s)) {
            letterHint.setText(R.string.text_contact_search);
        } else {
            letterHint.setText(mySrt);
        }
        letterHint.setVisibility(View.VISIBLE);
        // Removing the pending hide message first restarts the one-second timer, so sliding across
        // letters keeps the hint visible until the finger rests.
        handler.removeMessages(hideLetterMessage);
        handler.sendEmptyMessageDelayed(hideLetterMessage, 1000);
        int index = findIndexByKey(key);
        // "!" is the search entry of the side bar: it scrolls to the top and opens the keyboard on
        // the search box instead of looking up a letter.
        if ("!".equals(s)) {
            listView.setSelection(0);
            NetworkUtils2.showKeyboard(BaseSelectContactActivity.this, searchEdit);
        } else if (-1 != index) {
            listView.setSelection(index);
        }
    }

    /**
     * Returns -1 while no data is loaded or when the letter has no group, and the caller then
     * leaves the list where it is.
     */
    private int findIndexByKey(String key) {
        int index = -1;
        if (indexMap != null && contacts != null && (indexMap.size() != 0 && contacts.size() != 0)) {
            Integer inter = indexMap.get(key);
            if (inter != null) {
                index = inter;
            }
        }
        return index;
    }

    private void loadAllContacts() {
        new ContactLoadTask("").execute();
    }

    private void refreshSelectedState() {
        // With nothing selected the button is hidden; otherwise its label carries the count, e.g.
        // the sure text followed by "(3)".
        if (selectedCount < 1) {
            rightButton.setText(getResources().getString(R.string.sure));
            rightButton.setVisibility(View.INVISIBLE);
        } else {
            rightButton.setVisibility(View.VISIBLE);
            rightButton.setText(getResources().getString(R.string.sure) + "(" + selectedCount + ")");
            rightButton.setBackgroundResource(0);
        }
        // Only the first avatar is given a left margin when it is added, so after the first one is
        // removed the new first child needs it.
        if (selectedContainer.getChildCount() > 0) {
            // Whichever avatar is now first must carry the left margin as well.
            View first = selectedContainer.getChildAt(0);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) first.getLayoutParams();
            if (lp.leftMargin != itemMargin) {
                lp.leftMargin = itemMargin;
                first.setLayoutParams(lp);
            }
        }
        // The avatar strip gets the computed width and the search box takes the rest of the screen
        // width.
        int selectedWidth = calcSelectedWidth(selectedContainer, itemMargin);
        int editWidth = DensityUtils.getScreenWidth(this) - selectedWidth;
        setViewWidth(selectedScroll, selectedWidth);
        setViewWidth(searchEdit, editWidth);


    }

    // 计算已选头像区域宽度，超出时按整个头像截断，给搜索框留出最小宽度
    private int calcSelectedWidth(LinearLayout selectedLayout, int margin) {
        // Measures only the last avatar and treats every avatar as that wide plus one margin; the
        // strip's width is that times the count plus one leading margin. When this exceeds screen
        // width minus 90 dp, it is cut back to a whole number of avatars. Example: screen 1080,
        // margin 27, avatar 120 gives item 147; ten avatars give 1497; the limit is 1080 - 270 =
        // 810; then 810 - (783 % 147) = 810 - 48 = 762, which is five avatars plus the margin.
        LinearLayout testLayout = new LinearLayout(this);
        testLayout.getChildCount();
        int childCount = selectedLayout.getChildCount();
        int screenWidth = DensityUtils.getScreenWidth(this);
        int itemWidth = 0;
        if (childCount > 0) {
            View child = selectedLayout.getChildAt(childCount - 1);
            // measure(0, 0) passes unspecified specs, so the measured width is the avatar's own
            // wanted width.
            child.measure(0, 0);
            itemWidth = child.getMeasuredWidth();
        }
        itemWidth += margin;
        int selectedWidth = itemWidth * childCount + margin;
        int minEditWidth = DensityUtils.dip2px(this, 90.0F);
        int maxSelectWidth = screenWidth - minEditWidth;
        if (selectedWidth > maxSelectWidth) {
            selectedWidth = maxSelectWidth - (maxSelectWidth - margin) % itemWidth;
        }
        return selectedWidth;
    }

    private void setViewWidth(View child, int w) {
        ViewGroup.LayoutParams layoutParams = child.getLayoutParams();
        layoutParams.width = w;
        child.setLayoutParams(layoutParams);
    }

    private void addSelectedView(UiContact uiContact) {
        View childView = createSelectedItemView(uiContact);
        int childCount = selectedContainer.getChildCount();
        // Height fills the strip; only the first avatar gets a left margin, and every avatar gets
        // a right margin.
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        if (childCount == 0) {
            p.leftMargin = itemMargin;
            p.rightMargin = itemMargin;
        } else {
            p.rightMargin = itemMargin;
        }
        selectedContainer.addView(childView, p);
        // Posted so the scroll to the far right runs after the new child is laid out and the
        // scroll range includes it.
        selectedScroll.post(new Runnable() {
            @Override
            public void run() {
                selectedScroll.fullScroll(View.FOCUS_RIGHT);
            }
        });
    }

    /**
     * Finds the avatar by its tag, which createSelectedItemView sets to the user name, and removes
     * only the first match.
     */
    private void removeSelectedView(UiContact uiContact) {
        int childCount = selectedContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = selectedContainer.getChildAt(i);
            String nameFlag = (String) child.getTag();
            if (uiContact.getFriendsContact().getUserName().equals(nameFlag)) {
                selectedContainer.removeView(child);
                break;
            }
        }
    }

    private View createSelectedItemView(UiContact uiContact) {
        FriendsContact friendsContact = uiContact.getFriendsContact();
        View view = getLayoutInflater().inflate(R.layout.contact_bottom_add_groupchat_item, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.iv_contact_bottom_selected);
        // The user name tag ties the avatar to selectedMap and selectedContacts in the remove
        // paths.
        view.setTag(friendsContact.getUserName());
        PAImageFetcher.getInstance().loadImage(new LoadImageUrl(getWorkspace(), friendsContact.getImagePath(), AvatarConstants.AVATAR_SIZE, AvatarConstants.AVATAR_SIZE), imageView, R.mipmap.common_contact_avatar_bg);
        // Tapping an avatar deselects that contact: it updates the map, list, view and count, then
        // rebinds the adapter so the row's checkbox is cleared.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedMap.remove(v.getTag().toString());
                removeSelectedByName(v.getTag().toString());
                selectedContainer.removeView(v);
                if (selectedCount > 0)
                    selectedCount--;
                adapter.setData(contacts,selectedMap);
                refreshSelectedState();
            }
        });
        return view;
    }

    /**
     * Returns right after the removal so the for-each loop does not keep iterating the list it
     * just changed; the result is false when the name is null or not found.
     */
    private boolean removeSelectedByName(String name) {
        if (name != null) {
            for (UiContact contact : selectedContacts) {
                if (contact.getFriendsContact().getUserName().equals(name)) {
                    return selectedContacts.remove(contact);
                }
            }
        }
        return false;
    }

    /**
     * 刷新列表数据并设置adapter
     */
    protected void showContacts() {
        // Called on every finished load; the adapter is re-attached each time with the new list
        // and the current selection.
        adapter.setData(contacts, selectedMap);
        listView.setAdapter(adapter);
    }


    /**
     * Loads and sorts contacts off the main thread. The activity's contacts and indexMap fields
     * are replaced only in onPostExecute, on the main thread, so the list and its index always
     * change together.
     */
    class ContactLoadTask extends AsyncTask<Void, Void, Object[]> {
        private String searchKey;
        public ContactLoadTask(String key) {
            searchKey = key;
        }
        @Override
        protected Object[] doInBackground(Void... params) {
            return loadContacts(params);
        }

        @Override
        protected void onPostExecute(Object objects[]) {
            applyResult(objects);
        }

        protected Object[] loadContacts(Void... params) {
            // This local list shadows the activity's contacts field until applyResult assigns it.
            List<UiContact> contacts = new ArrayList<>();
            List<FriendsContact> allContacts = new ArrayList<>();
            // An empty key loads the whole friend list; otherwise PMContactManager returns the
            // friends matching the key.
            if(TextUtils.isEmpty(searchKey)){
                allContacts.addAll(PMContactManager.getInstance().getFriendsContactList());
            }else{
                allContacts.addAll(PMContactManager.getInstance().getFriendsListByKey(searchKey,false));
            }

            for (FriendsContact friendsContact : allContacts) {
                UiContact uiContact = new UiContact(friendsContact);
                assignPinyinLetter(uiContact, uiContact.getPinyin());
                contacts.add(uiContact);
            }
            Map<String, Integer> indexMap = new HashMap<>();
            Collections.sort(contacts); // 按照字母排序
            // Must run after sorting, since the index records positions in the sorted list.
            buildIndex(contacts, indexMap); // 建立索引
            return new Object[]{contacts, indexMap};
        }

        /**
         * Records the first position of each letter and marks that contact as the group's header.
         * Example: letters A, A, B give {"A":0, "B":2}, with the header flag on rows 0 and 2.
         */
        private void buildIndex(List<UiContact> contacts, Map<String, Integer> indexMap) {
            int index = 0;
            for (UiContact contact : contacts) {
                String key = contact.getLetter();
                if (!indexMap.containsKey(key)) {
                    indexMap.put(key, index);
                    contact.setShowLetter(true);
                }
                index++;
            }
        }

        // 非字母开头的联系人归入"#"，排序键加0xFF使其排在字母之后
        private void assignPinyinLetter(UiContact contact, String namePinyin) {
            // A pinyin such as "zhang" keeps the sort key "1zhang" and the letter "Z". An empty or
            // null pinyin, or one starting with something other than an ASCII letter such as
            // "123", gets the letter "#". Its key then uses char 0xFF, which is greater than every
            // ASCII letter, so in string comparison such keys come after all "1" plus letter keys.
            contact.setSortKey("1" + namePinyin);
            char pinyinChar;
            if (namePinyin == null || namePinyin.trim().length() == 0) {
                pinyinChar = '#';
                contact.setSortKey("1" + String.valueOf((char) 0xFF) + contact.getDisplayName().toString());
            } else {
                pinyinChar = namePinyin.charAt(0);
                if (!isAsciiLetter(pinyinChar)) {
                    pinyinChar = '#';
                    contact.setSortKey("1" + String.valueOf((char) 0xFF) + namePinyin);
                }
            }
            contact.setLetter(String.valueOf(Character.toUpperCase(pinyinChar)));
        }

        protected void applyResult(Object[] objects) {
            super.onPostExecute(objects);
            @SuppressWarnings("unchecked")
            List<UiContact> tempContacts = (List<UiContact>) objects[0];
            contacts = tempContacts;
            @SuppressWarnings("unchecked")
            Map<String, Integer> maps = (Map<String, Integer>) objects[1];
            indexMap = maps;
            showContacts();
        }


        private boolean isAsciiLetter(char c) {
            return (c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z');
        }
    }
}
