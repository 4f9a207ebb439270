/*
 * Helpers for the web report viewer that find report components by kind, read their sort, filter
 * and link settings, and page through column value lists. Component kinds are names in
 * COMPONENT_TYPES, and getComponentTypeIndex maps an object to a position in that array, so the
 * tree walkers compare kinds through matchesComponentType. Sort and filter queries first resolve a
 * report (directly or through its report set), then a component by instance name, then ask the
 * DesignService or a temporary BSFilterEditor. Filter and sort parameters pushed by callers are
 * kept as lists on the DHTMLRptSet passed in.
 */
package jet.web.dhtml;

import com.mirevo.util.JDLog;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.JDException;
import jet.controls.JetBoolean;
import jet.controls.JetEnumeration;
import jet.controls.JetString;
import jet.controls.JetStringList;
import jet.cs.util.APIUtil;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.datastream.DSArea;
import jet.datastream.DSCTField;
import jet.datastream.DSField;
import jet.datastream.DSPicture;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.report.JetLink;
import jet.report.JetRptArea;
import jet.report.JetRptCTAggField;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptCTDBField;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptCTHdDBTitleField;
import jet.report.JetRptDataContainer;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptField;
import jet.report.JetRptGroupFooterPanel;
import jet.report.JetRptGroupHeaderPanel;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptMap;
import jet.report.JetRptObject;
import jet.report.JetRptPagePanel;
import jet.report.JetRptPicture;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSectionPageFooter;
import jet.report.JetRptSectionPageHeader;
import jet.report.JetRptSort;
import jet.report.JetRptSortContainer;
import jet.report.JetRptTable;
import jet.report.chart.JetRptChartPlatform;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableDetail;
import jet.report.table.JetRptTableFooter;
import jet.report.table.JetRptTableGroup;
import jet.report.table.JetRptTableHeader;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.rptservice.api.design.DesignService;
import jet.rptservice.api.design.QueryCategory;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.util.ReportTools;
import jet.web.dhtml.exception.AlertMessage;
import jet.web.dhtml.filter.FilterCondition;
import jet.web.dhtml.filter.FilterLogic;
import jet.web.dhtml.scene.UISceneContainer;
import jet.web.dhtml.scene.bsfilter.BSFilterEditor;
import jet.web.dhtml.scene.bsfilter.BSFilterScene;
import jet.web.dhtml.scene.filter.Condition;

public class RptToolkit 
{
	/**
	 * Returns the name in COMPONENT_TYPES for the object's kind, or null when
	 * getComponentTypeIndex does not recognise it.
	 */
	public static String getComponentTypeString(JetRptObject obj)
	{
		int index = getComponentTypeIndex(obj);
		if (index == -1)
			return null;
		
		return COMPONENT_TYPES[index];
	}
	/**
	 * Position matters: getComponentTypeIndex returns literal indexes into this array, and
	 * matchesComponentType compares those indexes, so reordering or inserting names here changes
	 * which kinds every caller matches.
	 */
	private static final String[] COMPONENT_TYPES = {"CrossTab", "Chart","NewTable","Table", "GroupPanel","GroupHeader","GroupFooter","DetailPanel", "SectionObject", "PagePanel", "TableDetail", "SectionPageHeader", "SectionPageFooter", "TableHeader", "TableFooter" };
	
	/**
	 * Maps kind names to COMPONENT_TYPES positions, ignoring case; a name not in the array gives
	 * -1, so {"chart","Foo"} becomes {1,-1}. A null array stands for the default six kinds written
	 * below.
	 */
	private static int[] toComponentTypeIndexes(String[] typeStrArr)
	{
		if ( typeStrArr == null )
			typeStrArr = new String[]{"CrossTab", "Chart","NewTable", "GroupPanel","DetailPanel", "SectionObject"};
		
		int[] indexArr = new int[typeStrArr.length];
		for ( int i = 0; i < typeStrArr.length; i++ )
		{
			indexArr[i] = -1;
			for ( int j = 0; j < COMPONENT_TYPES.length; j++ )
			{
				if ( typeStrArr[i].equalsIgnoreCase(COMPONENT_TYPES[j]) )
				{
					indexArr[i] = j;
					break;
				}
			}
		}
		return indexArr;
	}
	
	/**
	 * The first test that passes decides the kind, so an object that satisfies more than one
	 * instanceof check gets the earlier index. A section object only counts as "SectionObject"
	 * when a group header, group footer or detail panel lies somewhere beneath it; otherwise it
	 * falls through to the later checks and may return -1.
	 */
	private static int getComponentTypeIndex(JetRptObject obj)
	{			
		if (obj instanceof JetRptTable)
			return 3;
		
		if (obj instanceof JetRptCTCrossTab)
			return 0;
		
		if (obj instanceof JetRptChartPlatform)
			return 1;
				
		if (obj instanceof JetRptDetailPanel)
			return 7;
				
		if (obj instanceof JetRptGroupPanel)
			return 4;
		
		if (obj instanceof JetRptGroupHeaderPanel)
			return 5;
		
		if (obj instanceof JetRptGroupFooterPanel)
			return 6;
		
		if (obj instanceof JetRptNewTable)
			return 2;
		
		if (obj instanceof JetRptSectionPageHeader)
			return 11;
		
		if (obj instanceof JetRptSectionPageFooter)
			return 12;
		
		if (obj instanceof JetRptTableHeader)
			return 13;
		
		if (obj instanceof JetRptTableFooter)
			return 14;
		
		if ((obj instanceof JetRptSectionObject) && hasBandChild(obj))
			return 8;
		
		if (obj instanceof JetRptPagePanel)
			return 9;
		
		if (obj instanceof JetRptTableDetail)
			return 10;
		
		return -1;
	}
	
	/**
	 * Depth-first search for a band child (group header, group footer or detail panel) at any
	 * depth below obj. A child whose getChildren() is null is tested itself but not descended
	 * into.
	 */
	private static boolean hasBandChild(JetRptObject obj)
	{
		Vector children = obj.getChildren(); 
		for ( int i = 0; i < children.size(); i++ )
		{
			JetRptObject c = (JetRptObject)children.get(i);
			// Testing the child's kind can call getComponentTypeIndex and therefore this method
			// again for nested section objects.
			if ( matchesComponentType(c, new String[]{"GroupHeader", "GroupFooter", "DetailPanel"}) != -1 )
			{
				return true;
			}
			else
			{
				if ( c.getChildren() != null && hasBandChild(c))
					return true;
			}
		}
		return false;
	}
	
	/**
	 * Name of the dataset the object is bound to, or null when ReportTools finds none.
	 */
	public static String getDataSet(JetRptObject obj)
	{
		DataSet ds = ReportTools.getDataSet(obj);
		return ds != null ? ds.getName() : null;
	}
	
