/*
 * Streams microphone audio to Google Cloud Speech streaming recognition and reports one transcript
 * per session to a SpeechStateListener. init builds a SpeechClient whose credentials come from a
 * caller-supplied access token. startVoiceRecorder opens a bidirectional stream and starts an
 * AudioEmitter whose callback sends each audio chunk as a request, with the recognition config on
 * the first one. stopVoiceRecorder half-closes the stream, stops capture and arms a 4-second
 * fallback timer. The transcript arrives through onCompleted, the timer or a failure path, and the
 * hasRecognized flag lets only the first of these reach the listener. The stream observer is
 * shared by the emitter callback and stopVoiceRecorder, which both lock on the helper instance.
 */
package com.garbelix.wrapper.sdk.speechtotext;

import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;

import com.google.api.gax.core.CredentialsProvider;
import com.google.api.gax.rpc.ApiStreamObserver;
import com.google.auth.Credentials;
import com.google.auth.oauth2.AccessToken;
import com.google.auth.oauth2.GoogleCredentials;
import com.google.cloud.speech.v1p1beta1.RecognitionConfig;
import com.google.cloud.speech.v1p1beta1.SpeechClient;
import com.google.cloud.speech.v1p1beta1.SpeechSettings;
import com.google.cloud.speech.v1p1beta1.StreamingRecognitionConfig;
import com.google.cloud.speech.v1p1beta1.StreamingRecognizeRequest;
import com.google.cloud.speech.v1p1beta1.StreamingRecognizeResponse;
import com.google.protobuf.ByteString;
import com.garbelix.wrapper.sdk.speechtotext.common.AudioEmitter;
import com.garbelix.wrapper.util.LogUtils;
import com.garbelix.wrapper.util.PermissionsChecker;
import com.unity3d.player.UnityPlayer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

public class GoogleSpeechHelper implements ISpeechHelper {
    private static final String TAG = "GoogleSpeechHelper";
    private static final String TAG_RESULT = "GoogleSpeechHelper_RESULT";

    private String auth2Token;
    private String region;
    private String gameid;
    private String sourceLanguage;
    private String minorLanguages;
    private boolean automaticPunctuation;
    private String encoding;
    private boolean profanityFilter;
    private long sampleRateHertz;
    private long initialTimeoutMs;
    private long endTimeoutMs;
    private String knowActionTip;
    private String goActionTip;
    private String permissionsMessageTip;
    private String permissionsTitleTip;

    private SpeechClient speechClient;
    private GoogleCredentials credentials;
    private AudioEmitter audioEmitter;

    private SpeechStateListener speechStateListener;

    /**
     * True only once a stream and emitter have been started; when false, stopVoiceRecorder reports
     * an empty result at once so the listener still gets its callback.
     */
    private boolean startSuccess = false;
    /**
     * Fallback timer armed by stopVoiceRecorder; the next startVoiceRecorder cancels it.
     */
    private Timer timer;

    /**
     * Collects the first alternative of each response's first result; cleared when a session
     * starts and after onCompleted delivers it.
     */
    private StringBuilder transcriptResult = new StringBuilder("");

    /**
     * Request side of the current stream, or null when no stream is open; stopVoiceRecorder nulls
     * it under the instance lock so later audio chunks are dropped.
     */
    private ApiStreamObserver apiStreamObserver;

    /**
     * Reset to true at start and in onCompleted; the emitter callback clears it with getAndSet, so
     * only one request per stream carries the config.
     */
    private AtomicBoolean isFirstRequest = new AtomicBoolean(true);
    /**
     * Gate that lets onSpeechRecognized reach the listener once per session; reset at start.
     */
    private AtomicBoolean hasRecognized  = new AtomicBoolean(false);

    /**
     * When non-empty, replaces sourceLanguage and suppresses the alternative language codes.
     */
    private String forceSourceLanguage;

