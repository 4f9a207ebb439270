package com.mirevo.common;

import java.util.UUID;

/**
 * UniqueIdentifiable interface defines the contract by which an implementer
 * must produce the UUID identifier for uniquely identifying another objects.
 */
public interface UniqueIdentifiable {

    /**
     * Generates and returns the UUID for uniquely identifying another objects.
     *
     * @return the UUID for identification of any implementing object.
     */
    UUID getUuid();

}
