package com.peldevo.library.api.music.qt.model

import com.fasterxml.jackson.annotation.JsonProperty

/**
 * 一集的播放地址，按版本（码率）分组，每个版本可有多个地址。
 */
class PlayUrlInfo {
    @JsonProperty("editions")
    var editions: List<EditionsDTO>? = null

    class EditionsDTO {
        @JsonProperty("urls")
        var urls: List<String> = arrayListOf()
    }
}
