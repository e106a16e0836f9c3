/*
 * Pairs a trade type with nested payment parameters, which stay null until set.
 */
package com.peldevo.library.api.music.qt.model

class WxPayData {
    var app_params:WxPayDataInfo?=null
    var trade_type=""

}
