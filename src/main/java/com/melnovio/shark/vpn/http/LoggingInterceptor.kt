/*
 * Wraps each call in the chain. Before proceeding it logs method, URL, headers and request body;
 * afterwards it logs status, elapsed time, headers and up to 1 MiB of the response body.
 */
package com.melnovio.shark.vpn.http

import com.melnovio.shark.vpn.utils.LogUtil
import okhttp3.Interceptor
import okhttp3.Response
import okio.Buffer

/**
 * Logs each request and response; the response body is only peeked, so the caller still reads it.
 */
class LoggingInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        LogUtil.showHttpApiLog("--> ${request.method()} ${request.url()}")
        LogUtil.showHttpHeaderLog(request.headers().toString())
        request.body()?.let { LogUtil.showHttpLog(Buffer().also { b -> it.writeTo(b) }.readUtf8()) }
        val startTime = System.currentTimeMillis()
        val response = chain.proceed(request)
        // Elapsed time covers everything after this interceptor in the chain, network included.
        LogUtil.showHttpApiLog("<-- ${response.code()} ${request.url()} (${System.currentTimeMillis() - startTime}ms)")
        LogUtil.showHttpHeaderLog(response.headers().toString())
        // Bodies over 1,048,576 bytes appear cut off in the log.
        LogUtil.showHttpLog(response.peekBody(1024 * 1024).string())
        return response
    }
}
