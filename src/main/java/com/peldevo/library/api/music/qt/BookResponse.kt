/*
 * Response holder for a url and its expiry time, both empty by default.
 */
package com.peldevo.library.api.music.qt

class BookResponse {
    var url: String = ""
    var expire_time: String = ""
}
