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

public class DHTMLConfigImpl implements DHTMLConfig{
  private static HashMap I  = new HashMap();

  private DHTMLService C = null;

  private int CHART_TYPE_COMBO_ENUMERATIONS = -1;

  private String CHART_TYPE_ENUMERATIONS = "errorpage.jsp";

  private String CHART_TYPE_INTEGERS  = ServerEnv.homePath +
          "public_html" + File.separatorChar + "dhtmljsp" + File.separator + "skin.txt";
  /**
   * set the skin file path, with the skin name appended
   * @param sessionID String
   * @param skinName String
   */
  @Override
  public void setSkinFilePath(String sessionID,String skinName) {
    CHART_TYPE_INTEGERS =
              ServerEnv.homePath +
              "public_html" + File.separatorChar + "pages" + File.separatorChar + "dhtml" + File.separator + "skin.txt";
    // The skin name is appended after a separator, so "blue" gives a value ending in skin.txt, a
    // separator, and blue. The field lives on the shared instance, so the last call applies to all
    // sessions. sessionID is not used.
    CHART_TYPE_INTEGERS = CHART_TYPE_INTEGERS + File.separator + skinName;
  }


  private static DHTMLConfigImpl CHART_TYPE_LIMITETION_ENUMERATIONS = null;

  /**
   * Lazily creates the single shared instance under the class lock. Only the first caller's
   * service is bound. Later calls return the same instance and ignore their argument.
   */
  public static DHTMLConfig getInstance(DHTMLService service) {
    synchronized (DHTMLConfigImpl.class) {
      if (CHART_TYPE_LIMITETION_ENUMERATIONS == null) {
        CHART_TYPE_LIMITETION_ENUMERATIONS = new DHTMLConfigImpl();
        CHART_TYPE_LIMITETION_ENUMERATIONS.C = service;
      }
    }
    return CHART_TYPE_LIMITETION_ENUMERATIONS;
  }


    public void customizeToolbar(String runtimeID, int buttonId, boolean flag) {
      String info[] = C.parseRuntimeID(runtimeID);
      int buttonIdList[] = {buttonId};
      customizeToolbar(info[0], info[1], info[2], buttonIdList, flag);
    }
    @Override
    public void customizeToolbar(String sessionID, String rptSetID,
                                 String toobarName, int[] buttonId) {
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
      int j = 0;
      if (toobarName == null || toobarName.trim().equals("")) {
        if (JDLog.isAd()) {
          JDLog.print("You have input a null toolbarname in the customizeToolbar()!");
        }
        return;
      }
      // An empty array is rejected. Every early return only logs, and only when advanced logging
      // is on.
      if (buttonId != null && buttonId.length == 0) {
        if (JDLog.isAd()) {
            JDLog.print("You have input a null buttonId in the customizeToolbar()!");
        }
        return;
      }
      DHTMLRptSet rptset = C.getDHTMLRptSet(sessionID, rptSetID);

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
      // When clearing, each listed button becomes an entry {id, "false", "false"}. The vector is
      // built before the lookup so it also serves a toolbar that does not exist yet.
      Vector newTool = null;
      newTool = new Vector();
      if (clear == true) {
        for (; j < buttonId.length; j++) {
          String[] ss = {
              String.valueOf(buttonId[j]), "false", "false"};
          newTool.add(ss);
        }
      }
      List toolbarslist = rptset.getToolbarItems();
      // toolbarsInfo and toolbarItems are parallel lists: a toolbar's position in the name list is
      // also the position of its button vector.
      if (toolbarsName.contains(toobarName)) {
        int index = toolbarsName.indexOf(toobarName);
        // Removing and re-adding at the same index replaces the button vector in place, so name
        // and item positions stay aligned.
        if (clear == true) {          toolbarslist.remove(index);
          toolbarslist.add(index, newTool);


          rptset.setToolbarItems(toolbarslist);
        } else {
          // Each id is wrapped in its own pipes, so {3, 12} gives "|3||12|". Searching for "|3|"
          // then cannot match inside "|13|" or "|31|".
          String foolStr = "";
          for (int i = 0; i < buttonId.length; i++) {
            foolStr = foolStr + "|" + String.valueOf(buttonId[i]) + "|";
          }
          Vector temp = rptset.getToolbarItems(toolbarsName.indexOf(toobarName));

          for (int t = 0; t < temp.size(); t++) {
            String[] ss        = (String[])temp.get(t);
            // Entries that are not three-element arrays are left in place untouched.
            if (ss == null || ss.length != 3) {
              continue;
            }
            // The index is stepped back after a removal so that the element shifted into slot t is
            // checked next rather than skipped.
            if (foolStr.indexOf("|" + ss[0] + "|") >= 0) {              temp.remove(t--);
            }
          }          toolbarslist.remove(index);          toolbarslist.add(index, temp);


          rptset.setToolbarItems(toolbarslist);
        }
      } else {
        // A new toolbar name and its button vector are both appended at the end, which keeps the
        // two lists aligned. With clear false, the appended vector is empty.
        toolbarsName.add(toobarName);
        rptset.setToolbarsInfo(toolbarsName);
        toolbarslist.add(newTool);

        rptset.setToolbarItems(toolbarslist);
      }
    }



