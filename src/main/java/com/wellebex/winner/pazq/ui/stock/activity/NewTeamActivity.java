/*
 * Lets the user create a stock group, or rename one when a group name arrives in the launching
 * intent. onCreate reads the intent extras, sets groupId to the existing group's id or to "0" for
 * a new group, and wires the confirm button. The button checks the typed name, then calls
 * initWidgets to add a group or initViews2 to rename one. Both update OptionalStockManager locally
 * first; when a user id is known they also send a server request, and onNetworkEvent handles the
 * reply by selecting the group and closing the screen. getChineseLength weights characters for the
 * length limit, and changeLookFace applies the black or white theme.
 */
package com.wellebex.winner.pazq.ui.stock.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.AppConfig;
import com.android.dazhihui.ui.screen.LookFace;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.business.GroupRequester;
import com.wellebex.winner.pazq.business.OptionalStockManager;
import com.wellebex.winner.pazq.common.callback.NetworkCallback.NetworkEventListener;
import com.wellebex.winner.pazq.common.util.LoadingUtil;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.common.util.ShareHelper;
import com.wellebex.winner.pazq.common.util.StringUtil;
import com.wellebex.winner.pazq.common.util.AccountUtil;
import com.wellebex.winner.pazq.data.bean.stock.StockGroupData;
import com.wellebex.winner.pazq.data.model.Session;
import com.wellebex.winner.pazq.ui.common.base.PABaseActivity;
import com.wellebex.winner.pazq.ui.common.util.ColorUtil;
import com.wellebex.winner.pazq.ui.common.view.PATitleView;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 新建分组界面
 */
