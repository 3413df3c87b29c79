/*
 * Carries the failure message of a related-feed load to its listeners.
 */
package player.addons.core.related.events;

/** The related feed could not be loaded. */
public final class RelatedFeedError {
    public final String message;

    public RelatedFeedError(String message) {
        this.message = message;
    }
}
