/*
 * Pairs a presenter that loads artists for a keyword with a view that shows either the artist list
 * or an empty view.
 */
package com.peldevo.library.ui.music.local.contract;

import com.peldevo.library.bean.Artist;
import com.peldevo.library.ui.base.BaseContract;

import java.util.List;

public interface ArtistContract {
    interface Presenter extends BaseContract.BasePresenter<View> {
        void loadArtists(String keyword);
    }
    interface View extends BaseContract.BaseView {
        void showArtists(List<Artist> artistList);

        void showEmptyView();
    }
}
