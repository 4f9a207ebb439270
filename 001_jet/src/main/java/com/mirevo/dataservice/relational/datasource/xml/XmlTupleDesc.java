/*
 * Holds how one column is read from XML: its name, XSD type, step, occurrence type and optional
 * pattern, which kind of node supplies the value, an optional list delimiter, and a default or
 * fixed value. Values come from package-private constructors and setters and are read back through
 * getters; nothing here reads XML.
 */
package com.mirevo.dataservice.relational.datasource.xml;

import java.util.HashMap;

import jet.dataengine.util.DSLog;

public class XmlTupleDesc {
    /**
     * Delimiters that need a backslash, each mapped to its escaped form.
     */
    private static HashMap escapeMap;

    static {
        escapeMap = new HashMap();
        escapeMap.put(".", "\\.");
        escapeMap.put("|", "\\|");
        escapeMap.put("\\", "\\\\");
    }

    private boolean textNode = false;
    private boolean attributeNode = false;
    private boolean ancestorAttribut = false;
    private boolean list = false;
    private boolean npkNfk = false;

    private int step;
    private String xsdPattern;
    private int columnXsdType;
    private String columnName;
    private String attributeName = "";
    private int multiOccurType;
    private int patternType;
    private String arrayDelim;
    private String defaultValue = null;
    private boolean fixedValue = false;

    private DSLog logger;

    /**
     * Constructor for a column without a pattern: it passes an empty pattern and patternType -1.
     */
    XmlTupleDesc(String colName, int colType, int arrayType, int step, int oc) {
        this(colName, "", -1, colType, arrayType, step, oc);
    }

    XmlTupleDesc(String colName, String pattern, int patternType, int colType,
                 int arrayType, int step, int oc) {
        this.logger= DSLog.getDSLog(getClass().getName());
		
		this.columnName = colName;
		this.columnXsdType = colType;
		this.patternType = patternType;
		// arrayType picks at most one node kind: 6 sets ancestorAttribut, 7 sets textNode and 8
		// sets attributeNode. Any other value leaves all three false.
		this.ancestorAttribut = (arrayType == 6);
		this.textNode = (arrayType == 7);
		this.attributeNode = (arrayType == 8);
		this.step = step;
		this.multiOccurType = oc;
		this.xsdPattern = pattern;
        logger.debug("****[xmldesc] name:'" + colName + "'," + "xsdType:'" + this.columnXsdType + "****");
	}

    public String getColumnName() {
        return columnName;
    }

    public void setNpkNfk() {
        this.npkNfk = true;
    }

    public boolean isNpkNfk() {
        return npkNfk;
    }

    public int getColumnXsdType() {
        return columnXsdType;
    }

    public boolean isAncestorAttribut() {
        return ancestorAttribut;
    }

    public boolean isAttribut() {
        return attributeNode;
    }

    public boolean isText() {
        return textNode;
    }

    public int getStep() {
        return step;
    }

    public String getAttributeName() {
        return attributeName;
    }

    public void setAttributeName(String attributeName) {
        this.attributeName = attributeName;
    }

    public int getMultiOccurType() {
        return multiOccurType;
    }

    public String getXsdPattren() {
        return xsdPattern;
    }

    public String getArrayDelim() {
        return arrayDelim;
    }

    /**
     * Also marks the column as a list. "." is stored as "\.", and "|" and "\" are escaped the same
     * way; any other delimiter is stored as given.
     */
    public void setArrayDelim(String delim) {
        this.list = true;
		String dl = (String) escapeMap.get(delim);
		this.arrayDelim = (dl == null ? delim : dl);
	}

    public boolean isList() {
        return list;
    }

    public int getPatternType() {
        return patternType;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    /**
     * A non-empty fixed value wins: it becomes the default, sets fixedValue and returns true.
     * Otherwise a non-empty value becomes the default and the result is false. A null or empty
     * value leaves the previous default. For example, setValue("a", "b") stores "b" and returns
     * true, while setValue("", null) changes nothing and returns false.
     */
    boolean setValue(String value, String fixed) {
        if ((fixed != null) && (!(fixed.equals("")))) {
            this.fixedValue = true;
			this.defaultValue = fixed;
            return true;
        }
        if ((value != null) && (!(value.equals(""))))
            this.defaultValue = value;
        return false;
    }

    public boolean isFixedValue() {
        return fixedValue;
    }

    /**
     * True for both a direct attribute and an ancestor attribute.
     */
    public boolean isAttNode() {
        return (attributeNode || ancestorAttribut);
    }
}
