/*
 * A closed set of two step kinds, with no name lookup. The private constructor means values exist
 * only as these constants, and toString returns the literal each was built with.
 */
package jet.dataengine.api.schema.olap.enumerations;

/**
 *  Enumerations of DimensionStepType 
 */

public class DimensionStepType 
{
	public static final DimensionStepType MEMBERLISTFILTER = new DimensionStepType( "MEMBERLISTFILTER" );
	public static final DimensionStepType DIMENSIONSORT = new DimensionStepType( "DIMENSIONSORT" );
	
	private final String literal;
	
	private DimensionStepType( String name)
	{
		this.literal = name;
	}

	public String toString( )
	{
		return this.literal;
	}
}
