/*
 * Mutable holder for one chunk's url, message, index and done flag.
 */
package com.garbelix.operations.service.net

class Chunk {
    var url = ""
    var message = ""
    var index = 0
    var chunksDone: Boolean = false
}
