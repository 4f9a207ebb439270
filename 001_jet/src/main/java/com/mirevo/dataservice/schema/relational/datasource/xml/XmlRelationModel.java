/*
 * Relation model read from XML: it records the XPath of its rows, a name used in the data source,
 * a relative flag, and whether the model takes part in a natural structure. That flag gates
 * natural key lookup: when it is false, both key getters return null without scanning fields. When
 * it is true, they walk the data fields in array order and return the first one whose isNPK or
 * isNFK answers true, or null if none does.
 */
package com.mirevo.dataservice.schema.relational.datasource.xml;

import com.mirevo.dataservice.api.schema.JSchemaObjectContainer;
import com.mirevo.dataservice.api.schema.relational.JDataField;
import com.mirevo.dataservice.api.schema.relational.datasource.JDSConnection;
import com.mirevo.dataservice.api.schema.relational.datasource.xml.JXmlField;
import com.mirevo.dataservice.api.schema.relational.datasource.xml.JXmlRelationModel;
import com.mirevo.dataservice.schema.relational.RelationModel;

import jet.dataengine.api.DSException;

public class XmlRelationModel extends RelationModel implements JXmlRelationModel {
	
	private String xpathExp = "";
	private boolean hasNature = false;
	private String nameInDs = "";
	private boolean relative = false;

	public XmlRelationModel( String name ) throws DSException
	{
		super(name);
	}
	
	/**
	 * The container argument is not stored here; only the name and XPath are set.
	 */
	public XmlRelationModel( String name, JSchemaObjectContainer container,
			String xpathExp ) throws DSException
	{
		super(name);
		this.xpathExp = xpathExp;
	}
	
	public String getXPathExp( )
	{
		return xpathExp;
	}
	
	public void setXPathExp( String xpathExp )
	{
		this.xpathExp = xpathExp;
	}
	
	public boolean hasNatureStructure( )
	{
		return hasNature;
	}
	
	public void setHasNatureSturcture(boolean hasNature)
	{
		this.hasNature = hasNature;
	}

	public JXmlField getNaturePrimaryKey( )
	{
		if ( !hasNature )
			return null;

		JDataField dataFields[] = this.getDataFields( );
		for ( int i = 0; i < dataFields.length; i++ )
		{
			// Every data field must implement JXmlField, since the cast throws otherwise.
			JXmlField xmlField = (JXmlField)dataFields[i];
			if ( xmlField.isNPK( ) )
				return xmlField;
		}

		return null;
	}

	public JXmlField getNatureForeignKey( )
	{
		if ( !hasNature )
			return null;

		JDataField dataFields[] = this.getDataFields( );
		for ( int i = 0; i < dataFields.length; i++ )
		{
			JXmlField xmlField = (JXmlField)dataFields[i];
			if ( xmlField.isNFK( ) )
				return xmlField;
		}

		return null;
	}
		
	public void setNameInDs( String nameInDs )
	{
		this.nameInDs = nameInDs;
	}
	
	public String getNameInDs( )
	{
		return nameInDs;
	}
	
	/**
	 * The qualified name in the data source is the plain nameInDs, with no prefix added.
	 */
	public String getQualifyNameInDs( )
	{
		return this.nameInDs;
	}
	
	public void setRelative(boolean relative)
	{
		this.relative=relative;
	}
	
	
	public boolean isRelative()
	{
		return this.relative;
	}
	
	public JDSConnection getDSConnection()throws DSException
	{
		return null;
	}
	
	
}
