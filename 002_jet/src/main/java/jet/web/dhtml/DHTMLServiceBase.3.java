package jet.web.dhtml;
import com.mirevo.util.JDLog;

import java.io.File;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import jet.JDException;
import jet.controls.JetString;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.datastream.DSArea;
import jet.datastream.DSDBField;
import jet.datastream.DSField;
import jet.datastream.DSPicture;
import jet.datastream.DSSection;
import jet.datastream.DSSystemField;
import jet.datastream.JRObjectResult;
import jet.report.JetLink;
import jet.report.JetRptArea;
import jet.report.JetRptField;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptObject;
import jet.report.JetRptPicture;
import jet.report.JetRptSystemField;
import jet.rptservice.api.design.DesignService;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.design.ReportRst;
import jet.rptservice.pub.MasterDetailInfo;
import jet.server.api.http.HttpRptServer;
import jet.server.intf.engine.ConnectionInfoProvider;
import jet.util.EngineRuntimeInfo;
import jet.util.Propertiable;
import jet.util.RuntimeInfo;
import jet.webreport.service.ResourceKit;
import jet.webreport.util.FileUtil;

/**
 * The action basic class of dhtml. It is the main entrance of the
 * dhtml report server. All the "protected" and "public" methods
 * and data can be directly called by its subclass.
 */

public class DHTMLServiceBase {

    /**
     * DesignService Obj.
     */
    public DesignService ds = null;

    /**
     * business logic handler.
     */
    protected DHTMLActLogic actLogic = null;
    private String NLS_ENCODING = null;
    /**
     * Used to limit the number of report open concurrently.
     */
    protected volatile int MAX_OPENRPT = 0;
    /**
     * used to stored Report XML Modify Options()
     */
    Hashtable OP_CAN_MODIFIED_REPORT = null;

    // Resolves the column name (or object name) that a link or detail jump starts from.
    private String getLinkColumnName(JRObjectResult rst) {
        String rstType = rst.getClass().getName();
        if (rst instanceof DSSystemField) {
            JetRptSystemField jfield = (JetRptSystemField) rst.getTemplate();
            // Only a system field of type 9 is resolved through the group-by of its nearest
            // enclosing JetRptGroupPanel. Other types, or parents with no group panel, fall back
            // to rst.toString().
            if (jfield.getFieldType() == 9) {
                JetRptObject p = (JetRptObject) jfield.getParent();
                while (p != null) {
                    if (p instanceof JetRptGroupPanel) {
                        return ( (JetRptGroupPanel) p).getGroupBy(null);
                    }
                    p = (JetRptObject) p.getParent();
                }
            }
        }
        else if (rst instanceof DSDBField) {
            Propertiable columnNameProp = rst.getPropertyByName("ColumnName");
            if (columnNameProp != null) {
                return (String) columnNameProp.getObject();
            }
            else {
                return rst.toString();
            }
        }
        else if (rstType.equals("jet.rptengine.JDSPicture")) {
            Propertiable n = rst.getPropertyByName("PictureName");
            if (n != null) {
                // The picture name property is read as a JetString, while column and area names
                // come from getObject().
                return ( (JetString) n).get();
            }
            else {
                return rst.toString();
            }
        }
        else if (rstType.equals("jet.datastream.DSArea")) {
            Propertiable n = rst.getPropertyByName("Name");
            if (n != null) {
                return (String) n.getObject();
            }
            else {
                return rst.toString();
            }
        }
        return rst.toString();
    }

