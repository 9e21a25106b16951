/*
 * Share action for images. Downloads go to the file provider's path, and execute passes an
 * existing file to ShareUtils.shareImage together with the provider's authority.
 */
package com.garbelix.operations.migrate.utils.share.action;

import android.content.Context;

import com.garbelix.operations.migrate.utils.modules.PathModule;
import com.garbelix.operations.utils.ShareUtils;

import java.io.File;

public class InternalImageShareAction extends BaseShareAction {

    public InternalImageShareAction(PathModule.FileProviderEntity fileProviderEntity) {
        super(fileProviderEntity);
    }

    @Override
    public String allowShareDirectory() {
        return fileProviderEntity.getPath();
    }

    @Override
    public boolean execute(Context context, String title, File file) {
        // Returns false for a null or missing file without calling the share helper. Otherwise it
        // returns true once shareImage returns, whatever that call did.
        boolean successful = false;
        if (file == null) {
            return successful;
        }
        if (!file.exists()) {
            return successful;
        }
        ShareUtils.shareImage(context, title, fileProviderEntity.getAuthority(), file.getPath());
        return true;
    }
}
