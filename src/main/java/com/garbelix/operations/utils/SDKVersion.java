/*
 * Parses an app version name and code into several display formats. The constructor strips a
 * leading "v" or "V". It picks PreReleaseVersion when the name contains "beta" or "alpha" in any
 * case, and ProductionVersion otherwise; every getter delegates to that choice. A production name
 * is split on "-" into a base part and the last later segment containing "su", which changes its
 * distribution and in-production forms. Example: "v1.0.0-su1.01.00024" with code 30 gives
 * in-production "1.0.0.su10100024.30", distribution "v1.0.0" and codebase "1.0.0-su1.01.00024+30".
 */
package com.garbelix.operations.utils;

import android.text.TextUtils;

import java.util.Locale;

public class SDKVersion {

    private static final String TAG = "SDKVersion";

    /**
     * Chosen once by parse in the constructor; all getters read it.
     */
    private VersionNameStruct versionNameStruct;

    /**
     * After construction holds the name without its leading "v".
     */
    public String versionName;
    public int versionCode;

    public SDKVersion(String versionName, int versoinCode) {
        this.versionName = versionName;
        this.versionCode = versoinCode;
        parse();
    }

    private void parse() {

        // Sample:
        // Origin:v1.0.0-su1.01.00024


        LogUtils.d(TAG, "Origin:" + this.versionName);

        // Locale.US keeps lowercasing independent of the device locale, so the checks match the
        // same way everywhere.
        if (this.versionName.toLowerCase(Locale.US).startsWith("v")) {
            this.versionName = this.versionName.substring(1);
        }

        // A name containing "beta" or "alpha" anywhere is treated as pre-release, so the "su"
        // suffix handling is skipped for it.
        if (this.versionName.toLowerCase(Locale.US).contains("beta")
                || this.versionName.toLowerCase(Locale.US).contains("alpha")
                ) {
            LogUtils.d(TAG,"PreRelease");
            versionNameStruct = new PreReleaseVersion(this.versionName, this.versionCode);
        } else {
            LogUtils.d(TAG,"ProductionRelease");
            versionNameStruct = new ProductionVersion(this.versionName, this.versionCode);
        }

        LogUtils.d(TAG, "Codebase:" + versionNameStruct.codebaseVersionName());
        LogUtils.d(TAG, "InProduction:" + versionNameStruct.inProductionVersionName());
        LogUtils.d(TAG, "UserAgentComment:" + versionNameStruct.userAgentCommentVersionName());
        LogUtils.d(TAG, "Distribution:" + versionNameStruct.distributionVersionName());
    }


    public String getCodebaseVersionName() {
        return versionNameStruct.codebaseVersionName();
    }

    public String getDistributionVersionName() {
        return versionNameStruct.distributionVersionName();
    }
    public String getGeneralName() {
        return getInProductionVersionName();
    }
    public String getInProductionVersionName() {
        return versionNameStruct.inProductionVersionName();
    }

    /**
     * Adds "v" to the in-production form, e.g. "1.0.0.su10100024.30" becomes
     * "v1.0.0.su10100024.30".
     */
    public String getInProductionVersionNameWithV() {
        return "v" + versionNameStruct.inProductionVersionName();
    }

    public String getUserAgentCommentVersionName() {
        return versionNameStruct.userAgentCommentVersionName();
    }

    public abstract static class VersionNameStruct {
        public String versionName;
        public int versionCode;

        public VersionNameStruct(String versionName, int versionCode) {
            this.versionName = versionName;
            this.versionCode = versionCode;
        }

        public abstract String codebaseVersionName();

        public abstract String distributionVersionName();

        public abstract String inProductionVersionName();

        public abstract String userAgentCommentVersionName();
    }

    public static class ProductionVersion extends VersionNameStruct {

        private String baseVersion;
        private String suffix;
        public static final String separator = "-";

        /**
         * split takes a regex, and "-" is matched literally.
         */
        public ProductionVersion(String versionName, int versionCode) {
            super(versionName, versionCode);
            String[] tmpSuffixArray = versionName.split(separator);
            this.baseVersion = versionName;
            // A name made only of separators splits to an empty array; the method then returns
            // with baseVersion as the full name and suffix still null, which the getters treat as
            // empty.
            if (tmpSuffixArray.length == 0) {
                return;
            }
            suffix = "";
            for (int i = 0; i < tmpSuffixArray.length; i++) {
                if (i == 0) {
                    this.baseVersion = tmpSuffixArray[i];
                }

                // Segment 0 is always the base; among later segments the last one containing "su"
                // wins, e.g. "1.0-su1-su2" keeps "su2".
                if (i > 0 && tmpSuffixArray[i].contains("su")) {
                    suffix = tmpSuffixArray[i];
                }
            }
        }



        /**
         * Codebase versionName : 3.0.0+30
         */
        @Override
        public String codebaseVersionName() {
            // Uses the full name, suffix included, e.g. "3.0.0" with code 30 gives "3.0.0+30".
            return String.format(Locale.US,"%s+%d", versionName, versionCode);
        }

        /**
         * Distibution versionName : v3.0.0
         */
        @Override
        public String distributionVersionName() {
            // Without a suffix the whole name is shown, so other "-" parts stay; with one, only
            // the base before the first "-".
            if(TextUtils.isEmpty(suffix)){
                return "v" + versionName;
            }else{
                return "v" + this.baseVersion;
            }
        }

        @Override
        public String userAgentCommentVersionName() {
            return String.format(Locale.US,"%s+%d", versionName, versionCode);
        }

        @Override
        public String inProductionVersionName() {
            if(TextUtils.isEmpty(suffix)){
                return String.format(Locale.US,"%s.%d", versionName, versionCode);
            }else{
                return String.format(Locale.US,"%s.%s.%d", this.baseVersion,suffix.replace(".",""), versionCode);
            }
        }
    }

    public static class PreReleaseVersion extends VersionNameStruct {

        public PreReleaseVersion(String versionName, int versionCode) {
            super(versionName, versionCode);
        }

        /**
         * Every pre-release form except distribution uses this name-plus-code pattern, e.g.
         * "3.0.0-beta" with code 30 gives "3.0.0-beta+30".
         */
        private static String versionFormat = "%s+%d";

        /**
         * Codebase versionName : 3.0.0-beta+30
         */
        @Override
        public String codebaseVersionName() {
            return String.format(Locale.US,versionFormat, versionName, versionCode);
        }

        /**
         * Distibution versionName : v3.0.0-beta
         */
        @Override
        public String distributionVersionName() {
            // Only the "v" is added; the code is not used.
            return "v" + versionName;
        }

        @Override
        public String inProductionVersionName() {
            // in Production
            return String.format(Locale.US,versionFormat, versionName, versionCode);
        }

        @Override
        public String userAgentCommentVersionName() {
            return String.format(Locale.US,versionFormat, versionName, versionCode);
        }
    }

}
