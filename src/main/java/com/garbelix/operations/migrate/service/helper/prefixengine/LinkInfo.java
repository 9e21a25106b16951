/*
 * Pairs a server prefix string with a timeout, where -1 (UNDEFINED_TIMEOUT) means none was given,
 * and converts it to and from a small JSON string for storage. toPersistenceData and
 * createFromData use the same two keys, so a value written by one is read back equal by the other.
 */
package com.garbelix.operations.migrate.service.helper.prefixengine;

import com.garbelix.operations.migrate.utils.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class LinkInfo
{
    private static final String TAG = "LinkInfo";
    public static final long UNDEFINED_TIMEOUT = -1L;

    private String prefix;
    private long timeout;

    public LinkInfo(String prefix)
    {
        this.prefix = prefix;
        this.timeout = UNDEFINED_TIMEOUT;
    }

    public LinkInfo(String prefix, long timeout)
    {
        this.prefix = prefix;
        this.timeout = timeout;
    }

    public static LinkInfo createFromData(String persistenceData)
    {
        // The empty prefix is only a placeholder: both fields are overwritten from the JSON, or
        // the method returns null. An empty, malformed or incomplete string therefore gives null.
        LinkInfo linkInfo = new LinkInfo("");
        try
        {
            JSONObject jsonObject = new JSONObject(persistenceData);
            linkInfo.setPrefix(jsonObject.getString("prefix"));
            linkInfo.setTimeout(jsonObject.getLong("timeout"));
            return linkInfo;
        }
        catch (JSONException e)
        {
            Log.e(TAG, "", e);
            return null;
        }
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o) {
            return true;
        }
        if ((o == null) || (getClass() != o.getClass())) {
            return false;
        }
        LinkInfo linkInfo = (LinkInfo)o;
        // Both fields must match, so the same prefix with timeouts 3000 and -1 is not equal.
        return (this.timeout == linkInfo.timeout) && (this.prefix.equals(linkInfo.prefix));
    }

    public String getPrefix()
    {
        return prefix;
    }

    public long getTimeout()
    {
        return timeout;
    }

    public void setPrefix(String prefix)
    {
        this.prefix = prefix;
    }

    public void setTimeout(long timeout)
    {
        this.timeout = timeout;
    }

    /**
     * Produces for example {"prefix":"p","timeout":-1}; a put failure is only logged, leaving
     * whatever was added before it.
     */
    public String toPersistenceData()
    {
        JSONObject jsonObject = new JSONObject();
        try
        {
            jsonObject.put("prefix", prefix);
            jsonObject.put("timeout", timeout);
        }
        catch (JSONException e)
        {
            Log.e(TAG, "", e);
        }
        return jsonObject.toString();
    }

    @Override
    public String toString()
    {
        return "LinkInfo{" + "prefix='" + prefix + '\'' + ", timeout=" + timeout + '}';
    }
}
