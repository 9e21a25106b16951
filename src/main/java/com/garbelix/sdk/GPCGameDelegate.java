package com.garbelix.sdk;

import com.garbelix.sdk.bean.GPCCharacter;
import com.garbelix.sdk.bean.GPCServerInfo;

/** The game tells the SDK who is playing on which server (for the gateway payload). */
public interface GPCGameDelegate {
    GPCCharacter getCharacter();

    GPCServerInfo getServerInfo();
}
