/*
 * Tests point the analytics sender at this server and then read back what it received. The
 * server's handlers run on its own threads, while the test thread reads `lines` and the two
 * counters. For that reason, each piece of shared state is a concurrent list or an atomic.
 * `host()` gives the base URL to configure, and `await` polls `lines` until one of them holds
 * every expected fragment or the time runs out.
 */
package com.callalin.platform.stat;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The analytics server for the tests, on 127.0.0.1: stores each posted log line, answers time sync
 * and country name, and can refuse the next posts with a 503.
 */
final class LogReceiver {
    /**
     * A copy-on-write list lets `await` iterate over a snapshot while handler threads append, so
     * the loop never throws ConcurrentModificationException.
     */
    final List<String> lines = new CopyOnWriteArrayList<>();
    /**
     * The number of upcoming posts to reject; a test raises it, and each rejected post lowers it
     * by one.
     */
    final AtomicInteger refusePosts = new AtomicInteger();
    /**
     * The running count of posts answered with 503, for tests to check after a refusal.
     */
    final AtomicInteger refusedPosts = new AtomicInteger();
    private final HttpServer server;

    LogReceiver() throws IOException {
        // Port 0 lets the system pick a free port, so `host()` must read the bound port back.
        // Backlog 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/client.all.secure", exchange -> {
            // The body is read before the refusal check, so the request stream is drained even
            // when the post is rejected.
            String body = read(exchange.getRequestBody());
            // `getAndUpdate` returns the old value and never goes below zero. With `refusePosts`
            // at 2, the next two posts see 2 and 1 and are refused, leaving 0, and later posts see
            // 0 and are stored.
            if (refusePosts.getAndUpdate(n -> Math.max(0, n - 1)) > 0) {
                refusedPosts.incrementAndGet();
                answer(exchange, 503, "busy");
                return;
            }
            // Empty pieces are skipped, so a trailing newline or a blank line adds no entry.
            for (String line : body.split("\n")) {
                if (!line.isEmpty()) lines.add(line);
            }
            answer(exchange, 200, "{}");
        });
        server.createContext("/timesync", exchange -> {
            // A new formatter per request keeps SimpleDateFormat, which is not thread-safe, out of
            // shared state.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            // Three zeros follow the milliseconds, so 12:00:00.123 is sent as 12:00:00.123000,
            // with six fractional digits.
            answer(exchange, 200, "{\"nxlogFlag\":true,\"syncedTime\":\"" + format.format(new Date())
                    + "000\",\"ipAddress\":\"127.0.0.1\"}");
        });
        server.createContext("/countryname", exchange -> answer(exchange, 200, "{\"countryCode\":\"KR\"}"));
        server.start();
    }

    /**
     * Builds the base URL from the bound port; StatTestSupport passes it as the analytics region
     * host.
     */
    String host() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The first stored line containing every fragment, waiting up to 20 s for it. */
    String await(String... fragments) throws InterruptedException {
        // Waits at most 20 s, rescanning every 50 ms; lines stored before the call count too.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            for (String line : lines) {
                boolean all = true;
                // A line matches only if it contains every fragment. With no fragments, the first
                // stored line matches.
                for (String fragment : fragments) all &= line.contains(fragment);
                if (all) return line;
            }
            Thread.sleep(50);
        }
        // The failure message includes all stored lines, to show what did arrive.
        throw new AssertionError("no log with " + String.join(", ", fragments) + " in " + lines);
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Copies 4 KB chunks until `read` returns -1 at end of stream.
        for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void answer(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        // The exact length is sent up front, and closing the body stream in try-with-resources
        // ends the exchange.
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
