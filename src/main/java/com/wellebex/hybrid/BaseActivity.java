package com.wellebex.hybrid;

import android.app.Activity;

/**
 * 混合框架界面的基类：HybridActivity、老版交易界面（AbstractActivity）、启动页与引导页等都继承它，
 * 调用方只用到 Activity 自身的成员。
 */
public class BaseActivity extends Activity {
}
