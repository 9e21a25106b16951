/*
 * Callback interface whose single method, onGotten, hands over an SSO token string.
 */
package com.garbelix.wrapper.sdk.realname.listener;

public interface GPCGetSSOTokenListener {

    void onGotten(String ssoToken);

}
