/*
 * Abstract base for share actions. It keeps the file-provider entity given at construction in a
 * public field, from which subclasses read a path and an authority.
 */
package com.garbelix.operations.migrate.utils.share.action;

import com.garbelix.operations.migrate.utils.modules.PathModule;

public abstract class BaseShareAction implements IShareAction {

    public PathModule.FileProviderEntity fileProviderEntity;

    public BaseShareAction(PathModule.FileProviderEntity fileProviderEntity) {
        this.fileProviderEntity = fileProviderEntity;
    }

}
