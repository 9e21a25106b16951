/*
 * No-op ISpeechHelper: every method does nothing, and init ignores the listener, so no speech
 * callbacks ever fire.
 */
package com.garbelix.wrapper.sdk.speechtotext;

public class EmptySpeechHelper implements ISpeechHelper {

    @Override
    public void updateToken(String auth2Token, String region) {

    }

    @Override
    public void init(String auth2Token, String region, long durationMp3, String gameid, String Region,
                     String sourceLanguage, boolean automaticPunctuation, String encoding, boolean profanityFilter,
                     long sampleRateHertz, long initialTimeoutMs, long endTimeoutMs, String knowActionTip, String goActionTip,
                     String permissionsMessageTip, String permissionsTitleTip, SpeechStateListener speechStateListener) {

    }

    @Override
    public boolean startVoiceRecorder() {
        // Reports false, the same result AzureSpeechHelper gives for a refused or failed start.
        return false;
    }

    @Override
    public void stopVoiceRecorder() {

    }

    @Override
    public void updateSourceLanguage(String forceSourceLanguage) {

    }

    @Override
    public void destory() {

    }
}
