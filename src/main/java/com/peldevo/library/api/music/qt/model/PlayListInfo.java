/*
 * Gson maps each program row onto these fields by name, except is_free, which @SerializedName
 * binds to isFree.
 */
package com.peldevo.library.api.music.qt.model;

import com.google.gson.annotations.SerializedName;
import com.peldevo.library.api.music.qt.QtMusicApiServiceImpl;

/**
 * One album episode. type is for lists only: -1000 normal row, -1001 load-more row. duration in seconds.
 */
public class PlayListInfo {
    /**
     * Gson builds each object through the no-argument constructor, so this initializer runs and
     * rows decoded from the server start as TYPE_NORMAL.
     */
    private int type = QtMusicApiServiceImpl.TYPE_NORMAL;

    /**
     * A boxed Integer, so it stays null when the row has no id.
     */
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

    public boolean isFree() {
        return isFree;
    }

    public void setFree(boolean isFree) {
        this.isFree = isFree;
    }
}
