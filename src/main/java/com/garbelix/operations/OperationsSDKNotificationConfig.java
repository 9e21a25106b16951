package com.garbelix.operations;

import com.garbelix.operations.base.BaseNotificationConfig;

/**
 * Icons and launch activity the game gives for the system notifications of a push.
 */
public class OperationsSDKNotificationConfig extends BaseNotificationConfig {
}
