/*
 * Builds a report design through the Designer API from a Hashtable of request parameters.
 * buildReport, reached through createReport, first creates a report set or reuses a given one. It
 * then adds a uniquely named report with a page and a centred title, adds a dataset when a query
 * is supplied, and passes control on the "comp" value to the section, crosstab, table, chart or
 * tabular builder. The page geometry derived there (content, section and detail widths in inches)
 * and the handles it creates are kept in fields that the later builders read, so those builders
 * only work after buildReport has filled them. Most failures are reported by storing text in
 * errMsg and a throwable in ex, then returning null or false, though a DesignerErrorException can
 * still escape buildReport.
 */
package jet.web.dhtml;

import guitools.toolkit.Unit;

import java.math.BigDecimal;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.api.APITools;
import jet.api.BLFilterInformation;
import jet.api.BLNodeInformation;
import jet.api.CTAggFieldInfo;
import jet.api.CTRowColFieldInfo;
import jet.api.CatalogAPI;
import jet.api.ChartInfo;
import jet.api.CrossTabInfo;
import jet.api.Designer;
import jet.api.DesignerErrorException;
import jet.api.DisplayFieldInfo;
import jet.api.GroupInfo;
import jet.api.SortInfo;
import jet.api.TableDetailInfo;
import jet.api.TableGroupInfo;
import jet.api.TableHeaderFooterInfo;
import jet.api.TableTemplateInfo;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.report.tabular.JetRptTabular;
import jet.reportset.JetRptReportSet;
import jet.universe.JetUResourceContainer;
import jet.web.dhtml.scene.UIScene;
import jet.web.dhtml.scene.bcfilter.BCFilterScene;

/**
 * One instance carries the state of one build: setters configure it before createReport, and
 * getters read the resulting handles and template afterwards.
 */
public class CreateReport
{
  /**
   * Text of the latest failure, usually "DesignerAPI error:" plus the Designer's getError output;
   * buildReport turns it into ex when a builder returns false.
   */
  public  String errMsg = null;
  /**
   * Throwable of the latest failure: either the caught exception or a new Exception wrapping
   * errMsg.
   */
  public  Throwable ex = null;
  /**
   * Name of the report inside the set; stays "report1" when buildReport is given no existing set,
   * otherwise becomes rptInstName or a numbered variant of it.
   */
  public  String rptSheetName = null;
  public String rptSetName = null;
  /**
   * Business view name from the "bv" parameter; catalog lookups for fields, sizes and styles
   * resolve nodes under it.
   */
  private String bvName = null;
  private Designer reportDesigner = null;
  /**
   * Dataset name from the "ds" parameter, used when resolving business nodes and measure
   * functions.
   */
  private String datasetName = null;
  /**
   * Fallback width used wherever the catalog reports a field width below 1e-7.
   */
  private static double defaultWidth = Unit.convertUnitToInch(6000);
  /**
   * Fallback height used wherever the catalog reports a field height below 1e-7.
   */
  private static double defaultHeight = Unit.convertUnitToInch(1037);
  private double pageWidth = -1;
  /**
   * Page width minus left and right margins, in inches; the title, band, groups and tables are
   * sized against it.
   */
  private double contentWidth = -1;
  /**
   * Static, so each construction resets it for every instance; the constructor sets it to 24
   * pixels in inches.
   */
  private static double titleFontSize = -1;
  private double sectionWidth = -1;
  /**
   * Height of the title label in inches, and the Y offset at which every inserted component is
   * placed so it starts below the title.
   */
  private static double titleHeight = 0.35;


  private double detailWidth = -1;
  private static double rowHeight = 0.18;
  private static double groupRowHeight = 0.18;

  /**
   * Kept only when createReport receives a BCFilterScene; its filter is applied to the new
   * dataset.
   */
  BCFilterScene filterScene = null;
  /**
   * When false, insertTable forces the table template to contentWidth before insertion.
   */
  private boolean autoSize = false;

  private String reportSetHandle =null;
  private String reportHandle = null;
  private String bodyHandle = null;
  private String dataSetHandle = null;
  /**
   * Built by buildTableTemplate and then measured and inserted by buildReport.
   */
  private TableTemplateInfo tableTemplate = null;
  /**
   * When true, insertGroup advances the next group's X by indentInterval instead of the field
   * width, and table groups are marked as indented.
   */
  private boolean indentGroups = false;
  /**
   * Chooses vertical (layoutHeaderFields) or horizontal (layoutDetailFields) placement in
   * layoutSection, and is copied into the table template.
   */
  private boolean alignSummaryVertically = false;
  private float indentInterval = 0.0F;


  /**
   * Sets sheet and set name defaults; buildReport replaces rptSetName from the parameters.
   */
  CreateReport()
  {
    rptSheetName = "report1";
    rptSetName = "ReportSet";
    titleFontSize = Unit.convertPixelToInch(24);

  }

