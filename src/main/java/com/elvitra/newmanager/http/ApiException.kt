/*
 * Wraps a failure with a numeric code; the message is set after construction.
 */
package com.elvitra.newmanager.http

class ApiException(throwable: Throwable, code: Int) : Exception(throwable) {
    var code: Int = 0
    override var message: String? = null

    init {
        this.code = code
    }
}
