package com.brilevex.motioncamera.oksocket.client.sdk.client.connection;

/**
 * Reconnection policy set in the options; the connection tells it each time the link is lost
 * or a connect fails (e is null when the disconnect was asked for).
 */
public abstract class AbsReconnectionManager {
    public abstract void onLinkLost(IConnectionManager manager, Exception e);
}
