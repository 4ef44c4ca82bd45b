/*
 * Holds one process-wide instance that init sets up. init builds the DeviceInfo with a udid kept
 * in preferences, reads the env from preferences and reopens the stored login's session.
 * startSession creates a GroukClient with per-account storage and bridges its connection-state,
 * sync and notice callbacks onto EventBus; endSession detaches and destroys that connection.
 * Commands go through run, which flattens key/value pairs into a UMSJSONObject and executes them
 * on api(): the session client, or before login a lazily built guest client with NO_STORAGE.
 * Login, profile and setting results are written back through AccountManager, and large files go
 * up in fixed-size slices chained one promise after another. init must run before any command,
 * because newClient reads deviceInfo and env.
 */
package com.mirotix.android.wahoo.core;

import android.content.Context;
import android.os.Build;

import com.bean.core.Protocol;
import com.bean.core.concurrent.UMSPromise;
import com.bean.core.json.UMSJSONArray;
import com.bean.core.json.UMSJSONObject;
import com.bean.core.message.UMSMessage;
import com.bean.core.object.GroupUser;
import com.bean.core.object.UMSGroup;
import com.bean.core.packages.DeviceInfo;
import com.bean.group.model.GroupFileUploadTypeEnums;
import com.bean.group.model.GroupFindTypeEnums;
import com.bean.group.model.GroupJoinTypeEnums;
import com.bean.pagasus.core.AgoraTypeEnums;
import com.bean.pagasus.core.AllowMomentEnums;
import com.bean.pagasus.core.AppTypeEnums;
import com.bean.pagasus.core.ChannelTypeEnums;
import com.bean.pagasus.core.ClearTypeEnums;
import com.bean.pagasus.core.CollectionTypeEnums;
import com.bean.pagasus.core.FriendMomentEnums;
import com.bean.pagasus.core.PushNotifyEnums;
import com.bean.pagasus.core.RedPacketTypeEnums;
import com.bean.pagasus.core.TagTypeEnums;
import com.bean.pagasus.core.WalletRecordTypeEnums;
import com.blankj.utilcode.util.EncryptUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.im.android.sdk.session.AppStatus;
import com.im.android.sdk.session.AuthInvalidException;
import com.im.android.sdk.session.ClientStorage;
import com.im.android.sdk.session.Env;
import com.im.android.sdk.session.GroukClient;
import com.im.android.sdk.session.RequestStrategy;
import com.im.android.sdk.session.connection.ClientConnectionFactory;
import com.im.android.sdk.session.http.UploadProgressListener;
import com.im.android.sdk.sync.ClientSyncChangeStore;
import com.im.android.sdk.sync.ClientSyncItemStore;
import com.im.android.sdk.sync.ClientSyncListener;
import com.im.android.sdk.sync.ClientSyncManager;
import com.im.android.sdk.sync.ClientSyncObjectStoreProvider;
import com.mirotix.android.wahoo.account.AccountManager;
import com.mirotix.android.wahoo.account.LoginUtils;
import com.mirotix.android.wahoo.bean.its.IMessage;
import com.mirotix.android.wahoo.db.Friend;
import com.mirotix.android.wahoo.db.Outboxs;
import com.mirotix.android.wahoo.enums.PreferencesType;
import com.mirotix.android.wahoo.event.ApplicationStatusEvent;
import com.mirotix.android.wahoo.event.ConnectionStatusChangeEvent;
import com.mirotix.android.wahoo.event.MsgReadNotice;
import com.mirotix.android.wahoo.event.NoticeEvent;
import com.mirotix.android.wahoo.event.SyncChangeEvent;
import com.mirotix.android.wahoo.event.SyncCheckoutEvent;
import com.mirotix.android.wahoo.push.PushManager;
import com.mirotix.android.wahoo.session.storage.ClientStorageFactory;
import com.mirotix.android.wahoo.utils.MessageUtils;

import app.attachment.ConversationLabel;
import app.attachment.PushMessage;
import app.call.Transform;
import app.friend.bean.CollectionItem;
import app.friend.bean.MomentDetail;
import app.friend.bean.RedPacket;
import app.friend.bean.TagInfo;
import app.friend.bean.Transfer;
import app.friend.bean.WalletRecord;
import app.friend.model.FriendInfo;
import app.friend.model.LoginResult;
import app.friend.model.UserProfile;
import app.model.BatchResult;
import app.model.FileChunk;
import app.model.Notice;
import app.model.UploadResultMessage;
import app.model.group.AlbumInfo;
import app.model.group.AlbumPicture;
import app.model.group.GroupFile;
import app.model.group.GroupMessage;
import app.model.group.GroupQuestion;
import app.model.group.KeywordReply;
import app.model2.AppVersion;
import app.model2.ClearConfig;
import app.model2.FeedbackCategory;
import app.model2.PushSetting;
import app.promise.PipeFunction;
import app.promise.Promise;
import app.proto.ProtoEnumSupport;
import app.signature.SignatureHelper;
import app.slice.SliceFileListener;
import app.sync.SyncChangeSet;
import app.sync.SyncObjectKey;
import app.util.PreferenceHelper;
import im.helper.android.util.SpHelper;
import shared.core.model.contact.ContactUserResult;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * The app's one entry to the SDK: keeps the environment, the device and the session (storage and
 * GroukClient of the logged-in account), turns the client's connection, sync and notice callbacks
 * into the EventBus events the screens subscribe to, and runs each server command for the screens.
 * Every command returns the client's promise, which settles off the main thread.
 */
public class GroukSdk {
    /** Default-preference keys: "env" is LoginActivity's menu position; the CUSTOM env is stored as ENV_CUSTOM. */
    public static final String PREF_ENV = "env";
    /**
     * Read by storedEnv and written by changeEnv only for the CUSTOM env; the other menu positions
     * need no stored hosts.
     */
    public static final String PREF_ENV_API_HOST = "env_api_host";
    public static final String PREF_ENV_FILE_HOST = "env_file_host";
    public static final String PREF_ENV_SSL = "env_ssl";
    /**
     * storedEnv tests for this position; positions 0 and 1 are matched as literals, and any other
     * stored value falls back to PRODUCT.
     */
    public static final int ENV_CUSTOM = 3;

    /**
     * Created eagerly when the class loads, but it holds no context, device or client until init
     * runs.
     */
    private static final GroukSdk instance = new GroukSdk();

    /** Storage of the clients used before login (login code, login, version check): they never connect or sync. */
    private static final ClientStorage NO_STORAGE = new ClientStorage() {
        // clear has nothing to remove, and every getter below answers null, so a client holding
        // this storage has no sync stores, slice factory or folder.
        @Override
        public void clear() {
        }

        @Override
        public ClientSyncItemStore getSyncItemStore() {
            return null;
        }

        @Override
        public ClientSyncChangeStore getSyncChangeStore() {
            return null;
        }

        @Override
        public ClientSyncObjectStoreProvider getSyncObjectStoreProvider() {
            return null;
        }

        @Override
        public File getStorageFolder() {
            return null;
        }

        @Override
        public SliceFileListener getSliceFileFactory() {
            return null;
        }
    };

