package com.garbelix.photoselector.domain;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.garbelix.i18n.I18NHelper;
import com.garbelix.operations.utils.ExcutorUtils;
import com.garbelix.photoselector.model.AlbumModel;
import com.garbelix.photoselector.model.PhotoModel;
import com.garbelix.photoselector.ui.PhotoSelectorActivity.OnLocalAlbumListener;
import com.garbelix.photoselector.ui.PhotoSelectorActivity.OnLocalReccentListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * images of the MediaStore, newest first; queried off the UI thread, answered on it
 */
public class PhotoSelectorDomain implements SelectorDomain {

    private static final String[] COLUMNS = {MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA,
            MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.SIZE, MediaStore.MediaColumns.BUCKET_DISPLAY_NAME,
            MediaStore.MediaColumns.DATE_ADDED};

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public PhotoSelectorDomain(Context context) {
        this.context = context;
    }

    /**
     * the MediaStore tables read, with the type their items get
     */
    protected Map<Uri, String> sources() {
        Map<Uri, String> sources = new LinkedHashMap<>();
        sources.put(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image");
        return sources;
    }

    private List<PhotoModel> query(String album) {
        List<PhotoModel> list = new ArrayList<>();
        List<Long> dates = new ArrayList<>();
        for (Map.Entry<Uri, String> source : sources().entrySet()) {
            int pos = 0;
            String selection = album == null ? null : MediaStore.MediaColumns.BUCKET_DISPLAY_NAME + "=?";
            String[] args = album == null ? null : new String[]{album};
            try (Cursor cursor = context.getContentResolver().query(source.getKey(), COLUMNS, selection, args,
                    MediaStore.MediaColumns.DATE_ADDED + " DESC")) {
                while (cursor != null && cursor.moveToNext()) {
                    PhotoModel model = new PhotoModel();
                    model.id = cursor.getLong(0);
                    model.absoluteFileSystemPath = cursor.getString(1);
                    model.name = cursor.getString(2);
                    model.size = cursor.getLong(3);
                    model.type = source.getValue();
                    long added = cursor.getLong(5);
                    while (pos < dates.size() && dates.get(pos) >= added) {
                        pos++;
                    }
                    dates.add(pos, added);
                    list.add(pos, model);
                    pos++;
                }
            }
        }
        return list;
    }

    private List<AlbumModel> albums() {
        List<PhotoModel> recent = query(null);
        Map<String, AlbumModel> albums = new LinkedHashMap<>();
        String recentName = I18NHelper.getString("ops_a_recent_pictures");
        AlbumModel recentAlbum = new AlbumModel(recentName, recent.size(), recent.isEmpty() ? null : recent.get(0));
        recentAlbum.setCheck(true);
        albums.put(recentName, recentAlbum);
        for (Map.Entry<Uri, String> source : sources().entrySet()) {
            try (Cursor cursor = context.getContentResolver().query(source.getKey(), COLUMNS, null, null,
                    MediaStore.MediaColumns.DATE_ADDED + " DESC")) {
                while (cursor != null && cursor.moveToNext()) {
                    String name = cursor.getString(4);
                    AlbumModel album = albums.get(name);
                    if (album == null) {
                        PhotoModel cover = new PhotoModel();
                        cover.id = cursor.getLong(0);
                        cover.absoluteFileSystemPath = cursor.getString(1);
                        cover.type = source.getValue();
                        albums.put(name, new AlbumModel(name, 1, cover));
                    } else {
                        album.increaseCount();
                    }
                }
            }
        }
        return new ArrayList<>(albums.values());
    }

    @Override
    public void getReccent(final OnLocalReccentListener listener) {
        getAlbum(null, listener);
    }

    @Override
    public void updateAlbum(final OnLocalAlbumListener listener) {
        ExcutorUtils.executeCache(() -> {
            final List<AlbumModel> albums = albums();
            handler.post(() -> listener.onAlbumLoaded(albums));
        });
    }

    @Override
    public void getAlbum(final String name, final OnLocalReccentListener listener) {
        ExcutorUtils.executeCache(() -> {
            final List<PhotoModel> photos = query(name);
            handler.post(() -> listener.onPhotoLoaded(photos));
        });
    }
}
