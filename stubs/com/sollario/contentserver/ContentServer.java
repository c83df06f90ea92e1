// Stand-in for the publisher's content servers (the hosts in PSEndpointManager), which can't be had:
// a local HTTP server on localhost that serves a folder laid out by the endpoint paths. A request
// for /a/b?q is answered with the file <folder>/a/b, or, where that is a folder, with the file
// <folder>/a/b/<q> (the query as sent, the "lm" parameter left out). Files go out with an ETag;
// a matching If-None-Match gets 304. The init endpoint (the SDK's licence check) is always refused.
// A path put on hold is answered only once it is released (a test holds a download that way).
// It keeps the request URIs it received, as sent.
package com.sollario.contentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executors;

public class ContentServer {
    /** The last path segment of the init endpoint, which is always refused. */
    public static final String INIT_PATH = "init";

    private final File mRoot;
    private final HttpServer mServer;
    private final Set<String> mHeld = new HashSet<>();
    /** The path and query of each request received, as sent (encoded), in order. */
    public final List<String> received = Collections.synchronizedList(new ArrayList<>());

    /** Serves root on localhost at port (0: any free port) once start is called. */
    public ContentServer(File root, int port) throws IOException {
        mRoot = root;
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mServer.createContext("/", this::handle);
        mServer.setExecutor(Executors.newCachedThreadPool());
    }

    /** Requests for path wait, unanswered, until release(path). */
    public synchronized void hold(String path) {
        mHeld.add(path);
    }

    public synchronized void release(String path) {
        mHeld.remove(path);
        notifyAll();
    }

    public ContentServer start() {
        mServer.start();
        return this;
    }

    public void stop() {
        synchronized (this) {
            mHeld.clear();
            notifyAll();
        }
        mServer.stop(0);
    }

    /** The base URL that the content-server setting takes, e.g. http://localhost:8080. */
    public String getUrl() {
        return "http://localhost:" + mServer.getAddress().getPort();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            URI uri = exchange.getRequestURI();
            received.add(uri.toString());
            String path = uri.getPath();
            synchronized (this) {
                while (mHeld.contains(path)) {
                    wait();
                }
            }
            if (path.endsWith("/" + INIT_PATH)) {
                send(exchange, 403, "API key refused".getBytes(), null);
                return;
            }
            File file = new File(mRoot, path);
            if (file.isDirectory() && uri.getRawQuery() != null) {
                file = new File(file, uri.getRawQuery().replaceAll("(^|&)lm=[^&]*", "").replaceFirst("^&", ""));
            }
            if (!file.isFile() || !file.getCanonicalPath().startsWith(mRoot.getCanonicalPath())) {
                send(exchange, 404, "Not found".getBytes(), null);
                return;
            }
            String etag = "\"" + Long.toHexString(file.length()) + "-" + Long.toHexString(file.lastModified()) + "\"";
            if (etag.equals(exchange.getRequestHeaders().getFirst("If-None-Match"))) {
                send(exchange, 304, null, etag);
                return;
            }
            send(exchange, 200, Files.readAllBytes(file.toPath()), etag);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } finally {
            exchange.close();
        }
    }

    private static void send(HttpExchange exchange, int status, byte[] body, String etag) throws IOException {
        if (etag != null) {
            exchange.getResponseHeaders().set("ETag", etag);
        }
        exchange.sendResponseHeaders(status, body == null || "HEAD".equals(exchange.getRequestMethod()) ? -1 : body.length);
        if (body != null && !"HEAD".equals(exchange.getRequestMethod())) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }

    /** Runs the server on its own: java ... ContentServer FOLDER [PORT]. */
    public static void main(String[] args) throws IOException {
        ContentServer server = new ContentServer(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 8080).start();
        System.out.println("Serving " + args[0] + " at " + server.getUrl());
    }
}
