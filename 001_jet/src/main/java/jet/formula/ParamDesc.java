/*
 * Converts a parameter's value between three forms kept side by side: the typed texts (value,
 * inValue, multiStrValue), the DbValue of the parameter type, and display text in a locale.
 * Incoming text goes through parse, which tries the user format and falls back to the type's
 * default form; outgoing text goes through getDisplayValue. getValue fills the value lazily from
 * the list default through initParam. The relation methods link parameters that import others and
 * order them so each follows the ones it depends on.
 */
package jet.formula;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import jet.connect.DbBit;
import jet.connect.DbColDesc;
import jet.connect.DbDateTime;
import jet.connect.DbDouble;
import jet.connect.DbNumber;
import jet.connect.DbValue;
import jet.cs.Param;
import jet.exception.InvalidParameterException;

/**
 * The description of one report parameter and its current value: its name, type (String,
 * Integer, Number, Currency, Boolean, Date, Time, DateTime), prompt, the list of values to
 * choose from, the user format values are typed and shown in, and how it is bound to a column
 * or to other parameters (cascading, import SQL).
 *
 * The value is kept both as typed text (value) and as a DbValue of the parameter type
 * (getValue()); a multiple-value parameter holds an fArray.
 */
public class ParamDesc implements Cloneable, Serializable {

	/**
	 * The locale values are typed in where no user locale is known.
	 */
	public static Locale defaultLocale = Locale.getDefault();

	public String name;
	public String type;
	public String promptText;
	/** the value as last typed or given. */
	public String value;
	/** the value as given, read by the query engine (a column-calculated parameter names a field with it). */
	public String inValue;
	public String stringFormat;
	public boolean isStringNull = false;

	/**
	 * Entries are parsed from their toString; setValues and setLimit check them, while
	 * setValueList and the constructors do not.
	 */
	private Vector limit;
	private Vector values;
	private Vector showValues;
	/**
	 * The user format: a date pattern, a DecimalFormat pattern, or a true/false pair separated by
	 * '/' for booleans.
	 */
	private String format;
	private int operation;
	/**
	 * Index into values of the default; an index out of range means no list default.
	 */
	private int defaultIndex;
	private int beColumn;
	private String binding;
	private String column;
	private Vector columns;
	private boolean distinct;
	private boolean required;
	private boolean multipleValue;
	private String dataSource;
	private String importSql;
	private Vector importParams;
	private String securityEntry;
	private boolean useCurrentDate;
	private boolean useCurrentDateWhenBlank;
	private String dynamicTemplate;
	private String chainID;
	private String previousLevel;
	private String nextLevel;
	private boolean setAsParameter;
	private boolean cascading;
	private boolean hideParameterWhenSingleValueReturn;
	/**
	 * Typing in is allowed until cleared; when it is off, detectInvalidValues also requires a
	 * listed value.
	 */
	private boolean allowTypeIn = true;
	private int whenOutOfRange;
	private boolean allowAll;
	private boolean allSelected;
	private String encoding;
	/** the parameters whose values depend on this one. */
	private Vector referedBy = new Vector();
	private boolean referOther;
	/**
	 * Null for a single value; it holds the texts of each element for a multiple value.
	 */
	private String[] multiStrValue;
	/**
	 * Null until set or first read through getValue.
	 */
	private DbValue dbValue;
	/**
	 * Built once by getColDesc.
	 */
	private DbColDesc colDesc;

	/**
	 * The base constructor; the longer ones chain to it and add binding, column and multiple-value
	 * settings.
	 */
	public ParamDesc(String name, String type, String prompt, Vector limit, Vector values,
			String format, int operation, int defaultIndex) {
		this.name = name;
		this.type = type;
		this.promptText = prompt;
		this.limit = limit;
		this.values = values;
		this.format = format;
		this.operation = operation;
		this.defaultIndex = defaultIndex;
	}

	public ParamDesc(String name, String type, String prompt, Vector limit, Vector values,
			String format, int operation, int defaultIndex, String binding, boolean multipleValue) {
		this(name, type, prompt, limit, values, format, operation, defaultIndex);
		this.binding = binding;
		this.multipleValue = multipleValue;
	}

