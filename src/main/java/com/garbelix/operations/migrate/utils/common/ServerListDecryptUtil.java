/*
 * Decrypts an RSA payload that arrives as a string of character pairs, using a public key read
 * from the low bits of pixels in a bundled PNG asset. decrypt turns the input into bytes with
 * encryptDataToBinary, extracts the key text with decryptRSAPKey and parses it in createPublicKey.
 * decryptByRSA and rsaSplitCodec then decrypt the payload block by block. The pixel cursor
 * (pixelCol, pixelRow) is instance state that decryptRSAPKey resets and incrementPixel advances,
 * so one instance must not run decrypt on two threads at once. Failures are logged and give an
 * empty string, or null when the key cannot be parsed.
 */
package com.garbelix.operations.migrate.utils.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.garbelix.operations.migrate.utils.Base64;
import com.garbelix.operations.migrate.utils.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Locale;

import javax.crypto.Cipher;

public class ServerListDecryptUtil {
    private static final String TAG = "ServerListDecrypt";
    private int pixelCol;
    private int pixelRow;

    /**
     * Reads two base-62 digits as d1*62+d2 and keeps the low 8 bits. For example, "1A" is 1*62+36
     * = 98, while "zz" is 61*62+61 = 3843, which casts to 3.
     */
    private byte convertToByte(char c1, char c2) {
        int base = 26 * 2 + 10;
        byte b = (byte) (charToInt(c1) * base + charToInt(c2));
        return b;
    }

    /**
     * Characters outside 0-9, a-z and A-Z count as 0.
     */
    private int charToInt(char c) {
        if (c >= '0' && c <= '9') {
            return c - '0';
        } else if (c >= 'a' && c <= 'z') {
            return c - 'a' + 10;
        } else if (c >= 'A' && c <= 'Z') {
            return c - 'A' + 10 + 26;
        } else {
            return 0;
        }
    }

    private RSAPublicKey createPublicKey(String key) {
        try {
            byte[] keyBytes = Base64.decode(key);
            X509EncodedKeySpec x509EncodedKeySpec = new X509EncodedKeySpec(keyBytes);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            PublicKey publicKey = keyFactory.generatePublic(x509EncodedKeySpec);

            return (RSAPublicKey) publicKey;

        } catch (Exception e) {
            Log.e(TAG,"",e);
            return null;
        }
    }

    /**
     * Returns null for a null key, so decrypt then returns null rather than "". The plaintext is
     * decoded with the platform default charset.
     */
    private String decryptByRSA(byte[] data, RSAPublicKey rsaPublicKey) throws Exception {

        if (rsaPublicKey == null) {
            return null;
        }

        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, rsaPublicKey);
        byte[] decryptedData = rsaSplitCodec(cipher, data, rsaPublicKey.getModulus().bitLength());

