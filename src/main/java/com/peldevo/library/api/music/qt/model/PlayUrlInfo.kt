package com.peldevo.library.api.music.qt.model

import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Play URLs of one episode, grouped by edition (bitrate). Each edition may have several URLs.
 */
class PlayUrlInfo {
    @JsonProperty("editions")
    var editions: List<EditionsDTO>? = null

    class EditionsDTO {
        @JsonProperty("urls")
        var urls: List<String> = arrayListOf()
    }
}
