/*
 * Turns a report's summary fields into Excel output: Formula records over the cell ranges that the
 * summarised values landed in, or plain numbers and blanks when no range text can be built.
 * registerFormular walks each page first, reads every summary template's settings and files
 * FormulaInformation holders by column, group key and function. As cells and group markers are
 * written, treatSubSummary, treadSummary, addSummary, treatNotColumnedFormular, getSummary,
 * getNotColumnedSubSum and getSubRSum attach row ranges, cells or blanks to those holders.
 * Per-element state (pending functions, column infos, group depth and group stack) is swapped by
 * element key through enterGroup, hasSubSummary and saveState. getFormulars then emits everything
 * still held into per-sheet result lists.
 */
package jet.export.excel;

import com.mirevo.util.JRLog;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Stack;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.datastream.CTGridInfo;
import jet.datastream.Communicator;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSContainer;
import jet.datastream.DSCrossTab;
import jet.datastream.DSDBField;
import jet.datastream.DSField;
import jet.datastream.DSGroup;
import jet.datastream.DSPage;
import jet.datastream.DSReference;
import jet.datastream.DSSubReport;
import jet.datastream.DSTableObject;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.export.excel.v7x.xlsAffix.Cell;
import jet.export.excel.v7x.xlsAffix.Column;
import jet.export.excel.v7x.xlsAffix.ImageLink;
import jet.export.util.CCUtil;
import jet.export.util.ImageEngine;
import jet.report.xls.BLabel;
import jet.report.xls.BNumber;
import jet.report.xls.Blank;
import jet.report.xls.ChartLocInfo;
import jet.report.xls.Formula;
import jet.report.xls.FormulaInfo;
import jet.report.xls.GlobalWorksheet;
import jet.util.Containable;

public class ExcelFormularImp implements ExcelFormular {

  /**
   * Positions inside the String[3] arrays built by loadSummaryInfo and kept in templateSummaries;
   * every reader indexes through these fields, so the three must stay distinct values in 0..2.
   */
  private static int functionIndex = 0;
  private static int argIndex      = 1;
  private static int propIndex     = 2;

  /**
   * Gates the columned branches: treatSubSummary, treadSummary and getSummary only produce cells
   * while it is true, and backgroundOf returns null while it is true.
   */
  private boolean isColumned;
  private boolean hasObjects;
  /**
   * Nesting level of group begin/end markers counted by updateGroupDepth for the active element;
   * saved and restored with it through savedStates.
   */
  private int groupDepth;
  private String encoding;
  /**
   * Key from cache.getKey plus page number, naming the table or sub-report whose state
   * pendingFunctions, columnInfos, groupDepth and GroupStack currently hold; null until the first
   * element is entered.
   */
  private Object currentKey = null;
  /**
   * Report parameters; loadSummaryInfo swaps an uppercased property name for its value here when
   * one exists.
   */
  private Hashtable params;

  private Hashtable formulaInfos = new Hashtable(); //the key is composed by (column * group name * function), and the value is all cells.
  /**
   * Column name to a Vector of group keys (an empty string for ungrouped entries) whose
   * formulaInfos holders take ranges from that column; getSummary adds a group at its begin marker
   * and removes it at its end.
   */
  private Hashtable functionsByColumn = new Hashtable();
  /**
   * Group key to a table of column name to a Vector of function names, filled by registerFunction
   * for summaries outside tables; with compositeKey these three parts name the formulaInfos
   * holders.
   */
  private Hashtable groupFunctions    = new Hashtable();

  /**
   * For the active element: column name to a table of group key to a Vector of FormulaInformation,
   * built from in-table summaries and group begin markers and consumed at group ends or in
   * buildFormulars.
   */
  private Hashtable columnInfos       = new Hashtable();
  /**
   * In-table counterpart of groupFunctions for the active element, filled by registerFunction;
   * hasSubSummary reports whether it is non-empty.
   */
  private Hashtable pendingFunctions  = new Hashtable();
  /**
   * Element key to a four-item List of pendingFunctions, columnInfos, groupDepth as Integer and
   * GroupStack, in the order saveState writes them and enterGroup, hasSubSummary and savedChildren
   * read them.
   */
  private Hashtable savedStates = new Hashtable();
  /**
   * Created on first use by treadSummary: formula key to a table of Integer sheet to a Vector of
   * Blank cells that receive that key's formula in buildFormulars.
   */
  private Hashtable summaryBlanks;
  /**
   * Cells or blanks mapped to their FormulaInformation, moved in from cellInfos by flushCells and
   * resolved in treatNotColumnedFormular or at the end of buildFormulars.
   */
  private Hashtable pendingCells;
  /**
   * Staging map filled by addSummary and getNotColumnedSubSum; flushCells moves its entries into
   * pendingCells on the next treatNotColumnedFormular call.
   */
  private Hashtable cellInfos = new Hashtable();
  /**
   * Element key to "true" or "false"; "true" marks an element whose last child left group depth at
   * zero, and enterGroup then keeps the present state instead of switching to it.
   */
  private Hashtable elementStates;
  private Locale locale;
  private GlobalWorksheet worksheet;
  /**
   * Result: Integer sheet number to an ArrayList of BNumber, BLabel, Formula, Blank or ImageLink
   * records, appended only through addResult.
   */
  private Hashtable formulars = new Hashtable(1);
  private boolean freed;
  /**
   * Set once collectField meets any summary template; until then treadSummary returns its input
   * untouched.
   */
  private boolean summaryFlag;
  /**
   * Template to Boolean saying whether the communicator reported summary info for it, so that
   * lookup runs once per template.
   */
  private Map summaryCache = new HashMap(15);
  private ImageEngine imageEngine;

  private Communicator communicator;

  /**
   * GroupInfo entries for nested group markers: a begin pushes the suffix added to the group name
   * and the matching end pops it, so both ends build the same key. Fresh element state starts it
   * holding defaultGroup.
   */
  private Stack GroupStack;

  /**
   * Shared entry with a null suffix, pushed for groups without a special parameter.
   */
  private GroupInfo defaultGroup = new GroupInfo(null);

  /**
   * Supplies element keys, export decisions and the mapping from a summary function name to an
   * Excel function name.
   */
  private ExcelCache cache;
  /**
   * Mixed into element keys, so one table on two pages gets separate state.
   */
  private int pageNumber = 0;

  public ExcelFormularImp(Communicator communicator, GlobalWorksheet worksheet, String encoding, Locale locale, ImageEngine imageEngine, ExcelCache cache) {
    this.imageEngine = imageEngine;
    this.communicator = communicator;
    this.cache = cache;
		// Parameters are read once here; loadSummaryInfo consults them for every new template.
		params = communicator.getparamsSting();
    this.worksheet = worksheet;
    initEncodingAndLocale(encoding, locale);
  }

  /**
   * Emits every held formula into formulars before returning it; buildFormulars sets savedStates
   * to null, so saved element state is emitted by the first call only.
   */
  public Hashtable getFormulars() {
    buildFormulars();
    return formulars;
  }

  /**
   * A null encoding becomes "UTF-8" and a null locale the JVM default; both are passed to every
   * Column built for cell values.
   */
  private void initEncodingAndLocale(String encoding, Locale locale) {
    if (encoding == null) {
      this.encoding = "UTF-8";
    } else {
      this.encoding = encoding;
    }

    if (locale == null) {
      this.locale = Locale.getDefault();
    } else {
      this.locale = locale;
    }
  }

  public void setIsColumned(boolean isColumned) {
    this.isColumned = isColumned;
  }

  /**
   * A new page also empties pageKeys, so treatNotColumnedFormular only searches saved column infos
   * of tables registered on the current page.
   */
  public void setCurrentPageNumber(int pageNumber) {
    this.pageNumber = pageNumber;
    pageKeys.clear();
  }

  /**
   * Pre-pass over one page: each object is unwrapped from references, skipped when not exported
   * and dispatched with no table context (inTable false, subIdx -1, no parent).
   */
  public void registerFormular(DSPage page) {
    for (int i = 0; i < page.size(); i++) {
      JRObjectResult obj = page.getObject(i);
      obj = unwrap(obj);

      if (!isExported(obj)) continue;

      dispatch(obj, false, -1, null);
    }
  }

  /**
   * Activates the table's own state, dispatches its children with inTable true and the table's
   * sub-report index, then reactivates the parent's state. alteredDepth keeps only the result for
   * the last child, so the table is marked "true" when that child is a group end bringing depth
   * back to zero.
   */
  private void handleTable(DSTableObject tableObj, JRObjectResult parent) {
    enterGroup(tableObj);
    Object key = elementKey(tableObj);
    List childs = tableObj.getChildren();
    boolean alteredDepth = false;

    int subIdx = tableObj.getSubIdx();
    for (int j = 0; j < childs.size(); j++) {
      JRObjectResult obj = (JRObjectResult) childs.get(j);
      obj = unwrap(obj);
      // Depth is updated before the export check, so group markers that are not exported still
      // move groupDepth.
      alteredDepth = updateGroupDepth(obj, true);

      if (!isExported(obj)) continue;

      dispatch(obj, true, subIdx, tableObj);
    }

    if (alteredDepth) {
      elementStates.put(key, "true");
    }
    // Switching back saves this table's state under its key; a null parent leaves this table's
    // state active.
    enterGroup(parent);
  }

  /**
   * Switches the active per-element state: the current state is stored by saveState, then the new
   * key's saved List is restored, or fresh state (depth 0, stack holding defaultGroup) is created
   * and the key marked "false". For a key marked "true" it returns right after saving, leaving
   * currentKey and the fields as they were; the same key again does nothing.
   */
  private void enterGroup(JRObjectResult objResult) {
    if (objResult == null) return;

    if (elementStates == null) {
      elementStates = new Hashtable(2);
    }

    Object newKey = elementKey(objResult);

    if ((currentKey == null) || !currentKey.equals(newKey)) {
      if (currentKey != null) {
        saveState();
      }

      if (elementStates.containsKey(newKey)) {
        if ("true".equalsIgnoreCase((String)elementStates.get(newKey))) {
          return;
        }

        // List order matches saveState: 0 pending functions, 1 column infos, 2 depth, 3 group
        // stack.
        List states = (List)savedStates.get(newKey);
        pendingFunctions = (Hashtable)states.get(0);
        columnInfos      = (Hashtable) states.get(1);
        groupDepth       = ((Integer)states.get(2)).intValue();
        GroupStack       = (Stack)states.get(3);
      } else {
        pendingFunctions = new Hashtable();
        columnInfos = new Hashtable();
        groupDepth = 0;
        elementStates.put(newKey, "false");
        GroupStack = new Stack();
        GroupStack.push(defaultGroup);
      }

      currentKey = newKey;
    }
  }

