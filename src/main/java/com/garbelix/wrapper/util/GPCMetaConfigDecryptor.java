/*
 * Decrypts text with an RSA public key that a subclass hides, as Base64 X.509 text, in the low
 * bits of the image from decryptKeyFile. decrypt turns base-62 character pairs into bytes, pulls
 * the key text out of the pixels, builds the key, then decrypts block by block. The pixel cursor
 * is per-instance state reset on each extraction, so calls on one instance must not overlap. An
 * exception along the way yields an empty string, while a key that cannot be built yields null.
 */
package com.garbelix.wrapper.util;

import com.garbelix.operations.migrate.utils.Base64;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public abstract class GPCMetaConfigDecryptor {

    private static final String TAG = "GPCMetaConfigDecryptor";
    /**
     * Cursor of the next pixel to read; incrementPixel moves it left to right along a row, then to
     * the start of the next row.
     */
    private int pixelRow;
    private int pixelCol;

    public GPCMetaConfigDecryptor(Context context) {

    }

    public String decrypt(String content) {
        return decryptInternal(content);
    }

    private String decryptInternal(String content) {
        String n = "";
        try {
            byte[] rawDecoding = encryptDataToBinary(content);
            String RSAPK = decryptRSAPKey();
            RSAPublicKey rsapk = createPublicKey(RSAPK);
            n = decryptByRSA(rawDecoding, rsapk);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return n;
    }

    private String decryptRSAPKey() {
        pixelRow = 0;
        pixelCol = 0;
        try {
            InputStream is = decryptKeyFile();
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            long n = 0;
            // If decoding fails, the null bitmap throws inside the try and an empty string is
            // returned.
            Bitmap x = BitmapFactory.decodeStream(is).copy(Bitmap.Config.ARGB_8888, true);
            // The first 64 bits hold the payload length, read from the low bits of red, blue and green in turn
            for (int i = 0; i < 64; i++) {

                if (i % 3 == 0) {
                    if ((Color.red(x.getPixel(pixelCol, pixelRow)) & 1) == 1) {
                        n = n | (1 << (63 - i));
                    }
                } else if (i % 3 == 1) {
                    if ((Color.blue(x.getPixel(pixelCol, pixelRow)) & 1) == 1) {
                        n = n | (1 << (63 - i));
                    }
                } else {
                    if ((Color.green(x.getPixel(pixelCol, pixelRow)) & 1) == 1) {
                        n = n | (1 << (63 - i));
                    }
                    // The pixel advances after its green bit, so each pixel carries three bits;
                    // the 64 header bits fill 21 pixels plus the red bit of a 22nd.
                    incrementPixel(x.getWidth());
                }
            }
            LogUtils.v(TAG, "numBytes:" + n);
            LogUtils.v(TAG, "got number of bytes from overhead");
            // Skips the rest of that 22nd pixel, so the payload starts on a fresh pixel with red.
            incrementPixel(x.getWidth());
            int j = 0;
            // Payload bytes are built most significant bit first with the same red, blue, green
            // cycle, and j counts bits across byte boundaries; e.g. three bytes take 24 bits,
            // exactly eight pixels.
            for (int i = 0; i < n; ++i) {
                int tmp = 0;
                for (int shift = 7; shift >= 0; --shift) {
                    if (j % 3 == 0) {
                        if ((Color.red(x.getPixel(pixelCol, pixelRow)) & 1) == 1) {
                            tmp = tmp | (1 << shift);
                        }
                    } else if (j % 3 == 1) {
                        if ((Color.blue(x.getPixel(pixelCol, pixelRow)) & 1) == 1) {
                            tmp = tmp | (1 << shift);
                        }
                    } else {
                        if ((Color.green(x.getPixel(pixelCol, pixelRow)) & 1) == 1) {
                            tmp = tmp | (1 << shift);
                        }
                        incrementPixel(x.getWidth());
                    }
                    j++;
                }
                bo.write(tmp);
            }
            // Decodes the collected bytes with the platform default charset.
            return bo.toString();
        } catch (Exception e) {
            LogUtils.e(TAG, "exception", e);
        }
        return "";
    }

    private void incrementPixel(int limit) {
        pixelCol++;
        if (pixelCol == limit) {
            pixelCol = 0;
            pixelRow++;
        }
    }

    private byte[] encryptDataToBinary(String encryptedData) {
        // Each pair of characters becomes one byte, so a trailing odd character is ignored; e.g.
        // "1A" gives 1*62+36 = 98.
        byte[] rawDecoding = new byte[encryptedData.length() / 2];
        for (int i = 0; i < encryptedData.length() / 2; ++i) {
            rawDecoding[i] = convertToByte(
                    encryptedData.charAt(i * 2),
                    encryptedData.charAt(i * 2 + 1));
        }
        return rawDecoding;
    }

    private byte convertToByte(char m, char l) {
        // m*62+l can exceed 255 and the cast keeps only the low eight bits, e.g. "zz" gives 2205,
        // which becomes 157 unsigned, -99 as a byte.
        return (byte) (charToInt(m) * 62 + charToInt(l));
    }

    private RSAPublicKey createPublicKey(String publicKey) {
        RSAPublicKey pk = null;
        try {
            // Any decode or parse error is printed and null is returned.
            byte[] keyBytes = Base64.decode(publicKey);
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(
                    keyBytes);
            KeyFactory keyFactory = KeyFactory
                    .getInstance("RSA");
            PublicKey publicKey2 = keyFactory.generatePublic(keySpec);
            pk = (RSAPublicKey) publicKey2;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pk;
    }

    abstract protected InputStream decryptKeyFile();

    private String decryptByRSA(byte[] rawDecoding, RSAPublicKey pk)
            throws Exception {
        if (pk == null) {
            return null;
        }
        // Decrypting with the public key means the ciphertext must come from the matching private
        // key.
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, pk);
        byte[] publicDecrypt = rsaSplitCodec(cipher, rawDecoding, pk
                .getModulus().bitLength());
        String n = new String(publicDecrypt);
        return n;
    }

    private static void printHexString(byte[] b) {
        StringBuilder x = new StringBuilder();
        for (int i = 0; i < b.length; i++) {
            String hex = Integer.toHexString(b[i] & 0xFF);
            if (hex.length() == 1) {
                hex = '0' + hex;
            }
            x.append(hex.toUpperCase() + " ");
        }
    }

    private int charToInt(char i) {
        // Base-62 digit values: '0'-'9' give 0-9, 'a'-'z' give 10-35, 'A'-'Z' give 36-61, and any
        // other character counts as 0.
        if (i >= '0' && i <= '9') {
            return i - '0';
        }
        if (i >= 'a' && i <= 'z') {
            return i - 'a' + 10;
        }
        if (i >= 'A' && i <= 'Z') {
            return i - 'A' + 10 + 26;
        }
        return 0;
    }

    private byte[] rsaSplitCodec(Cipher cipher, byte[] datas, int keySize) {
        // Splits the input into key-sized blocks, e.g. a 2048-bit key gives 256-byte blocks, so
        // 512 input bytes need two doFinal calls at offsets 0 and 256, with their outputs joined
        // in order.
        int blockSize = keySize / 8;
        int offset = 0;
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        try {
            for (int i = 0; datas.length > offset; i++) {
                byte[] doFinal;
                if (datas.length - offset > blockSize) {
                    doFinal = cipher.doFinal(datas, offset, blockSize);
                } else {
                    doFinal = cipher.doFinal(datas, offset, datas.length
                            - offset);
                }
                bout.write(doFinal, 0, doFinal.length);
                offset = (i + 1) * blockSize;
            }
        } catch (Exception e) {
            // Cipher failures are rethrown unchecked, and decryptInternal catches them and returns
            // an empty result.
            throw new RuntimeException("\u52a0\u89e3\u5bc6\u9600\u503c\u4e3a["
                    + blockSize + "]\u7684\u6570\u636e\u65f6\u53d1\u751f\u5f02\u5e38", e);
        }
        byte[] byteArray = bout.toByteArray();
        try {
            bout.close();
        } catch (IOException e) {
        }
        return byteArray;
    }
}
