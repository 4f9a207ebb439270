/*
 * Checks where a summary mapped by a display field may sit inside a table. check resolves the
 * mapped name in the data set and, for a JetUSummary, picks a rule by the field's parent. In a
 * type-1 header or footer the summary must fit the enclosing group. In a type-2 header or footer,
 * or in a detail, it may carry no group-by value. Errors are returned as the nested classes and
 * handleValidationError turns each into its exception, while countGroupLevels gives the group
 * depth for dynamic summaries.
 */
package jet.reportLogic.objectLogic.resourceLogic.validation.objectinfo;

import com.mirevo.validation.NoError;
import com.mirevo.validation.ValidationContext;
import com.mirevo.validation.ValidationError;
import com.mirevo.validation.ValidationException;
import com.mirevo.validation.Validator;

import jet.dataengine.api.SumrySpecKeyTool;
import jet.report.specialFunc.SpecialFunction;
import jet.reportLogic.objectInfo.DetailInfo;
import jet.reportLogic.objectInfo.FooterInfo;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportLogic.objectInfo.HeaderInfo;
import jet.reportLogic.objectInfo.TableInfo;
import jet.rptengine.JGroupInitializer;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUSummary;

/**
 * 验证那些定制延展在DisplayFieldInfo的数据匹配<br>
 * 包括如下的验证：<br>
 * 1、验证汇总在TableObject上的属性是否合法。 
 * 
 *
 */
public class DisplayFieldInfoInTableValidator extends Validator {

	@Override
	protected ValidationError check(ValidationContext context) {
		
		DisplayFieldInfoDataMatchValidationContext displayFieldInfoContext = (DisplayFieldInfoDataMatchValidationContext)context;
		// Only fields rooted in a TableInfo are checked; fields rooted elsewhere, or with no
		// mapped name, pass.
		if(!(displayFieldInfoContext.getDisplayFieldInfo().getRoot() instanceof TableInfo))
			return NoError.getInstance();
		String mappingName = displayFieldInfoContext.getDisplayFieldInfo().getFieldName();
		if(mappingName ==null)
			return NoError.getInstance();
		JetUResourceEntity resource = (JetUResourceEntity)displayFieldInfoContext.getJetRptDataSet().getResourceByName(mappingName);
		// A resource that is not a JetUSummary, or null, falls through to NoError.
		if(resource instanceof JetUSummary)
		{
			JetUSummary summary = (JetUSummary) resource;
			String groupByVal = summary.getGroupByFld();
			boolean isDynamicSummary = summary.getFormulaInfo().aggdesc.isDynamicSummary();
			Object parent = displayFieldInfoContext.getDisplayFieldInfo().getParent();
			/*汇总位于group的header或footer中*/
			if((parent instanceof HeaderInfo && ((HeaderInfo)parent).getHeaderType() == 1 )
					||(parent instanceof FooterInfo && ((FooterInfo)parent).getFooterType() == 1))
			{
				// The group is the parent of the header or footer; the cast assumes a type-1
				// header or footer always sits directly in a GroupInfo.
				GroupInfo parentgroup = parent instanceof HeaderInfo ? (GroupInfo)((HeaderInfo)parent).getParent() : (GroupInfo)((FooterInfo)parent).getParent();
				//static的情况，判定是否对齐了group或是specialFunction
				String myGroupByField = parentgroup.getGroupFieldName();
				if(!isDynamicSummary)
				{
					// Static rule: a non-blank group-by field must equal the group's field,
					// trimmed and ignoring case, so "region " matches "REGION". A blank value is
					// not compared.
					if(groupByVal!=null && !groupByVal.trim().equals("") && !myGroupByField.trim().toUpperCase().equals(groupByVal.trim().toUpperCase()))
						return new StaticSummaryNotMatchInGroupPanelError(mappingName,myGroupByField,groupByVal);
					SpecialFunction spf = parentgroup.getSpecialFunction();
					if(spf !=null)
					{
						
						// With a special function on the group, its spec key must equal the
						// summary's spec-func key unless the summary's key is empty. The error
						// then reports the two keys instead of field names.
						String key2 = SumrySpecKeyTool.getSpecKey(JGroupInitializer.buildSpecFormulaInfo(spf));
						String key1 = summary.getSpecFuncKey();
						if(!"".equals(key1))
						{						
							if(!key2.equals(key1))
								return new StaticSummaryNotMatchInGroupPanelError(mappingName,key2,key1);
						}
					}	
				}
				else
				{
					//判定内部属性是否符合group的要求
					
					int spaces = Integer.parseInt(groupByVal);
					// Dynamic rule: the group-by value is a signed level count. Positive values
					// are rejected, zero passes, and a negative value may reach back at most as
					// many levels as enclose this group.
					if(spaces >0)
					{	
						//大于0的值是不能存在的
						return new DynamicSummaryInSectionObjectMustLessThanZeroError(mappingName);
					}
					else if(spaces <0)
					{
						int groupLayerAmt =countGroupLevels(parentgroup);
						// Example: a group nested in one outer group gives groupLayerAmt 2, so -1
						// and -2 pass, while -3 fails with an allowed level of -2.
						if(spaces < (0-groupLayerAmt))
						{	
							return new DynamicSummaryNotMatchInGroupPanelError(mappingName,spaces,(0-groupLayerAmt));							
						}						
					}				
				}
			}
			else
			   if((parent instanceof HeaderInfo && ((HeaderInfo)parent).getHeaderType() == 2 )
						||(parent instanceof FooterInfo && ((FooterInfo)parent).getFooterType() == 2)
				|| (parent instanceof DetailInfo))
		    {		
				// A dynamic summary at level 0 is accepted; otherwise a non-blank group-by value
				// is rejected and a blank one passes. Type-0 headers and footers, and any other
				// parent, match neither branch, so a summary there passes unchecked.
				if(isDynamicSummary && Integer.parseInt(groupByVal) ==0)
					return NoError.getInstance();
				if(groupByVal != null && !groupByVal.trim().equals(""))
					 return new CanNotContainSummaryError(mappingName);

			}      

			
		}
		return NoError.getInstance();
	}
	
