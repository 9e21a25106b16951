package com.garbelix.wrapper.util;

/**
 * SDK 的 AsyncTask：doInBackground 在后台线程，onPostExecute 在主线程（即 android.os.AsyncTask）
 */
@SuppressWarnings("deprecation")
public abstract class AsyncTask<Params, Progress, Result> extends android.os.AsyncTask<Params, Progress, Result> {
}