    @Override
    public void init(String auth2Token, String region, final long expirationTime, String gameid, String sourceLanguage, String minorLanguages,
                     boolean automaticPunctuation, String encoding, boolean profanityFilter, long sampleRateHertz,
                     long initialTimeoutMs, long endTimeoutMs, String knowActionTip, String goActionTip, String permissionsMessageTip, String permissionsTitleTip,
                     SpeechStateListener speechStateListener) {
        this.auth2Token             = auth2Token;
        this.region                 = region;
        this.gameid                 = gameid;
        this.sourceLanguage         = sourceLanguage;
        this.minorLanguages         = minorLanguages;
        this.automaticPunctuation   = automaticPunctuation;
        this.encoding               = encoding;
        this.profanityFilter        = profanityFilter;
        this.sampleRateHertz        = sampleRateHertz;
        this.initialTimeoutMs       = initialTimeoutMs;
        this.endTimeoutMs           = endTimeoutMs;
        this.knowActionTip          = knowActionTip;
        this.goActionTip            = goActionTip;
        this.permissionsMessageTip  = permissionsMessageTip;
        this.permissionsTitleTip    = permissionsTitleTip;

        this.speechStateListener    = speechStateListener;

        LogUtils.i(TAG, "create auth2Token" + (auth2Token != null ? "***" : null));
        LogUtils.i(TAG, "create expirationTime" + expirationTime);

        // expirationTime is in seconds: 3600 gives a token that expires one hour after now, and
        // each refresh again counts 3600 seconds from the refresh time.
        SpeechSettings.Builder speechSettingsBuilder = SpeechSettings.newBuilder();
        // The client keeps these credentials; a refresh takes the token last given to init/updateToken
        credentials = new GoogleCredentials(new AccessToken(auth2Token, new Date(System.currentTimeMillis() + expirationTime * 1000))) {
            @Override
            public AccessToken refreshAccessToken() {
                return new AccessToken(GoogleSpeechHelper.this.auth2Token, new Date(System.currentTimeMillis() + expirationTime * 1000));
            }
        };
        speechSettingsBuilder.setCredentialsProvider(
                new CredentialsProvider() {
                    @Override
                    public Credentials getCredentials() throws IOException {
                        return credentials;
                    }
                });

        // If creation fails the client stays null and every startVoiceRecorder returns false until
        // init succeeds.
        try {
            this.speechClient = SpeechClient.create(speechSettingsBuilder.build());
        }catch (Exception e){
            LogUtils.e(TAG, "create SpeechClient", e);
            return;
        }
        LogUtils.i(TAG, "create SpeechClient");
    }

    @Override
    public void updateToken(String auth2Token, String region) {
        // The token is stored before refresh so the overridden refreshAccessToken picks up the new
        // value.
        this.auth2Token = auth2Token;
        this.region     = region;
        try {
            if (credentials != null) {
                credentials.refresh();
            }
        } catch (IOException e) {
            LogUtils.e(TAG, "updateToken", e);
        }
    }

    @Override
    public void updateSourceLanguage(String forceSourceLanguage) {
        this.forceSourceLanguage = forceSourceLanguage;
    }

    @Override
    public boolean startVoiceRecorder() {
        // Both flags are reset before any early return, so a failed start still permits one
        // empty-result callback.
        hasRecognized.set(false);
        isFirstRequest.set(true);

        LogUtils.e(TAG, "startVoiceRecorder 0");
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            startSuccess = false;
        }