	public ParamDesc(String name, String type, String prompt, Vector limit, Vector values,
			String format, int operation, int defaultIndex, int beColumn, String column,
			Vector columns, Vector showValues, String binding, boolean distinct, boolean required) {
		this(name, type, prompt, limit, values, format, operation, defaultIndex);
		this.beColumn = beColumn;
		this.column = column;
		this.columns = columns;
		this.showValues = showValues;
		this.binding = binding;
		this.distinct = distinct;
		this.required = required;
	}

	public ParamDesc(String name, String type, String prompt, Vector limit, Vector values,
			String format, int operation, int defaultIndex, int beColumn, String column,
			Vector columns, Vector showValues, String binding, boolean distinct, boolean required,
			boolean multipleValue) {
		this(name, type, prompt, limit, values, format, operation, defaultIndex, beColumn, column,
				columns, showValues, binding, distinct, required);
		this.multipleValue = multipleValue;
	}

	//----------------------------------------------------------- type

	/**
	 * The formula type of the parameter type name (DataTypeDef codes).
	 */
	public int getFormulaType() {
		// A null type, or any name not listed, is a STRING parameter; the match ignores case and
		// surrounding spaces.
		String t = type == null ? "" : type.trim();
		if (t.equalsIgnoreCase("Integer"))
			return DataTypeDef.INTEGER;
		if (t.equalsIgnoreCase("Number"))
			return DataTypeDef.NUMBER;
		if (t.equalsIgnoreCase("Currency"))
			return DataTypeDef.CURRENCY;
		if (t.equalsIgnoreCase("Boolean"))
			return DataTypeDef.BOOLEAN;
		if (t.equalsIgnoreCase("Date"))
			return DataTypeDef.DATE;
		if (t.equalsIgnoreCase("Time"))
			return DataTypeDef.TIME;
		if (t.equalsIgnoreCase("DateTime"))
			return DataTypeDef.DATETIME;
		return DataTypeDef.STRING;
	}

	private boolean isDateType() {
		int t = getFormulaType();
		return t == DataTypeDef.DATE || t == DataTypeDef.TIME || t == DataTypeDef.DATETIME;
	}

	private boolean isNumberType() {
		int t = getFormulaType();
		return t == DataTypeDef.INTEGER || t == DataTypeDef.NUMBER || t == DataTypeDef.CURRENCY;
	}

	/**
	 * The column description of a value of this parameter.
	 */
	public DbColDesc getColDesc() {
		// The description is cached, so a later change of type or name does not reach it.
		if (colDesc == null) {
			colDesc = DataTypeDef.toDbColDesc(getFormulaType(), -1, -1);
			colDesc.colName = name;
		}
		return colDesc;
	}

	/**
	 * The symbol of the parameter in formulas.
	 */
	public SymbolInfo getInfo() {
		return new SymbolInfo(name, null, getFormulaType(), -1, SymbolInfo.PARFLD, -1, false);
	}

	//----------------------------------------------------------- values

	/**
	 * The typed value: a DbValue of the parameter type, or an fArray for a multiple-value
	 * parameter; while no value is set, the default of the list (as initParam), else a null value
	 * of the type: the engine hands each parameter's value on (formulas, query bindings).
	 */
	public DbValue getValue() {
		if (dbValue == null) {
			// initParam parses the list default in defaultLocale; a default that does not parse
			// leaves dbValue null and falls to the null value below.
			try {
				initParam(defaultLocale);
			} catch (InvalidParameterException e) {
				// a default of another type: no value
			}
			// The null value of the type means getValue never returns null.
			if (dbValue == null)
				(dbValue = DataTypeDef.makeData(getFormulaType())).setNull();
		}
		return dbValue;
	}

