/*
 * Groups the handler set with a primary and a secondary dispatcher set in final fields, so they
 * travel as one value; it has no behavior of its own.
 */
package com.longtailvideo.jwplayer.core.bridge;

public final class BridgeComponents {
    public final EventHandlers handlers;
    public final EventDispatchers primaryDispatchers;
    public final EventDispatchers secondaryDispatchers;

    public BridgeComponents(EventHandlers handlers, EventDispatchers primaryDispatchers,
            EventDispatchers secondaryDispatchers) {
        this.handlers = handlers;
        this.primaryDispatchers = primaryDispatchers;
        this.secondaryDispatchers = secondaryDispatchers;
    }
}
