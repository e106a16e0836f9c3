/*
 * Home-page section holding a list of banners and a mutable list of BookDetailInfo entries. It
 * also has section settings such as type, code, style, styleRowNumber, sort, config type and label
 * codes, each starting at a fixed default.
 */
package com.peldevo.library.api.music.qt

import com.peldevo.library.api.music.qt.model.BookDetailInfo

/**
 *
 * @Description: 首页list数据
 *
 */
class HomeData {
    var banners: List<HomeBanner> = arrayListOf()
    var channels: MutableList<BookDetailInfo> = arrayListOf()

    var type: Int = 1
    var code: String = ""
    var jumpUrl: String? = ""
    var name: String = ""
    var style: Int = 2
    var styleRowNumber: Int = 3
    var sort: Int = 1
    var configType: Int = 0
    var configTypeName: String? = ""
    var firstLabelCode: String? = ""
    var secondLabelCode: String? = ""
}
