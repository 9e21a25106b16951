// Stand-in for IabBroadcastReceiver from Google's TrivialDrive in-app billing sample (com.android.trivialdrives.util,
// never published). The stand-in store never sends the "purchases updated" broadcast, so there is nothing to pass on.
package com.android.trivialdrives.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class IabBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
