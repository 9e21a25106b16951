package com.garbelix.photoselector.domain;

import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.Map;

/**
 * images and videos of the MediaStore
 */
public class MixedSelectorDomain extends PhotoSelectorDomain {

    public MixedSelectorDomain(Context context) {
        super(context);
    }

    @Override
    protected Map<Uri, String> sources() {
        Map<Uri, String> sources = super.sources();
        sources.put(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "video");
        return sources;
    }
}
