/*
 * Gives every screen a title bar (PAHeadView) above a FrameLayout container. The setContentView
 * overrides put subclass views into that container instead of replacing the window content.
 * onCreate also starts an image workspace, which onDestroy tears down, and creates a Handler that
 * forwards to the overridable handleMessage. Title-bar setters delegate to the head view, and the
 * fragment helpers swap fragments inside the container. All of these require onCreate to have run
 * first.
 */
package com.wellebex.winner.pazq.pingan.im.imui.commonbase;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.pingan.im.imui.views.PAHeadView;
import com.wellebex.winner.pazq.pingan.im.imui.views.dialog.PopupMenu;
import com.wellebex.winner.pazq.pingan.im.org.netcook.android.tools.CrashCatcherActivity;
import com.pingan.bitmapfun.entity.ImageWorkspace;
import com.pingan.bitmapfun.util.PAImageFetcher;

/**
 * 活动基类：顶部标题栏加内容容器，内容视图放入容器中。
 */
public abstract class BaseActivity extends CrashCatcherActivity implements ActivityListener {
    protected String className = this.getClass().getSimpleName();

    /**
     * Remains null until onCreate has called initHandler.
     */
    protected Handler handler = null;
    /**
     * Holds the most recent popup so that showPup can dismiss it before showing a new one.
     */
    public PopupMenu menuWindow = null;

    private LayoutInflater inflater;
    private PAHeadView headView;
    protected FrameLayout containerLayout;
    public View baseLayout;

    /**
     * Created lazily by getWorkspace so that onCreate and onDestroy act on the same instance.
     */
    private ImageWorkspace workspace;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, which is why this comes
        // before the layout is installed.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // Calls Activity's own method, because this class's override needs the inflater and
        // container, which do not exist yet at this point.
        super.setContentView(R.layout.layout_include_title);

        PAImageFetcher.getInstance().startWorkspace(getWorkspace());

