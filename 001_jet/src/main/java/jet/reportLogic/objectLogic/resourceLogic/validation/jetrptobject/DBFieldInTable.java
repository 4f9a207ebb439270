/*
 * Checks that summary resources used by a plain database field in a table cell suit the table
 * section holding that cell. check skips crosstab, media and crosstab-cell fields, and fields
 * whose parent is not a JetRptTableCell. It then looks up each mapping name from the
 * JetRptObjectDataMatchValidationContext in the data set and tests each JetUSummary found. In a
 * group header or footer, a static summary must match the group's fields and special function. A
 * dynamic summary's level there must lie between zero and minus the nesting depth that
 * getGroupLevel computes. Table header, footer and detail sections accept only ungrouped
 * summaries. The first mismatch is returned as an inner error, and handleValidationError maps it
 * to the matching exception.
 */
package jet.reportLogic.objectLogic.resourceLogic.validation.jetrptobject;

import com.mirevo.validation.NoError;
import com.mirevo.validation.ValidationContext;
import com.mirevo.validation.ValidationError;
import com.mirevo.validation.ValidationException;
import com.mirevo.validation.Validator;

import java.util.ListIterator;

import jet.controls.JetContainable;
import jet.dataengine.api.SumrySpecKeyTool;
import jet.report.JetRptCTDBField;
import jet.report.JetRptCrosstabCellField;
import jet.report.JetRptDBField;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptMediaField;
import jet.report.JetRptSection;
import jet.report.specialFunc.SpecialFunction;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.table.JetRptTableDetail;
import jet.report.table.JetRptTableFooter;
import jet.report.table.JetRptTableGroup;
import jet.report.table.JetRptTableGroupFooter;
import jet.report.table.JetRptTableGroupHeader;
import jet.report.table.JetRptTableHeader;
import jet.rptengine.JGroupInitializer;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUSummary;

public class DBFieldInTable extends Validator
{

