package com.garbelix.operations.migrate.utils.share.action;

import android.content.Context;

import java.io.File;

public interface IShareAction {
    /** The folder downloaded files to share go to. */
    String allowShareDirectory();

    boolean execute(Context context, String title, File file);
}
