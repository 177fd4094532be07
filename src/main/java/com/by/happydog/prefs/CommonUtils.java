/*
 * Static Android helpers: check and name the active network connection, show a short toast, test
 * email and mainland mobile number strings by regex, and read the OS release and device model from
 * Build. Both network methods go through getActiveNetwork, which returns a NetworkInfo only when
 * one exists and is connected, and null otherwise.
 */
package com.by.happydog.prefs;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.widget.Toast;

/**
 * Network, input and device helpers.
 */
public class CommonUtils {

    private static NetworkInfo getActiveNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A network that exists but is not yet connected counts as no network, so both public
        // checks treat it as offline.
        return info != null && info.isConnected() ? info : null;
    }

    public static boolean isNetworkAvailable(Context context) {
        return getActiveNetwork(context) != null;
    }

    /**
     * "2G/3G/4G网络" for a mobile network, "WIFI" for Wi-Fi, null without a network.
     */
    public static String getNetworkType(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        if (info == null) {
            return null;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_MOBILE:
                return "2G/3G/4G网络";
            case ConnectivityManager.TYPE_WIFI:
                return "WIFI";
        }
        // Any other transport type, such as Ethernet, falls through to null, the same result as
        // having no network.
        return null;
    }

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static boolean isEmail(String email) {
        return email.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    }

    // 大陆手机号：1 开头的 11 位数字
    public static boolean isPhone(String phone) {
        // For example, 13812345678 passes, while 12812345678 fails on its second digit and a
        // 10-digit number fails on length.
        return phone.matches("^1[3-9]\\d{9}$");
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }
}
