package jet.reportLogic.objectLogic;

import java.util.List;

import jet.report.JetRptObject;
import jet.report.mode.actions.JetRptActionContainer;
import jet.report.mode.common.RptAction;
import jet.report.mode.common.RptAtomicAction;
import jet.report.mode.common.RptAtomicParam;
import jet.report.mode.common.argExpression.AtomicParamArgExp;
import jet.report.mode.common.argExpression.AtomicParamConstArgExp;
import jet.report.mode.common.argExpression.AtomicParamRefArgExp;
import jet.report.mode.common.cusAction.CusBatchSetParameterActionParam;
import jet.report.mode.common.cusAction.CusDoFilterActionParam;
import jet.report.mode.common.cusAction.CusDoSortActionParam;
import jet.report.mode.common.cusAction.CustomActionParam;
import jet.report.mode.common.cusAction.CustomAtomicAction;
import jet.report.mode.common.jsAction.JSAction;
import jet.report.mode.common.jsAction.JSActionParam;
import jet.reportset.JetRptReport;

/** 
 * 处理事件触发的行为，事件包括鼠标左键对单元格的事件等。
 */
public interface EventActionLogic {
	
	/**  10.1.1     Javascript行为创立命令 
	 * @param codePart 命令语句
	 * @param method 要执行的js方法名
	 * @param codeParam 命令参数
	 * @param params 所包含的js变量*/ 
	public JSAction createJSAction(String codePart, 
						 String method,
						 AtomicParamArgExp codeParam,
						 JSActionParam[] params);
	
	/**  10.1.2     创立Javascript变量 
	 * @param reference 参照的对象（一般为字段）
	 * @param variableName 变量名称（对字段就是字段名）
	 * @param value 自定义Javascript表达式*/
	public JSActionParam createJSActionParam(String reference,
								  String variableName,
								  AtomicParamArgExp value);
		
	/**  10.1.3     创立自定义行为
	 */ 
	public CustomAtomicAction createCustomAction(
							int type, 
							String name, 
							AtomicParamArgExp method, 
							boolean isStillShow, 
							AtomicParamArgExp filterXML, 
							CustomActionParam[] params);

	/**  10.1.4     创立自定义行为
	 * @param filterXML 自定义行为的filterXML字段（由CusDoSortActParam/CusDoFilterActParam/CusBatchSetParaActParam创立）
	 * @param params 所包含的行为参数*/ 
	public CustomAtomicAction createCustomAction(
				int type, 
				String name, 
				AtomicParamArgExp method, 
				AtomicParamArgExp filterXML, 
				CustomActionParam[] params);
		
	/**  10.1.5     创立自定义行为
	 * @param filterXML 自定义行为的filterXML字段（由CusDoSortActParam/CusDoFilterActParam/CusBatchSetParaActParam创立）
	 * @param params 所包含的行为参数*/
	public CustomAtomicAction createCustomAction(
				int type, 
				String name, 
				AtomicParamArgExp method, 
				int actionFilter, 
				AtomicParamArgExp filterXML, 
				AtomicParamArgExp param, 
					CustomActionParam[] params);
    
	/**  10.1.6     创立对Filter对象, 包括filter的方法，参数，参照对象到变量的映射
	 * @param filterName Filter的名称
	 * @param valueType 变量的类型
	 * @param valuePara 变量对象
	 * @param referenceToVariable 参照对象到变量的映射*/
	public CusDoFilterActionParam createCustomFilterActParam(
			AtomicParamArgExp filterName, 
			int valueType, 
			AtomicParamArgExp valuePara, 
			int referenceToVariable);
    
	/**  10.1.7     创立对SetPara对象
	 * @param paraName 参数的名称
	 * @param referenceToVariable 参照对象到变量的映射*/
	public CusBatchSetParameterActionParam createCustomSetParamActParam(
			AtomicParamArgExp paraName,
			AtomicParamArgExp referenceToVariable);
	
	/**  10.1.8     创立对SortBy对象
	 * @param sortDimName Sort的名称
	 * @param sortValueName Sort Value对象*/
	public CusDoSortActionParam createCustomSortActParam(
			AtomicParamArgExp sortDimName,
			AtomicParamArgExp sortValueName);
    
