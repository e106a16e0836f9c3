/*
 * Declares the playlist page contract: the presenter loads playlists by tag in two ways, and the
 * view shows the resulting list.
 */
package com.peldevo.library.ui.music.qt;

import com.peldevo.library.bean.Playlist;
import com.peldevo.library.ui.base.BaseContract;

import java.util.List;

public interface QtPlaylistContract {
    interface View extends BaseContract.BaseView {
        void showNeteaseCharts(List<Playlist> playlistList);
    }

    interface Presenter extends BaseContract.BasePresenter<View> {
        void loadNetease(String tag);

        void loadHighQualityPlaylist(String tag);
    }
}
