/*
 * Keeps the viewing state of one report of a DHTML report set for one session: the page shown,
 * generated ids naming page results and templates, zoom and resolution, recorded drill steps, the
 * master/detail and goto chains, browse trees, toolbar use and refresh settings. The constructor
 * pulls the display name, zoom, resolution and mode flags from DHTMLService and the DHTMLRptSet,
 * then creates a temp directory. getDSPage fetches a page from a Communicator in one of four ways
 * (on demand, pipeline, cached RSD, plain) and updates curPageNum and totalPageNum; init then
 * rebuilds the id maps, which exportReport hands to a new DHTMLExporter. getDrillPath turns
 * recorded DrillPathInfo entries, the goto chain or the master/detail chain into the
 * ComponentDrillPath shown to the user. close and destroy unlink a sheet from its chain and null
 * most of its collections, so a destroyed sheet cannot take further page or drill calls.
 */
package jet.web.dhtml;

import com.mirevo.util.JDLog;

import java.io.File;
import java.io.PrintWriter;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.Vector;

import jet.JDException;
import jet.JRStopEngineException;
import jet.connect.DbValue;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.datastream.CTGridInfo;
import jet.datastream.Communicator;
import jet.datastream.DSBody;
import jet.datastream.DSContainer;
import jet.datastream.DSCrossTab;
import jet.datastream.DSGroup;
import jet.datastream.DSPage;
import jet.datastream.DSTabular;
import jet.datastream.DSTemplatible;
import jet.datastream.DataStream;
import jet.datastream.JRObjectResult;
import jet.report.JetRptObject;
import jet.report.JetRptPageEnd;
import jet.report.JetRptPageStart;
import jet.report.JetRptSectionObject;
import jet.reportset.JetRptReport;
import jet.rptengine.JCommunicator;
import jet.rptservice.api.design.BrowseInfo;
import jet.rptservice.api.design.DrillPathInfo;
import jet.rptservice.api.exception.JRScheduleException;
import jet.security.PageFilter;
import jet.server.util.nls.PropertyMessageResourcesFactory;
import jet.server.util.nls.PropertyMessageResourcesFactoryUtils;
import jet.util.DbValueComparer;
import jet.util.HeadlessHelper;
import jet.web.dhtml.drillpath.ComponentDrillPath;
import jet.web.dhtml.drillpath.DrillPath;
import jet.web.dhtml.drillpath.DrillPathNode;

/**
 * Sheets chain through masterRptSheet, detailRptSheet and headRptSheet; each sheet has at most one
 * detail, and head points at the first sheet of the chain. Most fields are read and written
 * without locking; the synchronized methods are the page counters, init, getDSPage and the chain
 * methods.
 */
public class DHTMLRptSheet {
    private String rptId = null;
    private String rptSetId = null;
    private String sessionId = null;

    /**
     * Label for this sheet's breadcrumb node in createLinkDrillPath; the constructor sets it to
     * the report's display name or, when that is missing, empty or fails to load, to rptId.
     */
    private String nodeName = null;

    private boolean saved = true;

    /**
     * Temp directory appPath/rptId; the constructor creates it if absent and destroy deletes it.
     */
    private String path = null;

    /**
     * Page shown now, starting at 1; getDSPage rewrites it on every fetch except an RSD cache hit.
     */
    private int curPageNum = 1;

    /**
     * -1 means the total is not known yet because the engine is still producing pages; the
     * canDo*Page checks treat -1 as more pages may follow.
     */
    private int totalPageNum = -1;

    /**
     * RSD page cache keyed by the page number as a String, e.g. "3"; created lazily by getDSPage
     * and dropped by destroy.
     */
    public Hashtable rsdDSPages = null;

    /**
     * Two-way maps between page results and ids of the form "s" + rptSetId + "_d" + n, rebuilt by
     * init for every page, so an id is only meaningful for the page last passed to init.
     */
    private Map rstIdMap;//<key:value>
    private Map rstObjMap;//<value:key>

    /**
     * Same scheme for templates with "_o" ids; in RSD mode addResult fills these next to the
     * result maps, otherwise init fills them from the report and subreport templates.
     */
    private Map tmplIdMap;//<tmplId:tmpl>
    private Map tmplObjMap;//<tmpl:tmplId>

    /**
     * Next free n for each id family; both reset to 0 at the start of init.
     */
    private int rstIndex = 0;
    private int tmplIndex = 0;

    /**
     * Zoom in percent, read from the DHTML config in the constructor.
     */
    int zoom = 0;
    /**
     * curResolution is derived once in the constructor as zoom/100 × defResolution; setZoom does
     * not recompute it.
     */
    private int defResolution = -1;
    private int curResolution = -1;
    private int engineResolution = -1;

    /**
     * Idle limit in seconds, 300 by default; zero or less switches the idle check in isTimeout
     * off.
     */
    public int reportTimeOut = 5 * 60;

    /**
     * Counters keyed by component type string; init resets four keys to 0, and addResult
     * increments only COM_TYPE_TABULAR.
     */
    private HashMap compCounts = null;

    public int currentToolBarId = 0;

    private boolean locked = false;

    /**
     * Exporter of the most recent successful exportReport, also used by publishCss and
     * initGridImagePath.
     */
    private DHTMLExporter dhtmlExporter = null;
    private int browserType = 0;

    private Search search;

    public boolean enableNLS = false;
    public String encoding = null;
    public String country = null;
    public String language = null;

    public Hashtable groups;
    public Hashtable expandItem;

    /**
     * Keyed by the interned crosstab name, see setExpandCrosstabState.
     */
    private Hashtable expandCrosstabState;

    /**
     * Stays 1 until exportReport or getDsPage reads it from the first data stream.
     */
    private int ie = 1;

    /**
     * find and mdTarget are separate Find objects, each created on first request.
     */
    private Find find;

    private Find mdTarget;

    private boolean heightLight = false;

    private boolean destroyed = false;

    /**
     * Updated by updateTimer; isTimeout measures idle time from this moment.
     */
    private long lastAccessTime = System.currentTimeMillis();

    /**
     * Dialog state kept for getDlgStatus and setDlgStatus; null until set.
     */
    private Vector sortStatus;//<sort,Vector>

    private Vector filterStatus;//<filter,Vector>

    private DHTMLWebAction dhtmlWebAction = null;

    private byte[] byteArrayContent = null;

    /**
     * rsd, pipeLineMode and onDemandMode are copied from the report set in the constructor and
     * choose the branch getDSPage takes; isRsd re-reads rsd on every call.
     */
    private boolean rsd = false;

    private boolean pipeLineMode = false;

    /**
     * Set from outside; once true, getDSPage in pipeline mode stops waiting for the engine and
     * clamps requests to the pages that exist.
     */
    private boolean finishPipeline = false;

    private int pipelineThreadId = -1;

    private boolean onDemandMode = false;

    /**
     * Browse trees keyed by getBrowseTreeKey(instName, level); each value is the root
     * BrowseInfoNode of one tree.
     */
    private Hashtable browseTrees = new Hashtable();

    public Hashtable valueDisplayFormat = null;

    public Hashtable valueInputFormat = null;

    /**
     * A panel counts as using its toolbar when its name is a key here; setUsedToolbar stores the
     * string "true" as the value.
     */
    private Hashtable usedToolbars = new Hashtable();

    private String style = "";

    private boolean oldReport = false;

    /**
     * masterRptSheet and detailRptSheet are kept in step by addDetail, close and unlinkMaster;
     * addDetail sets headRptSheet only on the detail, so it stays null on a sheet created as the
     * head.
     */
    private DHTMLRptSheet masterRptSheet = null;

    private DHTMLRptSheet detailRptSheet = null;

    private DHTMLRptSheet headRptSheet = null;

    /**
     * linkColumnName, linkRecord, linkFieldValue and fixedLinkFieldValue feed getLinkFieldValue,
     * whose result labels this sheet in the link breadcrumbs.
     */
    private String linkColumnName = null;

    private boolean link = false;

    private JRecord linkRecord = null;

    private String linkFieldValue = null;

    private String fixedLinkFieldValue = null;

    /**
     * Maps a component instance name to a Vector of DrillPathInfo entries in the order recorded;
     * null entries are placeholders added by addDrillPath when the action does not match.
     */
    private Hashtable drillPathInfos = new Hashtable();

    /**
     * Holds entries removed by undoDrillPath for redoDrillPath; one stack shared by all
     * components.
     */
    private Stack undoStack = new Stack();

    private ComponentDrillPath currentDrillPath = null;

    private List buttonNames = new ArrayList();

    /**
     * Fallbacks used when modifying a drill path: [0] is the path index, [1] the node position,
     * both 0 until setGroupNodeIdx.
     */
    private int[] defaultNodeIndex = new int[2];

    /**
     * curEngineKey is set together with the selected component; getDrillPath copies it into
     * lastEngineKey whenever it is non-null.
     */
    private String lastEngineKey = null;

    private String curEngineKey = null;

    private String selectedComp = null;

    private boolean logicPage = false;


    DHTMLService service = DHTMLService.getInstance();

    private DHTMLSession session;

    private DHTMLRptSet rptSet;

    private String gridImagePath = null;

    /**
     * When true, getDrillPath builds the goto breadcrumb instead of the component drill path.
     */
    private boolean goToDetailMode = false;

    /**
     * gotoRptSetId and gotoRptId name the next sheet in the goto chain; gotoValueText is its label
     * and gotoIndent the number of &nbsp; triples placed before it.
     */
    String gotoRptSetId;

    String gotoRptId;

    String gotoValueText;

    boolean gotoReport = false;

    /**
     * Suppresses breadcrumb links: createGotoDrillPath returns null, and createLinkDrillPath stops
     * at, or does not link past, a sheet with this set.
     */
    boolean noLink = false;

    int gotoIndent = 1;

    /**
     * All three are set again by initRefreshSettings at the end of the constructor: enabled,
     * automatic, every 300000 ms.
     */
    private boolean refreshReportDataEnabled = false;

    private boolean autoRefreshReportDataMode = false;

    private int autoRefreshIntervalMs = 5 * 60 * 1000;

