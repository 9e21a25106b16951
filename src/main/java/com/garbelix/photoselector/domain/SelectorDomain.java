package com.garbelix.photoselector.domain;

import com.garbelix.photoselector.ui.PhotoSelectorActivity.OnLocalAlbumListener;
import com.garbelix.photoselector.ui.PhotoSelectorActivity.OnLocalReccentListener;

/**
 * loads the device's media for the selector
 */
public interface SelectorDomain {

    /** the most recent items of all albums */
    void getReccent(OnLocalReccentListener listener);

    /** the album list, the recent list first */
    void updateAlbum(OnLocalAlbumListener listener);

    /** the items of one album */
    void getAlbum(String name, OnLocalReccentListener listener);
}
