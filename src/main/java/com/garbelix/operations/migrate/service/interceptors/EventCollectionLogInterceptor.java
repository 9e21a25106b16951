/*
 * Reports HTTP failures as SDK events, but only when the log module's remote API profiling exists
 * and is open. Responses must also pass that profiling's valid-response-code check. They are
 * reported with their code, URL, and a message built from headers and body. Exceptions are
 * reported with an unwrapped throwable, the URL and its stack trace. Both paths end in
 * SDKEventHelper.sdkAPIFailedEvent, and requests are left untouched.
 */
package com.garbelix.operations.migrate.service.interceptors;

import android.text.TextUtils;
import android.util.Log;

import com.garbelix.operations.migrate.service.network.http.HTTPException;
import com.garbelix.operations.migrate.service.network.http.HTTPInterceptor;
import com.garbelix.operations.migrate.service.network.http.request.HTTPRequest;
import com.garbelix.operations.migrate.service.network.http.response.HTTPResponse;
import com.garbelix.operations.migrate.utils.common.eventcollection.SDKEvent;
import com.garbelix.operations.migrate.utils.common.eventcollection.SDKEventHelper;
import com.garbelix.operations.migrate.utils.modules.ModulesManager;

public class EventCollectionLogInterceptor implements HTTPInterceptor {

    public static final String TAG = "EventCollectionLogInterceptor";

    @Override
    public void interceptRequest(HTTPRequest request) {
    }

    @Override
    public void interceptResponse(HTTPRequest request, HTTPResponse response) {
        if (response == null) return;
        // Each guard walks the profiling chain again, so a missing profiling object, a missing
        // remote API or a closed switch drops the event silently.
        if (null == ModulesManager.logModule().getProfiling()) return;
        if (null == ModulesManager.logModule().getProfiling().getRemoteApi()) return;
        if (!ModulesManager.logModule().getProfiling().getRemoteApi().isOpen()) return;
        if (!ModulesManager.logModule().getProfiling().getRemoteApi()
                .isValidResponseCode(response.getCode())) return;

        SDKEvent event = new SDKEvent();
        event.setHTTPCode(response.getCode());
        event.setURL(request.getUrl());
        StringBuilder build = new StringBuilder();
        // Headers come first, then a newline and the body; with no headers but a body, the message
        // starts with that newline.
        if (response.getHeaders() != null) {
            build.append(response.getHeaders().toString());
        }
        if (response.getBody() != null) {
            build.append("\n");
            build.append(response.getBody().getString());
        }
        event.setMsg(build.toString());
        // Reached when both headers and body are absent or render as empty text, so the event
        // never carries an empty message.
        if (TextUtils.isEmpty(event.getMsg())) {
            event.setMsg("response body and header is null.");
        }
        SDKEventHelper.Companion.sdkAPIFailedEvent(event);
    }

    @Override
    public void interceptException(HTTPRequest request, HTTPException exception) {
        if (null == ModulesManager.logModule().getProfiling()) return;
        if (null == ModulesManager.logModule().getProfiling().getRemoteApi()) return;
        if (!ModulesManager.logModule().getProfiling().getRemoteApi().isOpen()) return;

        // Picks the deepest of up to two levels: the HTTPException itself, else its wrapped
        // throwable, else that throwable's cause. So an HTTPException wrapping an IOException
        // caused by a timeout is reported as the timeout.
        Throwable throwable = exception;
        if (exception.getThrowable() != null) {
            throwable = exception.getThrowable();
        }
        if (exception.getThrowable() != null && exception.getThrowable().getCause() != null) {
            throwable = exception.getThrowable().getCause();
        }
        SDKEvent event = new SDKEvent();
        event.setException(throwable);
        if (request.getUrl() != null) {
            event.setURL(request.getUrl());
        }
        event.setMsg(Log.getStackTraceString(throwable));
        SDKEventHelper.Companion.sdkAPIFailedEvent(event);
    }

}
