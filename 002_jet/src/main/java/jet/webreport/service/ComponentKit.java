/*
 * Classifies report components by the part of their class name after ".JetRpt", then uses that
 * type string to search the component tree: upward from a component to the report root, or
 * downward through every descendant, collecting instance and display names. The downward search
 * feeds the filterable, sortable and drillable lists, which wrap each found name in an info
 * object. The properties methods each get the session's sheet and report set from the DHTMLService
 * singleton and choose a template object: a report, a page panel, a component or a field renderer.
 * They pass each of its property names, with choice arrays pulled from the DesignService, to a
 * ComponentPropertyBuilder and collect the results in a PropertiesInfoImpl.
 */
package jet.webreport.service;

import com.mirevo.util.JDLog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import jet.formula.Functions;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptDataContainer;
import jet.report.JetRptField;
import jet.report.JetRptGroupFooterPanel;
import jet.report.JetRptGroupHeaderPanel;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptObject;
import jet.report.chart.JetRptChartComponent;
import jet.report.chart.JetRptChartPlatform;
import jet.report.mode.common.RptRenderer;
import jet.report.mode.renderer.JetRptBarCodeRender;
import jet.report.mode.renderer.JetRptButtonRender;
import jet.report.mode.renderer.JetRptChkBoxRender;
import jet.report.mode.renderer.JetRptDDListRender;
import jet.report.mode.renderer.JetRptHiddenRenderer;
import jet.report.mode.renderer.JetRptImageBtnRender;
import jet.report.mode.renderer.JetRptImageRender;
import jet.report.mode.renderer.JetRptListRender;
import jet.report.mode.renderer.JetRptRadioBtnRender;
import jet.report.mode.renderer.JetRptRankRender;
import jet.report.mode.renderer.JetRptResetBtnRender;
import jet.report.mode.renderer.JetRptSubmitBtnRender;
import jet.report.mode.renderer.JetRptTextAreaRender;
import jet.report.mode.renderer.JetRptTextFieldRender;
import jet.report.mode.renderer.JetRptTextRender;
import jet.report.table.JetRptTableCell;
import jet.reportset.DataSet;
import jet.reportset.JetRptReport;
import jet.rptservice.api.design.DesignService;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.design.DisplayName;
import jet.rptservice.util.ReportTools;
import jet.web.dhtml.DHTMLRptSet;
import jet.web.dhtml.DHTMLRptSheet;
import jet.web.dhtml.DHTMLService;
import jet.web.dhtml.DHTMLUtil;
import jet.web.dhtml.DToolkit;
import jet.web.dhtml.DisplayNames;
import jet.web.dhtml.RptToolkit;
import jet.webreport.ComponentTypes;
import jet.webreport.PropertiesInfo;
import jet.webreport.beans.Name;
import jet.webreport.beans.Property;
import jet.webreport.service.builder.ComponentPropertyBuilder;
import jet.webreport.util.Tools;

/**
 * This class is used for handling the generic operations on the component
 * object.
 */
public final class ComponentKit extends ComponentTypes
{
    /**
     * the component type of report.
     */
    public static final String TYPE_REPORT = "Report";
	
    /**
     * the component type of cross tab field.
     */
    public static final String TYPE_CROSSTABHDFIELD = "CTHdDBField";
    
    /** 
     * the component type of table group.
     */
    public static final String TYPE_TABLEGROUP = "TableGroup";
	
    /**
     * Holds the length of the ".JetRpt" marker, which is 7. getComponentType adds it to the match
     * index so the returned type starts just after the marker.
     */
    private static final int JET_RPT_PREFIX_LENGTH = ".JetRpt".length();

    /**
     * Returns the component type of given <code>JetRptObject</code> object.
     * 
     * @param  comp	the <code>JetRptObject</code> object.
     * @return the component type or "UNKNOWN".
     */
    public static String getComponentType(JetRptObject comp)
    {
        // Any class name that lacks the marker keeps this "UNKNOWN" default. A null comp throws
        // NullPointerException at getClass().
        int idx = -1;
        String type = "UNKNOWN";
        String compClassName = comp.getClass().getName();

        // lastIndexOf uses the last occurrence of the marker in the fully qualified name. For
        // example, "jet.report.JetRptGroupHeaderPanel" matches at index 10, and substring(17)
        // yields "GroupHeaderPanel".
        if((idx = compClassName.lastIndexOf(".JetRpt")) != -1)
            type = compClassName.substring(idx + JET_RPT_PREFIX_LENGTH);

	if("SectionObject".equals(type) && hasSectionPanelDescendant(comp))
	    return "SectionObject";
		
	return type;
    }

