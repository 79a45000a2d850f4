package com.pingan.anydoor.nativeui.frame;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.garnonia.hyperion.core.hfeventbus.event.EventBus;
import com.pingan.anydoor.PAAnydoor;
import com.pingan.anydoor.common.InitialConfig;
import com.pingan.anydoor.common.eventbus.BusEvent;
import com.pingan.anydoor.common.utils.DeviceInfoUtils;
import com.pingan.anydoor.module.plugin.PluginManager2;
import com.pingan.anydoor.module.plugin.model.PluginData;
import com.pingan.anydoor.module.plugin.model.PluginInfo;

import java.util.List;

/**
 * 任意门视图：铺在宿主页面上（自身不接收触摸），在顶部或底部（PAAnydoor.getPosition）放一条可横向滑动的
 * 磁贴栏，磁贴来自当前插件列表（隐藏的除外），列表更新（BusEvent 3）时重建，底色随配置（BusEvent 21）。
 * 宿主页面滚动时磁贴栏随之移出、移回（scrollWithHost）。
 */
public class AnydoorView extends FrameLayout {

    private final HorizontalScrollView bar;
    private final LinearLayout items;
    private final int barHeight;

    public AnydoorView(Activity activity) {
        super(activity);
        barHeight = DeviceInfoUtils.getInstance().getPluginHeight();
        bar = new HorizontalScrollView(activity);
        bar.setHorizontalScrollBarEnabled(false);
        bar.setBackgroundColor(InitialConfig.getInstance().getShadeColor());
        items = new LinearLayout(activity);
        items.setOrientation(LinearLayout.HORIZONTAL);
        bar.addView(items, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, barHeight));
        boolean top = PAAnydoor.TOP.equals(PAAnydoor.getInstance().getPosition());
        addView(bar, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, barHeight, top ? Gravity.TOP : Gravity.BOTTOM));
        rebuild();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getDefault().register(this);
        rebuild();
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    public void onEventMainThread(BusEvent event) {
        if (event.getType() == 3) {
            rebuild();
        } else if (event.getType() == 21 && event.getParam() instanceof Integer) {
            bar.setBackgroundColor((Integer) event.getParam());
        }
    }

    private void rebuild() {
        items.removeAllViews();
        PluginData data = PluginManager2.getInstance().getPluginData();
        List<PluginInfo> list = data == null ? null : data.getData();
        if (list == null) {
            return;
        }
        int columnWidth = DeviceInfoUtils.getInstance().getColumnWidth();
        for (PluginInfo info : list) {
            if ("Y".equalsIgnoreCase(info.getIsHide())) {
                continue;
            }
            items.addView(info.createPluginItem(getContext(), barHeight, columnWidth, true));
        }
    }

    /** 磁贴栏中第 index 个磁贴显示或隐藏 */
    public void showMainScreenPluginView(int index, boolean visible) {
        if (index >= 0 && index < items.getChildCount()) {
            items.getChildAt(index).setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 随宿主滚动：宿主位置 firstId 在 minY 到 maxY 之间的比例即磁贴栏移出屏幕的比例（在 maxY 时全部移出）
     */
    public void scrollWithHost(int dx, int minY, int maxY, int firstId, int scrollDy) {
        float fraction = maxY <= minY ? 0f : (float) (firstId - minY) / (maxY - minY);
        fraction = Math.max(0f, Math.min(1f, fraction));
        boolean top = PAAnydoor.TOP.equals(PAAnydoor.getInstance().getPosition());
        bar.setTranslationY((top ? -1 : 1) * fraction * barHeight);
    }

    /** 回到主屏（磁贴栏）。只有这一屏，返回是否发生了切换：总是 false */
    public Boolean switchToCenterScreen() {
        return Boolean.FALSE;
    }
}
