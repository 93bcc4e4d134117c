/*
 * One Gson instance, made in create, serves both directions. Responses go through a Gson adapter
 * looked up per type, while requests are delegated to a GsonConverterFactory built on that same
 * Gson.
 */
package com.melnovio.shark.vpn.http

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Reads responses leniently with Gson. A String return type gets the raw text trimmed (the IP
 * service answers plain text); request bodies are written as GsonConverterFactory does.
 */
class LenientGsonConverterFactory private constructor(private val gson: Gson) : Converter.Factory() {

    companion object {
        fun create(): LenientGsonConverterFactory = LenientGsonConverterFactory(Gson())
    }

    override fun responseBodyConverter(
        type: Type, annotations: Array<out Annotation>, retrofit: Retrofit
    ): Converter<ResponseBody, *> {
        // Checked first, so a String return type never reaches Gson. " ok \n" becomes "ok", and a
        // quoted JSON string keeps its quotes. use closes the body either way.
        if (type == String::class.java) return Converter<ResponseBody, String> { body -> body.use { it.string().trim() } }
        val adapter = gson.getAdapter(TypeToken.get(type))
        // Reads a single value and does not check any text after it. The body is closed even when
        // reading throws.
        return Converter<ResponseBody, Any> { body ->
            body.use { adapter.read(gson.newJsonReader(it.charStream()).apply { setLenient(true) }) }
        }
    }

    override fun requestBodyConverter(
        type: Type, parameterAnnotations: Array<out Annotation>,
        methodAnnotations: Array<out Annotation>, retrofit: Retrofit
    ): Converter<*, RequestBody>? =
        GsonConverterFactory.create(gson).requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit)
}
