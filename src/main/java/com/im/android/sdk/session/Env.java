package com.im.android.sdk.session;

import java.net.URI;

/**
 * api invoke host enum
 */
public enum Env {

	DEV("localhost:8080", "localhost:2088"),
	TEST("api-test.chat.example", "file-test.chat.example"),
	SANDBOX("api-sandbox.chat.example", "file-sandbox.chat.example"),
	SINGAPORE("api-singapore.chat.example", "file-singapore.chat.example"),
	TEST_BB01("api.staging.example:19006", "file.staging.example:19005"),
	PRODUCT("api.product.example:19006", "file.product.example:19005"),
	PRIVATIZATIOM("api.onprem.example", "file.onprem.example"),
	CLUSTER("203.0.113.1:8080", "localhost:2088"),
	CLUSTER1("localhost:8080", "localhost:2088"),
    CUSTOM {
        @Override
        public String toString() {
            URI ur=URI.create(getApiHost());
            return super.toString()+"_"+ur.getHost();
        }
    };
    public static boolean enableSsl(){
        if(!custom_change_env)
            return true;
        else
            return custom_enable_ssl;
    }

    /**
     * Shared by all constants, so changing them alters the scheme of every Env's URLs.
     */
    public static boolean custom_change_env =false;
    public static  boolean custom_enable_ssl=false;

    public static void setCustom_change_env(boolean custom_change_env) {
        Env.custom_change_env = custom_change_env;
    }
    public static void setCustom_enable_ssl(boolean custom_enable_ssl) {
        Env.custom_enable_ssl = custom_enable_ssl;
    }

    public String apiHost;
    public String fileHost;
    public String getApiHost() {
        return getApiHost(true);
    }

    public String getFileHost() {
        // The file host defaults to SSL, as does the API host.
        return  getFileHost(true);
    }

    public void setApiHost(String apiHost) {
        this.apiHost = apiHost;
    }

    public void setFileHost(String fileHost) {
        this.fileHost = fileHost;
    }

    Env(String apiHost, String fileHost) {
        if (apiHost == null || fileHost == null) {
            throw new NullPointerException("apiHost or fileHost");
        }
        this.apiHost = apiHost;
        this.fileHost = fileHost;
    }

    // hosts are set later through the setters
    Env() {
    }

    public String getApiHost(boolean ssl) {
        if(custom_change_env)
            ssl=custom_enable_ssl;
        return (apiHost.contains("://") ? "" : (ssl ? "https://" : "http://")) + apiHost;
    }

    public String getFileHost(boolean ssl) {
        if(custom_change_env)
            ssl=custom_enable_ssl;
        return (fileHost.contains("://") ? "" : (ssl ? "https://" : "http://")) + fileHost;
    }

    public String getValue() {
        return toString();
    }


}
