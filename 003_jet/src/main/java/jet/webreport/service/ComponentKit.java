/*
 * Reports the component type names found in a report template tree and builds the property lists
 * that the web designer shows for a report, a page panel, a component or a field renderer. Type
 * names come from the runtime class name, and the tree walks use them to find matching ancestors
 * or to gather matching descendants as Name entries. Each property method looks up the session's
 * report sheet and set through the DHTMLService singleton, takes the template object's property
 * map and turns each key into a Property through a ComponentPropertyBuilder. Lookups of resource
 * or formula names fill each property's choices, and failed lookups leave those choices empty.
 */
package jet.webreport.service;

import com.mirevo.util.JDLog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import jet.controls.JetObject;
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

public final class ComponentKit extends ComponentTypes {
  public static final String TYPE_REPORT = "Report";
  public static final String TYPE_CROSSTABHDFIELD = "CTHdDBField";
  public static final String TYPE_TABLEGROUP = "TableGroup";

  /**
   * Length of the ".JetRpt" marker (7), used to cut the type name off right after the marker.
   */
  private static final int PREFIX_LENGTH = ".JetRpt".length();
  /**
   * Takes the text after the last ".JetRpt" in the runtime class name, e.g.
   * "jet.report.JetRptField": the marker starts at ".JetRptField", so pos + 7 gives "Field". A
   * class name without the marker yields "UNKNOWN".
   */
  public static String getComponentType(JetRptObject comp) {
    String nameType = "UNKNOWN";

    String className = comp.getClass().getName();
    int pos = className.lastIndexOf(".JetRpt");
    if (pos != -1) {
      nameType = className.substring(pos + PREFIX_LENGTH);
    }

    if ("SectionObject".equals(nameType) && hasPanelDescendant(comp)) {
      return "SectionObject";
    }

    return nameType;
  }

  /**
   * Type names of the group header, group footer and detail panels, checked by hasPanelDescendant
   * against each child's type.
   */
  private static HashSet PANEL_TYPES = new HashSet();

  static {
    PANEL_TYPES.add("GroupHeaderPanel");
    PANEL_TYPES.add("GroupFooterPanel");
    PANEL_TYPES.add("DetailPanel");
  }

  /**
   * Walks the children depth first, classifying each one through getComponentType, and recurses
   * into any child whose child list is not null. It expects comp.getChildren() to be non-null,
   * since it iterates over it at once.
   */
  private static boolean hasPanelDescendant(JetRptObject comp) {
    Vector children = comp.getChildren();
    Iterator iter = children.iterator();
    while (iter.hasNext()) {
      JetRptObject child = (JetRptObject) iter.next();
      String type = getComponentType(child);
      if (PANEL_TYPES.contains(type)) return true;
      else if (child.getChildren() != null)
        if (hasPanelDescendant(child)) return true;
    }

    return true;
  }

  /**
   * A null type array yields null. Otherwise the array is turned into a Set so the Set overload
   * can test membership.
   */
  public static JetRptObject getMatchedParentComponent(JetRptObject comp, String[] types) {
    if (types == null) return null;
    return getMatchedParentComponent(comp, Tools.stringArrayToSet(types));
  }

  /**
   * Climbs the parent chain starting from comp itself and returns the first object whose type name
   * is in the set. The climb stops at the JetRptReport root, which is never tested, so a report
   * argument or a chain with no match returns null.
   */
  public static JetRptObject getMatchedParentComponent(JetRptObject comp, Set matchedTypes) {
    while (comp instanceof JetRptReport == false) {
      String compName = getComponentType(comp);
      if(matchedTypes.contains(compName)){
        return comp;
      }
      comp = (JetRptObject)comp.getParent();
    }

    return null;
  }

  /**
   * A null type array yields null rather than an empty list.
   */
  public static List getMatchedChildComponents(List components, JetRptObject comp, String[] types) {
    if (types == null) return null;
    return getMatchedChildComponents(components, comp, Tools.stringArrayToSet(types));
  }