    /**
     * Lists the panel types that hasSectionPanelDescendant looks for. The static block below fills
     * it once, and these strings are compared against getComponentType results.
     */
    private static HashSet SECTION_PANEL_TYPES = new HashSet();

    static
    {
        SECTION_PANEL_TYPES.add("GroupHeaderPanel");
        SECTION_PANEL_TYPES.add("GroupFooterPanel");
        SECTION_PANEL_TYPES.add("DetailPanel");
    }

    /**
     * Walks the children depth-first and classifies each one through getComponentType. It stops at
     * the first child whose type is one of the three section panel types. parent.getChildren() is
     * iterated directly, so the parent must have a non-null child vector.
     */
    private static boolean hasSectionPanelDescendant(JetRptObject parent)
    {
        Iterator it = parent.getChildren().iterator();

        for(JetRptObject child; it.hasNext(); )
	{
            child = (JetRptObject)it.next();

            String childType = getComponentType(child);

            if(SECTION_PANEL_TYPES.contains(childType))
		return true;
					
            // Recurses only into children that have a child vector, which keeps the precondition
            // above intact. If a child is itself a SectionObject, getComponentType re-enters this
            // method for that child, so the two methods recurse into each other.
            if(child.getChildren() != null && hasSectionPanelDescendant(child))
		return true;
	}

	return true;
    }
	
    /**
     * Finds the parent component with the given types for given
     * <code>JetRptObject</code> object.
     * 
     * @param comp         the <code>JetRptObject</code> object.
     * @param compTypes    the component types.
     * @return  the matched parent <code>JetRptObject<code> object.
     * @see #getMatchedParentComponent(JetRptObject, Set)
     */
    public static JetRptObject 
        getMatchedParentComponent(JetRptObject comp, String[] compTypes)
    {
        // A null type array returns null instead of an empty result, so callers have to check for
        // null before using the value.
        if(compTypes == null)
            return null;

        // Turns the array into a Set so that each step up the parent chain is a single contains
        // lookup.
        return getMatchedParentComponent(comp, Tools.stringArrayToSet(compTypes));
    }

    /**
     * Finds the parent component with the given types for given
     * <code>JetRptObject</code> object.
     * 
     * @param comp         the <code>JetRptObject</code> object.
     * @param compTypes    the component types.
     * @return  the matched parent <code>JetRptObject<code> object.
     */
    public static JetRptObject 
        getMatchedParentComponent(JetRptObject comp, Set compTypes)
    {
        // The walk starts with comp itself, so comp is returned if its own type matches. The
        // JetRptReport root is never tested, and null is returned once the root is reached. The
        // parent chain must end at a JetRptReport; otherwise getComponentType is eventually called
        // on a null parent and throws.
        while(!(comp instanceof JetRptReport))
        {
            if(compTypes.contains(getComponentType(comp)))
                return comp;
				
            comp = (JetRptObject)comp.getParent();
        }
						
        return null;
    }
    
    /**
     * Finds child components with the given types for given
     * <code>JetRptObject</code> object.
     * 
     * @param orgList      the original list of matching objects.
     * @param comp         the <code>JetRptObject</code> object.
     * @param compTypes    the component types.
     * @return  the matched child components <code>List</code> object.
     * @see #getMatchedChildComponents(List, JetRptObject, Set)
     */
    public static List getMatchedChildComponents(List orgList, 
                                                 JetRptObject comp, 
                                                 String[] compTypes)
    {
        // As with the parent search, a null type array gives null rather than an empty list.
        if(compTypes == null)
            return null;
        
        return getMatchedChildComponents(orgList, comp, 
                                         Tools.stringArrayToSet(compTypes));
    }
    
