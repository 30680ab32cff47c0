/*
 * Loads the video list inside an AsyncExecutor task, serving the local database copy first and
 * then fetching from the server unless a recent fetch makes that unnecessary. The server response
 * carries an encrypted payload under "d", which is decrypted with StringCrypto and parsed into
 * SkyeTones items. Because of this, the callback can receive onLoaded twice: once with the cached
 * rows, and again with the fresh list when it differs. A fresh list replaces the cached rows
 * inside a lock, so two loads on the same instance cannot interleave their database rewrites.
 */
package com.galnera.ui.videolist;

import android.content.Context;
import android.text.TextUtils;

import com.galnera.R;
import com.galnera.bean.SkyeTones;
import com.galnera.common.concurrent.AsyncExecutor;
import com.galnera.common.util.CommonUtils;
import com.galnera.common.util.KvStore;
import com.galnera.common.util.UmLog;
import com.galnera.crypto.StringCrypto;
import com.galnera.database.DbHelper;
import com.galnera.http.HttpManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoListLoaderImpl implements VideoListLoader {
    /**
     * Guards only the delete-then-save step. Parsing and the network call run outside it.
     */
    private final Object lock = new Object();

    @Override
    public void loadVideos(final Context context, final Callback callback, final boolean forceRefresh) {
        AsyncExecutor.runAsync(new Runnable() {
            @Override
            public void run() {
                final List<SkyeTones> cachedVideoList = DbHelper.getInstance(context).queryVideos();
                final boolean hasCache = CommonUtils.isNotEmpty(cachedVideoList);
                // Cached rows are delivered straight away so the caller can fill the list before
                // the network answers. With an empty cache this step is skipped and the caller
                // waits for the server.
                if (hasCache) {
                    if (callback != null) {
                        callback.onLoaded(cachedVideoList);
                    }
                }
                // 1.有缓存   2.不是刷新   3.请求时间没有过30分钟  不再请求
                if (hasCache && !forceRefresh && System.currentTimeMillis() - KvStore.getInstance().getLong("um_video_list_load_success_time_interval") < 30 * 60 * 1000) {
                    UmLog.info("1.有缓存  2.不是刷新  3.请求时间没有过30分钟  不再请求");
                    return;
                }
                HttpManager.get(context, com.galnera.helper.ClassifyUrl.baseUrl() + "/v1/caller", new HttpManager.HttpCallback() {
                    @Override
                    public void onFailure(String message) {
                        // The error is only logged when a callback is present.
                        if (callback != null) {
                            callback.onError(message);
                            UmLog.info("加载视频列表出错  " + message);
                        }
                    }

                    @Override
                    public void onSuccess(final String response) {
                        AsyncExecutor.runAsync(new Runnable() {
                            @Override
                            public void run() {
                                // The time is stamped before parsing, so an empty or unparseable
                                // response still restarts the 30-minute window.
                                KvStore.getInstance().put("um_video_list_load_success_time_interval", System.currentTimeMillis());
                                try {
                                    JSONObject responseJson = new JSONObject(response);
                                    String content = responseJson.optString("d");
                                    content = StringCrypto.decrypt(content);  // 需要解密一下

                                    // Empty decrypted text and an empty JSON array both report the
                                    // same "server data is empty" error and leave the cache
                                    // untouched.
                                    if (TextUtils.isEmpty(content)) {
                                        if (callback != null) {
                                            callback.onError("server data is empty");
                                        }
                                        return;
                                    }

                                    JSONArray jsonArray = new JSONArray(content);
                                    if (jsonArray.length() == 0) {
                                        if (callback != null) {
                                            callback.onError("server data is empty");
                                        }
                                        return;
                                    }

                                    List<SkyeTones> videos = Collections.synchronizedList(new ArrayList<SkyeTones>());
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        final JSONObject jsonObject = jsonArray.optJSONObject(i);
                                        SkyeTones item = new SkyeTones();
                                        // A missing id falls back to 10000 minus the index. For
                                        // example, the element at index 3 gets "9997".
                                        item.setSid(TextUtils.isEmpty(jsonObject.optString("id")) ? (10000 - i) + "" : jsonObject.optString("id"));
                                        String name = jsonObject.optString("name");

                                        if (name.contains("-")) {  // 名称含有 - 时只保留第一段
                                            // For example, "Sunset-Blue-2" becomes "Sunset".
                                            name = name.split("-")[0];
                                        }

                                        item.setSname(name);
                                        item.setCreateDate(jsonObject.optLong("create_date"));
                                        item.setGif_url(jsonObject.optString("gif_url"));
                                        item.setVoideo_url(jsonObject.optString("video_url"));

                                        item.setPhoto_url(jsonObject.optString("photo_url"));

                                        item.setSound(jsonObject.optBoolean("sound"));

                                        item.setIsad(jsonObject.optBoolean("isad"));

                                        item.setSort_score(jsonObject.optInt("sort_score"));

                                        // 把多个Tag拼起来存到数据库
                                        JSONArray hashtag = jsonObject.optJSONArray("hashtag");
                                        if (hashtag != null && hashtag.length() > 0) {
                                            StringBuilder tags = new StringBuilder();
                                            // Empty tags are skipped. For example, ["a", "", "b"]
                                            // builds "a#" at index 0, adds nothing at index 1, and
                                            // appends "b" with no separator at the last index,
                                            // giving "a#b". Items with no hashtag array never call
                                            // setTag.
                                            for (int j = 0; j < hashtag.length(); j++) {
                                                if (!TextUtils.isEmpty(hashtag.optString(j))) {
                                                    tags.append(hashtag.optString(j));
                                                    if (j != hashtag.length() - 1) {
                                                        tags.append("#");  // 数据库存的时候 用#分割下
                                                    }
                                                }
                                            }
                                            item.setTag(tags.toString());
                                        }

                                        item.setSource(jsonObject.optString("source"));

                                        item.setOrientation(jsonObject.optString("orientation"));


                                        // 给Sparkle设置应用资源里的视频
                                        boolean needGuide = false;
                                        // The item with this fixed id gets its video swapped for
                                        // one bundled as a raw resource of the app, addressed by
                                        // an android.resource URI built from the package name.
                                        if (item.getSid().equals("Sparkleheart-f98b6775-f8f4-46e1-aa44-9e0b63dbd2e1")) {
                                            needGuide = true;
                                            item.setVoideo_url("android.resource://" + context.getPackageName() + "/" + R.raw.sparkleheart);
                                        }

                                        // 引导还没完成时 把Sparkle放到第一个
                                        if (needGuide && KvStore.getInstance().getInt("um_guide1") == 0) {
                                            videos.add(0, item);
                                        } else {
                                            videos.add(item);
                                        }
                                    }


                                    // When CommonUtils.hasSameItems reports that the fresh list
                                    // matches the cache, neither the callback nor the database is
                                    // touched, so the caller keeps the cached list it already
                                    // received.
                                    if (CommonUtils.isNotEmpty(cachedVideoList) && CommonUtils.hasSameItems(videos,cachedVideoList)) {
                                        UmLog.info("加载视频列表成功  但是一样 不再更新");
                                    } else {
                                        UmLog.info("加载视频列表成功   开始更新");
                                        if (callback != null) {
                                            callback.onLoaded(videos);
                                        }
                                        synchronized (lock) {
                                            if (CommonUtils.isNotEmpty(cachedVideoList)) {
                                                int deleteCount = DbHelper.getInstance(context).deleteVideos(cachedVideoList);
                                                // If the delete count differs from the cached size,
                                                // the save is skipped, so old and new rows are not
                                                // written side by side.
                                                if (deleteCount == cachedVideoList.size()) {  // 全部都删除了  才再次添加
                                                    DbHelper.getInstance(context).saveVideos(videos);
                                                }
                                            } else {
                                                DbHelper.getInstance(context).saveVideos(videos);
                                            }
                                        }
                                    }

                                } catch (JSONException e) {
                                    // JSON errors from the response, the decrypted text or the
                                    // array elements go to onError with the exception message.
                                    e.printStackTrace();
                                    if (callback != null) {
                                        callback.onError(e.getMessage());
                                    }
                                }
                            }
                        });
                    }
                }
                );
            }
        });
    }
}
