/*
 * Param holds one report parameter's description and current value, and converts between three
 * forms: a line-oriented text stream of "Key:value" lines, Param objects, and
 * ParamDesc/ClientParamDesc objects. parseParamDescStream walks the stream with a state machine in
 * which each state waits for one key. It builds a basic or full Param depending on whether a Limit
 * line follows the Value line. A Param starts with its value equal to its default, and setValue or
 * a table of custom values replaces only the value. toParamDesc pushes a single value into the
 * description only when it differs from that default. The two changed* helpers turn a Vector of
 * ParamDesc into a Hashtable keyed by name and back.
 */
package jet.cs;

import guitools.toolkit.JDebug;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import jet.formula.ClientParamDesc;
import jet.formula.ParamDesc;

public class Param {

	public final int STRING = 0;
	public final static int NUMBER = 1;
	public final static int CURRENCY = 2;
	public final static int BOOLEAN = 3;
	public final static int DATE = 4;
	public final static int TIME = 5;
	public final static int DATETIME = 6;
	public final static int PAMETERS = 7;

	/**
	 * Indexed by the type constants 0 to 7, so the position of each name must match its constant;
	 * getType(String) and getTypeName both rely on that order.
	 */
	private final static String TYPE_NAMES[] = {"String", "Number", "Currency", "Boolean", "Date", "Time", "DateTime",
	"Parameters" };

