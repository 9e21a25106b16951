/*
 * Reads, writes and removes string values by key, delegating each call to an
 * EncryptionLocalPersistence opened on the fixed name FILE_NAME.
 */
package com.garbelix.operations.migrate.utils.common;

import android.content.Context;

import com.garbelix.operations.migrate.utils.EncryptionLocalPersistence;
import com.garbelix.operations.migrate.utils.IPersistence;

public class Persistence {
    public static final String FILE_NAME="OPS_sdk_data";
    private static final String TAG="Persistence";
    private Context context;
    private IPersistence persistence;
    public Persistence(Context context){
        this.context = context;
        // Each instance creates its own IPersistence, always with FILE_NAME, whatever Context is
        // passed.
        persistence = new EncryptionLocalPersistence(context,FILE_NAME);
    }

    public String readString(String key){
        return persistence.readString(key);
    }

    public void remove(String key){
        persistence.remove(key);
    }

    public void writeString(String key, String value){
        persistence.writeString(key,value);
    }

}