  private Object elementKey(JRObjectResult obj) {
    return cache.getKey(obj, pageNumber);
  }

  /**
   * Each exported child is dispatched with the caller's table context unchanged, so plain
   * containers nested in a table pass on inTable, subIdx and parent.
   */
  private void walkContainer(DSContainer container, boolean inTable, int subIdx, JRObjectResult parent) {
    List childs = container.getChildren();
    int size = childs.size();

    for (int j = 0; j < size; j++) {
      JRObjectResult obj = (JRObjectResult) childs.get(j);
      obj = unwrap(obj);

      if (!isExported(obj)) continue;

      dispatch(obj, inTable, subIdx, parent);
    }
  }

  /**
   * Converts a zero-based column index to at most two letters: 0 gives "A" and 25 "Z"; 26 gives
   * div 1, so 'A' (64+1) then 'A' (26%26+65), i.e. "AA"; 27 gives "AB". Used in area names such as
   * "sheet0!AB".
   */
  private String columnLetters(int col) {
    int div = col/26;

    char[] cs = new char[1];

    if (div == 0) {
      cs[0] = (char)(col % 26 + 65);
    } else {
      cs = new char[2];
      cs[0] = (char)(div + 64);
      cs[1] = (char)(col % 26 + 65);
    }

    return new String(cs);
  }

  /**
   * Same flow as handleTable for sub-reports: own state, children dispatched in table context with
   * the sub-report's index, "true" mark from the last child, then back to the parent's state.
   */
  private void handleSubReport(DSSubReport sr, JRObjectResult parent) {
    enterGroup(sr);
    Object key = elementKey(sr);
    List childs = sr.getChildren();
    boolean alterDepth = false;
    int subIdx = sr.getSubIdx();
    for (int j = 0; j < childs.size(); j++) {
      JRObjectResult obj = (JRObjectResult) childs.get(j);
      obj = unwrap(obj);
      alterDepth = updateGroupDepth(obj,true);

      if (!isExported(obj)) continue;

      dispatch(obj, true, subIdx, sr);
    }

    if(alterDepth){
      elementStates.put(key, "true");
    }
    enterGroup(parent);
  }

  private void dispatch(JRObjectResult obj, boolean inTable, int subIdx, JRObjectResult parent) {
    int objType = obj.getObjectType();

    if ((objType & 0x20) == 32) {
      switch (objType) {
        case 33:
        case 37:
        case 45:
          handleSubReport((DSSubReport) obj, parent);
          break;
        case 262179:
          handleTable((DSTableObject) obj,parent);
          break;
        default:
          walkContainer((DSContainer) obj, inTable, subIdx, parent);
      }
    } else if (((objType & 0x100) == 256) &&
               ((DSField) obj).getStartLine() == 0) {

      if (obj instanceof DSDBField) {
        collectField((DSDBField) obj, inTable, subIdx);
      }

    } else if (obj instanceof DSContainer) {
      walkContainer((DSContainer) obj, inTable, subIdx, parent);
    } else if ((objType & 0x100) != 256 && JRLog.isAd()) {
       JRLog.print("Now, Can not treat this object : " + obj + " type is : " + objType + " When export to excel for formular");
    }
  }

  /**
   * Registers a type-258 field whose template has summary info. In a table, an entry with an empty
   * third string goes into columnInfos under the first string and "". Outside a table a holder is
   * filed in formulaInfos under "first*third*second", and an empty third string also lists "" for
   * the first string in functionsByColumn. registerFunction then files the second string under
   * third and first. Example: {"X","f","G"} outside a table gives key "X*G*f" and
   * groupFunctions["G"]["X"] = ["f"].
   */
  private void collectField(DSDBField dsField, boolean inTable, int subIdx) {
    // loadSummaryInfo must run first so templateSummaries holds the strings summaryInfo reads
    // next.
    if (dsField.getObjectType() == 258 && loadSummaryInfo(dsField, subIdx)) {
      summaryFlag = true;
//the key is composed by (column * group name * function),
//and the value is all cells
      String[] fs = summaryInfo(dsField);
      String function = fs[argIndex];
      String columnName = fs[functionIndex];
      String columnKey = fs[propIndex];
      String pendingKey = null;
      if (inTable) {
        // Only entries with an empty third string are filed here; group-keyed in-table holders are
        // built later from pendingFunctions at group begin markers.
        if (columnKey.length() == 0) {
          if (columnInfos.get(columnName) == null) {
            Hashtable table = new Hashtable();
            Vector values = new Vector();
            // The -1 row, column and format mark a holder with no cell yet; treadSummary treats a
            // lone coordinate with column -1 as this unfilled one and overwrites it.
            values.addElement(new FormulaInformation(-1, -1, -1, 0, 15, function));
            table.put(columnKey, values);
            columnInfos.put(columnName, table);
          } else {
            Hashtable table = (Hashtable) columnInfos.get(columnName);
            FormulaInformation fi = new FormulaInformation(-1, -1, -1, 0, 15, function);
            if (table.get(columnKey) == null) {
              Vector values = new Vector();
              values.addElement(fi);
              table.put(columnKey, values);
              columnInfos.put(columnName, table);
            } else {
              Vector values = (Vector) table.get(columnKey);
              if (!values.contains(fi)) {
                values.addElement(fi);
                table.put(columnKey, values);
                columnInfos.put(columnName, table);
              }
            }
          }
        }
      } else {
        // Same "first*third*second" layout as compositeKey(columnName, group, function) in
        // getSummary, so a group begin marker reaches the holder created here.
        pendingKey = columnName + '*' + columnKey + '*' + function;
        if (formulaInfos.get(pendingKey) == null) {
          formulaInfos.put(pendingKey, new FormulaInformation(-1, -1, -1, 0, 15, function));
        }
        if(columnKey.length()==0){
          if(functionsByColumn.get(columnName)==null){
            Vector values = new Vector();
            values.addElement(columnKey);
            functionsByColumn.put(columnName, values);
          } else {
            Vector values = (Vector)functionsByColumn.get(columnName);
            if(!values.contains(columnKey)){
              values.addElement(columnKey);
              functionsByColumn.put(columnName, values);
            }
          }
        }
      }
      registerFunction(columnKey, function, columnName, inTable);
    }
  }

  /**
   * Returns the String[3] stored by loadSummaryInfo for the field's template, or null when that
   * template was never loaded.
   */
  private String[] summaryInfo(DSDBField dbField) {
    String[] info = (String[]) templateSummaries.get(dbField.getTemplate());
    return info;
  }

  private Hashtable templateSummaries = new Hashtable();

  /**
   * Answers from summaryCache only; a template not yet seen by loadSummaryInfo counts as no
   * summary.
   */
  private boolean isSummaryTemplate(DSDBField dbField) {
    DSTemplatible template = dbField.getTemplate();
    Object cached = summaryCache.get(template);
    if (cached == null) {
      return false;
    } else {
      return ((Boolean)cached).booleanValue();
    }
  }

  /**
   * Integer keys into the Hashtable from communicator.getFldSummaryInfo; the suffixKey entry is
   * optional.
   */
  private Integer functionKey = new Integer(0);
  private Integer argKey = new Integer(1);
  private Integer propKey = new Integer(2);
  private Integer suffixKey = new Integer(3);

  /**
   * Asks the communicator once per template and caches the Boolean. On a hit it stores the
   * String[3]: first the uppercased functionKey entry, second the argKey entry as given, third the
   * uppercased propKey entry, replaced by a same-named parameter value when present and with any
   * non-empty suffix appended. Example: prop "g", params {"G" -> "P1"}, suffix "_2" give "P1_2".
   */
  private boolean loadSummaryInfo(DSDBField dsField, int subIdx){
    DSTemplatible template = dsField.getTemplate();
    Object cached =summaryCache.get(template);
    boolean summary;
    if(cached==null){
      Hashtable summaryInfo = communicator.getFldSummaryInfo(subIdx, dsField.getTemplateIndex());
      if(summaryInfo!=null){
        summary=true;
        String[] info = new String[3];
        info[argIndex] = (String)summaryInfo.get(argKey);
        info[functionIndex] = ((String)summaryInfo.get(functionKey)).toUpperCase();
        String prop = ((String)summaryInfo.get(propKey)).toUpperCase();
        if(params!=null && params.get(prop)!=null){
          prop = (String)params.get(prop);
        }
        String suffix = (String)summaryInfo.get(suffixKey);
        if(suffix!=null && suffix.length()!=0){
          prop += suffix;
        }
        info[propIndex] = prop;
        templateSummaries.put(template, info);
      } else {
        summary=false;
      }
      summaryCache.put(template, summary);
    } else {
      summary = ((Boolean)cached).booleanValue();
    }
    return summary;
  }

