/*
 * Callback interface whose one method, onGotten, receives an SSO token as a string.
 */
package com.garbelix.wrapper.sdk.realname.listener;

public interface GPCVNGetSSOTokenListener {

    void onGotten(String ssoToken);

}
