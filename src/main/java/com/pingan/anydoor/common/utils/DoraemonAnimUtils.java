/*
 * A lazily created singleton that reads the screen height on first use and scales two door offsets
 * in proportion to height divided by 152.
 */
package com.pingan.anydoor.common.utils;

/**
 * Doraemon 动画尺寸工具
 */
public class DoraemonAnimUtils{

    public final static int MASK_ALPHA = 164;
    private int plugin_height;

    private int right_doraemon_door_offset = -85;
    private int left_doraemon_door_offset = -40;


    private DoraemonAnimUtils() {// 默认构造声明为Private，使外部无法通过标准方式(new)，来构造本类
        init();
    }

    /**
     * The JVM initialises this holder class once, on the first getInstance call, which builds the
     * single instance.
     */
    static final class InstanceHolder {
        private static DoraemonAnimUtils instance = new DoraemonAnimUtils();

        private InstanceHolder() {
        }
    }


    public static DoraemonAnimUtils getInstance()  {
        return InstanceHolder.instance;
    }

    private void init() {
        plugin_height = DeviceInfoUtils.getInstance().getScreenHeight();
        // The compound assignment truncates back to int: height 1920 gives factor 12.63, so -85
        // becomes -1073 and -40 becomes -505.
        right_doraemon_door_offset *= (plugin_height / 152.0);
        left_doraemon_door_offset *= (plugin_height / 152.0);
    }

    public int getLeft_doraemon_door_offset() {
        return left_doraemon_door_offset;
    }

    public int getPlugin_height() {
        return plugin_height;
    }

    public int getRight_doraemon_door_offset() {
        return right_doraemon_door_offset;
    }
}