  /**
   * Columned group handling. At a begin marker (flag -1) the group name plus optional special
   * suffix forms the key; each column filed under it joins functionsByColumn, and a new holder per
   * function is put into formulaInfos, replacing any older one. At the end marker (flag 1) the
   * popped suffix rebuilds the same key, the holders are removed and, if columned, each collected
   * coordinate becomes a Formula over the holder's areas or, without area text, a BNumber with the
   * holder's value.
   */
  public void getSummary(JRObjectResult obj, int sheetCount) {// The sub sums.
    if ((obj.getObjectType() & 0x2c) == 44) {
      DSGroup group = (DSGroup) obj;
      String groupName = group.getName();

      if (group.getFlag() == -1) {
        String specialParam = group.getBeginSpecialFInfo();
        if(specialParam!=null && specialParam.length()!=0){
          // The suffix kept on the stack lets the end marker rebuild this exact key, since the end
          // marker's own special info is not read.
          GroupStack.push(new GroupInfo(specialParam));
          groupName += specialParam;
        } else {
          GroupStack.push(defaultGroup);
        }

        Hashtable groupKeys = (Hashtable) groupFunctions.get(groupName);
        if (groupKeys != null) {
          Enumeration enu = groupKeys.keys();
          String columnKey;

          while (enu.hasMoreElements()) {
            columnKey = (String) enu.nextElement();

            if (functionsByColumn.get(columnKey) == null) {
              Vector values = new Vector();
              values.addElement(groupName);
              functionsByColumn.put(columnKey, values);
            } else {
              Vector values = (Vector)functionsByColumn.get(columnKey);
              if (!values.contains(groupName)) {
                values.addElement(groupName);
                functionsByColumn.put(columnKey, values);
              }
            }

            Vector functions = (Vector) groupKeys.get(columnKey);
            String funcName;
            for (int k = 0; k < functions.size(); k++) {
              funcName = (String) functions.elementAt(k);
              String key = compositeKey(columnKey, groupName, funcName);
              // put replaces an existing holder, so a repeated begin for the same key starts again
              // with no areas and no coordinates.
              formulaInfos.put(key, new FormulaInformation(-1, -1, -1, 0, 15, funcName));
            }
          }
        }
      } else if (group.getFlag() == 1) {
        GroupInfo g = (GroupInfo) GroupStack.pop();
        String specialParam = g.suffix;
        if (specialParam != null) {
          groupName += specialParam;
        }

        Hashtable groupKeys = (Hashtable) groupFunctions.get(groupName);
        if (groupKeys != null) {
          Enumeration enu = groupKeys.keys();
          String columnKey;

          while (enu.hasMoreElements()) {
            columnKey = (String) enu.nextElement();
            Vector values = (Vector) functionsByColumn.get(columnKey);
            if (values.contains(groupName)) {
              values.remove(groupName);
              // An emptied list is dropped so recordRowAreas no longer finds the column.
              if (values.size() == 0) {
                functionsByColumn.remove(columnKey);
              }

              Vector functions = (Vector) groupKeys.get(columnKey);
              String funcName;
              for (int k = 0; k < functions.size(); k++) {
                funcName = (String) functions.elementAt(k);
                String key = compositeKey(columnKey, groupName, funcName);
                FormulaInformation fi = (FormulaInformation) formulaInfos.remove(key);
                // Holders are removed here even when not columned, so nothing is written for them
                // in that case.
                if (fi != null && isColumned) {
                  String formulaText = formulaText(fi); //get formular text
                  int coorSize = fi.getCoorSize(); //get formular list size ( Multiple cells display the calculation results )

                  if (formulaText == null) {
                    //display calculation results
                    for(int m=0; m<coorSize; m++){
                      int row = fi.getCoordinate()[m][0];
                      int col = fi.getCoordinate()[m][1];
                      // Coordinates still at -1 were never filled by treadSummary, so no cell is
                      // written for them.
                      if (row != -1 && col != -1) {
                        int num = fi.getCoordinate()[m][2];
                        BNumber numberObj = new BNumber(row, col, num, fi.getVale());
                        addResult(numberObj, sheetCount);
                      }
                    }
                  } else {
                    for(int m=0; m<coorSize; m++){
                      Formula f = new Formula(fi.getCoordinate()[m][0], fi.getCoordinate()[m][1], fi.getCoordinate()[m][2], 0, (short) 1, formulaText);
                      addResult(f, sheetCount);
                    }
                  }
                }
              }
            }
          }
        }
      }
    }
  }

  /**
   * Appends to the sheet's list, creating it with capacity 5 on first use; order within a sheet is
   * call order.
   */
  private void addResult(Object obj, int sheetCount) {
    Integer sheetCountObj = new Integer(sheetCount);
    ArrayList results = null;
    if (!formulars.containsKey(sheetCountObj)) {
      results = new ArrayList(5);
      formulars.put(sheetCountObj, results);
    } else {
      results = (ArrayList) formulars.get(sheetCountObj);
    }
    results.add(obj);
  }

  /**
   * Follows chains of type-8192 references to the data they point at, stopping at the first object
   * of another type or at a reference whose data is a DSChartPlatform, which is then returned as
   * the reference itself.
   */
  private JRObjectResult unwrap(JRObjectResult obj) {
    JRObjectResult result = obj;
    int type = result.getObjectType();
    while (type == 8192 &&
           ((DSReference)result).getRefData() instanceof DSChartPlatform == false) {
      result = ((DSReference)result).getRefData();
      type = result.getObjectType();
    }
    return result;
  }

  /**
   * False when the cache says not to export, and also for the listed type codes even when the
   * cache allows them; such objects are neither dispatched nor searched for fields.
   */
  private boolean isExported(JRObjectResult obj) {
    boolean result = cache.isExport(obj);
    if(result){
      int objType = obj.getObjectType();
      switch(objType){
        case 34:
        case 36:
        case 40:
        case 71:
        case 262178:
        case 262181:
          return false;
      }
    }
    return result;
  }

  /**
   * Only type-44 objects (read as DSGroup) count: flag -1 raises depth and 1 lowers it. Returns
   * true only when such a marker leaves depth at zero, e.g. begin, begin, end, end gives 1, 2, 1,
   * 0 and true only on the last.
   */
  private boolean updateGroupDepth(JRObjectResult obj, boolean common){
    if(obj.getObjectType()==44){
      int flag = ((DSGroup)obj).getFlag();
      if(flag==-1){
        groupDepth++;
      } else if(flag==1){
        groupDepth--;
      }
      if(groupDepth == 0){
        return true;
      }
    }
    return false;
  }

  /**
   * Columned cell hook for type-258 fields. A non-summary field in a summary area of the active
   * element adds its position to every holder for its column via recordAreas, and false is
   * returned. A summary field is matched to holders in columnInfos; its rendered cell is kept in
   * the holder when it is a Blank, or written now as an ImageLink over the one-cell box from
   * (column, row) to (column+1, row+1). True means the cell was taken over here.
   */
  public boolean treatSubSummary(JRObjectResult obj00, int row, int col, int sheetNum) throws JRStopEngineException {
    if (obj00 == null) return false;
    if (isColumned && obj00 instanceof DSDBField && obj00.getObjectType() == 258) {
      DSDBField dbField = null;
      // summaryCache is filled during registerFormular, so this relies on the pre-pass having seen
      // the template.
      if (isSummaryTemplate((DSDBField) obj00) == false) { //other fields
        if (inSummaryArea(obj00)) {
          dbField = (DSDBField) obj00;
          if (parentMatches(dbField)) {
            recordAreas(dbField, row, col, sheetNum);
          }
        }
        return false;
      }

      //is sub summary formular, update cells in area
      String[] fs = summaryInfo((DSDBField)obj00);
      String columnName = fs[argIndex];
      String functionName = fs[functionIndex];
      String columnKey = fs[propIndex];

      // Lookup mirrors collectField: outer key the first string, inner key the third, and the
      // holder's function compared with the second ignoring case.
      Hashtable table = (Hashtable) columnInfos.get(functionName);
      if (table != null) {
        Vector values = (Vector) table.get(columnKey);

        if (values != null) {
          FormulaInformation fi;
          for (int j = 0; j < values.size(); j++) {
            fi = (FormulaInformation) values.elementAt(j);

            if (columnName.equalsIgnoreCase(fi.getFunction())) {
              Column column = null;
              dbField = (DSDBField) obj00;
              String txtValue = dbField.toString();
              int[] formatArr = columnKey(dbField);
              // Column renders the field's text with its colour triple from columnKey; getField
              // yields a Blank or, by the cast below, an ImageLink.
              column = new Column(col, txtValue, formatArr, dbField, encoding, locale, imageEngine, isColumned, cache);
              Object value = column.getField(row, worksheet);
              if (isColumned) {
                if (value instanceof Blank) {
                  fi.addObject(value, sheetNum);
                  return true;
                } else {
                  ChartLocInfo picLoc =
                      new ChartLocInfo((short) column.index, (short) 0, (short) row, (short) 0,
                                     (short) (column.index + 1), (short) 0, (short) (row + 1),
                                     (short) 0);
                  ImageLink imageLink = (ImageLink) value;
                  // With a format index, an empty label is written first so the cell under the
                  // picture keeps its format.
                  if (imageLink.xfIndex != -1) {
                    //for export blank image
                    BLabel label = new BLabel(row, (short) column.index,
                                              imageLink.xfIndex, "", encoding);
                    addResult(label, sheetNum);
                  }
                  imageLink.setPicLoc(picLoc);
                  addResult(imageLink, sheetNum);
                  return true;
                }
              }
            }
          }
        }//if (values != null) end.
      }//if (table != null) end.
    }
    return false;
  }

  /**
   * Checks that the field belongs to the active element: for a parent with the 0x200 bit its
   * grandparent's key, for a parent of type 262180 its great-grandparent's key, must equal
   * currentKey; any other parent gives false.
   */
  private boolean parentMatches(DSDBField dbField) {
    boolean flag = false;
    JRObjectResult parent = (JRObjectResult) dbField.getParent();
    JRObjectResult lastParent;
    int objType = parent.getObjectType();
    if ((objType & 0x200) == 512) {
      lastParent = (JRObjectResult) parent.getParent();
      flag = isCurrentKey(lastParent);
    } else if (objType == 262180) {
      lastParent = (JRObjectResult) parent.getParent();
      lastParent = (JRObjectResult) lastParent.getParent();
      flag = isCurrentKey(lastParent);
    }
    return flag;
  }

  private boolean isCurrentKey(JRObjectResult parent) {
    // With no active element every parent matches.
    if (currentKey == null) return true;

    if (currentKey.equals(elementKey(parent))) {
      return true;
    }

    return false;
  }

  /**
   * True when the field's parent has type 519, or has type 262180 with a grandparent of type
   * 16777217; only such fields feed ranges into summaries.
   */
  private boolean inSummaryArea(JRObjectResult obj00) {
    boolean flag = false;
    int objectType = ((JRObjectResult) obj00.getParent()).getObjectType();

    if (objectType == 519) {
      flag = true;
    } else if (objectType == 262180 &&
               ((JRObjectResult) ((JRObjectResult) obj00.getParent()).getParent()).getObjectType() ==
               16777217) {
      flag = true;
    }

    return flag;
  }

