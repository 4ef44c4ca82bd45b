/*
 * An enum singleton holding one mutable registrar field, which is null until assigned.
 */
package lib.support.core;

/** Holds the app-wide ActivityRegistrar; none is installed unless the app sets one. */
public enum Registry {
    INSTANCE;

    public ActivityRegistrar registrar;
}
