/*
 * Relays token changes from UserManager to registered listeners: the singleton subscribes to login
 * status when created, compares the current token with the last one seen, and calls listeners only
 * when it differs.
 */
package com.android.dazhihui;

import com.android.dzhlibjar.ILoginListener;
import com.android.dzhlibjar.UserManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录token的变化通知：跟随UserManager的登录状态，token变了就通知所有监听者
 */
public class TokenManager implements ILoginListener {

    public interface TokenListener {
        void onTokenChanged(String newToken);
    }

    private static TokenManager sInstance;
    private final List<TokenListener> mListeners = new ArrayList<TokenListener>();
    private String mToken = "";

    private TokenManager() {
    }

    public static synchronized TokenManager getInstance() {
        if (sInstance == null) {
            sInstance = new TokenManager();
            // Registered only once, when the single instance is created, so each status change
            // arrives here once.
            UserManager.getInstance().addLoginListener(sInstance);
        }
        return sInstance;
    }

    public String getToken() {
        return mToken;
    }

    public void addTokenListener(TokenListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeTokenListener(TokenListener listener) {
        mListeners.remove(listener);
    }

    @Override
    public void loginStatusChange(LoginStatus loginStatus) {
        String token = UserManager.getInstance().getToken();
        if (token == null) {
            // A null token counts as empty, so a change between null and empty notifies no one.
            token = "";
        }
        if (!token.equals(mToken)) {
            mToken = token;
            // Listeners are called on a copy, so one may add or remove listeners from inside
            // onTokenChanged.
            for (TokenListener listener : new ArrayList<TokenListener>(mListeners)) {
                listener.onTokenChanged(token);
            }
        }
    }
}
