package com.peldevo.library.api.music.qt.model;

import com.google.gson.annotations.SerializedName;
import com.peldevo.library.api.music.qt.QtMusicApiServiceImpl;

/**
 * 专辑里的一集。type 只给列表用：-1000 普通行，-1001 加载更多行；duration 单位秒。
 */
public class PlayListInfo {
    private int type = QtMusicApiServiceImpl.TYPE_NORMAL;

    private Integer id;

    private String title;

    private double duration;

    @SerializedName("is_free")
    private boolean isFree;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public double getDuration() {
        return duration;
    }

    public void setDuration(double duration) {
        this.duration = duration;
    }

    public boolean isIsFree() {
        return isFree;
    }

    public void setIsFree(boolean isFree) {
        this.isFree = isFree;
    }
}
