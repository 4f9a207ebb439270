/*
 * Declares the name, alias name and id of a data service object. Renaming may throw DSException.
 */
package com.mirevo.dataservice.api;

import jet.dataengine.api.DSException;

/**
 * An object of the data service with a name, an alias name and an id.
 */
public interface JNamedObject {
	String getName();

	void setName(String aName) throws DSException;

	NamedObjectId getId();

	void dump();

	String getAliasName();

	void setAliasName(String aliasName);
}
