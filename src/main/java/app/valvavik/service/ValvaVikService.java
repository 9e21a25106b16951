package app.valvavik.service;

import android.content.Context;

import com.garbelix.operations.migrate.bean.GeneralResponse;
import com.garbelix.operations.service.BaseService;
import com.garbelix.operations.service.IMessageStateManager;
import com.garbelix.operations.service.OnUpdateResultCallback;
import com.garbelix.operations.service.net.HTTPRequest;
import com.garbelix.operations.service.net.HTTPResponseListener;
import com.garbelix.operations.utils.APIHelperKt;
import com.garbelix.operations.utils.ExcutorUtils;
import com.garbelix.operations.utils.LogUtils;
import com.garbelix.primemembership.helper.PrimeMembershipUserProfiles;

import java.util.HashMap;
import java.util.Map;

public class ValvaVikService extends BaseService implements IMessageStateManager<PrimeMembershipUserProfiles> {
    private static final String TAG = "ValvaVikService";

    public ValvaVikService(Context context) {
        super(context);
    }

    public static HTTPRequest getHttpRequest(ValvaVikService service) {
        return service.createHTTPRequest();
    }

    @Override
    public void update(final String gameId, String userId, final String ssoToken, final OnUpdateResultCallback<PrimeMembershipUserProfiles> callback) {
        LogUtils.d(TAG, "update:" + gameId);
        ExcutorUtils.execute(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> params = new HashMap<>();
                Map<String, String> headers = new HashMap<>();
                headers.put("sso_token", ssoToken);

                getHttpRequest(ValvaVikService.this).get(APIHelperKt.userIndexForPrimeMembership(), params, headers, new HTTPResponseListener() {
                    @Override
                    public void onFailure(Exception e) {
                        LogUtils.e(TAG, e.getMessage(), e);
                        if (callback != null) {
                            callback.onResult(null);
                        }
                    }

                    @Override
                    public void onResponse(String response) {
                        LogUtils.d(TAG, "onResponse");
                        LogUtils.d(TAG, "response:" + response);
                        try {
                            GeneralResponse generalResponse = GeneralResponse.generator(response);
                            if (generalResponse.isSuccess()) {

                                PrimeMembershipUserProfiles userProfiles =  PrimeMembershipUserProfiles.create(generalResponse.getData());
                                LogUtils.d(TAG, "userProfiles parse success");
                                if(callback != null) {
                                    callback.onResult(userProfiles);
                                }
                            } else {
                                LogUtils.e(TAG, "response data error: " + generalResponse.getError().getCode() + ", " + generalResponse.getError().getMessage());
                                if (callback != null) {
                                    callback.onResult(null);
                                }
                            }
                        } catch (Exception e) {
                            LogUtils.e(TAG, e.getMessage(), e);
                            if (callback != null) {
                                callback.onResult(null);
                            }
                        }
                    }

                    @Override
                    public void onProgress(float v) {

                    }
                });
            }
        });
    }
}