	/**
	 * An object with no dataset counts as not HDS.
	 */
	public static boolean isHDS(JetRptObject obj)
	{
		DataSet ds = ReportTools.getDataSet(obj);
		return ds == null ? false : ds.isHDS();
	}
	
	/**
	 * The sort, filter and top-N lookups below all collect the same list through addContextFilter;
	 * they differ only in name. The Vector holds instance names in tree order.
	 */
	public static Vector getSortComponent(JetRptReport rpt, String[] componentTypes )
	{
		Vector list = new Vector();		
		addContextFilter(list, rpt, componentTypes);
		return list;
	}
	
	public static Vector getFilterComponent(JetRptReport rpt, String[] componentTypes )
	{
		Vector list = new Vector();		
		addContextFilter(list, rpt, componentTypes);
		return list;
	}	
	
	public static Vector getTopNComponent(JetRptReport rpt, String[] componentTypes )
	{
		Vector list = new Vector();
		addContextFilter(list, rpt, componentTypes); 
		return list;
	}
	
	/**
	 * Collects the instance names of the highest matching data components below obj: once an
	 * object is added the method returns, so its descendants are not examined. Unlike
	 * addContextFilter it ignores the ExportToDHTML setting.
	 */
	public static void getTopLevelComponent(Vector result, JetRptObject obj, String[] componentTypes )
	{
		if(componentTypes == null)
			componentTypes = new String[]{"CrossTab", "Chart","NewTable", "GroupPanel", "GroupHeader", "GorupFooter","DetailPanel", "SectionObject"};
			
		// Only data containers bound to a dataset are candidates; other objects, and containers
		// without a dataset, are just walked through.
		if(obj instanceof JetRptDataContainer)
		{
			if(getDataSet(obj) != null)
			{
				int index = -1;
				if((index=matchesComponentType(obj, componentTypes)) != -1)
				{
					JetRptObject tmp = obj;
					// Group headers and footers are reported under their parent group panel's
					// name. When that name is already in the result, nothing is added and the walk
					// continues into the band's children.
					if(index == 5 || index == 6) // Group Header or Group Footer
					{
						String groupPanelName = ((JetRptObject) tmp.getParent()).getInstName();
						// to avoid same node
						for(int i = 0; i<result.size(); i++)
						{
							if(result.get(i).equals(groupPanelName))
								groupPanelName = null;
						}
						
						if(groupPanelName!=null )
						{
							result.add(groupPanelName);
							return;
						}
					}
					else
					{
						result.add(tmp.getInstName());
						return;
					}
				}
			}
		}
		else if(obj instanceof JetRptTableGroup)	// for table group. only for quick filter
		{
			if(matchesComponentType(obj, componentTypes) != -1)
			{
				result.add(obj.getInstName());
				return;
			}
		}
		
		Vector children = obj.getChildren();
		if(children != null)
		{
			for(int i = 0; i<children.size(); i++)
			{
				Object child = children.elementAt(i);
				if(child instanceof JetRptObject)
				{
					getTopLevelComponent(result, (JetRptObject) child, componentTypes);
				}
			}
		}
	}
	
	/**
	 * Unlike getTopLevelComponent, adds every matching object at every depth, by its own name
	 * (group bands are not replaced by their panel), with no dataset check. Every child is cast to
	 * JetRptObject.
	 */
	public static void getSubComponents(Vector result, JetRptObject obj, String[] componentTypes )
	{
		if(componentTypes == null)
			componentTypes = new String[]{"CrossTab", "Chart","NewTable", "GroupPanel", "GroupHeader", "GorupFooter","DetailPanel", "SectionObject"};
			
		int index = -1;
		
		if((index=matchesComponentType(obj, componentTypes)) != -1)
			result.add(obj.getInstName());
		 
		Vector children = obj.getChildren();
		if(children != null)
		{
			for(int i = 0; i<children.size(); i++)
			{
				Object tmp = children.elementAt(i);
				getSubComponents(result, (JetRptObject) tmp, componentTypes);
			}
		}
	}
	
	/**
	 * True only when the ExportToDHTML property exists and is false; a missing property counts as
	 * exported.
	 */
	private static boolean isNotExported(JetRptObject obj)
	{
		JetBoolean bOK = (JetBoolean)obj.nameToProperty("ExportToDHTML");  
		if(bOK != null && !bOK.booleanValue())
		{
			return true;
		}
		return false;
	}
	
	/**
	 * Adds matching, exported data components below obj to list and keeps descending after a
	 * match, so nested components are listed too. An object with ExportToDHTML set to false is
	 * neither listed nor descended into.
	 */
	private static void addContextFilter(Vector list, JetRptObject obj, String[] componentTypes  ) 
	{
		if(componentTypes == null)
			componentTypes = new String[]{"CrossTab", "Chart","NewTable", "GroupPanel", "GroupHeader", "GorupFooter","DetailPanel", "SectionObject"};

		if(obj instanceof JetRptDataContainer)
		{
			if(getDataSet(obj) != null)
			{
				int index = -1;
				if((index=matchesComponentType(obj, componentTypes)) != -1)
				{					
					// Group bands are listed under the parent group panel, which must itself be
					// exported; duplicates of that name are skipped, so two bands of one panel add
					// it once.
					if(index == 5 || index == 6) // Group Header or Group Footer
					{
						JetRptObject tmp = (JetRptObject) obj.getParent();
						String groupPanelName = tmp.getInstName();
						// to avoid same node
						for(int i = 0; i<list.size(); i++)
						{
							if(list.get(i).equals(groupPanelName))
								groupPanelName = null;
						}
						
						if(groupPanelName!=null && !isNotExported(tmp))
							 list.add(groupPanelName);
					}
					else
					{
						if(!isNotExported(obj))
							list.add(obj.getInstName());						
					}
				}
			}
		}
		else if(obj instanceof JetRptTableGroup)	// for table group. only for quick filter
		{
			if(matchesComponentType(obj, componentTypes) != -1)
			{
				if(!isNotExported(obj))
				list.add(obj.getInstName());
			}
		}
		
		// This stop comes after the matching above, so a non-exported object is still examined but
		// its whole subtree is hidden.
		if(isNotExported(obj))
			return;
		
		Vector children = obj.getChildren();
		if(children != null)
		{
			for(int i = 0; i<children.size(); i++)
			{
				if(children.elementAt(i) instanceof JetRptObject)
					addContextFilter(list, (JetRptObject) children.elementAt(i), componentTypes);
			}
		}
	}
	
	/**
	 * Looks up a descendant by instance name through the object's own name lookup.
	 */
	public static JetRptObject getComponentByName(JetRptObject obj, String name)
	{
		return (JetRptObject) obj.nameToObject(name);
	}
	
