/*
 * Works out, from a design action's operation code and properties, which BL names the action adds
 * to the report and which it reads, the data set behind the target component, and the mapping
 * names for the added BL names. The three public getters share one lazily built context: the first
 * call runs genActionContext and later calls reuse its arrays. Operations the switch does not list
 * build no context, so for them every getter returns null and each call repeats the attempt. Every
 * listed operation dereferences the report, and resolving mapping names uses the universe; both
 * stay null with the one-argument constructor.
 */
package jet.rptservice.design;

import com.mirevo.util.JRLog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.report.JetRptDBField;
import jet.report.JetRptField;
import jet.report.JetRptObject;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.table.JetRptTableColumn;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.resourceLogic.ResourceTool;
import jet.reportset.DataSet;
import jet.reportset.JetRptReport;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.Tools;
import jet.universe.JetUUniverse;

public class ActionParser {

  private ActionParameter parameter;
  private JetUUniverse universe;
  private JetRptReport rptReport;

  /**
   * Built once by genActionContext and cached afterwards; it stays null while the operation code
   * is not one the switch lists.
   */
  private ActionContext actionContext = null;

  public ActionParser(ActionParameter parameter) {
    this.parameter = parameter;
  }

  public ActionParser(ActionParameter parameter, JetUUniverse universe, JetRptReport rptReport) {
    this(parameter);
    this.universe = universe;
    this.rptReport = rptReport;
  }

  /**
   * get the names added to the report template
   * @param isMappingName - true for mapping names, false for BL names
   * @return array of added names, or null if no context is generated
   */
  public String[] getAddedResourceNames(boolean isMappingName) {
    JRLog.trace(6, "ActionParser.getAddedResourceNames()..., isMappingName: " + isMappingName);
    if (actionContext == null) {
      genActionContext();
    }
    if (actionContext == null) {
      JRLog.trace(6, "End of ActionParser.getAddedResourceNames(), don't generate ActionContext, return: null.");
      return null;
    }

    // The mapping array is filled only when BL names were added and a data set was found, so it
    // can be empty while the BL array is not.
    String[] result = isMappingName ? actionContext.addedMappingNames : actionContext.addedBlNames;
    JRLog.trace(6, "End of ActionParser.getAddedResourceNames(), return: " + Tools.toString(result));
    return result;
  }

  /**
   * get the BL name will be accessed by following steps
   * @return the name of member in BL
   */
  public String[] getAccessBlName() {
    JRLog.trace(6, "ActionParser.getAccessBlName()...");
    if (actionContext == null) {
      genActionContext();
    }

    String[] result = (actionContext == null) ? null : actionContext.accessBlNames;
    JRLog.trace(6, "End of ActionParser.getAccessBlName(), return: " + Tools.toString(result));
    return result;
  }

  /**
   * get the dataset contains the component to be modified
   * @return the data set
   */
  public DataSet getInductiveDataSet() {
    JRLog.trace(6, "ActionParser.getInductiveDataSet()...");
    if (actionContext == null) {
      genActionContext();
    }

    DataSet result = (actionContext == null) ? null : actionContext.inductiveDataSet;
    JRLog.trace(6, "End of ActionParser.getInductiveDataSet(), return: " + result);
    return result;
  }

