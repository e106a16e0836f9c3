/*
 * Pairs a presenter loading songs from a folder's absolute path with a view that shows those songs
 * or an empty view.
 */
package com.peldevo.library.ui.music.local.contract;

import com.peldevo.library.bean.Music;
import com.peldevo.library.ui.base.BaseContract;

import java.util.List;

public interface FolderSongsContract {
    interface Presenter extends BaseContract.BasePresenter<View> {
        void loadSongs(String absolutePath);
    }
    interface View extends BaseContract.BaseView {
        void showSongs(List<Music> musicList);

        void showEmptyView();
    }
}
