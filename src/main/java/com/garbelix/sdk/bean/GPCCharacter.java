package com.garbelix.sdk.bean;

public class GPCCharacter {
    private final String charId;

    public GPCCharacter(String charId) {
        this.charId = charId;
    }

    public String getCharId() {
        return charId;
    }
}
