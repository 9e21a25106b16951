package com.garbelix.operations.migrate;

/**
 * Settings handed to every module in onPreInit; game id and secret key fall back to the proxy.
 */
public class Configuration {
    private String familyConfTxt;
    private String gameId;
    private String secretKey;
    private ConfigurationProxy proxy;

    public interface ConfigurationProxy {
        String getGameId();

        String getSecretKey();
    }

    public String getFamilyConfTxt() {
        return familyConfTxt;
    }

    public void setFamilyConfTxt(String familyConfTxt) {
        this.familyConfTxt = familyConfTxt;
    }

    public String getGameId() {
        if (gameId == null && proxy != null) {
            return proxy.getGameId();
        }
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getSecretKey() {
        if (secretKey == null && proxy != null) {
            return proxy.getSecretKey();
        }
        return secretKey;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    public void setProxy(ConfigurationProxy proxy) {
        this.proxy = proxy;
    }
}
