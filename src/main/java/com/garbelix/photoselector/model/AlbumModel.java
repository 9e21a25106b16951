package com.garbelix.photoselector.model;

/**
 * an album (MediaStore bucket): its name, item count and cover item
 */
public class AlbumModel {

    private String name;
    private int count;
    private PhotoModel cover;
    private boolean isCheck;

    public AlbumModel(String name, int count, PhotoModel cover) {
        this.name = name;
        this.count = count;
        this.cover = cover;
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }

    public void increaseCount() {
        count++;
    }

    public PhotoModel getCover() {
        return cover;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean isCheck) {
        this.isCheck = isCheck;
    }
}
