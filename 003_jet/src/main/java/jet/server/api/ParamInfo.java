/*
 * Declares accessors for a report parameter's name, type, prompt, default value, limits, option
 * and display lists, and its links to other parameters. It also declares setters for locale,
 * encoding and value.
 */
package jet.server.api;

import java.util.Locale;
import java.util.Vector;

public interface ParamInfo
{
	public String getName();

	public String getType();

	public String getPrompt();

	public void setLocale(Locale locale);

	public Locale getLocale();

	public String getDefaultValue();

	public boolean isColumn();

	public boolean isDistinct();

	public boolean isRequired();

	/**
	 * The value options, display values and max and min limits each come as a pair, one method
	 * taking a Locale and one without. The Vectors are raw, so callers must cast their elements.
	 */
	public Vector getValueOptions(Locale locale);

	public Vector getValueOptions();

	public Vector getDisplayValues(Locale locale);

	public Vector getDisplayValues();

	public void setEncoding(String encoding);

	public void setValue(String value);

	public String getMaxLimit(Locale locale);

	public String getMaxLimit();

	public String getMinLimit(Locale locale);

	public String getMinLimit();

	public String getUserFormat();

	public String getDefaultDateFormat();

	public boolean isParameters();

	public boolean isReferedBy();

	public Vector getReferedBy();

	public boolean isReferOther();

	public String getBoundSQL();
	
	public boolean isDynamicDateParameter();
	
	/**
	 * The date is passed in as a long count of milliseconds. The other overload takes the same
	 * value without a Locale.
	 */
	public String getDynamicDisplayValue( long milliseconds , Locale locale ) ;
	
	public String getDynamicDisplayValue( long milliseconds ) ;

	public boolean isHideParameterWhenSingleValueReturn();
	public String[][] getBooleanLiteral();
	public boolean isMultiple();
	public boolean isAllowAll();
	public boolean isCascading();
	public String getPreviousLevel();
	public String getNextLevel();
	/**
	 * Judge whether this parameter is set by "Set as parameter" on the source report or created in viewer 
	 */
	public boolean isSetAsParameter();
	public boolean isAllowTypeIn();

	public int getWhenOutOfRange();

	/**
	 * detectInvalidValues takes and returns String arrays. check handles one value, returns
	 * nothing and can throw RptServerException.
	 */
	public String[] detectInvalidValues( String[] inputValues );

	public void check( String value ) throws RptServerException;
}
