package jet.rptservice.design;
import com.mirevo.util.JRLog;

import java.io.File;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import jet.bean.JREngine;
import jet.controls.JetColumnName;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.jetc.ReadFailureException;
import jet.jetc.ReportLoader;
import jet.jetc.WriteFailureException;
import jet.report.JetRptColAttr;
import jet.report.JetRptDataContainer;
import jet.report.JetRptField;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptObject;
import jet.report.JetRptSortContainer;
import jet.report.filter.JetFilterExpression;
import jet.report.filter.convert.CvIExpression;
import jet.reportLogic.objectLogic.JetFilterExpLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptengine.JReportEngine;
import jet.rptservice.api.design.DesignService;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.design.util.GetValueTools;
import jet.rptservice.engine.JRSReportEngine;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.engine.infocenter.DataSetCenter;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.exception.JRSInvalidParameterException;
import jet.rptservice.pub.MasterDetailInfo;
import jet.rptservice.util.ReportTools;
import jet.universe.JetUDBField;
import jet.universe.JetUFormula;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUSummary;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DataElementInfo;

public class DesignServiceImpl implements DesignService {

  /**
   * Maps report-set ID to its JREngine. Each method that looks an ID up here raises error 250001
   * when the ID has no entry.
   */
  private Hashtable DETAILINFO = new Hashtable();


  /**
   * kind == 0 if the field has Sort Attr
   * kind == 1 if the field has Search Attr
   * kind == 2 if the field has Filter Attr
   * kind == 3 if the field has Cross Drill Attr
   * any other kind matches no field
   */
  private Hashtable getDisplayName(String rptSetID, String viewName, DataSet dataSet, int kind, String sClientID) throws JRScheduleException {

    // Returns null when the data set has no resource attributes. Otherwise it maps each
    // attribute's resource name to its display name, keeping only attributes whose flag matches
    // kind.
    Hashtable ret = null;
    Vector vAttrs = dataSet.getResourceAttrs();
    if (vAttrs == null) {
      return ret;
    }
    ret = new Hashtable();

    Vector childFormulas = get(dataSet);

    //### 1. Get Report View Center
    ReportViewCenter clientCenter=clearReport(rptSetID,viewName);

    //### 2. Get the client's Report View Center
    clientCenter=clearStack(clientCenter,sClientID);

    //### 3. Get Report Set Engine
    JRptSetEngine jre = clientCenter.getReportViewEngine().getRptSetEngine();

    /**** Get Calculted value of formulas ****/
    Hashtable ht = null;
    try {
      // Formula values are computed once for all child formulas, so that display names bound to a
      // formula can be looked up in the loop below.
      ht = GetValueTools.getFormulaValueList(jre, dataSet,
                                             (String[])childFormulas.toArray(new String[0]), 0, 1);
    } catch (DSException ex) {
      throw new JRScheduleException(ex);
    }

    String displayName = null;


    for (int i = 0; i < vAttrs.size(); i++) {
      JetRptColAttr jrca = (JetRptColAttr)vAttrs.elementAt(i);
      switch (kind) {
        case 0: // it wasn't Sort Attr field
          if (!jrca.sort.get())
            continue;
          break;
        case 1: // it wasn't Search Attr field
          if (!jrca.search.get())
            continue;
          break;
        case 2: // it wasn't Filter Attr field
          if (!jrca.filter.get())
            continue;
          break;
        case 3: // it wasn't Cross Drill Attr field
          if (!jrca.drill.get())
            continue;
          break;
        default:
          continue;
      }
      // Reset for each attribute, so that a bound formula with no values gives an empty name
      // rather than the previous attribute's name.
      displayName = "";
      if (jrca.displayName.isChangeByOther()) {
        // A display name bound to a formula takes the last value of that formula's list. For
        // example, the list [A, B, C] gives "C".
        List v = (Vector)ht.get(jrca.displayName.getChangeByObjectName());
        if (v != null && v.size() > 0)
          displayName = v.get(v.size() -1).toString();
      } else
        displayName = (String)jrca.displayName.get();

      // If two attributes share a resource name, the later one overwrites the earlier one.
      ret.put(jrca.resourceName.get(), displayName);
    }
    return ret;

  }