  /**
   * Returns the report set handle on success, "table_exceed_pagesize" when a table would be wider
   * than the page content, and null on failure with errMsg and ex set; the "comp" parameter must
   * be present, and an unrecognised value leaves just the titled page.
   */
  private String buildReport(Hashtable p, Designer designer, JetRptReportSet rptSet) throws DesignerErrorException {
    reportDesigner = designer;

    rptSetName =(String)p.get("rptSetName");
    if(rptSetName == null)
      rptSetName = "ReportSet";

    String rptInstName = (String)p.get("rptInstName");
    if(rptInstName == null) rptInstName = "report";
    String rptName = (String)p.get("rptName");
    if(rptName != null) rptName = DHTMLUtil.unescape(rptName);
    // A missing or blank display name falls back to the instance name.
    if((rptName == null) || rptName.trim().equals("")) rptName = rptInstName;

    // Inside an existing set the sheet name gets a suffix starting at 2 until it is free: with
    // "report" and "report2" taken, "report3" is chosen.
    if (rptSet != null)
    {
        int j = 1;
        rptSheetName = rptInstName;
        while(rptSet.getReport(rptSheetName) != null)
        {
            j++;
            rptSheetName = rptInstName + j;
        }
   }
    // The chosen sheet name is written back into the parameter table so the caller sees the final
    // name.
    p.put("rptInstName", rptSheetName);
    String dsName = (String)p.get("ds");
    dsName = DHTMLUtil.unescape(dsName);
    datasetName = dsName;
    String query = (String)p.get("query");
    String bvName = (String)p.get("bv");
    bvName = DHTMLUtil.unescape(bvName);
    this.bvName = bvName;
    // For a new set the counter is appended onto the already suffixed name: with "ReportSet" and
    // "ReportSet1" taken, the next try is "ReportSet12".
    if(rptSet != null){
        reportSetHandle = designer.setObject(rptSet);
    }else{
        int i = 1;
        while(designer.isReportExist(this.rptSetName)){
            this.rptSetName += i++;
        }
        reportSetHandle = designer.createReportSet(this.rptSetName);
    }
    if( reportSetHandle == null ){
        errMsg = "DesignerAPI error:" + designer.getError();
        ex = new java.lang.Exception(errMsg);
        return null;
    }
    reportHandle = designer.addReport(reportSetHandle, this.rptSheetName);
    if( reportHandle == null ){
        errMsg = "DesignerAPI error:" + designer.getError();
        ex = new java.lang.Exception(errMsg);
        return null;
    }
    designer.set(reportHandle, "DisplayName", rptName);
    String page = designer.insertPage(reportHandle);
    if(page == null)
    {
        errMsg = "DesignerAPI error:" + designer.getError();
        ex = new java.lang.Exception(errMsg);
        return null;
    }


    // Page width and margins are read as unit strings, parsed as integers and converted to inches;
    // for example an 8.5 inch page with 0.25 inch margins gives a content width of 8.0.
    JetObject pageObj = designer.getObj(page);
    JetProperty widthProp = pageObj.nameToProperty("Width");
    JetProperty leftMarginProp = pageObj.nameToProperty("LeftMargin");
    JetProperty rightMarginProp = pageObj.nameToProperty("RightMargin");

    double leftMargin = Unit.convertUnitToInch(Integer.parseInt(((JetNumber)leftMarginProp).toUnitString()));
    double rightMargin = Unit.convertUnitToInch(Integer.parseInt(((JetNumber)rightMarginProp).toUnitString()));
    pageWidth = Unit.convertUnitToInch(Integer.parseInt(((JetNumber)widthProp).toUnitString()));
    contentWidth = pageWidth - leftMargin - rightMargin;
    sectionWidth = contentWidth;
    detailWidth = contentWidth;

    // The first two children of the page are resized to the content width; each Width property's
    // edit flag is switched to 2 only around the set and then restored to its earlier value.
    String[] children = designer.getHandles(page);
    String pageleft = children[0];
    JetObject leftObj = designer.getObj(pageleft);
    JetProperty width = leftObj.nameToProperty("Width");
    int flag = width.getEditFlag();
    width.setEditFlag(2);
    designer.set(pageleft, "Width", contentWidth);
    width.setEditFlag(flag);

    String pageright = children[1];
    JetObject rightObj = designer.getObj(pageright);
    JetProperty rwidth = rightObj.nameToProperty("Width");
    int flag2 = rwidth.getEditFlag();
    rwidth.setEditFlag(2);
    designer.set(pageright, "Width", contentWidth);
    rwidth.setEditFlag(flag2);

    // Without a query no dataset is added, so dataSetHandle stays null and the builders receive
    // null as the dataset handle.
    if(query != null){
        String dsLabel = "dataset1";
        JetRptReportSet reportSet = (JetRptReportSet)designer.getObj(reportSetHandle);
        // Picks the first free label in the sequence dataset1, dataset2, and so on.
        int j = 1;
        while(reportSet.getDataSet(dsLabel) != null){
            dsLabel = "dataset" + ++j;
        }
        // The type stays 1 unless the business view name matches, ignoring case, one of the
        // handles returned for the dataset name, in which case it becomes 4.
        int dsType = 1;
        CatalogAPI catalogAPI = designer.getCatalogAPI();
        // The catalog name passed to addDataset is the name of the resource container that holds
        // the business view.
        String bcName = ((JetUResourceContainer)catalogAPI.getObj(catalogAPI.getParent(bvName))).name.get();
        String[] gcHandles = catalogAPI.getBLViewHandles(dsName, 25);
        for(int i = 0; i < gcHandles.length; i++){
            if(gcHandles[i].equalsIgnoreCase(bvName)){
                dsType = 4;
                break;
            }
        }
        dataSetHandle = designer.addDataset(reportSetHandle, dsName, bcName, dsLabel, query, dsType);
        if(dataSetHandle == null){
          errMsg = "DesignerAPI error:" + designer.getError();
          ex = new java.lang.Exception(errMsg);
          return null;
        }
        // The filter is applied only when it is a BLFilterInformation and the scene's view equals
        // this report's view; any failure prints the trace, stores it in ex and aborts the build.
        if(filterScene != null){
            try{
              if(filterScene.getBCFilterInfo() instanceof BLFilterInformation){
                  BLFilterInformation blfilter = (BLFilterInformation) filterScene.getBCFilterInfo();
                  if(null != blfilter && filterScene.getBV().equals(this.bvName)){
                      try{
                          designer.setDatasetBLFilter(dataSetHandle, blfilter);
                      }catch(Throwable te){te.printStackTrace(); errMsg = "DesignerAPI error:" + designer.getError(); this.ex = te; return null;}
                  }
              }
            }catch(Exception ex){ex.printStackTrace(); this.ex = ex; return null;}
        }
    }
    // The first handle returned for this kind under the report is taken as the body that receives
    // the title and the component.
    this.bodyHandle = designer.getHandles(reportHandle, 66, -1)[0];
    designer.insertPageStartEnd(page, this.bodyHandle, 0, 0);
    String title = (String)p.get("rptTitle");
    if(title!= null)title = DHTMLUtil.unescape(title);
    // The title is an absolutely placed text field at the top left, spanning the section width;
    // its text is null when "rptTitle" is absent.
    String titleHandle = insertBodyField(designer, this.bodyHandle, null, 10 );
    designer.set(titleHandle, "position", "absolute");
    designer.set(titleHandle, "Width", sectionWidth);
    designer.set(titleHandle, "Height", titleHeight);
    designer.set(titleHandle, "X", 0);
    designer.set(titleHandle, "Y", 0);
    designer.set(titleHandle, "FontSize", titleFontSize);
    designer.set(titleHandle, "HorizontalAlignment", "Center");
    designer.set(titleHandle, "Text", title);

    boolean success = true;
    String comp =(String) p.get("comp");
    if( comp.equals("section"))
        success = this.buildSection(p, reportHandle, this.bodyHandle, designer, dataSetHandle);
    else if( comp.equals("crosstab"))
        success = this.insertCrossTab(p, reportHandle, this.bodyHandle, designer, dataSetHandle);
    else if(comp.equals("table")){
        // The template is built before insertion so its width can be measured; when it exceeds
        // contentWidth the report set and report already created are left in place and no table is
        // added.
        this.buildTableTemplate(dataSetHandle, p);
        double tableWidth = this.reportDesigner.getTableWidth(this.bodyHandle, tableTemplate);
        if(tableWidth > this.contentWidth) return "table_exceed_pagesize";
        success = this.insertTable(bodyHandle, reportHandle, tableTemplate, p);
    }
    else if( comp.equals("chart"))
        success = this.insertChart(p, reportHandle, this.bodyHandle, designer, dataSetHandle);
    else if( comp.equals("tabular"))
        success = this.insertTabular(p, reportHandle, bodyHandle, designer, dataSetHandle);
    if(!success){
        // A non-null errMsg replaces whatever exception a builder stored with a new Exception
        // carrying that text.
        if(errMsg != null)ex = new Exception(errMsg);
        return null;
    }
    return reportSetHandle;

  }

