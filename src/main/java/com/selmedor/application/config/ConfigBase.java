/*
 * Backs the app's configuration with one private SharedPreferences file in which every value is
 * stored as a string. Typed readers parse those strings and fall back to 0, "" or false when
 * parsing or reading fails. getSPValue picks the reader from the type that ConfigInit records for
 * the key, and saveValues writes a batch. The shared mSP is static and set by every constructor,
 * so a subclass must be constructed before any static method here is called.
 */
package com.selmedor.application.config;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;

import com.selmedor.application.MyApplication;
import com.selmedor.bean.config.ConfigInfo;
import com.selmedor.bean.config.KVType;

import java.util.Map;

public abstract class ConfigBase {
    private final String TAG = this.getClass().getSimpleName();

    private static final String SP_NAME = "com.selmedor.ddp";

    protected static final String ServerBase = "http://server.example/v7/";
    protected static final String ServerEntry = "http://server.example/v7/entry/";

    /**
     * Static and shared by all subclasses; each constructor reassigns it to the same named file.
     */
    private static SharedPreferences mSP;

    public ConfigBase(){
        mSP = MyApplication.getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public ConfigBase(Context context){
        mSP = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static boolean containsValue(String key){
        return mSP.contains(key);
    }

    public static Map<String, ?> getAll(){
       return mSP.getAll();
    }

    /**
     * For example "42" gives 42, a missing key reads "0" and gives 0, and "4.5" throws
     * NumberFormatException and gives 0.
     */
    protected static int _getIntValue(String key){
        try {
            return Integer.valueOf(mSP.getString(key, "0"));
        }catch (Exception e){
            return 0;
        }

    }

    protected static long _getLongValue(String key){
        try{
            return Long.valueOf(mSP.getString(key, "0"));
        }catch (Exception e){
            return 0;
        }
    }

    protected static String _getStringValue(String key){
        try {
            return mSP.getString(key, "");
        }catch (Exception e){
            return "";
        }
    }

    protected static String _getStringValue(String key, String defvalue){
        try {
            return mSP.getString(key, defvalue);
        }catch (Exception e){
            return defvalue;
        }
    }

    /**
     * Only the exact string "1" reads as true; "true", "0" or a missing key read as false.
     */
    protected static boolean _getBooleanValue(String key){
        try{
            return  mSP.getString(key, "0").equals("1");
        }catch(Exception e){
            return false;
        }
    }

    /**
     * Unknown keys and unmatched types both give ""; matched types return a boxed int, long or
     * boolean, or a String.
     */
    public static Object getSPValue(String key){
        ConfigInfo configInfo = ConfigInit.getInstance().getConfigInfo(key);
        if(configInfo == null)
            return "";

        if(configInfo.type == KVType.STRING)
            return  _getStringValue(key);
        else if(configInfo.type == KVType.NUMBER)
            return _getIntValue(key);
        else if(configInfo.type == KVType.LONG)
            return _getLongValue(key);
        else if(configInfo.type == KVType.JSON)
            return _getStringValue(key);
        else if(configInfo.type == KVType.BOOLEAN)
            return _getBooleanValue(key);

        return "";
    }

    public static void saveValues(ContentValues values){
        SharedPreferences.Editor editor = mSP.edit();
        // Each value goes through String.valueOf, so Integer 5 is stored as "5" and Boolean true
        // as "true"; apply() writes asynchronously.
        for (Map.Entry<String, Object> item :values.valueSet()){
            editor.putString(item.getKey(), String.valueOf(item.getValue()));
        }
        editor.apply();
    }
}
