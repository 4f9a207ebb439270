/*
 * Describes one branch of an HDS query. Fixed at construction are its index and name, mapping
 * names, pass-1 formulas, a where formula with its sequence, extended column descriptions,
 * sub-link comparers and a leaf-detail flag; two tuple filters can be set later. The constructor
 * rejects a null name or missing mapping names and replaces every other null array or sequence
 * with an empty one, so those getters never return null. Array getters hand out clones, the two
 * filter setters go through checkCanBeChange from ACanBeChange, and dump prints everything for
 * ad-hoc debugging.
 */
package jet.dataengine.api.query;

import java.util.Vector;

import jet.connect.DbColDesc;
import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.tuple.ITupleExpression;
import jet.dataengine.util.DSLog;
import jet.util.DbValueComparer;

/**
 * HDS系统中简单HDS的描述对象。包含了从底层获得的Branch信息以及一些扫描过程用到的对象
 */
public class HDSBranchDescription extends ACanBeChange
{
	private static String indentLabel = "HDSBranchDescription";
	
	/**
	 * These shared zero-length arrays stand in for null inputs; they have no elements to change,
	 * so one instance serves every branch.
	 */
	private static final String[] emptyStrings = new String[0];
	private static final DbColDesc[] emptyColDescs = new DbColDesc[0];
	private static final DbValueComparer[] emptyComparers = new DbValueComparer[0];
	private final DSLog log = DSLog.getDSLog( getClass( ).getName( ) );
	private final int branchIndex;
	private final String branchName;
	private final String[] mappingNames;
	private final String[] pass1Formulas;
	private final String whereFormula;
	/**
	 * A raw Vector whose element type this class does not fix; it holds a shallow clone of the
	 * caller's vector, or a new empty one.
	 */
	private final Vector whereFormulaSequence;
	private final DbColDesc[] extendSpaces;
	private final boolean leafDetailSame;
	private final DbValueComparer[] subLinks;
	/**
	 * These two are not final: they start as null and are filled in after construction through
	 * their setters.
	 */
	private ITupleExpression recordLevelFilter;
	private ITupleExpression afterMaxRecordFilter;
	
	/**
	 * 构建一个HDS的描述
	 * @param branchIndex	branch的索引
	 * @param branchName, mappingNames, pass1Formulas, whereFormula, whereFormulaSequence,
	 * @param extendSpaces, leafDetailSame, sublinks
	 * @throws DSException 当branchName为null,或mappingNames为null或为数组长度为零时，抛出异常
	 */
	public HDSBranchDescription( 
					int branchIndex,
					String branchName,
					String[] mappingNames,
					String[] pass1Formulas,
					String whereFormula,
					Vector whereFormulaSequence,
					DbColDesc[] extendSpaces,
					boolean leafDetailSame,
					DbValueComparer[] sublinks )throws DSException 
	{
		if( branchName == null )
			throw new DSException( 1095 );
		// Mapping names are required: null or a zero-length array fails with 1096, checked after a
		// null branch name has already failed with 1095.
		if( (mappingNames == null)||(mappingNames.length < 1) )
			throw new DSException( 1096 );
		
		this.branchIndex = branchIndex;
		this.branchName = branchName;
		this.mappingNames = mappingNames;
		// Array clones are shallow: the elements are shared, but later slot changes in the
		// caller's array do not reach this object.
		this.pass1Formulas = pass1Formulas == null ? emptyStrings : pass1Formulas.clone( );
		this.whereFormula = whereFormula;
		
		// Vector.clone copies the element references into a new Vector, so adding to or removing
		// from the caller's vector does not affect this branch.
		this.whereFormulaSequence = whereFormulaSequence == null ? new Vector() : (Vector)whereFormulaSequence.clone();
		
		this.extendSpaces = extendSpaces == null ? emptyColDescs : extendSpaces.clone( );
		this.leafDetailSame = leafDetailSame;
		this.subLinks = sublinks == null ? emptyComparers: sublinks.clone( );
	}
	
	public int getBranchIndex( )
	{
		return branchIndex;
	}
	