	/**
	 * Walks up from the given object, itself included, and returns the first object of a requested
	 * kind. The report at the top is never tested; reaching it yields null. A null componentTypes
	 * uses the default kinds of toComponentTypeIndexes.
	 */
	public static JetRptObject getCrosstabLevelComponentBySubObject(JetRptObject bindingField, String[] componentTypes )
	{
		JetRptObject current = bindingField;
		
		while (!(current instanceof JetRptReport))
		{
			if (matchesComponentType(current, componentTypes) != -1)
				return current;
			current = (JetRptObject)current.getParent();
		}
		
		return null;
	}
	
	/**
	 * Returns null unless obj is an area.
	 */
	public static JetRptObject getGroupByAreaLink(JetRptObject obj)
	{
		if ( obj == null || !(obj instanceof JetRptArea) )
			return null;
	
		/*
	    	section1
    		|_ section2
    		|  |_ groupPanel1
    		|  |  |_ groupHeader1
    		|  |...
    		|  |...
    		|  |_ groupFooter1
    		|  |...
    		
    		So just get from section2 the first group panel found. 
 		 */
		JetRptObject objSection = (JetRptObject)((JetRptObject)obj.getParent()).getParent();
		// The group panel is searched among the children of the area's great-grandparent; only
		// direct children are checked and the first group panel in child order wins, or null when
		// none is found.
		JetRptObject objSecPanel = (JetRptObject)objSection.getParent();
		Vector children = objSecPanel.getChildren();
		JetRptObject objGroup = null;

		for ( int i = 0; i < children.size(); i++ )
		{
			Object objChild = children.get(i);
			if ( objChild instanceof JetRptGroupPanel )
			{
				objGroup = (JetRptObject)objChild;
				break;
			}
		}

		return objGroup;
	}
	
	/**
	 * Returns the object's kind index when it is among the requested kinds, else -1. Unknown names
	 * in componentTypes become -1 and can never match, because an object of unknown kind is
	 * rejected before the comparison.
	 */
	private static int matchesComponentType(JetRptObject obj, String[] componentTypes)
	{
		int[] typeIs = toComponentTypeIndexes(componentTypes);
		int tIndex = getComponentTypeIndex(obj);
		if(tIndex != -1)
		{
			for(int i=0; i<typeIs.length; i++)
			{
				if(tIndex == typeIs[i])
					return tIndex;
			}
		}
		
		return -1;
	}
	
	/**
	 * Finds the crosstab DB field that a header title field belongs to: the first direct child of
	 * the crosstab with the same axis flag and the same depth. When no crosstab is passed it is
	 * found by walking up from the title field.
	 */
	public static JetRptCTDBField getCTDBFieldFromCTHDTitle(JetRptCTHdDBTitleField hdTitleField, JetRptCTCrossTab crossTab)
		{
			if (crossTab == null)
			{
				crossTab = (JetRptCTCrossTab) getCrosstabLevelComponentBySubObject(hdTitleField, new String[] {"CrossTab"});
				if (crossTab == null)
					return null;
			}
			
			boolean isXHeader = hdTitleField.getIsXHeader(null);
			int depth = hdTitleField.getDepth(null);
			
			Vector usedFields = crossTab.getChildren();
			for (int i = 0; i < usedFields.size(); i++)
			{
				JetRptObject field = (JetRptObject) usedFields.get(i);
				if ((field instanceof JetRptCTDBField) && 
					(((JetRptCTDBField)field).getIsXHeader(null) == isXHeader)
					&& (((JetRptCTDBField)field).getDepth(null) == depth))
				{
					return (JetRptCTDBField) field;
				}
			}
			
			return null;
		}
	
		/**
		 * Direct children of the crosstab that are DB fields, in child order; nested objects are
		 * not searched.
		 */
		public static Vector getUsedDimensionByCrosstab(JetRptCTCrossTab crossTab)
		{
			Vector dimensions = new Vector();
			Vector usedFields = crossTab.getChildren();
			for (int i = 0; i < usedFields.size(); i++)
			{
				JetRptObject field = (JetRptObject) usedFields.get(i);
				if (field instanceof JetRptCTDBField)
					dimensions.add(field);
			}
			
			return dimensions;
		}
		
		
		/**
		 * Direct children of the crosstab that are aggregate fields, in child order.
		 */
		public static Vector getUsedMeasureByCrosstab(JetRptCTCrossTab crossTab)
		{
			Vector measures = new Vector();
			Vector usedFields = crossTab.getChildren();
			for (int i = 0; i < usedFields.size(); i++)
			{
				JetRptObject field = (JetRptObject) usedFields.get(i);
				if (field instanceof JetRptCTAggField)
					measures.add(field);
			}
			
			return measures;
		}
		
		/**
		 * Dispatches on the runtime type; pictures are tested before fields and areas, and any
		 * other result has no link.
		 */
		public static boolean hasLink(JRObjectResult objectResult)
		{
			if (objectResult instanceof DSPicture)
				return hasLink((DSPicture) objectResult);
			
			if (objectResult instanceof DSField)
				return hasLink((DSField) objectResult);
			
			if (objectResult instanceof DSArea)
				return hasLink((DSArea) objectResult);
			
			return false;
		}
		
	    /**
	     * A field has a link when its "Link" property is present and not empty.
	     */
	    public static boolean hasLink(DSField field)
	    {
	    	JetLink link = (JetLink) field.getPropertyByName("Link");
	    	boolean hasLink = (link != null) && !link.isEmpty();
	    	if (hasLink && (field instanceof DSCTField) && (((DSCTField)field).getValue() != null))
	    	{
	    		DSCTField ctField = (DSCTField) field;
	    		if (ctField.isHdDbField())
	    		{
	    			link.toString();
	    		}
	    	}
	    	
	    	return hasLink;
	    }
	    
	    /**
	     * Null pictures have no link; otherwise the "Link" property's emptiness decides.
	     */
	    public static boolean hasLink(DSPicture picture)
	    {
	    	if (picture == null)
	    		return false;
	    	JetLink link = (JetLink) picture.getPropertyByName("Link");
	    	return !link.isEmpty();
	    }
	    
	    /**
	     * Null areas have no link; otherwise the "Link" property's emptiness decides.
	     */
	    public static boolean hasLink(DSArea area)
	    {
	    	if (area == null)
	    		return false;
	    	JetLink link = (JetLink) area.getPropertyByName("Link");
	    	return !link.isEmpty();
	    }  
	    
	    
	    /**
	     * True only when the link targets a report and the parsed report name matches both this
	     * report set and inputReportName.
	     */
	    public static boolean isLinkSelf(DHTMLRptSet rptset, JetLink link, String inputReportName)
	    {   	
	    	boolean isSelf = false;
	    	if ( link != null && link.linkReport() )
	    	{
	    		String linkReportName = link.getReportName();
	    		// Element 0 of the parsed name is compared with the report set name and element 1
	    		// with the report name.
	    		String[] rptName1 = JetRptField.parseRptName(linkReportName);
	    		
	    		String rsName = rptset.getReportSetName();
	    		// Only the part after the last '/' is compared, so a set named "dir/set" is
	    		// matched as "set"; a name with no '/' is kept whole.
	    		rsName = rsName.substring(rsName.lastIndexOf('/') + 1);
	    		
	    		isSelf = rptName1 != null && rptName1[0].equals(rsName) && rptName1[1].equals(inputReportName);
	    	}
	    	return isSelf;
	    }  
	    

