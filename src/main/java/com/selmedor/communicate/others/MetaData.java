package com.selmedor.communicate.others;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * 读取 AndroidManifest.xml 中 application 的 meta-data：
 * ROOT（根入口地址）、VENDOR（供应商）、PRODUCT（产品型号）、PROJECT（项目）、REGION（地区）。
 * An entry that is absent gives the default below.
 */
public class MetaData {
    public static final String ROOT = "ROOT";
    public static final String VENDOR = "VENDOR";
    public static final String PRODUCT = "PRODUCT";
    public static final String PROJECT = "PROJECT";
    public static final String REGION = "REGION";

    public static String getRoot(Context context) {
        return getValue(context, ROOT, "");
    }

    public static String getVendor(Context context) {
        return getValue(context, VENDOR, "selmedor");
    }

    public static String getProduct(Context context) {
        return getValue(context, PRODUCT, "ddp");
    }

    public static String getProject(Context context) {
        return getValue(context, PROJECT, "default");
    }

    public static String getRegion(Context context) {
        return getValue(context, REGION, "cn");
    }

    private static String getValue(Context context, String name, String def) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = info.metaData;
            if (bundle != null && bundle.containsKey(name)) {
                // 数字形式的值（如 PROJECT=1）由 aapt 存为整数，统一转成文本
                Object value = bundle.get(name);
                if (value != null) {
                    return String.valueOf(value);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return def;
    }
}
