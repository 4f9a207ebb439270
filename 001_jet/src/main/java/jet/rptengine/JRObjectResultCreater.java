/*
 * Builds runtime result objects from report template objects, choosing the build from the
 * template's integer object type in one large createJRObjectResult switch. The shorter overloads
 * feed that switch with default arguments. Most branches first apply column-level security,
 * returning null under deny-all or when a referenced column is denied, then take a pooled object
 * from the engine's recycler, call a creator, or build the object directly. A shared tail sets
 * template index and parent, files any table-of-contents node with the layout manager, and drops
 * suppressed objects. Tables, UDO containers and multi-value containers recurse into
 * createJRObjectResult for their children, and pipe mode marks results or groups dirty.
 */
package jet.rptengine;

import com.mirevo.datatypes.DataTypeUtils;
import com.mirevo.util.JRLog;
import com.mirevo.util.loader.DynamicClassManager;

import guitools.toolkit.Unit;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbBit;
import jet.connect.DbChar;
import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.controls.JetBoolean;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetString;
import jet.controls.JetVector;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JParallelDbBuffer;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.groupengine.GroupEnd;
import jet.datastream.DSArea;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSChartPlatformChild;
import jet.datastream.DSColumn;
import jet.datastream.DSContainable;
import jet.datastream.DSContainer;
import jet.datastream.DSDBField;
import jet.datastream.DSField;
import jet.datastream.DSGroup;
import jet.datastream.DSMultiValueContainer;
import jet.datastream.DSParameterField;
import jet.datastream.DSPicture;
import jet.datastream.DSTOC;
import jet.datastream.DSTable;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.datastream.TOCNode;
import jet.exception.InvalidParameterException;
import jet.exception.UserException;
import jet.formula.JetRptFormula;
import jet.formula.ParamDesc;
import jet.report.JRObjectTemplate;
import jet.report.JRUnSupportedSpecialTypeException;
import jet.report.JetLink;
import jet.report.JetRptCTAggInfo;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptColumn;
import jet.report.JetRptControl;
import jet.report.JetRptDBField;
import jet.report.JetRptDataContainer;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptField;
import jet.report.JetRptForm;
import jet.report.JetRptGroupFooterPanel;
import jet.report.JetRptGroupHeaderPanel;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptMultiValueContainer;
import jet.report.JetRptParameterField;
import jet.report.JetRptQueryFloat;
import jet.report.JetRptReportBody;
import jet.report.JetRptReportHeaderPanel;
import jet.report.JetRptSection;
import jet.report.JetRptSubLink;
import jet.report.JetRptSubReport;
import jet.report.JetRptSystemField;
import jet.report.JetRptTOC;
import jet.report.JetRptTable;
import jet.report.JetRptTextField;
import jet.report.JetRptTextObject;
import jet.report.SubReportLinks;
import jet.report.chart.JetRptChartPlatform;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.DataSet;
import jet.reportset.JetRptQueryDataSet;
import jet.rptengine.creator.CreatorFactory;
import jet.rptengine.creator.ExecuteEnv;
import jet.rptengine.creator.FormCreator;
import jet.rptengine.creator.JFieldCreator;
import jet.rptengine.creator.TOCNodeCreator;
import jet.rptengine.layoutManager.JSectionObjectFLM;
import jet.rptengine.layoutManager.JSectionObjectHorizonFLM;
import jet.rptengine.layoutManager.LayoutManager;
import jet.rptengine.util.RunTimeTools;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.util.ReportTools;
import jet.udo.ChartInterface;
import jet.udo.JRObjectRender;
import jet.udo.JRObjectResultCreator;
import jet.udo.JRObjectResultCreatorExt;
import jet.udo.UDODesc;
import jet.udo.UDOManager;
import jet.udos.JHyperLinkTmpl;
import jet.universe.JetUFormula;
import jet.universe.JetUResourceEntity;
import jet.util.Propertiable;

/**
 * Holds only static members; everything a build needs arrives through the engine, template,
 * record, parent and layout manager arguments.
 */
public class JRObjectResultCreater {
  /**
   * Shares its name with the private method CheckQualifyValueNames; Java keeps field and method
   * names apart, so calls with parentheses in this class reach the method, not this object.
   */
  static final Object CheckQualifyValueNames = new Object();

  /**
   * Passes a null layout manager, Integer.MIN_VALUE as line capacity, no specified fields and item
   * labels switched on to the full overload.
   */
  public final static JRObjectResult createJRObjectResult(
                                                JReportEngine engine, 
                                                JRObjectTemplate template, 
                                                JRecord database, 
                                                DSContainable parent) 
  throws UserException, DSException, JRStopEngineException, JRScheduleException {
    return createJRObjectResult(engine, template, database, parent, null,
                                Integer.MIN_VALUE,null,true);
  }

  /**
   * Same defaults as the four-argument form, but with the caller's layout manager, whose
   * environment the full overload reads for the no-record flag, creators and table-of-contents
   * nodes.
   */
  public final static JRObjectResult createJRObjectResult(
                                                JReportEngine engine, 
                                                JRObjectTemplate template, 
                                                JRecord database, 
                                                DSContainable parent, 
                                                LayoutManager lm) 
  throws UserException, DSException, JRStopEngineException, JRScheduleException {
    return createJRObjectResult(engine, template, database, parent, lm,
                                Integer.MIN_VALUE,null,true);
  }

  /**
   * Lets section callers choose whether item labels are output; the flag only reaches
   * SectionPanelCreator.init, and the other defaults match the shorter overloads.
   */
  public final static JRObjectResult createJRObjectResult(
                                                JReportEngine engine, 
                                                JRObjectTemplate template, 
                                                JRecord database,
                                                DSContainable parent, 
                                                LayoutManager lm, 
                                                boolean bOutputItemLabel) 
  throws UserException, DSException, JRStopEngineException, JRScheduleException {
    return createJRObjectResult(engine, template, database, parent, lm,
                                Integer.MIN_VALUE,null,bOutputItemLabel);
  }

  /**
   * Passes an explicit line capacity, which only the field creators in the field branches receive.
   */
  public final static JRObjectResult createJRObjectResult(
                                                JReportEngine engine, 
                                                JRObjectTemplate template, 
                                                JRecord database, 
                                                DSContainable parent, 
                                                LayoutManager lm,
                                                int lineCapacity) 
  throws UserException, DSException, JRStopEngineException, JRScheduleException {
    return createJRObjectResult(engine, template, database, parent, lm, 
                                lineCapacity, null, true);
  }

  /**
   * The Vector becomes specifiedFlds in the full overload and is read only by the table branch:
   * its first element is a denied-field list, its last a Boolean column-level security flag.
   */
  public final static JRObjectResult createJRObjectResult(
                                                JReportEngine engine, 
                                                JRObjectTemplate template, 
                                                JRecord database, 
                                                DSContainable parent, 
                                                LayoutManager lm,
                                                int lineCapacity, 
                                                Vector data) 
  throws UserException, DSException, JRStopEngineException, JRScheduleException {
    return createJRObjectResult(engine, template, database, parent, lm,
                                lineCapacity, data, true);
  }


