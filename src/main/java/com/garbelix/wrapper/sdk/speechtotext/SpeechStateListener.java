/*
 * Callbacks a backend uses to report a session start and its final transcript.
 */
package com.garbelix.wrapper.sdk.speechtotext;

public interface SpeechStateListener {
    void onSpeechRecognizeStart();
    void onSpeechRecognized(String results);
}