  //return bandHandle, headerHandle and the band's third child
  String[] insertBanded(Hashtable p, String bodyHandle)
  {
    // The band is bound to the current dataset and every child is set to detailWidth; children[1]
    // must have at least three handles, whose first and third get the row height.
    String bandHandle = null;
    try
    {
      bandHandle = reportDesigner.insertBandedObject(bodyHandle, true, true, true);
    }
    catch (DesignerErrorException ex)
    {
      errMsg = "DesignerAPI error:" + reportDesigner.getError();
      this.ex = ex;
      return null;
    }
    if (bandHandle == null)
    {
      errMsg = "DesignerAPI error:" + reportDesigner.getError();
      ex = new java.lang.Exception(errMsg);
      return null;
    }
    reportDesigner.bindDataSet(bandHandle, dataSetHandle);
    String[] childrens = reportDesigner.getHandles(bandHandle);
    for (int i = 0; i < childrens.length; i++)
    {
      reportDesigner.set(childrens[i], "Width", detailWidth);
    }
    // Index 0 of children[1] is returned as the band's header and children[2] as the third
    // element; buildSection uses them as the label area and the footer area.
    String headerHandle = reportDesigner.getHandles(childrens[1])[0];
    String bodyPartHandle = childrens[2];
    JetObject bodyObj = reportDesigner.getObj(headerHandle);
    JetProperty width = bodyObj.nameToProperty("Width");
    int flag = width.getEditFlag();
    width.setEditFlag(2);
    reportDesigner.set(headerHandle, "Width", detailWidth);
    reportDesigner.set(headerHandle, "Height", rowHeight);
    width.setEditFlag(flag);
    String footerHandle = reportDesigner.getHandles(childrens[1])[2];
    JetObject bodyObj2 = reportDesigner.getObj(footerHandle);
    JetProperty width2 = bodyObj2.nameToProperty("Width");
    int flag2 = width2.getEditFlag();
    width2.setEditFlag(2);
    reportDesigner.set(footerHandle, "Width", detailWidth);
    reportDesigner.set(footerHandle, "Height", rowHeight);
    width2.setEditFlag(flag2);
    reportDesigner.set(bandHandle, "Width", detailWidth);
    // The band starts just below the title and does not inherit data; styleInherit is true only
    // for the exact string "true".
    reportDesigner.set(bandHandle, "Y", titleHeight);
    reportDesigner.set(bandHandle, "dataInherit", false);

    String isInheritStyle = (String)p.get("isInheritStyle");
    boolean tmp = true; if(!"true".equals(isInheritStyle)) tmp =  false;
    reportDesigner.set(bandHandle, "styleInherit", tmp);

    return new String[]{bandHandle, headerHandle, bodyPartHandle};
  }

  // return positionX
  Float insertGroup( String handle, int posIndex, Vector groups, float position, int calSum)
  {
    // The catalog width of the grouping field is kept in length for clamping, while size[0]
    // becomes the advance returned to the caller, which is indentInterval when groups are
    // indented.
    float[] size = getSizeOf(handle);
    size[0] = size[0] < 1e-7 ? (float)defaultWidth : size[0];
    float length = size[0];
    if (indentGroups)
      size[0] = indentInterval;

    // groups holds the band at index 0 followed by each group and detail in insertion order, so
    // posIndex names the parent container of this group.
    String bandHandle = (String)groups.get(posIndex);
    GroupInfo groupInfo = new GroupInfo("", calSum);
    String blName = handle;
    groupInfo.setBLName(blName);
    String sectionGroup = null;
    try
    {
      sectionGroup = reportDesigner.insertSectionGroup(bandHandle, groupInfo);
    }
    catch (DesignerErrorException ex)
    {
      errMsg = "DesignerAPI error:" + reportDesigner.getError();
      this.ex = ex;
      return null;
    }
    // A null handle without an exception sets errMsg but not ex; buildReport builds ex from errMsg
    // afterwards.
    if (null == sectionGroup)
    {
      errMsg = "DesignerAPI error:" + reportDesigner.getError();
      return null;
    }
    String[] historyGroup = reportDesigner.getHandles(sectionGroup, 25, 2);
    reportDesigner.set(sectionGroup, "Width", detailWidth);

    // The first handle of each of these two kinds is given the group row height; setGroupHeights
    // later resizes the kind-8 handle to fit the footer fields.
    String headerHandle = reportDesigner.getHandles(sectionGroup, 7, 0)[0];
    String footerHandle = reportDesigner.getHandles(sectionGroup, 8, 0)[0];
    reportDesigner.set(headerHandle, "Height", groupRowHeight);
    reportDesigner.set(footerHandle, "Height", groupRowHeight);

    // BigDecimal values are built from the decimal strings of the double width and the float sum,
    // so the comparison works on the written decimals rather than on mixed float and double
    // values.
    BigDecimal bigtmp = new BigDecimal(Double.toString(detailWidth));
    BigDecimal bigres = new BigDecimal(Float.toString(position + length));
    // A group that would overrun the detail width is pulled left to end at it: with detailWidth
    // 8.0, position 7.0 and length 1.5 the sum 8.5 is too large, so X becomes 6.5 and the returned
    // end is 8.0, or 6.75 with an indent of 0.25.
    if(bigres.compareTo(bigtmp) == 1)
    {
      position = bigtmp.subtract(new BigDecimal(Float.toString(length))).floatValue();
    }
    reportDesigner.set(historyGroup[0], "X", position);
    float endPos = position + size[0];
    // Appending keeps groups indexed so that the next level's posIndex refers to this group.
    groups.add(sectionGroup);
    return new Float(endPos);
  }

  // return detail index
  int insertDetail(Vector groups, int posIndex, Hashtable detailTable)
  {
   // For a later field's posIndex to reach this detail, posIndex must equal the last index of
   // groups; fields G(0), G(1), DR(2) give groups [band, g, g, detail], and detail fields then
   // carry posIndex 3.
   String bandHandle = (String)groups.get(posIndex);

   String[] children = reportDesigner.getHandles(bandHandle, 9, -1);
   reportDesigner.set(children[0], "Width", detailWidth);
   reportDesigner.set(children[0], "Height", rowHeight);
   groups.add(children[0]);
   // The X cursor for this detail's fields starts at 0 and is keyed by posIndex, which
   // addDetailField reads as its detailIndex minus one.
   detailTable.put(String.valueOf(posIndex), new java.lang.Double(0));
   return posIndex;
  }

  /**
   * Places a label in the band header and the bound field in the detail at the same X, then
   * advances the cursor by the field width; with widths 1.2 and 0.8 the fields land at 0 and 1.2
   * and the cursor ends at 2.0.
   */
  boolean addDetailField(int detailIndex, Vector groups, String handle, Hashtable detailTable,
      String label, String bodyHandle, Hashtable header)
  {
    String parInBand = (String)groups.get(detailIndex);

    float[] size = getSizeOf(handle);
    size[0] = size[0] < 1e-7 ? (float)defaultWidth : size[0];
    size[1] = size[1] < 1e-7 ? (float)defaultHeight : size[1];
    // The cursor entry must already exist, so insertDetail has to have run for level detailIndex -
    // 1.
    Double initPos = (Double)detailTable.get(String.valueOf(detailIndex - 1));
    double px = initPos.doubleValue();
    double py = 0;
    String headerStatic = null;
    try
    {
     // The label goes into the header part passed in as bodyHandle, not into the detail row, so
     // each label sits above its field.
     headerStatic = insertBodyField(reportDesigner, bodyHandle, null, 10 );
    }
    catch (DesignerErrorException ex)
    {
      errMsg = "DesignerAPI error:" + reportDesigner.getError();
      this.ex = ex;
      return false;
    }
    if (null == headerStatic)
    {
      errMsg = "DesignerAPI error:" + reportDesigner.getError();
      return false;
    }
    copyStyle(headerStatic, handle);
    reportDesigner.set(headerStatic, "Width", size[0]);
    reportDesigner.set(headerStatic, "Height", size[1]);
    reportDesigner.set(headerStatic, "X", px);
    reportDesigner.set(headerStatic, "Y", py);
    reportDesigner.set(headerStatic, "position", "absolute");
    reportDesigner.set(headerStatic, "Text", label);
    String field = null;
    try
    {
      field = insertBodyField(reportDesigner, parInBand, handle, 11 );
      // Records each label's X position; a repeated label overwrites the earlier entry.
      header.put(label, new java.lang.Double(px));
    }
    catch (DesignerErrorException ex)
    {
      errMsg = "DesignerAPI error:" + reportDesigner.getError();
      this.ex = ex;
      return false;
    }
    if (null == field)
    {
      errMsg = "DesignerAPI error:" + reportDesigner.getError();
      return false;
    }
    reportDesigner.set(field, "Width", size[0]);
    reportDesigner.set(field, "Height", size[1]);
    reportDesigner.set(field, "X", px);
    reportDesigner.set(field, "Y", py);
    reportDesigner.set(field, "position", "absolute");
    detailTable.put(String.valueOf(detailIndex - 1), new java.lang.Double(px + size[0]));
    return true;
  }

