/*
 * Netty DecoderException subtype that carries only a message string.
 */
package com.bean.core.codec;

import io.netty.handler.codec.DecoderException;

/**
 * ums protocol exception
 */
public class ProtocolException extends DecoderException {


    public ProtocolException(String message) {
        super(message);
    }

}