  /**
   * Adds the field's row to the areas of every holder filed under its column name in the active
   * columnInfos. Areas map "sheetN!COL" to a Vector of [first,last] 1-based rows; a row extends a
   * range whose last equals rowNo, otherwise it starts a new one. Example: rows 4 then 5 in column
   * 1 of sheet 0 give "sheet0!B" -> [5,6]; a later row 9 adds [10,10].
   */
  private void recordAreas(DSDBField dsField, int rowNo, int colNo, int sheetNo) { //rowNo is the oriented row number
    String columnKey = columnName(dsField);

    if (columnInfos.get(columnKey) != null) {
      Hashtable table = (Hashtable) columnInfos.get(columnKey);
      Enumeration enu = table.keys();
      String key;

      while (enu.hasMoreElements()) {
        key = (String) enu.nextElement();
        Vector values = (Vector) table.get(key);
        for (int j = 0; j < values.size(); j++) {
          FormulaInformation fi = (FormulaInformation) values.elementAt(j);

          String cell = "sheet" + sheetNo + '!' + columnLetters(colNo);

          if (fi.getAreas() == null) {
            Hashtable rcAreas = new Hashtable();
            Vector rows = new Vector();
            rows.add(new int[] {rowNo + 1, rowNo + 1});
            rcAreas.put(cell, rows);
            fi.setAreas(rcAreas);
          } else {
            Hashtable rcAreas = fi.getAreas(); //add area info, update when from one row to next row
            if(rcAreas.get(cell)!=null){
              Vector rows = (Vector)rcAreas.get(cell);
              int j1 = 0;
              for(; j1 < rows.size(); j1++){
                int[] array = (int[])rows.elementAt(j1);
                // A stored end equal to the zero-based rowNo means the previous row, because ends
                // are kept 1-based.
                if(array[1]== rowNo){
                  array[1] = rowNo+1;
                  rows.setElementAt(array, j1);
                  rcAreas.put(cell, rows);
                  break;
                }
              }
              if(j1>=rows.size()){
                rows.addElement(new int[]{rowNo+1, rowNo+1});
                rcAreas.put(cell, rows);
              }
            } else {
              Vector rows = new Vector();
              rows.add(new int[]{rowNo+1, rowNo+1});
              rcAreas.put(cell, rows);
            }
            fi.setAreas(rcAreas);
          }

          table.put(key, values);
          columnInfos.put(columnKey, table);
        }
      }
    }
  }

  /**
   * Columned handling of a type-258 field whose grandparent is the page. A summary field builds
   * key "first*third*second"; under a parent of type 519 the blank is kept in summaryBlanks per
   * sheet for buildFormulars, otherwise it becomes a coordinate of the matching formulaInfos
   * holder and null is returned, or, with no holder, it is added to formulars and also returned.
   * Other fields add their row to group ranges via recordRowAreas.
   */
  public Blank treadSummary(DSDBField dbField, Blank blank, int curRow, int curCol, int sheetCount) {
    if (!hasSummary()) {
      return blank;
    }

    if (isColumned && dbField.getObjectType() == 258 &&
        ( (JRObjectResult) dbField.getParent()).getParent() instanceof DSPage) {//the parent's parent is the page.
      Vector values;
      String key;

      if (isSummaryTemplate(dbField)) {
        String[] fs = summaryInfo(dbField);
        String columnName = fs[argIndex];
        String functionName = fs[functionIndex];
        String columnKey = fs[propIndex];
        key  = functionName + '*' + columnKey + '*' + columnName;

        if (( (JRObjectResult) dbField.getParent()).getObjectType() ==
            519) {
          if (summaryBlanks == null) {
            summaryBlanks = new Hashtable();
          }

          if (summaryBlanks.get(key) == null) {
            values = new Vector();
            values.addElement(blank);
            Hashtable table = new Hashtable();
            table.put(new Integer(sheetCount), values);
            summaryBlanks.put(key, table);
          } else {
            Hashtable table =(Hashtable) summaryBlanks.get(key);
            values = (Vector) table.get(new Integer(sheetCount));
            if (values != null) {
              values.addElement(blank);
            } else {
              values = new Vector();
              values.addElement(blank);
              table.put(new Integer(sheetCount),values);
            }
          }
        } else {
          FormulaInformation fi = (FormulaInformation) formulaInfos.get(key);

          if (fi != null) { //the cells in same row have same formular
            // A lone coordinate with column -1 is the unfilled one created with the holder, so it
            // is overwritten instead of kept; a BNumber also supplies the value used when no
            // formula text can be built.
            if(fi.getCoordinate().length==1 && fi.getCoordinate()[0][1] == -1){
              fi.replace(sheetCount, blank.getRow(), blank.getCol(), blank.getIxfe(), 0);
              if(blank instanceof BNumber){
                fi.setValue(((BNumber)blank).getValue());
              }
            } else {
              fi.addCoor(sheetCount, blank.getRow(), blank.getCol(), blank.getIxfe());
            }
            formulaInfos.put(key, fi);
            // Returning null hands the cell over: getSummary or buildFormulars writes it later
            // from the holder's coordinates.
            blank = null;
          } else {
            addResult(blank, sheetCount);
          }
        }
      } else { //other fields
        recordRowAreas(dbField, curRow, curCol, sheetCount);
      }
    }
    return blank;
  }

  /**
   * For each group listed for the field's column in functionsByColumn, and each function filed
   * under that group and column in groupFunctions, extends the areas of the holder named
   * column*group*function with the same 1-based merge as recordAreas. collectField and getSummary
   * create those holders together with the list entries that lead here.
   */
  private void recordRowAreas(DSDBField dbField, int curRow, int curCol, int sheetCount) {
    String column = columnName(dbField);

    if (functionsByColumn.get(column) != null) {
      Vector values = (Vector) functionsByColumn.get(column);
      String groupName;
      Hashtable groupKeys;
      for (int i = 0; i < values.size(); i++) {
        groupName = (String) values.get(i); //group name
        groupKeys = (Hashtable) groupFunctions.get(groupName);
        Vector functions = (Vector) groupKeys.get(column);
        String function, key, cell;
        for (int j = 0; j < functions.size(); j++) {
          function = (String) functions.elementAt(j);
          key = column + '*' + groupName + '*' + function;
          FormulaInformation fi = (FormulaInformation) formulaInfos.get(key);

          cell = "sheet" + sheetCount + '!' + columnLetters(curCol);

          if(fi.getAreas()==null){
            Hashtable rcAreas = new Hashtable();
            Vector rows = new Vector();
            rows.add(new int[]{
                     curRow+1, curRow+1});
            rcAreas.put(cell, rows);
            fi.setAreas(rcAreas);
          } else {
            Hashtable rcAreas = fi.getAreas(); //add area info, update when from one row to next row
            if(rcAreas.get(cell)!=null) {
              Vector rows = (Vector)rcAreas.get(cell);
              int j1 = 0;
              for(; j1<rows.size(); j1++){
                int[] array = (int[])rows.get(j1);
                if(array[1] == curRow){
                  array[1]=curRow+1;
                  rows.setElementAt(array, j1);
                  break;
                }
              }
              if(j1>=rows.size()){
                rows.addElement(new int[]{curRow+1, curRow+1});
                rcAreas.put(cell, rows);
              }
            } else {
              Vector rows = new Vector();
              rows.add(new int[]{curRow + 1, curRow + 1});
              rcAreas.put(cell, rows);
            }
          }
        }
      }
    }
  }

  /**
   * Keys of tables seen by hasSubSummary on the current page; cleared by setCurrentPageNumber.
   */
  private List pageKeys = new ArrayList();

  /**
   * Not-columned hook for DB-field cells. After flushCells the cell is offered to pending blanks,
   * formulaInfos, the active columnInfos and the saved column infos of the page's other tables;
   * applyToCell returns true when a holder already owned the cell, ending the search. Otherwise
   * every pending cell gets to record this cell as a range entry, and if the cell itself is
   * pending it is rendered and written as a Formula, or parked in pendingBlanks while its holder
   * has no text; the result then says whether it was a Blank.
   */
  public boolean treatNotColumnedFormular(Cell cell, int rowNum, int colNum, int sheetNum) throws JRStopEngineException {
    if (cell == null || cell.isDBField == false) {
      return false;
    }

    flushCells();

    Enumeration enu = pendingBlanks.keys();
    while (enu.hasMoreElements()) {
      Object sheet = enu.nextElement();
      Hashtable table = (Hashtable)pendingBlanks.get(sheet);
      Enumeration enu2 = table.keys();
      while (enu2.hasMoreElements()) {
        if (applyToCell((FormulaInformation)table.get(enu2.nextElement()), cell, rowNum, colNum, sheetNum)) {
          return true;
        }
      }
    }

    Enumeration enu3 = formulaInfos.elements();
    while (enu3.hasMoreElements()) {
      if (applyToCell((FormulaInformation)enu3.nextElement(), cell, rowNum, colNum, sheetNum)) {
        return true;
      }
    }

    if (applyToTable(columnInfos, cell, rowNum, colNum, sheetNum)) return true;

    // The active table was already searched through columnInfos, so its key is dropped from the
    // list, and stays dropped until hasSubSummary adds it again.
    pageKeys.remove(currentKey);
    for (int i = 0; i < pageKeys.size(); i++) {
      Hashtable table = savedChildren(pageKeys.get(i));
      if (table != null) {
        if (applyToTable(table, cell, rowNum, colNum, sheetNum)) return true;
      }
    }


    Enumeration enu4 = pendingCells.keys();
    boolean flag = false;
    Object key;
    Cell tempCell;
    FormulaInformation fi;
    Object value;
    while (enu4.hasMoreElements()) {
      key = enu4.nextElement();
      // Non-Cell keys are Blanks moved in by getNotColumnedSubSum; here they only record ranges,
      // and buildFormulars writes them.
      if (!(key instanceof Cell)) {
        fi = (FormulaInformation)pendingCells.get(key);
        applyToCell(fi, cell, rowNum, colNum, sheetNum);
        continue;
      }

      tempCell = (Cell)key;
      fi = (FormulaInformation)pendingCells.get(tempCell);
      applyToCell(fi, cell, rowNum, colNum, sheetNum);

      if (tempCell.equals(cell)) {
        value = cellValue(rowNum, colNum, tempCell);
        String text = formulaText(fi);
        if (text != null) { //has formular text
          if (value instanceof Blank) {
            flag = true;
            Blank blank = (Blank) value;
            if (text == null && blank instanceof BNumber) {
              addResult(new BNumber(blank.getRow(), blank.getCol(), blank.getIxfe(), ( (BNumber) blank).getValue()), sheetNum);
            } else {
              addResult(new Formula(blank.getRow(), blank.getCol(), blank.getIxfe(), 0, (short) 1, text), sheetNum);
            }
          } else {
            flag = false;
          }
        } else {
          if (value instanceof Blank) { //add to pending Blanks
            flag = true;
            addPendingBlank((Blank) value, sheetNum, fi);
          }
        }
        // Removing the resolved cell keeps a later call from writing it a second time.
        pendingCells.remove(tempCell); //remove from the flushed list
      }
    }

    return flag;
  }