  @Override
  public Hashtable getSearchDispName(String rptSetID, String rptName, String dsID, String sClientID) throws JRScheduleException {

    //### 1. Get Report View Center
    ReportViewCenter clientCenter=clearReport(rptSetID,rptName);

    //### 2. Get the client's Report View Center
    clientCenter=clearStack(clientCenter,sClientID);


    //### 3. Get Data Set Center
    DataSetCenter dataSetCenter = clientCenter.getReportViewEngine().getReportSetCenter().getDataSetCenter(dsID);

    Hashtable hres = null;
    if (dataSetCenter != null) {
      JetRptDataSet dataSet = dataSetCenter.getDataSet();
      if (dataSet != null) {
        hres = getDisplayName(rptSetID, rptName, dataSet, 1,sClientID); //kind = 1 is Search Attr Field
      } else {
        throw new JRSInvalidParameterException(250009, new String[] {dsID}, null);
      }
    } else {
      throw new JRSInvalidParameterException(250001, new String[] {rptSetID}, null);
    }
    return hres;

  }

  @Override
  public Hashtable getFilterDispName(String rptSetID, String rptName, String dsID, String sClientID) throws JRScheduleException {

    //### 1. Get Report View Center
    ReportViewCenter clientCenter=clearReport(rptSetID,rptName);

    //### 2. Get the client's Report View Center
    clientCenter=clearStack(clientCenter,sClientID);

    //### 3. Get Data Set Center
    DataSetCenter dataSetCenter = clientCenter.getReportViewEngine().getReportSetCenter().getDataSetCenter(dsID);

    Hashtable hres = null;
    if (dataSetCenter != null) {
      JetRptDataSet dataSet = dataSetCenter.getDataSet();
      if (dataSet != null) {
        hres = getDisplayName(rptSetID, rptName, dataSet, 2,sClientID); //kind = 2 is Filter Attr Field
      }
      else {
        throw new JRSInvalidParameterException(250009, new String[] {dsID}, null);
      }
    } else {
      throw new JRSInvalidParameterException(250001, new String[] {dsID}, null);
    }
    return hres;

  }

  @Override
  public Hashtable getDrillDispName(String rptSetID, String rptName, String dsID, String sClientID) throws JRScheduleException {

    //### 1. Get Report View Center
    ReportViewCenter clientCenter=clearReport(rptSetID,rptName);

    //### 2. Get the client's Report View Center
    clientCenter=clearStack(clientCenter,sClientID);


    //### 3. Get Data Set Center
    DataSetCenter dataSetCenter = clientCenter.getReportViewEngine().getReportSetCenter().getDataSetCenter(dsID);

    Hashtable hres = null;
    if (dataSetCenter != null) {
      JetRptDataSet dataSet = dataSetCenter.getDataSet();
      if (dataSet != null)
        hres = getDisplayName(rptSetID, rptName, dataSet, 3,sClientID); //kind = 3 is Cross Drill Attr Field
      else
        throw new JRSInvalidParameterException(250009, new String[] {dsID}, null);
    } else {
      throw new JRSInvalidParameterException(250001, new String[] {rptSetID}, null);
    }
    return hres;

  }

