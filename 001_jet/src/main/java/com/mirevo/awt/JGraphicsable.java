package com.mirevo.awt;

/**
 * Marks the graphics wrappers of this package, so a context is not wrapped twice.
 */
public interface JGraphicsable {
}
