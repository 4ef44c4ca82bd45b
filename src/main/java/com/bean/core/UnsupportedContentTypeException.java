/*
 * Thrown for an unsupported ContentType, which it keeps and names in its message.
 */
package com.bean.core;

import app.ContentType;

/**
 * 不支持的ContentType异常
 */
public class UnsupportedContentTypeException extends RuntimeException {
    public ContentType contentType;

    public UnsupportedContentTypeException(ContentType contentType) {
        // contentType must be non-null here.
        super("unsupported contentType :" + contentType.toString());
        this.contentType = contentType;
    }
}