  @Override
  public boolean canSortOnGroup(String sReportSetID, String sReportName, String sRscID, String sGPanelID, String sClientID) throws JRScheduleException {

    //### 1. Get Report View Center
    ReportViewCenter clientCenter=clearReport(sReportSetID,sReportName);

    //### 2. Get the client's Report View Center
    clientCenter=clearStack(clientCenter,sClientID);

    JetRptReport jrr = clientCenter.getReportView();

    //### 3. Get JetRptGroupPanel objet
    JetRptObject panelObj = (JetRptObject)jrr.nameToObject(sGPanelID);
    // The object must exist and be a group panel, or error 2500010 is raised.
    if (panelObj == null || panelObj instanceof JetRptGroupPanel == false) {
      throw new JRSInvalidParameterException(2500010, new String[] {sGPanelID}, null);
    }

    DataSet dataSet = ReportTools.getDataSet(panelObj);
    if (dataSet == null) return false;

    String bindName = null;

    // The bind name comes from the group-by's changing object if it has one, then from the
    // business-logic column mapping, and otherwise from the group-by column itself.
    if (((JetRptGroupPanel)panelObj).groupBy.isChangeByOther()) {
       bindName = ((JetRptGroupPanel)panelObj).groupBy.getChangeByObjectName();
    } else {
        if (getAccessBlName(panelObj)) {
          BLNode o = addDataContainer(jrr, dataSet, ( (JetRptGroupPanel) panelObj).blColumnName.get());
          if ( (o != null) && (o instanceof DataElementInfo)) {
            bindName = ( (DataElementInfo) o).getRefMappingName();

          }
        } else {
           bindName = (String)((JetColumnName)( (JetRptGroupPanel) panelObj).groupBy).get();
      }
    }

    Vector vAttrs = dataSet.getResourceAttrs();

    // Returns false when there is no data set, no attributes, no bind name, or no attribute whose
    // resource name matches sRscID.
    if (vAttrs == null || bindName == null) return false;

    for (int i = 0; i < vAttrs.size(); i++) {

      JetRptColAttr jrca = (JetRptColAttr)vAttrs.elementAt(i);
      // Resource IDs are compared case-insensitively, and the first match decides the result, with
      // the bind name upper-cased.
      if ( (jrca.resourceName.get()).equalsIgnoreCase(sRscID))

        return jrca.isSortOnGroup(bindName.toUpperCase());
    }
    return false;

  }


  /**
   * Get report information
   * @param rptSetId report set ID
   * @param rptName report name
   * @return report information
   * @throws JRScheduleException
   */
  @Override
  public ReportViewInfo getReportInfo(String rptSetId, String rptName) throws
      JRScheduleException {
     if (JRLog.isTrace(6)) {
      JRLog.trace(6, "DesignService.getReportInfo()..., rptSetId: " + rptSetId + 
	              " rptName: " + rptName);
    }
    
    JREngine jreg = (JREngine)DETAILINFO.get(rptSetId);
    if (jreg == null) {
      JRSInvalidParameterException e =
          new JRSInvalidParameterException(250001,
                                           new String[] {rptSetId}, null);
      throw e;
     }
    JRptSetEngine rptSetEngine = jreg.getRptSetEngine();
    JRSReportEngine jrse = rptSetEngine.getReportEngine(rptName);

    String sInstName=null,sRptDescripton=null,sDisplayName=null;
    // With no report engine loaded for rptName, the report definition in the report set is read
    // instead. Error 250002 is raised when neither exists.
    if(jrse == null){
      JetRptReport jetRptReport = rptSetEngine.getReportSet().getReport(rptName);
      if(jetRptReport == null){
        JRSInvalidParameterException e =
            new JRSInvalidParameterException(250002,
                                             new String[] {rptName}, null);
        throw e;
      }
      sInstName=jetRptReport.getInstName();
      sRptDescripton=jetRptReport.getDescription();
      sDisplayName=jetRptReport.getDisplayName();
    }else{
      JetRptReport jRpt=jrse.getViewEngine().getReport();
      sInstName=jRpt.getInstName();
      sRptDescripton=jRpt.getDescription();
      sDisplayName=jRpt.getDisplayName();
    }
    ReportViewInfo ret = new ReportViewInfo(sInstName,sRptDescripton,sDisplayName);
    return ret;
  }

