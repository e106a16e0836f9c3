/*
 * Playback history record: user, channel and program codes, and a position starting at 0.
 */
package com.peldevo.library.api.music.qt.model

class HistoryList {
    var userId = ""
    var type = 1
    var position = 0
    var channelCode = ""
    var programCode = ""
}