    /**
     * The report set must resolve, as its resolution and mode flags are read without a null check;
     * the temp directory is created last, so a failure there throws JDException only after all
     * other state is set.
     */
    public DHTMLRptSheet(String appPath, String sessionId, String rptSetId, String rptId) throws JDException {
        this.rptId = rptId;
        this.rptSetId = rptSetId;
        this.sessionId = sessionId;
        // Example: appPath "/tmp/app" and rptId "r1" give "/tmp/app" + File.separator + "r1".
        path = appPath + File.separator + rptId;
        File tempDir = new File(path);
        rstIdMap = new Hashtable();
        rstObjMap = new Hashtable();
        tmplIdMap = new Hashtable();
        tmplObjMap = new Hashtable();
        compCounts = new HashMap();
        groups = new Hashtable();
        expandItem = new Hashtable();
        expandCrosstabState = new Hashtable();
        try {
            this.nodeName = service.ds.getReportSetById(rptSetId).getReport(rptId).getDisplayName();
        } catch (Exception ex) {
            // falls back to the report id below
        }
        if (nodeName == null || nodeName.equals(""))
            nodeName = rptId;

        this.zoom = service.getDHTMLConfig().getZoomValue(sessionId, rptSetId);
        this.session = DHTMLService.getInstance().getDHTMLSession(this.sessionId);
        this.rptSet = service.getDHTMLRptSet(this.sessionId, this.rptSetId);
        // The report set's default resolution wins; the screen resolution is the fallback when it
        // is 0 or negative.
        this.defResolution = rptSet.getDefResolution();
        if (defResolution <= 0)
            this.defResolution = HeadlessHelper.getScreenResolution();

        // Example: zoom 150 with defResolution 96 gives (int)(1.5 × 96) = 144; zoom 33 gives
        // 31.68, truncated to 31.
        this.curResolution = (int) ((zoom / 100.0) * defResolution);
        // Starts as the screen resolution; exportReport and getDsPage replace it with the
        // Communicator's resolution.
        this.engineResolution = HeadlessHelper.getScreenResolution();
        this.sortStatus = null;
        this.filterStatus = null;

        this.dhtmlWebAction = new DHTMLWebAction();
        this.pipeLineMode = this.rptSet.isPipeLineMode();
        this.onDemandMode = this.rptSet.isOnDemandMode();
        this.rsd = this.rptSet.isRsd();
        try {
            if (!this.rsd) {
                // Non-RSD reports load page 1 here, which also sets curPageNum and totalPageNum
                // through getDSPage. Only the first DSBody child of that page is inspected.
                DSPage dsPage = getDSPage(service.ds.getCommunicator(rptSetId, rptId), 1);
                // 老REPORT的兼容性处理
                Vector children = dsPage.getChildren();
                for (int i = 0; i < children.size(); i++) {
                    JRObjectResult jro = dsPage.getObject(i);
                    if (jro instanceof DSBody) {
                        // Decides oldReport from the body template's children: false as soon as
                        // one is a JetRptPageStart or JetRptPageEnd, true if there are children
                        // and none is; with no children the default false stays. Example: [label,
                        // field] gives true, [label, JetRptPageStart] gives false.
                        Vector tmpChild = ((JetRptObject) jro.getTemplate()).getChildren();
                        for (int j = 0; j < tmpChild.size(); j++) {
                            Object obj = tmpChild.get(j);
                            if (obj instanceof JetRptPageStart || obj instanceof JetRptPageEnd) {
                                this.setOldReport(false);
                                break;
                            } else {
                                this.setOldReport(true);
                            }
                        }
                        break;
                    }
                }

                // logicPage is true when the report's page mode equals "logic_page" in any letter
                // case.
                this.setLogicPage(service.ds.getReport(this.rptSetId, this.rptId, null).getPageMode().equalsIgnoreCase("logic_page"));
            }
            // A CSS file name that is null or blank leaves style at "".
            String css = service.ds.getCSSFileName(this.rptSetId, this.rptId);
            if (css != null && css.trim().length() != 0) {
                this.style = css;
            }
        } catch (Exception ex) {
            // A failure anywhere in the try block is only logged, so oldReport, logicPage or style
            // can keep their defaults while construction continues.
            if (JDLog.isError(2))
                JDLog.error(2, ex);
        }
        // File.mkdir creates only the last directory level, so appPath must already exist for this
        // to succeed.
        if (!tempDir.isDirectory()) {
            if (!tempDir.mkdir()) {
                if (JDLog.isError(2))
                    JDLog.error(2, 2910029, path);
                throw new JDException(910006, new Object[]{path});
            }
        }

        // Overwrites the refresh field initializers with the same values.
        initRefreshSettings();
    }

    /**
     * A second call returns at once. Afterwards the id maps, drill path data, undo stack and
     * expand tables are null, so init, the drill path methods and setExpandCrosstabState throw
     * NullPointerException on a destroyed sheet.
     */
    public void destroy() {
        if (this.destroyed) {
            return;
        }
        if (this.dhtmlExporter != null) {
            this.dhtmlExporter.clear();
            this.dhtmlExporter = null;
        }
        if (this.search != null) {
            this.search.clear();
            this.search = null;
        }
        // Only the master's forward link to this sheet is cleared; a detail sheet still names this
        // one as master, which close handles by walking the chain itself.
        if (masterRptSheet != null)
            this.masterRptSheet.detailRptSheet = null;
        // The cached link value and record are dropped, but linkColumnName and fixedLinkFieldValue
        // stay.
        clearLinkFieldCache();
        this.linkRecord = null;
        this.masterRptSheet = null;
        this.detailRptSheet = null;
        this.headRptSheet = null;

        if (drillPathInfos != null) {
            this.drillPathInfos.clear();
            this.drillPathInfos = null;
        }
        if (undoStack != null) {
            this.undoStack.clear();
            this.undoStack = null;
        }
        this.currentDrillPath = null;
        this.buttonNames.clear();
        // Empties the current page map in place, which also empties a map handed in through
        // setPageMap.
        clearPageMap();
        if (rstIdMap != null)
            rstIdMap = null;
        if (rstObjMap != null)
            rstObjMap = null;
        if (tmplIdMap != null)
            tmplIdMap = null;
        if (tmplObjMap != null)
            tmplObjMap = null;
        if (rsdDSPages != null)
            rsdDSPages = null;
        // From here on isTimeout reports the sheet as timed out regardless of idle time.
        this.destroyed = true;

        if (expandItem != null) {
            expandItem.clear();
            expandItem = null;
        }

        if (groups != null) {
            groups.clear();
            groups = null;
        }
        if (expandCrosstabState != null) {
            expandCrosstabState.clear();
            expandCrosstabState = null;
        }

        // Deletes the temp directory created by the constructor.
        DToolkit.deleteFile(path);

        // Clears the browse tree table itself.
        clearBrowseNodes();
    }

    /**
     * Export the report to a byte array.
     *
     * @param comm the Communicator object
     */
    public byte[] exportReport(Communicator comm) throws JDException {
        return exportReport(comm, null);
    }

    /**
     * Fetches the current page and rebuilds the id maps without exporting; any failure, including
     * JRStopEngineException or a null page, is only logged.
     */
    public void initPageEnv(Communicator comm) {
        try {
            DSPage dsPage = getDSPage(comm, curPageNum);
            init(dsPage);
        } catch (Exception ex) {
            if (JDLog.isError(2))
                JDLog.error(2, ex);
        }
    }

    /**
     * Each call builds a fresh DHTMLExporter and only after a successful export replaces and
     * clears the stored one. A JDException from init or the exporter propagates and leaves the
     * previous exporter in place.
     */
    public byte[] exportReport(Communicator comm, Map context) throws JDException {
        DHTMLExporter exporter = new DHTMLExporter();
        exporter.setBrowserType(browserType);
        // The engine resolution is refreshed from the Communicator before the page is fetched.
        engineResolution = comm.getResolution();

        byte[] buf;
        DSPage dsPage = null;
        try {
            dsPage = getDSPage(comm, curPageNum);
            // ie comes from the first data stream of the Communicator.
            ie = ((DataStream) comm.getDataStream(0)).ie();
        } catch (JRStopEngineException exc) {
            // When the engine is stopped, an empty array is returned and neither the id maps nor
            // the stored exporter change.
            return new byte[0];
        }
        // init must run before the clone below so the exporter gets this page's template ids.
        init(dsPage);
        // Hashtable.clone copies the table but not its keys and values, so later init calls on
        // this sheet leave the exporter's map intact while the template objects stay shared.
        exporter.setTmplIdMap((Hashtable) ((Hashtable) tmplIdMap).clone());
        exporter.setCommunicator(comm);
        buf = exporter.exportReport(this, dsPage, context);
        if (dhtmlExporter == null) {
            this.dhtmlExporter = exporter;
        } else {
            dhtmlExporter.clear();
            dhtmlExporter = null;
            dhtmlExporter = exporter;
        }
        // Uses the exporter just stored, so the grid image is first created after the first
        // successful export.
        initGridImagePath();
        return buf;
    }

    /**
     * Keeps trying until it succeeds once: after a failure gridImagePath stays null and the next
     * export tries again.
     */
    private void initGridImagePath() {
        // the grid image is created only once
        if (gridImagePath == null) {
            try {
                gridImagePath = dhtmlExporter.createGridImage(rptSet.getGridSize(), rptSet.getGridColor());
            } catch (JDException ex) {
                if (JDLog.isError(3))
                    JDLog.error(3, ex);
            } catch (Exception ex) {
                if (JDLog.isError(3))
                    JDLog.error(3, ex);
            }
        }
    }

