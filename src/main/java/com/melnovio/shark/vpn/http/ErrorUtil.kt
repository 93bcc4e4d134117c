/*
 * Converts any Throwable into an ErrorResult.
 */
package com.melnovio.shark.vpn.http

import retrofit2.HttpException

object ErrorUtil {
    fun getError(e: Throwable, apiIndex: Int = 0): ErrorResult {
        val error = ErrorResult()
        // Only HttpException supplies a status code, and other errors keep code 0.
        if (e is HttpException) {
            error.code = e.code()
        }
        // A null or empty message is replaced by fixed fallback text.
        if (e.message.isNullOrEmpty()) {
            error.errMsg = "netWork error,try again"
        } else {
            error.errMsg = e.message
        }
        error.apiIndex = apiIndex
        return error
    }
}
