/*
 * Holds the look of the SDK screen header as a plain mutable bean: two integer icons, for the back
 * and exit buttons, which default to 0, and a header background color string that starts empty.
 * The fields are public, so a direct write and a setter change the same value.
 */
package com.garbelix.operations.base;

public class BaseAppearance {
    public int backBtnIcon = 0;
    public int exitBtnIcon = 0;
    public String headerBackgroundColor = "";

    public int getBackBtnIcon() {
        return backBtnIcon;
    }

    public void setBackBtnIcon(int backBtnIcon) {
        this.backBtnIcon = backBtnIcon;
    }

    public int getExitBtnIcon() {
        return exitBtnIcon;
    }

    public void setExitBtnIcon(int exitBtnIcon) {
        this.exitBtnIcon = exitBtnIcon;
    }

    public void setHeaderBackgroundColor(String headerBackgroundColor) {
        this.headerBackgroundColor = headerBackgroundColor;
    }

    public String getHeaderBackgroundColor() {
        return headerBackgroundColor;
    }
}