        // Without microphone permission a request is shown and the start fails; the caller must
        // start again once permission is granted.
        if (ActivityCompat.checkSelfPermission(UnityPlayer.currentActivity, android.Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            PermissionsChecker.request(UnityPlayer.currentActivity, android.Manifest.permission.RECORD_AUDIO, knowActionTip, goActionTip, permissionsMessageTip, permissionsTitleTip);
            startSuccess = false;
            return startSuccess;
        }

        if (speechClient == null) {
            startSuccess = false;
            return startSuccess;
        }
        transcriptResult.setLength(0);

        LogUtils.e(TAG, "startVoiceRecorder 1");
        // Opens the bidirectional call; the returned observer is used to send requests, and the
        // anonymous observer receives responses.
        this.apiStreamObserver = this.speechClient.streamingRecognizeCallable()
                .bidiStreamingCall(new ApiStreamObserver<StreamingRecognizeResponse>() {
                    @Override
                    public void onNext(StreamingRecognizeResponse streamingRecognizeResponse) {
                        // No separator is inserted between results, so transcripts "hello" and
                        // "world" combine as "helloworld"; responses without results are only
                        // logged.
                        if (streamingRecognizeResponse.getResultsCount() > 0) {
                            if (transcriptResult != null) {
                                transcriptResult.append(
                                        streamingRecognizeResponse.getResults(0).getAlternatives(0).getTranscript());
                            }

                            LogUtils.i(TAG_RESULT ,"value:" + streamingRecognizeResponse.getResults(0).getAlternatives(0).getTranscript());
                        }
                        else {
                            LogUtils.i(TAG_RESULT, "value:Sorry, there was a problem!");
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        LogUtils.e(TAG, "Recognize Error!!!", throwable);

                        // Marking failure first makes stopVoiceRecorder report an empty result
                        // immediately instead of waiting for the timer.
                        startSuccess = false;
                        stopVoiceRecorder();
                    }

                    @Override
                    public void onCompleted() {
                        LogUtils.i(TAG, "Recognize Completed");
                        LogUtils.i(TAG, "ret value:" + transcriptResult.toString());
                        // Lets the first chunk of a later stream carry the config again.
                        isFirstRequest.set(true);

                        // If the fallback timer or a failure path already reported, hasRecognized
                        // turns this into a no-op.
                        onSpeechRecognized(transcriptResult.toString());
                        transcriptResult.setLength(0);
                    }
                });

        LogUtils.e(TAG, "startVoiceRecorder 2");
        audioEmitter = new AudioEmitter();

        LogUtils.e(TAG, "startVoiceRecorder 3");
        // Captures 16-bit mono PCM at sampleRateHertz; each captured chunk becomes one request.
        audioEmitter.start(AudioFormat.ENCODING_PCM_16BIT, AudioFormat.CHANNEL_IN_MONO, (int)sampleRateHertz, new AudioEmitter.EmitterResultListener() {
            @Override
            public void onResult(byte[] data) {
                StreamingRecognizeRequest.Builder builder;
                // The first request of a stream carries the recognition config
                if(isFirstRequest.getAndSet(false)) {
                    builder = StreamingRecognizeRequest.newBuilder();
                    builder.setAudioContent(ByteString.copyFrom(data));

                    StreamingRecognitionConfig.Builder configBuilder = StreamingRecognitionConfig.newBuilder();

                    RecognitionConfig.Builder recognitionConfig = RecognitionConfig.newBuilder();

                    // The configured encoding is independent of the capture format above, so it
                    // must describe 16-bit PCM for the audio to be decoded correctly.
                    recognitionConfig.setEncoding(getAudioEncoding());
                    recognitionConfig.setSampleRateHertz((int)sampleRateHertz);
                    recognitionConfig.setEnableAutomaticPunctuation(automaticPunctuation);
                    recognitionConfig.setProfanityFilter(profanityFilter);

                    // With no forced language, sourceLanguage is primary and minorLanguages are
                    // offered as alternatives; a forced language is used alone.
                    if (TextUtils.isEmpty(forceSourceLanguage)) {
                        LogUtils.i(TAG, "Recognize sourceLanguage:" + sourceLanguage);
                        recognitionConfig.setLanguageCode(sourceLanguage);
                        recognitionConfig.addAllAlternativeLanguageCodes(getAllAlternativeLanguageCodes());
                    } else {
                        LogUtils.i(TAG, "Recognize forceSourceLanguage:" + forceSourceLanguage);
                        recognitionConfig.setLanguageCode(forceSourceLanguage);
                    }

                    configBuilder.setConfig(recognitionConfig.build());
                    // With interim results off, only final results are returned, so every appended
                    // transcript is final text.
                    configBuilder.setInterimResults(false);
                    configBuilder.setSingleUtterance(false);

                    builder.setStreamingConfig(configBuilder.build());
                }
                else {
                    builder = StreamingRecognizeRequest.newBuilder();
                    builder.setAudioContent(ByteString.copyFrom(data));
                }

                // Shares the lock with stopVoiceRecorder so no chunk is sent to an observer that
                // is being completed.
                synchronized (GoogleSpeechHelper.this) {
                    if (apiStreamObserver != null) {
                        apiStreamObserver.onNext(builder.build());
                    }
                }
            }
        });

        LogUtils.e(TAG, "startVoiceRecorder 4");
        // The listener is told of the start only after the stream and audio capture are both
        // running.
        startSuccess = true;
        speechStateListener.onSpeechRecognizeStart();

        // A timer left from the previous stop would otherwise fire into this session, whose
        // hasRecognized was just reset, and report an empty result.
        if( timer != null ) {
            try {
                LogUtils.e(TAG, "timer.cancel();");
                timer.cancel();
            } catch (Error e) {
                LogUtils.e(TAG, "getAudioEncoding", e);
            }
        }

        return startSuccess;
    }

    /**
     * Maps the encoding string to the enum constant of the same name; valueOf is case-sensitive,
     * so "FLAC" gives FLAC while "flac" or null fall back to LINEAR16.
     */
    private RecognitionConfig.AudioEncoding getAudioEncoding(){
        RecognitionConfig.AudioEncoding audioEncoding = RecognitionConfig.AudioEncoding.LINEAR16;
        try {
            audioEncoding = RecognitionConfig.AudioEncoding.valueOf(encoding);
        } catch (RuntimeException e) {
            LogUtils.e(TAG, "getAudioEncoding", e);
        }
        return audioEncoding;
    }

    /**
     * Splits the comma list without trimming: "fr-FR, de-DE" yields "fr-FR" and " de-DE"; an empty
     * or null list yields no codes.
     */
    private ArrayList<String> getAllAlternativeLanguageCodes(){
        ArrayList<String> alternativeLanguageCodes = new ArrayList<>();

        if( !TextUtils.isEmpty(minorLanguages)) {
            String[] allMinorLanguageCodes = minorLanguages.split(",");
            for (String minorLanguageCode : allMinorLanguageCodes) {
                LogUtils.e(TAG, "minorLanguageCode:" + minorLanguageCode);
                alternativeLanguageCodes.add(minorLanguageCode);
            }
        }
        return alternativeLanguageCodes;
    }

    @Override
    public void stopVoiceRecorder() {
        // Completing the observer half-closes the stream, so the service still sends its final
        // results and then onCompleted.
        try {
            if (apiStreamObserver != null) {
                synchronized (this) {
                    apiStreamObserver.onCompleted();
                    apiStreamObserver = null;
                }

                // Report an empty result if recognition does not complete in time
                timer = new Timer();
                // Fires 4000 ms after the stop; whichever of it and onCompleted comes first
                // delivers the result.
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        LogUtils.e(TAG, "stopVoiceRecorder timeout");
                        onSpeechRecognized("");
                    }
                }, 4000);
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "stopVoiceRecorder", e);
        }

        if (audioEmitter != null) {
            LogUtils.i(TAG, "stopVoiceRecorder audioEmitter");
            audioEmitter.stop();
            audioEmitter = null;
        }

        // Covers starts that failed or streams that errored, where no onCompleted is expected.
        if (!startSuccess) {
            onSpeechRecognized("");
        }
    }

    /**
     * compareAndSet makes sure exactly one caller per session reaches the listener.
     */
    private void onSpeechRecognized(String value) {
        if (hasRecognized.compareAndSet(false, true)) {
            speechStateListener.onSpeechRecognized(value);
        }
    }

    @Override
    public void destory() {
        stopVoiceRecorder();

        if( speechClient != null ) {
            speechClient.shutdown();
            speechClient = null;
        }
    }
}
