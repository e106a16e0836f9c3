/*
 * Payment request with a fixed item and amount; the init block copies the current user id, or an
 * empty string if there is none.
 */
package com.peldevo.library.api.music.qt.model

import com.peldevo.library.ui.my.user.User

class Pay {
    var userId: Any = ""
    var itemId = "6461d241d88dc8185cd6b30a"
    var itemName = "6461d241d88dc8185cd6b30a"
    var amount = 9800

    init {
        userId = User.userInfo?.userId ?: ""
    }
}
