/*
 * Defines how the video detail page and its presenter talk. The presenter receives a program
 * address through loadMvUrl. The view receives lists, detail info and the playable address through
 * its show methods.
 */
package com.peldevo.library.ui.music.mv;

import com.peldevo.library.bean.MvInfoBean;
import com.peldevo.library.bean.VideoInfoBean;
import com.peldevo.library.ui.base.BaseContract;

import java.util.List;

public interface VideoDetailContract {
    interface View extends BaseContract.BaseView {
        void showVideoInfoList(List<VideoInfoBean> mvList);

        void showMvDetailInfo(VideoInfoBean mvInfoDetailInfo);

        void showBaiduMvDetailInfo(MvInfoBean mvInfoBean);

        /**
         * The playable address of the program.
         */
        void showMvUrlInfo(String mvUrl);
    }

    interface Presenter extends BaseContract.BasePresenter<View> {
        /**
         * VideoDetailPresenter passes the url unchanged to showMvUrlInfo when a view is attached.
         */
        void loadMvUrl(String url);
    }
}
