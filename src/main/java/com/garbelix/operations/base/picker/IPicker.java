package com.garbelix.operations.base.picker;

import android.content.Intent;

public interface IPicker {
    void pickup(int maxCount, String itemId, String configuration);

    PickResult onActivityResult(int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
