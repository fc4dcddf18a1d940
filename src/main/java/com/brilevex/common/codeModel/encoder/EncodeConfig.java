package com.brilevex.common.codeModel.encoder;

public class EncodeConfig {
}