  /**
   * create a instance of JRObjectResult. 
   * @param engine the engine controlling the report creating process
   * @param parent the container the generated JRObjctResult will be added to
   * @param lineCapacity the line capacity, i.e. the available space the 
   *                     generated JRObjectResult can use
   * @param specifiedFlds the denied fields (first element) and the column level
   *                      security flag (last element) used for table columns
   * @return the generated JRObjectResult, null if the report object should be suppressed.
   */
  public final static JRObjectResult createJRObjectResult(
                                                JReportEngine engine, 
                                                JRObjectTemplate template, 
                                                JRecord database,
                                                DSContainable parent, 
                                                LayoutManager lm,
                                                int lineCapacity, 
                                                Vector specifiedFlds, 
                                                boolean bOutputItemLabel) 
  throws UserException, DSException, JRStopEngineException, JRScheduleException {
    // result stays null unless a branch builds something, and a null return means the object is
    // left out of the output; node collects a table-of-contents node that the shared tail attaches
    // after the switch.
    JRObjectResult result=null;
    Object jrRepResult=null;
    Object table=null;
    JetUResourceEntity entity=null;
    Object obj=null;
    // Report-wide column-level security switch; when it is on, branches compare the columns an
    // object refers to against engine.getDeniedFlds(), and engine.getIsDenyAll() drops every
    // checked object outright.
    boolean doCLS=engine.getDoCLS();
    TOCNode node=null;
    Object renderObj=null;
      int typeBit = template.getObjectType();
      // Types without bit 0x200 are dropped before any work when the environment has no records
      // and the static suppress-if-no-records flag is set; types with that bit always pass this
      // check.
      if(lm.getEnv().isNoRecord() && template.bNSuppressedIfNoRecords && (typeBit&0x200)!=512)
        return null;
      // A static, non-formula suppression also ends the build early for types without bit 0x200;
      // formula-driven suppression needs the built result and is checked in the shared tail
      // instead.
      if((template.getObjectType()&0x200)==0
          && !template.bFSuppressed && template.bNSuppressed)
        return null;
      // Case labels are exact type values, so a type with extra bits falls to the default branch,
      // which builds something only when bit 0x1000 is set.
      switch (typeBit) {

        case 16:
        case 18:
        case 19:
        case 20:
        case 22:
        case 23:
        {
          // These types need no data work here: a pooled object for the type is taken from the
          // recycler and bound to the template, and all remaining work happens in the shared tail.
          result = engine.getRecycler().recycleADSObject(typeBit);
          result.setTemplate(template);
          break;
        }
        case 33:{
            // Subreports get their own creator, which receives the layout manager and parent; the
            // result still passes through the shared tail for index, parent and suppression.
            result = new JSubReportCreater().create(engine, (JetRptSubReport) template, database, lm, parent);
            break;
          }
        case 34:{
            // The whole crosstab is dropped if any DB-field child's runtime column, or any
            // aggregate child's related field name, is on the denied list; other child kinds are
            // not checked.
            if(doCLS){
              if(engine.getIsDenyAll()){
                return null;
              }
              int iChildrenSize;
              Vector childrenVector=((JetRptCTCrossTab)template).getChildren();
              iChildrenSize=childrenVector.size();
              for(int j=0;j<iChildrenSize;j++){
                JetObject jetObj=(JetObject)childrenVector.elementAt(j);
                if(jetObj instanceof JetRptDBField){
                  String actualName=((JetRptDBField)jetObj).runtimeColumnName.get();
                  if(engine.getDeniedFlds().contains(actualName)){
                    return null;
                  }
                }else if(jetObj instanceof JetRptCTAggInfo){
                  String actualName=((JetRptCTAggInfo)jetObj).sNRelativeField;
                  if(engine.getDeniedFlds().contains(actualName)){
                    return null;
                  }
                }
              }
            }
            // The cast requires the communicator to hand back a JCrossTabCreater for type 34
            // templates.
            JCrossTabCreater lc=(JCrossTabCreater)engine.communicator.getObjectCreater(template);
            result = lc.createJRObjectResult(engine, (JetRptCTCrossTab)template, database);
            break;
          }
        case 36:{
            result = engine.communicator.getTextObjectCreater((JetRptTextObject)template)
                .createJRObjectResult(engine, (JetRptTextObject)template, database, parent);
            break;
          }
        case 69:
        case 70:
        case 72:
        case 74:
        case 75:{
            result = engine.getRecycler().recycleADSObject(typeBit);
            result.setTemplate(template);
            // In pipe mode the object is flagged dirty and the current group's group-by name is
            // registered with the communicator, so engine.getCurrentGroup() must be non-null here.
            if( engine.isPipe( )){
              result.setDirty(true);
              engine.communicator.addDirtyInfo(engine.getCurrentGroup().getGroupByName());
            }
            break;
          }
        case 71: {

            JetRptChartPlatform chartPlatformTmpl = (JetRptChartPlatform) template;
            // CLS
            if(doCLS){
              if(engine.getIsDenyAll()){
                return null;
              }
              // Mapping names are upper-cased before the lookup, so a match needs an upper-case
              // entry in the denied list.
              String[] Mappings=chartPlatformTmpl.getMappingNames();
              int length=Mappings.length;
              for(int i=0;i<length;i++){
                String actualNameUpCase=Mappings[i].toUpperCase();
                if(engine.getDeniedFlds().contains(actualNameUpCase)){
                  return null;
                }
              }
            }
            // The pooled chart result receives its template and the category and series display
            // names before the parameter-driven category/series and qualify-value checks run on
            // it.
            DSChartPlatform chartPlatformResult = (DSChartPlatform) engine.getRecycler().recycleADSObject(typeBit);
            chartPlatformResult.setTemplate(chartPlatformTmpl);
            chartPlatformResult.setCategoryAndSeriesDisplayName(chartPlatformTmpl.getCategoryAndSeriesDisplayName());

            Vector childrenVector = chartPlatformTmpl.getChildren();
            int childCount = childrenVector.size();
            RunTimeTools.checkCategoryAndSeries(engine.getParameters(), chartPlatformResult);
            RunTimeTools.CheckQualifyValueNames(((JetRptChartPlatform)chartPlatformResult.getTemplate()).getChartDefinition(), chartPlatformResult);
            // Two ways to feed chart data: a chart that can query for itself fetches its own
            // group; otherwise, in on-demand DHTML mode without a parallel record model, the
            // current group is reused. In any other case currentRec stays null and no data is
            // loaded here.
            boolean bQueryForSelf = engine.canGetQueryForSelf(chartPlatformTmpl);
            JRecord currentRec=null;
            JParallelDbBuffer jDB=null;
            // bParallel stays false when there is no current group or the group has no parallel
            // buffer.
            Group gp=engine.getCurrentGroup();
            if (gp != null) {
              jDB = gp.getParaDbBuffer();
            }
            boolean bParallel = false;
            if (jDB != null) {
              bParallel = jDB.getRecordModel().isParallel();
            }
            if(bQueryForSelf) {
              // A self-querying chart is checked a second time against the denied fields the
              // engine returns for this chart template.
              if(engine.getDoCLS(chartPlatformTmpl)){
                Vector deniedFlds=engine.getDeniedFlds(chartPlatformTmpl);
                String[] Mappings=chartPlatformTmpl.getMappingNames();
                int length=Mappings.length;
                for(int i=0;i<length;i++){
                  String actualNameUpCase=Mappings[i].toUpperCase();
                  if(deniedFlds.contains(actualNameUpCase))
                    return null;
                }
              }
              // Only the first sublink child builds a link container; with none, sublinks stays
              // null and fetch is told so through its last argument.
              JSubLinkContainer sublinks = null;
              for (int i = 0; i < childCount; i++) {
                Object o = childrenVector.get(i);
                if (o instanceof JetRptSubLink) {
                  JetRptSubLink subLink = (JetRptSubLink) o;
                  sublinks = new JSubLinkContainer(chartPlatformTmpl);
                  sublinks.initialSubLinks(engine, subLink, database);
                  break;
                }
              }

              // check if data is available
              Group chartGroup = engine.fetch(chartPlatformTmpl,false,sublinks,false,sublinks==null);
              // A null group means no data is available for the chart, so the chart is dropped
              // with only a trace entry.
              if (chartGroup == null) {
                if (JRLog.isTrace(5))
                  JRLog.trace(5, 5300062, new Object[]{ chartPlatformTmpl });
                return null;
              }
              // The data loader is initialised before makechartdata fills it; the first available
              // record is then peeked into a fresh record, and refresh(false) plus initFormulas
              // re-evaluate the chart's formulas against that row.
              chartPlatformResult.getDataLoader().init();
              RunTimeTools.makechartdata(chartGroup, chartPlatformResult);
              JDbBufferCursor dbBuf = chartGroup.getDbBuffer();
              currentRec = dbBuf.createRecord();
              chartGroup.peekFirstAvailRecord(currentRec);
              currentRec.refresh(false); //make sure children's formulas will be re_evaluated

              currentRec = RunTimeTools.initFormulas(chartGroup,currentRec,engine,chartPlatformTmpl);
              // Component-level properties bound to fields are copied from the first record into
              // the chart, except names that checkParameterName reports as parameters.
              ArrayList lstFlds = RunTimeTools.parseComponentProperty(chartPlatformTmpl, lm.getEnv());
              String fldToSet = null;
              for (int i = 0; i < lstFlds.size(); i++) {
                fldToSet = (String)lstFlds.get(i);
                if(!RunTimeTools.checkParameterName(engine, fldToSet))
                  chartPlatformResult.addCompLevelValue(fldToSet, currentRec.getCell(fldToSet));
              }
            } else if(engine.isDhtmlOnDemand() && !bParallel) {
              Group chartGroup = engine.getCurrentGroup();
              // This will prevent DataLoader of the chart to query the database in onDemand mode
              chartPlatformResult.setOnDemandAndInherit(true);
              chartPlatformResult.getDataLoader().init();
              RunTimeTools.makechartdata(chartGroup, chartPlatformResult);
              JDbBufferCursor dbBuf = chartGroup.getDbBuffer();
              // Some groups have only a parallel buffer, whose first buffer then supplies records;
              // a DSException while getting it is only logged.
              if (dbBuf == null){
                JParallelDbBuffer jpdb = chartGroup.getParaDbBuffer();
                try{
                  dbBuf = jpdb.getBuffers()[0];
                } catch (DSException ds){
                  if (JRLog.isError(2))
                    JRLog.error(2, ds);
                }
              }
              currentRec = dbBuf.createRecord();
              chartGroup.peekFirstAvailRecord(currentRec);

              //make sure children's formulas will be re_evaluated
              currentRec.refresh(false);
              currentRec = RunTimeTools.initFormulas(chartGroup,currentRec,engine,chartPlatformTmpl);
              ArrayList lstFlds = RunTimeTools.parseComponentProperty(chartPlatformTmpl, lm.getEnv());
              String fldToSet = null;
              for (int i = 0; i < lstFlds.size(); i++) {
                fldToSet = (String)lstFlds.get(i);
                if(!RunTimeTools.checkParameterName(engine, fldToSet))
                  chartPlatformResult.addCompLevelValue(fldToSet, currentRec.getCell(fldToSet));
              }
            }
            JRLog.indent("new DSChartPlatform");
            JRLog.deIndent("return DSChartPlatform");
            // Each template child becomes a DSChartPlatformChild carrying its template and index;
            // sublinks and other non-template children are skipped.
            for (int i = 0; i < childCount; i++) {
              Object o = childrenVector.elementAt(i);
              if (o instanceof JRObjectTemplate) {
                DSChartPlatformChild chartPlatformChildResult = new DSChartPlatformChild();
                JRObjectTemplate subTemplate = (JRObjectTemplate) o;
                chartPlatformChildResult.setTemplate(subTemplate);
                chartPlatformChildResult.setTemplateIndex((short) ((JRObjectTemplate) childrenVector.elementAt(i)).getTemplateIndex());
                // Child values are read from currentRec only on the self-querying path, and unlike
                // the chart's own loop, parameter names are not filtered out here.
                if(bQueryForSelf){
                  ArrayList lstFlds = RunTimeTools.parseComponentProperty(subTemplate, lm.getEnv());
                  String fldToSet = null;
                  for (int j = 0; j < lstFlds.size(); j++) {
                    fldToSet = (String)lstFlds.get(j);
                    chartPlatformResult.addCompLevelValue(fldToSet, currentRec.getCell(fldToSet));
                  }
                }
                if(engine.isPipe()) chartPlatformChildResult.setDirty(true);
                chartPlatformResult.add(chartPlatformChildResult);
              }
            }
            result = chartPlatformResult;
            if(engine.isPipe()){
              result.setDirty(true);
              engine.communicator.addDirtyInfo(engine.getCurrentGroup().getGroupByName());
            }

            //process table of content for chart
            if (template.getPropertyByName("TOCAnchor").isChangeByOther()) {
              String tmpPropertyValue = "";
              int tmpIdx = 0;
              boolean tocAnchor = ((JetBoolean) result.getPropertyByName("TOCAnchor", database)).get();
              if (tocAnchor) {
                node = new TOCNode();
                node.setTocAnchor(tocAnchor);
                if (template.getPropertyByName("AnchorDispValue").isChangeByOther()) {
                  node.setNodeDisplayValue(((JetString) result.getPropertyByName("AnchorDispValue", database)).get());
                }
              }
            } else {
              String tmpPropertyValue = "";
              node = TOCNodeCreator.creatorTocNode(template);
              if (template.getPropertyByName("AnchorDispValue").isChangeByOther() && node != null) {
                node.setNodeDisplayValue(((JetString) result.getPropertyByName("AnchorDispValue", database)).get());
              }
            }
            break;
          }
        case 128:{
            result = engine.getRecycler().recycleADSObject(typeBit);
            result.setTemplate(template);
            int indexInfo = 0;
            String tmpPropertyValue = "";
            //update image name with its static value
            if(template.getPropertyByName("PictureName").isChangeByOther()){
              Object oPicName=template.getPropertyByName("PictureName").getObject();
              tmpPropertyValue=oPicName.toString().toUpperCase();
              typeBit = result.getTemplate().getObjectType();
              // If the object type matches none of these masked patterns, the record's value in
              // that cell is added as a picture name; otherwise the formula name itself is added
              // as a formula name.
              if ((typeBit & 0x207) != 519 &&
                  (typeBit & 0x203) != 515 &&
                  (typeBit & 0x206) != 518 &&
                  (typeBit & 0xa01) != 2561 &&
                  (typeBit & 0xa02) != 2562 &&
                  (typeBit & 0xa04) != 2564)
                  lm.getEnv().addPicName(database.getCell(tmpPropertyValue).toString());
              else
                  lm.getEnv().addFormulaName(tmpPropertyValue);
            }

            //Store TOC details inside the image object
            if(template.getPropertyByName("TOCAnchor").isChangeByOther()){
              tmpPropertyValue = "";
              indexInfo = 0;
              boolean tocAnchor = ((JetBoolean)result.getPropertyByName("TOCAnchor", database)).get();
              if(tocAnchor){
                node = new TOCNode();
                node.setTocAnchor(tocAnchor);
                if(template.getPropertyByName("AnchorDispValue").isChangeByOther())
                  node.setNodeDisplayValue(((JetString)result.getPropertyByName("AnchorDispValue", database)).get());
              }
            } else {
              tmpPropertyValue = "";
              node = TOCNodeCreator.creatorTocNode(template);
              if(template.getPropertyByName("AnchorDispValue").isChangeByOther() && node != null)
                node.setNodeDisplayValue(((JetString)result.getPropertyByName("AnchorDispValue", database)).get());
            }

            // Each of X, Y, Width and Height is recomputed from the record only when its formula
            // flag is set; otherwise it is not touched here.
            if(template.bFX) ((DSPicture) result).setX(template.getX(result, database));
            if(template.bFY) ((DSPicture) result).setY(template.getY(result, database));
            if(template.bFWidth) ((DSPicture) result).setWidth(template.getWidth(result, database));
            if(template.bFHeight) ((DSPicture) result).setHeight(template.getHeight(result, database));

            String fullSubRptName = null;
            // Links are resolved only outside pipe mode. A report link needs a non-empty target
            // name and a non-DHTML engine, and getLinkedReport fills linkIndex[0] as an out
            // parameter; a URL link needs a non-empty URL value.
            if(template.isLinkable()&& !engine.isPipe()){
              try{
                JetProperty prop = template.getLinkProperty();
                if(prop!=null&&prop instanceof JetLink){
                  SubReportLinks subLinks = (SubReportLinks)((JetLink)prop).getValue();
                  if(((JetLink)prop).linkReport()){
                      if(subLinks.rptName != null && subLinks.rptName.length() != 0 && !engine.isDHTML){
                        String[] subReports = JetRptField.parseRptName(((JetLink)prop).getReportName());
                        // The first parsed report name is kept so that a failure below can be tied
                        // to it.
                        fullSubRptName = subReports[0];
                        int[] linkIndex = new int[1];
                        result.setLink(((JCommunicator)engine.getCommunicator()).getLinkedReport(template, database, engine, linkIndex), -1, linkIndex[0]);
                      }
                  }else{
                    String urlValue = subLinks.urlValue;  
                    if(urlValue!=null&&urlValue.length()>0)
                      result.setLink(-1, -1, ((JCommunicator)engine.getCommunicator()).setLinkedInfo((JetLink)prop, database, engine));//'-1' is used to disable the link.
                  }
                }
              }catch(JRStopEngineException je){
                // An engine stop is rethrown so cancellation still ends the run.
                throw je;
              }catch(Exception e){//all of the exceptions should be handled here and no user-exception will be thrown out
                // The first failure for a given linked report name adds it to the communicator's
                // error list and notifies the listener if one exists; later failures for the same
                // name, or failures before the name was parsed, are only logged.
                if(JRLog.isError(2))JRLog.error(2, e);
                if(fullSubRptName!=null&&!((JCommunicator)engine.getCommunicator()).getErrSubReport().contains(fullSubRptName)){
                  ((JCommunicator)engine.getCommunicator()).getErrSubReport().add(fullSubRptName);
                  if(lm.getEnv().getRptListener()!=null)
                    lm.getEnv().getRptListener().noteError(Thread.currentThread(),e,0,e.getMessage());
                }
              }
            }
            break;
          }
        case 257:
        case 261:
        case 265:
        case 393473:{
            // Parameter fields are checked by parameter name, text fields only when their text is
            // formula-driven and then by formula name; neither name is upper-cased here.
            if(doCLS){
              if(template instanceof JetRptParameterField){
                if(engine.getIsDenyAll()){
                  return null;
                }
                String actualNameUpCase=((JetRptParameterField)template).sNParameter;
                if(actualNameUpCase!=null){
                  Vector deniedFlds=engine.getDeniedFlds();
                  if(deniedFlds.contains(actualNameUpCase)){
                    return null;
                  }
                }
              }else if(template instanceof JetRptTextField){
                if(((JetRptTextField)template).bFText) {
                  if(engine.getIsDenyAll()){
                    return null;
                  }
                  String actualNameUpCase=((JetRptTextField)template).cFText;
                  if(actualNameUpCase!=null){
                    Vector deniedFlds=engine.getDeniedFlds();
                    if(deniedFlds.contains(actualNameUpCase)){
                      return null;
                    }
                  }
                }
              }
            }
            // With a JSectionObjectFLM whose getBEmpty() returns 1, the creator runs without a
            // buffer: formula value storage is initialised before createJRObjectResult and
            // prepareFormulaValue runs on the result after it, so both calls must stay on either
            // side of the creation.
            JFieldCreator lc = (JFieldCreator)CreatorFactory.getCreator(template, lm.getEnv());
            if (lm instanceof JSectionObjectFLM && ((JSectionObjectFLM)lm).getBEmpty() == 1) {
              lc.setNoBuffer(true);
              lc.env.initialFormulaValueStorage(lc, lm);
            }
            result = lc.createJRObjectResult(engine, database, lineCapacity);
            if (lc.getNoBuffer())
              lc.env.prepareFormulaValue(lc, (JRVisiableResult)result, database);
            // Any table-of-contents node the creator built for the field is picked up for the
            // shared tail.
            node = lc.getTOCNode();
            break;
          }
        case 258:
        case 264:
        case 266:{
            if(doCLS){
              if(engine.getIsDenyAll()){
                return null;
              }
              String actualNameUpCase=((JetRptDBField)template).runtimeColumnName.get();
              if(engine.getDeniedFlds().contains(actualNameUpCase)){
                return null;
              }
            }
            JFieldCreator lc = (JFieldCreator)CreatorFactory.getCreator(template, lm.getEnv());
            if (lm instanceof JSectionObjectFLM && ((JSectionObjectFLM)lm).getBEmpty() == 1) {
              lc.setNoBuffer(true);
              lc.env.initialFormulaValueStorage(lc, lm);
            }
            result = lc.createJRObjectResult(engine, database, lineCapacity);
            if (lc.getNoBuffer())
              lc.env.prepareFormulaValue(lc, (JRVisiableResult)result, database);
            node = lc.getTOCNode();
            // in pipe mode, summary and group-by formulas mark the current group dirty
            if (template instanceof JetRptDBField && engine.isPipe()) {
              // The column is looked up in the universe through the template's data set; only a
              // query data set leads to a lookup, otherwise entity stays null and no dirty info is
              // added.
              String colName = ((JetRptDBField)template).runtimeColumnName.toUnitString();
              DataSet dataSet = ReportTools.getDataSet(template);
              if (dataSet instanceof JetRptQueryDataSet) {
                JetRptQueryDataSet queryDataSet = (JetRptQueryDataSet)dataSet;
                entity = engine.universe.getResourceByName(queryDataSet.getDsName(), queryDataSet.getQueryName(), colName);
              }
              if (entity instanceof JetUFormula) {
                JetRptFormula formula = ((JetUFormula)entity).createJetRptFormula();
                // A sum formula in a detail panel always marks the current group dirty; in a group
                // header, group footer or report header it does so only when not global; elsewhere
                // it adds nothing. A non-sum formula marks dirty only when it is a group-by
                // formula. The breaks leave the switch, not the method, so the shared tail still
                // runs.
                if (formula.isSumFormula()) {
                  JetContainable parentTmpl = template.getParent();
                  if (parentTmpl instanceof JetRptDetailPanel) {
                    engine.communicator.addDirtyInfo(engine.getCurrentGroup().getGroupByName());
                    break;
                  }
                  if (!formula.isGlobal() && (parentTmpl instanceof JetRptGroupHeaderPanel
                      || parentTmpl instanceof JetRptGroupFooterPanel
                      || parentTmpl instanceof JetRptReportHeaderPanel))
                    engine.communicator.addDirtyInfo(engine.getCurrentGroup().getGroupByName());
                  break;
                }
                if (formula.formulainfo.isGroupby)
                  engine.communicator.addDirtyInfo(engine.getCurrentGroup().getGroupByName());
              }
            }
            break;
          }

        case 260: {
            if(doCLS){
              // For a system field of field type 9 the current group's group-by name is the
              // checked column, so a denied group-by column hides this field.
              if (((JetRptSystemField)template).getFieldType() == 9) {
                if(engine.getIsDenyAll()){
                  return null;
                }
                String actualNameUpCase=engine.getCurrentGroup().getGroupByName();
                if(engine.getDeniedFlds().contains(actualNameUpCase)){
                  return null;
                }
              }
            }
            JFieldCreator lc = (JFieldCreator)CreatorFactory.getCreator(template, lm.getEnv());
            if (lm instanceof JSectionObjectFLM && ((JSectionObjectFLM)lm).getBEmpty() == 1) {
              lc.setNoBuffer(true);
              lc.env.initialFormulaValueStorage(lc, lm);
            }
            result = lc.createJRObjectResult(engine, database, lineCapacity);
            if (lc.getNoBuffer())
              lc.env.prepareFormulaValue(lc, (JRVisiableResult)result, database);
            String s = null;
            // page and group totals are only known later, so mark them dirty in pipe mode
            try {
              // An unsupported field type is logged and treated as an empty name, which matches
              // none of the pipe-mode names.
              s = JetRptSystemField.getPresentationName(((JetRptSystemField) template).iNFieldType);
            } catch (JRUnSupportedSpecialTypeException e) {
              s = "";
              if(JRLog.isError(2))JRLog.error(2, e);
            }
            if (engine.isPipe() && (s.equals("TotalGroupNumber") || s.equals("TotalPageNumber") || s.equals("PageNofM")))
              result.setDirty(true);
            node = lc.getTOCNode();
            break;
          }
        case 513:
        case 514:
        case 515:
        case 516:
        case 517:
        case 518:
        case 519:
        case 2561:
        case 2562:
        case 2563:
        case 2564:
        {
            // All section types go through SectionPanelCreator: init builds the section from the
            // parent, layout manager, type and item-label flag, and getResult returns it.
            SectionPanelCreator sc = (SectionPanelCreator)CreatorFactory.getCreator(template, lm.getEnv()); 

            sc.init(engine, database, parent, lm, typeBit, bOutputItemLabel);

            JDSSection jDSSection = sc.getResult();

            // Group data is attached only under one of the two section layout managers and when a
            // current group exists; groupValue is the group's own name value.
            if (((lm instanceof JSectionObjectFLM)||(lm instanceof JSectionObjectHorizonFLM)) && engine.getCurrentGroup() != null){
              Group group = engine.getCurrentGroup();
              jDSSection.groupValue = group.getGroupName();	// this is the Group Name
              DbValue fullGroupValue;
              // A DbChar group name is cloned so that setValue below does not change the group's
              // own value; any other name type gets an empty DbChar that borrows the name's
              // encoding through a new column descriptor.
              if(group.getGroupName() != null && group.getGroupName() instanceof DbChar)
                fullGroupValue = (DbValue)((group.getGroupName()).clone());
              else {
                fullGroupValue = new DbChar("");
                if(group.getGroupName() != null && group.getGroupName().getColDesc() != null  && group.getGroupName().getColDesc().getEncodingName() != null){
                  DbColDesc d = new DbColDesc(null, 12, 0, 0, 2);
                  d.setEncodingName(group.getGroupName().getColDesc().getEncodingName());
                  fullGroupValue.setColDesc(d);
                }
              }
              // groupLevel counts ancestors: a group with a parent and a grandparent gives 2, and
              // type 519 adds 1 for 3. For type 515 each ancestor's name, or NULL, is prefixed
              // with an underscore separator.
              int groupLevel = 0;
              Group parentGroup = group.getParent();
              String parentName=(group.getGroupName()!=null)?group.getGroupName().toString():"NULL";
              while(parentGroup != null){
                groupLevel++;

                if(typeBit==515) {
                  Object tempGn=parentGroup.getGroupName();
                  String tmpName=(tempGn!=null)?parentGroup.getGroupName().toString():"NULL";
                  parentName=tmpName+"_"+parentName;
                }
                parentGroup = parentGroup.getParent();
              }
              if(typeBit==515) {
                // substring(5) drops the first five characters of the joined path; for example,
                // with a null top group name and groups A and B below it, NULL_A_B becomes A_B.
                // Only type 515 sets fullGroupValue.
                fullGroupValue.setValue(parentName.substring(5));
                jDSSection.fullGroupValue = fullGroupValue;
              }
              jDSSection.groupLevel = groupLevel + (template.getObjectType()==519 ? 1 : 0);
            }
            result = jDSSection;
            break;
        }
        case 16385:{
            DSTable jDSTable;
            // Tables are built fresh, not pooled; each column that survives security and
            // suppression is created by a recursive call and added in template order.
            jDSTable = new DSTable();
            jDSTable.setTemplate(template);
            Vector childrenVector = ((JetContainable)template).getChildren();
            for(int j = 0; j < childrenVector.size(); j++){
              Object o = childrenVector.elementAt(j);
              if(o instanceof JetRptColumn){
                JetRptColumn jrfc = (JetRptColumn)o;
                //see if dependent fields are denied
                boolean suppressedFlag = false;
                Vector deniedFlds = null;
                boolean isDoCLS = doCLS;
                // specifiedFlds, when given, replaces both the denied list (its first element) and
                // the security flag (its last element); otherwise the report-wide list and doCLS
                // apply.
                if(specifiedFlds != null){
                  deniedFlds = (Vector)specifiedFlds.firstElement();
                }else{
                  deniedFlds = engine.getDeniedFlds();
                }
                if(specifiedFlds != null)
                  isDoCLS = ((Boolean)specifiedFlds.lastElement()).booleanValue();
                if(isDoCLS){
                  // The loop breaks on the first denied DB-field reference, so the flag ends true
                  // if any such reference is denied: for references A and B with only B denied, A
                  // sets false and B sets true. Deny-all then suppresses every column.
                  JetObject[] refers = jrfc.refers.get();
                  for(int i = 0; i < refers.length; i++){
                    JetObject refer = refers[i];
                    if(refer instanceof JetRptDBField){
                      String actualNameUpCase = ((JetRptDBField)refer).runtimeColumnName.get();
                      if(deniedFlds.contains(actualNameUpCase)){
                        suppressedFlag =true;
                        break;
                      }else{
                        suppressedFlag = false;
                      }
                    }
                  }
                  suppressedFlag = suppressedFlag||engine.getIsDenyAll();
                }
                boolean bSpe = false;
                if(jrfc.bFSuppressed){
                  // A formula-driven suppression reads a DbBit cell named by the upper-cased
                  // formula name. A column denied by CLS stays suppressed whatever it gives.
                  bSpe = ((DbBit)database.getCell(jrfc.cFSuppressed.toUpperCase())).get()||suppressedFlag;
                }else{
                  // Without a suppression formula the static flag decides, again combined with the
                  // security result.
                  bSpe = jrfc.bNSuppressed||suppressedFlag;
                }
                if(!bSpe){
                  //a column whose referred fields are all hidden is not added to the table
                  if(engine.fldToX!=null){
                    boolean isHiddenRefFieldCol=false;
                    Hashtable lFieldPos=engine.fldToX;
                    JetObject array[] = jrfc.refers.get();
                    if(array!=null){
                      for(int m=0;m<array.length;m++){
                        Object value=lFieldPos.get(array[m]);
                        Integer intObj=new Integer(-1);
                        if(!value.equals(intObj)){
                          isHiddenRefFieldCol=false;
                          break;
                        }
                        isHiddenRefFieldCol=true;
                      }
                    }
                    if(isHiddenRefFieldCol) continue;
                  }
                  // The recursive call uses the five-argument overload, so line capacity and
                  // specified fields take defaults; result is still unassigned in this branch, so
                  // the column gets a null parent and is linked only through jDSTable.add.
                  jDSTable.add((DSColumn)createJRObjectResult(engine, (JetRptColumn)o, database, (DSTable)result,lm));
                }
              }
            }
            result = jDSTable;
            break;
          }
        case 16386:{
            // Columns are created fresh; their width may be replaced by a runtime width computed
            // for the owning table.
            result = new DSColumn();
            result.setTemplate(template);
            //judge the column width in runtime
            String colActualName = "";
            int flag = -1;
            JetRptTable tableTmpl = (JetRptTable)template.getParent();
            // The map is keyed by the table template's hashCode and holds two parallel vectors,
            // column names in cols[0] and widths in cols[1]. The last DB-field reference decides
            // the width: with names [A, B] and widths [120, -1], referencing B leaves flag at -1
            // and the width untouched.
            Vector[] cols = ((Vector[])engine.getColsInRptTable().get(tableTmpl.hashCode()));
            if(cols!=null&&cols[0].size()>0){
              JetObject tmpArray[] = ((JetRptColumn)template).refers.get();
              for(int num=0;num<tmpArray.length;num++){
                if(tmpArray[num] instanceof JetRptDBField){
                  colActualName = ((JetRptDBField)tmpArray[num]).runtimeColumnName.get();
                  int colIndex = cols[0].indexOf(colActualName);
                  flag = ((Integer)cols[1].elementAt(colIndex)).intValue();
                }
              }
              if(flag!=-1)((DSColumn)result).setWidth(flag);
            }
            break;
          }
        case 65537:
        case 65538:
        case 65539:
        {
            // Controls get a pooled result whose formula-driven bounds are recomputed.
            result = createControlResult(engine, (JetRptControl)template, database, parent, lm);
            break;
          }
        case 262183:
        {
            result = createMultiValueContainer(engine, (JetRptMultiValueContainer)template, database, parent, lm);
            // The container is then tagged with the index of the form it belongs to, when one is
            // found.
            result = CheckQualifyValueNames((JRVisiableResult)result, template, lm.getEnv());
            break;
          }
        case 393513:{
            if(doCLS){
              if(template instanceof JetRptParameterField){
                if(engine.getIsDenyAll()){
                  return null;
                }
                String actualNameUpCase=((JetRptParameterField)template).sNParameter;
                if(actualNameUpCase!=null){
                  Vector deniedFlds=engine.getDeniedFlds();
                  if(deniedFlds.contains(actualNameUpCase)){
                    return null;
                  }
                }
              }else if(template instanceof JetRptTextField){
                if(((JetRptTextField)template).bFText) {
                  if(engine.getIsDenyAll()){
                    return null;
                  }
                  String actualNameUpCase=((JetRptTextField)template).cFText;
                  if(actualNameUpCase!=null){
                    Vector deniedFlds=engine.getDeniedFlds();
                    if(deniedFlds.contains(actualNameUpCase)){
                      return null;
                    }
                  }
                }
              }
            }
            JFieldCreator lc = (JFieldCreator)CreatorFactory.getCreator(template, lm.getEnv());
            if (lm instanceof JSectionObjectFLM && ((JSectionObjectFLM)lm).getBEmpty() == 1) {
              lc.setNoBuffer(true);
              lc.env.initialFormulaValueStorage(lc, lm);
            }
            // Map-area labels receive the area's width and name, so parent must be a DSArea for
            // this type.
            result = lc.createMapAreaLabel(engine, database, lineCapacity, ((DSArea)parent).getWidth(),
                ((DSArea)parent).getName());
            if (lc.getNoBuffer())
              lc.env.prepareFormulaValue(lc, (JRVisiableResult)result, database);
            node = lc.getTOCNode();
            break;
          }
        case 393514:{
            if(doCLS){
              if(engine.getIsDenyAll()){
                return null;
              }
              String actualNameUpCase=((JetRptDBField)template).runtimeColumnName.get();
              if(engine.getDeniedFlds().contains(actualNameUpCase)){
                return null;
              }
            }
            JFieldCreator lc = (JFieldCreator)CreatorFactory.getCreator(template, lm.getEnv());
            if (lm instanceof JSectionObjectFLM && ((JSectionObjectFLM)lm).getBEmpty() == 1) {
              lc.setNoBuffer(true);
              lc.env.initialFormulaValueStorage(lc, lm);
            }
            // The area's width is passed as an extra limit; the rest follows the ordinary DB-field
            // branch, including pipe-mode dirty marking.
            result = lc.createJRObjectResult(engine, database, lineCapacity, ((DSArea)parent).getWidth());
            if (lc.getNoBuffer())
              lc.env.prepareFormulaValue(lc, (JRVisiableResult)result, database);
            node = lc.getTOCNode();
            // in pipe mode, summary and group-by formulas mark the current group dirty
            if (template instanceof JetRptDBField && engine.isPipe()) {
              String colName = ((JetRptDBField)template).runtimeColumnName.toUnitString();
              DataSet dataSet = ReportTools.getDataSet(template);
              if (dataSet instanceof JetRptQueryDataSet) {
                JetRptQueryDataSet queryDataSet = (JetRptQueryDataSet)dataSet;
                entity = engine.universe.getResourceByName(queryDataSet.getDsName(), queryDataSet.getQueryName(), colName);
              }
              if (entity instanceof JetUFormula) {
                JetRptFormula formula = ((JetUFormula)entity).createJetRptFormula();
                if (formula.isSumFormula()) {
                  JetContainable parentTmpl = template.getParent();
                  if (parentTmpl instanceof JetRptDetailPanel) {
                    engine.communicator.addDirtyInfo(engine.getCurrentGroup().getGroupByName());
                    break;
                  }
                  if (!formula.isGlobal() && (parentTmpl instanceof JetRptGroupHeaderPanel
                      || parentTmpl instanceof JetRptGroupFooterPanel
                      || parentTmpl instanceof JetRptReportHeaderPanel))
                    engine.communicator.addDirtyInfo(engine.getCurrentGroup().getGroupByName());
                  break;
                }
                if (formula.formulainfo.isGroupby)
                  engine.communicator.addDirtyInfo(engine.getCurrentGroup().getGroupByName());
              }
            }
            break;
          }


        case 1048577:
        {           
            FormCreator fc = CreatorFactory.getFormCreator(lm.getEnv());
            // Forms return right away with index and parent set, so they skip the
            // table-of-contents step and the suppression checks of the shared tail.
            result = fc.getNewDSForm((JetRptForm)template);
            result.setTemplate((JetRptForm)template);
            result.setTemplateIndex((short) template.getTemplateIndex());
            if (parent != null)
                result.setParent(parent);
            return result;
          }
        case 1048578:{
            result = engine.getRecycler().recycleADSObject(typeBit);
            result.setTemplate(template);
            break;
          }
        default:{// support UDO Object
            try {
              // Any other unmatched type breaks with result still null, so the method returns null
              // for it.
              if((typeBit&0x1000)!=0) {
                if(doCLS&&template instanceof JHyperLinkTmpl){
                  JHyperLinkTmpl hlinkTmpl=(JHyperLinkTmpl)template;
                  if(hlinkTmpl.displayValue.isChangeByOther()) {
                    // The formula name bound to the display value is upper-cased and trimmed; a
                    // blank name skips the security check.
                    String actualNameUpCase=(hlinkTmpl.displayValue.getChangeByObjectName()).toUpperCase().trim();
                    if(actualNameUpCase.length()>0){
                      if(engine.getIsDenyAll()){
                        return null;
                      }
                      if(engine.getDeniedFlds().contains(actualNameUpCase))
                        return null;
                    }
                  }
                }
                JRObjectResult dsObj = null;
                JRObjectRender objectRender = null ;
                JRObjectResultCreator creater = null;
                // The descriptor names the creator class, which is loaded through
                // DynamicClassManager and built with its no-argument constructor; a failure here
                // falls to the catch below.
                UDODesc desc = UDOManager.getUDO(template.getUDOName());
                // synchronize UDOResultName Property when create JRObjectResult
                Class clazz = DynamicClassManager.getInstance().getClass(desc.getJRObjectResultCreator());
                creater = (JRObjectResultCreator) clazz.newInstance();

                // The template's UDOResultName and UDORenderName properties are refreshed from the
                // descriptor on every build.
                template.nameToProperty("UDOResultName").set(desc.getResultObject());
                template.nameToProperty("UDORenderName").set(desc.getRenderObject());
                
                // Creators implementing the extended interface also receive the engine; plain
                // creators get only the template and record.
                if (creater instanceof JRObjectResultCreatorExt)
                	result = ((JRObjectResultCreatorExt)creater).createJRObjectResult(template, database, engine);	
                else
                	result = creater.createJRObjectResult(template, database);
                result.setTemplate(template);
                
                if (result != null)
                	if (parent != null)
                		result.setParent(parent);
                
                // Chart-interface results have their data passed in by UDOChartTransfer, and
                // container results get every template child built and added through
                // addChildResults.
                if(result instanceof ChartInterface) {
                	UDOChartTransfer chartTransfer = new UDOChartTransfer();
                	chartTransfer.transportData(engine, (ChartInterface)result);	
                }
                
                if(result instanceof DSContainer){
                  addChildResults(engine, (JetContainable)template, database, (DSContainer)result, lm);
                }
                // Get size of preferredSize
                if ((template.isGetPreferredSizeFromRender())&&(result instanceof JRVisiableResult)){
                  UDODesc desc2 = UDOManager.getUDO(template.getUDOName());
                  // synchronize UDORenderName Property when create JRObjectRender
                  clazz = DynamicClassManager.getInstance().getClass(desc2.getRenderObject());
                  objectRender = (JRObjectRender) clazz.newInstance();
                  template.nameToProperty("UDORenderName").set(desc2.getRenderObject());
                  ((Component)objectRender).setBounds(((JRVisiableResult)result).getBounds());
                  try{
                    if (objectRender instanceof Container){
                      ((Container)objectRender).doLayout();
                    }
                  }catch (Exception e){
                    if(JRLog.isError(2))JRLog.error(2, e);
                  }
                  Dimension size = objectRender.getPreferredSize();
                  if(size.width > Unit.convertUnitToPixel(template.iNWidth)){
                    ((JRVisiableResult)result).setWidth(Unit.convertPixelToUnit(size.width));
                  }
                  if(size.height > Unit.convertUnitToPixel(template.iNHeight)){
                    ((JRVisiableResult)result).setHeight(Unit.convertPixelToUnit(size.height));
                  }
                }
              }else{
                break;
              }
            } catch (JRStopEngineException e) {//user cancel, need rethrow.
              throw e;
            } catch (Exception e) {
              // The listener hears only about schedule, user and data-source exceptions. A failure
              // before result is assigned yields null, while one after it, for instance in
              // addChildResults, still lets that result reach the shared tail.
              if(JRLog.isError(2))JRLog.error(2, e);
              if(lm.getEnv().getRptListener()!=null
                 && (e instanceof JRScheduleException  || e instanceof UserException || e instanceof DSException))
                lm.getEnv().getRptListener().noteError(Thread.currentThread(),e,0,e.getMessage());
              //an error in a UDO should not affect report calculation, so the UDO is suppressed
              break;
            }
          } //end default
      } // end switch
      if (result != null) {
        result.setTemplateIndex((short) template.getTemplateIndex());
        if (parent != null)
          result.setParent(parent);
        //service table of content
        if(node!=null){
          // The node is filled with the current page number and record values and added under the
          // layout manager's current node when one exists; this runs before the suppression check,
          // so a node can be filed for an object dropped just after.
          TOCNodeCreator.setTOCNodeProperties(result,engine.communicator.getCurPageNum(),node,database);
          if(lm.currentNode!=null)
          lm.currentNode.add(node);
        }
        int iTypeBit = (template.getObjectType() & 0x200);
        // Columns return here because the table branch already applied their suppression.
        if(iTypeBit == 0 && template.getObjectType()==16386)
          return result;
        // Types without bit 0x200 are dropped when the formula-evaluated suppression holds, or
        // when there are no records and the suppress-if-no-records rule, evaluated on the result,
        // holds; types with that bit skip both checks.
        if (iTypeBit == 0 && (template.getSuppressed(result, database) ||
                              lm.getEnv().isNoRecord() && template.getSuppressedIfNoRecords(result,database))
            )
          return null;
      }

    return result;
  }

