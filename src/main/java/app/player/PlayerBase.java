/*
 * Abstract base that implements Player but adds no members of its own.
 */
package app.player;

public abstract class PlayerBase implements Player {
}