  /**
   * 生成将要对报表模板的一些操作的上下文信息
   */
  private void genActionContext() {
    JRLog.trace(6, "ActionParser.genActionContext()...");
    // Names are gathered in lists while the switch runs, then turned into arrays on the context at
    // the end.
    List addedMappingNames = new ArrayList();  // the mapping names added to report template
    List addedBlNames = new ArrayList();
    List accessBlNames = new ArrayList();

    String compName;

    Hashtable remotePara = this.parameter.getProperties();
    // unknown operations generate no context
    switch (parameter.getOp()) {
      // Measure (24) and dimension (25) operations pass the given name array to Tools.addDistinct
      // for both the added and the accessed list.
      case 24: {
        compName = (String)remotePara.get("comp_name");
        String[] measureNames = (String[])remotePara.get("measure_name");
        Tools.addDistinct(addedBlNames, measureNames);
        Tools.addDistinct(accessBlNames, measureNames);
        break;
      }

      case 25: {
        compName = (String)remotePara.get("comp_name");
        String[] dimensionNames = (String[])remotePara.get("dimension_names");
        Tools.addDistinct(addedBlNames, dimensionNames);
        Tools.addDistinct(accessBlNames, dimensionNames);
        break;
      }

      // Group operations record the group name only as added, not as accessed.
      case 26:
      case 27: {
        compName = (String)remotePara.get("comp_name");
        String groupOwnerName = (String)remotePara.get("group_name");
        Tools.addDistinct(addedBlNames, new String[]{groupOwnerName});
        break;
      }

      // All nine drill codes add the drill destination as an added BL name; codes 34 to 39 take
      // the target component from drill_source instead of comp_name.
      case 31:
      case 32:
      case 33: {
        compName = (String)remotePara.get("comp_name");
        String fieldName = (String)remotePara.get("drill_destination");
        Tools.addDistinct(addedBlNames, new String[]{fieldName});
        break;
      }

      case 34:
      case 35:
      case 36: {
        compName = (String)remotePara.get("drill_source");
        String fieldName = (String)remotePara.get("drill_destination");
        Tools.addDistinct(addedBlNames, new String[]{fieldName});
        break;
      }

      case 37:
      case 38:
      case 39: {
        compName = (String)remotePara.get("drill_source");
        String fieldName = (String)remotePara.get("drill_destination");
        Tools.addDistinct(addedBlNames, new String[]{fieldName});
        break;
      }

      // Codes 61 to 63 set only the component name, so their lists stay empty and only the data
      // set is found below.
      case 61: {
        compName = (String)remotePara.get("comp_name");
        String[] measureNames = (String[])remotePara.get("measure_name");
        break;
      }

      case 62: {
        compName = (String)remotePara.get("comp_name");
        String[] dimensionNames = (String[])remotePara.get("dimension_names");
        break;
      }

      case 63:
        compName = (String)remotePara.get("comp_name");
        break;

      case 64:
        // the DB fields among the component's children are accessed when they are removed
        compName = (String)remotePara.get("comp_name");
        // The flag is read with false as the given default. When it is set, each DB field among
        // the component's children adds its BL name, upper-cased, to the accessed list only.
        boolean ifRemoveChildren = Tools.parseBoolean((String)remotePara.get("if_remove_children"), false);
        if (ifRemoveChildren) {
          Vector children = ((JetRptObject)rptReport.nameToObject(compName)).getChildren();
          for (int i = 0; i < children.size(); i++) {
            Object child = children.elementAt(i);
            if (child instanceof JetRptDBField) {
              addDistinctNames((JetRptDBField)child, null, new List[]{accessBlNames});
            }
          }
        }
        break;

      // Codes 73 and 75 treat field_names as BL names that are both added and accessed.
      case 73:
      case 75: {
        compName = (String)remotePara.get("comp_name");
        String[] fieldNames = (String[])remotePara.get("field_names");
        Tools.addDistinct(addedBlNames, fieldNames);
        Tools.addDistinct(accessBlNames, fieldNames);
        break;
      }

      // Code 74 instead looks up each field name as a report object. The BL names of the DB fields
      // among them are recorded as accessed only; other kinds and names that are not found fail
      // the instanceof test and are skipped.
      case 74: {
        compName = (String)remotePara.get("comp_name");
        String[] fieldNames = (String[])remotePara.get("field_names");
        for (int i = 0; i < fieldNames.length; i++) {
          JetRptField field = (JetRptField)rptReport.nameToObject(fieldNames[i]);
          if (field instanceof JetRptDBField) {
            addDistinctNames((JetRptDBField)field, null, new List[]{accessBlNames});
          }
        }
        break;
      }

      // Code 76 gathers the BL names of DB fields inside the cells of one table column.
      case 76:
        compName = (String)remotePara.get("comp_name");
        addTableColumnNames(accessBlNames, compName, remotePara);
        break;

      default:
        return;
    }

    // A collection holding null makes removeAll drop every null entry from all three lists, such
    // as a missing group_name or drill_destination.
    Collection colExclude = new ArrayList();
    colExclude.add(null);
    addedMappingNames.removeAll(colExclude);
    addedBlNames.removeAll(colExclude);
    accessBlNames.removeAll(colExclude);

    // The context is created even when no names were collected, so from here on the getters stop
    // retrying.
    actionContext = new ActionContext();

    // potential problem: rptObject 具有层次结构, 并不一定就是 JetRptDataObject 组建
    DataSet inductiveDataSet = ReportTools.getDataSet((JetRptObject)rptReport.nameToObject(compName));
    // When no data set is found, the context's data set stays null and mapping names are not
    // resolved below.
    if (inductiveDataSet != null) {
      actionContext.inductiveDataSet = inductiveDataSet;
    }

    // Mapping names come only from added BL names, resolved with the data set's data source and
    // query names. For example, added BL names [A, B] that resolve to the same mapping name give
    // one mapping entry.
    if (!addedMappingNames.isEmpty() || !addedBlNames.isEmpty()) {
      if (addedMappingNames == null) {
        addedMappingNames = new ArrayList();
      }

      if (addedBlNames != null && !addedBlNames.isEmpty() && actionContext.inductiveDataSet != null) {
        appendMappingNames(addedMappingNames, addedBlNames,
                           actionContext.inductiveDataSet.getDataSourceName(),
                           actionContext.inductiveDataSet.getQueryName());
      }
    }
    // Each list becomes an array, zero-length when empty.
    actionContext.addedMappingNames = (addedMappingNames == null) ? null : (String[])addedMappingNames.toArray(new String[addedMappingNames.size()]);
    actionContext.addedBlNames = (addedBlNames == null) ? null : (String[])addedBlNames.toArray(new String[addedBlNames.size()]);
    actionContext.accessBlNames = (accessBlNames == null) ? null : (String[])accessBlNames.toArray(new String[accessBlNames.size()]);

    JRLog.trace(6, "End of ActionParser.genActionContext(), context: " + actionContext);
    return;
  }