public class NewTeamActivity extends PABaseActivity implements NetworkEventListener {
    /**
     * Stored by setOnNewTeamForwardListener in a static field, so it is shared by every instance
     * of this screen.
     */
    private static OnNewTeamForwardListener newTeamForwardListener;
    /**
     * Set only when the login state is non-zero; initWidgets and initViews2 send a server request
     * only when it is not empty.
     */
    String userId;
    /**
     * Stock code passed in the "codeInfo" extra; when present it is added to the new group after
     * creation, followed by a page jump.
     */
    String codeInfo;
    private Context context;
    private EditText nameInput;
    private TextView hintView;
    private Button confirmButton;
    private String groupName;
    /**
     * "0" selects the add path on confirm; any other value is treated as an existing group to
     * rename.
     */
    private String groupId;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.newteamactivity_layout);

        nameInput = (EditText) findViewById(R.id.name);
        nameInput.requestFocus();
        context = this;
        // 设置自动弹出软键盘
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) nameInput.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(nameInput, 0);
                timer.cancel();
            }
        }, 500);
        hintView = (TextView) findViewById(R.id.hint);
        confirmButton = (Button) findViewById(R.id.confirm);
        codeInfo = this.getIntent().getStringExtra("codeInfo");
        groupName = this.getIntent().getStringExtra("name");
        // A "name" extra means the screen was opened to rename that group, so its id is looked up;
        // with no extra the screen creates a new group.
        if (groupName != null) {
            groupId = OptionalStockManager.getInstance().getGroupId(groupName);
        } else {
            groupId = "0";
        }
        if (AccountUtil.getLoginState() != 0) {
            Session session = PASApplication.getInstance2().getAppConfig().getSession();
            userId = session.getPASession().getUserId();
        }

        nameInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before,
                    int count) {
                int length = nameInput.getText().toString().length();
                // Restores the default grey hint once the field is cleared, so a red error from an
                // earlier confirm does not linger.
                if (length == 0) {
                    hintView.setText("(6个字以内，支持中英文、数字)");
                    hintView.setTextColor(getResources().getColor(R.color.c_666666));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count,
                    int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Checks run in order: empty, contains a space, reserved name or already existing,
                // weighted length, then character by character. The first failing check writes a
                // red hint and nothing is saved.
                groupName = nameInput.getText().toString();
                int length = groupName.length();
                if (length == 0) {
                    hintView.setText("组合名称不能为空");
                    hintView.setTextColor(getResources().getColor(R.color.c_ff4000));

                } else if (groupName.contains(" ")) {
                    hintView.setText("组合名称不能包含空格");
                    hintView.setTextColor(getResources().getColor(R.color.c_ff4000));

                } else if (groupName.equals("我的自选")
                        || OptionalStockManager.getInstance().hasGroup(groupName)) {
                    hintView.setText("分组已存在");
                    hintView.setTextColor(getResources().getColor(R.color.c_ff4000));

                } else {
                    int chineseLength = getChineseLength(groupName);
                    // Limit of 12 weighted units: for example "股票ab" scores 2+2+1+1 = 6 and
                    // passes, while seven Chinese characters score 14 and are rejected.
                    if (chineseLength <= 12) {
                        for (int i = 0; i < length; i++) {
                            String groupChar = groupName.substring(i, i + 1);
                            Pattern digitPattern = Pattern.compile("[0-9]*"); // 数字类型
                            Pattern letterPattern = Pattern.compile("[a-zA-Z]"); // 字母
                            Pattern chinesePattern = Pattern.compile("[\\u4e00-\\u9fa5]");
                            Matcher isNum = digitPattern.matcher(groupChar);
                            Matcher isLetter = letterPattern.matcher(groupChar);
                            Matcher isChinese = chinesePattern.matcher(groupChar);
                            if (!(isNum.matches() || isLetter.matches() || isChinese.matches())) {
                                hintView.setText("分组名称不能包含特殊字符、标点符号");
                                hintView.setTextColor(getResources().getColor(R.color.c_ff4000));
                                break; // 跳出循环
                            }
                            if (i == length - 1) {
                                if (groupId.equals("0")) {
                                    // More than 19 means 20 or more groups already exist, so a new
                                    // one is refused with a toast while renaming is still allowed.
                                    if (OptionalStockManager.getInstance().getGroups().size() > 19) {
                                        StringUtil.showToast("您的分组数量已达最大");
                                    } else {
                                        initWidgets();
                                    }

                                } else {
                                    initViews2();
                                }

                            }
                        }
                    } else {
                        hintView.setText("组合名称超出最大限制");
                        hintView.setTextColor(getResources().getColor(R.color.c_ff4000));
                    }

                }
            }
        });
        changeLookFace(AppConfig.getInstance().getLookFace());
    }

    private void initViews2() {
        // Renames in the local manager before any server call, so the list already shows the new
        // name while the request is pending or when there is no user.
        OptionalStockManager.getInstance().renameGroup(groupId, groupName);
        if (!StringUtil.isEmpty(userId)) {
            // Passes this activity as the listener; the reply arrives in onNetworkEvent or
            // onError, and both dismiss the loading dialog shown next.
            GroupRequester.requestRenameGroup(userId, groupName, groupId, this);
            LoadingUtil.showLoading(context);
        } else {
            finish();
        }
    }

    private void initWidgets() {
        // Adds the group locally first. With a user id, the pending stock and page jump wait for
        // the server reply in onNetworkEvent. Without one, they happen here before the screen
        // closes.
        OptionalStockManager.getInstance().addGroup(groupId, groupName);
        if (!StringUtil.isEmpty(userId)) {
            GroupRequester.requestAddGroup(userId, groupName, this);
            LoadingUtil.showLoading(context);
        } else {
            if (codeInfo != null) {
                OptionalStockManager myStockManager = OptionalStockManager.getInstance();
                myStockManager.addStock(codeInfo);
                PageNavigator.openPage(context, "1-1:2", null);
            }
            finish();
        }
        // Runs on both branches, so the new name is selected locally whether or not a request was
        // sent.
        OptionalStockManager myStockManager = OptionalStockManager.getInstance();
        myStockManager.selectGroup(groupName);
    }

    /**
     * Declares no methods; setOnNewTeamForwardListener only stores an instance of it.
     */
    public interface OnNewTeamForwardListener {

    }

    @Override
    public void onNetworkEvent(NetworkEvent event) {
        // Dismissed first so the loading dialog closes for every function id, including ones the
        // switch ignores.
        LoadingUtil.dismiss();
        switch (event.getFunctionId()) {
            // Replaces the manager's group data with the group data parsed from the reply body. It
            // then adds any pending codeInfo stock and opens the page before finishing.
            case 10101:
                OptionalStockManager myStockManager = OptionalStockManager.getInstance();
                myStockManager.selectGroup(groupName);

                OptionalStockManager manager = OptionalStockManager.getInstance();
                manager.updateGroupData(new StockGroupData(event.getMessageBody()));

                if (codeInfo != null) {
                    OptionalStockManager.getInstance().addStock(codeInfo);
                    PageNavigator.openPage(context, "1-1:2", null);
                }
                LoadingUtil.dismiss();
                finish();
                break;
            // Only selects the renamed group and closes; unlike 10101, it neither parses the reply
            // body nor adds a stock.
            case 10301:
                OptionalStockManager.getInstance().selectGroup(groupName);
                finish();
                break;
            // Other function ids leave the screen open.
            default:
                break;
        }
    }

    @Override
    public boolean onError(NetworkEvent event) {
        LoadingUtil.dismiss();
        // Shows the error text after dismissing the loading dialog; the screen stays open, so the
        // user can retry.
        ShareHelper.show(event.getErrorInfo());
        return false;
    }

    public static void setOnNewTeamForwardListener(
            OnNewTeamForwardListener newTeamForwardListener1) {
        newTeamForwardListener = newTeamForwardListener1;
    }

    public static int getChineseLength(String validateStr) {
        int valueLength = 0;
        String chinese = "[\u0391-\uFFE5]";
        /* 获取字段值的长度，如果含中文字符，则每个中文字符长度为2，否则为1 */
        for (int i = 0; i < validateStr.length(); i++) {
            /* 获取一个字符 */
            String temp = validateStr.substring(i, i + 1);
            /* 判断是否为中文字符 */
            if (temp.matches(chinese)) {
                /* 中文字符长度为2 */
                valueLength += 2;
            } else {
                /* 其他字符长度为1 */
                valueLength += 1;
            }
        }
        return valueLength;
    }

    @Override
    public void setTitleView(PATitleView titleView) {
        // A "title" extra overrides the default title, letting callers such as the rename flow
        // show their own heading.
        String title = this.getIntent().getStringExtra("title");
        if (title != null) {
            titleView.setTitle(title, 0);
        } else {
            titleView.setTitle("新建分组", 0);
        }
    }

    @Override
    public void changeLookFace(LookFace lookface) {
        if (lookface != null) {
            PATitleView titleView = getTitleView();
            LinearLayout rootlayout = (LinearLayout) this.findViewById(R.id.rootlayout);
            View divider = this.findViewById(R.id.divider);
            View divider1 = this.findViewById(R.id.divider1);
            switch (lookface) {
                case BLACK: {
                    rootlayout
                            .setBackgroundColor(ColorUtil.getColor(R.color.c_1e212a));
                    hintView.setTextColor(ColorUtil.getColor(R.color.c_666666));
                    nameInput.setHintTextColor(ColorUtil.getColor(R.color.c_666666));
                    nameInput.setTextColor(ColorUtil.getColor(R.color.c_ededed));
                    divider.setBackgroundColor(ColorUtil.getColor(R.color.c_333746));
                    divider1.setBackgroundColor(ColorUtil.getColor(R.color.c_333746));
                    // The title view may be absent, so it is only recoloured when present.
                    if (titleView != null) {
                        titleView.setBackgroundColor(ColorUtil.getColor(R.color.theme_black_title_bg));
                    }
                    break;
                }
                case WHITE: {
                    rootlayout
                            .setBackgroundColor(ColorUtil.getColor(R.color.c_ffffff));
                    hintView.setTextColor(ColorUtil.getColor(R.color.c_999999));
                    nameInput.setHintTextColor(ColorUtil.getColor(R.color.c_999999));
                    nameInput.setTextColor(ColorUtil.getColor(R.color.c_111111));
                    divider.setBackgroundColor(ColorUtil.getColor(R.color.c_ededed));
                    divider1.setBackgroundColor(ColorUtil.getColor(R.color.c_ededed));
                    if (titleView != null) {
                        titleView.setBackgroundColor(ColorUtil.getColor(R.color.theme_white_title_bg));
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }
}
