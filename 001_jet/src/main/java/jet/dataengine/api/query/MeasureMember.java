/*
 * Describes one cube measure as an immutable set of name, mapping name and aggregation type,
 * checked at construction and printed by dump for ad-hoc debug logging.
 */
package jet.dataengine.api.query;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.AggregationType;
import jet.dataengine.util.DSLog;
import jet.dataengine.util.StringTools;

public class MeasureMember extends ACubeMetaData
{
	private final DSLog log = DSLog.getDSLog( getClass( ).getName( ) );
	
	final private String mappingName;
	final private AggregationType aggregationType;

	public MeasureMember( String name, String mappingName,
			AggregationType aggregationType ) throws DSException
	{
		super( name );
		// Java requires super(name) to run first, so the base class receives the name before this
		// check. The check then fails with DSException 1120 when either name is empty after
		// trimming, as judged by StringTools.isEmptyStringWithTrim, or when aggregationType is
		// null.
		if( StringTools.isEmptyStringWithTrim( name ) || StringTools.isEmptyStringWithTrim( mappingName )
				|| aggregationType == null )
			throw new DSException( 1120 );
		this.mappingName = mappingName;
		this.aggregationType = aggregationType;
	}
	
	@Override
	public String getName( )
	{
		return this.name;
	}
	
	public String getMappingName( )
	{
		return this.mappingName;
	}
	
	public AggregationType getAggregationType( )
	{
		return this.aggregationType;
	}
	
	public void dump( )
	{
		// Nothing is built or logged unless ad-hoc logging and debug level are both on.
		if( !DSLog.isAdhoc( ) )  return;
		if( !log.isDebugEnabled( ) ) return;
		
		log.debug( "Measure:" );
		log.indent( "Measure" );
		log.debug( "Measure name: " + this.name );
		log.debug( "mapping name: " + this.mappingName );
		log.debug( "Aggregation Type" + this.aggregationType.toString( ) );
		log.deIndent( "Measure" );
		log.debug( "End Measure." );
	}
}
