/*
 * Situation strings; createException in GPCException uses the values "10", "20" and "32".
 */
package com.garbelix.wrapper.sdk.error;

public interface GPCSituationCodes {

    String SHOULD_INSPECT = "10";

    String ACCIDENT = "20";

    String NETWORK_UNAVAILABLE = "31";

    String NETWORK_FAILURE = "32";
}
