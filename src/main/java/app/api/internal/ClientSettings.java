package app.api.internal;

/**
 * The settings an Api.AbstractClientBuilder builds its client with; no builder in the app reads any.
 */
public class ClientSettings {
}
