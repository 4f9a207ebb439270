package jet.reportLogic.builder;

import java.util.Vector;

import jet.dataengine.groupengine.GroupConstant;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptObject;
import jet.report.JetRptParallelGroupPanel;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSortContainer;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableGroup;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.ActionException;
import jet.reportLogic.action.DataContainerFilterAction;
import jet.reportset.JetRptReport;
import jet.rptservice.engine.infocenter.ReportViewCenter;

/**
 * Builds a single action that sets browser sorting, either from a sort container for sections and
 * tables or from field names and orders for groups.
 */
public class SetBrowserSortActionBuilder extends EditingActionBuilder{
    private JetRptReport report;
    private JetRptObject target;
    private ReportViewCenter viewCenter;
/**
 * Attribute indicates the sort fields and sort orders on the specific <code>JetRptObject</code>(maybe different from tab report).
 */    
    private JetRptSortContainer sortContainer;

/**
 * Attribute indicates the sort field names on the specific <code>JetRptObject</code>(maybe different from tab report).
 */    
    private Vector fieldNames;
    private Vector sortOrders;
    /**
     * Selects which form of prepareToSetBrowserSort build() calls; only the fields for that form
     * are set.
     */
    private boolean groupSort;
    
/**
 * Constructor of <code>SetBrowserSortActionBuilder</code>, for section objects and tables.
 * @param report The <code>JetRptReport</code> instance, which contains the original template objects of tab objects.
 * @param target The original template object of a tab object.
 * @param viewCenter The <code>ReportViewCenter</code> setting sort fields and sort orders on the specific <code>JetRptObject</code>(maybe different from tab report).
 * @param sortContainer The sort fields and sort orders on the specific <code>JetRptObject</code>(maybe different from tab report).
 */    
    public SetBrowserSortActionBuilder(Object report, Object target, ReportViewCenter viewCenter, JetRptSortContainer sortContainer) throws ActionBuilderException{
        // Type checks use exact class names, so subclasses of the accepted classes are rejected
        // with an ActionBuilderException.
        if(!report.getClass().getName().equals(JetRptReport.class.getName()) || 
           (!target.getClass().getName().equals(JetRptSectionObject.class.getName())&&
            !target.getClass().getName().equals(JetRptNewTable.class.getName()))){
            throw new ActionBuilderException(new ClassCastException());
        }
        this.report=(JetRptReport)report;
        this.target=(JetRptObject)target;
        this.viewCenter=viewCenter;
        this.sortContainer=sortContainer;
        groupSort=false;
    }
    
/**
 * Constructor of <code>SetBrowserSortActionBuilder</code>, for JetRptGroupPanel.
 * @param report The <code>JetRptReport</code> instance, which contains the original template objects of tab objects.
 * @param target The original template object of a tab object.
 * @param viewCenter The <code>ReportViewCenter</code> setting sort fields and sort orders on the specific <code>JetRptObject</code>(maybe different from tab report).
 * @param fieldName The sort field name, or null for none.
 * @param order The sort order of the field.
 */    
    public SetBrowserSortActionBuilder(Object report, Object target, ReportViewCenter viewCenter, String fieldName, int order) throws ActionBuilderException{
        if(!report.getClass().getName().equals(JetRptReport.class.getName()) || 
           (!target.getClass().getName().equals(JetRptGroupPanel.class.getName())&&
            !target.getClass().getName().equals(JetRptParallelGroupPanel.class.getName())&&
            !target.getClass().getName().equals(JetRptTableGroup.class.getName()))){
            throw new ActionBuilderException(new ClassCastException());
        }
        this.report=(JetRptReport)report;
        // JetRptParallelGroupPanel and JetRptTableGroup are accepted by the check, so this cast
        // succeeds only if they are JetRptGroupPanel types.
        this.target=(JetRptGroupPanel)target;
        this.viewCenter=viewCenter;
        fieldNames = new Vector();
        // A null field name leaves both vectors empty, so the two lists always have the same
        // length.
        if(fieldName!=null){
        	fieldNames.add(fieldName);
        }
        sortOrders = new Vector();
        if(fieldName!=null){
        	// The int order is stored in its string form, matching the vectors passed to the other
        	// group constructor.
        	sortOrders.add(GroupConstant.getStringForOrder(order));
        }
        groupSort=true;
    }

/**
 * Constructor of <code>SetBrowserSortActionBuilder</code>, for JetRptGroupPanel.
 * @param report The <code>JetRptReport</code> instance, which contains the original template objects of tab objects.
 * @param target The original template object of a tab object.
 * @param viewCenter The <code>ReportViewCenter</code> setting sort fields and sort orders on the specific <code>JetRptObject</code>(maybe different from tab report).
 * @param fieldNames The sort field names.
 * @param sortOrders The sort orders of the fields.
 */    
    public SetBrowserSortActionBuilder(Object report, Object target, ReportViewCenter viewCenter, Vector fieldNames, Vector sortOrders) throws ActionBuilderException{
        if(!report.getClass().getName().equals(JetRptReport.class.getName()) || 
           (!target.getClass().getName().equals(JetRptGroupPanel.class.getName())&&
            !target.getClass().getName().equals(JetRptParallelGroupPanel.class.getName())&&
            !target.getClass().getName().equals(JetRptTableGroup.class.getName()))){
            throw new ActionBuilderException(new ClassCastException());
        }
        this.report=(JetRptReport)report;
        this.target=(JetRptGroupPanel)target;
        this.viewCenter=viewCenter;
        // The vectors are kept as given; they are expected to be parallel, one order per field
        // name.
        this.fieldNames=fieldNames;
        this.sortOrders = sortOrders;
        groupSort=true;
    }
    
/**
 * Creates an action for setting browser sort. 
 * This will generate an atomic action: 
 * <br>&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;the action <code>DataContainerFilterAction</code>: setting sort fields and sort orders on the appropriate object. 
 * @return an action, which will set browser sort.
 * @throws ActionBuilderException The exception indicates building action fails.
 */    
    @Override
    public Action build() throws ActionBuilderException{
        DataContainerFilterAction action1=new DataContainerFilterAction();
        try{
            if(groupSort){
                action1.prepareToSetBrowserSort(target,viewCenter,fieldNames,sortOrders);
            }else{
                action1.prepareToSetBrowserSort(target,viewCenter,sortContainer);
            }
        }catch(ActionException e){   
            // On failure nothing is added to the action and the cause is rewrapped.
            throw new ActionBuilderException(e);
        }
        getAction().addAtomicAction(action1);
        return getAction();
    }
}