	    /**
	     * Only pictures and fields can carry a detail report; any other result returns false.
	     */
	    public static boolean hasDetail(JRObjectResult objectResult)
	    {
	    	if (objectResult instanceof DSPicture)
	    		return hasDetail((DSPicture) objectResult); 
	    		
	    	if (objectResult instanceof DSField)
	    		return hasDetail((DSField) objectResult);
	    	
	    	return false;	    	
	    }

	    /**
	     * A detail report is set when the "DetailReport" property value is a non-empty string.
	     */
	    public static boolean hasDetail(DSField field)
	    {
	    	String value = (String) field.getPropertyByName("DetailReport").getObject();
	    	boolean hasDetail = (value != null) && (value.length() > 0);
	    	return hasDetail;
	    } 
	    
	    public static boolean hasDetail(DSPicture picture)
	    {
	    	String value = (String) picture.getPropertyByName("DetailReport").getObject();
	    	boolean hasDetail = (value != null) && (value.length() > 0);
	    	return hasDetail;    	
	    }
	    
	    /**
	     * Keeps only the header DB fields among the crosstab's dimensions. The loop runs backwards
	     * so a removal does not shift the indexes still to be visited.
	     */
	    public static Vector getCTHdDbFilelds(JetRptCTCrossTab ct)
	    {
	    	Vector fields = getUsedDimensionByCrosstab(ct);
	    	for (int i = fields.size() -1; i >= 0; i--)
	    	{
	    		Object field = fields.get(i);
	    		if (!(field instanceof JetRptCTHdDBField))
	    			fields.remove(i);
	    	}
	    	
	    	return fields;
	    }
	    
	    /**
	     * Builds the filter expression for a top-N selection on measureName and applies it to the
	     * component through FilterLogic. A Boolean as the last element of measureValues marks a
	     * null value: it is removed from the caller's vector and an "isnull" condition is built
	     * instead of an "in" list. The field type sent with the condition depends on whether the
	     * measure is a formula in the component's dataset.
	     */
	    public static IExpression getTopNIExpression(DesignService service, String sessionId, String rsName, String reportName, String parentName, String comboxName, Vector measureValues, String measureName) throws Exception
	    {
	    	String datasetid = getDatasetIdByComName(service, rsName, reportName, parentName, comboxName);
	    	String type = service.isFormula(rsName, datasetid, measureName) ? "formula" : "dbfiled";	
	    	int count = measureValues.size()-1;
	    	if(measureValues.get(count) instanceof Boolean) // value is null
	    	{
	    		measureValues.remove(count);
	    		FilterCondition filterCondition = new FilterCondition(measureName, "isnull", "", "OR", type);
	    		return FilterLogic.addContextFilter(sessionId, rsName, reportName, parentName, comboxName,filterCondition );
	    	}
	    	else
	    	{
	    		
	    		// An empty value list produces no condition and null.
	    		if(measureValues.size() > 0)
	    		{
	    			FilterCondition filterCondition = new FilterCondition(measureName, "in",  (String[]) measureValues.toArray(new String[0]), "OR", type);
	    			return  FilterLogic.addContextFilter(sessionId, rsName, reportName, parentName, comboxName, filterCondition);
	    		}
	    		else
	    		{
	    			return null;
	    		}    		
	    	}
	    }
	    
		/**
		 * Returns the component's current filter as a flat Vector of leaf conditions, each in the
		 * layout built by addConditionEntry, or null when there is no root condition or anything
		 * fails. The expression is read through the service's own design service, and the editor
		 * is destroyed on both normal return paths.
		 */
		public static Vector getFilterConditions(DesignService ds, String sessionId, String repSetId, String rptName, String parentName, String comName)
		{
			DHTMLService dhtmlService = DHTMLService.getInstance();
			DHTMLSession dhtmlSession = dhtmlService.getDHTMLSession(sessionId);
			
			try 
			{	
				IExpression expression = getExpression(dhtmlService.ds, repSetId, rptName, parentName, comName);
				
				String[][] columns = BSFilterScene.buildColumnList(sessionId, repSetId, rptName, parentName, comName);
				BSFilterEditor editor = new BSFilterEditor(dhtmlSession.getSceneContainer(), columns, expression, repSetId, rptName, parentName, comName);
				
				Condition rootCondition = editor.getRootCondition();
				if(rootCondition != null)
				{
					Vector conditions = new Vector();
					collectConditions(conditions, rootCondition);
					editor.destroy();
					return conditions;
				}
				editor.destroy();
				return null;
			}
			catch (Exception e) 
			{
				if(JDLog.isError(3))
				{
					JDLog.error(3, 3910017, e);
				}
				return null;
			}
		}
		
		
		/**
		 * Each entry is a five-element Vector: an empty string, the column, the operator name, the
		 * value from getConditionValue, and the marker "END".
		 */
		private static void addConditionEntry( Vector aConditions, Condition condition ) 
		{
			Vector aCondition = new Vector();
			aCondition.add("");
			aCondition.add(condition.getColumn());
			String value = getOperatorName(condition);
			aCondition.add(value);
			
			Object oValue = getConditionValue(condition);
			aCondition.add(oValue);
			aCondition.add("END");
			aConditions.add( aCondition );
		}
		
		/**
		 * Each element of the condition's values is a String[] of which only the first string is
		 * used. One element yields a String, several yield a String[] (values {"A"},{"B"} give
		 * {"A","B"}), and none or null yields null.
		 */
		private static Object getConditionValue(Condition condition) 
		{
			// consider the value 
			Vector vValue = condition.getValues();
			Object oValue = null;
			if ( vValue != null )
			{
				int size = vValue.size();
				if ( size == 1 )
				{
					String[] values1 = (String[])vValue.get(0);
					oValue = values1[0];	// in condition, we always uses the first value.
				}
				else if ( size > 1 ) 
				{
					oValue = new String[size];
					for ( int i = 0; i < size; i++ )
					{
						((String[])oValue)[i] = ((String[])vValue.get(i))[0];
					}
				}
			}
			return oValue;
		}
		
		/**
		 * Maps the condition's operate code to a short operator name; codes outside the listed
		 * cases leave the name null.
		 */
		private static String getOperatorName(Condition condition) 
		{
			String value = null;
			switch ( condition.get_operate() )
			{
				case 4: value = "eq"; break;
				case 5: value = "gt"; break;
				case 6: value = "geq"; break;
				case 7: value = "lt"; break;
				case 8: value = "leq"; break;
				case 9: value = "neq"; break;
				case 10:value = "in"; break;
				case 11:value = "notin"; break;
				case 14:value = "between"; break;
				case 15:value = "notbetween"; break;
				case 16:value = "isnull"; break;
				case 17:value = "isnotnull"; break;
			}
			return value;
		}
		

