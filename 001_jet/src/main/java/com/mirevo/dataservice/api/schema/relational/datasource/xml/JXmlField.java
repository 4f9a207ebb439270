/*
 * Adds a settable XPath expression to a data-source field, plus the isNPK and isNFK flags.
 */
package com.mirevo.dataservice.api.schema.relational.datasource.xml;

import com.mirevo.dataservice.api.schema.relational.datasource.JDSDataField;

/**
 * A field of an XML relation model, read by an XPath expression.
 */
public interface JXmlField extends JDSDataField {

    String getXPathExp();

    void setXPathExp(String xpathExp);

    boolean isNPK();

    boolean isNFK();
}
