/*
 * Callback with a single run method that commands and screens hold and invoke later.
 */
package main;

public interface Action {
   void run();
}