  /**
   * Aggregate fields, header text fields and the crosstab itself are always disabled. A DB title
   * field is enabled only when its resolved column name is non-empty.
   */
  private int C(String runtimeID, String sessionConfig, JetRptObject object, JetRptCTCrossTab crossTab,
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
        return encode(runtimeID, sessionConfig, disable, pop, flag);
    }

    @Override
    public String getCurrentSkinName(String sessionID, String skinStr) {
      DHTMLSession session = null;
     DHTMLRptSet rptset = null;
     String skinName = null;
     try {
       session = C.getDHTMLSession(sessionID);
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



  @Override
  public Hashtable getCurrentToolbarInfo(String sessionID, String runtimeID, String pageStr) {
    // Always returns a table. It holds "0" and an empty name when the session, report set or sheet
    // is missing. If an exception is thrown, the keys may be absent.
    Hashtable info = new Hashtable();
    DHTMLSession session = null;
    DHTMLRptSet rptset = null;
    DHTMLRptSheet pageSheet = null;
    String toolbarName = "";
    int currentToolbarId = 0;

    try {
      session = C.getDHTMLSession(sessionID);
      if (session != null) {
        rptset = session.getDHTMLRptSet(runtimeID);
        if (rptset != null) {
          pageSheet = rptset.getDHTMLRptSheet(pageStr);
          if (pageSheet != null) {
            // currentToolBarId is used as an index into the toolbar name list.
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

  private int CHART_TYPE_COMBO_ENUMERATIONS(String runtimeID, String s, JetRptObject pField, JetRptSectionObject pBandComponent, ShortCutMenu pop, int flag)
  {
    boolean disable = false;
    if(pField instanceof JetRptTextField)
    {
        Object oBindColumn = ((JetRptTextField)pField).getPropertyByName("BindColumn").getObject();
        // disabled when the field is not bound to a column
        if(oBindColumn == null || oBindColumn.equals(""))
            disable = true;
    }
    return encode(runtimeID, s, disable, pop, flag);
  }


  @Override
  public String getDHTMLSkinCssPath(String sessionID, String runtimeID) {
       String path = "dhtml_ie.css";

       // Browser type 0 selects the IE stylesheet; any other value selects the W3C one. An example
       // result is <jsp url>../style/dhtml/standard/dhtml_ie.css.
       if (C.getBrowserType(sessionID, runtimeID, null) == 0) {
         path= "dhtml_ie.css";
       }
       else {
         path = "dhtml_w3c.css";
       }

       return this.getDHTMLCssPath(  sessionID,   runtimeID) +
               this.getCurrentSkinName(sessionID, runtimeID) + "/" + path;
      }
  @Override
  public String getDHTMLSkinImagePath(String sessionID, String runtimeID) {
      // Gives <jsp url>../images/dhtml/<skin>/. The trailing slash lets image names be appended
      // directly.
      StringBuffer buffer = new StringBuffer();
      buffer.append(this.getDHTMLJspUrl(sessionID)).append("../images/dhtml/").
              append(this.getCurrentSkinName(sessionID, runtimeID)).append("/");

       return buffer.toString();
  }
  @Override
  public String getDHTMLCssPath(String sessionID, String runtimeID) {
       return getDHTMLJspUrl(sessionID) + "../style/dhtml/";
  }

  @Override
  public String getDHTMLJsPath(String sessionID) {
     return getDHTMLJspUrl(sessionID) + "../javascript/dhtml/";
  }

  @Override
  public String getDHTMLSkinPath(String sessionID, String runtimeID) {
     return this.getCurrentSkinName(sessionID, runtimeID);
  }

    @Override
    public List getDHTMLSkins(String sessionID, String runtimeID) throws JDException {
        DHTMLSession session  = C.getDHTMLSession(sessionID);
        if (session != null) {
          return session.getDHTMLSkins();
        }
        // An empty list, never null, is returned when the session is missing.
        return new ArrayList();
    }


    @Override
    public void setDHTMLSkins(String sessionID, String skins) {
         if (skins == null){
           return ;
         }
         DHTMLSession session  = C.getDHTMLSession(sessionID);
         if (session == null) {
           return;
         }
         // skins are only set once per session
         if (session.getDHTMLSkins() != null) {
           return;
         }
         // "{a=x, b=y}" becomes [["a","x"], ["b","y"]]. Braces are stripped only when both are
         // present. An item without "=" yields a one-element array.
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
   * Returns the number of items added, 0 or 1. Requires both the rotate context-menu switch and
   * the rotate feature.
   */
  private int CHART_TYPE_ENUMERATIONS(String sessionID, String runtimeID, String s, JetRptObject pField, JRObjectResult obj, ShortCutMenu pop)
  {
      if (!this.get(sessionID, runtimeID, "contextment_rotate"))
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
   * Offers column removal only for a table cell, or an object directly inside one, whose parent or
   * grandparent is a table header. Returns the number of items added.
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


  private int CHART_TYPE_LIMITETION_ENUMERATIONS(String sessionID, String runtimeID, String s, JetRptObject pField, JRObjectResult obj, boolean isChart, boolean isCrossLink, ShortCutMenu pop)
  {

      if( !( pField instanceof JetRptDBField || pField instanceof JetRptSystemField  ) )
          return 0;
      DHTMLSession session = C.getDHTMLSession(sessionID);
      C.getDHTMLRptSet(sessionID, runtimeID);


      if (!this.isFeatureEnabled(sessionID, runtimeID, "feature_Drill")) {
        // support drill enable/disable by tbar
        return 0;
      }

      if (!this.get(sessionID, runtimeID, "contextment_drill")) {
        // support drill enable/disable by tbar
        return 0;
      }

      if (session.isDesignerViewMode()) { // no drill in designer view
          return 0;
      }
      JetRptObject objCT = RptToolkit.getCrosstabLevelComponentBySubObject(pField, new String[] {"CrossTab", "NewTable", "SectionObject"});
      // The -1 initial value has every bit set. Bit 4 gates drilling as a whole; bits 32, 8, 0x10
      // and 0x80 gate the individual menus below.
      if( !( objCT != null && ( (CHART_TYPE_COMBO_ENUMERATIONS & 4) != 0 ) && this.isFeatureEnabled(sessionID, runtimeID, "feature_Drill")))
          return 0;
      DHTMLRptSheet sheet = C.getDHTMLRptSheet(sessionID, runtimeID, s);
      String s1 = DToolkit.getSubReportKey(sheet, obj);
      // Charts pass false to the client scripts; otherwise the cross-link flag is passed. The
      // menus are only built for charts or cross-links.
      boolean flag = isChart ? false : isCrossLink;
      if(!isChart && !isCrossLink)
          return 0;
      // Returns how many top-level menu groups were added, summed from the drill-down and drill-to
      // builders.
      int id = 0;
      id += I(runtimeID, s, pField, objCT, pop, flag);
      id += PAGE_CONTROL_TOOLBAR(sessionID, runtimeID, s, s1, pField, objCT, pop, flag);
      return id;
  }

  /**
   * Bit 32 gates drill-down. If the columns cannot be fetched, nothing is added and 0 is returned.
   * Each column entry is a String[] of {name, label}, and one group counts once however many
   * columns it holds.
   */
  private int I(String runtimeID, String s, JetRptObject pField, JetRptObject objCT, ShortCutMenu pop, boolean flag)
  {
      int id = 0;
      if( (CHART_TYPE_COMBO_ENUMERATIONS & 32) != 0 )
      {
          Vector colsForDrillDown = new Vector();
          try
          {
              C.getDrillDownColumns(colsForDrillDown, runtimeID, s, pField);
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
   * Both vectors are filled by one call. If it throws, neither the drill-to nor the drill-by-value
   * menu is added.
   */
  private int PAGE_CONTROL_TOOLBAR(String sessionID, String runtimeID, String s, String s1, JetRptObject pField, JetRptObject objCT, ShortCutMenu pop, boolean flag)
  {
      int id = 0;
      Vector  dbDimensions = new Vector();
      Vector  dbFields = new Vector();
      try
      {
          C.getDrilltoColumns(dbDimensions, dbFields, runtimeID, s, s1, pField);
      }
      catch (JRScheduleException ex)
      {
          if(JDLog.isError(2))
              JDLog.error(2, ex);
          return id;
      }
      PropertyMessageResourcesFactory mf = pop.getMessageFactory();
      if( (CHART_TYPE_COMBO_ENUMERATIONS & 8) != 0 && (dbDimensions.size() > 0 || dbFields.size() > 0))
      {
          String message = mf.getMessage("31012315");
          ShortCutMenu menuOfDrillTo = pop.addMenuItem("drillto", message, "", "", 0, false);
          id++;
          int i;
          for(i = 0; i < dbDimensions.size(); i++){
              menuOfDrillTo.addMenuItem(((String[])(String[])dbDimensions.get(i))[0], ((String[])(String[])dbDimensions.get(i))[1], "drillTo(" + "13" + ",this," + flag + ");", message + ((String[])(String[])dbDimensions.get(i))[1], 1, false, null, this.getDHTMLSkinImagePath(sessionID, runtimeID) + "dimension.gif");
          }

          for(i = 0; i < dbFields.size(); i++){
              // Field entries always pass false to the script; only dimension entries pass the
              // cross-link flag.
              menuOfDrillTo.addMenuItem(((String[])(String[])dbFields.get(i))[0], ((String[])(String[])dbFields.get(i))[1], "drillTo(" + "13" + ",this," + false + ");", message + ((String[])(String[])dbFields.get(i))[1], 1, false, null, this.getDHTMLSkinImagePath(sessionID, runtimeID) + "field.gif");
          }

      }
      // Drill-by-value needs bit 0x10 and is offered only for DB or system fields, even though
      // drill-to is not restricted that way.
      if( ((CHART_TYPE_COMBO_ENUMERATIONS & 0x10) != 0) && (dbDimensions.size() > 0 || dbFields.size() > 0) && (pField instanceof JetRptDBField || pField instanceof JetRptSystemField))
      {
          String message1 = mf.getMessage("31012316");
          ShortCutMenu menuOfDrillToVal = pop.addMenuItem("drilltobyvalue", message1, "", "", 0, false);
          id++;
          int i;
          for(i = 0; i < dbDimensions.size(); i++){
              menuOfDrillToVal.addMenuItem(((String[])(String[])dbDimensions.get(i))[0], ((String[])(String[])dbDimensions.get(i))[1], "drillTo(" + "39" + ",this," + flag + ");", mf.getMessage("31012315") + ((String[])(String[])dbDimensions.get(i))[1], 1, false, null, this.getDHTMLSkinImagePath(sessionID, runtimeID) + "dimension.gif");
          }

          for(i = 0; i < dbFields.size(); i++){
              menuOfDrillToVal.addMenuItem(((String[])(String[])dbFields.get(i))[0], ((String[])(String[])dbFields.get(i))[1], "drillTo(" + "39" + ",this," + false + ");", mf.getMessage("31012315") + ((String[])(String[])dbFields.get(i))[1], 1, false, null, this.getDHTMLSkinImagePath(sessionID, runtimeID) + "field.gif");
          }

      }
      return id;
  }


  /**
   * Charts get no goto items. For a subreport result, the first child is used as the section when
   * it is a DSSection.
   */
  private int QOIV(String sessionID, String runtimeID, String s, JetRptObject pField, JRObjectResult obj, boolean isChart, boolean isCrossLink, ShortCutMenu pop)
  {
      int id = 0;
      if(isChart)
          return id;
      DSSection section = null;
      JetRptObject objCT = null;
      if(obj instanceof DSSubReport) {
          Object o = ((DSSubReport)obj).getChildren().firstElement();
          if(o instanceof DSSection)
              section = (DSSection)o;
      } else
          section = obj.getSection();
      objCT = RptToolkit.getCrosstabLevelComponentBySubObject((JetRptObject)obj.getTemplate(), new String[] {
          "GroupPanel", "SectionObject"
      });
      // A table group is not treated as the enclosing component, so the section object is then
      // searched from pField instead.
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
      // Goto items need bit 0x80 and the goto feature. A schedule exception is logged and the
      // count gathered so far is returned.
      if( (CHART_TYPE_COMBO_ENUMERATIONS & 0x80) != 0 && this.isFeatureEnabled(sessionID, runtimeID, "feature_goto") )
      {
          try
          {
            DHTMLRptSheet sheet = C.getDHTMLRptSheet(sessionID, runtimeID, s);
            if( !RptToolkit.isHDS((JetRptObject) section.getTemplate()) )
            {
                if( DHTMLExporter.I(section) )
                {
                    String s1 = DToolkit.getSubReportKey(sheet, section);
                    JetRptObject allObjects = RptToolkit.getCrosstabLevelComponentBySubObject((JetRptObject)section.getTemplate(), new String[] {
                        "SectionObject"
                    });
                    int idx = section.getGroupTreeIDX();
                    sheet.C(allObjects.getInstName(), idx);
                    sheet.I(s1, section, idx);
                    String mappingNamesAndDisplayNames[][] = DisplayNames.getCanGotoMappingNamesAndDisplayNames(sessionID, runtimeID, s, s1, secObj.getInstName());
                    mappingNamesAndDisplayNames = DHTMLUtil.buildDisplayNameListArray(mappingNamesAndDisplayNames);
                    id += SIMPLE_VIEW_TOOLBAR(sheet, s1, secObj, section, pop, mappingNamesAndDisplayNames);
                    id += add(sheet, s1, secObj, section, pop, mappingNamesAndDisplayNames);
                    id += addMenuItem(sheet, s1, secObj, section, pop, mappingNamesAndDisplayNames);
                }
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


}
