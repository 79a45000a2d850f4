/*
 * Base fragment that owns a RequestManager and routes its response, network-error and timeout
 * callbacks to handler methods that are empty here and meant to be overridden. The manager's
 * resume, pause and destroy follow the fragment lifecycle, and subclasses send requests through
 * thin wrapper methods. The fragment also tracks the app-wide LookFace from AppConfig and
 * reapplies it through setLookFace whenever the instance changes. Hidden-state changes are passed
 * on to every non-null child fragment.
 */
package com.android.dazhihui.ui.screen;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Toast;

import com.android.dazhihui.AppConfig;
import com.android.dazhihui.network.packet.ContributeListener;
import com.android.dazhihui.network.packet.RequestPacket;
import com.android.dazhihui.network.packet.ResponsePacket;
import com.android.dazhihui.ui.model.RequestManager;

import java.util.List;

public abstract class BaseFragment extends Fragment implements ContributeListener {
    /**
     * Taken from the runtime class, so each subclass gets its own name rather than "BaseFragment".
     */
    protected final String simpleName = getClass().getSimpleName();
    protected Bundle bundle;
    // Forwards the request manager's callbacks to this fragment's handlers
    protected RequestManager requestManager = new RequestManager() {
        @Override
        public void onResponse(RequestPacket request, ResponsePacket response) {
            BaseFragment.this.handleResponse(request, response);
        }

        @Override
        public void onNetException(RequestPacket request, Exception exception) {
            BaseFragment.this.netException(request, exception);
        }

        @Override
        public void onTimeout(RequestPacket request) {
            BaseFragment.this.handleTimeout(request);
        }
    };
    /**
     * The last look face applied; it is compared by reference to decide whether a restyle is
     * needed.
     */
    protected LookFace lookFace;

    @Override
    public void handleResponse(RequestPacket request, ResponsePacket response) {
    }

    @Override
    public void netException(RequestPacket request, Exception exception) {
    }

    @Override
    public void handleTimeout(RequestPacket request) {
    }

    @Override
    public void onResume() {
        updateLookFace();
        // A fragment that was hidden with hide() is not visible, so its requests stay paused until
        // it is shown.
        if (isVisible()) {
            this.requestManager.resume();
        }
        super.onResume();
    }

    @Override
    public void onStop() {
        // This pairs with the resume in onResume, so a stopped fragment issues no periodic
        // requests.
        this.requestManager.pause();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // The manager is finished here; the wrapper methods should not be used after this.
        this.requestManager.destroy();
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The support library can return null here, and the list can hold null slots for removed
        // fragments, hence both checks.
        List<Fragment> fragmentList = getChildFragmentManager().getFragments();
        if (fragmentList != null) {
            for (Fragment fragment : fragmentList) {
                if (fragment != null) {
                    fragment.onHiddenChanged(hidden);
                }
            }
        }
    }

    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }

    public Bundle getBundle() {
        return this.bundle;
    }

    public void pauseRequests() {
        this.requestManager.pause();
    }

    /**
     * Unlike onResume, this resumes requests without checking visibility.
     */
    public void resume() {
        updateLookFace();
        this.requestManager.resume();
    }

    public void onDataUpdated() {
    }

    public void cancelRequests() {
        this.requestManager.cancelAll();
    }

    public void sendRequest(RequestPacket request) {
        this.requestManager.sendRequest(request);
    }

    public void sendRequestQueued(RequestPacket request) {
        this.requestManager.sendRequestQueued(request);
    }

    public void sendRequestUrgent(RequestPacket request) {
        this.requestManager.sendRequestUrgent(request);
    }

    public void refresh() {
        this.requestManager.resume();
    }

    public void setRefreshInterval(long interval) {
        this.requestManager.setRefreshInterval(interval);
    }

    public void showToast(int strId) {
        // A detached fragment has no activity and getString would fail, so the toast is skipped.
        if (getActivity() != null) {
            Toast.makeText(getActivity(), getString(strId), Toast.LENGTH_SHORT).show();
        }
    }

    public void showToastMessage(String message) {
        if (getActivity() != null) {
            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
        }
    }

    public void onPullRefresh(boolean left2right) {
    }

    public void updateLookFace() {
        LookFace currentLookFace = AppConfig.getInstance().getLookFace();
        // The isAdded check stops styling before the fragment is attached; the same instance is
        // skipped, so repeated resumes cost nothing.
        if (currentLookFace != null && currentLookFace != this.lookFace && isAdded()) {
            setLookFace(currentLookFace);
            // Subclasses may override setLookFace without calling super, so the field is stored
            // here as well.
            this.lookFace = currentLookFace;
        }
    }

    public View getContentView() {
        return null;
    }

    public void setLookFace(LookFace mLookFace) {
        // Null or an unchanged instance leaves the stored look face as it is.
        if (mLookFace != null && mLookFace != this.lookFace) {
            this.lookFace = mLookFace;
        }
    }
}
