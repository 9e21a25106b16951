/*
 * Pairs a start and an end EasternStandardTime; toString prints each through getStringValue, or
 * "null" when it is unset.
 */
package com.garbelix.operations.migrate.bean;

public class TimePeriod {

    private EasternStandardTime endAt;
    private EasternStandardTime startAt;

    public EasternStandardTime getEndAt() {
        return endAt;
    }

    public EasternStandardTime getStartAt() {
        return startAt;
    }

    public void setEndAt(EasternStandardTime endAt) {
        this.endAt = endAt;
    }

    public void setStartAt(EasternStandardTime startAt) {
        this.startAt = startAt;
    }

    @Override
    public String toString() {
        return "TimePeriod{" +
                "startAt=" + ((startAt != null) ? startAt.getStringValue() : "null") +
                ", endAt=" + ((endAt != null) ? endAt.getStringValue() : "null") +
                '}';
    }
}
