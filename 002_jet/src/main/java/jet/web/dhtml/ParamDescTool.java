package jet.web.dhtml;

import java.util.Locale;
import java.util.Vector;

import jet.connect.DbValue;
import jet.formula.ParamDesc;

/**
 * 工具类，用来获取参数相关的信息。<br>
 * 它的大部分方法只单纯的转调ParamDesc的对应方法。
 */
public class ParamDescTool {

	/**
	 * Pairs each display value with its real value; returns null when the two lists differ in
	 * length.
	 */
	public static String[][] getDisplayAndRealValues(ParamDesc paramDesc,
			Locale locale) {
		String[] displayValues = getDispalyValues(paramDesc, locale);
		String[] values = getValues(paramDesc, locale);

		if (displayValues.length != values.length) {
			return null;
		}

		String[][] paramValues = new String[displayValues.length][2];
		

		for (int i = 0; i != displayValues.length; i++) {
			paramValues[i][0] = displayValues[i];
			paramValues[i][1] = values[i];
		}
		return paramValues;
	}

	/**
	 * 返回参数的显示值。
	 * 
	 * @param paramDesc
	 *            参数描述。
	 * @param locale
	 *            国际化参数。
	 * @return 显示值。
	 */
	@SuppressWarnings("unchecked")
	public static String[] getDispalyValues(ParamDesc paramDesc, Locale locale) {
		// When getBeColumn is 4, show values are used instead of locale display values.
		Vector dispalys = (paramDesc.getBeColumn() == 4) ? paramDesc
				.getShowValues() : paramDesc.getDisplayValues(locale);
		return (String[]) dispalys.toArray(new String[dispalys.size()]);
	}

	/**
	 * 返回参数的实际值。
	 * 
	 * @param paramDesc
	 *            参数描述。
	 * @param locale
	 *            国际化参数。
	 * @return 实际值。
	 */
	@SuppressWarnings("unchecked")
	public static String[] getValues(ParamDesc paramDesc, Locale locale) {
		// getBeColumn other than 4 returns the display values, so real and display values are the
		// same.
		Vector values = (paramDesc.getBeColumn() == 4) ? paramDesc.getValues()
				: paramDesc.getDisplayValues(locale);
		return (String[]) values.toArray(new String[values.size()]);
	}

	static boolean isDynamicDateParameter(ParamDesc paramDesc) {
		return paramDesc.isUseCurrentDate()
				|| paramDesc.isUseCurrentDateWhenBlank();
	}

	/**
	 * 返回动态时间参数的显示值。<br>
	 * <ul>
	 * Attention:
	 * if paramDesc is not a dynamic date parameter, the result will be wrong.
	 * </ul>
	 * 
	 * @param paramDesc
	 *            参数描述。
	 * @param locale
	 *            国际化参数。
	 * @param runningTime
	 *            运行编辑参数界面的当前系统时间。
	 * @return 显示值。
	 */
	public static String getDynamicDisplayValue(ParamDesc paramDesc,
			Locale locale, long runningTime) {
		return paramDesc.getDisplayValue(paramDesc.getDynamicValue(runningTime, locale), locale);
	}

	/**
	 * 获得参数当前类型的缺省值，对于动态时间（包括时间戳）返回对应的显示值。<br>
	 * <ul>
	 * Attention:
	 * if paramDesc is not a dynamic date parameter, this will return the value
	 * </ul>
	 * 
	 * @param paramDesc
	 *            参数描述。
	 * @param locale
	 *            国际化参数。
	 * @param runningTime
	 *            运行编辑参数界面的当前系统时间。
	 * @return 当前值的显示值。
	 */
	public static String getValue(ParamDesc paramDesc, Locale locale,
			long runningTime) {
		if (isDynamicDateParameter(paramDesc)) {
			return getDynamicDisplayValue(paramDesc, locale, runningTime);
		} else {
			DbValue value = paramDesc.getValue();
			return paramDesc.getDisplayValue(value, locale);
		}
	}

	/**
	 * 获得参数的显示格式，一般为日期或时间型的参数才用到。
	 * 
	 * @param paramDesc
	 *            参数描述。
	 * @return 参数的显示格式。
	 */
	public static String getFormat(ParamDesc paramDesc) {
		return paramDesc.getFormat();
	}

	/**
	 * 以字符串的形式返回参数的类型。
	 * 
	 * @param paramDesc
	 *            参数描述。
	 * @return 参数的类型。
	 */
	public static String getType(ParamDesc paramDesc) {
		return paramDesc.getType();
	}

	/**
	 * 获得参数的提示信息。
	 * 
	 * @param paramDesc
	 *            参数描述。
	 * @return 参数的提示信息。
	 */
	public static String getPrompt(ParamDesc paramDesc) {
		return paramDesc.getPrompt();
	}

	/**
	 * 判断参数是否为必填参数。
	 * 
	 * @param paramDesc
	 *            参数描述。
	 */
	public static boolean getIsRequired(ParamDesc paramDesc) {
		return paramDesc.isRequired();
	}

	public static boolean getIsReferedBy(ParamDesc paramDesc) {
		return paramDesc.isReferedBy();
	}

	/**
	 * 判断参数是否只能从给定的值中选择。
	 * 
	 * @param paramDesc
	 *            参数描述。
	 */
	public static boolean getIsOnlySelect(ParamDesc paramDesc) {
		// Parameter-based or column-based descriptors give true; all others give false.
		boolean wildcardsAvailable = false;
		if (paramDesc.IsParameters()) {
			wildcardsAvailable = true;
		} else if (paramDesc.isColumn()) {
			wildcardsAvailable = true;
		} else if (paramDesc.isReferedBy()) {
			wildcardsAvailable = false;
		}
		return wildcardsAvailable;
	}
}