    /**
     * 根据页号得到当前页
     */
    public synchronized DSPage getDSPage(Communicator comm, int pageNum) throws JRStopEngineException {

        // Synchronized because it updates curPageNum and totalPageNum as a side effect of the
        // fetch. Page 0 is read as page 1; -1 asks for the last page in pipeline mode with a
        // JCommunicator. The pipeline branch can return null when the fetch fails.
        DSPage dsPage = null;

        if (pageNum == 0) {
            pageNum = 1;
        }

        // On-demand fetching applies only to a JCommunicator; any other Communicator falls through
        // to the next branches.
        if (isOnDemandMode() && comm instanceof JCommunicator) {

            dsPage = ((JCommunicator) comm).getOnDemandPage(pageNum);

            // A returned page numbered differently from the request is taken as the last page.
            // Example: asking for page 10 and receiving page 7 sets totalPageNum and curPageNum to
            // 7.
            if (dsPage.getPageNum() != pageNum) {
                totalPageNum = dsPage.getPageNum();
                curPageNum = totalPageNum;
            } else {
                // Otherwise the total is known only once the engine has finished; until then it is
                // -1.
                if (comm.isEngineFinished()) {
                    totalPageNum = comm.getPageNum();
                    curPageNum = dsPage.getPageNum();
                } else {
                    totalPageNum = -1;
                    curPageNum = dsPage.getPageNum();
                }
            }

        } else if (isPipeLineMode()) {
            // In pipeline mode the engine can still be producing pages while the user browses
            // them.
            if (comm instanceof JCommunicator) {

                // -1 requests the last page
                if (isFinishPipeline()) {
                    // With the engine done, -1 or a page past the end is clamped. Example: 12
                    // pages and a request for 20 give page 12 of 12.
                    if (pageNum == -1 || pageNum > comm.getPageNum()) {
                        pageNum = comm.getPageNum();
                    }
                    totalPageNum = comm.getPageNum();
                    curPageNum = pageNum;

                } else {

                    // With the engine still running, -1 polls every 50 ms until it finishes and
                    // then shows the last page. The method holds this sheet's monitor while
                    // polling, so other synchronized calls on the sheet wait too.
                    if (pageNum == -1) {
                        while (!comm.isEngineFinished()) {
                            try {
                                Thread.currentThread().sleep(50);
                            } catch (Exception ex) {
                                if (JDLog.isError(2))
                                    JDLog.error(2, ex);
                            }
                        }
                        pageNum = comm.getPageNum();
                        totalPageNum = comm.getPageNum();
                        curPageNum = pageNum;
                    } else if (pageNum > comm.getPageNum()) {

                        // A page beyond those produced so far polls every 50 ms until the page
                        // exists or the engine finishes, in which case the request is clamped to
                        // the last page. Example: asking for page 9 while 5 exist and the engine
                        // ends at 7 shows page 7 of 7.
                        while (true) {
                            if (pageNum > comm.getPageNum()) {
                                if (comm.isEngineFinished()) {
                                    pageNum = comm.getPageNum();
                                    totalPageNum = comm.getPageNum();
                                    curPageNum = pageNum;
                                    break;
                                } else {
                                    try {
                                        Thread.currentThread().sleep(50);
                                    } catch (Exception ex) {
                                        if (JDLog.isError(2))
                                            JDLog.error(2, ex);
                                    }
                                    totalPageNum = -1;
                                    curPageNum = pageNum;
                                }
                            } else {
                                break;
                            }
                        }

                    } else {
                        // The page already exists but the engine is still running, so the total
                        // stays unknown.
                        totalPageNum = -1;
                        curPageNum = pageNum;
                    }
                }
                try {
                    // A failing fetch gives a null page; curPageNum has already been set to the
                    // requested number.
                    dsPage = comm.getPage(pageNum);
                } catch (Exception ex) {
                    dsPage = null;
                }
            } else {

                // Other Communicators in pipeline mode fall back to the last page when the fetch
                // fails or returns null; if that second fetch fails its exception propagates.
                try {
                    dsPage = comm.getPage(pageNum);
                } catch (Exception ex) {
                    dsPage = null;
                }

                if (dsPage == null) {
                    pageNum = comm.getPageNum();
                    dsPage = comm.getPage(pageNum);
                }

                // When the Communicator is also a PageFilter, the total is read through the
                // PageFilter's getPageNum.
                if (comm instanceof PageFilter) {
                    totalPageNum = ((PageFilter) comm).getPageNum();
                } else {
                    totalPageNum = comm.getPageNum();
                }

                curPageNum = pageNum;
            }

        } else if (isRsd()) {

            // RSD pages are cached by page number, so revisiting a page does not fetch it again. A
            // cache hit returns at once without changing curPageNum or totalPageNum.
            if (rsdDSPages == null) {
                rsdDSPages = new Hashtable();
            }
            dsPage = (DSPage) rsdDSPages.get(String.valueOf(pageNum));

            if (dsPage == null) {
                // On a miss a null page falls back to the last page, which is itself looked up in
                // the cache before fetching; both counters are updated only on this miss path.
                dsPage = comm.getPage(pageNum);
                if (dsPage == null) {
                    pageNum = comm.getPageNum();
                    dsPage = (DSPage) rsdDSPages.get(String.valueOf(pageNum));
                    if (dsPage == null) {
                        dsPage = comm.getPage(pageNum);
                        rsdDSPages.put(String.valueOf(pageNum), dsPage);
                    }
                } else {
                    rsdDSPages.put(String.valueOf(pageNum), dsPage);
                }
                curPageNum = pageNum;
                totalPageNum = comm.getPageNum();
            }
        } else {

            // Plain mode: the same fallback to the last page as above, and both counters are
            // always updated.
            try {
                dsPage = comm.getPage(pageNum);
            } catch (Exception ex) {
                dsPage = null;
            }

            if (dsPage == null) {
                pageNum = comm.getPageNum();
                dsPage = comm.getPage(pageNum);
            }

            curPageNum = pageNum;
            totalPageNum = comm.getPageNum();
        }
        return dsPage;
    }

    /**
     * Get the total page number of the report.
     */
    public synchronized int getTotalPageNum() {
        return totalPageNum;
    }

    /**
     * Set the total page number of the report.
     */
    public synchronized void setTotalPageNum(int num) {
        this.totalPageNum = num;
    }

    /**
     * 通过CONNECT对象拿到TOTAL PAGENUM
     */
    public synchronized int getTotalPageNum(Communicator comm) {

        // Outside pipeline and on-demand modes the total is refreshed from the physical page
        // count, and for RSD comm.getPageNum() overrides it. A null Communicator returns the
        // stored value unchanged.
        if (comm != null) {
            if (!isPipeLineMode() && !isOnDemandMode()) {
                totalPageNum = comm.getPhysicalTotalPageNum();
            }
        }

        if (rsd && comm != null) {
            totalPageNum = comm.getPageNum();
        }

        return totalPageNum;
    }

    /**
     * 接口方法,判断是否管道模式
     */
    public boolean isPipeLineMode() {
        return pipeLineMode;
    }

    /**
     * 设置是否是管道模式
     */
    protected void setPipeLineMode(boolean pipeLineMode) {
        this.pipeLineMode = pipeLineMode;
    }

    /**
     * Publish the css style of the report objects.
     *
     * @param writer the PrintWriter object.
     */
    public void publishCss(PrintWriter writer) throws JDException {
        // Works before any export by creating an exporter on demand; that exporter is kept until
        // the next exportReport replaces it.
        if (dhtmlExporter == null) {
            dhtmlExporter = new DHTMLExporter();
            dhtmlExporter.setBrowserType(browserType);
        }
        dhtmlExporter.publishCss(this, writer);
    }


    /**
     * Rebuilds all four id maps for one page. Results are numbered in a depth-first walk of the
     * page's children; templates are numbered either beside them (RSD) or by walking the report
     * and subreport templates. A null page is logged and rejected with JDException.
     */
    synchronized void init(DSPage dsPage) throws JDException {
        if (dsPage == null) {
            if (JDLog.isError(2))
                JDLog.error(2, 2910252);
            throw new JDException(910034);
        }
        rstIdMap.clear();
        rstObjMap.clear();
        tmplIdMap.clear();
        tmplObjMap.clear();

        // The four counters restart at 0 for every page, so getCompCount reports counts for the
        // page last passed to init.
        compCounts.put("COM_TYPE_CROSSTABLE", new Integer(0));
        compCounts.put("COM_TYPE_TABLE", new Integer(0));
        compCounts.put("COM_TYPE_TABULAR", new Integer(0));
        compCounts.put("COM_TYPE_CHART", new Integer(0));

        rstIndex = 0;
        tmplIndex = 0;
        List children = dsPage.getChildren();
        for (int i = 0; i < children.size(); i++) {
            JRObjectResult dsObject = (JRObjectResult) children.get(i);
            // For non-RSD reports the subreport templates are registered again for every top-level
            // child. Template ids therefore depend on how many children the page has. The main
            // report's own templates (key null) are registered with the first child only.
            if (rsd) {
                addResult(dsObject);
            } else {
                addResult(dsObject);
                // The subreport keys are fetched again for each top-level child.
                String[] subReportKeys = service.getSubReportKeys(rptSetId, rptId);
                for (int s = 0; s < subReportKeys.length; s++) {
                    if (subReportKeys[s] == null && i > 0)
                        continue;
                    JetRptReport subReport = null;

                    // A JRScheduleException while loading a (sub)report is wrapped in JDException,
                    // which stops init with the maps partly filled.
                    try {
                        subReport = service.ds.getReport(rptSetId, rptId, subReportKeys[s]);
                    } catch (JRScheduleException ex) {
                        throw new JDException(ex);
                    }
                    // Every template of that (sub)report is numbered, nested children following
                    // their container.
                    List subChilds = subReport.getChildren();
                    for (int j = 0; j < subChilds.size(); j++) {
                        JetRptObject jro = (JetRptObject) subChilds.get(j);
                        addTemplate(jro);
                    }
                }
            }

        }
    }

    /**
     * 辅助方法
     * 增加DSObject到Map对象中
     */
    private void addResult(JRObjectResult dsObject) {

        // A DSGroup is skipped together with everything inside it, so none of its content gets an
        // id.
        if (dsObject instanceof DSGroup) {
            return;
        }

        // The id goes to the object DHTMLExporter.getRealObject returns, which is also the object
        // walked for children.
        JRObjectResult dsObject1 = DHTMLExporter.getRealObject(dsObject);

        dsObject1.getTemplate().getInvisible(dsObject1);

        // Ids follow visiting order. Example: with rptSetId "r1", a page holding a body container
        // with two children gives the body "sr1_d0" and its children "sr1_d1" and "sr1_d2".
        put(rstIdMap, rstObjMap, dsObject1, rstIndex, "s" + rptSetId + "_d");

        rstIndex++;
        // In RSD mode tmplIndex advances together with rstIndex, so result "..._d3" has its
        // template under "..._o3". A template shared by several results gets one id per result,
        // and tmplObjMap keeps the last of them.
        if (rsd) {
            put(tmplIdMap, tmplObjMap, dsObject1.getTemplate(), tmplIndex, "s" + rptSetId + "_o");
            tmplIndex++;
        }
        // Crosstab cell contents are registered row by row and cell by cell through the same
        // recursion.
        if (dsObject1 instanceof DSCrossTab) {
            Vector gridInfos = ((DSCrossTab) dsObject1).getGridInfos();
            for (int i = 0; i < gridInfos.size(); i++) {
                Vector gridInfo = (Vector) gridInfos.elementAt(i);
                for (int s = 0; s < gridInfo.size(); s++) {
                    CTGridInfo cellInfo = (CTGridInfo) gridInfo.elementAt(s);
                    Vector children = cellInfo.getChildren();
                    for (int j = 0; j < children.size(); j++) {
                        JRObjectResult jro = (JRObjectResult) children.elementAt(j);
                        addResult(jro);
                    }
                }
            }
        } else if (dsObject1 instanceof DSContainer) {
            // A DSTabular is counted and then walked like any other container.
            if (dsObject1 instanceof DSTabular) {
                int num = ((Integer) compCounts.get("COM_TYPE_TABULAR")).intValue();
                num++;
                compCounts.put("COM_TYPE_TABULAR", new Integer(num));
            }
            List children = ((DSContainer) dsObject1).getChildren();
            for (int i = 0; i < children.size(); i++) {
                JRObjectResult jro = (JRObjectResult) children.get(i);
                addResult(jro);
            }
        }
    }

    /**
     * Unknown types, and all types before the first init, give 0.
     */
    public int getCompCount(String compType) {
        if (compCounts.containsKey(compType)) {
            return ((Integer) compCounts.get(compType)).intValue();
        } else {
            return 0;
        }
    }

    /**
     * 增加JetRptObject到Map对象中
     * 递归调用
     */
    private void addTemplate(JetRptObject jro) throws JDException {
        // Numbers the template first, then its JetRptObject children depth first; other child
        // types are skipped. Any exception in the walk, including one from a nested call, is
        // wrapped in a new JDException, so a deep failure arrives wrapped once per level.
        put(tmplIdMap, tmplObjMap, jro, tmplIndex, "s" + rptSetId + "_o");
        tmplIndex++;
        try {
            if (jro instanceof JetContainable) {
                List children = ((JetContainable) jro).getChildren();
                for (int i = 0; i < children.size(); i++) {
                    Object obj = children.get(i);
                    if (obj instanceof JetRptObject) {
                        addTemplate((JetRptObject) obj);
                    }
                }
            }
        } catch (Exception ex) {
            throw new JDException(ex);
        }
    }

