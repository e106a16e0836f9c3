/*
 * Jackson model of a channel record whose snake_case JSON keys are mapped to Kotlin names through
 * @JsonProperty, so renaming a property leaves the wire format unchanged. Every field is nullable
 * and stays null when its key is absent. Nested objects and arrays bind to the inner DTO classes,
 * which ignore keys they do not declare, so extra fields in those parts are dropped rather than
 * failing the parse.
 */
package com.peldevo.library.api.music.qt.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

class ChannelInfo {
    @JsonProperty("id")
    var id: Int? = null

    @JsonProperty("title")
    var title: String? = null

    @JsonProperty("description")
    var description: String? = null

    @JsonProperty("thumb")
    var thumb: String? = null

    /**
     * Three size variants of the cover image, alongside the single thumb URL above.
     */
    @JsonProperty("thumbs")
    var thumbs: ThumbsDTO? = null

    @JsonProperty("program_count")
    var programCount: Int? = null

    /**
     * Holds the raw integer flag from the response, not a Boolean like the other is-prefixed
     * fields.
     */
    @JsonProperty("is_finished")
    var isFinished: Int? = null

    @JsonProperty("audio_accessible")
    var isAudioAccessible: Boolean? = null

    @JsonProperty("timelimit_free")
    var isTimelimitFree: Boolean? = null

    /**
     * The element type is left open, so Jackson fills it with untyped values such as maps, lists
     * or primitives, taken from the JSON array.
     */
    @JsonProperty("purchase_items")
    var purchaseItems: List<*>? = null

    @JsonProperty("star")
    var star: Int? = null

    /**
     * Kept as a string, unlike star and popularity, which are integers.
     */
    @JsonProperty("playcount")
    var playcount: String? = null

    @JsonProperty("popularity")
    var popularity: Int? = null

    @JsonProperty("update_time")
    var updateTime: String? = null

    @JsonProperty("rec_words")
    var recWords: String? = null

    @JsonProperty("teenage_mode")
    var isTeenageMode: Boolean? = null

    @JsonProperty("categories")
    var categories: List<CategoriesDTO>? = null

    @JsonProperty("podcasters")
    var podcasters: List<PodcastersDTO>? = null

    @JsonProperty("latest_program")
    var latestProgram: LatestProgramDTO? = null

    @JsonProperty("attributes")
    var attributes: List<AttributesDTO>? = null

    /**
     * The JSON key is is_asset_kept; the annotation, not the Kotlin name, decides the mapping.
     */
    @JsonProperty("is_asset_kept")
    var isIsAssetKept: Boolean? = null

    @JsonProperty("is_free")
    var is_free: Boolean? = null

    @JsonIgnoreProperties(ignoreUnknown = true)
    class ThumbsDTO {
        @JsonProperty("small_thumb")
        var small_thumb: String? = null

        @JsonProperty("medium_thumb")
        var medium_thumb: String? = null

        @JsonProperty("large_thumb")
        var large_thumb: String? = null
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    class CategoriesDTO {
        @JsonProperty("id")
        var id: Int? = null

        @JsonProperty("name")
        var name: String? = null
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    class PodcastersDTO {
        @JsonProperty("podcaster_id")
        var podcasterId: String? = null

        @JsonProperty("nickname")
        var nickname: String? = null

        @JsonProperty("avatar")
        var avatar: String? = null
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    class LatestProgramDTO {
        @JsonProperty("id")
        var id: Int? = null

        @JsonProperty("title")
        var title: String? = null
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    class AttributesDTO {
        @JsonProperty("id")
        var id: Int? = null

        @JsonProperty("category_id")
        var categoryId: Int? = null

        @JsonProperty("name")
        var name: String? = null
    }
}
