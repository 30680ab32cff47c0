package com.galnera.ui.video.category;

import android.util.ArrayMap;

import java.util.Map;

/**
 * 存储已经获取的类型的数据，防止每次获取，需要重新拉取
 */

public class CategoryCache {
    // 以类型为键，值为视频列表的JSON数据
    public static Map<String, String> cache = new ArrayMap<>();
}