	/**  10.1.9     创立具体参数类型为常量 
	 * @param obj 应该是String, Integer, Double*/
	public AtomicParamConstArgExp createConstArgExp(Object obj);
	
	/**  10.1.10     创立具体参数类型为变量
	 * @param reference 变量对象，作为存在于CustomActParam中的参照对象*/
	public AtomicParamRefArgExp createRefrenceArgExp(String reference);  

	/**  10.1.11     给定的行为追加行为参数对象
	 * @param param 行为参数对象*/
	public RptAtomicAction appendParamterTo(RptAtomicAction aa, RptAtomicParam param);

	/**  10.1.12     给定一组行为创立一行为对象 
	 * @param a 行为对象*/
	public RptAction createAction(RptAction[] a);
	
	/**  10.1.13     给定一组原子行为创立一行为对象 
	 * @param a 原子行为对象*/
	public RptAction createAction(RptAtomicAction[] a);
	
	/**  10.1.14     工厂方法，由以下可创立单个行为对象 
	 * @param atomicName 原子行为名称（此处用Class得到的行为名称）
	 * @param command 行为命令（此处为专有属性专属命令相对应）
	 * @param expression 表达式*/
	public RptAtomicAction createAtomicAction(String atomicName, int command, String expression);
	
	/**  10.1.15     工厂方法，由以下可创立单个行为对象 
	 * @param atomicName 原子行为名称（此处用Class得到的行为名称）
	 * @param propName 单元格的特点名称
	 * @param propValues 单元格的特点值
	 * @param conditions 条件*/
	public RptAtomicAction createAtomicAction(
							String atomicName, 
							int propName, 
							String propValues, 
							String[] conditions, 
							String[] values, 
							String[] applyTo);
	
	/**  10.1.16     向一行为追加更多行为
	 * @param atoms 行为对象*/
	public RptAction appendToAction(RptAction a, RptAction[] atoms);
	
	/**  10.1.17     向一行为追加更多原子行为
	 * @param atoms 原子行为对象*/
	public RptAction appendToAction(RptAction a, RptAtomicAction[] atoms);
	
	/**  10.1.18     向一行为移除原子行为
	 * @param atom 单个原子行为对象*/
	public RptAction removeAtomicActionFromAction(RptAction a, RptAtomicAction atom);
	
	/**  10.1.21     向一个原子行为追加参数
	 * @param atom 原子行为*/
	public RptAtomicAction appendParameterTo(RptAtomicAction atom, String param, String attributeName, String attributeValue);

	/**= = = U T I L = = =*/
	
	/**   将RptAction加入JetRptActionContainer中
	 * @param actContainer 行为容器对象
	 * @param action 更新的行为对象*/
	public RptAction addActionToActionContainer(JetRptActionContainer actContainer, RptAction action);

	/**   将RptAction从JetRptActionContainer中移除
	 * @param actContainer 行为容器对象
	 * @param action 移除的行为对象*/
	public boolean removeActionFromActionContainer(JetRptActionContainer actContainer, RptAction action);	

	/**  交换两个原子行为在一个行为中的位置
	 * @param action
	 * @param element1
	 * @param element2 */
	public boolean exchangeActomicActionOnAction(RptAction action, RptAtomicAction element1, RptAtomicAction element2);
	
	/** 在列表中移动一个原子行为到指定的位置
	 * @param element
	 * @param dest */
	public boolean moveAtomicAction(RptAction action, RptAtomicAction element, int dest);

	/** 在列表中加入一个原子行为到指定的位置
	 * @param element
	 * @param dest */
	public boolean addAtomicActionToAction(RptAction action, RptAtomicAction element, int dest);
	
	/**   取报表中可以使用自定义行为的对象集
	 * @param rpt 所给定报表对象*/
	public List[] getCustomizedActionCanApplyTo(JetRptReport rpt, int iFldMgmtType);
	
	/**   取对象上可以使用的列
	 * @param rpt 当前所选对象*/
	public List getCanUsedColumnsOnApplyTo(JetRptObject rpt);
	
}
