/*
 * Pairs an XML mapping source with the target field it feeds, and exposes each through the generic
 * IMappingSource/IMappingTarget accessors and through XML-typed ones that return the same objects.
 */
package com.mirevo.dataservice.schema.relational.datasource.xml;

import com.mirevo.dataservice.schema.relational.datasource.IMappingSource;
import com.mirevo.dataservice.schema.relational.datasource.IMappingTarget;

public class XmlMappingRule implements IXmlMappingRule {

	private XmlMappingSource source;
	private XmlMappingTarget target;

	public XmlMappingRule(XmlMappingSource source, XmlMappingTarget target) {
		this.source = source;
		this.target = target;
	}

	/**
	 * Fixed rule kind code, distinct from the 1 and 2 returned by the natural key rules.
	 */
	public int getType() {
		return 4;
	}

	public IMappingSource getTransformSource() {
		return source;
	}

	public XmlMappingSource getXmlTransformSource() {
		return source;
	}

	public IMappingTarget getTransformTarget() {
		return target;
	}

	public XmlMappingTarget getXmlTransformTarget() {
		return target;
	}

}
