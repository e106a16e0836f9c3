/*
 * Signed-in user profile; isVip is true whenever vipInfo is non-null, even if the list is empty.
 */
package com.peldevo.library.api.music.qt.model

class LoginInfo {
    var userId: Long = 0
    var nickName = ""
    var avatar = ""
    var qtUserId = ""
    var vipInfo: List<VipInfo>? = null
    val isVip get() = vipInfo != null
    var phone = ""

}
