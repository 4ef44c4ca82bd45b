/*
 * Declares the contract for API clients and the builders that create them, keyed by an ApiOptions
 * type. Api itself has no fields and exists to carry that option type. ApiClient covers connection
 * state, callback and failure-listener registration, scoped service access requests,
 * disconnecting, and service descriptor and version queries. AbstractClientBuilder narrows its
 * product type to ApiClient and makes subclasses build one from a Context, Looper, ClientSettings,
 * options and connection listeners.
 */
package app.api.common;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.annotation.KeepForSdk;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.util.VisibleForTesting;

import app.api.internal.ClientSettings;
import app.api.internal.ServiceAccessCallback;
import app.api.internal.client.ClientCallbacks;
import app.api.internal.client.ClientFailureListener;

import java.util.Set;

/**
 * 应用外部可调用的Api的对象封装.
 *
 * @param <O> 特定类型
 */
public final class Api<O extends Api.ApiOptions> {

    /**
     * 特定类型的接口.
     */
    public interface ApiOptions {
    }


    /**
     * Api客户端声明.
     */
    @KeepForSdk
    public interface ApiClient {
        /**
         * Reports a finished connection; a client still connecting is reported by isConnecting
         * instead.
         */
        @KeepForSdk
        boolean isConnected();

        /**
         * 连接中函数.
         *
         * @return 是否连接中
         */
        @KeepForSdk
        boolean isConnecting();

        /**
         * 回调监听.
         *
         * @param callbacks 回调方法
         */
        @KeepForSdk
        void setCallbacks(ClientCallbacks callbacks);

        /**
         * 连接失败监听.
         *
         * @param listener 监听者
         */
        @KeepForSdk
        void registerFailureListener(ClientFailureListener listener);

        /**
         * 判断没是否需要登录.
         *
         * @return 是否需要登录
         */
        @KeepForSdk
        boolean requiresSignIn();

        /**
         * 请求接口.
         *
         * @param accessCallback 回调
         * @param scopes 范围集合
         */
        @KeepForSdk
        void requestServiceAccess(ServiceAccessCallback accessCallback, Set<Scope> scopes);

        /**
         * 断开连接.
         */
        @KeepForSdk
        void disconnect();

        /**
         * 是否需要连接服务.
         *
         * @return 返回状态值
         */
        @KeepForSdk
        boolean requiresGooglePlayServices();

        /**
         * 最小APK version.
         *
         * @return version整数值
         */
        @KeepForSdk
        int getMinApkVersion();

        /**
         * 获取当前服务标识.
         *
         * @return 获取标识字符串
         */
        @KeepForSdk
        String getServiceDescriptor();
    }

    /**
     * Api has no fields, so an instance carries no state beyond its type argument.
     */
    public Api() {
    }

    /**
     * Has no members; its type parameters only fix the product and option types that subclasses
     * use.
     */
    @KeepForSdk
    @VisibleForTesting
    public static class BaseClientBuilder<T extends Object, O> {
        public BaseClientBuilder() {
        }
    }

    /**
     * Its own O is separate from Api's O, so nothing here bounds it to ApiOptions.
     */
    @KeepForSdk
    @VisibleForTesting
    public abstract static class AbstractClientBuilder<T extends ApiClient, O> extends BaseClientBuilder<T, O> {
        /**
         * Each subclass decides how these arguments become a client; this builder class does not
         * connect it.
         */
        @KeepForSdk
        public abstract T buildClient(Context context, Looper looper, ClientSettings settings, O options, ConnectionCallbacks connectionCallbacks, ConnectionFailedListener failedListener);
    }
}
