package com.peldevo.library.bean

/**
 * A picture tab: its name and the drawable (a selector) it shows.
 */
class AlbumTabItem {
    var name: String = ""
    var resId: Int = 0
}
