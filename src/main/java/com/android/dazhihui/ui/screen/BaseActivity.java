/*
 * Base of the market screens. onCreate puts the screen on the application's screen stack, calls
 * init and then applies the current skin; onDestroy takes the screen off the stack again. Each
 * screen owns one RequestManager, whose callbacks forward to handleResponse, netException and
 * handleTimeout, which are empty here for subclasses to override. The manager is resumed, paused
 * and destroyed along with the screen.
 */
package com.android.dazhihui.ui.screen;

import android.os.Bundle;
import android.widget.Toast;
import android.support.v4.app.FragmentActivity;

import com.android.dazhihui.AppConfig;
import com.android.dazhihui.network.packet.ContributeListener;
import com.android.dazhihui.network.packet.RequestPacket;
import com.android.dazhihui.network.packet.ResponsePacket;
import com.android.dazhihui.ui.model.RequestManager;

/**
 * 行情界面的基类：onCreate里调用init建界面，皮肤变化时调用changeLookFace；
 * 行情请求通过requestManager发送，结果回到handleResponse、netException、handleTimeout。
 */
public abstract class BaseActivity extends FragmentActivity implements ContributeListener {

    protected LookFace lookFace;

    protected RequestManager requestManager = new RequestManager() {
        @Override
        public void onResponse(RequestPacket request, ResponsePacket response) {
            BaseActivity.this.handleResponse(request, response);
        }

        @Override
        public void onNetException(RequestPacket request, Exception exception) {
            BaseActivity.this.netException(request, exception);
        }

        @Override
        public void onTimeout(RequestPacket request) {
            BaseActivity.this.handleTimeout(request);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 加入界面栈：快速买卖等按最上面的界面显示
        com.wellebex.winner.pazq.application.PASApplication.getInstance2().getStateManager().addActivity(this);
        // init runs before the skin is read, so changeLookFace, called next, can reach the views
        // init built.
        init(savedInstanceState);
        lookFace = AppConfig.getInstance().getLookFace();
        changeLookFace(lookFace);
    }

    /** 建立界面 */
    protected abstract void init(Bundle savedInstanceState);

    /** 按皮肤设置界面的颜色 */
    protected void changeLookFace(LookFace lookface) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The skin may have been switched while this screen was hidden, so the look is applied
        // again, but only when it differs from the one last applied.
        LookFace current = AppConfig.getInstance().getLookFace();
        if (current != lookFace) {
            lookFace = current;
            changeLookFace(current);
        }
        requestManager.resume();
    }

    @Override
    protected void onPause() {
        // The manager follows the screen's lifecycle: it is resumed at the end of onResume and
        // paused here before the screen's own onPause.
        requestManager.pause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Removed from the screen stack that onCreate added it to; the manager is destroyed before
        // super.onDestroy.
        com.wellebex.winner.pazq.application.PASApplication.getInstance2().getStateManager().removeActivity(this);
        requestManager.destroy();
        super.onDestroy();
    }

    @Override
    public void handleResponse(RequestPacket request, ResponsePacket response) {
    }

    @Override
    public void netException(RequestPacket request, Exception ex) {
    }

    @Override
    public void handleTimeout(RequestPacket request) {
    }

    /** 请求的结果交给这个界面 */
    public void registRequestListener(RequestPacket request) {
        // Points the request's answers at this screen's manager, which forwards them to the three
        // handlers above; sendRequest and the auto-request setters use the same manager.
        request.setResponseHandler(requestManager);
    }

    public void sendRequest(RequestPacket request) {
        requestManager.sendRequest(request);
    }

    /** 自动请求的间隔（毫秒） */
    public void setAutoRequestPeriod(long period) {
        requestManager.setRefreshInterval(period);
    }

    public void setAutoRequest(RequestPacket request) {
        requestManager.setAutoRequest(request);
    }

    public void showShortToast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    public void showShortToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }
}
