/*
 * Runs a two-step signing form for a golden idea product inside a ViewFlipper: step 0 ends with an
 * agreement confirmation, and step 1 collects the applicant, recommender and product choice, then
 * submits. Swipes and the next button both go through moveStep, which either flips between the two
 * steps or, going forward from step 1, validates the form and sends a GoldenIdeaSignPacket. Client
 * details come from the client info cached in TradeManager; applyTextScale shows them on each
 * resume, or queries for them when none is cached. The shared signCallback caches that info,
 * answers the sign reply and handles a 710116 response by stepping the product choice back by one.
 */
package com.wellebex.winner.pazq.application.hsactivity.goldenidea;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.sdk.comm.packet.trade.goldenidea.GoldenIdeaCheckPacket;
import com.wellebex.sdk.comm.packet.trade.goldenidea.GoldenIdeaClientInfoPacket;
import com.wellebex.sdk.comm.packet.trade.goldenidea.GoldenIdeaSignPacket;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.application.hsactivity.base.activity.AbstractActivity;
import com.wellebex.winner.pazq.common.activity.ActivityRegistry;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.business.goldenidea.TradeManager;
import com.wellebex.winner.pazq.request.RequestSender;
import com.wellebex.winner.pazq.model.Session;
import com.wellebex.winner.pazq.util.HsMessageHandler;
import com.wellebex.winner.pazq.util.StringUtils;

import org.w3c.dom.NodeList;

public class GoldenIdeaSignActivity extends AbstractActivity {
    private GestureDetector gestureDetector = null;
    private ViewFlipper viewFlipper = null;
    /**
     * Current page of the flipper; moveStep keeps it at 0 or 1.
     */
    private int step = 0;
    /**
     * Replaced in onWellebexCreate by the trade_type extra; only the value GOLDEN_IDEA_UPDATE
     * changes what is submitted.
     */
    private String tradeType = "GOLDEN_IDEA_JOIN";
    /**
     * Comma-separated product tags such as "2,4", naming which product buttons to enable; when
     * empty, all four are enabled.
     */
    private String signType = "";

    private GestureDetector.OnGestureListener gestureListener = new GestureDetector.OnGestureListener() {
        @Override
        public boolean onSingleTapUp(MotionEvent motionEvent) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent motionEvent) {
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent motionEvent) {
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // A horizontal fling longer than 120 pixels turns the page: left to right goes back a
            // step, right to left goes forward. The animations are set before moveStep is called,
            // so they stay on the flipper even when moveStep refuses the move.
            if (e2.getX() - e1.getX() > 120.0F) {
                Animation rInAnim = AnimationUtils.loadAnimation(GoldenIdeaSignActivity.this, R.anim.slide_in_right);
                Animation rOutAnim = AnimationUtils.loadAnimation(GoldenIdeaSignActivity.this, R.anim.slide_out_right);
                viewFlipper.setInAnimation(rInAnim);
                viewFlipper.setOutAnimation(rOutAnim);
                moveStep(-1);
            } else if (e2.getX() - e1.getX() < -120.0F) {
                Animation lInAnim = AnimationUtils.loadAnimation(GoldenIdeaSignActivity.this, R.anim.slide_in_left);
                Animation lOutAnim = AnimationUtils.loadAnimation(GoldenIdeaSignActivity.this, R.anim.slide_out_left);
                viewFlipper.setInAnimation(lInAnim);
                viewFlipper.setOutAnimation(lOutAnim);
                moveStep(1);
            }
            // Every fling is reported as consumed, including short ones that turned no page.
            return true;
        }

