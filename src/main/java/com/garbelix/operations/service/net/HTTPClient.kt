/*
 * Factory that returns a new HTTPRequest on every call.
 */
package com.garbelix.operations.service.net

class HTTPClient {

    fun createHttpRequest(): HTTPRequest {
        return HTTPRequest()
    }
}
