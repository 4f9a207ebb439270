/*
 * Stand-in for com.sun.net.ssl.KeyManager (gone from the JDK); the code only passes null for it.
 */
package com.sun.net.ssl;

public interface KeyManager {
}
