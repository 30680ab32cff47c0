/*
 * Runs asynchronous GET requests on one shared OkHttp client and hands results back on the main
 * thread. enqueue sends each call to OkHttp's dispatcher. The response body is read whole as a
 * string, then deliverSuccess or deliverFailure posts the callback to a Handler on the main
 * looper. Each request is tagged with the simple class name of the caller's Context, so
 * cancelByTag can drop a caller's calls together.
 */
package com.galnera.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

public class HttpManager {

  private static final MediaType JSON_MEDIA_TYPE =
      MediaType.parse("application/json; charset=utf-8");
  /**
   * volatile makes double-checked locking in getInstance publish a fully built instance to other
   * threads.
   */
  private static volatile HttpManager instance;
  private OkHttpClient client;
  private Handler handler;

  private HttpManager() {
    HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
    // BASIC logs the request and response lines only, without headers or bodies.
    interceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
    client = new OkHttpClient.Builder().connectTimeout(20000, TimeUnit.MILLISECONDS)
        .readTimeout(20000, TimeUnit.MILLISECONDS)
        .writeTimeout(20000, TimeUnit.MILLISECONDS)
        .addInterceptor(interceptor)
        .build();
    // Callbacks go through this main-looper Handler, so they reach the UI thread whichever OkHttp
    // thread finished the call.
    handler = new Handler(Looper.getMainLooper());
  }

  public static HttpManager getInstance() {
    if (instance == null) {
      synchronized (HttpManager.class) {
        // Checked again under the lock, because two threads may both have seen null before one of
        // them entered.
        if (instance == null) {
          instance = new HttpManager();
        }
      }
    }
    return instance;
  }

  public static void get(Context context, String url, HttpCallback callback) {
    getInstance().doGet(context, url, callback);
  }

  private void enqueue(final HttpCallback callback, Request request) {
    client.newCall(request).enqueue(new Callback() {
      // Network errors and calls cancelled through cancelByTag both arrive here.
      @Override public void onFailure(Call call, IOException e) {
        deliverFailure(call.request(), e, callback);
      }

      @Override public void onResponse(Call call, Response response) {
        try {
          // Any HTTP status, including 4xx and 5xx, reaches onSuccess with its body; only an
          // IOException while reading the body becomes a failure.
          String responseText = response.body().string();
          deliverSuccess(responseText, callback);
        } catch (IOException e) {
          deliverFailure(response.request(), e, callback);
        }
      }
    });
  }

  private void deliverSuccess(final String resp, final HttpCallback callback) {
    handler.post(new Runnable() {
      public void run() {
        // A null callback is allowed and simply drops the result.
        if (callback != null) {
          callback.onSuccess(resp);
        }
      }
    });
  }

  private void deliverFailure(final Request request, final IOException e,
      final HttpCallback callback) {
    handler.post(new Runnable() {
      public void run() {
        if (callback != null) {
          // getMessage() can be null, so onFailure may receive null.
          callback.onFailure(e.getMessage());
        }
      }
    });
  }

  private void doGet(Context context, String url, HttpCallback callback) {
    // The tag is a String, for example "MainTabActivity" for that activity. cancelByTag therefore
    // needs that same string, not the Context object.
    Request request = new Request.Builder().tag(context.getClass().getSimpleName()).url(url).build();
    enqueue(callback, request);
  }

  public void cancelByTag(Object tag) {
    if (tag == null) return;
    // Queued and running calls are both scanned because each call sits in only one of the two
    // lists.
    for (Call call : client.dispatcher().queuedCalls()) {
      if (tag.equals(call.request().tag())) {
        call.cancel();
      }
    }
    for (Call call : client.dispatcher().runningCalls()) {
      if (tag.equals(call.request().tag())) {
        call.cancel();
      }
    }
  }

  public interface HttpCallback {

    void onSuccess(String json);

    void onFailure(String msg);
  }
}
