/*
 * Paged history query for a user; paging starts at page 1 and type defaults to 1.
 */
package com.peldevo.library.api.music.qt.model

class SearchHistory {
    var userId = ""
    var type = 1
    var pageIndex = 1
}
