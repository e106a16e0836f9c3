/*
 * Display-text helpers: a missing or empty track field becomes a fixed placeholder, and artist and
 * album are joined when both are present.
 */
package com.peldevo.library.utils

object ConvertUtils {

    fun getTitle(title: String?): String {
        return if (title.isNullOrEmpty()) "未知" else title
    }

    /**
     * "artist - album", or whichever of the two is known.
     */
    fun getArtistAndAlbum(artist: String?, album: String?): String {
        return when {
            artist.isNullOrEmpty() && album.isNullOrEmpty() -> "未知"
            // The first branch ruled out both being empty, so album is non-empty here and the !!
            // holds.
            artist.isNullOrEmpty() -> album!!
            album.isNullOrEmpty() -> artist
            else -> "$artist - $album"
        }
    }
}
