/*
 * Supplies, through a callback, the SSO token that the real-name panel puts into its page URL.
 */
package com.garbelix.wrapper.sdk.realname;

import com.garbelix.wrapper.sdk.realname.listener.GPCGetSSOTokenListener;

public interface GPCRealNameVerificationDelegate {
    void getSSOToken(GPCGetSSOTokenListener listener);
}