  @Override
  public void save(String sReportSetID, boolean bFilter, boolean bSort) throws
      JRScheduleException {
    JREngine jreg = (JREngine)DETAILINFO.get(sReportSetID);
    if (jreg == null) {
      JRSInvalidParameterException e =
          new JRSInvalidParameterException(
            250001,
            new String[] {
            sReportSetID}, null);
              JRLog.error(2, 73729,
                  new String[] {
                  sReportSetID}, e);
      throw e;
    }
    // Saving in place is saveAs with the report set's current full file name.
    saveAs(sReportSetID, bFilter, bSort, jreg.getReportSet().getFullFileName());

  }

  @Override
  public void saveAs(String sReportSetID, boolean bFilter, boolean bSort, String
                     sFullFileName) throws
      JRScheduleException {
    if (JRLog.isTrace(6)) {
      JRLog.trace(6, "DesignService.saveAs()..., rptSetId: "
                + sReportSetID + " saveFilter: " + bFilter + " saveSort: "
                + bSort + " fileName: " + sFullFileName);
    }
    JREngine jreg = (JREngine)DETAILINFO.get(sReportSetID);
    if (jreg == null) {
      JRSInvalidParameterException e =
          new JRSInvalidParameterException(
            250001,
            new String[] {
            sReportSetID}, null);
              JRLog.error(2, 73729,
                  new String[] {
                  sReportSetID}, e);
      throw e;
    }

    JRptSetEngine rptSetEngine = jreg.getRptSetEngine();
    JetRptReportSet jrrs = rptSetEngine.getReportSet();
          
        // Before writing, browse-time filters and sorts from every view of every report are copied
        // into the report set's objects, so that the saved file keeps what users applied while
        // viewing.
        if(bFilter||bSort){
          String[] sAllReportNames=rptSetEngine.getReportNames();
          for(int i=0;i<sAllReportNames.length;i++){
            JRSReportEngine jreg2=rptSetEngine.getReportEngine(sAllReportNames[i]);
            String[] sViewNames=jreg2.getViewNames();
            
            for(int j=0;j<sViewNames.length;j++){
              ReportViewCenter viewcter=jreg2.getReportCenter().getReportViewCenter(sViewNames[j]);
              
              if (bFilter) {
                Map filtermap = viewcter.getBrowseFilters();
                if (filtermap != null) {
                String[] allObjNames = (String[]) filtermap.keySet().toArray(new
                    String[0]);

                for (int i1 = 0; i1 < allObjNames.length; i1++) {
                  // Only names that resolve to a data container in the report set take a browse
                  // filter; other names are skipped.
                  if (jrrs.nameToObject(allObjNames[i1]) == null || jrrs.
                      nameToObject(allObjNames[i1]) instanceof JetRptDataContainer== false) {
                    continue;
                  }
                  IBooleanExpression filter = viewcter.getBrowseFilter(
                      allObjNames[i1]);

                  CvIExpression cvt = new CvIExpression();
                  JetFilterExpression filterExp = null;
                  try {
                    filterExp = cvt.cvIExpresstion(filter);
                  } catch (ConditionException ex) {
                    // A filter that fails to convert is logged, and the loop goes on with a null
                    // expression for that container.
                    JRLog.error(2, 220019,
                                new Object[] {filter}, ex);
                  }

                  JetFilterExpLogic fELogic = (JetFilterExpLogic)ObjectLogicFactory.getDataContainerLogic();
                  fELogic.setBrowserJetFilterExpression((JetRptDataContainer)jrrs.nameToObject(allObjNames[i1]),filterExp,4098);
              }
            }
              }

              if (bSort) {
                Map m = viewcter.getRptSortContainers();
                if (m != null) {
                  String[] allObjNames1 = (String[]) m.keySet().toArray(new
                      String[0]);
                  for (int i1 = 0; i1 < allObjNames1.length; i1++) {
                    // Only objects that pass supportBrowseAction take the browse sort container.
                    if (ReportTools.supportBrowseAction(jrrs.nameToObject(allObjNames1[i1])) == false) {
                      continue;
                    }
                    JetRptSortContainer jrsc = viewcter.getBrowseSortContainer(
                        allObjNames1[i1]);
                    clear( (JetRptDataContainer)jrrs.nameToObject(allObjNames1[i1]),jrsc);
                  }
                }
              }
            }
          }
          
        }

    // A file name ending in ".clx" is saved self-contained: deep copies of the report set and
    // universe are written, with images embedded and the universe copy bound to the report set.
    // The live report set and universe held by the engine are not altered by this step.
    if (sFullFileName.endsWith(".clx")) {
      JetRptReportSet jrrsSelf=(JetRptReportSet)jrrs.deepDupWithName();
      JetUUniverse uni=(JetUUniverse)rptSetEngine.getUniverse().deepDupWithName();
      if(JRLog.isTrace(6)){
        JRLog.trace(6,"save self contain, universe: "+uni);   
      }
      ObjectLogicFactory.getReportSetLogic().setImageEmbeded(jrrsSelf,rptSetEngine.getUniverse().getFilePath());
      jrrsSelf.setBoundUniverse(uni);
      try {
        jrrsSelf.beforeSave();
        ReportLoader.save(jrrsSelf,jrrsSelf.getInstName(),sFullFileName);
      }
      catch (WriteFailureException ex) {
        throw new JRScheduleException(ex);
      }
      finally{
         // The self-contained copy is released on success and on a failed write alike, so a failed
         // save does not leave a duplicate set in memory.
         jrrsSelf.clearMem();
      }
    }
    else {
      try {
        jrrs.beforeSave();
        ReportLoader.save(jrrs,jrrs.getInstName(),sFullFileName);
      }
      catch (WriteFailureException ex1) {
        throw new JRScheduleException(ex1);
      }
    }
    // These two lines are reached only after the write succeeds, so a failed save keeps the engine
    // pointing at the previous file name.
    jrrs.setFullFileName(sFullFileName);
    jreg.setReportName(sFullFileName);
  }