  /**
   * Pre-order walk that appends one Name (instance name, display name) per matching component to
   * components, creating the list when null. The same list is passed down the recursion, so every
   * level adds to one result.
   */
  public static List getMatchedChildComponents(List components, JetRptObject comp, Set matchedTypes) {
    if (components == null) components = new ArrayList();
    String compType = getComponentType(comp);
    String compInstName = null;
    String compDispName = null;
    // Data containers count only when ReportTools finds a data set for them. Any other component
    // counts as soon as its type is in the set.
    if(comp instanceof JetRptDataContainer && matchedTypes.contains(compType)){
      if(ReportTools.getDataSet(comp) != null){
        // A group header or footer panel is reported under its parent's instance and display
        // names, so the group shows up rather than the panel.
        if("GroupHeaderPanel".equals(compType) || "GroupFooterPanel".equals(compType)){
          JetRptObject parent = (JetRptObject)comp.getParent();
          compInstName = parent.getInstName();
          compDispName = parent.getDisplayName();
        }else{
          compInstName = comp.getInstName();
          compDispName = comp.getDisplayName();
        }
      }
    }else if(matchedTypes.contains(compType)){
      compInstName = comp.getInstName();
      compDispName = comp.getDisplayName();
    }
    // The indexOf test skips entries already in the list, so two panels of one group, which both
    // yield the parent's names, can produce a single entry when Name equality matches them.
    if(compInstName != null){
      Name entry = new Name(compInstName, compDispName);
      if(components.indexOf(entry) == -1) components.add(entry);
    }

    // Children that are not JetRptObject instances are skipped. A null child list ends the descent
    // at this node.
    Vector children = comp.getChildren();
    if(children != null){
      Iterator iter = children.iterator();
      while (iter.hasNext()) {
        Object obj = iter.next();
        if (obj instanceof JetRptObject) {
          getMatchedChildComponents(components, (JetRptObject)obj, matchedTypes);
        }
      }
    }

    return components;
  }

  /**
   * Collects the report's components whose types appear in canFilterTypes() and wraps each Name in
   * a FilterableInfoImpl. The wrappers are appended to matchedComps, or to a new list when it is
   * null.
   */
  public static List getFilterableComponents(List matchedComps, JetRptReport report) {
    if (matchedComps == null) matchedComps = new ArrayList();
    List retMatchedComps = getMatchedChildComponents(null, report, canFilterTypes());
    Iterator fields = retMatchedComps.iterator();
    while (fields.hasNext()) {
      Name matchedComp = (Name) fields.next();
      matchedComps.add(new FilterableInfoImpl(matchedComp));
    }

    return matchedComps;
  }

  /**
   * Same walk as getFilterableComponents, using canSortTypes() and wrapping each match in a
   * SortableInfoImpl.
   */
  public static List getSortableComponents(List matchedComps, JetRptReport report) {
    if (matchedComps == null) matchedComps = new ArrayList();
    List retMatchedComps = getMatchedChildComponents(null, report, canSortTypes());
    Iterator fields = retMatchedComps.iterator();
    while (fields.hasNext()) {
      Name matchedComp = (Name) fields.next();
      matchedComps.add(new SortableInfoImpl(matchedComp));
    }

    return matchedComps;
  }

  /**
   * Same walk again, using canDrillTypes() and wrapping each match in a DrillableInfoImpl.
   */
  public static List getDrillableComponents(List matchedComps, JetRptReport report) {
    if (matchedComps == null) matchedComps = new ArrayList();
    List retMatchedComps = getMatchedChildComponents(null, report, canDrillTypes());
    Iterator comps = retMatchedComps.iterator();
    while (comps.hasNext()) {
      Name matchedComp = (Name) comps.next();
      matchedComps.add(new DrillableInfoImpl(matchedComp));
    }

    return matchedComps;
  }

