package app.api.internal;

/**
 * Told the outcome of Api.ApiClient.requestServiceAccess.
 */
public interface ServiceAccessCallback {
}
