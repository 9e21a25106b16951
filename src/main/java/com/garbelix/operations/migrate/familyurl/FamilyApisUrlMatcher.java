/*
 * Holds the list of API URL prefixes returned by URLs(), falling back to an empty list when none
 * are given.
 */
package com.garbelix.operations.migrate.familyurl;

import com.garbelix.operations.migrate.utils.modules.matcher.IURLsMatcher;
import com.garbelix.operations.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class FamilyApisUrlMatcher implements IURLsMatcher {


    private static final String TAG = "FamilyApisUrlMatcher";
    public List<String> urls = new ArrayList<>();

    /**
     * A null or empty list is logged and ignored, so the field keeps its own empty ArrayList; any
     * other list is stored by reference.
     */
    public FamilyApisUrlMatcher(List<String> urls) {
        if (urls == null || urls.size() == 0) {
            LogUtils.e(TAG, "API Prefixes == null !!!");
        } else {
            this.urls = urls;
        }
    }

    @Override
    public List<String> URLs() {
        return urls;
    }


}
