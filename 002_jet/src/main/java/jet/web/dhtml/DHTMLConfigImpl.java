/*
 * Answers the DHTML viewer's configuration queries and builds its menus from per-session state.
 * Settings are read from and written to a DHTMLSession, or to its DHTMLRptSet or DHTMLRptSheet
 * when one exists for the id given. Report templates and result objects become Menu and
 * ShortCutMenu trees whose items carry JavaScript calls for the page. getShortcutMenu and
 * getMainMenu call the private builders in a fixed order, and most builders return a count that
 * decides where type-3 separator items go. The shared bit mask shortcutMenuFlags, rebuilt by
 * setShortcutMenu, gates most context-menu groups, and featureMap ties toolbar button ids to
 * feature names that getToolbar uses to drop buttons.
 */
package jet.web.dhtml;

import com.mirevo.util.JDLog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.JDException;
import jet.datastream.DSSection;
import jet.datastream.DSSubReport;
import jet.datastream.JRObjectResult;
import jet.report.JetRptCTAggField;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptCTHdDBTitleField;
import jet.report.JetRptCTHdTextField;
import jet.report.JetRptDBField;
import jet.report.JetRptObject;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSystemField;
import jet.report.JetRptTextField;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.table.JetRptTableGroup;
import jet.report.table.JetRptTableHeader;
import jet.rptservice.api.exception.JRScheduleException;
import jet.server.ServerEnv;
import jet.server.util.nls.PropertyMessageResourcesFactory;
import java.util.Locale;
import jet.connect.DbValue;
import jet.datastream.DSDBField;
import jet.datastream.DSPage;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptField;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptPicture;
import jet.report.JetRptSubReport;
import jet.report.JetRptTextBox;
import jet.report.chart.JetRptChartPlatform;
import jet.report.table.JetRptTableDetail;
import jet.report.tabular.JetRptTabular;
import jet.reportset.JetRptReport;
import jet.rptservice.api.design.BrowseInfo;
import jet.util.DbValueFormat;
import jet.util.IntVector;
import jet.util.Propertiable;
import jet.webreport.service.DSResultKit;
import jet.ReportEnv;
import jet.datastream.DSField;
import jet.datastream.DSParagraphText;
import jet.datastream.DSPicture;
import jet.report.JetLink;
import jet.report.JetRptParameterField;
import java.util.Properties;
import jet.datastream.DSBody;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSContainer;
import jet.datastream.JRVisiableResult;
import jet.report.JetRptPageFooterPanel;
import jet.report.JetRptPageHeaderPanel;
import jet.report.JetRptReportBody;
import jet.report.JetRptReportFooterPanel;
import jet.report.JetRptReportHeaderPanel;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.webreport.util.Tools;
import jet.report.JetRptCTHdDBField;
import jet.reportset.JetRptReportSet;
import jet.controls.JetBoolean;
import jet.datastream.CTGridInfo;
import jet.datastream.DSCTField;
import java.util.Map;
import jet.datastream.DSCrossTab;
import jet.datastream.DSMultiValueContainer;
import jet.datastream.DSTableCell;
import jet.datastream.DSTableObject;
import jet.datastream.DSTableRow;
import jet.datastream.DSTabular;
import jet.datastream.DSTabularCell;
import jet.datastream.DSTemplatible;
import jet.datastream.DSTextBox;
import jet.report.JetRptGroupFooterPanel;
import jet.report.JetRptGroupHeaderPanel;
import jet.server.util.nls.PropertyMessageResourcesFactoryUtils;
import chart.ChartDefinition;
import chart.ChartPropertyValues;
import chart.data.ChartDataSetInfo;
import chart.data.ChartTypeInfo;
import java.util.Iterator;
import jet.report.chart.JetRptChartLabel;
import jet.report.chart.JetRptChartLegend;
import jet.report.chart.JetRptChartPaper;
import jet.datastream.DSArea;
import jet.datastream.DSParagraph;
import jet.datastream.DSSubBody;

/**
 * Keeps shortcutMenuFlags, menuFlags, errorPage and the skin path as instance state. Because
 * getInstance hands out one shared instance, a call to setShortcutMenu or setSkinFilePath for one
 * session changes what every later caller sees.
 */
public class DHTMLConfigImpl implements DHTMLConfig{
  /**
   * Maps a toolbar button id, stored as its decimal string, to the feature that must be enabled
   * for the button to stay. The static block fills it once, and getToolbar reads it through
   * getFeatureMap. Several ids share one feature name, so turning that feature off drops all of
   * them.
   */
  private static HashMap featureMap  = new HashMap();

  /**
   * Set once by getInstance. The same service object is also stored in service and dhtmlService,
   * so all three fields reach the same sessions and the methods below use them interchangeably.
   */
  private DHTMLService ownerService = null;

  /**
   * Bit mask that gates the context-menu groups, one bit per group; for example bit 1 is tested by
   * addFilterMenu, bit 2 by addComponentSortMenu and 0x40000 by getSearchShortcutMenu. At -1 every
   * bit is set. setShortcutMenu replaces the value with the mask it builds in menuFlags.
   */
  private int shortcutMenuFlags = -1;

  private String defaultErrorPage = "errorpage.jsp";

  /**
   * Holds a file path string built from ServerEnv.homePath when the instance is created. A private
   * method has the same name, which Java allows because fields and methods have separate
   * namespaces.
   */
  private String CHART_TYPE_INTEGERS  = ServerEnv.homePath +
          "public_html" + File.separatorChar + "dhtmljsp" + File.separator + "skin.txt";
  /**
   * set the skin file path, with the skin name appended
   * @param sessionID String
   * @param skinName String
   */
  @Override
  public void setSkinFilePath(String sessionID,String skinName) {
    // Rebuilds the base path on every call, so repeated calls do not stack skin names. For
    // skinName blue the result is homePath followed by public_html, pages, dhtml, skin.txt and
    // then blue, joined by the platform separator. sessionID is not read, and because the instance
    // is shared the path is the same for every session.
    CHART_TYPE_INTEGERS =
              ServerEnv.homePath +
              "public_html" + File.separatorChar + "pages" + File.separatorChar + "dhtml" + File.separator + "skin.txt";
    CHART_TYPE_INTEGERS = CHART_TYPE_INTEGERS + File.separator + skinName;
  }


  /**
   * The single shared instance that getInstance returns; a private drill-menu method has the same
   * name.
   */
  private static DHTMLConfigImpl CHART_TYPE_LIMITETION_ENUMERATIONS = null;

  /**
   * Creates the shared instance on the first call, under a class-level lock, and stores the
   * service in its three service fields. Later calls return that same instance and ignore their
   * argument, so the first caller's service stays in effect for the life of the class.
   */
  public static DHTMLConfig getInstance(DHTMLService service) {
    synchronized (DHTMLConfigImpl.class) {
      if (CHART_TYPE_LIMITETION_ENUMERATIONS == null) {
        CHART_TYPE_LIMITETION_ENUMERATIONS = new DHTMLConfigImpl();
        CHART_TYPE_LIMITETION_ENUMERATIONS.ownerService = service;
        CHART_TYPE_LIMITETION_ENUMERATIONS.service = service;
        CHART_TYPE_LIMITETION_ENUMERATIONS.dhtmlService = service;
      }
    }
    return CHART_TYPE_LIMITETION_ENUMERATIONS;
  }


    /**
     * Splits the runtime id with ownerService.parseRuntimeID and uses its first three parts as
     * session id, report set id and toolbar name. It then calls the five-argument form with a
     * one-element id array: flag true replaces the toolbar with that single button, and false
     * removes that button from it.
     */
    public void customizeToolbar(String runtimeID, int buttonId, boolean flag) {
      String info[] = ownerService.parseRuntimeID(runtimeID);
      int buttonIdList[] = {buttonId};
      customizeToolbar(info[0], info[1], info[2], buttonIdList, flag);
    }
    @Override
    public void customizeToolbar(String sessionID, String rptSetID,
                                 String toobarName, int[] buttonId) {
      // Defaults clear to true, so the named toolbar's buttons are replaced by the given ids.
      customizeToolbar(sessionID, rptSetID, toobarName, buttonId, true);
     }

    /**
     * customizeToolbar
     * @param sessionID String
     * @param rptSetID String
     * @param toobarName String
     * @param buttonId int[]
     * @param clear boolean
     */
    @Override
    public void customizeToolbar(String sessionID, String rptSetID,
                                 String toobarName, int[] buttonId, boolean clear) {
      // The report set keeps two parallel lists matched by index: toolbar names from
      // getToolbarsInfo and toolbar item vectors from getToolbarItems. Each item is a String[3]
      // holding a button id and two flags. Every branch below keeps that index pairing when it
      // replaces, trims or appends a toolbar.
      int j = 0;
      // A null or blank toolbar name, an empty id array, a missing report set or a missing name
      // list ends the call with only a log line and no change.
      if (toobarName == null || toobarName.trim().equals("")) {
        if (JDLog.isAd()) {
          JDLog.print("You have input a null toolbarname in the customizeToolbar()!");
        }
        return;
      }
      if (buttonId != null && buttonId.length == 0) {
        if (JDLog.isAd()) {
            JDLog.print("You have input a null buttonId in the customizeToolbar()!");
        }
        return;
      }
      DHTMLRptSet rptset = ownerService.getDHTMLRptSet(sessionID, rptSetID);

      if (rptset == null) {
          if (JDLog.isAd()) {
              JDLog.print("rptset is null in the customizeToolbar()!");
          }
          return;
      }

      List toolbarsName = rptset.getToolbarsInfo();
      if (toolbarsName == null) {
          if (JDLog.isAd()) {
              JDLog.print("toolbarsinfo is null toolbarname in the customizeToolbar()!");
          }
          return;
      }
      Vector newTool = null;
      newTool = new Vector();
      // With clear set, builds the replacement toolbar. Each id becomes a String[] of the id text
      // plus two "false" flags, so ids {3, 12} give [3,false,false] and [12,false,false].
      if (clear == true) {
        for (; j < buttonId.length; j++) {
          String[] ss = {
              String.valueOf(buttonId[j]), "false", "false"};
          newTool.add(ss);
        }
      }
      List toolbarslist = rptset.getToolbarItems();
      // A known name is updated at its index in both lists. An unknown name is appended to the
      // names and gets newTool as its items, which is empty when clear is false.
      if (toolbarsName.contains(toobarName)) {
        int index = toolbarsName.indexOf(toobarName);
        // Removing and then inserting at the same index swaps in the new vector without shifting
        // the other toolbars, so names and items stay aligned.
        if (clear == true) {          toolbarslist.remove(index);
          toolbarslist.add(index, newTool);


          rptset.setToolbarItems(toolbarslist);
        } else {
          // Builds a lookup string that wraps each id in bars, so ids {3, 12} give |3||12|. A
          // search for |id| then matches whole ids only: an entry 2 is kept because |2| does not
          // occur, while 12 is removed.
          String foolStr = "";
          for (int i = 0; i < buttonId.length; i++) {
            foolStr = foolStr + "|" + String.valueOf(buttonId[i]) + "|";
          }
          Vector temp = rptset.getToolbarItems(toolbarsName.indexOf(toobarName));

          for (int t = 0; t < temp.size(); t++) {
            String[] ss        = (String[])temp.get(t);
            // Entries that are not three-element arrays are skipped and left in the toolbar.
            if (ss == null || ss.length != 3) {
              continue;
            }
            // Decrementing t after a removal makes the loop look next at the element that slid
            // into the removed slot.
            if (foolStr.indexOf("|" + ss[0] + "|") >= 0) {              temp.remove(t--);
            }
          }          toolbarslist.remove(index);          toolbarslist.add(index, temp);


          rptset.setToolbarItems(toolbarslist);
        }
      } else {
        toolbarsName.add(toobarName);
        rptset.setToolbarsInfo(toolbarsName);
        toolbarslist.add(newTool);

        rptset.setToolbarItems(toolbarslist);
      }
    }



  /**
   * Decides whether the crosstab sort submenu is greyed out, then delegates to addSortMenu with
   * flag as the current sort state. Aggregate fields, header text fields and the crosstab itself
   * are disabled. A header title field is enabled only when RptToolkit maps it to a DB field with
   * a non-empty column name. Other objects stay enabled, and the method returns addSortMenu's 1.
   */
  private int addCrossTabSortMenu(String runtimeID, String sessionConfig, JetRptObject object, JetRptCTCrossTab crossTab,
        ShortCutMenu pop, int flag) {
        boolean disable = false;
        if (object instanceof JetRptCTAggField) {
          disable = true;
        }
        if (object instanceof JetRptCTHdTextField) {
          disable = true;
        }
        if (object instanceof JetRptCTCrossTab) {
          disable = true;
        }
        if (object instanceof JetRptCTHdDBTitleField) {
          String dbfield = RptToolkit.getCTDBFieldFromCTHDTitle((JetRptCTHdDBTitleField) object, crossTab).getColumnName(null);
          if (dbfield != null && !dbfield.equals("")) {
            disable = false;
          } else {
            disable = true;
          }
        }
        return addSortMenu(runtimeID, sessionConfig, disable, pop, flag);
    }

    /**
     * Resolves the skin in three steps: the report set named by skinStr, which is used as a
     * runtime id, then the session, then the literal standard. A null skin at either level, or a
     * missing session, also gives standard. An exception during the lookup is logged and can leave
     * the result null.
     */
    @Override
    public String getCurrentSkinName(String sessionID, String skinStr) {
      DHTMLSession session = null;
     DHTMLRptSet rptset = null;
     String skinName = null;
     try {
       session = ownerService.getDHTMLSession(sessionID);
       if (session != null) {
         // support the skin name for each report
         rptset = session.getDHTMLRptSet(skinStr);
         if (rptset != null) {
           skinName = rptset.getSkinName();
           if (skinName == null) {
             skinName = "standard";
           }
         }
         else {
           skinName = session.getSkinName();
           if (skinName == null) {
             skinName = "standard";
           }
         }
       }
       else {
         skinName = "standard";
         if (JDLog.isAd()) {
            JDLog.print("Session is null in the getCurrentToolbarInfo! ");
         }
       }
     }
     catch (Exception exception) {
       if (JDLog.isError(2)) {
          JDLog.error(2, exception);
       }

     }
     return skinName;
   }



  /**
   * Returns a table with two String entries, CurrentToolbarId and ToolbarDisplayName. They come
   * from the sheet's currentToolBarId and the name at that index in the report set's toolbar list.
   * A missing session, set or sheet stores the defaults 0 and the empty string; an exception
   * before the puts returns the table empty.
   */
  @Override
  public Hashtable getCurrentToolbarInfo(String sessionID, String runtimeID, String pageStr) {
    Hashtable info = new Hashtable();
    DHTMLSession session = null;
    DHTMLRptSet rptset = null;
    DHTMLRptSheet pageSheet = null;
    String toolbarName = "";
    int currentToolbarId = 0;

    try {
      session = ownerService.getDHTMLSession(sessionID);
      if (session != null) {
        rptset = session.getDHTMLRptSet(runtimeID);
        if (rptset != null) {
          pageSheet = rptset.getDHTMLRptSheet(pageStr);
          if (pageSheet != null) {
            // The sheet's current toolbar id is also used as an index into the name list, so it
            // must stay below the list's size.
            toolbarName = (String) rptset.getToolbarsInfo().get(pageSheet.currentToolBarId);
            currentToolbarId = pageSheet.currentToolBarId;
          }
          else {
            if (JDLog.isAd()) {
             JDLog.print("rpt sheet is null in the getCurrentToolbarInfo!");
            }
          }
        }
        else {
          if (JDLog.isAd()) {
             JDLog.print("rpt set is null in the getCurrentToolbarInfo!");
          }
        }
      }
      else {
        if (JDLog.isAd()) {
           JDLog.print("Session is null in the getCurrentToolbarInfo! ");
        }
      }
      info.put("CurrentToolbarId", String.valueOf(currentToolbarId));
      info.put("ToolbarDisplayName", toolbarName);
    }
    catch (Exception exception) {
      if (JDLog.isError(2)) {
         JDLog.error(2, exception);
      }

    }
    return info;
  }

  /**
   * Delegates to addSortMenu with the current sort state in flag. The section argument is not
   * read; only the field decides whether the submenu is greyed out.
   */
  private int addSectionSortMenu(String runtimeID, String s, JetRptObject pField, JetRptSectionObject pBandComponent, ShortCutMenu pop, int flag)
  {
    boolean disable = false;
    if(pField instanceof JetRptTextField)
    {
        Object oBindColumn = ((JetRptTextField)pField).getPropertyByName("BindColumn").getObject();
        // disabled when the field is not bound to a column
        if(oBindColumn == null || oBindColumn.equals(""))
            disable = true;
    }
    return addSortMenu(runtimeID, s, disable, pop, flag);
  }


  /**
   * Chooses dhtml_ie.css when getBrowserType returns 0 and dhtml_w3c.css otherwise, then prefixes
   * the CSS folder and the skin folder. With JSP URL /app/jsp/ and skin standard, a non-zero
   * browser type gives /app/jsp/../style/dhtml/standard/dhtml_w3c.css.
   */
  @Override
  public String getDHTMLSkinCssPath(String sessionID, String runtimeID) {
       String path = "dhtml_ie.css";

       if (ownerService.getBrowserType(sessionID, runtimeID, null) == 0) {
         path= "dhtml_ie.css";
       }
       else {
         path = "dhtml_w3c.css";
       }

       return this.getDHTMLCssPath(  sessionID,   runtimeID) +
               this.getCurrentSkinName(sessionID, runtimeID) + "/" + path;
      }
  /**
   * Built like the CSS path but under ../images/dhtml/, and it ends with a slash, so callers
   * append an image name such as sort.gif or filter.gif.
   */
  @Override
  public String getDHTMLSkinImagePath(String sessionID, String runtimeID) {
      StringBuffer buffer = new StringBuffer();
      buffer.append(this.getDHTMLJspUrl(sessionID)).append("../images/dhtml/").
              append(this.getCurrentSkinName(sessionID, runtimeID)).append("/");

       return buffer.toString();
  }
  /**
   * The path helpers all go through getDHTMLJspUrl, which reads the session without a null check,
   * so sessionID must name a live session.
   */
  @Override
  public String getDHTMLCssPath(String sessionID, String runtimeID) {
       return getDHTMLJspUrl(sessionID) + "../style/dhtml/";
  }

  @Override
  public String getDHTMLJsPath(String sessionID) {
     return getDHTMLJspUrl(sessionID) + "../javascript/dhtml/";
  }

  /**
   * Returns the bare skin name from getCurrentSkinName, not a path.
   */
  @Override
  public String getDHTMLSkinPath(String sessionID, String runtimeID) {
     return this.getCurrentSkinName(sessionID, runtimeID);
  }

    /**
     * Returns the session's skin list as stored by setDHTMLSkins, which is null if it was never
     * set. With no session it returns a new empty list.
     */
    @Override
    public List getDHTMLSkins(String sessionID, String runtimeID) throws JDException {
        DHTMLSession session  = ownerService.getDHTMLSession(sessionID);
        if (session != null) {
          return session.getDHTMLSkins();
        }
        return new ArrayList();
    }


    /**
     * Parses a skin list of the form {name=label,name=label}. The braces are removed when both are
     * present, the text is split on commas, and each piece is trimmed and split on =. The
     * resulting String[] pairs are stored in the session, so {standard=Standard, blue=Blue}
     * becomes [standard, Standard] and [blue, Blue]. A piece without = becomes a one-element
     * array.
     */
    @Override
    public void setDHTMLSkins(String sessionID, String skins) {
         if (skins == null){
           return ;
         }
         DHTMLSession session  = ownerService.getDHTMLSession(sessionID);
         if (session == null) {
           return;
         }
         // skins are only set once per session
         if (session.getDHTMLSkins() != null) {
           return;
         }
         if( skins.startsWith("{") && skins.endsWith("}")){
           skins = skins.substring( 1, skins.length() - 1);
         }
         List list = new ArrayList();
         String[] tmp = skins.split(",");
         for (int i = 0; i < tmp.length; i++) {
           list.add( tmp[i].trim().split( "="));
         }
         session.setDHTMLSkins(list);
    }


  /**
   * Adds a rotate item when contextment_rotate is visible and feature_RotateCrosstab is on. A
   * crosstab gets rotateCrossTab() with its icon and a table gets rotateTable(), and either
   * returns 1. Any other object, or a null one, adds nothing and returns 0. The s and obj
   * arguments are not read.
   */
  private int CHART_TYPE_ENUMERATIONS(String sessionID, String runtimeID, String s, JetRptObject pField, JRObjectResult obj, ShortCutMenu pop)
  {
      if (!this.isContextMenuItemVisible(sessionID, runtimeID, "contextment_rotate"))
          return 0;
      if (pField != null && this.isFeatureEnabled(sessionID, runtimeID, "feature_RotateCrosstab"))
      {
          if (pField instanceof JetRptCTCrossTab)
          {
              pop.addMenuItem("rotate", pop.getMessageFactory().getMessage("31012206"), "rotateCrossTab();", "", 1, false, null, this.getDHTMLSkinImagePath(sessionID, runtimeID) + "rotatecrosstab.gif");
              return 1;
          }
          if (pField instanceof JetRptNewTable)
          {
              pop.addMenuItem("rotate", pop.getMessageFactory().getMessage("31012210"), "rotateTable();", "", 1, false, null, this.getDHTMLSkinImagePath(sessionID, runtimeID) + "rotatetable.gif");
              return 1;
          }
      }
      return 0;
  }


  /**
   * Offers removeTableCol() for a table cell, or an object directly inside a cell, when that cell
   * sits in a table header. The parent is cast to JetRptObject to read the grandparent, so
   * pField's parent must be a report object. Returns 1 when the item is added, else 0.
   */
  private int CHART_TYPE_INTEGERS(String sessionID, String runtimeID, String s, String s1, JetRptObject pField, JRObjectResult obj, boolean isChart, boolean isCrossLink, ShortCutMenu pop)
  {
      // a table cell (or an object inside one) that lies in a table header
      if (pField != null && (pField instanceof JetRptTableCell || pField.getParent() instanceof JetRptTableCell)
              && (pField.getParent() instanceof JetRptTableHeader
              || ((JetRptObject) pField.getParent()).getParent() instanceof JetRptTableHeader))
      {
          pop.addMenuItem("remove", pop.getMessageFactory().getMessage("31012337"), "removeTableCol();", "", 1);
          return 1;
      }
      return 0;
  }


  /**
   * Builds the drill menus for a DB or system field and returns the number of drill groups added.
   * It returns 0 unless feature_Drill is on, contextment_drill is visible, the session is not in
   * designer view, the field lies inside a crosstab, table or section object, and bit 4 of
   * shortcutMenuFlags is set.
   */
  private int CHART_TYPE_LIMITETION_ENUMERATIONS(String sessionID, String runtimeID, String s, JetRptObject pField, JRObjectResult obj, boolean isChart, boolean isCrossLink, ShortCutMenu pop)
  {

      if( !( pField instanceof JetRptDBField || pField instanceof JetRptSystemField  ) )
          return 0;
      DHTMLSession session = ownerService.getDHTMLSession(sessionID);
      ownerService.getDHTMLRptSet(sessionID, runtimeID);


      if (!this.isFeatureEnabled(sessionID, runtimeID, "feature_Drill")) {
        // support drill enable/disable by tbar
        return 0;
      }

      if (!this.isContextMenuItemVisible(sessionID, runtimeID, "contextment_drill")) {
        // support drill enable/disable by tbar
        return 0;
      }

      if (session.isDesignerViewMode()) { // no drill in designer view
          return 0;
      }
      JetRptObject objCT = RptToolkit.getCrosstabLevelComponentBySubObject(pField, new String[] {"CrossTab", "NewTable", "SectionObject"});
      if( !( objCT != null && ( (shortcutMenuFlags & 4) != 0 ) && this.isFeatureEnabled(sessionID, runtimeID, "feature_Drill")))
          return 0;
      DHTMLRptSheet sheet = ownerService.getDHTMLRptSheet(sessionID, runtimeID, s);
      String s1 = DToolkit.getSubReportKey(sheet, obj);
      // For a chart the flag passed to the drill actions is false; otherwise it is isCrossLink.
      // The next check returns when both are false, so a non-chart reaches the builders only with
      // flag true.
      boolean flag = isChart ? false : isCrossLink;
      if(!isChart && !isCrossLink)
          return 0;
      int id = 0;
      id += addDrillDownMenu(runtimeID, s, pField, objCT, pop, flag);
      id += addDrillToMenus(sessionID, runtimeID, s, s1, pField, objCT, pop, flag);
      return id;
  }

  /**
   * Adds one drilldown submenu when bit 32 is set and ownerService.getDrillDownColumns fills the
   * vector. Each entry is a String[] whose [0] becomes the item id and [1] its label. Every item
   * calls drillDown with the same fixed action code and the flag. A failure while reading the
   * columns is logged and gives 0; otherwise the result is 1 when the submenu exists.
   */
  private int addDrillDownMenu(String runtimeID, String s, JetRptObject pField, JetRptObject objCT, ShortCutMenu pop, boolean flag)
  {
      int id = 0;
      if( (shortcutMenuFlags & 32) != 0 )
      {
          Vector colsForDrillDown = new Vector();
          try
          {
              ownerService.getDrillDownColumns(colsForDrillDown, runtimeID, s, pField);
          }
          catch (Exception ex5)
          {
              if(JDLog.isError(2))
                  JDLog.error(2, ex5);
              return id;
          }
          if(colsForDrillDown.size() > 0)
          {
              String  drillDownRItem[];
              ShortCutMenu drillDownGrp = pop.addMenuItem("drilldown", pop.getMessageFactory().getMessage("31012317"), "", "", 0);
              for(int column = 0; column < colsForDrillDown.size(); column++)
              {
                  drillDownRItem = (String[])colsForDrillDown.get(column);
                  drillDownGrp.addMenuItem(drillDownRItem[0], drillDownRItem[1], "drillDown(" + "44" + ",this," + flag + ");", "", 1);
              }
              id++;
          }
      }
      return id;
  }

  /**
   * Reads the dimension and field columns for the field into two vectors and builds up to two
   * submenus from them. drillto needs bit 8; drilltobyvalue needs bit 0x10 and a DB or system
   * field. Both need at least one column. Dimension items get the dimension icon and pass the
   * flag, while field items get the field icon and pass false. Returns 0 to 2, or 0 if reading the
   * columns throws.
   */
  private int addDrillToMenus(String sessionID, String runtimeID, String s, String s1, JetRptObject pField, JetRptObject objCT, ShortCutMenu pop, boolean flag)
  {
      int id = 0;
      Vector  dbDimensions = new Vector();
      Vector  dbFields = new Vector();
      try
      {
          ownerService.getDrilltoColumns(dbDimensions, dbFields, runtimeID, s, s1, pField);
      }
      catch (JRScheduleException ex)
      {
          if(JDLog.isError(2))
              JDLog.error(2, ex);
          return id;
      }
      PropertyMessageResourcesFactory mf = pop.getMessageFactory();
      if( (shortcutMenuFlags & 8) != 0 && (dbDimensions.size() > 0 || dbFields.size() > 0))
      {
          String message = mf.getMessage("31012315");
          ShortCutMenu menuOfDrillTo = pop.addMenuItem("drillto", message, "", "", 0, false);
          id++;
          int i;
          for(i = 0; i < dbDimensions.size(); i++){
              // The tooltip is the drill-to message followed by the column label in [1], and the
              // item id is the value in [0].
              menuOfDrillTo.addMenuItem(((String[])dbDimensions.get(i))[0], ((String[])dbDimensions.get(i))[1], "drillTo(" + "13" + ",this," + flag + ");", message + ((String[])dbDimensions.get(i))[1], 1, false, null, this.getDHTMLSkinImagePath(sessionID, runtimeID) + "dimension.gif");
          }

          for(i = 0; i < dbFields.size(); i++){
              menuOfDrillTo.addMenuItem(((String[])dbFields.get(i))[0], ((String[])dbFields.get(i))[1], "drillTo(" + "13" + ",this," + false + ");", message + ((String[])dbFields.get(i))[1], 1, false, null, this.getDHTMLSkinImagePath(sessionID, runtimeID) + "field.gif");
          }

      }
      if( ((shortcutMenuFlags & 0x10) != 0) && (dbDimensions.size() > 0 || dbFields.size() > 0) && (pField instanceof JetRptDBField || pField instanceof JetRptSystemField))
      {
          String message1 = mf.getMessage("31012316");
          ShortCutMenu menuOfDrillToVal = pop.addMenuItem("drilltobyvalue", message1, "", "", 0, false);
          id++;
          int i;
          for(i = 0; i < dbDimensions.size(); i++){
              menuOfDrillToVal.addMenuItem(((String[])dbDimensions.get(i))[0], ((String[])dbDimensions.get(i))[1], "drillTo(" + "39" + ",this," + flag + ");", mf.getMessage("31012315") + ((String[])dbDimensions.get(i))[1], 1, false, null, this.getDHTMLSkinImagePath(sessionID, runtimeID) + "dimension.gif");
          }

          for(i = 0; i < dbFields.size(); i++){
              menuOfDrillToVal.addMenuItem(((String[])dbFields.get(i))[0], ((String[])dbFields.get(i))[1], "drillTo(" + "39" + ",this," + false + ");", mf.getMessage("31012315") + ((String[])dbFields.get(i))[1], 1, false, null, this.getDHTMLSkinImagePath(sessionID, runtimeID) + "field.gif");
          }

      }
      return id;
  }


  /**
   * Builds the goto, go up, go down and detail items for the section holding the clicked object;
   * charts get none. A sub-report result uses its first child when that child is a DSSection. A
   * table group found as the enclosing component is ignored, so the section object is then
   * searched from the clicked field. Nothing is added without both a section and a section object,
   * or without bit 0x80 and feature_goto. A JRScheduleException ends the method with the count so
   * far.
   */
  private int addGotoMenus(String sessionID, String runtimeID, String s, JetRptObject pField, JRObjectResult obj, boolean isChart, boolean isCrossLink, ShortCutMenu pop)
  {
      int id = 0;
      if(isChart)
          return id;
      DSSection section = null;
      JetRptObject objCT = null;
      // Vector.firstElement throws on an empty vector, so a sub-report result is expected to have
      // at least one child.
      if(obj instanceof DSSubReport) {
          Object o = ((DSSubReport)obj).getChildren().firstElement();
          if(o instanceof DSSection)
              section = (DSSection)o;
      } else
          section = obj.getSection();
      objCT = RptToolkit.getCrosstabLevelComponentBySubObject((JetRptObject)obj.getTemplate(), new String[] {
          "GroupPanel", "SectionObject"
      });
      if(objCT instanceof JetRptTableGroup)
          objCT = null;
      JetRptObject secObj = null;
      if(objCT != null)
          secObj = RptToolkit.getCrosstabLevelComponentBySubObject(objCT, new String[] {
              "SectionObject"
          });
      else
          secObj = RptToolkit.getCrosstabLevelComponentBySubObject(pField, new String[] {
              "SectionObject"
          });
      if(section == null || secObj == null)
          return id;
      if( (shortcutMenuFlags & 0x80) != 0 && this.isFeatureEnabled(sessionID, runtimeID, "feature_goto") )
      {
          try
          {
            DHTMLRptSheet sheet = ownerService.getDHTMLRptSheet(sessionID, runtimeID, s);
            // Sections whose template RptToolkit.isHDS accepts get no goto items at all.
            if( !RptToolkit.isHDS((JetRptObject) section.getTemplate()) )
            {
                if( DHTMLExporter.hasGroup(section) )
                {
                    String s1 = DToolkit.getSubReportKey(sheet, section);
                    JetRptObject allObjects = RptToolkit.getCrosstabLevelComponentBySubObject((JetRptObject)section.getTemplate(), new String[] {
                        "SectionObject"
                    });
                    // The sheet's cached browse node for this object and group tree index is
                    // removed and reloaded from the section before any goto submenu reads it. The
                    // menus therefore reflect the section's current grouping.
                    int idx = section.getGroupTreeIDX();
                    sheet.removeBrowseNode(allObjects.getInstName(), idx);
                    sheet.loadBrowseInfo(s1, section, idx);
                    // The mapping-name and display-name pairs become the aliases that
                    // addGoDownMenu uses to label and filter branches. addGotoMenu and addGoUpMenu
                    // receive them but do not read them.
                    String mappingNamesAndDisplayNames[][] = DisplayNames.getCanGotoMappingNamesAndDisplayNames(sessionID, runtimeID, s, s1, secObj.getInstName());
                    mappingNamesAndDisplayNames = DHTMLUtil.buildDisplayNameListArray(mappingNamesAndDisplayNames);
                    id += addGotoMenu(sheet, s1, secObj, section, pop, mappingNamesAndDisplayNames);
                    id += addGoUpMenu(sheet, s1, secObj, section, pop, mappingNamesAndDisplayNames);
                    id += addGoDownMenu(sheet, s1, secObj, section, pop, mappingNamesAndDisplayNames);
                }
                // The detail item is tried for any non-HDS section, even one without groups;
                // buildDisplayNameListArray returns 0 itself when the section has no group.
                id += buildDisplayNameListArray(sheet, pField, secObj, section, pop);
            }
          }
          catch (JRScheduleException ex3)
          {
              if(JDLog.isError(2))
                  JDLog.error(2, null, ex3);
              return id;
          }
      }
      return id;
  }