  /**
   * Builds the property list of the report itself. When the design service cannot load the report
   * it logs the JRScheduleException and returns null instead of an empty PropertiesInfo.
   */
  public static PropertiesInfo getReportProperties(String sessionID, String reportName,
                                                   String parentSubReportKey) {

    DHTMLService dhtmlService = DHTMLService.getInstance();
    DesignService ds = dhtmlService.ds;
    DHTMLRptSet dhtmlRptSet = dhtmlService.getDHTMLSession(sessionID).getDHTMLRptSet(reportName);

    JetRptObject reportEntry = null;
    // Stays null, so getReport is asked for the report and never for a named subreport component.
    String subReportCompName = null;
    try {
      reportEntry = ds.getReport(reportName, parentSubReportKey, subReportCompName);
    } catch (JRScheduleException e) {
      if(JDLog.isError(3)){
        JDLog.error(3, e);
      }
      return null;
    }
    PropertiesInfoImpl propInfo = new PropertiesInfoImpl();

    Map propertyHolder = reportEntry.getProperties();
    Iterator keys = propertyHolder.keySet().iterator();

    // The builder gets a null component name. The advanced-user flag of the session's report set
    // is passed in so the builder can choose what to show.
    ComponentPropertyBuilder propertyBuilder = new ComponentPropertyBuilder(sessionID, reportName,
      parentSubReportKey, null, dhtmlRptSet.isAdvanceUser);
    while(keys.hasNext()){
      String key = (String) keys.next();
      String[] names = null;
      String[] disps = null;
      // Choice lists are looked up for every key except "Name". A failed lookup is logged and
      // leaves names null, which falls through to the empty arrays below.
      if(!key.equals("Name")){
        try {
          names = ds.getChangeByResourceNames(reportName, parentSubReportKey,
            null, reportEntry.getInstName(), key);
          disps = ds.getChangeByResourceNames(reportName, parentSubReportKey,
            null, reportEntry.getInstName(), key);
        } catch (Throwable e) {
          if(JDLog.isError(3)){
            JDLog.error(3, 3910236, e);
          }
        }
      }
      if(names == null) {
        names = new String[0];
        disps = new String[0];
      }
      Property newProp = propertyBuilder.buildProperty(reportEntry, key, names, disps);
      propInfo.addProperty(newProp);
    }

    return propInfo;
  }

  /**
   * Builds the page panel's properties. Every key gets empty name and display arrays, so no
   * resource choices are offered for page properties.
   */
  public static PropertiesInfo getPageProperties(String sessionID, String reportName,
                                                 String parentSubReportKey, String componentName, String pageName) {
      DHTMLService dhtmlService = DHTMLService.getInstance();
      DHTMLRptSheet dhtmlRptSheet = dhtmlService.getDHTMLRptSheet(sessionID,
      reportName, parentSubReportKey);

      DHTMLRptSet dhtmlRptSet = dhtmlService.getDHTMLSession(sessionID).getDHTMLRptSet(reportName);

      PropertiesInfoImpl propInfo = new PropertiesInfoImpl();
      JetRptObject pagePanel = dhtmlRptSheet.getPagePanel(reportName,
      parentSubReportKey, pageName, componentName);

      Map propertyHolder = pagePanel.getProperties();
      Iterator keys = propertyHolder.keySet().iterator();

      ComponentPropertyBuilder propertyBuilder = new ComponentPropertyBuilder(sessionID, reportName,
        parentSubReportKey, componentName, dhtmlRptSet.isAdvanceUser);
      while(keys.hasNext()){
        String key = (String) keys.next();
        String[] names = new String[0];
        String[] disps = new String[0];
        Property newProp = propertyBuilder.buildProperty(pagePanel, key, names, disps);
        propInfo.addProperty(newProp);
      }

      return propInfo;
  }

  /**
   * Convenience form with no inner component, so the sheet object named componentName itself is
   * described.
   */
  public static PropertiesInfo getComponentProperties(String sessionID, String reportName,
                                                     String parentSubReportKey, String componentName) {
    return getComponentProperties(sessionID, reportName, parentSubReportKey, componentName,
      (String) null);
  }


