/*
 * Callback that receives the outcome of a passport token request as a wrapper exception together
 * with a token result.
 */
package com.garbelix.wrapper.sdk.account.passport.listener;

import com.garbelix.wrapper.sdk.account.passport.bean.GPCPassportTokenResult;
import com.garbelix.wrapper.sdk.error.GPCWrapperException;

public interface GPCPassportLoginManagerRequestTokenListener {
    void onLoginGPCPassportResult(GPCWrapperException error, GPCPassportTokenResult tokenResult);
}