    /**
     * The application context, so the singleton never holds on to an activity; reLogin and
     * PushManager receive it.
     */
    private Context context;
    /**
     * Creates each account's session storage in startSession; set by init.
     */
    private ClientStorageFactory storageFactory;
    /**
     * Built once in init and shared by every client this class creates; checkVersion also parses
     * its clientVersion.
     */
    private DeviceInfo deviceInfo;
    /**
     * Copied into each client by newClient; changeEnv also pushes a new value into the live
     * session client.
     */
    private Env env = Env.PRODUCT;
    /** The logged-in account's client; null while logged out. */
    private volatile GroukClient client;
    /**
     * The session-less client behind api(); init and changeEnv set it to null so the next use
     * builds one with the current env and SSL flag.
     */
    private GroukClient guest;

    /**
     * Receiver for the callback form of getUserInfoById; it is called only with a non-null
     * profile.
     */
    public interface UserInfoCallback {
        void callbackUserInfo(app.friend.bean.UserProfile user);
    }

    public static GroukSdk getInstance() {
        return instance;
    }

    /**
     * Keeps the context and storage factory, describes the device (version is "name_code"), picks
     * the stored env and, when a login is stored, opens its session and connects.
     */
    public void init(Context app, String version, ClientStorageFactory factory) {
        // The application context is taken rather than the one passed in, so the singleton does
        // not keep an activity alive.
        context = app.getApplicationContext();
        storageFactory = factory;
        deviceInfo = new DeviceInfo();
        // The udid lives in its own preferences file and is generated once: a random UUID with its
        // dashes removed (32 hex characters), then reused on every later start so the server sees
        // the same device.
        SPUtils udids = SPUtils.getInstance(PreferencesType.udid.getPreferencesName());
        deviceInfo.udid = udids.getString("udid", null);
        if (deviceInfo.udid == null) {
            deviceInfo.udid = UUID.randomUUID().toString().replace("-", "");
            udids.put("udid", deviceInfo.udid);
        }
        // version must end with '_' and the build number, because checkVersion parses the text
        // after the last underscore; e.g. "1.2.0_57" gives 57.
        deviceInfo.clientVersion = version;
        deviceInfo.deviceOS = "android_" + Build.VERSION.RELEASE;
        deviceInfo.deviceModel = Build.MODEL;
        // deviceType is derived from the OS string and model set just above, so those two lines
        // must run first.
        deviceInfo.deviceType = DeviceInfo.DeviceType.parse(deviceInfo.deviceOS, deviceInfo.deviceModel);
        deviceInfo.language = Locale.getDefault().toString();
        deviceInfo.timezone = TimeZone.getDefault().getID();
        // SignatureHelper receives this same DeviceInfo object, so any later change to its fields
        // is seen there as well.
        SignatureHelper.instance.deviceInfo = deviceInfo;
        // env must be settled before any client is built, because newClient copies it into each
        // GroukClient.
        env = storedEnv();
        // init may run more than once; ending any old session and dropping the guest keeps an
        // earlier env or account from lingering.
        endSession();
        guest = null;
        // The guard keeps a repeated init from registering twice, which EventBus rejects with an
        // exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // A login saved by an earlier run reconnects at once; the returned promise is not kept
        // here, because watch already handles its outcome.
        LoginResult stored = AccountManager.getCurrentLoginResult();
        if (stored != null) {
            startSession(stored);
        }
    }

    /** The env chosen in LoginActivity's menu (0 SANDBOX, 1 TEST_BB01, else PRODUCT) or the stored CUSTOM hosts. */
    private static Env storedEnv() {
        SpHelper prefs = PreferenceHelper.getInstance();
        // -1 means the menu was never used: PRODUCT, with the change and SSL flags left untouched.
        int position = prefs.getInt(PREF_ENV, -1);
        if (position == -1) {
            return Env.PRODUCT;
        }
        // Any stored choice turns on custom env switching; SSL is off only for SANDBOX (position
        // 0) and on for the rest, unless CUSTOM overrides it below.
        Env.setCustom_change_env(true);
        Env.setCustom_enable_ssl(position != 0);
        if (position == 0) {
            return Env.SANDBOX;
        } else if (position == 1) {
            return Env.TEST_BB01;
        } else if (position == ENV_CUSTOM) {
            // CUSTOM replaces the SSL flag set above with the stored one and restores both hosts;
            // a missing host key yields null.
            Env.setCustom_enable_ssl(prefs.getBoolean(PREF_ENV_SSL, false));
            Env.CUSTOM.setApiHost(prefs.getString(PREF_ENV_API_HOST, null));
            Env.CUSTOM.setFileHost(prefs.getString(PREF_ENV_FILE_HOST, null));
            return Env.CUSTOM;
        }
        // Position 2 or any other unknown value lands here, yet the change and SSL flags stay on
        // as set above.
        return Env.PRODUCT;
    }

    /** Switches env (the SSL flags are set by the caller); CUSTOM's hosts and SSL are stored, so a restart keeps them. */
    public void changeEnv(Env env) {
        this.env = env;
        // Only the CUSTOM choice is written to preferences here, together with its hosts and the
        // SSL flag the caller has already set.
        if (env == Env.CUSTOM) {
            SpHelper prefs = PreferenceHelper.getInstance();
            prefs.putInt(PREF_ENV, ENV_CUSTOM);
            prefs.putString(PREF_ENV_API_HOST, env.apiHost);
            prefs.putString(PREF_ENV_FILE_HOST, env.fileHost);
            prefs.putBoolean(PREF_ENV_SSL, Env.enableSsl());
        }
        // Dropping the guest makes api() build a fresh one with the new env on its next use.
        guest = null;
        if (client != null) {
            // The session client is changed in place rather than rebuilt, so its account,
            // listeners and storage stay as they are.
            client.env = env;
            client.setSSL(Env.enableSsl());
        }
    }

    /**
     * Every client here uses the gateway protocol, the SMART strategy and the shared connection
     * factory; phone is null for the guest client, and the third argument is always null.
     */
    private GroukClient newClient(String phone, ClientStorage storage) {
        return new GroukClient(deviceInfo, phone, null, Protocol.GW, env, storage, RequestStrategy.SMART,
                ClientConnectionFactory.getInstance(), Env.enableSsl());
    }

    /** Opens the session of a login: its storage, its client with the listeners, and the connection. */
    private UMSPromise<LoginResult> startSession(LoginResult login) {
        // Ending the previous session first keeps two clients from connecting and posting events
        // at the same time.
        endSession();
        // Storage is created per user id, so each account keeps its own sync data.
        client = newClient(login.pegasusUser.phone, storageFactory.createSessionStorage(login.pegasusUser.id));
        // Each state change becomes a ConnectionStatusChangeEvent with the old and new state;
        // endSession and logout clear this listener so a discarded client posts nothing more.
        client.setConnectionStateListener((from, to) -> EventBus.getDefault().post(new ConnectionStatusChangeEvent(from, to)));
        client.registerClientSyncStoreListener(new ClientSyncListener() {
            @Override
            public void onCheckout(SyncObjectKey id) {
                EventBus.getDefault().post(new SyncCheckoutEvent(id));
            }

            @Override
            public void onChange(SyncObjectKey id, SyncChangeSet changeSet) {
                // The screens read the changed objects themselves (UMSMessage, UMSGroup...), not the SDK's delegates.
                if (changeSet.objects != null) {
                    changeSet.objects.replaceAll((objectId, object) -> object.getObject());
                }
                // The event carries the same changeSet whose objects were just unwrapped in place.
                EventBus.getDefault().post(new SyncChangeEvent(id, changeSet));
            }

            // Conversation sync start and end are ignored; no event is posted for them.
            @Override
            public void onConvSyncStart() {
            }

            @Override
            public void onConvSyncEnd() {
            }
        });
        client.setNoticeReceiverHandler(this::onNotice);
        // connect runs last, after every listener is set, so callbacks from the first connection
        // are not missed; watch then stores a renewed login or handles a rejected token.
        return watch(client.connect(login));
    }

