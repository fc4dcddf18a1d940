package com.brilevex.common.model;

import java.io.Serializable;

/**
 * Base of the models that LiteOrm stores. id is the stored row; 0 until the model is first stored.
 */
public class BaseModel implements Serializable {
    private static final long serialVersionUID = 1234567891000L;

    public long id;

    @Override
    public String toString() {
        return "";
    }
}