  /**
   * Resolves componentName to its template object in the session's report sheet and works out that
   * object's subreport key and data set path. It may then switch to an inner chart component or
   * the owning group, and builds one Property per property key, adding choice lists for resource
   * names, formats and group special functions.
   */
  public static PropertiesInfo getComponentProperties(String sessionID, String reportName,
                                                     String parentSubReportKey, String componentName, String innerComponentName) {
    DHTMLService dhtmlService = DHTMLService.getInstance();
    DesignService ds = dhtmlService.ds;
    DHTMLRptSheet dhtmlRptSheet = dhtmlService.getDHTMLRptSheet(sessionID,
    reportName, parentSubReportKey);

    DHTMLRptSet dhtmlRptSet = dhtmlService.getDHTMLSession(sessionID).getDHTMLRptSet(reportName);

    String subReportKey = DToolkit.getSubReportKey(dhtmlRptSheet, componentName);
    PropertiesInfoImpl propInfo = new PropertiesInfoImpl();
    JetRptObject jetObj = (JetRptObject) dhtmlRptSheet.getRstObj(componentName).getTemplate();

    DataSet ds1 = DataKit.getDataSetByComponent(ds, reportName, parentSubReportKey, subReportKey, jetObj.getInstName());
    String dataSetPath = null;
    // The data set path is "dataSource.query." followed by the business-logic group name when
    // there is one. For example, source "DS1", query "Q1" and group "BL" give "DS1.Q1.BL", and
    // with no group the result is "DS1.Q1." with a trailing dot. Without a source or query name
    // the path stays null, and the dynamic-formula branch then offers no choices.
    if(ds1 != null && ds1.getDataSourceName() != null && ds1.getQueryName() != null){
      StringBuffer sb = new StringBuffer();
      sb.append(ds1.getDataSourceName()).append(".");
      sb.append(ds1.getQueryName()).append(".");
      String blGroupName = ds1.getBlName();
      if(blGroupName != null)
        sb.append(blGroupName);
      dataSetPath = sb.toString();
    }

    // innerComponentName selects a child of the resolved object. For a chart platform it is the
    // chart component with that instance name. For a group header or footer panel it is the parent
    // group, but only when the name matches the parent. With no match jetObj stays as it was.
    if (innerComponentName != null) {
      if (jetObj instanceof JetRptChartPlatform) {
        Vector chtComponents = ((JetRptChartPlatform) jetObj).getChildren();
        for (int i=0; i<chtComponents.size(); i++) {
          if (((JetRptChartComponent) chtComponents.get(i)).getInstName().equals(innerComponentName)) {
            jetObj = (JetRptChartComponent) chtComponents.get(i);
            break;
          }
        }
      } else if ((jetObj instanceof JetRptGroupHeaderPanel) || (jetObj instanceof JetRptGroupFooterPanel)) {
        JetRptObject jetParentObj = (JetRptObject) jetObj.getParent();
        if (jetParentObj.getInstName().equals(innerComponentName)) {
          jetObj = jetParentObj;
        }
      }
    }

    Map propertyHolder = jetObj.getProperties();
    Iterator keys = propertyHolder.keySet().iterator();

    ComponentPropertyBuilder propertyBuilder = new ComponentPropertyBuilder(sessionID, reportName,
        parentSubReportKey, null, dhtmlRptSet.isAdvanceUser);
    while (keys.hasNext()) {
      String key = (String) keys.next();
      if (key != null) {
        // "Scope" is listed only for an object inside a cross tab or for a table cell, and then
        // only when the object really has that property. For every other object the key is
        // skipped, so no Property is added for it.
        if (key.equals("Scope")) {
          if (jetObj.getParent() != null && jetObj.getParent() instanceof JetRptCTCrossTab) {
            if (jetObj.nameToProperty(key) == null) {
              continue;
            }
          } else if ((jetObj instanceof JetRptTableCell)) {
            if (jetObj.nameToProperty(key) == null) {
              continue;
            }
          } else {
            continue;
          }
        }
      }

      String[] names = null;
      String[] disps = null;
      // Choice lists are fetched only for real properties other than "Name". In dynamic-formula
      // mode they come from the fly formula display names of the object's data set path; otherwise
      // the resource names serve as both names and display texts.
      if (!key.equals("Name") && jetObj.nameToProperty(key) != null) {
        try {
          if(dhtmlRptSet.isUseDyFormula){
            String blGroupFullName = dataSetPath;
              if (blGroupFullName != null) {
                FlyResourceScopeImpl flyScope = new FlyResourceScopeImpl();
                // The fly scope takes the parent subreport key as its report name and the data set
                // path as its business-logic name.
                flyScope.setReportName(parentSubReportKey);
                flyScope.setBLName(blGroupFullName);
                DisplayName[] displayNames = dhtmlService.ds.getFlyFormulaDisplayNames(reportName, flyScope,
                    jetObj.getInstName(), key);
                names = new String[displayNames.length];
                disps = new String[displayNames.length];
                for(int i=0; displayNames != null && i<displayNames.length; i++){
                  DisplayName dispName = displayNames[i];
                  names[i] = dispName.getBlColumnName();
                  disps[i] = dispName.getBlQualifiedDispName();
                }
              }
          }else{
            names = ds.getChangeByResourceNames(reportName, parentSubReportKey,
              subReportKey, jetObj.getInstName(), key);
            disps = names;
          }
        } catch (Throwable e) {
          if(JDLog.isError(3)){
            JDLog.error(3, 3910298, e);
          }
        }
      }
      // Covers "Name", keys that nameToProperty does not resolve, a null data set path and any
      // lookup failure, so the builder always gets arrays rather than null.
      if (names == null) {
        names = new String[0];
        disps = new String[0];
      }

      Property newProp = propertyBuilder.buildProperty((JetObject) jetObj, key, names, disps);
      // For "Format" the choices are replaced by the design service's format types, which requires
      // jetObj to be a JetRptField. The selected index is the position of the current value among
      // those types.
      if (key.equals("Format")) {
        newProp.setValues(ds.getFormatTypes(reportName, parentSubReportKey, (JetRptField) jetObj));
        newProp.setValueIndex(DHTMLUtil.indexOf(newProp.getValues(), newProp.getValue()));
      }

      // For a group panel's "SpecialFunc", the choices depend on the SQL type of the grouping
      // field. The field name comes from groupBy, or, when that is null or blank, from mapping the
      // group's business-logic column name. The type codes of the allowed special functions become
      // the string values, e.g. codes {1, 5} become {"1", "5"}. A JRScheduleException is logged
      // and keeps the builder's own values.
      if (jetObj instanceof JetRptGroupPanel && key.equals("SpecialFunc")) {
        try {
          String groupFieldName = ((JetRptGroupPanel) jetObj).groupBy.get();
          if (groupFieldName == null || groupFieldName.trim().equals("")) {
            groupFieldName = DisplayNames.getMappinNameByBlname(sessionID, reportName, parentSubReportKey,
                subReportKey, jetObj.getInstName(), ((JetRptGroupPanel) jetObj).blColumnName.get());
          }

          String dataSetID = RptToolkit.getDatasetIdByComName(ds, reportName, parentSubReportKey,
              subReportKey, jetObj.getInstName());
          int resultType = ds.getResourceSqlTypeForDataset(reportName, parentSubReportKey,
              dataSetID, groupFieldName, subReportKey);

          int[] specFuncs = Functions.getSpecFuncForType(resultType);
          if (specFuncs != null) {
            String[] values = new String[specFuncs.length];
            for (int i=0; i<specFuncs.length; i++) {
              values[i] = String.valueOf(specFuncs[i]);
            }
            newProp.setValues(values);
            newProp.setValueIndex(DHTMLUtil.indexOf(newProp.getValues(), newProp.getValue()));
          }
        } catch (JRScheduleException e) {
          if (JDLog.isError(3)) {
            JDLog.error(3, e);
          }
        }
      }

      propInfo.addProperty(newProp);
    }

    return propInfo;
  }

