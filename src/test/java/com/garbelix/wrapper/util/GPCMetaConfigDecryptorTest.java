package com.garbelix.wrapper.util;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;

import com.garbelix.wrapper.sdk.service.request.GPCServerListDecryptUtilsWrapper;
import com.unity3d.player.UnityPlayer;

/** The meta-config and server-list decryptors on data made the way it reads it: key hidden in a PNG, payload RSA-signed in blocks. */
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

    /** The payload encrypted with the private key in 117-byte blocks, each byte as two base-62 digits. */
    private static String encrypt(String plain, KeyPair pair) throws Exception {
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
        return encoded.toString();
    }

    private static KeyPair keyPair() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        return generator.generateKeyPair();
    }

    private static String publicKeyText(KeyPair pair) {
        return java.util.Base64.getEncoder().encodeToString(pair.getPublic().getEncoded());
    }

    @Test
    public void decryptsBlocksWithTheKeyFromThePicture() throws Exception {
        KeyPair pair = keyPair();
        byte[] png = pngWithKey(publicKeyText(pair));

        StringBuilder config = new StringBuilder("{\"meta\":\"");
        for (int i = 0; i < 30; i++) config.append("config-").append(i);
        String plain = config.append("\"}").toString();
        String encoded = encrypt(plain, pair);

        GPCMetaConfigDecryptor decryptor = new GPCMetaConfigDecryptor(RuntimeEnvironment.getApplication()) {
            @Override
            protected InputStream decryptKeyFile() {
                return new ByteArrayInputStream(png);
            }
        };
        assertEquals(plain, decryptor.decrypt(encoded));
        assertEquals("", decryptor.decrypt(encoded.substring(0, 100)));
    }

    /** The game's activity; its assets hold the game's gpc_asset_transparent_bg.png. */
    public static class GameActivity extends Activity {
        static AssetManager gameAssets;

        @Override
        public AssetManager getAssets() {
            return gameAssets;
        }
    }

    @Test
    public void serverListIsDecryptedForTheEngineWithTheKeyInTheGamesAsset() throws Exception {
        KeyPair pair = keyPair();
        File apk = File.createTempFile("game", ".apk");
        apk.deleteOnExit();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("assets/gpc_asset_transparent_bg.png"));
            zip.write(pngWithKey(publicKeyText(pair)));
            zip.closeEntry();
        }
        AssetManager assets = AssetManager.class.getDeclaredConstructor().newInstance();
        assets.addAssetPath(apk.getPath());
        GameActivity.gameAssets = assets;
        UnityPlayer.currentActivity = Robolectric.buildActivity(GameActivity.class).get();

        String servers = "[{\"id\":1,\"name\":\"S1\",\"host\":\"s1.example\"},{\"id\":2,\"name\":\"S2\",\"host\":\"s2.example\"}]";
        assertEquals(servers, GPCServerListDecryptUtilsWrapper.decrypt(encrypt(servers, pair)));
        // a list signed with another key does not decrypt
        assertEquals("", GPCServerListDecryptUtilsWrapper.decrypt(encrypt(servers, keyPair())));
    }
}