	public String getBranchName( )
	{
		return branchName;
	}
	
	
	public String[] getMappingNames( )
	{
		// Returns a copy so callers cannot replace slots in the stored array; the other array
		// getters do the same.
		return this.mappingNames.clone( );
	}
	
	
	public String[] getPass1Formulas( )
	{
		return this.pass1Formulas.clone( );
	}

	public String getWhereFormula( )
	{
		return whereFormula;
	}

	public DbColDesc[] getExtendSpaces( )
	{
		return this.extendSpaces.clone( );
	}

	public boolean isLeafDetailSame( )
	{
		return leafDetailSame;
	}

	public DbValueComparer[] getSublinks( )
	{
		return this.subLinks.clone( );
	}
	
	
	public ITupleExpression getRecordLevelFilter( )
	{
		return recordLevelFilter;
	}
	
	
	public void setRecordLevelFilter( ITupleExpression recordLevelFilter )
			throws DSException
	{
		// Changeability is checked before storing, and null is accepted as a value.
		checkCanBeChange( );
		this.recordLevelFilter = recordLevelFilter;
	}
	
	
	
	public void setAfterMaxRecordFilter( ITupleExpression afterMaxRecordFilter )
			throws DSException
	{
		checkCanBeChange( );
		this.afterMaxRecordFilter = afterMaxRecordFilter;
	}
	
	
	public ITupleExpression getAfterMaxRecordFilter( )
	{
		return afterMaxRecordFilter;
	}
	

	/**
	 * 打印该实例的相关信息
	 */
	public void dump( )
	{
		if( !DSLog.isAdhoc( ) ) 
			return;
		if( !log.isDebugEnabled( ) ) 
			return;
		
		log.debug( "HDSBranch description:" );
		log.indent( indentLabel );
		
		log.debug( "branch index: " + this.branchIndex );
		log.debug( "branch name: " + this.branchName );
		
		// Each section below logs its size, indents for its items and deIndents afterwards, so
		// indents and deIndents stay paired.
		int length;
		length = this.mappingNames.length;
		log.debug( "mapping names, size = " + length );
		log.indent( indentLabel );
		for( int index = 0; index < length; index ++ ) {
			log.debug( this.mappingNames[ index ] );
		}
		log.deIndent( indentLabel );
		
		length = this.pass1Formulas.length;
		log.debug( "pass1 formulas, size = " + length );
		log.indent( indentLabel );
		
		for( int index = 0; index < length; index ++ ) {
			log.debug( this.pass1Formulas[ index ] );
		}
		log.deIndent( indentLabel );
		
		
		log.debug( "where Formulas:" );
		log.indent( indentLabel );
		log.debug( this.whereFormula );
		log.deIndent( indentLabel );
		
		
		length = this.extendSpaces.length;
		log.debug( "extend Spaces, size = " + length );
		log.indent( indentLabel );
		for( int index = 0; index < length; index ++ ) {
			// toString is called on each element directly, so every entry in extendSpaces, and
			// below in subLinks, must be non-null for dump to finish.
			log.debug( this.extendSpaces[ index ].toString( ) );
		}
		log.deIndent( indentLabel );
		
		length = this.subLinks.length;
		log.debug( "sub links, size = " + length );
		log.indent( indentLabel );
		for( int index = 0; index < length; index ++ ) {
			log.debug( this.subLinks[ index ].toString( ) );
		}
		log.deIndent( indentLabel );
		
		// String concatenation prints "null" for a filter that has not been set.
		log.debug( "record level fitler: " + this.recordLevelFilter );
		log.debug( "after maxRecord fitler: " + this.afterMaxRecordFilter );
		log.debug( "isLeafDetail same: " + this.leafDetailSame );
		
		log.deIndent( indentLabel );
		log.debug( "End HDSBranch description" );
	}

	/**
	 * Returns the stored Vector itself, unlike the array getters, which return copies.
	 */
	public Vector getWhereFormulaSequence()
	{
		return whereFormulaSequence;
	}

}
