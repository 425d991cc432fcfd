/*
 * Starts an HTTP server on a free loopback port once for the class, drives HttpClientUtil's GET
 * and POST helpers against its fixed endpoints, and stops it afterwards. The static base URL is
 * set only after the server starts, and the /moved handler reads it at request time, so every
 * request must come after startServer. Each handler replies through send, which writes the status,
 * an optional Content-Type and the body. The tests check returned statuses, decoded bodies, the
 * string converter, and what main prints.
 */
package com.company.util;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class HttpClientUtilTest {

    private static HttpServer server;
    private static String base;

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the system pick a free port, and the real port is read back into base at the
        // end of this method; a backlog of 0 means the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/ok", exchange -> send(exchange, 200, "text/plain", "ok".getBytes("US-ASCII")));
        server.createContext("/missing", exchange -> send(exchange, 404, null, new byte[0]));
        server.createContext("/moved", exchange -> {
            exchange.getResponseHeaders().set("Location", base + "/ok");
            send(exchange, 302, null, new byte[0]);
        });
        // A GB2312 page whose Content-Type declares no charset.
        server.createContext("/gb", exchange -> send(exchange, 200, "text/html", "中文\r\nline2".getBytes("GB2312")));
        server.createContext("/utf8", exchange -> send(exchange, 200, "text/plain; charset=UTF-8", "中文".getBytes("UTF-8")));
        // Returns the raw request body as UTF-8 text, so the POST tests can see exactly which form
        // bytes were sent.
        server.createContext("/echo", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            InputStream in = exchange.getRequestBody();
            byte[] buf = new byte[1024];
            // read returns -1 at end of stream, which ends the loop.
            for (int n; (n = in.read(buf)) > 0;) {
                body.write(buf, 0, n);
            }
            send(exchange, 200, "text/plain; charset=UTF-8", body.toByteArray());
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws java.io.IOException {
        if (type != null) {
            exchange.getResponseHeaders().set("Content-Type", type);
        }
        // For sendResponseHeaders, -1 means no body at all while 0 would switch to chunked
        // encoding, so an empty body must map to -1.
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        // Closing the response stream completes the exchange.
        out.close();
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    @Test
    public void getStatusFollowsRedirectsAndReleasesConnections() throws Exception {
        // More calls than the five pooled connections per host: each must give its connection back.
        for (int i = 0; i < 7; i++) {
            // A 200 shows that the 302 from /moved was followed to /ok.
            assertEquals(200, HttpClientUtil.doGetResponseOnlyStatus(base + "/moved"));
        }
        assertEquals(404, HttpClientUtil.doGetResponseOnlyStatus(base + "/missing"));
    }

    @Test
    public void getBodyEndsEachLineAndConvertsToGb2312ByDefault() throws Exception {
        // The CRLF in the GB2312 body comes back as "\n", and a final "\n" is added after the last
        // line.
        assertEquals("中文\nline2\n", HttpClientUtil.doGetResponse(base + "/gb"));
        // A 404 gives an empty string rather than an exception.
        assertEquals("", HttpClientUtil.doGetResponse(base + "/missing", "UTF-8"));
        // A charset the server declares wins over the caller's.
        assertEquals("中文\n", HttpClientUtil.doGetResponse(base + "/utf8"));
    }

    @Test
    public void postBodySendsPairsInOrderAndDoesNotFollowRedirects() throws Exception {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("b", "2");
        params.put("a", "1");
        // LinkedHashMap keeps insertion order, so b=2 is expected before a=1; the trailing "\n"
        // comes from line ending, not from the echo.
        assertEquals("b=2&a=1\n", HttpClientUtil.doPostResponse(base + "/echo", "UTF-8", params));
        // Following the redirect would have returned "ok\n"; the empty string is the 302's own
        // empty body.
        assertEquals("", HttpClientUtil.doPostResponse(base + "/moved", null));
        assertEquals("中文\n", HttpClientUtil.doPostResponse(base + "/utf8", null));
    }

    @Test
    public void postStatusReturnsRedirectAsIs() throws Exception {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("a", "1");
        assertEquals(302, HttpClientUtil.doPostResponseOnlyStatus(base + "/moved", params));
    }

    @Test
    public void converterGivesEmptyForNoInputOrUnknownEncoding() {
        assertEquals("", HttpClientUtil.ConverterStringCode(null, "UTF-8", "GB2312"));
        assertEquals("", HttpClientUtil.ConverterStringCode("", "UTF-8", "GB2312"));
        assertEquals("", HttpClientUtil.ConverterStringCode("abc", "no-such-charset", "GB2312"));
    }

    @Test
    public void mainPrintsTenStatusesFromTheGivenUrl() throws Exception {
        // The real stdout is restored in finally so a failure in main cannot leave System.out
        // redirected for later tests.
        PrintStream stdout = System.out;
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        System.setOut(new PrintStream(captured, true, "UTF-8"));
        try {
            HttpClientUtil.main(new String[] { base + "/ok" });
        } finally {
            System.setOut(stdout);
        }
        String tenStatuses = "";
        // Each expected line is "200" followed by the platform separator, which is what println
        // writes.
        for (int i = 0; i < 10; i++) {
            tenStatuses += "200" + System.lineSeparator();
        }
        assertEquals(tenStatuses, captured.toString("UTF-8"));
    }
}
