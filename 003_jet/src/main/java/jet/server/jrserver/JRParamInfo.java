/*
 * Answers parameter questions for the report server by delegating to a wrapped ParamDesc, using a
 * stored locale for display values, limits and validation. Value options are cached in
 * valueOptions. getValueOptions refreshes that cache, setLocale clears it when the locale changes,
 * and getDefaultValue fills it if it is empty before choosing the default. check validates a
 * single value on a clone of the ParamDesc, made on first use and reused afterwards.
 */
package jet.server.jrserver;

import java.util.Locale;
import java.util.Vector;

import jet.connect.DbValue;
import jet.exception.InvalidParameterException;
import jet.formula.ParamDesc;
import jet.server.api.ParamInfo;
import jet.server.api.RptServerException;

/**
 * the parameter info for jr server
 * 
 */
public class JRParamInfo implements ParamInfo {

	/**
	 * paramDesc
	 */
	private ParamDesc paramDesc = null;

	/**
	 * Created lazily by check, and used only by it, so that trial values are set on the copy
	 * rather than on paramDesc.
	 */
	private ParamDesc checkedDesc = null;

	/**
	 * valueOptions
	 */
	private Vector valueOptions = null;

	/**
	 * Locale
	 */
	private Locale locale = Locale.getDefault();

	/**
	 * Date Locale
	 */
	private Locale dateLocale = Locale.getDefault();

	/**
	 * Constructor
	 * 
	 * @param paramDesc
	 *            parameter description
	 */
	public JRParamInfo(ParamDesc paramDesc) {
		this.paramDesc = paramDesc;
	}

	/**
	 * Get Parameter Name
	 */
	public String getName() {
		return this.paramDesc.name;

	}

	/**
	 * Get Parameter Type
	 */
	public String getType() {
		return this.paramDesc.type;

	}

	/**
	 * Get Parameter Prompt
	 */

	public String getPrompt() {
		String prompt = this.paramDesc.promptText;
		// A prompt of exactly "*" becomes the parameter name followed by "*", so name "Region"
		// gives "Region*". A null prompt is returned as null.
		if (prompt != null && prompt.equals("*"))
			prompt = this.getName() + "*";
		return prompt;
	}

	/**
	 * Set Locale
	 */
	public void setLocale(Locale asked) {
		// A null locale falls back to the default locale. Only a different locale clears the
		// cached options; setting the same locale keeps them.
		if (asked == null)
			asked = Locale.getDefault();
		if (!asked.equals(this.locale)) {
			valueOptions = null;
			locale = asked;
		}
	}

	/**
	 * Get Locale
	 */
	public Locale getLocale() {
		return locale;
	}

	/**
	 * Get Default Value
	 */
	public String getDefaultValue() {
		if (valueOptions == null)
			getValueOptions();
		if (valueOptions != null && valueOptions.size() > 0) {
			// Any negative index selects the last option. With options East, West, North, index 1
			// gives "West" and index -1 gives "North". If there are no options, the method falls
			// back to paramDesc.value.
			int ndx = this.paramDesc.getDefaultIndex();
			if (ndx > -1)
				return (String) valueOptions.elementAt(ndx);
			else
			{
				// no explicit default index: use the last value option
				return (String) valueOptions.lastElement();
			}
		}
		return this.paramDesc.value;
	}

	/**
	 * Get If Parameter is Column Sensitive
	 */
	public boolean isColumn() {
		return this.paramDesc.isColumn();

	}

	/**
	 * Get If Parameter is Distinct
	 */
	public boolean isDistinct() {
		return this.paramDesc.isDistinct();

	}

	/**
	 * Get If Parameter is Required
	 */
	public boolean isRequired() {
		return this.paramDesc.isRequired();

	}

	/**
	 * Get Parameter Display Value
	 */
	public Vector getDisplayValues(Locale asked) {
		// The locale argument is ignored; the stored locale from setLocale is used instead.
		return getDisplayValues();
	}

	/**
	 * Get Parameter Display Value
	 */
	public Vector getDisplayValues() {
		// When getBeColumn returns 4, the show values are used without a locale; otherwise the
		// display values are built for the stored locale.
		return this.paramDesc.getBeColumn() == 4 ? this.paramDesc
				.getShowValues()
				: this.paramDesc.getDisplayValues(getLocale());
	}

	/**
	 * Get Parameter Value Options
	 */
	public Vector getValueOptions() {
		// Fetches the options again and overwrites the cache on every call. getDefaultValue calls
		// this only when the cache is null.
		this.valueOptions = this.paramDesc.getDisplayValues(getLocale());
		return this.valueOptions;

	}

	/**
	 * Get Parameter Value Options
	 */
	public Vector getValueOptions(Locale asked) {
		return getValueOptions();
	}

	/**
	 * Return parameter info string
	 */
	public String toString() {
		return super.toString() + "[" + this.paramDesc.name + ":"
				+ this.paramDesc.type + ":" + this.paramDesc.value + "]";
	}

	/**
	 * set parameter value
	 */
	public void setValue(String value) {
		this.paramDesc.value = value;
	}

	public ParamDesc getParamDesc() {
		return paramDesc;
	}

