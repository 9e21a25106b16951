/*
 * Supplies, through a callback, the SSO token that the VN panel puts into its profile page URL.
 */
package com.garbelix.wrapper.sdk.realname;

import com.garbelix.wrapper.sdk.realname.listener.GPCGetSSOTokenListener;

public interface GPCVNRealNameVerificationDelegate {
    void getSSOToken(GPCGetSSOTokenListener listener);
}
