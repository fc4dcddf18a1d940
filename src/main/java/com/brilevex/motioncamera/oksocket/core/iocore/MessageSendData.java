/*
 * Wraps a text command so the socket layer writes it as the string's UTF-8 bytes, with no
 * terminator or length prefix added.
 */
package com.brilevex.motioncamera.oksocket.core.iocore;

import com.brilevex.motioncamera.oksocket.core.iocore.interfaces.ISendable;

import java.nio.charset.Charset;

/**
 * A text order, sent as its UTF-8 bytes.
 */
public class MessageSendData implements ISendable {
    private final String msg;

    public MessageSendData(String msg) {
        this.msg = msg;
    }

    @Override
    public byte[] parse() {
        return msg.getBytes(Charset.forName("utf-8"));
    }
}
