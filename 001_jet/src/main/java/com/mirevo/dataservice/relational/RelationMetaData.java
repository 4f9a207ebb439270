/*
 * Describes a relation as a fixed, ordered array of column attributes with column numbers starting
 * at 1. It is itself an attribute, so it can stand where a single attribute is expected. The
 * constructors build the array from an array, from another metadata object, or by joining two of
 * them; the final array is never replaced afterwards. Per-column queries fetch the attribute
 * through getAttribute and ask it, and findColumn maps a name back to a column number.
 */
package com.mirevo.dataservice.relational;

import com.mirevo.api.datatypes.Types;
import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.relational.datasource.ADataField;

import jet.dataengine.api.DSException;
import jet.dataengine.util.DSLog;

public class RelationMetaData extends AAttribute implements JRelationMetaData {

	private static String dumpTag = "RelationMetaData";
	private final DSLog logger = DSLog.getDSLog(getClass().getName());

	private final String name;
	private final JAttribute[] columns;
	private final int columnCount;

	public RelationMetaData(JAttribute[] cols) {
		this(null, cols);
	}

	public RelationMetaData(String name, JAttribute[] cols) {
		this.name = name;
		// A null array is rejected at once. The array is then copied, so later changes to the
		// caller's array do not reach this object, though the attributes themselves are shared.
		if (cols == null) {
			throw new NullPointerException();
		}
		columnCount = cols.length;
		columns = new JAttribute[columnCount];
		System.arraycopy(cols, 0, columns, 0, columnCount);
	}
	
	public RelationMetaData(String name, JRelationMetaData meta) throws DSException {
		this.name = name;
		columnCount = meta.getColumnCount();
		columns = new JAttribute[columnCount];
		// Source columns are numbered from 1, so attribute i goes into slot i - 1.
		for (int i = 1; i <= columnCount; i++) {
			columns[i - 1] = meta.getAttribute(i);
		}
	}

	public RelationMetaData(JRelationMetaData left, JRelationMetaData right) throws DSException {
		name = null;
		columnCount = left.getColumnCount() + right.getColumnCount();
		columns = new JAttribute[columnCount];
		int count = 0;
		// Left columns come first, then right ones: with 2 left and 3 right columns the result has
		// 5, and right column 1 becomes column 3.
		for (int i = 1; i <= left.getColumnCount(); i++) {
			columns[count++] = left.getAttribute(i);
		}
		for (int i = 1; i <= right.getColumnCount(); i++) {
			columns[count++] = right.getAttribute(i);
		}
	}

	public RelationMetaData(JRelationMetaData meta) throws DSException {
		this(meta.getAttributeName(), meta);
	}
	
	public int getColumnCount() throws DSException {
		return columnCount;
	}

	public boolean isCaseSensitive(int col) throws DSException {
		return true;
	}

	public boolean isCurrency(int col) throws DSException {
		return getAttribute(col).isCurrency();
	}

	public int isNullable(int col) throws DSException {
		return getAttribute(col).isNullable();
	}

	public boolean isSigned(int col) throws DSException {
		throw new java.lang.UnsupportedOperationException();
	}

	public int getColumnDisplaySize(int col) throws DSException {
		return getAttribute(col).getLength();
	}

	public String getColumnLabel(int col) throws DSException {
		// The label is the attribute's name, while getColumnName below returns its alias name.
		return getAttribute(col).getAttributeName();
	}

	public String getColumnName(int col) throws DSException {
		return getAttribute(col).getAliasName();
	}

	public int getPrecision(int col) throws DSException {
		return getAttribute(col).getPrecision();
	}

	public int getScale(int col) throws DSException {
		return getAttribute(col).getScale();
	}

	public int getColumnType(int col) throws DSException {
		return getAttribute(col).getDataType();
	}

	public String getColumnTypeName(int col) throws DSException {
		return Types.getDataTypeName(getColumnType(col));
	}

