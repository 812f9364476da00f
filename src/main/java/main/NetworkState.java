package main;

/**
 * The state of the link: 0 while no answer is awaited.
 */
public final class NetworkState {
   /**
    * sendMove reads this and pauses the app first when it is 0.
    */
   public static int state;
}
