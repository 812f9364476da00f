package main;

/**
 * Something that runs actions one after another.
 */
public interface ActionHost {
}
