/*
 * Sends two reports to the local collector through TrackApi, one signed over a different body and
 * one signed over the real body. The test checks that only the second is stored and that the
 * client's pooled connections end up idle.
 */
package com.bilibili.track.api;

import static com.bilibili.track.TrackTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bilibili.track.TrackTestSupport;
import com.bilibili.track.utils.SingUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import localserver.CollectorStub;
import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;

@RunWith(RobolectricTestRunner.class)
public class TrackApiTest {

    /** The collector takes a report only when L-Sign is the signature of that exact body. */
    @Test
    public void reportIsAcceptedOnlyWithTheBodySignature() throws Exception {
        TrackTestSupport.freshStart();
        String body = "{\"logs\":[{\"level\":\"2\",\"log_id\":\"l1\",\"kvs\":{\"event_id\":\"signed\"}}]}";
        // The two bodies differ only in event id, so the first request carries a signature that
        // cannot match the body it sends.
        String other = body.replace("signed", "tampered");
        final List<String> results = new ArrayList<>();
        HttpRequestHandler handler = new HttpRequestHandler();

        TrackApi.reportInfo("L-EVENT-TRACING-SDK", "EVENT-LOG-TOPIC", SingUtils.signAlgorithm(other), body, callback(handler, results));
        waitFor("rejected", () -> results.size() == 1);
        // Any 4xx status passes, and the message is shown if the check fails.
        assertTrue(results.get(0), results.get(0).startsWith("failed:HttpCode:4"));

        TrackApi.reportInfo("L-EVENT-TRACING-SDK", "EVENT-LOG-TOPIC", SingUtils.signAlgorithm(body), body, callback(handler, results));
        waitFor("accepted", () -> results.size() == 2);
        assertEquals("success", results.get(1));
        // Only the correctly signed body reached the collector's logs.
        assertEquals(1, CollectorStub.logs().size());
        assertEquals("signed", CollectorStub.logs().get(0).get("event_id"));
        // both replies were closed: their connections are back in the pool, idle
        Field client = TrackApi.class.getDeclaredField("mHttpClient");
        client.setAccessible(true);
        ConnectionPool pool = ((OkHttpClient) client.get(null)).connectionPool();
        waitFor("connections idle", () -> pool.connectionCount() > 0 && pool.idleConnectionCount() == pool.connectionCount());
    }

    /**
     * Each answer is appended as text in the order it arrives, so list index equals request order.
     */
    private RequestCallbackImp callback(HttpRequestHandler handler, final List<String> results) {
        return new RequestCallbackImp(handler) {
            @Override
            public void onSuccess(Object data) {
                results.add("success");
            }

            @Override
            public void onFailed(String message) {
                results.add("failed:" + message);
            }
        };
    }
}
