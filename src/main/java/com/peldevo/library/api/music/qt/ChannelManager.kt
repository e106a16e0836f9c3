/*
 * Keeps one channel and its program list in process-wide memory so later lookups need no new
 * request. saveChannel replaces both values together. getInfo and getCurrentInfo answer only when
 * the asked id equals the stored channel's id, and otherwise return null.
 */
package com.peldevo.library.api.music.qt

import com.peldevo.library.api.music.qt.model.ChannelInfo
import com.peldevo.library.api.music.qt.model.PlayListInfo
import com.peldevo.library.bean.Music

/**
 *
 * @Description: 存储请求电台
 *
 */
object ChannelManager {
    var channelInfo: ChannelInfo? = null
    var playListInfo: List<PlayListInfo>? = null
    var playList: HashMap<Int, Music>?  = null
    var currentPlay: Music? = null

    fun saveChannel(channelInfo: ChannelInfo?, playListInfo: List<PlayListInfo>?) {
        this.channelInfo = channelInfo
        this.playListInfo = playListInfo
    }

    fun getChannelID(): Int? {
        return channelInfo?.id
    }

    fun getInfo(channelId: Int, programId: Int): PlayListInfo? {
        return if (channelId == getChannelID()) {
            // Null also when nothing is saved or no program has a matching non-null id; with
            // duplicate ids the first match wins.
            playListInfo?.find { it.id != null && programId == it.id}
        } else {
            null
        }
    }

    fun getCurrentInfo(channelId: Int): ChannelInfo? {
        return if (channelId == getChannelID()) {
            channelInfo
        } else {
            null
        }
    }
}
