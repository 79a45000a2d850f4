/*
 * Base for IM screens. It installs a shared layout with a title bar and a content container, then
 * sends all three setContentView overloads into that container so that subclasses keep the title
 * bar. onCreate wires the title buttons to overridable hooks, creates a Handler that forwards to
 * handleMessage, and registers the page's image workspace with the image fetcher; onDestroy
 * unregisters it. Fragments go into the same container through replaceContentFragment and
 * addFragmentIfAbsent. The title and content helpers depend on the head view, container and
 * inflater, which are set only in onCreate.
 */
package com.wellebex.winner.pazq.imchat.imui.commonbase;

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

import com.pingan.bitmapfun.entity.ImageWorkspace;
import com.pingan.bitmapfun.util.PAImageFetcher;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.imchat.imui.views.PAHeadView;
import com.wellebex.winner.pazq.imchat.imui.views.dialog.PopupMenuDialog;
import com.wellebex.winner.pazq.imchat.org.netcook.android.tools.CrashCatcherActivity;

/**
 * IM 页面基类：顶部标题栏（PAHeadView）加内容容器，setContentView 的内容和 Fragment 都放在容器里。
 */
public abstract class BaseActivity extends CrashCatcherActivity {
    /**
     * Log tag taken from the runtime subclass name, so each screen gets its own tag.
     */
    protected String tag = this.getClass().getSimpleName();

    /**
     * Created in onCreate and null before it; messages sent to it reach handleMessage.
     */
    protected Handler handler = null;
    /**
     * The popup most recently opened by showPup; dismissPup closes it only if it is still showing.
     */
    public PopupMenuDialog menuWindow = null;

    private LayoutInflater inflater;
    private PAHeadView headView;
    protected FrameLayout containerLayout;
    /**
     * Root of the base layout, used as the anchor for bottom popups.
     */
    public View baseLayout;

