package com.garbelix.operations.compact;

/**
 * The game's side of the SDK: who plays, which game, and the web SSO token.
 */
public interface OperationsCompatProxy {
    String getUserId();

    String getGameId();

    String getSecretKey();

    void getSSOTokenForWeb(GetWebSSOTokenListener listener);

    interface GetWebSSOTokenListener {
        void onComplete(String errorCode, String webSSOToken);
    }
}
