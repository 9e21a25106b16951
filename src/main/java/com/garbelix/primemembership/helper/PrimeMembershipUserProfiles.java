/*
 * Parses a JSON membership profile into entry visibility, a prime flag, a level id and label, a
 * cache TTL and an optional nested notice. create builds a fresh instance and copies each key only
 * when it is present and non-null, so absent keys keep the field defaults. Any JSONException, such
 * as malformed text or a value of the wrong type, discards the whole profile and yields null. The
 * nested notice class defaults show to SHOW_ON, so a notice object that lacks "show" still counts
 * as shown.
 */
package com.garbelix.primemembership.helper;

import com.garbelix.operations.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PrimeMembershipUserProfiles {
    private static final String TAG = "PrimeMembershipUserProf";

    public static PrimeMembershipUserProfiles create(String json) {
        try {
            JSONObject object = new JSONObject(json);
            PrimeMembershipUserProfiles profile = new PrimeMembershipUserProfiles();
            // isNull is true both for a missing key and for an explicit JSON null, so in either
            // case showEntry stays HIDE_ENTRY.
            if (!object.isNull("show_entry")) {
                profile.showEntry = object.getInt("show_entry");
            }
            if (!object.isNull("is_prime")) {
                profile.isPrime = object.getInt("is_prime");
            }
            if (!object.isNull("level_id")) {
                profile.levelId = object.getInt("level_id");
            }
            if (!object.isNull("level_label")) {
                profile.levelLabel = object.getString("level_label");
            }
            // The TTL is read as a long and stays 0 when absent; its unit is not interpreted here.
            if (!object.isNull("cache_ttl")) {
                profile.cacheTtl = object.getLong("cache_ttl");
            }
            // A notice is built only when the key exists, so getNotice returns null for profiles
            // without one.
            if (!object.isNull("notice")) {
                // getJSONObject throws if "notice" holds a non-object value, and that makes create
                // return null for the entire profile.
                JSONObject noticeObj = object.getJSONObject("notice");
                PrimeMembershipNotice notice = new PrimeMembershipNotice();
                profile.notice = notice;
                if (!noticeObj.isNull("show")) {
                    notice.show = noticeObj.getInt("show");
                }
                if (!noticeObj.isNull("type")) {
                    notice.type = noticeObj.getInt("type");
                }
            }
            return profile;
        } catch (JSONException e) {
            LogUtils.e(TAG, "", e);
        }
        return null;
    }
    public static final int SHOW_ENTRY = 1;
    public static final int HIDE_ENTRY = 0;
    public static final int IS_PRIME = 1;
    public static final int IS_NOT_PRIME = 0;

    /**
     * These defaults keep an empty JSON object parsing to a hidden, non-prime profile: for "{}",
     * showEntry is 0, isPrime is 0, levelId is 0 and levelLabel is null.
     */
    private int showEntry = HIDE_ENTRY;
    private int isPrime = IS_NOT_PRIME;
    private int levelId;
    private String levelLabel;
    private long cacheTtl;
    private PrimeMembershipNotice notice;

    public long getCacheTtl() {
        return cacheTtl;
    }

    public int getIsPrime() {
        return isPrime;
    }

    public int getLevelId() {
        return levelId;
    }

    public String getLevelLabel() {
        return levelLabel;
    }

    public PrimeMembershipNotice getNotice() {
        return notice;
    }

    public int getShowEntry() {
        return showEntry;
    }

    public void setCacheTtl(long cacheTtl) {
        this.cacheTtl = cacheTtl;
    }

    public void setIsPrime(int isPrime) {
        this.isPrime = isPrime;
    }

    public void setLevelId(int levelId) {
        this.levelId = levelId;
    }

    public void setLevelLabel(String levelLabel) {
        this.levelLabel = levelLabel;
    }

    public void setNotice(PrimeMembershipNotice notice) {
        this.notice = notice;
    }

    public void setShowEntry(int showEntry) {
        this.showEntry = showEntry;
    }

    public static class PrimeMembershipNotice {
        public static final int SHOW_ON = 1;
        public static final int TYPE_NONE = 0;

        /**
         * Defaulting show to SHOW_ON means {"notice":{"type":2}} yields show=1 and type=2.
         */
        private int show = SHOW_ON;
        private int type;

        public int getShow() {
            return show;
        }

        public int getType() {
            return type;
        }

        public void setShow(int show) {
            this.show = show;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}
