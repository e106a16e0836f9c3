/*
 * Playlist id and name; the playlist endpoints decode lists of these.
 */
package com.peldevo.library.bean

class Playlist {
    var id: String? = null
    var name: String? = null
}
