/*
 * Describes one field of an XML-backed relation: an XPath expression locating its value, plus
 * column-style metadata (type code, precision, scale, length, case sensitivity, currency,
 * nullability), each held in a plain field with its own setter. isNPK and isNFK report whether the
 * field acts as a natural primary or foreign key, and XmlRelationModel relies on them when it
 * scans its fields for natural keys.
 */
package com.mirevo.dataservice.schema.relational.datasource.xml;

import com.mirevo.api.datatypes.Types;
import com.mirevo.dataservice.api.schema.relational.datasource.xml.JXmlField;
import com.mirevo.dataservice.api.schema.relational.datasource.xml.JXmlRelationModel;
import com.mirevo.dataservice.schema.relational.datasource.DSDataField;

import jet.dataengine.api.DSException;

public class XmlField extends DSDataField implements JXmlField {
	private String xpathExp = "";
	/**
	 * Type code used until setDataType runs; the three-argument constructor overrides it, the
	 * other constructors keep it.
	 */
	private int dataType = 12;
	private int precision = 0;
	private int scale = 0;
	private int length = 0;
	private boolean caseSensitive = true;
	private boolean currency = false;
	private int nullable = 2;

	public XmlField( String name ) throws DSException {
		super(name);
	}

	public XmlField( String name, String xpathExp ) throws DSException {
		super(name);
		setXPathExp(xpathExp);
	}

	public XmlField( String name, int dataType, String xpathExp )
			throws DSException {
		super(name);
		setXPathExp(xpathExp);
		setDataType(dataType);
	}

	public String getXPathExp( ) {
		return xpathExp;
	}

	public void setXPathExp( String xpathExp ) {
		this.xpathExp = xpathExp;
	}

	public boolean isNPK( ) {
		// The key flags count only when the owning model has a natural structure; the container
		// must already be a JXmlRelationModel, since the cast fails otherwise.
		if (((JXmlRelationModel) this.getContainer()).hasNatureStructure())
			return this.isPrimaryKey();

		return false;
	}

	public boolean isNFK( ) {
		if (((JXmlRelationModel) this.getContainer()).hasNatureStructure())
			return this.isForeignKey();

		return false;
	}

	public int getDataType( ) {
		return dataType;
	}

	public int getPrecision( ) {
		return precision;
	}

	public int getScale( ) {
		return scale;
	}

	public int getLength( ) {
		return length;
	}

	public boolean isCaseSensitive( ) {
		return caseSensitive;
	}

	public boolean isCurrency( ) {
		return currency;
	}

	public int isNullable( ) {
		return nullable;
	}

	public String getTypeName( ) {
		// The name is looked up from the current type code on each call, so it follows later
		// setDataType changes.
		return Types.getDataTypeName(getDataType());
	}

	public void setDataType( int dataType ) {
		this.dataType = dataType;
	}

	public void setPrecision( int precision ) {
		this.precision = precision;
	}

	public void setScale( int scale ) {
		this.scale = scale;
	}

	public void setLength( int length ) {
		this.length = length;
	}

	public void setCaseSensitive( boolean flag ) {
		caseSensitive = flag;
	}

	public void setIsCurrency( boolean flag ) {
		currency = flag;
	}

	public void setIsNullable( int flag ) {
		nullable = flag;
	}
}
