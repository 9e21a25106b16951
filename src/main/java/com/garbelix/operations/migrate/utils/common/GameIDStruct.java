/*
 * Splits a game ID string into fixed-position parts, leaving them null when its length is neither
 * 10 nor 11.
 */
package com.garbelix.operations.migrate.utils.common;

import com.garbelix.operations.migrate.utils.Log;

public class GameIDStruct{
    private static final String TAG="GameIDStruct";
    public String gameProPart;
    public String languagePart;
    public String devicePlatformPart;
    public String releasePlatformPart;
    public String envPart;
    public String gameId;
    public GameIDStruct(String gameId){
        this.gameId = gameId;
        // For example, "ABCD011234" gives gameProPart "ABCD", languagePart "01",
        // releasePlatformPart "12" and devicePlatformPart "34". The 11-character form adds its
        // last character as envPart. A null gameId throws NullPointerException.
        if (gameId.length() == 10) {
            gameProPart = gameId.substring(0, 4);
            languagePart = gameId.substring(4, 6);
            releasePlatformPart = gameId.substring(6, 8);
            devicePlatformPart = gameId.substring(8, 10);
        } else if (gameId.length() == 11) {
            gameProPart = gameId.substring(0, 4);
            languagePart = gameId.substring(4, 6);

            releasePlatformPart = gameId.substring(6, 8);
            devicePlatformPart = gameId.substring(8, 10);
            envPart = gameId.substring(10, 11);
        } else {
            Log.e(TAG,"illegal game Id : "+gameId);
        }
    }
}