    /**
     * Detaches the state listener before destroying the connection, so the teardown posts no
     * status event, then forgets the client; the session's storage is not cleared here.
     */
    private void endSession() {
        if (client != null) {
            client.setConnectionStateListener(null);
            if (client.connection != null) {
                client.connection.destroy();
            }
            client = null;
        }
    }

    /** A renewed token is stored; a rejected one ends the session and opens the login screen again. */
    private UMSPromise<LoginResult> watch(UMSPromise<LoginResult> connect) {
        // The client is captured now, so a failure that arrives after a newer login or a logout
        // has replaced the field does not end the newer session.
        final GroukClient session = client;
        connect.done(renewed -> {
            // Only a non-null result replaces the stored login; a null one leaves it as it was.
            if (renewed != null) {
                AccountManager.setCurrentLoginResult(renewed);
            }
        });
        connect.fail(error -> {
            // Other failures leave the session and the stored login untouched; only an auth
            // rejection logs out, and only while this session is still the current one.
            if (error instanceof AuthInvalidException && session == client) {
                endSession();
                AccountManager.deleteCurrent(true);
                // The phone is read from the captured client, which still holds it after
                // endSession has cleared the field.
                LoginUtils.reLogin(context, true, session.phone);
            }
        });
        return connect;
    }

    /**
     * Every notice is posted as a NoticeEvent; a push message that names a folder is posted again
     * as a MsgReadNotice, so one notice can produce two events.
     */
    private void onNotice(Notice notice) {
        EventBus.getDefault().post(new NoticeEvent(notice));
        if (notice.body instanceof PushMessage && ((PushMessage) notice.body).folderKey != null) {
            EventBus.getDefault().post(new MsgReadNotice((PushMessage) notice.body));
        }
    }

    /**
     * init registers this object on the default EventBus, so app background and foreground events
     * reach the session client; other actions, or no session, are ignored.
     */
    @Subscribe
    public void onApplicationStatus(ApplicationStatusEvent event) {
        if (client != null && event.action == ApplicationStatusEvent.Action.APP_BACKGROUND) {
            client.notifyAppStatus(AppStatus.APP_BACKGROUND);
        } else if (client != null && event.action == ApplicationStatusEvent.Action.APP_FOREGROUND) {
            client.notifyAppStatus(AppStatus.APP_FOREGROUND);
        }
    }

    /** The session's client, else (before login) a client without session for the commands that need none. */
    private GroukClient api() {
        // The guest client is built on first use and kept until init or changeEnv drops it; it has
        // no phone and uses NO_STORAGE.
        if (client != null) {
            return client;
        }
        if (guest == null) {
            guest = newClient(null, NO_STORAGE);
        }
        return guest;
    }

    /**
     * Runs "module.action" with params from key/value pairs (null values left out, enums as their
     * numbers, other objects as text) and converts the result to type.
     */
    private <T> UMSPromise<T> run(String command, Class<T> type, Object... keyValues) {
        // run never checks for a login: while logged out the command goes to the guest client, and
        // only the upload methods fail early through notLoggedIn.
        return api().execute(command, params(keyValues), type);
    }

    /**
     * keyValues alternate key and value, keys being Strings; an odd-length array throws
     * ArrayIndexOutOfBoundsException at the last key.
     */
    private static UMSJSONObject params(Object... keyValues) {
        UMSJSONObject params = new UMSJSONObject();
        // Example: ("gid", "g1", "name", null, "protect", 0) yields {gid:"g1", protect:0}; the
        // null name is left out, so the server sees no field at all rather than a null one.
        for (int i = 0; i < keyValues.length; i += 2) {
            Object value = keyValues[i + 1];
            // Protocol enums go as their number; anything that is not already a JSON value, such
            // as a ConversationLabel or SyncObjectKey, goes as its toString().
            if (value instanceof ProtoEnumSupport) {
                value = ((ProtoEnumSupport) value).getNumber();
            } else if (value != null && !(value instanceof Number || value instanceof Boolean
                    || value instanceof String || value instanceof UMSJSONObject || value instanceof UMSJSONArray)) {
                value = value.toString();
            }
            if (value != null) {
                params.put((String) keyValues[i], value);
            }
        }
        return params;
    }

    /**
     * Fails at once with the same exception type that watch reacts to, but this promise is only
     * returned to the caller, so it triggers no reLogin.
     */
    private static <T> UMSPromise<T> notLoggedIn() {
        return Promise.failed(new AuthInvalidException("not logged in"));
    }

    // ---- session and environment

    public GroukClient getClient() {
        return client;
    }

    /**
     * null while logged out, so callers must check before using it.
     */
    public ClientSyncManager getSyncManager() {
        return client == null ? null : client.getSyncManager();
    }

    public Context getApplicationContext() {
        return context;
    }

    public Env currentEnv() {
        return env;
    }

    public String currentUid() {
        // The live client's user wins; before it is known, or when logged out, the uid stored by
        // AccountManager is answered, so this can give a uid without any session.
        UserProfile user = client == null ? null : client.currentUser();
        return user != null ? user.id : AccountManager.getCurrentUid();
    }

    public UserProfile currentLoginUser() {
        UserProfile user = client == null ? null : client.currentUser();
        return user != null ? user : AccountManager.getUserInfo();
    }

    public String currentToken() {
        // Only the live client's login counts; the stored login is not consulted, so this is null
        // until a session holds a login result.
        return client == null || client.currentLoginResult() == null ? null : client.currentLoginResult().token;
    }

    public boolean hasLogin() {
        // True only once the client holds a login result; a stored login alone does not count.
        return client != null && client.currentLoginResult() != null;
    }

    public UMSPromise<LoginResult> reconnectIfNecessary() {
        // Logged out, this resolves with null at once; otherwise the reconnect is watched like the
        // first connect, so a rejected token still logs out.
        return client == null ? Promise.resolved(null) : watch(client.reconnectIfNecessary());
    }

    /** Push on (true) unless the user turned notifications off; the setting is kept in the stored login. */
    public UMSPromise<Boolean> syncUserSetting() {
        // The fetched setting is copied into the live login and saved, so the stored login carries
        // it across restarts.
        return ((Promise<PushSetting>) run("pegasus_user.setting", PushSetting.class)).pipe((Transform<PushSetting, Boolean>) setting -> {
            LoginResult login = client == null ? null : client.currentLoginResult();
            if (login != null && setting != null) {
                login.userSetting = setting;
                AccountManager.setCurrentLoginResult(login);
            }
            // A missing setting counts as on; only NOT_NOTIFY answers false.
            return setting == null || setting.notify != PushNotifyEnums.NOT_NOTIFY;
        });
    }

