/*
 * Turns the apis.v1 section of a metadata JSON object into a server list model that holds weighted
 * URL prefixes, a rule mode and an update stamp. A missing apis or v1 section yields null, and so
 * does any JSONException thrown outside the per-item try. A bad single item is logged and skipped.
 */
package com.garbelix.operations.migrate.service.helper.prefixengine.ag;

import android.content.Context;
import android.text.TextUtils;

import com.garbelix.operations.migrate.service.helper.prefixengine.IServerListModel;
import com.garbelix.operations.migrate.service.helper.prefixengine.LinkInfo;
import com.garbelix.operations.migrate.service.helper.prefixengine.RuleParse;
import com.garbelix.operations.migrate.service.helper.prefixengine.SALRuleMode;
import com.garbelix.operations.migrate.service.helper.prefixengine.ServerListModelLinkImpl;
import com.garbelix.operations.migrate.utils.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class APIGatewayRuleParse implements RuleParse {
    private static final String TAG = "APIGatewayRuleParse";

    private static final String APIGATEWAY_RULE_CONFIG_FILENAME = "OPS_apigateway_rule_config";

    private Context context;

    public APIGatewayRuleParse(Context context) {
        this.context = context;
    }

    @Override
    public IServerListModel parse(JSONObject meteData) {
        try {
            if (meteData.isNull("apis")) {
                return null;
            }
            JSONObject apis = meteData.getJSONObject("apis");
            if (apis.isNull("v1")) {
                return null;
            }

            JSONObject v1 = apis.getJSONObject("v1");
            ServerListModelLinkImpl apiRule = new ServerListModelLinkImpl(context, APIGATEWAY_RULE_CONFIG_FILENAME);
            List<LinkInfo> tmpPrefixes = new ArrayList<>();
            if (!v1.isNull("prefixes")) {
                JSONArray ps = v1.getJSONArray("prefixes");
                // Each entry must be an array of the form [protocol, host, weight]. An entry that
                // is not an array throws from getJSONArray outside the inner try, and that ends
                // the whole parse with null.
                for (int i = 0; i < ps.length(); i++) {
                    JSONArray item = ps.getJSONArray(i);
                    if (item == null) {
                        continue;
                    }
                    try {
                        if (item.length() >= 3) {
                            StringBuilder sb = new StringBuilder();
                            int protocol = item.getInt(0);
                            String host = item.getString(1);
                            int weight = item.getInt(2);
                            if (protocol == 1) {
                                sb.append("https://");
                            } else {
                                sb.append("http://");
                            }

                            sb.append(host);
                            LinkInfo host_p = new LinkInfo(sb.toString(), weight);
                            tmpPrefixes.add(host_p);
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "", e);
                    }
                }
            }
            // Set even when the list is empty, so a v1 section without prefixes gives a model with
            // no prefixes rather than null.
            apiRule.setSal(tmpPrefixes);

            String mode = null;
            if (v1.has("mode")) {
                mode = v1.getString("mode");
            }
            // Only general and pick-over are recognised; any other mode string leaves the model's
            // mode as it was.
            if (!TextUtils.isEmpty(mode)) {
                if ("general".equals(mode)) {
                    apiRule.setSalRuleMode(SALRuleMode.GENERAL);
                }
                if ("pick-over".equals(mode)) {
                    apiRule.setSalRuleMode(SALRuleMode.PICK_OVER);
                }
            }
            String updatedAt = null;
            // updated_at is read from the apis object, not from v1.
            if (apis.has("updated_at")) {
                updatedAt = apis.getString("updated_at");
            }
            if (!TextUtils.isEmpty(updatedAt)) {
                apiRule.setUpdatedAt(updatedAt);
            }
            Log.d(TAG, "apigateway-rule:" + apiRule);
            return apiRule;
        } catch (JSONException e) {
            Log.e(TAG, "", e);
        }
        return null;
    }
}