  /**
   * A template already known to the FormCreator gives its form index directly; otherwise the form
   * it belongs to is registered for it and that form's index is used. With no owning form the
   * index stays -1 and setFormIndex is not called; the result must be a DSMultiValueContainer.
   */
  private static JRVisiableResult CheckQualifyValueNames(
          JRVisiableResult result, JRObjectTemplate template, ExecuteEnv env) {
      //add to formName->rpt
      int parentFormIndex = -1;
      FormCreator fc = CreatorFactory.getFormCreator(env);
      if (fc.isContainRpt(template)){
        parentFormIndex = fc.getDSFormIndex(template);
      }else{
        JetRptForm topForm = ObjectLogicFactory.getFormLogic().getObjectBelongFrom(template);
        if(topForm != null){
          fc.addRpt(template, topForm);
          parentFormIndex = fc.getDSFormIndex(topForm);
        }
      }
      if(parentFormIndex != -1)
          ((DSMultiValueContainer)result).setFormIndex(parentFormIndex);
      return result;
    }
  /**
   * Fills a parameter-field result with choices and a selection. Render types 9 and 8 build a
   * choice list; any other render type only shows the runtime parameter value. The parameter name
   * must resolve to a ParamDesc, and result must be a DSParameterField.
   */
  public static JRObjectResult createParameterField(JReportEngine engine ,JetRptParameterField template, JRecord record,JRObjectResult result) {
    String selectedValue = "";
    Vector selectedValues = new Vector();
    String testStr = "";
    String tempStr = "";
    Object tmpObj = null;
    String paramName = template.getParameter(null);
    ParamDesc param = engine.getParameter(paramName);
    if (template.getJetRptMode().getCurrentRender().getRenderType() == 9 ||
        template.getJetRptMode().getCurrentRender().getRenderType() == 8) {

      String testTmp = "";
      String valueTmp = "";
      // With getBeColumn() equal to 4, display texts and values come from the separate showValues
      // and values vectors; otherwise only values are added, as combined entries.
      if (param.getBeColumn() == 4) {
        Vector showValues = param.getShowValues();
        if (showValues != null && showValues.size() > 0) {
          for (int i = 0; i < showValues.size(); i++) {
            testTmp = (String) showValues.get(i);
            ( (DSParameterField) result).addText(testTmp);
          }
        }
        Vector values = param.getValues();
        if (values != null && values.size() > 0) {
          for (int i = 0; i < values.size(); i++) {
            valueTmp = (String) values.get(i);
            ( (DSParameterField) result).addValue(valueTmp);
          }
        }
      }
      else {
        Vector values = param.getValues();
        if (values != null && values.size() > 0) {
          for (int i = 0; i < values.size(); i++) {
            testTmp = (String) values.get(i);
            ( (DSParameterField) result).add(testTmp);
          }
        }
      }

      //get selected values
      if ( ( (JetBoolean) template.getPropertyByName("UseRuntimeSelected")).get() == false) {
        // Here UseRuntimeSelected is false, so the selection comes from the template; render type
        // 9 takes one SelectedValue, from the record when formula-bound and a record is given,
        // else the static value.
        if (template.getJetRptMode().getCurrentRender().getRenderType() == 9) {
          //normal render select object
          if(template.getPropertyByName("SelectedValue").isChangeByOther()&&record!=null)
          selectedValue = ( ( (JetString)result.getPropertyByName("SelectedValue", record))).get();
          else
          selectedValue = ( (JetString) template.getPropertyByName("SelectedValue")).get();
          selectedValues.add(0, selectedValue);
        }
        else {
          //select multi values for multiselect object
          boolean bMultiselect = ( (JetBoolean) template.getJetRptMode().getCurrentRender().
                                  getRenderPropertyByName("Multiple")).get();
          // Other list renders read the SelectedValues vector. In single-select mode its first
          // entry is inserted again at position 0, so [a, b] becomes [a, a, b]; in multi-select
          // mode the vector is used as it is.
          selectedValues = ( (JetVector) template.getPropertyByName("SelectedValues")).get();
          if (!bMultiselect && selectedValues.size() > 0) { //if singleselect object, get first selected value
            selectedValue = (String) selectedValues.get(0);
            selectedValues.add(0, selectedValue);
          }
        }
      }
      else {
      // The selection follows the parameter's current value; the display format comes from the
      // Format property or, when that is empty, from the default for the value's SQL type.
      DbValue value= engine.getParameter(template.sNParameter).getValue();
      String format =((JetString)template.getPropertyByName("Format")).get();
      if(format.equals(""))
          format=DataTypeUtils.getDefaultFormat(value.getSqlType());
      // Without a format, each offered value is passed to param.setValue before param.getValue()
      // is compared with the runtime value, so several matches can be selected and param keeps the
      // last value passed. An empty list shows a non-empty DisplayNull text with value null.
      if(format.equals("")){//can't get format
          String tip="";
          Object renderObj=null;
          Vector vValues=((DSParameterField)result).getValues();
          try{
           if (vValues.size() > 0) {
            for (int i = 0; i < vValues.size(); i++) {
              param.setValue((String) vValues.get(i), engine.getLocale());
              if(param.getValue().equals(value))
                  selectedValues.add(vValues.get(i));
            }
           }else{//no values,set tips
               tip=((JetString)(((DSParameterField)result).getPropertyByName("DisplayNull"))).get();
               if(tip.length()>0){
                   ((DSParameterField)result).addText(tip);
                   ((DSParameterField)result).addValue("null");
                   selectedValues.add(0, tip);
               }
           }
          }catch(InvalidParameterException ipe){
            // A value that cannot be parsed ends the matching loop; matches found before it stay
            // selected.
            JRLog.error(2, ipe);
          }
      }else{
          // With a format the runtime value is formatted for display, and that text is the only
          // selection.
          selectedValue=((DSParameterField)result).getText(value,record);//display
          selectedValues.add(0, selectedValue);
          }
      }
    }
    else { // text or plaintext render
      DbValue value=engine.getParameter(template.sNParameter).getValue();
      // The formatted runtime value becomes the single selection; no choice list is built.
      selectedValue=((DSParameterField)result).getText(value,record);//display
      selectedValues.add(0, selectedValue);
    }
    ((DSParameterField) result).setSelectedValues(selectedValues);

    return result;
  }