    /**
     * Finds child components with the given types for given
     * <code>JetRptObject</code> object.
     * 
     * @param orgList      the original list of matching objects.
     * @param comp         the <code>JetRptObject</code> object.
     * @param compTypes    the component types.
     * @return  the matched child components <code>List</code> object.
     */
    public static List getMatchedChildComponents(List orgList,
                                                 JetRptObject comp, 
                                                 Set compTypes)
    {
        // Fills the caller's list when one is given, so that list is changed in place. The
        // recursive calls below pass this same list down, which gathers all matches from the whole
        // subtree into one list.
        List matchedList = (orgList == null ? new ArrayList() : orgList);
        String componentType = getComponentType(comp);
        String instName = null;
        String displayName = null;

        // A data container whose type matches counts only if ReportTools resolves a DataSet for
        // it. A matching container with no data set adds no name, but its children are still
        // searched.
        if((comp instanceof JetRptDataContainer) && 
                        (compTypes.contains(componentType)) )
        {
            DataSet dataSet = ReportTools.getDataSet(comp);
            // A group header or footer panel is reported under its parent group's instance and
            // display names. As a result, the header and footer of the same group give the same
            // pair of names.
            if (dataSet != null)
                if ("GroupHeaderPanel".equals(componentType) 
                                ||  "GroupFooterPanel".equals(componentType))
                {
                    JetRptObject parentPanel = (JetRptObject) comp.getParent();

                    instName = parentPanel.getInstName();
                    displayName = parentPanel.getDisplayName();
                }
                else
                {
                    instName = comp.getInstName();
                    displayName = comp.getDisplayName();
                }
        }
        else if(compTypes.contains(componentType))
        {
            instName = comp.getInstName();
            displayName = comp.getDisplayName();
        }
        
        // A non-null instName means this component matched and reported a name. Components that
        // did not match leave it null and add nothing.
        if (instName != null)
        {
            Name targetName = new Name(instName, displayName);

            // The indexOf check, which relies on Name.equals, keeps a name out if it is already in
            // the list. This applies both within one traversal and to entries the caller passed in
            // through orgList.
            if(matchedList.indexOf(targetName) == -1)
                    matchedList.add(targetName);
        }
        
        // Children are visited whether or not this component matched. Entries that are not
        // JetRptObject are skipped.
        Vector children = comp.getChildren();

        if(children != null)
        {
            Iterator it = children.iterator();

            for(Object child; it.hasNext(); )
            {
                child = it.next();

                if(child instanceof JetRptObject)
                {
                    getMatchedChildComponents(matchedList, (JetRptObject)child, 
                                              compTypes);
                }
            }
        }
        
        return matchedList;
    }
    
    /**
     * Gets filterable components for the report.
     * 
     * @param orgList  the original list of filterable components.
     * @param report   the <code>JetRptObject</code> object.
     * @return  the filterable components <code>List</code> object.
     */
    public static List getFilterableComponents(List orgList, 
                                               JetRptReport report)
    {
        // Appends to the caller's list when one is given. Entries already in orgList are not
        // compared with the new ones, so a name can appear twice.
        List returnedList = (orgList == null ? new ArrayList() : orgList);
        
        // Searches the whole tree under the report, using the filterable type set from
        // ComponentTypes. Passing null makes the search start a fresh Name list, so duplicates are
        // removed only among the names found here. Each name is then wrapped in a
        // FilterableInfoImpl.
        List matchedNames = getMatchedChildComponents(null, report, 
                                                      canFilterTypes());
        
        for (Iterator it = matchedNames.iterator(); it.hasNext(); )
        {
            returnedList.add(new FilterableInfoImpl((Name) it.next()));
        }
        
        return returnedList;
    }
    
    /**
     * Gets sortable components for the report.
     * 
     * @param orgList  the original list of sortable components.
     * @param report   the <code>JetRptObject</code> object.
     * @return  the sortable components <code>List</code> object.
     */
    public static List getSortableComponents(List orgList, 
                                             JetRptReport report)
    {
        // Works the same way as the filterable list, except that it uses the sortable type set and
        // wraps each name in a SortableInfoImpl. New entries are appended after any entries in
        // orgList.
        List returnedList = (orgList == null ? new ArrayList() : orgList);
        
        List matchedNames = getMatchedChildComponents(null, report, 
                                                      canSortTypes());
        
        for (Iterator it = matchedNames.iterator(); it.hasNext(); )
        {
            returnedList.add(new SortableInfoImpl((Name) it.next()));
        }
        
        return returnedList;
    }
    
    /**
     * Gets drillable components for the report.
     * 
     * @param orgList  the original list of drillable components.
     * @param report   the <code>JetRptObject</code> object.
     * @return  the drillable components <code>List</code> object.
     */
    public static List getDrillableComponents(List orgList, 
                                              JetRptReport report)
    {
        // Works the same way as the filterable list, except that it uses the drillable type set
        // and wraps each name in a DrillableInfoImpl. New entries are appended after any entries
        // in orgList.
        List returnedList = (orgList == null ? new ArrayList() : orgList);
        
        List matchedNames = getMatchedChildComponents(null, report, 
                                                      canDrillTypes());
        
        for (Iterator it = matchedNames.iterator(); it.hasNext(); )
        {
            returnedList.add(new DrillableInfoImpl((Name) it.next()));
        }
        
        return returnedList;
    }
    
