/*
 * Adds a settable XPath expression, two settable flags for nature structure and relative, and two
 * JXmlField getters for the nature primary and foreign keys.
 */
package com.mirevo.dataservice.api.schema.relational.datasource.xml;

import com.mirevo.dataservice.api.schema.relational.datasource.JDSRelationModel;

/**
 * A relation model of an XML data source: the nodes an XPath expression selects.
 */
public interface JXmlRelationModel extends JDSRelationModel {
	String getXPathExp();

	void setXPathExp(String xpathExp);

	boolean hasNatureStructure();

	void setHasNatureSturcture(boolean hasNature);

	JXmlField getNaturePrimaryKey();

	JXmlField getNatureForeignKey();

	void setRelative(boolean relative);

	boolean isRelative();
}
