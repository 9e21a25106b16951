/*
 * Carries the small and large icons and the launch activity name for a notification, as a mutable
 * bean with public fields. An icon left unset reads as 0 and the name as null.
 */
package com.garbelix.operations.base;

public class BaseNotificationConfig {
    public int smallIcon;
    public int largeIcon;
    public String launchActivityName;

    public int getLargeIcon() {
        return largeIcon;
    }

    public String getLaunchActivityName() {
        return launchActivityName;
    }

    public int getSmallIcon() {
        return smallIcon;
    }

    public void setLargeIcon(int largeIcon) {
        this.largeIcon = largeIcon;
    }

    public void setLaunchActivityName(String launchActivityName) {
        this.launchActivityName = launchActivityName;
    }

    public void setSmallIcon(int smallIcon) {
        this.smallIcon = smallIcon;
    }
}
