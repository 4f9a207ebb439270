package com.mirevo.dataservice.schema.relational.datasource.xml;

import com.mirevo.dataservice.schema.relational.datasource.IMappingSource;

import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jet.dataengine.api.DSException;
import jet.dataengine.api.datasource.xml.TreeNode;
import jet.dataengine.api.datasource.xml.XSDTypes;

/**
 * This class records XSD element or attribute information for a data field.
 * <br>
 * Most of the information of this class is imported from TreeNode instance.
 * <p>
 * A Xsd element (or attribute), which is not subordinate of nature key, is a tree
 * like structure. One element stands for at least a single piece data.
 * (Operator or built-in function may manipulate the data which is sourced from
 * the element. But the result of the manipulation is also a single piece data.) <br>
 * The element has ancestors and descendants. Xpath expression records the
 * location of the element in the tree. xpath=/a/b/c means the point to c. The
 * c is a descendant of a. And the a is a ancestors of c. xpath=/a/b/c/@d
 * indicate that the data field is come from the attribute(d) of the element(c).
 * <p>
 * By default, data field data sourcing controlled by outermost node of
 * multi-element and by leftmost node of multi-attribute. User can change the
 * default option. <br/>
 * <br/>
 * <p>
 * The main functions of this class include:
 * <li>Have function to get the data from the element or attribute</li> <li>The
 * data reading supports conversion from original xsd type to DataIDE data type<li>
 * <li>According to arrayDelim support element string value splitting</li>
 * <li>When multi element occur, only get a single piece data from the element and element's descendants</li>
 * <p>
 * Because of the existence of processing multi-node, some methods of this class
 * have multiOccurType and multiOccurPosition parameters. But for the single element and single
 * attribute, the two parameters can not play any role at all.
 * 
 */

public class XmlMappingSource implements IMappingSource{

	/** Mode1--Single node xpath Mode(uncertain nodes) */
	public static final int SINGLE = 1;
	/** Mode2--First multi-node xpath Mode */
	public static final int FIRST = 2;
	/** Mode3--Last multi-node xpath Mode */
	public static final int LAST = 3;
	/**
	 * Mode4--Multi-Appointed Node xpath Mode start from Appointed node to get
	 * value
	 */
	public static final int POSITION = 4;
	/** Mode 5: to array type */
	public static final int TOARRAY = 5;

	/** Start from the first Occur node. */
	public static final int DEFAULTPOSITION = 1;

	private String absoluteXpath;

	private String relativeXpath = "";


	private XmlTransformSource transformSource;

	/** ancestor attribute */
	public static final int ANCESTORATTRIBUTE = 6;

	/** descendant or self element */
	public static final int DESCENDANT_OR_SELF_TEXT = 7;

	/** descendant or self attribute */
	public static final int DESCENDANT_OR_SELF_ATTRIBUTE = 8;

	private int nodeType = -1;

	/** If not fixed value, the source node's Xsd data type. */
	private int xsdDataType;
	/** If not fixed value, the source node's Xsd pattern. */
	private String xsdPattern;

	/** If not fixed value and is relative source, the ancestor deep of the source. */
	private int ancestorDeep = -1;

	/**
	 * When absolute xpath contains multi-Occurs node, how to get value from the
	 * node. 1: start from the first Occur node. 2: start from the last Occur
	 * node. 4: start from a specified ordinal Occur node.
	 * <p>
	 * Only if multiOccurType=POSITION will use this value as a base element.
	 * Otherwise this field will be ignore.
	 */
	private int multiOccurType = SINGLE;

	/**
	 * When multiOccurType=POSITION, start from this ordinal Occur node. Start
	 * from 1.
	 */
	private int multiOccurPosition = DEFAULTPOSITION;

	/** Xsd source databean pattern type */
	private int xsdPatternType;

	/**
	 * When is array type, use this to split value string to array value string.
	 */
	private String arrayDelim = "";

	/** is element list type */
	private boolean list = false;

