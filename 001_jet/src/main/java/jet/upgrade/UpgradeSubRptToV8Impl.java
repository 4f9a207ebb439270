/*
 * Reshapes a sub-report into a newer layout on the object returned by deepDupWithName, not on the
 * input itself. A report given without a report set or view is moved into the report set. Plain
 * link children go under a new link container and return-value children go under a return-value
 * container. Each parameter link records a copy of the available group fields under its
 * upper-cased sub-column.
 */
package jet.upgrade;

import java.util.Vector;

import jet.controls.JetObject;
import jet.report.JetRptObject;
import jet.report.JetRptParamLink;
import jet.report.JetRptSubLink;
import jet.report.JetRptSubLinkContainer;
import jet.report.JetRptSubReport;
import jet.report.JetRptSubReturnValue;
import jet.report.JetRptSubReturnValueContainer;
import jet.reportLogic.objectLogic.BasicComponentLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;

/**
 * This class is used to conform the new model of Sub report in  
 * ver 8.0
 * 
 */

class UpgradeSubRptToV8Impl implements UpgradeRpt
{
	/**
	 * Does the adding and removing of child components below.
	 */
	private BasicComponentLogic componentLogic = ObjectLogicFactory.getBasicComponentLogic();
	@Override
	public JetRptObject upgrade(JetRptObject obj)
	{
		JetRptObject result = null;
		
		if(!(obj instanceof JetRptSubReport))
			return null;
		
		result = (JetRptSubReport)obj.deepDupWithName();
		JetRptSubReport subRpt = (JetRptSubReport) result;
	
		//Move the Report attribute to the Report Set attribute when only Report is given
		String reportSet = subRpt.reportSet.get();
		String report = subRpt.report.get();
		String view = subRpt.view.get();
		// The move happens only when reportSet and view are null or empty and report has text.
		// Then report becomes the set and report is cleared.
		if((reportSet == null || reportSet.equals("")) &&
			report != null && !report.equals("") && 
			(view == null || view.equals("")))
		{
			subRpt.reportSet.set(report);
			subRpt.report.set("");
		}
		Vector vAvlGrpFlds = subRpt.vAvlGroupFields.get();
		JetRptSubLinkContainer linkContainer = new JetRptSubLinkContainer();
		linkContainer.setEditable();
		JetRptSubReturnValueContainer returnValueCon = new JetRptSubReturnValueContainer();
		returnValueCon.setEditable();
		
		//Set locking information
		UpgradeToV8Util.setProperty(linkContainer, subRpt.queryName);
		UpgradeToV8Util.setProperty(linkContainer, subRpt.sourceName);
		UpgradeToV8Util.setProperty(linkContainer, subRpt.security);
		componentLogic.add(subRpt, linkContainer);
		
		// The link container is added to the sub-report before any link children are moved into
		// it.
		linkContainer.targetCompInst.add("convert_sectionObject");
		Vector vChildren = subRpt.getChildren();
		int size = vChildren.size();
		// Children are visited from last to first. If remove shrinks this vector, only entries
		// already visited shift.
		while(size-- > 0)
		{
			JetObject obj2 = (JetObject) vChildren.get(size);
			if(obj2 instanceof JetRptSubLink)
			{
				if(obj2 instanceof JetRptParamLink)
				{
					// Each mapping gets its own clone, so clearing vAvlGroupFields at the end
					// leaves the mappings intact.
					subRpt.vAvlGrpFldsMap.addMapping(((JetRptParamLink) obj2).subColumn.get().toUpperCase(), vAvlGrpFlds.clone());
				}
				else if(obj2 instanceof JetRptSubReturnValue)
				{	
					componentLogic.remove(obj2);
					componentLogic.add(returnValueCon, obj2);
				}
				else
				{
					// Links that are neither parameter links nor return values move under the link
					// container.
					componentLogic.remove(obj2);
					componentLogic.add(linkContainer, obj2);
				}
			}
		}
		//Add when there is information
		if(returnValueCon.getChildren().size() != 0)
		{
			// The return-value container is attached only when at least one return value was moved
			// into it.
			returnValueCon.returnValueComponent.set("convert_sectionObject");
			componentLogic.add(subRpt, returnValueCon);
		}
		subRpt.vAvlGroupFields.clear();
		return subRpt;
	}
	
}
