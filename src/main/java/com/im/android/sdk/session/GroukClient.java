/*
 * Client session for an IM SDK that keeps one login result and uses it over two transports: HTTP
 * calls built with OkHttp, and a socket connection obtained from the connection factory. connect
 * opens the socket, sends a Handshake carrying the device info and token, and settles
 * handshakePromise when onPackageReceive delivers the HandshakeAck; only a successful ack sets
 * authorized, which isConnected and longRequest depend on. execute prefixes a command path and
 * hands the RequestMessage to a RequestStrategy; shortRequest sends such a message over HTTP,
 * while longRequest sends it over the socket and uses requestPromises to pair each response with
 * its request by requestId. Ping/pong, notices and sync change sets arrive through the same
 * package dispatch, and file uploads are signed multipart posts to the file host. A login result,
 * set by login or setLoginResult, must exist before connect, any upload or any call that needs
 * auth.
 */
package com.im.android.sdk.session;

import android.util.Log;

import com.bean.core.Protocol;
import com.bean.core.concurrent.UMSPromise;
import com.bean.core.connection.ConnectionState;
import com.bean.core.json.UMSJSONObject;
import com.bean.core.packages.DeviceInfo;
import com.bean.core.packages.UMSNoticeType;
import com.bean.core.packages.UMSPackageType;
import com.bean.core.signature.Signature;
import com.bean.core.util.ImageType;
import com.im.android.sdk.Logger;
import com.im.android.sdk.session.connection.ClientConnectionException;
import com.im.android.sdk.session.connection.ConnectionFactory;
import com.im.android.sdk.session.connection.UMSClientConnection;
import com.im.android.sdk.session.http.OkResponseToStringFunction;
import com.im.android.sdk.session.http.OkResponseToUMSResponseFunction;
import com.im.android.sdk.session.http.UMSOkHttpClient;
import com.im.android.sdk.session.http.UploadProgressListener;
import com.im.android.sdk.session.http.UploadResultConvert;
import com.im.android.sdk.sync.ClientSyncDelegate;
import com.im.android.sdk.sync.ClientSyncListener;
import com.im.android.sdk.sync.ClientSyncManager;

import app.friend.model.LoginResult;
import app.friend.model.UserProfile;
import app.ContentType;
import app.call.JsonStringParser;
import app.call.ResponseHandler;
import app.call.Transform;
import app.log.UMSLogger;
import app.model.FileChunk;
import app.model.FileData;
import app.model.Handshake;
import app.model.HandshakeAck;
import app.model.Notice;
import app.model.ProtocolPackage;
import app.model.RequestMessage;
import app.model.ResponseMessage;
import app.model.UploadResultMessage;
import app.promise.DoneCallback;
import app.promise.FailCallback;
import app.promise.Promise;
import app.promise.ResponseCallback;
import app.signature.SignatureHelper;
import app.sync.SyncCheckout;
import app.sync.SyncObjectKey;
import app.sync.delegate.DelegateObjectParser;
import app.util.AppStringUtils;
import app.util.IdGenerator;
import app.util.Marker;

import java.io.File;
import java.io.InputStream;
import java.net.URI;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Registers itself as the package handler on every connection it creates, so all inbound socket
 * packages reach onPackageReceive.
 */
public class GroukClient implements UMSPackageHandler {
    public static final int SLICE_LENGTH = 64 * 1024;
    public static final String AUTHORIZATION = "Authorization";
    /**
     * Authorization scheme prefix; the header value is this prefix followed by loginResult.token,
     * and some methods spell the same literal inline.
     */
    public static final String TOKEN_HEADER = "PegasusAuth ";
    /**
     * Null until the first connect; each connect replaces it with a fresh connection from the
     * factory.
     */
    public UMSClientConnection connection;
    public String phone;
    public String email;
    public Env env;
    public Protocol protocol;
    public DeviceInfo deviceInfo;
    public boolean ssl;
    public String language;
    public ConnectionFactory connectionFactory;
    public ClientStorage clientStorage;
    /**
     * Seeded with the device udid at construction and reseeded with the session ID on each
     * handshake ack; shortRequest and longRequest cast it to IdGenerator, so assigning any other
     * Marker here makes them throw ClassCastException.
     */
    public Marker requestIDGenerator;
    public ClientSyncManager syncManager;
    /**
     * Used whenever an execute overload is given a null strategy.
     */
    public RequestStrategy defaultRequestStrategy;
    /**
     * Timeout in milliseconds for the handshake and for each long request; 60 * 1000 = 60,000 ms,
     * one minute.
     */
    public long defaultTimeout = 60 * 1000;
    public LoginResult loginResult;
    public UMSOkHttpClient httpClient;
    /**
     * While this is pending, further connect calls return it instead of opening another
     * connection.
     */
    public Promise<LoginResult> handshakePromise;
    /**
     * Reset to false at the start of every connect and set to true only by a handshake ack with
     * code 0.
     */
    public boolean authorized;
    /**
     * The status last confirmed to the server; notifyAppStatus changes it only after its notice
     * was sent.
     */
    public AppStatus appStatus = AppStatus.APP_FOREGROUND;
    public UMSNoticeReceiverHandler noticeReceiverHandler;
    /**
     * Pending long requests keyed by requestId; entries are added in longRequest and removed when
     * their promise settles, and handleResponse looks responses up here.
     */
    public ConcurrentHashMap<String, Promise<ResponseMessage>> requestPromises = new ConcurrentHashMap<>();
    /**
     * Set while a connect or reconnect is in progress and cleared when the handshake promise
     * settles or connect returns early; reconnectIfNecessary returns at once while it is true.
     */
    public boolean connecting = false;
    /**
     * At most one ping is in flight; ping returns this same promise while it is pending.
     */
    public Promise<Void> pingPromise;//心跳检测
    public long lastPingTime;//上次心跳耗时
    public long startPingTime;//心跳开始时间