  /**
   * Removes the container's first existing sort container, if any, and then adds the given one. If
   * jetRptSortContainer is null, the old sort is removed and nothing is added, and null is
   * returned.
   */
  private JetRptSortContainer clear(JetRptDataContainer jetRptDataContainer, JetRptSortContainer jetRptSortContainer) {
       JetRptSortContainer jrsct=clearActionRst(jetRptDataContainer);
       if (jrsct!=null){
              clearCachedDisplayNameValuese(jetRptDataContainer);
       }
       if (jetRptSortContainer == null)
              return null;
       return (JetRptSortContainer) ObjectLogicFactory.getBasicComponentLogic().add(jetRptDataContainer,jetRptSortContainer);


    }

    /**
     * Returns the first JetRptSortContainer child, or null when there are no children or none of
     * them is a sort container.
     */
    private JetRptSortContainer clearActionRst(JetRptDataContainer jetRptDataContainer) {
       Vector v=jetRptDataContainer.getChildren();
        int i=0;
        for(;(v!=null)&&(i<v.size());i++){
            Object o=v.elementAt(i);
            if (o instanceof JetRptSortContainer){
                 return (JetRptSortContainer)o;
            }
        }
        return null;
    }

    /**
     * Removes only the first JetRptSortContainer child and returns what the remove call returns.
     */
    private JetRptSortContainer clearCachedDisplayNameValuese(JetRptDataContainer jetRptDataContainer) {
        Vector v=jetRptDataContainer.getChildren();
        int i=0;
        for(;(v!=null)&&(i<v.size());i++){
            Object o=v.elementAt(i);
            if (o instanceof JetRptSortContainer){
                 return (JetRptSortContainer)ObjectLogicFactory.getBasicComponentLogic().remove((JetObject)o);
            }
        }
        return null;


    }

