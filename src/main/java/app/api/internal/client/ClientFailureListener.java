package app.api.internal.client;

/**
 * Told when an Api.ApiClient fails to connect (registerFailureListener).
 */
public interface ClientFailureListener {
}