    public long startHandshakeTime;//握手开始时间
    public long lastHandShakeTime;//上次握手耗时

    /**
     * The duration is taken when the ping promise settles, so a rejected or timed-out ping also
     * updates it, with the elapsed time up to the failure.
     */
    public long getPingTime() {
        return lastPingTime;
    }

    public long getHandShakeTime() {
        return lastHandShakeTime;
    }

    public ConnectionStateListener connectionListener;

    public ClientSyncManager getSyncManager() {
        return syncManager;
    }

    /**
     * clientStorage and deviceInfo must be non-null: the sync stores are read from the first and
     * the udid from the second. The sync manager gets a delegate holding this client, so sync
     * traffic can be sent through it.
     */
    public GroukClient(DeviceInfo deviceInfo, String phone, String email, Protocol protocol, Env env,
                       ClientStorage clientStorage, RequestStrategy requestStrategy, ConnectionFactory factory,
                       boolean ssl) {
        this.deviceInfo = deviceInfo;
        this.phone = phone;
        this.email = email;
        this.env = env;
        this.protocol = protocol;

        this.connectionFactory = factory;
        this.ssl = ssl;
        this.clientStorage = clientStorage;
        this.syncManager = new ClientSyncManager(clientStorage.getSyncChangeStore(), clientStorage.getSyncItemStore(),
                clientStorage.getSyncObjectStoreProvider(), new ClientSyncDelegate(this));

        requestIDGenerator = new IdGenerator(deviceInfo.udid);
        this.defaultRequestStrategy = requestStrategy;
        // The shared HTTP client is picked by the ssl flag; setSSL replaces it when the flag
        // changes.
        this.httpClient = UMSOkHttpClient.getInstance(this.ssl);

        UMSLogger.info(new StringBuilder().append("ClientApiHost:").append(env.getApiHost(false))
                .append("    ClientFileHost:").append(env.getFileHost()).toString());
    }

    public void setNoticeReceiverHandler(UMSNoticeReceiverHandler noticeReceiverHandler) {
        this.noticeReceiverHandler = noticeReceiverHandler;
    }

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public Protocol getProtocol() {
        return protocol;
    }