    @Override
    public void saveCatalogAs(String rptSetId, String fullFileName) throws JRScheduleException {
    JREngine jreg = (JREngine)DETAILINFO.get(rptSetId);
    if (jreg == null) {
      JRSInvalidParameterException e =
          new JRSInvalidParameterException(
            250001,
            new String[] {
            rptSetId}, null);
        JRLog.error(2, 86017,
                new String[] {
                rptSetId}, e);
    throw e;
  }
    JRptSetEngine rptSetEngine = jreg.getRptSetEngine();
    JetUUniverse jUni = rptSetEngine.getUniverse();
    try {
        ReportLoader.save(jUni,jUni.getInstName(),fullFileName);
    }
    catch (WriteFailureException ex1) {
      throw new JRScheduleException(ex1);
    }
    // The catalog name is updated only after the universe was written without error.
    jreg.setCatName(fullFileName);
  }

  /**
   *
   * @param sReportSetID String
   * @param rptName String
   * @param rptViewId String //view name
   * @param objectName String
   * @param propertyName String
   * @return String[]
   * @throws JRScheduleException
   */
@Override
public String[] getChangeByResourceNames(String sReportSetID, String rptName, String rptViewId, String objectName, String propertyName) throws JRScheduleException {

    JREngine jreg = (JREngine)DETAILINFO.get(sReportSetID);
    if (jreg == null) {
        JRSInvalidParameterException e =
        new JRSInvalidParameterException(
          250001,
          new String[] {
          sReportSetID}, null);
        JRLog.error(2, 86017, new String[] {
             sReportSetID}, e);
        throw e;
    }
    JRptSetEngine rptSetEngine = jreg.getRptSetEngine();
    JRSReportEngine jrseg = rptSetEngine.getReportEngine(rptName);
  if (jrseg == null) {
      JRSInvalidParameterException e =
      new JRSInvalidParameterException(
        250002,
        new String[] {
        rptName}, null);
      JRLog.error(2, 86018, new String[] {
           rptName}, e);
      throw e;
    }
  String viewName=jrseg.getReport().getCurViewName();
  String viewId=rptViewId;

  ReportViewCenter reportCenter=jrseg.getReportCenter().getReportViewCenter(viewName);
  // The report's current view name picks the view center, and rptViewId then picks the view engine
  // inside it.
  reportCenter = reportCenter.getRptViewEngine( viewId ).getReportViewCenter();

  JetRptObject parentObj = (JetRptObject)reportCenter.getReportView().nameToObject(objectName);

  DataSet dataSet=ReportTools.getDataSet(parentObj);
  // When getDataControlType returns 0 for the property, the data set is taken from the object's
  // parent instead of the object.
  if(ObjectLogicFactory.getDataContainerLogic().getDataControlType(parentObj,propertyName)==0){
  dataSet=ReportTools.getDataSet((JetRptObject)parentObj.getParent());
}

    // Returns null, not an empty array, when no data set is found.
    if (dataSet == null){        
          return null;
    }
    
    JReportEngine jre = reportCenter.getReportViewEngine();
    String sJdbcName = dataSet.getDataSourceName();
    String sQName = dataSet.getQueryName();
    JetProperty jproperty=parentObj.nameToProperty(propertyName);
    if(jproperty==null){
      JRSInvalidParameterException e =
      new JRSInvalidParameterException(
        250021,
        new String[] {
        propertyName}, null);
      throw e;
    }
    int[] supportedSqlType=jproperty.getMatchingSqlType();
    JetUUniverse jUni = rptSetEngine.getUniverse();
    Vector formulas = jUni.getDatabase(sJdbcName).getAllFomulasValidToQuery(sQName);
    Vector dbFields=jUni.getQueriableByResourceName(sJdbcName,sQName).getFields();
    Vector resources=new Vector();
    // Formulas are listed before database fields, and this order carries into the result.
    if(formulas!=null && formulas.size()>0){
      resources.addAll(formulas);
    }
    if(dbFields!=null && dbFields.size()>0){
      resources.addAll(dbFields);
    }

    int sqlType=0;
    Vector vres=new Vector();
    for(int i=0;(resources!=null) && i<resources.size();i++){
      Object o=resources.elementAt(i);
      // A resource that is neither a formula nor a database field keeps SQL type 0, and so it
      // matches only when 0 is among the property's supported types.
      sqlType=0;
      if(o instanceof JetUFormula){
          JetUFormula formu=(JetUFormula)o;
          if (!clearEngine(jre, parentObj, jUni, sJdbcName, sQName, formu)) continue;
        sqlType=formu.getColDesc().getSqlType();
      }else if(o instanceof JetUDBField){
        sqlType=((JetUDBField)o).getSqlType();
      }
      boolean matched=false;
      for(int j=0;j<supportedSqlType.length;j++){
        if(supportedSqlType[j]==sqlType){
          matched=true;
          break;
        }
      }
      if(matched){
        // A matching summary is added only if its own group-by names are valid for parentObj.
        if(o instanceof JetUSummary){
           if (clearFET(jre, (JetUSummary) o, parentObj))
               vres.addElement( ( (JetUResourceEntity) o).getResourceName().
                               toUpperCase());

        }else{
          // Names are upper-cased, so "amount" is returned as "AMOUNT".
          vres.addElement(((JetUResourceEntity)o).getResourceName().toUpperCase());
      }
    }
      }

      return (String[])vres.toArray(new String[0]);
}

