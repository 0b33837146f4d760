package com.selmedor.communicate.global;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import com.selmedor.application.MyApplication;

import java.io.BufferedReader;
import java.io.FileReader;
import java.net.NetworkInterface;
import java.util.Locale;

/**
 * 设备网络相关信息：MAC 地址、Android ID、语言、网络状态。
 * A MAC that can't be read is returned as null, so the collectors leave its key out.
 */
public class WebUtils {

    /* 无线网卡 MAC */
    public static String getWifiMacAddress() {
        return getMacAddress("wlan0");
    }

    /* 有线网卡 MAC */
    public static String getEthernetMacAddress1() {
        return getMacAddress("eth0");
    }

    /* 蓝牙 MAC */
    public static String getBluetoothMac1() {
        String mac = null;
        try {
            mac = Settings.Secure.getString(MyApplication.getContext().getContentResolver(), "bluetooth_address");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mac == null || mac.isEmpty()) {
            try {
                BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                if (adapter != null) {
                    mac = adapter.getAddress();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (mac == null || mac.isEmpty()) {
            return null;
        }
        return mac.toUpperCase(Locale.US);
    }

    /* Android ID */
    public static String getAndroidID() {
        try {
            String id = Settings.Secure.getString(MyApplication.getContext().getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            return id == null ? "" : id;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /* 系统语言，如 zh-CN */
    public static String getAndroidLanguage() {
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage();
        if (!locale.getCountry().isEmpty()) {
            language += "-" + locale.getCountry();
        }
        return language;
    }

    /* 是否有已连接的网络 */
    public static boolean isNetworkOK(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) {
                return false;
            }
            NetworkInfo info = cm.getActiveNetworkInfo();
            return info != null && info.isConnected();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Reads /sys/class/net/{name}/address, then falls back to the interface's hardware address.
     */
    private static String getMacAddress(String name) {
        String mac = null;
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/sys/class/net/" + name + "/address"));
            mac = reader.readLine();
        } catch (Exception e) {
            mac = null;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        if (mac == null || mac.trim().isEmpty()) {
            try {
                NetworkInterface ni = NetworkInterface.getByName(name);
                byte[] addr = ni == null ? null : ni.getHardwareAddress();
                if (addr != null && addr.length > 0) {
                    StringBuilder sb = new StringBuilder();
                    for (byte b : addr) {
                        if (sb.length() > 0) sb.append(':');
                        sb.append(String.format("%02X", b & 0xFF));
                    }
                    mac = sb.toString();
                }
            } catch (Exception e) {
                mac = null;
            }
        }

        if (mac == null || mac.trim().isEmpty()) {
            return null;
        }
        return mac.trim().toUpperCase(Locale.US);
    }
}
