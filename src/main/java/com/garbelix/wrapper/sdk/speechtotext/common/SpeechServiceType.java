package com.garbelix.wrapper.sdk.speechtotext.common;

/**
 * Provider names as plain String constants; compare with equals, not ==.
 */
public class SpeechServiceType {

    /**
     * Azure speech service
     */
    public static final String AZURE = "Azure";
    /**
     * Google speech service
     */
    public static final String GOOGLE = "Google";
}