    // true if every summary the formula refers to is valid for the object and the formula has a column descriptor
    private boolean clearEngine(JReportEngine jre, JetRptObject parentObj, JetUUniverse jUni, String sJdbcName, String sQName, JetUFormula formu) {
        Vector vFumula = new Vector();
        clearMem(jUni, sJdbcName, sQName, formu, vFumula);
        boolean flag = true;
        for (int v = 0; v < vFumula.size(); v++) {
            if (!clearFET(jre, (JetUSummary) vFumula.elementAt(v), parentObj)) {
                flag = false;
                break;
            }

        }
        if (!flag)
            return false;
        // A formula without a column descriptor is logged and rejected, since its SQL type would
        // be read from that descriptor.
        if (formu.getColDesc() == null) {
            JRLog.error(3, "DbColDesc of formula " + formu +
                        " is null.");
          return false;
          
        }
        return true;
    }

    /**
     * A summary with a null or empty group-by vector is logged and rejected. Otherwise each
     * group-by name is upper-cased and checked as a break name of parentObj's template, and the
     * first invalid name rejects the summary.
     */
    private boolean clearFET(JReportEngine jre, JetUSummary summa, JetRptObject parentObj) {
        Vector vGB=summa.getGroupByVector();
        if ((vGB==null)||(vGB.size()==0)){
            JRLog.error(3, "group by vector of "+summa+" does not exist");
            return false;
        }

        boolean tmp=true;
        String brkName=null;
        Object o=null;
        for(int b=0;b<vGB.size();b++){
           o=vGB.elementAt(b);
           brkName=o.toString().toUpperCase();
           if(!jre.checkBreakNameValidationInTemplate(parentObj,brkName)){
              tmp=false;
              break;
           }
       }
       return tmp;
    }

