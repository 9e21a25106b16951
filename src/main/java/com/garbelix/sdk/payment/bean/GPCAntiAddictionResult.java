/*
 * Turns a JSON string into three optional parts: restriction flags, and used and remaining daily
 * and monthly quota amounts. The outer parseFromJson builds the JSONObject once and passes it to
 * each nested class's parseFromJson, which reads only its own sub-object. A sub-object that is
 * absent, JSON null or unreadable leaves just that field null, so the other two can still be
 * filled. A missing leaf value keeps its Java default (false or 0.0) and only logs a warning. Any
 * exception while building the outer object makes the whole call log an error and return null.
 */
package com.garbelix.sdk.payment.bean;

import com.garbelix.wrapper.util.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class GPCAntiAddictionResult {
    private final static String TAG = "GPCAntiAddictionResult";

    /**
     * Each of these three fields is null when its key is absent, JSON null or could not be read,
     * so callers must null-check them separately.
     */
    private Restriction restriction;
    private UsedQuota usedQuota;
    private RemainingQuota remainingQuota;

    public Restriction getRestriction() {
        return restriction;
    }

    public void setRestriction(Restriction restriction) {
        this.restriction = restriction;
    }

    public UsedQuota getUsedQuota() {
        return usedQuota;
    }

    public void setUsedQuota(UsedQuota usedQuota) {
        this.usedQuota = usedQuota;
    }

    public RemainingQuota getRemainingQuota() {
        return remainingQuota;
    }

    public void setRemainingQuota(RemainingQuota remainingQuota) {
        this.remainingQuota = remainingQuota;
    }

    @Override
    public String toString() {
        return "GPCAntiAddictionResult{" +
                "restriction=" + restriction +
                ", usedQuota=" + usedQuota +
                ", remainingQuota=" + remainingQuota +
                '}';
    }

    /**
     * The three nested parsers are independent. A response holding only "used_quota" yields a
     * result with restriction and remainingQuota null and usedQuota filled, not a null result.
     * Null comes back only when the outer parse throws, for example on text that is not a JSON
     * object.
     */
    public static GPCAntiAddictionResult parseFromJson(String jsonData) {
        try {
            GPCAntiAddictionResult gpcAntiAddictionResult = new GPCAntiAddictionResult();

            JSONObject jsonObject = new JSONObject(jsonData);
            Restriction restriction = Restriction.parseFromJson(jsonObject);
            gpcAntiAddictionResult.setRestriction(restriction);

            UsedQuota usedQuota = UsedQuota.parseFromJson(jsonObject);
            gpcAntiAddictionResult.setUsedQuota(usedQuota);

            RemainingQuota remainingQuota = RemainingQuota.parseFromJson(jsonObject);
            gpcAntiAddictionResult.setRemainingQuota(remainingQuota);

            // Parts that failed to parse print as "null" in this debug line.
            LogUtils.d(TAG, gpcAntiAddictionResult.toString());

            return gpcAntiAddictionResult;
        } catch (Exception e) {
            LogUtils.e(TAG, "parseFromJson AntiAddiction is error.", e);
        }
        return null;
    }

    /**
     * Three independent flags read from the "restriction" object. Unlike the parent result, a
     * missing flag is stored as false and is not reported as null.
     */
    public static class Restriction {
        private boolean single;
        private boolean daily;
        private boolean monthly;

        public boolean isDaily() {
            return daily;
        }

        public void setDaily(boolean daily) {
            this.daily = daily;
        }

        public boolean isMonthly() {
            return monthly;
        }

        public void setMonthly(boolean monthly) {
            this.monthly = monthly;
        }

        public boolean isSingle() {
            return single;
        }

        public void setSingle(boolean single) {
            this.single = single;
        }

        @Override
        public String toString() {
            return "Restriction{" +
                    "single=" + single +
                    ", daily=" + daily +
                    ", monthly=" + monthly +
                    '}';
        }

        /**
         * For example, {"restriction":{"single":true}} gives single=true, daily=false and
         * monthly=false, and logs two warnings.
         */
        public static Restriction parseFromJson(JSONObject jsonObject) {
            // isNull is true both for an absent key and for an explicit JSON null. Either case
            // ends here with an error log and a null return.
            if (jsonObject.isNull("restriction")) {
                LogUtils.e(TAG, "restriction is null.");
                return null;
            }

            // The object is created before reading so that flags skipped as null keep their
            // default of false.
            Restriction restriction = new Restriction();
            try {
                JSONObject restrictionJSONObject = jsonObject.getJSONObject("restriction");
                if (restrictionJSONObject.isNull("single")) {
                    LogUtils.w(TAG, "restriction.single is null.");
                } else {
                    restriction.setSingle(restrictionJSONObject.getBoolean("single"));
                }

                if (restrictionJSONObject.isNull("daily")) {
                    LogUtils.w(TAG, "restriction.daily is null.");
                } else {
                    restriction.setDaily(restrictionJSONObject.getBoolean("daily"));
                }

                if (restrictionJSONObject.isNull("monthly")) {
                    LogUtils.w(TAG, "restriction.monthly is null.");
                } else {
                    restriction.setMonthly(restrictionJSONObject.getBoolean("monthly"));
                }
                return restriction;
            } catch (JSONException je) {
                LogUtils.e(TAG, "parseFromJson restriction is error.", je);
            }

            return null;
        }
    }

    /**
     * Consumed daily and monthly amounts read from "used_quota". getDouble also accepts integers,
     * so 120 becomes 120.0. A missing value stays 0.0, which reads the same as a real zero.
     */
    public static class UsedQuota {
        private double daily;
        private double monthly;

        public double getDaily() {
            return daily;
        }

        public void setDaily(double daily) {
            this.daily = daily;
        }

        public double getMonthly() {
            return monthly;
        }

        public void setMonthly(double monthly) {
            this.monthly = monthly;
        }

        @Override
        public String toString() {
            return "UsedQuota{" +
                    "daily=" + daily +
                    ", monthly=" + monthly +
                    '}';
        }

        public static UsedQuota parseFromJson(JSONObject jsonObject) {
            if (jsonObject.isNull("used_quota")) {
                LogUtils.e(TAG, "used_quota is null.");
                return null;
            }

            UsedQuota usedQuota = new UsedQuota();
            try {
                JSONObject usedQuotaJSONObject = jsonObject.getJSONObject("used_quota");
                // An absent or null "daily" only logs a warning. The object is still returned with
                // daily at 0.0.
                if (usedQuotaJSONObject.isNull("daily")) {
                    LogUtils.w(TAG, "used_quota.daily is null.");
                } else {
                    usedQuota.setDaily(usedQuotaJSONObject.getDouble("daily"));
                }

                if (usedQuotaJSONObject.isNull("monthly")) {
                    LogUtils.w(TAG, "used_quota.monthly is null.");
                } else {
                    usedQuota.setMonthly(usedQuotaJSONObject.getDouble("monthly"));
                }
                return usedQuota;
            } catch (JSONException je) {
                LogUtils.e(TAG, "parseFromJson used_quota is error.", je);
            }

            return null;
        }
    }

    /**
     * Same shape and rules as UsedQuota, read from "remaining_quota". It has no toString override,
     * so the parent's log shows the default Object text for it.
     */
    public static class RemainingQuota {
        private double daily;
        private double monthly;

        public double getDaily() {
            return daily;
        }

        public void setDaily(double daily) {
            this.daily = daily;
        }

        public double getMonthly() {
            return monthly;
        }

        public void setMonthly(double monthly) {
            this.monthly = monthly;
        }

        public static RemainingQuota parseFromJson(JSONObject jsonObject) {
            if (jsonObject.isNull("remaining_quota")) {
                LogUtils.e(TAG, "remaining_quota is null.");
                return null;
            }

            RemainingQuota remainingQuota = new RemainingQuota();
            try {
                JSONObject remainingQuotaJSONObject = jsonObject.getJSONObject("remaining_quota");
                // An absent or null value leaves 0.0, so a missing limit is indistinguishable from
                // an exhausted one.
                if (remainingQuotaJSONObject.isNull("daily")) {
                    LogUtils.w(TAG, "remaining_quota.daily is null.");
                } else {
                    remainingQuota.setDaily(remainingQuotaJSONObject.getDouble("daily"));
                }

                if (remainingQuotaJSONObject.isNull("monthly")) {
                    LogUtils.w(TAG, "remaining_quota.monthly is null.");
                } else {
                    remainingQuota.setMonthly(remainingQuotaJSONObject.getDouble("monthly"));
                }
                return remainingQuota;
            } catch (JSONException je) {
                LogUtils.e(TAG, "parseFromJson remaining_quota is error.", je);
            }

            return null;
        }
    }
}
