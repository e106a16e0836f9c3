/*
 * Plain holder for an artist's id and name, both nullable.
 */
package com.peldevo.library.bean

class Artist {
    var id: String? = null
    var name: String? = null
}
