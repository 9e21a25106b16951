/*
 * Share action built on BaseShareAction. Its directory is null, and execute always reports success
 * without reading the context, title or file.
 */
package com.garbelix.operations.migrate.utils.share.action;

import android.content.Context;

import com.garbelix.operations.migrate.utils.modules.PathModule;

import java.io.File;

public class InternalVideoShareAction extends BaseShareAction {

    public InternalVideoShareAction(PathModule.FileProviderEntity fileProviderEntity) {
        super(fileProviderEntity);
    }

    @Override
    public String allowShareDirectory() {
        return null;
    }

    @Override
    public boolean execute(Context context, String title, File file) {
        return true;
    }
}