  /**
   * Groups footer entries by level, keyed by the level's decimal string, keeping [handle, label,
   * type] in arrival order so setGroupHeights can look the level up in groups.
   */
  void collectFooter(String fType, int index, String handle, String label,
      Hashtable footerCollection)
  {
    Vector collection = (Vector)footerCollection.get(String.valueOf(index));
    if (null == collection)
    {
      collection = new Vector();
      footerCollection.put(index + "", collection);
    }
    collection.add(new String[]
                   {handle, label, fType});
  }

  /**
   * Layout the collected items one below another, each label left of its field.
   * @param footer Vector
   * @param bodyPart String
   * @param x double
   * @param y double
   * @return double the bottom y coordinate of the layout
   * @throws DesignerErrorException
   */
  double layoutHeaderFields(Vector footer, String bodyPart, double x, double y) throws DesignerErrorException
  {
    String headerStatic = null;
    // Each entry starts a new row at x = 0; a non-empty label takes the field's size and pushes
    // the field right by its width, and y grows by the field height, so heights of 0.2 and 0.3
    // starting at 0 return 0.5.
    for (int i = 0; i < footer.size(); i++)
    {
      String tmp[] = (String[]) footer.get(i);
      String term = tmp[0];
      String label = tmp[1];
      String fType = tmp[2];
      float[] size = getSizeOf(term);
      size[0] = size[0] < 1e-7 ? (float)defaultWidth : size[0];
      size[1] = size[1] < 1e-7 ? (float)defaultHeight : size[1];
      if (null != label && !label.equals(""))
      {
        headerStatic = insertBodyField(reportDesigner, bodyPart, null, 10);
        copyStyle(headerStatic, term);
        reportDesigner.set(headerStatic, "Width", size[0]);
        reportDesigner.set(headerStatic, "Height", size[1]);
        reportDesigner.set(headerStatic, "X", x);
        reportDesigner.set(headerStatic, "Y", y);
        reportDesigner.set(headerStatic, "position", "absolute");
        reportDesigner.set(headerStatic, "Text", label);
        x += size[0];
      }
      headerStatic = insertBodyField(reportDesigner, bodyPart, term, 11);
      reportDesigner.set(headerStatic, "Width", size[0]);
      reportDesigner.set(headerStatic, "Height", size[1]);
      reportDesigner.set(headerStatic, "X", x);
      reportDesigner.set(headerStatic, "Y", y);
      reportDesigner.set(headerStatic, "position", "absolute");
      y += size[1];
      x = 0;
    }
    return y;
  }

  double max(double a, double b)
  {
    return a > b ? a : b;
  }

  /**
   * Layout a set of fields horizontally, handling possible varying heights.
   * @param footer Vector
   * @param bodyPart String
   * @param x double
   * @param y double
   * @return double the bottom y coordinate of the layout
   * @throws DesignerErrorException
   */
  private double layoutDetailFields(Vector footer, String bodyPart, double x, double y)
      throws DesignerErrorException
  {
    String headerStatic = null;
    double maxHeight = 0;
    // All entries share one row; x advances past each label and each field, and the returned
    // bottom is the start y plus the tallest height, so heights 0.2 and 0.3 from 0 give 0.3.
    for (int i = 0; i < footer.size(); i++)
    {
      String tmp[] = (String[]) footer.get(i);
      String term = tmp[0];
      String label = tmp[1];
      String fType = tmp[2];
      float[] size = getSizeOf(term);
      size[0] = size[0] < 1e-7 ? (float)defaultWidth : size[0];
      size[1] = size[1] < 1e-7 ? (float)defaultHeight : size[1];
      maxHeight = max(maxHeight, size[1]);
      String curHandle = this.findBLNodeHandle(term);
      // Every entry must resolve to a measure function; otherwise a DesignerErrorException is
      // thrown, after the earlier entries of the row have already been inserted.
      if(APITools.getMeasureFunction(reportDesigner.getCatalogAPI(), datasetName, curHandle) == null){
          errMsg = "DesignerAPI error:" + reportDesigner.getError();
          throw new DesignerErrorException("" + errMsg);
      }
      String summaryCal = null;
      if (null != label && !label.equals(""))
      {
        headerStatic = insertBodyField(reportDesigner, bodyPart, null, 10);
        copyStyle(headerStatic, term);
        reportDesigner.set(headerStatic, "Width", size[0]);
        reportDesigner.set(headerStatic, "Height", size[1]);
        reportDesigner.set(headerStatic, "X", x);
        reportDesigner.set(headerStatic, "Y", y);
        reportDesigner.set(headerStatic, "position", "absolute");
        reportDesigner.set(headerStatic, "Text", label);
        x += size[0];
      }
      else
         label =  "";
      headerStatic = insertBodyField(reportDesigner, bodyPart, term, 11);
      reportDesigner.set(headerStatic, "Width", size[0]);
      reportDesigner.set(headerStatic, "Height", size[1]);
      reportDesigner.set(headerStatic, "X", x);
      reportDesigner.set(headerStatic, "Y", y);
      reportDesigner.set(headerStatic, "position", "absolute");
      x += size[0];
    }
    return y += maxHeight;
  }


  /**
   * Layout the fields of the footer array, skipping those marked with "M".
   * @param layout Vector
   * @param bodyPart String
   * @param x double
   * @param y double
   * @return double the bottom y coordinate of the layout
   * @throws DesignerErrorException
   */
  double layoutHeaderOnly(Vector layout,String bodyPart, double x,double y) throws DesignerErrorException{
    String term,label,fType;
    Vector filtered = new Vector();
    // Both branches add the entry, so the result is every entry except those of type "M", in their
    // original order.
    for(int i=0;i<layout.size();i++){
      String tmp[] = (String[]) layout.get(i);
      term = tmp[0];
      label = tmp[1];
      fType = tmp[2];
      if(fType.equals("D"))
        filtered.add(tmp);
      else if(!fType.equals("M"))
        filtered.add(tmp);
    }
    return layoutHeaderFields(filtered,bodyPart,x,y);
  }

  /**
   * Layout the fields of the layout vector that are not marked with "D",
   * one below another when summaries are aligned vertically, otherwise horizontally.
   * @param layout Vector
   * @param bodyPart String
   * @param x double
   * @param y double
   * @return double
   * @throws DesignerErrorException
   */
   double layoutSection(Vector layout,String bodyPart,double x,double y) throws DesignerErrorException{
     String term,label,fType;
     Vector filtered = new Vector();
     // Drops entries of type "D" and keeps the rest in order for the summary layout.
     for(int i=0;i<layout.size();i++){
       String tmp[] = (String[]) layout.get(i);
       term = tmp[0];
       label = tmp[1];
       fType = tmp[2];
       if(fType.equals("D")){
         continue;
       }else
         filtered.add(tmp);
     }
     if(alignSummaryVertically)
       return layoutHeaderFields(filtered,bodyPart,x,y);
     else
       return layoutDetailFields(filtered,bodyPart,x,y);
   }

