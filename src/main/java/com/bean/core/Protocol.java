package com.bean.core;

public enum Protocol {
    HTTP("http", "https"),
    GW("umsgw", "umsgws"),
    RPC("umsrpc", "umsrpcs"),
    PUSH("umspush", "umspushs"),
    WEB_SOCKET("ws", "wss"),
    /**
     * Both schemes are "proxy", so this entry has no distinct secure form.
     */
    HTTP_PROXY("proxy","proxy");


    public String schema;
    public String secureSchema;

    private Protocol(String schema, String secureSchema) {
        this.schema = schema;
        this.secureSchema = secureSchema;
    }

    public static Protocol parseFrom(String url) {
        // A null URL yields null instead of throwing.
        if (null == url) return null;

        for (Protocol protocol : Protocol.values()) {
            if (url.startsWith(protocol.getSchema() + "://")
                    || url.startsWith(protocol.getSecureSchema() + "://")) {
                return protocol;
            }
        }

        return null;
    }

    /**
     * str must be non-null, since str.equals is called on it.
     */
    public static Protocol valueOfString(String str) {
        for (Protocol protocol : Protocol.values()) {
            if (str.equals(protocol.getSchema())
                    || str.equals(protocol.getSecureSchema())) {
                return protocol;
            }
        }
        return null;
    }

    public String getSchema() {
        return schema;
    }

    public String getSecureSchema() {
        return secureSchema;
    }


    public static int port_base;
}