        inflater = LayoutInflater.from(this);
        headView = (PAHeadView) findViewById(R.id.headview);
        // Head-bar taps go to overridable hooks; by default the left one finishes the activity and
        // the right one does nothing.
        headView.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLeftClick();
            }
        });
        headView.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRightClick();
            }
        });
        containerLayout = (FrameLayout) findViewById(R.id.linearlayout_container);
        baseLayout = findViewById(R.id.layout_base);
        headView.setCloseClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        initHandler();
    }

    /**
     * The previous popup is dismissed first so only one is showing; the new one is anchored at the
     * bottom centre of baseLayout.
     */
    public void showPup(String pupid, PopupMenu.OnPopupItemClickListener pupEvent) {
        dismissPup();
        menuWindow = new PopupMenu(this, pupid, pupEvent);
        // 显示窗口
        menuWindow.showAtLocation(this.baseLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
                0, 0);
    }

    public void dismissPup() {
        if (menuWindow != null && menuWindow.isShowing()) {
            menuWindow.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PAImageFetcher.getInstance().destoryWorkspace(getWorkspace());
    }

    private void initHandler() {
        // The no-argument Handler binds to the looper of the creating thread, which is the main
        // thread when called from onCreate.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                BaseActivity.this.handleMessage(msg);
            }
        };
    }


    /**
     * 子类中重写实现
     *
     * @param msg
     */
    protected void handleMessage(Message msg) {
        //do nothing
    }

    public void actionStart(Class<?> aClass) {
        actionStart(this, aClass);
    }

    /**
     * Null arguments throw an AssertionError instead of being ignored.
     */
    public static void actionStart(Context context, Class<?> aClass) {
        if (context == null || aClass == null) {
            throw new AssertionError("没有这个对象，无法跳转，注意了");
        }
        Intent intent = new Intent(context, aClass);
        context.startActivity(intent);
    }

    /**
     * 右侧按钮事件
     */
    protected void onRightClick() {

    }

    protected void onLeftClick() {
        finish();
    }


    public void goneHeadView() {
        headView.setVisibility(View.GONE);

    }

    public void visibleHeadView() {
        headView.setVisibility(View.VISIBLE);
    }

    public int getLeftBtnBGResource() {
        return headView.getLeftBackgroundResId();
    }

    public void setLeftBtnEnabled(boolean enable) {
        headView.getLeftButton().setEnabled(enable);
    }

    public void setLeftBtnVisibility(int visibility) {
        headView.setLeftVisibility(visibility);
    }

    public void setLeftBtnBackground(int res) {
        headView.setLeftButton(res, -1);
    }

    public void setLeftBtnBackground(int res, int textres) {
        headView.setLeftButton(res, textres);
    }

    public void setLeftBtnBackground(int res, int textres, int textColor) {
        headView.setLeftButtonWithColor(res, textres, textColor);
    }

    public void setLeftBtnTextColor(int color) {
        headView.setLeftTextColor(color);
    }

    public void setLeftBtnText(String resid) {
        headView.setLeftText(resid);
    }

    public void setLeftBtnClickListener(View.OnClickListener listener) {
        headView.setLeftClickListener(listener);
    }

    public void setRightBtnEnabled(boolean enable) {
        headView.getRightButton().setEnabled(enable);
    }

    public void setRightBtnVisibility(int visibility) {
        headView.setRightVisibility(visibility);
    }

    public void setRightBtnBackground(int res) {
        headView.setRightButton(res, -1);
    }

    public void setRightBtnDescription(String res) {
        headView.setRightDescription(res);
    }

    public void setRightBtnBackground(int res, int textres) {
        headView.setRightButton(res, textres);
    }

    public void setRightBtnBackground(int res, String text) {
        headView.setRightButtonText(res, text);
    }

    public void setRightBtnBackground(int res, int textres, int textColor) {
        headView.setRightButtonWithColor(res, textres, textColor);
    }

    public void setRightBtnText(int resid) {
        headView.setRightText(resid);
    }

    public void setRightBtnTextColor(int resid) {
        headView.setRightTextColor(resid);
    }

    public void setRightBtnClickListener(View.OnClickListener listener) {
        headView.setRightClickListener(listener);
    }

    public int getRightBtnBGResource() {
        return headView.getRightBackgroundResId();
    }

    public Button getBtnRight() {
        return headView.getRightButton();
    }


    public void setTitleIcon(int res) {
        headView.setTitleIcon(res);
    }

    @Override
    public void setTitle(int text) {
        // Resource ids of 0 or below are ignored, and exceptions from the head view are printed
        // rather than thrown.
        if (text > 0) {
            try {
                headView.setTitleText(text);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public void setTitle(String title) {
        if (title != null) {
            headView.setTitle(title);
        }
    }

    @Override
    public void setTitleColor(int textColor) {
        headView.setTitleColor(textColor);
    }

    public void setHeadBackgroudColor(int color) {
        headView.setHeadBackgroundColor(color);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflating without a parent drops the layout's root parameters; fill-parent parameters
        // are used instead.
        View view = inflater.inflate(layoutResID, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
        // The container is cleared first, so each call replaces the previous content instead of
        // stacking on it.
        containerLayout.removeAllViews();
        containerLayout.addView(view, params);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        // Keeps the caller's layout parameters, unlike the other two overloads.
        containerLayout.removeAllViews();
        containerLayout.addView(view, params);
    }

    @Override
    public void setContentView(View view) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
        containerLayout.removeAllViews();
        containerLayout.addView(view, params);
    }

    protected void replaceFragment(int resId, Fragment fragment) {
        if (fragment != null && fragment instanceof Fragment) {
             try {
                 FragmentTransaction trac = getSupportFragmentManager().beginTransaction();
                 trac.replace(resId, fragment);
                 // Allows committing after state has been saved, at the risk of losing the change
                 // on restore; exceptions are printed, not thrown.
                 trac.commitAllowingStateLoss();
             } catch (Exception e) {
            	 e.printStackTrace();
             }
        }
    }

    /**
     * 获取内容容器中当前的Fragment
     *
     * @return Fragment 对象
     */
    protected Fragment getCurrentFragment() {
        // The container id is the one all the fragment helpers use, so a subclass that overrides
        // getContainerId redirects them together.
        return getSupportFragmentManager().findFragmentById(getContainerId());
    }

    protected boolean hasFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(getContainerId());
        return fragment != null;
    }

    protected void replaceContent(Fragment fragment) {
        replaceFragment(getContainerId(), fragment);
    }

    protected int getContainerId() {
        return R.id.linearlayout_container;
    }

    /**
     * 容器中没有Fragment时，创建并添加该类的实例
     *
     * @param newfragment 需要添加的结构最好是Fragment
     */
    protected void addFragmentIfAbsent(Class<?> newfragment) {
        if (!hasFragment()) {
            Fragment fragment = null;
            try {
                // Needs a public no-argument constructor. Reflection failures are printed and
                // nothing is added, while a class that is not a Fragment throws ClassCastException
                // at the cast.
                fragment = (Fragment) newfragment.newInstance();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            if (fragment != null) {
                replaceFragment(getContainerId(), fragment);
            }
        }

    }

    public PAHeadView getHeadView() {
        return headView;
    }

    public void setHeadViewVisibility(int visibility) {
        headView.setVisibility(visibility);
    }

    public void setLeftCloseBtnVisibility(int visibility) {
        headView.setCloseVisibility(visibility);
    }

    public void setLeftCloseBtnListener(View.OnClickListener listener) {
        headView.setCloseClickListener(listener);
    }

    public ImageWorkspace getWorkspace() {
        // onCreate's call creates the workspace, so the instance started there is the one
        // destroyed in onDestroy.
        if (workspace == null) {
            workspace = new ImageWorkspace(this);
        }
        return workspace;
    }
}