   void setGroupHeights( Vector groups, Hashtable footerCollection) throws DesignerErrorException
   {
     // Each level is laid out from y = 0 in its own area, so the Hashtable's unspecified key order
     // does not change the result.
     for (Enumeration enumeration = footerCollection.keys(); enumeration.hasMoreElements(); )
     {
       double x = 0;
       double y = 0;
       String levelTag = (String)enumeration.nextElement();
       Vector footer = (Vector)footerCollection.get(levelTag);
       // The level key was written by collectFooter from posIndex, so it indexes the matching
       // group or band in groups.
       String handle = (String)groups.get(Integer.parseInt(levelTag));
       String bodyPart = reportDesigner.getHandles(handle, 8, 0)[0];
       // Fields other than "M" are laid out first, then layoutSection places the "M" fields and
       // those that are neither "D" nor "M" below them from the returned y.
       y = layoutHeaderOnly(footer, bodyPart,x,y);
       y = layoutSection(footer,bodyPart,x,y);
       // The footer area is resized to the bottom of the last placed row.
       reportDesigner.set(bodyPart, "Height", y);
     }
   }


  /**
   * Lays out the report-level footer entries and sizes the area to fit; when nothing is placed and
   * y stays 0, the fallback height is used.
   */
  void setFooterHeight( Vector footer, String footerHandle) throws DesignerErrorException
  {
    double x = 0.0, y = 0.0;
    y = layoutSection(footer, footerHandle,x,y);
    reportDesigner.set(footerHandle, "Height", (y == 0 ? Unit.convertUnitToInch(1037) : y));
  }

  /**
   * Reads "fs" field arrays, building groups, a detail level and per-level footers, then the "fts"
   * footer arrays and the style; returns false on the first failure, with errMsg or ex set.
   */
  boolean buildSection(Hashtable p, String reportHandle, String bodyHandle, Designer designer, String dsHandle )
  {
    Object item = null;
    Vector groups = new Vector();

    String[] fields = insertBanded(p, bodyHandle);
    if (null == fields)
    {
      return false;
    }
    String bandHandle = fields[0];
    String bodyPart = fields[1];
    String footerPart = fields[2];

    groups.add(bandHandle);
    Hashtable detailTable = new Hashtable();
    Hashtable header = new Hashtable();
    Hashtable footerCollection = new Hashtable();
    // -1 means no "DR" entry has been seen yet, so "D" and "M" entries are routed into footers.
    int detailIndex = -1;
    float sumPosition = 0;
    String pfs = (String)p.get("fs");
    int fs = Integer.parseInt(pfs);
    for(int i=0;i<fs;i++){
      String pf = "F" + i;
      String[] Farray = (String[])p.get(pf);
      String handle = Farray[0];
      String fType = Farray[1];
      int posIndex = Integer.parseInt(Farray[2]);
      String label = null;
      int calSum = 0;
      // A fourth element holds the summary code for "G" entries and an escaped label for the
      // others; without it calSum stays 0 and label null.
      if (Farray.length > 3)
      {
        if(fType.equals("G"))
          calSum= Integer.parseInt(Farray[3]);
        else label = DHTMLUtil.unescape(Farray[3]);
      }
      if(fType.equals("G")){
        Float res = insertGroup(handle, posIndex, groups, sumPosition, calSum);
        if(res == null)return false;
        sumPosition = res.floatValue();
      }
      else if(fType.equals("DR")){
        detailIndex = insertDetail(groups, posIndex, detailTable);
      }
      else if((fType.equals("D") || fType.equals("M")) && (detailIndex != -1 && posIndex > detailIndex)){
        if(!addDetailField(posIndex, groups, handle, detailTable, label, bodyPart, header))
          return false;
      }
      else if((fType.equals("D") || fType.equals("M")) && ((detailIndex != -1 && posIndex<=detailIndex) || detailIndex == -1)){
        collectFooter(fType, posIndex, handle, label, footerCollection);
      }
    }
    try{
      setGroupHeights(groups, footerCollection);

      String pfts = (String)p.get("fts");
      int fts = Integer.parseInt(pfts);
      Vector collectFooters = new Vector();
      for(int i=0;i<fts;i++){
        String pfo = "FT" + i;
        String[] Farray = (String[])p.get(pfo);
        String handle = Farray[0];
        String fType = Farray[1];
        int posIndex = Integer.parseInt(Farray[2]);
        // Each "FT" array needs a label at index 3.
        String label = DHTMLUtil.unescape(Farray[3]);
        collectFooters.add(new String[]{handle, label, fType});
      }
      setFooterHeight(collectFooters, footerPart);
    }catch (DesignerErrorException ex)
    {
      this.ex = ex.fillInStackTrace();
      errMsg = designer.getError();
      return false;
    }
    // The style is applied only when "cstyle" resolves to a file path; the default format is
    // applied either way.
    String styleName = (String)p.get("cstyle");
    String stylePath = DHTMLUtil.getStyleFilePath(styleName);

    if(stylePath != null){
        if( !designer.setStyle( reportHandle, new String[]{bandHandle}, stylePath, false))
        {
          errMsg = designer.getError();
          return false;
        }
    }

    designer.setDefaultFormat(bandHandle);
    return true;

  }


  // fieldType 10 inserts a text field, 11 a field bound to the named business node
  private String insertBodyField(Designer designer, String bodyHandle, String bvHandle, int fieldType) throws DesignerErrorException {
    // Type 11 resolves the business node from the dataset, view and field name; LONGVARBINARY and
    // BLOB columns are inserted with a different field kind and flag from the rest, and any type
    // other than 10 or 11 gives null, which callers treat as failure.
    switch(fieldType){
        case 11:
            String blNodeHandle = APITools.getBLNodeHandle(designer.getCatalogAPI(), datasetName, this.bvName, bvHandle);
            BLNodeInformation bli = designer.getCatalogAPI().getBLNodeInformation(blNodeHandle);
            switch(bli.getSqlType()){
                case java.sql.Types.LONGVARBINARY:
                case java.sql.Types.BLOB:
                    return designer.insertField(bodyHandle, null, bli.getName(), 57, 3);
                default:
                    return designer.insertField(bodyHandle, null, bli.getName(), 11, 0);
            }
        case 10:
            return designer.insertField(bodyHandle, null, null, 10, 0);
    }
    return null;
  }