    public void setLoginResult(LoginResult loginResult) {
        this.loginResult = loginResult;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public ClientStorage getClientStorage() {
        return clientStorage;
    }

    public void setClientStorage(ClientStorage clientStorage) {
        this.clientStorage = clientStorage;
    }

    public void setConnectionStateListener(ConnectionStateListener connectionListener) {
        this.connectionListener = connectionListener;
    }

    /**
     * A fixed adapter attached to every new connection, so a listener set later through
     * setConnectionStateListener still sees state changes; while no listener is set, changes are
     * dropped.
     */
    public ConnectionStateListener socketConnectionStateListener = new ConnectionStateListener() {
        @Override
        public void onStateChange(ConnectionState from, ConnectionState to) {
            if (connectionListener != null) {
                connectionListener.onStateChange(from, to);
            }
        }
    };

    public UMSPromise<LoginResult> connect(LoginResult loginResult) {
        setLoginResult(loginResult);
        return this.connect();
    }

    /**
     * 分步模式，开始执行时不用判断是否已经连接，已经有容错逻辑判断.
     */
    public UMSPromise<LoginResult> connect() {
        // With no login result there is no gateway URL; connecting is cleared so
        // reconnectIfNecessary is not blocked by a connect that never began.
        if (loginResult == null) {
            connecting = false;
            return Promise.failed(new AuthInvalidException("login result is null"));
        }

        URI uri;
        try {
            // Chooses securityUrl only when ssl is on and it is not blank; otherwise url. For
            // example, with ssl false the plain url is used even if securityUrl is set.
            uri = new URI(ssl && AppStringUtils.isNotBlank(loginResult.securityUrl) ? loginResult.securityUrl : loginResult.url);
            UMSLogger.info("gateWay====:" + uri.getHost() + ":" + uri.getPort());
        } catch (Exception e) {
            connecting = false;
            return Promise.failed(new AuthInvalidException("login result is invalid"));
        }
        // connecting is set before the pending check, so a second call during a live handshake
        // gets the same promise and no second connection is opened.
        connecting = true;
        if (this.handshakePromise != null && handshakePromise.isPending()) {
            return handshakePromise;
        }

        // Cleared so isConnected reports false until the new handshake is acknowledged.
        authorized = false;
        // The field is overwritten without disconnecting the previous connection here; reconnect
        // disconnects it before calling connect.
        this.connection = connectionFactory.getConnection(uri);
        connection.setConnectionListener(socketConnectionStateListener);
        connection.setPackageHandler(this);

        // The promise rejects by itself after defaultTimeout. The always callback runs on success,
        // rejection or timeout, so connecting is cleared and the handshake duration is recorded in
        // every case.
        this.handshakePromise = Promise.timeout(defaultTimeout, TimeUnit.MILLISECONDS);
        handshakePromise.always(new ResponseCallback<LoginResult>() {
            @Override
            public void onResponse(UMSPromise.State state, LoginResult response, Throwable error) {
                connecting = false;
                lastHandShakeTime = System.currentTimeMillis() - startHandshakeTime;
            }
        });

        // The cast assumes the connection returns this library's Promise type.
        Promise<Boolean> connectResult = (Promise<Boolean>) connection.connect(uri);

        connectResult.done(new DoneCallback<Boolean>() {

            @Override
            public void onDone(Boolean result) {
                // When the socket reports false or null, no handshake is sent and nothing rejects
                // here, so the handshake promise settles only by timing out.
                if (result != null && result) {
                    final Handshake handshake = new Handshake();
                    handshake.deviceInfo = deviceInfo;
                    handshake.token = loginResult.token;
                    sendPackage(new ProtocolPackage(handshake));

                    // The start time is taken after sendPackage returns and is read by the always
                    // callback to compute lastHandShakeTime.
                    startHandshakeTime = System.currentTimeMillis();
                }
            }
        });

        connectResult.fail(new FailCallback() {

            @Override
            public void onFail(Throwable error) {
                // A failed socket connect rejects the handshake at once instead of waiting for the
                // timeout, which also clears connecting.
                handshakePromise.reject(error);
            }
        });


        // Sync starts immediately, in parallel with the handshake, unless the system property
        // ums_test_model equals "auto" (case ignored).
        if (!"auto".equalsIgnoreCase(System.getProperty("ums_test_model"))) {
            syncStart();
        }
        return handshakePromise;
    }

    public boolean isConnecting() {
        return connecting;
    }

    /**
     * 检测连接状态，如果断开，做相应的重连
     * 步骤
     * 1.如果正在连接中：直接返回
     * 2.如果连接未建立则执行connect，如果连接状态为disconnect 则执行reconnect
     * 3.如果已认证连接
     * 3.1 心跳超时，执行reconnect
     * 3.2 否则执行心跳检测，失败则执行connect
     */
    public UMSPromise<LoginResult> reconnectIfNecessary() {
        if (connecting) {
            Logger.trace("another connecting is doing ");
            // Resolves with null rather than returning the in-flight handshake, so the caller does
            // not learn how that connect ends.
            return Promise.resolved(null);
        }
        // A destroyed connection, as left by logout, counts the same as no connection and needs a
        // fresh connect.
        if (connection == null || connection.getState() == ConnectionState.DESTROYED) {
            Logger.trace("connection is not established");
            return connect();
        }
        final ConnectionState state = connection.getState();
        Logger.trace("reconnectIfNecessary state: %s ,   authorized : %s", connection.getState().name(), authorized);
        if (state == ConnectionState.DISCONNECT) {
            Logger.debug("reconnectIfNecessary state : disconnected");
            return reconnect();
        } else if (isConnected()) {
            if (connection.isHeartbeatTimeout()) {
                Logger.debug("reconnectIfNecessary state : heartbeat time out");
                return reconnect();
            }

            // Every check of a live, authorized connection also triggers a conversation and group
            // sync.
            syncStart();

            // Wraps the ping so the caller gets a LoginResult promise: null when the ping
            // succeeds, the new handshake's result when a reconnect was needed.
            final Promise<LoginResult> promise = new Promise<>();
            // 心跳正常，无需连接
            Promise<Void> pingPromise = (Promise<Void>) ping();
            pingPromise.done(new DoneCallback<Void>() {
                @Override
                public void onDone(Void result) {
                    promise.resolve(null);
                }
            });
            pingPromise.fail(new FailCallback() {
                @Override
                public void onFail(Throwable error) {
                    // 心跳失败，重连
                    Promise<LoginResult> connectResult = (Promise<LoginResult>) connect();
                    connectResult.done(new DoneCallback<LoginResult>() {
                        @Override
                        public void onDone(LoginResult result) {
                            promise.resolve(result);
                        }
                    });
                    connectResult.fail(new FailCallback() {
                        @Override
                        public void onFail(Throwable error) {
                            promise.reject(error);
                        }
                    });
                }
            });
            return promise;
        }
        return Promise.resolved(null);
    }

    public UMSPromise<LoginResult> reconnect() {
        // Set before disconnecting, so reconnectIfNecessary calls made meanwhile return at once
        // instead of starting their own connect.
        connecting = true;
        ((Promise<Boolean>) disconnect()).getNow();
        return connect();
    }

    /**
     * Once the disconnect settles, whether it succeeds or fails, the session is stored; with no
     * connection it resolves TRUE and stores nothing.
     */
    public UMSPromise<Boolean> disconnect() {
        if (connection != null) {
            Promise<Boolean> disPromise = (Promise<Boolean>) connection.disconnect();
            disPromise.always(new ResponseCallback<Boolean>() {
                @Override
                public void onResponse(UMSPromise.State state, Boolean response, Throwable error) {
                    storeSession();
                }
            });

            return disPromise;
        }
        return Promise.resolved(Boolean.TRUE);
    }

    private void storeSession() {
        onSessionStore(clientStorage);
    }

    public UMSPromise<LoginResult> loginWithPassword(String password) {
        return login(protocol, "password", password);
    }

    public UMSPromise<LoginResult> loginWithCode(String code) {
        return this.login(protocol, "code", code);
    }

    /**
     * Sends phone, secret, its type, protocol name and, when known, udid to auth.login over the
     * SHORT strategy without auth, since no token exists yet; the email field is not sent. execute
     * turns "auth.login" into "/command/auth.login".
     */
    public UMSPromise<LoginResult> login(Protocol protocol, String tokenType, String token) {
        UMSJSONObject map = new UMSJSONObject();
        map.put("phone", phone);
        map.put("token", token);
        map.put("tokenType", tokenType);
        map.put("protocol", protocol.name());
        if (deviceInfo != null) {
            map.put("udid", deviceInfo.udid);
        }
        UMSPromise<LoginResult> result = execute("auth.login", map, LoginResult.class, RequestStrategy.SHORT, false);
        // On success the result is kept as the current login result, so a later connect() can
        // reach the gateway and authenticated calls pass the auth check.
        return ((Promise) result).pipe(new Transform<LoginResult, LoginResult>() {
            @Override
            public LoginResult apply(LoginResult loginResult) throws Exception {
                GroukClient.this.loginResult = loginResult;
                return loginResult;
            }
        });
    }

    public LoginResult currentLoginResult() {
        return loginResult;
    }

    /**
     * Empty here, so storing the session has an effect only in a subclass that overrides this
     * hook.
     */
    public void onSessionStore(ClientStorage clientStorage) {
    }

    /**
     * Always resolves TRUE, even when the server call fails, and sends without auth so it works
     * with no login result.
     */
    public UMSPromise<Boolean> logout() {

        final Promise<Boolean> promise = new Promise<>();

        UMSPromise<Boolean> umsPromise = execute("pegasus_auth.logout", new UMSJSONObject(), Boolean.class, RequestStrategy.SMART, false);
        umsPromise.always(new ResponseCallback<Boolean>() {

            @Override
            public void onResponse(UMSPromise.State state, Boolean response, Throwable error) {
                // Runs after the server answers or fails: the connection is destroyed, so
                // reconnectIfNecessary will start over with connect, and local storage is cleared.
                if (connection != null) connection.destroy();
                clientStorage.clear();

                promise.resolve(Boolean.TRUE);
                Log.d("logout", "pegasus_auth.logout");
            }
        });
        return promise;
    }

    public UMSPromise<UploadResultMessage> uploadPrivateFile(File file) {
        return uploadPrivateFile(file, null);
    }

    public UMSPromise<UploadResultMessage> uploadPublicFile(File file) {
        return uploadPublicFile(file, null);
    }

    public UMSPromise<UploadResultMessage> uploadPrivateFile(byte[] fileData, String fileName) {
        return uploadPrivateFile(fileData, fileName, null);
    }

    public UMSPromise<UploadResultMessage> uploadPublicFile(byte[] fileData, String fileName) {
        return uploadPublicFile(fileData, fileName, null);
    }

    public UMSPromise<UploadResultMessage> uploadPrivateFile(InputStream stream, String fileName) {
        return uploadPrivateFile(stream, fileName, null);
    }

    public UMSPromise<UploadResultMessage> uploadPublicFile(InputStream stream, String fileName) {
        return uploadPublicFile(stream, fileName, null);
    }

    /**
     * The File, byte[] and stream overloads each go to a private, public or avatar endpoint on the
     * file host; the group avatar variants also send gid as a form field, which is included in the
     * signature.
     */
    public UMSPromise<UploadResultMessage> uploadPrivateFile(File file, UploadProgressListener listener) {
        return this.uploadFile("/file/upload/private", file, null, listener);
    }

    public UMSPromise<UploadResultMessage> uploadPublicFile(File file, UploadProgressListener listener) {
        return this.uploadFile("/file/upload/public", file, null, listener);
    }

    public UMSPromise<UploadResultMessage> uploadPrivateFile(byte[] fileData, String fileName, UploadProgressListener listener) {
        return uploadFile("/file/upload/private", fileData, fileName, null, listener);
    }

    public UMSPromise<UploadResultMessage> uploadPublicFile(byte[] fileData, String fileName, UploadProgressListener listener) {
        return uploadFile("/file/upload/public", fileData, fileName, null, listener);
    }

    public UMSPromise<UploadResultMessage> uploadPrivateFile(InputStream stream, String fileName, UploadProgressListener listener) {
        return uploadFile("/file/upload/private", stream, fileName, null, listener);
    }

    public UMSPromise<UploadResultMessage> uploadPublicFile(InputStream stream, String fileName, UploadProgressListener listener) {
        return uploadFile("/file/upload/public", stream, fileName, null, listener);
    }

    public UMSPromise<UploadResultMessage> uploadUserAvatar(File file) {
        return this.uploadFile("/file/upload/avatar", file, null, null);
    }

    public UMSPromise<UploadResultMessage> uploadGroupAvatar(String gid, File file) {
        Map<String, Object> params = new HashMap<>();
        params.put("gid", gid);
        return this.uploadFile("/file/upload/avatar", file, params, null);
    }

    public UMSPromise<UploadResultMessage> uploadUserAvatar(byte[] fileData, String fileName) {

        return this.uploadFile("/file/upload/avatar", fileData, fileName, null, null);
    }

    public UMSPromise<UploadResultMessage> uploadGroupAvatar(String gid, byte[] fileData, String fileName) {
        Map<String, Object> params = new HashMap<>();
        params.put("gid", gid);
        return this.uploadFile("/file/upload/avatar", fileData, fileName, params, null);
    }

    public UMSPromise<UploadResultMessage> uploadUserAvatar(InputStream stream, String fileName) {
        return this.uploadFile("/file/upload/avatar", stream, fileName, null, null);
    }

    public UMSPromise<UploadResultMessage> uploadGroupAvatar(String gid, InputStream stream, String fileName) {
        Map<String, Object> params = new HashMap<>();
        params.put("gid", gid);
        return this.uploadFile("/file/upload/avatar", stream, fileName, params, null);
    }

    /**
     * loginResult must be non-null, since its token is read, and every params value must be a
     * String, or the cast in the loop throws ClassCastException. The response is read as a string,
     * parsed as JSON and converted into an UploadResultMessage.
     */
    private UMSPromise<UploadResultMessage> uploadFile(String api, File file, Map<String, Object> params, UploadProgressListener listener) {
        MultipartBody.Builder builder = UMSOkHttpClient.parseMultiPart("file", file, listener);
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                String key = entry.getKey();
                String value = (String) entry.getValue();
                builder.addFormDataPart(key, value);
            }
        }

