package com.garbelix.operations.migrate.bean;

public class GameMaintenance {
    /**
     * State is compared as the string "1", not as a number.
     */
    public static final String STATE_MAINTENANCE = "1";
    private String state;
    private String message;
    private String bundleURL;
    private EasternStandardTime serverTime;
    private String title;
    /**
     * Defaults to an empty period with no ends, so state "1" alone means maintenance until a full
     * period is set.
     */
    private TimePeriod period = new TimePeriod();

    /**
     * The Bundle url.
     * @return the bundle url
     */
    public String getBundleURL() {
        return bundleURL;
    }

    /**
     * The message.
     * @return the message
     */
    public String getMessage() {
        return message;
    }

    /**
     * The maintenance time period
     * @return the time period
     */
    public TimePeriod getPeriod() {
        return period;
    }

    /**
     * The server time anchor of Eastern Standard.
     * @return the server time
     */
    public EasternStandardTime getServerTime() {
        return serverTime;
    }

    public String getState() {
        return state;
    }

    /**
     * The title
     * @return the title
     */
    public String getTitle() {
        return title;
    }

    public void setBundleURL(String bundleURL) {
        this.bundleURL = bundleURL;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setPeriod(TimePeriod period) {
        this.period = period;
    }

    public void setServerTime(EasternStandardTime serverTime) {
        this.serverTime = serverTime;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        return "GameMaintenance{" +
                "state='" + state + '\'' +
                ", title='" + title + '\'' +
                ", message='" + message + '\'' +
                ", bundleURL='" + bundleURL + '\'' +
                ", period=" + period +
                '}';
    }

    /**
     * Whether the app under maintenance.
     * The logic of judgement is shown below:
     * (1) "state" is "1".
     * (2) If the period is complete, the server time must be greater or equal to the period's startAt
     *     and less than period's endAt; otherwise condition (1) alone decides.
     * When no server time is known, the current device time is used.
     *
     * @return true for the app is under maintenance
     */
    public boolean underMaintenance() {
        if (STATE_MAINTENANCE.equals(state)) {
            if (this.period != null &&
                    this.period.getStartAt() != null && this.period.getEndAt() != null &&
                    this.period.getStartAt().getTimestamp() != null && this.period.getEndAt().getTimestamp() != null) {
                // With no server time, the device time is stored into serverTime. Later calls
                // reuse that first value instead of the current time.
                if (this.serverTime == null || this.serverTime.getTimestamp() == null) {
                    this.serverTime = new EasternStandardTime();
                    // Divided by 1000 to pass seconds.
                    this.serverTime.initWithTimestampOfSecond(System.currentTimeMillis()/1000);
                }
                // Start is inclusive and end exclusive. With start 100 and end 200, time 100 is
                // under maintenance and time 200 is not.
                return this.serverTime.getTimestamp() >= this.period.getStartAt().getTimestamp() &&
                       this.serverTime.getTimestamp() < this.period.getEndAt().getTimestamp();
            }
            // The period is incomplete, so the state alone decides.
            return true;
        }
        else {
            return false;
        }
    }
}