  /**
   * create DSMultiValueContainer
   */
  private static DSMultiValueContainer createMultiValueContainer(
      JReportEngine engine, JetRptMultiValueContainer template,
      JRecord record, DSContainable parent, LayoutManager lm) throws
      UserException, DSException, JRStopEngineException, JRScheduleException {
    // The pooled container first gets formula-driven X, Y, Width and Height, each read as an
    // Integer from the record.
    DSMultiValueContainer result = null;
    result = (DSMultiValueContainer) engine.getRecycler().recycleADSObject(
        template.getObjectType());
    result.setTemplate(template);
    result.setTemplateIndex((short)template.getTemplateIndex());
    Vector v = template.getChildren();
    
    Propertiable valuePoint = template.getPropertyByName("X");
    if (valuePoint.isChangeByOther())
    	result.setX(((Integer) result.getPropertyByName("X", record).getObject()).intValue());
    
    valuePoint = template.getPropertyByName("Y");
    if (valuePoint.isChangeByOther())
    	result.setY(((Integer) result.getPropertyByName("Y", record).getObject()).intValue());
    
    valuePoint = template.getPropertyByName("Width");
    if (valuePoint.isChangeByOther())
    	result.setWidth(((Integer) result.getPropertyByName("Width", record).getObject()).intValue());
    
    valuePoint = template.getPropertyByName("Height");
    if (valuePoint.isChangeByOther())
    	result.setHeight(((Integer) result.getPropertyByName("Height", record).getObject()).intValue());

    // dataInherit decides how DB-field values are collected: by walking the group tree from the
    // passed record, or by scanning the whole group buffer with per-row formula recalculation.
    boolean isData = template.dataInherit.get();
    Group g = null;
    int len = v.size();
    JSubLinkContainer linkCon = null;
    // Only the first sublink child is used, initialised with the layout manager's current record,
    // not the record argument.
    for (int i = 0; i < len; i++) {
      if (v.get(i) instanceof JetRptSubLink) {
        JetRptSubLink link = (JetRptSubLink) v.get(i);
        linkCon = new JSubLinkContainer(template);
        linkCon.initialSubLinks(engine, link, lm.getCurrentRecord());
        break;
      }
    }
    // The group comes from the environment's group tree for this template, falling back to the
    // engine's current group. A schedule failure is logged and reported, and g then stays null, so
    // DB-field children add nothing.
    try {
      g = lm.getEnv().getGroupTree(template, false, linkCon, lm);
      if (g == null && engine != null)
        g = engine.getCurrentGroup();
    }
    catch (JRScheduleException ex) {
      if (JRLog.isError(2))
        JRLog.error(2,ex);
      if (lm.getEnv().getRptListener() != null)
        lm.getEnv().getRptListener().noteError(Thread.currentThread(), ex,0,
            ex.getMessage());
    }
    // values is shared by all children, so the same string coming from two different fields
    // appears only once.
    HashSet values = new HashSet();
    Object obj = null;
    String str = "";
    String str1 = "";
    // r starts as the passed record but is replaced when a buffer is scanned, so later children
    // and the final SelectedValue lookup see the last scanned row.
    JRecord r = record;
      if (v.size() != 0) {
        for (int i = 0; i < v.size(); i++) {
          if (v.get(i) instanceof JetRptSubLink)
            continue;
          JetRptField data = (JetRptField) v.
              get(i);
          if (data instanceof JetRptDBField) {
            if (g != null) {
            try {
              // Inheriting containers inside a section walk the group tree through add; the record
              // position is saved and restored with a refresh so the caller's record ends where it
              // began.
              if (isData && addDirtyInfo(template)) {
                int pos = r.getPosition();
                add(g, engine, data, r, result, lm);
                r.setPosition(pos);
                r.refresh();
              }
              else {
                // The cursor is rewound and a new record created; a formula-bound SelectedValues
                // column is recorded once from that record before the loop.
                JDbBufferCursor cursor = g.getDbBuffer();
                cursor.beforeFirst();
                r = cursor.createRecord();
                Propertiable property = template.
                    getPropertyByName("SelectedValues");
                if (property != null && property.isChangeByOther()) {
                  String colName = (property.getObject()).toString().toUpperCase();
                  result.addCompLevelValue(colName, r.getCell(colName));
                }
                while (cursor.next()) {
                  r.setPosition(cursor.getPosition());
                  r.refresh();
                  // Non-inheriting containers also recalculate page-level and column-level
                  // formulas for each row.
                  if(!isData){
                    r=ExecuteEnv.calculatePLFormula(engine,r,template);
                    r.columnCount();//recalculate the column-level formula
                  }
                  String cellValue = r.getCell(((JetRptDBField) data).runtimeColumnName.get()).
                      toString();
                  // Rows are deduplicated by the cell's string value: rows East, West, East add
                  // East and West.
                  if (values.contains(cellValue))
                    continue;
                  values.add(cellValue);
                  obj = createJRObjectResult(engine, (JRObjectTemplate) data,
                                             r, result, lm, 0);

                  // When inheriting, a null field still reaches addCompLevelValue, which ignores
                  // it.
                  if (obj == null && !isData)
                    continue;
                  addCompLevelValue(result, (DSField) obj);
                }
              }
            }
            catch (DSException ex) {
              if (JRLog.isError(2))
                JRLog.error(2,ex);
            }
            }
          }
          else if (data instanceof JetRptParameterField) {
            // Parameter children add each non-empty multi-text not yet in values, without
            // recording it there; otherwise the first selected value is added once if non-empty,
            // and with no selected values str keeps its previous value.
            obj = createJRObjectResult(engine, (JRObjectTemplate) data, r,
                                       result, lm, 0);
            if (obj != null) {
              Vector vText = ((DSParameterField) obj).getMutiTexts();
              if (vText != null) {
                for (int k = 0, size = vText.size(); k < size; k++) {
                  String text = (String) vText.get(k);
                  if (!values.contains(text) && text.length() > 0) {
                    result.add(text);
                  }
                }
              }
              else {
                Vector selectedValues = ( (DSParameterField) obj).
                    getSelectedValues();
                if (selectedValues != null && selectedValues.size() > 0)
                  str = (String) selectedValues.get(0);

                if (!values.contains(str)) {
                  values.add(str);
                  if (str.length() > 0)
                    result.add(str);
                }
              }
            }
          } else if (data instanceof JetRptTextField){
              obj = createJRObjectResult(engine, (JRObjectTemplate) data, r, result, lm, 0);
              if (obj != null) {
                // DispTextInfo is the display text when present and non-empty, else the field's
                // text; the value is always the field's text. The pair is added when the display
                // text is new and either side is non-empty.
                Propertiable p=((DSField)obj).getPropertyByName("DispTextInfo");
                String text = null;
                if (p != null&&!p.getObject().equals("")) {
                  text = (String)p.getObject();
                } else
                  text = ((JetRptField)(((DSField)obj).getTemplate())).getText((DSField)obj,r);
                str = ((JetRptField)(((DSField)obj).getTemplate())).getText((DSField)obj,r);//value
                if (!values.contains(text)) {
                  values.add(text);
                  if (str.length() > 0 || text.length() > 0) {
                    result.addValue(str);
                    result.addText(text);
                  }
                }
              }
          }
        }
      }
    if (!isData) {
      Propertiable property = template.
          getPropertyByName("SelectedValue");
      // For non-inheriting containers a formula-bound SelectedValue stores, as a component-level
      // value, the cell of that upper-cased column name taken from r; the string read first is
      // replaced by the column name before use.
      if (property != null && property.isChangeByOther() && r!=null) {
          str = ((JetString)result.getPropertyByName("SelectedValue",r)).get();
          str = (property.getObject()).toString().toUpperCase();
          result.addCompLevelValue(str, r.getCell(str));
      }
    }

    return result;
  }
  
