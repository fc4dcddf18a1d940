/*
 * Value key for one peer, the key OkSocket.open looks managers up by.
 */
package com.brilevex.motioncamera.oksocket.client.sdk.client;

/**
 * Host and port of a TCP peer; equal infos share one connection manager.
 */
public final class ConnectionInfo {
    private final String ip;
    private final int port;

    public ConnectionInfo(String ip, int port) {
        this.ip = ip;
        this.port = port;
    }

    public String getIp() {
        return ip;
    }

    public int getPort() {
        return port;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ConnectionInfo)) return false;
        ConnectionInfo other = (ConnectionInfo) o;
        return port == other.port && ip.equals(other.ip);
    }

    @Override
    public int hashCode() {
        // Agrees with equals: infos with the same ip and port give the same hash.
        return ip.hashCode() * 31 + port;
    }
}
