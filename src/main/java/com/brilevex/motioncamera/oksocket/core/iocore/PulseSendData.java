package com.brilevex.motioncamera.oksocket.core.iocore;

import com.brilevex.motioncamera.oksocket.core.iocore.interfaces.IPulseSendable;

import java.nio.charset.Charset;

/**
 * The heartbeat: "h#", the same frame the camera answers with.
 */
public class PulseSendData implements IPulseSendable {
    @Override
    public byte[] parse() {
        return "h#".getBytes(Charset.forName("utf-8"));
    }
}
