/*
 * Builds four Retrofit clients, one per remote base URL, and hands out ApiService proxies bound to
 * each. A single RetrofitClient is created lazily through SingletonHolder, and its constructor
 * fills the companion's lateinit Retrofit fields, so the create methods work only on that
 * constructed instance. All four clients share one cookie jar persisted in SharedPreferences. Base
 * URLs and the fallback server come from system properties, with built-in defaults.
 */
package com.melnovio.shark.vpn.http

import com.franmontiel.persistentcookiejar.PersistentCookieJar
import com.franmontiel.persistentcookiejar.cache.SetCookieCache
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor
import com.melnovio.shark.vpn.app.App
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class RetrofitClient {

    /**
     * Declared above the init block so it is already set when the client builders read it. It
     * needs App.context to be ready when the singleton is first built.
     */
    private val cookieJar: PersistentCookieJar =
        PersistentCookieJar(SetCookieCache(), SharedPrefsCookiePersistor(App.context))

    /**
     * JVM class initialization creates this instance once, on the first read of
     * RetrofitClient.instance.
     */
    private object SingletonHolder {
        val instance = RetrofitClient()
    }

    companion object {
        val instance: RetrofitClient
            get() = SingletonHolder.instance

        // Built-in fallback server (MainActivity2/ServerActivity.errorResult); a setting like the base URLs.
        val FALLBACK_IP: String get() = System.getProperty("shark.fallback.ip", "203.0.113.10")

        /**
         * Assigned only in init; reading them before any RetrofitClient exists throws
         * UninitializedPropertyAccessException.
         */
        private lateinit var retrofit: Retrofit
        private lateinit var retrofitPush: Retrofit
        private lateinit var retrofitIp: Retrofit
        private lateinit var retrofitIpInfo: Retrofit
    }

    init {
        // Retrofit requires a base URL to end in "/", so any system property that overrides one
        // must keep the trailing slash.
        retrofit = Retrofit.Builder()
                .client(getOKHttpClient())
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(System.getProperty("shark.api.url", "http://203.0.113.10/accelerator/external/"))
                .build()
        retrofitPush = Retrofit.Builder()
                .client(getPushOKHttpClient())
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(System.getProperty("shark.push.url", "http://203.0.113.10:8082/external/"))
                .build()
        retrofitIp = Retrofit.Builder()
                .client(getOKHttpClient())
                .addConverterFactory(LenientGsonConverterFactory.create())
                .baseUrl(System.getProperty("shark.ip.url", "https://api.my-ip.io/"))
                .build()
        retrofitIpInfo = Retrofit.Builder()
                .client(getOKHttpClient())
                .addConverterFactory(LenientGsonConverterFactory.create())
                .baseUrl(System.getProperty("shark.ipinfo.url", "http://ip-api.com/"))
                .build()
    }

    /**
     * Push calls get 20-second connect and write timeouts, against 10 seconds for the other
     * clients; the read timeout stays at OkHttp's default for all of them.
     */
    private fun getPushOKHttpClient(): OkHttpClient {
        return OkHttpClient.Builder()
            .connectTimeout(20, TimeUnit.SECONDS)
            .writeTimeout(20, TimeUnit.SECONDS)
            .cookieJar(cookieJar)
            .addInterceptor(LoggingInterceptor())
            .build()
    }

    private fun getOKHttpClient(): OkHttpClient {
        return OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .writeTimeout(10, TimeUnit.SECONDS)
            .cookieJar(cookieJar)
            .addInterceptor(LoggingInterceptor())
            .build()
    }

    fun create(): ApiService {
        return retrofit.create(ApiService::class.java)
    }

    fun createPush(): ApiService {
        return retrofitPush.create(ApiService::class.java)
    }

    fun createIp(): ApiService {
        return retrofitIp.create(ApiService::class.java)
    }

    fun createIpInfo(): ApiService {
        return retrofitIpInfo.create(ApiService::class.java)
    }

}
