/*
 * Base for builders that gather atomic actions into one Action per builder instance and report
 * builder type 3. Its helpers find a report's matching original object, climb to the owning
 * report, or read the report's current view.
 */
package jet.reportLogic.builder;

import jet.controls.JetObject;
import jet.controls.JetRootable;
import jet.report.JetRptObject;
import jet.reportLogic.action.Action;
import jet.reportset.JetRptReport;

public abstract class RemovingActionBuilder implements ActionBuilder {
    private int    builderType = 3;
    private Action currentAction = new Action();
    
    public int getBuilderType() {
        return builderType;
    }
    
    public jet.reportLogic.action.Action getAction() {
        return currentAction;
    }
    
    protected Object getOriginalObject(Object rpt, Object obj) {
        // With no report there is nothing to search, so the given object itself is returned.
        if (rpt == null) return obj;
        
        JetRootable root = (JetRootable)JetObject.getRoot((JetRptReport)rpt);
        // Looks the object up by instance name in the report's root; when no object has that name,
        // the given object is returned instead.
        JetRptObject result = (JetRptObject)root.nameToObject(((JetRptObject)obj).getInstName());
        
        if (result == null)  result = (JetRptObject)obj;
        
        return result;
    }
    
    protected Object getReportObject(Object obj) {
        // Climbs parents until a JetRptReport is reached; returns null when the chain ends without
        // one.
        while ((obj != null) && !(obj instanceof JetRptReport)) {
            obj = ((JetRptObject)obj).getParent();
        }
        
        return obj;
    }
    
    protected Object getCurrentViewObj(Object obj) {
    	JetRptReport report = (JetRptReport)obj;
    	
    	return report.getCurrentViewObject();
    }
}
