/*
 * Holds VIP membership fields as strings, each left empty when the response omits it.
 */
package com.peldevo.library.api.music.qt.model

class VipInfo {
    var user_id=""
    var vip_type=""
    var expire_time=""
    var discount = ""
    var autorenew=""
}
