/*
 * Carries the payment-call parameters as strings, each empty until filled from JSON.
 */
package com.peldevo.library.api.music.qt.model

import com.google.gson.annotations.SerializedName

class WxPayDataInfo {
    var appid=""
    var partnerid=""
    var prepayid=""
    /**
     * Maps the JSON key "package", a Kotlin keyword that can't name a property directly.
     */
    @SerializedName("package")
    var packageX=""
    var timestamp=""
    var sign=""
    var noncestr=""
}
