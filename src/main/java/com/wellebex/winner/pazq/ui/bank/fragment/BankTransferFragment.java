/*
 * Serves as the base for bank transfer screens. It holds the chosen bank card, the bank list and
 * the names shown in the picker, and an image loader with memory and disk caching. If the bank
 * list has not been set by the time the fragment attaches or first appears, it calls the host
 * activity's public setViewData(BankBean) by reflection with a null argument so the host can
 * supply the data. It also provides helpers for view lookup, rounded card backgrounds and the bank
 * picker popup.
 */
package com.wellebex.winner.pazq.ui.bank.fragment;

import android.app.Activity;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Bundle;

import com.wellebex.winner.pazq.listener.ItemSelectListener;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.common.config.AppCacheConfig;
import com.wellebex.winner.pazq.common.util.AccountPopupHelper;
import com.wellebex.winner.pazq.ui.bank.bean.BankBean;
import com.wellebex.winner.pazq.ui.common.fragment.BaseFragment;
import com.lidroid.xutils.BitmapUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public abstract class BankTransferFragment extends BaseFragment {

	protected BankBean selectedBank;

	protected BitmapUtils bitmapUtils;

	/**
	 * bankNames is filled only by setBankList, in the same order as bankList, so an index picked
	 * from the popup addresses the same entry in bankList.
	 */
	protected List<String> bankNames;
	protected List<BankBean> bankList;

	/***
	 * 要在onCreate方法之前设置，否则bankList为null
	 */
	public void setBankList(List<BankBean> myBankList) {
		bankList = myBankList;
		// An existing names list is cleared and reused rather than replaced; a null or empty input
		// leaves it empty.
		if (bankNames == null) {
			bankNames = new ArrayList<String>();
		} else {
			bankNames.clear();
		}
		if (myBankList != null && !myBankList.isEmpty()) {
			for (BankBean bankBean : myBankList) {
				bankNames.add(bankBean.bankname);
			}
		}
	}

	public void setBank(BankBean bank) {
		selectedBank = bank;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Subclasses use this loader to show bank images that are given as URLs; cached copies are
		// kept under the configured image cache path.
		bitmapUtils = new BitmapUtils(PASApplication.getInstance2(), AppCacheConfig.CacheDirConfig.IMAGE_CACHE_PATH);
		bitmapUtils.configMemoryCacheEnabled(true);
		bitmapUtils.configDiskCacheEnabled(true);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (bankList == null) {
			// 银行列表尚未设置时，通过宿主Activity重新获取
			notifyActivityViewData();
		}
	}

	@Override
	protected void onFirstEnter(boolean isFirstEnter) {
		if (bankList == null && getActivity() != null) {
			notifyActivityViewData();
		}
	}

	/**
	 * 反射调用宿主Activity的setViewData方法，获取银行信息，刷新用户界面
	 */
	protected void notifyActivityViewData() {

		Activity activity = getActivity();
		Class<?> cls = activity.getClass();
		try {
			// getMethod finds only public methods, inherited ones included; if the host has no
			// such method the stack trace is printed and bankList stays null.
			Method method = cls.getMethod("setViewData", BankBean.class);
			method.invoke(activity, (BankBean) null);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}

	protected android.view.View findView(int id) {
		return rootView.findViewById(id);
	}

	/**
	 * 创建圆角
	 */
	protected ShapeDrawable createRoundBackground(int argb) {
		// The eight values are x and y radii for the four corners, so every corner is rounded by
		// 20 pixels in both directions.
		float outerRadii[] = new float[]{20, 20, 20, 20, 20, 20, 20, 20};
		RoundRectShape rrs = new RoundRectShape(outerRadii, null, null);
		ShapeDrawable shapeDrawable = new ShapeDrawable(rrs);
		shapeDrawable.getPaint().setStyle(Paint.Style.FILL);
		shapeDrawable.getPaint().setColor(argb);
		return shapeDrawable;
	}

	/***
	 * 打开银行列表
	 */
	protected void showBankSelectDialog(int currentSelectIndex, ItemSelectListener listener) {
		AccountPopupHelper.showListPopup(getActivity(), null, bankNames, null, listener);
	}
}
