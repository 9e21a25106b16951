/*
 * Stores one HTTP response per URL as a JSON file under a cache directory and reads back its eTag,
 * body or type. Each file is named by the MD5 of the URL, and that same hash is appended to every
 * JSON key, so the writer and the three readers must agree on both path and key suffix.
 * readETagFromCache also recomputes the body's MD5 and returns an empty eTag when it no longer
 * matches the stored one. Every public method catches its own exceptions: a failed write is
 * skipped and a failed read returns an empty string.
 */
package com.garbelix.operations.migrate.service.helper;

import android.text.TextUtils;

import com.garbelix.operations.migrate.utils.FileHelper;
import com.garbelix.operations.migrate.utils.Log;
import com.garbelix.operations.migrate.utils.MD5;

import java.io.File;

import org.json.JSONObject;

public class HttpReponseCacher
{
    private static final String TAG = "HttpReponseCacher";
    private static final String PRE_RESPONSE = "response_";
    private static final String PRE_RESPONSE_ETAG = "etag_";
    private static final String PRE_RESPONSE_MD5 = "md5_";
    private static final String PRE_RESPONSE_TYPE = "response_type";

    private String cachePath;

    /**
     * Normalises the directory so paths can be built by plain concatenation: "/data/cache" and
     * "/data/cache/" both become "/data/cache/".
     */
    public HttpReponseCacher(String cachePath)
    {
        if(cachePath.endsWith(File.separator))
        {
            this.cachePath = cachePath;
        }
        else
        {
            this.cachePath = cachePath + File.separator;
        }
        Log.d(TAG, "HttpReponseCacher cachePath:" + this.cachePath);
    }

    /**
     * For a key k the record holds etag_k, md5_k, response_k and response_typek, because that last
     * prefix has no trailing underscore. An empty return on failure makes cacheHttpResponse skip
     * the write.
     */
    private String formatCache(String key, String eTag, String response, String responseMD5, String responsetype)
    {

        try
        {
            JSONObject object = new JSONObject();
            object.put(PRE_RESPONSE_ETAG + key, eTag);
            object.put(PRE_RESPONSE_MD5 + key, responseMD5);
            object.put(PRE_RESPONSE + key, response);
            object.put(PRE_RESPONSE_TYPE+ key, responsetype);

            return object.toString();
        }
        catch (Exception e)
        {
            Log.e(TAG, "formatCache Exception", e);
            return "";
        }
    }

    public void cacheHttpResponse(String url, String eTag, String response, String responsetype)
    {
        try
        {
            MD5 md5 = new MD5();
            // The URL's MD5 serves as both file name and key suffix; the body's MD5 is stored
            // beside it so a reader can later detect a changed body.
            String key = md5.getMD5ofStr(url);
            String data = formatCache(key, eTag, response, md5.getMD5ofStr(response), responsetype);

            if(!TextUtils.isEmpty(data))
            {
                Log.d(TAG, "cacheHttpResponse cachePath-" + cachePath);
                Log.d(TAG, "cacheHttpResponse requestId-" + key);

                String path = cachePath + key;
                Log.d(TAG, "cacheHttpResponse filePath:" + path);

                // Nothing is written unless the helper reports that the file exists or could be
                // created.
                if (FileHelper.createFileIfNotExist(path))
                {
                    FileHelper.writeStringToFile(path, data);
                }
            }
        }
        catch (Exception e)
        {
            Log.e(TAG, "cacheHttpResponse Exception", e);
        }
    }

    public String readETagFromCache(String url)
    {
        try
        {
            MD5 md5 = new MD5();
            String key = md5.getMD5ofStr(url.toString());
            String path = cachePath + key;

            Log.d(TAG, "readETagFromCache filePath:" + path);

            String data = FileHelper.readStringFromFile(path);
            // A missing or empty file yields an empty eTag without any parsing.
            if (!TextUtils.isEmpty(data))
            {
                JSONObject cached = new JSONObject(data);
                // getString throws when the eTag entry is absent, and the outer catch turns that
                // into an empty result.
                String eTag = cached.getString(PRE_RESPONSE_ETAG + key);

                String rawResponse;
                String rawResponseMD5;
                String newRawResponseMD5;
                try
                {
                    rawResponse = cached.getString(PRE_RESPONSE + key);
                    rawResponseMD5 = cached.getString(PRE_RESPONSE_MD5 + key);
                    newRawResponseMD5 = md5.getMD5ofStr(rawResponse);
                }
                catch (Exception e)
                {
                    // the eTag is still returned when the cached response can't be verified
                    Log.e(TAG, "readETagFromCache Exception", e);
                    return eTag;
                }

                // Compares the hash stored at write time with one computed from the stored body
                // now. A body edited after caching therefore gives an empty eTag even though one
                // is on file.
                if (!TextUtils.equals(rawResponseMD5, newRawResponseMD5))
                {
                    Log.d(TAG, "md5 changed:" + rawResponseMD5 + ",current:" + newRawResponseMD5);
                    eTag = "";
                }
                if(TextUtils.isEmpty(eTag))
                {
                    Log.d(TAG, "XXXXXX:" + cached.toString());
                    Log.d(TAG, "XXXXXXxxxxxx:" + PRE_RESPONSE_ETAG + key);
                }

                Log.d(TAG, "interceptRequest-keySuffix:" + key);
                Log.d(TAG, "interceptRequest-eTag:" + eTag);
                Log.d(TAG, "interceptRequest-rawResponse:" + rawResponse);
                Log.d(TAG, "interceptRequest-rawResponseMD5:" + rawResponseMD5);

                return eTag;
            }
        }
        catch (Exception e)
        {
            Log.e(TAG, "readETagFromCache Exception", e);
        }
        return "";
    }

    public String readResponseFromCache(String url)
    {
        try
        {
            MD5 md5 = new MD5();
            String key = md5.getMD5ofStr(url.toString());
            String path = cachePath + key;

            Log.d(TAG, "readResponseFromCache filePath:" + path);

            String data = FileHelper.readStringFromFile(path);
            // An empty or unreadable file makes the JSON parse throw, so both body and type
            // readers return an empty string for a URL that was never cached.
            JSONObject cached = new JSONObject(data);
            String response = cached.getString(PRE_RESPONSE + key);
            return response;
        }
        catch (Exception e)
        {
            Log.e(TAG, "readResponseFromCache Exception", e);
        }
        return "";
    }
    public String readResponseTypeFromCache(String url)
    {
        try
        {
            MD5 md5 = new MD5();
            String key = md5.getMD5ofStr(url.toString());
            String path = cachePath + key;

            Log.d(TAG, "readResponseFromCache filePath:" + path);

            String data = FileHelper.readStringFromFile(path);
            JSONObject cached = new JSONObject(data);
            // The type entry has no underscore before the hash, matching the key formatCache
            // wrote.
            String responsetype = cached.getString(PRE_RESPONSE_TYPE + key);
            return responsetype;
        }
        catch (Exception e)
        {
            Log.e(TAG, "readResponseFromCache Exception", e);
        }
        return "";
    }
}