	/**
	 * Sets the typed value directly.
	 */
	public void set(DbValue v) {
		// No parsing or type check happens here; a null v clears dbValue and leaves the texts as
		// they were.
		dbValue = v;
		// For a single value, value and inValue get its own toString rather than the user format,
		// and multiStrValue is left as it was.
		if (v != null && !(v instanceof fArray))
			value = inValue = v.isNull() ? null : v.toString();
		else if (v != null) {
			// several values: the first is the one given, as setValue(fArray, Locale) keeps it
			multiStrValue = getMultiDisplayValue((fArray) v, defaultLocale);
			// An empty array leaves both texts null.
			value = inValue = multiStrValue.length == 0 ? null : multiStrValue[0];
		}
	}

	/**
	 * Parses one value typed in the user format (or the default form of the type).
	 */
	public void setValue(String str, Locale locale) throws InvalidParameterException {
		// The texts are stored before parsing, so a failed parse leaves them at the new text while
		// dbValue keeps the old value.
		value = inValue = str;
		multiStrValue = null;
		dbValue = parse(str, locale);
	}

	/**
	 * Parses several values into an fArray of the parameter type; a single value of a
	 * single-value parameter is parsed as by setValue(String, Locale).
	 */
	public void setValue(String[] strs, Locale locale) throws InvalidParameterException {
		// A single-value parameter parses only the first text; null or empty input parses as null
		// into a null value.
		if (!multipleValue) {
			setValue(strs == null || strs.length == 0 ? null : strs[0], locale);
			return;
		}
		multiStrValue = strs;
		value = inValue = strs == null || strs.length == 0 ? null : strs[0];
		// The array type code is the element type plus DataTypeDef.array.
		fArray array = fArray.getInstance(getFormulaType() + DataTypeDef.array, getColDesc());
		int n = strs == null ? 0 : strs.length;
		DbValue[] items = new DbValue[n];
		// Each text is parsed on its own; the first failure throws and leaves dbValue unchanged.
		for (int i = 0; i < n; i++)
			items[i] = parse(strs[i], locale);
		array.set(items);
		dbValue = array;
	}

	/**
	 * Sets a typed value; one of another type than the parameter's is taken through its
	 * display text in the locale, as by setValue(String, Locale).
	 */
	public void setValue(DbValue v, Locale locale) throws InvalidParameterException {
		if (v instanceof fArray) {
			setValue((fArray) v, locale);
			return;
		}
		// The exact class must match a fresh value of the parameter type, so a value of any other
		// class is reparsed from its display text in the locale.
		if (v == null || v.getClass() != DataTypeDef.makeData(getFormulaType()).getClass()) {
			setValue(v == null || v.isNull() ? null : getDisplayValue(v, locale), locale);
			return;
		}
		// A matching value is stored as it is; only its texts are formatted.
		value = inValue = v.isNull() ? null : getDisplayValue(v, locale);
		multiStrValue = null;
		dbValue = v;
	}

	/**
	 * Sets several typed values; a single-value parameter takes the first, as by
	 * setValue(String[], Locale).
	 */
	public void setValue(fArray array, Locale locale) throws InvalidParameterException {
		if (!multipleValue) {
			// A null or empty array gives a null value; otherwise the first element is set through
			// setValue(DbValue, Locale).
			setValue(array == null || array.value == null || array.value.length == 0 ? null : array.value[0], locale);
			return;
		}
		// No element is parsed or type-checked here; the texts come from formatting each element.
		multiStrValue = getMultiDisplayValue(array, locale);
		value = inValue = multiStrValue.length == 0 ? null : multiStrValue[0];
		dbValue = array;
	}

	/**
	 * Sets the list of values to choose from, parsing each (null locale: the default locale).
	 * The list keeps the text of the values that parse.
	 */
	public void setValues(Vector list, Locale locale) throws InvalidParameterException {
		Vector result = new Vector();
		// A null list gives an empty list, not null.
		if (list != null) {
			Locale loc = locale == null ? Locale.getDefault() : locale;
			for (int i = 0; i < list.size(); i++) {
				Object o = list.elementAt(i);
				if (o == null)
					continue;
				// DbValue items are formatted in the locale first, so the list holds text in every
				// case.
				String s = o instanceof DbValue ? getDisplayValue((DbValue) o, loc) : o.toString();
				// A text that does not parse throws before values is replaced, so the old list
				// stays.
				parse(s, loc);
				result.addElement(s);
			}
		}
		values = result;
	}

