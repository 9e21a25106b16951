/*
 * Percent-encodes value, leaving letters, digits and "-_.~" as they are and writing spaces as %20.
 */
package com.garbelix.operations.utils

import com.google.api.client.util.escape.PercentEscaper

fun encode(value: String?): String {
    var escaper = PercentEscaper("-_.~", false)
    return escaper.escape(value)
}
