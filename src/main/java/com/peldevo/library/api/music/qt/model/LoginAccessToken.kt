/*
 * Stores a token name and value; token joins them with a space, so "Bearer" and "abc" give "Bearer
 * abc".
 */
package com.peldevo.library.api.music.qt.model

class LoginAccessToken {
    var tokenName = ""
    var tokenValue = ""
    val token get() = "$tokenName $tokenValue"
}