  /**
   * Returns the column infos (item 1) saved for a key, or null.
   */
  private Hashtable savedChildren(Object key) {
    List states = (List) savedStates.get(key);
    if (states != null) {
      return (Hashtable) states.get(1);
    }
    return null;
  }

  /**
   * Two-level walk over a column-infos table (column -> group -> Vector of holders), stopping at
   * the first holder that owns the cell.
   */
  private boolean applyToTable(Hashtable table, Cell cell, int rowNum, int colNum, int sheetNum) throws JRStopEngineException {
    Enumeration enu4;
    Vector values;

    Enumeration enu = table.elements();
    while (enu.hasMoreElements()) {
      enu4 = ((Hashtable) enu.nextElement()).elements();
      while (enu4.hasMoreElements()) {
        values = (Vector) enu4.nextElement();
        for (int m = 0; m < values.size(); m++) {
          if (applyToCell((FormulaInformation) values.get(m), cell, rowNum, colNum, sheetNum)) {
            return true;
          }
        }
      }
    }
    return false;
  }

  /**
   * Renders the cell's field with the same Column settings as the columned path; value cells come
   * back as a Blank.
   */
  private Object cellValue(int rowNum, int colNum, Cell cell) throws JRStopEngineException {
    DSField dsField = (DSField)cell.obj;
    String txtValue = dsField.toString();
    int[] formatArr = columnKey(dsField);
    Column column = new Column(colNum, txtValue, formatArr, dsField, encoding, locale, imageEngine, isColumned, cache);

    return column.getField(rowNum, worksheet);
  }

  /**
   * Keyed by sheet and then by Blank, so the same Blank on one sheet keeps only the last holder
   * given.
   */
  private void addPendingBlank(Blank blank, int sheetNum, FormulaInformation fi) {
    Hashtable table;
    Integer sheet = new Integer(sheetNum);

    if (pendingBlanks.containsKey(sheet)) {
      table = (Hashtable) pendingBlanks.get(sheet);
    } else {
      table = new Hashtable();
    }
    table.put(blank, fi);

    pendingBlanks.put(sheet, table);
  }

  /**
   * Integer sheet -> (Blank -> holder) for cells written before their holder had formula text;
   * emitPendingBlanks writes them first in buildFormulars.
   */
  private Hashtable pendingBlanks = new Hashtable();

  /**
   * Writes each parked blank as a Formula when its holder now yields text, otherwise as a copied
   * BNumber or the Blank itself; the map itself is left filled.
   */
  private void emitPendingBlanks() {
    Hashtable table;
    Blank blank;
    String text;

    Enumeration enu = pendingBlanks.keys();
    while (enu.hasMoreElements()) {
      Integer sheet = (Integer)enu.nextElement();
      table = (Hashtable)pendingBlanks.get(sheet);
      Enumeration enu2 = table.keys();
      while (enu2.hasMoreElements()) {
        blank = (Blank) enu2.nextElement();
        text = formulaText((FormulaInformation)table.get(blank));
        if (text != null) {
          addResult(new Formula(blank.getRow(), blank.getCol(), blank.getIxfe(), 0, (short) 1, text), sheet);
        } else {
          if (blank instanceof BNumber) {
            addResult(new BNumber(blank.getRow(), blank.getCol(), blank.getIxfe(), ( (BNumber) blank).getValue()), sheet);
          } else {
            addResult(blank, sheet);
          }
        }
      }
    }
  }

  /**
   * Runs before a cell is matched so cells staged since the last call are searchable, then drops
   * holders queued as stale.
   */
  private void flushCells() {
    if (pendingCells == null) {
      pendingCells = new Hashtable();
    }

    if (cellInfos.size() != 0) {
      pendingCells.putAll(cellInfos);
      cellInfos.clear();
    }

    applyRemovals();
  }

  /**
   * First removes from the active columnInfos each holder whose function matches a staleEntries
   * triple, pruning tables left empty. Then removes from formulaInfos the keys named in
   * staleContains, which addSummary fills when it moves a holder into cellInfos; that holder is
   * then reached only through pendingCells, so buildFormulars does not write it twice.
   */
  private void applyRemovals() {
    int size = staleEntries.size();
    String[] fs = null;
    String function, columnKey, argument;
    Hashtable table;
    FormulaInformation fi;
    Vector values;
    if (size > 0) {
      for (int i = 0; i < size; i++) {
        fs = (String[]) staleEntries.get(i);
        function = fs[functionIndex];
        columnKey = fs[propIndex];
        argument = fs[argIndex];
        table = (Hashtable) columnInfos.get(function);

        if (table != null) {
          values = (Vector) table.get(columnKey);
          if (values != null) {
            for (int j = 0; j < values.size(); j++) {
              fi = (FormulaInformation) values.elementAt(j);
              if (fi.getFunction().equalsIgnoreCase(argument)) {
                values.remove(j);
                // Stepping j back keeps the index on the element that slid into the removed slot.
                j--;
              }
            }
            if (values.size() == 0) {
              table.remove(columnKey);
            }
            if (table.size() == 0) {
              columnInfos.remove(function);
            }
          }
        }
      }
      staleEntries.clear();
    }

    size = staleContains.size();

    if (size > 0) {
      String key = null;
      for (int i = 0; i < size; i++) {
        fs = (String[]) staleContains.get(i);
        // compositeKey(first, third, second) rebuilds the "first*third*second" key written by
        // collectField.
        key = compositeKey(fs[functionIndex], fs[propIndex], fs[argIndex]);
        if (formulaInfos.containsKey(key)) {
          formulaInfos.remove(key);
        }
      }
      staleContains.clear();
    }
    fs = null;
  }

  /**
   * When the cell is one of the holder's objects it is replaced by its rendered value and sheet,
   * and true is returned. When the cell is an area key put by addCellsToSummary or
   * addCellsToInfos, that key is swapped for a real "sheetN!COL" range entry merged as in
   * recordAreas. While any Cell key remains, formulaText returns null for the holder.
   */
  private boolean applyToCell(FormulaInformation fi, Cell cell, int rowNum, int colNum, int sheetNum) throws JRStopEngineException {
    Hashtable areas;
    Vector rows;

    // Matching uses Cell.equals, so a cell equal to a registered one counts as the same.
    int index = fi.getCellIndex(cell);
    if (index != -1) {
      fi.replaceObject(index, cellValue(rowNum, colNum, cell), sheetNum);
      return true;
    } else {
      areas = fi.getAreas();
      if (areas != null && areas.containsKey(cell)) {
        areas.remove(cell);

        String areaName = "sheet" + sheetNum + '!' + columnLetters(colNum);
        if(areas.get(areaName)!=null){
          rows = (Vector)areas.get(areaName);
          int j = 0;
          for(; j < rows.size(); j++){
            int[] array = (int[])rows.elementAt(j);
            if(array[1]== rowNum){
              array[1] = rowNum+1;
              rows.setElementAt(array, j);
              areas.put(areaName, rows);
              break;
            }
          }
          // j reaches rows.size() only when no range ended on the previous row.
          if(j==rows.size()){
            rows.addElement(new int[]{rowNum+1, rowNum+1});
            areas.put(areaName, rows);
          }
        } else {
          rows = new Vector();
          rows.add(new int[]{rowNum+1, rowNum+1});
          areas.put(areaName, rows);
        }
        fi.setAreas(areas);
      }
    }
    return false;
  }

  private ArrayList staleEntries = new ArrayList(2);
  private ArrayList staleContains = new ArrayList(2);


  /**
   * Not-columned registration of a written cell. A summary field in a table is appended, with
   * sheet -1 until applyToCell sets it, to every active holder with the same function. Outside a
   * table the cell is staged in cellInfos with its formulaInfos holder, and that holder is queued
   * for removal from formulaInfos. Non-summary fields in a summary area become Cell keys in the
   * areas of the holders for their column.
   */
  public void addSummary(DSDBField field, boolean inTable, Cell cell) {
    String function;
    String columnName;
    String key;
    Vector values;

    if (field.getObjectType() == 258) {
      String[] funcInfo;
      if (isSummaryTemplate(field)) {
        funcInfo = summaryInfo(field);
        function = funcInfo[argIndex];
        columnName = funcInfo[functionIndex];
        key = funcInfo[propIndex];

        if (inTable) {
          Hashtable table = (Hashtable) columnInfos.get(columnName);
          if (table != null) {
            values = (Vector) table.get(key);
            if (values != null) {
              FormulaInformation fi;
              for (int j = 0; j < values.size(); j++) {
                fi = (FormulaInformation) values.get(j);

                if (function.equalsIgnoreCase(fi.getFunction())) {
                  fi.addObject(cell, -1);
                }
              }
            }
          }
        } else { //subSum
          String mapKey = compositeKey(columnName, key, function);
          FormulaInformation info = (FormulaInformation) formulaInfos.get(mapKey);
          if (info != null) {
            staleContains.add(funcInfo);
            cellInfos.put(cell, info);
          }
        }
      } else {
        if (!inSummaryArea(field)) {
          return;
        }
        if (inTable) {
          addCellsToSummary(field, cell);
        } else {
          addCellsToInfos(field, cell);
        }
      }
    }
  }