	/**
	 * Counts this group plus each directly enclosing GroupInfo, stopping at the table or at any
	 * parent that is not a group; a group right under the table gives 1.
	 */
	private int countGroupLevels(GroupInfo myself)
	{
		int amt = 0;
		Object parent = myself.getParent();
		while(parent != null && !(parent instanceof TableInfo) && (parent instanceof GroupInfo)){
			amt++;
			parent = ((GroupInfo)parent).getParent();
		}
		return amt + 1;
	}
	@Override
	protected void handleValidationError(ValidationError vError) throws ValidationException {
		// Each error type maps to its own exception; any other error, NoError included, returns
		// without throwing.
		if(vError instanceof StaticSummaryNotMatchInGroupPanelError)
			throw new StaticSummaryNotMatchInGroupPanelException();
		if(vError instanceof DynamicSummaryNotMatchInGroupPanelError)
			throw new DynamicSummaryNotMatchInGroupPanelException();
		if(vError instanceof CanNotContainSummaryError)
			throw new CanNotContainSummaryException();
		if(vError instanceof DynamicSummaryInSectionObjectMustLessThanZeroError)
			throw new DynamicSummaryInSectionObjectMustLessThanZeroException();


	}
	/**
	 * requiredGroupByFieldName holds what the group demands and currentFieldName what the summary
	 * has. These are field names, or spec keys when a special function differs.
	 */
	public class StaticSummaryNotMatchInGroupPanelError extends ValidationError
	{
		private String requiredGroupByFieldName;
		private String currentFieldName;
		private String mappingName;

