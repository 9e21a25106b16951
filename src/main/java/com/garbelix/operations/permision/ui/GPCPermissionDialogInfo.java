/*
 * Immutable holder for the four texts of a permission dialog: the title, the message, and the
 * positive and negative button labels. Instances come only from the nested Builder, because the
 * constructor is private and there are no setters.
 */
package com.garbelix.operations.permision.ui;

public class GPCPermissionDialogInfo {



    private String title;
    private String message;
    private String positiveBtnText;
    private String negativeBtnText;

    public String getMessage() {
        return message;
    }

    public String getNegativeBtnText() {
        return negativeBtnText;
    }

    public String getPositiveBtnText() {
        return positiveBtnText;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Private, so build() is the only way to create an instance. Any field left unset on the
     * builder stays null.
     */
    private GPCPermissionDialogInfo() {

    }

    public static class Builder {
        private String title;
        private String message;
        private String positiveBtnText;
        private String negativeBtnText;

        public Builder() {

        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder message(String message) {
            this.message = message;
            return this;
        }

        public Builder positiveBtnText(String positiveBtnText) {
            this.positiveBtnText = positiveBtnText;
            return this;
        }

        public Builder negativeBtnText(String negativeBtnText) {
            this.negativeBtnText = negativeBtnText;
            return this;
        }

        /**
         * Copies the builder's current values into a new instance, so later builder calls do not
         * change dialogs already built.
         */
        public GPCPermissionDialogInfo build() {
            GPCPermissionDialogInfo uiInfo = new GPCPermissionDialogInfo();
            uiInfo.title = title;
            uiInfo.message = message;
            uiInfo.positiveBtnText = positiveBtnText;
            uiInfo.negativeBtnText = negativeBtnText;
            return uiInfo;
        }
    }
}
