package com.jf.kdbpro.stub.backend;

import java.io.IOException;

/**
 * One backend replacement per test class loader, on a free port of 127.0.0.1. The app's base URL
 * (kdbpro.base.url) is pointed at it before NetWorks first loads, the WeChat stand-in's (kdbpro.wechat.url) on each call.
 */
public final class SharedBackend {

    private static BackendServer server;

    /**
     * Synchronized, so concurrent first calls start only one server.
     */
    public static synchronized BackendServer get() throws IOException {
        if (server == null) {
            // Port 0 lets the system pick a free port.
            server = BackendServer.start(0);
            System.setProperty("kdbpro.base.url", server.baseUrl());
        }
        // read on every WeChat request: a class loader's backend of its own (another test configuration) may have moved it
        System.setProperty("kdbpro.wechat.url", server.baseUrl());
        return server;
    }
}