  /**
   * The formula is evaluated only when its flag is set, otherwise the static flag decides. The
   * no-records rule is tried only when ifNoRec is true and the object is not already suppressed,
   * again choosing formula or static flag.
   */
  public static final boolean isSuppressed(JRObjectTemplate template,
                                             JRVisiableResult result,
                                             JRecord record,
                                             boolean ifNoRec) {
      boolean ret = false;
      if (!template.bFSuppressed)
          ret = template.bNSuppressed;
      else
          ret = template.getSuppressed(result, record);
      if (!ret && ifNoRec) {
          if (!template.bFSuppressedIfNoRecords)
              ret = template.bNSuppressedIfNoRecords;
          else
              ret = template.getSuppressedIfNoRecords(result, record);
      }
      return ret;
  }
 


  /**
   * Each template child is built through the five-argument overload with the container as parent,
   * and only non-null results are added, so suppressed or denied children are left out; every
   * result must be a JRVisiableResult.
   */
  private static void addChildResults(JReportEngine engine,
                                    JetContainable jetContainer,
                                    JRecord database,
                                    DSContainable dsContainer,LayoutManager lm)
  throws UserException,DSException,JRStopEngineException, JRScheduleException{
    JRVisiableResult childResult=null;
    Vector children = jetContainer.getChildren();
    for(int i = 0; i < children.size(); i++){
      Object o = children.elementAt(i);
      if(o instanceof JRObjectTemplate){
        childResult = (JRVisiableResult)createJRObjectResult(engine,
                                                             (JRObjectTemplate)o,
                                                             database,
                                                             dsContainer,lm);
        if(childResult != null)
          dsContainer.add(childResult);
      }
    }
  }