	public Vector getValues() {
		return values;
	}

	public void setValueList(Vector list) throws InvalidParameterException {
		// Unlike setValues, nothing is parsed; the list is stored as given.
		values = list;
	}

	public boolean isValuesNotEmpty() {
		return values != null && !values.isEmpty();
	}

	public Vector getShowValues() {
		return showValues;
	}

	public void setShowValues(Vector showValues) {
		this.showValues = showValues;
	}

	public Vector getLimit() {
		return limit;
	}

	/**
	 * Sets the limits, checking that each parses as a value of the parameter (null locale: the
	 * default locale).
	 */
	public void setLimit(Vector list, Locale locale) throws InvalidParameterException {
		// Nothing is stored until every limit parses, and the list is then kept as given, not as
		// parsed text.
		if (list != null) {
			Locale loc = locale == null ? Locale.getDefault() : locale;
			for (int i = 0; i < list.size(); i++) {
				Object o = list.elementAt(i);
				if (o != null)
					parse(o.toString(), loc);
			}
		}
		limit = list;
	}

	/**
	 * The limits in the display form of the locale.
	 */
	public Vector getDisplayLimit(Locale locale) {
		Vector result = new Vector();
		if (limit != null) {
			for (int i = 0; i < limit.size(); i++) {
				Object o = limit.elementAt(i);
				try {
					// Limits are parsed in the default form (null locale) and shown again in the
					// locale; a limit that does not parse is shown as its raw text, and a null
					// stays null.
					result.addElement(o == null ? null : getDisplayValue(parse(o.toString(), null), locale));
				} catch (InvalidParameterException e) {
					result.addElement(o.toString());
				}
			}
		}
		return result;
	}

	public String[] getMultiStrValue() {
		return multiStrValue;
	}

	/**
	 * The value of the list at the default index, or the typed value when there is no list.
	 */
	public String getDefaultValue() {
		// Example: values [A, B, C] with defaultIndex 1 gives B; defaultIndex -1 or 3 falls back
		// to value.
		if (values != null && defaultIndex >= 0 && defaultIndex < values.size()) {
			Object o = values.elementAt(defaultIndex);
			return o == null ? null : o.toString();
		}
		return value;
	}

	/**
	 * The default values: the value at the default index, or each of the multiple values.
	 */
	public Vector getDefaultValues() {
		Vector result = new Vector();
		// For a multiple-value parameter with texts set, all of them are the defaults; otherwise
		// the result has at most one element.
		if (multipleValue && multiStrValue != null) {
			for (int i = 0; i < multiStrValue.length; i++)
				result.addElement(multiStrValue[i]);
		} else {
			String def = getDefaultValue();
			if (def != null)
				result.addElement(def);
		}
		return result;
	}

	/**
	 * Sets the value from the default of the list (or the current date for a dynamic date).
	 */
	public void initParam(Locale locale) throws InvalidParameterException {
		// A dynamic date takes the current time through getDynamicValue before any list default is
		// looked at; value then holds its display text.
		if (useCurrentDate && isDateType()) {
			dbValue = getDynamicValue(System.currentTimeMillis(), locale);
			value = inValue = getDisplayValue(dbValue, locale);
			return;
		}
		String def = getDefaultValue();
		// With no default, the value stays as it was.
		if (def != null)
			setValue(def, locale);
	}

	/**
	 * The value of a dynamic date parameter at the base time (milliseconds).
	 */
	public DbValue getDynamicValue(long baseTime, Locale locale) {
		// For a parameter that is not a date type, the current dbValue is returned, which may be
		// null.
		if (!isDateType())
			return dbValue;
		DbValue v = DataTypeDef.makeData(getFormulaType());
		((DbDateTime) v).set(baseTime);
		return v;
	}

	//----------------------------------------------------------- text forms

