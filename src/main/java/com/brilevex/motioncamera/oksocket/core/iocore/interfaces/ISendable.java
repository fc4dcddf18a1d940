package com.brilevex.motioncamera.oksocket.core.iocore.interfaces;

/**
 * Something to write: parse() gives the bytes, sent as they are.
 */
public interface ISendable {
    byte[] parse();
}
