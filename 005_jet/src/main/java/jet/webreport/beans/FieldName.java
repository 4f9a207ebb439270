/*
 * Describes one column available to conditions, with its SQL metadata and a format for its values.
 * fieldType is a bit set tested by isDbField and isFormula, while type separately records how the
 * field appears as an operand. A new field counts as a data column until setFieldType changes it.
 */
package jet.webreport.beans;

import java.io.Serializable;

/**
 * A column a condition can be made on: its name, display name, SQL type, precision, scale and
 * format. The field type is a set of bits: 4 a data column, 16 a formula, and the highest bit a
 * column referenced in the nested-SQL form.
 */
public class FieldName implements Serializable {
	public static final int DB_FIELD = 4;
	public static final int FORMULA = 16;

	private String name;
	private String dispName;
	private int sqlType;
	private int precision;
	private int scale;
	private String formatPattern;
	/**
	 * E.g. fieldType 20 (4 | 16) makes both isDbField and isFormula true; 0 makes both false.
	 */
	private int fieldType = DB_FIELD;
	private int type;

	public FieldName() {
	}

	public FieldName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * The name shown to the user, the name when none is set.
	 */
	public String getDispName() {
		// A set display name, even an empty one, is returned as is; only null falls back.
		return dispName == null ? name : dispName;
	}

	public void setDispName(String dispName) {
		this.dispName = dispName;
	}

	public int getSqlType() {
		return sqlType;
	}

	public void setSqlType(int sqlType) {
		this.sqlType = sqlType;
	}

	public int getPrecision() {
		return precision;
	}

	public void setPrecision(int precision) {
		this.precision = precision;
	}

	public int getScale() {
		return scale;
	}

	public void setScale(int scale) {
		this.scale = scale;
	}

	public String getFormatPattern() {
		return formatPattern;
	}

	public void setFormatPattern(String formatPattern) {
		this.formatPattern = formatPattern;
	}

	public int getFieldType() {
		return fieldType;
	}

	public void setFieldType(int fieldType) {
		this.fieldType = fieldType;
	}

	/**
	 * Tests one bit, so other bits set alongside it, such as the highest, do not change the
	 * answer.
	 */
	public boolean isDbField() {
		return (fieldType & DB_FIELD) != 0;
	}

	public boolean isFormula() {
		return (fieldType & FORMULA) != 0;
	}

	/**
	 * The kind of operand the field stands as in an expression (as Atom.getType).
	 */
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
