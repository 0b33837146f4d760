package com.selmedor.communicate.global.encrypt;

import android.util.Base64;

import com.selmedor.middle.log.Log;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AES {
	private static final String TAG = AES.class.getSimpleName();
    // 算法/模式/填充
    private static final String CIPHER_ALGORITHM = "AES/ECB/PKCS5Padding";
    // 秘钥是AES
    private static final String KEY_ALGORITHM = "AES";
    //AES 密钥默认长度为128位，16个字节
    public static final int SECRET_KEY_LENGTH = 16;
    private static final String DEFAULT_VALUE = "0";//字节 填补
    // 字母支持UTF-8加密
    private static final Charset CHARSET_UTF8 = Charset.forName("UTF-8");

    /**
     * 加密
     *
     * @param content 普通文本
     * @param password 密码
     * @return Base64密文
     */
    public static String encrypt(String content, String password) {
        try {
            Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
            cipher.init(Cipher.ENCRYPT_MODE, getSecretKey(password));//加密模式
            return base64Encode(cipher.doFinal(content.getBytes(CHARSET_UTF8)));
        } catch (Exception e) {
            handleException(e);
            return null;
        }
    }

    /**
     * 解密
     *
     * @param content 密文
     * @param password 密码
     * @return 普通文本
     */
    public static String decrypt(String content, String password) {
        try {
            byte[] byteContent=base64Decode(content);
            Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
            cipher.init(Cipher.DECRYPT_MODE, getSecretKey(password));//解密模式
            byte[] result = cipher.doFinal(byteContent);
            return new String(result,CHARSET_UTF8);
        } catch (Exception e) {
            handleException(e);
            return null;
        }
    }

    /**
     * 获取AES密钥
     *
     * @param password 密码
     * @return 密钥
     */
    public static SecretKeySpec getSecretKey(final String password) {
        String keyStr = toMakeKey(password, SECRET_KEY_LENGTH, DEFAULT_VALUE);//不足16位 用0来补充
        return new SecretKeySpec(keyStr.getBytes(CHARSET_UTF8),KEY_ALGORITHM);
    }
 
    /**
     *  字符串 补全
     * @return 补全后的字符串
     */
    private static String toMakeKey(String key,int length,String defaultStr){
        //获得字符串的长度
        int strLen = key.length();
        if (strLen < length) {
            //建立一个StringBuilder来装这个字符串
            StringBuilder sb = new StringBuilder();
            //将原来的字符串添加到这个里面
            sb.append(key);
            //用给定的字符来补全
            for (int i = 0; i <length -strLen; i++) {
                sb.append(defaultStr);
            }
            //将补全的字符串返回
            key = sb.toString();
        }
        return key;
    }

    /**
     * 字符串 Base64解密
     *
     * @param key 密文
     * @return byte[] 普通文本
     */
    public static byte[] base64Decode(String key) {
        return Base64.decode(key, Base64.NO_WRAP);
    }

    /**
     * byte[] Base64加密
     *
     * @param data byte[]
     * @return 密文
     */
    public static String base64Encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    private static void handleException(Exception e) {
        e.printStackTrace();
        Log.e(TAG, TAG + e);
    }

}
