package com.garbelix.operations.migrate.utils.common;

import android.content.Context;

import com.garbelix.operations.migrate.service.helper.prefixengine.LinkInfo;

import java.util.List;

/**
 * Gives the prefixes (base URLs) a service path is tried on, and remembers the one that answered.
 */
public interface ServiceURLBuilder {
    String getPath();

    void setPath(String path);

    /** A copy of the prefixes to try, in order. */
    List<LinkInfo> getPrefixes();

    void setPrefixes(List<LinkInfo> prefixes);

    void setPickPrefix(Context context, LinkInfo prefix);
}
