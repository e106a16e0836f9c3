/*
 * Carousel item holding an image url and the url it links to, both nullable.
 */
package com.peldevo.library.api.music.qt

/**
 *
 * @Description: 首页轮播
 *
 */
class HomeBanner {
    var bannerUrl: String? = ""
    var bannerJumpUrl: String? = ""
}