	public String getTypeName() {
		// Both constructors are reached only with a type from getType(String), which returns 0 to
		// 7, so for Params built here the index stays inside the table.
		return TYPE_NAMES[type];
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	public String getPrompt() {
		return promptText;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public int getType() {
		return type;
	}

	public Vector getValueOptions() {
		return valueOptions;
	}

	public boolean isColumn() {
		return column;
	}

	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * Returns the index of the last type name contained in the given string,
	 * or 0 when none is found.
	 * @param typeName
	 * @return
	 */
	public static int getType(String typeName) {
		if (typeName == null)
			return 0;
		// Scanning from the end makes the longest compound name win: "DateTime" contains both
		// "Date" and "Time", but index 6 is checked before 5 and 4, so getType("DateTime") gives
		// 6. The match is by substring, so "java.lang.String" gives 0, and any unmatched name also
		// falls back to 0.
		for (int i = TYPE_NAMES.length - 1; i >= 0; i--) {
			if (typeName.indexOf(TYPE_NAMES[i]) >= 0)
				return i;
		}
		return 0;
	}

	public boolean isMultipleValue() {
		return multipleValue;
	}

	public boolean isAllowAll() {
		return allowAll;
	}

	public boolean isCascading() {
		return cascading;
	}

	public String getPreviousLevel() {
		return previousLevel;
	}

	public String getNextLevel() {
		return nextLevel;
	}

	public boolean isSetAsParameter() {
		return setAsParameter;
	}

	public boolean isAllowTypeIn() {
		return allowTypeIn;
	}

	public int getWhenOutOfRange() {
		return whenOutOfRange;
	}

	public String[] getMultiStrValue() {
		return multiStrValue;
	}

	public boolean isAllSelected() {
		return allSelected;
	}
	
	/**
	 * Returns three Vectors in a fixed order: the parsed Params, the split group-columns header
	 * and the split params-order header. Each header entry is null when its line never appears.
	 * costomParamsValue, when not null, maps a parameter name to a value that replaces the parsed
	 * Value of that parameter.
	 */
	public static Vector[] parseParamDescStream(BufferedReader reader,Hashtable costomParamsValue) throws IOException {
		String line = null,
			name = null,
			promptText = null,
			typeName = null,
			options = null,
			value = null,
			limit = null,
			values = null,
			format = null,
			operation = null,
			index = null,
			beColumn = null,
			stringFormat = null,
			groupColumns = null,
			paramsOrder = null,
			previousLevel = null,
			nextLevel = null;
		String[] multipleValues = null;
		Vector theReferedBy = null;
		int whenOutOfRange = 0;
		boolean column = false,
				isdistinct = false,
				isrequired = false,
				isMultipleValue = false,
				isAllowAll = false,
				isAllSelected = false,
				isCascading = false,
				isSetAsParameter = false,
				isAllowTypeIn = false,
				isReferedBy = false;

		Vector params = new Vector();
		Param currentParam = null;
		final String typeKey = "Type:";
		final String nameKey = "Name:";
		final String pKey = "PromptText:";
		final String isColumnKey = "IsColumn:";
		final String optionsKey = "Options:";
		final String valueKey = "Value:";
		final String isCascadingKey = "IsCascading:";
		final String nextLevelKey = "NextLevel:";
		final String previousLevelKey = "PreviousLevel:";
		final String isSetAsParameterKey = "IsSetAsParameter:";
		final String whenOutOfRangeKey = "WhenOutOfRange:";
		final String isAllowTypeInKey = "IsAllowTypeIn:";
		final String multipleStringKey = "MultipleValues:";
		final String isAllSelectedKey = "IsAllSelected:";
		final String referedByKey = "IsReferedBy:";
		final String theReferedByKey = "TheReferedBy:";
		final String limitKey = "Limit:";
		final String valuesKey = "Values:";
		final String formatKey = "Format:";
		final String operationKey = "Operation:";
		final String indexKey = "Index:";
		final String beColumnKey = "BeColumn:";
		final String distinctKey = "IsDistinct:";
		final String requiedKey = "IsRequired:";
		final String stringFormatKey = "StringFormat:";
		final String groupColumnsKey = "JRS-GRP-COLS:";
		final String paramsOrderKey = "JRS-PARAMS-ORDER:";
		final String isMultipleValueKey = "IsMultipleValue:";
		final String isAllowAllKey = "IsAllowAll:";
		int tmp;
		// -1 reads the header lines, 0 to 26 read one field of a parameter each
		int state = -1;
		// when set, the current line is examined again in the next state
		boolean newParam = false;
		
		// Ends only when readLine returns null. If the stream stops in the middle of a record, the
		// fields read so far are discarded and no Param is added for it.
		while (true) {
			// newParam skips the read so that the line that ended the previous state is matched
			// again against the new state's key.
			if (!newParam) {
				line = reader.readLine();
			} else {
				newParam = false;
			}
			if (line == null)
				break;
			switch (state) {
				case -1://begin
					// The group-columns header is taken once, and the state stays at -1 so the
					// params-order header can still follow. A params-order line consumes the line
					// and moves to state 0. Any other line is handed to state 0 unread, so a
					// stream with no headers starts straight with a Name line.
					if (groupColumns == null) {
						tmp = line.indexOf(groupColumnsKey);
						if (tmp >= 0) {
							groupColumns = line.substring(tmp + groupColumnsKey.length());
							break;
						}
					}
					if (paramsOrder == null) {
						tmp = line.indexOf(paramsOrderKey);
						if (tmp >= 0) {
							paramsOrder = line.substring(tmp + paramsOrderKey.length());
							state = 0;
							break;
						}
					}
					newParam = true;
					state = 0;
					break;
				case 0:
					// Like most states below, this one ignores lines that lack its key and waits.
					// The key may appear anywhere in the line, and everything after it becomes the
					// value.
					if ((tmp = line.indexOf(nameKey)) >= 0) {
						name = line.substring(tmp + nameKey.length());
						state = 1;
					}
					break;
				case 1:
					if ((tmp = line.indexOf(pKey)) >= 0) {
						promptText = line.substring(tmp + pKey.length());
						state = 2;
					}
					break;
				case 2:
					if ((tmp = line.indexOf(typeKey)) >= 0) {
						typeName = line.substring(tmp + typeKey.length());
						state = 3;
					}
					break;
				case 3:
					if ((tmp = line.indexOf(isColumnKey)) >= 0) {
						column = CSUtil.getBoolean(line.substring(tmp + isColumnKey.length()), false);
						state = 4;
					}
					break;
				case 4:
					// Options is optional. When it is missing, options becomes null and the same
					// line is matched again as the Value line.
					if ((tmp = line.indexOf(optionsKey)) >= 0) {
						options = line.substring(tmp + optionsKey.length());
					} else {
						options = null;
						newParam = true;
					}
					state = 5;
					break;
				case 5:
					if ((tmp = line.indexOf(valueKey)) >= 0) {
						value = line.substring(tmp + valueKey.length());
						state = 6;
					}
					break;
				case 6:
					// Limit decides the record form. When a Limit line is present, the full record
					// continues through state 26. When it is absent, a basic Param is built from
					// the name, prompt, type, value, column flag and options, and the current line
					// is matched again as the next record's Name line.
					if ((tmp = line.indexOf(limitKey)) >= 0) {
						limit = line.substring(tmp + limitKey.length());
						state = 7;
						break;
					}
					// no limit: the parameter has the basic information only
					currentParam = new Param(name, promptText, getType(typeName), value, column,
							CSUtil.parseURLEncodedStringToVector(options));
					if (costomParamsValue != null) {
						String longValue = (String) costomParamsValue.get(name);
						if (longValue != null) {
							currentParam.setValue(longValue);
						}
					}
					params.addElement(currentParam);
					newParam = true;
					state = 0;
					break;
				case 7:
					// Unlike Options, a missing Values key does not trigger a re-read, so whatever
					// line follows Limit is consumed here either way.
					if ((tmp = line.indexOf(valuesKey)) >= 0) {
						values = line.substring(tmp + valuesKey.length());
					} else {
						values = null;
					}
					state = 8;
					break;
				case 8:
					if ((tmp = line.indexOf(formatKey)) >= 0) {
						format = line.substring(tmp + formatKey.length());
						state = 9;
					}
					break;
				case 9:
					if ((tmp = line.indexOf(operationKey)) >= 0) {
						operation = line.substring(tmp + operationKey.length());
						state = 10;
					}
					break;
				case 10:
					if ((tmp = line.indexOf(indexKey)) >= 0) {
						index = line.substring(tmp + indexKey.length());
						state = 11;
					}
					break;
				case 11:
					if ((tmp = line.indexOf(beColumnKey)) >= 0) {
						beColumn = line.substring(tmp + beColumnKey.length());
						state = 12;
					}
					break;
				case 12:
					if ((tmp = line.indexOf(distinctKey)) >= 0) {
						isdistinct = CSUtil.getBoolean(line.substring(tmp + distinctKey.length()), false);
						state = 13;
					}
					break;
				case 13:
					if ((tmp = line.indexOf(requiedKey)) >= 0) {
						isrequired = CSUtil.getBoolean(line.substring(tmp + requiedKey.length()), false);
						state = 14;
					}
					break;
				case 14:
					if ((tmp = line.indexOf(stringFormatKey)) >= 0) {
						stringFormat = line.substring(tmp + stringFormatKey.length());
						state = 15;
					}
					break;
				case 15:
					if ((tmp = line.indexOf(isMultipleValueKey)) >= 0) {
						isMultipleValue = CSUtil.getBoolean(line.substring(tmp + isMultipleValueKey.length()), false);
						state = 16;
					}
					break;
				case 16:
					if ((tmp = line.indexOf(isAllowAllKey)) >= 0) {
						isAllowAll = CSUtil.getBoolean(line.substring(tmp + isAllowAllKey.length()), false);
						state = 17;
					}
					break;
				case 17:
					if ((tmp = line.indexOf(multipleStringKey)) >= 0) {
						// The URL-encoded list is turned into a String[], which becomes the
						// Param's multiStrValue and is sent as the selection when the parameter is
						// multi-valued.
						multipleValues = (String[]) CSUtil.parseURLEncodedStringToVector(line.substring(tmp
								+ multipleStringKey.length())).toArray(new String[0]);
						state = 18;
					}
					break;
				case 18:
					if ((tmp = line.indexOf(isAllSelectedKey)) >= 0) {
						isAllSelected = CSUtil.getBoolean(line.substring(tmp + isAllSelectedKey.length()), false);
						state = 19;
					}
					break;
				case 19:
					if ((tmp = line.indexOf(isCascadingKey)) >= 0) {
						isCascading = CSUtil.getBoolean(line.substring(tmp + isCascadingKey.length()), false);
						state = 20;
					}
					break;
				case 20:
					if ((tmp = line.indexOf(previousLevelKey)) >= 0) {
						previousLevel = line.substring(tmp + previousLevelKey.length());
						state = 21;
					}
					break;
				case 21:
					if ((tmp = line.indexOf(nextLevelKey)) >= 0) {
						nextLevel = line.substring(tmp + nextLevelKey.length());
						state = 22;
					}
					break;
				case 22:
					if ((tmp = line.indexOf(isSetAsParameterKey)) >= 0) {
						isSetAsParameter = CSUtil.getBoolean(line.substring(tmp + isSetAsParameterKey.length()), false);
						state = 23;
					}
					break;
				case 23:
					if ((tmp = line.indexOf(isAllowTypeInKey)) >= 0) {
						isAllowTypeIn = CSUtil.getBoolean(line.substring(tmp + isAllowTypeInKey.length()), false);
						state = 24;
					}
					break;
				case 24:
					if ((tmp = line.indexOf(whenOutOfRangeKey)) >= 0) {
						whenOutOfRange = CSUtil.parseInt(line.substring(tmp + whenOutOfRangeKey.length()), 0);
						state = 25;
					}
					break;
				case 25:
					if ((tmp = line.indexOf(theReferedByKey)) >= 0) {
						theReferedBy = CSUtil.parseURLEncodedStringToVector(line.substring(tmp
								+ theReferedByKey.length()));
						state = 26;
					}
					break;
				case 26:
					// The referenced-by flag is the last field of a full record. Building the
					// Param here and returning to state 0 lets the next line start a new
					// parameter.
					if ((tmp = line.indexOf(referedByKey)) >= 0) {
						state = 0;
						isReferedBy = CSUtil.getBoolean(line.substring(tmp + referedByKey.length()), false);
						// operation is parsed with -1 as the second argument, matching the field's
						// default, while index and beColumn use the one-argument form. The stored
						// limit/values/options Vectors come from the URL-encoded strings collected
						// in earlier states.
						currentParam  = new Param(name, promptText, getType(typeName), value, column,
								CSUtil.parseURLEncodedStringToVector(options),
								CSUtil.parseURLEncodedStringToVector(limit),
								CSUtil.parseURLEncodedStringToVector(values),
								format, CSUtil.parseInt(operation, -1), CSUtil.parseInt(index), CSUtil.parseInt(beColumn),
								isdistinct, isrequired, isReferedBy, stringFormat, isMultipleValue,
								isAllowAll, multipleValues,
								isAllSelected, isCascading,
								previousLevel, nextLevel, isSetAsParameter, isAllowTypeIn,
								whenOutOfRange, theReferedBy);
						// The override goes through setValue, so defaultValue keeps the parsed
						// Value and toParamDesc later sees the override as a change.
						if (costomParamsValue != null) {
							String longValue = (String) costomParamsValue.get(name);
							if (longValue != null) {
								currentParam.setValue(longValue);
							}
						}
						params.addElement(currentParam);
					}
					break;
			}
		}

		Vector groupColumnsV = null;
		// Headers are split only after the whole stream is read, because the header strings are
		// captured while the state is -1.
		if (groupColumns != null) {
			groupColumnsV = CSUtil.parseStringToVector(groupColumns);
		}

		Vector paramsOrderV = null;
		if (paramsOrder != null) {
			paramsOrderV = CSUtil.parseStringToVector(paramsOrder);
		}
		Vector paramsArrayList[] = {params,groupColumnsV,paramsOrderV};
		return paramsArrayList; // [ params,groupColumns,paramsOrder]
	}

	private String name = null;
	private String promptText = null;
	private int type = 0;
	/**
	 * The value the parameter was described with. value starts equal to it, and toParamDesc
	 * compares the two to decide whether a single value was changed.
	 */
	private String defaultValue = null;
	private String value = null;
	private boolean column = false;
	private Vector valueOptions = null;
	private Vector limit = null;
	private Vector values = null;
	private String format = null;
	private int operation = -1;
	private int defaultIndex = -1;
	private String binding = null;
	private boolean allowAll = false;
	private boolean multipleValue = false;
	private String[] multiStrValue = null;
	private String stringFormat = null;
	private boolean allSelected = false;
	private boolean cascading = false;
	private String previousLevel = null;
	private String nextLevel = null;
	private boolean setAsParameter = false;
	private boolean allowTypeIn = false;
	private int whenOutOfRange = 0;

	private Vector referedByList = null;
	
	private int beColumn;
	private boolean distinct = false;
	private boolean required = false;
	private boolean referedBy = false;
	
	/**
	 * Builds a basic Param from a record with no Limit line. limit, values and format get empty,
	 * non-null defaults so their getters do not return null for these records.
	 */
	private Param(String name, String promptText, int type, String defaultValue, boolean column, Vector valueOptions) {
		this.name = name;
		this.promptText = promptText;
		this.type = type;
		this.defaultValue = defaultValue;
		this.column = column;
		this.valueOptions = valueOptions;
		value = defaultValue;

		limit = new Vector(2);
		values = new Vector(6);
		format = "";
	}

	
	/**
	 * Builds a full Param. The effectValue argument is stored as stringFormat, and value starts
	 * equal to defaultValue.
	 */
	private Param(String name, String promptText, int type, String defaultValue, boolean column, Vector valueOptions, Vector limit, Vector values, String format,
			int operation, int defaultIndex, int beColumn, boolean distinct, boolean required, boolean referedBy,String effectValue,boolean multipleValue,
			boolean allowAll,String[] multiStrValue,boolean allSelected,boolean cascading, String previousLevel,String nextLevel,boolean setAsParameter,boolean allowTypeIn,
			int whenOutOfRange,Vector referedByList) {
		this.name = name;
		this.promptText = promptText;
		this.type = type;
		this.defaultValue = defaultValue;
		this.column = column;
		this.valueOptions = valueOptions;
		value = defaultValue;

		this.limit = limit;
		this.values = values;
		this.format = format;
		this.operation = operation;
		this.defaultIndex = defaultIndex;
		this.beColumn = beColumn;
		this.distinct = distinct;
		this.required = required;
		this.referedBy = referedBy;
		stringFormat = effectValue;
		this.multipleValue = multipleValue;
		this.allowAll  = allowAll;
		this.multiStrValue = multiStrValue;
		this.allSelected = allSelected;
		this.cascading = cascading;
		this.previousLevel = previousLevel;
		this.nextLevel = nextLevel;
		this.setAsParameter = setAsParameter;
		this.allowTypeIn = allowTypeIn;
		this.whenOutOfRange = whenOutOfRange;
		this.referedByList = referedByList;
	}

	/**
	 * Copies every field into a new ClientParamDesc and then sets the value. For a single-valued
	 * parameter, the value is set only when it is non-null and differs from the default. For a
	 * multi-valued one, the multiStrValue array is always passed, even when null. A null locale
	 * means Locale.getDefault(). Any Throwable from setting the value is logged as a warning, and
	 * the description is still returned.
	 */
	public static ParamDesc toParamDesc(Param param, Locale loc) {
		ClientParamDesc desc = null;
		desc = new ClientParamDesc(param.getName(), param.getTypeName(), param.getPrompt(), param.getLimit(), param.getValues(), param.getFormat(), param
			.getOperation(), param.getDefaultIndex(), param.getBeColumn(), null, null, param.getValueOptions(), param.getBinding(), param.isDistinct(), param.isRequired(), param.isMultipleValue(),
			param.isReferedBy());
		desc.stringFormat = param.stringFormat;
		desc.setAllowAll(param.isAllowAll());
		desc.setAllSelected(param.isAllSelected());
		desc.setIsCascading(param.isCascading());
		desc.setCascadingInfo(null, param.getPreviousLevel(), param.getNextLevel(), param.isSetAsParameter());
		desc.setAllowTypeIn(param.isAllowTypeIn());
		desc.setWhenOutOfRange(param.getWhenOutOfRange());
		try {
			// Comparing against getDefaultValue avoids pushing an untouched default. A value set
			// through setValue or costomParamsValue that differs from the default is pushed.
			if (!param.isMultipleValue() && param.getValue() != null && !param.getValue().equals(param.getDefaultValue())) {
				desc.setValue(param.getValue(),loc == null ? Locale.getDefault() : loc);
			}else if( param.isMultipleValue() ){
				desc.setAllSelected(param.isAllSelected());
				desc.setValue(param.getMultiStrValue(),loc == null ? Locale.getDefault() : loc);
			}
		} catch (Throwable e) {
			JDebug.WARNING(e);
		}
		return desc;
	}

	public Vector getLimit() {
		return limit;
	}

	public Vector getValues() {
		return values;
	}

	public String getFormat() {
		return format;
	}

	public int getOperation() {
		return operation;
	}

	public int getDefaultIndex() {
		return defaultIndex;
	}

	public String getBinding() {
		return binding;
	}

	public int getBeColumn() {
		return beColumn;
	}

	public boolean isDistinct() {
		return distinct;
	}

	public boolean isRequired() {
		return required;
	}

	public boolean isReferedBy() {
		return referedBy;
	}
	
	public Vector getReferedBy(){
		return referedByList;
	}

	/**
	 * Reverse of toParamDesc. The option list comes from getShowValues when getBeColumn() returns
	 * 4, and otherwise from getDisplayValues in the default locale. desc.value becomes both the
	 * default and the current value of the new Param.
	 */
	public static Param parseFromParamDescToParam(ParamDesc desc) {
		Vector showValues = null;
		if (desc.getBeColumn() == 4) {
			showValues = desc.getShowValues();
		} else {
			showValues = desc.getDisplayValues(Locale.getDefault());
		}

		return new Param(desc.name, desc.promptText, getType(desc.type), desc.value, desc.isColumn(), showValues, desc.getLimit(), desc.getValues(),
				desc.getFormat(), desc.getOperation(), desc.getDefaultIndex(), desc.getBeColumn(), desc.isDistinct(), desc.isRequired(), desc.isReferedBy(),
				desc.stringFormat, desc.isMultipleValue(), desc.isAllowAll(),
				desc.getMultiStrValue(), desc.isAllSelected(), desc.isCascading(), desc.getPreviousLevel(), desc.getNextLevel(), desc.isSetAsParameter(), desc.isAllowTypeIn(),
				desc.getWhenOutOfRange(),desc.getReferedBy());
	}
	
	/**
	 * Keys each ParamDesc by its name, skipping null elements and returning an empty table for a
	 * null Vector. When two descriptions share a name, the later one replaces the earlier. Every
	 * non-null element must be a ParamDesc, or the cast throws ClassCastException.
	 */
	public static Hashtable changedVectorToHash( Vector params ){
		Hashtable result = new Hashtable();
		if( params != null )
		for( int i = 0 ; i < params.size() ; i++ ){
			ParamDesc tmpParam = (ParamDesc)params.get(i);
			if( tmpParam != null ){
				result.put(tmpParam.getName(),tmpParam);
			}
		}
		return result;
	}

	/**
	 * The result follows the Hashtable's key enumeration, not any earlier order, so a Vector sent
	 * through changedVectorToHash and back may come out reordered.
	 */
	public static Vector changedHashToVector( Hashtable params ){
		Vector result = new Vector();
		if( params != null ){
			Enumeration enu = params.keys();
			while(enu.hasMoreElements()){
				ParamDesc tempParamDesc = (ParamDesc)params.get( enu.nextElement() );
				if( tempParamDesc != null )
					result.add(tempParamDesc);
			}
		}
		return result;
	}
}
