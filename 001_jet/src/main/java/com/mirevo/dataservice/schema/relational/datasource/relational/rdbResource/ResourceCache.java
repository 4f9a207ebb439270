package com.mirevo.dataservice.schema.relational.datasource.relational.rdbResource;

import java.util.HashMap;

import jet.dataengine.util.DSLog;

/**
 * This class holds the loaded resource values keyed by ResourceKey.
 */
public class ResourceCache extends HashMap
{
	DSLog logger = DSLog.getDSLog(this.getClass().getName());
	
/**
 * This method is used to get the resource by category.
 *
 * @param   category The category of the resource file.
 * @param   name The name of the ResourceValue.
 * @return ResourceValue carries all the resource infomation, or null if there is none.
 */
	protected ResourceValue getResource( String category, String name )
	{
		// ResourceKey upper-cases both parts, so lookup ignores case.
		ResourceKey key = new ResourceKey( category, name );

		if( !containsKey( key ) )
		{
		    if ( logger.isDebugEnabled() ) {
							    logger.debug("ResourceCache: no such key: " + key);
					}
			return null;
		}

		// Returns null both when the key is absent and when it is mapped to null.
		return (ResourceValue)get(key);
	} // End of getResource()
} // End of class ResourceCache
