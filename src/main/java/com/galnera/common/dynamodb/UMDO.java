/*
 * A plain holder with one getter and setter per field and no logic of its own. A new object starts
 * with mid null and every counter at 0.0. The counters are doubles, so fractional values are kept
 * rather than rounded.
 */
package com.galnera.common.dynamodb;

/**
 * Usage counts of one video, keyed by its id (mid): the local statistics record and the DynamoDB
 * item they are merged into.
 */
public class UMDO {
    /**
     * Identifies the video that all the counters belong to.
     */
    private String mid;
    private double mNDownload;
    private double mNApply;
    private double mNFavor;
    private double mNMute;
    private double mNDisableSound;
    private double mNWatch0;
    private double mNWatch25;
    private double mNWatch50;
    private double mNWatch100;

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    /**
     * A JavaBeans-style mapper that reads these accessors sees the property as MNDownload, not
     * mNDownload, because a name that starts with two capitals is not decapitalised. The other
     * counters behave the same way.
     */
    public double getMNDownload() {
        return mNDownload;
    }

    public void setMNDownload(double mNDownload) {
        this.mNDownload = mNDownload;
    }

    public double getMNApply() {
        return mNApply;
    }

    public void setMNApply(double mNApply) {
        this.mNApply = mNApply;
    }

    public double getMNFavor() {
        return mNFavor;
    }

    public void setMNFavor(double mNFavor) {
        this.mNFavor = mNFavor;
    }

    public double getMNMute() {
        return mNMute;
    }

    public void setMNMute(double mNMute) {
        this.mNMute = mNMute;
    }

    public double getMNDisableSound() {
        return mNDisableSound;
    }

    public void setMNDisableSound(double mNDisableSound) {
        this.mNDisableSound = mNDisableSound;
    }

    public double getMNWatch0() {
        return mNWatch0;
    }

    public void setMNWatch0(double mNWatch0) {
        this.mNWatch0 = mNWatch0;
    }

    public double getMNWatch25() {
        return mNWatch25;
    }

    public void setMNWatch25(double mNWatch25) {
        this.mNWatch25 = mNWatch25;
    }

    public double getMNWatch50() {
        return mNWatch50;
    }

    public void setMNWatch50(double mNWatch50) {
        this.mNWatch50 = mNWatch50;
    }

    public double getMNWatch100() {
        return mNWatch100;
    }

    public void setMNWatch100(double mNWatch100) {
        this.mNWatch100 = mNWatch100;
    }
}
