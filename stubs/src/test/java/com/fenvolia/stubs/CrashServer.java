/*
 * Stand-in for the crash service: a receiver on 127.0.0.1 that keeps each upload it gets and
 * answers 201. Runs and tests point the system property "hockeyapp.server" at url().
 */
package com.fenvolia.stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

public final class CrashServer {
    /** One upload: its path and body. */
    public static final class Upload {
        public final String path;
        public final byte[] body;

        Upload(String path, byte[] body) {
            this.path = path;
            this.body = body;
        }
    }

    private final HttpServer server_;
    private final List<Upload> uploads_ = new ArrayList<Upload>();

    public CrashServer() throws IOException {
        server_ = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server_.createContext("/", exchange -> {
            Upload upload = new Upload(exchange.getRequestURI().getPath(), exchange.getRequestBody().readAllBytes());
            synchronized (uploads_) {
                uploads_.add(upload);
            }
            System.out.println("crash server: " + upload.body.length + " bytes to " + upload.path);
            exchange.sendResponseHeaders(201, -1);
            exchange.close();
        });
        server_.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server_.getAddress().getPort() + "/";
    }

    public List<Upload> uploads() {
        synchronized (uploads_) {
            return new ArrayList<Upload>(uploads_);
        }
    }

    public void stop() {
        server_.stop(0);
    }
}