	/* (non-Javadoc)
	 * @see com.mirevo.validation.Validator#check(com.mirevo.validation.ValidationContext)
	 */
	@Override
	protected ValidationError check(ValidationContext vc)
	{
		// Any other context type makes this cast throw ClassCastException.
		JetRptObjectDataMatchValidationContext context = (JetRptObjectDataMatchValidationContext)vc ;
		/**
		 * Here just validate JetRptDBField but not JetRptCTDBField,JetRptCrosstabCellField or JetRptMediaField
		 */
		if(!(context.getJetRptObject() instanceof JetRptDBField))
			return NoError.getInstance();
		JetRptDBField jetRptField = (JetRptDBField)context.getJetRptObject();
		
		
		if( jetRptField instanceof JetRptCrosstabCellField ||
			jetRptField instanceof JetRptMediaField ||
			jetRptField instanceof JetRptCTDBField    )
			return NoError.getInstance();
		
		/**
		 * parent must be JetRptTableCell
		 */
		JetContainable parent = jetRptField.getParent();
		if( !(parent instanceof JetRptTableCell) )
			return NoError.getInstance();
	
		// The cell's parent is the table section that picks which summary rules apply below; a
		// summary in any other kind of section passes unchecked.
		JetContainable cellParent = ((JetRptTableCell) parent).getParent();
		ListIterator li = context.getMappingNameList().listIterator();
		
		while(li.hasNext())
		{
			String mappingName = (String)li.next();
			// Non-summary resources and null lookups fail the instanceof test below and are
			// skipped.
			JetUResourceEntity unvRes = (JetUResourceEntity)context.getJetRptDataSet().getResourceByName(mappingName);

			if( unvRes instanceof JetUSummary )
			{
				JetUSummary jetSummary = (JetUSummary)unvRes;
				String groupByField = jetSummary.getGroupByFld();
			    // getFormulaInfo() and its aggdesc must be non-null for every summary, or this
			    // line throws NullPointerException.
			    boolean isDynamic = jetSummary.getFormulaInfo().aggdesc.isDynamicSummary();
			    
			    if( cellParent instanceof JetRptTableGroupHeader || cellParent instanceof JetRptTableGroupFooter )
				{//in cell of the group section
			    	// The section's parent is cast directly to JetRptTableGroup, so a group header
			    	// or footer must sit directly under a table group.
			    	JetRptTableGroup group = (JetRptTableGroup)((JetRptSection)cellParent).getParent();
			    	
			    	//the fields of the group
			    	String groupFields = group.groupBy.get();
					
			    	if( !isDynamic )
					{//static one
			    		// Both sides are trimmed and upper-cased, so "Region" matches " region ".
			    		// A summary grouped by "Country" under a group on "Region" fails with
			    		// "Region" as required and "Country" as current. A null or blank summary
			    		// group-by skips this test.
			    		if( groupByField != null && !groupByField.trim().equals("")
			    				&& !groupFields.trim().toUpperCase().equals( groupByField.trim().toUpperCase() ) )
							return new StaticSummaryNotMatchInGroupPanelError(mappingName,groupFields,groupByField);
					        

					    //get the special function of the group
			    		SpecialFunction specialFunction = group.getSpecialFunction();
						// With no special function on the group, a static summary passes on the
						// group-by test alone.
						if( specialFunction != null  )
						{
							// The group's special function is turned into formula info and then
							// into a key string, which is compared as text with the summary's
							// stored key.
							String groupSpecFuncKey = SumrySpecKeyTool.getSpecKey( JGroupInitializer.buildSpecFormulaInfo(specialFunction) );
							String summarySpecFuncKey = jetSummary.getSpecFuncKey();
							 
							// This compares contents, so any empty key skips the equals check
							// below.
							if( !"".equals(summarySpecFuncKey) ) 
							{
								// On a mismatch the same error type is reused with the two keys in
								// place of field names, so its message reports keys.
								if( !groupSpecFuncKey.equals(summarySpecFuncKey ) )
									return new StaticSummaryNotMatchInGroupPanelError(mappingName,groupSpecFuncKey,summarySpecFuncKey);
							}
						}
						
					}//end of static summary
			    	else
			    	{//dynamic summary
			    		// For a dynamic summary the group-by text holds a level number; it must
			    		// parse as an int, or this throws NumberFormatException.
			    		int dynamicGroupByField = Integer.parseInt(groupByField);
			    		
			    		// A positive level is rejected outright in a group section.
			    		if( dynamicGroupByField > 0 )
			    			return new DynamicSummaryInSectionObjectMustLessThanZeroError(mappingName);
			    		
			    		// Zero passes without a level check; a negative value may go no lower than
			    		// minus the group's nesting level.
			    		if( dynamicGroupByField != 0    ) 
				    	{
				    	  int level = getGroupLevel(group);
                          
				    	  // Example: a group nested inside one other group has level 2, so -1 and
				    	  // -2 pass, while -3 fails with an allowed minimum of -2.
				    	  if( dynamicGroupByField < (  0 - level) ) 
				    	    return new DynamicSummaryNotMatchInGroupPanelError(mappingName,dynamicGroupByField,0 - level);
				    	}
			    	}
			    }//end of Section
			    else if( cellParent instanceof JetRptTableHeader ||  cellParent instanceof JetRptTableFooter
			    		|| cellParent instanceof JetRptTableDetail )
			    {
			    	// These sections accept only ungrouped summaries: a dynamic summary at level
			    	// 0, or a static one with a blank or null group-by.
			    	if( isDynamic )
			    	{
			    		// Level 0 returns at once, which ends the whole check without examining
			    		// any later mapping names.
			    		if( Integer.parseInt(groupByField) == 0 )
			    			return NoError.getInstance();
			    		else
			    		{
			    			
			    			if( groupByField != null && !groupByField.trim().equals("") )
			    			{
			    				return new CanNotContainSummaryError(mappingName);
			    			}
			    		}
			    	}
			    	else
			    	{
		    			// A static summary with any non-blank group-by is grouped and is rejected
		    			// in these sections.
		    			if( groupByField != null && !groupByField.trim().equals("") )
		    			{
		    				return new CanNotContainSummaryError(mappingName);
		    			}
			    	}
			    }
			}//end of summary

		}//end of resource

		// Reached when no mapping name refers to a failing summary, including when the mapping
		// list is empty.
		return NoError.getInstance();
	}
	