    /**
     * Adds the goto submenu when bit 0x100 is set and returns 1, even when the submenu is added
     * disabled. The submenu is empty and disabled when getChildNodes yields no nodes, a single
     * null node or a single node with no children. With several root nodes, each gets a Branch
     * submenu labelled with its branch attribute. Each root offers a ROOT item calling
     * goTo(105,this) and, below a split line, the nested nodes from addGotoNodeItems.
     */
    private int addGotoMenu(DHTMLRptSheet dhtmlRptSheet, String sheetName, JetRptObject sourceComponent, DSSection dataSec, ShortCutMenu p_menu, String[][] aliases) throws JRScheduleException {
	if((shortcutMenuFlags & 0x100) != 0 ) {
	    String objName = sourceComponent.getInstName(); 
	    BrowseInfoNode[] nodes = dhtmlRptSheet.getChildNodes(objName, dataSec.getGroupTreeIDX());
	    boolean bEmpty = (nodes.length <= 0) || (nodes.length == 1 && nodes[0] == null) || (nodes.length == 1 &&nodes[0].size() == 0);
	    ShortCutMenu child = p_menu.addMenuItem("goto", p_menu.getMessageFactory().getMessage("31012331"), "", "", 0, bEmpty);
	    if( bEmpty ) {
		return 1;
	    }
	    ShortCutMenu cMenu;
	    String sDisp;
	    String sBranch;
	    int[][] groupIndex;
	    for(int i =0; i < nodes.length; i++ ) {
		// Roots without children are skipped, so an item or Branch submenu appears only for roots
		// that have child nodes.
		if(nodes[i].size() == 0) continue;
		int treeBranch = nodes[i].getValue().getBranchIndex();
		groupIndex = nodes[i].getValue().getGroupNodeIndex();
		// The root's group path, formatted by formatGroupPath against this object and group tree
		// index, becomes the ROOT item's id.
		sDisp = formatGroupPath(dhtmlRptSheet, objName, groupIndex, dataSec.getGroupTreeIDX());
		cMenu = child;
		if(nodes.length > 1){
		    sBranch = "Branch("+nodes[i].getAttribute(treeBranch)+")" ;
		    cMenu = child.addMenuItem(sBranch + i, sBranch , "" , "", 0);
		}
		
		cMenu.addMenuItem(sDisp, "ROOT", "goTo(105,this);", "", 1);
		if(nodes[i].size() > 0) {
		    cMenu.addSplitLine();
		    addGotoNodeItems(cMenu, dhtmlRptSheet, sheetName, objName, nodes[i], groupIndex, dataSec.getGroupTreeIDX());
		}
	    }
	    return 1;
	}
	return 0;
    }


    /**
     * Walks the browse tree depth first and adds one goTo(101,this) item per non-root node. The
     * item's id is the formatted group path and its label the formatted value. Children are
     * grouped by branch key in sortedKeys order, and a node gets a Branch submenu per branch only
     * when it has more than one. Null children, or children without a value, are skipped. Any
     * exception is logged and stops the walk at that level.
     */
    private void addGotoNodeItems(ShortCutMenu cMenu, DHTMLRptSheet dhtmlRptSheet, String sheetName, String objName, BrowseInfoNode root, int[][] groupIndex, int groupDesIdx) throws JRScheduleException {
        try {
            if(root == null) return;
            String sDisp = "";
            ShortCutMenu menu = cMenu;
            // Nodes for which isRoot() is true get no item of their own, and their children attach to
            // the parent menu. A node with children gets type 4, a leaf type 1.
            if(!root.isRoot()) {
                sDisp = formatGroupPath(dhtmlRptSheet, objName, groupIndex, groupDesIdx);
                int ShortcutMeunItemTYPE = 1;
                if(root.size() > 0){
                    ShortcutMeunItemTYPE = 4;
                }

                menu =  cMenu.addMenuItem(sDisp, formatBrowseValue(dhtmlRptSheet, sheetName, objName, root.getValue()), "goTo(101,this);", "", ShortcutMeunItemTYPE);
            }

            Integer[] branchs = root.sortedKeys();
            ShortCutMenu cMenu1 = menu;
            for(int i = 0; i < branchs.length; i++ ) {
                BrowseInfoNode[] childs = root.getChildren(branchs[i]);
                cMenu1 = menu;
                if(branchs.length >  1 ) {
                    sDisp = "Branch("+ root.getAttribute(branchs[i].intValue()) +")" ;
                    cMenu1 = menu.addMenuItem(sDisp + i, sDisp , "" , "", 0);
                }
                for(int j = 0; j < childs.length; j++ ) {
                    if(childs[j] == null || childs[j].getValue() == null) continue;
                    groupIndex = childs[j].getValue().getGroupNodeIndex();
                    addGotoNodeItems(cMenu1, dhtmlRptSheet, sheetName, objName, childs[j], groupIndex, groupDesIdx);
                }
            }
        } catch(Exception ex) {
            if (JDLog.isError(2)) {
                JDLog.error(2, ex);
            }
        }
    }


    /**
     * Adds the goup submenu when bit 0x400 is set and ownerService.ds.canGoUp accepts the
     * section's current path from DSResultKit.getGroupPath. Each BrowseInfo from getGoUpValues
     * becomes a goUp(102,this) item, with its formatted group path as id and its formatted value
     * from append as label. An empty result leaves the submenu disabled. A null group path returns
     * 0.
     */
    private int addGoUpMenu(DHTMLRptSheet dhtmlRptSheet, String sheetName,JetRptObject sourceComponent, DSSection dataSec, ShortCutMenu p_menu, String[][] aliases) throws JRScheduleException {
	if((shortcutMenuFlags & 0x400) != 0 ){
	    String objName = sourceComponent.getInstName();
	    int groupDesIdx = dataSec.getGroupTreeIDX();
	    int[][] groupIndex = DSResultKit.getGroupPath(dataSec);
	    if(groupIndex == null) return 0;
	    if(ownerService.ds.canGoUp(dhtmlRptSheet.getRptSetId(), dhtmlRptSheet.getRptId(), sheetName, objName, groupDesIdx, groupIndex)) {
		BrowseInfo[] gotoBrowse = ownerService.ds.getGoUpValues(dhtmlRptSheet.getRptSetId(), dhtmlRptSheet.getRptId(), sheetName, objName, groupDesIdx, groupIndex);
		ShortCutMenu child = p_menu.addMenuItem("goup", p_menu.getMessageFactory().getMessage("31012332"), "", "", 0, (gotoBrowse.length <= 0));
		if(gotoBrowse.length > 0 ) {
		    String [] sDisplays = append(dhtmlRptSheet, sheetName, objName, gotoBrowse);
		    for(int i =0; i < gotoBrowse.length; i++ ) {
			child.addMenuItem(formatGroupPath(dhtmlRptSheet, objName, gotoBrowse[i].getGroupNodeIndex(), groupDesIdx), sDisplays[i], "goUp(102,this);", "", 1);
		    }
		}
	    }
	    return 1;
	}
	return 0;
    }

    /**
     * Adds the godown submenu when bit 0x200 is set, disabled when canGoDown is false. Each branch
     * from getGoDownBranches is labelled through addSplitLine, and a branch whose group name has
     * no alias is skipped. With several branches each gets its own submenu. A branch's values
     * become goDown(103,this) items whose id is the current path extended by the target group.
     */
    private int addGoDownMenu(DHTMLRptSheet dhtmlRptSheet, String sheetName, JetRptObject sourceComponent, DSSection dataSec, ShortCutMenu p_menu, String[][] aliases) throws JRScheduleException {
	if((shortcutMenuFlags & 0x200) != 0 ){
	    String objName = sourceComponent.getInstName();
	    int groupDesIdx = dataSec.getGroupTreeIDX();
	    int[][] groupIndex = DSResultKit.getGroupPath(dataSec);
	    if(groupIndex == null) return 0;
	    boolean bEmpty = !ownerService.ds.canGoDown(dhtmlRptSheet.getRptSetId(), dhtmlRptSheet.getRptId(), sheetName, objName, groupDesIdx, groupIndex);
	    ShortCutMenu child = p_menu.addMenuItem("godown", p_menu.getMessageFactory().getMessage("31012333"), "", "", 0, bEmpty);
            if(!bEmpty) {
		int iBid = -1;
		String s = "";
		ShortCutMenu cMenu = null;
		BrowseInfo[] branchs = ownerService.ds.getGoDownBranches(dhtmlRptSheet.getRptSetId(), dhtmlRptSheet.getRptId(), sheetName, objName, groupDesIdx, groupIndex);
		for(int i = 0; i < branchs.length; i++) {
		    iBid = branchs[i].getBranchIndex();
		    // An empty alias table is treated like no table, so addSplitLine then returns the
		    // group name unchanged instead of null.
		    if(branchs[i].getGroupName() != null && aliases != null && aliases.length == 0) {
			aliases = null;
		    }
		    s = addSplitLine(branchs[i].getGroupName(), aliases);
		    if(s == null) continue;
		    cMenu = child;
		    if(branchs.length >1) {
			cMenu = child.addMenuItem("godown" + i, s, "", "", 0 );
		    }
                    BrowseInfo[] gotoBrowse = ownerService.ds.getGoDownValues(dhtmlRptSheet.getRptSetId(), dhtmlRptSheet.getRptId(), sheetName, sourceComponent.getInstName(), groupDesIdx, groupIndex, iBid);
		    if(gotoBrowse.length > 0) {
			int[][] temp = null;
			String[] sDisplays = append(dhtmlRptSheet, sheetName, objName, gotoBrowse);
			for(int j = 0; j < gotoBrowse.length; j++) {
			    // the current group path extended by one level with the target group
			    temp = new int[groupIndex.length][groupIndex[0].length + 1 ];
			    for(int k = 0; k < groupIndex.length; k ++ ) {
				for(int l = 0; l < groupIndex[k].length; l++) {
				    temp[k][l] = groupIndex[k][l];
				    if( l == groupIndex[k].length -1 ) {
					if(k == 0) {
					    temp[k][l+1] = gotoBrowse[j].getGroupIndex();
					} else {
					    temp[k][l+1] = gotoBrowse[j].getGroupNo();
					}
				    }
				}
			    }
			    cMenu.addMenuItem(formatGroupPath(dhtmlRptSheet, objName, temp,dataSec.getGroupTreeIDX()), sDisplays[j], "goDown(103,this);", "", 1);
			}
		    }
		}
	    }
	    return 1;
	}
	return 0;
    }


    /**
     * Looks up od in the first column of aliases and returns the matching second column. With
     * aliases null it returns od unchanged, and with no match it returns null, which makes
     * addGoDownMenu skip that branch. Matching is case-sensitive.
     */
    private String addSplitLine(String od, String[][] aliases){
	if(aliases == null) return od;
	for(int i = 0; i < aliases.length; i++) {
	    if(od.equals(aliases[i][0])) return aliases[i][1];
	}
	return null;
    }


    /**
     * Formats display strings for a batch of BrowseInfo values with one DbValueFormat. The format
     * is built from the first value's display pattern, its SQL type and the browser locale, so the
     * array must hold at least one element and every value is formatted like the first. The result
     * is index-aligned with values.
     */
    private String[] append(DHTMLRptSheet rst, String sheetName , String objName , BrowseInfo[] values ) throws JRScheduleException {
	String[] ss = new String[values.length];
	DbValueFormat format = null;
        String pattern = getDisplayPattern(rst, sheetName, objName, values[0]);
        format = blColumnName(rst.getSession().getBrowserLocale(), pattern, values[0].getValue());

	for(int i = 0; i < values.length; i++) {
	    ss[i] = bindColumn(rst, format, values[i]);
	}
	return ss;
    }


    /**
     * Formats a single value with its own display pattern; it follows the same chain as append but
     * for one value.
     */
    private String formatBrowseValue(DHTMLRptSheet rst, String sheetName , String objName , BrowseInfo values ) throws JRScheduleException {
        return beSummary(rst, getDisplayPattern(rst, sheetName, objName, values), values);
    }


    /**
     * Builds the format from the pattern and the value's type, then formats that same value.
     */
    private String beSummary(DHTMLRptSheet rst, String pattern, BrowseInfo value) {
        return bindColumn(rst, blColumnName(rst.getSession().getBrowserLocale(), pattern, value.getValue()), value);
    }


    /**
     * With no format, the value becomes text through DataTools.parseValueToString using the
     * sheet's encoding; otherwise the format renders it.
     */
    private String bindColumn(DHTMLRptSheet rst, DbValueFormat format, BrowseInfo value) {
        return (format == null)?DataTools.parseValueToString(value.getValue(), rst.encoding):
            format.format(value.getValue());
    }


    /**
     * Asks the data-info service for the display pattern of the value's column, named by the
     * value's column descriptor, for the given object and sheet. No locale is passed.
     */
    private String getDisplayPattern(DHTMLRptSheet rst, String sheetName, String objName, BrowseInfo value) throws JRScheduleException {
        return ownerService.getDHTMLDataInfo().getDisplayPattern(rst.getSessionId(), rst.getRptSetId(), rst.getRptId(), sheetName, objName, value.getValue().getColDesc().getColName(), false, null);
    }


    /**
     * Returns null for a null or empty pattern, which makes bindColumn fall back to plain text.
     * Otherwise it builds a format from the value's SQL type, the pattern and the locale.
     */
    private DbValueFormat blColumnName(Locale locale, String pattern, DbValue value) {
        DbValueFormat format = null;
        if(pattern != null && !pattern.equals("")) {
            format = DataTools.makeDbValueFormat(value.getSqlType(), pattern, locale);
        }
        return format;
    }


    
    /**
     * Formats the group path as a string.
     * 
     * @param dhtmlRptSheet -
     *            the sheet.
     * @param objName -
     *            the model name.
     * @param groupPath -
     *            the node array.
     * @param groupTreeIdx -
     *            the group tree index.
     * @return the levels joined by "," and the paths joined by "~".
     */
    private static String formatGroupPath(DHTMLRptSheet dhtmlRptSheet, String objName, int[][] groupPath, int groupTreeIdx){
            // Adjust the group index with the root index.
            int rootIdx = 0;
            BrowseInfoNode[] rootNodes = dhtmlRptSheet.getChildNodes(objName, groupTreeIdx);
            // With no root nodes rootIdx stays 0. After trimming, rows are joined with ~ and the
            // numbers within a row with commas, so {{0,2},{1}} gives 0,2~1 and an empty path gives
            // the empty string.
            if(rootNodes.length > 0)
                rootIdx = rootNodes[0].getValue().getGroupIndex();
            groupPath = DHTMLRptSheet.trimGroupIndex(groupPath, rootIdx);
            
            StringBuffer nodeStr = new StringBuffer();
            for(int i = 0; i < groupPath.length; i++){
                for(int j = 0; j < groupPath[i].length; j++){
                    nodeStr.append(groupPath[i][j]);
                    if(j < (groupPath[i].length - 1)){
                        nodeStr.append(",");
                    }
                }
                if(i < (groupPath.length -1)){
                    nodeStr.append("~");
                }
            }
            return nodeStr.toString();
    }


    /**
     * Add the detail menu item.
     * 
     * @param dhtmlRptSheet -
     *            the sheet.
     * @param comp -
     *            the clicked component.
     * @param sourceComponent -
     *            the data component.
     * @param dataSec -
     *            the data section.
     * @param p_menu -
     *            the menu.
     * @return 1 if the item was added, otherwise 0.
     */
    private int buildDisplayNameListArray(DHTMLRptSheet dhtmlRptSheet, JetRptObject comp, JetRptObject sourceComponent, DSSection dataSec, ShortCutMenu p_menu) {
            if ((shortcutMenuFlags & 0x800) == 0)
                return 0;
            
            // The section must pass DHTMLExporter.hasGroup and fail DHTMLExporter.isRootGroup.
            if (!DHTMLExporter.hasGroup(dataSec) || DHTMLExporter.isRootGroup(dataSec))
                return 0;
            
            // The GotoDetail property of a field or picture decides, and its value is cast to
            // Boolean, so it must hold one. Without that property a DB field uses beSummary, and
            // other objects stay false. The item also needs DHTMLExporter.getToDetailOP to report
            // a positive operation for the component.
            boolean canDetail = false;
            Propertiable pro = null;
            if (comp instanceof JetRptField)
                pro = ((JetRptField)comp).getPropertyByName("GotoDetail");
            else if (comp instanceof JetRptPicture)
                pro = ((JetRptPicture)comp).getPropertyByName("GotoDetail");
            
            if (pro != null)
                canDetail = ((Boolean)pro.getObject()).booleanValue();
            else if (comp instanceof JetRptDBField)
                canDetail = ((JetRptDBField)comp).beSummary();
            
            if (canDetail && DHTMLExporter.getToDetailOP(comp) > 0) {
                p_menu.addMenuItem("gotodetail", p_menu.getMessageFactory().getMessage("31012334"), "goDetail(104,this);", "", 1);
                return 1;
            }
            return 0;
    }

    	
    /**
     * Returns the errorPage field, which starts as errorpage.jsp and changes only through
     * setErrorPage.
     */
    @Override
    public String getErrorPage() {
	return errorPage;
    }

    /**
     * Computes which filter actions apply to the clicked object as a bit mask. Selected option 0
     * gives 1, 1 gives 2, 2 gives 4 and 3 gives 8, ORed together, so options {0, 2} give 5. When
     * option 4 is selected, the report set's filterOptionEnable replaces the mask. Returns 0 for
     * objects without filter options or a column, summaries, text fields without a bind column, a
     * missing export name, or any exception.
     */
    public int getFilterOption(Hashtable v, String loc_dateFormat){
	String sessionId = (String)v.get("sessionid");
	DHTMLSession dhtmlSession = ownerService.getDHTMLSession(sessionId);
	String rptSetId = (String)v.get("rptsetid");
	DHTMLRptSet dhtmlRptSet = dhtmlSession.getDHTMLRptSet(rptSetId);
	String SheetName = (String)v.get("rptname");
	String refObjName = (String)v.get("dsid");
	// The sheet and its result object for dsid must exist, since both are dereferenced without
	// checks; the result's template is the source component.
	JetRptObject sourceComponent = (JetRptObject)ownerService.getDHTMLRptSheet(sessionId, rptSetId, SheetName).getRstObj(refObjName).getTemplate();
	//get relative component which can do filter
	JetRptObject parent = RptToolkit.getCrosstabLevelComponentBySubObject(sourceComponent, DHTMLConstant.canDoSortComponentTypes_fromContextMenu);
	JRObjectResult ors = ownerService.getDHTMLRptSheet(sessionId, rptSetId, SheetName).getRstObj(refObjName);
	String bindRptName = DToolkit.getSubReportKey(ownerService.getDHTMLRptSheet(sessionId, rptSetId, SheetName),refObjName);
	IntVector dbFilterVec = null;
	String exportFieldName = null;
	int count = 0;
	boolean isSelectAll = false;
	boolean noDetailPassed = true;
        boolean canAlias = false;

	// walk up to the enclosing group panel (only if no detail panel lies between), section, table or crosstab
	for(; !(parent instanceof JetRptReport) && parent != null; parent = (JetRptObject)parent.getParent()) {
	    // The walk also ends at a JetRptReport or a null parent. The parent it stops on is used
	    // later only when it is a group panel.
	    if(parent instanceof JetRptTableDetail || parent instanceof JetRptDetailPanel) {
		noDetailPassed = false;
	    } else if(noDetailPassed && parent instanceof JetRptGroupPanel
		    || parent instanceof JetRptSectionObject
		    || parent instanceof JetRptNewTable
		    || parent instanceof JetRptCTCrossTab) {
		break;
	    }
	}
	
	if(sourceComponent instanceof JetRptDBField){
	    // A DB field needs both filterOptions and columnName. Its export name starts as the
	    // column's display name and is replaced further down by its mapping name.
	    if (((JetRptDBField) sourceComponent).filterOptions == null || ((JetRptDBField) sourceComponent).columnName == null) {
                return 0;
            }
	    try{
		if (sourceComponent != null && ((JetRptDBField) sourceComponent).checkIsSummary()) {
		    return 0;		
                }
	    } catch(Exception e) {
		return 0;
	    }
	    dbFilterVec = ((JetRptDBField)sourceComponent).filterOptions.getSelectedItems();
            isSelectAll = ((JetRptDBField)sourceComponent).filterOptions.isSelected(4);
	    exportFieldName = ((JetRptDBField)sourceComponent).columnName.getDispName();
	}
	
	int tmpfilter = 0;
	String s_fieldName = null;
	try {
	    if(sourceComponent instanceof JetRptTextField ) {
		if (((JetRptTextField) sourceComponent).filterOptions == null || ((JetRptTextField) sourceComponent).bindColumn == null) {
                    return 0;                
                }
		dbFilterVec = ((JetRptTextField) sourceComponent).filterOptions.getSelectedItems();
		isSelectAll = ((JetRptTextField) sourceComponent).filterOptions.isSelected(4);
		
		s_fieldName = (String) ((JetRptTextField) sourceComponent).getPropertyByName("BindColumn").getObject();
		if (s_fieldName == null || s_fieldName.trim().equals(""))
		    return 0;
                exportFieldName = s_fieldName;
	    }
	    else if (sourceComponent instanceof JetRptField) {
                // A DB field's name is replaced by its mapping name from DisplayNames for the
                // result object, which must then be a DSDBField.
                if (sourceComponent instanceof JetRptDBField) {
                    exportFieldName = DisplayNames.getMappingName(sessionId, rptSetId, SheetName, (DSDBField) ors, null);
                }
                else {
		    exportFieldName = ((JetRptField) sourceComponent).getColumnName(null);
		}
	    }
	    // When the field gives no name, a group panel parent supplies one: its groupBy column or,
	    // if that is blank, the mapping name of its blColumnName through DisplayNames.
	    if(exportFieldName == null && parent instanceof JetRptGroupPanel){
		s_fieldName = ((JetRptGroupPanel) parent).groupBy.get();
		if (s_fieldName == null || s_fieldName.trim().equals("")) {		
                    s_fieldName = ((JetRptGroupPanel) parent).blColumnName.get();
                    exportFieldName = DisplayNames.getMappinNameByBlname(sessionId, rptSetId, SheetName, bindRptName, parent.getInstName(), s_fieldName);
                } else {
                    exportFieldName = s_fieldName;
                }
	    }
	} catch(Exception e) {
	    return 0;
	}
	

        if (exportFieldName == null) {
            return 0;
        }
	
	int tmpii = 0;
	int size = 0;
	if (dbFilterVec != null) {
	    size = dbFilterVec.size();
	}
	// map the selected filter options to bit flags
	for (int i = 0; i < size; i++) {
	    // An option outside 0 to 3 leaves tmpii at its previous value, so that option does not
	    // change the mask.
	    tmpfilter = dbFilterVec.elementAt(i);
	    switch (tmpfilter){
	    case 0: tmpii = 1; break;
	    case 1: tmpii = 2; break;
	    case 2: tmpii = 4; break;
	    case 3: tmpii = 8; break;
	    default: break;
	    }
	    count |= tmpii;
        }
        
        if (isSelectAll) count = dhtmlRptSet.filterOptionEnable;
        
        if (canAlias && count > 7)
            count = 7;
	return count;
    }

    
    /**
     * add refresh menu item for JetRptSectionObject, JetRptNewTable,
     * JetRptCTCrossTab, JetRptTextBox, JetRptTabular, JetRptChartPlatform
     * 
     * @param sessionId
     * @param rptSetId
     * @param rptName
     * @param sourceComponent
     * @param menu
     * @param obj
     * @return 1 if the item was added, otherwise 0
     */
    private int canConvertToChart(String sessionId, String rptSetId,
            String rptName, JetRptObject sourceComponent, ShortCutMenu menu,
            Hashtable obj) {
        int iReturn = 0;
        boolean dataComponent = false;
        String refObjName = (String) obj.get("dsid");
        // The template of the result object named by dsid decides whether this is a data
        // component, not sourceComponent. The refresh action sends that dsid back through
        // refreshReport.
        JetRptObject jtmpObject = (JetRptObject) ownerService.getDHTMLRptSheet(
                sessionId, rptSetId, rptName).getRstObj(refObjName).getTemplate();

        if (jtmpObject instanceof JetRptSectionObject
                || jtmpObject instanceof JetRptNewTable
                || jtmpObject instanceof JetRptCTCrossTab
                || jtmpObject instanceof JetRptTextBox
                || jtmpObject instanceof JetRptTabular
                || jtmpObject instanceof JetRptChartPlatform) {
            dataComponent = true;
        }

        // Toolbar action 10 must be enabled for the sheet by equalsIgnoreCase, in addition to
        // feature_Refresh.
        if (dataComponent && isFeatureEnabled(sessionId, rptSetId, "feature_Refresh")
                && equalsIgnoreCase(sessionId, rptSetId, rptName, 10)) {
                      menu.addMenuItem("refresh", menu.getMessageFactory().getMessage("31012336"), "refreshReport(\"" + refObjName + "\")", "", 1, false, "", getDHTMLSkinImagePath(
                              sessionId, rptSetId) + "refresh.gif");
                iReturn = 1;
        }
        return iReturn;
    }


    /**
     * add reset report menu item 
     * @param sessionId
     * @param rptSetId
     * @param rptName
     * @param sourceComponent
     * @param menu
     * @param obj
     * @return 1 if the item was added, otherwise 0
     */
    private int canConvertToCrosstab(String sessionId, String rptSetId,
            String rptName, JetRptObject sourceComponent, ShortCutMenu menu,
            Hashtable obj) {
        int iReturn = 0;
        boolean disabled = false;
        String refObjName = (String) obj.get("dsid");
        DHTMLRptSheet rptSheet = ownerService.getDHTMLRptSheet(
                sessionId, rptSetId, rptName);
        JRObjectResult jrTmp = rptSheet.getRstObj(refObjName);
        JRObjectResult sectionOb = jrTmp.getSection();
        JRObjectResult parent;

        // A result without a section, or whose section's parent is not a result object, gets no
        // reset item.
        if(sectionOb == null || ! (sectionOb.getParent() instanceof JRObjectResult))
            return iReturn;

        // Walks up from the clicked result. A sub-report template ends the walk with no target,
        // while a section object, or a result directly under a page, becomes the target. The
        // target's instance name and the sub-report key go to ownerService.ds.canReset, and a
        // failure there is only logged, leaving reset unavailable.
        for(parent = (JRObjectResult)jrTmp.getParent(); parent != null; parent = (JRObjectResult)parent.getParent()) {
            if(parent.getTemplate() instanceof JetRptSubReport) {
                parent = null;
                break;
            }
            if(parent.getTemplate() instanceof JetRptSectionObject || parent.getParent() instanceof DSPage)
                break;
        }
        
        if(parent == null)
            return iReturn;

        boolean canReset = false;
        String instName = parent.getTemplate().getInstName();
      
        String blName = DToolkit.getSubReportKey(rptSheet, refObjName);
        try {
            canReset = ownerService.ds.canReset(rptSetId, rptName, instName, blName);
        }catch(Exception ex){
            if(JDLog.isAd()) {
                JDLog.print(ex);
            }
        }
        if(isFeatureEnabled(sessionId, rptSetId, "feature_Reset") && canReset) {
                // disabled stays false, so the reset item, when added, is enabled and carries the
                // dsid into resetReport.
                menu.addMenuItem("reset", menu.getMessageFactory().getMessage("31012335"), "resetReport(\"" + refObjName + "\")", "", 1, disabled, "", "");
                iReturn = 1;
        }
        return iReturn;
    }


	/**
	 * The same service object as ownerService and service; the filter, sort, toolbar-state and
	 * language code reaches the service through this name.
	 */
	private DHTMLService dhtmlService = null;


	/**
	 * Builds the filter submenu when bit 1 of shortcutMenuFlags is set. The enclosing section or
	 * table gives the component name and the field gives the column. The submenu needs a positive
	 * mask from getFilterOption, a column accepted by RptToolkit.checkCanFilter, feature_Filter
	 * and at least one data value. Mask bits add clear (1), top N (2), bottom N (4) and Is in List
	 * (8), plus up to ten value items. Returns 1 when the submenu exists, else 0.
	 */
	private int addFilterMenu(
			String sessionID,
			String rptSetId,
			String rptName,
			JetRptObject rptObj,
			JRObjectResult objResult,
			ShortCutMenu shortcutMenu,
			Hashtable components) {
		String dsID = (String) components.get("dsid");
		// The top-N component name is passed to checkCanFilterClear, which decides whether the
		// clear item is enabled.
		String topNCompName = dhtmlService.getDHTMLDataInfo().getTopNCompName(dsID, sessionID, rptSetId, rptName);
		boolean filterWasDone = false;
		String actualColumnName = null;

        Vector valueCountPairs = new Vector();
        String colName = null; //this column is to be filtered.
        String val = null;

        boolean disableFilter = true;
        boolean disableFilterClear = true;
        boolean canFilterClear = false;
        int columnNumber = -1;

        String displayPattern = null;
        String inputPattern = null;

        DHTMLSession dhtmlSession = dhtmlService.getDHTMLSession(sessionID);
        DHTMLRptSheet rptSheet = dhtmlService.getDHTMLRptSheet(sessionID, rptSetId, rptName);
        Locale locale = null;
        if (dhtmlSession != null) {
            locale = dhtmlSession.getBrowserLocale();
        }
        String rptKey = null;
        if (dsID != null) {
            rptKey = DToolkit.getSubReportKey(rptSheet,dsID);
        }
		if ((shortcutMenuFlags & 1) != 0){
            //filter functionality enabled in the report.
            PropertyMessageResourcesFactory msgRes = shortcutMenu.getMessageFactory();

            int filterOption = getFilterOption(components, "Filter");

            // walk up to the containing section, table or report; stop at a crosstab
            JetRptObject targetRptObj = rptObj;
            while (! (targetRptObj instanceof JetRptSectionObject)
            	&& ! (targetRptObj instanceof JetRptNewTable)
				&& ! (targetRptObj instanceof JetRptReport)) {
            	Object tempRptObj = targetRptObj.getParent();
            	targetRptObj = (JetRptObject)tempRptObj;

            	// A crosstab parent stops the walk. A crosstab is neither a section nor a table,
            	// so no component name is set and the filter stays disabled.
            	if (tempRptObj instanceof JetRptCTCrossTab) {
            		break;
            	}
            }

            if (targetRptObj instanceof JetRptSectionObject
            	|| targetRptObj instanceof JetRptNewTable) {
            	actualColumnName = targetRptObj.getInstName();
                if (rptObj instanceof JetRptDBField) {
                    // The column is the DB field's mapping name or the text field's bind column.
                    // Other objects leave it null, which disables the filter below.
                    colName = DisplayNames.getMappingName(sessionID, rptSetId, rptName, (DSDBField) objResult, null);
                }

                if (rptObj instanceof JetRptTextField) {
                    colName = ((JetRptTextField)rptObj).bindColumn.get();
                }

                canFilterClear = RptToolkit.checkCanFilterClear(dhtmlService.ds, sessionID, rptSetId, rptName, rptKey, topNCompName, colName);
            }

            if (filterOption > 0) {
            	disableFilter = false;
            }

            // An exception from checkCanFilter is logged, and disableFilter keeps the value set so
            // far, false when the mask was positive.
            try {
                if (actualColumnName==null) {
                	disableFilter = true;
                } else if (!(RptToolkit.checkCanFilter(dhtmlService.ds, sessionID, rptSetId, rptName, rptKey, actualColumnName, colName))) {
                	disableFilter = true;
                }
                if(colName==null) {
					disableFilter = true;
                }
            } catch (Exception e) {
                if (JDLog.isError(2)) {
                    JDLog.error(2, e);
                }
            }

            if (filterOption == 0) {
                disableFilter = true;
            }

            //find display-value and real-value combinations of the column
            if ( !disableFilter && actualColumnName != null && colName != null && colName.length() > 0) {
                //first, get the display patterns for the column
                //Then, query the column value
            	try {
            	    displayPattern = dhtmlService.getDHTMLDataInfo().getDisplayPattern( sessionID, rptSetId, rptName, rptKey, actualColumnName, colName, false, locale);
            	    inputPattern = dhtmlService.getDHTMLDataInfo().getInputPattern( sessionID, rptSetId, rptName, rptKey, actualColumnName, colName, false, locale);
            	} catch (JRScheduleException e) {
            	    if (JDLog.isError(2)) {
            	        JDLog.error(2, e);
            	    }
            	    displayPattern = "";
            	    inputPattern = "";
            	}

            	// Fills valueCountPairs with String[] pairs of display text and real value for the
            	// column, using the display pattern and locale. The returned number is kept in
            	// columnNumber.
            	columnNumber = ((DHTMLDataInfoImpl)dhtmlService.getDHTMLDataInfo()).getComponentDisplayAndRealValues( sessionID, rptSetId, rptName, rptKey, actualColumnName, colName, 0, 11, valueCountPairs, displayPattern, locale, true);
			}

            // No values means no submenu. This covers every case where the filter was disabled
            // above, because the pairs are fetched only when the filter is enabled.
            if (valueCountPairs.size() == 0){
				if (JDLog.isError(5)){
					JDLog.error(5, 30940012);
				}
				return 0;
			}

            if (valueCountPairs.size() > 0){
				String[] firstPair = (String[]) valueCountPairs.get(0);
			}

            ShortCutMenu filterMenu = null;
            if( !disableFilter && isFeatureEnabled(sessionID, rptSetId, "feature_Filter")) {
                filterMenu =
                    shortcutMenu.addMenuItem(
                        "filter",
                        msgRes.getMessage("31012310"), //Filter
                        "",
                        "",
                        0,
                        disableFilter,
                        "",
                        getDHTMLSkinImagePath(sessionID,rptSetId)+"filter.gif");
                // Once the submenu exists columnNumber is 0, so the value loop below runs whenever
                // this point is passed.
                columnNumber = 0;
            }
            if (filterMenu == null) {
                return 0;
            }

            if (canFilterClear) {
            	disableFilterClear = false;
            }

            // Names and ids are escaped with DHTMLUtil.escape before they go inside the quoted
            // JavaScript arguments. A null dsid stays null and prints as null.
            String escapedCompName = DHTMLUtil.escape(actualColumnName);
            String escapedColName = DHTMLUtil.escape(colName);
            String escapedDsID = dsID == null ? null : DHTMLUtil.escape(dsID);

            if ((filterOption & 1) != 0) {
        	    filterMenu.addMenuItem(
        	        "filterclear",
        		    msgRes.getMessage("31012300"), //Clear filter
        		    "filter_clear(\"" + escapedDsID + "\",\"" + escapedColName + "\", \"" + escapedCompName + "\")",
        		    msgRes.getMessage("31012300"), //Clear filter
        		    1,
        		    disableFilterClear);
        		filterWasDone = true;
            }

            if ((filterOption & 2) != 0) {
    	        filterMenu.addMenuItem("filtertopn", msgRes.getMessage("31012303"),
        	        "filter_topN(\"" + escapedDsID + "\", \"topN\", \"" + escapedCompName + "\", \"" + escapedColName + "\" )",
        	        msgRes.getMessage("31012307"), //Specify top N
                    1,
                    false);
	            filterWasDone = true;
            }
            if ((filterOption & 4) != 0) {
		        filterMenu.addMenuItem("filterbottomn", msgRes.getMessage("31012304"),
			        "filter_topN(\"" + escapedDsID + "\", \"bottomN\", \"" +  escapedCompName + "\", \"" + escapedColName + "\" )",
			        msgRes.getMessage("31012308"), //Specify bottom N
			        1,
			        false);
		        filterWasDone = true;
            }

    		// A type-3 item is a separator. It is added only after at least one of the clear, top
    		// N or bottom N items.
    		if ( filterWasDone ){
	        	filterMenu.addMenuItem("", "", "", "", 3);
    		}

            //display-value and real-value combinations
            boolean disableListMenuItems;
	        int maxValuesOnContextMenu;

            // At most ten value items are listed. With ten or fewer values the Is in List item is
            // added disabled; with more it is enabled, so for 14 values items 0 to 9 are listed
            // and Is in List stays active.
            if ( valueCountPairs.size() <= 10 ) {
       	        disableListMenuItems = true;
        	    maxValuesOnContextMenu = valueCountPairs.size();
            } else {
                disableListMenuItems = false;
			    maxValuesOnContextMenu = 10;
			}

            if ( columnNumber >= 0 ) {
        	    for ( int i=0; i < maxValuesOnContextMenu; i++) {
            	    String[] vCPair = (String[]) valueCountPairs.get(i);

	        		String contMenuValueTxt = vCPair[0];
            		val = vCPair[1];

        	        // Pairs whose display text or value is the literal NULL are not listed. Line
        	        // breaks in the display text become spaces before HTML escaping. val keeps the
        	        // last pair read, even a skipped one.
        	        if ( contMenuValueTxt != null && !contMenuValueTxt.equals("NULL")
        			  && val != null && !val.equals("NULL")
        			) {
            		    contMenuValueTxt = DHTMLUtil.toHtmlString(contMenuValueTxt.replaceAll("\\r\\n"," ").replaceAll("\\n"," "));
            		    val = DHTMLUtil.escape(val);
	                	filterMenu.addMenuItem(
                    		"value"+String.valueOf(i),
                    		contMenuValueTxt,
        				    "filter_by_value(\"" + escapedDsID + "\",\"" + escapedCompName + "\",\"" + escapedColName + "\",\"" + val+"\")",
        				    val,
                        	1
                		);
        	        }
                }

		        // The Is in List item needs bit 8 and a last value that is not NULL. Its label
		        // column comes from the filter column whose second entry matches colName, with
		        // UNKNOWN when none matches. A failure reading the filter columns disables the
		        // item. The display and input patterns are URL-encoded into its call.
		        if ((filterOption & 8) != 0
				        && val != null && !val.equals("NULL")) {
			        //Is in List menu-item
                    filterMenu.addMenuItem("", "", "", "", 3);

                    String[][] filterColumns = null;
                    String compLabelRCName = "UNKNOWN";
                    try {
				        filterColumns = dhtmlService.getDHTMLDataInfo().getFilterColumns(sessionID, rptSetId, rptName, rptKey, actualColumnName, false);
                    } catch (Exception e) {
                        disableListMenuItems = true;
                    }

                    for (int i=0; !disableListMenuItems && i<filterColumns.length; i++) {
                        if (colName != null && filterColumns[i][1]!=null &&
                                colName.trim().equals(filterColumns[i][1].trim())) {
                            compLabelRCName = filterColumns[i][2];
                            break;
                        }
                    }

                    filterMenu.addMenuItem(
                            "filtermore",
                            msgRes.getMessage("31012305"), //Is in List
					        "filter_more(\""
					        + escapedDsID + "\",\""
					        + escapedColName + "\",\""
					        + escapedCompName + "\",\""
					        + compLabelRCName
					        + "\",\""+URLEncoder.encode(displayPattern==null?"":displayPattern)+"\""
					        + ",\""+URLEncoder.encode(inputPattern==null?"":inputPattern)+"\""
					  	    + ")",
                            msgRes.getMessage("31012309"), //More...
                            1,
                            disableListMenuItems);
                    return 1;
		        }
            }
            return 1;
		}  // end of filter menu-item

		return 0;
	}


