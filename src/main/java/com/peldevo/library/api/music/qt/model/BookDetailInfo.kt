/*
 * Jackson-bound model of a book's detail response: the top-level fields describe the book, and the
 * programs list holds its episodes as ProgramsDTO items. Both levels derive isVip from payType,
 * where 2 marks a VIP item. The lateinit string fields must be filled by deserialization before
 * they are read, or Kotlin throws on access.
 */
package com.peldevo.library.api.music.qt.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

class BookDetailInfo {

    /**
     * 2 vip
     */
    @JsonProperty("payType")
    var payType: Int? = null

    /**
     * Null or any value other than 2 gives false.
     */
    val isVip get() = payType == 2

    @JsonProperty("type")
    var type: Int? = null

    @JsonProperty("coverUrl")
    lateinit var coverUrl: String

    @JsonProperty("playCount")
    lateinit var playCount: String

    @JsonProperty("name")
    lateinit var name: String

    @JsonProperty("introduction")
    lateinit var introduction: String

    @JsonProperty("number")
    var number: Int? = null

    @JsonProperty("programs")
    var programs: List<ProgramsDTO>? = null

    @JsonProperty("code")
    lateinit var code: String

    @JsonIgnoreProperties(ignoreUnknown = true)
    class ProgramsDTO {

        @JsonProperty("name")
        var name: String? = null

        @JsonProperty("payType")
        var payType: Int? = null

        val isVip get() = payType == 2

        @JsonProperty("url")
        var url: String? = null

        @JsonProperty("coverUrl")
        var coverUrl: String? = null

        @JsonProperty("code")
        var code: String? = null

        var isSelect: Boolean = false
    }
}
