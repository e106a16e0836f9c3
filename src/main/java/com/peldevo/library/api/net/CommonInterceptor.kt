/*
 * Adds device, app and session headers to every outgoing request, then forwards a rebuilt request
 * down the chain. Session state is read from User at request time, so it reflects the login as of
 * each call. The rebuilt request keeps the original method and body, and the original URL's scheme
 * and host.
 */
package com.peldevo.library.api.net

import android.os.Build
import com.peldevo.library.MusicApp
import com.peldevo.library.ui.my.user.User
import com.peldevo.library.utils.DeviceUtil
import com.peldevo.library.utils.LogUtil
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.Response

/**
 * 统一添加 header
 */

class CommonInterceptor :Interceptor{

    override fun intercept(chain: Interceptor.Chain): Response {
        val newRequest = chain.request()
        // add appends, so a same-named header already on the request stays alongside the new one;
        // the access token goes out empty when there is no login data.
        val headers = newRequest.headers.newBuilder()
                .add("QT-Device-Id", DeviceUtil.getAndroidID())
                .add("QT-Device-OS", "Android")
                .add("QT-Device-OS-Version", "${Build.VERSION.SDK_INT}")
                .add("QT-App-Version", DeviceUtil.getVersionName(MusicApp.mContext)?:"1.0")
                .add("QT-Device-Model", "HuaWei")
                .add("QT-Access-Token", User.loginData?.access_token?:"")
        // User id is sent only for a logged-in user, Authorization only when a token exists.
        if(User.isLogin()){
                headers.add("QT-User-Id", User.userInfo?.qtUserId?:"")
        }
        User.qtToken?.token?.let {
            headers.add("Authorization", it)}
        // only header names are logged, the values carry tokens
        LogUtil.d(headers.build().names().toString())
        val baseUrl: HttpUrl.Builder = newRequest.url.newBuilder()
                .scheme(newRequest.url.scheme)
                .host(newRequest.url.host)
        return  chain.proceed(
                newRequest.newBuilder()
                        .method(newRequest.method, newRequest.body)
                        .headers(headers.build())
                        .url(baseUrl.build())
                        .build()
        )
    }
}
