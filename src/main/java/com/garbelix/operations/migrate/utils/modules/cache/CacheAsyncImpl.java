/*
 * Wraps a blocking ICache so that its writes and reads run through SDKTask's time-consuming
 * executor and report back through listeners. Each call builds its own SDKTask and runs the ICache
 * call inside a runnable. The result listener then logs the exception if one occurred and passes
 * the outcome to the caller's listener, when one was given.
 */
package com.garbelix.operations.migrate.utils.modules.cache;

import com.garbelix.operations.migrate.error.GPCException;
import com.garbelix.operations.migrate.utils.SDKTask;
import com.garbelix.operations.utils.LogUtils;

public class CacheAsyncImpl implements ICacheAsync {
    private static final String TAG = "CacheSyncImpl";
    /**
     * The delegate cache, set by the constructor; each task's runnable calls it.
     */
    public ICache cache;

    public CacheAsyncImpl(ICache cache) {
        this.cache = cache;
    }

    @Override
    public void write(final String fileName, final String content, final WriteCacheListener listener) {
        SDKTask task = new SDKTask();
        task.excuteForTimeConsuming(new SDKTask.SDKTaskRunnable<Object>() {

            @Override
            public Object run() throws Exception {
                cache.write(fileName, content);
                // A write produces no value, so the runnable returns null and the result listener
                // ignores it.
                return null;
            }
        }, new SDKTask.SDKTaskResultListener<Object>() {
            @Override
            public void onResult(GPCException exception, Object result) {
                if (exception.isOccurred()) {
                    LogUtils.e(TAG, "", exception);
                }
                if (listener != null) {
                    // The success flag is the inverse of isOccurred, so a write that went through
                    // reports the exception object together with true.
                    listener.onComplete(exception, !exception.isOccurred());
                }
            }
        });
    }

    @Override
    public void read(final String fileName, final ReadCacheListener listener) {
        SDKTask task = new SDKTask();
        task.excuteForTimeConsuming(new SDKTask.SDKTaskRunnable<String>() {

            @Override
            public String run() throws Exception {
                return cache.read(fileName);
            }
        }, new SDKTask.SDKTaskResultListener<String>() {
            @Override
            public void onResult(GPCException exception, String result) {
                if (exception.isOccurred()) {
                    LogUtils.e(TAG, "", exception);
                }
                if (listener != null) {
                    // The result is forwarded as received together with the exception, so the
                    // caller must check the exception before using it.
                    listener.onComplete(exception, result);
                }
            }
        });
    }

    @Override
    public void clear(String id, ClearCacheListener listener) {

    }
}