    /**
     * 辅助方法,处理MAP对象
     */
    private void put(Map map1, Map map2, Object val, int i, String flag) {
        // The key is flag followed by the index, e.g. "sr1_o" and 4 give "sr1_o4". The reverse map
        // keeps one key per object, the last one put. Both maps are Hashtables here, so a null val
        // throws NullPointerException.
        String key = flag + i;
        if (map1 != null)
            map1.put(key, val);
        if (map2 != null)
            map2.put(val, key);
    }

    Map getRstObjs() {
        return rstIdMap;
    }

    /**
     * 得到一个RSTOBJMAP
     */
    public Map getRstObjMap() {
        return rstObjMap;
    }

    public Map getTmplIdMap() {
        return tmplIdMap;
    }

    public Map getTmplObjMap() {
        return tmplObjMap;
    }

    public JRObjectResult getRstObj(String id) {
        // A null id gives null instead of a lookup.
        return id == null ? null : (JRObjectResult) rstIdMap.get(id);
    }

    public JetRptObject getJetRptObject(String id) {
        // An id not registered by the last init makes the lookup null and the getTemplate call
        // throw NullPointerException.
        return id == null ? null : (JetRptObject) ((JRObjectResult) rstIdMap.get(id)).getTemplate();
    }

    String getInstNameOf(String id) {
        // Same precondition as getJetRptObject: id must be a result id from the last init.
        JetRptObject jro = getJetRptObject(id);
        return jro.getInstName();
    }

    public synchronized int getCurPageNum() {
        return curPageNum;
    }

    public synchronized void setCurPageNum(int curPageNum) {
        this.curPageNum = curPageNum;
    }


    /**
     * Get the zoom factor of the preview report.
     */
    public int getZoom() {
        return zoom;
    }

    /**
     * Set the zoom factor of the preview report.
     *
     * @param z The zoom factor.
     */
    void setZoom(int z) {
        zoom = z;
    }

    /**
     * Set the browser type.
     */
    public void setBrowserType(int browserType) {
        this.browserType = browserType;
    }

    public int getBrowserType() {
        return browserType;
    }

    /**
     * Get the search state.
     */
    public Search getSearch() {
        return search;
    }

    /**
     * Set the search state.
     */
    public void setSearch(Search search) {
        this.search = search;
    }

    /**
     * Get the ie value of the current data stream.
     */
    public int getIe() {
        return ie;
    }

    /**
     * Get the report id.
     */
    public String getRptId() {
        return rptId;
    }

    /**
     * Set the report id.
     */
    public void setRptId(String rpt) {
        rptId = rpt;
    }

    /**
     * Get the report set id.
     */
    public String getRptSetId() {
        return rptSetId;
    }

    /**
     * Get the session id.
     */
    public String getSessionId() {
        return sessionId;
    }

    /**
     * Get the path in which temp data will be saved.
     */
    public String getPath() {
        return path;
    }

    /**
     * Clear the group info.
     */
    public void initGroupforExport() {
        // Empties groups and expandItem, so an export starts without any of the recorded group or
        // expand entries.
        groups.clear();
        expandItem.clear();
    }

    /**
     * Lock the report.
     */
    public void setLocked(boolean b) {
        locked = b;
    }

    /**
     * Check whether it is locked.
     */
    public boolean getLocked() {
        return locked;
    }

    /**
     * Get current resolution.
     */
    public int getCurResolution() {
        return curResolution;
    }

    /**
     * Get default resolution.
     */
    public int getDefResolution() {
        return defResolution;
    }

    /**
     * Set current resolution.
     */
    public void setCurResolution(int curResolution) {
        this.curResolution = curResolution;
    }

    /**
     * Set default resolution.
     */
    public void setDefResolution(int defResolution) {
        this.defResolution = defResolution;
    }

    /**
     * Set state of the expand cellx.
     */
    public void setExpandCrosstabState(String crosstableNm, Boolean expand) {
        // The name is interned before it is used as key; a null name throws NullPointerException.
        expandCrosstabState.put(crosstableNm.intern(), expand);
    }

    /**
     * Get state hashtable of the expand cellx.
     */
    public Hashtable getExpandCrosstabState() {
        return expandCrosstabState;
    }

    /**
     * Remove state hashtable of the expand cellx.
     */
    public void initCrosstabforExport() {
        expandCrosstabState.clear();
    }

    public void setSelectedComp(String diagramComp, String selectNm) {
        // Selecting a component also sets the engine key used to look up its template;
        // getDrillPath then remembers it as lastEngineKey.
        this.curEngineKey = diagramComp;
        this.selectedComp = selectNm;
    }

    public String getSelectedComp() {
        return this.selectedComp;
    }

    public String getCurEngineKey() {
        return this.curEngineKey;
    }

    /**
     * Records dpInfo under its own action, so it is always added and never as a placeholder; a
     * null dpInfo is ignored.
     */
    public void addDrillPath(String selectNm, DrillPathInfo dpInfo) {
        if (dpInfo == null) {
            return;
        }
        addDrillPath(dpInfo.getActionOp(), selectNm, dpInfo);
    }

    public void addDrillPath(int action, String selectNm, DrillPathInfo pathInfo) {
        if (pathInfo == null) {
            return;
        }
        Vector infos = (Vector) drillPathInfos.get(selectNm);
        if (infos == null) {
            infos = new Vector();
            drillPathInfos.put(selectNm, infos);
        }

        // A mismatching action records a null placeholder instead: createComponentDrillPath skips
        // it, but hasDrillPath and the undo methods count it. Example: action 26 with an info
        // whose op is 51 appends null.
        if (action == pathInfo.getActionOp()) {
            infos.add(pathInfo);
        } else {
            infos.add(null);
        }
    }

    /**
     * Activate the drill path of the report.
     */
    public void activateDrillPath() {
        // Acts only when exactly one filter component exists and nothing is recorded for it yet;
        // it then selects that component and records its default drill path info, if the service
        // returns one. Lookup failures are logged.
        try {
            String[] sNames = service.getDHTMLDataInfo().getFilterComponents(rptSetId, rptId, null);
            if (sNames != null && sNames.length == 1){
                Vector cur = (Vector) drillPathInfos.get(sNames[0]);
                if (cur == null || cur.size() == 0){
                    setSelectedComp(null, sNames[0]);
                    addDrillPath(sNames[0], service.ds.getDrillPathInfo(rptSetId, rptId, null, sNames[0]));
                }
            }
        } catch (JRScheduleException ex) {
            if (JDLog.isError(2)){
                JDLog.error(2, ex);
            }
        }
    }

    public void clearDrillPath(String selectNm) {
        // The undo stack is cleared for every component, but only selectNm's recorded entries are
        // removed; the current drill path is cleared and dropped so getDrillPath rebuilds it.
        undoStack.clear();
        Vector infos = (Vector) drillPathInfos.get(selectNm);
        if (infos != null) {
            infos.clear();
        }

        if (this.currentDrillPath != null) {
            this.currentDrillPath.clear();
        }
        this.currentDrillPath = null;
    }

    /**
     * if it has drill path
     */
    public boolean hasDrillPath(String selectNm) {
        // Null placeholders count, so a component with only placeholders still reports true.
        Vector infos = (Vector) drillPathInfos.get(selectNm);
        if (infos != null && infos.size() > 0) {
            return true;
        }
        return false;
    }

    /**
     * Undo a drill path step.
     */
    public void undoDrillPath(String selectNm, DrillPathInfo dpInfo) {
        // Moves the last recorded entry of selectNm onto the undo stack. When nothing is recorded,
        // dpInfo is added first so there is something to move; for a name with no Vector the new
        // one is not stored, so dpInfo goes straight to the undo stack.
        Vector infos = (Vector) drillPathInfos.get(selectNm);
        if (infos == null) {
            infos = new Vector();
        }
        if (infos.size() == 0) {
            infos.add(dpInfo);
        }
        this.undoStack.push(infos.remove(infos.size() - 1));
    }

    /**
     * Redo a drill path step.
     */
    public void redoDrillPath(String selectNm) {
        // Moves the most recently undone entry back to selectNm's list, whichever component it
        // came from. Nothing happens for an unknown name; with an empty undo stack Stack.pop
        // throws EmptyStackException.
        Vector infos = (Vector) drillPathInfos.get(selectNm);
        if (infos != null) {
            infos.add(this.undoStack.pop());
        }
    }

    /**
     * Example: A.addDetail(B) gives B head A and master A; then B.addDetail(C) gives C head A
     * through B's head. A previous detail of this sheet is replaced without being unlinked.
     */
    public synchronized void addDetail(DHTMLRptSheet detail) {

        if (detail != null) {
            detail.headRptSheet = headRptSheet == null ? this : headRptSheet;
            detail.masterRptSheet = this;
            this.detailRptSheet = detail;
        }
    }

    public synchronized void setHead(DHTMLRptSheet head) {
        // Sets head on this sheet and on every detail below it.
        DHTMLRptSheet temp = this;
        while (temp != null) {
            temp.headRptSheet = head;
            temp = temp.detailRptSheet;
        }
    }

    /**
     * Returns the sheet to show after closing this one. A lone sheet is destroyed and null
     * returned. A head with a detail promotes that detail to head, repoints the rest of the chain
     * to it and returns it. A sheet with a master is destroyed together with every detail below
     * it, and the master is returned. Example: in A→B→C, B.close() destroys B and C and returns A,
     * whose detail becomes null.
     */
    public synchronized DHTMLRptSheet close() {
        DHTMLRptSheet headSheet;
        DHTMLRptSheet detailSheet;
        DHTMLRptSheet temp;

        if (this.masterRptSheet == null) {
            if (this.detailRptSheet == null) {
                headRptSheet = null;
                destroy();
                return null;
            } else {
                detailSheet = this.detailRptSheet;
                headRptSheet = null;
                this.detailRptSheet = null;
                detailSheet.masterRptSheet = null;
                detailSheet.headRptSheet = null;
                // The sheets below the promoted detail get it as head, while the promoted detail's
                // own head stays null.
                if (detailSheet.detailRptSheet != null)
                    detailSheet.detailRptSheet.setHead(detailSheet);
                destroy();
                return detailSheet;
            }
        } else {
            temp = this;
            headSheet = this.masterRptSheet;
            // Clears head on this sheet and all its details before they are destroyed.
            setHead(null);
            while (temp != null) {
                DHTMLRptSheet next = temp.detailRptSheet;
                // Cuts the master's link to the sheet being destroyed; for sheets after the first,
                // that master has already been destroyed.
                temp.masterRptSheet.detailRptSheet = null;
                temp.masterRptSheet = null;
                temp.destroy();
                // destroy() nulls temp.detailRptSheet, so the next detail is taken before it.
                temp = next;
            }
        }
        return headSheet;
    }

    /**
     * Requires a master; without one this throws NullPointerException. Detail sheets below keep
     * their head pointers.
     */
    synchronized void unlinkMaster() {
        this.masterRptSheet.detailRptSheet = null;
        this.masterRptSheet = null;
        this.headRptSheet = null;
    }

    public synchronized List getLinkChain() {
        // A one-element list; building it runs getDrillPath with its side effects on selectedComp,
        // lastEngineKey and currentDrillPath.
        List chain = new ArrayList();
        chain.add(getDrillPath());
        return chain;
    }

