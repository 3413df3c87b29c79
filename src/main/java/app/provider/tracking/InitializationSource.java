/*
 * Lets a single InitializationListener be set on a source of initialization.
 */
package app.provider.tracking;

public interface InitializationSource {
    void setInitializationListener(InitializationListener initializationListener);
}
