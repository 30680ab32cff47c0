/*
 * Holds one row of the contact table: a phone contact plus the video applied to it. Equality and
 * hashing use only cid, while the sort order uses the check flag and the first letter. Two
 * contacts with different cids can therefore compare as 0 and still be unequal. The check flag is
 * kept as an int for the table and also has a boolean view.
 */
package com.galnera.bean;

import java.io.Serializable;

/**
 * A phone contact and the video applied to it; one row of the contact table, keyed by cid.
 */
public class Contact implements Serializable, Comparable<Contact> {
    /**
     * Primary key of the contact table, declared TEXT NOT NULL there, and the only field read by
     * equals and hashCode.
     */
    private String cid;
    private String cname;
    private String firstLetter;
    private String phone;
    private String vid;
    /**
     * Stored as 0 or 1 by setCheck, but setIsCheck can store any int, and isCheck() treats every
     * non-zero value as checked.
     */
    private int isCheck;
    private int isSpecial;
    private String videoPath;
    private String videoName;
    private String cbackup1;
    private String cbackup2;
    private String cbackup3;

    /**
     * Checked contacts come first; then by first letter, with "#" after the letters. Equal
     * contacts keep their order, as Collections.sort is stable.
     */
    @Override
    public int compareTo(Contact other) {
        // Step one, the check flag. A checked contact with letter "Z" comes before an unchecked
        // one with letter "A", because this returns -1 before the letters are looked at.
        if (isCheck() != other.isCheck()) {
            return isCheck() ? -1 : 1;
        }
        // Step two, the "#" bucket. An unchecked "#" against an unchecked "B" gives hash true, so
        // the result is 1 and "#" goes last.
        boolean hash = "#".equals(firstLetter);
        boolean otherHash = "#".equals(other.firstLetter);
        if (hash != otherHash) {
            return hash ? 1 : -1;
        }
        // A null first letter becomes "", which sorts before every letter, so a contact with no
        // letter lands ahead of "A" within its check group.
        String letter = firstLetter == null ? "" : firstLetter;
        String otherLetter = other.firstLetter == null ? "" : other.firstLetter;
        // String.compareTo compares UTF-16 code units, so the order is case-sensitive: "a" sorts
        // after "Z".
        return letter.compareTo(otherLetter);
    }

    /**
     * Two contacts are the same when their cids match.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Contact)) {
            return false;
        }
        String otherCid = ((Contact) obj).cid;
        // A null cid matches only another null cid, which keeps equals symmetric.
        return cid == null ? otherCid == null : cid.equals(otherCid);
    }

    @Override
    public int hashCode() {
        // Derived from cid alone, so it agrees with equals; every contact with a null cid hashes
        // to 0.
        return cid == null ? 0 : cid.hashCode();
    }

    /**
     * Any non-zero stored value counts as checked, for example 2.
     */
    public boolean isCheck() {
        return isCheck != 0;
    }

    /**
     * Normalises the flag to 1 or 0 for storage in the INTEGER NOT NULL column.
     */
    public void setCheck(boolean check) {
        isCheck = check ? 1 : 0;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getCname() {
        return cname;
    }

    public void setCname(String cname) {
        this.cname = cname;
    }

    public String getFirstLetter() {
        return firstLetter;
    }

    public void setFirstLetter(String firstLetter) {
        this.firstLetter = firstLetter;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public int getIsCheck() {
        return isCheck;
    }

    /**
     * Stores the raw int unchanged; getIsCheck returns it as stored, while isCheck() reduces it to
     * a boolean.
     */
    public void setIsCheck(int isCheck) {
        this.isCheck = isCheck;
    }

    public int getIsSpecial() {
        return isSpecial;
    }

    public void setIsSpecial(int isSpecial) {
        this.isSpecial = isSpecial;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getVideoName() {
        return videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public String getCbackup1() {
        return cbackup1;
    }

    public void setCbackup1(String cbackup1) {
        this.cbackup1 = cbackup1;
    }

    public String getCbackup2() {
        return cbackup2;
    }

    public void setCbackup2(String cbackup2) {
        this.cbackup2 = cbackup2;
    }

    public String getCbackup3() {
        return cbackup3;
    }

    public void setCbackup3(String cbackup3) {
        this.cbackup3 = cbackup3;
    }
}