        @Override
        public boolean onDown(MotionEvent motionEvent) {
            return false;
        }
    };

    @Override
    public void onWellebexCreate(Bundle savedInstanceState) {
        setContentView(R.layout.golden_idea_sign_activity);
        TradeManager.getInstance().reset();
        TradeManager.getInstance().loadConfig();
        // Both extras may be null. moveStep compares tradeType in a null-safe way on submit.
        tradeType = getIntent().getStringExtra("trade_type");
        signType = getIntent().getStringExtra("golden_idea_sign_type");

        viewFlipper = (ViewFlipper) findViewById(R.id.viewflipper);
        gestureDetector = new GestureDetector(gestureListener);
        nextButton = (Button) findViewById(R.id.next_btn);
        nextButton.setOnClickListener(nextClickListener);
        nextButton.setText("已阅读且同意");

        // The #### placeholder is replaced by the agreement titles, each wrapped in 《》 and joined
        // with 、, so agreements named A and B give 《A》、《B》; with no list the placeholder becomes
        // empty.
        String check = "本人确认已阅读并理解####具有相应的风险承受能力，充分了解并自愿接受所选择的服务内容和该服务所对应的收费标准。";
        NodeList list = TradeManager.getInstance().getAgreementList();
        String agreementTitles = "";
        if (list != null) {
            for (int i = 0; i < list.getLength(); ++i) {
                if (agreementTitles.length() > 0)
                    agreementTitles += "、";
                // Each agreement node must carry a name attribute, or this lookup fails.
                agreementTitles += "《" + list.item(i).getAttributes().getNamedItem("name").getNodeValue() + "》";
            }
        }
        check = check.replace("####", agreementTitles);

        ExpandableListView listView = (ExpandableListView) findViewById(R.id.list);
        AgreementListAdapter adapter = new AgreementListAdapter(this);
        // The adapter receives the same NodeList, which may be null.
        adapter.setAgreements(list);
        listView.setAdapter(adapter);

        nameView = (TextView) findViewById(R.id.name);
        levelView = (TextView) findViewById(R.id.level);
        fundAccountView = (TextView) findViewById(R.id.fundaccount);
        mobileView = (TextView) findViewById(R.id.mobile);
        cardNoView = (TextView) findViewById(R.id.card_no);
        telephoneView = (TextView) findViewById(R.id.telephone);
        branchView = (TextView) findViewById(R.id.branch);
        rateView = (TextView) findViewById(R.id.rate);
        applyNameEdit = (EditText) findViewById(R.id.apply_name);
        recommenderEdit = (EditText) findViewById(R.id.apply_recommender);

        // Each tag is the array index plus one; it is both the key for that button's commission
        // text and the product type sent on submit.
        productButtons = new RadioButton[4];
        productButtons[0] = (RadioButton) findViewById(R.id.golden_idea_jiu);
        productButtons[0].setTag("1");
        productButtons[0].setText(TradeManager.getInstance().getCommissionText("1"));
        productButtons[1] = (RadioButton) findViewById(R.id.golden_idea_ding);
        productButtons[1].setTag("2");
        productButtons[1].setText(TradeManager.getInstance().getCommissionText("2"));
        productButtons[2] = (RadioButton) findViewById(R.id.golden_idea_zuan);
        productButtons[2].setTag("3");
        productButtons[2].setText(TradeManager.getInstance().getCommissionText("3"));
        productButtons[3] = (RadioButton) findViewById(R.id.golden_idea_zun);
        productButtons[3].setTag("4");
        productButtons[3].setText(TradeManager.getInstance().getCommissionText("4"));

        // Buttons are only ever enabled here, never disabled, so any not named in signType keep
        // the state the layout gives them.
        if (StringUtils.isEmpty((CharSequence) signType)) {
            for (RadioButton button : productButtons)
                button.setEnabled(true);
        } else {
            String[] types = signType.split(",");
            for (String type : types) {
                try {
                    // An entry of "3" enables productButtons[2]; a non-numeric or out-of-range
                    // entry throws and is skipped by the empty catch.
                    int id = Integer.valueOf(type);
                    productButtons[id - 1].setEnabled(true);
                } catch (Exception e) {
                }
            }
        }

        productGroup = (RadioGroup) findViewById(R.id.golden_idea_product);

        agreeCheckBox = (CheckBox) findViewById(R.id.agree);
        agreeCheckBox.setOnCheckedChangeListener(agreeCheckListener);
        agreeCheckBox.setText(check);

        TradeManager.getInstance().loadConfig();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The activity's own touch handling runs first, but the gesture detector's answer is what
        // this method returns.
        super.onTouchEvent(event);
        return gestureDetector.onTouchEvent(event);
    }

    /**
     * go is +1 for forward and -1 for back. Forward on step 1 submits instead of advancing, so
     * step only moves between 0 and 1. Going back from step 0 does nothing.
     */
    private void moveStep(int go) {
        if (go < 0 && step == 0) {
            return;
        }
        // Forward is blocked while the next button is disabled, which on step 1 means the
        // agreement box is unchecked; this check also covers swipes, which bypass the button.
        if (go > 0 && !nextButton.isEnabled()) {
            return;
        }
        // Forward from step 1 is the submit path: it validates the form and sends the sign packet
        // instead of moving the flipper, and each failed check shows a toast and leaves step
        // unchanged.
        if (go > 0 && step == 1) {
            String applyName = applyNameEdit.getText().toString();
            String applyRecommender = recommenderEdit.getText().toString();
            if (TextUtils.isEmpty(applyName)) {
                StringUtils.showToast("请输入申请人");
                return;
            }
            String clientName = nameView.getText().toString();
            // The applicant must type exactly the client name shown from the cached client info,
            // so a name view that is still empty also fails this check.
            if (!applyName.equals(clientName)) {
                StringUtils.showToast("申请人签署不符合");
                return;
            }
            // RadioGroup reports -1 when nothing is checked, which this test catches.
            if (productGroup.getCheckedRadioButtonId() <= 0) {
                StringUtils.showToast("请选择套餐类型");
                return;
            }
            RadioButton select = (RadioButton) findViewById(productGroup.getCheckedRadioButtonId());
            // The button text is the commission text, for example "1.5‰", so stripping ‰ leaves
            // "1.5" as the after-commission rate; the before-commission rate is taken from
            // rateView in the same way.
            String afterCommision = select.getText().toString().replace("‰", "");

            Session session = PASApplication.getInstance2().getDataStore().getCurrentSession();
            GoldenIdeaSignPacket packet = new GoldenIdeaSignPacket();
            packet.setAfterCommission(afterCommision);
            // The branch number travels in this view's tag, which applyTextScale sets only once
            // client info is available.
            packet.setBranchNo(branchView.getTag().toString());
            packet.setClientName(clientName);
            packet.setClientId(session.getClientId());
            packet.setFundAccount(session.getFundAccount());
            packet.setBeforeCommission(rateView.getText().toString().replace("‰", ""));
            packet.setMobile(mobileView.getText().toString());
            packet.setProductType(select.getTag().toString());
            packet.setRecommender(applyRecommender);
            packet.setTelephone(telephoneView.getText().toString());

            // Only an update sends the client's current asset level; any other trade type leaves
            // it unset.
            if ("GOLDEN_IDEA_UPDATE".equals(tradeType)) {
                packet.setAssetLevel(TradeManager.getInstance().getClientInfo().getInfoByParam("asset_level"));
            }
            RequestSender.send(packet, signCallback);
            // The dialog is dismissed when signCallback receives the 710109 response.
            showProgressDialog();
        } else {
            // Here go is -1 from step 1 or +1 from step 0, so step stays within 0..1 and the
            // flipper moves in the same direction.
            step += go;
            if (go < 0) {
                viewFlipper.showPrevious();
            } else if (go > 0) {
                viewFlipper.showNext();
            }
            switch (step) {
                case 0:
                    nextButton.setText("已阅读且同意");
                    nextButton.setEnabled(true);
                    break;
                case 1:
                    nextButton.setText("提交");
                    // On arriving at step 1, the submit button mirrors the agreement box, so a box
                    // checked earlier is honored straight away.
                    nextButton.setEnabled(agreeCheckBox.isChecked());
                    break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning to the screen refreshes the fields from whatever
        // client info TradeManager holds.
        applyTextScale();
    }

    // Shows the cached client info, or requests it when none is cached yet.
    private void applyTextScale() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GoldenIdeaClientInfoPacket info = TradeManager.getInstance().getClientInfo();
                if (info != null) {
                    nameView.setText(info.getClientName());
                    // asset_level is the key for both the level name and the current commission
                    // text; rateView's text is later sent, minus ‰, as the before-commission rate.
                    levelView.setText(TradeManager.getInstance().getLevelName(info.getInfoByParam("asset_level")));
                    fundAccountView.setText(info.getFundAccount());
                    mobileView.setText(info.getMobile());
                    cardNoView.setText(info.getCardNo());
                    telephoneView.setText(info.getTelephone());
                    branchView.setText(info.getBranchName());
                    // The text shows the branch name, while the tag holds the branch number that
                    // is used on submit.
                    branchView.setTag(info.getBranchNo());
                    rateView.setText(TradeManager.getInstance().getCommissionText(info.getInfoByParam("asset_level")));
                } else {
                    Session session = PASApplication.getInstance2().getDataStore().getCurrentSession();
                    GoldenIdeaClientInfoPacket query = new GoldenIdeaClientInfoPacket();
                    query.setFundAccount(session.getFundAccount());
                    // signCallback parses a 710108 response as client info, caches it and calls
                    // this method again, which then takes the branch above.
                    RequestSender.send(query, signCallback);
                }
            }
        });
    }

    @Override
    public CharSequence getCustomeTitle() {
        return ActivityRegistry.getInstance().getActivityStruct(getActivityId()).getTitle();
    }

    private Button nextButton;
    private TextView nameView, levelView, fundAccountView, mobileView, cardNoView, telephoneView, branchView, rateView;
    private EditText applyNameEdit;
    private EditText recommenderEdit;
    private RadioGroup productGroup;
    private RadioButton[] productButtons;
    private CheckBox agreeCheckBox;

    private View.OnClickListener nextClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            moveStep(1);
        }
    };

    /**
     * Shared by the client-info query and the sign request; it dispatches on each response's
     * function id, and any id it does not list is ignored.
     */
    private HsMessageHandler signCallback = new HsMessageHandler() {
        @Override
        public void hsHandleMessage(Message msg) {
            final NetworkEvent event = (NetworkEvent) msg.obj;
            if (710109 == event.getFunctionId()) {
                dismissProgressDialog();
                GoldenIdeaSignPacket packet = new GoldenIdeaSignPacket(event.getMessageBody());
                String errorNo = packet.getInfoByParam("error_no");
                // An empty or "0" error_no counts as success and shows an alert whose button opens
                // page 1-40-2; any other value, such as "-1", shows the server's error info.
                if (!TextUtils.isEmpty(errorNo)
                        && !errorNo.equals("0")) {
                    StringUtils.showAlert(GoldenIdeaSignActivity.this, packet.getErrorInfo());
                } else {
                    StringUtils.showAlert(GoldenIdeaSignActivity.this, "签约成功.",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface,
                                                    int i) {
                                    PageNavigator.openPage(GoldenIdeaSignActivity.this,
                                            "1-40-2");
                                }
                            });
                }
            } else if (710108 == event.getFunctionId()) {
                GoldenIdeaClientInfoPacket mClientInfo = new GoldenIdeaClientInfoPacket(event.getMessageBody());
                TradeManager.getInstance().setClientInfo(mClientInfo);
                // setClientInfo must come first so that the rerun of applyTextScale finds the info
                // and fills the views instead of querying again.
                applyTextScale();
            } else if (event.getFunctionId() == 710116) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        handleSignFailure(event);
                    }
                });
            }
        }

        @Override
        public void error(final NetworkEvent event) {
            if (event.getFunctionId() == 710116) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        handleSignFailure(event);
                    }
                });
            } else {
                // Errors for any other function id fall back to the base handler.
                super.error(event);
            }
        }

        @Override
        public void errorResult() {

        }
    };

    /**
     * Parses the response as a GoldenIdeaCheckPacket; with a nonzero error_no it shows the error
     * and checks the child of productGroup just before the checked one, for example moving from
     * the third choice to the second. When the first child is already checked, nothing moves, and
     * an empty or "0" error_no does nothing at all.
     */
    private void handleSignFailure(NetworkEvent event) {
        GoldenIdeaCheckPacket packet = new GoldenIdeaCheckPacket(event.getMessageBody());
        String errorNo = packet.getInfoByParam("error_no");
        if (!TextUtils.isEmpty(errorNo)
                && !errorNo.equals("0")) {
            StringUtils.showToast(packet.getErrorInfo());

            // fall back to the product before the rejected one
            RadioButton select = (RadioButton) findViewById(productGroup.getCheckedRadioButtonId());
            int index = productGroup.indexOfChild(select);
            if (index - 1 >= 0) {
                RadioButton targetSelect = (RadioButton) productGroup.getChildAt(index - 1);
                targetSelect.setChecked(true);
            }
        }
    }

    /**
     * Follows the box on every change regardless of step, so unchecking it disables the next
     * button even on step 0.
     */
    private CompoundButton.OnCheckedChangeListener agreeCheckListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            nextButton.setEnabled(agreeCheckBox.isChecked());
        }
    };
}
