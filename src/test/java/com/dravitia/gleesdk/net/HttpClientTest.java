/*
 * Tests HttpClient end to end against a LocalServer whose reply body and status each test sets
 * before sending. The send helper builds one signed form request with a cookie, passes it to the
 * singleton client, and turns whichever callback fires into a string the tests can compare.
 */
package com.dravitia.gleesdk.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.dravitia.core.LocalServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {
    private final LocalServer server = new LocalServer(0);

    /**
     * Needed because the server field's initializer is declared to throw a checked exception, and
     * Java then requires every constructor to declare it too.
     */
    public HttpClientTest() throws Exception {
    }

    @After
    public void stop() {
        server.stop();
    }

    /** Sends a signed request with a cookie; returns "ok <json>" or "fail <code> <message>". */
    private String send() throws InterruptedException {
        HttpRequest req = new HttpRequest();
        req.setURL(server.url() + "api/user");
        // The keys go in as b then a, yet the recorded request lists a, b, v, so createSign orders
        // them itself.
        req.addParam("b", "2");
        req.addParam("a", "1");
        req.setCookie("sid=42");
        req.createSign();
        // Capacity one holds the single expected answer, and a second callback would make add
        // throw. poll waits at most 10 seconds and returns null if no callback came, so a silent
        // client fails the assertion instead of hanging.
        final BlockingQueue<String> result = new ArrayBlockingQueue<>(1);
        HttpClient.getInstance().send(req, new HttpCallback() {
            @Override
            public void onSuccess(JSONObject o) {
                result.add("ok " + o.toJSONString());
            }

            @Override
            public void onFail(String code, String message) {
                result.add("fail " + code + " " + message);
            }
        });
        return result.poll(10, TimeUnit.SECONDS);
    }

    @Test
    public void signedFormPostAnswersTheJson() throws Exception {
        server.body = "{\"uid\":7}";
        assertEquals("ok {\"uid\":7}", send());
        // Sign is the md5 of the values in key order (a, b, v): "122"
        assertEquals("/api/user Sign=a0a080f42e6f13b3a2df133f073095dd&a=1&b=2&v=2", server.requests.get(0));
        assertEquals("sid=42", server.cookie);
    }

    @Test
    public void errorStatusHttpCodeAndNonJsonFail() throws Exception {
        server.body = "{\"ResponseStatus\":{\"ErrorCode\":\"E401\",\"Message\":\"bad sign\"}}";
        assertEquals("fail E401 bad sign", send());
        // A 500 status fails as "httpcode:500" with a null message even though the body is valid
        // JSON.
        server.code = 500;
        server.body = "{}";
        assertEquals("fail httpcode:500 null", send());
        // Status goes back to 200, so the HTML body fails while parsing and not on the status.
        server.code = 200;
        server.body = "<html>busy</html>";
        assertTrue(send().startsWith("fail invalid response:"));
        // Once the server is stopped the request cannot connect; the @After stop then runs a
        // second time.
        server.stop();
        assertTrue(send().startsWith("fail network error:"));
    }
}