		/**
		 * Depth-first flattening: logic groups add no entry themselves, only their leaf conditions
		 * are appended, in child order.
		 */
		private static void collectConditions(Vector conditions, Condition condition) 
		{
			if ( condition.isLogicGroup() )
			{
				for ( int i = 0; i < condition.childrenSize(); i++ )
				{
					Condition child = (Condition)condition.getChild(i);
					collectConditions( conditions, child );
				}
			}
			else
			{
				addConditionEntry(conditions, condition);
			}
		}
		
		/**
		 * Returns the Sort Conditions for the comp
		 */
	    public static String[][] getSortConditions(DesignService ds, String sessionId, String repSetId, String rptName, String parentName, String comName) throws JRScheduleException
	    {
	    	String[][] simplesConditions = (String[][]) null;
	    	IExpression expression = null;
	    	JetRptReport report = null;
	    	// With a parent name the report is resolved through getReport; without one it is taken
	    	// from the report set by name.
	    	if ( parentName != null )
	    		report = ds.getReport(repSetId, rptName, parentName);
	    	else
	    		report = ds.getReportSetById(repSetId).getReport(rptName);
	    	
	    	JetRptObject jroCom = getComponentByName(report, comName);
	    	try
	    	{
	            // Crosstab header DB fields hold a single sort: an empty order-by column or sort
	            // order 3 means unsorted and gives null; order 0 is ascending, any other value
	            // descending.
	            if ( jroCom instanceof JetRptCTHdDBField )
	            {
	                JetRptCTHdDBField field = (JetRptCTHdDBField)jroCom;
	                int nOrder = field.sortOrder.get();
	                String columnName = field.orderby.get();
	                
	                if(columnName.equals("") || nOrder == 3)
	                {
	                	return (String[][]) null;
	                }
	                simplesConditions = new String[1][2];
	                simplesConditions[0][0] = columnName;	
	                simplesConditions[0][1] = (nOrder == 0) ? 
	                			DHTMLConstant.ASCENDING : DHTMLConstant.DESCENDING;
	            }
	            else if ( jroCom instanceof JetRptGroupPanel )
	            {
	            	JetRptGroupPanel gp = (JetRptGroupPanel)jroCom;
	            	Vector vColumns = gp.sortBy.get();
	            	Vector vOrders = gp.sortOrder.get();
	            	if(vColumns == null)
	            	{
	            		return (String[][]) null;
	            	}
	            	int size = vColumns.size();
	            	if(size == 0)
	            	{
	            		return (String[][]) null;
	            	}
	            	
	            	simplesConditions = new String[size][2];
	            	for ( int i = 0; i < size; i++ )
	            	{
	            		simplesConditions[i][0] = (String)vColumns.get(i);
	            		String order = (String)vOrders.get(i);
	            		simplesConditions[i][1] = order.equalsIgnoreCase("ASCENDING") ? 
	            						DHTMLConstant.ASCENDING : DHTMLConstant.DESCENDING;
	            	}
	            }
	            else if ((jroCom instanceof JetRptSectionObject)||(jroCom instanceof JetRptNewTable))
	            {
	                JetRptSortContainer container = ds.getSortContainerForBrowseAction(repSetId, rptName, parentName, comName);
	            	if(container == null || container.size() == 0)
            		{
            			return (String[][]) null;
            		}
            			
					Vector vSorts = container.getChildren();	
					simplesConditions = new String[vSorts.size()][2];
					for ( int i = 0; i < vSorts.size(); i++ )
					{
						JetRptSort sort = (JetRptSort)vSorts.get(i);
						simplesConditions[i][0] = sort.getColumn();
						simplesConditions[i][1] = (sort.getOrder() == 0) ?
									DHTMLConstant.ASCENDING : DHTMLConstant.DESCENDING;	
					}
	            }
	            else
	            {
		    		// Any other component derives its sorts from its browse expression; a
		    		// ConditionException is logged and rethrown wrapped in JDException.
		    		expression = getExpression(ds, repSetId, rptName, parentName, comName);
		    		if (expression != null)
		    		{
	    				try 
		    			{
							simplesConditions = DExpression.toSortConditions(expression);
	    				} 
		    			catch (ConditionException e) 
		    			{
							if(JDLog.isError(2))
							{
								JDLog.error(2, e);
							}
							throw new JDException(e);
						}
		    		}
	            }

	            // Keeps only the columns checkCanSort accepts, preserving their order; the result
	            // may be an empty array rather than null.
	            if(simplesConditions != null)
	            {
		        	Vector sortData = new Vector();
		        	for ( int i = 0; i < simplesConditions.length; i++ )
		        	{
		        		if(checkCanSort(ds, sessionId, repSetId, parentName, rptName, comName, simplesConditions[i][0]))
		        		{
		        			sortData.add(simplesConditions[i]);
		        		}	
					}
		        	simplesConditions = new String[sortData.size()][2];
		        	for ( int i = 0; i < sortData.size(); i++ )
		        	{
		        		simplesConditions[i] = (String[])sortData.get(i);
					}
	            }
	    	}
	    	catch (Exception e) 
	    	{
				if(JDLog.isError(3))
				{
					JDLog.error(3, 3910234, e);
				}
				return (String[][]) null;
			} 
	    	return simplesConditions;
	    }
	    
	    /**
	     * Returns 0 when fieldName (compared ignoring case) is sorted ascending, 1 when sorted
	     * descending, and 2 when it is not sorted or the sort list cannot be read.
	     */
	    public static int getSortColState(DesignService ds, String sessionId, String repSetId, String rptName, String parentName, String comName, String fieldName)
	    {
	    	String[][] sortInfor = (String[][]) null;
	    	try 
	    	{
				sortInfor = getSortConditions(ds, sessionId, repSetId, rptName, parentName, comName);
			}
	    	catch (JRScheduleException e) 
			{
				if(JDLog.isError(3))
				{
					JDLog.error(3, e);
				}
			}
			if(sortInfor != null)
			{
				for ( int i = 0; i < sortInfor.length; i++)
				{
					if(sortInfor[i][0].equalsIgnoreCase(fieldName))
					{
						return sortInfor[i][1].equalsIgnoreCase(DHTMLConstant.ASCENDING) ? 0 : 1;
					}
				}
				return 2;
			}
			else
			{
				return 2;
			}
	    }
	    
