/*
 * Tests the HTTP helper, the background web task and the JSON parser against a local HttpServer
 * that is started on a free loopback port before each test and stopped after it. /echo writes the
 * request back as text, so each expected string shows the method, query, header and body that were
 * sent. The web-task tests gather callbacks in a thread-safe list and pump the Robolectric main
 * looper through runUntil.
 */
package com.priverex.ossdk.utils.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.priverex.ossdk.utils.IOUtils;
import com.priverex.ossdk.utils.net.HttpConnectionHelper.ConnectResult;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs 10 to 12: HttpConnectionHelper, WebAccessThread and BaseJsonParse. */
@RunWith(RobolectricTestRunner.class)
public class NetTest {
    private HttpServer server;
    private String base;
    /**
     * A LinkedHashMap keeps insertion order, so name is always encoded before empty. The value a
     * b&c checks encoding (space to +, & to %26), and the null value goes out as a bare empty=.
     */
    private final Map<String, Object> params = new LinkedHashMap<>();
    private final Map<String, String> headers = Collections.singletonMap("X-Token", "t1");

    /** /echo answers with the request's method, query, X-Token header and body; /missing with 404. */
    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/echo", exchange -> {
            // Joins method, raw query, X-Token and body with spaces. A GET has an empty body, so
            // its answer ends in a space. A POST has no query, so getRawQuery gives null and the
            // answer holds the word null.
            byte[] answer = (exchange.getRequestMethod() + " " + exchange.getRequestURI().getRawQuery() + " "
                    + exchange.getRequestHeaders().getFirst("X-Token") + " "
                    + IOUtils.convertStreamToString(exchange.getRequestBody())).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.createContext("/missing", exchange -> {
            // The 404 carries a four-byte body, so the tests below show that the helper drops a
            // body that comes with a code other than 200.
            exchange.sendResponseHeaders(404, 4);
            exchange.getResponseBody().write("nope".getBytes(StandardCharsets.UTF_8));
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        params.put("name", "a b&c");
        params.put("empty", null);
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void getSendsQueryParametersAndHeadersAndReturnsTheBody() {
        ConnectResult result = HttpConnectionHelper.get(base + "/echo", params, headers);
        assertEquals(200, result.getResponseCode());
        assertEquals("GET name=a+b%26c&empty= t1 ", result.getResult());
    }

    @Test
    public void postSendsFormParametersAndHeadersAndReturnsTheBody() {
        ConnectResult result = HttpConnectionHelper.post(base + "/echo", params, headers);
        assertEquals(200, result.getResponseCode());
        assertEquals("POST null t1 name=a+b%26c&empty=", result.getResult());
    }

    @Test
    public void anAnswerOtherThanOkGivesItsCodeAndNoBody() {
        ConnectResult get = HttpConnectionHelper.get(base + "/missing");
        ConnectResult post = HttpConnectionHelper.post(base + "/missing", params);
        assertEquals(404, get.getResponseCode());
        assertNull(get.getResult());
        assertEquals(404, post.getResponseCode());
        assertNull(post.getResult());
    }

    @Test
    public void aClosedPortOrAServerThatNeverAnswersGivesMinusOne() throws Exception {
        int port;
        // Binding port 0 and then closing the socket leaves a port with nothing listening, so the
        // connection is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        assertEquals(-1, HttpConnectionHelper.get("http://127.0.0.1:" + port + "/echo").getResponseCode());
        assertEquals(-1, HttpConnectionHelper.post("http://127.0.0.1:" + port + "/echo", params).getResponseCode());
        // This socket has a backlog of one but never accepts or reads, so the post gets no answer.
        // The 20-second limit on the future fails the test rather than letting it hang.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            String url = "http://127.0.0.1:" + silent.getLocalPort() + "/echo";
            assertEquals(-1, CompletableFuture.supplyAsync(() -> HttpConnectionHelper.post(url, params))
                    .get(20, TimeUnit.SECONDS).getResponseCode());
        }
    }

    /**
     * Up to 500 rounds of a 10 ms sleep plus a run of the queued main-looper tasks, about five
     * seconds, stopping once the newest call starts with last. It never fails by itself; the
     * caller's assertEquals does. The list needs at least one entry, as the check reads its last
     * item.
     */
    private static void runUntil(List<String> calls, String last) throws InterruptedException {
        for (int i = 0; i < 500 && !calls.get(calls.size() - 1).startsWith(last); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void webAccessThreadRunsItsCallbacksInOrderWithTheResponse() throws Exception {
        List<String> calls = new CopyOnWriteArrayList<>();
        WebAccessThread thread = new WebAccessThread(base + "/echo", true,
                result -> calls.add("response " + result.getResult()));
        thread.setCustomerHeaders(headers);
        thread.setPreExecuteListener(() -> calls.add("pre"));
        // Records whether this listener ran on the main looper, so the expected background false
        // shows that the work runs on another thread.
        thread.setDoInBackgroundListener(() -> calls.add("background " + (Looper.myLooper() == Looper.getMainLooper())));
        thread.setTaskCancelListener(() -> calls.add("cancel"));
        thread.executeSafe(params);
        runUntil(calls, "response");

        assertEquals(Arrays.asList("pre", "background false", "response POST null t1 name=a+b%26c&empty="), calls);
    }

    @Test
    public void aCancelledWebAccessThreadCallsCancelAndNoResponse() throws Exception {
        List<String> calls = new CopyOnWriteArrayList<>();
        WebAccessThread thread = new WebAccessThread(base + "/echo", false, result -> calls.add("response"));
        thread.setTaskCancelListener(() -> calls.add("cancel"));
        thread.setPreExecuteListener(() -> calls.add("pre"));
        // Cancelled before it is executed; the expected list shows that the pre-execute listener
        // still runs, then cancel, with no response.
        thread.cancel(true);
        thread.executeSafe(params);
        runUntil(calls, "cancel");

        assertEquals(Arrays.asList("pre", "cancel"), calls);
    }

    public static class AdBean {
        String appId;
        String bannerId;
    }

    @Test
    public void baseJsonParseFillsTheCallersBean() {
        // The empty braces make an anonymous subclass whose generic superclass records AdBean at
        // runtime. The keys are unquoted and the strings single-quoted. The bean is filled from
        // data.adConfig by field name, and other has no field to go to.
        BaseJsonParse.JsonBean<AdBean> answer = new BaseJsonParse<AdBean>() { }.parseJson(
                "{success: true, code: 200, message: 'ok', data: {adConfig: {appId: 'a1', bannerId: 'b1', other: 3}}}");

        assertTrue(answer.getSuccess());
        assertEquals(200, (int) answer.getCode());
        assertEquals("ok", answer.getMessage());
        assertEquals("a1", answer.getBean().appId);
        assertEquals("b1", answer.getBean().bannerId);
    }

    @Test
    public void baseJsonParseGivesNoBeanForOtherFieldsAndNothingForABrokenAnswer() {
        BaseJsonParse<AdBean> parse = new BaseJsonParse<AdBean>() { };
        BaseJsonParse.JsonBean<AdBean> answer = parse.parseJson(
                "{success: false, code: 500, message: 'no', data: {adConfig: {other: 3}}}");

        assertEquals(500, (int) answer.getCode());
        // An adConfig holding none of the bean's fields gives a null bean while code is still
        // read; an answer with no data gives no JsonBean at all.
        assertNull(answer.getBean());
        assertNull(parse.parseJson("{success: true, code: 200, message: 'ok'}"));
    }
}
