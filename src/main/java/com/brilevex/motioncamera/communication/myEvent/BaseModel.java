/*
 * Serializable base model whose toString yields an empty string for subclasses to append.
 */
package com.brilevex.motioncamera.communication.myEvent;

import java.io.Serializable;

public class BaseModel implements Serializable {

    @Override
    public String toString() {
        return "";
    }
}
