/*
 * Turns a QT channel's program list into Music entries that the player can use, and reads back
 * which channel is playing. The conversion first stores the channel and its list in
 * ChannelManager, and then builds the list from that stored state. The channel ID is kept in
 * Music.artistId, which getPlayingChannelId returns later.
 */
package com.peldevo.library.ui.music.qt

import com.peldevo.library.api.music.qt.ChannelManager
import com.peldevo.library.api.music.qt.model.ChannelInfo
import com.peldevo.library.api.music.qt.model.PlayListInfo
import com.peldevo.library.bean.Music
import com.peldevo.library.player.PlayManager

object QtPlayUtil {

    fun coverInfoToMusic(
        channelID: Int,
        programID: Int,
        channelInfo: ChannelInfo?,
        playListInfo: List<PlayListInfo>?,
    ): MutableList<Music> {
        // Saves first, because the loop below reads ChannelManager's stored list and channel
        // rather than the arguments.
        ChannelManager.saveChannel(channelInfo, playListInfo)
        val musicList = ArrayList<Music>()
        ChannelManager.playListInfo?.forEach {
            // If the stored channel ID is null or differs from channelID, no entry is added and an
            // empty list is returned.
            if (ChannelManager.getChannelID() != null && channelID == ChannelManager.getChannelID()) {
                val music = Music()
                music.type = "qt"
                music.isOnline = true
                music.mid = it.id.toString()
                // A null program ID becomes 0 here.
                music.id = (it.id ?: 0).toLong()
                // Holds the channel ID, for example 123 becomes "123"; getPlayingChannelId reads
                // it back.
                music.artistId = channelID.toString()
                music.title = it.title ?: ""
                music.album = ChannelManager.getCurrentInfo(channelID)?.title ?: ""
                music.hasMv = 0
                music.duration = it.duration.toInt()
                music.isFree = it.isFree
                music.coverUri = ChannelManager.channelInfo?.thumbs?.small_thumb
                music.coverSmall = ChannelManager.channelInfo?.thumbs?.small_thumb
                music.coverBig = ChannelManager.channelInfo?.thumbs?.large_thumb
                musicList.add(music)
            }

        }
        return musicList
    }

    fun getPlayingChannelId(): String {
        return if (PlayManager.getPlayingMusic() != null) {
            // Returns "" when nothing is playing or the playing track has no artistId.
            PlayManager.getPlayingMusic().artistId ?: ""
        } else ""
    }
}