    public UMSPromise<ClearConfig> getUserMessageSetting() {
        return run("pegasus_user.clear_config", ClearConfig.class);
    }

    /** How long the caller's messages are kept (read back by getUserMessageSetting). */
    public UMSPromise<Boolean> setUserMessageSetting(ClearTypeEnums clearType, int timeInterval) {
        // clearType goes as its enum number through params.
        return run("pegasus_user.set_clear_config", Boolean.class, "clearType", clearType, "timeInterval", timeInterval);
    }

    /**
     * Do-not-disturb: false stops the pushes (the server drops the registration, the providers stop), true starts
     * them again; answers the synced setting as syncUserSetting does.
     */
    public UMSPromise<Boolean> setPushNotify(boolean notify) {
        // The update's own answer is ignored: the chain re-reads the setting through
        // syncUserSetting and starts or stops push by what the server now holds, not by the value
        // requested.
        return ((Promise<Boolean>) run("pegasus_user.update_setting", Boolean.class, "notify",
                notify ? PushNotifyEnums.NOTIFY : PushNotifyEnums.NOT_NOTIFY)).pipe((PipeFunction<Boolean, Boolean>) done -> syncUserSetting())
                .done(on -> {
                    if (on) {
                        PushManager.getInstance().startPushService(context);
                    } else {
                        PushManager.getInstance().stopPush(context);
                    }
                });
    }

    /** The newest version with a higher build number than this one, or null. */
    public UMSPromise<AppVersion> checkVersion() {
        // The build number is the text after the last '_': "2.3.1_140" gives 140. Without '_' the
        // whole string is parsed, and any non-digit throws NumberFormatException here, before any
        // request is made.
        String version = deviceInfo.clientVersion;
        // Called on api() directly so that the extra arguments null and false, which run does not
        // take, can be passed.
        return api().execute("pegasus_app.version", params("appType", AppTypeEnums.ANDROID,
                "buildNum", Integer.parseInt(version.substring(version.lastIndexOf('_') + 1))),
                AppVersion.class, null, false);
    }

    public UMSPromise<FeedbackCategory[]> getFeedBackCategory() {
        return run("pegasus_feedback.categories", FeedbackCategory[].class);
    }

    public UMSPromise<Boolean> addFeedBack(String categoryId, String content, UMSJSONArray pictures, UMSJSONObject video,
                                           String clientId, int platform) {
        // pictures and video are sent as the JSON given, unchanged; a null one is left out.
        return run("pegasus_feedback.add", Boolean.class, "categoryId", categoryId, "content", content, "pictures", pictures,
                "video", video, "clientId", clientId, "platform", platform);
    }

    public UMSPromise<Boolean> registerPush(String type, String token) {
        // The udid from init goes along, tying the token to this device.
        return run("pegasus_push.register", Boolean.class, "type", type, "token", token, "udid", deviceInfo.udid);
    }

    // ---- login, account, profile

    public UMSPromise<String> getLoginVerifyCode(int areaCode, String phone) {
        // Uses RequestStrategy.SHORT instead of the client's SMART default, and works while logged
        // out through the guest client.
        return api().execute("auth.code", params("areaCode", areaCode, "phone", phone), String.class, RequestStrategy.SHORT, false);
    }

    /** The area code was given with the code request; the server keeps it with the code. */
    public UMSPromise<LoginResult> loginWithCode(String phone, String code, String areaCode) {
        return login(phone, "code", code);
    }

    public UMSPromise<LoginResult> loginWithPassword(String phone, String password, String areaCode) {
        // areaCode is not sent; only phone and password reach login.
        return login(phone, "password", password);
    }

    /** Logs in on a new client, stores the login and opens its session (the connection follows). */
    private UMSPromise<LoginResult> login(String phone, String tokenType, String token) {
        // A separate client with NO_STORAGE performs the login and is never connected here;
        // startSession then builds the per-account client that connects.
        return ((Promise<LoginResult>) newClient(phone, NO_STORAGE).login(Protocol.GW, tokenType, token))
                .pipe((Transform<LoginResult, LoginResult>) login -> {
                    AccountManager.setCurrentLoginResult(login);
                    AccountManager.saveUserInfo(login.pegasusUser);
                    // startSession's promise is not awaited: this resolves once the session is
                    // opened, and connection failures are handled by watch.
                    startSession(login);
                    return login;
                });
    }

    /** Ends the session on the server and here: connection, storage and the stored login. */
    public UMSPromise<Boolean> logout() {
        // The client is cleared and the stored login deleted before the server call, so the app
        // counts as logged out locally whatever that call returns.
        GroukClient session = client;
        if (session == null) {
            return Promise.resolved(true);
        }
        // Detaching the listener first keeps connection events from the closing client away from
        // the screens.
        session.setConnectionStateListener(null);
        client = null;
        AccountManager.deleteCurrent(true);
        return session.logout();
    }

    public UMSPromise<Boolean> checkSetPass() {
        return run("pegasus_user.has_password", Boolean.class);
    }

    public UMSPromise<Boolean> setPasswordByOld(String oldPassword, String password) {
        return run("pegasus_user.set_password", Boolean.class, "oldPassword", oldPassword, "password", password);
    }

    public UMSPromise<String> getResetPhoneCode(String areaCode, String phone) {
        return run("pegasus_user.phone_code", String.class, "areaCode", areaCode, "phone", phone);
    }

    /** Sets the password with a login code sent to the caller's phone (getLoginVerifyCode). */
    public UMSPromise<Boolean> setPasswordByCode(String code, String password) {
        return run("pegasus_user.set_password_by_code", Boolean.class, "code", code, "password", password);
    }

    /** Uploads the caller's new avatar and sets it on the profile; answers its url. */
    public UMSPromise<String> updateUserAvatar(File file) {
        if (client == null) {
            return notLoggedIn();
        }
        // Two steps: the upload answers a url, then updateUserInfo sets it as avatar and the
        // stored profile takes it; the answer is the url whatever the update returned.
        return ((Promise<UploadResultMessage>) client.uploadUserAvatar(file)).pipe((PipeFunction<UploadResultMessage, String>) uploaded ->
                ((Promise<Boolean>) updateUserInfo(params("avatar", uploaded.url))).pipe((Transform<Boolean, String>) done -> uploaded.url));
    }

    /** Moves the account to the phone; the stored profile follows. */
    public UMSPromise<Boolean> changePhone(String areaCode, String phone, String code) {
        // Only areaCode and phone are merged into the stored profile; the verification code is
        // not.
        return ((Promise<Boolean>) run("pegasus_user.change_phone", Boolean.class, "areaCode", areaCode, "phone", phone, "code", code))
                .pipe((Transform<Boolean, Boolean>) done -> storeProfile(done, params("areaCode", areaCode, "phone", phone)));
    }

    /** Changes profile fields (nickName, gender, birthday, sign, country, province, city...); the stored profile follows. */
    public UMSPromise<Boolean> updateUserInfo(final UMSJSONObject fields) {
        // fields is sent as given rather than through params, so none of its values are converted.
        return ((Promise<Boolean>) api().execute("pegasus_user.update", fields, Boolean.class))
                .pipe((Transform<Boolean, Boolean>) done -> storeProfile(done, fields));
    }

