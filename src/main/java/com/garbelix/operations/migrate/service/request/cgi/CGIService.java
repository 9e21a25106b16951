/*
 * Wraps an ILegacyServiceClient taken from the factory so that each GET or POST ends in a call to
 * a CGIRequestListener with either a parsed JSONObject or an error. Each public request method
 * hands the call to the client with an anonymous callback. That callback passes the raw error,
 * status and body to one of two parsers. parseCGIResponse serves the flat and unflat variants and
 * digs into the "result" member, while parseCGIGeneralResponse serves the generic overloads and
 * delivers the whole parsed object. Both parsers run the same checks in the same order and stop at
 * the first one that fails.
 */
package com.garbelix.operations.migrate.service.request.cgi;

import com.garbelix.operations.migrate.error.GPCException;
import com.garbelix.operations.migrate.service.network.http.request.HTTPRequestHeadersDelegate;
import com.garbelix.operations.migrate.service.request.general.ILegacyServiceClient;
import com.garbelix.operations.migrate.utils.Log;
import com.garbelix.operations.migrate.utils.factory.Factory;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Send CGI request to server.
 * The last 32 characters of every response are stripped before the content is parsed as JSON.
 */
public class CGIService implements ICGIService {

    public static final String TAG = "CGIService";
    /**
     * Set once in the constructor and shared by every request method; nothing reassigns it
     * afterwards.
     */
    private ILegacyServiceClient service;

    public CGIService() {
        this.service = Factory.serviceFactory().createService();
    }

    /**
     * Returns the child object under key, or null when the key is absent, its value is not an
     * object, or json is null, because every exception is caught and logged instead of thrown;
     * callers treat null as "no result".
     */
    private JSONObject getJSONObject(String key, JSONObject json) {
        JSONObject result;
        try {
            result = json.getJSONObject(key);
        } catch (Exception e) {
            Log.e(TAG, "", e);
            result = null;
        }
        return result;
    }

    /**
     * Parser for the generic get/post overloads: on success it passes the whole object parsed from
     * the trimmed body, together with the untrimmed response string.
     */
    private void parseCGIGeneralResponse(final GPCException exception,
                                         final Integer statusCode,
                                         final String responseString,
                                         final CGIRequestListener listener) {

        // A failure reported by the client is forwarded unchanged, and status and body are not
        // inspected.
        if (exception.isOccurred()) {
            listener.onCGIRequestFinished(exception, null, responseString);
            return;
        }

        // Any status other than 200, including other 2xx codes such as 201, is reported as error
        // "6000".
        if (statusCode != 200) {
            Log.e(TAG, "The response status code is " + statusCode + "but not HttpStatus.SC_OK");
            listener.onCGIRequestFinished(GPCException.exception("6000"), null, responseString);
            return;
        }

        // A null body gets error "5001" here, the same code as a too-short or unparsable body.
        if (null == responseString) {
            Log.e(TAG, "Can not read response content");
            listener.onCGIRequestFinished(GPCException.exception("5001"), null, responseString);
            return;
        }

        // Guards the substring below, where a body shorter than 32 characters would give a
        // negative end index and throw StringIndexOutOfBoundsException. A body of exactly 32
        // characters passes but leaves an empty string, which then fails JSON parsing and also
        // ends as "5001".
        if (responseString.length() < 32) {
            Log.e(TAG, "The length of response content is invalid. Actual length is: " + responseString.length());
            listener.onCGIRequestFinished(GPCException.exception("5001"), null, responseString);
            return;
        }

        // Example: a 39-character body starting with {"a":1} keeps substring(0, 7), which is
        // exactly those seven characters, and drops the final 32.
        String result = responseString.substring(0, responseString.length() - 32);
        Log.i(TAG, "CGIGeneralPostRequest result:" + result);

        try {
            JSONObject jsonObject = new JSONObject(result);
            listener.onCGIRequestFinished(GPCException.noneException(), jsonObject, responseString);
        } catch (JSONException e) {
            Log.e(TAG, "", e);
            // On a parse failure the listener receives the untrimmed response, trailing characters
            // included.
            listener.onCGIRequestFinished(GPCException.exception("5001"), null, responseString);

        }
    }

