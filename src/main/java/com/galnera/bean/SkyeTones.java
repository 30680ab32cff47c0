/*
 * Serializable data record with string, flag, long and int fields, all exposed through plain
 * getters and setters. Identity for equals and hashCode uses only sid and sort_score, so
 * hash-based collections treat one sid with two scores as two entries. isLocal compares sid
 * against one fixed identifier.
 */
package com.galnera.bean;

import java.io.Serializable;

public class SkyeTones implements Serializable {
    private String sid;
    private String voideo_url;
    private String gif_url;
    private String photo_url;
    private String sname;
    private boolean isad;
    private boolean sound;
    private boolean isApplyAd;
    private String orientation;
    private String source;
    private String tag;
    private long createDate;
    private int sort_score;
    private String sbackup1;
    private String sbackup2;
    private String sbackup3;

    /**
     * True only when sid equals one fixed identifier; sid must be non-null here, because equals is
     * called on it.
     */
    public boolean isLocal() {
        return sid.equals("Sparkleheart-f98b6775-f8f4-46e1-aa44-9e0b63dbd2e1");
    }

    /**
     * Two items match only when sid and sort_score both match, so one sid with different scores
     * counts as distinct; hashCode follows the same two fields.
     */
    @Override
    public boolean equals(Object obj) {
        // A non-SkyeTones argument, including null, fails instanceof and returns false.
        if (obj instanceof SkyeTones) {
            SkyeTones video = (SkyeTones) obj;
            // The sid of this object must be non-null; the other object's sid may be null, which
            // simply gives false.
            if (getSid().equals(video.getSid())
                    && getSort_score() == video.getSort_score()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Combines the same two fields as equals. A null sid contributes 0, so an item with null
        // sid and sort_score 5 hashes to 5; large sid hashes wrap around in int arithmetic.
        return (sid == null ? 0 : sid.hashCode()) * 31 + sort_score;
    }

    public String getSid() {
        return sid;
    }

    /**
     * Changing sid on an item already stored in a hash-based collection breaks lookup, because sid
     * feeds hashCode.
     */
    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getVoideo_url() {
        return voideo_url;
    }

    public void setVoideo_url(String voideo_url) {
        this.voideo_url = voideo_url;
    }

    public String getGif_url() {
        return gif_url;
    }

    public void setGif_url(String gif_url) {
        this.gif_url = gif_url;
    }

    public String getPhoto_url() {
        return photo_url;
    }

    public void setPhoto_url(String photo_url) {
        this.photo_url = photo_url;
    }

    public String getSname() {
        return sname;
    }

    public void setSname(String sname) {
        this.sname = sname;
    }

    public boolean isIsad() {
        return isad;
    }

    public void setIsad(boolean isad) {
        this.isad = isad;
    }

    public boolean isSound() {
        return sound;
    }

    public void setSound(boolean sound) {
        this.sound = sound;
    }

    public boolean isApplyAd() {
        return isApplyAd;
    }

    public void setApplyAd(boolean applyAd) {
        isApplyAd = applyAd;
    }

    public String getOrientation() {
        return orientation;
    }

    public void setOrientation(String orientation) {
        this.orientation = orientation;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public long getCreateDate() {
        return createDate;
    }

    /**
     * The value is stored exactly as given; no unit or conversion is applied here.
     */
    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    public int getSort_score() {
        return sort_score;
    }

    /**
     * sort_score feeds equals and hashCode, so changing it on an item already held as a HashSet
     * element or HashMap key leaves it in the wrong bucket.
     */
    public void setSort_score(int sort_score) {
        this.sort_score = sort_score;
    }

    public String getSbackup1() {
        return sbackup1;
    }

    public void setSbackup1(String sbackup1) {
        this.sbackup1 = sbackup1;
    }

    public String getSbackup2() {
        return sbackup2;
    }

    public void setSbackup2(String sbackup2) {
        this.sbackup2 = sbackup2;
    }

    public String getSbackup3() {
        return sbackup3;
    }

    public void setSbackup3(String sbackup3) {
        this.sbackup3 = sbackup3;
    }

    @Override
    public String toString() {
        // Lists every field, with strings in single quotes; a null string prints as null inside
        // the quotes.
        return "SkyeTones{" +
                "sid='" + sid + '\'' +
                ", voideo_url='" + voideo_url + '\'' +
                ", gif_url='" + gif_url + '\'' +
                ", photo_url='" + photo_url + '\'' +
                ", sname='" + sname + '\'' +
                ", isad=" + isad +
                ", sound=" + sound +
                ", isApplyAd=" + isApplyAd +
                ", orientation='" + orientation + '\'' +
                ", source='" + source + '\'' +
                ", tag='" + tag + '\'' +
                ", createDate=" + createDate +
                ", sort_score=" + sort_score +
                ", sbackup1='" + sbackup1 + '\'' +
                ", sbackup2='" + sbackup2 + '\'' +
                ", sbackup3='" + sbackup3 + '\'' +
                '}';
    }
}
