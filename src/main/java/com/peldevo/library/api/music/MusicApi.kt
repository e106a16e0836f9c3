package com.peldevo.library.api.music

import com.peldevo.library.api.music.api.Api
import com.peldevo.library.api.music.qt.ApiResponse
import com.peldevo.library.api.net.ApiManager
import com.peldevo.library.api.net.IpManager
import com.peldevo.library.api.net.RequestCallBack

object MusicApi {

    /**
     * Looks up a cover by title and passes its URL on the main thread; null if none or on failure.
     */
    fun getMusicAlbumPic(title: String, success: (String?) -> Unit) {
        val service = ApiManager.getInstance().create(Api::class.java, IpManager.defaultIP)
        ApiManager.request(service.getMusicAlbumPic(title), object : RequestCallBack<ApiResponse<String?>> {
            override fun success(result: ApiResponse<String?>) {
                success.invoke(result.data)
            }

            override fun error(msg: String) {
                success.invoke(null)
            }
        })
    }
}
