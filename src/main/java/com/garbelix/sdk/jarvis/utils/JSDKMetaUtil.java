/*
 * Collects SDK metadata from the JSON files in the app's "sdk-metas" assets folder, naming each
 * SDK after its file name without the extension, and can turn such a list into a JSON array of
 * id/version objects. The caller's default meta supplies the version for a file with the same name
 * whose version is "{version}". The default is also used alone when no file produces a meta.
 * Errors are logged, and whatever was collected up to that point is returned.
 */
package com.garbelix.sdk.jarvis.utils;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSDKMetaUtil {

    private static final String TAG = "SDKMetaUtil";

    public static final String VERSION_PLACEHOLDER = "{version}";

    /**
     * Null or empty input gives an empty array; each meta becomes {"id": name, "version":
     * version}, and a null version leaves the key out, because org.json's put with a null value
     * removes the key.
     */
    public static JSONArray getJson(List<JSDKMeta> sdkMetas) throws JSONException {
        JSONArray metasArray = new JSONArray();
        if (sdkMetas != null && !sdkMetas.isEmpty()) {
            for (JSDKMeta sdkMeta : sdkMetas) {
                JSONObject sdkMetaItem = new JSONObject();
                sdkMetaItem.put("id", sdkMeta.getName());
                sdkMetaItem.put("version", sdkMeta.getVersion());
                metasArray.put(sdkMetaItem);
            }
        }
        return metasArray;
    }

    public static List<JSDKMeta> getSDKMetas(Context context, JSDKMeta defaultSDKMeta) {
        List<JSDKMeta> sdkMetas = new ArrayList<>();
        try {
            String baseDir = "sdk-metas";

            String[] assetsList = context.getAssets().list(baseDir);
            if (assetsList != null) {
                for (String assets : assetsList) {
                    // A plain suffix check, so both "core.json" and a name such as "corejson"
                    // match.
                    if (assets.endsWith("json")) {
                        JLogUtils.d(TAG, "integration:" + assets);

                        String raw = JFileUtils.readTxtFileFromAssets(context, baseDir + File.separator + assets);
                        // map assets with sdk name
                        JSDKMeta sdkMeta = JSDKMeta.create(JFileUtils.getFileNameWithoutEx(assets), raw);
                        // A file that create could not parse is skipped and does not stop the
                        // scan.
                        if (sdkMeta != null) {
                            JLogUtils.i(TAG, "orginal:" + sdkMeta.getName() + " Version:" + sdkMeta.getVersion());
                            // replace the version placeholder with the default sdk version.
                            if (defaultSDKMeta != null && defaultSDKMeta.getName().equals(sdkMeta.getName()) &&
                                    VERSION_PLACEHOLDER.equals(sdkMeta.getVersion())) {
                                // Example: a default of ("core","3.2") and a core.json whose
                                // version is "{version}" gives "core" version "3.2"; a default
                                // with a null name throws at the comparison above, and the outer
                                // catch logs it.
                                sdkMeta.setVersion(defaultSDKMeta.getVersion());
                                JLogUtils.i(TAG, sdkMeta.getName() + " Version:" + sdkMeta.getVersion());
                            }
                            sdkMetas.add(sdkMeta);
                        }
                    }
                }
            }

            // The default is added only when nothing was collected, so a folder holding only
            // unparsable files still yields it; an exception earlier in the method skips this step
            // and returns the partial list.
            if (sdkMetas.size() == 0 && defaultSDKMeta != null) {
                JLogUtils.w(TAG, "sdk-metas error.");
                sdkMetas.add(defaultSDKMeta);
            }

        } catch (Exception err) {
            JLogUtils.e(TAG, "read assets error.", err);
        }
        return sdkMetas;
    }
}