		/**
		 * Resolves the report the same way as getSortConditions, then returns the name of the
		 * dataset bound to the named component.
		 */
		public static String getDatasetIdByComName(DesignService ds, String repSetId, String rptName,String parentName, String comName)throws JRScheduleException
		{
			JetRptObject object = null;
	    	JetRptReport report = null;
	    	if ( parentName != null )
	    		report = ds.getReport(repSetId, rptName, parentName);
	    	else
	    		report = ds.getReportSetById(repSetId).getReport(rptName);
	    		
			object = getComponentByName(report, comName);
			return getDataSet(object);
		}
		
	    /**
	     * whether the column can be sorted. 
	     */
	    public static boolean checkCanSort(DesignService ds, String sessionId, String repSetId, String parentName, String rptName, String comName, String orderField) throws JRScheduleException
	    {	

	    	// for all sort components
	    	// check component satisfy.
	        DHTMLDataInfo dhtmlDatalnfo = DHTMLService.getInstance().getDHTMLDataInfo();
			Vector componentNames = dhtmlDatalnfo.getSortComponents(repSetId, rptName,  parentName);
			if ( !isInVector(componentNames, comName) )
			{
				return false;
			}

	    	// then check dataset return true or false.
	    	String[][] resultFields = DisplayNames.getCanSortMappingNamesAndDisplayNames(sessionId, repSetId, rptName, parentName, comName, false);
	    	if ( !contains(resultFields, orderField, 0) )
	    	{
	    		return false;
	    	}
	    	return true;
	    }

		/**
		 * Lists mapping names from a dataset (isDataSet true, resName is the dataset) or from a
		 * component (resName is the component, whose dataset is looked up). Returns null when the
		 * design service gives no list, and an empty array when every name is filtered out.
		 */
		public static String[] getMappingNames(DesignService ds, String repSetId, String rptName, String resName,String parentName, boolean isDataSet)throws JRScheduleException
		{
			String datasetId = null;
			String[] dbfields = null;
			if (isDataSet)  // data set
			{
				dbfields = ds.getMappingNamesInDataSet(repSetId, rptName, resName, parentName);
				datasetId = resName;
			}
			else            // component
			{
				dbfields = ds.getMappingNamesInComponent(repSetId, rptName, resName, parentName);
				// get current datasetid
				datasetId = getDatasetIdByComName(ds, repSetId, rptName, parentName, resName);
		
			}
			if(dbfields == null)
			{
				return (String[]) null;
			}
		
			Vector mappingNames = new Vector();
			for ( int i = 0; i < dbfields.length; i++ )
			{
		    	int resourceType = ds.getResourceSqlTypeForDataset(repSetId, rptName, datasetId, dbfields[i], parentName);
		    	boolean isArray = ds.isArray(repSetId, rptName, datasetId, dbfields[i], parentName);
		        // BLOB and array columns are left out, as are null entries.
		        if(resourceType == java.sql.Types.BLOB || isArray || dbfields[i] == null)
		        	continue;
		        mappingNames.add(dbfields[i]);
			}
			if(mappingNames.size() == 0)
			{
				return new String[0];
			}
			else
			{
				return ( String[])mappingNames.toArray(new String[mappingNames.size()]);
			}
		}
		
		/**
		 * A column is filterable when it is in the first column of the filterable mapping names
		 * for the component.
		 */
		public static boolean checkCanFilter(DesignService ds, String sessionId, String repSetId, String rptName, String parentName, String comName, String fieldName) throws JRScheduleException
	    {
			// check dataset return true or false.
	    	String[][] resultFields = DisplayNames.getCanFilterMappingNamesAndDisplayNames(sessionId, repSetId, rptName, parentName, comName, false);
	    	if ( !contains(resultFields, fieldName, 0) )
	    	{
	    		return false;
	    	}
	    	return true;
	    }
		
		/**
	     * Whether any row of resultFields holds value in the index column. 
	     */
	    private static boolean contains(String[][] resultFields, String value, int index)
	    {
	    	// Null rows, rows shorter than index+1 and null cells are skipped rather than failing.
	    	if(resultFields == null || resultFields.length == 0)
	    		return false;
	    	for ( int i = 0; i < resultFields.length; i++ )
	    	{
	    		if(resultFields[i] == null || resultFields[i].length <= index || resultFields[i][index] == null)
	    			continue;
	    		if(resultFields[i][index].equals(value))
	    			return true;
	    	}
	    	return false;
	    }
	    
	    /**
	     * Whether resultFields contains value. 
	     */
	    public static boolean isInVector(String[] resultFields, String value)
	    {
	    	if(resultFields == null || resultFields.length == 0)
	    		return false;
	    	for ( int i = 0; i < resultFields.length; i++ )
	    	{
	    		if(resultFields[i] == null)
	    			continue;
	    		if(resultFields[i].equals(value))
	    			return true;
	    	}
	    	return false;
	    }
	    
	    /**
	     * Whether resultFields contains value. 
	     */
	    public static boolean isInVector(Vector resultFields, String value)
	    {
	    	// Null elements are skipped; a non-String element would fail the cast.
	    	if(resultFields == null || resultFields.size() == 0)
	    		return false;
	    	
	    	String field = null;
	    	for ( int i = 0; i < resultFields.size(); i++ )
	    	{
	    		field = (String)resultFields.get(i);
	    		if(field == null)
	    			continue;
	    		if(field.equals(value))
	    			return true;
	    	}
	    	return false;
	    }
	    
	    /**
	     * Searching needs the field to be a DB field mapping name of the report and also
	     * filterable on the component.
	     */
	    public static boolean checkCanSearch(DesignService ds, String sessionId, String repSetId, String rptName, String parentName, String comName, String fieldName) throws JRScheduleException
	    {
	    	String[] mappingNames = ds.getRptDbFieldMappingNames(repSetId, rptName, parentName);
	    	if(!isInVector(mappingNames, fieldName))
	    		return false;
	    	
	    	return checkCanFilter(ds, sessionId, repSetId, rptName, parentName, comName, fieldName);
	    }
	    
	    /**
	     * True when the component's current filter has a condition on columnName. Any exception is
	     * swallowed and reported as false, without logging.
	     */
	    public static boolean checkCanFilterClear(DesignService ds, String sessionId, String repSetId, String rptName, String parentName, String comName, String columnName)
	    {
	    	try 
	    	{	
	    		
				IExpression expression = getExpression(ds, repSetId, rptName, parentName, comName);
				UISceneContainer sceneContainer = DHTMLService.getInstance().getDHTMLSession(sessionId).getSceneContainer();		
				String[][] columns = BSFilterScene.buildColumnList(sessionId, repSetId, rptName, parentName, comName);
				BSFilterEditor editor = new BSFilterEditor(sceneContainer, columns, expression, repSetId, rptName, parentName, comName);
				
				boolean b = editor.haveColumnCondition(columnName);
				
				editor.destroy();
				return b;
	    	}
	    	catch (Exception e) 
	    	{
				return false;
			}
	    }
	    
