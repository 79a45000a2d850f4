/*
 * Lets a logged-in trade user change one of up to three password kinds and, when mode 2 is on,
 * move between neighbouring trade pages with a horizontal swipe. onWellebexCreate reads the
 * session's trade type, builds the spinner's label list from enabled menu ids, binds the three
 * inputs and may attach the custom soft keyboard. The submit listener checks the inputs locally,
 * maps the chosen label to a type code and sends the change request with responseHandler as the
 * reply target. responseHandler decodes the reply with a packet class picked by the pair of
 * tradeType and function id. On success it stores the new password in the current session and
 * clears the fields. The gesture listener, openPreviousPage and openNextPage share the static
 * lastGestureTime, which limits page switches to one per 500 ms.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.stock;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.wellebex.sdk.common.model.packet.margin.MarginChangeUserPwdPacket;
import com.wellebex.sdk.common.model.packet.trade.account.AccountModifyPasswordPacket;
import com.wellebex.sdk.common.model.packet.trade.futures.FutsModifyClientPasswdPacket;
import com.wellebex.sdk.common.model.packet.trade.stock.StockModifyPasswordPacket;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.TradeAbstractActivity;
import com.wellebex.winner.pazq.application.items.MySoftKeyBoard;
import com.wellebex.winner.pazq.application.navigation.AppConfig;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.common.constant.EntrustPropConstants;
import com.wellebex.winner.pazq.model.MenuItem2;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.util.ActivityHistoryManager;

import java.util.ArrayList;

public class PasswordActivity extends TradeAbstractActivity {

    CharSequence[] titleArray = null;
    private EditText oldPwdInput;
    private EditText newPwdInput;
    private EditText checkPwdInput;
    private Button submitButton;
    /**
     * Trade type value taken from the current session, or 1 when there is no session. It picks the
     * menu ids used to build the label list (3 versus any other value) and which reply packet
     * responseHandler decodes.
     */
    private int tradeType = 1;
    private Spinner pwdTypeSpinner;
    /**
     * Spinner labels, always in the order trade, fund, communication, each added only if its menu
     * id is enabled. The list can be empty.
     */
    private ArrayList<String> typeNames;
    /**
     * Label captured at submit time and reused in the success message. The message therefore names
     * the type that was sent, even if the spinner changes before the reply arrives.
     */
    private CharSequence selectedTypeName = null;
    private GestureDetector gestureDetector;

    /**
     * Receives the reply to sendModifyPassword and forwards the work through runOnUiThread before
     * any view or dialog call.
     */
    private Handler responseHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            runOnUiThread(new Runnable() {
                public void run() {
                    // Only a NetworkEvent payload is handled. Any other message returns before the
                    // progress dialog is dismissed.
                    if (msg.obj == null) {
                        return;
                    }
                    if (!(msg.obj instanceof NetworkEvent)) {
                        return;
                    }
                    dismissProgressDialog();
                    NetworkEvent event = (NetworkEvent) msg.obj;
                    // A non-zero transport return code clears all three inputs, so the user must
                    // type them again, and toasts the event's error text.
                    if (event.getReturnCode() != 0) {
                        oldPwdInput.setText("");
                        newPwdInput.setText("");
                        checkPwdInput.setText("");
                        Toast.makeText(PasswordActivity.this, event.getErrorInfo(), Toast.LENGTH_LONG).show();
                    } else {
                        int funcId = event.getFunctionId();
                        byte[] data = event.getMessageBody();
                        // The reply class depends on trade type and function id: type 1 with 201
                        // uses the stock packet, type 1 with 28018 the account packet, type 2 with
                        // 28018 the futures packet, and type 3 with 201 the margin packet. Any
                        // other pair does nothing after the dialog is dismissed.
                        if (tradeType == 1 && funcId == 201) {
                            if (data != null) {
                                StockModifyPasswordPacket module = new StockModifyPasswordPacket(data);
                                // A body without answer data shows nothing at all.
                                if (module != null && module.getAnsDataObj() != null) {
                                    String ansStr = module.getErrorNum();
                                    // Business success is the error number string "0". The new
                                    // password is read from newPwdInput and written to the session
                                    // before the fields are cleared below; the other order would
                                    // store an empty string.
                                    if (ansStr.equals("0")) {
                                        PASApplication.getInstance2().getDataStore().getCurrentSession().setPassword(newPwdInput.getText().toString());
                                        String value = (String) selectedTypeName + "修改成功";
                                        new AlertDialog.Builder(PasswordActivity.this)
                                                .setIcon(android.R.drawable.ic_menu_agenda)
                                                .setNegativeButton("关闭", null)
                                                .setTitle("密码修改").setMessage(value).show();
                                        oldPwdInput.setText("");
                                        newPwdInput.setText("");
                                        checkPwdInput.setText("");
                                    } else {
                                        // A business error keeps the inputs filled and only toasts
                                        // the packet's error text, unlike the transport-error
                                        // branch above.
                                        Toast.makeText(PasswordActivity.this, module.getErrorInfo(), Toast.LENGTH_LONG).show();
                                    }
                                }
                            }
                        } else if (tradeType == 1 && funcId == 28018) {
                            if (data != null) {
                                AccountModifyPasswordPacket module = new AccountModifyPasswordPacket(data);
                                if (module != null && module.getAnsDataObj() != null) {
                                    // This packet exposes its code through getErrorNo, while the
                                    // stock packet uses getErrorNum.
                                    String ansStr = module.getErrorNo();
                                    if (ansStr.equals("0")) {
                                        PASApplication.getInstance2().getDataStore().getCurrentSession().setPassword(newPwdInput.getText().toString());
                                        String value = (String) selectedTypeName + "修改成功";
                                        new AlertDialog.Builder(PasswordActivity.this)
                                                .setIcon(android.R.drawable.ic_menu_agenda)
                                                .setNegativeButton("关闭", null)
                                                .setTitle("密码修改").setMessage(value).show();
                                        oldPwdInput.setText("");
                                        newPwdInput.setText("");
                                        checkPwdInput.setText("");
                                    } else {
                                        Toast.makeText(PasswordActivity.this, module.getErrorInfo(), Toast.LENGTH_LONG).show();
                                    }
                                }
                            }
                        } else if (tradeType == 2 && funcId == 28018) {
                            if (data != null) {
                                FutsModifyClientPasswdPacket module = new FutsModifyClientPasswdPacket(data);
                                if (module != null && module.getAnsDataObj() != null) {
                                    String ansStr = module.getErrorNo();
                                    if (ansStr.equals("0")) {
                                        PASApplication.getInstance2().getDataStore().getCurrentSession().setPassword(newPwdInput.getText().toString());
                                        String value = (String) selectedTypeName + "修改成功";
                                        new AlertDialog.Builder(PasswordActivity.this)
                                                .setIcon(android.R.drawable.ic_menu_agenda)
                                                .setNegativeButton("关闭", null)
                                                .setTitle("密码修改").setMessage(value).show();
                                        oldPwdInput.setText("");
                                        newPwdInput.setText("");
                                        checkPwdInput.setText("");
                                    } else {
                                        Toast.makeText(PasswordActivity.this, module.getErrorInfo(), Toast.LENGTH_LONG).show();
                                    }
                                }
                            }
                        } else if (tradeType == 3 && funcId == 201) {
                            if (data != null) {
                                MarginChangeUserPwdPacket module = new MarginChangeUserPwdPacket(data);
                                if (module != null && module.getAnsDataObj() != null) {
                                    String ansStr = module.getErrorNo();
                                    if (ansStr.equals("0")) {
                                        PASApplication.getInstance2().getDataStore().getCurrentSession().setPassword(newPwdInput.getText().toString());
                                        String value = (String) selectedTypeName + "修改成功";
                                        new AlertDialog.Builder(PasswordActivity.this)
                                                .setIcon(android.R.drawable.ic_menu_agenda)
                                                .setNegativeButton("关闭", null)
                                                .setTitle("密码修改").setMessage(value).show();
                                        oldPwdInput.setText("");
                                        newPwdInput.setText("");
                                        checkPwdInput.setText("");
                                    } else {
                                        Toast.makeText(PasswordActivity.this, module.getErrorInfo(), Toast.LENGTH_LONG).show();
                                    }
                                }
                            }
                        }
                    }

                }
            });

        }
    };

    @Override
    public void onWellebexCreate(Bundle savedInstanceState) {
        // The layout must be set before bindViews looks up the inputs and spinner.
        setContentView(R.layout.trade_password_activity);
        tradeType = 1;
        if (PASApplication.getInstance2().getDataStore().getCurrentSession() != null) {
            tradeType = PASApplication.getInstance2().getDataStore().getCurrentSession().getTradeType().getTypeValue();
        }
        // loadTypeNames runs before bindViews because the spinner adapter is built from typeNames.
        // bindViews runs before initSoftKeyBoard because the keyboard binds the input fields found
        // there. In any other order those references would still be null.
        loadTypeNames();
        bindViews();
        initSoftKeyBoard();
        // The gesture detector exists only in mode 2. Otherwise dispatchTouchEvent finds it null
        // and skips gesture handling.
        if (AppConfig.mode == 2) {
            gestureDetector = new GestureDetector(this, gestureListener);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // popButton is inherited and may be absent. When present, it is hidden again every time
        // the page resumes.
        if (popButton != null) {
            popButton.setVisibility(View.GONE);
        }
    }

    /**
     * Type 3 sessions check the 1-21-9-6-1/2/3 menu ids, and every other type checks 1-21-2,
     * 1-21-12 and 1-21-16. If none is enabled the list is empty, and a submit then sends nothing
     * because the spinner has no selected view.
     */
    private void loadTypeNames() {
        typeNames = new ArrayList<String>();
        if (tradeType == 3) {
            if (PASApplication.getInstance2().getStockDataManager().isMenuEnabled("1-21-9-6-1")) {
                typeNames.add("交易密码");
            }
            if (PASApplication.getInstance2().getStockDataManager().isMenuEnabled("1-21-9-6-2")) {
                typeNames.add("资金密码");
            }
            if (PASApplication.getInstance2().getStockDataManager().isMenuEnabled("1-21-9-6-3")) {
                typeNames.add("通讯密码");
            }
        } else {
            if (PASApplication.getInstance2().getStockDataManager().isMenuEnabled("1-21-2")) {
                typeNames.add("交易密码");
            }
            if (PASApplication.getInstance2().getStockDataManager().isMenuEnabled("1-21-12")) {
                typeNames.add("资金密码");
            }
            if (PASApplication.getInstance2().getStockDataManager().isMenuEnabled("1-21-16")) {
                typeNames.add("通讯密码");
            }
        }
    }

    /**
     * The custom keyboard is attached only when both the system_keyboard and external_keyboard
     * settings are false. It gets the scroll view and all three inputs, and is stored in the
     * inherited secondSoftKeyBoard field.
     */
    private void initSoftKeyBoard(){
        ScrollView sv = (ScrollView) findViewById(R.id.sv);
        if(!PASApplication.getInstance2().getConfigManager().getBoolean("system_keyboard") && !PASApplication.getInstance2().getConfigManager().getBoolean("external_keyboard")){
            secondSoftKeyBoard = new MySoftKeyBoard(this,0);
            secondSoftKeyBoard.setScrollView(sv);
            secondSoftKeyBoard.bindEditText(oldPwdInput);
            secondSoftKeyBoard.bindEditText(newPwdInput);
            secondSoftKeyBoard.bindEditText(checkPwdInput);
        }
    }

    private void bindViews() {
        oldPwdInput = (EditText) findViewById(R.id.oldpwd);
        newPwdInput = (EditText) findViewById(R.id.newpwd);
        checkPwdInput = (EditText) findViewById(R.id.checkpwd);
        pwdTypeSpinner = (Spinner) findViewById(R.id.pwdTypeSpinner);
        // The adapter receives a fresh array copied from typeNames, so later changes to the list
        // do not reach the spinner.
        final ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_spinner_item, typeNames.toArray(new String[typeNames.size()]));
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        pwdTypeSpinner.setAdapter(adapter);
        submitButton = (Button) findViewById(R.id.submit_ok_button);
        submitButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String oldpwd = oldPwdInput.getText().toString();
                String newpwd = newPwdInput.getText().toString();
                String checkpwd = checkPwdInput.getText().toString();
                // Checks run in order and stop at the first failure: empty old, empty new, empty
                // confirm, new differing from confirm, new equal to old. The last two failures
                // clear only the new and confirm inputs and keep the old one.
                if (TextUtils.isEmpty(oldpwd)) {
                    showToast("请输入旧密码!");
                } else if (TextUtils.isEmpty(newpwd)) {
                    showToast("请输入新密码!");
                } else if (TextUtils.isEmpty(checkpwd)) {
                    showToast("请输入确认密码!");
                } else if (!newpwd.equals(checkpwd)) {
                    showToast("密码输入不一致,请重试!");
                    newPwdInput.setText("");
                    checkPwdInput.setText("");
                } else if (newpwd.equals(oldpwd)) {
                    showToast("新旧密码不能相同,请重试!");
                    newPwdInput.setText("");
                    checkPwdInput.setText("");
                } else {
                    // The password type is read from the spinner's selected view. With an empty
                    // list that view is null and nothing is sent.
                    View selectedView = pwdTypeSpinner.getSelectedView();
                    if (selectedView == null) {
                        return;
                    }
                    // Label to code: 通讯密码 gives "3", 交易密码 gives "2", and anything else, such as
                    // 资金密码, gives "1".
                    CharSequence typename = ((TextView) selectedView).getText().toString();
                    String type = "1";
                    if (typename.equals("通讯密码")) {
                        type = "3";
                    } else if (typename.equals("交易密码")) {
                        type = "2";
                    } else {
                        type = "1";
                    }
                    selectedTypeName = typename;
                    showProgressDialog();
                    // The arguments go in the order confirm, old, new, then trade type, type code
                    // and the reply handler. At this point the confirm value equals the new one.
                    TradeRequestSender.sendModifyPassword(checkpwd, oldpwd, newpwd, tradeType, type, responseHandler);
                }

            }
        });

    }

    @Override
    public CharSequence getCustomeTitle() {
        return getResources().getString(R.string.menu_mima);
    }

    // Always report a hardware QWERTY keyboard to the framework
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        newConfig.keyboard = Configuration.KEYBOARD_QWERTY;
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public DialogInterface.OnClickListener getPositiveButtonOnClickListener() {
        // The positive choice of the inherited dialog logs out through the data store and opens
        // page 1-4.
        return new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                PASApplication.getInstance2().getDataStore().logout();
                PageNavigator.openPage(PasswordActivity.this, "1-4");
            }
        };
    }

    @Override
    public DialogInterface.OnClickListener getNegativeButtonOnClickListener() {
        // The negative choice runs no code of its own.
        return new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        };
    }


    /**
     * Because it is static, the 500 ms throttle is shared by every instance of this activity
     * within the process.
     */
    private static long lastGestureTime = 0;


    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Every touch is passed to the base dispatch. The detector only observes touches when the
        // global gesture flag is on and a detector exists.
        if (EntrustPropConstants.gestureEnabled) {
            if (gestureDetector != null) {
                gestureDetector.onTouchEvent(event);
            }
        }
        return super.dispatchTouchEvent(event);
    }


    // Horizontal swipes switch between neighbouring trade pages, at most once per 500 ms
    GestureDetector.OnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        // swipeThreshold is the smallest horizontal step that counts as a swipe. verticalSlop is
        // the vertical step allowed without further checks. diagonalTolerance is how close the two
        // steps may be before the move counts as diagonal.
        private float swipeThreshold = 30.0F;
        private float verticalSlop = 10.0F;
        private float diagonalTolerance = 120.0F;

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            boolean flag = false;
            // onScroll distances are the last step, previous position minus current, so a positive
            // distanceX means the finger moved left. Example: distanceX 40 and distanceY 5 give
            // horizontal dominance, 5 is within verticalSlop and 40 > 30, so the next page opens.
            // Example: distanceX 40 and distanceY 20 give 20 > 10 and |40 - 20| = 20 < 120, so the
            // move counts as diagonal and returns false.
            if (System.currentTimeMillis() - lastGestureTime >= 500) {
                if (Math.abs(distanceX) < Math.abs(distanceY))
                    return false;
                else if (Math.abs(distanceY) > verticalSlop && Math.abs(Math.abs(distanceX) - Math.abs(distanceY)) < diagonalTolerance)
                    return false;
                else if (distanceX > swipeThreshold) {
                    swipeNavigating = true;
                    // The time is stamped before navigating, so scroll events in the next 500 ms
                    // return false without switching pages.
                    lastGestureTime = System.currentTimeMillis();
                    flag = openNextPage();
                } else if (distanceX < -swipeThreshold) {
                    swipeNavigating = true;
                    lastGestureTime = System.currentTimeMillis();
                    flag = openPreviousPage();
                }
            }
            return flag;
        }
    };

    protected boolean swipeNavigating = false;

    // 右滑-跳转上页
    private boolean openPreviousPage() {
        ArrayList<MenuItem2> items = ActivityHistoryManager.getInstance().getMenuItems(getAccountType());
        // The forward search uses the first entry whose jump id matches this activity, and the
        // page before it opens. Example: with items [A, B, C] and this page B, index is 0 and A
        // opens. With this page A, or with no match, index is -1 and 1-21-32 opens. The method
        // always returns true.
        int index = -1;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getJumpId().equals(getActivityId())) {
                index = i - 1;
                break;
            }
        }
        if (index < 0) {
            PageNavigator.openPage(this, "1-21-32");
        } else {
            String toActivityId = items.get(index).getJumpId();
            PageNavigator.openPage(this, toActivityId);
        }
        return true;
    }

    // 左滑-跳转下页
    private boolean openNextPage() {
        ArrayList<MenuItem2> items = ActivityHistoryManager.getInstance().getMenuItems(getAccountType());
        int index = -1;
        // The list is searched from the end, so the last matching entry is used. When it is the
        // final entry, or no entry matches (index -1), navigation falls back to
        // "1-21-32".
        for (int i = items.size() - 1; i >= 0; i--) {
            if (items.get(i).getJumpId().equals(getActivityId())) {
                index = i + 1;
                break;
            }
        }
        // Example: with items [A, B, C] and this page C, index is 3, which is not below the size,
        // so 1-21-32 opens. With this page A, B opens.
        if (index < 0 || index >= items.size()) {
            PageNavigator.openPage(this, "1-21-32");
        } else {
            String toActivityId = items.get(index).getJumpId();
            PageNavigator.openPage(this, toActivityId);
        }
        return true;
    }
}