    /**
     * if showMasterReport(REPORT BREADCRUMBS)
     */
    private boolean showMasterReport() {
        // False without a session; otherwise the session's showMasterReport flag decides whether
        // the head sheet appears in the link breadcrumb.
        if (session != null && session.showMasterReport) {
            return true;
        }

        return false;
    }

    ComponentDrillPath getCurrentDrillPath() {
        return currentDrillPath;
    }

    boolean hasGroupName(String btnName) {
        return buttonNames.contains(btnName);
    }

    void addGroupName(String btnName) {
        this.buttonNames.add(btnName);
    }

    String getLastEngineKey() {
        return lastEngineKey;
    }

    void setGroupNodeIdx(int[] param) {
        this.defaultNodeIndex = param;
    }

    /**
     * Chooses the breadcrumb in this order: the goto path in goto-detail mode, else the selected
     * component's drill path; if that is null or empty and the sheet sits in a master/detail
     * chain, the link path; if still null, a bare path named after the component. A component path
     * (type 1) then gets back links, and the result is kept as currentDrillPath.
     */
    public ComponentDrillPath getDrillPath() {
        // Without an explicit selection, the component of the previous path stays selected.
        if (selectedComp == null && currentDrillPath != null) {
            selectedComp = currentDrillPath.getInstName();
        }

        if (curEngineKey != null) {
            lastEngineKey = curEngineKey;
        }
        ComponentDrillPath drillPath = null;

        if (goToDetailMode) {
            drillPath = createGotoDrillPath();
        } else {
            drillPath = createComponentDrillPath(selectedComp);
        }

        if (drillPath == null || drillPath.isEmpty()) {
            // createLinkDrillPath never returns null, so inside a chain the last fallback below is
            // not reached.
            if (masterRptSheet != null ||
                    (detailRptSheet != null)) {
                drillPath = createLinkDrillPath();
            }
        }

        if (drillPath == null) {
            drillPath = new ComponentDrillPath(selectedComp);
            // The display name lookup is best effort; any failure leaves the path without one.
            if (selectedComp != null) {
                try {
                    JetRptObject jro = service.ds.getObjectByInstName(rptSetId, rptId, selectedComp, curEngineKey);
                    append(drillPath, jro);
                } catch (Exception ex) {
                    // the path keeps no display name
                }
            }
        } else if (drillPath.getType() == 1) {
            // Type 1 paths get drillBackTo links; setDrillBackLinks sets the type to -1 when no
            // path has more than one node.
            setDrillBackLinks(drillPath);
        }

        this.currentDrillPath = drillPath;
        return drillPath;
    }

    /**
     * The display name falls back to the type label from objectTypeName. The cast requires the
     * template to implement DSTemplatible; both callers wrap this call in a catch, so a failing
     * cast only leaves the display unset.
     */
    void append(ComponentDrillPath recDrill, JetRptObject jro) {
        if (jro != null) {
            String display = jro.getDisplayName();
            if (display == null || display.length() == 0) {
                display = objectTypeName(((DSTemplatible) jro).getObjectType());
            }
            recDrill.setDisplay(display);
        }
    }

    /**
     * The label comes from the DHTML message resources in the UI language configured for this
     * session and report set; each listed object type code maps to one message key, and any other
     * code gives "".
     */
    String objectTypeName(int type) {
        PropertyMessageResourcesFactory currentMsgUtilFactory =
                PropertyMessageResourcesFactoryUtils.getDhtmlResourceFactory(service.getDHTMLConfig().getUILanguage(sessionId, rptSetId));
        String frontStr;
        switch (type) {
            case 34:
                frontStr = currentMsgUtilFactory.getMessage("31011427");
                break;
            case 45:
                frontStr = currentMsgUtilFactory.getMessage("31011425");
                break;
            case 64:
                frontStr = currentMsgUtilFactory.getMessage("31011428");
                break;
            case 16385:
            case 262179:
                frontStr = currentMsgUtilFactory.getMessage("31011426");
                break;
            default:
                frontStr = "";
        }
        return frontStr;
    }

    /**
     * Returns null when links are off. Otherwise it follows mainRptSetId upward from this sheet to
     * the first sheet not in goto-detail mode and builds a type 3 path whose first node names that
     * root's current report, followed by one node per goto step from the root.
     */
    private ComponentDrillPath createGotoDrillPath() {
        if (noLink) {
            return null;
        }

        DHTMLRptSheet tempSheet = this;
        String rptSetId2 = rptSetId;
        String rptInstanceId1 = rptId;
        String rptInstanceId2 = rptId;

        // Each hop replaces the report set with its main set and takes that set's sheet for its
        // current report; the loop ends at the first sheet not in goto-detail mode.
        while (tempSheet.isGoToDetailMode()) {

            rptSetId2 = tempSheet.getRptSet().getMainRptSetId();
            rptInstanceId1 = service.getCurReportId(rptSetId2);
            rptInstanceId2 = rptInstanceId1;

            DHTMLRptSet tempRptSet = session.getDHTMLRptSet(rptSetId2);

            tempSheet = tempRptSet.getDHTMLRptSheet(rptInstanceId2);
        }

        ComponentDrillPath comp = new ComponentDrillPath(selectedComp == null ? rptId : selectedComp);
        comp.setType(3);

        DrillPath drillPath = new DrillPath("Root");
        DrillPathNode node = new DrillPathNode(rptInstanceId1, rptInstanceId1);
        // The root node is clickable only when the root is another sheet; its changeGotoList call
        // carries the URL-encoded set and report ids separated by a comma.
        if (this != tempSheet) {
            node.setLink("changeGotoList(\"" + URLEncoder.encode(tempSheet.getRptSetId()) + ","
                    + URLEncoder.encode(rptInstanceId1) + "\")");
        }

        drillPath.addNode(node);
        comp.add(0, drillPath);
        addGotoNodes(tempSheet, drillPath);
        return comp;
    }


    /**
     * Recursively appends one node per sheet that has a goto report, labelled with its goto value
     * without indentation, and follows gotoRptSetId and gotoRptId to the next sheet. The node
     * whose target is this sheet gets no link; the walk stops at a null sheet or one without a
     * goto report.
     */
    private void addGotoNodes(DHTMLRptSheet rptSheet, DrillPath drillPath) {
        if (rptSheet == null) {
            return;
        }
        if (rptSheet.hasGotoReport()) {

            String tempValue = rptSheet.getGotoValue(false);

            String currentRptSetId = rptSheet.getGotoRptSetId();

            String currentRptId = rptSheet.getGotoRptId();

            String link = "changeGotoList(\"" + URLEncoder.encode(currentRptSetId) + ","
                    + URLEncoder.encode(currentRptId) + "\")";
            DrillPathNode node = new DrillPathNode(tempValue, tempValue);

            drillPath.addNode(node);

            DHTMLRptSet tempLR = session.getDHTMLRptSet(currentRptSetId);
            DHTMLRptSheet nextChildSheet = tempLR.getDHTMLRptSheet(currentRptId);

            if (nextChildSheet != this) {
                node.setLink(link);
            }
            addGotoNodes(nextChildSheet, drillPath);
        }
    }

    /**
     * Returns null when no component is selected. Otherwise it starts a path named after the
     * component and replays every recorded DrillPathInfo in order to rebuild its state. Unexpected
     * failures are logged and the path built so far is returned.
     */
    private ComponentDrillPath createComponentDrillPath(String selectedComp) {

        ComponentDrillPath compDrillPath = null;
        if (selectedComp == null) {
            return compDrillPath;
        }

        try {
            compDrillPath = new ComponentDrillPath(selectedComp);
            JetRptObject jro = null;
            try {
                jro = service.ds.getObjectByInstName(rptSetId, rptId, selectedComp, curEngineKey);
                append(compDrillPath, jro);
            } catch (Exception ex) {
                // the path keeps no display name
            }

            Vector infos = (Vector) drillPathInfos.get(selectedComp);
            // Type 1 is set whenever the Vector has entries, even if all are null placeholders.
            if (infos != null && infos.size() > 0) {
                compDrillPath.setType(1);
                DrillPathInfo info = null;
                for (int i = 0; i < infos.size(); i++) {
                    info = (DrillPathInfo) infos.get(i);
                    if (info == null) {
                        continue;
                    }
                    applyDrillPathInfo(compDrillPath, info);
                }
            }

        } catch (Exception ex) {
            if (JDLog.isError(2)) {
                JDLog.error(2, ex);
            }
        }
        return compDrillPath;
    }

    /**
     * Action ops 26, 51 and 63 are handled by applyDrillAction alone; op 102 trims a path there
     * and then continues with the alignment below, as do all other ops.
     */
    private void applyDrillPathInfo(ComponentDrillPath compDrillPath, DrillPathInfo info) {

        String[] groupPanelNames = info.getGroupPanelNames();
        String[] btnNames = info.getGroupNames();
        String[] displayNames = info.getDisplayNames();

        boolean hasDone = applyDrillAction(compDrillPath, info);

        if (hasDone) {
            return;
        }

        // Aligns path i with group panel i: a missing path is created with one node, a path found
        // at another index is moved to i, and a path already at i gets a node for the current
        // button, added when the name differs, plus its value. Example: paths [Year, Region] and
        // panels [Region, Year] move Region to 0 at i = 0; at i = 1 Year is already in place. The
        // button and display name arrays must be at least as long as the panel names.
        for (int i = 0; i < groupPanelNames.length; i++) {

            if (displayNames[i] == null) {
                // Null display names are filled in with the button name, inside the array obtained
                // from info.
                displayNames[i] = btnNames[i];
            }

            DrillPath drillPath = compDrillPath.getDrillPath(groupPanelNames[i]);

            if (drillPath == null) {
                drillPath = new DrillPath(groupPanelNames[i]);
                drillPath.addNode(btnNames[i], displayNames[i]);
                compDrillPath.add(i, drillPath);
            } else if (compDrillPath.indexOf(drillPath) != i) {
                compDrillPath.add(i, compDrillPath.remove(compDrillPath.indexOf(drillPath)));
            } else {
                DrillPathNode node = drillPath.getCurrentNode();
                if (node == null || !btnNames[i].equals(node.getName())) {
                    node = drillPath.addNode(btnNames[i], displayNames[i]);
                }
                node.setFullValue(getComparer(info, i));
                node.setValue(getValueString(info, i));
            }
        }

        // Paths beyond the number of group panels are removed from the end. Example: five paths
        // and three panels remove indexes 4 and 3.
        int groupSize = compDrillPath.size();
        if (groupSize > groupPanelNames.length) {
            for (int i = groupSize - 1; i >= groupPanelNames.length; i--) {
                compDrillPath.remove(i);
            }
        }
    }

    /**
     * Returns true when the op needs no further alignment; op 102 and unlisted ops return false.
     */
    private boolean applyDrillAction(ComponentDrillPath compDrillPath, DrillPathInfo info) {
        boolean hasDone = false;
        switch (info.getActionOp()) {
            case 26:
                drillDown(compDrillPath, info);
                hasDone = true;
                break;
            case 51:
                swapDrillPaths(compDrillPath, info);
                hasDone = true;
                break;
            case 63:
                removeDrillPath(compDrillPath, info);
                hasDone = true;
                break;
            case 102:
                modifyDrillPath(compDrillPath, info);
                break;
        }
        return hasDone;
    }


