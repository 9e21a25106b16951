/*
 * Keeps one process-wide environment selector and builds passport URLs from a per-game host.
 * URLCluster reads the selector each time getURL is called, so switchEnv also changes the result
 * of clusters built earlier. Each passport URL is the host from PassportURLMatcher plus a path;
 * the entry paths keep their %s/%d placeholders for the caller to fill in with String.format.
 */
package com.garbelix.wrapper.sdk;

import com.garbelix.wrapper.sdk.account.passport.PassportURLMatcher;
import com.garbelix.wrapper.sdk.urlmatcher.ServiceURLMatcherContext;

public final class GPCEnvHelper {

    public final static int ENV_PRODUCT = 0;
    public final static int ENV_DEV = 1;
    public final static int ENV_TEST = 2;

    /**
     * Starts on the product environment until switchEnv is called.
     */
    private static int ENV = ENV_PRODUCT;

    /**
     * The value is stored without any check; a value outside 0–2 makes getURL fall back to the
     * product URL.
     */
    public static void switchEnv(int envConfig) {
        ENV = envConfig;
    }

    public static class URLCluster {
        String dev;
        String test;
        String product;

        public URLCluster(String dev, String test, String product) {
            this.dev = dev;
            this.test = test;
            this.product = product;
        }

        /**
         * Chosen at call time, for example ENV 2 gives test, ENV 1 gives dev, and ENV 7 goes to
         * the final else and gives product.
         */
        public String getURL() {
            if (ENV == GPCEnvHelper.ENV_PRODUCT) {
                return product;
            } else if (ENV == GPCEnvHelper.ENV_DEV) {
                return dev;
            } else if (ENV == GPCEnvHelper.ENV_TEST) {
                return test;
            } else {
                return product;
            }
        }
    }

    /**
     * The two %s slots take the scenario and the timezone, filled in by the caller after the host
     * has been prepended.
     */
    private static final String GPC_PASSPORT_ENTRY_API =
            "embed/entry?scenario=%s&timezone=%s";

    /**
     * A new matcher context is built on every call, so each passport URL computes its host again
     * from the game key.
     */
    public static String getGPCPassportHost(String gamekey) {
        ServiceURLMatcherContext context = new ServiceURLMatcherContext(gamekey);
        PassportURLMatcher m = new PassportURLMatcher(context);
        return m.URL();
    }

    public static String getGPCPassportAuthURL(String gamekey) {
        return getGPCPassportHost(gamekey) + GPC_PASSPORT_ENTRY_API;
    }

    /**
     * The extra %d needs an integer argument when formatted; a string argument would make
     * String.format throw.
     */
    private static final String GPC_PASSPORT_ENTRY_API_WITH_AUDTING =
            "embed/entry?scenario=%s&timezone=%s&for_audting=%d";

    public static String getGPCPassportAuthURLWtihAudting(String gamekey) {
        return getGPCPassportHost(gamekey) + GPC_PASSPORT_ENTRY_API_WITH_AUDTING;
    }

    private static final String GPC_PASSPORT_RESULT_API =
            "embed/result";

    public static String getGPCPassportResultURL(String gamekey) {
        return getGPCPassportHost(gamekey) + GPC_PASSPORT_RESULT_API;
    }
}
