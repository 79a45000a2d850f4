/*
 * Drives a form for transferring money out to a chosen bank card, where the card view, available
 * amount, tip and advertisement all follow the currently selected card. setBank draws the card and
 * picks the first card when none is chosen yet. onFirstEnter fetches the card list so the
 * available amount can be refreshed. Submitting validates the amount and password and shows a
 * confirmation dialog; only confirming sends the transfer along with a fresh card query. Replies
 * arrive in onDataRefresh and onReceiveError, keyed by request id, and each reply dismisses the
 * loading overlay. selectedBank and bankList belong to the parent class and are shared with the
 * bank selection dialog.
 */
package com.wellebex.winner.pazq.ui.bank.fragment;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.listener.ItemSelectListener;
import com.wellebex.winner.pazq.business.BankBusiness;
import com.wellebex.winner.pazq.common.util.EventTracker;
import com.wellebex.winner.pazq.common.util.LoadingUtil;
import com.wellebex.winner.pazq.common.util.StringUtil;
import com.wellebex.winner.pazq.common.util.DialogUtil;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.data.bean.PABaseBean;
import com.wellebex.winner.pazq.data.bean.response.PAResponseBaseBean;
import com.wellebex.winner.pazq.ui.bank.helper.BankCardManager;
import com.wellebex.winner.pazq.ui.bank.helper.AmountTextWatcher;
import com.wellebex.winner.pazq.ui.bank.bean.BankBean;
import com.wellebex.winner.pazq.ui.bank.bean.BankSecuirtyAdvertise;
import com.wellebex.winner.pazq.ui.bank.bean.BankSecuirtyAdvertiseItem;
import com.wellebex.winner.pazq.ui.bank.bean.MyBankCardResponseBean;
import com.lidroid.xutils.BitmapUtils;

public class BankTransferOutFragment extends BankTransferFragment implements View.OnClickListener, ItemSelectListener {

    private View transBankLayout;
    private TextView transBankName;
    private ImageView transBankIcon;
    private ImageView transBankWatermark;
    private TextView transOutTip;
    private EditText transOutAmount;
    private EditText transOutPwdInput;
    private Button transOutSubmit;
    private TextView transOutAvailableAmount;
    private ImageView iconRightWhite;

    private LinearLayout advertiseLayout;
    private ImageView advertiseImage;
    private TextView advertiseText;

    /**
     * Starts as an empty item and is replaced by each advertisement reply. The ad click handler
     * reads this field when clicked, so it always opens the link of the latest loaded ad.
     */
    private BankSecuirtyAdvertiseItem transferAdvertiseItem = new BankSecuirtyAdvertiseItem();

