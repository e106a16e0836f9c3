/*
 * Builds Retrofit services on an OkHttp client with the shared interceptors, using Gson for bodies
 * and RxJava2 call adapters.
 */
package com.peldevo.library.api.net

import com.peldevo.library.utils.LogUtil
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitManager {

    private const val TIME_OUT_SECONDS = 10

    /**
     * Read once when the object initializes, so later changes to IpManager.defaultIP apply only
     * through an explicit baseUrl.
     */
    private val BASE_URL: String = IpManager.defaultIP

    private fun getClient(): OkHttpClient {

        val builder = OkHttpClient.Builder()
        // Logging runs first, so it sees the request before the headers are added; only connect
        // timeout is set, read and write use OkHttp defaults.
        builder.addInterceptor(logInterceptor)
                .addInterceptor(requestInterceptor)
                .connectTimeout(TIME_OUT_SECONDS.toLong(), TimeUnit.SECONDS)
        return builder.build()
    }

    /**
     * Each call builds a new client and Retrofit instance; a non-null baseUrl replaces the
     * default.
     */
    fun <T> getService(serviceClass: Class<T>, baseUrl: String? = null): T {
        LogUtil.d(BASE_URL)
        return Retrofit.Builder()
                .client(getClient())//设置okhttp
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(baseUrl ?: BASE_URL)
                .build().create(serviceClass)
    }
}