    /** Puts the changed fields into the stored login result and profile once the server took them. */
    private Boolean storeProfile(Boolean done, UMSJSONObject fields) {
        LoginResult login = client == null ? null : client.currentLoginResult();
        if (Boolean.TRUE.equals(done) && login != null && login.pegasusUser != null) {
            // Merges through JSON: the stored user is serialized, the changed fields overwrite
            // their keys, and the user is rebuilt from the result; e.g. {nickName:"A"} over a
            // stored "B" yields "A" while the other fields stay.
            UMSJSONObject profile = login.pegasusUser.toJSONObject();
            profile.putAll(fields);
            // The flag only ever turns on: once an account field has been changed it stays true,
            // even if later updates leave that key out.
            login.hasUpdateAccount |= fields.containsKey("account");
            login.pegasusUser.initWithJSON(profile);
            AccountManager.setCurrentLoginResult(login);
            AccountManager.saveUserInfo(login.pegasusUser);
        }
        // The server's answer is returned unchanged; a false or null answer skips the merge above.
        return done;
    }

    /** The profile of uid, or the caller's own when uid is null. */
    public UMSPromise<app.friend.bean.UserProfile> getUserInfoById(String uid) {
        // A null uid is left out by params, so the request carries no uid at all.
        return run("pegasus_user.get", app.friend.bean.UserProfile.class, "uid", uid);
    }

    /** The callback runs on the main thread: the screens show the profile in it. */
    public void getUserInfoById(String uid, final UserInfoCallback callback) {
        // A failed request or a null profile never calls the callback, so the caller gets no
        // answer in those cases.
        getUserInfoById(uid).done(user -> {
            if (user != null) {
                ThreadUtils.runOnUiThread(() -> callback.callbackUserInfo(user));
            }
        });
    }

    /**
     * Both QR commands answer the raw JSON object, without conversion to a model.
     */
    public UMSPromise<UMSJSONObject> refreshQRCode(String qrCode) {
        return run("pegasus_qrcode.refresh", UMSJSONObject.class, "qrCode", qrCode);
    }

    public UMSPromise<UMSJSONObject> verifyQRCode(String code) {
        return run("pegasus_qrcode.verify", UMSJSONObject.class, "code", code);
    }

    /** Confirms the desktop login waiting on the scanned code. */
    public UMSPromise<Boolean> loginPc(String code) {
        return run("pegasus_auth.pc_login", Boolean.class, "code", code);
    }

    public UMSPromise<Boolean> clearAllHistory() {
        return run("message.clear_all", Boolean.class);
    }

    // ---- messages and conversations

    /**
     * Keeps the message in the outbox (by its local id) while it is sent; the sent message also comes back through
     * sync. A message read back from the outbox has no label; it is taken from the message's parties.
     */
    public void sendMessage(IMessage message, final MessageSenderListener listener) {
        final UMSMessage msg = message.getUMSMessage();
        final ConversationLabel conversation = msg.convId != null ? msg.convId : MessageUtils.getConvId(msg);
        // The status is set before the outbox row is created, so the row records SENDING.
        msg.status = UMSMessage.Status.MSG_STATUS_SENDING;
        // The row is keyed by the local id, which the handlers below use to delete it or mark it
        // failed.
        Outboxs.create(conversation, msg.getLocalId(), msg.status, msg);
        if (listener != null) {
            // onSendStart runs on the caller's thread before the request; the success and failure
            // callbacks run wherever the promise settles.
            listener.onSendStart(msg);
        }
        // The message goes as its JSON form, and the label as its toString through params.
        UMSPromise<UMSMessage> sent = run("message.send", UMSMessage.class, "convId", conversation, "message", msg.toJSONObject());
        // The listener gets the server's saved message; msg itself keeps its SENDING status on
        // success.
        sent.done(saved -> {
            Outboxs.delete(msg.getLocalId());
            if (listener != null) {
                listener.onSendSuccess(saved);
            }
        });
        sent.fail(error -> {
            // On failure the outbox row stays, marked failed, and msg turns FAILED before the
            // listener sees it.
            Outboxs.failed(msg.getLocalId());
            msg.status = UMSMessage.Status.MSG_STATUS_FAILED;
            if (listener != null) {
                listener.onSendFailed(msg);
            }
        });
    }

    public UMSPromise<UMSMessage> forwardMessage(ConversationLabel to, String messageId, UMSJSONObject attributes) {
        // attributes goes as the JSON given; the target label goes as its toString.
        return run("message.forward", UMSMessage.class, "convId", to, "messageId", messageId, "attributes", attributes);
    }

    public UMSPromise<Boolean> batchForward(String targetId, String messageIds, UMSJSONObject attributes) {
        // messageIds is a single string, already joined by the caller.
        return run("message.batch_forward", Boolean.class, "targetId", targetId, "messageIds", messageIds, "attributes", attributes);
    }

    public UMSPromise<Boolean> deleteMessage(UMSMessage message) {
        // objectID and convId are read off the message; a null convId is left out of the params.
        return run("message.delete", Boolean.class, "messageId", message.objectID, "convId", message.convId);
    }

    /** Marks the conversation read up to itemId (its conversation-list item's attribute "read"). */
    public UMSPromise<Boolean> updateReadIndex(ConversationLabel conversation, int itemId) {
        // The label is turned into its conversation sync key, which params sends as text under
        // folderID.
        return run("conversation.read", Boolean.class, "folderID", SyncObjectKey.ofConversation(conversation), "read", itemId);
    }

    public UMSPromise<Boolean> conversationStickTop(SyncObjectKey conversation, boolean stick) {
        // Here the caller passes the sync key itself, which params sends as its toString.
        return run("conversation.stick_top", Boolean.class, "folderID", conversation, "stick_on_top", stick);
    }

    public UMSPromise<Boolean> setPush(String convListKey, String conversationKey, boolean push) {
        return run("conversation.push", Boolean.class, "convListKey", convListKey, "folderID", conversationKey, "push", push);
    }

    public UMSPromise<Boolean> clearHistory(ConversationLabel conversation) {
        return run("conversation.clear", Boolean.class, "folderID", SyncObjectKey.ofConversation(conversation));
    }

    // ---- friends and tags

    public UMSPromise<FriendInfo[]> checkOutContactList() {
        return run("pegasus_friend.list", FriendInfo[].class);
    }

    public UMSPromise<UserProfile[]> searchFriend(String keyword, int page, int size) {
        return run("pegasus_user.search", UserProfile[].class, "keyword", keyword, "page", page, "size", size);
    }

    public UMSPromise<UMSJSONObject> applayFrind(String uid, String message) {
        return run("pegasus_friend.apply", UMSJSONObject.class, "uid", uid, "message", message);
    }

    public UMSPromise<Boolean> agreeFriendApplay(String applyMessageId) {
        return run("pegasus_friend.agree", Boolean.class, "applyMessageId", applyMessageId);
    }

    public UMSPromise<Boolean> removeFriend(String uid) {
        return run("pegasus_friend.remove", Boolean.class, "uid", uid);
    }

