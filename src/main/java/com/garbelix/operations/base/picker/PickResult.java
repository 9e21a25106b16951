package com.garbelix.operations.base.picker;

import com.garbelix.photoselector.model.PhotoModel;

import java.util.List;

/**
 * The files a picker returned; type "image" uploads through UploadImg, others through UploadMedia.
 */
public class PickResult {
    private String type;
    private List<PhotoModel> photoModels;

    public PickResult(String type, List<PhotoModel> photoModels) {
        this.type = type;
        this.photoModels = photoModels;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<PhotoModel> getPhotoModels() {
        return photoModels;
    }
}
