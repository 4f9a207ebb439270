/*
 * Names the data field that a mapping rule writes into; the name comes from the constructor or the
 * setter, and stays null after the no-argument constructor until setTransformDataFieldName runs.
 */
package com.mirevo.dataservice.schema.relational.datasource.xml;

import com.mirevo.dataservice.schema.relational.datasource.IMappingTarget;

public class XmlMappingTarget implements IMappingTarget {

	private String transformDataFieldName;

	public XmlMappingTarget( ) {
	}

	public XmlMappingTarget(String dateFieldName) {
		this.transformDataFieldName = dateFieldName;
	}

	public String getTransformDataFieldName( ) {
		return transformDataFieldName;
	}

	public void setTransformDataFieldName( String transformDataFieldName ) {
		this.transformDataFieldName = transformDataFieldName;
	}

}
