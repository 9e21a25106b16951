package com.brimelix.emulator;

public final class R {
    private R() {
    }
}
