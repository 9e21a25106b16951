package com.garbelix.tsh.bean;

import com.garbelix.operations.base.BaseAppearance;

/**
 * appearance of the TSH panel (back/exit icons, header color)
 */
public class TSHybridAppearance extends BaseAppearance {
}
