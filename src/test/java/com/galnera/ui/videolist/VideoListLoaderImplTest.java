/*
 * Tests that VideoListLoaderImpl fetches the video list from a loopback HTTP server the test
 * starts, then answers from the saved list for thirty minutes unless the load is forced or the
 * saved time is older. Each test sets body, calls load, then waits on results, where both
 * callbacks append in call order. hits counts requests, so a test can tell a server fetch from a
 * saved-list answer. The galnera.server property points the loader at this server during each test
 * and is put back afterwards.
 */
package com.galnera.ui.videolist;

import static org.junit.Assert.assertEquals;

import com.galnera.AppTest;
import com.galnera.bean.SkyeTones;
import com.galnera.common.concurrent.AsyncExecutor;
import com.galnera.common.util.KvStore;
import com.galnera.crypto.StringCrypto;
import com.galnera.database.DbHelper;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

/** The list loader against a small server of the test, whose payload and hits the test controls. */
public class VideoListLoaderImplTest extends AppTest {
    /**
     * Requests the server has answered; the tests compare it to tell fetches from saved answers.
     */
    private final AtomicInteger hits = new AtomicInteger();
    /**
     * Callbacks may run off the test thread, so appends go to a thread-safe list.
     */
    private final List<Object> results = new CopyOnWriteArrayList<>();
    /**
     * Volatile because the server thread reads it on each request while the test thread replaces
     * it.
     */
    private volatile String body;
    private HttpServer server;
    private String listServer;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, bound to loopback only.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/v1/caller", exchange -> {
            hits.incrementAndGet();
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        // Keeps the previous value so stopServer can restore it.
        listServer = System.getProperty("galnera.server");
        System.setProperty("galnera.server", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void stopServer() {
        System.setProperty("galnera.server", listServer);
        server.stop(0);
    }

    @Test
    public void savedListServesWithinThirtyMinutesUnlessForcedOrOld() throws Exception {
        serve("a", "b");
        load(false);
        waitFor("the server list", () -> results.size() == 1);
        assertEquals("[a, b]", results.get(0));
        settle();
        assertEquals("[a, b]", ids(inBackground(() -> DbHelper.getInstance(app()).queryVideos())));

        serve("c");
        load(false);
        settle();
        // Still one request, so the second non-forced load was answered from the saved list.
        assertEquals(1, hits.get());
        assertEquals("[a, b]", results.get(1));

        load(true);
        // A forced load adds two results here, and the fourth entry is the server's new list.
        waitFor("the forced list", () -> results.size() == 4);
        assertEquals(2, hits.get());
        assertEquals("[c]", results.get(3));
        settle();
        assertEquals("[c]", ids(inBackground(() -> DbHelper.getInstance(app()).queryVideos())));

        // Setting the stored success time back 31 minutes makes the saved list old, so a
        // non-forced load requests again.
        KvStore.getInstance().put("um_video_list_load_success_time_interval", System.currentTimeMillis() - 31 * 60 * 1000);
        load(false);
        waitFor("a request after 30 minutes", () -> hits.get() == 3);
    }

    @Test
    public void emptyPayloadReportsServerDataIsEmpty() throws Exception {
        // Both an encrypted empty array and a body without d must give the same error.
        body = new JSONObject().put("d", StringCrypto.encrypt("[]")).toString();
        load(false);
        waitFor("the error", () -> results.size() == 1);
        body = "{}";
        load(false);
        waitFor("the error", () -> results.size() == 2);
        assertEquals("[error server data is empty, error server data is empty]", results.toString());
    }

    private void serve(String... ids) throws Exception {
        JSONArray list = new JSONArray();
        for (String id : ids) {
            list.put(new JSONObject().put("id", id).put("name", id));
        }
        // The loader expects a JSON object whose d field is the encrypted array of id and name
        // entries.
        body = new JSONObject().put("d", StringCrypto.encrypt(list.toString())).toString();
    }

    private void load(boolean force) {
        new VideoListLoaderImpl().loadVideos(app(), new VideoListLoader.Callback() {
            @Override
            public void onLoaded(List<SkyeTones> videos) {
                results.add(ids(videos));
            }

            @Override
            public void onError(String errorMessage) {
                results.add("error " + errorMessage);
            }
        }, force);
    }

    /** Waits until the loader's thread has done what it was given and any request has landed. */
    private void settle() throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        AsyncExecutor.runAsync(done::countDown);
        // The result of await is ignored, so a timeout falls through to the sleep instead of
        // failing the test.
        done.await(15, TimeUnit.SECONDS);
        Thread.sleep(500);
    }

    private static String ids(List<SkyeTones> videos) {
        // Maps each video to its sid, so a load of serve("a", "b") compares as "[a, b]".
        return videos.stream().map(SkyeTones::getSid).collect(Collectors.toList()).toString();
    }
}
