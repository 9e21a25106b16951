/*
 * Contract for speech-to-text backends: init sets credentials, languages, audio settings and
 * permission prompt texts, and each start/stop pair brackets a session whose outcome goes to the
 * supplied SpeechStateListener.
 */
package com.garbelix.wrapper.sdk.speechtotext;

public interface ISpeechHelper {
    void init(String auth2Token, String region, long expirationTime, String gameid, String sourceLanguage, String minorLanguages,
              boolean automaticPunctuation, String encoding, boolean profanityFilter, long sampleRateHertz,
              long initialTimeoutMs, long endTimeoutMs, String knowActionTip, String goActionTip, String permissionsMessageTip, String permissionsTitleTip,
              SpeechStateListener speechStateListener);

    void updateToken(String auth2Token, String region);

    void updateSourceLanguage(String forceSourceLanguage);

    boolean startVoiceRecorder();

    void stopVoiceRecorder();

    void destory();
}
