/*
 * Starts a loopback HTTP server on a free port for each test and drives HttpRequestSender against
 * it. Each listener callback's result and body land in a queue the test reads. The handler answers
 * every path with "body of " plus the request URI, and returns 500 for /broken. It holds any
 * /block path until the release latch opens, counting each arrival on the blocked latch. The tests
 * check three things: the request code comes back as the request's priority, a repeat submit to
 * the same URL and code replaces the queued one, and a non-200 reply still reaches the listener
 * with no body.
 */
package com.lansadex.spmcard.core.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HttpRequestSenderTest {

    private HttpServer server;
    /**
     * Opened by the cancellation test once its requests are queued, and again in stopServer, so no
     * /block handler outlives its test.
     */
    private final CountDownLatch release = new CountDownLatch(1);
    /**
     * Reaches zero only after both /block requests are inside the handler, proving both are being
     * served at the same moment.
     */
    private final CountDownLatch blocked = new CountDownLatch(2);

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system pick a free port, which url() reads back. Backlog 0 means the
        // system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Without a multi-threaded executor, one held /block exchange could keep every other
        // request waiting behind it.
        server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                if (path.startsWith("/block")) {
                    blocked.countDown();
                    try {
                        // The wait is bounded, so a test that never opens the latch stalls its
                        // requests for at most five seconds instead of hanging.
                        release.await(5, TimeUnit.SECONDS);
                    } catch (InterruptedException e) {
                        // Restores the interrupt flag, then still sends the reply.
                        Thread.currentThread().interrupt();
                    }
                }
                // The body echoes path and query, so "/ok?a=1" is answered with "body of /ok?a=1".
                byte[] body = ("body of " + exchange.getRequestURI()).getBytes("UTF-8");
                // Only the exact path /broken gets 500; "/broken?x" would also match, but
                // "/brokenx" would get 200.
                exchange.sendResponseHeaders(path.equals("/broken") ? 500 : 200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        // Opened before stopping, so any handler still waiting on /block returns.
        release.countDown();
        server.stop(0);
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /**
     * The request code set here is what the tests later read back through
     * getRequest().getPriority().
     */
    private RequestInfo request(String path, int code) {
        RequestInfo info = new RequestInfo();
        info.setUrl(url(path));
        info.setRequestCode(code);
        return info;
    }

    /**
     * Each callback adds one entry: the HttpResult paired with either the body text or the
     * IOException that readBody threw.
     */
    private static class Collector implements ResponseListener {
        final BlockingQueue<Object[]> results = new LinkedBlockingQueue<Object[]>();

        @Override
        public void onResponse(HttpResult httpResult) {
            try {
                results.add(new Object[] {httpResult, httpResult.readBody()});
            } catch (IOException e) {
                results.add(new Object[] {httpResult, e});
            }
        }

        /**
         * Returns null after ten seconds with no callback, which would make the calling test fail
         * on the array access.
         */
        Object[] next() throws InterruptedException {
            return results.poll(10, TimeUnit.SECONDS);
        }
    }

    @Test
    public void bodyArrivesWithRequestCodeInPriority() throws Exception {
        Collector listener = new Collector();
        // Each submit uses a new HttpRequestSender. The cancellation test passes only if queueing
        // and replacement are shared across instances.
        new HttpRequestSender().submit(request("/ok?a=1", 4000), listener);

        Object[] got = listener.next();
        HttpResult result = (HttpResult) got[0];
        // A 200 reply gives result code 0.
        assertEquals(0, result.getResultCode());
        assertEquals(4000, result.getRequest().getPriority());
        assertEquals("body of /ok?a=1", got[1]);
    }

    @Test
    public void secondSubmitToSameUrlAndCodeCancelsTheFirst() throws Exception {
        // Two slow requests hold both running slots of the pool, so the next ones wait in line.
        Collector slow = new Collector();
        new HttpRequestSender().submit(request("/block1", 1), slow);
        new HttpRequestSender().submit(request("/block2", 2), slow);
        assertTrue(blocked.await(5, TimeUnit.SECONDS));

        Collector first = new Collector();
        Collector second = new Collector();
        Collector otherCode = new Collector();
        new HttpRequestSender().submit(request("/same", 10), first);
        new HttpRequestSender().submit(request("/same", 12), otherCode);
        // Gives the first /same request and the code-12 request time to queue up before the
        // replacing submit.
        Thread.sleep(100);
        // Same URL and the same code 10 as the first /same request, which this submit replaces.
        new HttpRequestSender().submit(request("/same", 10), second);
        // Frees the held requests so their slots can take the queued work.
        release.countDown();

        Object[] got = second.next();
        assertEquals("body of /same", got[1]);
        assertEquals(10, ((HttpResult) got[0]).getRequest().getPriority());
        // 同一地址、另一请求码（另一个列表）的请求不被取消
        assertEquals(12, ((HttpResult) otherCode.next()[0]).getRequest().getPriority());
        // The replaced request never calls back, so nothing arrives within half a second.
        assertNull(first.results.poll(500, TimeUnit.MILLISECONDS));
    }

    @Test
    public void non200ReachesListenerWithoutBody() throws Exception {
        Collector listener = new Collector();
        new HttpRequestSender().submit(request("/broken", 5), listener);

        Object[] got = listener.next();
        // For the 500 reply, readBody gave null instead of the echoed text.
        assertNull(got[1]);
        assertEquals(5, ((HttpResult) got[0]).getRequest().getPriority());
    }
}
