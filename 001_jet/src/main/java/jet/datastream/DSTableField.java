/*
 * Represents a database field placed inside a table cell and produces its value and display text
 * from the record of the enclosing cell and row. The value is looked up once through the
 * RuntimeColumnName property and then cached, so later calls return the cached value whatever
 * record is passed. getText turns the value into a string by choosing one of four paths: the
 * DisplayNull text, a fixed placeholder for binary data, a formatter taken from the Format
 * property or the type's default format, or plain toString.
 */
package jet.datastream;

import com.mirevo.datatypes.DataTypeUtils;

import jet.connect.DbArray;
import jet.connect.DbBinary;
import jet.connect.DbValue;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.util.DbValueFormat;
import jet.util.ReportFormat;
import jet.util.UpdLFString;

public class DSTableField extends DSDBField {
	/**
	 * Set by the first lookup, by setValue or by dup; a copy refers to the same value object.
	 */
	private DbValue cachedValue;

	public JRecord getRecord() {
		return ((DSTableCell) getParent()).getRecord();
	}

	public DbValue getValue() {
		if (cachedValue == null) {
			// The column name comes from the field's RuntimeColumnName property and is resolved
			// against the parent cell's record.
			cachedValue = ((DSTableCell) getParent()).getRecord().getCell(
					(String) getPropertyByName("RuntimeColumnName").getObject());
		}
		return cachedValue;
	}

	public DbValue getValue(JRecord record) {
		if (cachedValue == null) {
			// The given record supplies both the property lookup and the cell; once a value is
			// cached, the record argument no longer affects the result.
			cachedValue = record.getCell((String) getPropertyByName(
					"RuntimeColumnName", record).getObject());
		} else if (cachedValue == null) {
			cachedValue = ((DSTableCell) getParent()).getRecord().getCell(
					(String) getPropertyByName("RuntimeColumnName", record)
							.getObject());
		}
		return cachedValue;
	};

	public void setValue(DbValue value) {
		cachedValue = value;
	}

	public String getText(JRecord record) {
		DbValueFormat fmt = null;
		DbValue val = getValue(record);
		String sText;

		// A missing or SQL-null value shows the DisplayNull property, or "NULL" when that property
		// is null.
		if (val == null || val.isNull()) {
			sText = (String) getPropertyByName("DisplayNull", record)
					.getObject();
			if (sText == null)
				sText = "NULL"; // $NON-NLS-1$
		} else if (val instanceof DbBinary) {
			sText = "DbBinary";
		} else {
			String format = (String) getPropertyByName("Format", record)
					.getObject();
			// An empty Format falls back to the default format for the value's SQL type. If that
			// default is null, empty or "null", the value goes through toString.
			if (format.equals("")) { //$NON-NLS-1$
				// use the data engine's default format
				format = DataTypeUtils.getDefaultFormat(val.getSqlType());
			}
			if (format != null && !format.equals("") && !format.equalsIgnoreCase("null")) { //$NON-NLS-1$
				if (fmt == null) {
					fmt = ReportFormat.getOneFormat(val.getSqlType(), format,
							locale, timezone);
				}
				// Array values are joined using the ValueDelimiter property after it passes
				// through UpdLFString; if no formatter was found, toString is used instead.
				if (val instanceof DbArray) {
					String delim = (String) getPropertyByName(
							"ValueDelimiter", record).getObject();
					delim = UpdLFString.getUpdString(delim);
					sText = (fmt != null) ? fmt.format(val, delim) : val
							.toString();
				} else {
					sText = (fmt != null) ? fmt.format(val) : val.toString();
				}
			} else {
				sText = val.toString();
			}
		}
		return sText;
	}

	public String getText() {

		DbValueFormat fmt = null;
		DbValue val = getValue();
		String sText;

		// Follows the same steps as getText(JRecord), but takes the properties and the value
		// without a record.
		if (val == null || val.isNull()) {
			sText = (String) getPropertyByName("DisplayNull").getObject();
			if (sText == null)
				sText = "NULL"; // $NON-NLS-1$
		} else if (val instanceof DbBinary) {
			sText = "DbBinary";
		} else {
			String format = (String) getPropertyByName("Format").getObject();
			if (format.equals("")) { //$NON-NLS-1$
				// use the data engine's default format
				format = DataTypeUtils.getDefaultFormat(val.getSqlType());
			}
			if (format != null && !format.equals("") && !format.equalsIgnoreCase("null")) { //$NON-NLS-1$
				if (fmt == null) {
					fmt = ReportFormat.getOneFormat(val.getSqlType(), format,
							locale, timezone);
				}
				if (val instanceof DbArray) {
					String delim = (String) getPropertyByName("ValueDelimiter")
							.getObject();
					delim = UpdLFString.getUpdString(delim);
					sText = (fmt != null) ? fmt.format(val, delim) : val
							.toString();
				} else {
					sText = (fmt != null) ? fmt.format(val) : val.toString();
				}
			} else {
				sText = val.toString();
			}
		}
		return sText;
	}

	public Object clone() {
		DSTableField ds = new DSTableField();
		return dup(ds);
	}

	/**
	 * The copy gets the same cached value object, so it shows this field's value without a new
	 * lookup.
	 */
	public DSTableField dup(DSTableField field) {
		super.dup(field);
		field.cachedValue = cachedValue;
		return field;
	}

}
