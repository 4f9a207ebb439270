/*
 * Builds an Action that redirects a cross tab's drill by resetting either its column or its row
 * header, optionally narrowing its drill filter. The constructor does the filter work up front: it
 * reads the cross tab's current drill filter, ANDs it with the new filter when both exist, and
 * converts the result. build() fills header info from the stored field, expression name and String
 * properties. It adds the crosstab reset, and adds a DataContainerFilterAction only when a filter
 * was given.
 */
package jet.reportLogic.builder;

import java.util.Enumeration;
import java.util.Hashtable;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.report.JetRptCTCrossTab;
import jet.report.filter.JetFilterExpression;
import jet.report.filter.convert.CvIExpression;
import jet.report.filter.convert.CvJetExpression;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.ActionException;
import jet.reportLogic.action.CrosstableAction;
import jet.reportLogic.action.DataContainerFilterAction;
import jet.reportLogic.objectInfo.CTHdFldInfo;
import jet.reportLogic.objectLogic.JetFilterExpLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptReport;

/**
 * 设置Cross tab到其它资料库的Action Builder
 */
public class DrillCrosstabToOtherActionBuilder extends DrillingActionBuilder {
	
	/**
	 * Besides being stored in CTHdFldInfo, this flag picks the target in build(): true resets the
	 * column, false resets the row.
	 */
	private boolean buildAndExpression;
	private int expressionType;
	private String expressionName;
	private String fieldName;
	private String blColumnName;
	private Hashtable properties;
	private JetRptReport drillReport;
	private JetRptCTCrossTab crossTab;
	private JetFilterExpression drillFilter;
	
	/**
	 * 构造器
	 * @param report
	 * @param crossTab
	 * @param buildAndExpression
	 * @param expressionType
	 * @param expressionName
	 * @param fieldName
	 * @param blColumnName
	 * @param properties
	 * @param filter
	 * @throws ConditionException 
	 */
	public DrillCrosstabToOtherActionBuilder(Object report, Object crossTab,
				boolean buildAndExpression, 
				int expressionType, String expressionName,
				String fieldName, String blColumnName, 
				Hashtable properties, IExpression filter)
										throws ConditionException {
		super(10);
		this.drillReport = (JetRptReport)report;
		this.crossTab = (JetRptCTCrossTab)crossTab;
		this.buildAndExpression = buildAndExpression;
		this.expressionType = expressionType;
		this.expressionName = expressionName;
		this.fieldName = fieldName;
		this.blColumnName = blColumnName;
		// A null map becomes an empty one so build() can enumerate keys without a null check.
		this.properties = properties==null?new Hashtable():properties;
		//check filter
		JetFilterExpLogic logic = (JetFilterExpLogic)ObjectLogicFactory.getDataContainerLogic();
		// The existing drill filter is converted to an IExpression so it can be combined with the
		// new one. This runs even when no new filter is passed, so any ConditionException surfaces
		// at construction, not in build().
		IExpression orignalFilter = new CvJetExpression().cvExpression(logic.getDrillJetFilterExpression(this.crossTab));
		if(filter!=null){
			if(orignalFilter!=null){
				// Combines rather than replaces: an existing filter A and a new filter B become A
				// AND B; with no existing filter, B is used alone.
				filter = ExpressionToolKit.buildAndExpression(orignalFilter, filter);
			}
			// drillFilter stays null when filter is null, and that null is what makes build() skip
			// the filter action.
			drillFilter = new CvIExpression().cvIExpresstion(filter);
		}
	}
	
	/*
	 * @see jet.reportLogic.builder.ActionBuilder#build()
	 */
	@Override
	public Action build() {
		CrosstableAction action = new CrosstableAction();
		DataContainerFilterAction filterAction = null;
		
		CTHdFldInfo headInfo = new CTHdFldInfo(fieldName, buildAndExpression, expressionName);
		
		Enumeration propEnum = properties.keys();
		while( propEnum.hasMoreElements()){
			String key = (String)propEnum.nextElement();
			Object value = properties.get(key);
			// Only String values are copied into the header info; entries with other value types
			// are skipped without notice.
			if( value instanceof String ){
				headInfo.setProperty( key, (String)value );
			}
		}
		headInfo.set_blColumnName(blColumnName);
		
		if(buildAndExpression)
			action.prepareToResetColumn(crossTab,headInfo,expressionType);
		else
			action.prepareToResetRow(crossTab,headInfo,expressionType);
		
		// The crosstab reset is appended before any filter action, so the reset always comes first
		// in the Action.
		getAction().addAtomicAction(action);
		
		//modify the filter of DataContainer
		if(drillFilter!=null){
			filterAction=new DataContainerFilterAction();
			try {
				filterAction.prepareToSetDrillFilter(crossTab,drillFilter);
			} catch (ActionException e) {
				// ActionException is wrapped in ActionBuilderException; the filter action is then
				// not appended, while the crosstab action added above stays in the Action.
				throw new ActionBuilderException(e);
			}
			
			getAction().addAtomicAction(filterAction);
		}
		return getAction();
	}
}