    /**
     * Parser for the flat and unflat variants; unlike the general parser it unwraps the "result"
     * member, and on success it passes the trimmed string, not the raw response, to the listener.
     */
    private void parseCGIResponse(final GPCException exception,
                                  final Integer statusCode,
                                  final String responseString,
                                  final boolean isFlatStruct,
                                  final CGIRequestListener listener) {

        if (exception.isOccurred()) {
            Log.e("CGIPostRequest", "CGIPostRequest failed responseString:" + responseString);
            listener.onCGIRequestFinished(exception, null, responseString);
            return;
        }

        if (statusCode != 200) {
            Log.e(TAG, "The response status code is " + statusCode + "but not HttpStatus.SC_OK");
            listener.onCGIRequestFinished(GPCException.exception("6000"), null, responseString);
            return;
        }

        if (null == responseString) {
            Log.e(TAG, "Can not read response content");
            // Here a null body is reported as "5000", while the general parser uses "5001"; the
            // other codes are the same in both parsers.
            listener.onCGIRequestFinished(GPCException.exception("5000"), null, responseString);
            return;
        }

        if (responseString.length() < 32) {
            Log.e(TAG, "The length of response content is invalid. Actual length is: " + responseString.length());
            listener.onCGIRequestFinished(GPCException.exception("5001"), null, responseString);
            return;
        }

        // Example: for {"result":{"0":{"id":5}}} followed by 32 characters, only the JSON text
        // survives the cut. The unflat branch then yields {"id":5}, and the flat branch yields
        // {"0":{"id":5}}.
        String result = responseString.substring(0, responseString.length() - 32);
        Log.i(TAG, "result:" + result);

        try {
            JSONObject jsonObject = new JSONObject(result);
            // The flat case hands over the "result" object directly; if it is missing or not an
            // object, the listener still gets noneException, with a null JSON value.
            if (isFlatStruct) {
                listener.onCGIRequestFinished(GPCException.noneException(), getJSONObject("result", jsonObject), result);
            } else {
                // The unflat case goes one level deeper, to the object stored under the key "0"
                // inside "result".
                JSONObject resultJson = getJSONObject("result", jsonObject);
                // consider for the result be empty.
                if (resultJson != null) {
                    // The null check skips a second lookup, and its error log, when "result" is
                    // absent, so the listener just gets null with no error.
                    resultJson = getJSONObject("0", resultJson);
                }
                listener.onCGIRequestFinished(GPCException.noneException(), resultJson, result);
            }
        } catch (JSONException e) {
            Log.e(TAG, "", e);
            // Only text that is not a valid JSON object reaches this branch; a missing "result" or
            // "0" member never raises an error.
            listener.onCGIRequestFinished(GPCException.exception("5001"), null, responseString);
        }
    }

    /* *****************************GET ************************************ */

    /**
     * Get with path URL, parameters, connectTimeOut, readTimeOut, and CGIRequestListener
     */
    public void get(final String URL,
                    final HashMap<String, String> parameters,
                    final int connectTimeOut,
                    final int readTimeOut,
                    final boolean isFlatStruct,
                    final HTTPRequestHeadersDelegate delegate,
                    final CGIRequestListener listener) {

        // The listener is called from the client's callback, not from this method, and uses the
        // isFlatStruct value captured from this call.
        service.getRequest(URL, parameters, connectTimeOut, readTimeOut, delegate, new ILegacyServiceClient.GeneralRequestListener() {
            @Override
            public void onGeneralRequestFinished(final GPCException exception,
                                                 final Integer statusCode,
                                                 final String responseString) {
                parseCGIResponse(exception, statusCode, responseString, isFlatStruct, listener);
            }
        });
    }

    /**
     * Get with path URL, parameters, connectTimeOut, readTimeOut, and CGIRequestListener
     */
    @Override
    public void getWithUnflatStruct(final String URL,
                                    final HashMap<String, String> parameters,
                                    final int connectTimeOut,
                                    final int readTimeOut,
                                    final HTTPRequestHeadersDelegate delegate,
                                    final CGIRequestListener listener) {

        get(URL, parameters, connectTimeOut, readTimeOut, false, delegate, listener);
    }