        Map<String, String> headers = new HashMap<>();

        // The signature covers only the form params, an empty JSON object when there are none, not
        // the file content.
        Signature signature = SignatureHelper.instance.buildSignature(params == null ? new UMSJSONObject() : new UMSJSONObject(params));
        // The signature headers are added after Authorization with addHeader, so they are appended
        // to it rather than replacing it.
        headers = SignatureHelper.instance.addHeaders(headers, signature);
        Request.Builder requestBuilder = new Request.Builder().url(env.getFileHost() + api)
                .header("Authorization", new StringBuilder().append("PegasusAuth ").append(loginResult.token).toString()).post(builder.build());
        for (String key : headers.keySet()) {
            requestBuilder.addHeader(key, headers.get(key));
        }

        UMSPromise<Response> responsePromise = httpClient.executeAsPromise(requestBuilder);

        return ((Promise) ((Promise) ((Promise) responsePromise).pipe(OkResponseToStringFunction.INSTANCE)).pipe(JsonStringParser.INSTANCE)).pipe(UploadResultConvert.INSTANCE);
    }

    private UMSPromise<UploadResultMessage> uploadFile(String api, byte[] fileData, String fileName, Map<String, Object> params, UploadProgressListener listener) {
        // Same flow as the File variant, except the name may first get an image suffix from
        // checkFileName.
        MultipartBody.Builder builder = UMSOkHttpClient.parseMultiPart("file", checkFileName(fileData, fileName), fileData, listener);
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                String key = entry.getKey();
                String value = (String) entry.getValue();
                builder.addFormDataPart(key, value);
            }
        }

        Map<String, String> headers = new HashMap<>();
        Signature signature = SignatureHelper.instance.buildSignature(params == null ? new UMSJSONObject() : new UMSJSONObject(params));
        headers = SignatureHelper.instance.addHeaders(headers, signature);

        Request.Builder requestBuilder = new Request.Builder().url(env.getFileHost() + api)
                .header("Authorization", new StringBuilder().append(TOKEN_HEADER).append(loginResult.token).toString()).post(builder.build());
        for (String key : headers.keySet()) {
            requestBuilder.addHeader(key, headers.get(key));
        }

        UMSPromise<Response> responsePromise = httpClient.executeAsPromise(requestBuilder);

        return ((Promise) ((Promise) ((Promise) responsePromise).pipe(OkResponseToStringFunction.INSTANCE)).pipe(JsonStringParser.INSTANCE)).pipe(UploadResultConvert.INSTANCE);
    }

    /**
     * fileName must not be null. A name made only of letters, digits, _ . - ( ) % with a non-blank
     * text after its last dot is kept. Otherwise the suffix of the first ImageType matching the
     * bytes is appended, else the name is returned unchanged. For example "photo" with matching
     * bytes gets a dot and that suffix, "photo." fails the extension check and gets the same
     * treatment, and "my file.jpg" fails the pattern because of its space.
     */
    private String checkFileName(byte[] fileData, String fileName) {
        if (!fileName.isEmpty() && Pattern.matches("[a-zA-Z_0-9\\.\\-\\(\\)\\%]+", fileName)) {
            int i = fileName.lastIndexOf('.');
            if (i >= 0 && AppStringUtils.isNotBlank(fileName.substring(i + 1))) {
                return fileName;
            }
        }
        for (ImageType type : ImageType.values()) {
            if (type.isType(fileData)) {
                return new StringBuilder().append(fileName).append(".").append(type.getSuffix()).toString();
            }
        }
        return fileName;
    }

    /**
     * The stream variant uses the name as given, with no suffix check.
     */
    private UMSPromise<UploadResultMessage> uploadFile(String api, InputStream stream, String fileName, Map<String, Object> params, UploadProgressListener listener) {
        MultipartBody.Builder builder = UMSOkHttpClient.parseMultiPart("file", fileName, stream, listener);
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                String key = entry.getKey();
                String value = (String) entry.getValue();
                builder.addFormDataPart(key, value);
            }
        }

        Map<String, String> headers = new HashMap<>();

        Signature signature = SignatureHelper.instance.buildSignature(params == null ? new UMSJSONObject() : new UMSJSONObject(params));
        headers = SignatureHelper.instance.addHeaders(headers, signature);
        Request.Builder requestBuilder = new Request.Builder().url(env.getFileHost() + api)
                .header("Authorization", new StringBuilder().append("PegasusAuth ").append(loginResult.token).toString()).post(builder.build());
        for (String key : headers.keySet()) {
            requestBuilder.addHeader(key, headers.get(key));
        }

        UMSPromise<Response> responsePromise = httpClient.executeAsPromise(requestBuilder);

        return ((Promise) ((Promise) ((Promise) responsePromise).pipe(OkResponseToStringFunction.INSTANCE)).pipe(JsonStringParser.INSTANCE)).pipe(UploadResultConvert.INSTANCE);
    }

    /**
     * Returns null when fileData is null, and also when the chosen transport gives no promise. A
     * non-blank token is sent as "to".
     */
    public UMSPromise<UploadResultMessage> uploadSlice(String token, FileData fileData) {
        if (fileData == null) return null;
        HashMap<String, Object> body = new HashMap<>();
        if (AppStringUtils.isNotBlank(token)) {
            body.put("to", token);
        }
        body.put("file", fileData);

        final RequestMessage requestMessage = new RequestMessage();
        requestMessage.contentType = ContentType.BINARY;
        requestMessage.body = body;
        requestMessage.uri = "/command/slice.upload";

        UMSPromise<ResponseMessage> responsePromise = null;
        // A FileChunk with sliceCount other than 1, for example 3, goes over the socket and needs
        // an authorized connection; a single-slice chunk or plain FileData goes through the SMART
        // strategy.
        if (fileData instanceof FileChunk && ((FileChunk) fileData).sliceCount != 1) {
            responsePromise = longRequest(requestMessage);
        } else {
            responsePromise = RequestStrategy.SMART.doRequest(GroukClient.this, requestMessage);
        }

        if (responsePromise != null) {
            return ((Promise) responsePromise).pipe(new ResponseHandler<UploadResultMessage>(UploadResultMessage.class));
        }

        return null;
    }

    /**
     * 发送数据包
     */
    public UMSPromise<Boolean> sendPackage(ProtocolPackage pkg) {
        // connection must be set, so connect must have run first; otherwise this throws
        // NullPointerException.
        return connection.send(pkg);
    }

    /**
     * 使用默认的请求策略执行请求
     *
     * @param uri       请求Uri
     * @param params    请求参数
     * @param clazz     响应的数据类型
     * @param <T>       期望类型
     * @return 一个Promise对象
     */
    public <T> UMSPromise<T> execute(String uri, UMSJSONObject params, Class<T> clazz) {
        // Uses the default strategy and requires a login result.
        return execute(uri, params, clazz, defaultRequestStrategy, true);
    }

    /**
     * 使用默认的请求策略执行请求
     *
     * @param accept        数据类型
     * @param requestId     请求id
     * @param uri           请求Uri
     * @param params        请求参数
     * @param clazz         响应的数据类型
     * @param <T>           期望类型
     * @return 一个Promise对象
     */
    public <T> UMSPromise<T> execute(ContentType accept, String requestId, String uri, UMSJSONObject params, Class<T> clazz) {
        return execute(accept, requestId, uri, params, clazz, defaultRequestStrategy, true);
    }

    /**
     * 使用指定的请求策略执行请求
     *
     * @param uri       请求Uri
     * @param params    请求参数
     * @param clazz     响应的数据类型
     * @param strategy  请求策略类型
     * @param needAuth  是否需要携带用户认证
     * @param <T>       期望类型
     * @return 一个Promise对象
     */
    public <T> UMSPromise<T> execute(String uri, UMSJSONObject params, Class<T> clazz, RequestStrategy strategy,
                               boolean needAuth) {
        // accept and requestId stay null here; shortRequest and longRequest fill in a generated ID
        // and a default accept type.
        return execute(null, null, uri, params, clazz, strategy, needAuth);
    }


    /**
     * 使用指定的请求策略执行请求
     *
     * @param accept        数据类型
     * @param requestId     请求id
     * @param uri           请求Uri
     * @param params        请求参数
     * @param clazz         响应的数据类型
     * @param <T>           期望类型
     * @param strategy      请求策略类型
     * @param needAuth      是否需要携带用户认证
     * @return 一个Promise对象
     */
    public <T> UMSPromise<T> execute(ContentType accept, String requestId, String uri, UMSJSONObject params, Class<T> clazz,
                               RequestStrategy strategy, boolean needAuth) {
        // Fails before any message is built when auth is required but no login result exists.
        if (needAuth && loginResult == null) {
            return Promise.failed(new AuthInvalidException("request need auth"));
        }
        if (strategy == null) {
            strategy = defaultRequestStrategy;
        }
        final RequestMessage requestMessage = new RequestMessage();
        requestMessage.requestId = requestId;
        if (accept != null) {
            requestMessage.accept = accept;
        }
        requestMessage.body = params;
        // Every command goes under /command, with a slash added when missing: "auth.login" and
        // "/auth.login" both become "/command/auth.login". A null uri throws NullPointerException.
        requestMessage.uri = new StringBuilder().append("/command").append(!uri.startsWith("/") ? "/" + uri : uri).toString();
        return execute(requestMessage, clazz, strategy, needAuth);
    }

    /**
     * 使用指定的请求策略执行请求
     *
     * @param requestMessage  请求对象
     * @param clazz           响应的数据类型
     * @param strategy        策略
     * @param needAuth        是否需要携带用户认证
     * @param <T>             期望之类型
     * @return 返回一个Promise对象
     */
    public <T> UMSPromise<T> execute(RequestMessage requestMessage, Class<T> clazz, RequestStrategy strategy, boolean needAuth) {
        // Checked again because this overload is public and can be called directly with a prepared
        // message.
        if (needAuth && loginResult == null) {
            return Promise.failed(new AuthInvalidException("request need auth"));
        }
        if (strategy == null) {
            strategy = defaultRequestStrategy;
        }
        Logger.trace("execute [%s] via [%s] with auth: [%s] ", requestMessage.uri,
            strategy.name(), needAuth);
        final UMSPromise<ResponseMessage> promise = strategy.doRequest(this, requestMessage);
        // ResponseHandler converts the raw ResponseMessage into the requested class before the
        // caller sees it.
        return ((Promise) promise).pipe(new ResponseHandler<T>(clazz));
    }

    public boolean isConnected() {
        // True only when a connection exists, its socket reports connected and the handshake was
        // acknowledged.
        return connection != null && connection.isConnected() && authorized;
    }

    public UMSClientConnection getConnection() {
        return connection;
    }

    /**
     * 使用指定的短请求执行请求
     * @param requestMessage  请求对象
     * @return 返回一个Promise对象
     */
    public UMSPromise<ResponseMessage> shortRequest(RequestMessage requestMessage) {

        // Messages without an ID get one from the generator; after a handshake the generator is
        // seeded with the session ID.
        if (AppStringUtils.isBlank(requestMessage.requestId)) {
            requestMessage.requestId = ((IdGenerator) requestIDGenerator).nextId();
        }
        String uri = requestMessage.uri;
        if (requestMessage.contentType == null) {
            requestMessage.contentType = ContentType.JSON;
        }
        // The API host depends on the ssl flag, and the command path from execute is appended to
        // it.
        Request.Builder builder = new Request.Builder().url(env.getApiHost(ssl) + uri);
        // Sent without Authorization when not logged in, which login relies on.
        if (loginResult != null) {
            builder.header(AUTHORIZATION, new StringBuilder().append("PegasusAuth ").append(loginResult.token).toString());
        }
        if(deviceInfo != null){
            builder.header("X-CHAT-UDID", deviceInfo.udid);
            builder.header("VersionInfo", deviceInfo.clientVersion);
        }
        builder.header("X-RequestID", requestMessage.requestId);

        ContentType accept = requestMessage.accept;
        if (accept != null) {
            builder.addHeader("Accept", accept.toString());
        } else {
            builder.addHeader("Accept", ContentType.JSON.toString());
        }

        if (language != null) {
            builder.addHeader("Accept-Language", language);
        }

        // A signature over the body, or over an empty object when there is no body, is sent on
        // every request.
        builder.addHeader("X-Chat-Signature", SignatureHelper.instance.buildSignature(requestMessage.body == null ? new UMSJSONObject() : new UMSJSONObject(requestMessage.body)).toString());
        // A body is posted only when it is non-empty and not BINARY; otherwise no method is set
        // and OkHttp sends the request as a GET. The posted text is the "body" field of the
        // message's JSON form.
        if (requestMessage.body != null && !requestMessage.body.isEmpty() && !requestMessage.contentType.equals(ContentType.BINARY)) {
            MediaType mediaType = MediaType.parse(requestMessage.contentType.toString());
            RequestBody bodyRequest = RequestBody.create(mediaType, requestMessage.toJSONObject().getJSONObject("body").toJSONString());
            builder.post(bodyRequest);
        }


        // Message headers are added with addHeader, so one that repeats a header set above, such
        // as Accept, is sent twice instead of replacing it.
        if (requestMessage.getHeaders() != null && !requestMessage.getHeaders().isEmpty()) {
            for (Map.Entry<String, String> entry : requestMessage.getHeaders().entrySet()) {
                builder.addHeader(entry.getKey(), entry.getValue());
            }
        }

        UMSPromise<Response> responsePromise = httpClient.executeAsPromise(builder);
        return ((Promise) responsePromise).pipe(OkResponseToUMSResponseFunction.INSTANCE);
    }

    /**
     * 使用指定的长请求执行请求
     * @param requestMessage  请求对象
     * @return 返回一个Promise对象
     */
    public UMSPromise<ResponseMessage> longRequest(RequestMessage requestMessage) {
        // Fails at once when the socket is not up or not yet authorized, instead of waiting for
        // the timeout.
        if (!isConnected()) {
            return Promise.failed(ClientConnectionException.getInstance());
        }
        if (AppStringUtils.isBlank(requestMessage.requestId)) {
            requestMessage.requestId = ((IdGenerator) requestIDGenerator).nextId();
        }
        // Defaults differ from shortRequest: accept becomes LONG_REQUEST_ACCEPT instead of JSON.
        if (requestMessage.accept == null) {
            requestMessage.accept = ContentType.LONG_REQUEST_ACCEPT;
        }


        if (requestMessage.contentType == null) {
            requestMessage.contentType = ContentType.JSON;
        }

        // Signature and udid go into the message headers because the socket package carries no
        // HTTP headers; deviceInfo must be non-null here.
        String signature = SignatureHelper.instance.buildSignature(requestMessage.body == null ? new UMSJSONObject() : new UMSJSONObject(requestMessage.body)).toString();
        if (requestMessage.headers == null) {
            requestMessage.headers = new HashMap<>();
        }
        requestMessage.headers.put("X-Chat-Signature", signature);
        String udid = deviceInfo.udid;
        if (requestMessage.headers == null) {
            requestMessage.headers = new HashMap<>();
        }
        requestMessage.headers.put("X-CHAT-UDID", udid);

        // Each long request rejects by itself after defaultTimeout if no response arrives.
        final Promise<ResponseMessage> requestPromise = Promise.timeout(defaultTimeout, TimeUnit.MILLISECONDS);
        final ProtocolPackage requestPackage = new ProtocolPackage(requestMessage);
        // Registered before sending, so a response that arrives quickly still finds its promise.
        requestPromises.put(requestMessage.requestId, requestPromise);

        Promise<Boolean> promise = (Promise<Boolean>) sendPackage(requestPackage);
        // A failed send rejects the request at once rather than leaving it until the timeout.
        promise.fail(new FailCallback() {
            @Override
            public void onFail(Throwable error) {
                requestPromise.reject(error);
                Logger.warn("client session : longRequest send fail ", error);

            }
        });

        // Removes the entry on resolve, reject or timeout; a response arriving after removal is
        // only logged by handleResponse.
        requestPromise.always(new ResponseCallback<ResponseMessage>() {
            @Override
            public void onResponse(UMSPromise.State state, ResponseMessage response, Throwable error) {
                requestPromises.remove(requestMessage.requestId);
            }
        });


        return requestPromise;

    }


    public UserProfile currentUser() {
        return loginResult == null ? null : loginResult.pegasusUser;
    }

    public String getPhone() {
        return phone;
    }

    public Env currentEnv() {
        return env;
    }

    public Protocol currentProtocol() {
        return protocol;
    }

    public DeviceInfo currentDeviceInfo() {
        return deviceInfo;
    }

    public void setRequestStrategy(RequestStrategy strategy) {
        defaultRequestStrategy = strategy;
    }

    /**
     * Affects later connects and HTTP calls only; an existing connection is left as it is.
     */
    public void setSSL(boolean ssl) {
        this.ssl = ssl;
        this.httpClient = UMSOkHttpClient.getInstance(ssl);
    }

    @Override
    public void onPackageReceive(ProtocolPackage pkg) {
        switch (pkg.type) {
            case HANDSHAKE_ACK: {//握手监听
                processHandshakeACK((HandshakeAck) pkg.body);
                break;
            }
            case PONG: {
                handlePong(pkg);
                break;
            }
            case RESPONSE:
                handleResponse((ResponseMessage) pkg.body);
                break;
            case NOTICE:
                handleNotice((Notice) pkg.body);
                break;
            default:
                Logger.warn(new StringBuilder().append("client session unknown package:").append(pkg.type.name()).toString());
                break;
        }
    }

    /**
     * SYNC_CHANGE notices go to the sync manager; other notices are dropped when no receiver
     * handler is set.
     */
    private void handleNotice(Notice value) {
        Logger.trace(new StringBuilder().append("receive notice : ").append(value.type).toString());
        if (value.type != UMSNoticeType.SYNC_CHANGE) {
            if (noticeReceiverHandler != null) {
                noticeReceiverHandler.onNoticeReceive(value);
            }
        } else {
            DelegateObjectParser changeSet = (DelegateObjectParser) value.body;
            this.handleChangeSet(changeSet);
        }
    }

    /**
     * Concurrent callers share the pending ping, so only one PING is in flight.
     */
    public UMSPromise<Void> ping() {
        if (pingPromise != null && pingPromise.isPending()) {
            return pingPromise;
        }

        // A ping with no pong rejects after 10 * 1000 = 10,000 ms, ten seconds.
        pingPromise = Promise.timeout(10 * 1000, TimeUnit.MILLISECONDS);
        pingPromise.always(new ResponseCallback<Void>() {
            @Override
            public void onResponse(UMSPromise.State state, Void response, Throwable error) {
                lastPingTime = System.currentTimeMillis() - startPingTime;
            }
        });

        UMSPromise<Boolean> sendPromise = sendPackage(new ProtocolPackage(UMSPackageType.PING));
        sendPromise.fail(new FailCallback() {
            @Override
            public void onFail(Throwable error) {
                pingPromise.reject(error);
            }
        });
        // The start time is taken after sendPackage returns; the always callback subtracts it to
        // get lastPingTime.
        startPingTime = System.currentTimeMillis();
        return pingPromise;
    }

    /**
     * A pong with no pending ping, for example one arriving after the timeout, is only logged.
     */
    private void handlePong(ProtocolPackage pkg) {
        if (pingPromise != null && pingPromise.isPending()) {
            pingPromise.resolve(null);
        } else {
            Logger.info("pong");
        }
    }

    /**
     * Responses are matched to requests by requestId; one with no registered promise is logged and
     * dropped.
     */
    private void handleResponse(ResponseMessage resp) {
        final String requestID = resp.requestId;
        final Promise<ResponseMessage> promise = requestPromises.get(requestID);

        if (promise == null) {
            Logger.warn("client session response can not find request. id:" + requestID);
            return;
        }
        promise.resolve(resp);
    }

    public void handleChangeSet(DelegateObjectParser changeSet) {
        syncManager.apply(changeSet);
    }

    /**
     * Request IDs are reseeded from the session ID on every ack, whatever its code.
     */
    private void processHandshakeACK(HandshakeAck ack) {
        requestIDGenerator = new IdGenerator(ack.sessionID);
        // Only code 0 counts as success; any other code leaves authorized false and rejects with
        // the server's message.
        if (ack.code == 0) {
            authorized = true;
            // The heartbeat interval comes from the server, and reconnectIfNecessary checks it
            // through isHeartbeatTimeout.
            connection.startHeartbeatCheck(ack.heartBeatInterval);

            if (connectionListener != null) {
                // Called on the stored listener directly, with AUTHORIZED as the new state.
                this.connectionListener.onStateChange(connection.getState(), ConnectionState.AUTHORIZED);
            }

            // The handshake yields the login result only when the server sent a different token,
            // which replaces the old one; otherwise it resolves with null. loginResult must still
            // be set when the ack arrives.
            if (ack.token != null && !ack.token.equals(loginResult.token)) {
                loginResult.token = ack.token;
                handshakePromise.resolve(loginResult);
            } else {
                handshakePromise.resolve(null);
            }
        } else {
            handshakePromise.reject(new AuthInvalidException(ack.message));
        }
    }

    /**
     * The group list syncs after the conversation list settles, whether that sync succeeded or
     * failed; with no login result the uid passed is null.
     */
    public void syncStart() {
        if (syncManager != null) {
            Logger.info("***** sdk syncStart *****");
            UMSPromise<SyncCheckout> promise = syncManager.syncConvList(currentUid(), true);
            promise.always(new ResponseCallback<SyncCheckout>() {
                @Override
                public void onResponse(UMSPromise.State state, SyncCheckout response, Throwable error) {
                    syncManager.sync(SyncObjectKey.ofGroupList(currentUid()));

                }
            });
        }
    }

    private String currentUid() {
        UserProfile userProfile = currentUser();
        return userProfile != null ? userProfile.id : null;

    }

    /**
     * An unchanged status resolves at once without sending. A changed status needs an authorized
     * connection, else the call fails and nothing changes.
     */
    public UMSPromise<Void> notifyAppStatus(final AppStatus appStatus) {
        if (this.appStatus != appStatus) {// if app status is not changed, do nothing.
            UMSPromise<Boolean> promise = null;
            if (isConnected()) {
                promise = sendPackage(genNoticePackage(appStatus));
            }
            if (promise != null) {
                // The stored status changes only after the notice was sent, so a failed send
                // leaves the old status and the next call retries. For example, going from
                // APP_FOREGROUND to APP_BACKGROUND sends the notice, then records the new status
                // and stores the session.
                return ((Promise) promise).pipe(new Transform<Boolean, Void>() {
                    @Override
                    public Void apply(Boolean aBoolean) throws Exception {

                        GroukClient.this.appStatus = appStatus;
                        switch (appStatus) {
                            case APP_BACKGROUND:
                                onAppBackground();
                                break;
                            case APP_FOREGROUND:
                                onAppForeground();
                                break;
                        }
                        return null;
                    }
                });
            } else {
                return Promise.failed(ClientConnectionException.getInstance());
            }
        }

        return Promise.resolved(null);
    }


    /**
     * Any status other than APP_BACKGROUND yields an APP_FOREGROUND notice, and the notice is
     * addressed to "server".
     */
    public static ProtocolPackage genNoticePackage(AppStatus appStatus) {
        Notice notice;
        if (appStatus == AppStatus.APP_BACKGROUND) {
            notice = new Notice(UMSNoticeType.APP_BACKGROUND);
        } else {
            notice = new Notice(UMSNoticeType.APP_FOREGROUND);
        }
        notice.to = "server";
        return new ProtocolPackage(notice);
    }

    private void onAppBackground() {
        storeSession();
    }

    private void onAppForeground() {
    }

    /**
     * The listener is registered on the sync manager.
     */
    public void registerClientSyncStoreListener(ClientSyncListener clientSyncListener) {
        syncManager.registerSyncListener(clientSyncListener);
    }
}
