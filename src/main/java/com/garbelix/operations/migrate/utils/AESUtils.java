package com.garbelix.operations.migrate.utils;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES 加解密 (PKCS5Padding)，密文以 Base64 表示
 */
public class AESUtils {

    private static final String TAG = "AESUtils";
    private static final String CBC = "AES/CBC/PKCS5Padding";
    private static final String ECB = "AES/ECB/PKCS5Padding";

    /**
     * AES/CBC 解密 Base64 密文
     *
     * @param key 密钥字符串 (UTF-8，16/24/32 字节)
     */
    public static byte[] decryptReturnBytes(String base64Data, String key, byte[] iv) throws Exception {
        return cbc(Cipher.DECRYPT_MODE, Base64.decode(base64Data), key.getBytes(StandardCharsets.UTF_8), iv);
    }

    /**
     * AES/CBC 加密后 Base64 编码；失败时返回空串
     */
    public static String encryptAndBase64Encode(String content, byte[] key, byte[] iv) {
        try {
            return Base64.encode(cbc(Cipher.ENCRYPT_MODE, content.getBytes(StandardCharsets.UTF_8), key, iv));
        } catch (Exception e) {
            Log.e(TAG, "encryptAndBase64Encode", e);
            return "";
        }
    }

    /**
     * Base64 密文 AES/CBC 解密；失败时返回空串
     */
    public static String decryptBase64EncodeData(String base64Data, byte[] key, byte[] iv) {
        try {
            return new String(cbc(Cipher.DECRYPT_MODE, Base64.decode(base64Data), key, iv), StandardCharsets.UTF_8);
        } catch (Exception e) {
            Log.e(TAG, "decryptBase64EncodeData", e);
            return "";
        }
    }

    /**
     * 以任意长度的密钥字符串加密（AES-128/ECB，密钥取其 MD5 摘要），同一明文得同一密文
     */
    public static String encrypt(String text, String key) throws Exception {
        Cipher cipher = Cipher.getInstance(ECB);
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(new MD5().getMD5ofBytes(key), "AES"));
        return Base64.encode(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }

    public static String decrypt(String text, String key) throws Exception {
        Cipher cipher = Cipher.getInstance(ECB);
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(new MD5().getMD5ofBytes(key), "AES"));
        return new String(cipher.doFinal(Base64.decode(text)), StandardCharsets.UTF_8);
    }

    private static byte[] cbc(int mode, byte[] data, byte[] key, byte[] iv) throws Exception {
        Cipher cipher = Cipher.getInstance(CBC);
        cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        return cipher.doFinal(data);
    }
}
