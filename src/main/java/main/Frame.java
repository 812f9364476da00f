package main;

/**
 * One frame of a tile set.
 */
public final class Frame {
}
