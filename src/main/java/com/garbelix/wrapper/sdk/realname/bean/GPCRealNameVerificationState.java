/*
 * Lists real-name verification states, each carrying an integer tag: 0 to 2 for submitted,
 * authorized and denied, and negatives for unauthorized and unknown.
 */
package com.garbelix.wrapper.sdk.realname.bean;

public enum GPCRealNameVerificationState {

    GPCRealNameVerificationSumbitted(0),
    GPCRealNameVerificationAuthorized(1),
    GPCRealNameVerificationDenied(2),

    GPCRealNameVerificationUnauthorized(-1),
    GPCRealNameVerificationUnknow(-2);

    private int value = 0;

    private GPCRealNameVerificationState(int value) {
        this.value = value;
    }

}