  /**
   * A new table-of-contents result bound to the template; no index or parent is set here.
   */
  public static DSTOC createDSTOC(JetRptTOC template) throws UserException{
    DSTOC result = new DSTOC();
    result.setTemplate(template);
    return result;
  }

  /**
   * Group results are created new, not pooled; the index is copied only for a non-null template
   * and the parent only when one is given.
   */
  public static DSGroup createJRObjectResult(JetRptGroupPanel template, DSContainable parent)throws UserException{
    DSGroup result = new DSGroup();
    result.setTemplate(template);
    if(template != null)
        result.setTemplateIndex((short) template.getTemplateIndex());
    if(result != null)
       if (parent != null)
         result.setParent(parent);
    return result;
  }

  /**
   * Same as the group-panel form, for a query float template.
   */
  public static DSGroup createJRObjectResult(JetRptQueryFloat template, DSContainable parent)throws UserException{
    DSGroup result = new DSGroup();
    result.setTemplate(template);
    if(template != null)
      result.setTemplateIndex((short) template.getTemplateIndex());
    if(result != null)
      if (parent != null)
        result.setParent(parent);
    return result;
  }

  /**
   * Takes a pooled result for the control's type and recomputes only the bounds whose formula
   * flags are set, with record supplying the formula values.
   */
  private static JRVisiableResult createControlResult(JReportEngine engine,
                                            JetRptControl template,
                                            JRecord record,
                                            DSContainable dsContainable,
                                            Object lm)
  throws UserException{
    JRVisiableResult result = null;
    result = (JRVisiableResult) engine.getRecycler().recycleADSObject(template.getObjectType());
    result.setTemplate(template);
    if(template.bFX) result.setX(template.getX(result,record));
    if(template.bFY) result.setY(template.getY(result,record));
    if(template.bFWidth) result.setWidth(template.getWidth(result,record));
    if(template.bFHeight) result.setHeight(template.getHeight(result,record));

    return result;
  }


