/*
 * Declares an album detail presenter that loads songs by album id and a view that shows those
 * songs, an empty state, or album art supplied as either a Bitmap or a Drawable.
 */
package com.peldevo.library.ui.music.local.contract;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.peldevo.library.bean.Music;
import com.peldevo.library.ui.base.BaseContract;

import java.util.List;

public interface AlbumDetailContract {
    interface Presenter extends BaseContract.BasePresenter<View> {
        void loadAlbumSongs(String albumId);
    }
    interface View extends BaseContract.BaseView {
        void showAlbumArt(Bitmap bitmap);

        void showAlbumArt(Drawable bitmap);

        void showAlbumSongs(List<Music> musicList);

        void showEmptyView();
    }
}