	/**
	 * Adds the menu_bcFilter item for a crosstab, table, section object or chart, and returns 1;
	 * other objects return 0. The item is enabled only when canGoDown reports that the component
	 * is based on business logic. Its click then calls showBcFilter with the component's RC name,
	 * escaped dsid, sub-report key and instance name. A disabled item gets an empty click action.
	 */
	private int canDoSortComponentTypes_fromContextMenu(
			String sessionID,
			String rptSetId,
			String rptName,
			JetRptObject rptObj,
			JRObjectResult objResult,
			ShortCutMenu shortcutMenu,
			Hashtable components)
			throws JRScheduleException {

		int menuCount = 0;
		isFeatureEnabled(sessionID, rptSetId, "feature_BusinessFilter");
		if(    rptObj != null
			&& (rptObj instanceof JetRptCTCrossTab
	             ||rptObj instanceof JetRptNewTable
		         ||rptObj instanceof JetRptSectionObject
		         ||rptObj instanceof JetRptChartPlatform
		    )
		    ) {
			    String compName = rptObj.getInstName();
			    DHTMLRptSheet rptSheet = dhtmlService.getDHTMLRptSheet(sessionID, rptSetId, rptName);
			    String rptKey = DToolkit.getSubReportKey(rptSheet, objResult);
			    boolean disableByCompLevel = ! canGoDown(rptSheet, compName, rptKey);

			    StringBuffer onClickSB = new StringBuffer();
			    if (!disableByCompLevel) {
				    String compNameRCName = dhtmlService.ds.getRCNameForComp(rptSetId, rptName, compName, rptKey);
				    onClickSB.append("showBcFilter(\"").append(compNameRCName).append("\",");
				    String compDsID = (String) components.get("dsid");
				    onClickSB.append("\"").append(compDsID == null ? null : DHTMLUtil.escape(compDsID)).append("\",");
				    onClickSB.append("\"").append(rptKey).append("\",");
				    onClickSB.append("\"").append(compName).append("\",");
				    onClickSB.append("true,");
				    onClickSB.append("\"\"").append(",");
				    onClickSB.append("\"false\"").append(");");
			    }
			    shortcutMenu.addMenuItem(
				    "menu_bcFilter",
				    shortcutMenu.getMessageFactory().getMessage("31012212"),
				    onClickSB.toString(),
				    "",
				    1,
				    disableByCompLevel,
				    "",
                    getDHTMLSkinImagePath(sessionID,rptSetId)+"bcfilter.gif");
			    menuCount++;
		    }

		return menuCount;
	}


    /**
     * Returns dhtmlService.ds.isBaseOnBusinessLogic for the component on the sheet's set and
     * report, or false if the call throws.
     */
    private boolean canGoDown(DHTMLRptSheet rptSheet, String compName, String rptKey) {
        boolean basedOnBizLogic = false;
        try {
            basedOnBizLogic = dhtmlService.ds.isBaseOnBusinessLogic(rptSheet.getRptSetId(), rptSheet.getRptId(), rptKey, compName);
        } catch (JRScheduleException e) {
            if(JDLog.isError(2)) {
                JDLog.error(2, e);
            }
        }
        return basedOnBizLogic;
    }


	/**
	 * Greys out the sort submenu for a text field with no bind column. menuCount carries the
	 * current sort state into addSortMenu, and the group panel is not read.
	 */
	private int addGroupSortMenu(String sessionID,String rptSetId,JetRptObject rptObj,JetRptGroupPanel grpPanel,ShortCutMenu shortcutMenu,int menuCount){
        boolean disableUpLevel = false;
        if( rptObj instanceof JetRptTextField ){
            Object prop = ((JetRptTextField)rptObj).getPropertyByName("BindColumn").getObject();
            if( prop == null || prop.equals("")){
                disableUpLevel = true;
            }
        }
        return addSortMenu(sessionID,rptSetId,disableUpLevel,shortcutMenu,menuCount);
    }


	/**
	 * Adds up to two items and returns how many. linkto needs bit 0x4000, contextment_linkreport
	 * visible and a link whose template links to a report. detail needs bit 0x8000,
	 * contextment_detailreport visible and a detail on the result. For a field, a link that
	 * RptToolkit.isLinkSelf finds pointing at this same sheet is not offered.
	 */
	private int canNewReport(
			String sessionID,
			String rptSetId,
			String rptName,
			JRObjectResult objResult,
			ShortCutMenu shortcutMenu) {

		int menuCount = 0;
		//link report
		if (    (0 != (this.shortcutMenuFlags & 0x4000))
             && isContextMenuItemVisible(sessionID, rptSetId, "contextment_linkreport")
			 && RptToolkit.hasLink(objResult)) {
			boolean templateHasLink = false;
            JetLink jetLink = null;

			// Only pictures and fields are handled. For any other result with a link, jetLink
			// stays null and templateHasLink stays false.
			if (objResult instanceof DSPicture) {
			    jetLink = ((JetRptPicture) objResult.getTemplate()).link;
            } else if (objResult instanceof DSField) {
                jetLink = ((JetRptField) objResult.getTemplate()).link;
            }

			if (objResult instanceof DSPicture) {
				templateHasLink = jetLink.linkReport();
			} else if (objResult instanceof DSField) {
				templateHasLink = jetLink.linkReport();
				if (templateHasLink){
					templateHasLink = !(RptToolkit.isLinkSelf(dhtmlService.getDHTMLRptSet(sessionID, rptSetId), jetLink, rptName));
				}
            }

			if (templateHasLink) {
				shortcutMenu.addMenuItem(
					"linkto",
					shortcutMenu.getMessageFactory().getMessage("31012320"), //Link to
					"linkTo(this);",
					"",
					1);
				menuCount++;
			}
		}
        //detail report
        if (   (0 != (this.shortcutMenuFlags & 0x8000))
		    && isContextMenuItemVisible(sessionID, rptSetId, "contextment_detailreport")
			&& RptToolkit.hasDetail(objResult)) {
			// The detail action passes the template's sameEnc flag, which is false for results
			// that are neither pictures nor fields.
			boolean sameEnc = false;

			if (objResult instanceof DSPicture) {
				sameEnc = ((JetRptPicture) objResult.getTemplate()).sameEnc.get();
			} else if (objResult instanceof DSField) {
				sameEnc = ((JetRptField) objResult.getTemplate()).sameEnc.get();
			}

			shortcutMenu.addMenuItem(
					"detail",
					shortcutMenu.getMessageFactory().getMessage("31012321"), //Detail to
					"detailTo(this," + sameEnc + ");",
					"",
					1);
			menuCount++;
		}
        return menuCount;
    }


	/**
	 * Works only in adhoc mode with bit 0x2000 set. For advanced users it adds the reportproperty
	 * item, greyed when the sheet has no report panel, which opens dialogjsp/reportproperty.jsp
	 * for REPORT_PANEL in a 590 by 390 dialog. Returns 0 outside adhoc or without the bit,
	 * otherwise 1.
	 */
	private int canReset(String sessionID, String rptSetId, String rptName, ShortCutMenu shortcutMenu) {
		// menu for adhoc
		if (!(this.isAdhoc(sessionID,rptSetId))){
			return 0;
		}
        int menuCount = 0;
		boolean disableReportProp = ((this.shortcutMenuFlags & 0x2000) == 0);
        if (disableReportProp) {
            return menuCount;
        }
		DHTMLRptSheet rptSheet = dhtmlService.getDHTMLRptSheet(sessionID, rptSetId, rptName);
		JetRptReport reportPanel = rptSheet.getReportPanel();
		disableReportProp = (reportPanel == null);

		// report property
		//advanced user can change the report properties
		if (isAdvanceUser(sessionID,rptSetId))
		{
		    	shortcutMenu.addMenuItem(
		    		"reportproperty",
		      		shortcutMenu.getMessageFactory().getMessage("31012324"), //Report Property
					"openDlg(\"dialogjsp/reportproperty.jsp\"," + "false" + ", \"" + "" + "\", " + "590" + ", " + "390" + "," + "\"" + "&dsid=REPORT_PANEL&" + "\");","",
					1,
					disableReportProp);
		}
        return ++menuCount;
	}


	/**
	 * Adds the Properties item for one field or picture in adhoc mode with bit 0x2000 set. Text,
	 * DB, system and parameter fields use dialog types 12, 11, 13 and 14 and open
	 * fieldproperty.jsp with rendertype=N appended. Pictures open imageproperty.jsp with type -1
	 * and a height of 385 instead of 405, and need an advanced user. Other objects are skipped.
	 * Returns 1 when the item is added.
	 */
	private int changeType(
			String sessionID,
			String rptSetId,
			String rptName,
			JetRptObject rptObj,
			String dsID,
			ShortCutMenu shortcutMenu) {
		// menu for adhoc
		if (!this.isAdhoc(sessionID,rptSetId)){
			return 0;
		}
        int menuCount = 0;
		boolean disableFieldProp = !((this.shortcutMenuFlags & 0x2000) != 0);
        if (disableFieldProp) {
            return menuCount;
        }

		String propertyURL = "";
		int type = -1;
		String title = "";

		if (rptObj instanceof JetRptTextField) {
			propertyURL = propertyURL + "dialogjsp/fieldproperty.jsp";
			type = 12;
			title = "Label Properties";
		} else if (rptObj instanceof JetRptDBField) {
			propertyURL = propertyURL + "dialogjsp/fieldproperty.jsp";
			type = 11;
			title = "Data Field Properties";
		} else if (rptObj instanceof JetRptSystemField) {
			propertyURL = propertyURL + "dialogjsp/fieldproperty.jsp";
			type = 13;
			title = "Special Field Properties";
		} else if (rptObj instanceof JetRptPicture) {
			propertyURL = propertyURL + "dialogjsp/imageproperty.jsp";
		} else if (rptObj instanceof JetRptParameterField) {
			propertyURL = propertyURL + "dialogjsp/fieldproperty.jsp";
			type = 14;
			title = "Parameter Field Properties";
		}

		boolean advanceUser = isAdvanceUser(sessionID,rptSetId);

		int row = 0;
		String additionalParameters = "";
		boolean disable;

		if (type != 12 && type != 11 && type != 13 && type != 14) {
			//only advanced users can change the properties of other objects
			disable = !advanceUser;
		} else {
			disable = false;

			// The current render type is sent as rendertype=N for N from 0 to 14; any other value
			// adds no parameter and leaves the extra parameters empty.
			switch (((JetRptField) rptObj).getJetRptMode().getCurrentRender().getRenderType()) {
				case 0 :
					additionalParameters += "rendertype=" + String.valueOf(0);
					break;
				case 1 :
					additionalParameters += "rendertype=" + String.valueOf(1);
					break;
				case 2 :
					additionalParameters += "rendertype=" + String.valueOf(2);
					break;
				case 3 :
					additionalParameters += "rendertype=" + String.valueOf(3);
					break;
				case 4 :
					additionalParameters += "rendertype=" + String.valueOf(4);
					break;
				case 5 :
					additionalParameters += "rendertype=" + String.valueOf(5);
					break;
				case 6 :
					additionalParameters += "rendertype=" + String.valueOf(6);
					break;
				case 7 :
					additionalParameters += "rendertype=" + String.valueOf(7);
					break;
				case 8 :
					additionalParameters += "rendertype=" + String.valueOf(8);
					break;
				case 9 :
					additionalParameters += "rendertype=" + String.valueOf(9);
					break;
				case 10 :
					additionalParameters += "rendertype=" + String.valueOf(10);
					break;
				case 11 :
					additionalParameters += "rendertype=" + String.valueOf(11);
					break;
				case 12 :
					additionalParameters += "rendertype=" + String.valueOf(12);
					break;
				case 13 :
					additionalParameters += "rendertype=" + String.valueOf(13);
					break;
				case 14 :
					additionalParameters += "rendertype=" + String.valueOf(14);
					break;
				default :
					break;
			}
		}
		if (type == -1 && !(rptObj instanceof JetRptPicture))
			disable = true;
		if (!disable){
			row = 405;
			if (rptObj instanceof JetRptPicture)
				row = 385;
			shortcutMenu.addMenuItem(
			"property",
			shortcutMenu.getMessageFactory().getMessage("31012322"), //Properties
			"openDlg(\"" + propertyURL + "\"," + "false" + ", \"" + "" + "\", " + "620" + ", " + row + "," + "\""+"&type=" + type + "&title=" + title + "&dsid=" + (dsID == null ? null : DHTMLUtil.escape(dsID)) + "&" + additionalParameters + "\");","",1,disable);
            ++menuCount;
        }

        return menuCount;
	}


    /**
     * Adds the Find item when bit 0x40000 is set and returns 1, otherwise 0. The session, set and
     * sheet are looked up without null checks, so all three must exist for the ids given. The
     * rptObject argument is not read.
     */
    public int getSearchShortcutMenu(String sessionID,
            String rptSetId, String rptName, JetRptObject rptObject,
            ShortCutMenu shortcutMenu, String dsID) {
        if ((shortcutMenuFlags & 0x40000) == 0) {
            return 0;
        }
        DHTMLSession session = dhtmlService.getDHTMLSession(sessionID);
        DHTMLRptSet rptset = session.getDHTMLRptSet(rptSetId);
        DHTMLRptSheet rptSheet = rptset.getDHTMLRptSheet(rptName);
        JRObjectResult objResult = rptSheet.getRstObj(dsID);

        // search by the selected object only for fields and paragraphs, but not for BLOB values
        boolean disableSearch = true;
        if (objResult instanceof DSField || objResult instanceof DSParagraphText) {
            disableSearch = false;
            if (objResult instanceof DSDBField) {
                DSDBField dbField = (DSDBField)objResult;
                DbValue value = dbField.getValue();
                if (value != null && (!value.isNull()) && value.getColDesc().getSqlType() == java.sql.Types.BLOB) {
                    disableSearch = true;
                }
            }
        }

        shortcutMenu.addMenuItem("search",
                shortcutMenu.getMessageFactory().getMessage("31012326"), //Find...
                "openSearch(true," + "\"" + (disableSearch ? "" : dsID) + "\"" + ")",
                "",
                1,
                false,
                "",
                getDHTMLSkinImagePath(sessionID, rptSetId) + "finddbfield.gif");
        return 1;
    }


	/**
	 * Builds the menu bar from the components' sessionid, rptsetid and rptname. A root Menu in the
	 * UI language holds one menu_top entry, under which File, optional Edit, View, optional
	 * Insert, optional Report and Help are added in that order. If any id is missing the result is
	 * null. An exception part way through is logged, and the menus built so far are returned. The
	 * elapsed time is traced at level 4.
	 */
	@Override
	public Menu getMainMenu(Hashtable components) {

		long timePoint_start = System.currentTimeMillis();

		Menu rootMenu = null;
		Menu mainMenu = null;

	    String sessionID = (String) components.get("sessionid");
	    String rptSetId = (String) components.get("rptsetid");
        String rptName = (String) components.get("rptname");
        if (sessionID != null && rptSetId != null && rptName != null ) {

            String skinImagePath = getDHTMLSkinImagePath(sessionID, rptSetId);
            DHTMLRptSheet rptSheet = dhtmlService.getDHTMLRptSheet(sessionID, rptSetId, rptName);

            rootMenu = new Menu(getUILanguage(sessionID,rptSetId));
            PropertyMessageResourcesFactory resources = rootMenu.getMessageFactory();

            // The label is HTML: the bold menu text and a menu_more.gif image, with
            // backslash-escaped quotes around the src.
            mainMenu = new Menu( "menu_top",
    				   "<strong>"+resources.getMessage("31012915")+"</strong> <img src=\\\""+ skinImagePath+"menu_more.gif \\\" />",
    				   "",
    				   "",
    				   "",
    				   0,
    				   true,false);

            rootMenu.addMenuItem(mainMenu);
            try {
            	mainMenu.addMenuItem(
            			checkCanFilter(
                            resources,
            				rptSheet,
     				        skinImagePath));

            	boolean isUndo=isFeatureEnabled(sessionID, rptSetId, "feature_UndoRedo")? true : false;
            	boolean isSearch=isFeatureEnabled(sessionID, rptSetId, "feature_Search")? true : false;

            	// Edit is added only when undo/redo or search is enabled, which are the only
            	// groups checkCanFilterClear fills.
            	if( isUndo ||isSearch )
    	        	mainMenu.addMenuItem(
    	        			checkCanFilterClear(
                                resources,
    	        				rptSheet,
    	   	 				    skinImagePath));

            	mainMenu.addMenuItem(
            	        checkCanSort(
            				resources,
            				rptSheet,
     				        skinImagePath));

            	// Insert is offered only in web adhoc mode with feature_insertorremove on.
            	if(ReportEnv.isWebAdHoc()){
                    boolean isTabular = isFeatureEnabled(sessionID, rptSetId, "feature_insertorremove") ? true : false;
            		if(isTabular) {
    		        	mainMenu.addMenuItem(
    		        			contains(
    		        			    resources,
    		        				rptSheet,
    		 				        skinImagePath));
            		}
            	}
            	// currentTimeMillis returns null when none of the report features is on, and the
            	// Report menu is then left out.
            	Menu mainMenuTemp = currentTimeMillis(
                        resources,
    					rptSheet,
    					skinImagePath);
                if(null != mainMenuTemp)
                    mainMenu.addMenuItem(mainMenuTemp);
    	        mainMenu.addMenuItem(
    	                customizeToolbar(
                            resources,
    				        skinImagePath,
    				        sessionID,
    				        rptSetId,
    				        rptName));
            } catch (Exception e) {
            	if (JDLog.isError(2)){
            		JDLog.error(2, e);
    			}
    		}
        }

		if(JDLog.isTrace(4)) {
			long timePoint_end = System.currentTimeMillis();
			StringBuffer msg = new StringBuffer();
			msg.append("[DHTML--TIMEELAPSE--getMainMenu()]")
				.append(" RptSetID=").append(rptSetId)
				.append(",cost=").append(timePoint_end-timePoint_start).append("ms")
				.append(",RptName=").append(rptName);
			JDLog.trace(4, msg.toString());
		}
		return rootMenu;
	}

	
	/**
	 * Builds the File menu.
	 */
	private Menu checkCanFilter(PropertyMessageResourcesFactory resMgr,DHTMLRptSheet rpt,String prefix)
	{
		String sessionId=rpt.getSessionId();
		String rptSetId=rpt.getRptSetId();
		String rptId=rpt.getRptId();
		String rptSetName = ownerService.ds.getReportSetById(rptSetId).getFullFileName();
		boolean isClxFile = (rptSetName!=null)&&(rptSetName.endsWith(".clx"));
		boolean canNew=isFeatureEnabled(sessionId,rptSetId,"feature_New");
		boolean canOpen=isFeatureEnabled(sessionId,rptSetId,"feature_Open");
		boolean canSave=isFeatureEnabled(sessionId,rptSetId,"feature_Save");
		boolean canSaveAs=isFeatureEnabled(sessionId,rptSetId,"feature_SaveAs");
		boolean canSaveResult=isFeatureEnabled(sessionId,rptSetId,"feature_SaveResult");
		boolean canPageSetup=isFeatureEnabled(sessionId,rptSetId,"feature_PageSetup");
		boolean canPrint=isFeatureEnabled(sessionId,rptSetId,"feature_Print");
		// Each enable flag comes from equalsIgnoreCase with a toolbar action id (16 new, 17 open,
		// 18 save, 19 save as, 20 save result, 21 page setup, 22 print). The feature flags decide
		// whether an item exists at all. A new report set cannot be created from a .clx file.
		boolean newReportEnable = equalsIgnoreCase(sessionId,rptSetId,rptId,16);
		boolean newReportSetEnable = newReportEnable && !isClxFile;
		boolean saveEnable = equalsIgnoreCase(sessionId,rptSetId,rptId,18);
		boolean saveASEnable = equalsIgnoreCase(sessionId,rptSetId,rptId,19);
		boolean openEnable = equalsIgnoreCase(sessionId,rptSetId,rptId,17);
		boolean saveResultEnable = equalsIgnoreCase(sessionId,rptSetId,rptId,20);
		boolean pageSetupEnable = equalsIgnoreCase(sessionId,rptSetId,rptId,21);
		boolean printEnable = equalsIgnoreCase(sessionId,rptSetId,rptId,22);
		
		boolean isNew = ownerService.isNewReportSet(sessionId,rptSetId);

		String[] rptNames = ownerService.getOpenedRptNames(rptSetId);

		String onClosed=null;
		// The close action closes only this sheet in goto-detail mode, for a sheet with a master,
		// or when more than one report is open. Otherwise it closes the last sheet and passes
		// whether the set is new, saved and in designer view.
		if(rpt.isGoToDetailMode()||rpt.hasMaster())
			onClosed="closeCurrRptSheet()";
		else if(rptNames!=null&&rptNames.length>1)
			onClosed="closeCurrRptSheet()";
		else
			onClosed="closeLastRptSheet('"+isNew+"','"+ownerService.isSaved(sessionId,rptSetId)+"','"+ownerService.isDesignerViewMode(sessionId,rptSetId)+"')";

		Menu file=new Menu("menu_file", //id
			resMgr.getMessage("31012100"), //name
			"",
			"",
			"",
			0,true,false);
		
		if(canNew	){
			file.addMenuItem("menu_file_new",resMgr.getMessage("31012101"),"","createRptSet(this,false);",prefix+"new.gif",1,newReportEnable);
			file.addMenuItem("menu_file_newSet",resMgr.getMessage("31012110"),"","createRptSet(this,true);",prefix+"new.gif",1,newReportSetEnable);
		}
		if(canOpen)
			file.addMenuItem("menu_file_openReportSet",resMgr.getMessage("31012102"),"","openDlg('openrptdlg.jsp',1,window,580,350);",prefix+"open.gif",1,openEnable);
		file.addSplitLine();
		file.addMenuItem("menu_file_renameReport",resMgr.getMessage("31012111"),"","OpenRenameCurrRptSheetDlg()",1,!rpt.isGoToDetailMode());
		file.addMenuItem("menu_file_closeReport",resMgr.getMessage("31012103"),"",onClosed,1,true);
		// Delete needs more than one active sheet, and is refused for an on-demand sheet whose
		// total page count is still -1.
		boolean deleteEnable = rpt.getRptSet().getActiveRptSheetNumber() > 1 && !(rpt.isOnDemandMode() && rpt.getTotalPageNum() == -1);
		file.addMenuItem("menu_file_deleteReport",resMgr.getMessage("31012112"),"","deleteCurrRptSheet()",1,deleteEnable);
		file.addSplitLine();
		boolean enableLinkCatalogMode = rpt.getSession().enableLinkCatalogMode();
		if(canSave){
			boolean isFirstOpen = ownerService.isReportSetFirstOpen(sessionId,rptSetId);
			String saveTo="save(this);";
			// A new report set opened for the first time saves through the save-as dialog in isNew
			// mode instead of through save.
			if(isNew&&isFirstOpen){
				saveTo="saveAsDlg('isNew', 'notClose', "+enableLinkCatalogMode+");";
			}
			file.addMenuItem("menu_file_save",resMgr.getMessage("31012104"),"",saveTo,prefix+"save.gif",1,saveEnable);
		}
		if(canSaveAs){
			String saveAsTo="saveAsDlg(null, null, "+enableLinkCatalogMode+");";
			file.addMenuItem("menu_file_saveAs",resMgr.getMessage("31012105"),"",saveAsTo,prefix+"saveas.gif",1,saveASEnable);
		}
		if(canSaveResult){
			file.addMenuItem("menu_file_saveTo",resMgr.getMessage("31012106"),"","saveResultDlg();",prefix+"export.gif",1,saveResultEnable);
		}
		if(canSave || canSaveAs || canSaveResult)
			file.addSplitLine();
		if(canPageSetup)
			file.addMenuItem("menu_file_pageSetup",resMgr.getMessage("31012107"),"","openPageSetupDlg('dialogjsp/pageproperty.jsp',false,'','&dsid=REPORT_PAGE_PANEL&');",prefix+"pagesetup.gif",1,pageSetupEnable);
		if(canPrint)
			file.addMenuItem("menu_file_print",resMgr.getMessage("31012108"),"","printDlg();",prefix+"print.gif",1,printEnable);
		if(canPageSetup || canPrint)
			file.addSplitLine();
		file.addMenuItem("menu_file_exit",resMgr.getMessage("31012109"),"","closeWindow(false, false, false);",prefix+"exit.gif",1,true);

		return file;
	}

	
	/**
	 * Builds the Edit menu: undo and redo under feature_UndoRedo, enabled by actions 7 and 8, then
	 * search under feature_Search, enabled by action 9. A split line goes between them only when
	 * both groups are present.
	 */
	private Menu checkCanFilterClear(PropertyMessageResourcesFactory resMgr,DHTMLRptSheet rpt,String prefix)
	{
		String sessionId=rpt.getSessionId();
		String rptSetId=rpt.getRptSetId();
		String rptId=rpt.getRptId();
		boolean canUndoRedo=isFeatureEnabled(sessionId,rptSetId,"feature_UndoRedo");
		boolean canSearch=isFeatureEnabled(sessionId,rptSetId,"feature_Search");
		boolean undoEnable=equalsIgnoreCase(sessionId,rptSetId,rptId,7);
		boolean redoEnable=equalsIgnoreCase(sessionId,rptSetId,rptId,8);
		boolean searchEnable=equalsIgnoreCase(sessionId,rptSetId,rptId,9);

		Menu edit=new Menu("menu_edit", //id
			resMgr.getMessage("31012121"), //name
			"",
			"",
			"",
			0,true,false);
	
		if(canUndoRedo){
			edit.addMenuItem("menu_edit_undo",resMgr.getMessage("31012122"),"","undoAction(this);",prefix+"undo.gif",1,undoEnable);
			edit.addMenuItem("menu_edit_redo",resMgr.getMessage("31012123"),"","redoAction(this);",prefix+"redo.gif",1,redoEnable);
		}
		if(canUndoRedo&&canSearch)
			edit.addSplitLine();
		if(canSearch)
			edit.addMenuItem("menu_edit_search",resMgr.getMessage("31012124"),"","openSearch(false,null);",prefix+"finddbfield.gif",1,searchEnable);
		return edit;
	}

	
	/**
	 * Builds the View menu in groups separated by split lines. The groups are: toolbar and
	 * user-info toggles; toolbox, resource view and TOC panels; editing marks; navigation, refresh
	 * and zoom; the options dialog; and, when isNoFrame holds, the grid toggles. Type-2 items here
	 * carry a true/false state as their last argument.
	 */
	private Menu checkCanSort(PropertyMessageResourcesFactory resMgr,DHTMLRptSheet rpt,String prefix)
	{
		String sessionId=rpt.getSessionId();
		String rptSetId=rpt.getRptSetId();
		String rptId=rpt.getRptId();
		boolean canPreview=isFeatureEnabled(sessionId,rptSetId,"feature_preview");
		boolean canToolBar=isFeatureEnabled(sessionId,rptSetId,"feature_ToolBar");
		boolean canUserInfoBar=isFeatureEnabled(sessionId,rptSetId,"feature_UserInfoBar");
		boolean canToolBox=isFeatureEnabled(sessionId,rptSetId,"feature_Toolbox");
		boolean canDSO=isFeatureEnabled(sessionId,rptSetId,"feature_DSOTree");
		boolean canTOC=isFeatureEnabled(sessionId,rptSetId,"feature_TOCTree");
		boolean canNavigation=isFeatureEnabled(sessionId,rptSetId,"feature_Navigation");
		boolean canRefresh=isFeatureEnabled(sessionId,rptSetId,"feature_Refresh");
		boolean canZoom=isFeatureEnabled(sessionId,rptSetId,"feature_Zoom");
		boolean canGrid=isFeatureEnabled(sessionId,rptSetId,"feature_grid");
		boolean editMarkEnable=equalsIgnoreCase(sessionId,rptSetId,rptId,32);
		boolean refreshEnable=equalsIgnoreCase(sessionId,rptSetId,rptId,10);

		Menu view=new Menu("menu_view", //id
			resMgr.getMessage("31012141"), //name
			"",
			"",
			"",
			0,true,false);
		
		if(canToolBar)
			view.addMenuItem(checkIsSummary(resMgr,rpt));
		if(canUserInfoBar)
		{
			boolean visible=isComponentVisible(sessionId,rptSetId,"component_UserInfoBar ");
			view.addMenuItem("menu_view_userInfoBar",resMgr.getMessage("31012143"),"","showUserInfoBar();", 2,true,visible);
		}
		if(canToolBar||canUserInfoBar)
			view.addSplitLine();
		if(canToolBox)
		{
			boolean b=equalsIgnoreCase(sessionId,rptSetId,rptId,11);
			boolean visible=isComponentVisible(sessionId,rptSetId,"component_Toolbox");
			// Toolbox and resource view are greyed and shown unchecked when their action, 11 or
			// 13, is disabled. The TOC item keeps its visibility state even when action 12 is
			// disabled.
			view.addMenuItem("menu_view_toolBox",resMgr.getMessage("31012144"),"","controlLeftPanel('toolbox');", 2,b,visible&b);
		}
		if(canDSO)
		{
			boolean b=equalsIgnoreCase(sessionId,rptSetId,rptId,13);
			boolean visible=isComponentVisible(sessionId,rptSetId,"component_DSOTree");
			view.addMenuItem("menu_view_resourceView",resMgr.getMessage("31012145"),"","controlLeftPanel('dso');", 2,b,visible&b);
		}
		if(canTOC)
		{
			boolean b=equalsIgnoreCase(sessionId,rptSetId,rptId,12);
			boolean visible=isComponentVisible(sessionId,rptSetId,"component_TOCTree");
			view.addMenuItem("menu_view_tocBrowser",resMgr.getMessage("31012146"),"","controlLeftPanel('toc');", 2,b,visible);
		}
		if(canToolBox||canDSO||canTOC)
			view.addSplitLine();
		if(canPreview)
		{
			boolean visible = isComponentVisible(sessionId,rptSetId,"preview_mode");
			// The editing-marks item is checked when preview_mode is not visible, and enabled by
			// action 32.
			view.addMenuItem("menu_view_editingMarks",resMgr.getMessage("31012156"),"","controlPriview();", 2,editMarkEnable, !visible);
		}
		if(canPreview)	
			view.addSplitLine();
		if(canNavigation)
			view.addMenuItem(closeMode(resMgr,rpt,prefix));
		if(canRefresh)
			view.addMenuItem("menu_view_refresh",resMgr.getMessage("31012148"),"","refreshAllDataSet();",prefix+"refresh.gif",1,refreshEnable);
		if(canZoom)
		{
			boolean b=equalsIgnoreCase(sessionId,rptSetId,rptId,1);
			view.addMenuItem("menu_view_zoom",resMgr.getMessage("31012155"),"","openDlg('zoom.jsp', false, null, 350, 130)",1,b);
		}
		if(canNavigation||canRefresh||canZoom)
			view.addSplitLine();
		view.addMenuItem("menu_view_options",resMgr.getMessage("31012149"),"","openDlg('option.jsp',false,window,560,370);",1,true);
		
		// The grid toggles come only after the always-present options item, so they need their own
		// leading separator. The grid toggles are checked from rpt.getRptSet()'s current grid state.
		if(canGrid && isNoFrame(sessionId,rptSetId)){
			view.addSplitLine();
			boolean g=rpt.getRptSet().isShowGrids();
			boolean s=rpt.getRptSet().isSnapGrids();
			view.addMenuItem("menu_view_showGrids",resMgr.getMessage("31012157"),"","controlShowGrids()", 2,true,g);
			view.addMenuItem("menu_view_snapToGrids",resMgr.getMessage("31012158"),"","controlSnapGrids()", 2,true,s);
		}
		
		return view;
	}

	
	/**
	 * Lists every toolbar from getToolbarInfo as a type-2 item whose state is the sheet's used
	 * flag. The click calls changeToolbar with the name and the inverted state, so a toolbar in
	 * use sends false.
	 */
	private Menu checkIsSummary(PropertyMessageResourcesFactory resMgr,DHTMLRptSheet rpt)
	{
		String sessionId=rpt.getSessionId();
		String rptSetId=rpt.getRptSetId();
		String rptId=rpt.getRptId();

		String[][] buttons=getToolbarInfo(sessionId,rptSetId,rptId);
		//	buttons:[0]name; [1]isSelected
		Menu view=new Menu("menu_view_toolbar",
			resMgr.getMessage("31012142"), //name
			"",
			"",
			"",
			0,true,false);
		if(buttons != null)
		{
			for(int i=0;i<buttons.length;i++){
				boolean b=Boolean.valueOf(buttons[i][1]).booleanValue();
				view.addMenuItem("menu_toolbar_"+i,
					buttons[i][0],
					"",
					"changeToolbar('"+buttons[i][0]+"','"+!b+"');",
					2,
					true,
					b);
			}
		}
		return view;
	}