    private ImageWorkspace workspace;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this comes ahead of both
        // super.onCreate and the base layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // 标题栏和容器来自基础布局，子类的 setContentView 放进容器
        super.setContentView(R.layout.layout_include_title);
        // The fetcher singleton may be absent, so the workspace is registered only when it exists;
        // onDestroy uses the same guard.
        if (PAImageFetcher.getInstance() != null) {
            PAImageFetcher.getInstance().startWorkspace(getWorkspace());
        }
        inflater = LayoutInflater.from(this);
        headView = (PAHeadView) findViewById(R.id.headview);
        // The left and right buttons call overridable hooks, and subclasses can replace these
        // listeners through setLeftBtnClickListener or setRightBtnClickListener.
        headView.setLeftBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLeftClick();
            }
        });
        headView.setRightBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRightClick();
            }
        });
        // The close button calls finish directly and does not go through onLeftClick.
        headView.setLeftCloseBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        containerLayout = (FrameLayout) findViewById(R.id.linearlayout_container);
        baseLayout = findViewById(R.id.layout_base);
        // An anonymous Handler bound to the looper of the thread running onCreate; it passes every
        // message to the overridable handleMessage.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                BaseActivity.this.handleMessage(msg);
            }
        };
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (PAImageFetcher.getInstance() != null) {
            PAImageFetcher.getInstance().destoryWorkspace(getWorkspace());
        }
    }

    /**
     * 子类重写，处理 handler 收到的消息
     */
    protected void handleMessage(Message msg) {
    }

    /**
     * 标题栏左侧按钮，默认关闭页面
     */
    protected void onLeftClick() {
        finish();
    }

    /**
     * 标题栏右侧按钮（未另设点击监听时），默认不做事
     */
    protected void onRightClick() {
    }

    /**
     * 从底部弹出菜单，pupid 为菜单编号；先关掉已显示的菜单。
     */
    public void showPup(String pupid, PopupMenuDialog.ActionItemListener listener) {
        // Closes any popup that is still showing first, so only one menu is visible; pupid is
        // passed through to PopupMenuDialog unchanged.
        dismissPup();
        menuWindow = new PopupMenuDialog(this, pupid, listener);
        menuWindow.showAtLocation(baseLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    public void dismissPup() {
        if (menuWindow != null && menuWindow.isShowing()) {
            menuWindow.dismiss();
        }
    }

    public void actionStart(Class<?> aClass) {
        actionStart(this, aClass);
    }

    public static void actionStart(Context context, Class<?> aClass) {
        // Starts the class with an explicit Intent that carries no extras.
        context.startActivity(new Intent(context, aClass));
    }

    // ============================ 标题栏 ============================

    public PAHeadView getHeadView() {
        return headView;
    }

    public void goneHeadView() {
        headView.setVisibility(View.GONE);
    }

    public void setHeadViewVisibility(int visibility) {
        headView.setVisibility(visibility);
    }

    public void setLeftBtnVisibility(int visibility) {
        headView.setLeftBtnVisibility(visibility);
    }

    public void setLeftBtnText(String text) {
        headView.setLeftBtnText(text);
    }

    public void setLeftBtnClickListener(View.OnClickListener listener) {
        headView.setLeftBtnClickListener(listener);
    }

    public void setRightBtnVisibility(int visibility) {
        headView.setRightBtnVisibility(visibility);
    }

    public void setRightBtnEnabled(boolean enable) {
        // Enables or disables the right button view directly rather than through a PAHeadView
        // setter.
        headView.getBtnRight().setEnabled(enable);
    }

    /**
     * 右侧按钮背景，0 为无背景
     */
    public void setRightBtnBackground(int res) {
        headView.setRightBtnBackground(res);
    }

    public void setRightBtnBackground(int res, int textId) {
        headView.setRightBtnBackgroundAndText(res, textId);
    }

    public void setRightBtnBackground(int res, String text) {
        headView.setRightBtnBackgroundAndText(res, text);
    }

    public void setRightBtnBackground(int res, int textId, int colorId) {
        headView.setRightBtnStyle(res, textId, colorId);
    }

    public void setRightBtnText(int strId) {
        headView.setRightBtnText(strId);
    }

    public void setRightBtnTextColor(int colorId) {
        headView.setRightBtnTextColor(colorId);
    }

    public void setRightBtnDescription(String description) {
        headView.setRightBtnDesc(description);
    }

    public void setRightBtnClickListener(View.OnClickListener listener) {
        headView.setRightBtnClickListener(listener);
    }

    public Button getBtnRight() {
        return headView.getBtnRight();
    }

    public void setTitleIcon(int res) {
        headView.setTitleIcon(res);
    }

    @Override
    public void setTitle(int text) {
        // An id of 0 or below is ignored, and the current title stays.
        if (text > 0) {
            headView.setTitle(text);
        }
    }

    public void setTitle(String title) {
        // A null title is ignored and leaves the current one.
        if (title != null) {
            headView.setTitle(title);
        }
    }

    // ============================ 内容 ============================

    @Override
    public void setContentView(int layoutResID) {
        // Inflates with the container as parent so the layout params are built correctly, but
        // without attaching, so the three-argument overload adds the view exactly once.
        setContentView(inflater.inflate(layoutResID, containerLayout, false));
    }

    @Override
    public void setContentView(View view) {
        // A view given without params fills the container.
        setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        // Replaces whatever the container held, so every call swaps the whole content, including
        // any fragment views placed in the same container.
        containerLayout.removeAllViews();
        containerLayout.addView(view, params);
    }

    /**
     * Fragment 放在内容容器里
     */
    protected int getContainerId() {
        // This is the same container that setContentView uses, so a content fragment and a content
        // view share one slot.
        return R.id.linearlayout_container;
    }

    protected void replaceFragmentById(int resId, Fragment fragment) {
        if (fragment != null) {
            FragmentTransaction trac = getSupportFragmentManager().beginTransaction();
            trac.replace(resId, fragment);
            // commitAllowingStateLoss lets the replacement go through even after
            // onSaveInstanceState, at the cost of the change being lost if state is later
            // restored.
            trac.commitAllowingStateLoss();
        }
    }

    protected Fragment getContentFragment() {
        return getSupportFragmentManager().findFragmentById(getContainerId());
    }

    protected void replaceContentFragment(Fragment fragment) {
        replaceFragmentById(getContainerId(), fragment);
    }

    /**
     * 容器中还没有 Fragment 时创建并放入该类的实例
     */
    protected void addFragmentIfAbsent(Class<? extends Fragment> fragmentClass) {
        // Checks the container first, so a fragment already there, such as one restored by the
        // fragment manager, is kept.
        if (getContentFragment() == null) {
            try {
                // newInstance needs an accessible no-argument constructor; on any failure the
                // stack trace is printed and the container stays empty.
                replaceContentFragment(fragmentClass.newInstance());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 页面的图片画布，页面销毁时回收其图片
     */
    public ImageWorkspace getWorkspace() {
        // Created lazily on first use, so onCreate, onDestroy and fragments calling getWorkspace
        // all share one workspace.
        if (workspace == null) {
            workspace = new ImageWorkspace(this);
        }
        return workspace;
    }
}
