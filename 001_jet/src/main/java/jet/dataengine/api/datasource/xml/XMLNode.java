/*
 * Read-only view of a node in an XML model: its name, type, pattern, array and multi flags,
 * default or fixed values, and XPath expression.
 */
package jet.dataengine.api.datasource.xml;

import jet.naming.EnumerationConstant;

public interface XMLNode {
	/**
	 * Pattern type codes compared with getPatternIntType; XMLDSTool runs value checks only for
	 * CUSTOMIZE_INT.
	 */
	int DEFAULT_INT = 0;
	int CUSTOMIZE_INT = 1;
	int NONE = -1;	
	String DEFAULT = "Default";
	String CUSTOMIZE = "Customize";
    String ABSOLUTE = "/";
    String RELATIVE = "//";
    String ATT ="@";
    /**
     * The list delimiters an array node may use; the first is the default.
     */
    String[] delims = EnumerationConstant.LISTDELIMITER_STR_NAMES;
    String getName();
    String getType();
    String getPattern();
    String getPatternType();
    int getPatternIntType();
    boolean isMulti();
    boolean isArray();
    String getArrDelim();
    String getDefault();
    String getFixed();
    String getXPathExpression();
}