    public UMSPromise<Boolean> setFriendState(String uid, int state) {
        return run("pegasus_friend.state", Boolean.class, "uid", uid, "state", state);
    }

    public UMSPromise<Boolean> setRemark(String remark, String uid) {
        return run("pegasus_friend.remark", Boolean.class, "uid", uid, "remark", remark);
    }

    public UMSPromise<Boolean> addTags(String targetId, String tags, TagTypeEnums type) {
        return run("pegasus_tag.add", Boolean.class, "targetId", targetId, "tags", tags, "type", type);
    }

    public UMSPromise<String[]> getHistoryTags(TagTypeEnums type) {
        return run("pegasus_tag.history", String[].class, "type", type);
    }

    /** The caller's friend tags, each with its users ({userId, username}). */
    public UMSPromise<TagInfo[]> getTags() {
        return run("pegasus_tag.list", TagInfo[].class);
    }

    /** Renames the tag and sets its members (uids CSV); a null tagId creates the tag. */
    public UMSPromise<TagInfo> updateTag(String tagId, String tagContent, String uids) {
        return run("pegasus_tag.update", TagInfo.class, "tagId", tagId, "tagContent", tagContent, "uids", uids);
    }

    /** The accounts matching phone-book entries (contacts: [{name, phone}]). */
    public UMSPromise<ContactUserResult[]> matchContacts(UMSJSONArray contacts) {
        return run("pegasus_friend.match_contacts", ContactUserResult[].class, "contacts", contacts);
    }

    public UMSPromise<Boolean> setFriendMomentState(String uid, AllowMomentEnums allowMomentSet, FriendMomentEnums friendMomentSet) {
        return run("pegasus_friend.moment_set", Boolean.class, "uid", uid, "allowMomentSet", allowMomentSet,
                "friendMomentSet", friendMomentSet);
    }

    // ---- groups

    public UMSPromise<UMSGroup> createGroupNewApi(HashSet<Friend> friends) {
        // Joins the friends' uids with commas and no trailing one, e.g. u1 and u2 give "u1,u2";
        // the order follows the HashSet's iteration and is not fixed.
        StringBuilder uids = new StringBuilder();
        for (Friend friend : friends) {
            uids.append(uids.length() == 0 ? "" : ",").append(friend.getUid());
        }
        return run("pegasus_group.create", UMSGroup.class, "uids", uids.toString());
    }

    public UMSPromise<UMSGroup> showGroup(String gid) {
        return run("pegasus_group.get", UMSGroup.class, "gid", gid);
    }

    public UMSPromise<GroupUser> showGroupUser(String gid, String uid) {
        return run("pegasus_group.user", GroupUser.class, "gid", gid, "uid", uid);
    }

    public UMSPromise<GroupUser[]> getGroupUserList(String gid, boolean refresh) {
        return run("pegasus_group.users", GroupUser[].class, "gid", gid, "refresh", refresh);
    }

    /** Groups the caller created or joined; attributes.create_uid tells them apart. */
    public UMSPromise<UMSGroup[]> getMyGroupList() {
        return run("pegasus_group.mine", UMSGroup[].class);
    }

    public UMSPromise<List<UMSGroup>> getJoinedGroups() {
        return ((Promise<UMSGroup[]>) run("pegasus_group.joined", UMSGroup[].class))
                .pipe((Transform<UMSGroup[], List<UMSGroup>>) groups -> groups == null ? Collections.emptyList() : Arrays.asList(groups));
    }

    public UMSPromise<UMSGroup[]> searchGroups(String keyword, int page, int size) {
        return run("pegasus_group.search", UMSGroup[].class, "keyword", keyword, "page", page, "size", size);
    }

    public UMSPromise<Boolean> joinGroup(String gid) {
        return run("pegasus_group.join", Boolean.class, "gid", gid);
    }

    public UMSPromise<BatchResult> inviteGroupUser(String gid, String[] uids, boolean needApprove) {
        // String.join builds the CSV, e.g. {"a","b"} gives "a,b"; a null uids array throws
        // NullPointerException before any request.
        return run("pegasus_group.invite", BatchResult.class, "gid", gid, "uids", String.join(",", uids), "needApprove", needApprove);
    }

    /** Removes uid (leaving) or the members in uids (kicking); answers the remaining members. */
    public UMSPromise<GroupUser[]> deleteGroupUser(String gid, String uid, String uids) {
        // Either uid or uids may be null; the null one is left out of the params.
        return run("pegasus_group.delete_users", GroupUser[].class, "gid", gid, "uid", uid, "uids", uids);
    }

    public UMSPromise<GroupUser[]> updateGroupMembersRoles(String gid, String uids, String role) {
        return run("pegasus_group.update_roles", GroupUser[].class, "gid", gid, "uids", uids, "role", role);
    }

    public UMSPromise<Boolean> transferGroup(String gid, String uid) {
        return run("pegasus_group.transfer", Boolean.class, "gid", gid, "uid", uid);
    }

    /** Uploads the avatar for the group (the file host sets it) and answers the group. */
    public UMSPromise<UMSGroup> UpdateGroupAvatar(final String gid, File file) {
        if (client == null) {
            return notLoggedIn();
        }
        // The upload's answer is discarded; the group is read again through showGroup so the
        // caller gets its new state.
        return ((Promise<UploadResultMessage>) client.uploadGroupAvatar(gid, file))
                .pipe((PipeFunction<UploadResultMessage, UMSGroup>) uploaded -> showGroup(gid));
    }

    public UMSPromise<UMSGroup> updateGroupJoinType(GroupJoinTypeEnums joinType, String gid) {
        // getNumber() is called here, so joinType must not be null; params then receives a plain
        // Integer.
        return run("pegasus_group.update_join_type", UMSGroup.class, "gid", gid, "joinType", joinType.getNumber());
    }

    public UMSPromise<UMSGroup> updateFindType(GroupFindTypeEnums findType, String gid) {
        // The find type goes as getType(), not getNumber() as for the other group enums.
        return run("pegasus_group.update_find_type", UMSGroup.class, "gid", gid, "findType", findType.getType());
    }

    /** Sets the group's name and/or notice (description); null leaves one as it is. */
    public UMSPromise<UMSGroup> updateGroupInfo(String gid, String name, String description) {
        return run("pegasus_group.update", UMSGroup.class, "gid", gid, "name", name, "description", description);
    }

    /** Sets the caller's nickname in the group. */
    public UMSPromise<Boolean> updateGroupNickname(String gid, String nickname) {
        return run("pegasus_group.update_nickname", Boolean.class, "gid", gid, "nickname", nickname);
    }

    /** Member protection: settings.protect 0 (on) or 1 (off). */
    public UMSPromise<UMSGroup> updateGroupProtect(String gid, boolean protect) {
        return run("pegasus_group.update_protect", UMSGroup.class, "gid", gid, "protect", protect ? 0 : 1);
    }

    public UMSPromise<UMSGroup> updateFileUploadType(GroupFileUploadTypeEnums type, String gid) {
        return run("pegasus_group.update_file_upload", UMSGroup.class, "gid", gid, "fileUpload", type.getNumber());
    }

