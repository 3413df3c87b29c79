/*
 * Declares an empty final class with no members or behavior.
 */
package app.provider.factory;

public final class ProviderHelpers {}
