/*
 * Fetches a user's prime membership profile for an SSO token over HTTP and caches the raw data
 * payload, wrapped with an absolute expiry time, in an asynchronous cache keyed by the MD5 of the
 * caller's cache key. update performs the request, writes the cache whenever the payload parses
 * into a profile, and reports the profile or null through its callback. updateWithCache reads the
 * cache first: a fresh entry for a non-prime user is returned at once, otherwise it calls update
 * and uses the cached profile only when the network yields nothing. Both methods derive the key
 * the same way, so entries written by update are the ones updateWithCache reads.
 */
package app.valvavik.service;

import android.content.Context;
import android.text.TextUtils;

import com.garbelix.operations.migrate.bean.GeneralResponse;
import com.garbelix.operations.migrate.error.GPCException;
import com.garbelix.operations.migrate.service.network.http.HTTPException;
import com.garbelix.operations.migrate.service.network.http.request.HTTPRequest;
import com.garbelix.operations.migrate.service.network.http.response.HTTPResponse;
import com.garbelix.operations.migrate.service.request.api.HTTPService;
import com.garbelix.operations.migrate.service.request.api.HTTPServiceCallback;
import com.garbelix.operations.migrate.utils.MD5;
import com.garbelix.operations.migrate.utils.modules.ModulesManager;
import com.garbelix.operations.migrate.utils.modules.cache.ICacheAsync;
import com.garbelix.operations.service.IMessageStateManager;
import com.garbelix.operations.service.IMessageStateWithCacheManager;
import com.garbelix.operations.service.OnUpdateResultCallback;
import com.garbelix.operations.service.OnUpdateResultWithCacheCallback;
import com.garbelix.operations.utils.LogUtils;
import com.garbelix.primemembership.helper.PrimeMembershipUserProfiles;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PrimeMembershipStateManager implements IMessageStateManager<PrimeMembershipUserProfiles>,
        IMessageStateWithCacheManager<PrimeMembershipUserProfiles> {
    private final static String TAG = "ValvaVikServiceAGImpl";

    private HTTPService httpService;
    /**
     * Each cache entry is a JSON string with "expires" (epoch milliseconds) and "data" (the
     * response's data payload as returned by getData).
     */
    private ICacheAsync cache;


    public PrimeMembershipStateManager(Context context) {
        this.httpService = ModulesManager.serviceFactory().getHTTPService();
        this.cache = ModulesManager.cacheModule().createValvaVikUpdateCache();
    }

    /**
     * Each failure path, whether connection error, non-success HTTP status, unparsable profile,
     * error response or thrown exception, ends in onResult(null), so callers see a profile or null
     * and never an exception.
     */
    @Override
    public void update(String gameId, final String cacheKey, final String ssoToken, final OnUpdateResultCallback<PrimeMembershipUserProfiles> resultCallback) {
        Map<String, String> params = new HashMap<>();
        // The SSO token is the only query parameter sent.
        params.put("sso_token", ssoToken);
        httpService.get("/ums/prime/client/user/index", params, null, new HTTPServiceCallback() {
            @Override
            public void onConnectionError(HTTPRequest request, HTTPException t) {
                if (resultCallback != null) {
                    resultCallback.onResult(null);
                }
            }

            @Override
            public void onResponse(HTTPRequest request, HTTPResponse response) {
                LogUtils.d(TAG, "onResponse:" + response.getCode());
                if (response.isSuccess()) {
                    try {
                        String responseStr = response.getBody().getString();
                        LogUtils.d(TAG, "response:" + responseStr);
                        GeneralResponse generalResponse = GeneralResponse.generator(responseStr);
                        // A null profile means the data payload could not be parsed; returning
                        // here skips the cache write, so an unparsable payload never replaces a
                        // cached entry.
                        PrimeMembershipUserProfiles userProfiles = PrimeMembershipUserProfiles.create(generalResponse.getData());
                        if(userProfiles==null){
                            LogUtils.e(TAG, "userProfiles parse error");
                            if(resultCallback!=null){
                                resultCallback.onResult(null);
                            }
                            return;
                        }


                        //缓存处理
                        try {
                            // The TTL is treated as seconds and turned into an absolute deadline:
                            // a TTL of 300 at current time T gives T + 300000; the L suffix keeps
                            // the multiplication in long arithmetic.
                            long cacheTtl = userProfiles.getCacheTtl() *1000L;
                            //转为毫秒
                            cacheTtl = System.currentTimeMillis() + cacheTtl;
                            LogUtils.d(TAG, "cache data expires: " + cacheTtl);
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("expires", cacheTtl);
                            jsonObject.put("data", generalResponse.getData());
                            //写入缓存
                            String cacheMD5Key = new MD5().getMD5ofStr(cacheKey);
                            // The write is not awaited and its outcome is ignored; the callback
                            // below may run before the entry is stored.
                            cache.write(cacheMD5Key, jsonObject.toString(), new ICacheAsync.WriteCacheListener() {
                                @Override
                                public void onComplete(GPCException e, boolean success) {

                                }
                            });
                        } catch (Exception error) {
                            // A caching failure is only logged, so the parsed profile is still
                            // delivered to the caller.
                            LogUtils.e(TAG, "write cache error", error);
                        }

                        // The cache write above happens before this check, so a payload that
                        // parses into a profile is cached even when the response reports an error.
                        if(generalResponse.isSuccess()){
                            LogUtils.d(TAG, "userProfiles parse success");
                            if(resultCallback!=null){
                                resultCallback.onResult(userProfiles);
                            }
                        }else {
                            LogUtils.e(TAG, "response data error: " + generalResponse.getError().getCode() + ", " + generalResponse.getError().getMessage());
                            if(resultCallback!=null){
                                resultCallback.onResult(null);
                            }
                        }
                    } catch (Exception e) {
                        // Also catches exceptions thrown from inside resultCallback.onResult
                        // above, which then leads to a second call with null.
                        LogUtils.e(TAG, "", e);
                        if(resultCallback!=null){
                            resultCallback.onResult(null);
                        }
                    }
                } else {
                    // Non-success HTTP status; the body is not read.
                    if(resultCallback!=null){
                        resultCallback.onResult(null);
                    }
                }
            }
        });
    }

    @Override
    public void updateWithCache(final String urlHost, final String cacheKey, final String ssoToken, final OnUpdateResultWithCacheCallback<PrimeMembershipUserProfiles> resultCallback) {
        //需要读取缓存
        String cacheMD5Key = new MD5().getMD5ofStr(cacheKey);
        cache.read(cacheMD5Key, new ICacheAsync.ReadCacheListener() {
            @Override
            public void onComplete(GPCException e, String result) {
                PrimeMembershipUserProfiles userProfilesFromCache = null;
                // An empty or null result means there is no usable entry, leaving
                // userProfilesFromCache null.
                if(!TextUtils.isEmpty(result)){
                    try {
                        JSONObject resultJsonObject = new JSONObject(result);
                        // A missing or non-numeric "expires" throws JSONException, caught below,
                        // so a malformed entry is treated like no entry.
                        long expires = resultJsonObject.getLong("expires");
                        // The comparison is strict: with expires = T + 300000, a read at T +
                        // 200000 uses the entry, while a read at T + 300000 or later treats it as
                        // expired.
                        if(expires>System.currentTimeMillis()){
                            //user cache
                            userProfilesFromCache = PrimeMembershipUserProfiles.create(resultJsonObject.getString("data"));
                            // Only profiles rebuilt from cache get their notice show flag set to
                            // 0; profiles from the network keep theirs.
                            if(userProfilesFromCache==null){
                                LogUtils.e(TAG, "cache parse PrimeMembershipUserProfiles error");
                            }else if(userProfilesFromCache.getNotice()!=null){
                                //不显示广告用于检测点击情况
                                userProfilesFromCache.getNotice().setShow(0);
                            }
                        }else {
                            LogUtils.d(TAG, "cache is expired, expires:" + expires + ", current:" + System.currentTimeMillis());
                        }
                    } catch (JSONException error) {
                        LogUtils.e(TAG, "", error);
                    }
                }

                if(userProfilesFromCache!=null){//使用缓存
                    LogUtils.d(TAG, "useing cache getShowEntry:" +userProfilesFromCache.getShowEntry());
                    // A fresh cached profile with isPrime other than 1 is returned with fromCache
                    // true and no request; a prime profile always goes on to a network refresh.
                    if(userProfilesFromCache.getIsPrime()!=1){
                        //未入会时直接使用缓存
                        LogUtils.i(TAG, "useing cache for not Prime");
                        if (resultCallback != null) {
                            resultCallback.onResult(userProfilesFromCache, true);
                        }
                        return;
                    }
                }

                // The variable above is reassigned, so this final copy is needed for the anonymous
                // callback to capture it.
                final PrimeMembershipUserProfiles userProfilesFromCacheReal = userProfilesFromCache;
                // urlHost is passed in update's gameId position.
                update(urlHost, cacheKey, ssoToken, new OnUpdateResultCallback<PrimeMembershipUserProfiles>() {
                    @Override
                    public void onResult(PrimeMembershipUserProfiles data) {
                        // Network data wins; otherwise the cached profile, which at this point is
                        // either a fresh prime profile or null, is used; otherwise null with
                        // false. The boolean tells the caller whether the result came from cache.
                        if(data!=null){
                            //网络提取成功
                            LogUtils.d(TAG, "data from network");
                            if(resultCallback!=null){
                                resultCallback.onResult(data, false);
                            }
                        }else if(userProfilesFromCacheReal!=null){
                            LogUtils.d(TAG, "data from cache");
                            if(resultCallback!=null){
                                resultCallback.onResult(userProfilesFromCacheReal, true);
                            }
                        }else {
                            LogUtils.d(TAG, "data not found");
                            if(resultCallback!=null){
                                resultCallback.onResult(null, false);
                            }
                        }
                    }
                });
            }
        });
    }
}
