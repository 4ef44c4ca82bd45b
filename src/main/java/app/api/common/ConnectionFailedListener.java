package app.api.common;

/**
 * 连接监听.
 */
public interface ConnectionFailedListener {
}
