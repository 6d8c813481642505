package com.syvero.network.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.support.v4.util.Pair;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.syvero.stubs.server.StandInServer;
import com.syvero.toon.common.exception.RxError;
import com.syvero.toon.common.toontnp.common.MetaBean;
import com.syvero.user.login.bean.LoginRequestBean;
import com.syvero.user.login.model.HFLoginModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/** The HTTP layer against a local server that the test starts (toon.server points at it). */
@RunWith(RobolectricTestRunner.class)
public class ToonServiceRxWrapperTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.startForApp();
        // Echoes what arrived: the path, the JSON body and the query.
        server.addEndpoint("/echo", new StandInServer.Endpoint() {
            @Override
            public JsonElement handle(StandInServer.Request request) {
                JsonObject data = new JsonObject();
                data.addProperty("path", request.path);
                data.add("body", request.body);
                // For a request without q the property is JSON null, since get returns null and
                // Gson stores a null value that way.
                data.addProperty("q", request.query.get("q"));
                return data;
            }
        });
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void postAndGetGoToTheSetServerAndGiveMetaAndJsonData() {
        Map<String, String> body = new HashMap<>();
        body.put("mobile", "13800000000");
        // The host and path given here differ from the local server, yet the request reaches /echo
        // there, as the path check shows.
        Pair<MetaBean, Object> reply = ToonServiceRxWrapper.getInstance()
                .addPostJsonRequest("https://user.example/", "echo", body).toBlocking().single();
        // Code 0 is what the wrapper reports for this successful echo.
        assertEquals(0, reply.first.getCode());
        // The data comes back as an Object, so it is read again from its string form.
        JsonObject data = JsonParser.parseString(reply.second.toString()).getAsJsonObject();
        assertEquals("/echo", data.get("path").getAsString());
        assertEquals("13800000000", data.getAsJsonObject("body").get("mobile").getAsString());

        Map<String, String> query = new HashMap<>();
        // A space and non-ASCII text: arriving unchanged shows that the query is encoded and
        // decoded as a round trip.
        query.put("q", "办 事");
        // A host without a scheme and a path with a leading slash reach the same endpoint.
        reply = ToonServiceRxWrapper.getInstance().addGetStringRequest("api.search.example", "/echo", query)
                .toBlocking().single();
        data = JsonParser.parseString(reply.second.toString()).getAsJsonObject();
        assertEquals("办 事", data.get("q").getAsString());
    }

    @Test
    public void serverCodeReachesTheCallerAsRxErrorWithTheServerMessage() {
        LoginRequestBean bean = new LoginRequestBean();
        bean.setUsername("nobody");
        bean.setKeyPairToken("unknown");
        RxError error = errorOf(new HFLoginModel().login(bean));
        assertEquals(1, error.type);
        assertEquals(com.syvero.stubs.server.HefeiAccounts.CODE_KEY_INVALID, error.errorCode);
        // The message is the server's text, carried through unchanged.
        assertEquals("密钥已失效，请重新提交", error.getMessage());
    }

    @Test
    public void ioAndParseFailuresAreRxErrors() throws Exception {
        // A plain-text page, so reading it as JSON fails with TYPE_PARSE rather than a network
        // error.
        server.addPage("/page", "not json");
        RxError parse = errorOf(ToonServiceRxWrapper.getInstance().addPostJsonRequest("user.example", "/page", null));
        assertEquals(RxError.TYPE_PARSE, parse.type);

        int closedPort;
        // Port 0 gets a free port; closing the socket leaves it with nobody listening, so a
        // connection there is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // From here on the app's server setting points at the closed port, so this request fails
        // with TYPE_NETWORK.
        System.setProperty(IPGroupMgr.SERVER_PROPERTY, "http://127.0.0.1:" + closedPort);
        RxError io = errorOf(ToonServiceRxWrapper.getInstance().addPostJsonRequest("https://user.example/", "echo", null));
        assertEquals(RxError.TYPE_NETWORK, io.type);
    }

    @Test
    public void cancelAllRequestEndsRequestsInFlight() throws Exception {
        // arrived tells the test that the request is in the handler, and release holds the handler
        // for up to five seconds.
        final CountDownLatch arrived = new CountDownLatch(1);
        final CountDownLatch release = new CountDownLatch(1);
        server.addEndpoint("/slow", new StandInServer.Endpoint() {
            @Override
            public JsonElement handle(StandInServer.Request request) {
                arrived.countDown();
                try {
                    release.await(5, TimeUnit.SECONDS);
                } catch (InterruptedException ignored) {
                }
                return new JsonObject();
            }
        });
        final AtomicReference<Throwable> result = new AtomicReference<>();
        final CountDownLatch done = new CountDownLatch(1);
        // The blocking call runs on its own thread so the test thread stays free to cancel it.
        Thread caller = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ToonServiceRxWrapper.getInstance().addPostJsonRequest("user.example", "/slow", null).toBlocking().single();
                } catch (Throwable e) {
                    result.set(e);
                }
                done.countDown();
            }
        });
        caller.start();
        assertTrue(arrived.await(5, TimeUnit.SECONDS));
        // Cancels while the handler is still held, so the request cannot have finished on its own.
        ToonService.getInstance().cancelAllRequest();
        // done is counted down before the handler is released, so the call ended because of the
        // cancel, not because of a reply.
        assertTrue(done.await(5, TimeUnit.SECONDS));
        release.countDown();
        // The message shows the caught throwable if its cause is not an RxError.
        assertTrue(String.valueOf(result.get()), result.get().getCause() instanceof RxError);
    }

    /**
     * Blocks for the single result; an RxError cause is returned, any other RuntimeException is
     * thrown again, and success fails the test.
     */
    private static RxError errorOf(rx.Observable<?> observable) {
        try {
            observable.toBlocking().single();
        } catch (RuntimeException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RxError) {
                return (RxError) cause;
            }
            throw e;
        }
        fail("no error");
        return null;
    }
}
