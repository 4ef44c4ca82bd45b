package app.api.internal.client;

/**
 * The connection callbacks of an Api.ApiClient (setCallbacks).
 */
public interface ClientCallbacks {
}