    /**
     * Finds the first two positions whose current node differs from the button name, exchanges
     * those paths, then exchanges their group names, so each position keeps its group label while
     * the node histories swap. Example: path A at 0 and B at 1 end as B's nodes at 0 labelled A,
     * and A's nodes at 1 labelled B.
     */
    private void swapDrillPaths(ComponentDrillPath compDrillPath, DrillPathInfo info) {
        String[] btnNames = info.getGroupNames();
        int[] index = {-1, -1};
        int size = 0;
        for (int i = 0; i < btnNames.length; i++) {
            String name = compDrillPath.getDrillPath(i).getCurrentNode().getName();
            if (!btnNames[i].equals(name)) {
                index[size++] = i;
            }
            if (size > 1) {
                break;
            }
        }

        if (size > 0) {

            DrillPath temp1 = compDrillPath.getDrillPath(index[0]);
            DrillPath temp2 = compDrillPath.getDrillPath(index[1]);

            compDrillPath.setDrillPath(index[1], temp1);
            compDrillPath.setDrillPath(index[0], temp2);

            String temp = temp1.getGroupName();
            temp1.setGroupName(temp2.getGroupName());
            temp2.setGroupName(temp);

        }
    }


    /**
     * Inserts a new single-node path at the first position whose current node differs from the
     * button name, or at the last button position when none differs, then relabels all paths with
     * the group panel names in order. Example: one path for "Year" and buttons [Year, Quarter]:
     * position 1 lies beyond the paths, no change is found, and "Quarter" is inserted at 1.
     */
    private void drillDown(ComponentDrillPath compDrillPath, DrillPathInfo info) {

        String[] groupPanelNames = info.getGroupPanelNames();
        String[] btnNames = info.getGroupNames();
        String[] displayNames = info.getDisplayNames();
        int index = findChangedIndex(compDrillPath, btnNames); // -1表示当前没有钻取,即初次钻取

        if ((index < 0)) {
            index = btnNames.length - 1;
        }

        DrillPath dp = new DrillPath("");
        dp.addNode(btnNames[index], displayNames[index]);
        compDrillPath.add(index, dp);

        for (int i = 0; i < groupPanelNames.length; i++) {
            compDrillPath.getDrillPath(i).setGroupName(groupPanelNames[i]);
        }
    }

    /**
     * Removes the path at the first changed position, or the last path when none changed, then
     * relabels the rest in order.
     */
    private void removeDrillPath(ComponentDrillPath compDrillPath, DrillPathInfo info) {
        String[] groupPanelNames = info.getGroupPanelNames();
        String[] btnNames = info.getGroupNames();
        int index = findChangedIndex(compDrillPath, btnNames);

        if ((index < 0)) {
            index = compDrillPath.size() - 1;
        }

        compDrillPath.remove(index);
        for (int i = 0; i < groupPanelNames.length; i++) {
            compDrillPath.getDrillPath(i).setGroupName(groupPanelNames[i]);
        }

    }


    /**
     * Cuts the chosen path back so that the matched node and everything after it are removed.
     * Example: nodes [n0, n1, n2, n3] with a match at 1 leave [n0]. When no index can be found,
     * only an error is logged.
     */
    private void modifyDrillPath(ComponentDrillPath compDrillPath, DrillPathInfo info) {
        int index = getModifiedIndex(compDrillPath, info);
        if (index < 0) {
            if (JDLog.isError(2))
                JDLog.error(2, 30940028);
            return;
        }
        int position = findNodePosition(index, compDrillPath.getDrillPath(index), info);


        DrillPath temp = compDrillPath.getDrillPath(index);
        if (temp != null) {
            while (position < temp.size()) {
                temp.removeNode(temp.size() - 1);
            }
        }
    }

    /**
     * The first changed position wins; for op 102 without one, the first key the action value
     * map's iterator yields is used, or defaultNodeIndex[0] when the map is empty. Those keys must
     * be Integers.
     */
    private int getModifiedIndex(ComponentDrillPath compDrillPath, DrillPathInfo info) {
        int index = this.findChangedIndex(compDrillPath, info.getGroupNames());

        if (info.getActionOp() == 102 && index < 0) {
            Map gotoValue = info.getActionValue();
            if (gotoValue != null && gotoValue.size() > 0) {
                index = ((Integer) gotoValue.keySet().iterator().next()).intValue();
            } else {
                index = this.defaultNodeIndex[0];
            }
        }
        return index;
    }

    /**
     * Searches from the last node backwards for one with the button name and the same value text;
     * without a match, defaultNodeIndex[1] is used. Only a DbValueComparer entry yields a value
     * here, so a plain DbValue entry matches nodes whose value is null.
     */
    private int findNodePosition(int index, DrillPath dp, DrillPathInfo info) {
        int position = -1;
        String[] btnNames = info.getGroupNames();
        String value = toValueString(getComparer(info, index));

        for (int i = dp.size() - 1; i >= 0; i--) {
            if (matchNode(dp.getNode(i), btnNames[index], value)) {
                position = i;
                break;
            }
        }
        if (position < 0) {
            position = this.defaultNodeIndex[1];
        }
        return position;
    }

    /**
     * Positions past the current number of paths are skipped, not counted as changes. Example:
     * paths whose current nodes are a and b against buttons [a, b, c] give -1.
     */
    private int findChangedIndex(ComponentDrillPath recDrill, String[] btnNames) {

        int mark = -1;
        for (int i = 0; i < btnNames.length; i++) {

            if (i >= recDrill.size())
            {
                continue;
            }

            String name = recDrill.getDrillPath(i).getCurrentNode().getName();

            if (!btnNames[i].equals(name)) {
                mark = i;
                break;
            }
        }
        return mark;
    }

    /**
     * The action value map is keyed by Integer position; a DbValueComparer is formatted from its
     * value and a DbValue directly, both with this sheet's encoding; anything else gives null.
     */
    private String getValueString(DrillPathInfo info, int index) {
        String value = null;
        Map map = info.getActionValue();
        if (map != null && map.size() > 0) {
            Object obj = map.get(new Integer(index));
            if (obj instanceof DbValueComparer) {
                value = toValueString((DbValueComparer) obj);
            } else if (obj instanceof DbValue) {
                value = DataTools.parseValueToString((DbValue) obj, encoding);
            }
        }
        return value;
    }

    private String toValueString(DbValueComparer info) {
        String value = null;
        if (info != null) {
            value = DataTools.parseValueToString(info.value, encoding);
        }
        return value;
    }

    private DbValueComparer getComparer(DrillPathInfo info, int index) {
        DbValueComparer com = null;
        Map map = info.getActionValue();
        if (map != null && map.size() > 0) {
            Object obj = map.get(new Integer(index));
            if (obj instanceof DbValueComparer) {
                com = (DbValueComparer) obj;
            }
        }
        return com;
    }

    /**
     * A null node never matches; a null value matches only nodes whose value is also null.
     */
    private boolean matchNode(DrillPathNode node, String btnNm, String value) {
        boolean isFind = false;
        if (node != null && btnNm.equals(node.getName())) {
            if (value == null) {
                isFind = node.getValue() == null;
            } else {
                isFind = value.equals(node.getValue());
            }
        }
        return isFind;
    }

    /**
     * Builds a type 2 path with one entry per sheet of the master/detail chain, each holding the
     * sheet's name node, preceded by its link field value when there is one. When this sheet is
     * the head or has no head, both loops are skipped and the path is empty.
     */
    private ComponentDrillPath createLinkDrillPath() {
        ComponentDrillPath drillPath =
                new ComponentDrillPath("", 2);

        boolean known = (headRptSheet == null || (headRptSheet != null && headRptSheet == this)) ? true : false;
        DHTMLRptSheet temp = known ? this : headRptSheet;

        DrillPath dp;
        DrillPathNode dpn;
        int index = 0;
        String linkValue;

        // master

        while (temp != this) {
            // Walks from the head down to this sheet; the head is left out unless the session
            // shows the master report. index counts every sheet walked, skipped or not, so
            // setActiveReport(index) addresses the chain position counted from the head.
            if (temp != headRptSheet || showMasterReport()) {
                dp = new DrillPath(temp.rptId);
                dpn = new DrillPathNode(temp.rptId, temp.nodeName);

                // A master is clickable only when this sheet allows links and the sheet after the
                // master does not have noLink set.
                if (this != temp && (known || !noLink) &&
                        (temp.detailRptSheet == null ||
                                (temp.detailRptSheet != null && !temp.detailRptSheet.noLink))) {
                    dpn.setValue(temp.nodeName);
                    dpn.setLink("setActiveReport(" + index + ")");
                }
                dp.addNode(dpn);


                // The link value node is inserted first, so the entry reads value, then report
                // name.
                linkValue = temp.getLinkFieldValue();
                if (linkValue != null)
                    dp.addNode(0, new DrillPathNode(linkValue, linkValue));
                drillPath.add(dp);
            }
            temp = temp.detailRptSheet;
            index++;
        }

        if (!known) {
            // This sheet's own entry never gets a link.
            dp = new DrillPath(rptId);
            dp.addNode(new DrillPathNode(rptId, nodeName));
            drillPath.add(dp);


            // detail
            DHTMLRptSheet tempDetail = detailRptSheet;

            // Accounts for this sheet's own position. Example: in H→M→T→D with T current, H and M
            // take 0 and 1, T is 2, and D gets setActiveReport(3).
            index++;
            // The walk stops at the first detail with noLink set, and no later detail is shown.
            while (tempDetail != null &&
                    (!tempDetail.noLink)) {

                // A detail that is also the head is skipped unless the session shows the master
                // report, but is still counted in index.
                if (tempDetail == headRptSheet && !showMasterReport()) {
                    tempDetail = tempDetail.detailRptSheet;
                    index++;
                    continue;
                }

                dp = new DrillPath(tempDetail.rptId);
                dpn = new DrillPathNode(tempDetail.rptId, tempDetail.nodeName);

                if (this != tempDetail &&
                        (tempDetail.detailRptSheet == null ||
                                (tempDetail.detailRptSheet != null &&
                                        !tempDetail.detailRptSheet.noLink))) {
                    dpn.setValue(tempDetail.nodeName);
                    dpn.setLink("setActiveReport(" + index + ")");
                }
                dp.addNode(dpn);

                linkValue = tempDetail.getLinkFieldValue();
                if (linkValue != null) {
                    dp.addNode(0, new DrillPathNode(linkValue, linkValue));
                }
                drillPath.add(dp);
                tempDetail = tempDetail.detailRptSheet;
                index++;
            }
        }
        return drillPath;
    }

    /**
     * Get the drill path type of the action.
     */
    public int getDrillPathType(int action) {
        // Each listed action code maps to type 1; any other code gives -1.
        int type = -1;
        switch (action) {
            case 26:
            case 27:
            case 32:
            case 33:
            case 35:
            case 36:
            case 38:
            case 39:
            case 50:
            case 51:
            case 63:
            case 64:
            case 78:
            case 79:
            case 80:
            case 81:
            case 102:
                type = 1;
                break;
        }
        return type;
    }