    /**
     * Gets properties for the report.
     * 
     * @param sessionID    the session ID.
     * @param rptSetName   the report set name.
     * @param rptName      the report name.
     * @return   the <code>PropertiesInfo</code> object.
     */
    public static PropertiesInfo getReportProperties(String sessionID, 
                                                     String rptSetName, 
                                                     String rptName)
    {
        // The chained session lookup below expects the session and the named report set to exist
        // already.
        DHTMLService service = DHTMLService.getInstance();
        DesignService designService = service.ds;
        DHTMLRptSet dhtmlRptSet = service.getDHTMLSession(sessionID).
        							getDHTMLRptSet(rptSetName);
        JetRptObject rptTmpl = null;
        
        try
        {
        	// Loads the report template with a null parent component ID. A JRScheduleException is
        	// logged, and the method then returns null rather than an empty PropertiesInfo, so
        	// callers must handle null.
        	rptTmpl = designService.getReport(rptSetName, rptName, null);
        }
        catch (JRScheduleException jse)
        {
        	if (JDLog.isError(3))
        	{
        		JDLog.error(3, jse);
        	}
        	return null;
        }
        
        PropertiesInfoImpl result = new PropertiesInfoImpl();
        // Each key in the template's property map becomes exactly one Property in the result, in
        // the map's iteration order.
        Iterator iterator = rptTmpl.getProperties().keySet().iterator();
        // The builder gets a null parent component ID and the advanced-user flag of the session's
        // report set.
        ComponentPropertyBuilder componentBuilder = new ComponentPropertyBuilder(
    		sessionID, rptSetName, rptName, null, dhtmlRptSet.isAdvanceUser);
        
        while (iterator.hasNext())
        {
            String propertyName = (String) iterator.next();
            String[] displayNames = null;
            String[] values = null;
			
            // The "Name" property never gets a choice list and is always built with empty arrays.
            if (!propertyName.equals("Name")) 
            {
                // Any Throwable raised while fetching the choices is logged. The property is still
                // added, with empty arrays from the step below.
                try
                {
                    displayNames = designService.
                    	getChangeByResourceNames(rptSetName, rptName, 
							null, rptTmpl.getInstName(), propertyName);
                    values = designService.
                    	getChangeByResourceNames(rptSetName, rptName, null,
							rptTmpl.getInstName(), propertyName);
                }
		catch (Throwable e)
                {
                    if (JDLog.isError(3))
                        JDLog.error(3, 3910236, e);
                }
            }
            
            // Makes sure the builder always receives arrays, never null. The arrays are empty when
            // no lookup was done or the lookup failed.
            if (displayNames == null) {
                displayNames = new String[0];
                values = new String[0];
            }
            
            result.addProperty(componentBuilder.buildProperty(rptTmpl,
                propertyName, displayNames, values));
        }
            
        return result;
    }
    
    /**
     * Gets page properties for the report.
     * 
     * @param sessionID       the session ID.
     * @param rptSetName      the report set name.
     * @param rptName         the report name.
     * @param parentCompID    the ID of the parent component.
     * @param pageEnumName    the page enum name.
     * @return   the <code>PropertiesInfo</code> object.
     */
    public static PropertiesInfo getPageProperties(String sessionID, 
                                                   String rptSetName, 
                                                   String rptName,
                                                   String parentCompID,
                                                   String pageEnumName)
    {
        // Unlike the component methods, this one does not turn parentCompID into a sub-report key.
        // It passes the ID unchanged to both the page panel lookup and the builder.
        DHTMLService service = DHTMLService.getInstance();
        DHTMLRptSheet rptSheet = service.getDHTMLRptSheet(sessionID, 
                                                           rptSetName, 
                                                           rptName);
        DHTMLRptSet dhtmlRptSet = service.getDHTMLSession(sessionID).
        							getDHTMLRptSet(rptSetName);
        PropertiesInfoImpl result = new PropertiesInfoImpl();
        // The page panel is chosen by its enum name within the parent component. If that lookup
        // returns null, the getProperties call below throws.
        JetRptObject pagePanel = rptSheet.
            getPagePanel(rptSetName, rptName, pageEnumName, parentCompID);
        Iterator iterator = pagePanel.getProperties().keySet().iterator();
        ComponentPropertyBuilder componentBuilder = new ComponentPropertyBuilder(
        	sessionID, rptSetName, rptName, parentCompID, dhtmlRptSet.isAdvanceUser);
        
        // No design-service lookup happens for page properties. Every property is built with empty
        // display-name and value arrays.
        while (iterator.hasNext())
        {
            String propertyName = (String) iterator.next();
            
            Property property = componentBuilder. buildProperty(pagePanel, propertyName,
                new String[0], new String[0]);
            
            result.addProperty(property);
        }
        
        return result;
    }
    
