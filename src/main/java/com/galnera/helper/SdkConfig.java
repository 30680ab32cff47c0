package com.galnera.helper;

import com.galnera.ads.NativeAdView;

import java.util.HashMap;
import java.util.Map;

/**
 * Ad views kept for the list, by the sid of the ad item they fill.
 */
public class SdkConfig {
    /**
     * Entries live as long as the process; only a failed ad load removes one.
     */
    public static final Map<String, NativeAdView> cacheMap = new HashMap<>();
}
