package com.mirevo.dataservice.schema.relational.datasource.xml;

import com.mirevo.dataservice.schema.relational.datasource.IMappingSource;
import com.mirevo.dataservice.schema.relational.datasource.IMappingTarget;

import java.util.StringTokenizer;
import java.util.regex.Pattern;

import jet.dataengine.api.DSException;
import jet.dataengine.api.datasource.xml.TreeNode;

/**
 * Natural foreign key rule. It ties a field to an ancestor element of the table's element by
 * depth.
 */
public class XmlNFKMappingRule implements IXmlMappingRule {

	/** FK's parent element or ancestor element. */
	private String sourceXpath;

	/** Absolute element xpath: /{Name}, /{Name}/xxx... */
	private static final Pattern absoluteXpathPattern = Pattern
			.compile("/?/[a-zA-Z_:][a-zA-Z_0-9:\\-]*(/[a-zA-Z_:][a-zA-Z_0-9:\\-]*)*");

	/** Relative element xpath: ./{Name}, ./{Name}/xxx... */
	private static final Pattern relativePattern = Pattern
			.compile("\\./[a-zA-Z_:][a-zA-Z_0-9:\\-]*(/[a-zA-Z_:][a-zA-Z_0-9:\\-]*)*");

	/** Associated data field name. */
	private XmlMappingTarget target;

	/**
	 * If source data node is relative xpath, the ancestor deep of the source
	 * data node to current node. Can not compute and get this value, when the
	 * constructor take absolute xpath. It is -1 at that time.
	 */
	private int ancestorDeep = -1;

	/**
	 * Tree source node.
	 * 
	 * @param source
	 * @param target
	 * @throws DSException
	 */
	public XmlNFKMappingRule(TreeNode source, XmlMappingTarget target)
			throws DSException {
		/* check */
		check(source.getXPathExpression());

		// Only absolute element paths are accepted here. Attribute paths fail check() with 11307.
		this.sourceXpath = source.getXPathExpression();
		this.target = target;
	}

	private void check(String xpath) throws DSException {
		if (!absoluteXpathPattern.matcher(xpath).matches())
			throw new DSException(11307);
	}

	/** Constructs a new XmlNFKMappingRule with given value. */
	public XmlNFKMappingRule(String sourceXpath, XmlMappingTarget target,
			int ancestorDeep) {
		this.sourceXpath = sourceXpath;
		this.target = target;
		this.ancestorDeep = ancestorDeep;
	}

	public int getType( ) {
		return 2;
	}

	public IMappingTarget getTransformTarget( ) {
		return target;
	}

	public XmlMappingTarget getXmlTransformTarget( ) {
		return target;
	}

	/**
	 * NFK rules have no value source. Callers must use getSource_xpath and getAncestorDeep
	 * instead.
	 */
	public IMappingSource getTransformSource( ) {
		assert false;
		throw new UnsupportedOperationException();
	}

	public int getAncestorDeep( ) {
		return ancestorDeep;
	}

	public String getSource_xpath( ) {
		return sourceXpath;
	}

	/**
	 * 
	 * @param source
	 * @throws DSException
	 */
	public void setParent(XmlTransformSource source) throws DSException {
		final String parentXpath = source.getXpath();
		// This is a plain prefix test, so "/ab" also passes for "/a". In that case the relative
		// pattern rejects "./b"... only when it is malformed.
		if (!parentXpath.startsWith(sourceXpath))
			throw new DSException(11308,
			new Object[] { "the table ref FK is wrong" });

		// get the ancestor deepth of table ref FK
		final String relativeXpath = "."
				+ parentXpath.substring(this.sourceXpath.length());
		if (relativePattern.matcher(relativeXpath).matches())
			this.ancestorDeep = new StringTokenizer(relativeXpath, "/", false)
					.countTokens() - 1;
		else
			throw new DSException(11309,
			new Object[] { "the table ref FK is wrong" });

	}

}
