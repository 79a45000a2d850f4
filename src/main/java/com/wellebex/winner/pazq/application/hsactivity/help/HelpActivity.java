/*
 * Help screen with three tabs: customer service, disclaimer and a bundled shortcut-key HTML page.
 * onWellebexCreate calls the private steps in a fixed order. First it looks up the views and
 * builds the tabs, then it reads service phones and help text from config, creates one call button
 * per phone number, reads and shows the disclaimer, and loads the local page into the WebView. The
 * call buttons share one listener that reads each number from the button's tag.
 */
package com.wellebex.winner.pazq.application.hsactivity.help;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.application.hsactivity.base.activity.AbstractActivity;
import com.wellebex.winner.pazq.application.hsactivity.home.components.ComponentFactory;
import com.wellebex.winner.pazq.application.widget.HsTabView;
import com.wellebex.winner.pazq.util.StringUtils;

public class HelpActivity extends AbstractActivity {

    ComponentFactory componentFactory;
    LinearLayout callButtonContainer;
    private String disclaimerContent;
    private String servicePhones;
    private String serviceHelpText;
    private TextView disclaimerTextView;
    /**
     * Local asset page shown in the shortcut tab.
     */
    private static String shortcutUrl = "file:///android_asset/shortcut_key.html";
    private TextView customerCenterText;
    View customerCenterView;
    View disclaimerView;
    View shortcutView;
    private WebView helpWebView;
    ComponentFactory.ComponentItem component;

    /**
     * The order matters: view lookup must run before any step that uses those fields, and
     * loadServiceInfo must run before addCallButtons, which splits servicePhones.
     */
    @Override
    public void onWellebexCreate(Bundle savedInstanceState) {
        setContentView(R.layout.helpnew);
        applyTextScale();
        cancelNotification();
        loadServiceInfo();
        addCallButtons();
        this.isActivityInMenu();
        ensureMoreMenuDialog();
        loadShortcutPage();
    }

    /**
     * Only looks up and stores the views that the later steps write to.
     */
    private void applyTextScale() {
        shortcutView = findViewById(R.id.help_shortcut);
        customerCenterView = findViewById(R.id.help_customer_center);
        disclaimerView = findViewById(R.id.help_disclaimer);
        disclaimerTextView = (TextView) findViewById(R.id.disclaimer_content_tx);
        helpWebView = (WebView) findViewById(R.id.helpWebView);

        customerCenterText = (TextView) findViewById(R.id.help_customer_center_tx);
        callButtonContainer = (LinearLayout) findViewById(R.id.help_callbtn_LinearLayout);
    }

    /**
     * Builds the tab strip; each tab switches to the content view with the given id. Tab 2, the
     * shortcut page, is hidden for virtual or demo users.
     */
    private void cancelNotification() {
        componentFactory = new ComponentFactory(this);
        component = componentFactory.getItem(2);
        HsTabView tabView = (HsTabView) findViewById(R.id.tabview);

        tabView.addTab("客服中心", R.id.help_customer_center);
        tabView.addTab("免责声明", R.id.help_disclaimer);
        tabView.addTab("快捷键", R.id.help_shortcut);

        tabView.selectTab(0);
        tabView.setTabHeight(32);
        if (getWinnerApplication().getConfigManager().getBoolean("virtual_user")
                || getWinnerApplication().getConfigManager().getBoolean("demo_user")) {
            tabView.hideTab(2);
        }
    }

    private void isActivityInMenu() {
        disclaimerContent = getWinnerApplication().getConfigManager().getString("disclaimer");
    }

    private void ensureMoreMenuDialog() {
        // The disclaimer text must already be loaded by isActivityInMenu, which onWellebexCreate
        // calls just before.
        disclaimerTextView.setText(disclaimerContent);
    }


    private void loadShortcutPage() {
        helpWebView.getSettings().setSupportZoom(true);
        helpWebView.loadUrl(HelpActivity.shortcutUrl);

    }

    private void loadServiceInfo() {
        // Config keys are read exactly as spelled here; changing the spelling would break the
        // lookup.
        servicePhones = getWinnerApplication().getConfigManager().getString("sercices_telephone");
        serviceHelpText = getWinnerApplication().getConfigManager().getString("serveices_help");

    }

    private void addCallButtons() {
        // One button per comma-separated entry. For example "a,b" gives two buttons. A value with
        // no comma gives one, and an empty string gives one button with an empty number, which the
        // listener answers with a toast.
        String[] nums = servicePhones.split(",");
        // One full-width, wrap-height params object is shared by all the buttons.
        android.view.ViewGroup.LayoutParams params = new android.view.ViewGroup.LayoutParams(
                android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        for (String phone : nums) {

            Button button = new Button(this);
            button.setLayoutParams(params);
            button.setText("客服热线：" + phone);
            // The listener reads the number back from this tag.
            button.setTag(phone);
            button.setOnClickListener(callClickListener);
            callButtonContainer.addView(button);
        }
        customerCenterText.setText(serviceHelpText);

    }

    /**
     * Shared by every call button.
     */
    private View.OnClickListener callClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            String num = (String) v.getTag();
            if (TextUtils.isEmpty(num)) {
                StringUtils.showToast("号码为空");
            } else {
                // ACTION_CALL dials directly. Any exception, such as a missing call permission, is
                // reported to the user with a toast.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + num));
                try {
                    startActivity(intent);
                } catch (Exception e) {
                    StringUtils.showToast("无法拨打电话");
                }
            }
        }
    };

    @Override
    public CharSequence getCustomeTitle() {
        return "帮助";
    }


}
