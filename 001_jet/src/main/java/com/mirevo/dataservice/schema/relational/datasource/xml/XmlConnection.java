/*
 * A data source connection typed as XMLCONNECTION in the schema, which reports the TYPE constant
 * from getType.
 */
package com.mirevo.dataservice.schema.relational.datasource.xml;

import com.mirevo.dataservice.api.schema.DataSchemaObjectType;
import com.mirevo.dataservice.api.schema.relational.datasource.xml.JXmlConnection;
import com.mirevo.dataservice.schema.relational.datasource.ADSConnection;

import jet.dataengine.api.DSException;

/**
 * The connection of an XML data source; its URL locates the document.
 */
public class XmlConnection extends ADSConnection implements JXmlConnection {

	/**
	 * The type of the XML data sources among the data source connections.
	 */
	public static final int TYPE = 0;

	public XmlConnection(String name) throws DSException {
		super(name, DataSchemaObjectType.XMLCONNECTION);
	}

	public int getType() {
		// Always returns the same constant, whatever the name, so code holding only the connection
		// interface can recognise an XML connection.
		return TYPE;
	}
}