  /**
   * Puts the cell, mapped to its column name, into the areas of each formulaInfos holder reachable
   * through functionsByColumn and groupFunctions for that column; applyToCell later turns it into
   * a row range.
   */
  private void addCellsToInfos(DSDBField field, Cell cell) {
    String column = columnName(field);
    String groupName;
    Vector values, gKeys;
    String function, key;
    Hashtable table;
    FormulaInformation fi;

    if (functionsByColumn.get(column) != null) {
      values = (Vector) functionsByColumn.get(column);
      for (int j = 0; j < values.size(); j++) {
        groupName = (String) values.get(j);
        gKeys = (Vector) ( (Hashtable) groupFunctions.get(groupName)).get(column);
        for (int k = 0; k < gKeys.size(); k++) {
          function = (String) gKeys.get(k); //function
          key = compositeKey(column, groupName, function); //key
          fi = (FormulaInformation) formulaInfos.get(key);
          if (fi != null) {
            if (fi.getAreas() == null) {
              table = new Hashtable();
              table.put(cell, column);
              fi.setAreas(table);
            } else {
              table = fi.getAreas();
              table.put(cell, column);
              fi.setAreas(table);
            }
          }
        }
      }
    }
  }

  private String columnName(DSDBField dsField) {
    return CCUtil.getStringPropertyByName(dsField, "ColumnName");
  }

  /**
   * Puts the cell as an area key, mapped to its column name, into every holder filed under that
   * column in the active columnInfos.
   */
  private void addCellsToSummary(DSDBField field, Cell cell) {
    String column = columnName(field);

    if (columnInfos.get(column) != null) {
      Hashtable table = (Hashtable) columnInfos.get(column);
      Enumeration enu = table.keys();
      String key;
      Vector values;
      Hashtable RCTable;
      FormulaInformation fi;

      while (enu.hasMoreElements()) {
        key = (String) enu.nextElement();
        values = (Vector) table.get(key);
        for (int j = 0; j < values.size(); j++) {
          fi = (FormulaInformation) values.get(j);

          if (fi.getAreas() == null) {
            RCTable = new Hashtable();
            RCTable.put(cell, column);
            fi.setAreas(RCTable);
          } else {
            Hashtable rcAreas = fi.getAreas();
            rcAreas.put(cell, column);
            fi.setAreas(rcAreas);
          }
          table.put(key, values);
          columnInfos.put(column, table);
        }
      }
    }
  }

  /**
   * Files function under columnKey and then columnName, in pendingFunctions for in-table fields or
   * groupFunctions otherwise; an equal function name is not added twice, so repeating a call
   * changes nothing.
   */
  private void registerFunction(String columnKey, String function, String columnName, boolean inTable) {
    Hashtable table;
    Vector values;
    if (inTable) {
      table = (Hashtable) pendingFunctions.get(columnKey);
    } else {
      table = (Hashtable) groupFunctions.get(columnKey);
    }

    if (table == null) {
      table = new Hashtable();
      values = new Vector();
      values.addElement(function);
      table.put(columnName, values);

      if (inTable) {
        pendingFunctions.put(columnKey, table);
      } else {
        groupFunctions.put(columnKey, table);
      }
    } else {
      if (table.get(columnName) == null) {
        values = new Vector();
        values.addElement(function);

        table.put(columnName, values);

        if (inTable) {
          pendingFunctions.put(columnKey, table);
        } else {
          groupFunctions.put(columnKey, table);
        }
      } else {
        values = (Vector) table.get(columnName);
        if (!values.contains(function)) {
          values.addElement(function);
          table.put(columnName, values);
          if (inTable) {
            pendingFunctions.put(columnKey, table);
          } else {
            groupFunctions.put(columnKey, table);
          }
        }
      }
    }
  }

  /**
   * Not-columned group markers for the active element. At a begin, holders are created in
   * columnInfos for each column and function filed in pendingFunctions under the group key, adding
   * only missing functions to an existing group entry. At the end those holders are removed and
   * each object they collected is staged in cellInfos; Cell objects are cleared from the holder
   * while Blanks stay, so getSheetNum can still find their sheet in buildFormulars.
   */
  public void getNotColumnedSubSum(JRObjectResult obj) {// The sub sums.
    if ((obj.getObjectType() & 0x2c) == 44) {
      DSGroup group = (DSGroup) obj;
      String key = group.getName();
      if (group.getFlag() == -1) {
        String specialParam = group.getBeginSpecialFInfo();
        if (specialParam == null || specialParam.length() == 0) {
          GroupStack.push(defaultGroup);
        } else {
          GroupStack.push(new GroupInfo(specialParam));
          key += specialParam;
        }

        if (key != null && pendingFunctions != null && pendingFunctions.get(key) != null) {
          Hashtable table = ( (Hashtable) pendingFunctions.get(key));
          Enumeration enu = table.keys();
          String columnKey;
          Vector values;
          FormulaInformation fi;

          while (enu.hasMoreElements()) {
            columnKey = (String) enu.nextElement();
            values = (Vector) table.get(columnKey);

            if (columnInfos.get(columnKey) == null) {
              Hashtable RCtable = new Hashtable();
              Vector funcVec = new Vector();

              for (int i = 0; i < values.size(); i++) {
                String function = (String) values.elementAt(i);
                fi = new FormulaInformation(-1, -1, -1, 0, 15, function);
                funcVec.addElement(fi);
              }
              RCtable.put(key, funcVec);
              columnInfos.put(columnKey, RCtable);
            } else {
              Hashtable RCtable = (Hashtable) columnInfos.get(columnKey);
              if (RCtable.containsKey(key) == false) {
                Vector funcVec = new Vector();
                for (int i = 0; i < values.size(); i++) {
                  String function = (String) values.elementAt(i);
                  fi = new FormulaInformation(-1, -1, -1, 0, 15, function);
                  funcVec.addElement(fi);
                }
                RCtable.put(key, funcVec);
                columnInfos.put(columnKey, RCtable);
              } else {
                Vector funcVec = (Vector) RCtable.get(key);
                for (int i = 0; i < values.size(); i++) {
                  String function = (String) values.elementAt(i);
                  fi = new FormulaInformation(-1, -1, -1, 0, 15, function);
                  if (!funcVec.contains(fi)) {
                    funcVec.addElement(fi);
                    RCtable.put(key, funcVec);
                    columnInfos.put(columnKey, RCtable);
                  }
                }
              }
              RCtable = null;
            }
          }
        }
      } else if (group.getFlag() == 1) {
        GroupInfo g = (GroupInfo) GroupStack.pop();
        String specialParam = g.suffix;
        if (specialParam != null) {
          key += specialParam;
        }
        if (key != null && pendingFunctions.get(key) != null) {
          Enumeration enumKey2 = ( (Hashtable) pendingFunctions.get(key)).keys();
          String columnKey;
          while (enumKey2.hasMoreElements()) {
            columnKey = (String) enumKey2.nextElement();
            Hashtable columnKeyTable = (Hashtable) columnInfos.get(columnKey);
            if (columnKeyTable != null && columnKeyTable.containsKey(key)) {
              Vector values = (Vector) columnKeyTable.remove(key);

              for (int j = 0; j < values.size(); j++) {
                FormulaInformation fi = (FormulaInformation) values.get(j);

                Object curObj = fi.nextObject();

                while (curObj != null) {
                  if (!(curObj instanceof Blank)) {
                    fi.setCurObjAsNull();
                  }
                	  // The staged entries reach pendingCells through flushCells on the next
                	  // treatNotColumnedFormular call.
                	  cellInfos.put(curObj, fi); //cellInfos is AutoFlush .
                	  
                	  curObj = fi.nextObject();
                }
              }

              // Dropping an emptied column keeps applyToTable and buildFormulars from walking dead
              // tables.
              if (columnKeyTable.size() == 0) {
                columnInfos.remove(columnKey);
              }
            }
          }
        }
      }
    }
  }