	/**
	 * Builds the Go to submenu. Its items are enabled by equalsIgnoreCase for actions 2 first, 3
	 * previous, 4 next, 5 last and 6 page number.
	 */
	private Menu closeMode(PropertyMessageResourcesFactory resMgr,DHTMLRptSheet rpt,String prefix)
	{
		String sessionId=rpt.getSessionId();
		String rptSetId=rpt.getRptSetId();
		String rptId=rpt.getRptId();
		boolean canFirst=equalsIgnoreCase(sessionId,rptSetId,rptId,2);
		boolean canPrev=equalsIgnoreCase(sessionId,rptSetId,rptId,3);
		boolean canNext=equalsIgnoreCase(sessionId,rptSetId,rptId,4);
		boolean canPage=equalsIgnoreCase(sessionId,rptSetId,rptId,6);
		boolean canLast=equalsIgnoreCase(sessionId,rptSetId,rptId,5);

		Menu view=new Menu("menu_view_goto", //id
			resMgr.getMessage("31012147"), //name
			"",
			"",
			"",
			0,true,false);

		view.addMenuItem("menu_view_firstPage",resMgr.getMessage("31012150"),"","firstPage(this);",prefix+"first.gif",1,canFirst);
		view.addMenuItem("menu_view_previousPage",resMgr.getMessage("31012151"),"","prevPage(this);",prefix+"prev.gif",1,canPrev);
		view.addMenuItem("menu_view_nextPage",resMgr.getMessage("31012152"),"","nextPage(this);", prefix+"next.gif",1,canNext);
		view.addMenuItem("menu_view_lastPage",resMgr.getMessage("31012153"),"","lastPage(this);", prefix+"last.gif",1,canLast);
		view.addMenuItem("menu_view_page",resMgr.getMessage("31012154"),"","openDlg('gotopage.jsp', false, null, 350, 180-10)",1,canPage);

		return view;
	}


	/**
	 * Builds the special-field submenu of Insert. Every item is enabled and calls
	 * dragMenuInsert(event,this), so the items differ only in id, label and icon.
	 */
	private Menu columnName(PropertyMessageResourcesFactory resMgr,DHTMLRptSheet rpt,String prefix)
	{
		rpt.getSessionId();
		rpt.getRptSetId();
		rpt.getRptId();
		Menu menu=new Menu("menu_insert_specialfield",
			resMgr.getMessage("31012189"), //name
			"",
			"",
			"",
			0,true,false);
		menu.addMenuItem("special_printdate",resMgr.getMessage("310121891"),"","dragMenuInsert(event,this);",prefix+"com_printdate.gif",1,true);
		menu.addMenuItem("special_printtime",resMgr.getMessage("310121892"),"","dragMenuInsert(event,this);",prefix+"com_printtime.gif",1,true);
		menu.addMenuItem("special_fetchdate",resMgr.getMessage("310121893"),"","dragMenuInsert(event,this);",prefix+"com_fetchdate.gif",1,true);
		menu.addMenuItem("special_fetchtime",resMgr.getMessage("310121894"),"","dragMenuInsert(event,this);",prefix+"com_fetchtime.gif",1,true);
		menu.addMenuItem("special_recordnumber",resMgr.getMessage("310121895"),"","dragMenuInsert(event,this);",prefix+"com_recordnumber.gif",1,true);
		menu.addMenuItem("special_totalrecords",resMgr.getMessage("3101218920"),"","dragMenuInsert(event,this);",prefix+"com_totalrecords.gif",1,true);
		menu.addMenuItem("special_totalfetchrecords",resMgr.getMessage("3101218921"),"","dragMenuInsert(event,this);",prefix+"com_totalfetchedrecords.gif",1,true);
		menu.addMenuItem("special_groupname",resMgr.getMessage("310121896"),"","dragMenuInsert(event,this);",prefix+"com_groupname.gif",1,true);
		menu.addMenuItem("special_groupnumber",resMgr.getMessage("310121897"),"","dragMenuInsert(event,this);",prefix+"com_groupnumber.gif",1,true);
		menu.addMenuItem("special_totalgroupnumber",resMgr.getMessage("310121898"),"","dragMenuInsert(event,this);",prefix+"com_totalgroupnumber.gif",1,true);
		menu.addMenuItem("special_pagenumber",resMgr.getMessage("310121899"),"","dragMenuInsert(event,this);",prefix+"com_pagenumber.gif",1,true);
		menu.addMenuItem("special_globalpagenumber",resMgr.getMessage("3101218910"),"","dragMenuInsert(event,this);",prefix+"com_globalpagenumber.gif",1,true);
		menu.addMenuItem("special_totalpagenumber",resMgr.getMessage("3101218911"),"","dragMenuInsert(event,this);",prefix+"com_totalpagenumber.gif",1,true);
		menu.addMenuItem("special_globaltotalpagenumber",resMgr.getMessage("3101218912"),"","dragMenuInsert(event,this);",prefix+"com_globaltotalpagenumber.gif",1,true);
		menu.addMenuItem("special_sqlstatement",resMgr.getMessage("3101218913"),"","dragMenuInsert(event,this);",prefix+"com_sqlstatement.gif",1,true);
		menu.addMenuItem("special_username",resMgr.getMessage("3101218914"),"","dragMenuInsert(event,this);",prefix+"com_username.gif",1,true);
		menu.addMenuItem("special_modifieddate",resMgr.getMessage("3101218915"),"","dragMenuInsert(event,this);",prefix+"com_modifieddate.gif",1,true);
		menu.addMenuItem("special_modifiedtime",resMgr.getMessage("3101218916"),"","dragMenuInsert(event,this);",prefix+"com_modifiedtime.gif",1,true);
		menu.addMenuItem("special_taskid",resMgr.getMessage("3101218917"),"","dragMenuInsert(event,this);",prefix+"com_taskid.gif",1,true);
		menu.addMenuItem("special_pagenofm",resMgr.getMessage("3101218918"),"","dragMenuInsert(event,this);",prefix+"com_pagenofm.gif",1,true);
		menu.addMenuItem("special_globalpagenofm",resMgr.getMessage("3101218919"),"","dragMenuInsert(event,this);",prefix+"com_globalpagenofm.gif",1,true);
		
		return menu;
	}

	
	/**
	 * Builds the Insert menu, whose items share one enabled flag. The flag is true only outside
	 * goto-detail mode when error() reports an adhoc, non-designer, non-RSD set with a business
	 * view. The special-field submenu is added only when inserting is enabled. The
	 * non-short-circuit & calls error() even in detail mode.
	 */
	private Menu contains(PropertyMessageResourcesFactory resMgr,DHTMLRptSheet rpt,String prefix)
	{
		String sessionId=rpt.getSessionId();
		String rptSetId=rpt.getRptSetId();
		boolean insert = !(rpt.isGoToDetailMode()) & error(sessionId,rptSetId);

		Menu insertMenu=new Menu("menu_insert", //id
			resMgr.getMessage("31012181"), //name
			"",
			"",
			"",
			0,true,false);

		insertMenu.addMenuItem("label",resMgr.getMessage("31012187"),"","dragMenuInsert(event,this)",prefix+"com_label.gif",1,insert );
		insertMenu.addMenuItem("image",resMgr.getMessage("31012188"),"","dragMenuInsert(event,this)",prefix+"com_image.gif",1,insert );
		insertMenu.addMenuItem("section",resMgr.getMessage("31012186"),"","dragMenuInsert(event,this)",prefix+"com_section.gif",1,insert );
		insertMenu.addMenuItem("table",resMgr.getMessage("31012182"),"","dragMenuInsert(event,this)",prefix+"com_table.gif",1,insert );
		insertMenu.addMenuItem("crosstab",resMgr.getMessage("31012183"),"","dragMenuInsert(event,this)",prefix+"com_crosstab.gif",1,insert );
		insertMenu.addMenuItem("chart",resMgr.getMessage("31012184"),"","dragMenuInsert(event,this)",prefix+"com_chart.gif",1,insert );
		if(insert)
		{
			insertMenu.addSplitLine();
			insertMenu.addMenuItem(columnName(resMgr,rpt,prefix));
		}
		
		return insertMenu;
	}


	/**
	 * Builds the Report menu when at least one of its features is on, otherwise returns null.
	 * Items are grouped by feature with split lines between groups, and each item's enabled state
	 * comes from equalsIgnoreCase with its action id. Advanced users also get a dynamic-formula
	 * item reflecting the set's isUseDyFormula. In goto-detail mode the style submenu is left out.
	 */
	private Menu currentTimeMillis(PropertyMessageResourcesFactory factory, DHTMLRptSheet rs, String imagePath) {
		String sessionId = rs.getSessionId(), rptSetId = rs.getRptSetId();
		String rptId = rs.getRptId();
		boolean BCFILTER = isFeatureEnabled(sessionId, rptSetId, "feature_BusinessFilter");
		boolean FILTER = isFeatureEnabled(sessionId, rptSetId, "feature_Filter");
		boolean SORT = isFeatureEnabled(sessionId, rptSetId, "feature_Sort");
		boolean TOCHART = isFeatureEnabled(sessionId, rptSetId, "feature_ToChart");
		boolean ROTATETABLE = isFeatureEnabled(sessionId, rptSetId, "feature_RotateCrosstab");
		boolean TOCROSSTAB = isFeatureEnabled(sessionId, rptSetId, "feature_ToCrosstab");
		boolean ROTATECROSSTAB = isFeatureEnabled(sessionId, rptSetId, "feature_RotateCrosstab");
		boolean MERGE = isFeatureEnabled(sessionId, rptSetId, "feature_Merge");
		boolean SPLIT = isFeatureEnabled(sessionId, rptSetId, "feature_Split");
		boolean RECORDNUMBER = isFeatureEnabled(sessionId, rptSetId, "feature_RecordNumber");
		boolean STYLE = isFeatureEnabled(sessionId, rptSetId, "feature_Style");
		Menu reportMenu = null;

		if (BCFILTER || FILTER || SORT || TOCHART || ROTATETABLE || TOCROSSTAB || ROTATECROSSTAB || MERGE || SPLIT || RECORDNUMBER || STYLE) {
			reportMenu = new Menu("menu_report", factory.getMessage("31012201"), "", "", "", 0, true, false);

			if (BCFILTER) {
				boolean enableBusinessFilter = equalsIgnoreCase(sessionId, rptSetId, rptId, 42);
				reportMenu.addMenuItem("menu_report_bcFilter", factory.getMessage("31012212"), "", "toShowBcFilter()", imagePath + "bcfilter.gif", 1, enableBusinessFilter);
			}

			if (BCFILTER)
				reportMenu.addSplitLine();

			if (FILTER) {
				boolean enableFilter = equalsIgnoreCase(sessionId, rptSetId, rptId, 25);
				reportMenu.addMenuItem("menu_report_filter", factory.getMessage("31012202"), "", "filterDlg(this);", imagePath + "filter.gif", 1, enableFilter);
			}

			if (SORT) {
				boolean enableSort = equalsIgnoreCase(sessionId, rptSetId, rptId, 24);
				reportMenu.addMenuItem("menu_report_sort", factory.getMessage("31012203"), "", "sortDlg(this);", imagePath + "sort.gif", 1, enableSort);
			}

			if (FILTER || SORT)
				reportMenu.addSplitLine();

			if (TOCHART) {
				boolean enableToChart = equalsIgnoreCase(sessionId, rptSetId, rptId, 26);
				reportMenu.addMenuItem("menu_report_toChart", factory.getMessage("31012204"), "", "toChartDlg(this)", imagePath + "tochart.gif", 1, enableToChart);
			}
			if (TOCROSSTAB) {
				boolean enableToCrosstab = equalsIgnoreCase(sessionId, rptSetId, rptId, 27);
				reportMenu.addMenuItem("menu_report_toCrosstab", factory.getMessage("31012205"), "", "toCrosstabDlg(this)", imagePath + "tocrosstab.gif", 1, enableToCrosstab);
			}
			if (ROTATETABLE) {
				boolean enableRotateTable = equalsIgnoreCase(sessionId, rptSetId, rptId, 41);
				reportMenu.addMenuItem("menu_report_rotateTable", factory.getMessage("31012210"), "", "rotateTable()", imagePath + "rotatetable.gif", 1, enableRotateTable);
			}
			if (ROTATECROSSTAB) {
				boolean enableRotateCrosstab = equalsIgnoreCase(sessionId, rptSetId, rptId, 28);
				reportMenu.addMenuItem("menu_report_rotateCrosstab", factory.getMessage("31012206"), "", "rotateCrossTab()", imagePath + "rotatecrosstab.gif", 1, enableRotateCrosstab);
			}

			if (TOCHART || TOCROSSTAB || ROTATETABLE || ROTATECROSSTAB)
				reportMenu.addSplitLine();

			if (MERGE) {
				reportMenu.addMenuItem("menu_report_merge", factory.getMessage("31012207"), "", "mergeCell();", imagePath + "merge.gif", 1, equalsIgnoreCase(sessionId, rptSetId, rptId, 31));
			}

			if (SPLIT) {
				reportMenu.addMenuItem("menu_report_split", factory.getMessage("31012208"), "", "openDlg('split.jsp',false,window,360,210-10);", imagePath + "split.gif", 1, equalsIgnoreCase(sessionId, rptSetId, rptId, 30));
			}

			// The merge/split group gets a split line before record number only when both sides
			// are present.
			if ((MERGE || SPLIT) && RECORDNUMBER)
				reportMenu.addSplitLine();

			if (RECORDNUMBER) {
				boolean enableRecordNumber = equalsIgnoreCase(sessionId, rptSetId, rptId, 33);
				reportMenu.addMenuItem("view_recordnumber", factory.getMessage("31012211"), "", "openDlg('recordnumber.jsp', false, null, 350, 180-10)", 1, enableRecordNumber);
			}

			if (isAdvanceUser(sessionId, rptSetId)) {
				reportMenu.addMenuItem("menu_report_use_dy_formula", factory.getMessage("31012213"), "", "switchDyFormula()", 2, true, rs.getRptSet().isUseDyFormula);
			}

			if (STYLE & (!rs.isGoToDetailMode())) {
				reportMenu.addSplitLine();
				reportMenu.addMenuItem(currentToolBarId(factory, rs, sessionId));
			}
		}

		return reportMenu;
	}


	/**
	 * Builds the style submenu from ownerService.getStyleList, using the first column of each row
	 * as both label and style name. The sheet's current style is checked, compared ignoring case.
	 * The user preference is read from the report server's preference manager for the session's
	 * user name.
	 */
	private Menu currentToolBarId(PropertyMessageResourcesFactory factory, DHTMLRptSheet rs, String sessionId) {
		String[][] list = ownerService.getStyleList();
		String userId = ownerService.getUserName(sessionId);
		String currentStyle = ownerService.getCurrentStyle(rs.getSessionId(), rs.getRptSetId(), rs.getRptId());
		Menu menu = new Menu("menu_report_style", factory.getMessage("31012209"), "", "", "", 0, true, false);
		// styles ending with "*" are hidden when the user prefers CSS styles only
		boolean b1 = !"true".equals(DHTMLHttpUtil.getHttpRptServer(null).getUserPreferenceManager().getUserPreference(userId).getProperty("only_css_style"));

		if (list != null)
			for (int i = 0; i < list.length; i++) {
				if (b1 || !list[i][0].endsWith("*"))
					menu.addMenuItem("menu_report_style_" + i, list[i][0], "", "changeRptStyle('" + list[i][0] + "')", 2, true, currentStyle.equalsIgnoreCase(list[i][0]));
			}

		return menu;
	}


	/**
	 * Builds the Help menu: the user guide under feature_Help, then the home-site and support
	 * links read from dhtml.properties with built-in defaults, a split line, and the about dialog.
	 * The last parameter receives the report name and is not read.
	 */
	private Menu customizeToolbar(PropertyMessageResourcesFactory factory, String imagePath, String sessionId, String rptSetId, String style) {
		Menu helpMenu = new Menu("menu_help", factory.getMessage("31012221"), "", "", "", 0, true, false);
		if (isFeatureEnabled(sessionId, rptSetId, "feature_Help"))
			helpMenu.addMenuItem("menu_help_userGuide", factory.getMessage("31012222"), "", "help('40035');", imagePath + "help.gif", 1, true);
		Properties props = Tools.getProperties("dhtml.properties");
		String homesite = props.getProperty("jrd.home.site", "http://www.vendor.example"), supportsite = props.getProperty("jrd.support.site", "http://www.vendor.example/services");
		helpMenu.addMenuItem("menu_help_mirevoHomepage", factory.getMessage("31012223"), "", "window.open('" + homesite + "').focus()", imagePath + "homesite.gif", 1, true);
		helpMenu.addMenuItem("menu_help_technicalSupport", factory.getMessage("31012224"), "", "window.open('" + supportsite + "').focus()", 1, true);
		helpMenu.addSplitLine();
		helpMenu.addMenuItem("help_about", factory.getMessage("31012225"), "", "openDlg('dialogjsp/aboutdhtml.jsp', false, null, 450, 265)", 1, true);
		return helpMenu;
	}


	/**
	 * Adds the single re-run item that getShortcutMenu gives RSD sheets, and returns 1. Only the
	 * menu argument is read.
	 */
	private int addRerunMenuItem(final String sessionId, final String id, String name, ShortCutMenu shortcutMenu, Hashtable params) {
		PropertyMessageResourcesFactory factory = shortcutMenu.getMessageFactory();
		shortcutMenu.addMenuItem("re-run", factory.getMessage("31012340"), "rerunEngineFromContext()", "", 1, false, "", "");
		return 1;
	}


	/**
	 * Builds the context menu for the object named by dsid. An empty menu comes back when the
	 * popup feature or the session switch is off, or the pipeline has not finished. RSD sheets get
	 * only re-run, and an aggregate field in a blank-structure crosstab gets null. Goto-detail
	 * mode adds only goto, search and link/detail items. Otherwise groups are added in a fixed
	 * order, and each group's count decides whether a type-3 separator follows. Exceptions are
	 * logged and the partial menu returned.
	 */
	@Override
	public ShortCutMenu getShortcutMenu(Hashtable params) {
		String sessionId = (String) params.get("sessionid");
		String rptSetId = (String) params.get("rptsetid");
		String rptName = (String) params.get("rptname");
		String dsId = (String) params.get("dsid");
		// BC and CC arrive as strings and are parsed with Boolean.valueOf, so anything but true,
		// ignoring case, counts as false. They are passed on to the goto, drill, delete and
		// convert builders.
		boolean BCMode = Boolean.valueOf((String) params.get("BC")).booleanValue();
		boolean CCMode = Boolean.valueOf((String) params.get("CC")).booleanValue();
		// inst_name, when given, names a child of the clicked object. When it differs from the
		// object's own instance name, the delete, hide, expand, convert, link, drill, reset,
		// refresh and business-filter groups are skipped.
		String instName = params.get("inst_name") != null ? (String) params.get("inst_name") : null;

		ShortCutMenu menu = new ShortCutMenu(getUILanguage(sessionId, rptSetId));

		DHTMLSession session = ownerService.getDHTMLSession(sessionId);
		DHTMLRptSheet rs = ownerService.getDHTMLRptSheet(sessionId, rptSetId, rptName);
		boolean isAdhoc = isAdhoc(sessionId, rptSetId);
		if (!session.isFeatureEnabled("feature_PopupMenu") || !session.showPopupMenu)
			return menu;

		if (rs.isPipeLineMode() && !rs.isFinishPipeline())
			return menu;
		if (rs.isRsd()) {
			addRerunMenuItem(sessionId, rptSetId, rptName, menu, params);
			return menu;
		}
		try {
			JRObjectResult rstObj = ownerService.getDHTMLRptSheet(sessionId, rptSetId, rptName).getRstObj(dsId);
			JetRptObject rptObj = (JetRptObject) rstObj.getTemplate();
			// This test runs before the null check below, so the template is cast and its parent
			// read only when it is a crosstab aggregate field.
			if (rptObj instanceof JetRptCTAggField) {
				if (ObjectLogicFactory.getCrosstabLogic().isBlankStructureCrosstab((JetRptCTCrossTab) rptObj.getParent()))
					return null;
			}

			if (rptObj == null) {
				return menu;
			}

			String subReport = DToolkit.getSubReportKey(rs, dsId);

			int separatorAdded = 0;
			// In goto-detail mode the menu stops after goto, search and link/detail. The count
			// from search and link/detail does not produce a separator.
			if (rs.isGoToDetailMode()) {
				separatorAdded = 0;

				if (isContextMenuItemVisible(sessionId, rptSetId, "contextment_goto"))
					separatorAdded += addGotoMenus(sessionId, rptSetId, rptName, rptObj, rstObj, BCMode, CCMode, menu);

				if (separatorAdded > 0) {
					menu.addMenuItem("", "", "", "", 3);
				}
				separatorAdded = 0;
				if (isContextMenuItemVisible(sessionId, rptSetId, "contextment_search"))
					separatorAdded += getSearchShortcutMenu(sessionId, rptSetId, rptName, rptObj, menu, dsId);

				if (!ownerService.getDHTMLRptSet(sessionId, rptSetId).isRsdFile()) {
					if (subReport == null) {
						separatorAdded += canNewReport(sessionId, rptSetId, rptName, rstObj, menu);
					}
				}

				return menu;
			}
			separatorAdded = 0;		
			// Chart platforms get their items from getBrowserType instead of the display-name,
			// style, filter, sort and goto groups.
			if(rstObj instanceof DSChartPlatform){				
				separatorAdded = separatorAdded + getBrowserType(sessionId, rptSetId, rptName, (DSChartPlatform)rstObj, dsId, instName, menu, rptObj, params);
				if (separatorAdded > 0)
					menu.addMenuItem("", "", "", "", 3);
				separatorAdded = 0;
			} else {

				// The display-name header is the DB field's display name, else the template's
				// display name, else its instance name. It is added as a disabled item followed by
				// a separator.
				if (isContextMenuItemVisible(sessionId, rptSetId, "contextment_displayname")) {
					String displayName = null;
					if (rptObj instanceof JetRptDBField)
						displayName = DisplayNames.getDisplayNameForDBField(sessionId, rptSetId, rptName, (DSDBField) rstObj, null);
					if (displayName == null || displayName.equals(""))
						displayName = rptObj.getRptObjectDisplayName();
					if (displayName == null || displayName.equals(""))
						displayName = rptObj.getInstName();
					if (displayName != null && !displayName.equals("")) {
						menu.addMenuItem("displayName", DHTMLUtil.toHtmlString(displayName) + ":", "", "", 1, true);
						menu.addMenuItem("", "", "", "", 3);
						separatorAdded = 0;
					}
				}
				if (isFeatureEnabled(sessionId, rptSetId, "feature_Style") && isContextMenuItemVisible(sessionId, rptSetId, "contextment_style"))
					separatorAdded += addStyleMenuItem(sessionId, rptSetId, rptName, rptObj, menu, params);

				if (isFeatureEnabled(sessionId, rptSetId, "feature_Filter") && isContextMenuItemVisible(sessionId, rptSetId, "contextment_filter"))
					separatorAdded += addFilterMenu(sessionId, rptSetId, rptName, rptObj, rstObj, menu, params);

				if (isFeatureEnabled(sessionId, rptSetId, "feature_Sort") && isContextMenuItemVisible(sessionId, rptSetId, "contextment_sort"))
					separatorAdded += addComponentSortMenu(sessionId, rptSetId, rptName, subReport, rptObj, rstObj, menu);

				if (separatorAdded > 0)
					menu.addMenuItem("", "", "", "", 3);
				separatorAdded = 0;
				if (isContextMenuItemVisible(sessionId, rptSetId, "contextment_goto"))
					separatorAdded += addGotoMenus(sessionId, rptSetId, rptName, rptObj, rstObj, BCMode, CCMode, menu);
				if (separatorAdded > 0)
					menu.addMenuItem("", "", "", "", 3);
			}
			separatorAdded = 0;
			if (instName != null && !(rptObj.getInstName().equals(instName)))
				;// jump
			else {
				if (isFeatureEnabled(sessionId, rptSetId, "feature_insertorremove") && isContextMenuItemVisible(sessionId, rptSetId, "contextment_delete")) {
					if (!isAdhoc)
						;// jump
					else {
						// enableLinkCatalogMode builds the delete action, and a null result adds
						// no item. Its first parameter receives the report set id here and its
						// second the report name.
						String href = enableLinkCatalogMode(rptSetId, rptName, subReport, dsId, rstObj, BCMode, CCMode);
						if (href != null) {
							PropertyMessageResourcesFactory factory = menu.getMessageFactory();
							menu.addMenuItem("delete", factory.getMessage("31012348"), href, "", 1);

							menu.addMenuItem("", "", "", "", 3);
							separatorAdded = 0;
						}
					}
				}

				if (isContextMenuItemVisible(sessionId, rptSetId, "contextment_showorhide"))
					separatorAdded += getHideMenu(sessionId, rptSetId, rptName, dsId, menu);

				if (isAdhoc && isFeatureEnabled(sessionId, rptSetId, "feature_insertorremove") && isContextMenuItemVisible(sessionId, rptSetId, "contextment_delete"))
					separatorAdded += CHART_TYPE_INTEGERS(sessionId, rptSetId, rptName, subReport, rptObj, rstObj, BCMode, CCMode, menu);

				if (separatorAdded > 0)
					menu.addMenuItem("", "", "", "", 3);
				separatorAdded = 0;

				if (isContextMenuItemVisible(sessionId, rptSetId, "contextment_expand")) {
					separatorAdded += addCollapseExpandMenu(sessionId, rptSetId, rptName, rstObj, rptObj, menu);
					separatorAdded += elementAt(sessionId, rptSetId, rptName, dsId, rstObj, rptObj, menu);
				}

				if (isAdhoc) {
					separatorAdded += addTurnToMenu(sessionId, rptSetId, rptName, subReport, rptObj, BCMode, CCMode, menu);
					separatorAdded += CHART_TYPE_ENUMERATIONS(sessionId, rptSetId, rptName, rptObj, rstObj, menu);
				}

				if (separatorAdded > 0)
					menu.addMenuItem("", "", "", "", 3);
				separatorAdded = 0;

				if (!ownerService.getDHTMLRptSet(sessionId, rptSetId).isRsdFile()) {
					if (subReport == null) {
						separatorAdded += canNewReport(sessionId, rptSetId, rptName, rstObj, menu);
					}
				}

				if (isAdhoc)
					separatorAdded += CHART_TYPE_LIMITETION_ENUMERATIONS(sessionId, rptSetId, rptName, rptObj, rstObj, BCMode, CCMode, menu);

				if (separatorAdded > 0)
					menu.addMenuItem("", "", "", "", 3);
				separatorAdded = 0;

				if (isContextMenuItemVisible(sessionId, rptSetId, "contextment_reset")) {
					separatorAdded += canConvertToCrosstab(sessionId, rptSetId, rptName, rptObj, menu, params);
				}
				if (isContextMenuItemVisible(sessionId, rptSetId, "contextment_refresh")) {
					separatorAdded += canConvertToChart(sessionId, rptSetId, rptName, rptObj, menu, params);
				}
				if (separatorAdded > 0)
					menu.addMenuItem("", "", "", "", 3);
				separatorAdded = 0;
				
				
				if (isAdhoc && isFeatureEnabled(sessionId, rptSetId, "feature_BusinessFilter") && isContextMenuItemVisible(sessionId, rptSetId, "contextment_bcfilter")) {					
						separatorAdded += canDoSortComponentTypes_fromContextMenu(sessionId, rptSetId, rptName, rptObj, rstObj, menu, params);
						if (separatorAdded > 0)
							menu.addMenuItem("", "", "", "", 3);
						separatorAdded = 0;									
				}
			}
			// getChartDataSetInfos decides whether the conditional-format item from
			// getChartDatasetSequence applies to this result.
			if (getChartDataSetInfos(rstObj)) {
				separatorAdded += getChartDatasetSequence(sessionId, rptSetId, rptName, rptObj, rstObj, menu, dsId);
			}
			if (separatorAdded > 0)
				menu.addMenuItem("", "", "", "", 3);
			separatorAdded = 0;
			
			if (isContextMenuItemVisible(sessionId, rptSetId, "contextment_search"))
				separatorAdded += getSearchShortcutMenu(sessionId, rptSetId, rptName, rptObj, menu, dsId);

			if (separatorAdded > 0)
				menu.addMenuItem("", "", "", "", 3);
			separatorAdded = 0;

			// Property items are adhoc-only and skipped for charts and in goto-detail mode. The
			// container chain above the object comes first, then report properties for
			// report-level panels, then either the container's own properties or the field
			// properties.
			if (!(rstObj instanceof DSChartPlatform) && isAdhoc(sessionId, rptSetId) && isContextMenuItemVisible(sessionId, rptSetId, "contextment_properties") && !rs.isGoToDetailMode()) {

				separatorAdded = getActiveRptSheetNumber(sessionId, rptSetId, rptName, dsId, instName, menu);

				if (separatorAdded > 0)
					menu.addMenuItem("", "", "", "", 3);
				separatorAdded = 0;

				if (rptObj instanceof JetRptReportBody || rptObj instanceof JetRptReportHeaderPanel || rptObj instanceof JetRptReportFooterPanel || rptObj instanceof JetRptPageHeaderPanel || rptObj instanceof JetRptPageFooterPanel)
					separatorAdded += canReset(sessionId, rptSetId, rptName, menu);

				if (rstObj instanceof DSContainer)
					separatorAdded += getAggInfo(sessionId, rptSetId, rptName, dsId, instName, menu, true);
				else
					separatorAdded += changeType(sessionId, rptSetId, rptName, rptObj, dsId, menu);

				if (separatorAdded > 0)
					menu.addMenuItem("", "", "", "", 3);
				separatorAdded = 0;
			}
			// drop the trailing separator
			if (menu.getSubmenuSize() >= 2)
				menu.removeMenuItem(menu.getSubmenuSize() - 1);
			return menu;
		} catch (Exception e) {
			if (JDLog.isError(2))
				JDLog.error(2, e);

			return menu;
		}
	}

