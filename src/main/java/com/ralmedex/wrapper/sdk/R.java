package com.ralmedex.wrapper.sdk;

public final class R {
    private R() {
    }
}
