/*
 * Builds an Action that removes the given objects from a form in a report. build() passes the
 * report, form and object vector to a new FormAction's prepareToDeleteObjects and appends it to
 * the inherited Action.
 */
package jet.reportLogic.builder;

import java.util.Vector;

import jet.report.JetRptForm;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.FormAction;
import jet.reportset.JetRptReport;

public class DeleteObjectFromFormActionBuilder extends EditingActionBuilder {
     
    private JetRptReport reportRef;
	private Vector objects;
	private JetRptForm form;
    
	public DeleteObjectFromFormActionBuilder(JetRptReport repRef, JetRptForm form, Vector objects){
		this.reportRef = repRef;
		this.form=form;
		this.objects = objects;
	}
	
	@Override
	public Action build() {
		FormAction formAction =  new FormAction();
		formAction.prepareToDeleteObjects(reportRef,form,objects);		
		getAction().addAtomicAction(formAction);
		return getAction();
	}
  
}
