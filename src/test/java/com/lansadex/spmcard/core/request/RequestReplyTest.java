/*
 * Binds a loopback HttpServer to the host:port in ApiConstants.API_HOST and sends real request
 * classes at it. `seen` records each request's path and query, and `events` records every
 * ResponseEvent from the shared EventBus. Replies come from the `bodies` map, keyed by raw path.
 * The event type the tests expect is 1001 for a parsed reply, 1003 for an empty, unparseable or
 * non-200 reply, 1006 for a refused connection, and 1005 when the URL's cancel flag is set. The
 * event code always echoes the code passed to send.
 */
package com.lansadex.spmcard.core.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lansadex.spmcard.core.event.EventBus;
import com.lansadex.spmcard.core.event.ResponseEvent;
import com.lansadex.spmcard.core.event.ResponseListener;
import com.lansadex.spmcard.core.http.RequestInfo.Model;
import com.lansadex.spmcard.core.http.RequestRegistry;
import com.lansadex.spmcard.core.model.StoreListModel;
import com.lansadex.spmcard.util.ApiConstants;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URI;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The reply rules the screens rest on, through real requests against a loopback server at the
 * address ApiConstants names.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RequestReplyTest {

    static {
        // Keeps a value already given for spmcard.server. Otherwise a free local port is chosen
        // once, when the class is initialized.
        if (System.getProperty("spmcard.server") == null) {
            System.setProperty("spmcard.server", "localhost:" + freePort());
        }
    }

    private HttpServer server;
    /** path -> reply body; a path without a body answers HTTP 500 */
    private final Map<String, String> bodies = new ConcurrentHashMap<String, String>();
    /**
     * One entry per request, as rawPath + "?" + rawQuery. A request with no query would be
     * recorded with the text "null" after the question mark.
     */
    private final BlockingQueue<String> seen = new LinkedBlockingQueue<String>();
    private final BlockingQueue<ResponseEvent> events = new LinkedBlockingQueue<ResponseEvent>();
    /**
     * Added in start and removed in stop, because EventBus is a single shared instance and a
     * leftover listener would keep receiving events from later tests.
     */
    private final ResponseListener listener = new ResponseListener() {
        @Override
        public void onResponseEvent(ResponseEvent responseEvent) {
            events.add(responseEvent);
        }
    };

    /**
     * Binds port 0 to learn a free port, then closes the socket. It is also used to get a port
     * with nothing listening, for a refused connection.
     */
    private static int freePort() {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        } catch (IOException e) {
            // Turned into an unchecked exception because the static initializer that calls this
            // cannot throw checked ones.
            throw new IllegalStateException(e);
        }
    }

    @Before
    public void start() throws IOException {
        // API_HOST must have the form host:port. Without a colon, the index of 1 would throw.
        String[] hostPort = ApiConstants.API_HOST.split(":");
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName(hostPort[0]),
                Integer.parseInt(hostPort[1])), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                URI uri = exchange.getRequestURI();
                seen.add(uri.getRawPath() + "?" + uri.getRawQuery());
                // Looked up by raw path only, so the query never affects which body is sent.
                String body = bodies.get(uri.getRawPath());
                byte[] bytes = body == null ? new byte[0] : body.getBytes("UTF-8");
                // A length of -1 tells the JDK server there is no body. So the empty string gives
                // 200 with no body, and a missing path gives 500 with no body.
                exchange.sendResponseHeaders(body == null ? 500 : 200, bytes.length == 0 ? -1 : bytes.length);
                OutputStream out = exchange.getResponseBody();
                out.write(bytes);
                out.close();
            }
        });
        server.start();
        EventBus.getInstance().addListener(listener);
    }

    @After
    public void stop() {
        EventBus.getInstance().removeListener(listener);
        server.stop(0);
    }

    /**
     * Reduces a full URL constant to its path, the form used as a `bodies` key and seen by the
     * handler.
     */
    private static String path(String url) {
        return URI.create(url).getPath();
    }

    private ResponseEvent nextEvent() throws InterruptedException {
        // Returns null if no event arrives within ten seconds.
        return events.poll(10, TimeUnit.SECONDS);
    }

    @Test
    public void storeListPagesByAreaOrByKeyword() throws Exception {
        bodies.put(path(ApiConstants.STORE_AREA_URL), "{\"code\":\"0000\",\"pageno\":2,\"nextpage\":3,"
                + "\"totalpage\":5,\"totalcount\":90,\"resultlist\":[{\"id\":\"7\",\"name\":\"Green Farm\"}]}");
        StoreListRequest byArea = new StoreListRequest(Model.GET);
        // Sends with request code 3000, area "3701", page "2" and size "20". The recorded query
        // below shows how these are placed.
        byArea.send(3000, Boolean.TRUE, "3701", "2", "20", Boolean.TRUE);

        ResponseEvent event = nextEvent();
        assertEquals(3000, event.getCode());
        // 1001 means the JSON reply parsed; the parsed list is then read from the request itself.
        assertEquals(1001, event.getType());
        assertTrue(event.isFinished());
        // Parameter order is fixed: syscode, pageno, pagesize, then areacode.
        assertEquals(path(ApiConstants.STORE_AREA_URL) + "?syscode=ttq_app&pageno=2&pagesize=20&areacode=3701",
                seen.poll(5, TimeUnit.SECONDS));
        StoreListModel stores = byArea.getStoreList();
        assertEquals("0000", stores.getCode());
        // nextpage, totalpage and the first result's name come straight from the reply JSON.
        assertEquals(3, stores.getNextpage());
        assertEquals(5, stores.getTotalpage());
        assertEquals("Green Farm", stores.getResultlist().get(0).getName());

        bodies.put(path(ApiConstants.STORE_SEARCH_URL), "{\"code\":\"0000\",\"pageno\":1,\"nextpage\":1,"
                + "\"totalpage\":1,\"resultlist\":[]}");
        StoreListRequest byName = new StoreListRequest(Model.GET);
        // With FALSE flags and the keyword "farm", the request goes to the search URL with
        // shoponly=1 and k=farm. Its event reports not finished.
        byName.send(3003, Boolean.FALSE, "farm", "1", "20", Boolean.FALSE);

        event = nextEvent();
        assertEquals(3003, event.getCode());
        assertEquals(1001, event.getType());
        assertFalse(event.isFinished());
        assertEquals(path(ApiConstants.STORE_SEARCH_URL) + "?syscode=ttq_app&pageno=1&pagesize=20&shoponly=1&k=farm",
                seen.poll(5, TimeUnit.SECONDS));
        // The totalcount missing from this reply does not stop parsing.
        assertEquals(1, byName.getStoreList().getTotalpage());
    }

    @Test
    public void commonReplyParsesElseEmptyUnparseableOrNon200Is1003() throws Exception {
        String logout = path(ApiConstants.ACCOUNT_CHECK_URL);
        bodies.put(logout, "{\"code\":\"0000\",\"msg\":\"ok\"}");
        AccountCheckRequest ok = new AccountCheckRequest(Model.GET);
        ok.send(2001, "13800000000", "tok1");
        ResponseEvent event = nextEvent();
        assertEquals(2001, event.getCode());
        assertEquals(1001, event.getType());
        assertEquals("0000", ok.getCommonModel().getCode());
        // The caller passes the user id, then the token.
        assertEquals(logout + "?token=tok1&account=13800000000", seen.poll(5, TimeUnit.SECONDS));

        // An HTML body is not JSON, so the same request now yields type 1003 with the same code.
        bodies.put(logout, "<html>busy</html>");
        new AccountCheckRequest(Model.GET).send(2001, "13800000000", "tok1");
        event = nextEvent();
        assertEquals(2001, event.getCode());
        assertEquals(1003, event.getType());

        // An empty body is answered as 200 with no content, and that also gives 1003.
        bodies.put(path(ApiConstants.STORE_AREA_URL), "");
        new StoreListRequest(Model.GET).send(3000, Boolean.FALSE, "3701", "1", "20", Boolean.TRUE);
        event = nextEvent();
        assertEquals(3000, event.getCode());
        assertEquals(1003, event.getType());

        // This request's path has no entry in `bodies` in this test, so it is not answered with a
        // parseable reply, and its event is 1003.
        new SearchStoreRequest(Model.GET).send(7008, "farm");
        event = nextEvent();
        assertEquals(7008, event.getCode());
        assertEquals(1003, event.getType());
    }

    @Test
    public void listenerLeavingInItsCallbackLetsTheNextOneHearTheEvent() throws Exception {
        final BlockingQueue<ResponseEvent> once = new LinkedBlockingQueue<ResponseEvent>();
        // Removed and re-added below so the self-removing listener comes first in the list.
        EventBus.getInstance().removeListener(listener);
        EventBus.getInstance().addListener(new ResponseListener() {
            @Override
            public void onResponseEvent(ResponseEvent responseEvent) {
                // as TTQ_Plugin does on its TokenRequest reply
                EventBus.getInstance().removeListener(this);
                once.add(responseEvent);
            }
        });
        EventBus.getInstance().addListener(listener);
        // once.poll() below does not wait, so the self-removing listener must have been called
        // before notifyResponse returns. Removing itself must not make the next listener miss
        // 2007.
        EventBus.getInstance().notifyResponse(new ResponseEvent(2007, 1001));
        EventBus.getInstance().notifyResponse(new ResponseEvent(2008, 1001));
        assertEquals(2007, once.poll().getCode());
        // The listener heard only 2007, so its removal took effect before 2008.
        assertTrue(once.isEmpty());
        assertEquals(2007, nextEvent().getCode());
        assertEquals(2008, nextEvent().getCode());
    }

    @Test
    public void refusedConnectionIs1006AndCancelledIs1005() throws Exception {
        // The port comes from freePort and nothing listens on it, so the connection is refused and
        // the event type is 1006.
        new RedirectRequest(Model.GET).send(17000, "http://localhost:" + freePort() + "/go");
        ResponseEvent event = nextEvent();
        assertEquals(17000, event.getCode());
        assertEquals(1006, event.getType());

        String url = ApiConstants.SERVER_ADDRESS + "/go";
        // Here the redirect URL points at the loopback server, and /go has a body, so without the
        // flag this would succeed.
        bodies.put("/go", "http://example.org/credit");
        // The flag is keyed by the full URL and set before sending, which turns the reply into
        // type 1005.
        RequestRegistry.getInstance().getCancelFlags().put(url, true);
        try {
            new RedirectRequest(Model.GET).send(17000, url);
            event = nextEvent();
        } finally {
            // Removed in finally because RequestRegistry is one shared instance, and a leftover
            // flag would cancel later requests to this URL.
            RequestRegistry.getInstance().getCancelFlags().remove(url);
        }
        assertEquals(17000, event.getCode());
        assertEquals(1005, event.getType());
    }
}