    public UMSPromise<AlbumInfo[]> getGroupAlbums(String gid, int page, int count) {
        return run("pegasus_group.albums", AlbumInfo[].class, "gid", gid, "page", page, "count", count);
    }

    public UMSPromise<GroupQuestion> getQuestion(String gid) {
        return run("pegasus_group.question", GroupQuestion.class, "gid", gid);
    }

    public UMSPromise<Boolean> setQuestion(String gid, String question, String answer) {
        return run("pegasus_group.set_question", Boolean.class, "gid", gid, "question", question, "answer", answer);
    }

    public UMSPromise<Boolean> answerGroupJoinQuestion(String gid, String answer) {
        return run("pegasus_group.answer", Boolean.class, "gid", gid, "answer", answer);
    }

    public UMSPromise<Boolean> adminAllowGroupJoinApply(String applyMessageId, boolean allow) {
        return run("pegasus_group.review_apply", Boolean.class, "messageId", applyMessageId, "allow", allow);
    }

    public UMSPromise<GroupFile[]> getGroupFileList(String gid, int page, int count) {
        return run("pegasus_group.files", GroupFile[].class, "gid", gid, "page", page, "count", count);
    }

    public UMSPromise<GroupFile[]> uploadGroupFiles(String gid, String names, String urls, String sizes) {
        return run("pegasus_group.upload_files", GroupFile[].class, "gid", gid, "names", names, "urls", urls, "sizes", sizes);
    }

    public UMSPromise<Boolean> deleteGroupFile(String gid, String fileId) {
        return run("pegasus_group.delete_file", Boolean.class, "gid", gid, "fileId", fileId);
    }

    public UMSPromise<AlbumInfo> createGroupAlbum(String gid, String cover, String name, String description) {
        // The description goes under the key album_description, not description as in
        // updateGroupInfo.
        return run("pegasus_group.create_album", AlbumInfo.class, "gid", gid, "cover", cover, "name", name,
                "album_description", description);
    }

    public UMSPromise<Boolean> updateAlbum(String gid, String albumId, String name, String cover, String description, int type) {
        return run("pegasus_group.update_album", Boolean.class, "gid", gid, "albumId", albumId, "name", name, "cover", cover,
                "album_description", description, "type", type);
    }

    public UMSPromise<Boolean> deleteAlbum(String gid, String albumId) {
        return run("pegasus_group.delete_album", Boolean.class, "gid", gid, "albumId", albumId);
    }

    public UMSPromise<AlbumInfo> getImagesOfAlbum(String gid, String albumId, int page, int count) {
        return run("pegasus_group.album_pictures", AlbumInfo.class, "gid", gid, "albumId", albumId, "page", page, "count", count);
    }

    public UMSPromise<AlbumPicture[]> uploadAlbumPics(String gid, String albumId, String urls) {
        return run("pegasus_group.upload_album_pictures", AlbumPicture[].class, "gid", gid, "albumId", albumId, "urls", urls);
    }

    public UMSPromise<Boolean> deleteAlbumPics(String gid, String albumId, String pictureIds) {
        return run("pegasus_group.delete_album_pictures", Boolean.class, "gid", gid, "albumId", albumId, "pictureIds", pictureIds);
    }

    public UMSPromise<GroupMessage> showRobotSetWelcome(String gid) {
        return run("pegasus_group.welcome", GroupMessage.class, "gid", gid);
    }

    public UMSPromise<GroupMessage> groupRobotSetWelcome(String welcome, String gid) {
        return run("pegasus_group.set_welcome", GroupMessage.class, "gid", gid, "message", welcome);
    }

    public UMSPromise<KeywordReply[]> getRobotReplyList(String gid, int page, int count) {
        return run("pegasus_group.replies", KeywordReply[].class, "gid", gid, "page", page, "count", count);
    }

    public UMSPromise<KeywordReply> createRobotReply(String gid, String keyword, String reply) {
        return run("pegasus_group.create_reply", KeywordReply.class, "gid", gid, "keyword", keyword, "reply", reply);
    }

    public UMSPromise<KeywordReply> updateRobotReply(String id, String keyword, String reply) {
        // Addressed by the reply id alone; no gid is sent, unlike delRobotReply.
        return run("pegasus_group.update_reply", KeywordReply.class, "id", id, "keyword", keyword, "reply", reply);
    }

    public UMSPromise<Boolean> delRobotReply(String id, String gid) {
        return run("pegasus_group.delete_reply", Boolean.class, "id", id, "gid", gid);
    }

    // ---- moments

    /** Posts the moment (pictures and video already uploaded); answers its id. */
    public UMSPromise<String> sendMoment(MomentDetail moment) {
        // The moment's own JSON is the params, sent unfiltered rather than built through params.
        return api().execute("pegasus_moment.send", moment.toJSONObject(), String.class);
    }

    public UMSPromise<MomentDetail[]> getMomentList(String uid, int page, int size) {
        return run("pegasus_moment.list", MomentDetail[].class, "uid", uid, "page", page, "size", size);
    }

    public UMSPromise<MomentDetail> getMomentDetail(String momentId) {
        return run("pegasus_moment.get", MomentDetail.class, "momentId", momentId);
    }

    public UMSPromise<Boolean> delMoment(String momentId) {
        return run("pegasus_moment.delete", Boolean.class, "momentId", momentId);
    }

    public UMSPromise<String> addReview(String momentId, String content) {
        return run("pegasus_moment.review", String.class, "momentId", momentId, "content", content);
    }

    /** Likes or unlikes the moment; answers the moment as it is afterwards. */
    public UMSPromise<MomentDetail> likeMoment(String momentId, boolean like) {
        return run("pegasus_moment.like", MomentDetail.class, "momentId", momentId, "like", like);
    }

    public UMSPromise<Boolean> delReview(String reviewId) {
        return run("pegasus_moment.delete_review", Boolean.class, "reviewId", reviewId);
    }

    // ---- collections

    public UMSPromise<Boolean> collect(CollectionTypeEnums type, String objectId) {
        // type goes as its enum number through params.
        return run("pegasus_collection.add", Boolean.class, "type", type, "objectId", objectId);
    }

    public UMSPromise<CollectionItem[]> collectionList(CollectionTypeEnums type, int page, int count) {
        return run("pegasus_collection.list", CollectionItem[].class, "type", type, "page", page, "count", count);
    }

    public UMSPromise<Boolean> delCollection(String collectionId) {
        return run("pegasus_collection.delete", Boolean.class, "collectionId", collectionId);
    }

    /** Replaces a collected message's content (MessageCollectionEditActivity). */
    public UMSPromise<Boolean> updateCollection(String collectionId, UMSJSONObject content) {
        return run("pegasus_collection.update", Boolean.class, "collectionId", collectionId, "content", content);
    }

    // ---- wallet, red packets, transfers

    public UMSPromise<Boolean> createWallet(String payPassword) {
        return run("pegasus_wallet.create", Boolean.class, "payPassword", payPassword);
    }

    public UMSPromise<Double> getBalance() {
        return run("pegasus_wallet.balance", Double.class);
    }

    public UMSPromise<WalletRecord[]> getBill(WalletRecordTypeEnums type, int page, int size) {
        return run("pegasus_wallet.bills", WalletRecord[].class, "type", type, "page", page, "size", size);
    }

