package com.peldevo.library.bean

/**
 * One paid order as the order list shows it.
 */
class QtOrder {
    var orderId: String? = null
    var itemName: String? = null
    var price: String? = null
    var paidTime: String? = null
}