    /**
     * Every node except the last of each multi-node path gets a drillBackTo(path, node) link.
     * Example: path 0 with nodes [a, b, c] gives a drillBackTo(0, 0) and b drillBackTo(0, 1). With
     * no such path the type becomes -1.
     */
    private void setDrillBackLinks(ComponentDrillPath compDrillPath) {

        DrillPath drillPath;
        boolean isReturn = false;
        for (int i = 0; i < compDrillPath.size(); i++) {
            drillPath = compDrillPath.getDrillPath(i);
            if (drillPath != null && drillPath.size() > 1) {
                for (int j = 0; j < drillPath.size() - 1; j++) {
                    DrillPathNode node = drillPath.getNode(j);
                    node.setLink("drillBackTo(" + i + ", " + j + ")");
                    isReturn = true;
                }
            }
        }

        if (!isReturn) {
            compDrillPath.setType(-1);
        }
    }

    public boolean hasMaster() {
        return (this.masterRptSheet != null);
    }

    public boolean hasDetail() {
        return (this.detailRptSheet != null);
    }

    public DHTMLRptSheet master() {
        return this.masterRptSheet;
    }

    public DHTMLRptSheet detail() {
        return this.detailRptSheet;
    }

    public DHTMLRptSheet head() {
        return this.headRptSheet;
    }

    /**
     * A fixed value always wins. Otherwise the value is read once from the link record and cached
     * until clearLinkFieldCache() or a new record clears it. Parse failures leave it null. Without a link column the
     * last cached value is returned.
     */
    public String getLinkFieldValue() {
        if (linkColumnName != null) {
            if (fixedLinkFieldValue != null) {
                linkFieldValue = fixedLinkFieldValue;
            } else if (linkFieldValue == null && linkRecord != null) {
                try {
                    linkFieldValue = DataTools.parseValueToString(linkRecord.getCell(linkColumnName), this.encoding);
                } catch (Exception ex) {
                }
            }
        }
        return linkFieldValue;
    }

    void setGotoRecord(JRecord record) {
        // A new record clears both the cached value and any fixed value, so the next
        // getLinkFieldValue parses this record.
        this.linkRecord = record;
        clearLinkFieldCache();
        this.fixedLinkFieldValue = null;
    }

    void clearLinkFieldCache() {
        linkFieldValue = null;
    }

    public void setLinkFieldValue(String linkFieldValue) {
        // A fixed value wins over any record, which is dropped; the cached value is replaced on
        // the next getLinkFieldValue when a link column is set.
        this.fixedLinkFieldValue = linkFieldValue;
        this.linkRecord = null;
    }

    public void setLinkColumnName(String linkColumnName) {
        this.linkColumnName = linkColumnName;
    }

    public boolean isLink() {
        return this.link;
    }

    public void setLink(boolean isLink) {
        this.link = isLink;
    }

    public Find getFind() {
        // Created on first use with this sheet's session, report set and report ids; getMDTarget
        // keeps a separate instance of the same kind.
        if (find == null) {
            find = new Find(this.getSessionId(), this.getRptSetId(), this.getRptId());
        }
        return find;
    }

    public Find getMDTarget() {
        if (mdTarget == null) {
            mdTarget = new Find(this.getSessionId(), this.getRptSetId(), this.getRptId());
        }
        return mdTarget;
    }

    public boolean getHeightLight() {
        return this.heightLight;
    }

    public void setHeightLight(boolean heightLight) {
        this.heightLight = heightLight;
    }

    /**
     * A zero or negative timeout turns the idle timeout off; a destroyed sheet always counts as
     * timed out.
     */
    public boolean isTimeout() {
        long currentTime = System.currentTimeMillis();
        if (reportTimeOut <= 0) return destroyed;
        if (destroyed) return true;
        // Elapsed time is cut to whole seconds and must exceed the limit. Example: with 300 s,
        // 300999 ms idle gives 300 and is not yet a timeout; 301000 ms is.
        return ((currentTime - lastAccessTime) / 1000) > reportTimeOut;
    }

    public void updateTimer() {
        lastAccessTime = System.currentTimeMillis();
    }

    public Vector getDlgStatus(String dlgType) {
        // Only "sort" and "filter" are known; other types give null, and a null dlgType throws
        // NullPointerException.
        if (dlgType.equals("sort")) return sortStatus;
        if (dlgType.equals("filter")) return filterStatus;
        return null;
    }

    public void setDlgStatus(String dlgType, Vector dlgProp) {
        if (dlgType.equals("sort")) {
            this.sortStatus = dlgProp;
        } else if (dlgType.equals("filter")) {
            this.filterStatus = dlgProp;
        }
    }

    /**
     * With no instance name, walks the templates of the page last passed to init in Hashtable
     * iteration order and returns the page of the first JetRptSectionObject found up a template's
     * parent chain, or null. With a name, a result id is first turned into its template's instance
     * name, then the object is looked up by name; failures are logged and give null. The rptSetId
     * and rptId parameters hide the fields.
     */
    public JetRptObject getPagePanel(String rptSetId, String rptId, String instName, String instanceId) {
        JetRptObject jro = null;

        if (instName == null) {
            boolean find = false;
            Iterator itr = tmplIdMap.keySet().iterator();
            while (itr.hasNext()) {
                jro = (JetRptObject) tmplIdMap.get(itr.next());
                while (jro != null) {
                    if (jro instanceof JetRptSectionObject) {
                        find = true;
                        jro = ((JetRptSectionObject) jro).getPage();
                        break;
                    }
                    jro = (JetRptObject) jro.getParent();
                }
                if (find) {
                    break;
                }
            }
        } else {
            try {
                JRObjectResult jro1 = getRstObj(instName);
                if (jro1 != null) {
                    instName = jro1.getTemplate().getInstName();
                }
                jro = service.ds.getObjectByInstName(rptSetId, rptId, instName, instanceId);
            } catch (Exception ex) {
                if (JDLog.isError(2)) {
                    JDLog.error(2, 2910068);
                }
            }
        }
        return jro;
    }

    /**
     * Returns the first JetRptReport found on the parent chain of any template from the last init,
     * checked in Hashtable iteration order; null when the map is empty or no chain has one.
     */
    public JetRptReport getReportPanel() {
        JetObject jro = null;
        Iterator itr = tmplIdMap.keySet().iterator();
        while (itr.hasNext()) {
            jro = (JetObject) tmplIdMap.get(itr.next());
            while (jro != null) {
                if (jro instanceof JetRptReport) {
                    break;
                }
                jro = (JetObject) jro.getParent();
            }
            if (jro != null) {
                break;
            }
        }
        return (JetRptReport) jro;
    }

    public DHTMLWebAction getDhtmlWebAction() {
        return dhtmlWebAction;
    }

    public void setDhtmlWebAction(DHTMLWebAction dhtmlWebAction) {
        this.dhtmlWebAction = dhtmlWebAction;
    }

    public void setByteArrayContent(byte[] byteArray) {
        this.byteArrayContent = byteArray;
    }

    public byte[] getByteArrayContent() {
        return byteArrayContent;
    }

    public boolean isAdhoc() {
        return getRptSet().isAdhoc;
    }

    public boolean isRsd() {
        // Re-reads the flag from the report set and stores it, which changes how later init and
        // addResult calls register templates.
        this.rsd = rptSet.isRsd();
        return this.rsd;
    }

    /**
     * Builds or refreshes the browse tree for the crosstab-level component above jro's template at
     * level i. The tree is rebuilt when none exists or when the last root entry carries a value;
     * otherwise an existing tree is left as is. Failures are logged.
     */
    void loadBrowseInfo(String engineKey, JRObjectResult jro, int i) {
        JRObjectResult jro1 = jro;
        JetRptObject jro2 = (JetRptObject) jro1.getTemplate();
        jro2 = RptToolkit.getCrosstabLevelComponentBySubObject(jro2,
                new String[]{"SectionObject"});
        String instName = jro2.getInstName();
        BrowseInfoNode rootNode = getBrowseNode(instName, i);
        boolean isLeaf = false;
        try {
            BrowseInfo[] infos = service.ds.getLogicRootGroup(rptSetId, rptId, engineKey, instName, i);
            for (int j = 0; j < infos.length; j++) {
                // Each pass overwrites isLeaf, so only the last root entry decides.
                isLeaf = (infos[j].getValue() != null) ? true : false;
            }

            if (rootNode == null || isLeaf) {

                // The old tree is removed and cleared before a new root replaces it.
                if (isLeaf) removeBrowseNode(instName, i);

                rootNode = new BrowseInfoNode(0, null, null);
                browseTrees.put(getBrowseTreeKey(instName, i), rootNode);

                int[][] groupNodeIndex;
                int rootGroupSize;
                for (int j = 0; j < infos.length; j++) {
                    groupNodeIndex = infos[j].getGroupNodeIndex();
                    // rootGroupSize is one less than the root index row length and trims every
                    // index passed down, so stored paths start below the root levels.
                    rootGroupSize = groupNodeIndex[0].length - 1;
                    rootNode.setAttribute(infos[j].getBranchIndex(), infos[j].getGroupName());
                    buildBrowseTree(rootNode, engineKey, instName, i, groupNodeIndex, infos[j], rootGroupSize);
                }
            }
        } catch (Exception ex) {
            if (JDLog.isError(2)) {
                JDLog.error(2, null, ex);
            }
        }
    }

    private String getBrowseTreeKey(String instName, int i) {
        // Example: instance "ct1" at level 2 gives "ct1|gTreeIdx|2".
        return new StringBuffer(instName).append("|gTreeIdx|").append(i).toString();
    }

    /**
     * Stores info at its trimmed index under the tree's stored root, not under the rootNode
     * argument, which is only checked for null. It then asks the service for the branches below
     * that node, records each branch's group name on it and recurses into every value of every
     * branch.
     */
    private void buildBrowseTree(BrowseInfoNode rootNode, String engineKey, String instName, int i, int[][] groupNodeIndex, BrowseInfo info, int rootGroupSize) throws JRScheduleException {
        if (rootNode == null || info == null) {
            return;
        }

        rootNode = putBrowseNode(getBrowseNode(instName, i), trimGroupIndex(groupNodeIndex, rootGroupSize), info);
        BrowseInfo[] dInfos = service.ds.getGoDownBranches(rptSetId, rptId, engineKey, instName, i, groupNodeIndex);
        int bi;
        for (int j = 0; j < dInfos.length; j++) {
            bi = dInfos[j].getBranchIndex();
            rootNode.setAttribute(bi, dInfos[j].getGroupName());
            BrowseInfo[] c_info = service.ds.getGoToValues(rptSetId, rptId, engineKey, instName, i, groupNodeIndex, bi);
            for (int k = 0; k < c_info.length; k++) {
                buildBrowseTree(rootNode, engineKey, instName, i, c_info[k].getGroupNodeIndex(), c_info[k], rootGroupSize);
            }
        }

    }