    /**
     * Gets properties for the given component.
     * 
     * @param sessionID    the session ID.
     * @param rptSetName   the report set name.
     * @param rptName      the report name.
     * @param componentID  the component ID.
     * @return   the <code>PropertiesInfo</code> object.
     * @see #getComponentProperties(String, String, String, String, String)
     */
    public static PropertiesInfo getComponentProperties(String sessionID, 
                                                        String rptSetName, 
                                                        String rptName,
                                                        String componentID)
    {
        // Delegates with a null selectedItem, so the properties come from the sheet component's
        // own template and no chart child or parent group is substituted.
        return getComponentProperties(sessionID, rptSetName, rptName, 
                                      componentID, null);
    }
    
    /**
     * Gets properties for the given component.
     * 
     * @param sessionID     the session ID.
     * @param rptSetName    the report set name.
     * @param rptName       the report name.
     * @param componentID   the component ID.
     * @param selectedItem  the instance name of the selected chart component or group.
     * @return   the <code>PropertiesInfo</code> object.
     */
    public static PropertiesInfo getComponentProperties(String sessionID,
                                                        String rptSetName, 
                                                        String rptName,
                                                        String componentID, 
														String selectedItem)
    {
        DHTMLService service = DHTMLService.getInstance();
        DesignService designService = service.ds;
        DHTMLRptSheet dhtmlRptSheet = service.getDHTMLRptSheet(sessionID, 
                                                               rptSetName, 
                                                               rptName);
        DHTMLRptSet dhtmlRptSet = service.getDHTMLSession(sessionID).
        								getDHTMLRptSet(rptSetName);
	// Resolves the sub-report key that contains componentID. The data set, resource, formula and
	// mapping lookups below all use it as their parent component ID.
	String currentParentCompID = DToolkit.
			getSubReportKey(dhtmlRptSheet, componentID);
		
        PropertiesInfoImpl result = new PropertiesInfoImpl();
        // Takes the design template behind the runtime object registered under componentID, not
        // the runtime object itself.
        JetRptObject rptTmpl = (JetRptObject) dhtmlRptSheet.
                getRstObj(componentID).getTemplate();
        DataSet dataSet = DataKit.getDataSetByComponent(designService, 
                rptSetName, rptName, currentParentCompID, rptTmpl.getInstName());
        String blName = null;

        // A business-logic name is built only when the data set has both a data source and a query
        // name. It has the form "source.query." followed by the BL name when there is one. For
        // example, source DS and query Q give "DS.Q.BL" with a BL name, and "DS.Q." without one.
        if (dataSet != null && dataSet.getDataSourceName() != null 
                                      && dataSet.getQueryName() != null)
        {
            StringBuffer buffer = new StringBuffer();
            buffer.append(dataSet.getDataSourceName()).append(".");
            buffer.append(dataSet.getQueryName()).append(".");
            String blQuery = dataSet.getBlName();

            if (blQuery != null)
                buffer.append(blQuery);
            blName = buffer.toString();
        }

		
        // A selectedItem switches the target. For a chart platform, the target becomes the chart
        // component whose instance name equals selectedItem. For a group header or footer, it
        // becomes the parent group if that group's name equals selectedItem. If nothing matches,
        // the template stays as it was.
        if(selectedItem != null)
		{
			if(rptTmpl instanceof JetRptChartPlatform) {
				Vector rptChartComponentsVector = ((JetRptChartPlatform) rptTmpl).getChildren();
				for(int i = 0; i< rptChartComponentsVector.size(); i++) {
					// Every child of a chart platform is cast to JetRptChartComponent, so a child
					// of any other class would throw ClassCastException.
					JetRptChartComponent rptChartComponent = (JetRptChartComponent) rptChartComponentsVector.get(i);
					if(rptChartComponent.getInstName().equals(selectedItem)) {
						rptTmpl = (JetRptChartComponent) rptChartComponentsVector.get(i);
						break;
					}
				}
			}
	       	else if(rptTmpl instanceof JetRptGroupHeaderPanel || rptTmpl instanceof JetRptGroupFooterPanel) {
				JetRptObject parent = (JetRptObject) rptTmpl.getParent();
				if(parent.getInstName().equals(selectedItem)) {
					rptTmpl = parent;
				}
			}
		}

        
        // From this point on, properties are read from the possibly substituted target, and the
        // builder is created with a null parent component ID.
        Iterator iterator = rptTmpl.getProperties().keySet().iterator();
        ComponentPropertyBuilder componentBuilder = new ComponentPropertyBuilder(
                sessionID, rptSetName, rptName, null, dhtmlRptSet.isAdvanceUser);
        Property property;
        String[] displayNames;
        String[] values;

        while (iterator.hasNext())
        {
            String propertyName = (String) iterator.next();
            
            if (propertyName != null && propertyName.equals("Scope")) 
            {
                // Scope is kept only for cross tab children and table cells that define it.
                if (rptTmpl.getParent() != null && rptTmpl.getParent() instanceof JetRptCTCrossTab) {
                    if(rptTmpl.nameToProperty(propertyName) == null)
                	continue;
                } else if(rptTmpl instanceof JetRptTableCell) {
                        if(rptTmpl.nameToProperty(propertyName) == null)
                    		continue;
                } else
                    continue;
            }           
            displayNames = null;
            values = null;
			
            // Choices are fetched only for properties that the target resolves through
            // nameToProperty, and never for "Name".
            if (!propertyName.equals("Name") && rptTmpl.nameToProperty(propertyName) != null) 
            {
                try
                {
                    // Without the dynamic formula mode, the resource names from the design service
                    // are used as both display names and values. With the mode on and a BL name
                    // available, fly-formula display names scoped to the report and BL name are
                    // used instead. If the mode is on but there is no BL name, the arrays stay
                    // null and end up empty.
                    if (!dhtmlRptSet.isUseDyFormula) {
                        displayNames = designService.
                                getChangeByResourceNames(rptSetName, rptName, 
                                        currentParentCompID, rptTmpl.getInstName(), 
                                        propertyName);
                        values = displayNames;
                    } else if (blName != null) {
                        FlyResourceScopeImpl scope = new FlyResourceScopeImpl();
                        scope.setReportName(rptName);
                        scope.setBLName(blName);
                        DisplayName[] blColumns = service.ds.
                        	getFlyFormulaDisplayNames(rptSetName, scope, 
                        		rptTmpl.getInstName(), propertyName);
		
                        values = new String[blColumns.length];
                        displayNames = new String[blColumns.length];

                        for (int i = 0;
                        	blColumns != null && i < blColumns.length; i++) 
                        {
                            DisplayName blColumn = blColumns[i];
				
                            // The display text is the BL column name, and the stored value is the
                            // qualified display name at the same index.
                            displayNames[i] = blColumn.getBlColumnName();
                            values[i] = blColumn.getBlQualifiedDispName();
					
                        }
                    }
                }
		catch (Throwable e)
                {
                    // Any Throwable from the choice lookup is logged, and the property is still
                    // built with empty arrays.
                    if (JDLog.isError(3))
                        JDLog.error(3, 3910298, e);
                }
            }
            
            if (displayNames == null) {
                displayNames = new String[0];
                values = new String[0];
            }
            
            property = componentBuilder.
                buildProperty(rptTmpl, propertyName, displayNames, values);
            
            // For "Format", the values are replaced by the format types for this field, and the
            // selected index is recomputed against the current value. The target is cast to
            // JetRptField, so any component that exposes "Format" must be a field.
            if (propertyName.equals("Format")) 
            {
                property.setValues(designService.getFormatTypes(rptSetName, 
                                rptName, (JetRptField) rptTmpl));
                property.setValueIndex(DHTMLUtil.
                        indexOf(property.getValues(), property.getValue()));
            }
            
            // For a group's "SpecialFunc", the allowed values come from the SQL type of the column
            // being grouped. That type is used to get the special-function codes, which are stored
            // as strings.
            if (rptTmpl instanceof JetRptGroupPanel 
                            && propertyName.equals("SpecialFunc")) 
            {
                try
                {
                    String groupByName = ((JetRptGroupPanel) rptTmpl).
                                    groupBy.get();
				
                    // A null or blank groupBy falls back to the name mapped from the group's BL
                    // column. For example, a groupBy of "  " trims to "" and so takes the mapped
                    // name.
                    if (groupByName == null) 
                    {
                        groupByName = DisplayNames.getMappinNameByBlname(
                            sessionID, rptSetName, rptName, currentParentCompID, 
                            rptTmpl.getInstName(),
                            ((JetRptGroupPanel) rptTmpl).blColumnName.get());
                    } else if (groupByName.trim().equals("")) 
                    {
                        groupByName = DisplayNames.getMappinNameByBlname(
                            sessionID, rptSetName, rptName, currentParentCompID,
                            rptTmpl.getInstName(),
                            ((JetRptGroupPanel) rptTmpl).blColumnName.get());
                    }
                    
                    String datasetID = RptToolkit.getDatasetIdByComName(
                            designService, rptSetName, rptName, 
                            currentParentCompID, rptTmpl.getInstName());
				
                    // If the function list is null, the values the builder already set are kept.
                    // Otherwise each int code is stored as a string, and the index is matched
                    // against the current value.
                    int[] funcs = Functions.
                        getSpecFuncForType(designService.
                            getResourceSqlTypeForDataset(rptSetName, rptName,
                                datasetID, groupByName, currentParentCompID));
				
                    if (funcs != null) 
                    {
                        values = new String[funcs.length];
					
                        for (int i = 0; i < funcs.length; i++)
                            values[i] = String.valueOf(funcs[i]);
					
                        property.setValues(values);
                        property.setValueIndex(DHTMLUtil.
                        	indexOf(property.getValues(), property.getValue()));
                    }
                }
		catch (JRScheduleException jse)
                {
                    // Only JRScheduleException is caught here and logged. Any other exception from
                    // these lookups propagates out of the method.
                    if (JDLog.isError(3))
                    {
                        JDLog.error(3, jse);
                    }
                }
            }
            
            // Adds exactly one Property per key, unless that key was skipped by the "Scope" rule
            // above.
            result.addProperty(property);
        }
            
        return result;
    }
    
