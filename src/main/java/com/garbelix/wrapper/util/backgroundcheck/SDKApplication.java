/*
 * Adds nothing; inherits GPCBaseApplication's startup and activity counting unchanged.
 */
package com.garbelix.wrapper.util.backgroundcheck;

public class SDKApplication extends GPCBaseApplication {
}