    private Map openLinkReport(Hashtable parameters, DHTMLRptSet rptSet,
                               DHTMLRptSheet rptsheet) throws JDException {
        long start = System.currentTimeMillis();
        long timerStart = start;
        if (JDLog.isTrace(4)) {
            JDLog.trace(4, "openLinkReport...");
        }
        try {
            Hashtable rtn = new Hashtable();
            ReportRst rst = null;

            String reportSecID = rptsheet.getSessionId();

            String user_id = getDHTMLSession(reportSecID).getUserName();
            String ds_id = (String) parameters.get("dsid");
            String newCatalog = (String) parameters.get("newCatalog");
            String oldCatalog = rptSet.getCatalogName();
            String path = (newCatalog == null) ? oldCatalog :
                FileUtil.getFilePath(oldCatalog) + newCatalog;

            String fullPath = rptSet.getRptSetFullPath();
            String reportSetName = rptSet.getReportSetName();
            JRObjectResult rstobj = rptsheet.getRstObj(ds_id);
            String engine_keyword = DToolkit.getSubReportKey(rptsheet, rstobj);
            JetLink ll = null;
            // Only pictures, fields and areas carry a link; any other object leaves ll null and
            // just refreshes.
            if (rstobj instanceof DSPicture) {
                JetRptPicture pic = (JetRptPicture) rstobj.getTemplate();
                ll = pic.link;
            }
            else if (rstobj instanceof DSField) {
                JetRptField field = (JetRptField) rstobj.getTemplate();
                ll = field.link;
            }
            else if (rstobj instanceof DSArea) {
                ll = (JetLink) rstobj.getPropertyByName("Link");
            }
            if (ll == null) {
                rtn.put("targeturi", "actionjsp/refresh.jsp");
            }
            else {
                // Only the first part returned by parseRptName is used as the report name.
                String rptName = JetRptField.parseRptName(ll.getReportName())[
                    0];
                if (ll.linkReport()) {
                    Hashtable paras = new Hashtable();
                    String reportPath = FileUtil.getFilePath(fullPath) +
                                        rptName;
                    String rptSetPath = FileUtil.getFilePath(reportSetName) +
                                        rptName;

                    // The linked report beside the current report set's file is preferred when it
                    // exists on disk; a relative path is checked against the working directory.
                    // Otherwise the report-set-relative path is resolved for the user through
                    // ResourceKit.
                    String real_path = new File(reportPath).exists() ?
                                       reportPath :
                                       ResourceKit.getReportRealPath(user_id,
                        rptSetPath, -1);
                    String real_path1 = FileUtil.getFilePath(real_path);

                    paras.put("real_path", real_path1);
                    paras.put("jrd.link.report", rptName);
                    RuntimeInfo rInfo = EngineRuntimeInfo.
                        createDefaultRuntimeInfo();

                    rInfo.setHighPrecision(rptSet.isHighPrecision());

                    paras.put("runtime_info", rInfo);
                    String rprtSetID = rptsheet.getRptSetId();
                    String rprtID = rptsheet.getRptId();
                    paras.put("rpt_set_id", rprtSetID);
                    paras.put("rpt_name", rprtID);
                    if (engine_keyword != null) {
                        paras.put("engine_keyword", engine_keyword);
                    }
                    LinkReportInfo info = new LinkReportInfo(rstobj);
                    paras.put("link_info", info);

                    //default target
                    String target_in_para = (String) parameters.get("target");
                    // Only a missing target falls back to the link's own target. An empty string
                    // is kept and counts as a new window, while openDetailReport treats "" as
                    // missing.
                    if (target_in_para == null) {
                        target_in_para = RptToolkit.getLinkTarget(rstobj,
                            this.getDHTMLSession(reportSecID).popupDetailLink);
                    }

                    // Any target other than "_self", in any letter case, counts as a new window,
                    // including a null returned by getLinkTarget.
                    boolean popup = !"_self".equalsIgnoreCase(target_in_para);

                    paras.put("is_dhtml_pipeline",
                              String.valueOf(this.getDHTMLSession(rptsheet.
                        getSessionId()).
                        isPipeLineMode()));
                    paras.put("on_demand_report",
                              String.valueOf(this.getDHTMLSession(reportSecID).
                                             isOnDemandMode()));
                    //add JRConnection for runtime divide into parts feature
                    ConnectionInfoProvider provider = checkSession();
                    if (provider != null) {
                        paras.put("connection_info_provider", provider);
                    }
                    // execute the main logic.
                    String resumeAction = (String) parameters.get(
                        "resumeAction");
                    // A null resumeAction opens the report. "param" resumes the scene in
                    // rptSet.sceneId with its stored parameters, and "join" resumes it with the
                    // first join path. Any other value leaves rst null when it reaches
                    // handleReportRst. sceneId must parse as an int, or the NumberFormatException
                    // fails the call.
                    if (resumeAction == null) { // normal action
                        // For same-window targets only, OpenAndGetReportInfo runs on the current
                        // detail before the new report is opened.
                        if (!popup) { //if not new window
                            OpenAndGetReportInfo(rptsheet.detail());
                        }
                        long startt = 0L;
                        if (JDLog.isTrace(6)) {
                            startt = System.currentTimeMillis();
                            StringBuffer sb = new StringBuffer();
                            sb.append("[DHTML--ds.openLinkReport()]").append(
                                " RptSetID=").append(rprtSetID);
                            JDLog.trace(6,
                                        sb.toString());
                        }

                        rst = ds.openLinkReport(paras);

                        if (JDLog.isTrace(6)) {
                            long endt = System.currentTimeMillis();
                            StringBuffer sb = new StringBuffer();
                            sb.append("[DHTML--TIMEELAPSE--ds.openLinkReport()]").
                                append(" RptSetID=").append(rprtSetID)
                                .append(",cost=")
                                .append(endt - startt).append("ms")
                                .append(",parameters=")
                                .append(paras);
                            JDLog.trace(6, sb.toString());
                        }
                    }
                    else if (resumeAction.equals("param")) { // after return from
                        // parameter UI
                        rst = ds.resumeRunReport(Integer.parseInt(rptSet.sceneId),
                                                 rptSet.parameters);
                    }
                    else if (resumeAction.equals("join")) {
                        // after doing
                        // join
                        // action
                        rst = ds.resumeRunReport(Integer.parseInt(rptSet.sceneId),
                            (String) rptSet.joinPath.get(0));
                    }

                    actLogic.handleReportRst(rptSet,
                                             30,
                                             rst, rtn);
                    // A sceneId in the result means the run paused for the parameter UI or a join,
                    // so no report set is created yet. old_op carries this operation's code, 30,
                    // as a string; openDetailReport uses 31.
                    if (rtn.get("sceneId") != null) { // parameter UI or joinOnly,
                        rtn.put("old_op", "30");
                        // don't show report now
                        return rtn;
                    }
                    // When present, channel_id picks the session that receives the new report set;
                    // otherwise the current sheet's session is used.
                    String session_id = (String) parameters.get("channel_id");
                    String session_id1 = (session_id != null) ? session_id :
                                         reportSecID;

                    DHTMLRptSet rptSet1 = null;
                    rptSet1 = getDHTMLSession(session_id1).addDHTMLRptSet(rst.
                        getReportId());
                    rptSet1.setBROWSER_TYPE(rptsheet.getBrowserType());
                    rptSet1.encoding = rptsheet.encoding;
                    rptSet1.country = rptsheet.country;
                    rptSet1.language = rptsheet.language;
                    String rptsheetName = rst.getRptSheetName();
                    DHTMLRptSheet rsheet1 = rptSet1.addDHTMLRptSheet(
                        rptsheetName);
                    rsheet1.setBrowserType(rptsheet.getBrowserType());
                    String relative_rptset_name = rptSetPath;
                    // String concatenation never yields null, so only a null oldCatalog skips
                    // setting the names and path of the new set.
                    if (oldCatalog != null && relative_rptset_name != null) {
                        rptSet1.setReportSetName(relative_rptset_name);
                        rptSet1.setCatalogName(oldCatalog);
                        rptSet1.setRptSetFullPath(real_path1 + rptName);
                    }
                    parameters.put("jrs.catalog", oldCatalog);
                    parameters.put("jrs.report", relative_rptset_name);

                    if (!popup) {
                        rptsheet.addDetail(rsheet1);
                        String linkColumnName = getLinkColumnName(rstobj);
                        rptsheet.setLinkColumnName(linkColumnName);
                        // A value whose toString starts with "jet.rptengine.JDSPicture" or
                        // "jet.datastream.DSArea" is replaced by the name from getLinkColumnName.
                        // Every other object uses its toString as the link value.
                        String linkFieldValue = rstobj.toString();
                        if (linkFieldValue.startsWith(
                            "jet.rptengine.JDSPicture") ||
                            linkFieldValue.startsWith(
                            "jet.datastream.DSArea")) {
                            rptsheet.setLinkFieldValue(linkColumnName);
                        }
                        else {
                            rptsheet.setLinkFieldValue(linkFieldValue);
                        }
                        rsheet1.setLink(true);
                    }
                    else {
                        // A link opened in another window gets its set without the link panel.
                        rptSet1.setComponentVisible("component_LinkPanel",
                                                    false);
                    }
                    info.clear();
                    info = null;

                    rtn.put("sessionid", session_id1);
                    rtn.put("rptsetid", (rst.getReportId()));
                    rtn.put("rptname", (rst.getRptSheetName()));
                    // newWindow is always false, even for a popup; the window choice travels in
                    // "target".
                    rtn.put("newWindow", new Boolean(false));
                    rtn.put("winName", rst.getReportId());
                    rtn.put("target", target_in_para);
                    rtn.put("targeturi", "actionjsp/changelocation.jsp");
                }
                else {
                    // A link that does not open a report is turned into a URL from the link
                    // condition and returned as absuri.
                    String tempURL = ds.getCommunicator(rptsheet.getRptSetId(),
                        rptsheet.getRptId()).getLinkedInfo(rstobj.
                        getLinkCondition());
                    rtn.put("absuri", tempURL);
                    rtn.put("targeturi", "actionjsp/changelocation.jsp");
                }
            } //end of link is null.

            long timerEnd = System.currentTimeMillis();
            if (JDLog.isTrace(4)) {
                // These removals change the caller's table, not a copy, and happen only when
                // level-4 tracing is on.
                parameters.remove("key");
                parameters.remove("user_id");
                StringBuffer sb = new StringBuffer();
                sb.append("[DHTML--TIMEELAPSE--openLinkReport()]").append(
                    " RptSetID=").append(rtn.get("rptsetid"))
                    .append(",cost=")
                    .append(timerEnd - timerStart).append("ms")
                    .append(",parameters=")
                    .append(parameters);
                JDLog.trace(4,
                            sb.toString());
            }
            return rtn;
        }
        catch (Exception e) {
            if (JDLog.isError(2)) {
                JDLog.error(2, e);
            }
            // Every failure is logged at error level 2 and rethrown as a JDException, so callers
            // see one exception type.
            throw new JDException(e);
        }
    }

