/*
 * Holds the settings a connection reads: reconnection policy, whether the link is held, connect
 * timeout and callback thread token. A Builder fills one instance and build hands out a copy of
 * it.
 */
package com.brilevex.motioncamera.oksocket.client.sdk.client;

import com.brilevex.motioncamera.oksocket.client.impl.client.action.ActionDispatcher;
import com.brilevex.motioncamera.oksocket.client.sdk.client.connection.AbsReconnectionManager;
import com.brilevex.motioncamera.oksocket.client.sdk.client.connection.NoneReconnect;
import com.brilevex.motioncamera.oksocket.core.utils.SLog;

/**
 * Options of one connection, built with {@link Builder}; a copy is changed by building anew.
 */
public class OkSocketOptions {
    /**
     * Defaults: no reconnection, link held, a 3-second connect timeout and no token, so callbacks
     * run on the connection's own threads.
     */
    private AbsReconnectionManager reconnectionManager = new NoneReconnect();
    /**
     * When false, OkSocket.open makes a new manager for the address and DefaultReconnectManager
     * does not reconnect.
     */
    private boolean connectionHolden = true;
    private int connectTimeoutSecond = 3;
    private ThreadModeToken callbackThreadModeToken;

    public static void setIsDebug(boolean debug) {
        // Static, so it belongs to no single options object.
        SLog.setIsDebug(debug);
    }

    public AbsReconnectionManager getReconnectionManager() {
        return reconnectionManager;
    }

    public boolean isConnectionHolden() {
        return connectionHolden;
    }

    public int getConnectTimeoutSecond() {
        return connectTimeoutSecond;
    }

    public ThreadModeToken getCallbackThreadModeToken() {
        return callbackThreadModeToken;
    }

    /**
     * Receives every listener callback instead of the socket thread, to run it where it likes.
     */
    public static abstract class ThreadModeToken {
        public abstract void handleCallbackEvent(ActionDispatcher.ActionRunnable runnable);
    }

    public static class Builder {
        private final OkSocketOptions options = new OkSocketOptions();

        public Builder() {
        }

        public Builder(OkSocketOptions from) {
            // Copies all four fields; a new field has to be copied here too, or build drops it.
            options.reconnectionManager = from.reconnectionManager;
            options.connectionHolden = from.connectionHolden;
            options.connectTimeoutSecond = from.connectTimeoutSecond;
            options.callbackThreadModeToken = from.callbackThreadModeToken;
        }

        public Builder setReconnectionManager(AbsReconnectionManager manager) {
            options.reconnectionManager = manager;
            return this;
        }

        public Builder setConnectionHolden(boolean holden) {
            options.connectionHolden = holden;
            return this;
        }

        public Builder setConnectTimeoutSecond(int second) {
            options.connectTimeoutSecond = second;
            return this;
        }

        public Builder setCallbackThreadModeToken(ThreadModeToken token) {
            options.callbackThreadModeToken = token;
            return this;
        }

        public OkSocketOptions build() {
            // Returns a copy, so setters called on this builder afterwards do not change options
            // already built.
            return new Builder(options).options;
        }
    }
}
