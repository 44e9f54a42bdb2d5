/*
 * Shared HTTP client for the analytics servers. postNxLog sends a newline-delimited body and
 * blocks until a status arrives. postNxLogToAsync runs the same call on a single worker thread
 * that initialize creates on first use. get reads a server answer into a Response. Every request
 * is opened through open with the same timeouts and no caching, and each connection is
 * disconnected in a finally block. The lazily created executor is the only mutable state.
 */
package com.callalin.platform.stat.analytics.network;

import com.callalin.platform.stat.analytics.thread.NPAThreadFactory;
import com.callalin.platform.stat.analytics.util.NPALogger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * HTTP sender of the analytics logs (newline-delimited JSON, one log a line) and reader of the
 * analytics servers' settings.
 */
public class NPANetwork {

    /**
     * Connect and read timeouts are set separately on each connection by open; either one expiring
     * surfaces as an IOException.
     */
    private static final int CONNECT_TIMEOUT_MS = 10000;
    private static final int READ_TIMEOUT_MS = 10000;
    private static final String CONTENT_TYPE_NDJSON = "application/x-ndjson; charset=utf-8";

    /**
     * Created eagerly when the class loads; the executor inside it is still created lazily.
     */
    private static final NPANetwork INSTANCE = new NPANetwork();

    /**
     * Null until initialize runs; it is written only inside the synchronized initialize.
     */
    private ExecutorService asyncExecutorService;

    public static NPANetwork getInstance() {
        return INSTANCE;
    }

    /**
     * Prepares the thread that carries postNxLogToAsync; calling it again keeps the first one.
     */
    public synchronized void initialize() {
        // The null check runs under the lock, so concurrent first calls still create only one
        // executor.
        if (asyncExecutorService == null) {
            asyncExecutorService = Executors.newSingleThreadExecutor(new NPAThreadFactory());
        }
    }

    /**
     * Posts the logs and waits for the answer; true only for a 2xx status.
     */
    public boolean postNxLog(String logData, String url) {
        // Returns false before any connection is opened.
        if (logData == null || logData.isEmpty() || url == null) {
            return false;
        }
        HttpURLConnection connection = null;
        try {
            connection = open(url);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", CONTENT_TYPE_NDJSON);
            byte[] body = logData.getBytes(StandardCharsets.UTF_8);
            // The length is the UTF-8 byte count, not the character count ("é" is 1 char, 2
            // bytes), so the declared length matches what is written.
            connection.setFixedLengthStreamingMode(body.length);
            try (OutputStream outputStream = connection.getOutputStream()) {
                outputStream.write(body);
            }
            int status = connection.getResponseCode();
            NPALogger.d("postNxLog(), status : " + status + ", url : " + url);
            // The answer body is read and dropped; only the status decides the result.
            readBody(connection, status);
            // For example, 204 gives true, while 302 or 500 gives false.
            return status >= 200 && status < 300;
        } catch (IOException e) {
            // Connect, write, read and timeout failures come here; an exception that is not an
            // IOException propagates after the finally block disconnects.
            NPALogger.e("postNxLog(), " + e);
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Posts on the network thread without waiting; the outcome is only logged.
     */
    public void postNxLogToAsync(final String logData, final String url) {
        // Calling initialize every time means callers need not call it first; after the first call
        // it only takes the lock and checks for null.
        initialize();
        // Tasks run one at a time in submission order on the single thread, so batches are posted
        // in the order they were queued.
        asyncExecutorService.execute(() -> {
            boolean isSent = postNxLog(logData, url);
            NPALogger.d("postNxLogToAsync(), sent : " + isSent);
        });
    }

    /**
     * A GET's status (-1 when no answer came) and body.
     */
    public static class Response {
        public final int status;
        public final String body;
        public final String error;

        /**
         * Package-private, so only NPANetwork creates responses.
         */
        Response(int status, String body, String error) {
            this.status = status;
            this.body = body;
            this.error = error;
        }

        public boolean isSuccessful() {
            return status >= 200 && status < 300;
        }
    }

    public Response get(String url) {
        HttpURLConnection connection = null;
        try {
            connection = open(url);
            connection.setRequestMethod("GET");
            // A 4xx or 5xx status is returned here instead of thrown, so its error body is still
            // read; -1 appears only when an IOException occurs.
            int status = connection.getResponseCode();
            String body = readBody(connection, status);
            NPALogger.d("get(), status : " + status + ", url : " + url);
            return new Response(status, body, null);
        } catch (IOException e) {
            NPALogger.e("get(), " + e);
            // With no answer, body is null and error holds the exception text.
            return new Response(-1, null, e.toString());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private HttpURLConnection open(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
        connection.setReadTimeout(READ_TIMEOUT_MS);
        connection.setUseCaches(false);
        return connection;
    }

    private String readBody(HttpURLConnection connection, int status) throws IOException {
        // Statuses of 400 and above read the error stream, because getInputStream throws for
        // those; getErrorStream can return null when there is no body, which yields null.
        InputStream inputStream = (status >= 400) ? connection.getErrorStream() : connection.getInputStream();
        if (inputStream == null) {
            return null;
        }
        // Both streams are closed by try-with-resources, and the body is copied in chunks of up to
        // 4096 bytes.
        try (InputStream in = inputStream; ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            // Decoded as UTF-8 whatever charset the server declares.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
