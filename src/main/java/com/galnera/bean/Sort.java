package com.galnera.bean;

/**
 * A video category: its title and the drawable id of its cover.
 */
public class Sort {
    private String name;
    /**
     * Drawable resource id of the cover; 0 until set.
     */
    private int bg;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getBg() {
        return bg;
    }

    public void setBg(int bg) {
        this.bg = bg;
    }
}
