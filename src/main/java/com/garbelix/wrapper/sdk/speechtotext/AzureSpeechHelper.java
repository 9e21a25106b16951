/*
 * Runs speech-to-text with the Azure Speech SDK and reports one transcript per recording. init
 * stores settings and the listener. startVoiceRecorder checks the microphone permission, builds a
 * recognizer for the forced language or the minor-language list, wires its events and starts
 * continuous recognition. Recognized phrases are appended to sb. After stopVoiceRecorder sets
 * isStop, the next recognized event delivers the text, and a 4-second timer serves as a fallback.
 * hasRecognized, reset at each start, lets only the first delivery reach the listener.
 */
package com.garbelix.wrapper.sdk.speechtotext;

import android.Manifest;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;

import com.garbelix.wrapper.util.LogUtils;
import com.garbelix.wrapper.util.PermissionsChecker;
import com.microsoft.cognitiveservices.speech.AutoDetectSourceLanguageConfig;
import com.microsoft.cognitiveservices.speech.CancellationReason;
import com.microsoft.cognitiveservices.speech.ProfanityOption;
import com.microsoft.cognitiveservices.speech.RecognitionEventArgs;
import com.microsoft.cognitiveservices.speech.ResultReason;
import com.microsoft.cognitiveservices.speech.SessionEventArgs;
import com.microsoft.cognitiveservices.speech.SpeechConfig;
import com.microsoft.cognitiveservices.speech.SpeechRecognitionCanceledEventArgs;
import com.microsoft.cognitiveservices.speech.SpeechRecognitionEventArgs;
import com.microsoft.cognitiveservices.speech.SpeechRecognitionResult;
import com.microsoft.cognitiveservices.speech.SpeechRecognizer;
import com.microsoft.cognitiveservices.speech.util.EventHandler;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

public class AzureSpeechHelper implements ISpeechHelper {

    private static final String TAG = "AzureSpeechHelper";
    private static final String TAG_RESULT = TAG + "_RESULT";

    /**
     * isStop becomes false after a successful start and true again at stop. onEvent delivers text
     * only while it is true.
     */
    private boolean isStop = true;
    /**
     * Tells stopVoiceRecorder whether there is a recognizer to stop. When false, stop delivers an
     * empty transcript at once.
     */
    private boolean startSuccess = false;

    private String auth2Token;
    private String region;
    /**
     * Set only by updateSourceLanguage. When non-empty, it replaces the minor-language list at the
     * next start.
     */
    private String forceSourceLanguage;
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
    private SpeechStateListener speechStateListener;
    private SpeechRecognizer reco;
    /**
     * Holds the fallback timer from the last stop. A later successful start cancels it, so it
     * cannot deliver the new recording's text early.
     */
    private Timer timer;
    private AtomicBoolean hasRecognized = new AtomicBoolean(false);

    /**
     * Only stores values for later starts. It must run before startVoiceRecorder, whose event
     * handlers call speechStateListener.
     */
    @Override
    public void init(String auth2Token, String region, long durationMp3, String gameid, String sourceLanguage,
                     String minorLanguages, boolean automaticPunctuation, String encoding, boolean profanityFilter,
                     long sampleRateHertz, long initialTimeoutMs, long endTimeoutMs, String knowActionTip, String goActionTip,
                     String permissionsMessageTip, String permissionsTitleTip,
                     SpeechStateListener speechStateListener) {
        this.auth2Token = auth2Token;
        this.region = region;
        this.gameid = gameid;
        this.sourceLanguage = sourceLanguage;
        this.minorLanguages = minorLanguages;
        this.automaticPunctuation = automaticPunctuation;
        this.encoding = encoding;
        this.profanityFilter = profanityFilter;
        this.sampleRateHertz = sampleRateHertz;
        this.initialTimeoutMs = initialTimeoutMs;
        this.endTimeoutMs = endTimeoutMs;
        this.knowActionTip = knowActionTip;
        this.goActionTip = goActionTip;
        this.permissionsMessageTip = permissionsMessageTip;
        this.permissionsTitleTip = permissionsTitleTip;
        this.speechStateListener = speechStateListener;
    }

