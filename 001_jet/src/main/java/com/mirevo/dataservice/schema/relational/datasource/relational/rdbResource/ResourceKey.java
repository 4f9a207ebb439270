package com.mirevo.dataservice.schema.relational.datasource.relational.rdbResource;

/**
 * This class represents the key of an entry of the resource file.
 */

public class ResourceKey implements java.lang.Comparable {

	private String category;  //Category of the ResourceValue of this key
	private String name;
	/**
	 * Constructor for ResourceKey.
	 * @param category Category of this ResourceValue of this key
	 * @param name Name of the ResourceValue of this key.
	 */
	public ResourceKey( String category, String name ) {
		// Make key case in-sensitive
		this.category = category.toUpperCase();
		this.name = name.toUpperCase();
	} // End of ResourceKey()

	/**
	 * Gets the string representation of the ResourceKey
	 * @return String representation of the resourceKey.this string including
	 * the information of category and Name.
	 */
	@Override
	public String toString() {
		return category + '/' + name;
	} // End of toString()

	/**
	 * Get the hashcode by call toString.
	 * @return int Hashcode fo this ResourceKey
	 */
	@Override
	public int hashCode() {
		// The hash comes from "CATEGORY/NAME", which matches equals for keys that differ in their
		// parts.
		return toString().hashCode();
	} // End of hashCode()

	/**
	 * Check if the two ResourceKey are equal, if the compareTo returned value equals
	 * zero we say it is same,otherwise it is not same
	 * @param obj The ResourceKey to be campared by this one.
	 * @return boolean Are the two resourceKey equal yes or no.
	 */
	@Override
	public boolean equals( Object obj ) {
		return compareTo( obj ) == 0 ? true : false;
	} // End of equals()

	/**
	 * Compare two objs by it's category and name.
	 * @param obj The object to be compared.
	 * @return int  the comparison result of category, then name; 0 means equal,
	 * 1 if obj is not a ResourceKey
	 */
	@Override
	public int compareTo( Object obj ) {
		if( obj instanceof ResourceKey ) {
			ResourceKey rk = (ResourceKey)obj;
			int rv = category.compareTo( rk.category );
			if( rv != 0 ) return rv;

			rv = name.compareTo( rk.name );
			if( rv != 0 ) return rv;

			return rv;	// Equal if both category and name are equal
		}
		else
			return 1;	// Not equal
	} // End of compareTo()

} // End of class ResourceKey
