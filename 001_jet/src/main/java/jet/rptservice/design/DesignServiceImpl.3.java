package jet.rptservice.design;
import com.mirevo.util.JRLog;

import java.io.File;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import jet.bean.JREngine;
import jet.connect.DbValue;
import jet.controls.JetBoolean;
import jet.exception.InvalidParameterException;
import jet.formula.ParamDesc;
import jet.jetc.ReadFailureException;
import jet.report.JetLink;
import jet.report.JetRptArea;
import jet.report.JetRptField;
import jet.report.JetRptObject;
import jet.report.JetRptPicture;
import jet.report.JetRptSubLink;
import jet.report.JetRptView;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptengine.JReportEngine;
import jet.rptengine.JSubLinkContainer;
import jet.rptservice.api.design.ActionWithValueInfo;
import jet.rptservice.api.design.DesignService;
import jet.rptservice.api.exception.JRInteractionException;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.exception.JRSInvalidParameterException;
import jet.rptservice.manager.EngineManager;
import jet.rptservice.pub.LinkInfo;
import jet.rptservice.pub.MasterDetailInfo;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.Tools;
import jet.server.intf.engine.ConnectionInfoProvider;
import jet.util.DbValueComparer;
import jet.util.RuntimeInfo;

/**
 * basically, for design service, the basic semantic is as below:<br/>
 * <ul>
 * <li>check if engine is already created.</li>
 * <li>if engine not created, create engine on the report set object.</li>
 * <li>if parameters not be null, check interactive parameter</li>
 * <li>if interactive parameters not be null, prepare JRInteractionException and
 * return status.</li>
 * <li>if there is no interactive parameters, assume all optional parameters be
 * default value, and then run report. prepare ReportRst, returned </li>
 * <li>if engine created, just use the current engine</li>
 * </ul>
 *
 * @see DesignService
 */
public class DesignServiceImpl implements DesignService {
    /**
     * Status used for every failure result returned by this class.
     */
    private final int errorStatus = 3;

    // link report engines, keyed by link engine id
    private Hashtable linkEngines = new Hashtable<>();

    private int reportCounter = 0;

    // break points of reports waiting for parameters, keyed by scene id
    private Hashtable breakPoints = new Hashtable<>();

    private static int sceneCounter = 0;

    // target component names of the master-detail info as an array
    private String[] targetCompNames(MasterDetailInfo obj) {
        Vector v = obj.getTargetCompName();
        return (v == null) ? null : (String[]) (v.toArray(new String[v.size()]));
    }

    // target names of the link info as an array
    private String[] targetNames(LinkInfo obj) {
        Vector v = obj.getTargetName();
        return (v == null) ? null : (String[]) (v.toArray(new String[v.size()]));
    }

