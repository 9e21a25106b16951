package sdk.core.network.http.cache.etag;

import android.text.TextUtils;

import com.garbelix.operations.migrate.service.helper.HttpReponseCacher;
import com.garbelix.operations.migrate.service.network.http.HTTPInterceptor;
import com.garbelix.operations.migrate.service.network.http.response.HTTPResponse;
import com.garbelix.operations.migrate.service.network.http.response.HTTPResponseBody;
import com.garbelix.operations.migrate.service.network.http.response.HTTPResponseStringBody;
import com.garbelix.operations.migrate.utils.modules.ModulesManager;

/**
 * Keeps 200 responses with their ETag and serves the kept body again when the server says
 * "not modified".
 */
public abstract class ETagCacheInterceptor implements HTTPInterceptor {
    protected HttpReponseCacher cacher = new HttpReponseCacher(ModulesManager.pathModule().getHttpResponsCachePath());

    /** The response header that carries the ETag. */
    public abstract String getEtagKey();

    protected void interceptHttpOk(HTTPResponse response, String url) {
        String eTag = response.getHeaders().get(getEtagKey());
        HTTPResponseBody body = response.getBody();
        if (TextUtils.isEmpty(eTag) || body == null) {
            return;
        }
        cacher.cacheHttpResponse(url, eTag, body.getString(), body.getContentType());
    }

    protected void interceptHttpNotModified(HTTPResponse response, String url) {
        String cached = cacher.readResponseFromCache(url);
        if (TextUtils.isEmpty(cached)) {
            return;
        }
        HTTPResponseStringBody body = new HTTPResponseStringBody();
        body.setBodyString(cached);
        body.setContentType(cacher.readResponseTypeFromCache(url));
        response.setBody(body);
        response.setCode(200);
    }
}