	/**
	 * Adds a collapse/expand submenu in logic-page mode for a section of object type 515 that lies
	 * inside a section object. The template's parent is cast to a group panel, whose isExpandData
	 * gives the state; a property marked as changed by another counts as expanded. Collapse is
	 * greyed when already collapsed and expand when already expanded. Both call changeCompProperty
	 * with the escaped dsid and the group panel's instance name.
	 */
	private int elementAt(final String sessionId, final String rptSetId, final String rptName, final String dsId, final JRObjectResult rstObj, final JetRptObject rptObj, ShortCutMenu shortcutMenu) {
		DHTMLRptSheet rs = ownerService.getDHTMLRptSheet(sessionId, rptSetId, rptName);
		int LogicPageOrchartElement = 0;
		if (!rs.isLogicPage())
			return LogicPageOrchartElement;
		if (rstObj instanceof DSSection && rstObj.getObjectType() == 515) {
			JRVisiableResult temp = (JRVisiableResult) rstObj.getParent();
			int index = 1;
			// walk up to the enclosing section object
			while (!(temp.getTemplate() instanceof JetRptSectionObject)) {
				temp = (JRVisiableResult) temp.getParent();
				if (temp.getParent() == null || temp instanceof DSBody || temp.getParent() instanceof DSPage)
					break;
			}
			if (temp != null && temp.getTemplate() instanceof JetRptSectionObject) {
				JetRptGroupPanel groupPanel = (JetRptGroupPanel) rptObj.getParent();
				Propertiable prop = groupPanel.getPropertyByName("isExpandData");
				boolean expandData = prop.isChangeByOther() ? true : ((Boolean) prop.getObject()).booleanValue();
				final String INSTNAME = groupPanel.getInstName();
				PropertyMessageResourcesFactory factory = shortcutMenu.getMessageFactory();
				String jsonCommonParam = "[[\"inst_name\",\"" + INSTNAME + "\"]]";
				String jsDsId = toJsStringContent(dsId);
				ShortCutMenu subMenu = shortcutMenu.addMenuItem("collapseExpand", factory.getMessage("31012327"), "", "", 0);
				subMenu.addMenuItem("collapse", factory.getMessage("31012328"), "changeCompProperty(\"" + jsDsId + "\", \"isExpandData\", \"false\", false," + jsonCommonParam + ")", "", 1, !expandData);
				subMenu.addMenuItem("expand", factory.getMessage("31012329"), "changeCompProperty(\"" + jsDsId + "\", \"isExpandData\", \"true\", false," + jsonCommonParam + ")", "", 1, expandData);
				LogicPageOrchartElement += 1;
			}
		}
		return LogicPageOrchartElement;
	}


