package com.mirevo.dataservice.schema.relational.datasource.xml;

import com.mirevo.dataservice.api.AObjectType;
import com.mirevo.dataservice.api.JDataServiceObjectContainer;
import com.mirevo.dataservice.api.NamedObjectId;
import com.mirevo.dataservice.api.schema.DataSchemaObjectType;
import com.mirevo.dataservice.api.schema.relational.JDataField;
import com.mirevo.dataservice.api.schema.relational.JRelationModel;
import com.mirevo.dataservice.api.schema.relational.datasource.xml.JNaturalStructure;
import com.mirevo.dataservice.api.schema.relational.datasource.xml.JXmlRelationModel;
import com.mirevo.dataservice.schema.relational.DupleDSONameException;

import jet.dataengine.api.DSException;
import jet.dataengine.util.DSLog;

/**
 * Natural join between two record models. The match operator is always "=" and the join is always
 * reported as left outer; operator and outer-join setters do not change this.
 */
public abstract class NaturalStructure implements JNaturalStructure {
	
	private JRelationModel firstRecordModel, secondRecordModel;
	private String comment = "";
	private String name = "";
	JDataServiceObjectContainer container;
	protected DSLog dsLog = null;

	/**
	 * Both models are later cast to JXmlRelationModel when data fields are read, so callers should
	 * pass XML relation models.
	 */
	public void setRecordModels( JRelationModel firstModel,
			JRelationModel secondModel )
	{
		this.firstRecordModel = firstModel;
		this.secondRecordModel = secondModel;
	}

	/**
	 * 
	 * @param newOp
	 *            "or" or "and"
	 */
	public void setOperator( String newOp )
	{
	}

	/**
	 * 
	 * @return match operator entire structure
	 */
	public String getOperator( )
	{
		// Fixed operator, whatever was passed to setOperator.
		return "=";
	}

	/**
	 * 
	 * @return the first DataField
	 */
	public JDataField getFirstDataField( )
	{
		// Throws ClassCastException if the first record model is not a JXmlRelationModel. Returns
		// null when that model has no natural structure or no field marked as a natural primary
		// key.
		return ( (JXmlRelationModel) this.firstRecordModel ).getNaturePrimaryKey();
	}

	/**
	 * 
	 * @return the second DataField
	 */
	public JDataField getSecondDataField( )
	{
		// Reads the natural foreign key from the first record model, so the same cast and null
		// rules apply.
		return ( (JXmlRelationModel) this.firstRecordModel ).getNatureForeignKey();
	}

	/**
	 * Without considering the creation of the operator, operator results are
	 * True at the same time whether Join is INNER JOIN
	 * 
	 * @return If the entire structure for INNER JOIN, returns true, otherwise
	 *         return false eg. [[a]===[b]] [c] exp1 returns true. while exp2
	 *         returns false [[[a]===[b]] and [c]]
	 *         <p>
	 *         exp3 [[[a]===[b]] or [c]] returns false
	 */
	public boolean isInnerJoin( )
	{
		return false;
	}

	/**
	 * Without considering the creation of the operator, operator results are
	 * this.RecordModelSet Yes when LeftOuter Join Relational Model Field match
	 * directly, or if fails out of Join of the same structure respectively
	 * LEFT OUTER JOIN structure as this.RecordModelSet
	 * 
	 * @return If the entire structure LEFT OUTER JOIN, returns true. otherwise
	 *         return false. eg. [[a]===[b]] [c] exp1, [[a]===[b]] [c] These
	 *         will be regarded as LEFT OUTER JOIN to be treated
	 *         <p>
	 *         But exp2 [[a===[b] or [c]] will be regarded as INNER JOIN to be
	 *         treated
	 */
	public boolean isLeftOuter( )
	{
		// Always true, so every natural structure is handled as a left outer join.
		return true;
	}

	/**
	 * Without considering the creation of the operator, operator results are
	 * this.RecordModelSet Yes when RIGHT OUTER Join Relational Model Field
	 * match directly, or if fails out of Join of the same structure
	 * respectively RIGHT OUTER structure as this.RecordModelSet
	 * 
	 * @return If the entire structure RIGHT OUTER JOIN, returns true, otherwise
	 *         return false
	 */
	public boolean isRightOuter( )
	{
		return false;
	}

	public void setLeftOuter( boolean isLeft )
	{
	}

	public void setRightOuter( boolean isRight )
	{
	}

	public JRelationModel getFirstRecordModel( )
	{
		return firstRecordModel;
	}

	public JRelationModel getSecondRecordModel( )
	{
		return secondRecordModel;
	}

	public DataSchemaObjectType getSchemaObjectType( )
	{
		return null;
	}
	
	public void setComment( String comment )
	{
		this.comment = comment;
	}

	public String getComment( )
	{
		return comment;
	}

	public String getQualifyName( )
	{
		return null;
	}

	public void setContainer( JDataServiceObjectContainer container )
			throws DupleDSONameException
	{
		this.container = container;
	}

	public JDataServiceObjectContainer getContainer( )
	{
		return container;
	}

	public void setAncestorHierarchyCount( int ancestorHierarchyCount )
	{
	}

	public int getAncestorHierarchyCount( )
	{
		return 0;
	}

	public String getName( )
	{
		return name;
	}

	public void setName( String name ) throws DSException
	{
		this.name = name;
	}

	public NamedObjectId getId( )
	{
		return null;
	}

	/**
	 * Needs dsLog set and both record models and both key fields non-null. Otherwise a
	 * NullPointerException is thrown partway through the output.
	 */
	public void dump( )
    {
      dsLog.debug( "NaturalStructure name: " + this.getName( ) );
      dsLog.debug( "NaturalStructure comment: " + this.getComment( ) );
      dsLog.debug( "First RecordModel: " + this.getFirstRecordModel( ).getQualifyName( ) );
      dsLog.debug( "First XmlField: " + this.getFirstDataField( ).getQualifyName( ) );
      dsLog.debug( "Second RecordModel: " + this.getSecondRecordModel( ).getQualifyName( ) );
      dsLog.debug( "Second XmlField: " + this.getSecondDataField( ).getQualifyName( ) );
    }	
	
	public void addToContainer( JDataServiceObjectContainer container ) throws DSException
	{
	}

	public AObjectType getTypedObjectType( )
	{
		return null;
	}
}
