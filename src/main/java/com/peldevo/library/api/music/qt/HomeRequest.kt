/*
 * Request body naming one category by its code, empty by default.
 */
package com.peldevo.library.api.music.qt

class HomeRequest {
    var categoryCode: String = ""
}
