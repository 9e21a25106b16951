/*
 * Collects constants shared across the SDK: push-registration log messages, a comma-separated id
 * list and a set of small enums. The login section links GPCLoginType to the platform strings kept
 * in ThirdAccountPlatformType and GuestAccountPlatformType. getInstanceFromTypeName turns a string
 * into a type and getLoginTypeValue does the reverse. Every type except NONE has a string in both
 * directions, so converting a type to its string and back returns that same type.
 */
package com.garbelix.wrapper.sdk;

import android.text.TextUtils;

public class GPCSDKConstant {

    public static final String GCM_REGISTERED_SUCCESS_INFO = "From GCM Server: successfully added device!";

    public static final String GCM_REGISTERED_FAIL_INFO = "From GCM Server: failed added device!";

    public static final String ADM_REGISTERED_SUCCESS_INFO = "From Amazon ADM Server: successfully added device!";

    public static final String ADM_REGISTERED_FAIL_INFO = "From Amazon ADM Server: failed added device!";

    /**
     * One string with ids separated by commas and no spaces, so callers have to split on "," to
     * test whether an id is in the list.
     */
    public static final String LO_GAME_IDS = "1051029902,1051019902,1051039902,1051049902,1051059902,1051069902,1051079902,1051089902,1051099902,1051109902,1051119902,1051129902,1051139902,1051149902,1051159902,1051169902," +
            "1051179902,1051189902,1051199902,1051209902,1051219902,1051019905,1051029905,1051039905,1051049905,1051059905," +
            "1051069905,1051079905,1051089905,1051099905,1051109905,1051119905,1051129905,1051139905,1051149905,1051159905," +
            "1051169905,1051179905,1051189905,1051089911";

    public enum PushMessageBusinessType {
        CRM,
        SDK
    }

    public enum CDNType {
        STATIC_ADDRESS,
        DYNAMIC_ADDRESS
    }

    public enum GPCMobileDeviceMessageState {
        OFFLINE_ARRIVAL, //The state is offline arrival.
        OFFLINE_READ, //The state is offline read.
        ONLINE_ARRIVAL; // The state is online arrival.
    }

    public enum GPCIDC {
        SND,
        TW,
        SG,
        EU
    }

    public enum GPCTranslationType {
        NORMAL,
        NAME
    }

    public enum GPCAppSource {
        REMOTE,
        LOCAL,
        RESCUE
    }

    public enum PayDNS {
        PAY_SKYUNION,
        PAY_APP_GPC
    }

    public enum DeviceIdStrategy {
        LEGACY,
        STANDARD
    }

    public enum GPCFamily {
        Global,

        FantasyPlus,

        GamesHub,

        Skyrise,

        LegendGames,

        XinhanGame,

        SkyUnion,

        TianyueNet;

        /**
         * Each family with a case returns its own fixed code. Skyrise has no case, so it falls
         * through to the final return, which is also what any family added later without a case
         * would get.
         */
        public final String toCode() {
            switch (this) {
                case Global:        return "bmbkf3";

                case SkyUnion:      return "4nycqa";
                case XinhanGame:    return "uzyty1";
                case TianyueNet:    return "hcuovk";
                case FantasyPlus:   return "ysilu9";
                case GamesHub:      return "kpjj5y";
                case LegendGames:   return "5rv9ma";
            }

            return "momtwz";
        }
    }

    /**
     * getName returns the lower-case store string given in the constructor, such as "google_play",
     * while the built-in name() still returns the constant name "GOOGLE_PLAY".
     */
    public enum PaymentType {
        GOOGLE_PLAY("google_play"),
        BAZAAR("bazaar"),
        SAMSUNG("samsung"),
        HUAWEI("huawei"),
        TSTORE("tstore"),
        AMAZON("amazon"),
        XIAOMI("xiaomi");

        private String name;

