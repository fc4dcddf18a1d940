package com.brilevex.motioncamera.parameter;

/**
 * What a camera reply says: whether it succeeded and the value it carries.
 */
public class ParseResult {
    private final boolean succeed;
    private final String value;

    public ParseResult(boolean succeed, String value) {
        this.succeed = succeed;
        this.value = value;
    }

    public boolean isSucceed() {
        return succeed;
    }

    public String getValue() {
        return value;
    }
}
