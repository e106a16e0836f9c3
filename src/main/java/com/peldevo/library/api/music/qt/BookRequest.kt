/*
 * Mutable request body whose timestamp, user, channel, sign and page type fields start at preset
 * defaults.
 */
package com.peldevo.library.api.music.qt

class BookRequest {
    var timestamp: Long = 0
    var user_id: Long = 0
    var channel_id = 100125
    var sign: String = ""
    var page_type = "bookDeital"
}
