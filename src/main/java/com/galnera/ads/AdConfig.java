package com.galnera.ads;

/**
 * Process-wide holder of two int settings; both read 0 until set, and access is unsynchronized.
 */
public class AdConfig {

    private static final AdConfig instance = new AdConfig();

    private AdConfig() {
    }

    public static AdConfig getInstance() {
        return instance;
    }

    private int primary;
    private int secondary;

    public void setPrimary(int primary) {
        this.primary = primary;
    }

    public int getPrimary() {
        return primary;
    }

    public void setSecondary(int secondary) {
        this.secondary = secondary;
    }

    public int getSecondary() {
        return secondary;
    }
}
