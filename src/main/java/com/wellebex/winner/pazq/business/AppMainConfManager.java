/*
 * Fetches the splash advertisement, the home configuration and the home icons through
 * NetworkRequester, and hands each answer to the calling Context when it implements
 * DataRefreshListener. The home configuration is also written to the user cache under two keys, so
 * getMainConf can return the stored copy at once while a fresh one is on its way. init starts the
 * advertisement request and then a configuration refresh with no listener. In that case the fresh
 * configuration keeps the icon version of the one already cached.
 */
package com.wellebex.winner.pazq.business;

import android.content.Context;

import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.callback.DataRefreshListener;
import com.wellebex.winner.pazq.common.analytics.UrlConstants;
import com.wellebex.winner.pazq.common.util.BeanFormatter;
import com.wellebex.winner.pazq.data.bean.AppMainConfBean;
import com.wellebex.winner.pazq.data.bean.PABaseBean;
import com.wellebex.winner.pazq.data.bean.response.AdvertisingBean;
import com.wellebex.winner.pazq.data.cache.CacheManager;
import com.wellebex.winner.pazq.ui.home.bean.HomeIconBean;

/**
 * 首页配置：开屏广告、首页配置和首页图标的获取。
 * 首页配置取到后存入缓存，下次先用缓存的配置。
 */
public class AppMainConfManager {

    /** 开屏广告 */
    public static final int ID_ADVERTISE = 3033;
    /** 首页配置 */
    public static final int ID_MAIN_CONF = 3034;
    /** 首页图标 */
    public static final int ID_MAIN_ICONS = 3043;

    /**
     * Cache key of the home configuration inside CacheManager.TYPE_USER. getMainConf both writes
     * it from the response callback and reads it for its return value.
     */
    private static final String KEY_MAIN_CONF = "home_config";

    /**
     * 启动时调用：获取开屏广告，结果交给context（为DataRefreshListener时）；并更新首页配置缓存
     */
    public static void init(Context context) {
        NetworkRequester.get(ID_ADVERTISE, UrlConstants.ADVERTISING_URL, AdvertisingBean.class, listenerOf(context));
        // A null context makes listenerOf return null, so this refresh only updates the cache, and
        // the icon-version carry-over in the callback applies.
        getMainConf(null, true);
    }

    /**
     * 首页配置
     *
     * @param fromNet 为true时从网络获取，取到后存入缓存并交给context（为DataRefreshListener时）
     * @return 缓存的首页配置，没有时为null
     */
    public static AppMainConfBean getMainConf(Context context, boolean fromNet) {
        // The cache is fetched before the request starts, and the value returned at the end is
        // read from it after the request has only been sent, so callers get the copy stored by an
        // earlier response.
        CacheManager cache = PASApplication.getInstance2().getDataManager();
        if (fromNet) {
            final DataRefreshListener listener = listenerOf(context);
            NetworkRequester.get(ID_MAIN_CONF, UrlConstants.HOME_CONFIG, AppMainConfBean.class, new DataRefreshListener() {
                @Override
                public void onDataRefresh(int requestId, Object data) {
                    // the home compares the icon version of the configuration held with this one's
                    // (PAHomeActivity.updateIconVersion): it is held after the home has had it, and one
                    // the home has not had (the splash's) keeps the icon version of the icons held
                    if (listener != null) {
                        listener.onDataRefresh(requestId, data);
                    }
                    if (data instanceof AppMainConfBean) {
                        // the older screens (pingan/**) read the same configuration under their own key
                        PASApplication.getInstance2().getDataManager().put(CacheManager.TYPE_USER, "new_home_config",
                                BeanFormatter.format(data));
                        // With no listener no page has taken this configuration, so its icon
                        // version is overwritten with the cached one's, or 0 when nothing is
                        // cached. The nested call passes fromNet false, so it only reads the cache
                        // and sends no second request.
                        if (listener == null) {
                            AppMainConfBean held = getMainConf(null, false);
                            ((AppMainConfBean) data).iconVerson = held == null ? 0 : held.iconVerson;
                        }
                        PASApplication.getInstance2().getDataManager().put(CacheManager.TYPE_USER, KEY_MAIN_CONF,
                                BeanFormatter.format(data));
                    }
                }

                @Override
                public boolean onReceiveError(int requestId, PABaseBean errorBean) {
                    // Without a listener the error is reported as not handled (false). Otherwise
                    // the page's own answer is passed back.
                    return listener != null && listener.onReceiveError(requestId, errorBean);
                }
            });
        }
        // Reads what is stored under KEY_MAIN_CONF. Before any configuration response has been
        // stored there is nothing to parse, and the method returns null as its doc comment says.
        return BeanFormatter.parse(cache.get(CacheManager.TYPE_USER, KEY_MAIN_CONF), AppMainConfBean.class);
    }

    /**
     * 获取首页图标，结果交给context（为DataRefreshListener时）
     *
     * @param fromNet 为true时从网络获取
     */
    public static void requestMainIcons(Context context, boolean fromNet) {
        if (fromNet) {
            NetworkRequester.get(ID_MAIN_ICONS, UrlConstants.HOME_ICON, HomeIconBean.class, listenerOf(context));
        }
    }

    private static DataRefreshListener listenerOf(Context context) {
        // Any Context that does not implement DataRefreshListener, and null, yields null, which
        // getMainConf and the other callers read as "no page to notify".
        return context instanceof DataRefreshListener ? (DataRefreshListener) context : null;
    }
}