	/**
	 * The level of the group panel
	 * @param groupPanel
	 * @return the level, counting the nested table groups above the panel
	 */
	private int getGroupLevel(JetRptGroupPanel groupPanel)
	{
		JetRptGroupPanel temp = groupPanel;
		
		int level = 0 ;
		JetContainable jetHisParent = temp.getParent();
		// Climbs while the current ancestor is a JetRptTableGroup, counting each one, and stops at
		// the table, at null or at any other container.
		while( !(jetHisParent instanceof JetRptNewTable) && jetHisParent != null 
				&& ((jetHisParent instanceof JetRptTableGroup))         )
		{
			jetHisParent = ((JetRptTableGroup)jetHisParent).getParent();

			level++;
		}
		// The +1 counts the panel's own group. A group directly under the table gives 1, and one
		// nested in another group gives 2.
		return level + 1;
	}



	/* (non-Javadoc)
	 * @see com.mirevo.validation.Validator#handleValidationError(com.mirevo.validation.ValidationError)
	 */
	@Override
	protected void handleValidationError(ValidationError ve) throws ValidationException
	{
		// Errors of any other type return without throwing.
		if( ve instanceof StaticSummaryNotMatchInGroupPanelError )
			throw new StaticSummaryNotMatchInGroupPanelException();
		if( ve instanceof DynamicSummaryNotMatchInGroupPanelError )
			throw new DynamicSummaryNotMatchInGroupPanelException();
		if( ve instanceof CanNotContainSummaryError )
			throw new CanNotContainSummaryException();
		if( ve instanceof DynamicSummaryInSectionObjectMustLessThanZeroError )
			throw new DynamicSummaryInSectionObjectMustLessThanZeroException();

	}
	
	/**
	 * This and the other inner error and exception classes are non-static, so each instance needs
	 * an enclosing DBFieldInTable, which check supplies.
	 */
	public class StaticSummaryNotMatchInGroupPanelError extends ValidationError
	{
		private String requiredGroupByFieldName;
		
		private String currentFieldName;
		
		private String mappingName;
		
		/**
		 * @param mappingName
		 * @param requiredGroupByFieldName
		 * @param currentFieldName
		 */
		public StaticSummaryNotMatchInGroupPanelError(String mappingName,String requiredGroupByFieldName,String currentFieldName)
		{
			this.setRequiredGroupByFieldName(requiredGroupByFieldName);
			this.setCurrentFieldName(currentFieldName);
			this.setMappingName( mappingName );
			// The message names the current group-by before the required one, although the
			// constructor takes them in the reverse order.
			this.errorMessage = "The " + mappingName + " summary's group by "+currentFieldName+",but the required group by is "+requiredGroupByFieldName ;
		}
		/**
		 * @param requiredGroupByFieldName The requiredGroupByFieldName to set.
		 */
		private void setRequiredGroupByFieldName(String requiredGroupByFieldName)
		{
			this.requiredGroupByFieldName = requiredGroupByFieldName;
		}
		/**
		 * @return Returns the requiredGroupByFieldName.
		 */
		public String getRequiredGroupByFieldName()
		{
			return requiredGroupByFieldName;
		}
		/**
		 * @param currentFieldName The currentFieldName to set.
		 */
		private void setCurrentFieldName(String currentFieldName)
		{
			this.currentFieldName = currentFieldName;
		}
		/**
		 * @return Returns the currentFieldName.
		 */
		public String getCurrentFieldName()
		{
			return currentFieldName;
		}
		/**
		 * @param mappingName The mappingName to set.
		 */
		private void setMappingName(String mappingName)
		{
			this.mappingName = mappingName;
		}
		/**
		 * @return Returns the mappingName.
		 */
		public String getMappingName()
		{
			return mappingName;
		}
	}
	
