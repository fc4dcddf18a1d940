package com.brilevex.motioncamera.oksocket.client.sdk.client.connection;

import com.brilevex.motioncamera.oksocket.client.impl.client.PulseManager;
import com.brilevex.motioncamera.oksocket.client.sdk.client.OkSocketOptions;
import com.brilevex.motioncamera.oksocket.client.sdk.client.action.SocketActionAdapter;
import com.brilevex.motioncamera.oksocket.core.iocore.interfaces.ISendable;

/**
 * A TCP client link: connects in the background, writes what is sent in order and hands every
 * chunk read to the registered listeners.
 */
public interface IConnectionManager {
    IConnectionManager option(OkSocketOptions options);

    OkSocketOptions getOption();

    void connect();

    void disconnect();

    boolean isConnect();

    void send(ISendable sendable);

    PulseManager getPulseManager();

    void registerReceiver(SocketActionAdapter adapter);

    void unRegisterReceiver(SocketActionAdapter adapter);
}