  /**
   * Converts the same "F" and "FT" arrays used by buildSection into a TableTemplateInfo stored in
   * tableTemplate, without inserting anything.
   */
  void buildTableTemplate(String dataSetHandle, Hashtable hashtable){
    TableGroupInfo gi = null;
    TableGroupInfo lastgi = null;
    TableDetailInfo detailInfo = null;
    Vector detailfields = null;

    Vector groups = new Vector();
    Vector headerfields = new Vector();
    int detailIndex = 0;

    String pfs = (String)hashtable.get("fs");
    int fs = Integer.parseInt(pfs);
    for(int i=0;i<fs;i++){
      String pf = "F" + i;
      String[] Farray = (String[])hashtable.get(pf);
      String handle = Farray[0];
      String fType = Farray[1];
      int posIndex = Integer.parseInt(Farray[2]);
      String label = null;
      int calSum = 0;
      if (Farray.length > 3)
      {
        if(fType.equals("G"))
          calSum= Integer.parseInt(Farray[3]);
        else label = DHTMLUtil.unescape(Farray[3]);
      }
      // Fields with no label are captioned with their handle.
      label = label == null ? handle : label;
      if(fType.equals("G")){
          TableGroupInfo newGi = new TableGroupInfo(handle, null, calSum, -1);
          Vector headerf = new Vector();
          TableHeaderFooterInfo hfi = new TableHeaderFooterInfo(headerf);
          TableHeaderFooterInfo footf = new TableHeaderFooterInfo(new Vector());
          if(hashtable.get("VERTICAL_TO_DETAIL") != null && hashtable.get("VERTICAL_TO_DETAIL").equals("true")){
              hfi.setVerticalToDetail(true);
          }else{
              hfi.setVerticalToDetail(false);
          }
          hfi.setHeight(Unit.convertUnitToInch(1037));
          footf.setHeight(Unit.convertUnitToInch(1037));
          newGi.addHeaderInfo(hfi);
          newGi.addFooterInfo(footf);
          if (indentGroups)
          {
            newGi.setIndentGroup(true);
            newGi.setIndentInterval(indentInterval);
          }
          // The first group becomes the root and each later group nests inside the previous one,
          // so groups form a single chain in input order.
          if(gi == null)
            gi = newGi;
          if(lastgi != null)
            lastgi.addChild(newGi);
          lastgi = newGi;
          groups.add(newGi);
      }
      else if(fType.equals("DR")){
          detailfields = new Vector();
          // detailIndex starts at 0, so "D" or "M" entries with a higher level need an earlier
          // "DR", which is the only place detailfields is created.
          detailIndex = posIndex;
      }
      else if((fType.equals("D") || fType.equals("M"))){
          DisplayFieldInfo dfi = new DisplayFieldInfo(handle, null, label, null);
          dfi.setWidth(2);
          // Here groups has no band at index 0, so level posIndex maps to groups[posIndex - 1];
          // fields at or below the detail level go into that group's footer.
          if(posIndex<=detailIndex){
              ((TableGroupInfo)groups.get(posIndex - 1)).getFooterInfo(0).addDisplayInfo(dfi);
          }
          else{
              // Fields above the detail level get a type 9 header caption and a detail cell of
              // width 2.
              DisplayFieldInfo dfi1 = new DisplayFieldInfo(handle, null, label, null);
              dfi1.setFieldType(9);
              headerfields.add(dfi1);
              detailfields.add(dfi);
          }
      }
    }

    TableHeaderFooterInfo hfi = new TableHeaderFooterInfo(headerfields);
    TableHeaderFooterInfo footf = new TableHeaderFooterInfo(new Vector());
    String pfts = (String)hashtable.get("fts");
    int fts = Integer.parseInt(pfts);
    // Each "FT" entry becomes a display field in the table footer and needs a label at index 3.
    for(int i=0;i<fts;i++){
        String pf = "FT" + i;
        String[] Farray = (String[])hashtable.get(pf);
        String handle = Farray[0];
        String fType = Farray[1];
        int posIndex = Integer.parseInt(Farray[2]);
        String label = DHTMLUtil.unescape(Farray[3]);

        DisplayFieldInfo dfi = new DisplayFieldInfo(handle, null, label, null);
        footf.addDisplayInfo(dfi);
    }
    hfi.setHeight(Unit.convertUnitToInch(1037));
    footf.setHeight(Unit.convertUnitToInch(1037));


    // The detail becomes the child of the innermost group when groups exist.
    if(detailfields != null){
        detailInfo = new TableDetailInfo(detailfields, false, false, false);
        if(lastgi != null){
            lastgi.addChild(detailInfo);
        }
    }

    //top level of the table: the outermost group, or the detail when there are no groups
    Vector gil = new Vector();
    if(gi != null)
        gil.add(gi);
    else if(detailfields != null)
        gil.add(detailInfo);

    tableTemplate = new TableTemplateInfo(dataSetHandle, hfi, footf, gil, false);
    String isInheritStyle = (String)hashtable.get("isInheritStyle");
    String isReplaceCurrent = (String)hashtable.get("isReplaceCurrent");
    tableTemplate.setStyleInherit("true".equals(isInheritStyle)); // Inherit/NotInherit global style
    tableTemplate.setClearCurStyle("true".equals(isReplaceCurrent));
    tableTemplate.setAlignSummaryVertically(alignSummaryVertically);
  }

  boolean insertTable(String bodyHandle, String rptHandle, TableTemplateInfo tableTemplateInfo, Hashtable hashtable){
    try
      {
    // With autoSize off the table is forced to the page content width; with it on the Designer is
    // asked to size it.
    if (!autoSize) tableTemplateInfo.setWidth(contentWidth);
    String tableHandle = reportDesigner.insertTable(bodyHandle, tableTemplateInfo , autoSize);

        if (tableHandle== null) {
            errMsg = "DesignerAPI error:" + reportDesigner.getError();
            return false;
        }
        // The table is placed under the title, takes the default format and does not inherit data,
        // before any named style is applied.
        reportDesigner.setDefaultFormat(tableHandle);
        reportDesigner.set(tableHandle, "dataInherit", false);
      reportDesigner.set(tableHandle, "Y", titleHeight);

      String styleName = (String)hashtable.get("cstyle");
      String stylePath = DHTMLUtil.getStyleFilePath(styleName);

      if(stylePath != null){
        if(!reportDesigner.setStyle( rptHandle, new String [] {tableHandle}, stylePath, false))
          {
            errMsg = reportDesigner.getError();
            return false;
          }
      }
    }catch (DesignerErrorException ex)
    {
      this.ex = ex.fillInStackTrace();
      return false;
    }
    return true;
  }

  /**
   * Reads "cs", "rs" and "as" counts with arrays under "C", "R" and "A" keys; returns false with
   * errMsg or ex set on failure.
   */
  boolean insertCrossTab(Hashtable p, String reportHandle, String bodyHandle,
      Designer designer, String dsHandle )
  {
    Vector columns = new Vector();
    Vector rows = new Vector();
    Vector aggrations = new Vector();
    String pcs = (String)p.get("cs");
    int cs = Integer.parseInt(pcs);
    for(int i=0;i<cs;i++){
      String pf = "C" + i;
      String[] Carray = (String[])p.get(pf);
      String handle = Carray[0];
      String label = DHTMLUtil.unescape(Carray[1]);
      int evecode = Integer.parseInt(Carray[2]);
      // Code 1 maps to fold mode 0, code 2 to 1, and any other value to 3.
      int foldMode = 3;
      if(evecode == 1)
          foldMode = 0;
      else if(evecode == 2)
          foldMode = 1;
      CTRowColFieldInfo ctColInfo = new CTRowColFieldInfo(label, "",
        foldMode, label);
      ctColInfo.setBlName(handle);
      columns.add(ctColInfo);
    }

    String prs = (String)p.get("rs");
    int rs = Integer.parseInt(prs);
    for(int i=0;i<rs;i++){
      String pf = "R" + i;
      String[] Rarray = (String[])p.get(pf);
      String handle = Rarray[0];
      String label = DHTMLUtil.unescape(Rarray[1]);
      int evecode = Integer.parseInt(Rarray[2]);
      int foldMode = 3;
      if(evecode == 1)
          foldMode = 0;
      else if(evecode == 2)
          foldMode = 1;
      CTRowColFieldInfo ctRowInfo = new CTRowColFieldInfo(label, "", foldMode,
              label);
      ctRowInfo.setBlName(handle);
      rows.add(ctRowInfo);
    }

    String pas = (String)p.get("as");
    int as = Integer.parseInt(pas);
    for(int i=0;i<as;i++){
      String pf = "A" + i;
      String[] Aarray = (String[])p.get(pf);
      String handle = Aarray[0];
      String label = DHTMLUtil.unescape(Aarray[1]);
      // Each aggregate is given its position i in the "A" sequence.
      CTAggFieldInfo ctAggrInfo = new CTAggFieldInfo(label, "", -1, i,
          label);

      ctAggrInfo.setBlName(handle);
      aggrations.add(ctAggrInfo);
    }
    CrossTabInfo chartInfo = new CrossTabInfo(dsHandle, columns, rows,
        aggrations, -1, false);
    chartInfo.setInheritDataSet(false);
    String isInheritStyle = (String)p.get("isInheritStyle");
    String isReplaceCurrent = (String)p.get("isReplaceCurrent");
    try
    {
      chartInfo.setStyleInherit("true".equals(isInheritStyle)); // Inherit/NotInherit global style
      chartInfo.setClearCurStyle("true".equals(isReplaceCurrent));
      String crossHandle = designer.insertCrossTab(bodyHandle, chartInfo);

      if (crossHandle == null)
      {
        errMsg = "DesignerAPI error:" + designer.getError();
        return false;
      }
      designer.setDefaultFormat(crossHandle);
      designer.set(crossHandle, "Y", titleHeight);
      designer.set(crossHandle, "dataInherit", false);
      String styleName = (String)p.get("cstyle");
      String stylePath = DHTMLUtil.getStyleFilePath(styleName);

      if(stylePath != null){
        if(!designer.setStyle( reportHandle, new String [] {crossHandle}, stylePath, false))
        {
          errMsg = designer.getError();
          return false;
        }
      }

    }
    catch (DesignerErrorException ex)
    {
      this.ex = ex.fillInStackTrace();
      return false;
    }
    return true;
  }

