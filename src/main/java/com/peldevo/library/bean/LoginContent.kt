/*
 * Data class holding one nullable membership role name.
 */
package com.peldevo.library.bean

data class LoginContent(
    val membership_role_name: String?,
)
