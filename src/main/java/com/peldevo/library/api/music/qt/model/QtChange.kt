/*
 * Request body carrying a code and userId, with phoneType set to "android" by default.
 */
package com.peldevo.library.api.music.qt.model

class QtChange {
    var code = ""
    var userId = ""
    var phoneType = "android"
}
