/*
 * Holds device and communication settings in one static ContentValues map that every caller
 * shares. Refresh reads the first row of the configs content provider and copies each column into
 * the map under short two-digit keys, then adds the app version code. Init runs Refresh only while
 * no device number is stored. The typed getters read the map back and parse the numeric settings
 * with Integer.parseInt, so Init or Refresh must have filled the map before they are called. The
 * put methods let callers add or overwrite entries, including the action entry.
 */
package com.selmedor.communicate.configs;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.selmedor.communicate.global.Helper;
import com.selmedor.communicate.global.Tools;

@SuppressWarnings({"rawtypes", "unused"})
public class AppConfigs {

    // Keys into baseConfig. DDNSINTERVAL is the only public one, so it is the only key outside
    // code can pass to put by name.
    public static final String DDNSINTERVAL = "05";

    private static final String VERSION = "15";

    private static final String DEVICE = "01";

    private static final String TOKEN = "02";

    private static final String BASE = "03";

    private static final String ACTION = "23";

    private static final String SERVER_ENTRY = "04";

    private static final String DEVICE_SOCKET_PORT = "11";

    private static final String HOST_SOCKET_IP = "08";

    private static final String HOST_SOCKET_PORT = "09";

    private static final String SOCKET_ENTRY = "07";

    private static final String SOCK_DATA_TIMEOUT = "10";

    private static final String MIN_SOCK_INTERVAL = "12";

    private static final String REPORT_STORAGEINFO = "24";

    private static final String TIME_AFTERCALI = "13";

    // Process-wide store read and written by every method here; values stay until Refresh or a put
    // overwrites them.
    private static ContentValues baseConfig = new ContentValues();

    public static void Init(Context context) {
        // Once a device number is present, Init does nothing. If the provider returned no row, the
        // key stays absent and the next Init queries again.
        if (!AppConfigs.baseConfig.containsKey(AppConfigs.DEVICE))
            AppConfigs.Refresh(context);
    }

    public static void Refresh(Context context) {
        Cursor cursorSp = null;
        try {

            // The projection names must match the provider's columns, because getColumnIndex
            // returns -1 for a column it does not find.
            cursorSp = context.getContentResolver().query(Uri.parse("content://com.selmedor.datacenter.data/configs"), new String[]{"DeviceNum", "Token", "DDNSInterval", "ServerEntry", "SocketEntry", "HostSocketIP", "HostSocketPort", "SocketDataTimeout", "DeviceSocketPort", "MinSockInterval", "TimeAfterCali", "StorageInfoReport"}, null, null, null);

            // With no cursor or an empty result the map is left as it was, so older values and
            // absent keys remain.
            if (cursorSp == null || cursorSp.getCount() <= 0)
                return;

            // Only the first row is used; any further rows are ignored.
            cursorSp.moveToFirst();
            AppConfigs.baseConfig.put(AppConfigs.DEVICE, cursorSp.getString(cursorSp.getColumnIndex("DeviceNum")));
            AppConfigs.baseConfig.put(AppConfigs.TOKEN, cursorSp.getString(cursorSp.getColumnIndex("Token")));
            AppConfigs.baseConfig.put(AppConfigs.DDNSINTERVAL, cursorSp.getString(cursorSp.getColumnIndex("DDNSInterval")));
            AppConfigs.baseConfig.put(AppConfigs.SERVER_ENTRY, cursorSp.getString(cursorSp.getColumnIndex("ServerEntry")));
            AppConfigs.baseConfig.put(AppConfigs.SOCKET_ENTRY, cursorSp.getString(cursorSp.getColumnIndex("SocketEntry")));
            AppConfigs.baseConfig.put(AppConfigs.HOST_SOCKET_IP, cursorSp.getString(cursorSp.getColumnIndex("HostSocketIP")));
            AppConfigs.baseConfig.put(AppConfigs.HOST_SOCKET_PORT, cursorSp.getString(cursorSp.getColumnIndex("HostSocketPort")));
            AppConfigs.baseConfig.put(AppConfigs.SOCK_DATA_TIMEOUT, cursorSp.getString(cursorSp.getColumnIndex("SocketDataTimeout")));
            AppConfigs.baseConfig.put(AppConfigs.DEVICE_SOCKET_PORT, cursorSp.getString(cursorSp.getColumnIndex("DeviceSocketPort")));
            AppConfigs.baseConfig.put(AppConfigs.MIN_SOCK_INTERVAL, cursorSp.getString(cursorSp.getColumnIndex("MinSockInterval")));
            AppConfigs.baseConfig.put(AppConfigs.TIME_AFTERCALI, cursorSp.getString(cursorSp.getColumnIndex("TimeAfterCali")));
            AppConfigs.baseConfig.put(AppConfigs.REPORT_STORAGEINFO, cursorSp.getString(cursorSp.getColumnIndex("StorageInfoReport")));
            AppConfigs.baseConfig.put(AppConfigs.VERSION, Tools.getAppVersionCode(context));

        } catch (Exception e) {
            // A failure part-way leaves the entries copied so far in the map, while the remaining
            // keys keep older values or stay absent.
            e.printStackTrace();
        } finally {
            // Runs on every exit, including the early return above, where cursorSp may be null.
            Helper.CursorClose(cursorSp);
        }
    }

