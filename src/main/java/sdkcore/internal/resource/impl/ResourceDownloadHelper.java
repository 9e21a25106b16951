package sdkcore.internal.resource.impl;

import com.garbelix.operations.database.IDataBase;
import com.garbelix.operations.database.dao.bean.DBResource;
import com.garbelix.operations.utils.Constant;
import com.garbelix.operations.utils.ExcutorUtils;
import com.garbelix.resourcestorage.OPSImageSizeType;
import com.garbelix.resourcestorage.OPSResource;
import com.garbelix.resourcestorage.OPSResourceDownloader;
import com.garbelix.resourcestorage.bean.OPSResourcePack;
import com.garbelix.resourcestorage.listener.ResourceDownloadListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Downloads a resource by its download key (its URL) into the resource cache. A copy still within its
 * cache expiry (the answer's Cache-Control max-age, 180 s when absent) is answered from the cache.
 */
public class ResourceDownloadHelper implements OPSResourceDownloader {

    private static final Pattern MAX_AGE = Pattern.compile("max-age=(\\d+)");
    private final IDataBase<DBResource> dataBase;
    private ResourceDownloadListener listener;

    public ResourceDownloadHelper(IDataBase dataBase) {
        this.dataBase = dataBase;
    }

    @Override
    public void setResourceDownloadListener(ResourceDownloadListener callback) {
        this.listener = callback;
    }

    @Override
    public void start(String downloadKey, String resourceId) {
        start(downloadKey, resourceId, OPSImageSizeType.OPSImageSizeOriginal);
    }

    @Override
    public void start(final String downloadKey, final String resourceId, OPSImageSizeType sizeType) {
        ExcutorUtils.executeCache(() -> download(downloadKey, resourceId));
    }

    private void download(String downloadKey, String resourceId) {
        OPSResourcePack pack = new OPSResourcePack();
        pack.setFileKey(downloadKey);
        pack.setResourceId(resourceId);
        DBResource cached = dataBase.query(new DBResource(pack));
        if (cached != null) {
            OPSResourcePack cachedPack = cached.getOPSResource();
            if (cachedPack.isValidityPeriod() && cachedPack.getLocalPath() != null && new File(cachedPack.getLocalPath()).exists()) {
                onSuccess(cachedPack);
                return;
            }
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(downloadKey).openConnection();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                onFailure(pack, Constant.ResourceStorage.RESOURCE_DOWNLOAD_FAILED_REMOTE_ERROR);
                return;
            }
            ResourceCacheHelper cache = ResourceCacheHelper.current();
            File file = new File(cache.getCacheDir(), Integer.toHexString(downloadKey.hashCode()));
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            }
            String cacheControl = connection.getHeaderField("Cache-Control");
            Matcher maxAge = MAX_AGE.matcher(cacheControl == null ? "" : cacheControl);
            pack.setMaxAge(maxAge.find() ? maxAge.group(1) : null);
            pack.setLocalPath(file.getPath());
            pack.setStatus("pass");
            if (cached == null) {
                dataBase.insert(new DBResource(pack));
            } else {
                dataBase.update(new DBResource(pack));
            }
            cache.trim();
            onSuccess(pack);
        } catch (Exception e) {
            onFailure(pack, Constant.ResourceStorage.RESOURCE_DOWNLOAD_FAILED_REMOTE_ERROR);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void onSuccess(OPSResourcePack pack) {
        if (listener != null) {
            listener.onSuccess(pack.getOPSResource(), pack.getLocalPath());
        }
    }

    private void onFailure(OPSResourcePack pack, String error) {
        if (listener != null) {
            listener.onFailure(pack.getOPSResource(), error);
        }
    }
}
