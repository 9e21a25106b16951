/*
 * Holds the localized strings for asking for notification permission: a title, the text for the
 * request, the text for sending the user to settings, and four button labels.
 * PermissionsController fills every field; this class does no formatting or checking.
 */
package com.garbelix.operations.permision;

public class PostNotificationsPermissionText {

    /**
     * Fields stay null until set, and getters return them as stored.
     */
    private String cancelBtn;
    private String grantBtn;
    private String knownBtn;
    /**
     * When filled by PermissionsController, the request text and settings-page text each hold two
     * lines joined by a newline.
     */
    private String requestPermissionText;
    private String settingBtn;
    private String title;
    private String toSettingPageText;

    public String getCancelBtn() {
        return cancelBtn;
    }

    public String getGrantBtn() {
        return grantBtn;
    }

    public String getKnownBtn() {
        return knownBtn;
    }

    public String getRequestPermissionText() {
        return requestPermissionText;
    }

    public String getSettingBtn() {
        return settingBtn;
    }

    public String getTitle() {
        return title;
    }

    public String getToSettingPageText() {
        return toSettingPageText;
    }

    public void setCancelBtn(String cancelBtn) {
        this.cancelBtn = cancelBtn;
    }

    public void setGrantBtn(String grantBtn) {
        this.grantBtn = grantBtn;
    }

    public void setKnownBtn(String knownBtn) {
        this.knownBtn = knownBtn;
    }

    public void setRequestPermissionText(String requestPermissionText) {
        this.requestPermissionText = requestPermissionText;
    }

    public void setSettingBtn(String settingBtn) {
        this.settingBtn = settingBtn;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setToSettingPageText(String toSettingPageText) {
        this.toSettingPageText = toSettingPageText;
    }
}
