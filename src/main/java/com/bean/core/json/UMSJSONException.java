/*
 * Unchecked exception for JSON errors, so callers need not catch it.
 */
package com.bean.core.json;

import app.common.StringUtil;

/**
 * 一般情况下, UMSJSONException不需要捕获, 本异常为RuntimeException
 */
public class UMSJSONException extends RuntimeException {
    public static final long serialVersionUID = -4779831406919148611L;

    public UMSJSONException(String message) {
        super(message);
    }

    public UMSJSONException(Exception cause) {
        super(cause);
    }

    /**
     * Builds the message from "parse json error:", the cause's message, ", text:" and the input
     * text.
     */
    public UMSJSONException(String jsonText, Exception ex) {
        super(StringUtil.newBuilder("parse json error:").append(ex.getMessage()).append(", text:").append(jsonText).toString(), ex);
    }
}
