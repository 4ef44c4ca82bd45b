/*
 * Chooses how a request reaches the server: each constant forwards it to the client's longRequest
 * or shortRequest and returns that call's promise.
 */
package com.im.android.sdk.session;

import com.bean.core.concurrent.UMSPromise;

import app.model.RequestMessage;
import app.model.ResponseMessage;

/**
 * request strategy for send request to server
 */
public enum RequestStrategy {

    /**
     * 自动判断
     */
    SMART {
      @Override
        public UMSPromise<ResponseMessage> doRequest(GroukClient umsClient, RequestMessage request) {
            // The connection is checked at call time, so a request made while the client is not
            // connected goes out through shortRequest instead.
            if (umsClient.isConnected()) {
                return umsClient.longRequest(request);
            }
          return umsClient.shortRequest(request);
        }
    },
    /**
     * 发送短连接请求
     */
    SHORT {
      @Override
        public UMSPromise<ResponseMessage> doRequest(GroukClient umsClient, RequestMessage request) {
          return umsClient.shortRequest(request);
        }
    },
    /**
     * 发送长连接请求
     */
    LONG {
      @Override
        public UMSPromise<ResponseMessage> doRequest(GroukClient umsClient, RequestMessage request) {
          return umsClient.longRequest(request);
        }
    };

    public abstract UMSPromise<ResponseMessage> doRequest(GroukClient umsClient, RequestMessage request);
}
