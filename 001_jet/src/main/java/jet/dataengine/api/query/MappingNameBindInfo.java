package jet.dataengine.api.query;

import jet.dataengine.api.DSException;
import jet.dataengine.util.DSLog;

/**
 * when calculate pass 1 formulas, need bind the mapping names to fields or
 * detail fields. i use mappings[ FieldIndex ] instead of Field[ FieldIndex -
 * 1 ] here.
 *  
 */
public class MappingNameBindInfo
{

	/**
	 * Label used to pair indent and deIndent in dump.
	 */
	private static String indentLabel = "MappingNameBindInfo";

	private final DSLog log = DSLog.getDSLog( getClass( ).getName( ) );

	/**
	 * mapping name, will not be changed.
	 */
	private final String mappingName;

	/**
	 * field index, will not be changed.
	 */
	private final int fieldIndex;

	/**
	 * Constructor.
	 * 
	 * @param mappingName -
	 *            mapping name, will not be changed.
	 * @param fieldIndex -
	 *            field index, will not be changed.
	 */
	public MappingNameBindInfo( String mappingName, int fieldIndex )
			throws DSException
	{
		// Error code 1006 is for a null mapping name. Error code 1007 is for a field index below
		// 1, because indexes start at 1. For example, index 1 refers to mappings[1].
		if( mappingName == null )
			throw new DSException( 1006 );

		if( fieldIndex < 1 )
			throw new DSException( 1007 );

		this.mappingName = mappingName;
		this.fieldIndex = fieldIndex;
	}

	/**
	 * Accessor(getter): get mapping name.
	 * 
	 * @return mappingName use for mapping
	 */
	public String getMappingName( )
	{
		return mappingName;
	}

	/**
	 * Accessor(getter): get field index.
	 * 
	 * @return fieldIndex use for bind the mapping name, greater than zero.
	 */
	public int getFieldIndex( )
	{
		return fieldIndex;
	}

	/**
	 * dump data.
	 */
	public void dump( int indentLevel )
	{
		if( !log.isDebugEnabled( ) ) 
			return;

		log.debug( "Mapping Name Bind info" );
		log.indent( indentLabel );

		log.debug( "MappingName: " + mappingName );
		log.debug( "FieldIndex: " + fieldIndex );

		log.deIndent( indentLabel );
		log.debug( "End Mapping Name Bind info" );
	}
	
	/**
	 * Gives output like "MappingName: x FieldIndex: 2".
	 */
	@Override
	public String toString( )
	{
		StringBuffer buffer = new StringBuffer( );
		buffer.append( "MappingName: " );
		buffer.append( this.mappingName );
		buffer.append( " FieldIndex: " );
		buffer.append( this.fieldIndex );
		return buffer.toString( );
	}
}