    public UMSPromise<Boolean> updatePayPassword(String oldPassword, String password) {
        return run("pegasus_wallet.update_password", Boolean.class, "oldPassword", oldPassword, "password", password);
    }

    public UMSPromise<Boolean> sendRedPacked(String targetId, RedPacketTypeEnums type, int num, double amount, String text,
                                             String payPassword) {
        // type goes as its enum number and amount as a double, both put into the JSON by params.
        return run("pegasus_red_packet.send", Boolean.class, "targetId", targetId, "type", type, "num", num, "amount", amount,
                "text", text, "payPassword", payPassword);
    }

    public UMSPromise<RedPacket> getRedPacketDetail(String redPacketId) {
        return run("pegasus_red_packet.get", RedPacket.class, "redPacketId", redPacketId);
    }

    /** Takes a share of the red packet (messageId: the red-packet message). */
    public UMSPromise<Boolean> openRedPacket(String redPacketId, String messageId) {
        return run("pegasus_red_packet.receive", Boolean.class, "redPacketId", redPacketId, "messageId", messageId);
    }

    public UMSPromise<Boolean> transfer(String targetId, double amount, String remark, String payPassword) {
        // amount is sent as a double; remark and payPassword are left out when null.
        return run("pegasus_transfer.send", Boolean.class, "targetId", targetId, "amount", amount, "remark", remark,
                "payPassword", payPassword);
    }

    public UMSPromise<Transfer> getTransferInfo(String transferId) {
        return run("pegasus_transfer.get", Transfer.class, "transferId", transferId);
    }

    public UMSPromise<Boolean> receiveTransfer(String transferId, String messageId) {
        return run("pegasus_transfer.receive", Boolean.class, "transferId", transferId, "messageId", messageId);
    }

    public UMSPromise<Boolean> returnTransfer(String transferId, String messageId) {
        return run("pegasus_transfer.return", Boolean.class, "transferId", transferId, "messageId", messageId);
    }

    // ---- calls

    /** Answers {channelName, agoraToken}. */
    public UMSPromise<UMSJSONObject> createAgora(ChannelTypeEnums channelType, AgoraTypeEnums agoraType, String targetIds, String gid) {
        // Both enums go as their numbers; a null gid is left out.
        return run("pegasus_agora.create", UMSJSONObject.class, "channelType", channelType, "agoraType", agoraType,
                "targetIds", targetIds, "gid", gid);
    }

    /** Answers the call token. */
    public UMSPromise<String> joinAgora(String channelName, String messageId) {
        return run("pegasus_agora.join", String.class, "channelName", channelName, "messageId", messageId);
    }

    public UMSPromise<Boolean> leaveAgora(String channelName, String messageId) {
        return run("pegasus_agora.leave", Boolean.class, "channelName", channelName, "messageId", messageId);
    }

    public UMSPromise<Boolean> cancelAgora(String channelName, String targetIds) {
        return run("pegasus_agora.cancel", Boolean.class, "channelName", channelName, "targetIds", targetIds);
    }

    public UMSPromise<Boolean> rejectAgora(String channelName, String creatorId, String messageId) {
        return run("pegasus_agora.reject", Boolean.class, "channelName", channelName, "creatorId", creatorId, "messageId", messageId);
    }

    /** Video call to voice call. */
    public UMSPromise<Boolean> changeAgoraType(String channelName, String targetIds) {
        return run("pegasus_agora.change_type", Boolean.class, "channelName", channelName, "targetIds", targetIds);
    }

    /** Whether the call is still going. */
    public UMSPromise<Boolean> checkChannel(String channelName) {
        return run("pegasus_agora.check", Boolean.class, "channelName", channelName);
    }

    public UMSPromise<Boolean> inviteGroupAgora(String channelName, String messageId, String uids, String gid) {
        return run("pegasus_agora.invite", Boolean.class, "channelName", channelName, "messageId", messageId, "uids", uids, "gid", gid);
    }

    public UMSPromise<Boolean> reportAgoraUid(String channelName, String agoraUid) {
        return run("pegasus_agora.report_uid", Boolean.class, "channelName", channelName, "agoraUid", agoraUid);
    }

    public UMSPromise<Boolean> reportUserExitAgora(String uid, String channelName, String gid) {
        return run("pegasus_agora.report_exit", Boolean.class, "uid", uid, "channelName", channelName, "gid", gid);
    }

    // ---- files

    /** Files larger than this go up in slices of this size. */
    public static final int SLICE_SIZE = 512 * 1024;

    public UMSPromise<UploadResultMessage> uploadPrivateFile(File file, UploadProgressListener listener) {
        if (client == null) {
            return notLoggedIn();
        }
        // The MD5 of the whole file is computed once on the calling thread and passed to every
        // slice, so a large file is read once for the sum and once more slice by slice.
        return file.length() > SLICE_SIZE ? uploadSlices(file, EncryptUtils.encryptMD5File2String(file), 0, listener)
                : client.uploadPrivateFile(file, listener);
    }

    /** Uploads slice and the ones after it, one by one (slice.upload); the last one's answer carries the url. */
    private UMSPromise<UploadResultMessage> uploadSlices(File file, String sum, int slice, UploadProgressListener listener) {
        FileChunk chunk = new FileChunk();
        chunk.fileName = file.getName();
        chunk.fileSize = file.length();
        chunk.fileSum = sum;
        // Ceiling division: a 1,300,000-byte file gives (1,300,000 + 524,287) / 524,288 = 3
        // slices.
        chunk.sliceCount = (int) ((file.length() + SLICE_SIZE - 1) / SLICE_SIZE);
        chunk.sliceID = slice;
        long offset = (long) slice * SLICE_SIZE;
        // The last slice is shorter: in that example slice 2 starts at 1,048,576 and holds
        // 1,300,000 - 1,048,576 = 251,424 bytes.
        chunk.sliceData = new byte[(int) Math.min(SLICE_SIZE, file.length() - offset)];
        // Each call opens the file afresh, seeks to its own range and reads only that slice's
        // bytes.
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            in.seek(offset);
            in.readFully(chunk.sliceData);
        } catch (IOException e) {
            // A read error fails the chain at this slice; slices already sent are not undone.
            return Promise.failed(e);
        }
        // The next slice is read and sent only after this one's answer arrives, so slices go
        // strictly in order.
        return ((Promise<UploadResultMessage>) client.uploadSlice(null, chunk)).pipe((PipeFunction<UploadResultMessage, UploadResultMessage>) result -> {
            if (listener != null) {
                // Progress reports the bytes sent so far, not a fraction: in the example it is
                // 1,048,576 after slice 1 and 1,300,000 after slice 2.
                listener.progress(offset + chunk.sliceData.length);
            }
            // Chaining through pipe makes only the last slice's answer resolve the outer promise;
            // the earlier answers are dropped.
            return slice + 1 < chunk.sliceCount ? uploadSlices(file, sum, slice + 1, listener) : Promise.resolved(result);
        });
    }

    public UMSPromise<UploadResultMessage> uploadPrivateFile(byte[] data, String name, UploadProgressListener listener) {
        // Byte data is never sliced, whatever its length.
        return client == null ? notLoggedIn() : client.uploadPrivateFile(data, name, listener);
    }
}