    /* *****************************POST ************************************ */

    /**
     * Post with path URL, parameters, connectTimeOut, readTimeOut, and CGIRequestListener
     */
    public void post(final String URL,
                     final HashMap<String, String> parameters,
                     final int connectTimeOut,
                     final int readTimeOut,
                     final boolean isFlatStruct,
                     final HTTPRequestHeadersDelegate delegate,
                     final CGIRequestListener listener) {

        // Same flow as the flat/unflat get, through the client's postRequest.
        service.postRequest(URL, parameters, connectTimeOut, readTimeOut, delegate, new ILegacyServiceClient.GeneralRequestListener() {
            @Override
            public void onGeneralRequestFinished(final GPCException exception,
                                                 final Integer statusCode,
                                                 final String responseString) {
                parseCGIResponse(exception, statusCode, responseString, isFlatStruct, listener);
            }
        });
    }

    /**
     * Post with path URL, parameters, connectTimeOut, readTimeOut, and CGIRequestListener
     */
    @Override
    public void postWithFlatStruct(final String URL,
                                   final HashMap<String, String> parameters,
                                   final int connectTimeOut,
                                   final int readTimeOut,
                                   final HTTPRequestHeadersDelegate delegate,
                                   final CGIRequestListener listener) {

        // Always requests the flat shape; ICGIService offers only an unflat GET and a flat POST,
        // and the other combinations are reachable only through the public get/post methods that
        // take isFlatStruct.
        post(URL, parameters, connectTimeOut, readTimeOut, true, delegate, listener);
    }

    /* ************************ Utilities ************************* */

    @Override
    public void get(final String URL, final HashMap<String, String> parameters, final CGIRequestListener listener) {

        // Supplies 15000 for both the connect and read timeouts and a null headers delegate, then
        // calls the six-argument overload, so the response goes through the general parser, not
        // the flat/unflat one.
        this.get(URL, parameters, 15000, 15000, null, listener);
    }

    @Override
    public void post(final String URL, final HashMap<String, String> parameters, final CGIRequestListener listener) {

        // Uses the same defaults as the GET shortcut and also ends in parseCGIGeneralResponse.
        this.post(URL, parameters, 15000, 15000, null, listener);
    }

    @Override
    public void get(final String URL,
                    final HashMap<String, String> parameters,
                    final HTTPRequestHeadersDelegate delegate,
                    final CGIRequestListener listener) {

        // Keeps the caller's delegate and fills in only the two 15000 timeouts.
        this.get(URL, parameters, 15000, 15000, delegate, listener);
    }

    @Override
    public void post(final String URL,
                     final HashMap<String, String> parameters,
                     final HTTPRequestHeadersDelegate delegate,
                     final CGIRequestListener listener) {

        this.post(URL, parameters, 15000, 15000, delegate, listener);
    }

    @Override
    public void get(final String URL,
                    final HashMap<String, String> parameters,
                    final int connectTimeOut,
                    final int readTimeOut,
                    final HTTPRequestHeadersDelegate delegate,
                    final CGIRequestListener listener) {

        // Generic GET: the whole parsed body reaches the listener, without unwrapping "result".
        service.getRequest(URL, parameters, connectTimeOut, readTimeOut, delegate, new ILegacyServiceClient.GeneralRequestListener() {
            @Override
            public void onGeneralRequestFinished(final GPCException exception,
                                                 final Integer statusCode,
                                                 final String responseString) {
                parseCGIGeneralResponse(exception, statusCode, responseString, listener);
            }
        });
    }

    @Override
    public void post(final String URL,
                     final HashMap<String, String> parameters,
                     final int connectTimeOut,
                     final int readTimeOut,
                     final HTTPRequestHeadersDelegate delegate,
                     final CGIRequestListener listener) {

        // Generic POST, parsed the same way as the generic GET above.
        service.postRequest(URL, parameters, connectTimeOut, readTimeOut, delegate, new ILegacyServiceClient.GeneralRequestListener() {
            @Override
            public void onGeneralRequestFinished(final GPCException exception,
                                                 final Integer statusCode,
                                                 final String responseString) {
                parseCGIGeneralResponse(exception, statusCode, responseString, listener);
            }
        });
    }
}
