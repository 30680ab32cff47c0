// Stand-in for the ad service's client that a screen keeps while it shows ads; release() ends its use.
package com.inanition.client;

/**
 * Ad service client of one screen.
 */
public class Client {
    private boolean released;

    public void release() {
        released = true;
    }
}