    @Override
    public ReportRst openLinkReport(Hashtable params) {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "DesignService.openLinkReport()..., params = " + describeParams(params));
        }
        String linkWindowId = (String) params.get("rpt_set_id");
        String linkReportName = (String) params.get("rpt_name");
        ActionWithValueInfo link_info = (ActionWithValueInfo) params
                .get("link_info");
        // link_info is required. Its object name is the element in the source report that carries
        // the link.
        String fElementId = link_info.getObjectName();
        List availables = link_info.getAvailableValues();
        // This loop only traces the passed values. They are read again later by initialSubLinks.
        for (int i = 0; availables != null && i < availables.size(); i++) {
            DbValueComparer g = (DbValueComparer) availables.get(i);
            if (JRLog.isTrace(6)) {
                JRLog.trace(6, "col: " + g.columnName + " value: " + g.getValue());
            }
        }

        // When connection_info_provider is given, rpt_set_id must name a registered link engine,
        // because it is used below without a null check.
        JREngine linkEngine = (JREngine) linkEngines.get(linkWindowId);
        ConnectionInfoProvider cip = (ConnectionInfoProvider) params
                .get("connection_info_provider");
        if (JRLog.isTrace(6)) {
            JRLog.trace(
                    6,
                    "DesignService.openLinkReport()..., getConnectionInfoProvider = "
                            + cip);
        }
        if (cip != null) {
            linkEngine.setConnectionInfoProvider(cip);
        }
        /** parse engine keyword **/
        String engineKeyword = (String) params
                .get("engine_keyword");
        /** get old link engine **/
        ReportRst rst = null;
        ReportViewCenter viewCenter = null;
        try {
            viewCenter = clearReport(linkWindowId, linkReportName);
            viewCenter = clearStack(viewCenter, engineKeyword);
        } catch (JRSInvalidParameterException ipe) {
            // Failures from clearReport or clearStack are reported as code 250004 with the window
            // id, report name and engine keyword joined by commas.
            JRSInvalidParameterException e = new JRSInvalidParameterException(
                    250004, new String[]{linkWindowId
                    + "," + linkReportName + "," + engineKeyword}, null);
            rst = new ReportRst(linkWindowId, linkReportName, null,
                    errorStatus, e, this);

            return rst;
        }
        JRptSetEngine rse = viewCenter.getReportViewEngine().getReportSetCenter()
                .getRptSetEngine();
        JReportEngine engine = viewCenter.getReportViewEngine();
        JetRptObject rptSet = (JetRptObject) engine.getReport().nameToObject(
                fElementId);
        JetLink link = null;
        Vector linkCols = null;
        // A missing element, or one that is not a field, picture or area, ends the call with code
        // 250010 and the element name.
        if (rptSet == null) {
            JRLog.error(2, "object of " + fElementId + " doesn't exist!");
            JRSInvalidParameterException e = new JRSInvalidParameterException(
                    250010, new String[]{fElementId}, null);
            rst = new ReportRst(linkWindowId, linkReportName, null,
                    errorStatus, e, this);

            return rst;
        } else if (rptSet instanceof JetRptField) {
            JetRptField jrf = (JetRptField) rptSet;
            link = jrf.link;
            linkCols = jrf.linkTargetCompInst.get();
        } else if (rptSet instanceof JetRptPicture) {
            JetRptPicture jrf = (JetRptPicture) rptSet;
            link = jrf.link;
            linkCols = jrf.linkTargetCompInst.get();
        } else if (rptSet instanceof JetRptArea) {
            JetRptArea area = (JetRptArea) rptSet;
            // A default-type area, or one with UseDefault off, carries its own link. Otherwise the
            // link and target columns come from the area it is based on.
            if (area.isDefaultTypeArea()
                    || !((JetBoolean) area
                    .getPropertyByName("UseDefault"))
                    .booleanValue()) {
                link = area.link;
                linkCols = area.linkTargetCompInst.get();
            } else {
                JetRptArea defaultCol = (JetRptArea) area.getBasedArea();
                link = defaultCol.link;
                linkCols = defaultCol.linkTargetCompInst.get();
            }
        } else {
            JRLog.error(2, "link report only support on field and picture, object is " + rptSet);
            JRSInvalidParameterException e = new JRSInvalidParameterException(
                    250010, new String[]{fElementId}, null);
            rst = new ReportRst(linkWindowId, linkReportName, null,
                    errorStatus, e, this);

            return rst;
        }
        // The parts are the report set file name, the report id and the view id. An empty id falls
        // back to the current report or view of the linked set.
        String[] reportNames = JetRptField.parseRptName(link.getReportName());
        String macro = reportNames[0];
        String subReportId = reportNames[1];
        String subViewId = reportNames[2];
        // An element that already opened a link report reuses that engine, so the report set is
        // loaded only once per element.
        JREngine linkReportEngine = viewCenter.getLinkReportEngine(fElementId);

        String linkEngineId = null;
        boolean newEngineFlag = false;
        JetRptReportSet linkedReportSet = null;
        if (linkReportEngine == null) {
            newEngineFlag = true;
            // first time to open this report:
            // create report object from the report set template
            try {
                String sourceReportPathName = rse.getReportSet()
                        .getPath();
                // Ensures a trailing separator, so the macro joins as a file in the same
                // directory, e.g. "/rpts" + "/" + "a.cls".
                if (!sourceReportPathName.endsWith(File.separator)) {
                    sourceReportPathName += File.separator;
                }
                linkedReportSet = ReportTools.loadReportSet(sourceReportPathName + macro,
                        "", false, rse.getUniverse());
            } catch (ReadFailureException rfe) {
                JRLog.error(1, "", rfe);
                // On a read failure this returns null rather than a ReportRst, so callers must
                // handle null.
                return null;
            }
            RuntimeInfo runtime_info = (RuntimeInfo) params
                    .get("runtime_info");
            linkEngineId = getReportId();
            Hashtable ht = new Hashtable();
            if (cip != null) {
                ht.put("connection_info_provider", cip);
            }
            linkReportEngine = EngineManager.createLinkedReportEngine(
                    linkedReportSet, engine, fElementId, link,
                    linkCols, runtime_info, ht);
            // Registered under the new id so later calls can find it through linkEngines by
            // rpt_set_id.
            linkEngines.put(linkEngineId, linkReportEngine);
            linkReportEngine.setReportName(macro);
        } else {
            linkedReportSet = linkReportEngine.getRptSetEngine().getReportSet();
            linkEngineId = getEngineId(linkReportEngine);
        }
        if (subReportId == null || subReportId.equals("")) {
            subReportId = linkedReportSet.getCurReportId();
        }
        if (subViewId == null || subViewId.equals("")) {
            subViewId = linkedReportSet.getReport(subReportId).getCurViewName();
        }
        String[] reportIds = new String[]{subReportId};
        // These are single-entry arrays, because access is checked for just the one report and
        // view being opened.
        Vector[] subViewsId = new Vector[1];
        subViewsId[0] = new Vector();
        subViewsId[0].addElement(subViewId);

        // init sub link container
        JSubLinkContainer subLinkContainer = new JSubLinkContainer();
        subLinkContainer.setReportEngine(engine);
        try {
            subLinkContainer.initialSubLinks(link, linkCols, link_info
                    .getAvailableValues());
        } catch (JRScheduleException e) {
            // The new engine is already registered at this point, so the error result still
            // carries its id.
            return new ReportRst(linkEngineId, subReportId, subViewId, errorStatus, e, this);
        }

        // Runs only when the requested report is not already the current one. The chosen report
        // and its chosen view get status 0 and every other report and view gets status 1, before
        // the current report id is switched.
        if (subReportId != linkedReportSet.getCurReportId()) {
            String[] reportIds2 = linkedReportSet.getAllReportsName();
            for (int i = 0; i < reportIds2.length; i++) {
                String[] viewIds = linkedReportSet.getAllRptViewNames(reportIds2[i]);
                JetRptReport curReport = linkedReportSet.getReport(reportIds2[i]);
                if (subReportId.equals(reportIds2[i])) {
                    curReport.setStatus(0);
                } else {
                    curReport.setStatus(1);
                }
                for (int j = 0; j < viewIds.length; j++) {
                    JetRptView rptView = curReport.getViewObject(viewIds[j]);
                    if (subViewId.equals(viewIds[j])) {
                        rptView.setStatus(0);
                    } else {
                        rptView.setStatus(1);
                    }
                }
            }
            linkedReportSet.setCurReportId(subReportId);
        }

        // Only a newly created link engine is checked for interactive parameters. A reused engine
        // keeps the values from its first run and goes straight to runReport.
        if (newEngineFlag) {
            JRptSetEngine linkRse = linkReportEngine.getRptSetEngine();
            ParamDesc[] interactiveParameters = linkRse.getInteractParameters();
            if (interactiveParameters != null && interactiveParameters.length > 0) {
                /** check which interactive parameters are filled by the link **/
                boolean[] flags = new boolean[interactiveParameters.length];
                for (int i = 0; i < flags.length; i++) {
                    flags[i] = false;
                }
                Vector linkElemments = link.getLink().links;
                if(linkElemments!=null && linkElemments.size()>0){
                    for(int i=0;i<linkElemments.size();i++){
                        Object linkObj = linkElemments.elementAt(i);
                        if(linkObj instanceof JetRptSubLink) {
                            /** get column equation in link **/
                            String equationNSubColumn = ((JetRptSubLink)linkObj).sNSubColumn.toUpperCase();
                            for(int j=0;j<flags.length;j++) {
                                if(equationNSubColumn.equalsIgnoreCase(interactiveParameters[j].getName())) {
                                    flags[j] = true;
                                    break;
                                }
                            }                             
                        }
                    }
                }                
                Vector needToQueryParameters = new Vector();
                for (int i = 0; i < interactiveParameters.length; i++) {
                    if (flags[i] == false) {
                        needToQueryParameters.addElement(interactiveParameters[i]);
                    }
                }

                // Never null here. A non-empty vector means at least one interactive parameter is
                // not covered by the link, so the call stops and asks for it.
                if (needToQueryParameters != null && needToQueryParameters.size() > 0) {
                    interactiveParameters = (ParamDesc[]) needToQueryParameters
                            .toArray(new ParamDesc[needToQueryParameters.size()]);
                    // prepare JRInteractionException
                    // check if optional parameter depends on other
                    // parameter
                    interactiveParameters = linkRse.getAllParameters(interactiveParameters);
                    Vector allParams = linkRse.getParameters();
                    int sceneId = classfyResourceNames();
                    Hashtable hash = new Hashtable();
                    Hashtable optionalHash = new Hashtable();
                    // Both tables are keyed by upper-cased name, so a later parameter with the
                    // same name in another case replaces the earlier one.
                    for (int i = 0; i < allParams.size(); i++) {
                        ParamDesc pd = (ParamDesc) allParams.get(i);
                        hash.put(pd.getName().toUpperCase(), pd);
                    }
                    for (int i = 0; i < interactiveParameters.length; i++) {
                        ParamDesc pd = interactiveParameters[i];
                        optionalHash.put(pd.getName().toUpperCase(), pd);
                    }
                    RelatedParamManager relatedParamManager = new RelatedParamManager(
                            linkRse, hash,
                            optionalHash);
                    JRScheduleException jsc = null;
                    try{
                        relatedParamManager.setChoiceValues(rse.getJdbcDriversCfg());
                    } catch(java.sql.SQLException se){
                        jsc = new JRScheduleException(220052, new String[]{se.getMessage()}, se);
                    } catch(java.lang.ClassNotFoundException ce){
                        jsc = new JRScheduleException(220014, ce);
                    } catch(jet.exception.InvalidParameterException ce){
                        jsc = new JRScheduleException(220014, ce);
                    }

                    // A failure while loading choice values ends the call with errorStatus. No
                    // break point is stored for it.
                    if (jsc != null) {
                        return new ReportRst(linkEngineId, subReportId, subViewId, errorStatus, jsc, null);
                    }
                    JRInteractionException je = new JRInteractionException(1, interactiveParameters, relatedParamManager);

                    je.setSceneId(sceneId);
                    String[] allDataSets = enumToArray(linkRse.getAllDataSetName());
                    Vector allReportIds = new Vector();
                    allReportIds.addElement(subViewId);
                    // The break point records the data sets, report, view and link context, so the
                    // run can resume once the parameters arrive.
                    BreakPoint breakPoint = new BreakPoint(allDataSets, 0, new String[]{subReportId}, new Vector[]{allReportIds},
                            subReportId, subViewId, null);
                    breakPoint.setRptSetId(linkEngineId);
                    breakPoint.setLinkReportInfo(link, linkCols, link_info, engine);
                    // Stored under the scene id as a string. That is the same id set on the
                    // exception returned to the caller.
                    breakPoints.put(String.valueOf(sceneId), breakPoint);
                    Tools.logTrace(6, "need parameter for link report, link rpt set id: "
                            + linkEngineId);
                    // Status 5 tells the caller that parameters are needed. je holds the parameter
                    // list and the scene id.
                    return new ReportRst(linkEngineId, subReportId, subViewId,
                            5,
                            je, this);
                } else {
                    /** assume all parameters are optional parameters. **/
                    ParamDesc[] tempParamDescArray = new ParamDesc[0];
                    // Every interactive parameter is covered by the link, so each parameter whose
                    // name matches a sub-link column takes that value. Only the first value that
                    // sets without error is used.
                    tempParamDescArray = (ParamDesc[]) linkRse.getParameters().toArray(tempParamDescArray);
                    java.util.List values = subLinkContainer.getSubLinks();
                    boolean flag = false;
                    if (values != null && values.size() > 0) {
                        for (int i = 0; i < tempParamDescArray.length; i++) {
                            for (int j = 0; j < values.size(); j++) {
                                DbValueComparer dvc = (DbValueComparer) values
                                        .get(j);
                                if (tempParamDescArray[i].getName().equalsIgnoreCase(dvc.columnName)) {
                                    try {
                                        // The value is cloned so the parameter does not share the
                                        // DbValue object held by the sub-link.
                                        tempParamDescArray[i].setValue((DbValue) dvc.value.clone(), linkRse.getLocale());
                                        
                                        flag = true;
                                        break;
                                    } catch (InvalidParameterException ie) {
                                        // A value the parameter rejects is only traced, and the
                                        // next sub-link value with the same name is tried.
                                        Tools.logTrace(4, ie);
                                    }
                                }

                            }
                        }
                    }
                    // The engine is reinitialised and the data set center refreshed only when at
                    // least one parameter value changed.
                    if (flag == true) {
                        JReportEngine jre = linkRse.getReportViewEngine(subReportId, subViewId);
                        jre.initRun();
                        linkRse.getReportSetCenter().refreshDataSetCenter(jre.getReportViewCenter());
                    }
                }
            }
        }

        runReport(linkEngineId, subReportId, subViewId, subLinkContainer, null, newEngineFlag);
        // A thread error is only logged. The returned status comes from getEngineErrorCode, where
        // 0 means success.
        if (linkReportEngine.getThreadError() != null) {
            linkReportEngine.getThreadError().printStackTrace();
            JRLog.error(1, "", linkReportEngine.getThreadError());
            JRLog.error(1, "run report failed.");
        }
        int status = linkReportEngine.getEngineErrorCode(subReportId);
        Throwable error = null;
        if (status != 0) { // means error occurs during run.
            error = buildError(linkEngineId, subReportId, subViewId);
        }
        getAccessController(linkReportEngine.getRptSetEngine(), reportIds,
                subViewsId);
        rst = new ReportRst(linkEngineId, subReportId, subViewId, status, error, this);
        Tools.logTrace(6, "End of DesignService.openLinkReport(), return: " + rst);

        return rst;
    }

}