        String json = new String(decryptedData);
        return json;
    }

    /**
     * Splits data into chunks of the modulus byte length (256 bytes for a 2048-bit key), decrypts
     * each chunk separately and concatenates the results. For example, 600 bytes give chunks of
     * 256, 256 and 88. Empty data yields an empty array, and any chunk failure is rethrown as a
     * RuntimeException.
     */
    private byte[] rsaSplitCodec(Cipher cipher, byte[] data, int keySize) {
        int len = keySize / 8;

        ByteArrayOutputStream bops = new ByteArrayOutputStream();
        int blockSize = len;
        for (int i = 0; data.length > i * blockSize; i++) {
            try {
                byte[] doFinal;
                if (data.length - i * blockSize > blockSize) {
                    doFinal = cipher.doFinal(data, i * blockSize, blockSize);
                } else {
                    doFinal = cipher.doFinal(data, i * blockSize, data.length - i * blockSize);
                }
                bops.write(doFinal, 0, doFinal.length);

            } catch (Exception e) {
                throw new RuntimeException("加解密阀值为[" + len + "]的数据时发生异常", e);
            }
        }
        byte[] ret = bops.toByteArray();
        try {
            bops.close();
        } catch (IOException e) {
        }
        return ret;
    }

    private byte[] encryptDataToBinary(String dataString) {
        // Each output byte consumes two characters, so an odd trailing character is ignored.
        byte[] data = new byte[dataString.length() / 2];
        for (int i = 0; i < dataString.length() / 2; i++) {
            data[i] = convertToByte(dataString.charAt(i * 2), dataString.charAt(i * 2 + 1));
        }
        return data;
    }

    private String decryptRSAPKey(Context context) {
        // Reset so that each call scans from the top-left pixel, because the cursor fields persist
        // between calls and are shared with incrementPixel.
        pixelCol = 0;
        pixelRow = 0;
        try {
            InputStream stream = context.getAssets().open("gpc_asset_transparent_bg.png");
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(stream);
            // If the asset is missing, open throws; if it cannot be decoded, decodeStream returns
            // null and copy throws. Both cases end in the "" return.
            bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            long numBytes = 0;
            int totalLengthEncoded = 64;

            // Reads 64 header bits, each from the low bit of one channel in the order red, blue,
            // green, moving to the next pixel after green. The 64 bits use 21 full pixels plus the
            // red bit of the 22nd.
            for (int x = 0; x < totalLengthEncoded; x++) {
                if (x % 3 == 0) {
                    //red
                    int checkAt = 1;
                    int extractedBit = (Color.red(bitmap.getPixel(pixelCol, pixelRow)) & 1);
                    if (extractedBit == checkAt)
                        numBytes |= 1 << totalLengthEncoded - 1 - x;
                } else if (x % 3 == 1) {
                    //blue
                    int checkAt = 1;
                    int extractedBit = (Color.blue(bitmap.getPixel(pixelCol, pixelRow)) & 1);
                    if (extractedBit == checkAt)
                        numBytes |= 1 << totalLengthEncoded - 1 - x;
                } else {
                    //green
                    int checkAt = 1;
                    int extractedBit = (Color.green(bitmap.getPixel(pixelCol, pixelRow)) & 1);
                    if (extractedBit == checkAt)
                        numBytes |= 1 << totalLengthEncoded - 1 - x;
                    incrementPixel(bitmap.getWidth());
                }
            }

            Log.v(TAG, "numBytes:" + numBytes);
            Log.v(TAG, "got number of bytes from overhead");


            //message bits are always one pixel ahead of the length bits
            incrementPixel(bitmap.getWidth());


            int bitIdx = 0;
            // Reads numBytes bytes, building each from eight channel bits, most significant first.
            // The red, blue, green cycle runs across byte borders, so one byte spans three or four
            // pixels.
            for (int x = 0; x < numBytes; x++) {
                int extractedByte = 0;
                for (int bi = 7; bi >= 0; --bi, ++bitIdx) {
                    if (bitIdx % 3 == 0) {
                        int checkAt = 1;
                        int extractedBit = (Color.red(bitmap.getPixel(pixelCol, pixelRow)) & 1);
                        if (extractedBit == checkAt)
                            extractedByte |= 1 << bi;

                    } else if (bitIdx % 3 == 1) {
                        //blue
                        int checkAt = 1;
                        int extractedBit = (Color.blue(bitmap.getPixel(pixelCol, pixelRow)) & 1);
                        if (extractedBit == checkAt)
                            extractedByte |= 1 << bi;
                    } else {
                        //green
                        int checkAt = 1;
                        int extractedBit = (Color.green(bitmap.getPixel(pixelCol, pixelRow)) & 1);
                        if (extractedBit == checkAt)
                            extractedByte |= 1 << bi;
                        incrementPixel(bitmap.getWidth());
                    }
                }
                byteArrayOutputStream.write(extractedByte);
            }

            // Converts the collected bytes with the platform default charset.
            return byteArrayOutputStream.toString();
        } catch (Exception e) {
            Log.e(TAG, "exception", e);
        }

        return "";
    }

    /**
     * Advances the cursor in row-major order, wrapping to column 0 of the next row at the bitmap
     * width.
     */
    private void incrementPixel(int bitmapWidth) {
        pixelCol++;
        if (pixelCol == bitmapWidth) {
            pixelCol = 0;
            pixelRow++;
        }
    }

    private static void printHexString(byte[] b) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < b.length; i++) {
            String hex = Integer.toHexString(b[i] & 0xFF);
            if (hex.length() == 1) {
                hex = '0' + hex;
            }
            sb.append(hex.toUpperCase(Locale.US) + " ");
        }
    }

    /**
     * 获取解密后的数据
     */
    public String decrypt(Context context, String data) {

        String json = "";
        try {
            byte[] encryptedData = encryptDataToBinary(data);

            //分析张图片，内容为密钥
            String key = decryptRSAPKey(context);
            //产生公钥
            RSAPublicKey rsaPublicKey = createPublicKey(key);

            //解密
            json = decryptByRSA(encryptedData, rsaPublicKey);

        } catch (Exception e) {
            Log.e(TAG,"",e);
        }
        return json;
    }
}
