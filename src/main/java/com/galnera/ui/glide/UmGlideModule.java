/*
 * Configures Glide: images are cached on disk in a um_image_cache folder under the app's base
 * cache directory, capped at 500 MiB, and decoded as RGB_565 where possible, which uses 2 bytes
 * per pixel instead of 4. No components are registered.
 */
package com.galnera.ui.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.module.GlideModule;
import com.galnera.helper.CacheDirs;

public class UmGlideModule implements GlideModule {

    @Override
    public void registerComponents(Context context, Glide glide) {
    }

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        String path = CacheDirs.getBaseDir(context) + "/um_image_cache";
        // 500 * 1024 * 1024 = 524,288,000 bytes, which still fits in an int.
        builder.setDiskCache(new DiskLruCacheFactory(path, 500 * 1024 * 1024));
        builder.setDecodeFormat(DecodeFormat.PREFER_RGB_565);
    }
}