  /**
   * Builds the property list for one renderer type of a field column. When the field's current
   * renderer already has renderType, that renderer object is described. Otherwise a newly created
   * renderer of the requested type is described, so its default property values are shown.
   */
  public static PropertiesInfo getRenderPropertyInfo(String sessionID, String reportName, String parentReportName, String columnCompName,
      int renderType) {
    DHTMLService dhtmlService = DHTMLService.getInstance();
    DesignService ds = dhtmlService.ds;
    DHTMLRptSheet dhtmlRptSheet = dhtmlService.getDHTMLRptSheet(sessionID, reportName, parentReportName);
    DHTMLRptSet dhtmlRptSet = dhtmlService.getDHTMLSession(sessionID).getDHTMLRptSet(reportName);

    String subReportKey = DToolkit.getSubReportKey(dhtmlRptSheet, columnCompName);
    PropertiesInfoImpl propInfo = new PropertiesInfoImpl();
    JetRptObject component = (JetRptObject) dhtmlRptSheet.getRstObj(columnCompName).getTemplate();
    
    // Data set path built as in getComponentProperties: "dataSource.query." plus the
    // business-logic group name when present.
    DataSet ds1 = DataKit.getDataSetByComponent(ds, reportName, parentReportName, subReportKey, component.getInstName());
    String dataSetPath = null;
    if(ds1 != null && ds1.getDataSourceName() != null && ds1.getQueryName() != null){
      StringBuffer sb = new StringBuffer();
      sb.append(ds1.getDataSourceName()).append(".");
      sb.append(ds1.getQueryName()).append(".");
      String blGroupName = ds1.getBlName();
      if(blGroupName != null)
        sb.append(blGroupName);
      dataSetPath = sb.toString();
    }
    
    // Casting to JetRptField means columnCompName must name a field.
    RptRenderer renderer = ((JetRptField)component).getJetRptMode().getCurrentRender();

    if (renderer.getRenderType() == renderType) {
      component = (JetRptObject) renderer;
    } else {
      // Codes 0 to 14 map to text, rank, bar code, image, text field, text area, check box, radio
      // button, list, drop-down list, image button, button, submit, reset and hidden renderers.
      // Any other code leaves component as the field itself, so the field's own properties are
      // listed.
      switch (renderType) {
        case 0:
          component = new JetRptTextRender();
          break;
        case 1:
          component = new JetRptRankRender();
          break;
        case 2:
          component = new JetRptBarCodeRender();
          break;
        case 3:
          component = new JetRptImageRender();
          break;
        case 4:
          component = new JetRptTextFieldRender();
          break;
        case 5:
          component = new JetRptTextAreaRender();
          break;
        case 6:
          component = new JetRptChkBoxRender();
          break;
        case 7:
          component = new JetRptRadioBtnRender();
          break;
        case 8:
          component = new JetRptListRender();
          break;
        case 9:
          component = new JetRptDDListRender();
          break;
        case 10:
          component = new JetRptImageBtnRender();
          break;
        case 11:
          component = new JetRptButtonRender();
          break;
        case 12:
          component = new JetRptSubmitBtnRender();
          break;
        case 13:
          component = new JetRptResetBtnRender();
          break;
        case 14:
          component = new JetRptHiddenRenderer();
          break;
      }

    }

    Map propertyHolder = component.getProperties();
    Iterator keys = propertyHolder.keySet().iterator();

    // Unlike the other property methods, this builder gets the subreport key in its component name
    // slot.
    ComponentPropertyBuilder propertyBuilder = new ComponentPropertyBuilder(sessionID, reportName,
        parentReportName, subReportKey, dhtmlRptSet.isAdvanceUser);
    while (keys.hasNext()) {
      String key = (String) keys.next();
      String[] names = null;
      String[] disps = null;

      // In dynamic-formula mode the fly formula display names are requested for the whole scope,
      // without the component's instance name or the property key, so every eligible key gets the
      // same choice list. Otherwise resource names serve as both names and display texts.
      if (!key.equals("Name") && component.nameToProperty(key) != null) {
        try {
          if(!dhtmlRptSet.isUseDyFormula){
            names = ds.getChangeByResourceNames(reportName, parentReportName,
              subReportKey, component.getInstName(), key);
            disps = names;
          }else{
            if(dataSetPath != null){
              FlyResourceScopeImpl flyScope = new FlyResourceScopeImpl();
              flyScope.setReportName(parentReportName);
              flyScope.setBLName(dataSetPath);
              DisplayName[] displayNames = dhtmlService.ds.
                getFlyFormulaDisplayNames(reportName, flyScope);
              names = new String[displayNames.length];
              disps = new String[displayNames.length];
              for(int i=0; displayNames != null && i<displayNames.length; i++){
                DisplayName dispName = displayNames[i];
                names[i] = dispName.getBlColumnName();
                disps[i] = dispName.getBlQualifiedDispName();
              }
            }
          }
        } catch (Throwable e) {
          if(JDLog.isError(3)){
            JDLog.error(3, 3910298, e);
          }
        }
      }
      // Keys with no lookup, or with a failed or skipped one, get empty choice arrays before the
      // Property is built.
      if (names == null) {
        names = new String[0];
        disps = new String[0];
      }

      Property newProp = propertyBuilder.buildProperty((JetObject) component, key, names, disps);
      propInfo.addProperty(newProp);
    }

    return propInfo;

  }

}