        PaymentType(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    public enum OrderType {
        NORMAL,
        FRAUD_REPAY;
    }

    public enum GPCAppConfigContentFormat {
        DEFAULT,
        JSON,
        XML
    }

    //--------- GPCLoginType [Begin] ---------
    public class ThirdAccountPlatformType {
        /**
         * These strings are the names the login conversions use, and several differ from the enum
         * names; for example GOOGLE_PLAY is "googleplus" and GPC_PASSPORT is "gpcaccount".
         */
        public static final String ALL_TYPE = "all_type";
        public static final String GOOGLE_PLAY = "googleplus";
        public static final String WECHAT = "wechat";
        public static final String GPC = "gpc";
        public static final String EMAIL = "email";
        public static final String FACEBOOK = "facebook";
        public static final String PHONE_NO = "phone_no";
        public static final String AMAZON = "amazon";
        public static final String VK = "vk";
        public static final String TWITTER = "twitter";
        public static final String LINE = "line";
        public static final String INSTAGRAM = "instagram";
        public static final String GPC_PASSPORT = "gpcaccount";
    }

    /**
     * NONE is the result for any string that is not recognised, and it maps back to the empty
     * string.
     */
    public enum  GPCLoginType {
        NONE,
        GUEST,
        GOOGLE_PLAY,
        GPC,
        Email,
        FACEBOOK,
        PHONE_NO,
        WECHAT,
        AMAZON,
        VK,
        TWITTER,
        LINE,
        INSTAGRAM,
        GPC_PASSPORT;

        /**
         * Compares in order using TextUtils.equals, which is null-safe and case-sensitive, so null
         * or "Facebook" gives NONE while "facebook" gives FACEBOOK. The guest name comes from
         * GuestAccountPlatformType rather than ThirdAccountPlatformType.
         */
        public static final GPCLoginType getInstanceFromTypeName(String typeName) {
            if (TextUtils.equals(ThirdAccountPlatformType.FACEBOOK, typeName)) {
                return FACEBOOK;
            }
            if (TextUtils.equals(ThirdAccountPlatformType.GOOGLE_PLAY, typeName)) {
                return GOOGLE_PLAY;
            }
            if (TextUtils.equals(ThirdAccountPlatformType.TWITTER, typeName)) {
                return TWITTER;
            }
            if (TextUtils.equals(ThirdAccountPlatformType.WECHAT, typeName)) {
                return WECHAT;
            }
            if (TextUtils.equals(ThirdAccountPlatformType.VK, typeName)) {
                return VK;
            }
            if (TextUtils.equals(ThirdAccountPlatformType.LINE, typeName)) {
                return LINE;
            }
            if (TextUtils.equals(ThirdAccountPlatformType.INSTAGRAM, typeName)) {
                return INSTAGRAM;
            }
            if (TextUtils.equals(ThirdAccountPlatformType.AMAZON, typeName)) {
                return AMAZON;
            }
            if (TextUtils.equals(ThirdAccountPlatformType.PHONE_NO, typeName)) {
                return PHONE_NO;
            }
            if (TextUtils.equals(ThirdAccountPlatformType.GPC, typeName)) {
                return GPC;
            }
            if (TextUtils.equals(GuestAccountPlatformType.GUEST, typeName)) {
                return GUEST;
            }
            if (TextUtils.equals(ThirdAccountPlatformType.EMAIL, typeName)) {
                return Email;
            }
            if (TextUtils.equals(ThirdAccountPlatformType.GPC_PASSPORT, typeName)) {
                return GPC_PASSPORT;
            }
            return NONE;
        }

        /**
         * Every type except NONE has a case; NONE keeps the initial "". A null type makes the
         * switch on the enum throw NullPointerException back to the caller.
         */
        public static String getLoginTypeValue(GPCLoginType type) {
            String valueStr = "";
            try {
                switch (type) {
                    case GUEST:
                        valueStr = GuestAccountPlatformType.GUEST;
                        break;
                    case GOOGLE_PLAY:
                        valueStr = ThirdAccountPlatformType.GOOGLE_PLAY;
                        break;
                    case GPC:
                        valueStr = ThirdAccountPlatformType.GPC;
                        break;
                    case Email:
                        valueStr = ThirdAccountPlatformType.EMAIL;
                        break;
                    case FACEBOOK:
                        valueStr = ThirdAccountPlatformType.FACEBOOK;
                        break;
                    case PHONE_NO:
                        valueStr = ThirdAccountPlatformType.PHONE_NO;
                        break;
                    case WECHAT:
                        valueStr = ThirdAccountPlatformType.WECHAT;
                        break;
                    case AMAZON:
                        valueStr = ThirdAccountPlatformType.AMAZON;
                        break;
                    case VK:
                        valueStr = ThirdAccountPlatformType.VK;
                        break;
                    case TWITTER:
                        valueStr = ThirdAccountPlatformType.TWITTER;
                        break;
                    case LINE:
                        valueStr = ThirdAccountPlatformType.LINE;
                        break;
                    case INSTAGRAM:
                        valueStr = ThirdAccountPlatformType.INSTAGRAM;
                        break;
                    case GPC_PASSPORT:
                        valueStr = ThirdAccountPlatformType.GPC_PASSPORT;
                        break;
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }

            return valueStr;
        }
    }

    /**
     * Holds the one guest platform name, kept separate from the third-party names.
     */
    public class GuestAccountPlatformType {
        public static final String GUEST = "guest";
    }
    //--------- GPCLoginType [End] ---------

}
