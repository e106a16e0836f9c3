/*
 * Immutable holder of a login token response; its snake_case property names mirror the response
 * keys.
 */
package com.peldevo.library.api.music.qt.model

data class LoginData(
    val access_token: String,
    val refresh_token: String,
    val expires_in: Long,
    val token_type: String,
    val user_id: String,
    val scope: String
)