    /**
     * Gets the render property info for the report field.
     * 
     * @param sessionID         the session ID.
     * @param rptSetName        the report set name.
     * @param rptName           the report name.
     * @param parentCompID      the ID of the field component.
     * @param renderType        the render type.
     * @return   the <code>PropertiesInfo</code> object.
     */
    public static PropertiesInfo 
            getRenderPropertyInfo(String sessionID, String rptSetName, 
                                  String rptName, String parentCompID, 
				  int renderType)
    {
        DHTMLService service = DHTMLService.getInstance();
        DesignService ds = service.ds;
        DHTMLRptSheet rptSheet = service.getDHTMLRptSheet(sessionID, rptSetName, 
                                                          rptName);
        DHTMLRptSet dhtmlRptSet = service.getDHTMLSession(sessionID).
        								getDHTMLRptSet(rptSetName);
	// Turns the field's ID into its sub-report key. That key is passed to the data-set, resource
	// and builder calls below.
	String currentParentCompID = DToolkit.getSubReportKey(rptSheet, parentCompID);
        PropertiesInfoImpl result = new PropertiesInfoImpl();
        // The template must be a JetRptField, because it is cast to one below to reach its render
        // mode.
        JetRptObject rptTmpl = (JetRptObject) rptSheet.getRstObj(parentCompID).getTemplate();
        DataSet dataSet = DataKit.getDataSetByComponent(ds, rptSetName, rptName, currentParentCompID, rptTmpl.getInstName());
        String blName = null;

        // Builds the same "source.query.BL" name as in getComponentProperties, and only when both
        // the data source and query names are present.
        if (dataSet != null && dataSet.getDataSourceName() != null 
                                      && dataSet.getQueryName() != null)
        {
            StringBuffer buffer = new StringBuffer();
            buffer.append(dataSet.getDataSourceName()).append(".");
            buffer.append(dataSet.getQueryName()).append(".");

            String blQuery = dataSet.getBlName();

            if (blQuery != null)
                buffer.append(blQuery);

            blName = buffer.toString();
        }
		
        RptRenderer renderer = null;
        
        // When the field's current renderer already has the requested type, the live renderer is
        // used, so its stored settings are shown. Otherwise a new renderer of the requested type
        // is created, which exposes only default values. For example, a current type 4 with a
        // request for 4 uses the existing text field renderer, while a request for 9 creates a
        // fresh JetRptDDListRender.
        renderer = ((JetRptField) rptTmpl).getJetRptMode().getCurrentRender();
        
        if (renderer.getRenderType() == renderType)
            rptTmpl = (JetRptObject) renderer;
        else
        {
            // A renderType outside 0 to 14 matches no case. In that case the target stays the
            // field template itself, so the field's own properties are listed.
            switch (renderType)
            {
                case 0	:
                {
                    rptTmpl = new JetRptTextRender();
                    break;
                }
                case 1	:
                {
                    rptTmpl = new JetRptRankRender();
                    break;
                }
                case 2	:
                {
                    rptTmpl = new JetRptBarCodeRender();
                    break;
                }
                case 3	:
                {
                    rptTmpl = new JetRptImageRender();
                    break;
                }
                case 4	:
                {
                    rptTmpl = new JetRptTextFieldRender();
                    break;
                }
                case 5	:
                {
                    rptTmpl = new JetRptTextAreaRender();
                    break;
                }
                case 6	:
                {
                    rptTmpl = new JetRptChkBoxRender();
                    break;
                }
                case 7	:
                {
                    rptTmpl = new JetRptRadioBtnRender();
                    break;
                }
                case 8	:
                {
                    rptTmpl = new JetRptListRender();
                    break;
                }
                case 9:
                {
                    rptTmpl = new JetRptDDListRender();
                    break;
                }
                case 10	:
                {
                    rptTmpl = new JetRptImageBtnRender();
                    break;
                }
                case 11	:
                {
                    rptTmpl = new JetRptButtonRender();
                    break;
                }
                case 12	:
                {
                    rptTmpl = new JetRptSubmitBtnRender();
                    break;
                } 
                case 13 	:
                {
                    rptTmpl = new JetRptResetBtnRender();
                    break;
                } 
                case 14		:
                {
                    rptTmpl = new JetRptHiddenRenderer();
                    break;
                }
            }
        }
        
        // Unlike in getComponentProperties, this builder receives the sub-report key as its parent
        // component ID.
        ComponentPropertyBuilder propertyABuilder = new ComponentPropertyBuilder(
                sessionID, rptSetName, rptName, currentParentCompID, dhtmlRptSet.isAdvanceUser);
        Iterator iterator = rptTmpl.getProperties().keySet().iterator();
        String propertyName;
        Property property;
        String[] displayNames;
        String[] values;
        
        while (iterator.hasNext())
        {
            propertyName = (String) iterator.next();
            displayNames = null;
            values = null;
			
            // As for components, choices are fetched only for properties that the target resolves
            // and never for "Name". A newly created renderer is queried by its own instance name.
            if (!propertyName.equals("Name") && rptTmpl.nameToProperty(propertyName) != null) 
            {
                try
                {
                    if (!dhtmlRptSet.isUseDyFormula)
                    {
                        displayNames = ds.getChangeByResourceNames(rptSetName, 
                                    rptName, currentParentCompID, rptTmpl.getInstName(),
                                    propertyName);
                        values = displayNames;
                    }
                    else if (blName != null)
                    {
                        FlyResourceScopeImpl scope = new FlyResourceScopeImpl();
                        scope.setReportName(rptName);
                        scope.setBLName(blName);
                        // This fly-formula lookup is scoped only by report and BL name. It does
                        // not pass the instance name and property name that getComponentProperties
                        // includes.
                        DisplayName[] blColumns = service.ds.getFlyFormulaDisplayNames(rptSetName, scope);
		
                        values = new String[blColumns.length];
                        displayNames = new String[blColumns.length];

                        for (int i = 0;
                        	blColumns != null && i < blColumns.length; i++) 
                        {
                            DisplayName blColumn = blColumns[i];
				
                            displayNames[i] = blColumn.getBlColumnName();
                            values[i] = blColumn.getBlQualifiedDispName();
					
                        }
                    }
                }
		catch (Throwable e)
                {
                    // Any Throwable from the choice lookup is logged, and the property is still
                    // built.
                    if (JDLog.isError(3))
                        JDLog.error(3, 3910298, e);
                }
            }
            
            // Missing or failed choice lists become empty arrays, so the builder never receives
            // null.
            if (displayNames == null) {
                displayNames = new String[0];
                values = new String[0];
            }
            
            property = propertyABuilder.
                buildProperty(rptTmpl, propertyName, displayNames, values);
            
            result.addProperty(property);
        }
        
        return result;
    } 
}
