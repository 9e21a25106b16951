/*
 * Callbacks for a request's final response, its failure and progress updates.
 */
package com.garbelix.operations.service.net

interface HTTPResponseListener {


    fun onResponse(response: String)

    fun onFailure(e: Exception)

    fun onProgress(progress: Float)


}
