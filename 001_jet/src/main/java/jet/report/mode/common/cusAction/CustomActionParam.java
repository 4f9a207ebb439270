/*
 * Marks a report atomic parameter as a custom action parameter, which reports its kind as one of
 * the int codes below through getCusActionParamType and can be compared with another through
 * isEqualCusActParam.
 */
package jet.report.mode.common.cusAction;

import jet.report.mode.common.RptAtomicParam;

public interface CustomActionParam extends RptAtomicParam {
	/**
	 * 简单用户自定义动作
	 */
	public final static int SETPARAMETER_ACTION_PARAM = 3;
	public final static int SETPROPERTY_ACTION_PARAM  = 4;
	/**
	 * 复杂用户自定义动作
	 */
	public final static int CHANGECHARTTYPE_ACTION_PARAM = 8;
	public final static int CONVERTTO_ACTION_PARAM  = 9;
	public final static int DODRILL_ACTION_PARAM 	= 10;
	
	/**
	 * Each code here equals the CUS_*_ACTION value of the same action in CustomAtomicAction, from
	 * 1 for filter up to 10 for drill, so the two numberings line up.
	 */
	public final static int DOROTATE_ACTION_PARAM = 7;
	public final static int DOFILTER_ACTION_PARAM = 1;
	public final static int DOSORT_ACTION_PARAM 	= 2;
	public final static int GOTOPAGE_ACTION_PARAM 	= 5;
	public final static int SETSTYLE_ACTION_PARAM 	= 6;				

	/**
	 * 获取自定义动作的类型
	 */
	public int getCusActionParamType();
	public boolean isEqualCusActParam(CustomActionParam customActParam);
}