    /**
     * Drops the first index columns from both rows. Example: {{3, 1, 4}, {0, 1, 2}} with index 1
     * gives {{1, 4}, {1, 2}}. With index 0 the same array is returned, not a copy; an index above
     * the row length throws NegativeArraySizeException.
     */
    static int[][] trimGroupIndex(int[][] nodeIndex, int index) {
        if (index == 0) {
            return nodeIndex;
        }
        int[] groupIndex = new int[nodeIndex[0].length - index];
        int[] groupLevel = new int[nodeIndex[0].length - index];
        int[][] newNodeIndex = {groupIndex, groupLevel};
        for (int i = 0; i < groupIndex.length; i++) {
            newNodeIndex[0][i] = nodeIndex[0][i + index];
            newNodeIndex[1][i] = nodeIndex[1][i + index];
        }
        return newNodeIndex;
    }

    /**
     * Reuses an existing node at that index, otherwise obtains one from rootNode.descend, then
     * stores info in it.
     */
    private BrowseInfoNode putBrowseNode(BrowseInfoNode rootNode, int[][] groupNodeIndex, BrowseInfo info) {
        BrowseInfoNode node = findBrowseNode(rootNode, groupNodeIndex);
        if (node == null) {
            node = rootNode.descend(groupNodeIndex);
        }
        node.setValue(info);
        return node;
    }


    /**
     * Finds the node at the context's indexes and walks up its parents, filling the result from
     * the last position backwards. Example: with three index columns, position 2 comes from the
     * node, 1 from its parent and 0 from the grandparent. If the node is not found, every entry
     * stays 0.
     */
    int[] groupIndexes(BrowseInfoNode extNode, DHTMLAssembler.BrowseActionInfo ctxInfo) {
        int[][] nodeIndex = ctxInfo.getIndexes();
        int[] index = new int[nodeIndex[0].length];
        BrowseInfoNode node = findBrowseNode(extNode, nodeIndex);
        for (int i = nodeIndex[0].length - 1; i >= 0; i--) {
            if (node != null) {
                index[i] = node.getValue().getGroupIndex();
                node = node.getParent();
            }
        }

        return index;
    }

    /**
     * Same walk as groupIndexes, collecting values; if the node is not found every entry stays
     * null.
     */
    DbValue[] valuesOf(BrowseInfoNode extNode, DHTMLAssembler.BrowseActionInfo ctxInfo) {
        int[][] nodeIndex = ctxInfo.getIndexes();
        DbValue[] values = new DbValue[nodeIndex[0].length];
        BrowseInfoNode node = findBrowseNode(extNode, nodeIndex);
        for (int i = nodeIndex[0].length - 1; i >= 0; i--) {
            if (node != null) {
                values[i] = node.getValue().getValue();
                node = node.getParent();
            }
        }

        return values;
    }

    /**
     * Follows one (group index, level) pair per column from rootNode and returns null as soon as a
     * step is missing. An index with no columns returns rootNode itself.
     */
    private BrowseInfoNode findBrowseNode(BrowseInfoNode rootNode, int[][] groupNodeIndex) {

        BrowseInfoNode node = rootNode;
        for (int i = 0; i < groupNodeIndex[0].length; i++) {
            node = node.getChild(groupNodeIndex[0][i], groupNodeIndex[1][i]);
            if (node == null) {
                break;
            }
        }
        return node;
    }

    BrowseInfoNode getBrowseNode(String instName, int crossLevel) {
        return (BrowseInfoNode) browseTrees.get(getBrowseTreeKey(instName, crossLevel));
    }

    /**
     * Children of the root come back in sortedKeys order, each looked up with crossLevel as the
     * level; with no tree the array is empty.
     */
    BrowseInfoNode[] getChildNodes(String instName, int crossLevel) {
        BrowseInfoNode rootNode = getBrowseNode(instName, crossLevel);
        BrowseInfoNode[] value = new BrowseInfoNode[rootNode == null ? 0 : rootNode.size()];
        if (rootNode != null) {
            Integer[] keys = rootNode.sortedKeys();
            for (int i = 0; i < keys.length; i++) {
                value[i] = rootNode.getChild(keys[i].intValue(), crossLevel);
            }
        }
        return value;
    }

    void clearBrowseNodes() {
        browseTrees.clear();
    }

    /**
     * The removed tree is also cleared.
     */
    void removeBrowseNode(String instName, int crossLevel) {
        BrowseInfoNode node = (BrowseInfoNode) browseTrees.remove(getBrowseTreeKey(instName, crossLevel));
        if (node != null) {
            node.clear();
        }
    }

    public boolean isUsedToolbar(String panelNM) {
        return usedToolbars.get(panelNM) != null;
    }

    /**
     * Hashtable keys cannot be null, so a null panelNM throws NullPointerException.
     */
    public void setUsedToolbar(String panelNM, boolean used) {
        if (used) {
            usedToolbars.put(panelNM, "true");
        } else {
            usedToolbars.remove(panelNM);
        }

    }

    public boolean canDoFirstPage() {
        return curPageNum > 1;
    }

    public boolean canDoPreviousPage() {
        return curPageNum > 1;
    }

    public boolean canDoNextPage() {
        // Example: page 3 of 3 cannot go on, page 3 of an unknown total (-1) can, and page 0 never
        // can; canDoLastPage applies the same rule.
        return curPageNum > 0 && (curPageNum < totalPageNum || totalPageNum == -1);
    }

    public boolean canDoLastPage() {
        return curPageNum > 0 && (curPageNum < totalPageNum || totalPageNum == -1);
    }

    /**
     * 返回css style的内容
     */
    public String getStyle() {
        return style;
    }

    /**
     * 设置css style的内容
     */
    public void setStyle(String style) {
        this.style = style;
    }

    /**
     * 查看打开的报表是否是老的报表
     *
     * @return
     */
    public boolean isOldReport() {
        return this.oldReport;
    }

    /**
     * 设置打开的报表是否老报表
     *
     * @param oldReport
     */
    public void setOldReport(boolean oldReport) {
        this.oldReport = oldReport;
    }

    /**
     * 判断报表是否保存
     */
    public boolean isSaved() {
        return saved;
    }

    /**
     * 设置是否保存报表
     */
    public void setSaved(boolean saved) {
        this.saved = saved;
    }

    /**
     * 报表是否报表设计模式
     */
    public boolean isLogicPage() {
        return logicPage;
    }

    /**
     * 设置报表的设计模式是否报表设计模式
     *
     * @param logicPage
     */
    public void setLogicPage(boolean logicPage) {
        this.logicPage = logicPage;
    }


    /**
     * Replaced wholesale by setPageMap; clearPageMap empties whichever map is current.
     */
    private Map filterMap = new Hashtable();

    Map getPageMap() {
        return filterMap;
    }

    void setPageMap(Map paramMap) {
        // The old map is emptied before being replaced, which also affects any other holder of it;
        // the new map must not be null for later clearPageMap calls.
        clearPageMap();
        this.filterMap = paramMap;
    }

    void clearPageMap() {
        filterMap.clear();
    }

    /**
     * Screen resolution until the first export or getDsPage, then the Communicator's resolution.
     */
    public int getEngineRes() {
        return engineResolution;
    }

    DHTMLRptSet getRptSet() {
        return this.rptSet;
    }

    DHTMLSession getSession() {
        return this.session;
    }

    public String getGridImagePath() {
        return gridImagePath;
    }

    public void setGridImagePath(String gridImagePath) {
        this.gridImagePath = gridImagePath;
    }

    public Hashtable getUsedToolbars() {
        return usedToolbars;
    }

    public void setUsedToolbars(Hashtable btsMap) {
        this.usedToolbars = btsMap;
    }

    public boolean isFinishPipeline() {
        return finishPipeline;
    }

    public void setFinishPipeline(boolean finishPipeline) {
        this.finishPipeline = finishPipeline;
    }

    public boolean isGoToDetailMode() {
        return goToDetailMode;
    }

    public void setGoToDetailMode(boolean gotoDetailMode) {
        this.goToDetailMode = gotoDetailMode;
    }

    public int getPipelineThreatId() {
        return pipelineThreadId;
    }

    public void setPipelineThreatId(int threatId) {
        this.pipelineThreadId = threatId;
    }

    public String getGotoRptSetId() {
        return gotoRptSetId;
    }

    public void setGotoRptSetId(String gotoRptSetId) {
        this.gotoRptSetId = gotoRptSetId;
    }

    public String getGotoRptId() {
        return gotoRptId;
    }

    public void setGotoRptId(String gotoRptId) {
        this.gotoRptId = gotoRptId;
    }


    public boolean hasGotoReport() {
        return gotoReport;
    }

    public void setHasGotoReport(boolean hasGotoReport) {
        this.gotoReport = hasGotoReport;
    }

    public String getGotoValue() {
        // Indented form for display; the goto breadcrumb uses getGotoValue(false) instead.
        return getGotoValue(true);
    }

    /**
     * Example: indent 2 gives six &nbsp; entries before the value. A null goto value is appended
     * as "null".
     */
    public String getGotoValue(boolean fourSpace) {
        String temp = "";
        if (fourSpace) {
            for (int i = 0; i < gotoIndent; i++) {
                temp += "&nbsp;&nbsp;&nbsp;";
            }
        }
        return temp + gotoValueText;
    }

    public void setGotoValue(String gotoValue) {
        this.gotoValueText = gotoValue;
    }

    public void setGotoIndent(int indentNum) {
        this.gotoIndent = indentNum;
    }

    public int getGotoIndent() {
        return gotoIndent;
    }

    public boolean isOnDemandMode() {
        return onDemandMode;
    }

    public void setOnDemandMode(boolean onDemandMode) {
        this.onDemandMode = onDemandMode;
    }


    /**
     * Prepares the current page like exportReport but without exporting. A stopped engine is only
     * logged, leaving dsPage null, so the init call then throws JDException.
     */
    public DSPage getDsPage(Communicator comm) throws JDException {

        DSPage dsPage = null;
        engineResolution = comm.getResolution();

        try {
            dsPage = getDSPage(comm, curPageNum);
            ie = ((DataStream) comm.getDataStream(0)).ie();
        } catch (JRStopEngineException ex) {
            if (JDLog.isError(3))
                JDLog.error(3, ex);
        }
        init(dsPage);
        Hashtable handles = (Hashtable) ((Hashtable) tmplIdMap).clone();
        return dsPage;
    }

    public boolean isEnableRefreshReportDataFunction() {
        return refreshReportDataEnabled;
    }

    public void setEnableRefreshReportDataFunction(boolean enabled) {
        this.refreshReportDataEnabled = enabled;
    }

    public boolean isAutoRefreshReportDataMode() {
        return autoRefreshReportDataMode;
    }

    public void setAutoRefreshReportDataMode(boolean autoRefreshReportDataMode) {
        this.autoRefreshReportDataMode = autoRefreshReportDataMode;
    }

    public int getAutoRefreshReportIntervalTimeMs() {
        return autoRefreshIntervalMs;
    }

    public void setAutoRefreshReportIntervalTimeMs(int intervalMs) {
        this.autoRefreshIntervalMs = intervalMs;
    }

    /**
     * 5 × 60 × 1000 = 300000 ms, which is five minutes.
     */
    private void initRefreshSettings() {
        this.setEnableRefreshReportDataFunction(true);
        this.setAutoRefreshReportDataMode(true);
        this.setAutoRefreshReportIntervalTimeMs(5 * 60 * 1000);
    }
}
