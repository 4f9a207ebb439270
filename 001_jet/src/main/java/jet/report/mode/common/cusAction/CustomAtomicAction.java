package jet.report.mode.common.cusAction;

import jet.report.mode.common.RptAtomicAction;
import jet.report.mode.common.argExpression.AtomicParamArgExp;

/**
 * A report action whose kind is one of the CUS_*_ACTION codes and whose target is chosen by the
 * CUS_APPLYTO_* scope codes.
 */
public interface CustomAtomicAction extends RptAtomicAction
{
	/*************** customized action type ***************************/
	/**
	 * 过滤数据
	 */
	public final static int CUS_DOFILTER_ACTION 					=1;
	/**
	 * 排序
	 */
	public final static int CUS_DOSORT_ACTION 					=2;
	/**
	 * 修改参数值
	 */
	public final static int CUS_SETPARAM_ACTION 				=3;
	/**
	 * 设置属性
	 */
	public final static int CUS_SETPROP_ACTION 					=4;
	/**
	 * gotoPage
	 */
	public final static int CUS_GOTOPAGE_ACTION 				=5;
	/**
	 * change the style of chart
	 */
	public final static int CUS_CHANGESTL_ACTION 				=6;
	public final static int CUS_DOROTATE_ACTION 				=7;
	/**
	 * change the type of the chart
	 */
	public final static int CUS_CHGCHARTTYPE_ACTION 			=8;
	/**
	 * open a new open window in defferent type
	 */
	public final static int CUS_COVERTTO_ACTION 				=9;
	/**
	 * open a new window, subtitution the report parameter 
	 */
	public final static int CUS_DODRILL_ACTION 					=10;				

	
	/****************scope usage *****************************************/
	public final static int CUS_APPLYTO_REPORT = 0;
	/**
	 * Scope codes 0 to 2 are what getApplyToType returns and what setApplyTo takes as applyType.
	 */
	public final static int CUS_APPLYTO_SELF = 1;
	public final static int CUS_APPLYTO_WEBCTRL = 2;

	public int getCustomizeActionType();
	public String getActionHandler();
	
	public void setActionHandler(String handler);
	
	/**
	 * @return the target scope which can be a reference parameter to the child report
	 */
	public AtomicParamArgExp getScope();
	/**
	 * Setters here return an argument expression rather than void; callers may use the returned
	 * value.
	 */
	public AtomicParamArgExp setScope(AtomicParamArgExp scope);
	
	public AtomicParamArgExp getApplyTo();
	/**
	 * The applyType argument should be one of the CUS_APPLYTO_* codes.
	 */
	public AtomicParamArgExp setApplyTo(int applyType,AtomicParamArgExp apply);
	public boolean isApplyToSelf();
	public int getApplyToType();
	
	
	public AtomicParamArgExp setApplyToTarget(AtomicParamArgExp applyToParam);
	public AtomicParamArgExp getApplyToTarget();

	/**
	 * @return the functionname which can be called when the js is runing for this event.
	 */
	public String getFunctionName();
	public void setFunctionName(String functionName);
	
}
