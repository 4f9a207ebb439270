/*
 * Queues removal of header or footer sections and their counterparts, plus size edits for
 * enclosing containers. The constructor appends to the caller's vector each counterpart that
 * getOriginalObject returns as a distinct object, while originalSize remembers how many were
 * passed in. build walks only those first entries. For each section and its counterpart it queues
 * a PanelHeaderFooterAction, chosen as header or footer by whether the section is a
 * JetRptHeaderPanel. It then calls resetContainerSize for sections not directly inside a
 * JetRptPagePanel.
 */
package jet.reportLogic.builder;

import java.util.Vector;

import jet.controls.JetUnitNumber;
import jet.report.JetRptHeaderPanel;
import jet.report.JetRptObject;
import jet.report.JetRptPagePanel;
import jet.report.JetRptReportBody;
import jet.report.JetRptSection;
import jet.report.JetRptSectionObject;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.PanelHeaderFooterAction;
import jet.reportLogic.action.PropertyAction;
import jet.reportset.JetRptReport;

public class RemoveHeadersOrFootersActionBuilder extends RemovingActionBuilder{
	private JetRptReport  report;
	private Vector        sections;
	/**
	 * Count of entries before counterparts were appended; sections.size() grows in the
	 * constructor.
	 */
	private int           originalSize;
	private JetRptSection section,counterpart;

	/**
	 * The passed vector is changed in place: with two sections whose counterparts differ, it ends
	 * with four entries.
	 */
	public RemoveHeadersOrFootersActionBuilder(Object report,Vector headersOrFooters){
		this.report = (JetRptReport)report;
		this.sections = headersOrFooters;
		int size = this.sections.size();
		this.originalSize = size;
		for(int i = 0;i < size;i ++){
			this.counterpart = (JetRptSection)getOriginalObject(this.report,this.sections.get(i));
			if(this.sections.get(i) != this.counterpart)
				this.sections.add(this.counterpart);
		}
	}
	
	public Action build() {
		// Only the sections passed in are visited; each appended counterpart is handled together
		// with its section.
		int size = originalSize;
		for(int i = 0;i < size;i ++){
			section = (JetRptSection)sections.get(i);
			PanelHeaderFooterAction atomicAction = new PanelHeaderFooterAction();
			if(section instanceof JetRptHeaderPanel)
				atomicAction.prepareToRemoveHeader(section);
			else
				atomicAction.prepareToRemoveFooter(section);
			getAction().addAtomicAction(atomicAction);
			
			// The counterpart is looked up again rather than read from the vector, so the field
			// holds the one for the current section.
			counterpart = (JetRptSection)getOriginalObject(this.report,this.sections.get(i));
			if(this.sections.get(i) != this.counterpart){
				atomicAction = new PanelHeaderFooterAction();
				if(section instanceof JetRptHeaderPanel)
					atomicAction.prepareToRemoveHeader(counterpart);
				else
					atomicAction.prepareToRemoveFooter(counterpart);
				getAction().addAtomicAction(atomicAction);
			}
			// Sections whose parent is a page panel get no container size edits.
			if(!(section.getParent() instanceof JetRptPagePanel)){
				int reduceHeight = -section.height.getUnit();
				resetContainerSize(report,section,0,reduceHeight);
				if(this.counterpart != this.section)
					resetContainerSize(report,this.counterpart,0,reduceHeight);
			}
		}
		
		return getAction();
	}
	
	/**
	 * Adds the deltas to the container's width and height through PropertyAction edits, then
	 * repeats for each parent until it reaches a JetRptReportBody. Example: a section of height
	 * 100 with reduceHeight 20 gets an edit to "120", then its parent is edited the same way.
	 */
	protected void resetContainerSize(Object report,Object container,int reduceWidth,int reduceHeight){
		if(container == null || report == null) return;
		// Nothing is queued, and no parent is visited, unless at least one delta is positive.
		if(reduceWidth <= 0 && reduceHeight <= 0) return;
		JetRptObject parent;
		if(container instanceof JetRptSection){
			if(reduceWidth > 0){
				JetUnitNumber width = ((JetRptSection)container).width;
				PropertyAction propAction = new PropertyAction();
				propAction.prepareToEditProperty(getCurrentViewObj(report),
							container,width.getName(),String.valueOf(width.getUnit() + reduceWidth),
							width.isChangeByOther());
				getAction().addAtomicAction(propAction);
			}
			if(reduceHeight > 0){
				JetUnitNumber height = ((JetRptSection)container).height;
				PropertyAction propAction = new PropertyAction();
				propAction.prepareToEditProperty(getCurrentViewObj(report),
							container,height.getName(),String.valueOf(height.getUnit() + reduceHeight),
							height.isChangeByOther());
				getAction().addAtomicAction(propAction);
			}
			parent = (JetRptObject)((JetRptObject)container).getParent();
		}
		else if(container instanceof JetRptSectionObject){
			JetUnitNumber width = ((JetRptSectionObject)container).width;
			PropertyAction propAction = new PropertyAction();
			propAction.prepareToEditProperty(getCurrentViewObj(report),
						container,width.getName(),String.valueOf(width.getUnit() + reduceWidth),
						width.isChangeByOther());
			getAction().addAtomicAction(propAction);
			JetUnitNumber height = ((JetRptSectionObject)container).height;
			propAction = new PropertyAction();
			propAction.prepareToEditProperty(getCurrentViewObj(report),
						container,height.getName(),String.valueOf(height.getUnit() + reduceHeight),
						height.isChangeByOther());
			getAction().addAtomicAction(propAction);
			parent = (JetRptObject)((JetRptObject)container).getParent();
		}
		else
			parent = (JetRptObject)((JetRptObject)container).getParent();
		// A null parent is not a JetRptReportBody, so the recursive call receives null and returns
		// at the first check.
		if(!(parent instanceof JetRptReportBody))
			resetContainerSize(report,parent,reduceWidth,reduceHeight);
	}
}