    @Override
    public boolean startVoiceRecorder() {

        // Reset before the permission check, so even a refused start lets the following stop
        // deliver its empty result.
        hasRecognized.set(false);

        if (ActivityCompat.checkSelfPermission(UnityPlayer.currentActivity, Manifest.permission.RECORD_AUDIO) !=
                PackageManager.PERMISSION_GRANTED) {
            // Without RECORD_AUDIO, the request goes to PermissionsChecker with the stored tip
            // texts and this start fails. The caller must start again after the grant.
            PermissionsChecker.request(UnityPlayer.currentActivity, Manifest.permission.RECORD_AUDIO, knowActionTip,
                    goActionTip, permissionsMessageTip, permissionsTitleTip);
            startSuccess = false;
            return false;
        }
        // A fresh buffer per start keeps an earlier recording's text out of this result.
        sb = new StringBuilder("");
        // Creates an instance of a speech config with the authorization token and service region.
        try {
            SpeechConfig config = SpeechConfig.fromAuthorizationToken(auth2Token, region);
            if (profanityFilter) {
                config.setProfanity(ProfanityOption.Masked);
            } else {
                config.setProfanity(ProfanityOption.Raw);
            }
            // Source language of the audio to recognize.
            AutoDetectSourceLanguageConfig autoDetectSourceLanguageConfig;
            // A non-empty forced language is the only candidate. Otherwise the candidates come
            // from minorLanguages.
            if (!TextUtils.isEmpty(forceSourceLanguage)) {
                String localeName[] = new String[]{forceSourceLanguage};
                LogUtils.i(TAG, "autoDetectSourceLanguageConfig:" + localeName[0]);
                autoDetectSourceLanguageConfig = AutoDetectSourceLanguageConfig.fromLanguages(Arrays.asList(localeName));
            } else {
                autoDetectSourceLanguageConfig = AutoDetectSourceLanguageConfig.fromLanguages(getAllAlternativeLanguageCodes());
            }
            LogUtils.i(TAG, "sourceLanguage:" + sourceLanguage);
            reco = new SpeechRecognizer(config, autoDetectSourceLanguageConfig);
            //绑定事件
            reco.speechStartDetected.addEventListener(new EventHandler<RecognitionEventArgs>() {
                @Override
                public void onEvent(Object o, RecognitionEventArgs recognitionEventArgs) {
                    LogUtils.i(TAG, "speechStartDetected");
                }
            });
            reco.sessionStarted.addEventListener(new EventHandler<SessionEventArgs>() {
                @Override
                public void onEvent(Object o, SessionEventArgs sessionEventArgs) {
                    LogUtils.i(TAG, "sessionStarted:" + sessionEventArgs.getSessionId());
                    LogUtils.i(TAG, "sessionStarted:" + System.currentTimeMillis());
                    // Fires when the service session starts, which can be after this method has
                    // returned.
                    speechStateListener.onSpeechRecognizeStart();
                }
            });
            reco.canceled.addEventListener(new EventHandler<SpeechRecognitionCanceledEventArgs>() {
                @Override
                public void onEvent(Object o, SpeechRecognitionCanceledEventArgs speechRecognitionCanceledEventArgs) {
                    LogUtils.i(TAG, "canceled:" + speechRecognitionCanceledEventArgs.getReason());
                    LogUtils.i(TAG, "canceled ErrorCode:" + speechRecognitionCanceledEventArgs.getErrorCode());
                    LogUtils.i(TAG, "canceled ErrorDetails:" + speechRecognitionCanceledEventArgs.getErrorDetails());
                    // Only an Error cancellation stops here. That arms the fallback timer and sets
                    // isStop, so the text gathered so far is delivered.
                    if (speechRecognitionCanceledEventArgs.getReason() == CancellationReason.Error) {
                        stopVoiceRecorder();
                    }
                }
            });
            reco.recognized.addEventListener(new EventHandler<SpeechRecognitionEventArgs>() {
                @Override
                public void onEvent(Object sender, SpeechRecognitionEventArgs speechRecognitionResultEventArgs) {
                    LogUtils.i(TAG, "recognized");
                    AzureSpeechHelper.this.onEvent(RecognizeState.Recognized, sender, speechRecognitionResultEventArgs);
                }
            });
            LogUtils.i(TAG, "startContinuousRecognitionAsync:" + System.currentTimeMillis());
            // Starting is asynchronous, so the flags below are set once the request is sent, not
            // when the session begins.
            reco.startContinuousRecognitionAsync();
            isStop = false;
            startSuccess = true;
            if (null != timer) {
                try {
                    LogUtils.e(TAG, "timer.cancel();");
                    timer.cancel();
                } catch (Error e) {
                    LogUtils.e(TAG, "getAudioEncoding", e);
                }
            }
            return true;
        } catch (Exception e) {
            LogUtils.e(TAG, " ", e);
            startSuccess = false;
            return false;
        }
    }

