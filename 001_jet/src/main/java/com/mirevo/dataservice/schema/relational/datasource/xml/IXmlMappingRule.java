/*
 * Narrows a mapping rule for XML so that its target is available as an XmlMappingTarget.
 */
package com.mirevo.dataservice.schema.relational.datasource.xml;

import com.mirevo.dataservice.schema.relational.datasource.IMappingRule;

/**
 * A mapping rule of an XML transform (a value, a natural primary or foreign key).
 */
public interface IXmlMappingRule extends IMappingRule {

    XmlMappingTarget getXmlTransformTarget();
}
