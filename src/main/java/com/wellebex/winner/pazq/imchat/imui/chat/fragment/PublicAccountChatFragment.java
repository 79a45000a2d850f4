/*
 * Runs the chat screen for a public-account conversation and turns the account's menu JSON into
 * buttons on the bottom bar. onCreate reads the user name and salutation from the arguments and
 * starts a background load. That load stores the account in the publicAccount field, parses its
 * menus and adds one button per top-level menu. The top-level buttons and the items in a submenu
 * popup all carry their PublicAccountMenu as the view tag and share the one onClick handler.
 * Depending on the menu type, a click opens a popup, sends the menu key as text or opens a web
 * page. popWindow keeps the popup that is open so the next click can dismiss it first.
 */
package com.wellebex.winner.pazq.imchat.imui.chat.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.imchat.IMWebActivity;
import com.wellebex.winner.pazq.imchat.imui.chat.views.FunctionMenuItemHolder;
import com.wellebex.winner.pazq.imchat.imui.publicAccount.PublicAccountMenu;
import com.wellebex.winner.pazq.imchat.imui.publicAccount.PublicAccountMenuParser;
import com.pingan.core.im.utils.DeviceUtil;
import com.pingan.paimkit.module.chat.bean.PublicAccountContact;
import com.pingan.paimkit.module.chat.bean.message.BaseChatMessage;
import com.pingan.paimkit.module.chat.manager.PMPublicAccountManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PublicAccountChatFragment extends AbstractChatFragment implements View.OnClickListener{
    private PopupWindow popWindow;
    private PublicAccountContact publicAccount;
    private String salutation;
    private String accountUserName;

    /**
     * Code sent to the inherited handler once the message list has been initialized.
     */
    private static final int MSG_GET_PUBLIC_ACCOUNT_INFO = 8;

    /**
     * setArguments stores the Bundle, so these values are still there when the fragment is
     * re-created; onCreate reads arg_user_name and arg_salutation back by the same keys.
     */
    public static Fragment newInstance(String username, String type, int searchMsgIndex, BaseChatMessage mBaseChatMessage, String salutation) {
        Fragment fragment = new PublicAccountChatFragment();
        Bundle args = new Bundle();
        args.putString("arg_user_name", username);
        args.putString("arg_user_type", type);
        args.putString("arg_salutation", salutation);
        args.putInt("arg_searchchat_flag", searchMsgIndex);
        args.putSerializable("arg_forward_message", mBaseChatMessage);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onTextSent(CharSequence value, int type) {
        super.onTextSent(value, type);
    }

    /**
     * Returns a new empty list on each call, so this conversation offers no function-menu items.
     */
    @Override
    public List<FunctionMenuItemHolder.ChatItem> getMenuItems() {
        List<FunctionMenuItemHolder.ChatItem> items = new ArrayList<FunctionMenuItemHolder.ChatItem>();
        return items;
    }
    /**
     * The menu is read from the view tag, so clicks from the bottom-bar buttons and from popup
     * items both land here.
     */
    @Override
    public void onClick(View v) {
        //设置菜单点击事件
        PublicAccountMenu menu = (PublicAccountMenu) v.getTag();
        // A view without a tag is ignored; otherwise any open popup is dismissed first, so at most
        // one submenu shows and picking a popup item closes its popup.
        if(menu != null) {
            if (popWindow != null && popWindow.isShowing()) {
                popWindow.dismiss();
            }

        String type = menu.getType();
        // A "list" menu opens a popup of its submenus; a null or empty submenu list does nothing.
        if ("list".equals(type)) {
            List<PublicAccountMenu> subMenus = menu.getSubMenus();
            if (subMenus != null && subMenus.size() > 0) {
                popWindow = createSubMenuPopup(subMenus);
                View popView = popWindow.getContentView();
                // Measuring with zero (unspecified) specs gives the popup's natural width before
                // it is shown, which the offset below depends on.
                popView.measure(0, 0);
                int popWindowWidth = popView.getMeasuredWidth();
                int btnWidth = v.getWidth();
                // Centers the popup under the button: a 300 px popup under a 200 px button gives
                // offset 50, and showing at -50 shifts it 50 px left.
                int offset = (popWindowWidth - btnWidth) / 2;
                int[] location = new int[2];
                v.getLocationOnScreen(location);
                // If centering would run past the right screen edge (with 10 px to spare), the
                // popup is aligned instead so its right edge sits 10 px left of the button's right
                // edge: a 180 px button at x=900 with a 300 px popup on a 1080 px screen gives
                // 1210 > 1080, so offset becomes 130 and the popup spans 770 to 1070.
                if ((location[0] + popWindowWidth + 10) > DeviceUtil.getResolutionWidth(activity)) {
                    offset = popWindowWidth - btnWidth + 10;
                }
                popWindow.showAsDropDown(v, -offset, 0);
            }
        } else if ("click".equals(type) || "message".equals(type)) {
            // "click" and "message" menus send the menu key as text through onTextSent with type
            // 8, unlike the 0 and 1 that the text input view passes.
            String key = menu.getKey();
            onTextSent(key,8);
        } else if ("view".equals(type) || "link".equals(type)) {
            String url = menu.getUrl();
            String name = menu.getName();
            Intent intent = new Intent(activity, IMWebActivity.class);
            if (url != null) {
                intent.putExtra("url", url);
            }
            if (name != null) {
                intent.putExtra("title", name);
            }
            startActivity(intent);
        }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        accountUserName = getArguments().getString("arg_user_name");
        salutation = getArguments().getString("arg_salutation");
        // Starts the background account load that builds the menu bar; the salutation read above
        // is also placed into pendingText below.
        loadUnreadCount();
        pendingText = getArguments().getString("arg_salutation");
    }


    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.createContentView(inflater, container, savedInstanceState);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected void initMessageList() {
        super.initMessageList();
        // Posts the account-info code only after the base class has set up the message list.
        handler.sendEmptyMessage(MSG_GET_PUBLIC_ACCOUNT_INFO);
    }

    /**
     * Raw AsyncTask: doInBackground hands off to loadAccountInBackground on a worker thread, and
     * onPostExecute hands off to onPublicAccountLoaded on the UI thread. The results are always
     * null; data passes only through the publicAccount field.
     */
    public void loadUnreadCount() {
        new AsyncTask(){
            @Override
            protected Object doInBackground(Object[] params) {
                return loadAccountInBackground((Void[])params);
            }

            @Override
            protected void onPostExecute(Object o) {
                onPublicAccountLoaded((Void)o);
            }
            protected Void loadAccountInBackground(Void... params) {
                // Written on the worker thread and read only in onPublicAccountLoaded, which runs
                // after this returns.
                publicAccount = PMPublicAccountManager.getInstance().getPublicAccount(accountUserName);
                return null;
            }

            protected void onPublicAccountLoaded(Void result){
                super.onPostExecute(result);
                if (publicAccount != null) {
                    // The menus string must be a JSON object of the form
                    // {"menu":{"button":[...]}}. If "menu" is missing, the chained optJSONArray
                    // call throws; that exception and any parse error land in the catch, and the
                    // public menu then stays disabled.
                    if (!TextUtils.isEmpty(publicAccount.getMenus())) {
                        String s = publicAccount.getMenus();
                        try {
                            JSONArray jsonArray = new JSONObject(s).optJSONObject("menu").optJSONArray("button");
                            PublicAccountMenuParser menu = new PublicAccountMenuParser();
                            menu.parse(jsonArray);
                            // The menu bar is enabled only after parse has returned without
                            // throwing.
                            chatBottom.setPublicMenuEnabled(true);
                            addMenuButtons(menu.getMenus());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }.execute(new Void[0]);
    }

    /**
     * Clears the container before adding anything, so loading again replaces the buttons rather
     * than duplicating them. Each menu adds a divider and then a button, so n menus give 2n
     * children.
     */
    private void addMenuButtons(List<PublicAccountMenu> menus) {
        LayoutInflater factory = activity.getLayoutInflater();
        ViewGroup viewGroup = chatBottom.getAddPublicMenuContainer();
        viewGroup.removeAllViews();
        for (PublicAccountMenu menu : menus) {
            View view = factory.inflate(R.layout.common_divider_horizontal, viewGroup, false);//分割线
            viewGroup.addView(view);
            View button = factory.inflate(R.layout.chat_bottom_menu_button, viewGroup, false);
            TextView tv = (TextView) button.findViewById(R.id.tv_public_menu);
            tv.setText(menu.getName());
            String type = menu.getType();
            // The tips icon shows only on "list" menus, which open a submenu when clicked.
            if ("list".equals(type)) {
                button.findViewById(R.id.imageview_tips).setVisibility(View.VISIBLE);
            } else {
                button.findViewById(R.id.imageview_tips).setVisibility(View.GONE);
            }
            // The tag and this listener are what let onClick recover the menu later.
            button.setTag(menu);
            button.setOnClickListener(this);
            viewGroup.addView(button);
        }
    }

	/**
	 * Builds an unshown popup: a vertical list of text items whose height depends on screen
	 * density, with the same tag and listener wiring as the bar buttons.
	 */
	private PopupWindow createSubMenuPopup(List<PublicAccountMenu> menus) {
        LinearLayout layout = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.chat_public_self_defination, null);
        LinearLayout contentLayout = (LinearLayout) layout.findViewById(R.id.dynamic_menu_content);
        int buttonHeight = 100;
        // Item height by density dpi: below 300 gives 70, 400 to 599 gives 130, 600 and up gives
        // 200. 300 to 399 ends at 100, set by the second branch at exactly 300 or left at the
        // initial value otherwise.
        if(DeviceUtil.getScreenDensityDPI(activity)<300){
        	buttonHeight = 70;
        }else if(DeviceUtil.getScreenDensityDPI(activity)<400 && 300>=DeviceUtil.getScreenDensityDPI(activity)){
        	buttonHeight = 100;
        }else if(DeviceUtil.getScreenDensityDPI(activity)>=400 && DeviceUtil.getScreenDensityDPI(activity)<600){
        	buttonHeight = 130;
        }else if(DeviceUtil.getScreenDensityDPI(activity)>=600){
        	buttonHeight = 200;
        }

        // The popup height is the item count times the item height plus 50; for example, 3 items
        // at 130 gives 440 px.
        PopupWindow popWin = new PopupWindow(layout,
                ViewGroup.LayoutParams.WRAP_CONTENT, menus.size() * buttonHeight + 50);
        // The background together with outside-touchable lets a touch outside close the popup, and
        // focusable lets it take the back key.
        popWin.setBackgroundDrawable(getResources().getDrawable(R.drawable.transparent));
        popWin.setTouchable(true);
        popWin.setFocusable(true);
        popWin.setOutsideTouchable(true);

        int i = 0;
        for (PublicAccountMenu menu : menus) {
            // A 1 px divider goes before every item except the first, so n items get n-1 dividers.
            if (i != 0) {
                ImageView view = new ImageView(activity);
                LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
                view.setLayoutParams(imageParams);
                view.setBackgroundDrawable(getResources().getDrawable(R.drawable.public_dynamic_menu_vertical_line));
                contentLayout.addView(view);
            }
            i++;
            TextView button = new TextView(activity);
            button.setBackgroundResource(R.drawable.public_dynamic_menu_item);
            button.setText(menu.getName());
            button.setTextAppearance(activity, R.style.public_dynamic_menu_item_txt);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, buttonHeight);

            button.setGravity(Gravity.CENTER);
            button.setLayoutParams(layoutParams);
            button.setOnClickListener(this);
            button.setTag(menu);
            contentLayout.addView(button);
        }
        return popWin;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Messages are reloaded on every resume, not just the first time the screen shows.
        reloadMessages();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if(chatSession != null){//关闭聊天界面后,在session集合里清除此session.
            chatSession.colseSession();
        }
    }
}
