/*
 * Declares a single no-argument callback, onInitialized, for signalling initialization.
 */
package app.provider.tracking;

public interface InitializationListener {
    void onInitialized();
}