    /**
     * Walks refFormula recursively and collects each summary it reaches once, since the contains
     * check drops duplicates. A formula is descended into, while a summary is collected and not
     * walked further. Names that resolve to no resource are ignored.
     */
    private void clearMem(JetUUniverse universe, String dbName, String queryName, JetUFormula formude, Vector vFormula) {
        Vector v=formude.getFormulaInfo().refFormula;
        for(int i=0;(v!=null)&&(i<v.size());i++){
             String rscName=(String)v.elementAt(i);
             JetUResourceEntity rscEntity=universe.getResourceByName(dbName,queryName,rscName);
             if (rscEntity!=null){
                 if ((rscEntity instanceof JetUSummary)&&(!vFormula.contains(rscEntity))){
                     vFormula.add(rscEntity);
                 }else if(rscEntity instanceof JetUFormula){
                     clearMem(universe,dbName,queryName,(JetUFormula)rscEntity,vFormula);
                 }
             }
        }
    }

    @Override
    public String[] getDetailReportDataSourceNames(String sReportSetID, String rptName, String sPanelID, String sDir) throws JRScheduleException {

        if (JRLog.isTrace(6)) {
      JRLog.trace(6,
                  "DesignService.getDetailReportDataSourceNames()..., fieldName = " + sPanelID);
    }
        JREngine jreg = (JREngine)DETAILINFO.get(sReportSetID);
        if (jreg == null) {
          JRSInvalidParameterException e =
          new JRSInvalidParameterException(
            250001,
            new String[] { sReportSetID}, null);
            JRLog.error(2, 86017, new String[] { sReportSetID}, e);
        throw e;
        }

        JRSReportEngine jrseg = jreg.getRptSetEngine().getReportEngine(rptName);
  if (jrseg == null) {
      JRSInvalidParameterException e =
      new JRSInvalidParameterException(
        250002,
        new String[] {
        rptName}, null);
      JRLog.error(2, 86018, new String[] {
           rptName}, e);
      throw e;
    }
  String viewName=jrseg.getReport().getCurViewName();
  JetRptField jgf=(JetRptField)jrseg.getReportCenter().getReportViewCenter(viewName).getReportView().nameToObject(sPanelID);
  MasterDetailInfo mdi=null;
        try {
      mdi = new MasterDetailInfo(jgf);
    }
    catch (JRScheduleException ex) {
      throw ex;
    }
        JetRptReportSet rptSet = null;
        // A trailing separator is added when missing. For example, "/rpt" becomes "/rpt/" before
        // the detail report set name is appended.
        sDir = sDir.endsWith(File.separator) ? sDir : sDir + File.separator;

    try {
      rptSet = ReportTools.loadReportSet(sDir + mdi.getDetailRptSetName(), "", false, null);
            

    }
    catch (ReadFailureException ex1) {
      throw new JRScheduleException(ex1);
    }
        String[] detailRptDsNames = null;

        String[] detailDsIds =rptSet.getDataSetIds();
        // Data source names are collected without duplicates, in first-seen order. The result is
        // null when the detail set has no data sets.
        if((detailDsIds!=null)&&(detailDsIds.length>0)){
            Vector vecDsNames = new Vector();
            DataSet ds = null;
            for (int i = 0; i < detailDsIds.length; i++) {
                ds = rptSet.getDataSet(detailDsIds[i]);
                String dsName = ds.getDataSourceName(); 
                if (!vecDsNames.contains(dsName))
                    vecDsNames.addElement(dsName);
             }
             detailRptDsNames = (String[]) vecDsNames.toArray(new String[0]);
         }
        // The loaded detail report set is only used for this lookup and is released before
        // returning.
        rptSet.clearMem();
        return detailRptDsNames;
    }

    @Override
    public String[] getUsedDataSets(String sReportSetID, String rptName, String sClientID) throws JRScheduleException {

    //### 1. Get Report View Center
    ReportViewCenter clientCenter = clearReport(sReportSetID,rptName);

    //### 2. Get the client's Report View Center
    clientCenter=clearStack(clientCenter,sClientID);

    //### 3. Get the refered dataSets
    Vector v = clientCenter.getUsedDataSet();

    // The data sets come from the client's own view center, so different clients of one report may
    // get different lists.
    return (String[]) v.toArray(new String[] {});

    }

}
