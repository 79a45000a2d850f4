/*
 * Gets the device position once through LocationManager and reports it to a LocationCallback by
 * posting onto the caller's Handler. requestLocation checks permission, then that GPS or network
 * is enabled, then tries the newest last known fix; only when none exists does it request a single
 * update and arm a timeout, with a shared one-element flag so the update and the timeout report at
 * most once between them. hxToBdLocation is a separate pure conversion.
 */
package com.wellebex.winner.pazq.imchat.imui.plugins.maplocation;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.baidu.location.BDLocation;

/**
 * 发送位置用的定位：用系统定位取一次当前位置（先用最近一次的已知位置），超时或失败回调错误码：
 * 1 定位服务未打开，2 定位失败或超时，4 没有定位权限。另有坐标系换算。
 */
public class LocationUtils {

    public interface LocationCallback {
        void onLocationError(int errorCode);

        void onLocationSuccess(double latitude, double longitude, BDLocation location);
    }

    public static final int ERROR_DISABLED = 1;
    /**
     * In this class it is sent only by the timeout; a refused update request is reported as the
     * permission error instead.
     */
    public static final int ERROR_FAILED = 2;
    public static final int ERROR_PERMISSION = 4;

    /** 请求一次位置，结果在 handler 的线程回调，只回调一次 */
    public static void requestLocation(Context context, long timeoutMillis, final LocationCallback callback, final Handler handler) {
        final LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Either fine or coarse permission is enough; the check fails only when both are missing.
        if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            deliverError(handler, callback, ERROR_PERMISSION);
            return;
        }
        if (manager == null || (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                && !manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))) {
            deliverError(handler, callback, ERROR_DISABLED);
            return;
        }
        // A cached fix is returned at once, without a timeout and without the done flag, however
        // old it is.
        Location last = lastKnown(manager);
        if (last != null) {
            deliver(handler, callback, last);
            return;
        }
        // An array so the anonymous listener and the timeout runnable can both change it;
        // whichever flips it first reports, and the other does nothing.
        final boolean[] done = {false};
        final LocationListener listener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                // Unregisters on the first fix whether or not the timeout has already fired.
                manager.removeUpdates(this);
                if (!done[0]) {
                    done[0] = true;
                    deliver(handler, callback, location);
                }
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };
        // Network is used when enabled, otherwise GPS; the check above ensures at least one of the
        // two is on.
        String provider = manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) ? LocationManager.NETWORK_PROVIDER
                : LocationManager.GPS_PROVIDER;
        try {
            // Updates arrive on the main looper, not on the handler's thread; deliver then posts
            // the result to the handler.
            manager.requestSingleUpdate(provider, listener, Looper.getMainLooper());
        } catch (SecurityException e) {
            deliverError(handler, callback, ERROR_PERMISSION);
            return;
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!done[0]) {
                    done[0] = true;
                    manager.removeUpdates(listener);
                    callback.onLocationError(ERROR_FAILED);
                }
            }
        }, timeoutMillis);
    }

    private static Location lastKnown(LocationManager manager) {
        Location best = null;
        // Enabled providers only; the newest fix by time wins, for example a network fix at time
        // 2000 beats a GPS fix at 1000.
        for (String p : manager.getProviders(true)) {
            try {
                Location l = manager.getLastKnownLocation(p);
                if (l != null && (best == null || l.getTime() > best.getTime())) {
                    best = l;
                }
            } catch (SecurityException e) {
                // provider not allowed
            }
        }
        return best;
    }

    private static void deliver(Handler handler, final LocationCallback callback, final Location l) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The BDLocation is built from the same raw coordinates, with no conversion
                // applied.
                callback.onLocationSuccess(l.getLatitude(), l.getLongitude(), new BDLocation(l.getLatitude(), l.getLongitude(), null));
            }
        });
    }

    private static void deliverError(Handler handler, final LocationCallback callback, final int code) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onLocationError(code);
            }
        });
    }

    /**
     * 火星坐标（GCJ-02）换算成百度坐标（BD-09），返回 {纬度, 经度}。
     */
    public static double[] hxToBdLocation(double latitude, double longitude) {
        // Works in polar form: the point's radius and angle are nudged by small sine and cosine
        // terms, then converted back and shifted; the result is latitude first, then longitude,
        // the same order as the arguments.
        double xPi = Math.PI * 3000.0 / 180.0;
        double z = Math.sqrt(longitude * longitude + latitude * latitude) + 0.00002 * Math.sin(latitude * xPi);
        double theta = Math.atan2(latitude, longitude) + 0.000003 * Math.cos(longitude * xPi);
        return new double[] {z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065};
    }
}
