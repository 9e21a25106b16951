/*
 * Uses an RSA public key, given as Base64 of an X.509 encoded key, to recover data and to check
 * signatures. decryptWithRSA runs RSA with PKCS#1 v1.5 padding in decrypt mode using the public
 * key, which undoes an operation done with the matching private key, and returns the result as a
 * string. verifyRsaSign checks a SHA256withRSA signature over raw bytes. Both report failure by
 * returning null or false and logging, never by throwing.
 */
package com.garbelix.operations.utils;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.Signature;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * @Description : rsa解密与验签工具
 */
public class RSAUtil {
    public static final String TAG = "RSAUtil";

    public static String decryptWithRSA(String pubKey, String encryedData) {
        RSAPublicKey publicKey = null;
        try {
            // DEFAULT accepts standard Base64 and tolerates line breaks such as those in PEM
            // bodies without their header lines.
            byte[] keyByte = Base64.decode(pubKey, Base64.DEFAULT);
            publicKey = (RSAPublicKey) KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyByte));
        } catch (Exception e) {
            LogUtils.e(TAG, "RSAUtil decryptWithRSA Exception ",e);
        }

        // Null here means the key could not be decoded or parsed; the exception was already
        // logged.
        if (publicKey == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, publicKey);

            byte[] result = cipher.doFinal(Base64.decode(encryedData, Base64.DEFAULT));
            // Bytes are turned into text with the platform default charset.
            return new String(result);
        } catch (Exception e) {
            LogUtils.e(TAG, "decryptWithRSA Exception ");
        }
        return null;
    }

    /**
     * content and signed are raw bytes; only the key is Base64.
     */
    public static boolean verifyRsaSign(String pemString,byte[] content,byte[] signed) {

        //SHA256withRSA
        RSAPublicKey publicKey = null;
        try {
            byte[] keyByte = Base64.decode(pemString, Base64.DEFAULT);
            publicKey = (RSAPublicKey) KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyByte));
        } catch (Exception e) {
            LogUtils.e(TAG, "RSAUtil decryptWithRSA Exception ",e);
        }

        if (publicKey == null) {
            return false;
        }
        // Stays false when any verification step throws, so errors read as an invalid signature.
        boolean bool64 = false;
        try {

            String alg = "SHA256withRSA";

            java.security.Signature sig = Signature.getInstance(alg);
            sig.initVerify(publicKey);

            sig.update(content);

            bool64 = sig.verify(signed);
        } catch (Exception e) {
            LogUtils.e(TAG, "pem create error");
        }
        return bool64;
    }


}