	/**
	 * tree source node. Only the node value is same as the current instance,
	 * this field can be used. When node dropped or node property changed, the
	 * value may be invalid.
	 */
	private TreeNode treeNode;

	/** If the source node is a fixed value, this filed record the fixed value. */
	private String fixValue;

	/** If the source is a default value, this filed record the default value. */
	private String defaultValue;

	/** Xsd element or attribute xpath: text() etc: /A/B/C or /A/B/[C=d]/@E */
	public String getRelativeXpath( ) {
		return relativeXpath;
	}

	public String getAbsoluteXpath( ) {
		return absoluteXpath;
	}

	/**
	 * Constructs a new XmlMappingSource with given treeNode.
	 * 
	 * @param source
	 *            The TreeNode.
	 * @throws DSException
	 */
	public XmlMappingSource(TreeNode source) throws DSException {
		this(source, SINGLE);
	}

	/**
	 * Constructs a new XmlMappingSource with given treeNode.
	 * 
	 * @param source
	 *            The TreeNode.
	 * @param multiOccurType
	 *            If multiToArray the source node.
	 * @throws DSException
	 */
	public XmlMappingSource(TreeNode source, int multiOccurType)
			throws DSException {
		// check and record Xsd value pattern and dataType

		// check parameter.
		check(source, multiOccurType);

		// for call getXpath method
		this.absoluteXpath = source.getXPathExpression();

		// Returns -1 for unsupported XSD types, but check() has already rejected those.
		this.xsdDataType = XSDTypes.getXSDIntTypeByStr(source.getType());

		this.xsdPattern = source.getPattern();
		this.xsdPatternType = source.getPatternIntType();

		// multiOccurPosition keeps DEFAULTPOSITION (1) here. It only matters when the type is
		// POSITION.
		this.multiOccurType = multiOccurType;

		this.fixValue = source.getFixed();
		this.defaultValue = source.getDefault();

		// is list type
		if (source.isArray()) {
			this.arrayDelim = source.getArrDelim();
			this.list = true;
		}

		// record the treeNode
		this.treeNode = source;
	}

	/**
	 * Restores a mapping from stored values without any checks. The tree node stays null, so
	 * validateSingleBranch must not run on this instance.
	 */
	public XmlMappingSource(XmlTransformSource transformSource,
			String absoluteXpath, String relativeXpath, int nodeType,
			int xsdDataType, String xsdPattern, int xsdPatternType,
			int ancestorDeep, int multiOccurType, int multiOccurPosition,
			String arrayDelim, boolean isList, String fixValue,
			String defaultValue) {
		this.transformSource = transformSource;
		this.absoluteXpath = absoluteXpath;
		this.relativeXpath = relativeXpath;
		this.nodeType = nodeType;
		this.xsdDataType = xsdDataType;
		this.xsdPattern = xsdPattern;
		this.xsdPatternType = xsdPatternType;
		this.ancestorDeep = ancestorDeep;
		this.multiOccurType = multiOccurType;
		this.multiOccurPosition = multiOccurPosition;
		this.arrayDelim = arrayDelim;
		this.list = isList;
		this.fixValue = fixValue;
		this.defaultValue = defaultValue;

	}

	/**
	 * For temporary use.
	 * 
	 * @param node
	 */
	public void setChangedProperty(TreeNode node) {
		assert node != null;
		// Assertions only. With assertions disabled, a node with both fixed and default set is
		// accepted.
		assert node.getFixed() == null || node.getDefault() == null;

		this.xsdDataType = XSDTypes.getXSDIntTypeByStr(node.getType());
		this.xsdPattern = node.getPattern();
		this.xsdPatternType = node.getPatternIntType();

		this.arrayDelim = node.getArrDelim();
		// Unlike the constructor, this overwrites the delimiter and list flag even when the node
		// is not an array.
		this.list = node.isArray();

		this.fixValue = node.getFixed();
		this.defaultValue = node.getDefault();
	}

