/*
 * Returns the part of path after its last "/", or the whole path when there is none.
 */
package com.garbelix.operations.utils

fun getFileNameFromPath(path: String): String {
    var split = path.lastIndexOf("/")
    var fileName = if (split != -1) {
        path.substring(split + 1)
    } else {
        path
    }
    return fileName
}
