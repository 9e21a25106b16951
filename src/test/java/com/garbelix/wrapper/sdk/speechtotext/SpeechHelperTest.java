package com.garbelix.wrapper.sdk.speechtotext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;

import com.google.auth.oauth2.GoogleCredentials;
import com.google.cloud.speech.v1p1beta1.SpeechClient;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Speech to text through SpeechHelper as the game calls it. The cloud services and a microphone can't be had
 * here: the Google stream goes to a proxy on 127.0.0.1 that accepts and never answers.
 */
@RunWith(RobolectricTestRunner.class)
public class SpeechHelperTest {
    private Activity activity;
    private final List<String> events = new CopyOnWriteArrayList<>();
    private final SpeechStateListener listener = new SpeechStateListener() {
        @Override
        public void onSpeechRecognizeStart() {
            events.add("start");
        }

        @Override
        public void onSpeechRecognized(String results) {
            events.add("text:" + results);
        }
    };
    private SpeechHelper helper;
    private ProxySelector savedProxy;
    private ServerSocket silentProxy;
    private final List<Socket> held = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = activity;
        savedProxy = ProxySelector.getDefault();
    }

    @After
    public void tearDown() throws IOException {
        if (helper != null) helper.destory();
        ProxySelector.setDefault(savedProxy);
        if (silentProxy != null) silentProxy.close();
        for (Socket s : held) s.close();
    }

    private void init(String type, String token) {
        helper = new SpeechHelper(type);
        helper.init(token, "eastus", 3600, "1051010201", "en-US", "de-DE,fr-FR", true, "LINEAR16", false, 16000,
                5000, 2000, "OK", "Settings", "Needs the microphone", "Microphone", listener);
    }

    private static String tokenOf(SpeechHelper helper) throws Exception {
        Field inner = SpeechHelper.class.getDeclaredField("speechHelper");
        inner.setAccessible(true);
        Field client = GoogleSpeechHelper.class.getDeclaredField("speechClient");
        client.setAccessible(true);
        SpeechClient speechClient = (SpeechClient) client.get(inner.get(helper));
        GoogleCredentials credentials = (GoogleCredentials) speechClient.getSettings().getCredentialsProvider().getCredentials();
        return credentials.getAccessToken().getTokenValue();
    }

    @Test
    public void withoutTheMicrophonePermissionItAsksAndEndsWithAnEmptyTranscript() {
        for (String type : new String[]{"Google", "Azure"}) {
            init(type, "token");
            assertFalse(helper.startVoiceRecorder());
            assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
            helper.stopVoiceRecorder();
            assertEquals("text:", events.get(events.size() - 1));
        }
    }

    @Test
    public void googleTokenUpdatesReachTheClient() throws Exception {
        init("Google", "first-token");
        assertEquals("first-token", tokenOf(helper));
        helper.updateToken("second-token", "eastus");
        assertEquals("second-token", tokenOf(helper));
    }

    @Test
    public void aStreamWithNoAnswerEndsWithAnEmptyTranscriptAfterTheTimeout() throws Exception {
        silentProxy = new ServerSocket(0, 5, java.net.InetAddress.getByName("127.0.0.1"));
        Thread acceptor = new Thread(() -> {
            try {
                while (true) held.add(silentProxy.accept());
            } catch (IOException ignored) {
            }
        });
        acceptor.setDaemon(true);
        acceptor.start();
        Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", silentProxy.getLocalPort()));
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return Collections.singletonList(proxy);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
            }
        });
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        init("Google", "token");
        assertTrue(helper.startVoiceRecorder());
        assertEquals("start", events.get(0));
        long stoppedAt = System.currentTimeMillis();
        helper.stopVoiceRecorder();
        while (events.size() < 2 && System.currentTimeMillis() - stoppedAt < 10000) {
            Thread.sleep(50);
        }
        assertEquals("text:", events.get(1));
        assertTrue(System.currentTimeMillis() - stoppedAt >= 3900);
    }
}
