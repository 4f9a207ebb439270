/*
 * Two fixed aggregation modes as a closed, type-safe set. The private constructor means these
 * constants are the only instances, so the result of instance can be compared with ==.
 */
package jet.dataengine.api.schema.olap.enumerations;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.OLAPException;

/**
 *  Enumerations of AggregationMode
 */

public class AggregationMode 
{
	public static final AggregationMode AggregationOnNode = new AggregationMode( "AggregationOnNode" );
	public static final AggregationMode AggregationOnRecord = new AggregationMode( "AggregationOnRecord" );
	
	/**
	 * Set once at construction to the constant's own name, and returned unchanged by toString.
	 */
	private final String literal;
	
	private AggregationMode( String name)
	{
		this.literal = name;
	}

	public String toString( )
	{
		return this.literal;
	}
	
	/**
	 * Matching ignores case, so "aggregationonrecord" yields AggregationOnRecord. A null name
	 * matches neither test and falls through to the exception.
	 */
	public static AggregationMode instance( String name ) throws DSException
	{
		if ( "AggregationOnNode".equalsIgnoreCase( name ))
		{
			return AggregationOnNode;
		}
		if ( "AggregationOnRecord".equalsIgnoreCase( name ))
		{
			return AggregationOnRecord;
		}
		// Any unmatched name raises OLAPException code 3059, with the rejected name as its only
		// argument.
		throw new OLAPException( 3059, new String[]{name} );
	}
}
