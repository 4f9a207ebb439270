/*
 * Builds an editing action that sets a browser filter expression on one report object through a
 * view center. The constructor checks the argument classes and stores them. build then prepares a
 * single DataContainerFilterAction from the stored target, view center and expression, and adds it
 * to the action it returns.
 */
package jet.reportLogic.builder;

import jet.dataengine.api.expression.IExpression;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptObject;
import jet.report.JetRptSectionObject;
import jet.report.chart.JetRptChartPlatform;
import jet.report.table.JetRptNewTable;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.ActionException;
import jet.reportLogic.action.DataContainerFilterAction;
import jet.reportset.JetRptReport;
import jet.rptservice.engine.infocenter.ReportViewCenter;

public class SetBrowserFilterActionBuilder extends EditingActionBuilder{
    private JetRptReport report;
    private JetRptObject target;
/**
 * Attribute indicates the <code>ReportViewCenter</code> setting filter expression on the specific <code>JetRptObject</code>(maybe different from tab report).
 */    
    private ReportViewCenter viewCenter;
    private IExpression expression;
    
    /**
     * Compares exact class names, so a subclass of any of the four accepted types is rejected, and
     * a null target fails with a NullPointerException.
     */
    private boolean isSupportedTarget(Object target){
    	return target.getClass().getName().equals(JetRptSectionObject.class.getName())||
    	target.getClass().getName().equals(JetRptNewTable.class.getName())||
		target.getClass().getName().equals(JetRptCTCrossTab.class.getName())||
		target.getClass().getName().equals(JetRptChartPlatform.class.getName());
    }
    public SetBrowserFilterActionBuilder(Object report, Object target, ReportViewCenter viewCenter, IExpression expression) throws ActionBuilderException{
        // The report must be exactly a JetRptReport. On any mismatch no field is set, and the
        // failure is reported as a wrapped ClassCastException.
        if(!report.getClass().getName().equals(JetRptReport.class.getName()) ||
           !this.isSupportedTarget(target)){
            throw new ActionBuilderException(new ClassCastException());
        }
        this.report=(JetRptReport)report;
        this.target=(JetRptObject)target;
        this.viewCenter=viewCenter;
        this.expression=expression;
    }
    
    @Override
    public Action build() throws ActionBuilderException{
    	DataContainerFilterAction action1=new DataContainerFilterAction();
        try{
             // If preparation throws, the exception is rewrapped and no atomic action is added.
             action1.prepareToSetBrowserFilter(target,viewCenter,expression);
        }catch(ActionException e){
           throw new ActionBuilderException(e);
        }
        getAction().addAtomicAction(action1);
        return getAction();
    }


}