		public StaticSummaryNotMatchInGroupPanelError(String mappingName,String myGroupByField,String groupByVal)
		{
			this.setRequiredGroupByFieldName(myGroupByField);
			this.setCurrentFieldName(groupByVal);
			this.setMappingName(mappingName);
			errorMessage = "The " +mappingName + " summary's group by " +groupByVal + ",but the required group by is " + myGroupByField;

		}
		private void setRequiredGroupByFieldName(String requiredGroupByFieldName) {
			this.requiredGroupByFieldName = requiredGroupByFieldName;
		}

		public String getRequiredGroupByFieldName() {
			return requiredGroupByFieldName;
		}
		private void setCurrentFieldName(String currentFieldName) {
			this.currentFieldName = currentFieldName;
		}

		public String getCurrentFieldName() {
			return currentFieldName;
		}
		private void setMappingName(String mappingName) {
			this.mappingName = mappingName;
		}

		public String getMappingName() {
			return mappingName;
		}
		
	}
	public class StaticSummaryNotMatchInGroupPanelException extends ValidationException
	{
		private static final long serialVersionUID = 6528253715570834425L;
	}

	//动态属性没有与正确的group嵌套在一起
	public class DynamicSummaryNotMatchInGroupPanelError extends ValidationError
	{
		private String mappingName;
		private int currentLevel;
		private int allowedMinLevel;

		/**
		 * currentLevel is the summary's negative level and allowedMinLevel the negated group
		 * depth, for example -3 and -2.
		 */
		public DynamicSummaryNotMatchInGroupPanelError(String mappingName,int currentLevel,int allowedMinLevel)
		{
			this.setAllowedMinLevel(allowedMinLevel);
			this.setCurrentLevel(currentLevel);
			this.setMappingName(mappingName);
			errorMessage = "The " +mappingName + " is dynamic summary and it's level is  " +currentLevel + ",but the minimal allowed level is " + allowedMinLevel;
		}
		private void setMappingName(String mappingName) {
			this.mappingName = mappingName;
		}

		public String getMappingName() {
			return mappingName;
		}
		private void setCurrentLevel(int currentLevel) {
			this.currentLevel = currentLevel;
		}

		public int getCurrentLevel() {
			return currentLevel;
		}
		private void setAllowedMinLevel(int allowedMinLevel) {
			this.allowedMinLevel = allowedMinLevel;
		}

		public int getAllowedMinLevel() {
			return allowedMinLevel;
		}

	}

	public class DynamicSummaryNotMatchInGroupPanelException extends ValidationException
	{
		private static final long serialVersionUID = 8082850847366315703L;
		
	}
	
	public class CanNotContainSummaryError extends ValidationError
	{
		private String mappingName="";
		
		public CanNotContainSummaryError(String mappingName)
		{
			setMappingName(mappingName);
			errorMessage = mappingName + " is summary and can't be placed here.";
			
		}
		private void setMappingName(String mappingName) {
			this.mappingName = mappingName;
		}
		public String getMappingName()
		{
			return this.mappingName;
		}

		
	}
	
	public class CanNotContainSummaryException extends ValidationException
	{
		
		private static final long serialVersionUID = 3328040403184233786L;
		
	}
	
	public class DynamicSummaryInSectionObjectMustLessThanZeroError extends ValidationError
	{
		private String mappingName="";
		
		/**
		 * Returned for a dynamic summary with a positive level in a type-1 header or footer of a
		 * table; its message matches that of CanNotContainSummaryError.
		 */
		public DynamicSummaryInSectionObjectMustLessThanZeroError(String mappingName)
		{
			setMappingName(mappingName);
			errorMessage = mappingName + " is summary and can't be placed here.";
			
		}
		private void setMappingName(String mappingName) {
			this.mappingName = mappingName;
		}
		public String getMappingName()
		{
			return this.mappingName;
		}
	}
	
	public class DynamicSummaryInSectionObjectMustLessThanZeroException extends ValidationException
	{
		private static final long serialVersionUID = -6136489307361566647L;
		
	}

}