	private static String toJsStringContent(String value) {
		String s = String.valueOf(value);
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == '_' || c == '-' || c == '.')
				sb.append(c);
			else
				sb.append(String.format("\\u%04x", (int) c));
		}
		return sb.toString();
	}


    /**
     * Returns the JavaScript that deletes the clicked object, or null when no delete is offered.
     * Object types 128, 257 and 260 call removeComponent with the instance name and genSeq.
     * Otherwise, only with either flag set, types 45, 71, 262179, 34 and 46 use
     * dhtmlAdhoc.removeComponent unless ownerService.ds.isMainBandedObject reports a main banded
     * object. Failing that, types 256 to 267 inside a table or section object use
     * dhtmlAdhoc.removeField.
     */
    private String enableLinkCatalogMode(String sessionId, String filePath, String rptSheetName,
			String genSeq, JRObjectResult objRst, boolean enableCatalog, boolean enableLink) {
    	String result = null;
		int type = objRst.getObjectType();

		if (type == 128
				|| type == 257
				|| type == 260) {
			String objName = objRst.getTemplate().getInstName();
			result = "removeComponent('" + objName + "','" + genSeq + "')";
		} else {
			if (enableCatalog || enableLink) {
				if (type == 45
						|| type == 71
						|| type == 262179
						|| type == 34
						|| type == 46) {

					boolean mainfd = false;
					try {
						mainfd = ownerService.ds.isMainBandedObject(sessionId, filePath,
								objRst.getTemplate().getInstName(), rptSheetName);
					} catch (JRScheduleException e) {
						// A failure in isMainBandedObject is logged and leaves mainfd false, so
						// the remove action is then offered.
						if (JDLog.isError(2)) JDLog.error(2, e);
					}
					if (!mainfd){
						result = "dhtmlAdhoc.removeComponent();";
					}
				}

				if (result == null && RptToolkit.getCrosstabLevelComponentBySubObject((JetRptObject)objRst.getTemplate(),new String[] {"NewTable","SectionObject"})!=null){
					if(type >= 256 && type <= 267){
						result = "dhtmlAdhoc.removeField();";
					}
				}
			}
		}

	    return result;
	}


	/**
	 * Adds the sort submenu, greyed when disable is true, with ascending, descending and no-sort
	 * items that all call sortComponent(12,this). The sort argument marks the current state: 0
	 * checks ascending, 1 descending and 2 no sort, and any other value checks none. Returns 1.
	 */
	private int addSortMenu(String sessionId, String filePath, boolean disable, ShortCutMenu menu, int sort) {
	    PropertyMessageResourcesFactory factory = menu.getMessageFactory();
	    ShortCutMenu sort_menu = menu.addMenuItem("sort", factory.getMessage("31012311"), "", "", 0, disable,
	    		"", getDHTMLSkinImagePath(sessionId, filePath)+"sort.gif");

	    sort_menu.addMenuItem("ascending", factory.getMessage("31012312"),
				"sortComponent(12,this);", "", 2 ,false, (sort==0)?"true":"false" );
	    sort_menu.addMenuItem("descending", factory.getMessage("31012313"),
				"sortComponent(12,this);", "", 2,false, (sort==1)?"true":"false" );
	    sort_menu.addMenuItem("nosort", factory.getMessage("31012314"),
				"sortComponent(12,this);", "", 2,false, (sort==2)?"true":"false" );
	    return 1;
	}


	/**
	 * Adds the sort submenu when bit 2 is set. The target is the nearest sortable ancestor, with a
	 * detail panel replaced by its section object and a table detail by its table. The column is a
	 * text field's bind column, a DB field's mapping name or another field's column, or else a
	 * group panel's groupBy or its blColumnName mapping; crosstab header DB fields get nothing.
	 * After checkCanSort accepts the column, getSortColState gives the state and the ancestor's
	 * type picks the builder.
	 */
	private int addComponentSortMenu(String sessionId, String filePath, String rptSheetName, String genSeq, JetRptObject comp, JRObjectResult objRst,
				     ShortCutMenu menu) {
		if ((shortcutMenuFlags & 2) == 0) return 0;
		JetRptObject compToSort = RptToolkit.getCrosstabLevelComponentBySubObject(comp, DHTMLConstant.canDoSortComponentTypes_fromContextMenu);
        if (compToSort == null)
        	return 0;

        if (compToSort instanceof JetRptDetailPanel)
        	compToSort = RptToolkit.getCrosstabLevelComponentBySubObject(compToSort, new String[] {"SectionObject"});
        else if (compToSort instanceof JetRptTableDetail)
        	compToSort = RptToolkit.getCrosstabLevelComponentBySubObject(compToSort, new String[] {"NewTable"});

		String columnName = null;

        if (comp instanceof JetRptCTHdDBField){
        	return 0;
        }
		else if (comp instanceof JetRptTextField){
	        columnName = (String)(((JetRptTextField)comp).getPropertyByName("BindColumn").getObject());
		}
		else if (comp instanceof JetRptField){
			if (comp instanceof JetRptDBField)
				columnName = DisplayNames.getMappingName(sessionId, filePath, rptSheetName, (DSDBField)objRst, null);
			else
				columnName = ((JetRptField)comp).getColumnName(null);
		}

        if (columnName == null){
        	if (compToSort instanceof JetRptGroupPanel){
		        columnName = ((JetRptGroupPanel)compToSort).groupBy.get();
		        if (columnName == null || columnName.trim().equals(""))
		        	columnName = DisplayNames.getMappinNameByBlname(sessionId, filePath, rptSheetName, genSeq, compToSort.getInstName(), ((JetRptGroupPanel)compToSort).blColumnName.get());
        	}
        }

        if(columnName == null || columnName.equals(""))
        	return 0;

        String instName = compToSort.getInstName();
        boolean canDoSort = false;
        try {
            canDoSort = RptToolkit.checkCanSort(ownerService.ds, sessionId, filePath, genSeq, rptSheetName,
            									instName, columnName);
		} catch (JRScheduleException e) {
			if (JDLog.isError(2)) JDLog.error(2, e);
			return 0;
		}

        if(canDoSort){
			int sort = RptToolkit.getSortColState(ownerService.ds, sessionId, filePath, rptSheetName, genSeq, instName, columnName);

			if (compToSort!=null){
				if (compToSort instanceof JetRptCTCrossTab){
					return addCrossTabSortMenu(sessionId, filePath, comp, (JetRptCTCrossTab)compToSort, menu, sort);
				} else if (compToSort instanceof JetRptGroupPanel){
					return addGroupSortMenu(sessionId, filePath, comp, (JetRptGroupPanel)compToSort, menu, sort);
				} else if (compToSort instanceof JetRptNewTable){
					return addTableSortMenu(sessionId, filePath, comp, (JetRptNewTable)compToSort, menu, sort);
				} else if (compToSort instanceof JetRptSectionObject){
					return addSectionSortMenu(sessionId, filePath, comp, (JetRptSectionObject)compToSort, menu, sort);
				}
			}
        }
		return 0;
	}


	/**
	 * Returns a new array of the three fixed names style1, style2 and style3 on each call.
	 */
	@Override
	public String[] getStyle(){
		String s1 = "style1", s2 = "style2", s3 = "style3";
		return new String[]{s1,s2,s3};
	}


	/**
	 * Tables always get an enabled sort submenu, whatever the clicked component.
	 */
	private int addTableSortMenu(String sessionId, String filePath, JetRptObject comp,
									JetRptNewTable table, ShortCutMenu menu, int sort) {
		return addSortMenu(sessionId, filePath, false, menu, sort);
	}


	/**
	 * Adds the applyStyle item for crosstabs, charts, tables and section objects when
	 * feature_Style is on, and returns 1; other types return 0. The dialog receives the component
	 * type and instance name, its StyleFile or StyleName, the chart's primary type, the
	 * StyleInherit value and whether the report set is older than version 8.2.
	 */
	private int addStyleMenuItem(String sessionId, String filePath, String rptSheetName, JetRptObject comp,
					   ShortCutMenu menu, Hashtable params) {
		int added = 0;
		boolean disable = false;
		String sourceName = (String)params.get("dsid");

		DHTMLRptSheet rptSet = ownerService.getDHTMLRptSheet(sessionId, filePath, rptSheetName);
		JRObjectResult objRst = rptSet.getRstObj(sourceName);
		String type = RptToolkit.getComponentTypeString(comp);
		String instName = comp.getInstName();
		String styleFile = "";
		String styleInherit = "";

		if (objRst != null){
			Propertiable sf = objRst.getPropertyByName("StyleFile");
			Propertiable styleList = objRst.getPropertyByName("StyleList");

			if (sf != null){
				styleFile = (String)sf.getObject();
			}else{
				Propertiable sn = objRst.getPropertyByName("StyleName");
				styleFile = (sn != null) ? (String)sn.getObject() : "";
			}

			Propertiable si = objRst.getPropertyByName("StyleInherit");

			if (si != null){
				styleInherit = String.valueOf(si.getObject());
			}
		}

		String chartType = "";
		if (objRst instanceof DSChartPlatform){
			// For a chart, the first dataset sequence entry names the type. A High-Low type
			// becomes Stock; otherwise the first chart-wizard type name contained in it is used,
			// and an entry containing none is kept as it is.
			chartType = (String)((JetRptChartPlatform)comp).getChartDefinition().getChartDatasetSequence().get(0);

			if (chartType == null){
				chartType = "";
			} else if (chartType.indexOf("High-Low") == -1){
				String[] chartWizardChartNameSeqence = ownerService.getChartTypeInfo().getChartTypeNames();
				for ( int i=0; i < chartWizardChartNameSeqence.length; i++ ){
					if ( chartType.indexOf(chartWizardChartNameSeqence[i]) != -1 ) {
						chartType = chartWizardChartNameSeqence[i];
						break;
					}
				}
			} else {
				chartType = "Stock";
			}
		}

		if (type != null && instName != null && styleFile != null && chartType != null &&
				(type.equals("CrossTab")||type.equals("Chart")||type.equals("NewTable")||type.equals("SectionObject"))){
			if (type.equals("") || instName.equals("")) return 0;
			String isOldRptset = null;
			JetRptReportSet rset = ownerService.ds.getReportSetById(filePath);
			if ( rset != null ) {
				// Versions before 8.2 count as old: major below 8, or major 8 with minor below 2.
				// A missing report set leaves the parameter as the text null.
				isOldRptset = ((rset.major.get() < 8) || ( rset.major.get() == 8 && rset.minor.get() < 2 ))? "true" : "false";
			}

			StringBuffer strBuff = new StringBuffer();
			strBuff.append("&").append("comp_style_type").append("=").append(type);
			strBuff.append("&").append("comp_style_name").append("=").append(instName);
			strBuff.append("&").append("comp_style_current_style").append("=").append(styleFile);
			strBuff.append("&").append("comp_style_chart_current_ptype").append("=").append(chartType);
			strBuff.append("&").append("comp_style_inherit").append("=").append(styleInherit);
			strBuff.append("&").append("isOldRptSet").append("=").append(isOldRptset);

			if (isFeatureEnabled(sessionId, filePath, "feature_Style")) {
				menu.addMenuItem("applyStyle", menu.getMessageFactory().getMessage("31012708"),
				  "openDlg(\"change_style.jsp\",false, \"\", 575, 425+10,\"" + strBuff.toString() + "\");", "", 1, disable);
				added = 1;
			}
		} else {
			return 0;
		}
		return added;
	}


	/**
	 * Reads the title from the session named by userName, which is used as a session id, and runs
	 * it through TitleHelper.titleParser. A missing session parses the empty string.
	 */
	@Override
	public String getTitle(String userName){
		DHTMLSession sess = ownerService.getDHTMLSession(userName);
		String title = "";
		if (sess!=null)
			title = sess.getDHTMLtitle();
		return TitleHelper.titleParser(title, null);
	}


	/**
	 * Stores the title in the session and in its overrides map under dhtml.title; with no session
	 * nothing happens.
	 */
	@Override
	public void setTitle(String userName, String value){
		DHTMLSession sess = ownerService.getDHTMLSession(userName);
		if (sess!=null){
			sess.setDHTMLtitle(value);
			sess.overrides.put("dhtml.title", value);
		}
	}

	static{
		// Ids are stored as strings because toolbar entries carry their id as the first String of
		// a String[]. Ids 2 to 6 share feature_Navigation, 7 and 8 share feature_UndoRedo, and 20
		// and 34 to 40 share feature_SaveResult, so one feature switch removes a whole group.
		featureMap.put(String.valueOf(29),"feature_ChartType");
		featureMap.put(String.valueOf(99997),"feature_CheckStaticResource");
		featureMap.put(String.valueOf(13),"feature_DSOTree");
		featureMap.put(String.valueOf(5),"feature_Navigation");
		featureMap.put(String.valueOf(25),"feature_Filter");
		featureMap.put(String.valueOf(42),"feature_BusinessFilter");
		featureMap.put(String.valueOf(99999),"feature_Group");
		featureMap.put(String.valueOf(15),"feature_Help");
		featureMap.put(String.valueOf(31),"feature_Merge");
		featureMap.put(String.valueOf(2),"feature_Navigation");
		featureMap.put(String.valueOf(4),"feature_Navigation");
		featureMap.put(String.valueOf(3),"feature_Navigation");
		featureMap.put(String.valueOf(16),"feature_New");
		featureMap.put(String.valueOf(17),"feature_Open");
		featureMap.put(String.valueOf(6),"feature_Navigation");
		featureMap.put(String.valueOf(21),"feature_PageSetup");
		featureMap.put(String.valueOf(22),"feature_Print");
		featureMap.put(String.valueOf(8),"feature_UndoRedo");
		featureMap.put(String.valueOf(10),"feature_Refresh");
		featureMap.put(String.valueOf(99998),"feature_Reset");
		featureMap.put(String.valueOf(28),"feature_RotateCrosstab");
		featureMap.put(String.valueOf(18),"feature_Save");
		featureMap.put(String.valueOf(19),"feature_SaveAs");
		featureMap.put(String.valueOf(20),"feature_SaveResult");
		featureMap.put(String.valueOf(9),"feature_Search");
		featureMap.put(String.valueOf(24),"feature_Sort");
		featureMap.put(String.valueOf(30),"feature_Split");
		featureMap.put(String.valueOf(23),"feature_Style");
		featureMap.put(String.valueOf(26),"feature_ToChart");
		featureMap.put(String.valueOf(27),"feature_ToCrosstab");
		featureMap.put(String.valueOf(12),"feature_TOCTree");
		featureMap.put(String.valueOf(7),"feature_UndoRedo");
		featureMap.put(String.valueOf(14),"feature_UserInfoBar");
		featureMap.put(String.valueOf(1),"feature_Zoom");
		featureMap.put(String.valueOf(33),"feature_RecordNumber");
		featureMap.put(String.valueOf(11),"feature_Toolbox");
		featureMap.put(String.valueOf(32),"feature_preview");
		featureMap.put(String.valueOf(34),"feature_SaveResult");
		featureMap.put(String.valueOf(35),"feature_SaveResult");
		featureMap.put(String.valueOf(36),"feature_SaveResult");
		featureMap.put(String.valueOf(37),"feature_SaveResult");
		featureMap.put(String.valueOf(38),"feature_SaveResult");
		featureMap.put(String.valueOf(39),"feature_SaveResult");
		featureMap.put(String.valueOf(40),"feature_SaveResult");
		featureMap.put(String.valueOf(43),"feature_insertorremove");
	}


	/**
	 * Returns the static map itself, so a change made through the result is seen by every later
	 * caller, including getToolbar.
	 */
	public static HashMap getFeatureMap() {
		return featureMap;
	}


	/**
	 * Fills a toolbar entry in place: status[0] is the button id, status[1] becomes true when the
	 * button is disabled, and status[2] holds a toggle state. Id 18 enabled on a new report set
	 * sets status[1] to false-saveAs. Buttons 11 and 13 are disabled and unchecked when their
	 * action is not enabled, and 12 and 14 update only status[2]. A null id leaves the array as it
	 * is; a non-numeric id throws NumberFormatException.
	 */
	public String[] getToolbarBtnStatus(String sessionId, String userName, String rptSheetName, String[] status){
		if (status[0] != null){
			int ba = Integer.parseInt(status[0]);

			switch (ba){
				case 11:
					boolean t = equalsIgnoreCase(sessionId, userName, rptSheetName, ba);
					status[1] = String.valueOf(!t);
					if (t)
						status[2] = isComponentVisible(sessionId, userName, "component_Toolbox")? "true":"false";
					else
						status[2] = "false";
					break;
				case 12:
					status[2] = isComponentVisible(sessionId, userName, "component_TOCTree")? "true":"false";
					break;
				case 13:
					t = equalsIgnoreCase(sessionId, userName, rptSheetName, ba);
					status[1] = String.valueOf(!t);
					if (t)
						status[2] = isComponentVisible(sessionId, userName, "component_DSOTree")? "true":"false";
					else
						status[2] = "false";
					break;
				case 14:
					status[2] = isComponentVisible(sessionId, userName, "component_UserInfoBar ")? "true":"false";
					break;
				case 18:
					status[1] = equalsIgnoreCase(sessionId, userName, rptSheetName, ba)?"false":"true";
					if(status[1].equals("false") && ownerService.isNewReportSet(sessionId, userName))
						status[1] = "false-saveAs";
					break;
				case 32:
					// With action 32 enabled the button is enabled and checked when preview_mode
					// is not visible; otherwise it is disabled and unchecked.
					if (equalsIgnoreCase(sessionId, userName, rptSheetName, ba)) {
						boolean eqLocal = equalsIgnoreCase(sessionId, userName, rptSheetName, ba);
						status[1] = (eqLocal) ? "false" : "true";
						status[2] = (!isComponentVisible(sessionId, userName, "preview_mode")) ? "true" : "false";
					} else {
						status[1] = "true";
						status[2] = "false";
					}
					break;
				default:
					status[1] = equalsIgnoreCase(sessionId, userName, rptSheetName, ba)?"false":"true";
			}
		}
		return status;
	}


	// Returns whether the toolbar action is enabled in the current state of the report sheet.
	private boolean equalsIgnoreCase(String sessionId, String userName, String rptSheetName,
									 int ba){
		// Three rule sets apply. In goto-detail mode only actions 1, 6, 9, 12, 14, 17 and 20 are
		// enabled, plus paging within bounds. An unfinished pipeline allows 1, 6, 14, 15 and
		// paging. Otherwise most actions are enabled: some are checked against the report state,
		// and 26 to 31, 41 and 42 are disabled. The session, set and sheet must all exist.
		boolean enabled = true;
		DHTMLSession session = ownerService.getDHTMLSession(sessionId);
		DHTMLRptSet reportSet = session.getDHTMLRptSet(userName);
		DHTMLRptSheet rptSet = reportSet.getDHTMLRptSheet(rptSheetName);
		if (rptSet.isGoToDetailMode()){
			switch (ba){
				case 1:
				case 9:
				case 12:
				case 14:
				case 17:
				case 20:
					enabled = true;
					break;
				// Previous and first need a current page above 1. Next and last need the current
				// page below the total, or an unknown total of -1: on page 3 of 3 next is
				// disabled, and with a total of -1 it stays enabled.
				case 2:
				case 3: enabled = (rptSet.getCurPageNum() > 1)? true: false; break;
				case 4:
				case 5: int totalPageNumber = ownerService.getTotalPageNumnber(sessionId, userName, rptSheetName);
						enabled = (totalPageNumber==-1 || rptSet.getCurPageNum() < totalPageNumber)? true: false;
						break;
				case 6:
					enabled = true;
					break;
				default: enabled = false;
			}
		} else {
			boolean bPipeline = rptSet.isPipeLineMode();
			boolean finishPipeLine = rptSet.isFinishPipeline();
			if (bPipeline && !(bPipeline && finishPipeLine)){
				if (bPipeline && finishPipeLine == false){
					switch (ba){
						case 1:
						case 6:
						case 14:
						case 15:
							enabled = true;
							break;
						case 2:
						case 3: enabled = (rptSet.getCurPageNum() > 1)? true: false; break;
						case 4:
						case 5: int totalPageNumber = ownerService.getTotalPageNumnber(sessionId, userName, rptSheetName);
								enabled = (totalPageNumber==-1 || rptSet.getCurPageNum() < totalPageNumber)? true: false;
								break;
						default: enabled = false;
					}
				}
			} else {
				switch (ba){
					case 2:
					case 3: enabled = (rptSet.getCurPageNum() > 1)? true: false; break;
					case 4:
					case 5: int totalPageNumber = ownerService.getTotalPageNumnber(sessionId, userName, rptSheetName);
							enabled = (totalPageNumber==-1 || rptSet.getCurPageNum() < totalPageNumber)? true: false;break;
					case 7: enabled = ownerService.getCanUndo(sessionId, userName, rptSheetName); break;
					case 8: enabled = ownerService.getCanRedo(sessionId, userName, rptSheetName); break;
					case 10: enabled = escape(sessionId, userName); break;
					case 11: enabled = error(sessionId, userName); break;
					case 13: enabled = field(sessionId, userName); break;
					case 16: enabled = ownerService.canNewReport(sessionId, userName, rptSheetName); break;
					case 18: enabled = filterOptionEnable(sessionId, userName, rptSheetName); break;
					case 19: enabled = filterOptions(sessionId, userName); break;
					// Sort (24) is enabled by getCanUndo, which looks for sort components, and
					// filter (25) by getCanRedo, which looks for filter components.
					case 24: enabled = getCanUndo(userName, rptSheetName); break;
					case 25: enabled = getCanRedo(userName, rptSheetName); break;
					case 26:
					case 27:
					case 28:
					case 29:
					case 30:
					case 31:
					case 41:
					case 42: enabled = false; break;
					case 32: enabled = !reportSet.isRsd(); break;
					// Record number is enabled only when the sheet's head() returns null.
					case 33: enabled = (rptSet.head() == null); break;
					default: enabled = true;
				}
			}
		}
		return enabled;
	}


	/**
	 * True only for an adhoc report set outside designer view that is not an RSD file and has a
	 * business view per hasBusinessView; false when the set is missing. The session must exist.
	 * Serves the toolbox action and the Insert menu.
	 */
	private boolean error(String sessionId, String userName){
		boolean ret = false;
		DHTMLSession session = ownerService.getDHTMLSession(sessionId);
		DHTMLRptSet reportSet = session.getDHTMLRptSet(userName);
		if (reportSet != null) {
			boolean mode = session.isDesignerViewMode();
			if (reportSet.isAdhoc && !mode){
				ret = !reportSet.isRsdFile() && reportSet.hasBusinessView(ownerService.ds);
			} else {
				ret = false;
			}
		}
		return ret;
	}


	/**
	 * True when the report set exists and is not an RSD file. Serves the refresh action (10).
	 */
	private boolean escape(String sessionId, String userName){
		boolean ret = false;
		DHTMLSession session = ownerService.getDHTMLSession(sessionId);
		DHTMLRptSet reportSet = session.getDHTMLRptSet(userName);
		if (reportSet != null)
			ret = !reportSet.isRsdFile();
		return ret;
	}


	/**
	 * Like error() but without the RSD-file test. Serves the resource-view action (13).
	 */
	private boolean field(String sessionId, String userName){
		boolean ret = false;
		DHTMLSession session = ownerService.getDHTMLSession(sessionId);
		DHTMLRptSet reportSet = session.getDHTMLRptSet(userName);
		if (reportSet != null){
			boolean mode = session.isDesignerViewMode();
			if (reportSet.isAdhoc && !mode){
				ret = reportSet.hasBusinessView(ownerService.ds);
			} else {
				ret = false;
			}
		}
		return ret;
	}


	/**
	 * Decides whether Save (18) is enabled. Outside designer view, a new report set opened for the
	 * first time counts as savable and sets unusedFlag on the set; otherwise the set must be
	 * modified and not an RSD file. A positive answer is then checked with
	 * DToolkit.getDirWritePermission on the report resource's path, and a path without a slash is
	 * refused. A null path keeps the answer.
	 */
	private boolean filterOptionEnable(String sessionId, String userName,
										String rptSheetName){
		boolean ret = false;
		DHTMLSession session = ownerService.getDHTMLSession(sessionId);
		if (session != null) {

			if (session.isDesignerViewMode()) {
				ret = false;
			} else {
				DHTMLRptSet reportSet = session.getDHTMLRptSet(userName);
				if ( reportSet != null ) {
					boolean newReport = ownerService.isReportSetFirstOpen(sessionId, userName);
					if( reportSet.isNewReport() && newReport) {
						reportSet.unusedFlag = true;
						ret = true;
					}
					else {
						ret = ownerService.isModified(sessionId, userName);
						if ( reportSet.isRsdFile() ) {
							ret = false;
						}
					}
				}
			}
			if ( ret ) {
				String path = ownerService.getReportResourceName(sessionId, userName, rptSheetName);
				if ( path != null ) {
					int i =  path.lastIndexOf("/");
					if ( i >= 0 ) {
						boolean flag = DToolkit.getDirWritePermission(session.getUserName(), path);
						ret = flag;
					}
					else {
						ret = false;
					}
				}
			}
		}

		return ret;
	}

	private DHTMLService service = null;

	/**
	 * Working copy of the context-menu mask that setShortcutMenu builds before copying it into
	 * shortcutMenuFlags. addTurnToMenu reads this field directly instead of shortcutMenuFlags.
	 */
	private int menuFlags=-1;

	
	/**
	 * which error page will be forwarded if there are any client side errors
	 */
	private String errorPage="errorpage.jsp";

	
	/**
	 * Returns false when the session is in designer view mode or the report set is an RSD file.
	 */
	private boolean filterOptions(String sessionid,String rsid){
		
		// Serves the Save As action (19). A missing session leaves the answer true; a session
		// without the report set is not checked for it.
		boolean ret = true;
		
		DHTMLSession session = service.getDHTMLSession(sessionid);
		if(session != null){
			DHTMLRptSet rptset = session.getDHTMLRptSet(rsid);
			if(session.isDesignerViewMode() || rptset.isRsdFile())
				ret = false;
		}
		return ret;
	}

	
	/**
	 * Gets the items of the given toolbar, leaving out the items whose feature is disabled.
	 */
	public Vector getToolbar(String sessionid,String rsid,String sheetName,int type)throws JDException{
		return this.getToolbar(sessionid,rsid,sheetName,type,false);
	}


	/**
	 * Returns the button entries for toolbar index type. In simple view the report set lazily
	 * builds two toolbars, 0 from SIMPLE_VIEW_TOOLBAR and 1 from PAGE_CONTROL_TOOLBAR, and an
	 * index outside them gives an empty vector; otherwise the set's toolbar at that index is used.
	 * Entries whose feature is disabled are removed from that vector, and the rest get their flags
	 * refreshed by getToolbarBtnStatus. Any exception is logged and rethrown as JDException.
	 */
	public Vector getToolbar(String sessionid,String rsid,String sheetName,int type,boolean bSimpleView) throws JDException {
		
		long start_t = 0;        
		long end_t = 0;
		
		if (JDLog.isTrace(4)) {
			start_t = System.currentTimeMillis();
		}
		Vector finalRet=new Vector();
		DHTMLRptSheet sheet=null;
		DHTMLRptSet rptset = null;
		DHTMLSession session = null;
		
		try {
			session = service.getDHTMLSession(sessionid);
			if(session != null){
				rptset = session.getDHTMLRptSet(rsid);
				if(rptset != null){
					
					if(bSimpleView)
					{
						{
							if(rptset.getSimpleViewAndPageControlItems() == null) {
								List simpleViewAndPageControlItems = new ArrayList();
								
								//create the simple view toolbar
								Vector simpleViewToolbarItems = new Vector();
								for(int i = 0; i < DHTMLConstant.SIMPLE_VIEW_TOOLBAR.length; i++) {
									String item[] = {String.valueOf(DHTMLConstant.SIMPLE_VIEW_TOOLBAR[i]), "false", "false"};
									simpleViewToolbarItems.add(item);
								}
								simpleViewAndPageControlItems.add(simpleViewToolbarItems);
								
								//create the page control toolbar
								Vector pageControlToolbarItems = new Vector();
								for(int i = 0; i < DHTMLConstant.PAGE_CONTROL_TOOLBAR.length; i++) {
									String item[] = {String.valueOf(DHTMLConstant.PAGE_CONTROL_TOOLBAR[i]), "false", "false"};
									pageControlToolbarItems.add(item);
								}
								simpleViewAndPageControlItems.add(pageControlToolbarItems);
								
								rptset.setSimpleViewAndPageControlItems(simpleViewAndPageControlItems);
							}
							if(type >= 0 && type < rptset.getSimpleViewAndPageControlItems().size()){
								finalRet = rptset.getSimpleViewAndPageControlItems(type);
							}
						}
					}else
						finalRet=rptset.getToolbarItems(type);
						
					sheet = rptset.getDHTMLRptSheet(sheetName);
					if(sheet==null){
						if(JDLog.isAd())JDLog.print("RptSheet is null in the getToolbar!");
					}
				}else{
					if(JDLog.isAd())JDLog.print("RptSet is null in the getToolbar!");
				}
			}else{
				if(JDLog.isAd())JDLog.print("Session is null in the getToolbar!");
			}

			if(finalRet != null){
				HashMap featureMap = getFeatureMap();
				for(int i=0;i<finalRet.size();i++){
					String[] element = (String[])finalRet.get(i);
					// Ids with no entry in featureMap stay in the list, and their status is not
					// refreshed.
					if(element[0] != null){
						if(featureMap.get(element[0]) == null)
							continue;
						if(!rptset.isFeatureEnabled((String)featureMap.get(element[0]))){
							finalRet.remove(i);
							// Stepping i back after a removal makes the loop revisit the slot that
							// now holds the next entry.
							i--;
						}else 
							this.getToolbarBtnStatus(sessionid,rsid, sheetName, element);
					}
				}
			}
			
		}catch(Exception e){
			if(JDLog.isError(2)){
				JDLog.error(2, e);
			}
			throw new JDException(e);
		}
		
		if(JDLog.isTrace(4)) {
			end_t = System.currentTimeMillis();
			StringBuffer sb = new StringBuffer();
			sb.append("[DHTML--TIMEELAPSE--getToolbar()]");
			sb.append(" RptSetID=").append(rsid);
			sb.append(",cost=").append(end_t-start_t).append("ms");
			sb.append(",RptName=").append(sheetName);			
			sb.append(",toolbarID=").append(type);
			JDLog.trace(4, sb.toString());
		}
		return finalRet;
	}

	
	/**
	 * Returns the report set's toolbar name list itself, or null when the session or set is
	 * missing. Exceptions are logged and rethrown as JDException.
	 */
	public java.util.List getToolbarsDisplayName(String sessionid,String rsid,String sheetName) throws JDException{
		List ret = null;
		DHTMLRptSet rptset = null;
		
		try {
			DHTMLSession session = service.getDHTMLSession(sessionid);
			if(session != null){
				rptset = session.getDHTMLRptSet(rsid);
				if(rptset != null){
					ret = rptset.getToolbarsInfo();
				}else{
					if(JDLog.isAd())JDLog.print("RptSet is null in the getToolbar!");
				}
			}else{
				if(JDLog.isAd())JDLog.print("Session is null in the getToolbar!");
			}
			} catch (Exception e) {
				
				if (JDLog.isError(2)) {
					JDLog.error(2, e);
				}
				throw new JDException(e);
			}
		return ret;
	}

	
	/**
	 * Offers expandCrosstab collapse and expand items for a crosstab header DB field. The
	 * crosstab's canExpandData must be on, and the parent grid info must be of type 1 with a
	 * column span above 1 or of type 2 with a row span above 1. The result must be a DSCTField.
	 * Returns 1 when added, else 0.
	 */
	private int addCollapseExpandMenu(String sessionId,String rptSetId, String sheetName,JRObjectResult data, JetRptObject hdField, ShortCutMenu menu) {
		int count=0;
		JetRptObject crossTab = RptToolkit.getCrosstabLevelComponentBySubObject(hdField, new String[]{"CrossTab"});
		if(crossTab instanceof JetRptCTCrossTab && ((JetBoolean)((JetRptCTCrossTab)crossTab).getPropertyByName("canExpandData")).get()) {
			if( hdField instanceof JetRptCTHdDBField){
				CTGridInfo hdGridInfo = ((DSCTField)data).getParentGridInfo();
				if (!(hdGridInfo.type == 1 && hdGridInfo.getColSpan() > 1) && !(hdGridInfo.type == 2 && hdGridInfo.getRowSpan() > 1)){
					return count;
				}
				PropertyMessageResourcesFactory mf = menu.getMessageFactory();
				
				ShortCutMenu cexpand = menu.addMenuItem("collapseExpand", mf.getMessage("31012327"),
						"",
						"",
						0);
				cexpand.addMenuItem("collapse",mf.getMessage("31012328"),
						"expandCrosstab(this,true);",
						"",
						1);
				
				cexpand.addMenuItem("expand",mf.getMessage("31012329") ,
						"expandCrosstab(this,false);",
						"",
						1);
				count++;
			}
		}		
		return count;
	}

	
	/**
	 * Adds one convert item: a chart gets to-crosstab and a crosstab to-chart, each needing its
	 * context item, its feature and bit 0x1000 of menuFlags. The caller passes BC as isEditMode
	 * and CC as readOnly. readOnlyMode equals readOnly outside edit mode and is false in it, and
	 * nothing is added unless isEditMode or readOnlyMode is true. The item is greyed when the
	 * service's convert check fails or throws; for a chart with readOnly set, the check is
	 * skipped.
	 */
	private int addTurnToMenu(String sessionid,String rsid,String sheetName, String objInstName, JetRptObject appObj, 
			boolean isEditMode,boolean readOnly,ShortCutMenu menu){

		if((menuFlags & 0x1000)== 0)
			return 0;
		if(appObj == null)
			return 0;
		// the read-only flag only counts outside of edit mode
		boolean readOnlyMode = isEditMode ? false : readOnly;
		if(!isEditMode && !readOnlyMode){
			return 0;
		}
		
		boolean disabled = false;
		int count=0;	
		if(appObj instanceof JetRptChartPlatform){
			if(!this.isContextMenuItemVisible(sessionid, rsid, "contextment_tocrosstab"))
				return 0;
			if(!this.isFeatureEnabled(sessionid, rsid, "feature_ToCrosstab"))
				return 0;
			try {
				if (!readOnly && !service.ds.canConvertToCrosstab(rsid, sheetName, appObj.getInstName(), objInstName)) {
					disabled = true;
				}
			} catch (JRScheduleException e) {
				if(JDLog.isError(2)){
					JDLog.error(2, e);
				}
				disabled = true;
			}
			PropertyMessageResourcesFactory mf = menu.getMessageFactory();
			menu.addMenuItem("turnto", mf.getMessage("31012339"),//convert to crosstab
					"openConvertDlg(this, \"crosstab\",\"chart\"," + readOnlyMode + ");",
					"",
					1, disabled, null,getDHTMLSkinImagePath(sessionid, rsid)+"tocrosstab.gif");
			count++;
		}else if(appObj instanceof JetRptCTCrossTab){
			if(!this.isContextMenuItemVisible(sessionid, rsid, "contextment_tochart"))
				return 0;
			if(!this.isFeatureEnabled(sessionid, rsid, "feature_ToChart"))
				return 0;
			try {
				if (!service.ds.canConvertToChart(rsid, sheetName, appObj.getInstName(), objInstName)) {
					disabled = true;
				}
			} catch (JRScheduleException e) {
				if(JDLog.isError(2)){
					JDLog.error(2, e);
				}
				disabled = true;
			}
			PropertyMessageResourcesFactory mf = menu.getMessageFactory();
			menu.addMenuItem("turnto", mf.getMessage("31012338"),
					"openConvertDlg(this, \"chart\",\"crosstab\"," + readOnlyMode + ");",
					"",
					1, disabled, null,getDHTMLSkinImagePath(sessionid, rsid)+"tochart.gif");
			count++;
		}
		return count;
	}

	
	/**
	 * Returns true for any arguments; the value stored by setIsNoFrame is not consulted here.
	 */
	public boolean isNoFrame(String sessionid, String rptsetid){
		return true;
	}

	
	/**
	 * Writes the frame flag to the report set when one exists; otherwise it goes to the session
	 * and to the session's overrides under dhtml.frame.
	 */
	public void setIsNoFrame(String sessionid, String rptsetid,boolean value){
		DHTMLSession session = service.getDHTMLSession(sessionid);
		DHTMLRptSet rptset = null;
		if(session != null){
			rptset = session.getDHTMLRptSet(rptsetid);
			if(rptset != null){
				rptset.isNoFrame = value;
			}else{
				session.setNoFrame(value);
				session.overrides.put("dhtml.frame",String.valueOf(value));
			}
		}
	}

	
	public void setErrorPage(String value){
		this.errorPage=value;
	}

	
	/**
	 * Passes the call straight to the service.
	 */
	public void setPopupFilterItemEnabled(String sessionid, int value, boolean b) {
		this.service.setPopupFilterItemEnabled(sessionid, value, b);
	}

	
	/**
	 * Sets whether context menu items are visible.
	 * @param sessionid  set key of session 
	 * @param rsid
	 * @param item
	 * @param b
	 */
	public void setShortcutMenu(String sessionid ,String rsid ,int item,boolean b){
		DHTMLSession session = service.getDHTMLSession(sessionid);
		DHTMLRptSet rptset = null;
		if(session != null){
			rptset = session.getDHTMLRptSet(rsid);
		}
		// inputItem becomes the requested bits minus those of disabled features; item itself is
		// used unchanged when clearing.
		int inputItem = item;
		// Starting from -1, the XORs toggle 1, 2, 4 and 8 twice each, which leaves them set. They
		// toggle 0x10 through 0x800, 0x40000 and 0x80000 once each, which clears them. The result
		// is -1 without 0x10, 0x20, 0x40, 0x80, 0x100, 0x200, 0x400, 0x800, 0x40000 and 0x80000,
		// so bits such as 0x1000 and 0x2000 stay set.
		this.menuFlags =-1;
		this.menuFlags ^= 1;
		this.menuFlags ^= 1;
		this.menuFlags ^= 2;
		this.menuFlags ^= 4;
		this.menuFlags ^= 8;
		this.menuFlags ^= 2;
		this.menuFlags ^= 0x80;
		this.menuFlags ^= 0x100;
		this.menuFlags ^= 0x200;
		this.menuFlags ^= 0x400;
		this.menuFlags ^= 0x800;
		this.menuFlags ^= 4;
		this.menuFlags ^= 8;
		this.menuFlags ^= 0x10;
		this.menuFlags ^= 0x20;
		this.menuFlags ^= 0x40;
		this.menuFlags ^= 0x40000;
		this.menuFlags ^= 0x80000;
		

		// Each enabled feature sets its group of bits back, and each disabled one strips the same
		// bits from inputItem, so the request cannot turn them on. With feature_goto off and item
		// 0x100, inputItem becomes 0 and the goto bits stay clear. The report set is read without
		// a null check, so it must exist.
		if(rptset.isFeatureEnabled("feature_Filter")){
			this.menuFlags |= 1;
			this.menuFlags |= 1;
			this.menuFlags |= 2;
			this.menuFlags |= 4;
			this.menuFlags |= 8;
		}else{
			inputItem = inputItem & ~1 & ~1
			& ~2 & ~4 & ~8;
		}
		
		if(rptset.isFeatureEnabled("feature_Sort")){
			this.menuFlags |= 2;
		}else{
			inputItem = inputItem & ~2;
		}
		
		if(rptset.isFeatureEnabled("feature_goto")){
			this.menuFlags |= 0x80;
			this.menuFlags |= 0x100;
			this.menuFlags |= 0x200;
			this.menuFlags |= 0x400;
			this.menuFlags |= 0x800;
		}else{
			inputItem = inputItem & ~0x80 & ~0x100
			& ~0x200 & ~0x400
			& ~0x800;
		}
		
		if(rptset.isFeatureEnabled("feature_Drill")){
			this.menuFlags |= 4;
			this.menuFlags |= 8;
			this.menuFlags |= 0x10;
			this.menuFlags |= 0x20;
			this.menuFlags |= 0x40;
		}else{
			inputItem = inputItem & ~4 & ~8
			& ~0x10 & ~0x20
			& ~0x40;
		}
		
		if(rptset.isFeatureEnabled("feature_Search")){
			this.menuFlags |= 0x40000;
		}else{
			inputItem = inputItem & ~0x40000;
		}
		
		
		if(rptset.isFeatureEnabled("feature_ChartType")){
			this.menuFlags |= 0x80000;
		}else{
			inputItem = inputItem & ~0x80000;
		}
		
		// With b true, the allowed requested bits are added. With b false, the requested bits are
		// cleared whether or not their feature is on. The result becomes the mask shared by every
		// later menu build.
		if(b){
			this.menuFlags |= inputItem ;
		}else{
			this.menuFlags &= ~item ;
		}
		this.shortcutMenuFlags = this.menuFlags;
	}

	
	public void setStyle(String[] values){
	}

	
	
	/**
	 * Returns true when the close mode is 0; true as well when there is no session.
	 */
	public boolean isCloseWindow(String sessionid, String rsid){
		DHTMLSession session = service.getDHTMLSession(sessionid);
		DHTMLRptSet rptset = null;
		if(session != null){
			rptset = session.getDHTMLRptSet(rsid);
			if(rptset != null){
				return (rptset.closeMode == 0);
			}else{
				return (session.closeMode == 0);
			}
		}
		return true;
	}

	
	/**
	 * The report set's setting wins over the session's when the set exists, and no session gives
	 * false. The visibility, record-number, zoom, interval and timeout accessors below follow the
	 * same order.
	 */
	public boolean isFeatureEnabled(String sessionid, String rsid,String feature) {
		DHTMLSession session = service.getDHTMLSession(sessionid);
		DHTMLRptSet rptset = null;
		if(session != null){
			rptset = session.getDHTMLRptSet(rsid);
			if(rptset != null){
				return rptset.isFeatureEnabled(feature);
			}else{
				return session.isFeatureEnabled(feature);
			}
		}
		return false;
	}

	/**
	 * Session-level writes are also stored in the session's overrides map under the feature name;
	 * report-set writes are not.
	 */
	public void setFeatureEnabled(String sessionid, String rsid,String feature, boolean flag) {
		DHTMLSession session = service.getDHTMLSession(sessionid);
		DHTMLRptSet rptset = null;
		if(session != null){
			rptset = session.getDHTMLRptSet(rsid);
			if(rptset != null){
				rptset.setFeatureEnabled(feature,flag);
			}else{
				session.setFeatureEnabled(feature,flag);
				session.overrides.put(feature,String.valueOf(flag));
			}
		}
	}

	
	public boolean isComponentVisible(String sessionid, String rsid,String hash) {
		DHTMLSession session = service.getDHTMLSession(sessionid);
		DHTMLRptSet rptset = null;
		if(session != null){
			rptset = session.getDHTMLRptSet(rsid);
			if(rptset != null){
				return rptset.isComponentVisible(hash);
			}else{
				return session.isComponentVisible(hash);
			}
		}
		return false;
	}

	
	public void setComponentVisible(String sessionid, String rsid,String hash, boolean flag) {
		DHTMLSession session = service.getDHTMLSession(sessionid);
		DHTMLRptSet rptset = null;
		if(session != null){
			rptset = session.getDHTMLRptSet(rsid);
			if(rptset != null){
				rptset.setComponentVisible(hash, flag);
			}else{
				session.setComponentVisible(hash, flag);
				session.overrides.put(hash,String.valueOf(flag));
			}
		}
	}

	
	private boolean isContextMenuItemVisible(String sessionid, String rsid,String menuitem) {
		DHTMLSession session = service.getDHTMLSession(sessionid);
		DHTMLRptSet rptset = null;
		if(session != null){
			rptset = session.getDHTMLRptSet(rsid);
			if(rptset != null){
				return rptset.isContextMenuItemVisible(menuitem);
			}else{
				return session.isContextMenuItemVisible(menuitem);
			}
		}
		return false;
	}

	
	/**
	 * Falls back to -1 when there is no session.
	 */
	public int getRecordNumber(String sessionid, String rptSetId) {
		DHTMLSession session = service.getDHTMLSession(sessionid);
		DHTMLRptSet rptset = null;
		if(session != null){
			rptset = session.getDHTMLRptSet(rptSetId);
			if(rptset != null){
				return rptset.recordNumber;
			}else{
				return session.recordNumber;
			}
		}
		return -1;
	}

	
	/**
	 * At session level the value is also recorded in overrides under dhtml.recordnumber.default.
	 */
	public void setRecordNumber(String sessionid, String rptSetId, int value) {
		DHTMLSession session = service.getDHTMLSession(sessionid);
		DHTMLRptSet rptset = null;
		if(session != null){
			rptset = session.getDHTMLRptSet(rptSetId);
			if(rptset != null){
				rptset.recordNumber = value;
			}else{
				session.recordNumber = value;
				session.overrides.put("dhtml.recordnumber.default",String.valueOf(value));
			}
		}
	}

	
	/**
	 * Falls back to 100 when there is no session.
	 */
	public int getZoomValue(String sessionid, String rptSetId) {
		DHTMLSession session = service.getDHTMLSession(sessionid);
		DHTMLRptSet rptset = null;
		if(session != null){
			rptset = session.getDHTMLRptSet(rptSetId);
			if(rptset != null){
				return rptset.zoomValue;
			}else{
				return session.zoomValue;
			}
		}
		return 100;
	}

	
	/**
	 * At session level the value is also recorded in overrides under dhtml.zoom.default.
	 */
	public void setZoomValue(String sessionid, String rptSetId, int value) {
		DHTMLSession session = service.getDHTMLSession(sessionid);
		DHTMLRptSet rptset = null;
		if(session != null){
			rptset = session.getDHTMLRptSet(rptSetId);
			if(rptset != null){
				rptset.zoomValue =value;
			}else{
				session.zoomValue = value;
				session.overrides.put("dhtml.zoom.default",String.valueOf(value));
			}
		}
	}

	
	/**
	 * get user defined character set encoding; always UTF-8
	 */
	public String getUserEncoding(String sessionid){
		return "UTF-8";
	}

	
	/**
	 * The panel-size accessors read the session and the report set without null checks, so both
	 * must exist.
	 */
	public void setLeftPanelWidth(String sessionid, String rsid,int value) {
		DHTMLSession session = service.getDHTMLSession(sessionid);
		DHTMLRptSet rptset = session.getDHTMLRptSet(rsid);
		rptset.setLeftPanelWidth(value);
	}

	
	public int getLeftPanelWidth(String sessionid, String rsid) {
		DHTMLSession session = service.getDHTMLSession(sessionid);
		DHTMLRptSet rptset = session.getDHTMLRptSet(rsid);
		return rptset.getLeftPanelWidth();
	}

	
	public void setToolBoxPanelHeight(String sessionid, String rsid,int value) {
		DHTMLSession session = service.getDHTMLSession(sessionid);
		DHTMLRptSet rptset = session.getDHTMLRptSet(rsid);
		rptset.setToolBoxPanelHeight(value);
	}

	public int getToolBoxPanelHeight(String sessionid, String rsid) {
		DHTMLSession session = service.getDHTMLSession(sessionid);
		DHTMLRptSet rptset = session.getDHTMLRptSet(rsid);
		return rptset.getToolBoxPanelHeight();
	}

	
	public void setTocPanelHeight(String sessionid, String rsid,int value) {
		DHTMLSession session = service.getDHTMLSession(sessionid);
		DHTMLRptSet rptset = session.getDHTMLRptSet(rsid);
		rptset.setTocPanelHeight(value);
	}

	public int getTocPanelHeight(String sessionid, String rsid) {
		DHTMLSession session = service.getDHTMLSession(sessionid);
		DHTMLRptSet rptset = session.getDHTMLRptSet(rsid);
		return rptset.getTocPanelHeight();
	}

	
	public void setDSOPanelHeight(String sessionid, String rsid,int value) {
		DHTMLSession session = service.getDHTMLSession(sessionid);
		DHTMLRptSet rptset = session.getDHTMLRptSet(rsid);
		rptset.setDSOPanelHeight(value);
	}

	public int getDSOPanelHeight(String sessionid, String rsid) {
		DHTMLSession session = service.getDHTMLSession(sessionid);
		DHTMLRptSet rptset = session.getDHTMLRptSet(rsid);
		return rptset.getDSOPanelHeight();
	}

	
	/**
	 * A report set counts as adhoc only when its isAdhoc flag is set, it is not RSD and the
	 * session is not in designer view. Without a set the session's own flag decides. The session
	 * must exist.
	 */
	public boolean isAdhoc(String sessionid, String rptSetId) {
		DHTMLSession session = service.getDHTMLSession(sessionid);
		DHTMLRptSet rptset = session.getDHTMLRptSet(rptSetId);
		if(rptset != null){
			return rptset.isAdhoc && !rptset.isRsd() && !session.isDesignerViewMode();
		}else{
			return session.isAdhoc();
		}
	}

	
	public int getAutoRefreshInterval(String sessionid, String rsid) {
		DHTMLSession session = service.getDHTMLSession(sessionid);
		if(session != null){
			DHTMLRptSet rptset = session.getDHTMLRptSet(rsid);
			if(rptset != null){
				return rptset.autoRefreshInterval;
			}else{
				return session.autoRefreshInterval;
			}
		}
		return -1;
	}


	/*
	 * Interval
	 */
	public void setAutoRefreshInterval(String sessionId, String rptId, int interval) {
		// Unlike the frame, feature and zoom setters, the session-level interval is not written to
		// overrides; the lock-screen timeout setter below behaves the same.
		DHTMLSession session = service.getDHTMLSession(sessionId);
		if (session != null) {
			DHTMLRptSet rptSet = session.getDHTMLRptSet(rptId);
			if (rptSet != null) {
				rptSet.autoRefreshInterval = interval;
			} else
				session.autoRefreshInterval = interval;
		}
	}

	
	public int getLockScreenTimeOut(String sessionId, String rptId) {
		DHTMLSession session = service.getDHTMLSession(sessionId);
		
		if (session != null) {
			DHTMLRptSet rptSet = session.getDHTMLRptSet(rptId);
			if (rptSet != null)
				return rptSet.lockScrTimeOut;
			else
				return session.lockScrTimeOut;
		}

		return -1;
	}

	
	public void setLockScreenTimeOut(String sessionId, String rptId
			,	int time) {
		DHTMLSession session = service.getDHTMLSession(sessionId);
		if (session != null) {
			DHTMLRptSet rptSet = session.getDHTMLRptSet(rptId);
			if (rptSet != null) {
				rptSet.lockScrTimeOut = time;
			} else
				session.lockScrTimeOut = time;
		}
	}

	
	public boolean isAdvanceUser(String sessionId, String rptId) {
		DHTMLSession session = service.getDHTMLSession(sessionId);
		DHTMLRptSet rptSet = session.getDHTMLRptSet(rptId);
		
		if (rptSet != null)
			return rptSet.isAdvanceUser;
		else
			return session.isAdvanceUser();
	}


	
	/**
	 * Returns the ids of toolbar buttons whose feature is enabled, as Integers, starting with a
	 * leading 0. toolbarIds and toolbarNames are parallel arrays: row i of toolbarNames holds the
	 * display string and feature name for toolbarIds[i]. That is why 99998 sits at index 11 and 11
	 * at index 32 in both, and a new button must go at the same index in each. Only the feature
	 * names in column 1 are read here.
	 */
	public List getToolbarIndexArray(String sessionId, String id, String big) throws JDException {
		List authToolbarIds = null;
		try {
			// The list from getToolbarsDisplayName is dereferenced, so the session and report set
			// must exist.
			authToolbarIds = getToolbarsDisplayName(sessionId, id, big);
		}catch (Exception ex){
			if (JDLog.isError(2)) {
	        	JDLog.error(2,ex);
	        }
	        throw new JDException(ex);
		}
		authToolbarIds.size();
		
		int[] toolbarIds={0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 99998, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26,
				27, 28, 29, 30, 31, 11, 32, 33, 34, 35, 36, 37, 38, 39, 40, 42
		};
				
		// each entry: display string, feature name
		String[][] toolbarNames= new String[toolbarIds.length][2];
		int index=0;
		toolbarNames[index][0]="[\"0\",\"Separator\",\"-------------------------------------\", \"blank.gif\",\"Separator\"]";
		toolbarNames[index++][1]="SEPARATOR";
		toolbarNames[index][0]="[\"1\",\"Zoom\",\"Zoom\", \"blank.gif\" , \"Zoom\"]";
		toolbarNames[index++][1]="feature_Zoom";
		

		toolbarNames[index][0]="[\"2\",\"First\",\"First\", \"first.gif\" , \"First\"]";
		toolbarNames[index++][1]="feature_Navigation";
		
		toolbarNames[index][0]="[\"3\",\"Previous\",\"Previous\", \"prev.gif\" , \"Previous\"]";
		toolbarNames[index++][1]="feature_Navigation";
		
		toolbarNames[index][0]="[\"4\",\"Next\",\"Next\", \"next.gif\" , \"Next\"]";
		toolbarNames[index++][1]="feature_Navigation";
		
		toolbarNames[index][0]="[\"5\",\"End\",\"End\", \"end.gif\" , \"End\"]";
		toolbarNames[index++][1]="feature_Navigation";
		
		toolbarNames[index][0]="[\"6\",\"Page Number\",\"Page Number\", \"blank.gif\" , \"Page Number\"]";
		toolbarNames[index++][1]="feature_Navigation";
		
		toolbarNames[index][0]="[\"7\",\"Undo\",\"Undo\", \"undo.gif\" , \"Undo\"]";
		toolbarNames[index++][1]="feature_UndoRedo";
				
		toolbarNames[index][0]="[\"8\",\"Redo\",\"Redo\", \"redo.gif\" , \"Redo\"]";
		toolbarNames[index++][1]="feature_UndoRedo";
		
		toolbarNames[index][0]="[\"9\",\"Search\",\"Search\", \"finddbfield.gif\" , \"Search\"]";
		toolbarNames[index++][1]="feature_Search";
		
		toolbarNames[index][0]="[\"10\",\"Refresh\",\"Refresh\", \"refresh.gif\" , \"Refresh\"]";
		toolbarNames[index++][1]="feature_Refresh";
		
		toolbarNames[index][0]="[\"99998\",\"Reset\",\"Reset\", \"reset.gif\" , \"Reset\"]";
		toolbarNames[index++][1]="feature_Reset";
		
		toolbarNames[index][0]="[\"12\",\"TOC\",\"TOC\", \"toc.gif\" , \"TOC\"]";
		toolbarNames[index++][1]="feature_TOCTree";
		
		toolbarNames[index][0]="[\"13\",\"Resource View\",\"Resource View\", \"dso.gif\" , \"Resource View\"]";
		toolbarNames[index++][1]="feature_DSOTree";
		
		toolbarNames[index][0]="[\"14\",\"User Information\",\"User Information\", \"userinformation.gif\" , \"User Information\"]";
		toolbarNames[index++][1]="feature_UserInfoBar";
		
		toolbarNames[index][0]="[\"15\",\"Help\",\"Help\", \"help.gif\" , \"Help\"]";
		toolbarNames[index++][1]="feature_Help";
		
		toolbarNames[index][0]="[\"16\",\"New\",\"New\", \"new.gif\" , \"New\"]";
		toolbarNames[index++][1]="feature_New";
		
		toolbarNames[index][0]="[\"17\",\"Open\",\"Open\", \"open.gif\" , \"Open\"]";
		toolbarNames[index++][1]="feature_Open";
		
		toolbarNames[index][0]="[\"18\",\"Save\",\"Save\", \"save.gif\" , \"Save\"]";
		toolbarNames[index++][1]="feature_Save";
		
		toolbarNames[index][0]="[\"19\",\"Save As\",\"Save As\", \"saveas.gif\" , \"Save As\"]";
		toolbarNames[index++][1]="feature_SaveAs";
		
		toolbarNames[index][0]="[\"20\",\"Save Result\",\"Save Result\", \"saveresult.gif\" , \"Save Result\"]";
		toolbarNames[index++][1]="feature_SaveResult";
		
		toolbarNames[index][0]="[\"21\",\"Page Setup\",\"Page Setup\", \"pagesetup.gif\" , \"Page Setup\"]";
		toolbarNames[index++][1]="feature_PageSetup";
		
		toolbarNames[index][0]="[\"22\",\"Print\",\"Print\", \"print.gif\" , \"Print\"]";
		toolbarNames[index++][1]="feature_Print";
		
		toolbarNames[index][0]="[\"23\",\"Style\",\"Style\", \"blank.gif\" , \"Style\"]";
		toolbarNames[index++][1]="feature_Style";
		
		toolbarNames[index][0]="[\"24\",\"Sort\",\"Sort\", \"sort.gif\" , \"Sort\"]";
		toolbarNames[index++][1]="feature_Sort";
		
		toolbarNames[index][0]="[\"25\",\"Filter\",\"Filter\", \"filter.gif\" , \"Filter\"]";
		toolbarNames[index++][1]="feature_Filter";
		
		toolbarNames[index][0]="[\"26\",\"To Chart\",\"To Chart\", \"tochart.gif\" , \"To Chart\"]";
		toolbarNames[index++][1]="feature_ToChart";
		
		toolbarNames[index][0]="[\"27\",\"To Crosstab\",\"To Crosstab\", \"tocrosstab.gif\" , \"To Crosstab\"]";
		toolbarNames[index++][1]="feature_ToCrosstab";
		
		toolbarNames[index][0]="[\"28\",\"Rotate Crosstab\",\"Rotate Crosstab\", \"rotatecrosstab.gif\" , \"Rotate Crosstab\"]";
		toolbarNames[index++][1]="feature_RotateCrosstab";
		
		toolbarNames[index][0]="[\"29\",\"Chart Type\",\"Chart Type\", \"charttype_bar.gif\" , \"Chart Type\"]";
		toolbarNames[index++][1]="feature_ChartType";
		
		toolbarNames[index][0]="[\"30\",\"Split\",\"Split\", \"split.gif\" , \"Split\"]";
		toolbarNames[index++][1]="feature_Split";
		
		toolbarNames[index][0]="[\"31\",\"Merge\",\"Merge\", \"merge.gif\" , \"Merge\"]";
		toolbarNames[index++][1]="feature_Merge";
		
		toolbarNames[index][0]="[\"11\",\"Toolbox\",\"Toolbox\", \"toolbox.gif\" , \"Toolbox\"]";
		toolbarNames[index++][1]="feature_Toolbox";
		
		toolbarNames[index][0]="[\"32\",\"Editing Marks\",\"Editing Marks\", \"editing-marks.gif\" , \"Editing Marks\"]";
		toolbarNames[index++][1]="feature_preview";
		
		toolbarNames[index][0]="[\"33\",\"Record Number\",\"Record Number\", \"blank.gif\" , \"Record Number\"]";
		toolbarNames[index++][1]="feature_RecordNumber";
		
		// Ids 34 to 40 get only a feature name, feature_SaveResult, and no display string.
		for (int t = 34; t <= 40; t++)
			toolbarNames[index++][1]="feature_SaveResult";
		
		toolbarNames[index][0]="[\"42\",\"Business Cube Filter\",\"Business Cube Filter\", \"bcfilter.gif\" , \"Business Cube Filter\"]";
		toolbarNames[index++][1]="feature_BusinessFilter";
		
		List arr = new ArrayList();
		
		arr.add(new Integer(toolbarIds[0]));
		for (int i = 0; i < toolbarIds.length; i++) {
			if (isFeatureEnabled(sessionId, id, toolbarNames[i][1]))
				arr.add(new Integer(toolbarIds[i]));
		}
		
		return arr;
	}

	
	/**
	 * Defaults to true when the report set is missing.
	 */
	public boolean isCheckAllReportTimeOut(String sessionId, String rptSetId) {
		boolean isCheckAllReportTimeOut = true;
		
		DHTMLRptSet rptSet = service.getDHTMLRptSet(sessionId, rptSetId);
		
		if (rptSet != null)
			isCheckAllReportTimeOut = rptSet.isCheckAllReportTimout;
		
		return isCheckAllReportTimeOut;
	}

	
	public void setIsCheckAllReportTimeOut(String sessionId, String rptSetId,
			boolean isCheckAllReportTimout) {
		
		DHTMLRptSet rptSet = service.getDHTMLRptSet(sessionId, rptSetId);
		
		if (rptSet != null)
			rptSet.isCheckAllReportTimout = isCheckAllReportTimout;
		
	}

	
	/**
	 * Host name and port are kept on the session; with no session the getters return null and the
	 * setters do nothing.
	 */
	public String getHostName(String sessionId) {
		String name = null;

		DHTMLSession session = service.getDHTMLSession(sessionId);

		if (session != null) {
			name = session.getServerHost();
		}
		return name;
	}


	public void setHostName(String sessionId, String name) {

		DHTMLSession session = service.getDHTMLSession(sessionId);

		if (session != null) {
			session.setServerHost(name);
		}

		return;

	}


	public String getHostPort(String sessionId) {
		String port = null;

		DHTMLSession session = service.getDHTMLSession(sessionId);

		if (session != null) {
			port = session.getServerPort();
		}
		return port;
	}


	public void setHostPort(String sessionId, String name) {

		DHTMLSession session = service.getDHTMLSession(sessionId);

		if (session != null) {
			session.setServerPort(name);
		}

		return;

	}

	
	/**
	 * Runs getAggInfo in editor mode, which starts from the parent of the clicked object.
	 */
	private int getActiveRptSheetNumber(String sessinId, String rptSetId,
			String rptSheetId, String rstObjName, String rstObjId,
			ShortCutMenu menuList) {
		return getAggInfo(sessinId, rptSetId, rptSheetId, rstObjName, rstObjId, menuList, false);
	}

	
	/**
	 * Adds property items for the containers around a result, in adhoc mode with bit 0x2000 set.
	 * In editor mode (viewerMode false) it starts at the parent, which must be a table cell, row
	 * or table and not directly under a page. In viewer mode it starts at the object and stops
	 * after one step. Each level's dsid comes from the sheet's result-to-name map. Returns 1 if
	 * any item was added.
	 */
	private int getAggInfo(String sessinId,
			String rptSetId, String rptSheetId, String rstObjName,
			String rstObjId, ShortCutMenu menuList, boolean viewerMode) {
		if (!isAdhoc(sessinId, rptSetId))
			return 0;
		int ret = 0;
		
		boolean isIE = service.getBrowserType(sessinId, rptSetId, rptSheetId) == 0;
		boolean hasChart = (shortcutMenuFlags & 0x2000) != 0;
		if (!hasChart) {
			return 0;
		}
		
		String dlgUri = "";
		String dlgCond = "";
		String name = "";
		int h = 0;
		int w = 0;
		Map resultToName = service.getDHTMLRptSheet(sessinId,rptSetId,rptSheetId).getRstObjMap();
		JRObjectResult obj = service.getDHTMLRptSheet(sessinId,rptSetId,rptSheetId).getRstObj(rstObjName);
		
		if (!viewerMode) { //viewer mode don't display parent object.
			if (obj.getParent() instanceof DSPage) {
				return 0;
			}
			
			obj = (JRObjectResult)obj.getParent();
			rstObjName = (String)resultToName.get(obj);
			
			if (!(obj instanceof DSTableCell || obj instanceof DSTableRow || obj instanceof DSTableObject))
				return 0;
		}
		
		String rNameModify = getUILanguage(sessinId,rptSetId);
		PropertyMessageResourcesFactory resourcesFactory = PropertyMessageResourcesFactoryUtils.getDhtmlResourceFactory(rNameModify);
		
		// walk up the container chain, adding a property menu item for each level
		while (obj != null) {
			// Bodies, tables, crosstabs, sections, tabulars, text boxes and multi-value containers
			// end the walk after their item. Rows, table cells and tabular cells do not, so the
			// walk goes on up through their parents. A sub-report ends the walk, with an item only
			// when its template is a section object.
			dlgUri = "dialogjsp/containerproperty.jsp";

			name = resourcesFactory.getMessage("31012322");
			if (hasChart) {
				if (obj instanceof DSBody) {
					h = 390;
					w = 590;
					int dlgType = 15;// Body
					String title = resourcesFactory.getMessage("31012595");

					String onClkCond = "openDlg(\"" + dlgUri
							+ "\",false, \"\", " + w + ", " + h + ","
							+ "\"&title=" + title + "&dsid=" 
							+ rstObjName + "&type=" + dlgType + "&helpId="
							+ 40043 + "&" + "\");";
					// Each item opens containerproperty.jsp with a title, the level's dsid, a
					// dialog type and a help id. The disabled argument is false because the URI
					// ends with .jsp. The label is a level-specific text in editor mode and the
					// generic Properties text in viewer mode.
					menuList.addMenuItem("reportBody", !viewerMode?resourcesFactory.getMessage("31013051"):name, onClkCond, "",
							1, !dlgUri
									.endsWith(".jsp"));// 15
					ret = 1;
					break;
				} else if (obj instanceof DSSubReport) {
					// sub report
					if (obj.getTemplate() instanceof JetRptSectionObject) {
						// Section
						h = 390;
						w = 590;
						int dlgType = 16;
						String title = resourcesFactory.getMessage("31012597");

						String onClkCond = "openDlg(\"" + dlgUri
								+ "\",false, \"\",  " + w + ", " + h
								+ "," + "\"&title=" + title
								+ "&dsid=" + rstObjName + "&type=" + dlgType
								+ "&helpId=" + 40044
								+ "&" + "\");";
						menuList.addMenuItem("sectionObject", !viewerMode?resourcesFactory.getMessage("31013050"):name, onClkCond, "",
								1, !dlgUri
										.endsWith(".jsp"));// 16
						ret = 1;
					}
					break;
				} else if (obj instanceof DSTableObject) {
					// table*
					h = 390;
					w = 590;
					int dlgType = 0;
					String title = resourcesFactory.getMessage("31012598");
					String onClkCond = "openDlg(\"" + dlgUri
							+ "\",false, \"\", " + w + ", " + h + ","
							+ "\"&title=" + title + "&dsid=" 
							+ rstObjName + "&type=" + dlgType + "&helpId="
							+ 40046 + "&" + "\");";
					menuList.addMenuItem("table", !viewerMode?resourcesFactory.getMessage("31013049"):name, onClkCond, "",
							1, !dlgUri
									.endsWith(".jsp"));
					ret = 1;
					break;
				} else if (obj instanceof DSCrossTab) {
					// crosstab*
					h = 390;
					w = 695;
					int dlgType = 1;
					String title = resourcesFactory.getMessage("31012599");
					String onClkCond = "openDlg(\"" + dlgUri
							+ "\",false, \"\", " + w + ", " + h + ","
							+ "\"&title=" + title + "&dsid=" 
							+ rstObjName + "&type=" + dlgType + "&helpId="
							+ 40039 + "&" + "\");";
					menuList.addMenuItem("crosstab", !viewerMode?resourcesFactory.getMessage("31013048"):name, onClkCond, "",
							1, !dlgUri
									.endsWith(".jsp"));
					ret = 1;
					break;
				} else if (obj instanceof DSSection) {
					DSTemplatible tmpl = obj.getTemplate();
					// A section from a group header or footer also gets a group item, added before
					// its section item, that opens groupproperty.jsp with the group panel's
					// instance name.
					if (tmpl instanceof JetRptGroupHeaderPanel
							|| tmpl instanceof JetRptGroupFooterPanel) {
							String groupPropUri = "dialogjsp/groupproperty.jsp";
							JetRptGroupPanel groupPanel = (JetRptGroupPanel)((JetRptObject)tmpl).getParent();
							// Group
							h =390;
							w =650;
							int dlgType = 18;
							String title = resourcesFactory.getMessage("31012602");
							String onClkCond = "openDlg(\"" + groupPropUri
									+ "\",false, \"\", " + w + ", " + h + ","
									+ "\"&title=" + title + "&dsid=" 
									+ rstObjName + "&type=" + dlgType + "&"
									+ "inst_name" + "=" + groupPanel.getInstName() + "&helpId="
									+ 40040 + "&" + "\");";
							menuList.addMenuItem("group", resourcesFactory.getMessage("31013040"), onClkCond, "",
									1, !groupPropUri
											.endsWith(".jsp"));// 18
						}
						
						// section
						h = 390;
						w = 590;
						int dlgType = 3;
						String title = resourcesFactory.getMessage("31012600");
						String onClkCond = "openDlg(\"" + dlgUri
								+ "\",false, \"\", " + w + ", " + h + ","
								+ "\"&title=" + title + "&dsid=" 
								+ rstObjName + "&type=" + dlgType + "&helpId="
								+ 40045 + "&"
								+ "\");";

						menuList.addMenuItem("section", !viewerMode?resourcesFactory.getMessage("31013047"):name, onClkCond, "",
								1, !dlgUri
										.endsWith(".jsp"));// 3

						ret = 1;
						break;
					
				} else if (obj instanceof DSTabular) {
					// tabular
					h = 390;
					w = 590;
					int dlgType = 5;
					String title = resourcesFactory.getMessage("31012583");
					String onClkCond = "openDlg(\"" + dlgUri
							+ "\",false, \"\", " + w + ", " + h + ","
							+ "\"&title=" + title + "&dsid=" 
							+ rstObjName + "&type=" + dlgType + "&helpId="
							+ 40049 + "&" + "\");";

					menuList.addMenuItem("tabular", !viewerMode?resourcesFactory.getMessage("31013046"):name, onClkCond, "",
							1, !dlgUri
									.endsWith(".jsp"));// 5

					ret = 1;
					break;
				} else if (obj instanceof DSTextBox) {
					// textbox;
					h = 390;
					w = 590;
					int dlgType = 4;
					String title = resourcesFactory.getMessage("31012584");
					String onClkCond = "openDlg(\"" + dlgUri
							+ "\",false, \"\", " + w + ", " + h + ","
							+ "\"&title=" + title + "&dsid=" 
							+ rstObjName + "&type=" + dlgType + "&helpId="
							+ 40051 + "&" + "\");";

					menuList.addMenuItem("textBox", !viewerMode?resourcesFactory.getMessage("31013045"):name, onClkCond, "",
							1, !dlgUri
									.endsWith(".jsp"));// 4

					ret = 1;
					break;
				} else if (obj instanceof DSMultiValueContainer) {
					// multivalue;
					h = 390;
					w = 590;
					int dlgType = 6;
					String title = resourcesFactory.getMessage("31012585");
					String onClkCond = "openDlg(\"" + dlgUri
							+ "\",false, \"\", " + w + ", " + h + ","
							+ "\"&title=" + title + "&dsid=" 
							+ rstObjName + "&type=" + dlgType + "&helpId="
							+ 40041 + "&"
							+ "\");";

					menuList.addMenuItem("multiValue", !viewerMode?resourcesFactory.getMessage("31013044"):name, onClkCond, "",
							1, !dlgUri
									.endsWith(".jsp"));// 6

					ret = 1;
					break;
				} else if (obj instanceof DSTableRow) {
					h = 390;
					w = 590;
					int dlgType = 8;
					String title = resourcesFactory.getMessage("31012611");
					String onClkCond = "openDlg(\"" + dlgUri
							+ "\",false, \"\", " + w + ", " + h + ","
							+ "\"&title=" + title + "&dsid=" 
							+ rstObjName + "&type=" + dlgType + "&helpId="
							+ 40048 + "&"
							+ "\");";

					menuList.addMenuItem("tableRow", !viewerMode?resourcesFactory.getMessage("31013041"):name, onClkCond, "",
							1, !dlgUri
									.endsWith(".jsp"));// 8

					ret = 1;

				} else if (obj instanceof DSTableCell) {
					h = 390;
					w = 590;
					int dlgType = 9;
					String title = resourcesFactory.getMessage("31012612");
					String onClkCond = "openDlg(\"" + dlgUri
							+ "\",false, \"\", " + w + ", " + h + ","
							+ "\"&title=" + title + "&dsid=" 
							+ rstObjName + "&type=" + dlgType + "&helpId="
							+ 40047 + "&"
							+ "\");";

					menuList.addMenuItem("tableCell", !viewerMode?resourcesFactory.getMessage("31013042"):name, onClkCond, "",
							1, !dlgUri
									.endsWith(".jsp"));// 9

					ret = 1;

				} else if (obj instanceof DSTabularCell) {
					h = 390;
					w = 590;
					int dlgType = 10;
					String title = resourcesFactory.getMessage("31012613");
					String onClkCond = "openDlg(\"" + dlgUri
							+ "\",false, \"\", " + w + ", " + h + ","
							+ "\"&title=" + title + "&dsid=" 
							+ rstObjName + "&type=" + dlgType + "&helpId="
							+ 40050 + "&"
							+ "\");";

					menuList.addMenuItem("tabularCell", !viewerMode?resourcesFactory.getMessage("31013043"):name, onClkCond, "",
							1, !dlgUri
									.endsWith(".jsp"));// 10

					ret = 1;
				}
			}
			
			if (viewerMode)
				break;
			
			// The walk stops below the page, so the page itself never gets an item.
			if (obj.getParent() instanceof DSPage)
				break;

			obj = (JRObjectResult)obj.getParent();
			rstObjName = (String)resultToName.get(obj);
		}
		return ret;
	}
 // bit mask; -1 enables every bit

    @Override
    public ShortCutMenu getChartTypeMenu(Hashtable param) {
        // Builds a standalone chart-type menu for the chart platform named by dsid. It returns
        // null for RSD sheets, when feature_ChartType is off, or when the dataset sequence is
        // empty. It returns an empty menu when the result is not a chart or has no sequence. One
        // dataset uses getBranchIndex and several use getBrowserLocale; errors are logged and
        // return the menu.
        String sessionID = (String) param.get("sessionid");
        String rptSetId = (String) param.get("rptsetid");
        String rptName = (String) param.get("rptname");
        String dsItemId = (String) param.get("dsid");

        ShortCutMenu mainMenu = new ShortCutMenu(this.getUILanguage(sessionID, rptSetId));

        DHTMLSession session = service.getDHTMLSession(sessionID);
        DHTMLRptSheet rs = service.getDHTMLRptSheet(sessionID, rptSetId, rptName);

        boolean isRsd = rs.isRsd();
        if (!isRsd && session.isFeatureEnabled("feature_ChartType")) {
            try {
                JRObjectResult objRst = rs.getRstObj(dsItemId);

                if (!(objRst instanceof DSChartPlatform)) {
                    return mainMenu;
                }

                DSChartPlatform chart = (DSChartPlatform) objRst;
                JetRptChartPlatform template = (JetRptChartPlatform) chart.getTemplate();
                ChartDefinition chartDef = template.getChartDefinition();
                List datasetSequence = chartDef.getChartDatasetSequence();
                Hashtable ht_CHART_TYPE_INTEGERS = ChartPropertyValues.CHART_TYPE_INTEGERS;
                Object[][] obj = null;
                if (datasetSequence == null) {
                    return mainMenu;
                }
                if (datasetSequence.size() < 1) {
                    return null;
                } else {
                    // One dataset uses the plain category table and several use the combo table.
                    // If the first dataset's type appears in the limitation table, that table
                    // replaces either.
                    if (datasetSequence.size() == 1) {
                        obj = PropertyConstant.CHART_TYPE_ENUMERATIONS;
                    } else if (datasetSequence.size() > 1) {
                        obj = PropertyConstant.CHART_TYPE_COMBO_ENUMERATIONS;
                    }
                    for (int z = 0; z < datasetSequence.size(); z++) {
                        String dataset = (String) datasetSequence.get(0);
                        for (int k = 0; k < PropertyConstant.CHART_TYPE_LIMITETION_ENUMERATIONS.length; k++) {
                            int[] intArray = (int[]) PropertyConstant.CHART_TYPE_LIMITETION_ENUMERATIONS[k][1];
                            for (int m = 0; m < intArray.length; m++) {
                                String chartType = (String) ht_CHART_TYPE_INTEGERS.get(new Integer(intArray[m]));
                                if (dataset.equals(chartType)) {
                                    obj = PropertyConstant.CHART_TYPE_LIMITETION_ENUMERATIONS;
                                }
                            }
                        }
                    }

                    if (datasetSequence.size() == 1) {
                        getBranchIndex(chart, dsItemId, obj, mainMenu);
                        return mainMenu;
                    } else if (datasetSequence.size() > 1) {
                        getBrowserLocale(chart, dsItemId, obj, mainMenu);
                    }
                }

                return mainMenu;

            } catch (Exception e) {
                if (JDLog.isError(2)) {
                    JDLog.error(2, e);
                }
            }
        } else {
            return null;
        }

        return mainMenu;
    }


    /**
     * Chooses the category table the same way as getChartTypeMenu, but adds a chartType submenu to
     * the context menu and fills it. Returns 0 for a missing or empty sequence, else the builder's
     * 1.
     */
    private int getAxisInfo(DSChartPlatform chart, String dsItemId, ShortCutMenu mainMenu) {
        JetRptChartPlatform template = (JetRptChartPlatform) chart.getTemplate();
        ChartDefinition chartDef = template.getChartDefinition();
        List datasetSequence = chartDef.getChartDatasetSequence();

        Hashtable ht_CHART_TYPE_INTEGERS = ChartPropertyValues.CHART_TYPE_INTEGERS;
        Object[][] obj = null;
        if (datasetSequence == null) {
            return 0;
        }

        if (datasetSequence.size() < 1) {
            return 0;
        } else {
            if (datasetSequence.size() == 1) {
                obj = PropertyConstant.CHART_TYPE_ENUMERATIONS;
            } else if (datasetSequence.size() > 1) {
                obj = PropertyConstant.CHART_TYPE_COMBO_ENUMERATIONS;
            }

            for (int i = 0; i < datasetSequence.size(); i++) {
                String dataset = (String) datasetSequence.get(0);
                for (int j = 0; j < PropertyConstant.CHART_TYPE_LIMITETION_ENUMERATIONS.length; j++) {
                    int[] intArray = (int[]) PropertyConstant.CHART_TYPE_LIMITETION_ENUMERATIONS[j][1];
                    for (int k = 0; k < intArray.length; k++) {
                        String chartType = (String) ht_CHART_TYPE_INTEGERS.get(new Integer(intArray[k]));
                        if (dataset.equals(chartType)) {
                            obj = PropertyConstant.CHART_TYPE_LIMITETION_ENUMERATIONS;
                        }
                    }
                }
            }

            // Starting to add "Chart Type" menu
            ShortCutMenu chartTypeMainMenu = mainMenu.addMenuItem("chartType", mainMenu.getMessageFactory().getMessage("31012342"), "", "", 0);

            if (datasetSequence.size() == 1) {
                return getBranchIndex(chart, dsItemId,
                        obj, chartTypeMainMenu);
            }
            else if (datasetSequence.size() > 1) {
                return getBrowserLocale(chart, dsItemId,
                        obj, chartTypeMainMenu);
            }
        }

        return 0;
    }


    /**
     * Fills one submenu per type category for a single-dataset chart. The current type is greyed,
     * and so is any type for which ChartDefinition.changeType throws IllegalArgumentException on a
     * copy of the definition, so the live chart is untouched by the test. Each item calls
     * changeChartType with op 119, the type name, combo false, the escaped dsid and the first
     * dataset's axis. Returns 1.
     */
    private int getBranchIndex(DSChartPlatform chart, String dsItemId, Object[][] obj,
                               ShortCutMenu chartTypeMainMenu) {
        JetRptChartPlatform template = (JetRptChartPlatform) chart.getTemplate();
        ChartDefinition chartDef = template.getChartDefinition();
        ChartDataSetInfo[] dataSetInfo = chartDef.getChartDataSetInfos();
        Hashtable ht_CHART_TYPE_INTEGERS = ChartPropertyValues.CHART_TYPE_INTEGERS;
        ChartDataSetInfo csi = dataSetInfo[0];
        int axis = csi.getAxisInfo();
        String chartType = (String) ht_CHART_TYPE_INTEGERS.get(new Integer(csi.getChartType()));

        for (int i = 0; i < obj.length; i++) {
            String typeCategory = (String) obj[i][0];
            int[] intArray = (int[]) obj[i][1];
            ShortCutMenu subMenu1 = chartTypeMainMenu.addMenuItem(typeCategory, typeCategory, "", "", 0);
            for (int j = 0; j < intArray.length; j++) {
                boolean disabled = false;

                String ct = (String) ht_CHART_TYPE_INTEGERS.get(new Integer(intArray[j]));

                // always disable the current chart type option.
                if (chartType.equals(ct)) {
                    disabled = true;
                }

                // disable types the chart definition cannot be changed to
                if (!disabled) {
                    ChartDefinition tn = chartDef.getCopyInstance();
                    try {
                        tn.changeType(chartType, ct, axis != 0);
                    } catch (IllegalArgumentException ex) {
                        disabled = true;
                    }
                }

                String sampleActionParams = "[[\"op\",\"" + "119" + "\"],[\"type\",\""
                        + ct + "\"],[\"combo\",\"false\"],[\"" + "dsid" + "\",\"" + jsEscape(dsItemId) + "\"],[\"axis\",\"" + axis + "\"],[\"actionType\",\"type\"]]";
                subMenu1.addMenuItem(ct, ct
                        , "changeChartType(" + sampleActionParams + ");", "", 1, disabled);
            }
        }
        return 1;
    }


    /**
     * Builds one submenu per dataset for combination charts, labelled by axis with a counter per
     * axis: axes 0, 1, 0 give (Axis Y1) type1, (Axis Y2) type1 and (Axis Y1) type2. A type is
     * greyed when it is the dataset's current type, when another dataset on the same axis uses it
     * (ignoring case), or when changeType on a copy throws. Items send combo true and the dataset
     * index as typeidx.
     */
    private int getBrowserLocale(DSChartPlatform chart, String dsItemId, Object[][] obj,
                                 ShortCutMenu chartTypeMainMenu) {
        JetRptChartPlatform template = (JetRptChartPlatform) chart.getTemplate();
        ChartDefinition chartDef = template.getChartDefinition();
        chartDef.getChartDatasetSequence();

        ChartDataSetInfo[] dataSetInfo = chartDef.getChartDataSetInfos();
        Hashtable ht_CHART_TYPE_INTEGERS = ChartPropertyValues.CHART_TYPE_INTEGERS;
        int y1Index = 1;
        int y2Index = 1;
        for (int j = 0; j < dataSetInfo.length; j++) {
            ChartDataSetInfo csi = dataSetInfo[j];
            int axis = csi.getAxisInfo();
            String chartType = (String) ht_CHART_TYPE_INTEGERS.get(new Integer(csi.getChartType()));
            String yAxis = "";
            if (axis == 0) {
                yAxis = "(Axis Y1) type" + y1Index;
                y1Index++;
            } else {
                yAxis = "(Axis Y2) type" + y2Index;
                y2Index++;
            }

            ShortCutMenu subMenu1 = chartTypeMainMenu.addMenuItem("type" + (j + 1), yAxis, "", "", 0);

            for (int i = 0; i < obj.length; i++) {
                String typeCategory = (String) obj[i][0];
                int[] intArray = (int[]) obj[i][1];
                Iterator it = null;

                if (axis == 0) {
                    it = chartDef.getY1Datasets().keySet().iterator();
                } else {
                    it = chartDef.getY2Datasets().keySet().iterator();
                }

                // types already used by the other datasets on the same axis
                List dataSetArray = new ArrayList();
                while (it.hasNext()) {
                    String tmpStr = (String) it.next();
                    dataSetArray.add(tmpStr);
                }

                // The dataset's own type is removed so it does not clash with itself;
                // List.remove(Object) removes only the first equal entry.
                dataSetArray.remove(chartType);

                ShortCutMenu subMenu2 = subMenu1.addMenuItem(typeCategory, typeCategory, "", "", 0);

                for (int k = 0; k < intArray.length; k++) {
                    boolean disabled = false;

                    String ct = (String) ht_CHART_TYPE_INTEGERS.get(new Integer(intArray[k]));
                    if (chartType.equals(ct)) {
                        disabled = true;
                    } else {
                        int tmpInt = dataSetArray.size();
                        for (int m = 0; m < tmpInt; m++) {
                            String tmpStr = (String) dataSetArray.get(m);
                            if (ct.equalsIgnoreCase(tmpStr)) {
                                disabled = true;
                                break;
                            }
                        }
                    }

                    if (!disabled) {
                        ChartDefinition tn = chartDef.getCopyInstance();
                        try {
                            tn.changeType(chartType, ct, axis != 0);
                        } catch (IllegalArgumentException ex) {
                            disabled = true;
                        }
                    }

                    String sampleActionParams = "[[\"op\",\"" + "119" + "\"],[\"type\",\""
                            + ct + "\"],[\"combo\",\"true\"],[\"typeidx\",\"" + j + "\"],[\"" + "dsid" + "\",\"" + jsEscape(dsItemId) + "\"],[\"axis\",\"" + axis + "\"],[\"actionType\",\"type\"]]";
                    subMenu2.addMenuItem(ct, ct
                            , "changeChartType(" + sampleActionParams + ");", "", 1, disabled);
                }
            }
        }

        return 1;
    }


    /**
     * Adds the display name, chart type, chart style and property items of a chart platform
     * to the menu.
     *
     * @return the number of actions added, 0 if none
     */
    private int getBrowserType(String sessionID, String rptSetId, String rptName, DSChartPlatform dsComp, String dsItemId, String compId,
                               ShortCutMenu mainMenu, JetRptObject rptObj, Hashtable param) {

        // Bit 13 is 0x2000 and bit 19 is 0x80000. With both clear the chart gets no items and 0 is
        // returned.
        boolean bChartType = (shortcutMenuFlags & (1 << 13)) == 0 ? false : true;
        boolean bAxis = (shortcutMenuFlags & (1 << 19)) == 0 ? false : true;
        if (!bAxis && !bChartType) {
            return 0;
        }
        String chartDisplayName = "";
        int tmp_mode = 2;
        String containerInstName = "";

        // searching if a child's instance name matches the name passed
        Vector componentList = dsComp.getChildren();
        ChartDefinition chartDef = dsComp.getDataLoader().getChartDefinition();
        chartDisplayName = ((JetRptObject) dsComp.getTemplate()).getRptObjectDisplayName();
        // When inst_name names a child of the chart, that child's display name heads the menu. In
        // adhoc mode a chart-label child gets only its label property item, and 1 is returned.
        // Outside adhoc mode, or with contextment_properties hidden, the method returns 0 at that
        // point. Other children fall through to the chart-level items.
        for (int index = 0; index < componentList.size(); index++) {
            JRObjectResult obj = (JRObjectResult) componentList.get(index);
            DSTemplatible comp = obj.getTemplate();
            String compInstName = comp.getInstName();
            if (compId != null && compInstName.equals(compId)) {
                if (isContextMenuItemVisible(sessionID, rptSetId, "contextment_displayname")) {
                    chartDisplayName = ((JetRptObject) comp).getRptObjectDisplayName();
                    if (chartDisplayName == null || chartDisplayName.equals(""))
                        chartDisplayName = compId;
                    if (chartDisplayName != null && !chartDisplayName.equals("")) {
                        mainMenu.addMenuItem("displayName", DHTMLUtil.toHtmlString(chartDisplayName) + ":", "", "", 1, true);
                        mainMenu.addMenuItem("", "", "", "", 3);
                    }
                }
                if (isAdhoc(sessionID, rptSetId)) {
                    if (!isContextMenuItemVisible(sessionID, rptSetId, "contextment_properties")) {
                        return 0;
                    }

                    if (comp instanceof JetRptChartLabel) {
                        String dlgFile = "dialogjsp/chartlabelproperty.jsp";
                        int mode = 2;
                        String window_title = mainMenu.getMessageFactory().getMessage("31012344");
                        String component_instance_name = comp.getInstName();
                        mainMenu.addMenuItem("chartLabel", window_title + "...",
                                "openDlg(\"" + dlgFile + "\",false, \"\", 670,400,\"&title=" + window_title + "&dsid=" + jsEscape(dsItemId) + "&type=" + mode + "&"
                                        + "inst_name" + "=" + component_instance_name + "&\");", "", 1, !dlgFile.endsWith(".jsp"));
                        return 1;
                    }
                } else {
                    return 0;
                }
            }
        }
        if (isContextMenuItemVisible(sessionID, rptSetId, "contextment_displayname")) {
            if (chartDisplayName == null || chartDisplayName.equals(""))
                chartDisplayName = dsComp.getTemplate().getInstName();
            if (chartDisplayName != null && !chartDisplayName.equals("")) {
                mainMenu.addMenuItem("displayName", DHTMLUtil.toHtmlString(chartDisplayName) + ":", "", "", 1, true);
                mainMenu.addMenuItem("", "", "", "", 3);
            }
        }

        if (!isAdhoc(sessionID, rptSetId)) {
            return 0;
        }

        // The chart-type submenu needs contextment_charttype in addition to bit 19.
        if (!isContextMenuItemVisible(sessionID, rptSetId, "contextment_charttype")) {
            bAxis = false;
        }

        //-------- Chart Type ----------------------

        int ret = 0;
        if (bAxis && isContextMenuItemVisible(sessionID, rptSetId, "contextment_charttype")) {
            ret += getAxisInfo(dsComp, dsItemId, mainMenu);
        }


        //-------- Chart Styles menu ----------------------

        if (isFeatureEnabled(sessionID, rptSetId, "feature_Style")) {

            if (!isContextMenuItemVisible(sessionID, rptSetId, "contextment_style")) {
                ret += 0;
            } else {
                ret += addStyleMenuItem(sessionID, rptSetId, rptName, rptObj, mainMenu, param);
            }
        }

        //-------- Chart Properties menu ----------------------

        if (!isContextMenuItemVisible(sessionID, rptSetId, "contextment_properties")) {
            return ret;
        }

        String subReportKey = DToolkit.getSubReportKey(service.getDHTMLRptSheet(sessionID, rptSetId, rptName), dsComp);
        String compInstName = dsComp.getTemplate().getInstName();
        try {
            boolean baseOnBusinessLogic = service.ds.isBaseOnBusinessLogic(rptSetId, rptName, subReportKey, compInstName);
            boolean canConvertToRC = service.ds.canConvertToRC(rptSetId, rptName, compInstName, subReportKey);
            String rcNameForComp = service.ds.getRCNameForComp(rptSetId, rptName, compInstName, subReportKey);
            String unusedFile = "";
            JRObjectResult rstObj = service.getDHTMLRptSheet(sessionID, rptSetId, rptName).getRstObj(dsItemId);

            // current style of the chart: style file first, then style name
            String currentStyle = "";
            if (rstObj != null) {
                Propertiable styleFile = rstObj.getPropertyByName("StyleFile");
                if (styleFile != null) {
                    currentStyle = (String) styleFile.getObject();
                } else {
                    Propertiable styleName = rstObj.getPropertyByName("StyleName");
                    currentStyle = styleName == null ? "" : (String) styleName.getObject();
                }
            }
            String formatFile;
            String formatAction;
            // A chart based on business logic opens chartformat.jsp directly. One that
            // canConvertToRC accepts goes through openConvertQueryDlg with the same parameters.
            // Otherwise no format item is added. A JRScheduleException from these checks is logged
            // and skips only the format item.
            if (baseOnBusinessLogic) {
                formatFile = "dialogjsp/chartformat.jsp";
                formatAction = "openDlg(\"" + formatFile + "\",false, \"\", 570,520,\"&rcName=" + rcNameForComp
                        + "&dsid=" + jsEscape(dsItemId) + "&" + "com_inst_name" + "=" + compInstName
                        + "&actionType=format&engineKeyword=" + (subReportKey == null ? "" : subReportKey)
                        + (currentStyle != null && !"".equals(currentStyle) ? "&comp_style_current_style=" + currentStyle : "")
                        + "&\");";
            } else if (canConvertToRC) {
                formatFile = "dialogjsp/chartformat.jsp";
                formatAction = "openConvertQueryDlg([[\"convertURL\",\"" + formatFile
                        + "\"],[\"width\",\"570\"],[\"height\",\"520\"],[\"rcName\",\"" + rcNameForComp
                        + "\"],[\"" + "comp_style_current_style" + "\",\"" + currentStyle
                        + "\"],[\"dsid\",\"" + jsEscape(dsItemId) + "\"],[\"actionop\",\"" + 119
                        + "\"],[\"" + "com_inst_name" + "\",\"" + compInstName
                        + "\"],[\"actionType\",\"format\"],[\"engineKeyword\",\""
                        + (subReportKey == null ? "" : subReportKey) + "\"]]);";
            } else {
                formatFile = "";
                formatAction = "";
            }
            if (!formatAction.equals("")) {
                String formatTitle = mainMenu.getMessageFactory().getMessage("31012345");
                mainMenu.addMenuItem("chartDefinition", formatTitle + "...", formatAction, "", 1, !formatFile.endsWith(".jsp"));
            }
        } catch (JRScheduleException e) {
            if (JDLog.isError(2)) {
                JDLog.error(2, e);
            }
        }

        // Once this point is reached, the platform property item is added, followed by paper and
        // legend items for matching children, and the method returns 1. The paper dialog receives
        // which axes and whether a threshold line the chart has.
        String dlgFile = "dialogjsp/chartplatformproperty.jsp";
        int mode = tmp_mode;
        String window_title = mainMenu.getMessageFactory().getMessage("31012346");
        mainMenu.addMenuItem("chartplatform", window_title + "...",
                "openDlg(\"" + dlgFile + "\",false, \"\", 670,400,\"&encodeURL(title=" + DHTMLUtil.escape(window_title) + ")&dsid=" + jsEscape(dsItemId) + "&type=" + mode + "&"
                        + "inst_name" + "=" + dsComp.getTemplate().getInstName() + "&\");", "", 1, !dlgFile.endsWith(".jsp"));

        for (int i = 0; i < componentList.size(); i++) {
            JRObjectResult obj = (JRObjectResult) componentList.get(i);
            DSTemplatible comp = obj.getTemplate();

            Object instName = comp.getInstName();
            if (comp instanceof JetRptChartPaper) {
                dlgFile = "dialogjsp/chartpaperproperty.jsp";
                mode = 2;
                window_title = mainMenu.getMessageFactory().getMessage("31012347");
                mainMenu.addMenuItem("chartPaper", window_title + "...",
                        "openDlg(\"" + dlgFile + "\",false, \"\", 670,400,\"&encodeURL(title=" + DHTMLUtil.escape(window_title) + ")&dsid=" + jsEscape(dsItemId) + "&type=" + mode + "&"
                                + "inst_name" + "=" + comp.getInstName() + "&hasAxisX=" + hasAxisX(chartDef) + "&hasAxisZ=" + hasAxisZ(chartDef)
                                + "&hasAxisY1=" + hasAxisY1(chartDef) + "&hasAxisY2=" + hasAxisY2(chartDef) + "&"
                                + "hasThresholdLine" + "=" + hasThresholdLine(chartDef) + "&\");", "", 1, !dlgFile.endsWith(".jsp"));
            } else if (comp instanceof JetRptChartLegend) {
                dlgFile = "dialogjsp/chartlegendproperty.jsp";
                mode = 2;
                window_title = mainMenu.getMessageFactory().getMessage("31012343");
                String component_instance_name = comp.getInstName();
                mainMenu.addMenuItem("chartLegend", window_title + "...",
                        "openDlg(\"" + dlgFile + "\",false, \"\", 670,400,\"&encodeURL(title=" + DHTMLUtil.escape(window_title) + ")&dsid=" + jsEscape(dsItemId) + "&type=" + mode + "&"
                                + "inst_name" + "=" + component_instance_name + "&\");", "", 1, !dlgFile.endsWith(".jsp"));
            }
        }

        return 1;
    }


    /**
     * The axis helpers look only at the first dataset's chart type, and give false when there are
     * no datasets. X is present for 3D charts or for any primary type other than 4.
     */
    private boolean hasAxisX(ChartDefinition chartDef) {
        boolean bValid = false;
        ChartDataSetInfo[] csiArray = chartDef.getChartDataSetInfos();
        if (csiArray != null && csiArray.length > 0) {
            ChartDataSetInfo csi = csiArray[0];
            int chartType = csi.getChartType();
            int primType = ChartTypeInfo.getPrimType(chartType);
            bValid = chartDef.is3DEffect() || primType != 4;

        }
        return bValid;
    }


    /**
     * Z is present for 3D charts with sub type 768, or for primary type 6 with sub type 512.
     */
    private boolean hasAxisZ(ChartDefinition chartDef) {
        boolean bValid = false;
        ChartDataSetInfo[] csiArray = chartDef.getChartDataSetInfos();
        if (csiArray != null && csiArray.length > 0) {
            ChartDataSetInfo csi = csiArray[0];
            int chartType = csi.getChartType();
            int primType = ChartTypeInfo.getPrimType(chartType);
            int subType = ChartTypeInfo.getSubType(chartType);
            bValid = (chartDef.is3DEffect() && (subType == 768))
                    || (primType == 6 && subType == 512);
        }
        return bValid;
    }


    /**
     * Y1 needs 3D, or a primary type other than 4 together with at least one Y1 dataset.
     */
    private boolean hasAxisY1(ChartDefinition chartDef) {
        boolean bValid = false;
        ChartDataSetInfo[] csiArray = chartDef.getChartDataSetInfos();
        if (csiArray != null && csiArray.length > 0) {
            ChartDataSetInfo csi = csiArray[0];
            int chartType = csi.getChartType();
            int primType = ChartTypeInfo.getPrimType(chartType);
            bValid = chartDef.is3DEffect() ||
                    ((primType != 4)
                            && chartDef.getY1Datasets() != null
                            && chartDef.getY1Datasets().size() > 0);
        }
        return bValid;
    }


    /**
     * Same escaping as toJsStringContent, except that null stays null instead of becoming the text
     * null.
     */
    private static String jsEscape(String s) {
        if (s == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                    || c == '-' || c == '_' || c == '.') {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }


    /**
     * Y2 is never reported for 3D charts and needs at least one Y2 dataset; the chart type is not
     * consulted.
     */
    private boolean hasAxisY2(ChartDefinition chartDef) {
        return !chartDef.is3DEffect() && chartDef.getY2Datasets() != null && chartDef.getY2Datasets().size() > 0;
    }


    /**
     * A threshold line is offered unless the first dataset's primary type is 4, 5, 6, 8, 9 or 10.
     */
    private boolean hasThresholdLine(ChartDefinition chartDef) {
        boolean bValid = false;
        ChartDataSetInfo[] csiArray = chartDef.getChartDataSetInfos();
        if (csiArray != null && csiArray.length > 0) {
            ChartDataSetInfo csi = csiArray[0];
            int chartType = csi.getChartType();
            int primType = ChartTypeInfo.getPrimType(chartType);
            bValid = !((primType == 4)
                    || (primType == 6)
                    || (primType == 5)
                    || (primType == 8)
                    || (primType == 9)
                    || (primType == 10));
        }
        return bValid;
    }


	/**
	 * Returns one row per toolbar name of the report set: [0] the name and [1] true or false for
	 * whether the sheet marks it used. A missing session, set, sheet or list, or an exception,
	 * gives an empty array rather than null.
	 */
	@Override
	public String[][] getToolbarInfo(String sessionId, String rptSetName,
			String sheetName)
	{
		try {
			DHTMLSession dhtmlSession = ownerService.getDHTMLSession(sessionId);
			
			if(dhtmlSession == null)
			{
				if(JDLog.isAd())
					JDLog.print("Session is null in the getCurrentToolbarInfo! ");
				return new String[0][0];
			}
			
			DHTMLRptSet dhtmlRptSet = dhtmlSession.getDHTMLRptSet(rptSetName);
			
			if(dhtmlRptSet == null)
			{
				if(JDLog.isAd())
					JDLog.print("rpt set is null in the getCurrentToolbarInfo!");
				return new String[0][0];
			}
			
			DHTMLRptSheet dhtmlRptSheet = dhtmlRptSet.getDHTMLRptSheet(sheetName);
			if(dhtmlRptSheet == null)
			{
				if(JDLog.isAd())
					JDLog.print("rpt sheet is null in the getCurrentToolbarInfo!");
				return new String[0][0];
			}
			
			List toolbarsInfo = dhtmlRptSet.getToolbarsInfo();
			
			if(toolbarsInfo == null || toolbarsInfo.size()<=0)
				return new String[0][0];
			
			String[][] infos = new String[toolbarsInfo.size()][2];
				
			for (int i = 0; i < toolbarsInfo.size(); i++) {
				String keyName = (String) toolbarsInfo.get(i);
				infos[i][0] = keyName;
				infos[i][1] = dhtmlRptSheet.isUsedToolbar(keyName)?"true":"false";
			}
			
			return infos;
			
		} catch (Exception e) {
			if(JDLog.isError(2))
				JDLog.error(2, e);
		}
		
		return new String[0][0];
	}

	
	/**
	 * Adds a showField submenu with one item per distinct field template found in the visible
	 * sections of the result; each item toggles that field's Invisible property through
	 * changeCompProperty. Duplicates are found by template equality, so a field repeated on many
	 * rows is listed once. Labels use display names with the instance name as last fallback.
	 * Returns 1 when any field was listed, else 0, also on error.
	 */
	private int getCTDBFieldFromCTHDTitle(String sessionId, String rptSetName, String sheetName, String instName, ShortCutMenu parent){
		DHTMLRptSheet dhtmlRptSheet = ownerService.getDHTMLRptSheet(sessionId, rptSetName, sheetName);
		PropertyMessageResourcesFactory messageResourceFactory = parent.getMessageFactory();
		
		int parentmp = 0;
		try{
			DSSubReport ctObject = (DSSubReport) dhtmlRptSheet.getRstObj(instName);
			int i, j, k;
			boolean canShow = false;
			Vector sectionVec = ctObject.getChildren();

			List fields = new ArrayList();
			for (i = 0; i < sectionVec.size(); i++) {
				JRObjectResult section = (JRObjectResult) sectionVec.get(i);
				if(!(section instanceof DSSection))
					continue;
				Propertiable prop = section.getPropertyByName("Invisible");
				boolean state = true;
				// A section whose Invisible value is not a Boolean counts as invisible and is
				// skipped, because state starts true.
				Object obj = prop.getObject();
				if (obj instanceof Boolean)
					state = ((Boolean) obj).booleanValue();
				if(state)
					continue;
				Vector vector = ((DSSection)section).getChildren();
				for(j = 0; j < vector.size(); j ++){
					boolean found = true;
					JRObjectResult clevel = (JRObjectResult)vector.get(j);
					DSTemplatible template = clevel.getTemplate();
					if(clevel instanceof DSField){
						if(!canShow)
							canShow = true;
						for(k = 0; k < fields.size(); k ++){
							if(template.equals(((JRObjectResult)fields.get(k)).getTemplate()))
								found = false;
						}
						if(found){
							fields.add(clevel);
						}
					}
				}
			}
			if(canShow){
				ShortCutMenu menu = parent.addMenuItem("showField", messageResourceFactory.getMessage("31012341"), "", "", 0);
				for(i = 0; i < fields.size(); i ++){
					DSField field = (DSField)fields.get(i);
					if(!(field instanceof DSField))
					continue;
					String obName = (String) dhtmlRptSheet.getRstObjMap().get(field);
					DSTemplatible temp = field.getTemplate();
					
					Propertiable prop = temp.getPropertyByName("Invisible");
					boolean state = true;
					Object obj = prop.getObject();
					if (obj instanceof Boolean)
						state = ((Boolean) obj).booleanValue();
					String fieldName = "";
					if(temp instanceof JetRptDBField){
						fieldName = DisplayNames.getDisplayNameForDBField(sessionId, rptSetName, sheetName, (DSDBField)field, null);
						if (fieldName == null || fieldName.equals(""))
							fieldName = ((JetRptObject)temp).getRptObjectDisplayName();
						if (fieldName == null || fieldName.equals(""))
							fieldName = temp.getInstName();
					}
					else{
						fieldName = ((JetRptObject)temp).getRptObjectDisplayName();
						if (fieldName == null || fieldName.equals(""))
							fieldName = temp.getInstName();
					}					
					// The action sends the inverse of the current Invisible state, and the item is
					// checked when the field is visible.
					String javascript = "changeCompProperty(\""
							+ obName + "\", \"" + "Invisible" + "\", "
							+ "\"" + !state + "\", \"" + "false"
							+ "\");";
					menu.addMenuItem(fieldName, fieldName, javascript, "",
							2, false, !state ? "true" : "false");
				}
				if(fields.size() > 0)
					parentmp = 1;
			}
			return parentmp;
		}catch(Exception e){
			if(JDLog.isError(2))
				JDLog.error(2, e);
		}
		
		return 0;
	}

	
	/**
	 * For a table result, adds a showColumn submenu with one item per column that has display-name
	 * information. Each item is labelled with the column's names joined by commas and checked when
	 * the column is in getShowColumns. Clicking sends hidenTableColumn with the inverse of that
	 * state, the column index and a span of 1. Returns 0 either way, and getHideMenu sets its own
	 * count.
	 */
	private int getCanGotoMappingNamesAndDisplayNames(String sessionId, String rptSetName, String sheetName, String instName, ShortCutMenu parent){
		DHTMLRptSheet dhtmlRptSheet = ownerService.getDHTMLRptSheet(sessionId, rptSetName, sheetName);
		
    	PropertyMessageResourcesFactory messageResourceFactory = parent
				.getMessageFactory();
		
		try{
			DSTableObject osTable = (DSTableObject) dhtmlRptSheet.getRstObj(instName);
			JetRptNewTable table_temp = ((JetRptNewTable)(osTable).getTemplate());			
			int parentmp = 0;
			
			ShortCutMenu menu = parent.addMenuItem("showColumn", messageResourceFactory.getMessage("31012696"), "", "", 0);
			int colNum = table_temp.getColumNum();
			IntVector columns = table_temp.getShowColumns();

			String subKey = DToolkit.getSubReportKey(dhtmlRptSheet, instName);
			for (int col = 0; col < colNum; col++) {
				// The display-name information is fetched again for each column; columns without
				// names are left out of the submenu.
				Vector tempVec = (Vector)ownerService.ds.getTableDisplayNameInfomationInComponent(rptSetName, sheetName, table_temp.getInstName(), subKey).get(col);
				if (tempVec == null || tempVec.size() == 0) {
					continue;
				}
				String aDisplayNameStr = "";
				for(int u = 0 ; u < tempVec.size();u++ )
				{
					aDisplayNameStr = aDisplayNameStr + tempVec.get(u);
					if(u < tempVec.size()-1)
						aDisplayNameStr = aDisplayNameStr + ","; 
				}
				String javascript = "hidenTableColumn(\"" + table_temp.getInstName() + "\",\"" + instName + "\",\"" + !columns.contains(col) + "\"," + col + ", 1);";
				menu.addMenuItem(aDisplayNameStr, aDisplayNameStr, javascript,
						"", 2, false, columns.contains(col) ? "true" : "false");
				
			}
			return parentmp;
		}catch (Exception e) {
			if(JDLog.isError(2))
				JDLog.error(2, e);
		}
		
		return 0;		
	}


	/**
	 * Builds show/hide items for a result. Section objects and tables list their distinct sections
	 * and rows as Invisible toggles; other containers list their child containers, and a report
	 * body also lists the page's sections. Tables add a column submenu and section objects a field
	 * submenu. Table header cells add a hide-column item, and fields in sections not of types 514
	 * or 517 add a hide item. Returns 1 when anything was added, 0 on error.
	 */
	public int getHideMenu(String sessionId, String rptSetName, String sheetName, String instName, ShortCutMenu parent){
		
		DHTMLRptSheet dhtmlRptSheet = ownerService.getDHTMLRptSheet(sessionId, rptSetName, sheetName);
		
        PropertyMessageResourcesFactory messageResourceFactory = parent
				.getMessageFactory();
        
		try{
			int parentmp = 0;
			JRObjectResult clevel = dhtmlRptSheet.getRstObj(instName);
			JetRptObject template = (JetRptObject) clevel.getTemplate();
			
			if(template instanceof JetRptSectionObject || template instanceof JetRptNewTable){
				ShortCutMenu menu = parent.addMenuItem("show", messageResourceFactory.getMessage("31012693"), "", "", 0);
				Vector vector = ((DSContainer)clevel).getChildren();
				List section = new ArrayList();
				for(int j = 0; j < vector.size(); j++){
					boolean found = true;
					DSTemplatible temp = ((JRObjectResult)vector.get(j)).getTemplate();
					if(!(vector.get(j) instanceof DSSection) && !(vector.get(j) instanceof DSTableRow)){
						continue;
					}
					for(int k = 0; k < section.size(); k ++){
						if(temp.equals(((JRObjectResult)section.get(k)).getTemplate()))
							found = false;
					}
					if(found){
						section.add(vector.get(j));
					}
				}
				for(int i = 0; i < section.size(); i ++){
					JRObjectResult cl = (JRObjectResult)section.get(i);
					String obName = (String) dhtmlRptSheet.getRstObjMap().get(cl);
					
					DSTemplatible temp = cl.getTemplate();
					Propertiable prop = temp.getPropertyByName("Invisible");
					boolean state = true;
					Object obj = prop.getObject();
					if (obj instanceof Boolean)
						state = ((Boolean) obj).booleanValue();
					
					String sectionName = ((JetRptObject)temp).getRptObjectDisplayName();
					if (sectionName == null || sectionName.equals(""))
						sectionName = temp.getInstName();
					
					String javascript = "changeCompProperty(\""
							+ obName + "\", \"" + "Invisible" + "\", "
							+ "\"" + !state + "\", \"" + "false"
							+ "\");";
					menu.addMenuItem(sectionName, sectionName, javascript, "",
							2, false, !state ? "true" : "false");
				}
				parentmp = 1;
				
			}else if(clevel instanceof DSContainer){
				Vector children = ((DSContainer)clevel).getChildren();

				ShortCutMenu menu = null;
				for(int j = 0; j < children.size(); j ++){
					Object mlevel = children.get(j);
					if((mlevel instanceof DSContainer)){
						// Cells, paragraphs and areas do not create the show submenu; the first
						// other child container creates it and ends the search.
						if(mlevel instanceof DSTableCell || mlevel instanceof DSTabularCell || mlevel instanceof DSParagraph){
							continue;
						}else if(mlevel instanceof DSArea){
							continue;
						}
					}else{
						continue;
					}
					menu = parent.addMenuItem("show", messageResourceFactory.getMessage("31012693"), "", "", 0);
					break;
				}
				if(clevel instanceof DSBody && !(clevel instanceof DSSubBody)){
					DSPage page = (DSPage) clevel.getParent();
					Vector sections = page.getChildren();
					if(menu == null){
						for(int j = 0; j < sections.size(); j ++){
							Object mlevel = sections.get(j);
							if((mlevel instanceof DSSection)){
								menu = parent.addMenuItem("show", messageResourceFactory.getMessage("31012693"), "", "", 0);
								break;
							}
						}
					}	
					if(menu != null){
						for(int j = 0; j < sections.size(); j ++){
							Object section = sections.get(j);
							
							if(section instanceof DSSection){
								String obName = (String) dhtmlRptSheet.getRstObjMap().get(section);
								
								DSTemplatible temp = ((DSContainer)section).getTemplate();
								Propertiable prop = temp.getPropertyByName("Invisible");
								boolean state = true;
								Object obj = prop.getObject();
								if (obj instanceof Boolean)
									state = ((Boolean) obj).booleanValue();
								
								String sectionName = ((JetRptObject)temp).getRptObjectDisplayName();
								
								if (sectionName == null || sectionName.equals(""))
									sectionName = temp.getInstName();
								
								String javascript = "changeCompProperty(\""
										+ obName + "\", \"" + "Invisible" + "\", "
										+ "\"" + !state + "\", \"" + "false"
										+ "\");";
								menu.addMenuItem(sectionName, sectionName, javascript, "",
										2, false, !state ? "true" : "false");
								parentmp = 1;
							}
						}
					}
				}
				if(menu != null){
						// Areas do not create the submenu, but once it exists they are listed here
						// with the other child containers.
						for(int j = 0; j < children.size(); j ++){
							Object section = children.get(j);
							
							if((section instanceof DSContainer)){
								if(section instanceof DSTableCell || section instanceof DSTabularCell || section instanceof DSParagraph){
									continue;
								}
							}else{
								continue;
							}
							
							String obName = (String) dhtmlRptSheet.getRstObjMap().get(section);
							
							DSTemplatible temp = ((DSContainer)section).getTemplate();
							Propertiable prop = temp.getPropertyByName("Invisible");
							boolean state = true;
							Object obj = prop.getObject();
							if (obj instanceof Boolean)
								state = ((Boolean) obj).booleanValue();
							
							String sectionName = ((JetRptObject)temp).getRptObjectDisplayName();
							
							if (sectionName == null || sectionName.equals(""))
								sectionName = temp.getInstName();
							
							String javascript = "changeCompProperty(\""
									+ obName + "\", \"" + "Invisible" + "\", "
									+ "\"" + !state + "\", \"" + "false"
									+ "\");";
							menu.addMenuItem(sectionName, sectionName, javascript, "",
									2, false, !state ? "true" : "false");
							parentmp = 1;
						}
				}
			}
			if(clevel instanceof DSTableObject){
				getCanGotoMappingNamesAndDisplayNames(sessionId, rptSetName, sheetName, instName, parent);
				parentmp = 1;
			}
			if(template instanceof JetRptSectionObject){
				getCTDBFieldFromCTHDTitle(sessionId, rptSetName, sheetName, instName, parent);
				parentmp = 1;
			}
			
			// For a header cell, or an object in one, the hide-column action names the result two
			// levels above the cell result and passes the cell's x index and column count.
			if((template instanceof JetRptTableCell || template.getParent() instanceof JetRptTableCell) && 
					(template.getParent() instanceof JetRptTableHeader || ((JetRptObject)template.getParent()).getParent() instanceof JetRptTableHeader)){
				JRObjectResult ds = clevel; 
				if(template.getParent() instanceof JetRptTableCell)
					ds = (JRObjectResult)clevel.getParent();
				JetRptObject temps = ((JetRptObject)ds.getTemplate());
				JRObjectResult cl = (JRObjectResult)ds.getParent();
				cl = (JRObjectResult)cl.getParent();
				String obName = (String) dhtmlRptSheet.getRstObjMap().get(cl);
				int colIndex = ((JetRptTableCell)temps).getXIndex();
				int col = ((JetRptTableCell)temps).getColNum();

				parent.addMenuItem("hide column", messageResourceFactory.getMessage("31012695"), "hidenTableColumn(\"" + cl.getTemplate().getInstName() + "\",\"" + obName + "\",\"" + "false" + "\"," + colIndex + "," + col + ");", "", 1);
				parentmp = 1;
				
			}
			
			if(clevel instanceof DSField){
				Object ds = clevel.getParent();
				if(ds instanceof DSSection){
					int a = ((DSSection)ds).getObjectType();
					if(a != 514 && a != 517){
						String javascript = "changeCompProperty(\""
										+ instName + "\", \"" + "Invisible" + "\", "
										+ "\"" + true + "\", \"" + false
										+ "\");";
						parent.addMenuItem("hide", messageResourceFactory.getMessage("31012694"), javascript, "", 1);
						parentmp = 1;
					}
				}
			}
			// Any container except table cells, tabular cells, bodies and paragraphs gets a hide
			// item for itself.
			if(clevel instanceof DSContainer){
				if(!(clevel instanceof DSTableCell)){
					if(!(clevel instanceof DSTabularCell)){
						if(!(clevel instanceof DSBody)){
							if(!(clevel instanceof DSParagraph)){
								String javascript = "changeCompProperty(\""
									+ instName + "\", \"" + "Invisible" + "\", "
									+ "\"" + true + "\", \"" + false
									+ "\");";
								parent.addMenuItem("hide", messageResourceFactory.getMessage("31012694"), javascript, "", 1);
								parentmp = 1;
							}
						}
					}
				}
			}

			return parentmp;
		}catch(Exception e){
			if(JDLog.isError(2))
				JDLog.error(2, e);
		}
		return 0;
	}

	
	/**
	 * The display-name sort settings live on the session only. The getters default to true for
	 * display-name sort and to 0 for the sort types when there is no session.
	 */
	@Override
	public void setDisplayNameSortEnabled(String sessionId, boolean able) {
		DHTMLSession session = ownerService.getDHTMLSession(sessionId);
		
		if(session != null)
			session.setDisplayNameSort(able);
	}

	
	@Override
	public boolean isDisplayNameSortEnabled(String sessionId) {
		DHTMLSession session = ownerService.getDHTMLSession(sessionId);
		
		boolean able = true;
		
		if(session != null)
			able = session.isDisplayNameSort();
		
		return able;
	}

	
	@Override
	public void setSortDisplayNameSortType(String sessionId, int type) {
		DHTMLSession session = ownerService.getDHTMLSession(sessionId);
		
		if(session != null)
			session.setSortDisplayNameSortType(type);
	}

	
	@Override
	public int getSortDisplayNameSortType(String sessionId) {
		DHTMLSession session = ownerService.getDHTMLSession(sessionId);
		
		int type = 0;
		
		if(session != null)
			type = session.getSortDisplayNameSortType();
		
		return type;
	}

	
	@Override
	public void setFilterDisplayNameSortType(String sessionId, int type) {
		DHTMLSession session = ownerService.getDHTMLSession(sessionId);
		
		if(session != null)
			session.setFilterDisplayNameSortType(type);
	}

	
	@Override
	public int getFilterDisplayNameSortType(String sessionId) {
		DHTMLSession session = ownerService.getDHTMLSession(sessionId);
		
		int type = 0;
		
		if(session != null)
			type = session.getFilterDisplayNameSortType();
		
		return type;
	}

	
	@Override
	public void setSearchDisplayNameSortType(String sessionId, int type) {
		DHTMLSession session = ownerService.getDHTMLSession(sessionId);
		
		if(session != null)
			session.setSearchDisplayNameSortType(type);
	}

	
	@Override
	public int getSearchDisplayNameSortType(String sessionId) {
		DHTMLSession session = ownerService.getDHTMLSession(sessionId);
		
		int type = 0;
		
		if(session != null)
			type = session.getSearchDisplayNameSortType();
		
		return type;
	}

	
	/**
	 * Returns false when the sheet is missing.
	 */
	@Override
	public boolean isLocked(String sessionId, String rptSetName, String sheetName){

		DHTMLRptSheet dhtmlRptSheet = ownerService.getDHTMLRptSheet(sessionId, rptSetName, sheetName);
		
		if(dhtmlRptSheet == null)
			return false;
		else
			return dhtmlRptSheet.getLocked();
	}

	
	/**
	 * The session is used without a null check here and in getReportScroll.
	 */
	@Override
	public void setReportScroll(String sessionId, int scroll) {
		DHTMLSession session = ownerService.getDHTMLSession(sessionId);
		
		session.setReportScroll(scroll);
	}

	
	@Override
	public int getReportScroll(String sessionId) {
		DHTMLSession session = ownerService.getDHTMLSession(sessionId);
		
		return session.getReportScroll();
	}

	
	/**
	 * Returns 100 when the sheet is missing.
	 */
	@Override
	public int getCurrentZoom(String sessionId, String rptSetName, String sheetName)
	{
		DHTMLRptSheet dhtmlRptSheet = ownerService.getDHTMLRptSheet(sessionId, rptSetName, sheetName);
		
		if(dhtmlRptSheet == null)
			return 100;
		
		return dhtmlRptSheet.getZoom();
		
	}

	
	/**
	 * The URL and context-path getters and setters read the session without a null check, so the
	 * session id must be live.
	 */
	@Override
	public String getDHTMLJspUrl(String sessionId) {		
		DHTMLSession session = null;
		session = ownerService.getDHTMLSession(sessionId);
		return session.getJspUrl();
	}

	
	@Override
	public String getDHTMLServletUrl(String sessionId, String rptSetName) {
		DHTMLSession session = null;		
		session = ownerService.getDHTMLSession(sessionId);
		return session.getServletUrl();
	}

	
	@Override
	public String getDHTMLContextPath(String sessionId) {
		DHTMLSession session = null;
		session = ownerService.getDHTMLSession(sessionId);
		return session.getContextPath();
	}

	
	@Override
	public void setDHTMLContextPath(String sessionId, String contextPath) {
		ownerService.getDHTMLSession(sessionId).setContextPath(contextPath);
	}


	@Override
	public void setDHTMLJspUrl(String sessionId, String jspUrl) {
		ownerService.getDHTMLSession(sessionId).setJspUrl(jspUrl);
	}


	@Override
	public void setDHTMLServletUrl(String sessionId, String rptSetName, String servletUrl) {
		ownerService.getDHTMLSession(sessionId).setServletUrl(servletUrl);
	}

	
	/**
	 * Returns null when there is no session.
	 */
	@Override
	public String getUserScheme(String sessionId) {
		DHTMLSession session = ownerService.getDHTMLSession(sessionId);
		
		if (session != null ) {
			return session.getServerScheme();
		}
		
		return null;
	}

	
	private boolean getCanRedo(String sessionId, String rptSetName) {
		// Serves the filter action (25) in equalsIgnoreCase: true when the first sub-report whose
		// filter components can be read has any.
		String[] keys = ownerService.getSubReportKeys(sessionId, rptSetName);
		
		boolean hasRedo = false;		
		
		// Only moves on to the next key when reading the filters of the current one fails.
		for (int i = 0; i < keys.length; i++) {
			try {
				String[] fn = ownerService.getDHTMLDataInfo().getFilterComponents(sessionId, rptSetName, keys[i]);
				if ( fn != null && fn.length > 0 ) {
					hasRedo = true;
				}
			} catch (JRScheduleException e) {
				if (JDLog.isError(2))
					JDLog.error(2, null, e);
				continue;
			}
			break;
		}
		
		return hasRedo;
	}


    /**
     * Serves the sort action (24) in equalsIgnoreCase.
     */
    private boolean getCanUndo(String sessionId, String rptSetName) {
        boolean canUndo = false;
        String[] key = dhtmlService.getSubReportKeys(sessionId, rptSetName);

        // Only the first sub-report whose sort components can be read is checked.
        for (int i = 0; i < key.length; i++) {
            try {
                String[] names = dhtmlService.getDHTMLDataInfo().getSortComponents(sessionId, rptSetName, key[i]);
                if (names != null && names.length > 0) {
                    canUndo = true;
                }
                break;
            } catch (JRScheduleException e) {
                if (JDLog.isError(2)) {
                    JDLog.error(2, null, e);
                }
            }
        }
        return canUndo;
    }


    /**
     * Resolves the UI language in order. A null or unknown session gives EN. The report set's own
     * locale comes next, then the session's locale, which is copied to a set that has none. Then
     * comes the browser locale as language_country, and finally EN. A locale zh with country CN
     * gives zh_CN. A locale without a country gives the language and a trailing underscore,
     * because getCountry returns an empty string.
     */
    @Override
    public String getUILanguage(String sessionId, String rptSetName) {
        String localeStr = null;
        if (sessionId == null) {
            return "EN";
        }
        DHTMLSession session = dhtmlService.getDHTMLSession(sessionId);
        if (session == null) {
            return "EN";
        }
        localeStr = session.getNlsLocaleStr();
        if (localeStr != null) {
            if (rptSetName != null) {
                DHTMLRptSet rptSet = session.getDHTMLRptSet(rptSetName);
                if (rptSet == null) {
                    return localeStr;
                }
                String rptSetLocaleStr = rptSet.getNlsLocaleStr();
                if (rptSetLocaleStr != null) {
                    return rptSetLocaleStr;
                }
                // Passing localeStr through setCurrentUILanguage also stores it on the session
                // again, which already holds it.
                setCurrentUILanguage(sessionId, rptSetName, null, localeStr);
            }
            return localeStr;
        }
        Locale locale = session.getBrowserLocale();
        if (locale != null) {
            String country = locale.getCountry();
            StringBuffer str = new StringBuffer();
            str.append(locale.getLanguage());
            if (country != null) {
                str.append("_").append(country);
            }
            return str.toString();
        }
        return "EN";
    }


    @Override
    public int getGridSize(String sessionId, String rptSetName) {
        // A named report set's size wins; with a null name the session's size is used.
        if (rptSetName != null) {
            return dhtmlService.getDHTMLRptSet(sessionId, rptSetName).getGridSize();
        }
        return dhtmlService.getDHTMLSession(sessionId).getGridSize();
    }


    @Override
    public boolean isShowGrid(String sessionId, String rptSetName) {
        // There is no session fallback here, so the report set must exist; isSnapGrid below also
        // treats an empty name as session level.
        return dhtmlService.getDHTMLRptSet(sessionId, rptSetName).isShowGrids();
    }


    @Override
    public boolean isSnapGrid(String sessionId, String rptSetName) {
        if ((rptSetName == null) || (rptSetName.equals(""))) {
            return dhtmlService.getDHTMLSession(sessionId).isSnapGrid();
        }
        return dhtmlService.getDHTMLRptSet(sessionId, rptSetName).isSnapGrids();
    }


    @Override
    public String getGridImagePath(String sessionId, String rptSetName, String sheetName) {
        return dhtmlService.getDHTMLRptSheet(sessionId, rptSetName, sheetName).getGridImagePath();
    }


    @Override
    public boolean enableLinkCatalogMode(String sessionId) {
        return dhtmlService.getDHTMLSession(sessionId).enableLinkCatalogMode();
    }


    @Override
    public String getLinkCatalogMode(String sessionId) {
        return dhtmlService.getDHTMLSession(sessionId).getLinkCatalogMode();
    }


    /**
     * Writes the locale to the session and, when named and present, to the report set; the sheet
     * name is not used.
     */
    @Override
    public void setCurrentUILanguage(String sessionId, String rptSetName, String sheetName, String localeStr) {
        if ((sessionId == null) || (localeStr == null)) {
            return;
        }
        DHTMLSession session = dhtmlService.getDHTMLSession(sessionId);
        if (session == null) {
            return;
        }
        session.setNlsLocaleStr(localeStr);
        if (rptSetName != null) {
            DHTMLRptSet rptSet = session.getDHTMLRptSet(rptSetName);
            if (rptSet != null)
                rptSet.setNlsLocaleStr(localeStr);
        }
    }


    /**
     * Writes to the most specific level named: the sheet when sheetName is given, else the report
     * set, else the session.
     */
    @Override
    public void setUsedToolbar(String sessionId, String rptSetName, String sheetName, String tbId, boolean isUsed) {
        if (sessionId == null) {
            return;
        }

        if (sheetName != null) {
            DHTMLRptSheet sheet = dhtmlService.getDHTMLRptSheet(sessionId, rptSetName, sheetName);
            if (sheet != null)
                sheet.setUsedToolbar(tbId, isUsed);
        } else if (rptSetName != null) {
            DHTMLRptSet rptSet = dhtmlService.getDHTMLRptSet(sessionId, rptSetName);
            if (rptSet != null)
                rptSet.setUsedToolbar(tbId, isUsed);
        } else {
            DHTMLSession session = dhtmlService.getDHTMLSession(sessionId);
            if (session != null)
                session.setUsedToolbar(tbId, isUsed);
        }
    }


    /**
     * Checks the sheet first, then the report set, then the session, which must exist.
     */
    @Override
    public boolean isPipeLineMode(String sessionId, String rptSetName, String sheetId) {
        DHTMLSession session = dhtmlService.getDHTMLSession(sessionId);
        DHTMLRptSet rptSet = session.getDHTMLRptSet(rptSetName);

        DHTMLRptSheet sheet = dhtmlService.getDHTMLRptSheet(sessionId, rptSetName, sheetId);
        if (sheet != null) {
            return sheet.isPipeLineMode();
        }
        if (rptSet != null) {
            return rptSet.isPipeLineMode();
        }
        return session.isPipeLineMode();
    }


    @Override
    public boolean isSimpleViewMode(String sessionId, String rptSetName, String sheetName) {
        if (sessionId == null) {
            return false;
        }
        DHTMLSession session = dhtmlService.getDHTMLSession(sessionId);
        if (session == null) {
            return false;
        }
        if (rptSetName != null) {
            DHTMLRptSet rptSet = session.getDHTMLRptSet(rptSetName);
            if (rptSet != null)
                return rptSet.isSimpleView();
        }
        return false;
    }


    @Override
    public boolean isVisibleMenu(String sessionId, String rptSetName, String sheetName) {
        if (sessionId == null) {
            return false;
        }
        DHTMLSession session = dhtmlService.getDHTMLSession(sessionId);
        if (session == null) {
            return false;
        }
        if (rptSetName != null) {
            DHTMLRptSet rptSet = session.getDHTMLRptSet(rptSetName);
            if (rptSet != null)
                return rptSet.isVisibleMenu();
        }
        return false;
    }


    /**
     * Returns true when any id is missing or the sheet name is empty. Otherwise it runs
     * getToolbarBtnStatus on a fresh entry for the button and reads its disabled slot.
     */
    @Override
    public boolean getCurrentToolbarButtonIsDisabled(String sessionId, String rptSetName, String sheetName, int btnId) {
        if ((sessionId == null) || (rptSetName == null) || (sheetName == null) || (sheetName.equals(""))) {
            return true;
        }

        String[] status = getToolbarBtnStatus(sessionId, rptSetName, sheetName, new String[] { "" + btnId, "false", "false" });

        return Boolean.valueOf(status[1]).booleanValue();
    }


    /**
     * Returns 96 when the session or report set is missing; getCurrentResolution also returns 96
     * for a missing sheet.
     */
    @Override
    public int getResolutionValue(String sessionId, String rptSetName) {
        DHTMLSession session = dhtmlService.getDHTMLSession(sessionId);
        if (session == null) {
            return 96;
        }
        DHTMLRptSet rptSet = session.getDHTMLRptSet(rptSetName);
        if (rptSet == null) {
            return 96;
        }
        return rptSet.getDefResolution();
    }


    @Override
    public int getCurrentResolution(String sessionId, String rptSetName, String sheetName) {
        DHTMLSession session = dhtmlService.getDHTMLSession(sessionId);
        if (session == null) {
            return 96;
        }
        DHTMLRptSet rptSet = session.getDHTMLRptSet(rptSetName);
        if (rptSet == null) {
            return 96;
        }
        DHTMLRptSheet sheet = rptSet.getDHTMLRptSheet(sheetName);
        if (sheet == null) {
            return 96;
        }
        return sheet.getCurResolution();
    }


    /**
     * Decides whether the conditional-format item applies. Results whose template type is 258 or
     * 261, and crosstab fields, qualify. Type 260 qualifies only for field types 12 and 1, and
     * only when the enclosing section or table row is not of type 518, 515, 16777218 or 16777219.
     * Everything else gives false.
     */
    private boolean getChartDataSetInfos(JRObjectResult o) {
        int type = o.getTemplate().getObjectType();
        if ((type == 260) || (type == 261) || (type == 258) || ((o instanceof DSCTField))) {
            if (type == 260) {
                JetRptSystemField sf = (JetRptSystemField) o.getTemplate();
                if ((sf.getFieldType() == 12) || (sf.getFieldType() == 1)) {
                    JRObjectResult result = o.getSection();
                    if (result == null)
                        result = o.getTableRow();
                    if (null != result) {
                        type = result.getTemplate().getObjectType();
                        if ((type == 518) || (type == 515) || (type == 16777218) || (type == 16777219)) {
                            return false;
                        }
                    }
                } else {
                    return false;
                }
            }
            return true;
        }
        return false;
    }


    private int getChartDatasetSequence(String sessionId, String rptName, String sheetName, JetRptObject srcConfigObj, JRObjectResult targetObj, ShortCutMenu menu, String chartDSId) throws Exception {
        // shortcutMenuFlags starts at -1, which has every bit set, so this test only
        // returns early if the field has been changed to a value without bit 0x40000.
        if ((shortcutMenuFlags & 0x40000) == 0) {
            return 0;
        }

        // Adds the conditionalFormat item for a field inside a section object, crosstab or table,
        // and returns 1; without such an ancestor it returns 0. The field name is the
        // business-logic column when the component is based on business logic, otherwise the plain
        // column. System fields use their presentation name and aggregates their aggregate column.
        String curCompID = srcConfigObj.getInstName();
        JetRptObject section = RptToolkit.getCrosstabLevelComponentBySubObject(srcConfigObj, new String[] { "SectionObject", "CrossTab", "NewTable" });

        String curSubReportKey = DToolkit.getSubReportKey(dhtmlService.getDHTMLRptSheet(sessionId, rptName, sheetName), targetObj);
        int numberMenu = 0;
        String fieldName = null;
        Object instName = null;
        if (section != null) {
            String secCompID = section.getInstName();
            boolean isBaseOnBL = dhtmlService.ds.isBaseOnBusinessLogic(rptName, sheetName, curSubReportKey, secCompID);
            if (isBaseOnBL) {
                if ((srcConfigObj instanceof JetRptDBField)) {
                    fieldName = (String) ((JetRptDBField)srcConfigObj).blColumnName.getValue();
                } else if ((srcConfigObj instanceof JetRptSystemField)) {
                    fieldName = JetRptSystemField.getPresentationName(((JetRptSystemField) srcConfigObj).getFieldType());
                }
                if ((srcConfigObj instanceof JetRptCTAggField)) {
                    fieldName = ((JetRptCTAggField) srcConfigObj).getAggInfo().blColumnName.get();
                }
            } else {
                if ((srcConfigObj instanceof JetRptDBField)) {
                    fieldName = (String) ((JetRptDBField)srcConfigObj).columnName.getValue();
                } else if ((srcConfigObj instanceof JetRptSystemField)) {
                    fieldName = JetRptSystemField.getPresentationName(((JetRptSystemField) srcConfigObj).getFieldType());
                }
                if ((srcConfigObj instanceof JetRptCTAggField)) {
                    fieldName = ((JetRptCTAggField) srcConfigObj).getAggInfo().field.get();
                }
            }
            // The field name and component id are URL-encoded, while the dsid and the ancestor's
            // instance name are appended as they are.
            fieldName = URLEncoder.encode(fieldName);
            String compName = URLEncoder.encode(curCompID);
            String para = "&dsid=" + chartDSId;
            para = para + "&comp=" + compName;
            para = para + "&datasetcomp=" + secCompID;
            para = para + "&mappingName=" + fieldName;
            menu.addMenuItem("conditionalFormat", menu.getMessageFactory().getMessage("31012699"), "openCFFilterDialog(\"" + para + "\");", "", 1, false);
            numberMenu = 1;
        }
        return numberMenu;
    }


    /**
     * Returns false when the sheet is missing.
     */
    @Override
    public boolean isGoToDetailMode(String sessionId, String rptSetName, String sheetName) {
        DHTMLRptSheet sheet = dhtmlService.getDHTMLRptSheet(sessionId, rptSetName, sheetName);
        if (sheet != null) {
            return sheet.isGoToDetailMode();
        }
        return false;
    }
}