    /**
     * Index into bankList of the shown card. It is passed to the selection dialog as the current
     * choice and is changed only by onItemSelected; it starts at 0 to match the default first
     * card.
     */
    private int selectedBankIndex = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.bank_transfer_out;
    }

    @Override
    protected void initViews() {

        this.transBankLayout = this.findView(R.id.trans_bank_layout);
        this.transBankName = (TextView) this.findView(R.id.trans_bank_name);
        this.transBankIcon = (ImageView) this.findView(R.id.trans_bank_icon);
        this.transBankWatermark = (ImageView) this.findView(R.id.trans_bank_watermark);
        this.transOutTip = (TextView) this.findView(R.id.trans_out_tip);
        this.transOutAmount = (EditText) this.findView(R.id.trans_out_amount);
        this.transOutPwdInput = (EditText) this.findView(R.id.trans_out_pwd_input);
        this.transOutSubmit = (Button) this.findView(R.id.trans_out_submit);
        this.transOutAvailableAmount = (TextView) this.findView(R.id.trans_out_available_amount);
        this.iconRightWhite = (ImageView) this.findView(R.id.icon_right_white);

        this.transBankLayout.setOnClickListener(this);
        this.transOutSubmit.setOnClickListener(this);
        this.transOutAmount.addTextChangedListener(new AmountTextWatcher(transOutAmount));

        this.advertiseLayout = (LinearLayout) this.findView(R.id.advertise_layout);
        this.advertiseImage = (ImageView) this.findView(R.id.advertise_image);
        this.advertiseText = (TextView) this.findView(R.id.advertise_text);
    }

    @Override
    protected void onFirstEnter(boolean isFirstEnter) {
        super.onFirstEnter(isFirstEnter);
        // A card query is sent only when a card is already chosen; without one, nothing loads on
        // entry.
        if (selectedBank != null) {
            LoadingUtil.showLoading(getActivity());
            BankBusiness.getMyBankCards(this);
        }
    }

    @Override
    public void setBank(BankBean bank) {
        super.setBank(bank);
        // The views are drawn only while the fragment is attached; otherwise only the parent's
        // setBank runs.
        if (this.isAdded()) {
            // 展示默认银行
            if ((selectedBank == null) && (bankList != null) && !bankList.isEmpty()) {
                // 如果只有一张银行卡，“ > ”隐藏
                if (bankList.size() <= 1) {
                    this.iconRightWhite.setVisibility(View.GONE);
                } else {
                    this.iconRightWhite.setVisibility(View.VISIBLE);
                }
                selectedBank = bankList.get(0);
            }
            if (selectedBank != null) {
                int bankImgId = BankCardManager.getInstance().getBankIconRes(selectedBank.extorg);
                // A result of 1 is not used as a drawable id: in that case the icon is loaded from
                // a URL through bitmapUtils, and any other value is set as a resource id. The
                // watermark below follows the same rule.
                if (bankImgId == 1) {
                    String bankImgUrl = BankCardManager.getInstance().getBankIconUrl(selectedBank.extorg);
                    bitmapUtils.display(transBankIcon, bankImgUrl);
                } else {
                    this.transBankIcon.setImageResource(bankImgId);
                }

                int bankWaterImgId = BankCardManager.getInstance().getWatermarkRes(selectedBank.extorg);
                if (bankWaterImgId == 1) {
                    String bankWaterImgUrl = BankCardManager.getInstance().getWatermarkUrl(selectedBank.extorg);
                    bitmapUtils.display(transBankWatermark, bankWaterImgUrl);
                } else {
                    this.transBankWatermark.setImageResource(bankWaterImgId);
                }
                int bankImgBgColorId = BankCardManager.getInstance().getBankBgColor(selectedBank.extorg);
                this.transBankLayout.setBackgroundDrawable(this.createRoundBackground(bankImgBgColorId));
                this.transBankName.setText(selectedBank.bankname);

                String firstTrade = BankCardManager.getInstance().getFirstTradeTip(selectedBank.extorg);
                // The tip shows only with non-null text, a positive balance and text other than
                // the literal "无". For example, a balance of "0" hides it even when tip text
                // exists.
                float balance = StringUtil.toFloat(selectedBank.balance);
                // 第一次转出产品时显示提示
                if ((firstTrade != null) && balance > 0) {
                    if (!"无".equals(firstTrade)) {
                        transOutTip.setText(firstTrade);
                        transOutTip.setVisibility(View.VISIBLE);
                    } else {
                        transOutTip.setVisibility(View.GONE);
                    }
                } else {
                    transOutTip.setVisibility(View.GONE);
                }
                // An empty desirablebalance shows "0.00" instead of formatting an empty string.
                if (TextUtils.isEmpty(selectedBank.desirablebalance)) {
                    this.transOutAvailableAmount.setText("0.00");
                } else {
                    transOutAvailableAmount.setText(StringUtil.formatAmount(selectedBank.desirablebalance));
                }
            }
            //加载广告
            loadAdvertise();

        }

    }

    /**
     * Called on every setBank and after a 1009 reply, so the ad is requested again whenever the
     * card changes. The reply comes back as 3037 in onDataRefresh.
     */
    private void loadAdvertise() {

        BankBusiness.requestAdvertise(this, "https://ads.example/huodong/common/data/ad.json");
    }

    protected void onPostInit() {

    }

    @Override
    public boolean onReceiveError(int httpId, PABaseBean bean) {
        LoadingUtil.dismiss();
        boolean result = false;
        // Only 1008 is consumed here: its message is toasted when a bean is present, and true is
        // returned. Every other id returns false.
        if (httpId == 1008) {
            if (bean != null) {
                PAResponseBaseBean responseBean = (PAResponseBaseBean) bean;
                StringUtil.showToast(responseBean.errmsg);
            }
            result = true;
        }
        return result;
    }

    @Override
    public void onDataRefresh(int httpId, Object responseBean) {
        LoadingUtil.dismiss();
        switch (httpId) {
            case 3037: {//广告
                if (responseBean != null) {
                    BankSecuirtyAdvertise tmp = (BankSecuirtyAdvertise) responseBean;
                    // Each reply sets the title and icon again and installs a fresh click
                    // listener.
                    transferAdvertiseItem = tmp.getTransferpage();

                    advertiseText.setText(transferAdvertiseItem.getTitle());
                    BitmapUtils bu = new BitmapUtils(getActivity());
                    bu.display(advertiseImage, transferAdvertiseItem.getIcon());
                    advertiseLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            PageNavigator.openUrl(getActivity(), transferAdvertiseItem.getLink(), null);
                        }
                    });

                }
                break;
            }
            case 1003: {
                if (responseBean != null) {
                    MyBankCardResponseBean myBankCardResponseBean = (MyBankCardResponseBean) responseBean;
                    // For each returned card whose extorg matches the selected card, its
                    // desirablebalance replaces the shown amount. If no card matches, the previous
                    // text stays.
                    if (myBankCardResponseBean != null && myBankCardResponseBean.result != null) {
                        for (int i = 0; i < myBankCardResponseBean.result.size(); i++) {
                            if (selectedBank.extorg.equals(myBankCardResponseBean.result.get(i).extorg)) {
                                transOutAvailableAmount.setText(StringUtil.formatAmount(myBankCardResponseBean.result.get(i).desirablebalance));
                            }
                        }
                    }
                }
                break;
            }
            case 1009: {
                // Shows the returned message, requests the ad again and empties both inputs for
                // the next entry.
                PAResponseBaseBean bean = (PAResponseBaseBean) responseBean;
                StringUtil.showToast(bean.errmsg);
                loadAdvertise();
                transOutAmount.setText("");
                transOutPwdInput.setText("");
                break;
            }
            default: {
                break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.trans_bank_layout: {
                showBankSelectDialog(selectedBankIndex, this);
                break;
            }
            case R.id.trans_out_submit: {
                this.checkTransferInput();
                // The event is recorded on every tap, whether or not validation passes.
                EventTracker.onEvent(getContext(), "bankfundout", "securities_banktrans");
                break;
            }
            default: {
                break;
            }
        }
    }


    @Override
    public void onItemSelected(Object selectText, int index) {
        // The index is kept so the next selection dialog opens on this card; setBank then redraws
        // the whole card view.
        selectedBankIndex = index;
        selectedBank = bankList.get(selectedBankIndex);
        this.setBank(selectedBank);
    }

    private void checkTransferInput() {

        String amount = this.transOutAmount.getText().toString();
        String password = this.transOutPwdInput.getText().toString();

        // The amount is checked before the password, so an empty amount reports only that problem.
        // The confirmation dialog opens only when both fields are non-empty.
        if (TextUtils.isEmpty(amount)) {
            StringUtil.showToast(R.string.bank_no_amount);
        } else if (TextUtils.isEmpty(password)) {
            StringUtil.showToast(R.string.bank_no_password);
        } else {
            this.showConfirmDialog();
        }

    }

    private void showConfirmDialog() {

        String bankName = selectedBank.bankname;

        // The inputs are read again here and captured for the confirm handler below.
        String amount = transOutAmount.getText().toString();
        final String password = transOutPwdInput.getText().toString();
        LayoutInflater factory = this.getActivity().getLayoutInflater();
        View dialogView = factory.inflate(R.layout.bank_transfer_confirm_dialog, null);

        TextView titleTV = (TextView) dialogView.findViewById(R.id.trans_confirm_dialog_title);
        TextView bankTV = (TextView) dialogView.findViewById(R.id.trans_confirm_dialog_bank);
        TextView bankNameTV = (TextView) dialogView.findViewById(R.id.trans_confirm_dialog_bank_name);
        TextView amountTV = (TextView) dialogView.findViewById(R.id.trans_confirm_dialog_bank_amount);
        titleTV.setText(R.string.sec2bank);
        bankTV.setText(R.string.transfer_in_bank);
        bankTV.append(":");

        bankNameTV.setText(bankName);
        amountTV.setText(amount + "元");

        DialogUtil.showDialog(this.getActivity(), null, dialogView, "确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Amounts of 1e7 or more get a notice and are not sent. For example, "10000000"
                // shows the notice, while "9999999.99" is submitted.
                if (Double.valueOf(amount) >= 1e7) {
                    String message = "单笔转出金额1000万以上，需提前与开户所指定柜台进行预约！";
                    DialogUtil.showDialog(getActivity(), null, message, "知道了", null, null, null);
                } else {
                    LoadingUtil.showLoading(getActivity());
                    // The card query is sent along with the transfer, so the available amount
                    // refreshes through the 1003 branch.
                    BankBusiness.transferOut(BankTransferOutFragment.this, amount, password, selectedBank);
                    //刷新可转出金额
                    BankBusiness.getMyBankCards(BankTransferOutFragment.this);

                }
                // Both inputs are cleared after confirming, in either branch. Cancel has a null
                // listener, so the typed values stay.
                transOutAmount.setText("");
                transOutPwdInput.setText("");
            }
        }, "取消", null, true);

    }
}
