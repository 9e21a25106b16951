package com.garbelix.operations.migrate.service.request.cgi;

import com.garbelix.operations.migrate.service.network.http.request.HTTPRequestHeadersDelegate;

import java.util.HashMap;

/**
 * The unified interface for Web Service Request
 */
public interface ICGIService {


    /* ****************************** Generic for All Legacy Services ***********************************/

    /**
     * Get with path URL, parameters, connectTimeOut, readTimeOut, and CGIRequestListener
     */
    void get(final String URL,
             final HashMap<String, String> parameters,
             final int connectTimeOut,
             final int readTimeOut,
             final HTTPRequestHeadersDelegate delegate,
             final CGIRequestListener listener);

    /**
     * Get with path URL, parameters, headers delegate, and CGIRequestListener
     */
    void get(final String URL,
             final HashMap<String, String> parameters,
             final HTTPRequestHeadersDelegate delegate,
             final CGIRequestListener listener);

    /**
     * Get with path URL, parameters, and CGIRequestListener
     */
    void get(final String URL,
             final HashMap<String, String> parameters,
             final CGIRequestListener listener);

    /**
     * Post with path URL, parameters, connectTimeOut, readTimeOut, and CGIRequestListener
     */
    void post(final String URL,
              final HashMap<String, String> parameters,
              final int connectTimeOut,
              final int readTimeOut,
              final HTTPRequestHeadersDelegate delegate,
              final CGIRequestListener listener);

    /**
     * Post with path URL, parameters, headers delegate, and CGIRequestListener
     */
    void post(final String URL,
              final HashMap<String, String> parameters,
              final HTTPRequestHeadersDelegate delegate,
              final CGIRequestListener listener);

    /**
     * Post with path URL, parameters, and CGIRequestListener
     */
    void post(final String URL,
              final HashMap<String, String> parameters,
              final CGIRequestListener listener);


    /* *****************************GET ************************************ */

    /**
     * Get with path URL, parameters, connectTimeOut, readTimeOut, and CGIRequestListener
     */
    void getWithUnflatStruct(final String URL,
                             final HashMap<String, String> parameters,
                             final int connectTimeOut,
                             final int readTimeOut,
                             final HTTPRequestHeadersDelegate delegate,
                             final CGIRequestListener listener);

    /* *****************************POST ************************************ */

    /**
     * Post with path URL, parameters, connectTimeOut, readTimeOut, and CGIRequestListener
     */
    void postWithFlatStruct(final String URL,
                            final HashMap<String, String> parameters,
                            final int connectTimeOut,
                            final int readTimeOut,
                            final HTTPRequestHeadersDelegate delegate,
                            final CGIRequestListener listener);

}
