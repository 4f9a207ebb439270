/*
 * Declares the id of a named object, compared through an equals method taking another id.
 */
package com.mirevo.dataservice.api;

/**
 * The unique id of a named object of the data service.
 */
public interface JNamedObjectId {

    boolean equals(JNamedObjectId aId);
}
