/*
 * Reads facts about the device and its setup: whether external storage is mounted and where it
 * lives, screen size and density, SDK level, network type, the mobile proxy, package version and
 * device id. All members are static. The only shared state is dm, which the width and height
 * methods refill and getDensityDpi only reads. The storage path methods chain through
 * checkSDCardStatus, so each call checks the mount state again.
 */
package com.ixvario.yfz.android.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.Proxy;

/**
 * <pre>
 *   Desc: 环境相关工具类
 * </pre>
 */
public class EnvironmentUtils {

    /**
     * One buffer reused by every screen query; getMetrics overwrites its fields in place,
     * including densityDpi.
     */
    private static DisplayMetrics dm = new DisplayMetrics();

    /**
     * 检查SDCard的状态,是否可用
     *
     * @return true for SDCard is available, false for else
     */
    public static boolean checkSDCardStatus() {//判断sd卡是否存在
        // Only MEDIA_MOUNTED counts; a read-only mount or a removed card gives false.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * 获取当前SDCard根目录
     *
     * @return the sdcard dir
     */
    public static File getSDCardDirectory() {
        // Stays null when storage isn't mounted, so callers must check before use.
        File dir = null;
        if (checkSDCardStatus()) {
            dir = Environment.getExternalStorageDirectory();
        }
        return dir;
    }

    /**
     * 获取当前SDCard绝对路径
     *
     * @return the sdcard dir path
     */
    public static String getSDCardDirectoryPath() {
        String path = null;
        // getSDCardDirectory runs twice here and checks the mount each time; the result is null
        // when unmounted.
        if (null != getSDCardDirectory()) {
            path = getSDCardDirectory().getAbsolutePath();
        }
        return path;
    }

    /**
     * 获取屏幕的宽度像素值
     */
    public static int getWidthPixels(Activity ctx) {
        // Refills dm from the default display before reading width; the same fill also updates the
        // density later read by getDensityDpi.
        ctx.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    /**
     * 获取屏幕的长度像素值
     */
    public static int getHeightPixels(Activity ctx) {
        ctx.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }

    /**
     * 获取 density dpi
     *
     * @return density dpi
     */
    public static int getDensityDpi() {
        // Holds a real value only after getWidthPixels or getHeightPixels has filled dm at least
        // once.
        return dm.densityDpi;
    }

    /**
     * 获取当前SDK版本号
     *
     * @return android.os.build.VERSION.SDK 版本号
     */
    public static String getSDKVersion() {
        // The API level as a string, for example "19" rather than the int 19.
        return Build.VERSION.SDK;
    }

    public static final int GPRS_CONNECTED = 1;
    public static final int WIFI_CONNECTED = 2;
    public static final int NO_INTERNET_CONNECTION = -1;

    /**
     * Gets the network status.
     *
     * @param context
     * @return WIFI_CONNECTED, GPRS_CONNECTED or NO_INTERNET_CONNECTION constants
     */
    public static int getNetworkStatus(Context context) {
        // 0 matches none of the three constants and is returned only when no ConnectivityManager
        // is available.
        int netStatus = 0;
        ConnectivityManager conMan = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conMan != null) {
            @SuppressWarnings("deprecation")
            NetworkInfo mobileInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            @SuppressWarnings("deprecation")
            NetworkInfo wifiInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            // devices without a radio of that type report no info for it
            NetworkInfo.State mobile = mobileInfo != null ? mobileInfo.getState() : null;
            NetworkInfo.State wifi = wifiInfo != null ? wifiInfo.getState() : null;
            // Wi-Fi is tested first, so with both links connected the result is WIFI_CONNECTED.
            if (wifi == NetworkInfo.State.CONNECTED) {
                netStatus = EnvironmentUtils.WIFI_CONNECTED;

            } else if (mobile == NetworkInfo.State.CONNECTED) {
                netStatus = EnvironmentUtils.GPRS_CONNECTED;
            } else {
                netStatus = EnvironmentUtils.NO_INTERNET_CONNECTION;
            }
        }
        return netStatus;
    }

    /**
     * Returns the phone's default proxy on a mobile connection, else mProxy unchanged.
     */
    public static Proxy detectProxy(Context mContext, Proxy mProxy) {
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when no network is active, which leaves mProxy unchanged.
        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni != null && ni.isAvailable()) {
            if (ni.getType() == ConnectivityManager.TYPE_MOBILE) {
                // 当前使用2G/3G
                String proxyHost = android.net.Proxy.getDefaultHost();
                // getDefaultHost gives null when no proxy is configured; only a non-null host
                // yields a new HTTP-type Proxy.
                int port = android.net.Proxy.getDefaultPort();
                if (proxyHost != null) {
                    InetSocketAddress sa = new InetSocketAddress(proxyHost, port);
                    mProxy = new Proxy(Proxy.Type.HTTP, sa);
                }
            } else if (ni.getType() == ConnectivityManager.TYPE_WIFI) {
            }
        }
        // For Wi-Fi or any other network type, the proxy passed in comes back as given.
        return mProxy;
    }

    public static int getVersionCode(Context context) throws PackageManager.NameNotFoundException {
        // Queries the fixed package name with no flags; NameNotFoundException reaches the caller
        // if that package isn't installed.
        return context.getPackageManager().getPackageInfo("com.cri.android",
                0).versionCode;
    }

    public static String getVersionName(Context context)
            throws PackageManager.NameNotFoundException {
        // Same lookup as getVersionCode, but returns the display name instead of the integer code.
        return context.getPackageManager().getPackageInfo("com.cri.android",
                0).versionName;
    }

    public static String getIMEI(Context context) {
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        // getDeviceId needs the READ_PHONE_STATE permission and can return null on devices without
        // telephony.
        return tm.getDeviceId();
    }

}
