package com.peldevo.library.bean;

/**
 * A sleep-timer choice. type is the choice's code (minutes, or a special value).
 */
public class Timer {
    private String name;
    private int type;
    /**
     * Written as the field, read through isSelect().
     */
    public boolean select;

    public Timer() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isSelect() {
        return select;
    }
}
