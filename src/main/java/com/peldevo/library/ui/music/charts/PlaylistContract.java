/*
 * Declares the playlist presenter's load requests and the view callbacks that display their
 * results: online music lists, a single playlist, and a list of playlists.
 */
package com.peldevo.library.ui.music.charts;

import com.peldevo.library.bean.Music;
import com.peldevo.library.bean.Playlist;
import com.peldevo.library.ui.base.BaseContract;

import java.util.List;

public interface PlaylistContract {
    interface Presenter extends BaseContract.BasePresenter<View> {
        void loadOnlineMusicList(String type, int offset, int size);

        /**
         * Offset and size are Strings here, unlike the int paging of loadOnlineMusicList.
         */
        void loadPlaylist(String offset, String size);

        void loadNeteasePlaylist(String id);
    }

    interface View extends BaseContract.BaseView {
        void showOnlineMusicList(List<Music> musicList);

        void showPlayList(Playlist playlist);

        void showNeteaseCharts(List<Playlist> playlistList);
    }
}
