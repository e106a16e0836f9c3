/*
 * Defines the shared logging and header interceptors; BASIC level sends only request and response
 * lines, not headers or bodies, to LogUtil.
 */
package com.peldevo.library.api.net

import com.peldevo.library.utils.LogUtil
import okhttp3.logging.HttpLoggingInterceptor

val logInterceptor: HttpLoggingInterceptor = HttpLoggingInterceptor(object : HttpLoggingInterceptor.Logger {
    override fun log(message: String) {
        LogUtil.d(message)
    }
}).setLevel(HttpLoggingInterceptor.Level.BASIC)

val requestInterceptor =CommonInterceptor()