		/**
		 * Returns the component's filter rebuilt without any condition on columnName; exceptions
		 * propagate to the caller.
		 */
		public static IExpression filterClearByCol(DesignService ds, String sessionId, String repSetId, String rptName, String parentName, String comName, String columnName) throws Exception
		{
			IExpression expression = getExpression(ds, repSetId, rptName, parentName, comName);
			UISceneContainer sceneContainer = DHTMLService.getInstance().getDHTMLSession(sessionId).getSceneContainer();		
			String[][] columns = BSFilterScene.buildColumnList(sessionId, repSetId, rptName, parentName, comName);	
			BSFilterEditor editor = new BSFilterEditor(sceneContainer, columns, expression, repSetId, rptName, parentName, comName);
			editor.removeColumn(columnName);
			IExpression expression1 = editor.toIExpression();
	    	editor.destroy();
			return expression1;
		}
	    
		/**
		 * Unlike getSortConditions, the report is always resolved through getReport with
		 * parentName as given. Only data containers and datasets have a browse expression; other
		 * objects give null.
		 */
		public static IExpression getExpression(DesignService ds, String repSetId, String rptName, String parentName, String comName)throws JRScheduleException
		{
			JetRptReport report = ds.getReport(repSetId, rptName, parentName);
			JetRptObject object = getComponentByName(report, comName);
	    	if ( object instanceof JetRptDataContainer || object instanceof JetRptDataSet )
	    	{
	    		return ds.getIExpressionForBrowseAction(repSetId, rptName, parentName, comName);
	    	}
	    	return null;	
		}
		
		/**
		 * Fills list with one page of distinct values of a dataset column and returns the offset
		 * the page starts at, or -1 on failure. The design service list holds the total size at
		 * index 0, the last row position at index 1 and the values from index 2.
		 */
		public static int getDatasetValuesList(DesignService ds, String sessionId, String repSetId, String rptName, String parentName, String resName, String columnName, int offset, int length, List<String> list)
		{		
			try 
			{
				List<String> realList = ds.getValueListForDataset(repSetId, rptName, resName, columnName, offset, length, parentName);
				// A reply shorter than two entries returns -1 and leaves the caller's list
				// untouched; otherwise the list is cleared before it is filled.
				if(realList == null || realList.size() < 2)
					return -1;
				else
					list.clear();
					
				String listSize = realList.get(0);
				// An offset-0 call that comes back with size "0" is not retried.
				if(listSize.equals("0") && offset != 0)
					return getDatasetValuesList(ds, sessionId, repSetId, rptName, parentName, resName, columnName, 0, length, list);
				// A reply with no values means the page was empty. If offset is 0 or still before
				// the last row, that offset is returned with an empty list; otherwise the request
				// is retried on the last page, e.g. last row 95, length 20, offset 120 retries at
				// 76, clamped at 0.
				if(realList.size() == 2)
				{
					int lastpageRow = Integer.parseInt((String)realList.get(1));
					if(offset < lastpageRow || offset == 0)
						return offset;
					
					int position = lastpageRow - length + 1;
					if(position < 0)
						position = 0;
					return getDatasetValuesList(ds, sessionId, repSetId, rptName, parentName, resName, columnName, position, length, list);	
				}
				else
				{
					for ( int i = 2; i < realList.size(); i++ )
					{
						list.add((String)realList.get(i));
					}
					return offset;
				}
			}
			catch (Exception e) 
			{
				if(JDLog.isError(2))
				{
					JDLog.error(2, e);
				}
			}		
			return -1;
		}
			
		/**
		 * Same paging scheme as getDatasetValuesList, for a component column; currentValue chooses
		 * the values as currently filtered or the original ones. Here the list is cleared before
		 * the reply is checked, a last row of 0 also stops without a retry, and any Throwable is
		 * logged and returns -1.
		 */
		public static int getComponentValuesList(DesignService ds, String sessionId, String repSetId, String rptName, String parentName, String comName, String columnName, int offset, int length, List<String> list, boolean currentValue)
		{		
			try 
			{
				List<String> realList = null;
				if(currentValue)
					realList = ds.getCurrentValueListForComp(repSetId, rptName, comName, columnName, offset, length, parentName);
				else
					realList = ds.getOriginalValueListForComp(repSetId, rptName, comName, columnName, offset, length, parentName);
				
				list.clear();
				if(realList == null || realList.size() < 2)
					return -1;
					
				String listSize = realList.get(0);
				if(listSize.equals("0") && offset != 0)
					return getComponentValuesList(ds, sessionId, repSetId, rptName, parentName, comName, columnName, 0, length, list, currentValue);
					
				if(realList.size() == 2)
				{
					int lastpageRow = Integer.parseInt((String)realList.get(1));
					if(offset < lastpageRow || offset ==0 || lastpageRow==0)
						return offset;
					
					int position = lastpageRow - length + 1;
					if(position < 0)
						position = 0;
					return getComponentValuesList(ds, sessionId, repSetId, rptName, parentName, comName, columnName, position, length, list, currentValue);	
				}
				else
				{
					for ( int i = 2; i < realList.size(); i++ )
					{
						list.add((String)realList.get(i));
					}
					return offset;
				}
			}
			catch (Throwable e) 
			{
				if(JDLog.isError(2))
				{
					JDLog.error(2, e);
				}
			}		
			return -1;
		}
		
		/**
		 * Delegates to APIUtil for the encodings offered to the user.
		 */
		public static String[][] getSupportedEncoding()
		{
			return APIUtil.getSupportedEncodings();
		}

		/**
		 * Appends param to the report set's filter parameter list, creating the list when absent;
		 * setFilterParam is called every time so a newly made list is stored on the set.
		 */
		public static void pushFilterParam(DHTMLRptSet set, Hashtable param)
		{
			List allFilterParam = null;
			allFilterParam = (List) set.getFilterParam();     
			if ( allFilterParam == null )
			{
				allFilterParam = new ArrayList();
			}
			allFilterParam.add(param);
		    set.setFilterParam(allFilterParam);
		}
		

		public static List getAllFilterParam(DHTMLRptSet set)
		{
			return set.getFilterParam();
		}
		
	    /**
	     * Appends param to the report set's sort parameter list in the same way, creating and
	     * storing the list when absent.
	     */
	    public static void pushSortParam(DHTMLRptSet set, Hashtable param)
	    {
			List allFilterParam = null;
			allFilterParam= (List) set.getSortParam();     
			if ( allFilterParam == null )
			{
				allFilterParam = new ArrayList();
			}
			allFilterParam.add(param);
		    set.setSortParam(allFilterParam);
	    }

