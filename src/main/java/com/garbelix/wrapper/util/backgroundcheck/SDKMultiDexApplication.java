/*
 * Overrides onCreate only to call super, so behaves as GPCBaseApplication.
 */
package com.garbelix.wrapper.util.backgroundcheck;

public class SDKMultiDexApplication extends GPCBaseApplication {
    @Override
    public void onCreate() {
        super.onCreate();
    }
}
