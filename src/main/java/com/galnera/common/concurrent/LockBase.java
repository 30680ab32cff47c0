/*
 * Gives each subclass a private zero-length array to use as a per-instance lock object.
 */
package com.galnera.common.concurrent;

public abstract class LockBase {
    private final byte[] lock = new byte[0];
}
