/*
 * Reads and rewrites the conditional formats of a ConditionalFormatable report object.
 * getConditionalFormatting copies each JetRptConditionalFormat in the target's list into a
 * ConditionalFormatInfo. setConditionalFormatting does the reverse: it drops the report's formula
 * sets, the old list and its compile unit, then builds a new list under the report's conditional
 * format set and registers it with the report's ConditionalFormattingManager.
 * removeConditionalFormatList stores the current list on the target before clearing it, and
 * addConditionalFormatList re-attaches that stored list; it does nothing if no list was stored.
 */
package jet.reportLogic.objectLogic;

import java.util.Vector;

import jet.controls.JetObject;
import jet.dataengine.api.expression.ConditionException;
import jet.report.conditionalFormatting.ConditionalFormatable;
import jet.report.conditionalFormatting.ConditionalFormattingManager;
import jet.report.conditionalFormatting.JetRptConditionalFormat;
import jet.report.conditionalFormatting.JetRptConditionalFormatList;
import jet.report.conditionalFormatting.JetRptReportFormulaClassSet;
import jet.report.conditionalFormatting.JetRptReportUFormulaSet;
import jet.reportLogic.objectInfo.ConditionalFormatInfo;
import jet.reportset.JetRptReport;

public final class 
ConditionalFormattingLogicImpl
 implements ConditionalFormattingLogic{

	ConditionalFormattingLogicImpl(){
		
	}

	public Vector 
	getConditionalFormatting(ConditionalFormatable formatTarget) throws ConditionException{
		 
			JetRptConditionalFormatList list = formatTarget.getConditionalFormatList();
			 // A target with no list yields an empty Vector rather than null, so callers can loop
			 // over the result without a null check.
			 if( list == null)
				 return new Vector(0);

		 	Vector children = list.getChildren();
		 	
		 	Vector result = new Vector(children.size());
		 	for( int i=0;i<children.size();i++)
		 	{
		 		JetRptConditionalFormat aFmt = (JetRptConditionalFormat)children.get(i);
		 		ConditionalFormatInfo info = new ConditionalFormatInfo( aFmt.getIExpression(true),
		 				aFmt.getTopBorder(), aFmt.getBottomBorder(), aFmt.getLeftBorder(), aFmt.getRightBorder(),
		 				aFmt.getFontFace(), aFmt.getFontSize(), aFmt.isBold(), aFmt.isItalic(),aFmt.isUnderline(),
		 				aFmt.getFontColor(), aFmt.getBgColor());
		 		result.add( info);
		 	}
		return result;
	}
	 
	/**
	 * Removes every JetRptReportUFormulaSet child of the report in a first pass and every
	 * JetRptReportFormulaClassSet child in a second pass. The children are re-read between passes
	 * so the second pass sees the list left after the first removals.
	 */
	private void removeFormulaSets(JetRptReport report)
	{
		Vector children = report.getChildren();
		
		for( int i=0;i<children.size();i++)
		{
			Object entry = children.get(i);
			if( entry instanceof JetRptReportUFormulaSet)
				ObjectLogicFactory.getBasicComponentLogic().remove( 
					(JetObject)entry);
		}

		
	    children = report.getChildren();
		
		for( int i=0;i<children.size();i++)
		{
			Object entry = children.get(i);
			if( entry instanceof JetRptReportFormulaClassSet)
				ObjectLogicFactory.getBasicComponentLogic().remove( 
					(JetObject)entry);
		}
	}
	/**
	 * 
	 * @param formatTarget
	 * @param conditionInfos ConditionalFormatInfo
	 */
	public void 
	setConditionalFormatting(ConditionalFormatable formatTarget, Vector conditionInfos) throws ConditionException{
		 
		// The unchecked exception is thrown before anything is changed, so an unsupported target
		// is left as it was.
		if( formatTarget.canDoConditionalFormatting() == false)
			throw new UnsupportedOperationException( "obj does not support conditional formatting operation");
		
		this.removeFormulaSets( formatTarget.getRptReport());

		ConditionalFormattingManager manager = formatTarget.getRptReport().getConditionalFormattingManager();
		 // The old compile unit is taken out of the manager and the old list detached before the
		 // new one is built, keyed by the same data source name used when adding at the end.
		 if( formatTarget.hasConditionalFormat()){
			 manager.removeCompileUnit(formatTarget.getDataSet().getDataSourceName(),formatTarget.getConditionalFormatList());

			 ObjectLogicFactory.getBasicComponentLogic().remove( 
					 formatTarget.getConditionalFormatList());
			 
			 formatTarget.setConditionalFormatList(null);
		 }

		 // An empty input leaves the target with no list at all; removeConditionalFormatList
		 // relies on this to clear formatting.
		 if( conditionInfos.size() == 0)
			 return;
		 
		 // The list is attached to the report's conditional format set before any formats are
		 // added to it.
		 JetRptConditionalFormatList list = new JetRptConditionalFormatList();
		 ObjectLogicFactory.getBasicComponentLogic().add(
				 formatTarget.getRptReport().getConditionalFormatSet(), list);
		 
		 for( int i=0;i<conditionInfos.size();i++)
		 {
			 ConditionalFormatInfo info = (ConditionalFormatInfo)conditionInfos.get(i);
			 
			 // Besides the style values from the info, each format is given the dataset's current
			 // universe, data source name and query name.
			 JetRptConditionalFormat aFmt = new JetRptConditionalFormat( info.getIExpression(), 
	                 info.getTopBorder(), info.getBottomBorder(), info.getLeftBorder(), info.getRightBorder(),
	                 info.getFontFace(), info.getFontSize(), info.isBold(), info.isItalic(), info.isUnderline(),
	                 info.getFontColor(), info.getBgColor(), formatTarget.getDataSet().getCurrentUniverse(), 
	                 formatTarget.getDataSet().getDataSourceName(),formatTarget.getDataSet().getQueryName());
			 
			 ObjectLogicFactory.getBasicComponentLogic().add( list,aFmt);
		 }
		 
		 // The list is set on the target only after it is filled, and then registered with the
		 // manager under the dataset's data source name.
		 formatTarget.setConditionalFormatList( list);

		 //add the compile unit associated with the formatTarget to the manager
		 manager.addCompileUnit(formatTarget, formatTarget.getDataSet().getDataSourceName(),  list);
	}

	public void 
	removeConditionalFormatList(ConditionalFormatable formatTarget) {
		if( formatTarget.hasConditionalFormat()){
			 // The list must be stored here because the following call removes it from both the
			 // target and the report.
			 formatTarget.saveTemporaryConditionalFormatList( formatTarget.getConditionalFormatList());
		}
		 
		try {
			this.setConditionalFormatting(formatTarget, new Vector(0));
		} catch (ConditionException e) {
			e.printStackTrace();
		}
	}

	
	public void 
	addConditionalFormatList(ConditionalFormatable formatTarget) {

		if( formatTarget.getSavedTemporaryConditionalFormatList() != null){
			// The object returned by add is cast and used as the target's list, then registered
			// with the manager just as setConditionalFormatting does.
			JetRptConditionalFormatList list = 
				(JetRptConditionalFormatList)
				     ObjectLogicFactory.getBasicComponentLogic().add(formatTarget.getRptReport().getConditionalFormatSet(),
					 				formatTarget.getSavedTemporaryConditionalFormatList());
			 formatTarget.setConditionalFormatList(list);
			 
			 //add the compile unit associated with the formatTarget to the manager
			 formatTarget.getRptReport().getConditionalFormattingManager().addCompileUnit(formatTarget, formatTarget.getDataSet().getDataSourceName(),  list);
		}
		
	}
}
