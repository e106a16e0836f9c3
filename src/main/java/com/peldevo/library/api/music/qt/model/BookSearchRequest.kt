/*
 * Book search parameters; paging starts at page 1 and type defaults to 2.
 */
package com.peldevo.library.api.music.qt.model

class BookSearchRequest {
    var keyword = ""
    var type = 2
    var pageIndex = 1
}