	public String getColumnClassName(int col) throws DSException {
		return Types.getDataTypeName(getColumnType(col));
	}

    @Override
    public String getAttributeName() {
        return name;
    }

    @Override
    public int getDataType() {
        // As an attribute, a relation reports Integer.MAX_VALUE as its data type and 0 for
        // precision, scale, length and nullability.
        return Integer.MAX_VALUE;
    }

    @Override
    public int getPrecision() {
        return 0;
    }

    @Override
    public int getScale() {
        return 0;
    }

    @Override
    public int getLength() {
        return 0;
    }

    @Override
    public boolean isCurrency() {
        return false;
    }

    @Override
    public int isNullable() {
        return 0;
    }

  public void dump(){
        logger.debug("Begin RelationMetaData");
        logger.indent(dumpTag);
        logger.debug("Name: " + name);
        logger.debug("Alias name: " + aliasName);
        logger.debug("dataType: " + Types.getDataTypeName(Integer.MAX_VALUE));
        logger.debug("columnCount: " + columnCount);
        for(int i=0; i<columnCount; i++){
            logger.debug("Attribute: " + (i+1));
            if (columns[i] != null) {
                columns[i].dump();
            }
        }
        logger.deIndent(dumpTag);
        logger.debug("End RelationMetaData");
    }

    @Override
    public JAttribute getAttribute(int col) throws DSException {
        // The range is checked only when assertions are enabled; otherwise col 0 or col >
        // columnCount throws ArrayIndexOutOfBoundsException from the array access.
        assert col >= 1 && col <= columnCount : "error index" + col;
        return columns[col - 1];
    }

    public JAttribute[] getAttributes() throws DSException {
        // Returns a copy of the array, so callers cannot replace columns here, but the attribute
        // objects are the same ones.
        return columns.clone();
    }

	public int findColumn(String colName) throws DSException {

		// Alias names are compared ignoring case, null slots are skipped and the first match wins;
		// with aliases ID and Name, findColumn("name") returns 2.
		for (int i = 0; i < columnCount; i++) {
			if (columns[i] != null) {
				if (columns[i].getAliasName().equalsIgnoreCase(colName) || columns[i] instanceof ADataField
						&& ((ADataField)columns[i]).getAliasName().equalsIgnoreCase(colName)) {
					return i + 1;
				}
			}
		}
		for (int i = 0; i < columnCount; i++) {
			if (columns[i] instanceof ADataField && ((ADataField)columns[i]).getAliasName().equalsIgnoreCase(colName)) {
				return i + 1;
			}
		}

		// With no match, the assertion fails when assertions are enabled, and -1 is returned
		// otherwise.
		assert false : "Can not find the Column [" + colName + "]";
		return -1;

	}

	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (obj instanceof RelationMetaData) {
			RelationMetaData right = (RelationMetaData)obj;
			// Only the columns are compared, pair by pair in order; the name plays no part.
			if (columnCount != right.columnCount) {
				return false;
			}
			int len = columns.length;
			for (int i = 0; i < len; i++) {
				if (!columns[i].equals(right.columns[i])) {
					return false;
				}
			}
			return true;
		}
		return false;
	}
    
    @Override
    public int getBaseType() {
        // A relation has no element type, so this fails when assertions are enabled and returns -1
        // otherwise.
        assert false : "this is not a array!";
        return -1;
    }
    
    @Override
    public void setBaseType(int type) {
    }
    
    public String toString() {
    	StringBuffer ret = new StringBuffer();
    	int length = columns.length;
    	for (int i = 0; i < length; i++) {
    		// Each column's string form is followed by a semicolon, so two columns A and B give
    		// "A;B;".
    		ret.append(columns[i]).append(";");
    	}
    	return ret.toString();
    }
    
	public boolean isConstant() {
		return false;
	}

	public Object getConstant() {
		return null;
	}

	public void setConstant(Object obj) {
	}
}
