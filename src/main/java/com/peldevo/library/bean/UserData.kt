/*
 * Holds one account record whose times come both as text and as milliseconds; realContent starts
 * null and is set separately, and isPro reads it.
 */
package com.peldevo.library.bean

data class UserData(
    val username: String,
    val app_name: String,
    val nick: String?,
    val email: String,
    val uuid_code: String,
    val status: Int,
    val is_guest: Boolean,
    val is_staff: Boolean,
    val is_admin: Boolean,
    val created_datetime: String,
    val created_datetime_ms: Long,
    val last_login_datetime: String,
    val last_login_datetime_ms: Long,
    val content: String,
) {

    fun isPro(): Boolean {
        // Stays false until realContent is assigned and has a non-null membership_role_name.
        return realContent?.membership_role_name != null
    }

    var realContent: LoginContent? = null

    fun getName(): String? {
        if (nick.isNullOrEmpty()) {
            // Without a nickname, show the account name without its "@varlens" domain part
            return if (username.contains("@varlens")) {
                // Cuts at the first "@", so "a1@varlens" yields "a1".
                username.substring(0, username.indexOf("@"))
            } else {
                username
            }
        }

        return nick
    }
}
