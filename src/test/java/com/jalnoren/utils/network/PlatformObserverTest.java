/*
 * Checks that the platform request observer forwards Retrofit responses to the game as
 * PlatformCallback messages, which UnityPlayer.RECEIVED records. A local HttpServer answers /json
 * with a JSON object, /error with status 500 and any other path with plain text, and the Retrofit
 * api uses the scalars converter so each body arrives as a string. run sets platform, callback
 * method and key on an observer and blocks until onSuccess or onFail has run.
 */
package com.jalnoren.utils.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Path;

/** The platform request observer on real retrofit calls against a local server. */
@RunWith(RobolectricTestRunner.class)
public class PlatformObserverTest {

    interface Api {
        @GET("{path}")
        Call<String> get(@Path("path") String path);
    }

    private HttpServer server;
    private Api api;

    @Before
    public void start() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // One handler serves every path; the path alone chooses the body and the status.
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            byte[] body = (path.equals("/json") ? "{\"a\":1}" : "hello").getBytes(StandardCharsets.UTF_8);
            // The content length is the byte length of the UTF-8 body, not its character count.
            exchange.sendResponseHeaders(path.equals("/error") ? 500 : 200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        api = new Retrofit.Builder().baseUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/")
                .addConverterFactory(ScalarsConverterFactory.create()).build().create(Api.class);
        // RECEIVED is static and holds every message, so tests that read its size or last entry
        // need it empty first.
        UnityPlayer.RECEIVED.clear();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    /** Runs the call with an observer of that platform, method and key, and waits for its end. */
    private void run(String path, String platform, String method, String key) throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        BBPlatformRequestObserver observer = new BBPlatformRequestObserver() {
            @Override
            public void onSuccess(String t) {
                // Calls super first so the message is sent before the latch is released.
                super.onSuccess(t);
                done.countDown();
            }

            @Override
            public void onFail(Response<String> response, Throwable e) {
                super.onFail(response, e);
                done.countDown();
            }
        };
        observer.setPlatform(platform);
        observer.setCallbackMethod(method);
        observer.setCallbackKey(key);
        api.get(path).enqueue(observer);
        // Fails the test if neither callback runs within 10 seconds.
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    private static List<String> last() {
        // Throws IndexOutOfBoundsException if nothing was received.
        return UnityPlayer.RECEIVED.get(UnityPlayer.RECEIVED.size() - 1);
    }

    @Test
    public void bodyReachesGameCallback() throws Exception {
        // Platform 1 sends the body as a JSON string under the key.
        run("text", "1", "OnResult", "data");
        assertEquals(Arrays.asList("PlatformCallback", "OnResult", "{\"data\":\"hello\"}"), last());
    }

    @Test
    public void unityGetsBodyAsJsonUnderKey() throws Exception {
        // Platform 2 embeds a JSON body as an object, while a plain-text body becomes an error
        // object with status -1.
        run("json", "2", "OnResult", "data");
        assertEquals(Arrays.asList("PlatformCallback", "OnResult", "{\"data\":{\"a\":1}}"), last());

        run("text", "2", "OnResult", "data");
        assertTrue(last().get(2), last().get(2).startsWith("{\"data\":{\"status\":\"-1\",\"info\":"));
    }

    @Test
    public void httpErrorAndDeadServerSendFailure() throws Exception {
        run("error", "1", "OnResult", "data");
        // HTTP 500 reaches onFail, and for platform 1 the error object is sent as an escaped
        // string under the key.
        assertTrue(last().get(2), last().get(2).startsWith("{\"data\":\"{\\\"status\\\":\\\"-1\\\",\\\"info\\\":\\\"HTTP 500"));
        // With the server stopped the call cannot connect, yet it still sends one message, the
        // second in total.
        server.stop(0);
        run("text", "1", "OnResult", "data");
        assertEquals(2, UnityPlayer.RECEIVED.size());
        assertTrue(last().get(2).contains("-1"));
    }

    @Test
    public void noPlatformOrMethodSendsNothing() throws Exception {
        // A null or empty platform, an empty method or a null key sends no message at all.
        run("text", null, "OnResult", "data");
        run("text", "1", "", "data");
        run("error", "", "OnResult", "data");
        run("text", "2", "OnResult", null);
        assertTrue(UnityPlayer.RECEIVED.isEmpty());
    }
}