  /**
   * Binds the dataset to the body itself and builds a ChartInfo from the "X" and "Z" field names;
   * "isDetail" must be present, since it is compared without a null check.
   */
  boolean insertChart(Hashtable p, String reportHandle, String bodyHandle, Designer designer, String dsHandle)
  {
    designer.bindDataSet(bodyHandle, dsHandle);

    String pxFieldName = (String)p.get("isDetail");
    String xFieldName = (String)p.get("X");
    String zFieldName = (String)p.get("Z");

    ChartInfo ci = new ChartInfo(xFieldName, zFieldName);

    // "pa" and "sa" may each be one String or a String array; any other value, including absence,
    // gives an empty list.
    Object papz = p.get("pa");
    String[] pas = new String[0];
    if(papz instanceof String){
        pas = new String[1];
        pas[0] = (String)papz;
    }
    else if(papz instanceof String[]){
        pas = (String[])papz;
    }

    Object sazz = p.get("sa");
    String[] sas = new String[0];
    if(sazz instanceof String){
        sas = new String[1];
        sas[0] = (String)sazz;
    }
    else if(sazz instanceof String[]){
        sas = (String[])sazz;
    }
    // The values under "pa_<name>" are collected for each name in the same single-or-array way and
    // added with the flag false; names from "sa" use "sa_<name>" and the flag true.
    for(int i=0;i<pas.length;i++){
        Vector femaleAndStatis = new Vector();
        Object patmp = p.get("pa_" + pas[i]);
        if(patmp instanceof String){
            femaleAndStatis.add(patmp);
        }
        else if(patmp instanceof String[]){
            String[] ptmp = (String[])patmp;
            for(int j=0;j<ptmp.length;j++){
                femaleAndStatis.add(ptmp[j]);
            }
        }
        ci.addType(pas[i], femaleAndStatis, false, -1);
    }
    for(int i=0;i<sas.length;i++){
        Vector femaleAndStatis = new Vector();
        Object satmp = p.get("sa_" + sas[i]);
        if(satmp instanceof String){
            femaleAndStatis.add(satmp);
        }
        else if(satmp instanceof String[]){
            String[] stmp = (String[])satmp;
            for(int j=0;j<stmp.length;j++){
                femaleAndStatis.add(stmp[j]);
            }
        }
        ci.addType(sas[i], femaleAndStatis, true, -1);
    }

    ci.setDetail(pxFieldName.equalsIgnoreCase("true") ? true : false);

    ci.setBVData(true);
    // Category and series grouping are set only when their "order" parameter is present.
    GroupInfo gi1 = CreateReport.getGroupInfo(p, true);
    if( gi1 != null ) ci.setCategoryGroupInfo( gi1 );
    GroupInfo gi2 = CreateReport.getGroupInfo(p, false);
    if( gi2 != null ) ci.setSeriesGroupInfo( gi2 );

    String isInheritStyle = (String)p.get("isInheritStyle");
    String isReplaceCurrent = (String)p.get("isReplaceCurrent");
    ci.setStyleInherit("true".equals(isInheritStyle));
    ci.setClearCurStyle("true".equals(isReplaceCurrent));
    try
    {
      String chartHandle = designer.insertChart(bodyHandle, ci);

      if (chartHandle == null)
      {
        errMsg = "DesignerAPI error:" + designer.getError();
        return false;
      }
      // Unlike the other components, the chart keeps dataInherit true, which matches the dataset
      // being bound to the body.
      designer.set(chartHandle, "dataInherit", true);
      designer.set(chartHandle, "Y", titleHeight);

      String styleName = (String)p.get("cstyle");
      String stylePath = DHTMLUtil.getStyleFilePath(styleName);
      if(stylePath != null){
          if( !designer.setStyle( reportHandle, new String[]{chartHandle}, stylePath, false))
          {
            errMsg = designer.getError();
            return false;
          }
      }
    }
    catch (DesignerErrorException ex)
    {
      this.ex = ex.fillInStackTrace();
      return false;
    }
    return true;
  }

  boolean insertTabular(Hashtable p, String reportHandle, String bodyHandle, Designer designer, String dsHandle )
  {
    String tabularHandle = null;
    try{
        // Inserts a two-by-two tabular under the body; its first cell gets the detail width and
        // row height.
        tabularHandle = designer.
            insertTabular(bodyHandle, "tabularname", 2, 2);
    }catch (DesignerErrorException ex)
    {
      errMsg = "DesignerAPI error:" + designer.getError();
      this.ex = ex;
      return false;
    }
    if(tabularHandle == null)
    {
      errMsg = "DesignerAPI error:" + designer.getError();
      this.ex = new java.lang.Exception(errMsg);
      return false;
    }

    String[] cells = designer.getHandles(tabularHandle);
    String cell = cells[0];
    designer.set(cell, "Width", detailWidth);
    designer.set(cell, "Height", rowHeight);
    designer.set(tabularHandle, "Y", titleHeight);

    JetRptTabular tabularObj = (JetRptTabular)designer.getObj(tabularHandle);
    try
    {
        // The new width is the content width minus the tabular's current Width converted to
        // inches, and the height is four fifths of that: 8.0 minus 3.0 gives 5.0 wide and 4.0
        // high.
        double tblWidth = contentWidth - Unit.convertUnitToInch(tabularObj.width.getUnit());
        double tblHeight = tblWidth * 4 / 5;
        designer.changeTabularWidth(tabularHandle, tblWidth);
        designer.changeTabularHeight(tabularHandle, tblHeight);
    }
    catch (DesignerErrorException ex) {
        errMsg = "DesignerAPI error:" + designer.getError();
        this.ex = ex;
        return false;
    }
    tabularObj.dataInherit.set(false);
    return true;
  }


