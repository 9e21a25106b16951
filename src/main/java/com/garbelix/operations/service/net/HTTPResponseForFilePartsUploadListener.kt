package com.garbelix.operations.service.net

/**
 * Adds a per-part callback on top of the whole-file upload callbacks.
 */
interface HTTPResponseForFilePartsUploadListener : HTTPResponseForFileUploadListener {
    /**
     * @param index 索引
     * @param total 所有分片任务个数
     */
    fun onPartFinish(index: Int, total: Int)
}
