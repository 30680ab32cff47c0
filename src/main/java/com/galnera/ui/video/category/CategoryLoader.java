/*
 * Loads the videos of one category in up to three rounds and hands each round to a listener. A
 * background task first replays any JSON list stored in CategoryCache for that category. Next, for
 * the category ALL only, it delivers the videos from the local database. Last, it requests the
 * category from the server. A successful response is decoded, mapped into SkyeTones objects,
 * written back to CategoryCache and delivered, so each call to the listener carries a complete
 * list rather than an addition to the previous one.
 */
package com.galnera.ui.video.category;

import android.content.Context;
import android.text.TextUtils;

import com.galnera.R;
import com.galnera.base.BasePresenter;
import com.galnera.bean.SkyeTones;
import com.galnera.common.concurrent.AsyncExecutor;
import com.galnera.common.util.CommonUtils;
import com.galnera.common.util.JsonHelper;
import com.galnera.common.util.UmLog;
import com.galnera.crypto.StringCrypto;
import com.galnera.database.DbHelper;
import com.galnera.helper.ClassifyUrl;
import com.galnera.http.HttpManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryLoader extends BasePresenter<CategoryListener> {
    /**
     * Receives every delivered list; when it is null, results are still written to the cache but
     * nobody is told.
     */
    private CategoryListener listener;

    public CategoryLoader(CategoryListener listener) {
        this.listener = listener;
    }

    /**
     * category must not be null, because it is compared with ALL and used as the cache key. All
     * work, listener calls included, runs in tasks given to AsyncExecutor.runAsync, so the caller
     * returns at once.
     */
    public void loadCategory(final Context context, final String category) {
        AsyncExecutor.runAsync(new Runnable() {
            @Override
            public void run() {
                // 先展示缓存中已经获取到的内容
                if (CategoryCache.cache.containsKey(category)) {
                    String data = CategoryCache.cache.get(category);
                    // A stored empty string is skipped rather than parsed.
                    if (!TextUtils.isEmpty(data)) {
                        List<SkyeTones> categoryList = JsonHelper.fromJsonList(data, SkyeTones.class);
                        if (listener != null) {
                            listener.onTonesLoaded(categoryList);
                        }
                    }
                }
                // 类型为全部时，先展示数据库中的视频
                if (category.equals("ALL")) {
                    // For ALL, the database rows are shown before the network answer; only a
                    // non-empty result is delivered.
                    List<SkyeTones> allVideos = DbHelper.getInstance(context).getAll();
                    boolean hasData = CommonUtils.isNotEmpty(allVideos);
                    if (listener != null && hasData) {
                        listener.onTonesLoaded(allVideos);
                    }
                }

                // The request runs whether or not cached data was shown, so each load refreshes
                // the cache.
                HttpManager.get(context, ClassifyUrl.buildClassifyUrl(category), new HttpManager.HttpCallback() {
                    @Override
                    public void onFailure(String errorMessage) {
                        // On failure only a log line is written and the listener is not called, so
                        // whatever an earlier round delivered stays in place.
                        UmLog.error("获取分类失败：" + errorMessage);
                    }

                    @Override
                    public void onSuccess(final String json) {
                        UmLog.error("获取到的分类数据为：" + json);
                        AsyncExecutor.runAsync(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    JSONObject obj = new JSONObject(json);
                                    // The payload is read from the d field, and optString gives an
                                    // empty string when that field is missing; an empty decrypt
                                    // result ends the task without touching the cache or the
                                    // listener.
                                    String decryptString = StringCrypto.decrypt(obj.optString("d"));
                                    if (TextUtils.isEmpty(decryptString))
                                        return;
                                    JSONArray jsonArray = new JSONArray(decryptString);
                                    // An empty array also ends here, so a previously cached list
                                    // is kept rather than replaced by nothing.
                                    if (jsonArray.length() == 0) {
                                        return;
                                    }

                                    List<SkyeTones> result = Collections.synchronizedList(new ArrayList<SkyeTones>());
                                    SkyeTones skyeTones;
                                    JSONObject videoJson;
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        videoJson = jsonArray.optJSONObject(i);
                                        skyeTones = new SkyeTones();
                                        // Entries without an id get a number counting down from
                                        // 10000 by index, e.g. index 0 gets 10000 and index 3 gets
                                        // 9997, so missing ids stay distinct within one response.
                                        skyeTones.setSid(
                                                TextUtils.isEmpty(videoJson.optString("id"))
                                                        ? "" + (10000 - i) : videoJson.optString("id"));
                                        String name = videoJson.optString("name");
                                        // Only the part before the first hyphen is kept as the
                                        // display name, e.g. Rain-Night becomes Rain.
                                        if (name.contains("-")) {
                                            name = name.split("-")[0];
                                        }
                                        skyeTones.setSname(name);
                                        skyeTones.setCreateDate(videoJson.optLong("create_date"));
                                        skyeTones.setGif_url(videoJson.optString("gif_url"));
                                        skyeTones.setVoideo_url(videoJson.optString("video_url"));
                                        skyeTones.setPhoto_url(videoJson.optString("photo_url"));
                                        skyeTones.setSound(videoJson.optBoolean("sound"));
                                        skyeTones.setIsad(videoJson.optBoolean("isad"));
                                        skyeTones.setSort_score(videoJson.optInt("sort_score"));
                                        JSONArray tags = videoJson.optJSONArray("hashtag");
                                        // Non-empty hashtag entries are joined with #, and empty
                                        // ones are skipped, e.g. the entries a, empty and c give
                                        // a#c.
                                        if (tags != null && tags.length() > 0) {
                                            StringBuilder hashtag = new StringBuilder();
                                            for (int j = 0; j < tags.length(); j++) {
                                                if (!TextUtils.isEmpty(tags.optString(j))) {
                                                    hashtag.append(tags.optString(j));
                                                } else {
                                                    continue;
                                                }
                                                if (j != tags.length() - 1) {
                                                    hashtag.append("#");
                                                }
                                            }
                                            skyeTones.setTag(hashtag.toString());
                                        }
                                        skyeTones.setSource(videoJson.optString("source"));
                                        skyeTones.setOrientation(videoJson.optString("orientation"));
                                        // One fixed id has its video URL replaced by a URI for the
                                        // sparkleheart raw resource in this app's package, so that
                                        // video plays from the package instead of from the server
                                        // URL.
                                        if (skyeTones
                                                .getSid()
                                                .equals("Sparkleheart-f98b6775-f8f4-46e1-aa44-9e0b63dbd2e1")) {
                                            skyeTones.setVoideo_url("android.resource://"
                                                    + context.getPackageName() + "/" + R.raw.sparkleheart);
                                        }
                                        result.add(skyeTones);
                                    }

                                    // The list is stored as JSON under the category key before the
                                    // listener runs, so the next loadCategory call can replay it
                                    // first.
                                    CategoryCache.cache.put(category, JsonHelper.toJson(result));
                                    if (listener != null) {
                                        listener.onTonesLoaded(result);
                                    }

                                } catch (JSONException e) {
                                    // Malformed JSON is only printed, and neither the cache nor
                                    // the listener is updated.
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                });
            }
        });
    }
}