	private void check(TreeNode source, int multiOccurType) throws DSException {
		assert source != null;
		assert source.getFixed() == null || source.getDefault() == null;

		// A node that is already an xsd:list cannot also be collected into an array.
		if (source.isArray() && multiOccurType == TOARRAY) {
			throw new DSException(11302, // String id,
					new Object[] { "a xsd:list type can not toArray" }); // id
			// parameter
		}

		// for call getXpath method
		String xpath = source.getXPathExpression();
		checkXpath(xpath);

		// check and record Xsd value pattern and dataType
		int xsdType = XSDTypes.getXSDIntTypeByStr(source.getType());
		if (xsdType == -1)
			throw new DSException(11301, // String id,
					new Object[] { "TreeNode xsd type is not support" }); // id
		// parameter
	}

	public XmlTransformSource getXmlTransformSource( ) {
		return transformSource;
	}

	private static final Pattern childAttributePattern = Pattern
			.compile("\\.(/[a-zA-Z_:][a-zA-Z_0-9:\\-]*)*"
					+ "(/((@[a-zA-Z_:][a-zA-Z_0-9:\\-]*)))");

	/**
	 * Relative path of one or more child elements with no attribute, for example "./c/d".
	 */
	private static final Pattern elementPattern = Pattern
			.compile("\\.(/[a-zA-Z_:][a-zA-Z_0-9:\\-]*)+");

	/**
	 * Absolute path, optionally starting with "//", with an optional trailing attribute.
	 * Predicates and text() are rejected.
	 */
	private static final Pattern xpathPattern = Pattern
			.compile("/?(/[a-zA-Z_:][a-zA-Z_0-9:\\-]*)+"
					+ "(/((@[a-zA-Z_:][a-zA-Z_0-9:\\-]*)))?");

	/**
	 * Absolute path ending in an attribute. It is used for attributes that sit on an ancestor of
	 * the parent.
	 */
	private static final Pattern ancestorAttributePattern = Pattern
			.compile("/?(/[a-zA-Z_:][a-zA-Z_0-9:\\-]*)+/"
					+ "((@[a-zA-Z_:][a-zA-Z_0-9:\\-]*))");
	/**
	 * check Xpath
	 */
	private void checkXpath(String xpath) throws DSException {

		Matcher m = xpathPattern.matcher(xpath);

		boolean matches = m.matches();
		if (!matches)
			throw new DSException(6904);
	}

	/**
	 * 
	 * @return Source databean datatype
	 */
	public int getXsdDataType( ) {
		return xsdDataType;
	}

	/**
	 * 
	 * @return Source databean pattern
	 */
	public String getXsdPattern( ) {
		return xsdPattern;
	}

	public int getAncestorDeep( ) {
		return ancestorDeep;
	}

	
	public int getNodeType( ) {
		return nodeType;
	}

	/**
	 * 
	 * @return Source databean's Occur position, if no Occur,value is 1.
	 */
	public int getMultiOccurPosition( ) {
		return multiOccurPosition;
	}

	public void setMultiOccurPosition( int multiOccurPosition ) {
		this.multiOccurPosition = multiOccurPosition;
	}

	/**
	 * @return start from the first Occur node or the last Occur node or a i
	 *         specified ordinal Occur node
	 */
	public int getMultiOccurType( ) {
		return multiOccurType;
	}

	public void setMultiOccurType( int multiOccurType ) {
		 this.multiOccurType = multiOccurType;
	}

	public int getXsdPatternType( ) {
		return xsdPatternType;
	}