	/**
	 * The user format in the locale's form: a date parameter without a format takes the locale's
	 * default pattern.
	 */
	public String getLocalizedUserFormat(Locale locale) {
		// An explicit format always wins; an empty format counts as none.
		if (format != null && format.length() > 0)
			return format;
		if (isDateType())
			return getDefaultDateFormat(locale);
		// A parameter that is not a date type and has no format gets its format back unchanged,
		// null or empty.
		return format;
	}

	/**
	 * The default pattern of a date, time or date-time value in the locale.
	 */
	public String getDefaultDateFormat(Locale locale) {
		Locale loc = locale == null ? Locale.getDefault() : locale;
		DateFormat df;
		switch (getFormulaType()) {
			case DataTypeDef.TIME:
				df = DateFormat.getTimeInstance(DateFormat.MEDIUM, loc);
				break;
			case DataTypeDef.DATETIME:
				df = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM, loc);
				break;
			default:
				df = DateFormat.getDateInstance(DateFormat.SHORT, loc);
		}
		// A locale whose DateFormat is not a SimpleDateFormat has no pattern, so null is returned
		// and text falls back to the type's default form.
		return df instanceof SimpleDateFormat ? ((SimpleDateFormat) df).toPattern() : null;
	}

	/**
	 * The two spellings of true and false a boolean parameter accepts: the user format
	 * ("yes/no") when it has one, and true/false.
	 */
	public String[][] getBooleanLiteral() {
		// indexOf > 0 requires text before the slash, so a leading slash or no slash gives only
		// true/false. Example: "Yes/No" gives {{Yes, No}, {true, false}}; "a/b/c" splits at the
		// first slash into "a" and "b/c".
		if (format != null && format.indexOf('/') > 0) {
			int i = format.indexOf('/');
			return new String[][] { { format.substring(0, i), format.substring(i + 1) },
					{ "true", "false" } };
		}
		return new String[][] { { "true", "false" } };
	}

	/**
	 * The value in the user format of the locale; "" for no value.
	 */
	public String getDisplayValue(DbValue v, Locale locale) {
		// Null, whether a Java null or a null value, shows as empty text.
		if (v == null || v.isNull())
			return "";
		if (v instanceof fArray) {
			// Example: elements 1, 2 and 3 give "1,2,3", with no space after the commas.
			String[] all = getMultiDisplayValue((fArray) v, locale);
			StringBuffer buf = new StringBuffer();
			for (int i = 0; i < all.length; i++) {
				if (i > 0)
					buf.append(',');
				buf.append(all[i]);
			}
			return buf.toString();
		}
		Locale loc = locale == null ? Locale.getDefault() : locale;
		if (v instanceof DbDateTime) {
			String pattern = getLocalizedUserFormat(loc);
			// A date without a pattern falls through to the plain toString below.
			if (pattern != null)
				return new SimpleDateFormat(pattern, loc).format(new Date(((DbDateTime) v).get()));
		} else if (v instanceof DbNumber && format != null && format.length() > 0) {
			try {
				// Example: format "#,##0.00" with an English locale shows 1234.5 as "1,234.50";
				// the value passes through BigDecimal text, so no binary rounding enters.
				NumberFormat nf = new DecimalFormat(format, new java.text.DecimalFormatSymbols(loc));
				return nf.format(new java.math.BigDecimal(v.toString()));
			} catch (RuntimeException e) {
				// a format that is no number pattern shows the value as it is
			}
		} else if (v instanceof DbBit && format != null && format.indexOf('/') > 0) {
			// Only the user-format pair is used here, so true shows as the word before the slash.
			String[] lit = getBooleanLiteral()[0];
			return ((DbBit) v).get() ? lit[0] : lit[1];
		}
		return v.toString();
	}

	/**
	 * Each value of the array in the user format of the locale.
	 */
	public String[] getMultiDisplayValue(fArray array, Locale locale) {
		// Null gives an empty array, never null.
		if (array == null || array.value == null)
			return new String[0];
		String[] result = new String[array.value.length];
		for (int i = 0; i < result.length; i++)
			result[i] = getDisplayValue(array.value[i], locale);
		return result;
	}

	/**
	 * The list of values in the user format of the locale.
	 */
	public Vector getDisplayValues(Locale locale) {
		Vector result = new Vector();
		if (values != null) {
			for (int i = 0; i < values.size(); i++) {
				Object o = values.elementAt(i);
				try {
					// Works like getDisplayLimit, but a null entry shows as empty text.
					result.addElement(o == null ? "" : getDisplayValue(parse(o.toString(), null), locale));
				} catch (InvalidParameterException e) {
					result.addElement(o.toString());
				}
			}
		}
		return result;
	}

	/**
	 * Whether the text is a value of this parameter.
	 */
	public boolean check(String str, Locale locale) {
		// Only the parse result matters; the value itself is not stored.
		try {
			parse(str, locale);
			return true;
		} catch (InvalidParameterException e) {
			return false;
		}
	}

	/**
	 * The texts that are no value of this parameter: that do not parse, or, when values may not
	 * be typed in, that are not in the list.
	 */
	public String[] detectInvalidValues(String[] strs, Locale locale) throws InvalidParameterException {
		Vector bad = new Vector();
		if (strs != null) {
			// The list check applies only when typing in is off and a list exists; a text passes
			// if it equals either a displayed or a stored entry.
			Vector shown = (!allowTypeIn && isValuesNotEmpty()) ? getDisplayValues(locale) : null;
			for (int i = 0; i < strs.length; i++) {
				// Texts are compared exactly, so case and spacing must match a list entry.
				if (!check(strs[i], locale)
						|| (shown != null && !shown.contains(strs[i]) && !values.contains(strs[i])))
					bad.addElement(strs[i]);
			}
		}
		String[] result = new String[bad.size()];
		bad.copyInto(result);
		return result;
	}

	/**
	 * Parses a text in the user format of the locale (null locale: the default form of the type)
	 * into a DbValue of the parameter type.
	 */
	private DbValue parse(String str, Locale locale) throws InvalidParameterException {
		DbValue v = DataTypeDef.makeData(getFormulaType());
		// Null text gives a null value; empty text does too, except for a String parameter, where
		// it becomes the empty string.
		if (str == null || (str.length() == 0 && getFormulaType() != DataTypeDef.STRING)) {
			v.setNull();
			return v;
		}
		try {
			// Dates parse strictly (setLenient(false)), so day 32 or month 13 fails here and falls
			// to the default form instead of rolling over.
			if (v instanceof DbDateTime && locale != null) {
				String pattern = getLocalizedUserFormat(locale);
				if (pattern != null) {
					SimpleDateFormat sdf = new SimpleDateFormat(pattern, locale);
					sdf.setLenient(false);
					try {
						((DbDateTime) v).set(sdf.parse(str.trim()).getTime());
						return v;
					} catch (ParseException e) {
						// not in the user format: try the default form below
					}
				}
			} else if (v instanceof DbBit) {
				// Each spelling pair is tried in order, comparing trimmed text while ignoring
				// case, so " YES " matches "Yes/No". A text matching none falls to setValue below.
				String[][] lits = getBooleanLiteral();
				for (int i = 0; i < lits.length; i++) {
					if (lits[i][0].equalsIgnoreCase(str.trim())) {
						((DbBit) v).set(true);
						return v;
					}
					if (lits[i][1].equalsIgnoreCase(str.trim())) {
						((DbBit) v).set(false);
						return v;
					}
				}
			} else if (v instanceof DbNumber && locale != null && format != null && format.length() > 0) {
				// Example: format "#,##0.00" with an English locale reads "1,234.50" as 1234.5,
				// which is handed on as its text.
				try {
					Number n = new DecimalFormat(format, new java.text.DecimalFormatSymbols(locale)).parse(str.trim());
					v.setValue(n.toString());
					return v;
				} catch (ParseException e) {
					// not in the user format: try the default form below
				} catch (RuntimeException e) {
					// a format that is no number pattern: try the default form below
				}
			}
			// Numbers are trimmed before setValue; other texts, dates included, go as given.
			v.setValue(isNumberType() ? str.trim() : str);
			// a Number takes text that is no number as NaN
			if ((v.isNull() || v instanceof DbDouble && Double.isNaN(((DbDouble) v).value))
					&& str.length() > 0)
				throw new InvalidParameterException(name + ": " + str);
			return v;
		} catch (InvalidParameterException e) {
			// This method's own failure is passed on unchanged, so the catch below does not wrap
			// it again.
			throw e;
		} catch (RuntimeException e) {
			// Any runtime failure while setting the value is reported as an invalid parameter
			// naming the text.
			throw new InvalidParameterException(name + ": " + str);
		}
	}

	//----------------------------------------------------------- relations

	/**
	 * Records, for each parameter this one imports, that this one depends on it, and puts the
	 * parameters in an order where each comes after those it imports.
	 *
	 * @param allParams name to ParamDesc of all parameters
	 * @param referedParams name to ParamDesc of the parameters something depends on
	 * @param sortedParams the ordered parameters, filled here
	 */
	public void addReferParamToVsortParams(Hashtable allParams, Hashtable referedParams,
			Vector sortedParams) {
		// Parameters already placed are skipped, so a shared dependency is visited once.
		if (sortedParams.contains(this))
			return;
		if (importParams != null) {
			for (int i = 0; i < importParams.size(); i++) {
				// An unknown name, or a parameter importing itself, is skipped.
				ParamDesc p = find(allParams, (String) importParams.elementAt(i));
				if (p == null || p == this)
					continue;
				referOther = true;
				if (!p.referedBy.contains(this))
					p.referedBy.addElement(this);
				// referedParams holds each dependency under its own name, so repeats overwrite the
				// same entry.
				referedParams.put(p.getName(), p);
				// Recursing first places the dependency before this one. Example: A imports B and
				// B imports C, so the order becomes C, B, A.
				p.addReferParamToVsortParams(allParams, referedParams, sortedParams);
			}
		}
		if (!sortedParams.contains(this))
			sortedParams.addElement(this);
	}

	private static ParamDesc find(Hashtable params, String paramName) {
		if (paramName == null)
			return null;
		// Lookup tries the exact name, then upper case, then a case-insensitive scan of all keys;
		// on the first two lookups, an entry that is not a ParamDesc counts as missing.
		Object o = params.get(paramName);
		if (o == null)
			o = params.get(paramName.toUpperCase());
		if (o == null) {
			for (Enumeration e = params.keys(); e.hasMoreElements();) {
				String key = e.nextElement().toString();
				if (key.equalsIgnoreCase(paramName))
					return (ParamDesc) params.get(key);
			}
		}
		return o instanceof ParamDesc ? (ParamDesc) o : null;
	}

	/**
	 * The parameters whose values depend on this one.
	 */
	public Vector getReferedBy() {
		return referedBy;
	}

	public boolean isReferedBy() {
		return referedBy != null && !referedBy.isEmpty();
	}

	/**
	 * Whether this parameter depends on other parameters.
	 */
	public boolean isReferOther() {
		// True once linked by addReferParamToVsortParams, or as soon as any import names are set.
		return referOther || (importParams != null && !importParams.isEmpty());
	}

	/**
	 * Whether the parameter is of the Parameters type (its value names parameters).
	 */
	public boolean IsParameters() {
		// The type is matched ignoring case; a null type gives false.
		return "Parameters".equalsIgnoreCase(type);
	}

	public boolean isColumn() {
		// An empty column name counts as no column.
		return column != null && column.length() > 0;
	}

	/**
	 * Whether the value is matched against a calculated column rather than a column of the data.
	 */
	public boolean isColumnCal() {
		return beColumn == 4;
	}

	public String getResourceNameInUpperCase() {
		return name == null ? null : name.toUpperCase();
	}

	public Object clone() {
		try {
			// super.clone copies fields shallowly, so the lists and arrays are shared with the
			// copy.
			ParamDesc p = (ParamDesc) super.clone();
			// The copy starts with no dependents of its own, so linking it does not touch this
			// one's list.
			p.referedBy = new Vector();
			// The value is cloned, so setting it in place on one copy does not show in the other.
			if (dbValue != null)
				p.dbValue = (DbValue) dbValue.clone();
			return p;
		} catch (CloneNotSupportedException e) {
			throw new InternalError(e.toString());
		}
	}

	public String toString() {
		return name;
	}

	/**
	 * Parameter name to ParamDesc, for a list of parameters.
	 */
	public static Hashtable changedVectorToHash(Vector params) {
		return Param.changedVectorToHash(params);
	}

	//----------------------------------------------------------- properties

	public String getName() { return name; }
	public String getType() { return type; }
	public String getPrompt() { return promptText; }
	public String getFormat() { return format; }
	public void setFormat(String format) { this.format = format; }
	public int getOperation() { return operation; }
	public int getDefaultIndex() { return defaultIndex; }
	public void setDefaultIndex(int index) { defaultIndex = index; }
	public int getBeColumn() { return beColumn; }
	public void setBeColumn(int beColumn) { this.beColumn = beColumn; }
	public String getBinding() { return binding; }
	public String getColumn() { return column; }
	public void setColumn(String column) { this.column = column; }
	public Vector getColumns() { return columns; }
	public void setColumns(Vector columns) { this.columns = columns; }
	public boolean isDistinct() { return distinct; }
	public void setDistinct(boolean distinct) { this.distinct = distinct; }
	public boolean isRequired() { return required; }
	public void setRequired(boolean required) { this.required = required; }
	public boolean isMultipleValue() { return multipleValue; }
	public void setIsMultipleValue(boolean multi) { multipleValue = multi; }
	public String getDataSource() { return dataSource; }
	public void setDataSource(String dataSource) { this.dataSource = dataSource; }
	public String getImportSql() { return importSql; }
	public void setImportSql(String sql) { importSql = sql; }
	/**
	 * A null list returns a new empty Vector each time, so adding to it changes nothing here.
	 */
	public Vector getImportParams() { return importParams == null ? new Vector() : importParams; }
	public void setImportParams(Vector params) { importParams = params; }
	public String getSecurityEntry() { return securityEntry; }
	public void setSecurityEntry(String entry) { securityEntry = entry; }
	public boolean isUseCurrentDate() { return useCurrentDate; }
	public void setUseCurrentDate(boolean b) { useCurrentDate = b; }
	public boolean isUseCurrentDateWhenBlank() { return useCurrentDateWhenBlank; }
	public void setUseCurrentDateWhenBlank(boolean b) { useCurrentDateWhenBlank = b; }
	public String getDynamicTemplate() { return dynamicTemplate; }
	public void setDynamicTemplate(String template) { dynamicTemplate = template; }
	public String getChainID() { return chainID; }
	public String getPreviousLevel() { return previousLevel; }
	public String getNextLevel() { return nextLevel; }
	public boolean isSetAsParameter() { return setAsParameter; }

	/**
	 * The place of the parameter in a cascading chain.
	 */
	public void setCascadingInfo(String chainID, String previousLevel, String nextLevel,
			boolean setAsParameter) {
		this.chainID = chainID;
		this.previousLevel = previousLevel;
		this.nextLevel = nextLevel;
		this.setAsParameter = setAsParameter;
	}

	public boolean isCascading() { return cascading; }
	public void setIsCascading(boolean b) { cascading = b; }
	public boolean isHideParameterWhenSingleValueReturn() { return hideParameterWhenSingleValueReturn; }
	public void setHideParameterWhenSingleValueReturn(boolean b) { hideParameterWhenSingleValueReturn = b; }
	public boolean isAllowTypeIn() { return allowTypeIn; }
	public void setAllowTypeIn(boolean b) { allowTypeIn = b; }
	public int getWhenOutOfRange() { return whenOutOfRange; }
	public void setWhenOutOfRange(int when) { whenOutOfRange = when; }
	public boolean isAllowAll() { return allowAll; }
	public void setAllowAll(boolean b) { allowAll = b; }
	public boolean isAllSelected() { return allSelected; }
	public void setAllSelected(boolean b) { allSelected = b; }
	public String getEncoding() { return encoding; }
	public void setEncoding(String encoding) { this.encoding = encoding; }
}