    public static void putAction(String Action) {
        // Overwrites the previous action; only one action is held at a time.
        AppConfigs.baseConfig.put(AppConfigs.ACTION, Action);
    }

    public static void put(String key, String value) {
        AppConfigs.baseConfig.put(key, value);
    }

    // getAsString returns an int stored here as its decimal text, so the int getters can still
    // parse it.
    public static void put(String key, int value) {
        AppConfigs.baseConfig.put(key, value);
    }

    // getAsString returns a boolean stored here as "true" or "false", and the Integer.parseInt
    // getters cannot parse that text.
    public static void put(String key, boolean value) {
        AppConfigs.baseConfig.put(key, value);
    }

    public static int getDeviceNum() {
        // Integer.parseInt throws NumberFormatException when the entry is absent (null) or not
        // decimal text, for example before a successful Refresh.
        return Integer.parseInt(AppConfigs.baseConfig.getAsString(AppConfigs.DEVICE));
    }

    public static String getCommunicateToken() {
        return AppConfigs.baseConfig.getAsString(AppConfigs.TOKEN);
    }

    public static String getAppVersion() {
        return AppConfigs.baseConfig.getAsString(AppConfigs.VERSION);
    }

    public static String getBaseEntry() {
        // Refresh never writes BASE, so this returns null unless a caller has put a value under
        // that key.
        return AppConfigs.baseConfig.getAsString(AppConfigs.BASE);
    }

    public static String getServerEntry() {
        return AppConfigs.baseConfig.getAsString(AppConfigs.SERVER_ENTRY);
    }

    public static String getSocketEntry() {
        return AppConfigs.baseConfig.getAsString(AppConfigs.SOCKET_ENTRY);
    }

    public static int getDDNSInterval() {
        // Throws the same NumberFormatException as the other int getters if the provider supplied
        // an empty or non-numeric interval.
        return Integer.parseInt(AppConfigs.baseConfig.getAsString(AppConfigs.DDNSINTERVAL));
    }

    public static String getHostSocketIP() {
        return AppConfigs.baseConfig.getAsString(AppConfigs.HOST_SOCKET_IP);
    }

    public static int getHostSocketPort() {
        return Integer.parseInt(AppConfigs.baseConfig.getAsString(AppConfigs.HOST_SOCKET_PORT));
    }

    public static int getSocketDataTimeout() {
        return Integer.parseInt(AppConfigs.baseConfig.getAsString(AppConfigs.SOCK_DATA_TIMEOUT));
    }

    public static int getDeviceSocketPort() {
        return Integer.parseInt(AppConfigs.baseConfig.getAsString(AppConfigs.DEVICE_SOCKET_PORT));
    }

    public static int getMinSocketInterval() {
        return Integer.parseInt(AppConfigs.baseConfig.getAsString(AppConfigs.MIN_SOCK_INTERVAL));
    }

    public static int getTimeAfterCali() {
        return Integer.parseInt(AppConfigs.baseConfig.getAsString(AppConfigs.TIME_AFTERCALI));
    }

    public static boolean getReportStorageInfo() {
        // Any value above zero counts as enabled: "1" gives true, while "0" or "-1" gives false.
        return Integer.parseInt(AppConfigs.baseConfig.getAsString(AppConfigs.REPORT_STORAGEINFO)) > 0;
    }

}
