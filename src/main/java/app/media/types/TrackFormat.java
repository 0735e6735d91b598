/*
 * Declares a final class that has an empty body and no state.
 */
package app.media.types;

public final class TrackFormat {}
