package com.mirevo.dataservice.api;

/**
 * JNamedObjectId implementation based on a unique, sequentially assigned number.
 */
public class NamedObjectId implements JNamedObjectId {

    /**
     * Counter for the next id to be assigned.
     */
    private static long nextId = 0;

    /**
     * Provides a unique number for this JNamedObjectId implementation.
     */
    private static synchronized long nextId() {

        return nextId++;

    }

    /**
     * Unique tracking number for this JNamedObjectId implementation.
     */
    private long value = nextId();

    /**
     * Default constructor
     */
    public NamedObjectId() {

    }

    /**
     * Returns true if the given NamedObjectId has the same tracking number.
     */
    public boolean equals(JNamedObjectId aId) {

        return (value == ((NamedObjectId) aId).value);

    }

    /**
     * The string representation of the unique tracking number.
     */
    public String toString() {

        return String.valueOf(value);

    }
}
