/*
 * Home-page entry data; isVip is true only when payType equals 2, and every field starts empty or
 * zero.
 */
package com.peldevo.library.api.music.qt

/**
 *
 * @Description: 首页数据
 *
 */
class HomeChannels {
    var code: String = ""
    var name: String = ""
    var coverUrl: String? = ""
    var introduction: String = ""
    var number: Int = 0
    var payType: Int = 0
    var playCount: String? = ""
    var type: Int = 0
    fun isVip() = payType == 2
}
