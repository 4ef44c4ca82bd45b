package app.api.common;

/**
 * 连接回调.
 */
public interface ConnectionCallbacks {
}