    private Map openDetailReport(Hashtable parameters, DHTMLRptSet rptSet,
                                 DHTMLRptSheet rptsheet) throws JDException {
        long start = System.currentTimeMillis();
        long timerStart = start;
        if (JDLog.isTrace(4)) {
            JDLog.trace(4, "openDetailReport...");
        }
        try {
            Hashtable rtn = new Hashtable();
            ReportRst rst = null;
            HttpRptServer httpRptServer = DHTMLHttpUtil.getHttpRptServer(null);
            String reportSecID = rptsheet.getSessionId();
            String ds_id = (String) parameters.get("dsid");
            String user_id = this.getDHTMLSession(reportSecID).getUserName();
            String newCatalog = (String) parameters.get("newCatalog");
            String oldCatalog = rptSet.getCatalogName();
            String path = (newCatalog == null) ? oldCatalog :
                FileUtil.getFilePath(oldCatalog) + newCatalog;
            JRObjectResult rstobj = rptsheet.getRstObj(ds_id);
            String engine_keyword = DToolkit.getSubReportKey(rptsheet, rstobj);
            // A subreport cannot jump to a detail report, so an empty map is returned with no
            // targeturi.
            if (engine_keyword != null) { //subreport is not allowed to jump to other rpt
                return rtn;
            }

            String dr_name = (String) rstobj.getPropertyByName("DetailReport").getObject();
            String detailReport = JetRptField.parseRptName(dr_name)[0];

            // Objects other than fields, pictures and areas get a refresh instead of a detail
            // report.
            if (rstobj != null &&
                (rstobj instanceof DSField ||
                 rstobj instanceof DSPicture ||
                 rstobj instanceof DSArea)) {
                Hashtable paras = new Hashtable();
                
                RuntimeInfo rInfo = EngineRuntimeInfo.
                    createDefaultRuntimeInfo();
                rInfo.setHighPrecision(rptSet.isHighPrecision()); 
                paras.put("runtime_info", rInfo);
                String rprtSetID = rptsheet.getRptSetId();
                String rprtID = rptsheet.getRptId();
                paras.put("rpt_set_id", rprtSetID);
                paras.put("rpt_name", rprtID);
                if (engine_keyword != null) {
                    paras.put("engine_keyword", engine_keyword);
                }
                String pcd = rstobj.getJetObjInstName();
                JRecord cur_record = getRecord(rprtSetID, rprtID, rstobj);
                ValueInfo ii = null;
                DSSection section = rstobj.getSection();
                // Inside a section, the group tree index and group path are passed with the value
                // info; without one, only the instance name and record are sent.
                if (section != null) {
                    int pi = section.getGroupTreeIDX();
                    int[][] ipi = section.getGroupPath();
                    ii = new ValueInfo(pcd, cur_record, pi, ipi);
                }
                else {
                    ii = new ValueInfo(pcd, cur_record);
                }
                paras.put("link_info", ii);

                MasterDetailInfo info = null;
                if (rstobj instanceof DSPicture) {
                    JetRptPicture field = (JetRptPicture) rstobj.getTemplate();
                    info = new MasterDetailInfo(field);
                }
                else if (rstobj instanceof DSField) {
                    JetRptField field = (JetRptField) rstobj.getTemplate();
                    info = new MasterDetailInfo(field);
                }
                else if (rstobj instanceof DSArea) {
                    JetRptArea area = (JetRptArea) rstobj.getTemplate();
                    info = new MasterDetailInfo(area);
                }

                String reportSetName = rptSet.getReportSetName();
                // With a catalog path, realPath2 is its real path for the user; without one it is
                // the catalog name of the master report.
                String realPath2 = (path != null) ?
                    httpRptServer.getResourceManager().getPathInfo(user_id, path).getRealPath() :
                    ds.getReport(rptsheet.getRptSetId(), rptsheet.getRptId(),
                                 null).getCatalogName(null);
                String fullPath = rptSet.getRptSetFullPath();
                String reportPath = FileUtil.getFilePath(fullPath) +
                                    detailReport;

                String rptSetPath = FileUtil.getFilePath(reportSetName) +
                                    detailReport;

                // Same lookup as in openLinkReport, except the fallback goes through the server's
                // resource manager. An old-format report is then replaced by the path
                // convertingOldReport returns for the catalog path realPath2.
                String real_path = new File(reportPath).exists() ? reportPath :
                    httpRptServer.getResourceManager().getPathInfo(user_id, rptSetPath).getRealPath();
                
                if(isOldReport(real_path))
                     real_path = convertingOldReport(realPath2, real_path);

                // Only the directory part goes to the engine; the report file itself travels as
                // jrd.detail.report.
                paras.put("real_path", FileUtil.getFilePath(real_path));
                paras.put("jrd.detail.report", detailReport);
                String cancel = (String) parameters.get("cancel");
                // Encoding and credential values are copied only when cancel is exactly "false"; a
                // missing cancel or any other value skips them.
                if (cancel != null && cancel.equals("false")) {
                    String encoding = (String) parameters.get("encoding");
                    if (encoding != null) {
                        paras.put("encoding", encoding);
                    }
                    String convertEncoding = (String) parameters.get(
                        "ce");
                    if (convertEncoding != null) {
                        String fromEncoding = (String) parameters.get(
                            "convert_from_encoding");
                        if (fromEncoding != null) {
                            paras.put("convert_from_encoding", fromEncoding);
                        }
                        String toEncoding = (String) parameters.get(
                            "convert_to_encoding");
                        if (toEncoding != null) {
                            paras.put("convert_to_encoding", toEncoding);
                        }
                    }
                    // dsNum gives the count of indexed credential triples. Example: dsNum "2" with
                    // ds0, du0, dp0 and ds1, du1, dp1 gives two entries keyed by the ds values. An
                    // index lacking ds, du or dp is skipped, and a repeated ds value keeps the
                    // later index. A zero or negative count adds nothing, and an unparsable count
                    // is swallowed, so user_password is simply not set.
                    String dsStr = (String) parameters.get("dsNum");
                    if (dsStr != null) {
                        Hashtable dsTable = new Hashtable();
                        try {
                            int dsNum = Integer.parseInt(dsStr);
                            for (int k = 0; k < dsNum; k++) {
                                // This local ds is the data source name and hides the
                                // DesignService field ds inside the loop.
                                String ds = (String) parameters.get(
                                    "ds" +
                                    k);
                                if (ds != null) {
                                    String du = (String) parameters.get(
                                        "du" + k);
                                    String dp = (String) parameters.get(
                                        "dp" + k);
                                    if (du != null && dp != null) {
                                        dsTable.put(ds, new String[] {du, dp});
                                    }
                                }
                            }
                            if (dsTable.size() > 0) {
                                paras.put("user_password",
                                          dsTable);
                            }
                        }
                        catch (Exception e) {} //end of try
                    }
                }

                String target_in_para = (String) parameters.get("target");
                // Unlike openLinkReport, an empty target also falls back to the link's target.
                if (target_in_para == null ||
                    target_in_para.equals("")) {
                    target_in_para = RptToolkit.getLinkTarget(rstobj,
                        this.getDHTMLSession(reportSecID).popupDetailLink);
                }
                boolean popup = !"_self".equalsIgnoreCase(target_in_para);

                paras.put("is_dhtml_pipeline",
                          String.valueOf(this.getDHTMLSession(rptsheet.
                    getSessionId()).isPipeLineMode()));
                paras.put("on_demand_report",
                          String.valueOf(this.getDHTMLSession(reportSecID).
                                         isOnDemandMode()));
                //add JRConnection
                ConnectionInfoProvider provider = checkSession();
                if (provider != null) {
                    paras.put("connection_info_provider", provider);
                }
                // execute the main logic.

                String resumeAction = (String) parameters.get("resumeAction");
                if (resumeAction == null) { // normal action
                    if (!popup) { //if not new window
                        OpenAndGetReportInfo(rptsheet.detail());
                    }
                    long startt = 0L;
                    if (JDLog.isTrace(6)) {
                        startt = System.currentTimeMillis();
                        StringBuffer sb = new StringBuffer();
                        sb.append("[DHTML--ds.openDetailReport()]").append(
                            " RptSetID=").append(rprtSetID);
                        JDLog.trace(6,
                                    sb.toString());
                    }
                    rst = ds.openDetailReport(paras);
                    if (JDLog.isTrace(6)) {
                        long endt = System.currentTimeMillis();
                        StringBuffer sb = new StringBuffer();
                        sb.append("[DHTML--TIMEELAPSE--ds.openDetailReport()]").
                            append(
                            " RptSetID=").append(rprtSetID)
                            .append(",cost=")
                            .append(endt - startt).append("ms")
                            .append(",parameters=")
                            .append(paras);
                        JDLog.trace(6, sb.toString());
                    }
                }
                else if (resumeAction.equals("param")) { // after return from parameter UI
                    rst = ds.resumeRunReport(Integer.parseInt(rptSet.sceneId),
                                             rptSet.parameters);
                }
                else if (resumeAction.equals("join")) { // after doing join action
                    rst = ds.resumeRunReport(Integer.parseInt(rptSet.sceneId),
                                             (String) rptSet.joinPath.get(0));
                }

                actLogic.handleReportRst(rptSet,
                                         31,
                                         rst, rtn);

                // Same pause check as in openLinkReport, with operation code 31.
                if (rtn.get("sceneId") != null) { // parameter UI or joinOnly, don't show report now
                    rtn.put("old_op", "31");
                    return rtn;
                }

                // The detail is registered and shown only when rptsheet.Z(ds_id) is true or the
                // detail data container has records. Otherwise the detail just opened is closed
                // again, and the empty-detail alert page is returned with the master's session,
                // set and sheet ids.
                if (rptsheet.Z(ds_id) || ! ds.isNoRecordForDetailDataContainer(rst.getReportId(), rst.getRptSheetName())) {
                    String session_id =
                        (String) parameters.get("channel_id");
                    String session_id1 = (session_id != null) ? session_id :
                        reportSecID;
    
                    DHTMLSession dhs = this.getDHTMLSession(session_id1);
                    // When the session does not keep the master, the master set is removed from
                    // the session and closed before the detail set is added. A JRScheduleException
                    // from closing is only logged; any other exception reaches the outer catch and
                    // fails the whole call.
                    if (! dhs.showMasterReport) {
                        dhs.removeRptSet(rprtSetID);
                        try {
                            ds.closeReport(rprtSetID);
                        } catch(JRScheduleException e) {
                            if (JDLog.isError(2)) {
                                JDLog.error(2, (Throwable)e);
                            }
                        }
                    }
                    DHTMLRptSet rptSet1 = null;
                    rptSet1 = dhs.addDHTMLRptSet(rst.getReportId());
                    rptSet1.setBROWSER_TYPE(rptsheet.getBrowserType());
                    String rptsheetName = rst.getRptSheetName();
                    DHTMLRptSheet rsheet1 = rptSet1.addDHTMLRptSheet(
                        rptsheetName);
                    rsheet1.I = popup;
                    rsheet1.setBrowserType(rptsheet.getBrowserType());
    
                    // Unlike openLinkReport, the new set always gets its full path and report set
                    // name; only the catalog depends on oldCatalog.
                    rptSet1.setRptSetFullPath(reportPath);
                    rptSet1.setReportSetName(rptSetPath);
                    if (oldCatalog != null) {
                        rptSet1.setCatalogName(oldCatalog);
                    }
    
                    rptsheet.addDetail(rsheet1);
                    rptsheet.setLinkColumnName(getLinkColumnName(rstobj));
                    rptsheet.I(cur_record);
                    rptsheet.getMDTarget().setTarget(rstobj);
                    // The source object and the master's current page are kept on the master
                    // sheet, which is then set to highlight.
                    rptsheet.getMDTarget().setTargetPageNum(rptsheet.
                        getCurPageNum());
                    rptsheet.setHeightLight(true);
                    rtn.put("sessionid", session_id1);
                    rtn.put("rptsetid", rst.getReportId());
                    rtn.put("rptname", rst.getRptSheetName());
                    rtn.put("newWindow", new Boolean(false));
                    rtn.put("winName", rst.getReportId());
                    rtn.put("target", target_in_para);
                    rtn.put("targeturi", "actionjsp/changelocation.jsp");
                }
                else {
                    rptsheet.C(ds_id);
                    // Only the empty detail is closed; the master set stays open and its ids are
                    // returned.
                    ds.closeReport(rst.getReportId());
                    rtn.put("sessionid", reportSecID);
                    rtn.put("rptsetid", rprtSetID);
                    rtn.put("rptname", rprtID);
                    rtn.put("dsid", ds_id);
                    rtn.put("sameEncode", parameters.get("sameEncode"));
                    rtn.put("target", target_in_para);
                    rtn.put("targeturi", "actionjsp/show_empty_detail_alert.jsp");
                    return rtn;
                }
            }
            else {
                rtn.put("targeturi", "actionjsp/refresh.jsp");
            }

            long timerEnd = System.currentTimeMillis();
            if (JDLog.isTrace(4)) {
                // These removals change the caller's table, not a copy, and happen only when
                // level-4 tracing is on.
                parameters.remove("key");
                parameters.remove("user_id");
                // data source passwords ("dp" + index) are kept out of the log
                Hashtable loggedParameters = (Hashtable) parameters.clone();
                // The loop walks the original table and removes from the clone, so nothing is
                // removed from the map being iterated. Any String key beginning with "dp" is
                // dropped, e.g. "dp0" and "dp12", along with any other key that has that prefix.
                Iterator keys = parameters.keySet().iterator();
                while (keys.hasNext()) {
                    Object key = keys.next();
                    if (key instanceof String && ((String) key).startsWith("dp")) {
                        loggedParameters.remove(key);
                    }
                }
                StringBuffer sb = new StringBuffer();
                sb.append("[DHTML--TIMEELAPSE--openDetailReport()]").append(
                    " RptSetID=").append(rtn.get("rptsetid")).append(
                    ",cost=")
                    .append(timerEnd - timerStart).append("ms")
                    .append(",parameters=")
                    .append(loggedParameters);
                JDLog.trace(4,
                            sb.toString());
            }
            return rtn;
        }
        catch (Exception e) {
            if (JDLog.isError(2)) {
                JDLog.error(2, e);
            }
            // Every failure is logged at error level 2 and rethrown as a JDException, so callers
            // see one exception type.
            throw new JDException(e);

        }
    }

}
