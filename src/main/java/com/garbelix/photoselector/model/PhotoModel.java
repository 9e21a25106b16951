package com.garbelix.photoselector.model;

import android.content.ContentUris;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.Serializable;

/**
 * a picture or video on the device; id is its MediaStore id (0 for a plain file)
 */
public class PhotoModel implements Serializable {

    public long id;
    public String absoluteFileSystemPath;
    public String name;
    public long size;
    public String type;
    private boolean checked;
    private int index;

    public PhotoModel() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getAbsoluteFileSystemPath() {
        return absoluteFileSystemPath;
    }

    public void setAbsoluteFileSystemPath(String absoluteFileSystemPath) {
        this.absoluteFileSystemPath = absoluteFileSystemPath;
    }

    public String getName() {
        return name;
    }

    public long getSize() {
        return size;
    }

    public String getType() {
        return type;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * a plain file, read by its path rather than through MediaStore
     */
    public boolean isInternalFile() {
        return id <= 0;
    }

    public Uri getFinalUri() {
        if (isInternalFile()) {
            return Uri.fromFile(new File(absoluteFileSystemPath));
        }
        Uri base = "video".equals(type) ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        return ContentUris.withAppendedId(base, id);
    }

    public String getFinalUriStr() {
        return getFinalUri().toString();
    }
}
