/*
 * Retrofit interface whose suspend calls fetch the public IP and its details, request the server
 * list, and post log data.
 */
package com.melnovio.shark.vpn.http

import com.melnovio.shark.vpn.model.Config
import com.melnovio.shark.vpn.model.IpInfo
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface ApiService {

    @GET("ip")
    suspend fun getIp() : String


    /**
     * The ip argument fills the path and lang becomes a query, e.g. json/{ip}?lang=en.
     */
    @GET("json/{ip}")
    suspend fun getIpInfo(@Path("ip") ip:String,@Query("lang")  lang:String) : IpInfo


    /**
     * Callers build the request body; the reply is Config wrapped in BaseResult.
     */
    @POST("getserverlist")
    suspend fun getServerList(@Body body: RequestBody): BaseResult<Config>


    @POST("getloganalysis")
    suspend fun pushData(@Body body: RequestBody): ResponseBody




}
