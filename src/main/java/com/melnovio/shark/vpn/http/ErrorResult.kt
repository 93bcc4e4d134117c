/*
 * Mutable holder for an error code, a message, a toast flag and an API index.
 */
package com.melnovio.shark.vpn.http

class ErrorResult @JvmOverloads constructor(
    var code: Int = 0,
    var errMsg: String? = "",
    var isToastErrorMsg: Boolean = false,
    var apiIndex: Int = 0
)
