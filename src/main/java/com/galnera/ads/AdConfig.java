package com.galnera.ads;

/**
 * Process-wide counts of videos made ready and of detail pages shown, which drive ad display; both
 * read 0 until set, and access is unsynchronized.
 */
public class AdConfig {

    private static final AdConfig instance = new AdConfig();

    private AdConfig() {
    }

    public static AdConfig getInstance() {
        return instance;
    }

    private int videoReadyCount;
    private int detailPageCount;

    public void setVideoReadyCount(int videoReadyCount) {
        this.videoReadyCount = videoReadyCount;
    }

    public int getVideoReadyCount() {
        return videoReadyCount;
    }

    public void setDetailPageCount(int detailPageCount) {
        this.detailPageCount = detailPageCount;
    }

    public int getDetailPageCount() {
        return detailPageCount;
    }
}
