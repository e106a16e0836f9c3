/*
 * Holder for a video's id and name, both nullable.
 */
package com.peldevo.library.bean

class VideoInfoBean {
    var id: String? = null
    var name: String? = null
}
