package jet.reportLogic.objectLogic;

import jet.report.JetRptDataContainer;
import jet.report.filter.JetFilterExpression;

/**
 * 
 * 过滤器表达式的描述逻辑
 */

public interface JetFilterExpLogic {

	/**
	 * 获取过滤器表达式
	 * 
	 * @param container
	 */
	public JetFilterExpression getJetFilterExpression(JetRptDataContainer container);

	/**
	 * 清除过滤器表达式
	 * 
	 * @param container
	 */
	public JetFilterExpression clearJetFilterExpression(JetRptDataContainer container);

	/**
	 * 设置过滤器表达式为某个过滤器描述
	 * 
	 * @param container
	 * @param jfe
	 */
	public JetFilterExpression setJetFilterExpresstion(JetRptDataContainer container, JetFilterExpression jfe);

	/**
	 * 清除浏览器过滤器表达式
	 * 
	 * @param container
	 * @param sessionId
	 */
	public JetFilterExpression clearBrowserJetFilterExpression(JetRptDataContainer container, int sessionId);

	/**
	 * 设置浏览器过滤器表达式
	 * 
	 * @param container
	 * @param jfe
	 * @param sessionId
	 */
	public JetFilterExpression setBrowserJetFilterExpression(JetRptDataContainer container, JetFilterExpression jfe, int sessionId);
	
	/**
	 * 获取浏览器过滤器表达式
	 * @param container
	 * @param sessionId
	 */
	public JetFilterExpression getBrowserJetFilterExpression(JetRptDataContainer container, int sessionId);
	
	/**
	 * 清除钻取过滤器表达式
	 * @param container
	 */
	public JetFilterExpression clearDrillJetFilterExpression(JetRptDataContainer container);
	
	/**
	 * 设置钻取过滤器表达式
	 * @param container
	 * @param jfe
	 */
	public JetFilterExpression setDrillJetFilterExpression(JetRptDataContainer container, JetFilterExpression jfe);
	
	/**
	 * 获取钻取过滤器表达式
	 * @param container
	 */
	public JetFilterExpression getDrillJetFilterExpression(JetRptDataContainer container);
		
}