		public static List getAllSortParam(DHTMLRptSet set)
		{
			return set.getSortParam();
		}
		
		
		/**
		 * Walks up from topLevelComponent, itself included, to the nearest section, new table or
		 * report, and succeeds only when that container's kind name equals (case-sensitive) one of
		 * componentTypes and a field with column Internalname lies below it.
		 */
		public static boolean checkCanDoFilterByComponent( JetRptObject topLevelComponent, JetRptObject relatedComponent,String Internalname,String[]  componentTypes) 
		{			
			String tmpname = null;
			JetRptObject rejrObject = topLevelComponent;
			boolean bOK = false;
			
			// walk up to the enclosing section, new table or report
			while (!(( rejrObject instanceof JetRptSectionObject )||(rejrObject instanceof JetRptNewTable)||(rejrObject instanceof JetRptReport)))
			{
				
				rejrObject = (JetRptObject)rejrObject.getParent();	
			}
			
		    tmpname = getComponentTypeString(rejrObject);
		           
		    if(JDLog.isAd())
		    JDLog.print("tmpname=" + tmpname);

			int x = 0;
			for(x=0; x<componentTypes.length; x++)
			{
		        if (tmpname != null && tmpname.equals(componentTypes[x]))
		        {
		         	// check dbFields
					bOK = RptToolkit.findCanDoFilterDBFieldObj(rejrObject , Internalname);
					if (bOK)
						break;    
				}  
		    }
			return bOK;
		}
	
	
		/**
		 * Depth-first search below obj for a field whose column name, with surrounding spaces
		 * trimmed, equals Internalname trimmed; obj itself is not tested. Fields that do not match
		 * are still searched below.
		 */
		public static boolean findCanDoFilterDBFieldObj(JetRptObject obj,String Internalname)
		{
			boolean bOK = false;
			
			if (obj == null)
			{
				return bOK;
			}
			else
			{
	  			Vector children = obj.getChildren();
	  			JetRptObject tmpObj = null;
	  			bOK = false;
	  			String tmpname = null;
	  			if(children != null)
	  			{
	  				for(int i = 0; i<children.size(); i++)
	  				{
	  					tmpObj = (JetRptObject) children.elementAt(i);
                		if ( tmpObj instanceof JetRptField )
            			{
            				String dbFieldName = null;       				
        					dbFieldName = ((JetRptField) tmpObj).getColumnName(null);
           		      		if (dbFieldName != null && Internalname != null)
                	           	{
                       			dbFieldName = dbFieldName.trim();
            		  			tmpname = Internalname.trim();
                            	if ( tmpname.equals(dbFieldName))
                           		{
                  					return true;
                          		}   
                           	}
						}			
	  			
  				  		bOK = findCanDoFilterDBFieldObj(tmpObj,Internalname);
  				  		if (bOK)
  				  		{
  				  			break;
  				  		}
	  				}

	  			}
  			}
   			return bOK;
		}	
		
		
		/**
		 * Only templates of type "special_sqlstatement" are checked. When the result's dataset
		 * comes from a query category marked HDS, an AlertMessage with a localised message is
		 * thrown; a missing dataset or query category ends the check silently.
		 */
		public static void checkAddLableAvailability(String templateType, String reportSetId,
				String reportName, JRObjectResult objectResult) throws AlertMessage, JRScheduleException 
		{
			if( templateType.equals("special_sqlstatement") )
				{
					DataSet dataSet = ReportTools.getDataSet((JetRptObject)objectResult.getTemplate());
					if( dataSet == null )
						return;
					
					String dsName = dataSet.getDataSourceName();
					String qName = dataSet.getQueryName();
					QueryCategory queryCat = DHTMLService.getInstance().ds.getQueryCategory(reportName, dsName, qName);
					if( queryCat == null)	// no query category info, stop checking.
						return;
					
					if( queryCat.isHDS() )
					{
	             		String msg = WebActLogic.getMsgFactory(reportSetId, reportName, DHTMLService.getInstance()).getMessage("31012822");	
	            		throw new AlertMessage(reportSetId, reportName, msg);
					}
				}
			
		}
		
		/**
		 * The detail target is the "DetailTargetFrame" value of a picture, field or map template;
		 * when it is empty, or the template is another kind, the default is "_blank" for a new
		 * browser and "_self" otherwise.
		 */
		public static String getGoToDetailTarget(JRObjectResult objectResult, boolean isOpenNewBrowser) 
		{
		 	String linkTarget = (isOpenNewBrowser)? "_blank" : "_self";
		    String targetFrame = "";
		    DSTemplatible templ = objectResult.getTemplate();
		    Object obj = null;
			if( templ instanceof JetRptPicture )
			{
				obj = ((JetRptPicture) templ).getPropertyByName("DetailTargetFrame");
				targetFrame = ((JetStringList) obj).get();
			}
			else if( templ instanceof JetRptField )
			{
				obj = ((JetRptField) templ).getPropertyByName("DetailTargetFrame");
				targetFrame = ((JetStringList) obj).get();				
			}
			else if( templ instanceof JetRptMap )
			{
				obj = ((JetRptMap) templ).getPropertyByName("DetailTargetFrame");
				targetFrame = ((JetStringList) obj).get();					
			}
			
			if( targetFrame.equals("") )
				return linkTarget;
			
			return targetFrame;
		}
		
		/**
		 * The default frame passed on is "_blank" for a new browser and "_self" otherwise; it is
		 * used only when the link's target setting asks for the default.
		 */
		public static String getLinkTarget( JRObjectResult objectResult, boolean isOpenNewBrowser ) 
		{
		 	String defTargetFrame = (isOpenNewBrowser)? "_blank" : "_self";
			return getLinkTargetFrame( objectResult, defTargetFrame );
		}
		
		/**
		 * Reads the link target setting and custom frame name from a picture or field template, or
		 * for areas from the result's own properties. Values 0 to 3 name fixed frames, 4 returns
		 * def, 5 returns the custom name, and other values or template kinds give an empty string.
		 */
		private static String getLinkTargetFrame(JRObjectResult objectResult, String def)
		{
			JetEnumeration targetFrame = null;
			JetString cusTargetFrame = null;
			DSTemplatible templ = objectResult.getTemplate();
			if( templ instanceof JetRptPicture )
			{
				targetFrame = ((JetRptPicture) templ).linkURLTargetFrame;
				cusTargetFrame = ((JetRptPicture) templ).cusTargetFrame;
			}
			else if( templ instanceof JetRptField )
			{
				targetFrame = ( ((JetRptField) templ).linkURLTargetFrame );
				cusTargetFrame = ( (JetRptField) templ).cusTargetFrame;
			}
			else if( templ instanceof JetRptArea )
			{
				targetFrame = (JetEnumeration)objectResult.getPropertyByName("LinkURLTargetFrame");
				cusTargetFrame = (JetString) objectResult.getPropertyByName("CusTargetFrame");
			}
			else
				return "";
			
			switch(targetFrame.intValue())
			{
				case 0:
					return "_blank";
				case 1:
					return "_parent";
				case 2:
					return "_self";
				case 3:
					return "_top";
				case 4:
					return def;
				case 5:
					return cusTargetFrame.get();
				default:
					return "";
			}
		}	
}