  // searches the business view's node kinds 18, 19, 20 and 22 for the qualified name
  private String findBLNodeHandle(String blName){
    // The first case-insensitive match of the qualified name wins, searching the kinds in this
    // order; null means no node matched.
    CatalogAPI capi = this.reportDesigner.getCatalogAPI();
    String[] handles = capi.getHandles(this.bvName, 18, -1);
    if(handles != null){
        for(int i=0;i<handles.length;i++)
            if(capi.getBLNodeQualifyName(handles[i]).equalsIgnoreCase(blName))
                return handles[i];
    }
    handles = capi.getHandles(this.bvName, 19, -1);
    if(handles != null){
        for(int i=0;i<handles.length;i++)
            if(capi.getBLNodeQualifyName(handles[i]).equalsIgnoreCase(blName))
                return handles[i];
    }
    handles = capi.getHandles(this.bvName, 20, -1);
    if(handles != null){
        for(int i=0;i<handles.length;i++)
            if(capi.getBLNodeQualifyName(handles[i]).equalsIgnoreCase(blName))
                return handles[i];
    }
    handles = capi.getHandles(this.bvName, 22, -1);
    if(handles != null){
        for(int i=0;i<handles.length;i++)
            if(capi.getBLNodeQualifyName(handles[i]).equalsIgnoreCase(blName))
                return handles[i];
    }
    return null;
  }


  /**
   * Follows the node's "RefMappingName" to a catalog handle; null when no business node matches.
   */
  private String findRefHandle(String blName){
      CatalogAPI capi = this.reportDesigner.getCatalogAPI();
      String blHandle = this.findBLNodeHandle(blName);
      if(blHandle == null)return null;
      String refName = capi.getString(blHandle, "RefMappingName");
      return capi.getHandle(refName, 4);
  }

  /**
   * Returns {width, height} of the referenced catalog object, or {0, 0} when there is none, which
   * callers replace with the defaults.
   */
  private float[] getSizeOf(String handle){
      CatalogAPI capi = this.reportDesigner.getCatalogAPI();
      String refHandle = this.findRefHandle(handle);
      if(refHandle == null)return new float[]{0, 0};
      return new float[]{capi.getFloat(refHandle, "Width"), capi.getFloat(refHandle, "Height")};
  }

 /**
  * Copies font size when non-zero and each alignment when non-empty; does nothing when no
  * reference object is found.
  */
 private void copyStyle(String handle, String meaure){
     CatalogAPI capi = this.reportDesigner.getCatalogAPI();
     String refHandle = this.findRefHandle(meaure);
     if(refHandle == null)return;
     float fontSize = capi.getFloat(refHandle, "FontSize");
     if(fontSize != 0)
      this.reportDesigner.set(handle, "FontSize", fontSize);
     String vAlign = capi.getString(refHandle, "VerticalAlignment");
     if(! vAlign.equals(""))
      this.reportDesigner.set(handle, "VerticalAlignment", vAlign);
     String hAlign = capi.getString(refHandle, "HorizontalAlignment");
     if(! hAlign.equals(""))
      this.reportDesigner.set(handle, "HorizontalAlignment", hAlign);
  }


 /**
  * Builds category (type true) or series (type false) grouping from parameters prefixed with that
  * word; returns null when "<prefix>order" is absent, and once it is present "selectntype" and an
  * integer "selectnvalue" are required.
  */
 public static GroupInfo getGroupInfo(Hashtable p, boolean type){
     String tagPrefix = type ? "category" : "series";
     String pCTGRoot = (String)p.get(tagPrefix + "order");
     if( pCTGRoot == null ) return null;
     // Sort codes: ascending 0, descending 1, nosort 3, anything else -1; for example
     // "categoryorder" = "descending" with "Top" and "5" gives sort 1, select type 2 and N 5.
     int sortType = pCTGRoot.equals("ascending") ? 0 :
                    pCTGRoot.equals("descending") ? 1 :
                    pCTGRoot.equals("nosort") ? 3 : -1;
    GroupInfo gi = new GroupInfo(null, sortType);

    String pCTGselectType = (String)p.get(tagPrefix + "selectntype");
    int selType = pCTGselectType.equals("All") ? 0 :
                  pCTGselectType.equals("Top") ? 2 :
                  pCTGselectType.equals("Bottom") ? 3 : -1;
    gi.setSelectType(selType);
    String pCTGSelectN = (String)p.get(tagPrefix + "selectnvalue");
    int selval = Integer.parseInt(pCTGSelectN);
    gi.setSelectN(selval);
    String sIsBasedOn = (String)p.get(tagPrefix + "is_baseon");
    // Boolean.valueOf accepts "true" in any case, and null or other text gives false, so absent
    // flags skip the based-on sort and the others bucket.
    boolean isBasedOn = Boolean.valueOf(sIsBasedOn).booleanValue();
    if( isBasedOn )
    {
      String pCTGBasedOn = (String)p.get(tagPrefix + "baseon");
      String pCTGBasedOnOrder = (String)p.get(tagPrefix + "baseonorder");
      // The based-on order maps ascending to 0, descending to 1 and any other value to 3.
      int basedOnOrderType = pCTGBasedOnOrder.equals("ascending") ? 0 :
                             pCTGBasedOnOrder.equals("descending") ? 1 : 3;
      SortInfo si = new SortInfo(pCTGBasedOn, basedOnOrderType);
      gi.addSortInfo(si);
    }

    String sIsCTGOther = (String)p.get(tagPrefix + "is_other");
    boolean isCTGOther = Boolean.valueOf(sIsCTGOther).booleanValue();
    gi.setKeepOthers(isCTGOther);
    if( isCTGOther )
    {
      String pCTGOther = (String)p.get(tagPrefix + "other");
      gi.setOtherName(pCTGOther);
    }

    return gi;
 }

  /**
   * Public entry point: keeps the scene only when it is a BCFilterScene, builds the report, then
   * destroys the scene; when buildReport throws, the exception propagates and destroy is not
   * reached.
   */
  public String createReport(Hashtable p, Designer designer, JetRptReportSet rptSet, UIScene filterScene) throws DesignerErrorException {
     if(filterScene != null && filterScene instanceof BCFilterScene){
          this.filterScene = (BCFilterScene)filterScene;
     }
     String ret = buildReport(p,designer, rptSet);
     if(this.filterScene != null)this.filterScene.destroy();
     return ret;
  }


  /**
   * Must be set before createReport to affect insertTable.
   */
  void setAutoSize(boolean autoSize)
  {
    this.autoSize = autoSize;
  }

  /**
   * Valid after a successful build; null when the build stopped before the report was added.
   */
  String getReportHandle()
  {
    return this.reportHandle;
  }

  String getBodyHandle()
  {
    return this.bodyHandle;
  }


  String getReportSetHandle()
  {
    return this.reportSetHandle;
  }

  TableTemplateInfo getTableTemplate()
  {
    return this.tableTemplate;
  }

  Designer getDesigner()
  {
    return this.reportDesigner;
  }

  /**
   * Read by insertGroup and buildTableTemplate, so it must be set before createReport, together
   * with the interval.
   */
  void setIndentGroups(boolean indent)
  {
    this.indentGroups = indent;
  }

  void setIndentInterval(float interval)
  {
    this.indentInterval = interval;
  }

  void setAlignSummaryVertically(boolean ver)
  {
    this.alignSummaryVertically = ver;
  }
}
