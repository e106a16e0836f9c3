/*
 * Declares a presenter that lists folders and loads the songs for one folder, and a view that
 * shows the folder list, a song list, or an empty view.
 */
package com.peldevo.library.ui.music.local.contract;

import com.peldevo.library.bean.FolderInfo;
import com.peldevo.library.bean.Music;
import com.peldevo.library.ui.base.BaseContract;

import java.util.List;

public interface FoldersContract {
    interface Presenter extends BaseContract.BasePresenter<View> {
        void loadFolders();

        /**
         * Songs are selected by a folder key here, not by the absolute path FolderSongsContract
         * uses.
         */
        void loadSongs(String folderKey);
    }

    interface View extends BaseContract.BaseView {
        void showFolders(List<FolderInfo> folderInfoList);

        void showSongs(List<Music> musicList);

        void showEmptyView();
    }
}