  /**
   * Begin markers are handled as in getNotColumnedSubSum, but at the end marker the collected
   * Blanks are written at once: a BNumber copy when the holder has no text and the blank is a
   * BNumber, otherwise a Formula with the holder's text. Each slot is cleared after it is passed.
   */
  public void getSubRSum(JRObjectResult detail) {
    if ((detail.getObjectType() & 0x2c) == 44) {
      DSGroup group = (DSGroup) detail;
      String key = group.getName();
      if (group.getFlag() == -1) {
        String specialParam = group.getBeginSpecialFInfo();
        if (specialParam == null || specialParam.length() == 0) {
          GroupStack.push(defaultGroup);
        } else {
          GroupStack.push(new GroupInfo(specialParam));
          key += specialParam;
        }

        if (key != null && pendingFunctions != null && pendingFunctions.get(key) != null) {
          Hashtable table = ( (Hashtable) pendingFunctions.get(key));
          Enumeration enu = table.keys();
          String columnKey;
          Vector values;
          FormulaInformation fi;

          while (enu.hasMoreElements()) {
            columnKey = (String) enu.nextElement();
            values = (Vector)table.get(columnKey);

            if(columnInfos.get(columnKey)==null){
              Hashtable RCtable = new Hashtable();
              Vector funcVec = new Vector();

              for(int i=0; i<values.size(); i++){
                String function = (String)values.elementAt(i);
                fi = new FormulaInformation(-1, -1, -1, 0, 15, function);
                funcVec.addElement(fi);
              }
              RCtable.put(key, funcVec);
              columnInfos.put(columnKey, RCtable);
            } else {
              Hashtable RCtable = (Hashtable)columnInfos.get(columnKey);
              if(RCtable.containsKey(key)==false){
                Vector funcVec = new Vector();
                for(int i=0; i<values.size(); i++){
                  String function = (String)values.elementAt(i);
                  fi = new FormulaInformation(-1, -1, -1, 0, 15, function);
                  funcVec.addElement(fi);
                }
                RCtable.put(key, funcVec);
                columnInfos.put(columnKey,RCtable);
              } else {
                Vector funcVec = (Vector)RCtable.get(key);
                for(int i =0;i<values.size();i++){
                  String function = (String)values.elementAt(i);
                  fi =new FormulaInformation(-1,-1,-1,0,15,function);
                  if(!funcVec.contains(fi)){
                    funcVec.addElement(fi);
                    RCtable.put(key,funcVec);
                    columnInfos.put(columnKey,RCtable);
                  }
                }
              }
              RCtable = null;
            }
          }
        }
      } else if (group.getFlag() == 1) {
        GroupInfo g = (GroupInfo) GroupStack.pop();
        String specialParam = g.suffix;
        if (specialParam != null) {
          key += specialParam;
        }
        if(key!=null && pendingFunctions.get(key)!=null){
          Enumeration enumKey2 = ((Hashtable)pendingFunctions.get(key)).keys();
          String columnKey;
          while (enumKey2.hasMoreElements()) {
            columnKey = (String) enumKey2.nextElement();
            Hashtable columnKeyTable = (Hashtable) columnInfos.get(columnKey);
            if (columnKeyTable != null && columnKeyTable.containsKey(key)) {
              Vector values = (Vector) columnKeyTable.remove(key);

              for (int j = 0; j < values.size(); j++) {
                FormulaInformation fi = (FormulaInformation) values.get(j);

                Object curObj = fi.nextObject();
                String curFufrmulaStr = null;
                int curSheetNum;

                while (curObj != null) {
                  if (curObj instanceof Blank) {
                    // The sheet is the one paired with the slot nextObject just returned.
                    curSheetNum = fi.getCurSheetNum();
                    curFufrmulaStr = formulaText(fi);
                    Blank blank = (Blank) curObj;
                    if (curFufrmulaStr == null && blank instanceof BNumber) {
                      addResult(new BNumber(blank.getRow(), blank.getCol(), blank.getIxfe(), ( (BNumber) blank).getValue()), curSheetNum);
                    } else {
                      addResult(new Formula(blank.getRow(), blank.getCol(), blank.getIxfe(), 0, (short) 1, curFufrmulaStr), curSheetNum);
                    }
                  }
                  fi.setCurObjAsNull();

                  curObj = fi.nextObject();
                }
              }

              if (columnKeyTable.size() == 0) {
                columnInfos.remove(columnKey);
              }
            }
          }
        }
      }
    }
  }

protected int getIntPropertyByName(JRObjectResult obj,String propName)
{
     return CCUtil.getIntPropertyByName(obj,propName);
}
  /**
   * Builds "FUNC(range,...)" from the holder's areas. Returns null with no areas, when an area key
   * is still a Cell, when more than 30 row ranges would be listed, or when the cache has no Excel
   * name for the holder's function. Example: areas {"sheet0!B": [[2,5],[7,7]]} with Excel name SUM
   * give "SUM(sheet0!B2:B5,sheet0!B7)".
   */
  private String formulaText(FormulaInformation fi) {
    Hashtable areas = fi.getAreas();
    if (areas == null) { //if no area info, return null.
      return null;
    }

    StringBuffer buf = new StringBuffer(32);
    buf.append("(");

    String areaName;
    String sname;
    Vector rows;
    int[] arr;
    int limit = 0;
    Object obj;
    Enumeration enu = areas.keys();
    while(enu.hasMoreElements()){
      obj = enu.nextElement();
      if(!(obj instanceof String)){
        return null; //can't process this case, is not area info.
      }
      areaName = (String)obj; //name info : sheet num, column num.
      // For "sheet0!B" this yields "B", so the end of a range is written without the sheet prefix.
      sname = areaName.substring(areaName.indexOf(33)+1); // "!",first emerges.
      rows = (Vector)areas.get(areaName);
      int size = rows.size();
      limit += size;
      // The limit counts ranges over all areas together, not per column.
      if(limit>30){return null;}

      for(int j=0; j<size; j++){//if less then 30,connect area info.
        arr = (int[])rows.elementAt(j);
        if(arr[0]!=arr[1]){//a range of rows, otherwise a single row.
          buf.append(areaName).append(arr[0]).append(":").append(sname).append(arr[1]).append(",");
        } else {
          buf.append(areaName).append(arr[0]).append(",");
        }
      }
    }

    String str = buf.substring(0,buf.length()-1); //delete ",".
    str += ")";
    buf=null;

    String function = cache.getExcelFunction(fi.getFunction());
    if (function != null) {
      String txt;
      // The DEVSQ1 to DEVSQ4 names become deviation or variance forms; e.g. DEVSQ2 over
      // (sheet0!B2:B5) gives "SQRT(DEVSQ(sheet0!B2:B5)/(Count(sheet0!B2:B5)-1))". COUNT becomes
      // COUNTA so non-empty text cells are counted too.
      if ("DEVSQ1".equalsIgnoreCase(function)) {
        txt = "SQRT(DEVSQ" + str + '/' + "Count" + str + ')';
      } else if ("DEVSQ2".equalsIgnoreCase(function)) {
        txt = "SQRT(DEVSQ" + str + '/' + "(Count" + str + "-1))";
      } else if ("DEVSQ3".equalsIgnoreCase(function)) {
        txt = "DEVSQ" + str + '/' + "Count" + str;
      } else if ("DEVSQ4".equalsIgnoreCase(function)) {
        txt = "DEVSQ" + str + '/' + "(Count" + str + "-1)";
      } else if ("COUNT".equalsIgnoreCase(function)) {
        txt = "COUNTA" + str;
      } else {
        txt = function + str;
      }
      return txt;
    }
    return null;
   }

  /**
   * Joins with '*'; callers pass the parts in the order their lookups need, so "X*G*f" from
   * collectField equals compositeKey("X","G","f").
   */
  private String compositeKey(String columnName, String group, String function){
    return columnName+'*'+ group + '*' + function;
  }

  /**
   * Clears and releases the main lookup maps, the parameters, saved states and the group stack.
   */
  public void free() {
    if (freed) {
      return;
    }
    freed = false;

    if (formulaInfos != null) {
      formulaInfos.clear();
      formulaInfos = null;
    }
    if (functionsByColumn != null) {
      functionsByColumn.clear();
      functionsByColumn = null;
    }
    if (groupFunctions != null) {
      groupFunctions.clear();
      groupFunctions = null;
    }

    if(params!=null){
      params.clear();
      params = null;
    }

    if (savedStates != null) {
      savedStates.clear();
      savedStates = null;
    }

    if (summaryBlanks != null) {
      summaryBlanks.clear();
      summaryBlanks = null;
    }


    defaultGroup = null;
    GroupStack = null;
  }

  public boolean hasSummary() {
    return summaryFlag;
  }

  /**
   * Stores references, not copies, of the active element's four pieces under currentKey, so later
   * changes to those maps while the key is active also show in the saved entry.
   */
  private void saveState() {
    List states = new ArrayList(4);
    states.add(pendingFunctions);
    states.add(columnInfos);
    states.add(new Integer(groupDepth));
    states.add(GroupStack);

    savedStates.put(currentKey, states);
  }

  /**
   * Registers the table's key for this page and activates its state, returning whether it has
   * in-table functions pending. For the active key it answers from the live pendingFunctions. For
   * another key the current state is saved first, then its saved pendingFunctions, columnInfos and
   * GroupStack are restored, but not groupDepth. With no current key nothing is saved and the
   * group stack is left as is; an unknown key reports false, keeps the present maps and still
   * becomes currentKey.
   */
  public boolean hasSubSummary(JRObjectResult table) {
    if (table == null) return false;

    Object key = elementKey(table);
    if(pageKeys.contains(key)==false){
      pageKeys.add(key);
    }
    if (currentKey != null) {
      if (currentKey.equals(key)) {
        if (pendingFunctions.size() != 0) {
          return true;
        } else {
          return false;
        }
      }

      saveState();

      List states = (List) savedStates.get(key);
      if (states != null) {
        Hashtable table2 = (Hashtable) states.get(0);
        pendingFunctions = (Hashtable) states.get(0);
        columnInfos = (Hashtable) states.get(1);
        GroupStack = (Stack) states.get(3);

        if (table2.size() != 0) {
          hasObjects = true;
        } else {
          hasObjects = false;
        }
      } else {
        hasObjects = false;
      }

      currentKey = key;

      return hasObjects;
    }

    List states = (List) savedStates.get(key);
    if (states != null) {
      Hashtable table2 = (Hashtable) states.get(0);
      pendingFunctions = (Hashtable) states.get(0);
      columnInfos = (Hashtable) states.get(1);
      if (table2.size() != 0) {
        hasObjects = true;
      } else {
        hasObjects = false;
      }
    } else {
      hasObjects = false;
    }

    currentKey = key;

    return hasObjects;
  }

  /**
   * Returns {foreground, background, border} as 24-bit RGB ints, background -1 when none is found.
   * A field without its own background in a parent of type 34 (read as DSCrossTab) takes the fill
   * of the first grid cell whose background rectangle contains its x and y, then falls back to
   * backgroundOf like any other field.
   */
  private int[] columnKey(DSField dsField) {
    int[] arr  = new int[3];
    arr[0] = arr[1] =arr [2] = -1;
    Color foreground = colorProperty(dsField, "Foreground");
    Color background = colorProperty(dsField, "Background");
    Color borderColor = colorProperty(dsField, "BorderColor");

    arr[0] = colorIndex(foreground);

    if (background != null) {
      arr[1] = colorIndex(background);
    } else {
      if(((JRObjectResult)dsField.getParent()).getObjectType() == 34){
        List lstGrids = ((DSCrossTab)dsField.getParent()).getGridInfos();
        boolean flag = false;
        int i = 0;
        CTGridInfo gridInfo = null;
				for (; i < lstGrids.size(); i++) {
					List lstGridInfo = (List) lstGrids.get(i);
					int j = 0;
					for (; j < lstGridInfo.size(); j++) {
						gridInfo = (CTGridInfo) lstGridInfo.get(j);
						if (gridInfo.bgRect.contains(dsField.getX(), dsField.getY())) {
							flag = true;
							break;
						}
					}
					if (flag) {
						break;
					}
				}
        // gridInfo holds the last cell tried even when no rectangle matched, so flag must be
        // checked before its fill is used.
        if(flag && gridInfo.fillColor!=null){
          arr[1] = colorIndex(gridInfo.fillColor);
        }
        if(arr[1]==-1){
          Color color = backgroundOf(dsField);
          if(color!=null){
            arr[1] = colorIndex(color);
          }
        }
      } else {
        Color color = backgroundOf(dsField);
        if(color!=null){
          arr[1] = colorIndex(color);
        }
      }
    }

    arr[2] = colorIndex(borderColor);

    return arr;
  }

  /**
   * Drops the alpha byte: opaque red 0xFFFF0000 becomes 0xFF0000.
   */
  private int colorIndex(Color color){
    return ((color.getRGB()) & 0x00ffffff);
  }