    /**
     * Splits on commas without trimming, so "en-US, fr-FR" yields "en-US" and " fr-FR". Null or
     * empty input gives an empty list.
     */
    private ArrayList<String> getAllAlternativeLanguageCodes() {
        ArrayList<String> languageList = new ArrayList<>();
        if (!TextUtils.isEmpty(minorLanguages)) {
            String languages[] = minorLanguages.split(",");
            for (String str : languages) {
                LogUtils.e(TAG, "minorLanguageCode:" + str);
                languageList.add(str);
            }
        }
        return languageList;
    }

    /**
     * Appends text only for RecognizedSpeech results in the Recognized state. Once isStop is true,
     * any event, even one with a null or non-speech result, delivers the whole buffer.
     */
    public void onEvent(RecognizeState recognizeState, Object sender, SpeechRecognitionEventArgs e) {
        final SpeechRecognitionResult result = e.getResult();

        if (result != null) {
            LogUtils.i(TAG_RESULT, "ResultReason:" + result.getReason());
        } else {
            LogUtils.i(TAG_RESULT, "result == null");
        }

        if (result != null) {
            if (result.getReason() == ResultReason.RecognizedSpeech && recognizeState == RecognizeState.Recognized) {
                LogUtils.i(TAG_RESULT, "result raw:" + result.getText());
                sb.append(result.getText());
            }
        }
        if (isStop) {
            LogUtils.i(TAG_RESULT, "result:" + sb);
            onSpeechRecognized(sb.toString());
        }
    }

    private enum RecognizeState {
        Recognizing,
        Recognized
    }

    /**
     * Null until the first start. The timer task checks for null, while onEvent assumes a start
     * has run.
     */
    private StringBuilder sb;

    /**
     * Arms a 4-second fallback that delivers whatever text exists, then asks the recognizer to
     * stop. Whichever delivery comes first, the timer or a final recognized event, is the one the
     * listener gets. After a failed start, "" is delivered at once and the timer's later delivery
     * is dropped.
     */
    @Override
    public void stopVoiceRecorder() {
        try {
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    LogUtils.e(TAG, "stopVoiceRecorder timeout");
                    onSpeechRecognized(sb == null ? "" : sb.toString());
                }
            }, 4000);
            LogUtils.i(TAG, "stopVoiceRecorder");
            if (startSuccess) {
                reco.stopContinuousRecognitionAsync();
            } else {
                onSpeechRecognized("");
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "", e);
        }
        // Set even when stopping threw, so a later recognized event still delivers.
        isStop = true;
    }

    /**
     * Closes and drops the recognizer. A later start builds a new one.
     */
    @Override
    public void destory() {
        if (reco != null) {
            reco.close();
            reco = null;
        }
    }

    /**
     * compareAndSet lets at most one delivery per start reach the listener, whether it comes from
     * the timer, a stop without a recognizer, or onEvent.
     */
    private void onSpeechRecognized(String text) {
        if (hasRecognized.compareAndSet(false, true)) {
            speechStateListener.onSpeechRecognized(text);
        }
    }

    /**
     * Takes effect at the next start, because the running recognizer keeps the config it was built
     * from.
     */
    @Override
    public void updateToken(String auth2Token, String region) {
        this.auth2Token = auth2Token;
        this.region = region;
    }

    /**
     * Takes effect at the next start. A null or empty value returns to the minor-language list.
     */
    @Override
    public void updateSourceLanguage(String forceSourceLanguage) {
        this.forceSourceLanguage = forceSourceLanguage;
    }
}
