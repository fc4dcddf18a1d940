package com.brilevex.motioncamera.oksocket.client.sdk;

import com.brilevex.motioncamera.oksocket.client.impl.client.ConnectionManagerImpl;
import com.brilevex.motioncamera.oksocket.client.sdk.client.ConnectionInfo;
import com.brilevex.motioncamera.oksocket.client.sdk.client.connection.IConnectionManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Entry point: one connection manager per address. A manager whose options are no longer
 * "holden" (it was let go before a manual disconnect) is replaced by a fresh one on the next open.
 */
public class OkSocket {
    private static final Map<ConnectionInfo, IConnectionManager> managers = new HashMap<>();

    public static synchronized IConnectionManager open(ConnectionInfo info) {
        IConnectionManager manager = managers.get(info);
        if (manager == null || !manager.getOption().isConnectionHolden()) {
            manager = new ConnectionManagerImpl(info);
            managers.put(info, manager);
        }
        return manager;
    }
}
