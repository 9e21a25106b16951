package com.garbelix.livechat.bean;

import com.garbelix.operations.base.BaseAppearance;

/**
 * Header icons and color of the live chat panel.
 */
public class LiveChatAppearance extends BaseAppearance {
}
