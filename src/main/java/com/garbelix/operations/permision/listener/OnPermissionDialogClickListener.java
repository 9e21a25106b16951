package com.garbelix.operations.permision.listener;

import android.content.DialogInterface;

public interface OnPermissionDialogClickListener {
    void negativeButtonClick(DialogInterface dialog);

    void positiveButtonClick(DialogInterface dialog);
}