  /**
   * column_index must be an integer string, or parseInt throws NumberFormatException, and compName
   * must name a JetRptNewTable, or the cast fails. Every DB field descending from each cell of
   * that column adds its BL name once, keeping its case, unlike addDistinctNames.
   */
  private void addTableColumnNames(List accessBlNames, String compName, Map remotePara) {
    int index = Integer.parseInt((String)remotePara.get("column_index"));
    JetRptTableColumn target = ((JetRptNewTable)rptReport.nameToObject(compName)).getTableColumn(index);
    Vector cells = ObjectLogicFactory.getTableLogic().getTableCells(target);
    for (int i = 0; i < cells.size(); i++) {
      JetRptTableCell cell =(JetRptTableCell)cells.elementAt(i);

      Vector fields = new Vector();
      ObjectLogicFactory.getBasicComponentLogic().getAllPosterityComponentByClass(cell, JetRptDBField.class, fields);
      for (int j = 0; j < fields.size(); j++) {
        JetRptDBField field = (JetRptDBField)fields.elementAt(j);
        String blName = field.blColumnName.get();
        if (blName != null && !accessBlNames.contains(blName)) {
          accessBlNames.add(blName);
        }
      }
    }
  }

  /**
   * appends the mapping names of the given BL column names
   * @param blColumnNames list
   * @return whether any mapping name was added
   */
  private boolean appendMappingNames(List mappingNames, List blColumnNames, String dsName, String queryName) {
    // The result compares the list size before and after, so true means at least one new mapping
    // name was added; the only caller ignores it.
    if (blColumnNames == null) { return false; }
    int size = mappingNames.size();
    for (int i = 0; i < blColumnNames.size(); i++) {
      String fullName = (String)blColumnNames.get(i);

      // Each BL name is resolved against the universe with the data source and query names, and a
      // mapping name already in the list is not added again.
      String mappingName = ResourceTool.getRefMappingName(universe, dsName, queryName, fullName);
      if (!mappingNames.contains(mappingName)) {
        mappingNames.add(mappingName);
      }
    }
    return (size != mappingNames.size());
  }

  // 滤重
  private void addDistinctNames(JetRptDBField field, List[] mappingNames, List[] blColumnNames) {
    // Pairs the field's mapping name with mappingNames and its BL name with blColumnNames; a null
    // array skips that kind, and so does a null name. Each name is upper-cased and added to every
    // list in its array that lacks it. Example: blColumnName "Sales" with blColumnNames {L} adds
    // "SALES" to L once.
    String mappingName = field.columnName.get();
    String blName = field.blColumnName.get();
    String[] names = new String[] {mappingName, blName};
    List[][] lists = new List[][]{mappingNames, blColumnNames};

    int i, j;
    for (i = 0; i < names.length; i++) {
      if (names[i] == null || lists[i] == null) {
        continue;
      }
      String name = names[i].toUpperCase();

      for (j = 0; j < lists[i].length; j++) {
        if (!lists[i][j].contains(name)) {
          lists[i][j].add(name);  // upper case
        }
      }
    }

    return;
  }

  /**
   * Result of genActionContext, which sets all three arrays; inductiveDataSet stays null when no
   * data set was found.
   */
  private class ActionContext {
    DataSet inductiveDataSet = null;
    String[] addedMappingNames = null;
    String[] addedBlNames = null;
    String[] accessBlNames = null;

    public String toString() {
      StringBuffer buf = new StringBuffer();
      // The data set is printed by name, or as null.
      buf.append("inductiveDataSet: " + ((inductiveDataSet == null) ? "null" : inductiveDataSet.getName()));
      buf.append("\naddedMappingNames: " + Tools.toString(addedMappingNames));
      buf.append("\naddedBlNames: " + Tools.toString(addedBlNames));
      buf.append("\naccessBlNames: " + Tools.toString(accessBlNames));
      return buf.toString();
    }
  }
}
