/*
 * Turns a server-list string into plaintext in three stages. First it decodes the text from
 * base-62 digit pairs into bytes. Then it recovers a Base64 RSA public key string from the lowest
 * colour bits of a bundled PNG asset. Last, it RSA-decrypts the bytes block by block with that
 * key. decryptRSAPKey and incrementPixel share the pixelCol/pixelRow cursor, which decryptRSAPKey
 * resets before reading. Failures are logged or printed, and the caller gets an empty or null
 * result instead of an exception.
 */
package com.garbelix.wrapper.sdk.service.request;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.garbelix.operations.migrate.utils.Base64;
import com.garbelix.wrapper.util.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class GPCServerListDecryptUtil {
    private static final String TAG = "ServerListDecrypt";
    private int pixelCol;
    private int pixelRow;

    /**
     * Returns "" when any stage throws. Returns null when the key text cannot be parsed, because
     * createPublicKey then yields null and decryptByRSA passes it through.
     */
    public String decrypt(Context context, String data){
        String result = "";
        try {
            byte[] bData = encryptDataToBinary(data);
            String rsapk = decryptRSAPKey(context);
            RSAPublicKey publicKey = createPublicKey(rsapk);
            result = decryptByRSA(bData, publicKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private String decryptRSAPKey(Context context) {

        // Resetting the cursor lets the same instance read the key again from the top-left pixel.
        pixelCol = 0;
        pixelRow = 0;

        try{

            InputStream inputStream = context.getAssets().open("gpc_asset_transparent_bg.png");
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // If the asset cannot be decoded, decodeStream returns null, the copy call throws, and
            // the catch below returns an empty key.
            Bitmap bipmap = BitmapFactory.decodeStream(inputStream);
            bipmap = bipmap.copy(Bitmap.Config.ARGB_8888, true);

            int pixel;
            // The first 64 bit slots feed nu, the count of key bytes the second loop reads. Each
            // pixel yields three slots: its red, blue and green lowest bits, in that order. The
            // cursor moves on only after the green bit.
            long nu = 0;
            //读取image的像素值，读取最低位
            for (int point = 0; point < 64; point++) {
                if (point % 3 == 0) {
                    pixel = bipmap.getPixel(pixelCol, pixelRow);//获得某点像素
                    if ((Color.red(pixel) & 1) == 1)
                        nu |= (1 << (63 - point));
                }else if(point % 3 == 1) {
                    pixel = bipmap.getPixel(pixelCol, pixelRow);//获得某点像素
                    if ((Color.blue(pixel) & 1) == 1)
                        nu |= (1 << (63 - point));
                }
                else {
                    pixel = bipmap.getPixel(pixelCol, pixelRow);//获得某点像素
                    if ((Color.green(pixel) & 1) == 1) {
                        nu |= (1 << (63 - point));
                    }

                    incrementPixel(bipmap.getWidth());
                }
            }
            LogUtils.v(TAG, "numBytes:" + nu);
            LogUtils.v(TAG, "got number of bytes from overhead");
            // Slots 0 to 62 fill 21 pixels, so slot 63 is the red bit of the 22nd pixel. This
            // extra step skips that pixel's unused blue and green bits, so the payload starts on a
            // fresh pixel.
            incrementPixel(bipmap.getWidth());

            // index keeps counting across bytes, so one pixel's bits can span two bytes. For
            // example, byte 0 uses slots 0 to 7 and ends on the third pixel's blue bit, and byte 1
            // starts on that pixel's green bit.
            int index = 0;
            //读取image的像素值，读取最低位
            for (int point = 0; point < nu; point++) {
                int result = 0;
                // Bits fill the byte from bit 7 down to bit 0, so the first slot read becomes the
                // most significant bit.
                for (int i = 7; i >= 0; i--) {
                    if (index % 3 == 0) {
                        pixel = bipmap.getPixel(pixelCol, pixelRow);//获得某点像素
                        if ((Color.red(pixel) & 1) == 1)
                            result |= (1 << i);
                    }else if(index % 3 == 1) {
                        pixel = bipmap.getPixel(pixelCol, pixelRow);//获得某点像素
                        if ((Color.blue(pixel) & 1) == 1)
                            result |= (1 << i);
                    }
                    else {
                        pixel = bipmap.getPixel(pixelCol, pixelRow);//获得某点像素
                        if ((Color.green(pixel) & 1) == 1) {
                            result |= (1 << i);
                        }

                        incrementPixel(bipmap.getWidth());
                    }
                    index += 1;
                }
                bos.write(result);
            }
            LogUtils.v(TAG, "RSAPKey:" + bos.toString());

            // The bytes become text in the platform default charset, and that text is parsed as
            // Base64 by createPublicKey.
            return bos.toString();
        }catch (Exception e){
            LogUtils.e(TAG, "exception", e);
        }
        // Reached when any read fails, for example when getPixel is asked for a pixel outside the
        // image.
        return "";
    }

    /**
     * Moves the cursor left to right and wraps to column 0 of the next row at width. With width
     * 100, column 99 of row 0 becomes column 0 of row 1.
     */
    private void incrementPixel(int width)
    {
        pixelCol++;
        if (pixelCol == width)
        {
            pixelCol = 0;
            pixelRow++;
        }
    }

    /**
     * Each character pair becomes one byte, so an odd trailing character is dropped. For example,
     * "0a1B" yields 0*62+10=10 and 1*62+37=99.
     */
    private byte[] encryptDataToBinary(String data) {
        byte[] bData = new byte[data.length()/2];
        for (int i = 0; i < data.length()/2; i++){
            bData[i] = convertToByte(data.charAt(2*i), data.charAt(2*i+1));
        }
        return bData;
    }

    /**
     * Reads the pair as two base-62 digits, and the cast keeps only the low 8 bits. For example,
     * "zZ" gives 35*62+61=2231, which is 183 mod 256 and is stored as the signed byte -73.
     */
    private byte convertToByte(char hChar, char lChar){
        int h = charToInt(hChar);
        int l = charToInt(lChar);
        return (byte) (h * 62 + l);
    }


    /**
     * 数字、小写、大写与字符、密码对应数字转换
     */
    private int charToInt(char c){
        // Digit values: '0' to '9' are 0 to 9, 'a' to 'z' are 10 to 35, and 'A' to 'Z' are 36 to
        // 61. Any other character counts as 0.
        if(  c <= '9' && c >= '0') return c - '0';
        else if( c <= 'z' && c >= 'a')  return c - 87;
        else if (c <= 'Z' && c >= 'A') return c - 29;
        else return  0;
    }

    /**
     * 创建公钥
     */
    private RSAPublicKey createPublicKey(String publicKeyString) {

        // The key text is Base64-decoded and parsed as an X.509 SubjectPublicKeyInfo encoding. Any
        // failure prints the trace and returns null.
        try {
            byte[] publicKeyBytesBase64 = Base64.decode(publicKeyString);

            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(publicKeyBytesBase64);

            return (RSAPublicKey) keyFactory.generatePublic(keySpec);

        } catch (Exception e) {
            e.printStackTrace();
            return null;

        }
    }

    /**
     * RSA 公钥解密
     */
    private String decryptByRSA(byte[] cipherData, RSAPublicKey rsaPublicKey) throws Exception {
        if (rsaPublicKey == null) return null;

        // PKCS#1 decryption with a public key undoes data that was encrypted with the matching
        // private key.
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, rsaPublicKey);

        byte[] decryptedData = rsaSplitCodec(cipher, cipherData, rsaPublicKey.getModulus().bitLength());

        // Bytes become text in the platform default charset.
        return new String(decryptedData);
    }

    /**
     * 转16进制字符串
     */
    private static void printHexString(byte[] b){
        StringBuilder sb = new StringBuilder();
        for(int i = 0; i < b.length; ++i){

            String hex = Integer.toHexString(b[i] & 0xFF); // 转换为16进制的字符串
            if (hex.length() == 1){
                hex = '0' + hex;
            }
            sb.append(hex.toUpperCase() + " ");
        }
    }


    /**
     * 分组解密
     */
    private byte[] rsaSplitCodec(Cipher cipher, byte[] dataBytes, int keySize) {
        // Each ciphertext block is as long as the modulus in bytes, so a 2048-bit key gives 256.
        int blockSize = keySize / 8;
        int offSet = 0;
        byte[] buf;
        int i = 0;
        ByteArrayOutputStream bout = new ByteArrayOutputStream();

        try {

            // Decrypts one block per pass. For example, 512 bytes under a 2048-bit key run as two
            // 256-byte blocks, and a shorter tail is passed as a final block of its own.
            while (dataBytes.length > offSet) {
                if (dataBytes.length - offSet > blockSize) {
                    buf = cipher.doFinal(dataBytes, offSet, blockSize);
                } else {
                    buf = cipher.doFinal(dataBytes, offSet, dataBytes.length - offSet);
                }
                bout.write(buf, 0, buf.length);
                i++;
                offSet = i * blockSize;
            }

        } catch (Exception e) {
            // A cipher failure is rethrown unchecked, and decrypt catches it and returns "".
            throw new RuntimeException("加解密阀值为[" + blockSize + "]的数据时发生异常", e);
        }

        byte[] decryptedData = bout.toByteArray();
        try {
            bout.close();
        } catch (IOException e) {
            // ignore
        }
        return decryptedData;
    }
}
