/*
 * Turns a ParamDesc into a Parameter bean for the web report. getParameter copies the type,
 * format, prompt and selection flags and packs four flags into a mask. It fills the choices
 * through getFieldValues and the current values through getRealValue and getDispValue.
 * Dynamic-date parameters take their real value from the run time rtNow but keep the stored value
 * for display. The class has only static methods and holds no state.
 */
package jet.webreport.service;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Vector;

import jet.formula.ParamDesc;
import jet.webreport.beans.FieldValue;
import jet.webreport.beans.Parameter;

/**
 * 报表参数相关处理工具。
 * 此类仅作为工具类，而不是作Bean。全部是静态方法。
 */
public final class ParameterKit {

	/**
	 * 根据参数的描述信息和报表运行时信息，获取参数操作接口实现的对象。
	 * 
	 * @param paramDesc
	 *            字段描述信息
	 * @param locale
	 *            区域信息
	 * @param rtNow
	 *            报表运行时动态时间
	 * @return 参数操作接口
	 */
	public static Parameter getParameter(ParamDesc paramDesc, Locale locale,
			long rtNow) {

		Parameter param = new Parameter(paramDesc.getName());
		param.setDataType(paramDesc.getType()); // 参数类型
		param.setFormatPattern(paramDesc.getLocalizedUserFormat(locale));// 格式化字符串
		param.setPrompt(paramDesc.getPrompt()); // 提示信息
		param.setAllowTypeIn(paramDesc.isAllowTypeIn());
		param.setAllSelected(paramDesc.isAllSelected());
		param.setAllowAll(paramDesc.isAllowAll());
		// Bit 0x1 marks required, 0x2 select-only, 0x4 referred to by others and 0x8 multi-valued;
		// e.g. a required multi-valued parameter gets 0x1 | 0x8 = 9.
		param
				.setMask((paramDesc.isRequired() ? 0x1 : 0)
						| (getIsOnlySelect(paramDesc) ? 0x2 : 0)
						| (paramDesc.isReferedBy() ? 0x4 : 0)
						| (paramDesc.isMultipleValue() ? 0x8 : 0));
		param.setAvailableValues(getFieldValues(paramDesc, locale)); // 可选值数组

		// Single values are wrapped in one-element arrays, so the bean holds arrays in both cases;
		// multi-valued parameters use the same string array for real and display values.
		if (!paramDesc.isMultipleValue()) {
			String tmp = getRealValue(paramDesc, locale, rtNow);
			param.setRealValues(new String[] { tmp });
			tmp = getDispValue(paramDesc, locale, rtNow);
			param.setDispValues(new String[] { tmp });
		} else {
			param.setRealValues(paramDesc.getMultiStrValue());
			param.setDispValues(paramDesc.getMultiStrValue());
		}

		// Chain ID and neighbour level names are set only for cascading parameters;
		// ParametersInfoImpl.sortNames later follows these level names to order the chain.
		if (paramDesc.isCascading()) {
			param.setCascadingInfo(paramDesc.getChainID(), paramDesc
					.getPreviousLevel(), paramDesc.getNextLevel());
		}

		return param;
	}

	/**
	 * 获取字段的取值。字段可能是一个实在的字段，也可能是一个虚拟的字段。
	 * 
	 * @param field
	 *            字段描述
	 * @param locale
	 *            区域信息
	 * @return 取值
	 */
	public static ArrayList getFieldValues(ParamDesc field, Locale locale) {
		Vector realValues, dispValues;
		// When getBeColumn returns 4, real and display values come from separate lists: the
		// formatted display values if a format is set, otherwise the raw values, against
		// getShowValues. For any other value both lists are the same formatted list.
		if (field.getBeColumn() == 4) {
			String format = field.getFormat();
			if (format != null && format.length() > 0) {
				realValues = field.getDisplayValues(locale);
			} else {
				realValues = field.getValues();
			}
			dispValues = field.getShowValues();
		} else {
			realValues = dispValues = field.getDisplayValues(locale);
		}
		// The loop runs over the display list's size and reads the real list at the same index, so
		// the two lists must line up; each pair becomes a FieldValue holding one-element arrays.
		int size = dispValues.size();
		ArrayList fieldValues = new ArrayList(size);
		for (int i = 0; i < size; i++) {
			FieldValue fv = new FieldValue();
			fv.setMultiRealValue(new String[] { (String) realValues.get(i) });
			fv.setMultiDispValue(new String[] { (String) dispValues.get(i) });
			fieldValues.add(fv);
		}
		return fieldValues;
	}

	/**
	 * 根据其描述类型，获取参数的实际值。
	 * 
	 * @param paramDesc
	 *            参数的描述信息
	 * @param locale
	 *            区域信息
	 * @param rtNow
	 *            报表运行时动态时间
	 * @return 参数的真实值
	 */
	public static String getRealValue(ParamDesc paramDesc, Locale locale,
			long rtNow) {
		// A dynamic date uses the value computed for rtNow in this locale; otherwise the stored
		// value is formatted for the locale in the same way.
		if (isDynamicDate(paramDesc)) {
			return paramDesc.getDisplayValue(paramDesc.getDynamicValue(rtNow, locale), locale);
		} else {
			jet.connect.DbValue o = paramDesc.getValue();
			return paramDesc.getDisplayValue(o, locale);
		}
	}

	/**
	 * 获取参数的显示值，始终使用参数当前设定的值，不考虑动态日期。
	 * 
	 * @param paramDesc
	 * @param locale
	 * @param rtNow
	 * @return 参数显示值
	 */
	public static String getDispValue(ParamDesc paramDesc, Locale locale,
			long rtNow) {
		// Formats the stored value whatever rtNow is, so for a dynamic-date parameter this can
		// differ from the real value that getRealValue gives.
		jet.connect.DbValue val = paramDesc.getValue();
		return paramDesc.getDisplayValue(val, locale);
	}

	/**
	 * 是否为动态日期参数，即设置了UseCurrentDate或UseCurrentDateWhenBlank属性。
	 * 
	 * @param pd
	 *            参数描述
	 * @return boolean是否为动态日期
	 */
	public static boolean isDynamicDate(ParamDesc pd) {
		return pd.isUseCurrentDate() || pd.isUseCurrentDateWhenBlank();
	}

	/**
	 * 描述参数是否是仅可选参数
	 * 
	 * @return boolean
	 */
	public static boolean getIsOnlySelect(ParamDesc pd) {
		// True when either of the two ParamDesc flags is set; getParameter turns the result into
		// mask bit 0x2.
		return pd.IsParameters() || pd.isColumn();
	}
}