  // walks the group tree and adds the values of every record to the multivalue container
  private static final void add(Group group, JReportEngine engine,
                                JRObjectTemplate data,
                                JRecord record,
                                DSContainable result, LayoutManager lm) throws
      UserException,
      DSException
      , JRStopEngineException, JRScheduleException {
    // peekOut is called with indexes 0, 1, 2 and so on: each record yields a field added to the
    // container, each available subgroup is walked with the same arguments, and a GroupEnd stops
    // this level.
    JRObjectResult obj = null;
    for (int i = 0; ; ) {
      Object tmp = group.peekOut(i++);
      if (tmp instanceof JRecord) {
        DSField field;
        try {
          field = (DSField) createJRObjectResult(engine, data,
                                     (JRecord) tmp, result, lm, 0);
        }
        catch (Exception ex2) {
          // If building from the peeked record throws, the field is built again from the caller's
          // record; an exception from this second try propagates.
          field = (DSField) createJRObjectResult(engine, data,
                                     record,
                                     result, lm, 0);
        }
        addCompLevelValue( (DSMultiValueContainer) result, field);
      }
      else if (tmp instanceof GroupEnd)
        break;
      else if (tmp instanceof Group) {
        if (( (Group) tmp).isAvail())
          add( (Group) tmp, engine, data, record, result, lm);
      }
    }
  }

  /**
   * The field must be a DSDBField. Value and text are added as a pair, keeping the container's
   * values and texts aligned: value 12 with empty text is added, both empty is skipped.
   */
  private static void addCompLevelValue(DSMultiValueContainer parent,
                                        DSField result) {

    if (parent == null || result == null)
      return;
      
    String text = ((DSDBField)result).getText();
    String value=((DSDBField)result).getValue().toString();
    if (value.length() > 0 || text.length()>0) {
      parent.addValue(value);
      parent.addText(text);
    }
  }

 /**
  * Returns true only when the container's direct parent is a JetRptSection and false for any other
  * parent, after walking further up until it meets a section, a report body or no parent.
  */
 private static boolean addDirtyInfo(JetRptDataContainer aObj) {
    boolean canTempAdd = false;
    JetRptDataContainer parent = null;
    parent = (JetRptDataContainer)aObj.getParent();

    if (parent instanceof JetRptSection) {
      return true;
    }
    if (canTempAdd) {
      return true;
    }
    if (parent != null && !(parent instanceof JetRptReportBody)) {
      addDirtyInfo(parent);
      return false;
    }
    return false;
  }
}
