package com.garbelix.primemembership.bean;

import com.garbelix.operations.base.BaseAppearance;

/**
 * appearance of the prime membership panel (back/exit icons, header color)
 */
public class PrimeMembershipAppearance extends BaseAppearance {
}
