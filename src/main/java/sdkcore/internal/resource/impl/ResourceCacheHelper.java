package sdkcore.internal.resource.impl;

import android.content.Context;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

/**
 * the downloaded resources on disk: at most `capacity` MB, the oldest files go first
 */
public class ResourceCacheHelper {

    private static final int DEFAULT_CAPACITY_MB = 50;
    /** the cache the resource storage module made (at the end of its init) */
    private static ResourceCacheHelper sCurrent;
    private final File dir;
    private long capacityBytes = DEFAULT_CAPACITY_MB * 1024L * 1024L;

    public ResourceCacheHelper(Context context) {
        dir = new File(context.getCacheDir(), "ops_resource");
        sCurrent = this;
    }

    public static ResourceCacheHelper current() {
        return sCurrent;
    }

    public File getCacheDir() {
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public synchronized void setCapacity(int capacity) {
        capacityBytes = capacity * 1024L * 1024L;
        trim();
    }

    /**
     * deletes the oldest files until the cache fits its capacity
     */
    public synchronized void trim() {
        File[] files = getCacheDir().listFiles();
        if (files == null) {
            return;
        }
        Arrays.sort(files, Comparator.comparingLong(File::lastModified));
        long total = 0;
        for (File file : files) {
            total += file.length();
        }
        for (int i = 0; i < files.length && total > capacityBytes; i++) {
            total -= files[i].length();
            files[i].delete();
        }
    }

    public synchronized void clearCache() {
        File[] files = getCacheDir().listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }
}
