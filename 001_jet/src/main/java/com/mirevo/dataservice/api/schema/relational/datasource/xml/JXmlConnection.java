package com.mirevo.dataservice.api.schema.relational.datasource.xml;

import com.mirevo.dataservice.api.schema.relational.datasource.JDSConnection;

/**
 * The connection of an XML data source: the URL of the document.
 */
public interface JXmlConnection extends JDSConnection {
}
