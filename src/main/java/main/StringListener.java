/*
 * Callback that receives a single String value.
 */
package main;

public interface StringListener {
   void accept(String value);
}
