/*
 * Mapping rule for a natural primary key field: it carries only a target field and has no XML
 * source node.
 */
package com.mirevo.dataservice.schema.relational.datasource.xml;

import com.mirevo.dataservice.schema.relational.datasource.IMappingSource;
import com.mirevo.dataservice.schema.relational.datasource.IMappingTarget;

public class XmlNPKMappingRule implements IXmlMappingRule {

	/** Associated data field name. */
	private XmlMappingTarget target;

	/** Constructs a new XmlNPKMappingRule with given value. */
	public XmlNPKMappingRule(XmlMappingTarget target) {
		this.target = target;
	}

	public int getType( ) {
		return 1;
	}

	/**
	 * Callers must check getType before asking for a source: this always throws
	 * UnsupportedOperationException, or an AssertionError when assertions are on.
	 */
	public IMappingSource getTransformSource( ) {
		assert false;
		throw new UnsupportedOperationException();
	}

	public IMappingTarget getTransformTarget( ) {
		return target;
	}

	public XmlMappingTarget getXmlTransformTarget( ) {
		return target;
	}

}
