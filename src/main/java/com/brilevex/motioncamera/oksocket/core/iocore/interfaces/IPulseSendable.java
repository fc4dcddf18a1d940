package com.brilevex.motioncamera.oksocket.core.iocore.interfaces;

/**
 * A heartbeat frame.
 */
public interface IPulseSendable extends ISendable {
}
