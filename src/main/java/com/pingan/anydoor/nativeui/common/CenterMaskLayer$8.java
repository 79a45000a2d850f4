/*
 * Click listener for the red message icon. When the clicked view is visible it sends a tracking
 * event built from two string resources and logs it; in every case it then posts events 26 and 67,
 * so a click on a hidden icon still posts both.
 */
package com.pingan.anydoor.nativeui.common;

import android.view.View;

import com.garnonia.hyperion.core.hfeventbus.event.EventBus;
import com.garnonia.hyperion.core.hflog.HFLogger;
import com.pingan.anydoor.R;
import com.pingan.anydoor.common.eventbus.BusEvent;
import com.pingan.anydoor.common.utils.ResourceUtils;
import com.pingan.anydoor.common.utils.ToastUtils;

final class CenterMaskLayer$8 implements View.OnClickListener
{
	
	private CenterMaskLayer layer;
	
    CenterMaskLayer$8(CenterMaskLayer layer)
    {
        this.layer = layer;
    }

    public final void onClick(View view)
    {
        // 0 is View.VISIBLE.
        if (view.getVisibility() == 0)
        {
            ToastUtils.trackEvent(layer.getContext(),
                   ResourceUtils.getResources().getString(R.string.rym_TalkingData_mian_interface),
            ResourceUtils.getResources().getString(R.string.rym_main_interface_message_receive_click),"","");
            HFLogger.i("redMsg", "red_ball_click_talkingdata");
        }
        EventBus.getDefault().post(new BusEvent(26, null));
        EventBus.getDefault().post(new BusEvent(67, null));
    }
}
