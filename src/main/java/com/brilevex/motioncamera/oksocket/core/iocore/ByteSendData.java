package com.brilevex.motioncamera.oksocket.core.iocore;

import com.brilevex.motioncamera.oksocket.core.iocore.interfaces.ISendable;

/**
 * Bytes the caller has framed itself, sent unchanged.
 */
public class ByteSendData implements ISendable {
    private final byte[] data;

    public ByteSendData(byte[] data) {
        this.data = data;
    }

    @Override
    public byte[] parse() {
        return data;
    }
}
