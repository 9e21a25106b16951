package com.garbelix.wrapper.util;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;

import javax.crypto.Cipher;

/** The meta-config decryptor on data made the way it reads it: key hidden in a PNG, payload RSA-signed in blocks. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GPCMetaConfigDecryptorTest {
    private static final String DIGITS = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";

    /** Low bits of red, blue, green in turn: a 64-bit length, then the key text. */
    private static byte[] pngWithKey(String key) throws Exception {
        byte[] text = key.getBytes(StandardCharsets.US_ASCII);
        StringBuilder bits = new StringBuilder();
        for (int i = 63; i >= 0; i--) bits.append((((long) text.length) >> i) & 1);
        bits.append("0");   // the reader skips to the next pixel after the length
        bits.append("0");
        for (byte b : text) for (int i = 7; i >= 0; i--) bits.append((b >> i) & 1);
        int width = 64;
        int pixels = bits.length() / 3 + 1;
        Bitmap bitmap = Bitmap.createBitmap(width, pixels / width + 1, Bitmap.Config.ARGB_8888);
        for (int p = 0; p * 3 < bits.length(); p++) {
            int[] rbg = new int[3];
            for (int c = 0; c < 3 && p * 3 + c < bits.length(); c++) rbg[c] = bits.charAt(p * 3 + c) - '0';
            bitmap.setPixel(p % width, p / width, Color.argb(255, 100 + rbg[0], 100 + rbg[2], 100 + rbg[1]));
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        return png.toByteArray();
    }

    @Test
    public void decryptsBlocksWithTheKeyFromThePicture() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair pair = generator.generateKeyPair();
        byte[] png = pngWithKey(java.util.Base64.getEncoder().encodeToString(pair.getPublic().getEncoded()));

        StringBuilder config = new StringBuilder("{\"meta\":\"");
        for (int i = 0; i < 30; i++) config.append("config-").append(i);
        String plain = config.append("\"}").toString();
        byte[] data = plain.getBytes(StandardCharsets.UTF_8);
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, pair.getPrivate());
        StringBuilder encoded = new StringBuilder();
        for (int off = 0; off < data.length; off += 117) {
            for (byte b : cipher.doFinal(data, off, Math.min(117, data.length - off))) {
                int v = b & 0xff;
                encoded.append(DIGITS.charAt(v / 62)).append(DIGITS.charAt(v % 62));
            }
        }

        GPCMetaConfigDecryptor decryptor = new GPCMetaConfigDecryptor(RuntimeEnvironment.getApplication()) {
            @Override
            protected InputStream decryptKeyFile() {
                return new ByteArrayInputStream(png);
            }
        };
        assertEquals(plain, decryptor.decrypt(encoded.toString()));
        assertEquals("", decryptor.decrypt(encoded.substring(0, 100)));
    }
}
