/*
 * Login request carrying a phone number and an authCode, both empty until set.
 */
package com.peldevo.library.api.music.qt.model

class LoginRequest {
    var phone = ""
    var authCode = ""
}
