/*
 * Plain holder for an album's id and name, both nullable.
 */
package com.peldevo.library.bean

class Album {
    var id: String? = null
    var name: String? = null
}
