/*
 * Two orderings for a hierarchy sort, as singleton constants with a case-insensitive name lookup.
 * The private constructor guarantees these two are the only values.
 */
package jet.dataengine.api.schema.olap.enumerations;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.OLAPException;

/**
 *  Enumerations of the HierarchicalSortType
 */

public class HierarchicalSortType {
	public static final HierarchicalSortType PARENTSFIRST = new HierarchicalSortType(
			"PARENTSFIRST" );
	public static final HierarchicalSortType CHILDRENFIRST = new HierarchicalSortType(
			"CHILDRENFIRST" );

	private final String literal;

	private HierarchicalSortType( String name ) {
		this.literal = name;
	}

	public String toString() {
		return this.literal;
	}

	/**
	 * For example, "childrenFirst" returns CHILDRENFIRST. Null passes neither equalsIgnoreCase
	 * test and reaches the throw.
	 */
	public static HierarchicalSortType instance( String name )
			throws DSException {
		if ( "PARENTSFIRST".equalsIgnoreCase( name ) ) {
			return PARENTSFIRST;
		}
		if ( "CHILDRENFIRST".equalsIgnoreCase( name ) ) {
			return CHILDRENFIRST;
		}
		// Unknown names raise OLAPException 3046, carrying the name.
		throw new OLAPException( 3046,
				new String[] { name } );
	}
}
