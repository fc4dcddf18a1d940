/*
 * Default policy in OkSocketOptions: it ignores every lost link and failed connect.
 */
package com.brilevex.motioncamera.oksocket.client.sdk.client.connection;

/**
 * Never reconnects.
 */
public class NoneReconnect extends AbsReconnectionManager {
    @Override
    public void onLinkLost(IConnectionManager manager, Exception e) {
    }
}
