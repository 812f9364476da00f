package main;

/**
 * A table: it takes the text typed for it, such as a chat line.
 */
public interface CommandListener extends StringListener {
}
