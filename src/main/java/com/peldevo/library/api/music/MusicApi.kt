package com.peldevo.library.api.music

import com.peldevo.library.api.music.api.Api
import com.peldevo.library.api.music.qt.ApiResponse
import com.peldevo.library.api.net.ApiManager
import com.peldevo.library.api.net.IpManager
import com.peldevo.library.api.net.RequestCallBack

object MusicApi {

    /**
     * 按标题查封面，主线程回调地址；没有或失败时回调 null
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
