/*
 * Pairs a presenter that loads albums filtered by a keyword with a view that receives the
 * resulting album list.
 */
package com.peldevo.library.ui.music.local.contract;

import com.peldevo.library.bean.Album;
import com.peldevo.library.ui.base.BaseContract;

import java.util.List;

public interface AlbumsContract {
    interface Presenter extends BaseContract.BasePresenter<View> {
        void loadAlbums(String keyword);
    }
    interface View extends BaseContract.BaseView {
        void showAlbums(List<Album> albumList);
    }
}
