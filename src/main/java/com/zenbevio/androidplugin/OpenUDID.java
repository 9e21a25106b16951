/*
 * Syncs OpenUDID_manager with the activity, then returns its id, or an empty string if the manager
 * is not initialized.
 */
package com.zenbevio.androidplugin;

import android.app.Activity;

public class OpenUDID {
public static String GetOpenUDID(Activity activity) {
	OpenUDID_manager.sync(activity);
	return OpenUDID_manager.isInitialized() ? OpenUDID_manager.getOpenUDID() : "";
}
}
