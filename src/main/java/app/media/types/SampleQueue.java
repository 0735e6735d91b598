/*
 * Declares a memberless final class, separate from the sample package's queue.
 */
package app.media.types;

public final class SampleQueue {}