	public class StaticSummaryNotMatchInGroupPanelException extends ValidationException
	{
		private static final long serialVersionUID = 6528253715570834425L;
		
	}
	
	public class DynamicSummaryNotMatchInGroupPanelError extends ValidationError
	{
		private String mappingName;
		
		/**
		 * check passes the parsed dynamic group-by value here and minus the group level as
		 * allowedMinLevel.
		 */
		private int currentLevel;
		
		private int allowedMinLevel ; 
		
		/**
		 * @param mappingName
		 * @param currentLevel
		 * @param allowedMinLevel
		 */
		public DynamicSummaryNotMatchInGroupPanelError(String mappingName,int currentLevel,int allowedMinLevel)
		{
			this.setAllowedMinLevel(allowedMinLevel);
			this.setCurrentLevel(currentLevel);
			this.setMappingName( mappingName );
			this.errorMessage = "The " + mappingName + " is dynamic summary and it's level is  "+currentLevel+",but the minimal allowed level is "+allowedMinLevel ;
		}
		/**
		 * @param mappingName The mappingName to set.
		 */
		private void setMappingName(String mappingName)
		{
			this.mappingName = mappingName;
		}
		/**
		 * @return Returns the mappingName.
		 */
		public String getMappingName()
		{
			return mappingName;
		}
		/**
		 * @param currentLevel The currentLevel to set.
		 */
		private void setCurrentLevel(int currentLevel)
		{
			this.currentLevel = currentLevel;
		}
		/**
		 * @return Returns the currentLevel.
		 */
		public int getCurrentLevel()
		{
			return currentLevel;
		}
		/**
		 * @param allowedMinLevel The allowedMinLevel to set.
		 */
		private void setAllowedMinLevel(int allowedMinLevel)
		{
			this.allowedMinLevel = allowedMinLevel;
		}
		/**
		 * @return Returns the allowedMinLevel.
		 */
		public int getAllowedMinLevel()
		{
			return allowedMinLevel;
		}
	}
	
	public class DynamicSummaryNotMatchInGroupPanelException extends ValidationException
	{
		private static final long serialVersionUID = 8082850847366315703L;
	}
	
	public class CanNotContainSummaryError extends ValidationError
	{
		private String mappingName;
		
		public CanNotContainSummaryError(String mappingName)
		{
			this.setMappingName(mappingName);
			this.errorMessage = mappingName + " is summary and can't be placed here." ;
		}

		/**
		 * @param mappingName The mappingName to set.
		 */
		private void setMappingName(String mappingName)
		{
			this.mappingName = mappingName;
		}

		/**
		 * @return Returns the mappingName.
		 */
		public String getMappingName()
		{
			return mappingName;
		}
	}
	
	public class CanNotContainSummaryException extends ValidationException
	{
		private static final long serialVersionUID = 3328040403184233786L;
		
	}
	
	/**
	 * Raised when a dynamic summary in a group section has a positive level.
	 */
	public class DynamicSummaryInSectionObjectMustLessThanZeroError extends ValidationError
	{
		private String mappingName;
		
		public DynamicSummaryInSectionObjectMustLessThanZeroError(String mappingName)
		{
			this.setMappingName(mappingName);
			// The message text is the same as CanNotContainSummaryError's, so only the class tells
			// the two apart in handleValidationError.
			this.errorMessage = mappingName + " is summary and can't be placed here." ;
		}

		/**
		 * @param mappingName The mappingName to set.
		 */
		private void setMappingName(String mappingName)
		{
			this.mappingName = mappingName;
		}

		/**
		 * @return Returns the mappingName.
		 */
		public String getMappingName()
		{
			return mappingName;
		}
	}
	
	public class DynamicSummaryInSectionObjectMustLessThanZeroException extends ValidationException
	{
		private static final long serialVersionUID = -6136489307361566647L;
		
	}
	
	

}
