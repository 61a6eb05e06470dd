// Stand-in for NetEase UniSDK's device utilities: each value computed from Android's own APIs.
package com.netease.ntunisdk.base;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

import java.util.UUID;

/**
 * Each helper reads the Context or Build afresh, with no caching. The device id is a name-based
 * UUID built from ANDROID_ID plus Build.FINGERPRINT, so it is the same on every call for one
 * device and build.
 */
public class UniSdkUtils {
    public static String getAppPackageName(Context ctx) {
        return ctx.getPackageName();
    }

    public static int getAppVersionCode(Context ctx) throws Exception {
        return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionCode;
    }

    public static String getAppVersionName(Context ctx) throws Exception {
        return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
    }

    public static String getDeviceUDID(Context ctx) {
        return Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getUnisdkDeviceId(Context ctx) {
        return UUID.nameUUIDFromBytes((getDeviceUDID(ctx) + Build.FINGERPRINT).getBytes()).toString();
    }

    public static int[] getDisplayPixels(Context ctx) {
        DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
        return new int[]{dm.widthPixels, dm.heightPixels};
    }

    public static String getMacAddress(Context ctx) {
        WifiManager wifi = (WifiManager) ctx.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifi.getConnectionInfo().getMacAddress();
    }

    public static String getMobildBrand() {
        return Build.BRAND;
    }

    public static String getMobileModel() {
        return Build.MODEL;
    }

    public static String getMobileModel2() {
        return Build.DEVICE;
    }

    private static NetworkInfo activeNetwork(Context ctx) {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable(Context ctx) {
        NetworkInfo info = activeNetwork(ctx);
        return info != null && info.isConnected();
    }

    public static boolean isWifiConnect(Context ctx) {
        NetworkInfo info = activeNetwork(ctx);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
