/*
 * Collects the distinct values one dimension takes over the rows of a relation and turns them into
 * the members of a cube dimension. The constructor picks a member generator from the dimension's
 * key description: a range generator for a special-order key, a special-function generator for a
 * special-function key, otherwise a plain one. getMemberKey is called once per row while loading,
 * and buildMemberList once afterwards. Member counts, sort orders and attribute metadata then read
 * the member list.
 */
package jet.dataengine8.olap.core;

import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.relational.ARelation;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jet.dataengine.api.DSException;
import jet.dataengine.api.query.ADimensionKeyDescription;
import jet.dataengine.api.query.SpecialFunctionKey;
import jet.dataengine.api.query.SpecialOrderKey;
import jet.dataengine.api.schema.olap.enumerations.SortType;
import jet.dataengine.api.schema.olap.metadata.DimensionImpl;
import jet.dataengine.api.schema.olap.metadata.JDimension;
import jet.dataengine.util.DSLog;

/**
 * The members of one dimension of a cube instance. While rows load, getMemberKey gives each
 * distinct member value a 1-based key in order of first appearance; buildMemberList then lays the
 * members out so that member key k is members.get(k - 1).
 */
public class DimensionInstance
{
	private final DSLog logger = DSLog.getDSLog( getClass( ).getName( ) );
	private final JDimension dimension;
	private final JAttribute attribute;
	private final int attributeType;
	private final DimensionMemberGenerator generator;
	/**
	 * Value to Integer key; HashMap allows a null value, which gets a key like any other.
	 */
	private Map keysByValue = new HashMap( );
	/**
	 * Values in order of first appearance; the value at index i has key i + 1.
	 */
	private List values = new ArrayList( );
	/**
	 * Empty until buildMemberList runs, so getMemberCount returns 0 while rows are still loading.
	 */
	private List members = new ArrayList( );

	public DimensionInstance( JDimension dimension, ARelation relation ) throws DSException
	{
		this.dimension = dimension;
		this.attribute = dimension.getDefaultAttribute( );
		// Position of the attribute's column in the relation, found by alias name; the generator
		// reads this column on every row.
		int colIndex = relation.getMetaData( ).findColumn( attribute.getAliasName( ) );
		int colType = attribute.getDataType( );
		ADimensionKeyDescription key = ( (DimensionImpl) dimension ).getDimensionKeyDescription( );
		if( key != null && key.getType( ) == ADimensionKeyDescription.SPECIAL_ORDER ){
			// The generator still gets the column's own type so it can read the raw value.
			generator = new RangeMemberGenerator( colIndex, colType, (SpecialOrderKey) key );
			// range members are read as their VARCHAR name
			attributeType = Types.VARCHAR;
		}else if( key != null && key.getType( ) == ADimensionKeyDescription.SPECIAL_FUNCTION ){
			generator = new SpecialMemberGenerator( colIndex, colType, ( (SpecialFunctionKey) key ).getSpecialFunction( ) );
			attributeType = colType;
		}else{
			generator = new NormalMemberGenerator( colIndex, colType );
			attributeType = colType;
		}
	}

	/**
	 * Copies the member list, so the copy can be laid out apart from the source.
	 */
	public DimensionInstance( DimensionInstance source )
	{
		this.dimension = source.dimension;
		this.attribute = source.attribute;
		this.attributeType = source.attributeType;
		this.generator = source.generator;
		// New maps and lists, so keys added or members built on the copy do not reach the source;
		// the generator, dimension and stored values themselves are shared.
		this.keysByValue = new HashMap( source.keysByValue );
		this.values = new ArrayList( source.values );
		this.members = new ArrayList( source.members );
	}

	public JDimension getDimension( )
	{
		return dimension;
	}

	public String getName( )
	{
		return dimension.getName( );
	}

	/**
	 * @return the 1-based key of the current row's member, a new key for a value not seen before
	 */
	public int getMemberKey( ARelation relation ) throws DSException
	{
		// A null column value becomes a member of its own.
		Object value = generator.getDimensionValue( relation );
		Integer key = (Integer) keysByValue.get( value );
		if( key == null ){
			values.add( value );
			// The size after the add is the key: with values [A, B], a new C gets key 3, and a
			// later C returns 3 again.
			key = new Integer( values.size( ) );
			keysByValue.put( value, key );
		}
		return key.intValue( );
	}

	/**
	 * Lays the members out in key order; the value map is no longer needed afterwards.
	 */
	public void buildMemberList( )
	{
		// Each member holds one level, its value at index 0; member key k is built from
		// values.get(k - 1).
		members = new ArrayList( values.size( ) );
		for( int i = 0, size = values.size( ); i < size; i++ ){
			members.add( new DimensionMember( new Object[] { values.get( i ) } ) );
		}
		// Only the lookup map is emptied; values keeps its entries.
		keysByValue = new HashMap( );
	}

	public int getMemberCount( )
	{
		return members.size( );
	}

	/**
	 * Returns the live list, not a copy; a later buildMemberList replaces it, so a held reference
	 * then shows the old members.
	 */
	public List getMemberValueReference( )
	{
		return members;
	}

	public String[] getAttributeQualifyNameCopy( )
	{
		return new String[] { attribute.getAliasName( ) };
	}

	/**
	 * A new one-element array on each call, matching the single name from
	 * getAttributeQualifyNameCopy.
	 */
	public int[] getAttributeType( )
	{
		return new int[] { attributeType };
	}

	/**
	 * @return the 0-based member indexes in the order the sort asks for; NORMAL keeps key order,
	 * and null values sort first
	 */
	public int[] getMemberRefs( SortType sortType )
	{
		// Starts from the identity order 0..size-1, which NORMAL and any other sort type leave as
		// it is.
		int size = members.size( );
		List refs = new ArrayList( size );
		for( int i = 0; i < size; i++ )
			refs.add( new Integer( i ) );
		if( sortType == SortType.ASCENDING || sortType == SortType.DESCENDING ){
			final boolean descending = sortType == SortType.DESCENDING;
			// Collections.sort is stable, so members with equal values keep their key order.
			Collections.sort( refs, new Comparator( ){
				public int compare( Object a, Object b ){
					Object va = sortValue( ( (Integer) a ).intValue( ) );
					Object vb = sortValue( ( (Integer) b ).intValue( ) );
					int result;
					// Nulls compare below any value and the sign is flipped afterwards, so they
					// come first when ascending and last when DESCENDING. With values [B, null,
					// A], ascending gives [1, 2, 0] and descending gives [0, 2, 1].
					if( va == null || vb == null )
						result = va == vb ? 0 : ( va == null ? -1 : 1 );
					else
						result = ( (Comparable) va ).compareTo( vb );
					return descending ? -result : result;
				}
			} );
		}
		int[] result = new int[ size ];
		for( int i = 0; i < size; i++ )
			result[ i ] = ( (Integer) refs.get( i ) ).intValue( );
		return result;
	}

	private Object sortValue( int index )
	{
		Object value = ( (DimensionMember) members.get( index ) ).getValue( 0 );
		// A range member sorts by its key rather than by the RangeValue object.
		return value instanceof RangeValue ? ( (RangeValue) value ).getKey( ) : value;
	}

	public void dump( )
	{
		logger.debug( "DimensionInstance: " + dimension.getName( ) + ", members: " + members.size( ) );
	}
}
