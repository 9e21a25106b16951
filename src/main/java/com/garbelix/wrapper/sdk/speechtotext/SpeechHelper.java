/*
 * Chooses a speech backend by name when constructed and forwards every ISpeechHelper call to it
 * unchanged. init and updateToken also log their arguments first, with the token masked.
 */
package com.garbelix.wrapper.sdk.speechtotext;

import android.text.TextUtils;

import com.garbelix.wrapper.util.LogUtils;

public class SpeechHelper implements ISpeechHelper {
    private static final String TAG = "SpeechHelper";

    private ISpeechHelper speechHelper;

    public SpeechHelper(String speechType) {
        // EmptySpeechHelper is the default for a null or unrecognised type, so the forwarding
        // methods always have a backend to call.
        speechHelper = new EmptySpeechHelper();

        // Matching is exact and case-sensitive: "Azure" selects the Azure backend, while "azure"
        // keeps the default.
        if (TextUtils.equals(speechType, "Azure")) {
            speechHelper = new AzureSpeechHelper();
        }

        if (TextUtils.equals(speechType, "Google")) {
            speechHelper = new GoogleSpeechHelper();
        }
    }

    public void init(String auth2Token, String region, long expirationTime, String gameid, String sourceLanguage, String minorLanguages,
              boolean automaticPunctuation, String encoding, boolean profanityFilter, long sampleRateHertz,
              long initialTimeoutMs, long endTimeoutMs, String knowActionTip, String goActionTip, String permissionsMessageTip, String permissionsTitleTip,
              SpeechStateListener speechStateListener) {
        // The token is logged only as "***", or as null when absent, while every other setting is
        // logged as given.
        LogUtils.i(TAG, "Speech info(auth2Token:" + (auth2Token != null ? "***" : null) + ", region:" + region + ", expirationTime:" + expirationTime +
                ", gameid:" + gameid + ", sourceLanguage:" + sourceLanguage + ", automaticPunctuation:" + automaticPunctuation+
                ", minorLanguages" + minorLanguages +
                ", encoding:" + encoding + ", profanityFilter:" + profanityFilter + ", sampleRateHertz:" + sampleRateHertz +
                ", initialTimeoutMs:" + initialTimeoutMs + ", endTimeoutMs:" + endTimeoutMs +
                ", knowActionTip:" + knowActionTip + ", goActionTip:" + goActionTip +
                ", permissionsMessageTip:" + permissionsMessageTip + ", permissionsTitleTip:" + permissionsTitleTip);

        speechHelper.init(auth2Token, region, expirationTime, gameid, sourceLanguage, minorLanguages,
                automaticPunctuation, encoding, profanityFilter, sampleRateHertz,
                initialTimeoutMs, endTimeoutMs, knowActionTip, goActionTip, permissionsMessageTip, permissionsTitleTip,
                speechStateListener);
    }

    public void updateToken(String auth2Token, String region) {
        LogUtils.i(TAG, "Speech info(auth2Token:" + (auth2Token != null ? "***" : null) + ", region:" + region );

        speechHelper.updateToken(auth2Token, region);
    }

    @Override
    public void updateSourceLanguage(String forceSourceLanguage) {
        speechHelper.updateSourceLanguage(forceSourceLanguage);
    }

    public boolean startVoiceRecorder() {
        // Returns the backend's own result, so false means the session did not start.
        return speechHelper.startVoiceRecorder();
    }

    public void stopVoiceRecorder() {
        speechHelper.stopVoiceRecorder();
    }

    @Override
    public void destory() {
        speechHelper.destory();
    }
}
