/*
 * Encrypts and decrypts with DES in CBC mode with PKCS5 padding, and carries the ciphertext as
 * Base64 text. encode turns the string into bytes with the platform default charset, encrypts them
 * and Base64-encodes the result. decode reverses only the cipher step on raw bytes, and
 * decodeValue adds Base64 decoding and UTF-8 text decoding using a key fixed in the code. Both
 * directions build the key and IV the same way, so only the same key string reads back what encode
 * produced.
 */
package com.selmedor.communicate.global.encrypt;

import android.util.Base64;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DES {
    // 此组密码需要指定所使用的算法以及加密模式和填充方式
    private static final String ALGORITHM_DES = "DES/CBC/PKCS5Padding";

    /**
     *   加密方法
     * @param key 密钥
     * @param data 待加密的字符串
     * @return 加密的数据
     * @throws Exception
     */
    public String encode(String key, String data) throws Exception {
        return encode(key, data.getBytes());
    }

    /**
     *   内部加密方法
     * @param key 密钥
     * @param data 待加密的文件字节数组
     * @return 加密的数据
     * @throws Exception
     */
    private String encode(String key, byte[] data) throws Exception {
        try {
            // DESKeySpec takes the first 8 bytes of the key. A key shorter than 8 bytes throws,
            // and keys that share their first 8 bytes give the same cipher key.
            DESKeySpec dks = new DESKeySpec(key.getBytes());
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            // key的长度不能够小于8位字节
            SecretKey secretKey = keyFactory.generateSecret(dks);
			// CBC needs an 8-byte IV; this constant string yields exactly 8 ASCII bytes, and
			// decode must use the same one.
			IvParameterSpec iv = new IvParameterSpec("SelmeDor".getBytes());
			Cipher cipher = Cipher.getInstance(ALGORITHM_DES);
			cipher.init(Cipher.ENCRYPT_MODE, secretKey,iv);
			byte[] bytes = cipher.doFinal(data);
            // Base64.DEFAULT breaks long output into lines, and decodeValue decodes with the same
            // flag, so it accepts that output.
            return android.util.Base64.encodeToString(bytes,android.util.Base64.DEFAULT);
        } catch (Exception e) {
            // Any failure, such as a key that is too short, is rethrown wrapped in a plain
            // Exception.
            throw new Exception(e);
        }
    }

    /**
     *   内部解密方法
     * @param key 密钥
     * @param buf 待解密的数据
     * @return 解密之后的数据
     * @throws Exception
     */
    public byte[] decode(String key, byte[] buf) throws Exception {
        try {
            new SecureRandom();
            DESKeySpec ds = new DESKeySpec(key.getBytes());
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey secretKey = keyFactory.generateSecret(ds);
            IvParameterSpec iv = new IvParameterSpec("SelmeDor".getBytes());
            Cipher cipher = Cipher.getInstance(ALGORITHM_DES);
            cipher.init(Cipher.DECRYPT_MODE, secretKey,iv);
            return cipher.doFinal(buf);
        } catch (Exception e) {
            throw new Exception(e);
        }
    }

    public String decodeValue(String key){
        byte[] bytes = key.getBytes();
		byte[] decodeBytes ;
		String result = "";
		try {
            // The argument is Base64 ciphertext, not a key. A decoding or decryption failure is
            // only printed, which leaves the result as the empty string.
            decodeBytes = decode("MyNameIsMinadm", android.util.Base64.decode(bytes,android.util.Base64.DEFAULT));
			result = new String(decodeBytes,"UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;

    }

}