	/**
	 * Get Parameter MaxLimit
	 */
	public String getMaxLimit(Locale asked) {
		return getMaxLimit();
	}

	/**
	 * Get Parameter MaxLimit
	 */
	public String getMaxLimit() {
		// Element 0 of the display limits is the minimum and element 1 the maximum. A one-element
		// vector therefore gives a minimum but a null maximum.
		Vector limits = paramDesc.getDisplayLimit(getLocale());
		if (limits != null && limits.size() > 1) {
			return (String) limits.elementAt(1);
		}
		return null;
	}

	/**
	 * Get Parameter MinLimit
	 */
	public String getMinLimit(Locale asked) {
		return getMinLimit();
	}

	/**
	 * Get Parameter MinLimit
	 */
	public String getMinLimit() {
		Vector limits = paramDesc.getDisplayLimit(getLocale());
		if (limits != null && limits.size() > 0) {
			return (String) limits.elementAt(0);
		}
		return null;

	}

	public String getUserFormat() {
		return paramDesc.getFormat();
	}

	public void setEncoding(String encoding) {
		this.paramDesc.setEncoding(encoding);

	}

	public boolean isParameters() {
		return paramDesc.IsParameters();
	}

	public boolean isReferedBy() {
		return paramDesc.isReferedBy();
	}

	public Vector getReferedBy() {
		// Turns the referring ParamDesc objects into their names. Returns an empty Vector, not
		// null, when there are none.
		Vector vct = new Vector();
		Vector tmpParams = paramDesc.getReferedBy();
		if (tmpParams != null) {
			for (int i = 0; i < tmpParams.size(); i++) {
				ParamDesc param = (ParamDesc) tmpParams.get(i);
				vct.add(param.getName());
			}
		}
		return vct;
	}

	public boolean isReferOther() {
		return paramDesc.isReferOther();
	}

	public String getBoundSQL() {
		return paramDesc.getImportSql();
	}

	public boolean isDynamicDateParameter() {

		// The parameter counts as dynamic when either current-date flag is set.
		return paramDesc.isUseCurrentDate() || paramDesc.isUseCurrentDateWhenBlank();
		
	}

	public String getDynamicDisplayValue(long baseTime, Locale loc) {
		return getDynamicDisplayValue(baseTime);
	}

	public String getDynamicDisplayValue(long baseTime) {
		// Computes the value for the given base time, then formats it with the stored locale.
		DbValue value = paramDesc.getDynamicValue(baseTime, this.getLocale());
		return paramDesc.getDisplayValue(value, this.getLocale());
	}

	public boolean isHideParameterWhenSingleValueReturn() {
		return paramDesc.isHideParameterWhenSingleValueReturn();
	}

	public String[][] getBooleanLiteral() {
		return paramDesc.getBooleanLiteral();
	}

	public boolean isMultiple() {
		return paramDesc.isMultipleValue();
	}
	public boolean isAllowAll(){
		return paramDesc.isAllowAll();
	}

	public boolean isCascading() {
		return paramDesc.isCascading();
	}

	public String getPreviousLevel() {
		return paramDesc.getPreviousLevel();
	}

	public String getNextLevel() {
		return paramDesc.getNextLevel();
	}

	public boolean isSetAsParameter() {
		return paramDesc.isSetAsParameter();
	}

	public boolean isAllowTypeIn() {
		return paramDesc.isAllowTypeIn();
	}

	public int getWhenOutOfRange() {
		return paramDesc.getWhenOutOfRange();
	}

	public String[] detectInvalidValues(String[] values) {
		String[] invalid = null;
		// Detection runs only when getWhenOutOfRange returns 3; otherwise the result is null. The
		// all-selected flag is cleared during detection and restored afterwards. An
		// InvalidParameterException leaves the result null.
		if (paramDesc.getWhenOutOfRange() == 3) {
			boolean b = paramDesc.isAllSelected();
			paramDesc.setAllSelected(false);
			try {
				invalid = paramDesc.detectInvalidValues(values,
						this.getLocale());
			} catch (InvalidParameterException e) {

			}
			paramDesc.setAllSelected(b);
		}
		return invalid;
	}

	/**
	 * use ParamDesc.setValue to check if given value ( or array of value) is OK
	 */
	public void check(String value) throws RptServerException {
		// A null value is accepted without any check.
		if (value == null)
			return;
		if (checkedDesc == null)
			checkedDesc = (ParamDesc) paramDesc.clone();
		try {
			
			// A multiple-value parameter receives the value as a one-element array. A rejected
			// value is rethrown as RptServerException with the same message and cause.
			if(paramDesc.isMultipleValue()){
				checkedDesc.setValue(new String[]{value}, getLocale());
			}else{
				checkedDesc.setValue(value, getLocale());
			}
			
		} catch (InvalidParameterException e) {
			throw new RptServerException(e.getMessage(), e);
		}
	}

	public String getDefaultDateFormat() {
		// Uses dateLocale, which is fixed at the default locale when the object is created and is
		// not changed by setLocale.
		return paramDesc.getDefaultDateFormat(this.dateLocale);
	}
}