	public void setParent( XmlTransformSource parent ) throws DSException {
		this.transformSource = parent;

		// compute and save the absolute xpath and relative xpath.
		final String base = parent.getXpath();

		// A source at the parent's own path reads the parent's text.
		if (base.equals(this.absoluteXpath)) {
			this.relativeXpath = ".";
			this.nodeType = DESCENDANT_OR_SELF_TEXT;
		} else if (this.absoluteXpath.startsWith(base)) {
			this.relativeXpath = "." + this.absoluteXpath.substring(base.length());

			final Matcher childAttributeMatcher = childAttributePattern.matcher(this.relativeXpath);

			if (childAttributeMatcher.matches()) {
				// Must run before the tree node is cleared at the end of this method.
				this.validateSingleBranch();
				this.nodeType = DESCENDANT_OR_SELF_ATTRIBUTE;
			} else if (elementPattern.matcher(this.relativeXpath).matches()) {
				this.validateSingleBranch();
				this.nodeType = DESCENDANT_OR_SELF_TEXT;
			} else {
				throw new DSException(11303);
			}
		} else if (ancestorAttributePattern.matcher(this.absoluteXpath).matches()) {
			// get ancestorDeep value

			// subtract /@xx
			final String compareAbsoluteXpath = this.absoluteXpath.substring(0, this.absoluteXpath.lastIndexOf('/'));

			// Example: source "/a/@x" with base "/a/b/c" gives compare "/a" and "./b/c". The
			// tokens are ".", "b", "c", so the depth is 3 minus 1, which is 2, and the relative
			// path is "../../@x".
			final String compareParentXpath = base.startsWith(compareAbsoluteXpath)
					? "." + base.substring(compareAbsoluteXpath.length()) : "";

			if (base.startsWith(compareAbsoluteXpath)
					&& elementPattern.matcher(compareParentXpath).matches()) {

				this.ancestorDeep = new StringTokenizer(compareParentXpath,
						"/", false).countTokens() - 1;

				// relative xpath.
				for (int i = 0; i < this.ancestorDeep; i++) {
					this.relativeXpath += "../";
				}

				this.relativeXpath += this.absoluteXpath.substring(this.absoluteXpath.lastIndexOf('@'));

				// compute the node type.
				this.nodeType = ANCESTORATTRIBUTE;
			} else {
				throw new DSException(11304);
			}
		} else {
			throw new DSException(11305,
					new Object[] { " the parent xpath [" + parent.getXpath()
							+ "] and the child xpath[" + this.absoluteXpath
							+ "] in different branch or child is a text()" });
		}

		// The tree node is dropped once the relative form is fixed, so any later
		// validateSingleBranch call would fail.
		this.treeNode = null;
	}

	/**
	 * Check the xpath, the parent xpath and the child xpath can not in multi
	 * Occur situation.
	 * <p>
	 * These will be checked: parent xpath is/isn't occurs multi children
	 * instance, if has a multi children instance, check children tree node is/
	 * isn't multi occurs. child xpath is/isn't occurs multi parent instance, if
	 * has a multi parent instance, check parent tree node is/
	 * 
	 * @throws DSException
	 *             when parent xpath and child xpath is illegal.
	 */
	private void validateSingleBranch( ) throws DSException {
		// Only SINGLE mode forbids repeating nodes between the source and the parent. FIRST, LAST,
		// POSITION and TOARRAY allow them.
		if (this.multiOccurType == SINGLE) {
			TreeNode parentNode = this.treeNode;
			XmlTransformSource source = this.transformSource;

			// check children multi occur
			while (!parentNode.getXPathExpression().equals(source.getXpath())) {
				if (parentNode.isMulti()) {
					throw new DSException(11306);
				}
				parentNode = parentNode.getParentTreeNode();
			}
		}
	}

	/**
	 * Sets the parent without recomputing the xpaths or running any validation.
	 */
	public void setParentFromPersistent( XmlTransformSource parent ) {
		this.transformSource = parent;
	}

	/**
	 * If node value is array type, the array element delimit string.
	 * 
	 * @return
	 */
	public String getArrayDelim( ) {
		return (this.arrayDelim);
	}

	/**
	 * Return node type is array type or not.
	 * 
	 * @return
	 */
	public boolean isList( ) {
		return (this.list);
	}

	/**
	 * If the node value is a default value, return default value string of this
	 * mapping.
	 * 
	 * @return
	 */
	public String getDefaultValue( ) {
		return (this.defaultValue);
	}

	/**
	 * If the node value is a fixed value, return fixed value string of this
	 * mapping.
	 * 
	 * @return
	 */
	public String getFixValue( ) {
		return (this.fixValue);
	}
}// end class XmlMappingSource