  /**
   * In not-columned mode checks the parent container's Background, then the grandparent's when the
   * parent has none.
   */
  private Color backgroundOf(JRVisiableResult res) {
    if (isColumned) {
      return null;
    }
    Color background = null;
    if (res.getParent() != null) {
      Containable c = res.getParent();
      if (c instanceof DSContainer) {
        DSContainer dsC = (DSContainer) c;
        background = colorProperty(dsC, "Background");
        if (background == null && dsC.getParent() !=null) {
          c = dsC.getParent();
          if (c instanceof DSContainer) {
            background = colorProperty((JRObjectResult)c, "Background");
          }
        }
      }
    }
    return background;
  }

  private Color colorProperty(JRObjectResult obj, String propName){
     return  CCUtil.getColorPropertyByName(obj,propName);
  }

  /**
   * Order of output: parked pending blanks, then each formulaInfos holder (its summaryBlanks cells
   * and its coordinates), then the column infos of the active element and every saved element,
   * then staged pendingCells Blanks with the sheet kept beside them. Hashtable enumeration order
   * decides the order within each step.
   */
  private void buildFormulars() {
    emitPendingBlanks();

    //Built all the formulars
    if (formulaInfos.size() != 0) {
      Enumeration enuKey = formulaInfos.keys();
      String key;
      FormulaInformation fi;
      while (enuKey.hasMoreElements()) {
        key = (String) enuKey.nextElement();
        fi = (FormulaInformation) formulaInfos.get(key);
        String formulaText = formulaText(fi); //get formulaText

        if (summaryBlanks != null) {
          Hashtable table = (Hashtable) summaryBlanks.get(key);
          if (table != null) {
            Vector values;
            Enumeration enu = table.keys();
            int sheetNum;
            while (enu.hasMoreElements()) {
              Integer sheet = (Integer)enu.nextElement();
              sheetNum = sheet.intValue();
              values = (Vector) table.get(sheet);
              if (values != null) {
                for (int j = 0; j < values.size(); j++) {
                  Blank blank = (Blank) values.elementAt(j);

                  if (formulaText == null) {
                    addResult(blank, sheetNum);
                  } else {
                    addResult(new Formula(blank.getRow(), blank.getCol(), blank.getIxfe(), 0, (short) 1, formulaText), sheetNum);
                  }
                }
              }
            }
          }
        }

        int coorSize = fi.getCoorSize(); //get formular list size ( Multiple cells display the calculation results )
        int[] arr;
        int sheetNum;
        for(int i=0; i<coorSize; i++){
          arr = fi.getCoordinate()[i];
          // Coordinates are read as row, column, format index and sheet, as filled by replace and
          // addCoor in treadSummary.
          sheetNum = arr[3];
          if (formulaText == null) {
            addResult(new BNumber(arr[0], arr[1], arr[2], fi.getVale()), sheetNum);
          } else {
            addResult(new Formula(arr[0], arr[1], arr[2], 0, (short) 1, formulaText), sheetNum);
          }
        }
      }
    }

    if (savedStates != null) {
      if (columnInfos != null) {
        emitFormulas(columnInfos);
      }

      // The active element's column infos were just written, so removing its saved entry keeps
      // them from being written again.
      if (currentKey != null) {
        savedStates.remove(currentKey);
      }

      Enumeration enu2 = savedStates.keys();
      while (enu2.hasMoreElements()) {
        Object key2 = enu2.nextElement();
        emitFormulas(
            (Hashtable) ( (List) savedStates.get(key2)).get(1));
      }
      // Null makes later calls skip this block.
      savedStates = null;
    }

    if (pendingCells != null && pendingCells.size() != 0) {
      Object key3;
      Blank blank;
      Enumeration enu3 = pendingCells.keys();
      FormulaInformation fi;
      int sheetNum;
      String formulaText;
      while (enu3.hasMoreElements()) {
        key3 = enu3.nextElement();
        if (key3 instanceof Blank) {
          blank = (Blank)key3;
          fi = (FormulaInformation)pendingCells.get(blank);
          sheetNum = fi.getSheetNum(blank);
          if (sheetNum != -1) {
            formulaText = formulaText(fi);
            if (formulaText == null) {
              addResult( blank, sheetNum);
            } else {
              addResult(new Formula(blank.getRow(), blank.getCol(), blank.getIxfe(), 0, (short) 1, formulaText), sheetNum);
            }
            formulaText = null;
          } else {
            // A Blank not found among its holder's objects has no sheet and is only logged.
            JRLog.error(2, "Produce formula error, can not find the sheet number, for cell (" + blank + ")");
          }
        } else {
          JRLog.error(2, "Produce formula error, this object can not be export to excel (" +key3+")");
        }
      }
    }
  }

  /**
   * Walks outer key, inner key and Vector of holders and writes each held Blank: a Formula when
   * the holder has range text, otherwise the BNumber value or an empty BLabel keeping the format.
   * Non-Blank objects are only logged, and each slot is cleared as it is passed.
   */
  private void emitFormulas(Hashtable formulas){
    String formulaText;
    int sheetNum;

    Vector values;
    FormulaInformation fi;
    Hashtable table;
    Object keyObj;
    Enumeration enu = formulas.keys();
    while (enu.hasMoreElements()) {
      keyObj=enu.nextElement();
      table = (Hashtable) formulas.get(keyObj);
      // when table structure without exist, the table value is null.
      if(table==null){continue;}

      Enumeration enu2 = table.keys();
      Object keyObj2;
      while (enu2.hasMoreElements()) {
        keyObj2=enu2.nextElement();
        values = (Vector) table.get(keyObj2);
        if (values != null) {
          for (int j = 0; j < values.size(); j++) {
            fi = (FormulaInformation) values.elementAt(j);
            Object obj = fi.nextObject();

            while(obj!=null){
              formulaText = formulaText(fi);
              sheetNum = fi.getCurSheetNum();

              if (obj instanceof Blank) {
                Blank blank = (Blank) obj;

                if (formulaText == null) {
                  if (blank instanceof BNumber) {
                    addResult(new BNumber(blank.getRow(), blank.getCol(), blank.getIxfe(), ( (BNumber) blank).getValue()), sheetNum);
                  } else {
                    addResult(new BLabel(blank.getRow(), blank.getCol(), blank.getIxfe(), "", encoding), sheetNum);
                  }
                } else {
                  addResult(new Formula(blank.getRow(), blank.getCol(), blank.getIxfe(), 0, (short) 1, formulaText), sheetNum);
                }
              } else if(JRLog.isAd()){
                JRLog.print("Now, this summary can not be exported as a formular");
              }
              fi.setCurObjAsNull();
              obj = fi.nextObject();
            }
          }
        }
      }
    }
  }

  /**
   * Stack entry carrying the special-parameter suffix of an open group, or null.
   */
  private class GroupInfo {
    String suffix;

    GroupInfo(String suffix) {
      this.suffix = suffix;
    }
  }

  /**
   * Holder for one summary formula: FormulaInfo supplies coordinates, value, function and areas,
   * while cellObjects and sheetNums are parallel arrays of cells or rendered values and their
   * sheets, read forward with a cursor through nextObject.
   */
  class FormulaInformation extends FormulaInfo{
    private Hashtable trueArea = new Hashtable();
    private Object[] cellObjects;
    private int[] sheetNums;

    public FormulaInformation(int row, int col, int ixfe, int sheetNum, double value, String function) {
      super(row, col, ixfe, sheetNum, value, function);
    }

    public Hashtable getTrueArea() {
      return trueArea;
    }

    /**
     * Sheet stored beside the first object equal to the blank, or -1 when none matches.
     */
    public int getSheetNum(Blank blank) {
      if (cellObjects == null || cellObjects.length == 0) {
        return -1;
      }

      for (int i = 0; i < cellObjects.length; i++) {
        if (blank.equals(cellObjects[i])) {
          return sheetNums[i];
        }
      }
      return -1;
    }

    public FormulaInformation(int[][] coordinates, double value,String function, Hashtable area) {
      super(coordinates, value, function, area);
    }

    public FormulaInformation(int row, int col, int ixfe, int sheetNum, double value, String function, Hashtable area) {
      super(row, col, ixfe, sheetNum, value, function, area);
    }

    /**
     * index comes from getCellIndex, so it points at an existing slot of both arrays.
     */
    public void replaceObject(int index, Object obj, int sheetNum) {
      cellObjects[index] = obj;
      sheetNums[index] = sheetNum;
    }

    public int getCellIndex(Cell cell) {
      if (cellObjects == null || cellObjects.length == 0) {
        return -1;
      }

      for (int i = 0; i < cellObjects.length; i++) {
        if (cell.equals(cellObjects[i])) {
          return i;
        }
      }
      return -1;
    }

    /**
     * Grows both arrays by one per call, copying old entries, so index i always pairs an object
     * with its sheet.
     */
    public void addObject(Object obj, int sheetNum) {
      if (cellObjects != null) {
        int size = cellObjects.length;
        Object[] forML = new Object[size + 1];
        int[] nums = new int[size + 1];
        for (int i = 0; i < size; i++) {
          forML[i] = cellObjects[i];
          nums[i] = sheetNums[i];
        }

        forML[size] = obj;
        nums[size] = sheetNum;
        cellObjects = forML;
        sheetNums = nums;
      } else {
        cellObjects = new Object[1];
        cellObjects[0] = obj;
        sheetNums = new int[1];
        sheetNums[0] = sheetNum;
      }
    }

    /**
     * Clears the slot at the cursor; once the cursor has passed the end the whole array is dropped
     * and nextObject returns null from then on.
     */
    public void setCurObjAsNull(){
      if(cellObjects !=null){
        if(cursor >=0 && cursor < cellObjects.length){
          cellObjects[cursor] = null;
        } else if(cursor >= cellObjects.length){
          cellObjects = null;
        }
      }
    }

    /**
     * Starts before the first slot; only nextObject moves it, and nothing resets it.
     */
    private int cursor = -1;

    /**
     * A cleared slot returns null just like the end, which stops the callers' while loops.
     */
    public Object nextObject() {
      if (cellObjects == null) {
        return null;
      }
      cursor++;
      if (cursor < cellObjects.length) {
        return cellObjects[cursor];
      }
      return null;
    }

    /**
     * Sheet paired with the object last returned by nextObject.
     */
    public int getCurSheetNum() {
      return sheetNums[cursor];
    }
  }
}
