/*
 * Nullable id and name for one MV entry.
 */
package com.peldevo.library.bean

class MvInfoBean {
    var id: String? = null
    var name: String? = null
}
