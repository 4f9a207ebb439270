/*
 * Keeps the viewing state of one report in a report set for a DHTML web session. This covers page
 * navigation over a Communicator, id maps for the objects on the current page, the drill history,
 * the master/detail chain, the goto chain and the crosstab browse trees. The constructor reads the
 * report set settings and creates a work directory. exportReport and getDsPage fetch a page
 * through getDSPage, which sets currentPage and totalPageNum according to the paging mode. They
 * then call init, which rebuilds the id maps that the exporter and the lookups read. getDrillPath
 * builds the breadcrumb from recorded drill steps, the goto chain or the master/detail chain.
 * Sheets are linked through master, detail and head, and close and destroy unlink them, release
 * their state and delete the work directory.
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

public class DHTMLRptSheet 
{
	private String rptId = null;
	private String rptSetId = null;
	private String sessionId = null;

	private String displayName = null;

	private boolean append = true;

	/**
	 * Work directory, set to the parent path plus the separator plus rptId. The constructor
	 * creates it and destroy deletes it.
	 */
	private String path = null;

	/**
	 * currentPage counts from 1. totalPageNum is -1 while the page count is not yet known, and
	 * canDoNextPage treats -1 as "more pages may follow".
	 */
	private int currentPage = 1;
	private int totalPageNum = -1;
    /**
     * Page cache keyed by String.valueOf(pageNum), used only in rsd mode and created lazily by
     * getDSPage.
     */
    public Hashtable rsdDSPages = null;

	/**
	 * rstObjs maps id to page result and rstObjNames maps result back to id. tmplIdMap and
	 * tmplObjMap do the same for templates. put builds each id from a prefix plus a counter: with
	 * rptSetId "7" and objIndex 3 the id is "s7_d3". init clears all four maps for each page.
	 */
	private Map rstObjs;
	private Map rstObjNames;
	private Map tmplIdMap;
	private Map tmplObjMap;
	private int objIndex = 0;
	private int tmplIndex = 0;

	/**
	 * 表示用户习惯的页面缩放比例。
	 */
	int zoom = 0;

	/**
	 * The constructor sets curResolution to defResolution scaled by zoom percent. engineRes is
	 * replaced by the communicator's resolution on each export.
	 */
	private int defResolution = -1;
	private int curResolution = -1;
	private int engineRes = -1;

	/**
	 * 报表数据等待超时时间
	 */
	//timeout default setting 5 min
	public int reportTimeOut = 300; 

	/**
	 * Per-type component counters keyed by strings such as "COM_TYPE_TABULAR". init resets four
	 * keys to 0, and addObject increments only the tabular one.
	 */
	private HashMap compCounts = null;

	/**
	 * 当前打开的工具条窗口的ID
	 */
	public int currentToolBarId = 0;

	/**
	 * 报表是否可以操作
	 */
	private boolean locked = false;

	/**
	 * Exporter of the most recent exportReport, or one created lazily by publishCss. Each export
	 * replaces it after clearing the previous one.
	 */
	private DHTMLExporter exporter = null;

	/**
	 * 来标识浏览器类型。
	 */
	private int browserType = 0;

	private Search search;

	public boolean enableNLS = false;
	public String encoding = null;
	public String country = null;
	public String language = null;

	public Hashtable groups;
	public Hashtable expandItem;
	private Hashtable expandCrosstabState;// 维护一个index - (Boolean)expand的Hashtable.
	private int ie = 1;

	private Find find;
	private Find mdTarget;

	private boolean heightLight = false;

	private boolean destroyed = false;

	/**
	 * Time of the last activity in milliseconds. isTimeout measures idle time from it, and
	 * updateTimer refreshes it.
	 */
	private long lastUpdate = System.currentTimeMillis();

	private Vector sortState;
	private Vector filterState;

	private DHTMLWebAction webAction = null;
	private byte[] byteContent = null;
	private boolean rsd = false;
	private boolean pipeLineMode = false;
	private boolean onDemandMode = false;
	private int pipelineThreatId = -1;
	
	/**
	 * Crosstab browse trees, one per component and branch, keyed by gridKey.
	 */
	private Hashtable browseNodes = new Hashtable();

	public Hashtable valueDisplayFormat = null;
	public Hashtable valueInputFormat = null;
	private Hashtable usedToolbars = new Hashtable();
	private String style = "";
	private boolean oldReport = false;
	/**
	 * master is the sheet above this one, detail the sheet below, and head the root of the chain.
	 * head is null on the root itself until setHead or close assigns it.
	 */
	private DHTMLRptSheet master = null;
	private DHTMLRptSheet detail = null;
	private DHTMLRptSheet head = null;
	private String linkColumnName = null;
	private boolean link = false;
	
	/**
	 * gotoRecord and linkFieldValue are the two sources getLinkFieldValue reads. linkFieldCache
	 * keeps its last result.
	 */
	private JRecord gotoRecord = null;
	private String linkFieldCache = null;
	private String linkFieldValue = null;

	// import for drill path
	private Hashtable drillPaths = new Hashtable();
	/**
	 * drillPaths maps a component id to a Vector of DrillPathInfo, where a null entry only marks
	 * that another action updated the component. drillUndo holds entries moved out by
	 * undoDrillPath so redoDrillPath can put them back.
	 */
	private Stack drillUndo = new Stack();

	private ComponentDrillPath currentDrillPath = null;
	private List groupNameList = new ArrayList();
	/**
	 * Fallback pair used by trimDrillPath: [0] is the path index resolveIndex returns and [1] is
	 * the node index findNodeIndex returns when no match is found.
	 */
	private int[] groupNodeIdx = new int[2];
	private String panelNames = null; // hint中显示的link trace.

	private String instName = null;
	private String instance = null;
	private boolean logicPage = false;

	DHTMLService service = DHTMLService.getInstance();

	private DHTMLSession linkSession;

	private DHTMLRptSet rptSet;

	private String gridImagePath = null;
	
	/**
	 * Goto state: gotoDetail switches getDrillPath to the goto breadcrumb. gotoRptSetId and
	 * gotoRptId name the next sheet in the chain, and gotoIndent sets how far getGotoValue
	 * indents.
	 */
	private boolean gotoDetail = false;
	String gotoRptSetId;
	String gotoRptId;
	String gotoValueText;
	boolean gotoReport = false;
	boolean noLink = false;
	int gotoIndent = 1;
	
	// refresh功能
	private boolean enableRefresh = false;
	// auto refresh方式刷新报表数据
	private boolean autoRefresh = false;
	// auto refresh interval 时间,设置为5分钟
	private int autoRefreshIntervalMs = 5*60*1000;

	public DHTMLRptSheet(String path, String sessionId, String rptSetId, String rptId)
		throws JDException
	{
		this.rptId = rptId;
		this.rptSetId = rptSetId;
		this.sessionId = sessionId;
		// The work directory is a subdirectory named after the report. Only the last level is
		// created below, so the parent path must already exist.
		this.path = path + File.separator + rptId;

		File dirFile = new File(this.path);

		rstObjs = new Hashtable();
		rstObjNames = new Hashtable();
		tmplIdMap = new Hashtable();
		tmplObjMap = new Hashtable();
		compCounts = new HashMap();

		groups = new Hashtable();
	    expandItem = new Hashtable();
		expandCrosstabState = new Hashtable();

		try
		{
			// Any failure in this lookup is ignored, and the display name then falls back to
			// rptId.
			displayName = service.ds.getReportSetById(rptSetId).getReport(rptId).getDisplayName();
		}
		catch (Exception e){}

		if (displayName == null || displayName.equals(""))
			displayName = rptId;

		// Example: zoom 150 with a default resolution of 96 gives a current resolution of
		// (150/100.0)*96 = 144.
		zoom = service.getDHTMLConfig().getZoomValue(sessionId, rptSetId);
		linkSession = DHTMLService.getInstance().getDHTMLSession(this.sessionId);
		rptSet = service.getDHTMLRptSet(this.sessionId, this.rptSetId);
		defResolution = rptSet.getDefResolution();
		if (defResolution <= 0) 
		{
			defResolution = HeadlessHelper.getScreenResolution();
		}
		curResolution = (int) ((zoom/100.0)*defResolution);
		engineRes = HeadlessHelper.getScreenResolution();
		sortState = null;
		filterState = null;
		webAction = new DHTMLWebAction();
		pipeLineMode = rptSet.isPipeLineMode();
		onDemandMode = rptSet.isOnDemandMode();
		rsd = rptSet.isRsd();
        try {
        	// For non-rsd reports, page 1 is fetched to classify the report. Because the fetch
        	// goes through getDSPage, it also sets currentPage and totalPageNum.
        	if (!rsd){
				DSPage page = this.getDSPage(service.ds.getCommunicator(rptSetId, rptId),1);
				Vector pageChildren = page.getChildren();
				for(int i=0;i<pageChildren.size();i++){
					JRObjectResult tempResult = (JRObjectResult) page.getObject(i);
					if(tempResult instanceof DSBody){
						// Only the first DSBody is examined. oldReport ends true when its template
						// has children and none of them is a page start or page end marker. A
						// marker anywhere resets it to false and stops the scan, and a body with
						// no children leaves it unchanged.
						Vector tempChildren = ((JetRptObject)tempResult.getTemplate()).getChildren();
						for(int j=0;j<tempChildren.size();j++){
							Object tempChild = tempChildren.get(j);
							if(tempChild instanceof JetRptPageStart || tempChild instanceof JetRptPageEnd){
								setOldReport(false);
								break;
							}
							setOldReport(true);
						}
						break;
					}
				}
				setLogicPage(((JetRptReport) service.ds.getReport(rptSetId, rptId, null)).getPageMode().equalsIgnoreCase("logic_page"));
        	}
			String cssFileName = service.ds.getCSSFileName(rptSetId, rptId);
			if (cssFileName != null && cssFileName.trim().length() != 0){
				style = cssFileName;
			}
		} catch (Exception e) {
            if(JDLog.isError(2)) {
                JDLog.error(2,e);
            }
        }

		//	create path
		if (!dirFile.isDirectory())
		{
			if (!dirFile.mkdir())
			{
	            if(JDLog.isError(2)) {
                    JDLog.error(2,2910029,this.path);
                }
				throw new JDException(910006,new Object[]{this.path});
			}
		}
        
        // Must run last: it overrides the refresh field defaults with refresh enabled, auto
        // refresh on and a 5-minute interval.
        initDefaults();
	}
	
	public void destroy()
	{
		// Repeated calls do nothing once destroyed is set.
		if (destroyed)
			return;

		if (exporter != null)
		{
			exporter.clear();
			exporter = null;
		}

		if (search != null)
		{
			search.clear();
			search = null;
		}

		// Detach from the master so the master no longer points to this sheet after it is
		// released.
		if (master != null)
			master.detail = null;

		clearLinkFieldCache();
		gotoRecord = null;
		
		master = null;
		detail = null;
		head = null;

		if (drillPaths != null)
		{
			drillPaths.clear();
			drillPaths = null;
		}

		if (drillUndo != null)
		{
			drillUndo.clear();
			drillUndo = null;
		}

		currentDrillPath = null;
		groupNameList.clear();

		// After destroy the id maps, drill maps and group tables are null, so init, getRstObj and
		// the drill methods must not be called on this sheet again.
		clearPageMap();

		if (rstObjs != null)
			rstObjs = null;

		if (rstObjNames != null)
			rstObjNames = null;

		if (tmplIdMap != null)
			tmplIdMap = null;

		if (tmplObjMap != null)
			tmplObjMap = null;
        
        if(rsdDSPages != null){
            rsdDSPages = null;
        }
			destroyed = true;

		if (this.expandItem != null)
		{
			this.expandItem.clear();
			this.expandItem = null;
		}

		if (this.groups != null)
		{
			this.groups.clear();
			this.groups = null;
		}

		if (this.expandCrosstabState != null)
		{
			this.expandCrosstabState.clear();
			this.expandCrosstabState = null;
		}
		
		// Deletes the work directory created by the constructor.
		DToolkit.deleteFile(path);

		clearBrowseNodes();
  	}

	public byte[] exportReport(Communicator communicator) throws JDException
	{
		return exportReport(communicator, null);
	}

	/**
	 * Rebuilds the id maps for the current page without exporting. Any failure, including a null
	 * page, is only logged.
	 */
	public void initPageEnv(Communicator communicator) {
		DSPage page = null;
        try {
            page = getDSPage(communicator, currentPage);
            init(page);
        } catch (Exception e) {
            if(JDLog.isError(2)) {
                JDLog.error(2,e);
            }
        }
	}
	/**
	 * The call order matters. The page is fetched first, which can change currentPage. init then
	 * fills the maps the exporter reads. Finally the new exporter replaces the old one.
	 */
	public byte[] exportReport(Communicator communicator, Map dhtmlParams)
		throws JDException
	{
		DHTMLExporter newExporter = new DHTMLExporter();
		newExporter.setBrowserType(browserType);
		engineRes = communicator.getResolution();
		DSPage page = null;
		try
		{
			page = getDSPage(communicator, currentPage);
			ie = ((DataStream)communicator.getDataStream(0)).ie();
		}
		catch (JRStopEngineException e)
		{
			// When the engine was stopped, the result is an empty array and the maps and exporter
			// are left as they were.
			return new byte[0];
		}
		init(page);

		// The exporter gets its own copy of the template id map, so the next init clearing
		// tmplIdMap does not empty it.
		newExporter.setTmplIdMap((Hashtable)((Hashtable)tmplIdMap).clone());

		newExporter.setCommunicator(communicator);

		byte[] content = newExporter.exportReport(this, page, dhtmlParams);

		if (exporter == null)
			exporter = newExporter;
		else 
		{
			exporter.clear();
			exporter = null;
			exporter = newExporter;
		}
		
		// Runs after the exporter is installed because initGridImage uses that exporter.
		initGridImage();

		return content;
	}

	private void initGridImage() 
	{
		// The grid image is created only once per sheet. Later calls reuse the cached path, and a
		// failed attempt leaves it null so the next export retries.
		if (gridImagePath == null)
		{
			try 
			{
				gridImagePath = exporter.createGridImage(rptSet.getGridSize(), rptSet.getGridColor());
			} 
			catch (JDException e) 
			{
				if (JDLog.isError(3))
					JDLog.error(3, e);
			}
			catch (Exception e) 
			{
				if (JDLog.isError(3))
					JDLog.error(3, e);
			}
		}
	}

	public synchronized DSPage getDSPage(Communicator communicator, int pageNum)
		throws JRStopEngineException
	{
		DSPage page;
		// Page 0 is treated as page 1. In pipeline mode, -1 asks for the last page.
		if(pageNum==0){
			pageNum=1;
		}
		if(isOnDemandMode() && communicator instanceof JCommunicator){
			// On demand, the communicator may return a different page than requested. That happens
			// when the request is past the end and the last page comes back instead. Example:
			// asking for page 10 of 6 returns page 6, so both counters become 6.
			page = ((JCommunicator)communicator).getOnDemandPage(pageNum);
			if (page.getPageNum() != pageNum){
				totalPageNum = page.getPageNum();
				currentPage = totalPageNum;
			}else{
				// The page was found, but the total is known only once the engine has finished.
				// Until then it stays -1.
				if (communicator.isEngineFinished()){
					totalPageNum = communicator.getPageNum();
				    currentPage = page.getPageNum();
				}
				else{
					totalPageNum = -1;
				    currentPage = page.getPageNum();
				}
			}
		 }
		else if(isPipeLineMode()){
			if (communicator instanceof JCommunicator){
				// After the pipeline has finished, a request of -1 or past the end is clamped to
				// the last page. Example: with 8 pages, a request for page 12 shows page 8.
				if(isFinishPipeline()){
					if ((pageNum == -1) || (pageNum > communicator.getPageNum())){
						pageNum = communicator.getPageNum();
					}
					totalPageNum = communicator.getPageNum();
				    currentPage = pageNum;
				}else if (pageNum == -1){
					// Polls every 50 ms until the engine finishes so the real last page can be
					// shown. The method is synchronized, so other synchronized calls on this sheet
					// wait during the polling.
					while (!communicator.isEngineFinished()) {
						try {
							Thread.sleep(50);
						} catch (Exception e) {
                            if(JDLog.isError(2)) {
                                JDLog.error(2,e);
                            }
                        }
					}
					pageNum = communicator.getPageNum();
					totalPageNum = communicator.getPageNum();
				    currentPage = pageNum;
				}else if (pageNum > communicator.getPageNum()){
					// Waits for the engine to produce the requested page. If the engine finishes
					// first, the request is clamped to the last page produced.
					while (pageNum > communicator.getPageNum()){
						if (communicator.isEngineFinished()){
							pageNum = communicator.getPageNum();
						    totalPageNum = communicator.getPageNum();
							currentPage = pageNum;
							break;
						}
						try {
							Thread.sleep(50);
						} catch (Exception e) {
                            if(JDLog.isError(2)) {
                                JDLog.error(2,e);
                            }
                        }
						totalPageNum = -1;
						currentPage = pageNum;
					}				
				}
				else {
					totalPageNum = -1;
				    currentPage = pageNum;
				}
				try {
					page = communicator.getPage(pageNum);
				} catch (Exception e) {
					// A failed fetch gives a null page, and callers such as init then reject it.
					page = null;
				}
			}
			else{
				try {
					page = communicator.getPage(pageNum);
				} catch (Exception e) {
					page = null;
				}
				// On a miss, falls back to the communicator's last page. A communicator that is a
				// PageFilter supplies the total from its own count.
				if (page==null){
					pageNum = communicator.getPageNum();
					page = communicator.getPage(pageNum);
				}
				if (communicator instanceof PageFilter)
					totalPageNum = ((PageFilter)communicator).getPageNum();
				else
					totalPageNum = communicator.getPageNum();				
				currentPage = pageNum;
			}
		}
		else if(isRsd())
		{
			if(rsdDSPages == null)
			{
				rsdDSPages = new Hashtable();
			}
			// A cache hit returns the stored page without updating currentPage or totalPageNum.
			// Only misses update them.
			page = (DSPage)rsdDSPages.get(String.valueOf(pageNum));
			if(page == null)
			{
				page = communicator.getPage(pageNum);
				if (page == null)
				{//假设6个分页，第10页时page为null,此时返回的page应该是第6页数据
					pageNum = communicator.getPageNum();
					page = (DSPage)rsdDSPages.get(String.valueOf(pageNum));
					if(page ==null){
						page = communicator.getPage(pageNum);
						rsdDSPages.put(String.valueOf(pageNum), page);
					}
				}else{
					rsdDSPages.put(String.valueOf(pageNum), page);
				}
				currentPage = pageNum;
				//保存的最大的分页数
			    totalPageNum = communicator.getPageNum();						
			}			
		}
		else{
			try {
				page = communicator.getPage(pageNum);
			} catch (Exception e) {
					page = null;
			}
			// Plain mode: a failed or empty fetch falls back to the last page, and both counters
			// are always refreshed from the communicator.
			if (page==null){
				pageNum = communicator.getPageNum();
				page = communicator.getPage(pageNum);
			}
			currentPage = pageNum;
			totalPageNum = communicator.getPageNum();			
		}
		return page;
	}
	
	public synchronized int getTotalPageNum()
	{
		return totalPageNum;
	}

	public synchronized void setTotalPageNum(int totalPageNum) {
		this.totalPageNum = totalPageNum;
	}

	/**
	 * In plain modes the physical page count from the communicator wins. In rsd mode the
	 * communicator's page count is used instead, so this overload needs a non-null communicator
	 * when rsd is set.
	 */
	public synchronized int getTotalPageNum(Communicator communicator)
	{
		if (communicator != null && !isPipeLineMode() && !isOnDemandMode())
			totalPageNum = communicator.getPhysicalTotalPageNum();
		if(rsd){
			totalPageNum = communicator.getPageNum();
		}
		return totalPageNum;
	}

	public boolean isPipeLineMode() {
		return pipeLineMode;
	}


	protected void setPipeLineMode(boolean pipeLineMode) {
		this.pipeLineMode = pipeLineMode;
	}	

	public void publishCss(PrintWriter writer) throws JDException
	{
		// Creates the exporter lazily when no export has happened yet, so CSS can be published
		// first.
		if (exporter == null)
		{
			exporter = new DHTMLExporter();
			exporter.setBrowserType(browserType);
		}

		exporter.publishCss(this, writer);
	}

	synchronized void init(DSPage page) throws JDException
	{
        // A null page is logged and rejected with a JDException before any map is cleared, so the
        // previous maps survive.
        if(page == null) {
            if(JDLog.isError(2)) {
                JDLog.error(2,2910252);
            }   
            throw new JDException(910034);
        }

		rstObjs.clear();
		rstObjNames.clear();
		tmplIdMap.clear();
		tmplObjMap.clear();

		// The four counters are reset to 0 for every page, so getCompCount reports counts for the
		// current page only.
		compCounts.put(
			"COM_TYPE_CROSSTABLE",
			new Integer(0));
		compCounts.put(
			"COM_TYPE_TABLE",
			new Integer(0));
		compCounts.put(
			"COM_TYPE_TABULAR",
			new Integer(0));
		compCounts.put(
			"COM_TYPE_CHART",
			new Integer(0));

		objIndex = 0;
		tmplIndex = 0;
		List children = page.getChildren();
		for (int i = 0; i < children.size(); i++)
		{			
			JRObjectResult result = (JRObjectResult) children.get(i);	
			// In rsd mode addObject registers templates from the page results. Otherwise templates
			// come from the subreport definitions through addDrillPath.
			if(rsd){
				addObject(result);
			}else{
				addObject(result);
				String[] subReportKeys = service.getSubReportKeys(rptSetId, rptId);
				for (int j = 0; j < subReportKeys.length; j++) {
					Object tempSubRptObj = null;
					try {
						tempSubRptObj = service.ds.getReport(rptSetId, rptId, subReportKeys[j]); 
					} catch (JRScheduleException e) {
						throw new JDException(e);
					}
					List subReportKey = ((JetRptReport)tempSubRptObj).getChildren();
					for (int k = 0; k < subReportKey.size(); k++) {
						addDrillPath((JetRptObject)subReportKey.get(k));
					}
				}
			}
		}
	}

	/**
	 * Ids are assigned in depth-first pre-order. Example: a container becomes d0 and its two
	 * children become d1 and d2.
	 */
	private void addObject(JRObjectResult result)
	{
		//向列表中添加对象置索引及替换相应的字符串
		if (result instanceof DSGroup)
		{
			return;
		}

		// The object is unwrapped by DHTMLExporter.getRealObject before it is registered, so the
		// ids refer to the unwrapped object.
		JRObjectResult getObj = DHTMLExporter.getRealObject(result);
		getObj.getTemplate().getInvisible(getObj);
		
		put(rstObjs, rstObjNames, getObj, objIndex, "s" + rptSetId + "_" + "d");
		objIndex++;
		if(rsd){
			put(tmplIdMap, tmplObjMap, getObj.getTemplate(), tmplIndex, "s" + rptSetId + "_" + "o");
			tmplIndex++;
		}
		// Crosstab cells are nested inside grid infos, which are nested inside the crosstab. Each
		// cell result is registered recursively.
		if (getObj instanceof DSCrossTab)
		{
				Vector ctGridInfos = ((DSCrossTab) getObj).getGridInfos();
				for (int i = 0; i < ctGridInfos.size(); i++)
				{
				
					Vector gridInfo = (Vector) ctGridInfos.elementAt(i);
					for (int j = 0; j < gridInfo.size(); j++)
					{
						Vector ctGrid =
							((CTGridInfo) gridInfo.elementAt(j)).getChildren();
	
						for (int k = 0; k < ctGrid.size(); k++)
							addObject((JRObjectResult) ctGrid.elementAt(k));
					}
				}
		}
		else if (getObj instanceof DSContainer)
		{
			if (getObj instanceof DSTabular)
			{
				int count = ((Integer) compCounts.get("COM_TYPE_TABULAR")).intValue();
				count++;
				compCounts.put(
						"COM_TYPE_TABULAR",
						new Integer(count));				
			}
				List children = ((DSContainer) getObj).getChildren();
	
				for (int k = 0; k < children.size(); k++)
					addObject((JRObjectResult) children.get(k));				
		}
	}

	/**
	 * An unknown type key gives 0 rather than an error.
	 */
	public int getCompCount(String id)
	{
		if (compCounts.containsKey(id))
			return ((Integer) compCounts.get(id)).intValue();
		else
			return 0;
	}

	/**
	 * Registers the template and then, recursively, each JetRptObject child of a containable one,
	 * in pre-order with the "_o" prefix. Any failure during the walk is wrapped in a JDException.
	 */
	private void addDrillPath(JetRptObject addTemplateObj) throws JDException
	{
			put(
				tmplIdMap,
				tmplObjMap,
				(JetRptObject) addTemplateObj,
				tmplIndex,
				"s" + rptSetId + "_" + "o");
			tmplIndex++;

		try {
			if (addTemplateObj instanceof JetContainable)
			{
				List children = ((JetContainable) addTemplateObj).getChildren();
				for (int i = 0; i < children.size(); i++)
				{
					if (children.get(i) instanceof JetRptObject)
						addDrillPath((JetRptObject)children.get(i));
				}
			}
		} catch (Exception e) {
			throw new JDException(e);
		}
	}
	/**
	 * Stores the generated id in both directions, id to value in the first map and value to id in
	 * the second. A null map is skipped. A value registered twice keeps only its latest id in the
	 * reverse map.
	 */
	private void put(Map hashMap1, Map hashMap2, Object value, int index, String prefix)
	{
		String result = prefix + index;

		if (hashMap1 != null)
			hashMap1.put(result,value);

		if (hashMap2 != null)
			hashMap2.put(value,result);
	}
	Map getRstObjs()
	{
		return rstObjs;
	}

	public Map getRstObjMap() 
	{
		return rstObjNames;
	}

	public Map getTmplIdMap() {
		return tmplIdMap;
	}

	public Map getTmplObjMap() {
		return tmplObjMap;
	}

	public JRObjectResult getRstObj(String id) 
	{
		if (id == null) 
			return null;
		return (JRObjectResult) rstObjs.get(id);
	}

	/**
	 * The id must belong to the current page's rstObjs. An unknown non-null id finds no result,
	 * and the getTemplate call on it fails.
	 */
	public JetRptObject getJetRptObject(String id) 
	{
		if (id == null) 
			return null;

		return (JetRptObject) ((JRObjectResult) rstObjs.get(id)).getTemplate();
	}

	String getInstNameOf(String componentId) 
	{
		return getJetRptObject(componentId).getInstName();
	}

	public synchronized int getCurPageNum()
	{
		return currentPage;
	}

	public synchronized void setCurPageNum(int pageNum)
	{
		currentPage = pageNum;
	}

	public int getZoom()
	{
		return zoom;
	}

	void setZoom(int zoom)
	{
		this.zoom = zoom;
	}

	public void setBrowserType(int browserType){
		this.browserType = browserType;
	}

	public int getBrowserType(){
		return this.browserType;
	}

	public Search getSearch()
	{
		return search;
	}

	public void setSearch(Search s)
	{
		search = s;
	}

	public int getIe() 
	{
		return ie;
	}

	public String getRptId()
	{
		return rptId;
	}

	public void setRptId(String rptId){
		this.rptId = rptId;    
	}

	public String getRptSetId()
	{
		return rptSetId;
	}

	public String getSessionId()
	{
		return sessionId;
	}

	public String getPath()
	{
		return path;
	}

	public void initGroupforExport()
	{
		groups.clear();
		expandItem.clear();
	}

	public void setLocked(boolean isLocked)
	{
		locked = isLocked;
	}

	public boolean getLocked()
	{
		return locked;
	}

	public int getCurResolution()
	{
		return curResolution;
	}
	
	public int getDefResolution()
	{
		return defResolution;
	}

	public void setCurResolution(int curResolution)
	{
		this.curResolution = curResolution;
	}
	
	public void setDefResolution(int defResolution)
	{
		this.defResolution = defResolution;
	}

	public void setExpandCrosstabState(String key, Boolean value)
	{
		// Keys are interned before storing.
		expandCrosstabState.put(key.intern(), value);
	}

	public Hashtable getExpandCrosstabState()
	{
		return expandCrosstabState;
	}

	public void initCrosstabforExport()
	{
		expandCrosstabState.clear();
	}

	public void setSelectedComp(String instName, String inst)
	{
		this.instName = instName;
		this.instance = inst;
	}

	public String getSelectedComp()
	{
		return instance;
	}

	public String getCurEngineKey() {
		return instName;
	}

	/**
	 * Passes the info's own action code as the current action, so the info itself is always
	 * recorded rather than a null marker.
	 */
	public void addDrillPath(String compId, DrillPathInfo info)
	{
		if (info != null)
			addDrillPath(info.getActionOp(), compId, info);
	}

	/**
	 * 记录操作钻取DrillPathInfo。只记录与当前操作相同的条目，其他的记为null。
	 * @param curAction
	 * @param compId
	 * @param info
	 */
	public void addDrillPath(int curAction, String compId, DrillPathInfo info) {
		if (info == null)
			return;

		// The history vector for a component is created on its first entry.
		Vector paths = (Vector) drillPaths.get(compId);

		if (paths == null)
		{
			paths = new Vector();
			drillPaths.put(compId, paths);
		}

		if (curAction == info.getActionOp())
			paths.add(info);
		else
			paths.add(null);// just mark it is updated
	}

	/**
	 * 只有一个过滤组件且还没有钻取路径时，把它设为当前组件并记录其钻取路径。
	 */
	public void activateDrillPath()
	{
		try {
			String filterIds[] =
				service.getDHTMLDataInfo().getFilterComponents(rptSetId, rptId, null);

				if (filterIds != null && filterIds.length == 1){
				Vector paths = (Vector) drillPaths.get(filterIds[0]);
				if (paths == null || paths.size() == 0) {
					setSelectedComp(null, filterIds[0]);
					addDrillPath(
						filterIds[0],
						service.ds.getDrillPathInfo(
							rptSetId,
							rptId,
							null,
							filterIds[0]));
				}
			}
		} catch (JRScheduleException e) {
            if(JDLog.isError(2)) {
                JDLog.error(2, e);
            }
		}
	}

	public void clearDrillPath(String compId)
	{
		// The undo stack is shared by all components, so clearing one component's path also
		// discards redo entries for the others.
		drillUndo.clear();
		Vector paths = (Vector) drillPaths.get(compId);
		if (paths != null)
			paths.clear();

		if (currentDrillPath != null)
			currentDrillPath.clear();

		currentDrillPath = null;
	}

	public boolean hasDrillPath(String compId) 
	{
		Vector paths = (Vector) drillPaths.get(compId);
		return (paths != null && paths.size() > 0);
	}

	public void undoDrillPath(String compId, DrillPathInfo info) 
	{
		Vector paths = (Vector) drillPaths.get(compId);
		// Without history, info is added first so there is an entry to move to the undo stack. A
		// freshly created vector is not stored in drillPaths, so the component still has no
		// history afterwards.
		if (paths == null) 
			paths = new Vector();
		
		if (paths.size() == 0)
			paths.add(info);
		drillUndo.push(paths.remove(paths.size() - 1));
	}

	/**
	 * Call only after undoDrillPath. Stack.pop on an empty undo stack throws EmptyStackException.
	 */
	public void redoDrillPath(String compId) 
	{
		Vector paths = (Vector) drillPaths.get(compId);
		if (paths != null) 
			paths.add(drillUndo.pop());
	}

	public synchronized void addDetail(DHTMLRptSheet newDHTMLSheet)
	{
		if(newDHTMLSheet != null)
		{
			// The new detail inherits this chain's head, or this sheet when it is the root.
			// Example: with root A, A.addDetail(B) sets B.head to A, and B.addDetail(C) sets
			// C.head to A as well.
			newDHTMLSheet.head = head == null ? this : head;
			newDHTMLSheet.master = this;
			this.detail = newDHTMLSheet;
		}
	}

	public synchronized void setHead(DHTMLRptSheet dhtmlRptSheet) {
		// Sets head on this sheet and every sheet below it.
		DHTMLRptSheet tmp = this;
		while(tmp != null) {
			tmp.head = dhtmlRptSheet;
			tmp = tmp.detail;
		}
	}

	public synchronized DHTMLRptSheet close()
	{
		if(master == null) //根报表
		{
			if(detail == null) // 没有detail
			{
				head = null;
				destroy();
				return null;
			}
			else // 有detail
			{
				// Closing the root promotes its detail to root. The sheets below the new root get
				// it as their head, and the new root is returned.
				DHTMLRptSheet ret = detail;
				head = null;
				detail = null;
				ret.master = null;
				ret.head = null;
				if (ret.detail != null) {
					ret.detail.setHead(ret); // 更新所有detail的Head
				}
				destroy();
				return ret;
			}
		}
		else // 有master
		{
			// Closing a sheet that has a master destroys it and every sheet below it, and returns
			// the master, which becomes the end of the chain. Example: closing B in A-B-C destroys
			// B and C and returns A with no detail.
			DHTMLRptSheet tmp = this;
			DHTMLRptSheet ret = master;
			setHead(null);
			while(tmp != null) {
				DHTMLRptSheet next = tmp.detail;
				tmp.master.detail = null;				
				tmp.master = null;
				// destroy() nulls detail, so the next sheet is taken before it.
				tmp.destroy();
				tmp = next;
			}
			return ret;
		}
	}

	/**
	 * Unlink the master and detail reports from each other.
	 */
	synchronized void unlinkMaster()
	{
		// Requires a master. The master's detail link is cleared along with this sheet's links.
		master.detail = null;
		master = null;
		head = null;
	}

	public synchronized List getLinkChain()
	{
		List retList = new ArrayList();
		// getDrillPath also replaces currentDrillPath, so building the chain changes that state.
		retList.add(getDrillPath());
		return retList;
	}

	/**
	 * 检测当前报表是否要显示上链。
	 */
	private boolean isMasterShown() {
		return linkSession != null && linkSession.showMasterReport;
	}

	ComponentDrillPath getCurrentDrillPath() {
		return currentDrillPath;
	}

	boolean hasGroupName(String name) {
		return groupNameList.contains(name);
	}

	void addGroupName(String name) {
		groupNameList.add(name);
	}

	/**
	 * For getting group panel group names in GroupReportRender.
	 */
	String getPanelNames()
	{
		return panelNames;
	}

	/**
	 *  设置GroupReport的groupNodeIdx
	 */
	void setGroupNodeIdx(int[] crosstabGroupNodeIdx){
		 groupNodeIdx = crosstabGroupNodeIdx;
	}
	
	public ComponentDrillPath getDrillPath()
	{
		// Falls back to the component of the previous breadcrumb when no component is selected.
		// panelNames is updated as a side effect for GroupReportRender.
		if (instance == null && currentDrillPath != null)
			instance = currentDrillPath.getInstName();

		if (instName != null)
			panelNames = instName;

		ComponentDrillPath newDrillPath;
		// Sources are tried in order: the goto chain, then the selected component's recorded drill
		// history. The master/detail chain is used only when these give nothing and this sheet is
		// linked.
		if(gotoDetail){
			newDrillPath = buildGotoPath();
		}else{
			newDrillPath = findDrillPath(instance);
		}
		// 如果没找到，则按上链，下移来生成钻取。
		if ((newDrillPath == null || newDrillPath.isEmpty()) &&
			(master != null || detail != null)) 
				newDrillPath = buildLinkPath();
			
		if (newDrillPath == null) {
			newDrillPath = new ComponentDrillPath(instance);
			// The bare path has no nodes and only gets a display name. If the object lookup fails,
			// the display name is left unset.
			if (instance != null) {// 为了得到Icon，得到组件的显示名称。
				JetRptObject jetRptObject = null;
				try {
					jetRptObject = service.ds.getObjectByInstName(rptSetId, rptId, instance, instName);
					append(newDrillPath, jetRptObject);
				} catch (Exception e) {
				}
			}
		}
		else if (newDrillPath.getType() == 1)
			markLinks(newDrillPath); // 钻取历史中的版本需要Link，以便返回

		currentDrillPath = newDrillPath;
		return newDrillPath;
	}

	/**
	 * 设置组件的显示名称，名称为空时使用组件类型的名称。
	 */
	void append(ComponentDrillPath newDrillPath, JetRptObject template) {
		if (template == null)
			return;

		String displayName = template.getDisplayName();
		if (displayName == null || displayName.length() == 0) {
			// The template is cast to DSTemplatible to read its object type, so a template without
			// a display name must implement that interface.
			displayName = objectTypeName(((DSTemplatible) template).getObjectType());
		}
		newDrillPath.setDisplay(displayName);
	}
	
	String objectTypeName(int type)
	{
		PropertyMessageResourcesFactory prf = PropertyMessageResourcesFactoryUtils.getDhtmlResourceFactory(service.getDHTMLConfig().getUILanguage(sessionId, rptSetId));
		String name = "";
		// Each listed type code maps to a localized message from the session's UI language. Any
		// other code gives an empty string.
		switch(type) {
		case 34:
			name = prf.getMessage("31011427");
			break;
		case 45:
			name = prf.getMessage("31011425");
			break;
		case 64:
			name = prf.getMessage("31011428");
			break;
		case 16385:
		case 262179:
			name = prf.getMessage("31011426");
			break;
		}
		return name;
	}

	private ComponentDrillPath buildGotoPath() {
		// A sheet marked noLink gets no goto breadcrumb, and getDrillPath moves on to the other
		// sources.
		if(noLink) return null;
		DHTMLRptSheet current = this;
		String tmpGoToRptId = rptId;
		
		// Climbs through each main report set while the sheet is in goto-detail mode, to reach the
		// sheet where the goto chain starts.
		while(current.isGoToDetailMode()){
			String mainRptSetId = current.getRptSet().getMainRptSetId();
			tmpGoToRptId = service.getCurReportId(mainRptSetId);
			DHTMLRptSet dsrs = linkSession.getDHTMLRptSet(mainRptSetId);
			current = dsrs.getDHTMLRptSheet(tmpGoToRptId);
		}
		ComponentDrillPath newDrillPath = new ComponentDrillPath(instance==null?rptId:instance);
		newDrillPath.setType(3);
		DrillPath drillPathNode = new DrillPath("Root");
		DrillPathNode node = new DrillPathNode(tmpGoToRptId, tmpGoToRptId);
        // The starting node links back only when the climb moved away from this sheet.
        if(this != current) {
        	node.setLink("changeGotoList(\"" + URLEncoder.encode(current.getRptSetId()) + "," + URLEncoder.encode(tmpGoToRptId) + "\")");
        }
		drillPathNode.addNode(node);
		newDrillPath.add(0, drillPathNode);
		appendGotoNodes(current, drillPathNode);
		return newDrillPath;
	}

	/**
	 * Adds one node per goto hop, following each sheet's goto target until a sheet has no goto
	 * report. The node that leads back to this sheet gets no link. Text is taken without the tree
	 * indentation.
	 */
	private void appendGotoNodes(DHTMLRptSheet current, DrillPath path) {
		if (current != null && current.hasGotoReport()) {
			String gotoText = current.getGotoValue(false);
			String gotoRptSetId = current.getGotoRptSetId();
			String gotoRptId = current.getGotoRptId();
			String gotoLink = "changeGotoList(\"" + URLEncoder.encode(gotoRptSetId) + "," + URLEncoder.encode(gotoRptId) + "\")";
			DrillPathNode node = new DrillPathNode(gotoText, gotoText);
			path.addNode(node);
			
			DHTMLRptSet dsrs = linkSession.getDHTMLRptSet(gotoRptSetId);
			DHTMLRptSheet nextRpt = dsrs.getDHTMLRptSheet(gotoRptId);
			if (nextRpt != this) { // 自身的ChangeReport
				node.setLink(gotoLink);
			}
			appendGotoNodes(nextRpt, path);
		}
	}

	private ComponentDrillPath findDrillPath(String comName)
	{
		ComponentDrillPath newDrillPath = null;
		// A null component name gives null. getDrillPath then treats it like an empty result.
		if (comName != null) {
			try {
				newDrillPath = new ComponentDrillPath(comName);
				JetRptObject jetRptObject;
				try {
					jetRptObject = service.ds.getObjectByInstName(rptSetId, rptId, comName, instName);
					append(newDrillPath, jetRptObject);
				} catch (Exception e) {
				}
				Vector paths = (Vector) drillPaths.get(comName);
				// The path is typed 1 only when there is history. Entries are replayed in the
				// order they were recorded, and null markers are skipped.
				if (paths != null && paths.size() > 0) {
					newDrillPath.setType(1);
					
					for (int i = 0; i < paths.size(); i++) {
						DrillPathInfo info = (DrillPathInfo) paths.get(i);
						if(info==null) continue;
						applyDrillInfo(newDrillPath, info);
					}
				}
			} catch (Exception e) {
                if(JDLog.isError(2)) {
                    JDLog.error(2, e);
                }
			}
		}
		return newDrillPath;
	}

	private void applyDrillInfo(ComponentDrillPath newDrillPath, DrillPathInfo info) 
	{
		String[] groupPanel = info.getGroupPanelNames();
		String[] groupNames = info.getGroupNames();
		String[] displayNames = info.getDisplayNames();
		// Action codes 26, 51 and 63 are fully handled by applyActionCase and skip the general
		// pass. Code 102 trims the path and then still runs the general pass.
		if (applyActionCase(newDrillPath, info)) return;
		
		// 最一般的情形
		for (int i = 0; i < groupPanel.length; i++) {
			// Fills missing display names with the group name, writing into the info's own array.
			if (displayNames[i] == null)
				displayNames[i] = groupNames[i];

			// Each level i aligns path i with panel groupPanel[i]. A missing panel is created at
			// i, a panel found at another index is moved to i, and a panel already at i gets its
			// current node updated.
			DrillPath drillPath = newDrillPath.getDrillPath(groupPanel[i]);
			if (drillPath == null) {
				drillPath = new DrillPath(groupPanel[i]);
				drillPath.addNode(groupNames[i], displayNames[i]);
				newDrillPath.add(i, drillPath);
			}
			else if (newDrillPath.indexOf(drillPath) != i) { 
				// DrillChart case.
				// Remove and re-add drill path if originally at different position.
				newDrillPath.add(i, newDrillPath.remove(newDrillPath.indexOf(drillPath)));
			}
			else {
				DrillPathNode drillPathNode = drillPath.getCurrentNode();
				// A new node is added only when the current node's name differs. Then the node's
				// full value and drill value are taken from the action values stored under
				// Integer(i).
				if (drillPathNode == null || !groupNames[i].equals(drillPathNode.getName()))
					drillPathNode = drillPath.addNode(groupNames[i], displayNames[i]);
				// then we add fullValue and drillValue
				drillPathNode.setFullValue(comparerAt(info, i));
				drillPathNode.setValue(getDrillValue(info, i));
			}
		}

		int size = newDrillPath.size();
		// Paths beyond the info's level count are dropped from the end. Example: 2 panels and 4
		// paths removes paths 3 and 2.
		if (size > groupPanel.length) {
			for (int i = size - 1; i >= groupPanel.length; i--)
				newDrillPath.remove(i);
		}
	}

	private boolean applyActionCase(ComponentDrillPath newDrillPath, DrillPathInfo info) {
		boolean needCheck = false;
		switch(info.getActionOp()) {
		case 26:
			needCheck = true;
			insertDrillLevel(newDrillPath, info);
			
			break;
		case 51:
			needCheck = true;
			swapGroupNames(newDrillPath, info);
			
			break;
		case 63:
			needCheck = true;
			removeDrillLevel(newDrillPath, info);

			break;
		case 102:
			trimDrillPath(newDrillPath, info);
			break;
		}
		// true means the path was already rebuilt here, so applyDrillInfo returns before its
		// general pass.
		return needCheck;
	}
	
	/**
	 * Swap DrillPath.
	 * 只有一个可能的单层交换。
	 * @param newDrillPath
	 * @param info
	 */
	private void swapGroupNames(ComponentDrillPath newDrillPath, DrillPathInfo info) {
		String[] groupNames = info.getGroupNames();
		int[] ps = new int[] {-1, -1};
		int counter = 0;
		// Records up to two levels whose current node names differ from the info's group names.
		// The path must have at least as many levels as groupNames.
		for (int k = 0 ; k < groupNames.length ; k++) {
			String currName = newDrillPath.getDrillPath(k).getCurrentNode().getName();
			if (!groupNames[k].equals(currName))
				ps[counter++] = k;
			if (counter > 1)
				break;
		}
		// ps[0], ps[1]是两个应该交换的位置。
		if (counter > 0) { // 确认只允许一个交换（比如7, 8）。
			DrillPath dpn = newDrillPath.getDrillPath(ps[0]);
			DrillPath dpm = newDrillPath.getDrillPath(ps[1]);
			// Swaps the two DrillPath objects, then swaps their group names so each position keeps
			// its panel name. Example: current names [Year, Region, City] against info [Year,
			// City, Region] swaps positions 1 and 2.
			newDrillPath.setDrillPath(ps[1], dpn);
			newDrillPath.setDrillPath(ps[0], dpm);
			String temp = dpm.getGroupName();
			dpm.setGroupName(dpn.getGroupName());
			dpn.setGroupName(temp);
		}
	}

	private void insertDrillLevel(ComponentDrillPath newDrillPath, DrillPathInfo info) {
		String[] newGroupPanels = info.getGroupPanelNames();
		String[] groupNames = info.getGroupNames();
		String[] displayNames = info.getDisplayNames();
		// The new level goes at the first mismatching level, or at the last info level when every
		// compared level matches.
		int idx = firstMismatch(newDrillPath, groupNames);
		if (idx < 0)
			idx = groupNames.length - 1;
		
		DrillPath drillPathNode = new DrillPath("");
		drillPathNode.addNode(groupNames[idx], displayNames[idx]);
		newDrillPath.add(idx, drillPathNode);
		// After the insert, every path is renamed to the info's panel names in order, so the path
		// must be at least as long as that array.
		for (int k = 0 ; k < newGroupPanels.length ; k++)
			newDrillPath.getDrillPath(k).setGroupName(newGroupPanels[k]);
	}

	private void removeDrillLevel(ComponentDrillPath newDrillPath, DrillPathInfo info) {
		String[] newGroupPanels = info.getGroupPanelNames();
		String[] groupNames = info.getGroupNames();
		int idx = firstMismatch(newDrillPath, groupNames);
		// Without a mismatch, the last path is the one removed.
		if (idx < 0)
			idx = newDrillPath.size() - 1;
		newDrillPath.remove(idx);
		for (int k = 0 ; k < newGroupPanels.length ; k++)
			newDrillPath.getDrillPath(k).setGroupName(newGroupPanels[k]);
	}

	/**
	 * 回退钻取路径：删除匹配的节点及其后的所有节点。
	 */
	private void trimDrillPath(ComponentDrillPath newDrillPath, DrillPathInfo info) {
		int idx = resolveIndex(newDrillPath, info);
		if (idx < 0) {
            if(JDLog.isError(2)) {
                JDLog.error(2, 30940028);
            }
			return;
		}
		// Example: with nodes [A, B, C, D] and the match at index 1, the loop removes D, C and B
		// and leaves [A].
		int nodeIdx = findNodeIndex(idx, newDrillPath.getDrillPath(idx), info);

		DrillPath drillPathNode = newDrillPath.getDrillPath(idx);
		if (drillPathNode != null) {
			while(nodeIdx < drillPathNode.size())
				drillPathNode.removeNode(drillPathNode.size() - 1);
		}
	}

	/**
	 * 得到当前需要开辟的Path的Index.
	 * @param newDrillPath
	 * @param info
	 * @return
	 */
	private int resolveIndex(ComponentDrillPath newDrillPath, DrillPathInfo info) {
		int idx = firstMismatch(newDrillPath, info.getGroupNames());
		// A drill-back with no mismatch falls back to the first key from the action value map's
		// iterator, which must be an Integer. When there are no action values, it uses
		// groupNodeIdx[0].
		if (info.getActionOp() == 102 && idx < 0) {
			Map actionValue = info.getActionValue();
			if (actionValue != null && actionValue.size() > 0)
				idx = ((Integer) actionValue.keySet().iterator().next()).intValue();
			else
				idx = groupNodeIdx[0];
		}
		return idx;
	}

	private int findNodeIndex(int idx, DrillPath drillPath, DrillPathInfo info) {
		int fallNodeIdx = -1;
		String[] groupNames = info.getGroupNames();
		String drillValue = valueString(comparerAt(info, idx));
		// Searches from the last node back, so the deepest matching node wins. When none matches,
		// groupNodeIdx[1] is used.
		for (int k = drillPath.size() - 1 ; k >= 0 ; k--) {
			DrillPathNode drillPathNode = drillPath.getNode(k);
			if (nodeMatches(drillPathNode, groupNames[idx], drillValue)) {
				fallNodeIdx = k;
				break;
			}
		}
		if (fallNodeIdx < 0)
			fallNodeIdx = groupNodeIdx[1];
		return fallNodeIdx;
	}

	private int firstMismatch(ComponentDrillPath newDrillPath, String[] groupNames) {
		int mismatched = -1;
		// Only levels the path already has are compared. Example: a path of size 2 against [A, B,
		// C], with A and B matching, gives -1.
		for (int i = 0; i < groupNames.length; i++) {
			if (i < newDrillPath.size()) {
				String current = newDrillPath.getDrillPath(i).getCurrentNode().getName();
				if (!groupNames[i].equals(current)) {
					mismatched = i;
					break;
				}
			}
		}
		return mismatched;
	}

	/**
	 * 返回idx级别的钻取值字符串。
	 * @param info
	 * @param idx
	 * @return
	 */
	
	private String getDrillValue(DrillPathInfo info, int idx)
	{
		String drillValue = null;
		Map actionValue = info.getActionValue();
		// Action values are keyed by Integer level. A DbValueComparer contributes its wrapped
		// value, a DbValue is formatted directly, and anything else gives null.
		if (actionValue != null && actionValue.size() > 0) {
			Object temp = actionValue.get(new Integer(idx));
			if (temp instanceof DbValueComparer)		
				drillValue = valueString((DbValueComparer) temp);
			else if (temp instanceof DbValue)
				drillValue = DataTools.parseValueToString((DbValue) temp, encoding);
		}
		return drillValue;
	}

	/**
	 * 得到DrillValue的字符串。
	 * @param cp
	 * @return
	 */
	private String valueString(DbValueComparer cp)
	{
		String s = null;
		if (cp != null)
			s = DataTools.parseValueToString(cp.value, encoding);
		return s;
	}

	/**
	 * 得到idx级别对应的DbValueComparer对象。
	 * @param info
	 * @param idx
	 * @return
	 */
	private DbValueComparer comparerAt(DrillPathInfo info, int idx)
	{
		DbValueComparer comparer = null;
		Map actionValue = info.getActionValue();
		if (actionValue != null && actionValue.size() > 0) {
			Object temp = actionValue.get(new Integer(idx));
			if (temp instanceof DbValueComparer)		
				comparer = (DbValueComparer) temp;
		}
		return comparer;
	}

	/**
	 * 匹配 name和Value(双向null)
	 * @param drillPathNode
	 * @param name
	 * @param drillValue
	 * @return
	 */
	private boolean nodeMatches(DrillPathNode drillPathNode, String name, String drillValue)
	{
		boolean matches = false;
		// Requires a non-null name. A null drill value matches only a node whose value is also
		// null.
		if (drillPathNode != null && name.equals(drillPathNode.getName())) {
			if (drillValue == null)
				matches = drillPathNode.getValue() == null;
			else
				matches = drillValue.equals(drillPathNode.getValue());
		}
		return matches;
	}

	/**
	 * 按主从报表链生成报表切换路径。
	 * @return
	 */
	private ComponentDrillPath buildLinkPath()
	{
		ComponentDrillPath drillPath = new ComponentDrillPath("", 2);
		// 是否Focus在根报表上。
		boolean masterView = (head != null && head != this) ? false : true;
		DHTMLRptSheet master1 = masterView ? this : head; // 报表切换顺序是指针有头到尾。
		int index = 0;
		while(master1 != this) {
			// The head appears only when the session shows master reports. index still counts it,
			// so setActiveReport(index) keeps matching chain positions.
			if (master1 != head || isMasterShown()) {
				DrillPath pathReport = new DrillPath(master1.rptId);
				DrillPathNode drillPathNode;
				drillPathNode = new DrillPathNode(master1.rptId, master1.displayName);
				// An earlier sheet gets a link unless this view is not the master view and the
				// sheet is noLink, or unless its own detail is noLink.
				if (this != master1 && (masterView || !noLink) && (master1.detail == null ||
					(master1.detail != null && !master1.detail.noLink))) {
					drillPathNode.setValue(master1.displayName);
					drillPathNode.setLink("setActiveReport(" + index + ")");
				}
				pathReport.addNode(drillPathNode);
				String linkField = master1.getLinkFieldValue();
				// The link field value node is inserted before the report node.
				if (linkField != null)
					pathReport.addNode(0, new DrillPathNode(linkField, linkField));
				drillPath.add(pathReport);
			}
			master1 = master1.detail;
			index ++;
		}
		
		if (!masterView) {
			DrillPath pathReport = new DrillPath(rptId);
			pathReport.addNode(new DrillPathNode(rptId, displayName));
			drillPath.add(pathReport);
			DHTMLRptSheet reportSheet = this.detail;
			index ++;
			// Details below this sheet are listed until the first noLink sheet.
			while(reportSheet != null && !reportSheet.noLink) {
				if (reportSheet != head || isMasterShown()) {
					DrillPath pathReportSheet = new DrillPath(reportSheet.rptId);
					DrillPathNode drillPathNode = new DrillPathNode(reportSheet.rptId, reportSheet.displayName);
					if (this != reportSheet && (reportSheet.detail == null ||
						(reportSheet.detail != null && !reportSheet.detail.noLink))) {
						drillPathNode.setValue(reportSheet.displayName);
						drillPathNode.setLink("setActiveReport(" + index + ")");
					}
					pathReportSheet.addNode(drillPathNode);
					String linkField = reportSheet.getLinkFieldValue();
					if (linkField != null)
						pathReportSheet.addNode(0, new DrillPathNode(linkField, linkField));
					drillPath.add(pathReportSheet);
				}
				reportSheet = reportSheet.detail;
				index ++;
			}
		}

		return drillPath;
	}

	public int getDrillPathType(int actionOp){
		int type = -1;
		// Each listed action code is treated as a drill-type action and gives 1. Any other code
		// gives -1.
		switch (actionOp) {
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

	private void markLinks(ComponentDrillPath newDrillPath) {
		boolean hasLink = false;
		for (int k = 0 ; k < newDrillPath.size() ; k++) {
			DrillPath curPath = newDrillPath.getDrillPath(k);
			if (curPath == null || curPath.size() <= 1) // 只有一个节点时不给超链接。
				continue;
			// Every node except the last in each path gets a drillBackTo(path, node) link.
			// Example: nodes [2001, Q1, Jan] at path 0 get links on the first two. With no links
			// at all, the path type becomes -1.
			for (int n = 0 ; n < curPath.size() - 1 ; n++) {
				curPath.getNode(n).setLink("drillBackTo(" + k + ", " + n + ")");
				hasLink = true;
			}
		}
		if (!hasLink)
			newDrillPath.setType(-1);
	}
	
	public boolean hasMaster() 
	{
	    if (master==null)
	        return false;
	    else
	        return true;
	}

	public boolean hasDetail() 
	{
        if (detail==null)
            return false;
        else
            return true;
	}
	public DHTMLRptSheet master() 
	{
		return master;
	}

	public DHTMLRptSheet detail() 
	{
		return detail;
	}

	public DHTMLRptSheet head() 
	{
		return head;
	}

	public String getLinkFieldValue() {
		// An explicit link value wins over the record. Otherwise the record's cell is formatted
		// once and kept in the cache. A formatting failure leaves the cache null, so the next call
		// tries again. When no column name is set, the cache is returned as it is.
		if (linkColumnName != null) {
			if (linkFieldValue != null) {
				linkFieldCache = this.linkFieldValue;
			}
			else if (linkFieldCache == null && gotoRecord != null) 
			{
				try {
					linkFieldCache = DataTools.parseValueToString(gotoRecord.getCell(linkColumnName), encoding);
				} catch (Exception e) {}
			}
		}
		return linkFieldCache;
	}

	/**
	 * Set the entire JRecord.
	 * @param record
	 */
	void setGotoRecord(JRecord record)
	{
		// A new record invalidates both the cache and any explicit value, so the next read comes
		// from the record.
		gotoRecord = record;
		clearLinkFieldCache();
		linkFieldValue  = null;
	}

	void clearLinkFieldCache() {
		linkFieldCache = null;
	}
	
	public void setLinkFieldValue(String linkValue) {
		this.linkFieldValue = linkValue;
		// An explicit value replaces the record as the source.
		gotoRecord = null;
	}

	public void setLinkColumnName(String columnName) {
		this.linkColumnName = columnName;
	}

	public boolean isLink() {
		return link;
	}

	public void setLink(boolean link) {
		this.link = link;
	}

	public Find getFind() 
	{
		// Created on first use and reused afterwards. getMDTarget keeps a separate instance with
		// the same ids.
		if(find == null)
			find = new Find(getSessionId(), getRptSetId(), getRptId());
		return find;
	}
	public Find getMDTarget()
	{
		if(mdTarget == null)
			mdTarget = new Find(getSessionId(), getRptSetId(), getRptId());
		return mdTarget;
	}

	public boolean getHeightLight() 
	{
		return heightLight;
	}

	public void setHeightLight(boolean height) 
	{
		heightLight = height;
	}

	public boolean isTimeout(){
		// A timeout of 0 or less disables the idle expiry; a destroyed sheet always counts as
		// timed out.
		if (this.reportTimeOut <= 0) return destroyed;
		if (destroyed)
			return true;
		long currentTime = System.currentTimeMillis();
		// Integer division truncates to whole seconds, and the test is strictly greater. Example:
		// with a timeout of 300, 300999 ms idle gives 300 and is not a timeout, while 301000 ms
		// gives 301 and is.
		return ((currentTime - this.lastUpdate) / 1000 > reportTimeOut);
	}

	public void updateTimer(){
		this.lastUpdate = System.currentTimeMillis();
	}

	public Vector getDlgStatus(String name)
	{
		// Only "sort" and "filter" are recognized. Any other name gives null, and setDlgStatus
		// ignores it.
		if(name.equals("sort"))
			return sortState;
		else if(name.equals("filter"))
			return filterState;
		else
			return null;
	}

	public void setDlgStatus(String name, Vector sortRules)
	{
		if(name.equals("sort"))
			sortState = sortRules;
		else if(name.equals("filter"))
			filterState = sortRules;
	}

	public JetRptObject getPagePanel(String rptSetId, String rptId, String instanceName, String componentName) {
		Iterator iterator;

		String key;
		JetObject targetObject = null;
		
		if (instanceName != null) {
			try {
				// The given name may be a result id of the current page, in which case it is
				// replaced by that result's template instance name. A failed lookup is logged and
				// gives null.
				JRObjectResult result = (JRObjectResult) getRstObj(instanceName);
				if (result != null) 
					instanceName = result.getTemplate().getInstName();
				Object obj = service.ds.getObjectByInstName(rptSetId, rptId, instanceName, componentName);
				targetObject = (JetObject) obj;
			} catch (Exception e) {
                if(JDLog.isError(2)) {
                    JDLog.error(2,2910068);
                }
			}
		}
		else {
			boolean match = false;
			// Without an instance name, climbs from each registered template to the first section
			// object and returns its page. Hashtable iteration order decides which template is
			// tried first. With no match the result is null.
			for (iterator = tmplIdMap.keySet().iterator(); iterator.hasNext();) {
				key = (String) iterator.next();
				targetObject = (JetObject) tmplIdMap.get(key);
				while(targetObject != null) {
					if (targetObject instanceof JetRptSectionObject) {
						targetObject = ((JetRptSectionObject)targetObject).getPage();
						match = true;
						break;
					}
					else
						targetObject = (JetObject) targetObject.getParent();
				}
				if (match)
					break;
			}
		}
		return (JetRptObject) targetObject;
	}
	
	public JetRptReport getReportPanel() 
	{
		boolean match = false;
		Iterator iterator;
		String key;
		JetObject targetObject = null;
		
		// Climbs from each registered template to the first enclosing JetRptReport. The result is
		// null when no template has one or when tmplIdMap is empty.
		for (iterator = tmplIdMap.keySet().iterator(); iterator.hasNext();) {
			key = (String) iterator.next();
			targetObject = (JetObject) tmplIdMap.get(key);
			while(targetObject != null) {
				if (targetObject instanceof JetRptReport) {
					match = true;
					break;
				}
				targetObject = (JetObject) targetObject.getParent();
			}
			if (match)
				break;
		}	
		return (JetRptReport) targetObject;
	}

	public DHTMLWebAction getDhtmlWebAction() {
		return webAction;
	}

	public void setDhtmlWebAction(DHTMLWebAction dhtmlWebAction) {
		this.webAction = dhtmlWebAction;
	}
	
	public void setByteArrayContent(byte[] content){
		this.byteContent = content;
	}
	
	public byte[] getByteArrayContent(){
		return this.byteContent;
	}
    
    public boolean isAdhoc() {
        return getRptSet().isAdhoc;
    }

	public boolean isRsd() {
		// Re-reads the flag from the report set on every call and stores it, so later direct reads
		// of rsd see the refreshed value.
		this.rsd = rptSet.isRsd();
		return rsd;
	}
    
    void loadBrowseInfo(String lookupKey, JRObjectResult result, int branchIdx) 
    {
    	// Browse trees are kept per crosstab-level component found above the clicked result, not
    	// per clicked cell.
    	JetRptObject rptObject = RptToolkit.getCrosstabLevelComponentBySubObject((JetRptObject) result.getTemplate(), new String[]{"SectionObject"});
	    BrowseInfoNode cur = getBrowseNode(rptObject.getInstName(), branchIdx);
		try {
			BrowseInfo[] roots = service.ds.getLogicRootGroup(rptSetId, rptId, lookupKey, rptObject.getInstName(), branchIdx);
			boolean hasRoot = false;
			for(int i = 0 ; i < roots.length ; i++) {
				hasRoot = roots[i].getValue() != null;
			}
	    	// The tree is built when none exists and rebuilt when the roots carry values. The old
	    	// tree is cleared first.
	    	if (cur == null || hasRoot) { // 更新值。
	    		if (hasRoot)
		    		removeBrowseNode(rptObject.getInstName(), branchIdx);
	    		BrowseInfoNode root = new BrowseInfoNode(0, null, null);
	    		// The new root must be stored before collectBranches runs, because collectBranches
	    		// fetches the tree again through getBrowseNode.
	    		browseNodes.put(gridKey(rptObject.getInstName(), branchIdx), root);
	    		for(int i = 0 ; i < roots.length ; i++) {
	    			// 根节点 在Crosstab中，是 ([0-N], 0)
	    			int[][] indexes = roots[i].getGroupNodeIndex();
	    			int level = indexes[0].length - 1;
	    			root.I(roots[i].getBranchIndex(), roots[i].getGroupName());
	    			collectBranches(root, lookupKey, rptObject.getInstName(), branchIdx, indexes, roots[i], level);
	    		}
	    	}
   	} catch (Exception e) {
    		if (JDLog.isError(2)) {
    			JDLog.error(2, null, e);
    		}
    	} 
    }

	private String gridKey(String instName, int branchIdx)
	{
		// Example key: instance "ct1" with branch 0 gives "ct1|gTreeIdx|0".
		return new StringBuffer(instName).append("|gTreeIdx|").append(branchIdx).toString();
	}

	/**
     * 递归收集分支节点。
     * @param root
     * @param lookupKey
     * @param branchIdx
     * @param indexes
     * @throws JRScheduleException
     */
    private void collectBranches(BrowseInfoNode root, String lookupKey, String instName, int branchIdx,
		int[][] indexes, BrowseInfo goUpBranch, int randomLevel) throws JRScheduleException 
    {
    	if (root == null || goUpBranch == null)
    		return;

    	// Attaches goUpBranch to the node addressed by the trimmed indexes in the stored tree,
    	// creating it when missing. Then recurses into the go-to values of each go-down branch.
    	// Recursion ends where the service returns no branches or no values.
    	BrowseInfoNode branchNode = findOrCreateNode(getBrowseNode(instName, branchIdx), trimGroupIndex(indexes, randomLevel), goUpBranch);

		BrowseInfo[] branches = service.ds.getGoDownBranches(rptSetId, rptId, lookupKey, instName, branchIdx, indexes);
		for(int i = 0 ; i < branches.length ; i++) {
			int idx = branches[i].getBranchIndex();
			branchNode.I(idx, branches[i].getGroupName());
			BrowseInfo[] branch = service.ds.getGoToValues(rptSetId, rptId, lookupKey, instName, branchIdx, indexes, idx);
			for(int j = 0 ; j < branch.length ; j++) 
				collectBranches(branchNode, lookupKey, instName, branchIdx, branch[j].getGroupNodeIndex(), branch[j], randomLevel);
		}
    }

    /**
     * 去掉前randomLevel层的索引。
     * @param indexes
     * @param randomLevel
     * @return
     */
	static int[][] trimGroupIndex(int[][] indexes, int randomLevel) {
		// Drops the first randomLevel columns from both index rows. Example: {{0,2,1},{0,0,3}}
		// with level 1 becomes {{2,1},{0,3}}. Level 0 returns the same array object, not a copy.
		if (randomLevel == 0)
			return indexes;
		int[][] newIndex = new int[2][indexes[0].length - randomLevel];
		for (int i = 0 ; i < newIndex[0].length ; i++) {
				newIndex[0][i] = indexes[0][i + randomLevel];
				newIndex[1][i] = indexes[1][i + randomLevel];
		}
		return newIndex;
	}

	/**
	 * 查找索引对应的节点，找不到时创建。
	 * @param root
	 * @param indexes
	 * @return
	 */
	private BrowseInfoNode findOrCreateNode(BrowseInfoNode root, int[][] indexes, BrowseInfo goUpBranch) {
		BrowseInfoNode curNode = nodeAt(root, indexes);
		if (curNode == null)
			curNode = root.I(indexes);
		// The node's value is overwritten even when the node already existed.
		curNode.setValue(goUpBranch);
		return curNode;
	}

	/**
	 * 计算当前点击下的GroupIndexes。如果在原有Tree中查到，就提用原有的GroupIdx.
	 * @param root
	 * @param actionInfo
	 * @return
	 */
	int[] groupIndexes(BrowseInfoNode root, DHTMLAssembler.BrowseActionInfo actionInfo)
	{
		int[][] indexes = actionInfo.I();
		int[] groupIndexes = new int[indexes[0].length];
		BrowseInfoNode n = nodeAt(root, indexes);
		// Fills from the deepest level upwards through the parents. When no node is found, the
		// result stays all zeros. valuesOf does the same and leaves nulls.
		for(int i = indexes[0].length - 1 ; i >= 0 ; i--) {
			if (n != null) {
				groupIndexes[i] = n.getValue().getGroupIndex();
				n = n.getParent();
			}
		}
		return groupIndexes;
	}

	/**
	 * 计算当前点击下各级别的值。
	 * @param root
	 * @param actionInfo
	 * @return
	 */
	DbValue[] valuesOf(BrowseInfoNode root, DHTMLAssembler.BrowseActionInfo actionInfo)
	{
		int[][] indexes = actionInfo.I();
		DbValue[] values = new DbValue[indexes[0].length];
		BrowseInfoNode n = nodeAt(root, indexes);
		for(int i = indexes[0].length - 1 ; i >= 0 ; i--) {
			if (n != null) {
				values[i] = n.getValue().getValue();
				n = n.getParent();
			}
		}
		return values;
	}

	private BrowseInfoNode nodeAt(BrowseInfoNode root, int[][] indexes)
	{
		BrowseInfoNode curNode = root;
		// Descends one level for each column of the index pair. As soon as a step yields null, the
		// search stops and null is returned.
		for(int i = 0 ; i < indexes[0].length ; i++) {
			curNode = curNode.I(indexes[0][i], indexes[1][i]);
			if (curNode == null)
				break;
		}
		return curNode;
	}

	BrowseInfoNode getBrowseNode(String instName, int branchIdx) 
    {
		return (BrowseInfoNode) browseNodes.get(gridKey(instName, branchIdx));
	}

	BrowseInfoNode[] getChildNodes(String instName, int branchIdx) {
		BrowseInfoNode browseNode = getBrowseNode(instName, branchIdx); 
		// When there is no tree for the key, the result is an empty array rather than null.
		BrowseInfoNode[] children = new BrowseInfoNode[browseNode == null ? 0 : browseNode.size()];
		if (browseNode != null) {
			Integer[] idxes = browseNode.Z();
			for(int i = 0 ; i < idxes.length ; i++)
				children[i] = browseNode.I(idxes[i].intValue(), branchIdx);
		}
		return children;
	}

	void clearBrowseNodes() {
		browseNodes.clear();
	}

	
	void removeBrowseNode(String instName, int branchIdx) 
    {
		// The removed tree is cleared as well as unmapped.
		BrowseInfoNode root = (BrowseInfoNode) browseNodes.remove(gridKey(instName, branchIdx));
		if (root != null)
			root.clear();
	}

	public boolean isUsedToolbar(String key)
	{
		return usedToolbars.get(key) != null;
	}

	public void setUsedToolbar(String key, boolean used)
	{
		// Only the presence of a key matters. The stored "true" string is never read.
		if(used)
			usedToolbars.put(key, "true");
		else
			usedToolbars.remove(key);
	}


	public boolean canDoFirstPage() {
		return this.currentPage>1;
	}

	public boolean canDoPreviousPage() {
		return this.currentPage>1;
	}

	public boolean canDoNextPage() {
		// Forward moves are allowed while the total is unknown (-1) or the current page is below
		// it. Example: page 3 of 3 gives false, and page 3 with a total of -1 gives true.
		return this.currentPage>0&&( this.currentPage < this.totalPageNum || totalPageNum == -1 );
	}

	public boolean canDoLastPage() {
		return this.currentPage>0&&( this.currentPage < this.totalPageNum || totalPageNum == -1 );
	}

	public String getStyle() {
		return style;
	}

	public void setStyle(String style) {
		this.style = style;
	}

	public boolean isOldReport() {
		return oldReport;
	}

	public void setOldReport(boolean oldReport) {
		this.oldReport = oldReport;
	}

	public boolean isSaved() {
		// The saved flag is stored in the append field.
		return append;
	}

	public void setSaved(boolean append) {
		this.append = append;
	}

	public boolean isLogicPage() {
		return logicPage;
	}

		public void setLogicPage(boolean logicPage) {
			this.logicPage = logicPage;
		}
		
	private Map pageMap = new Hashtable(); 
	/**
	 * @return Returns the pageMap.
	 */
	Map getPageMap() {
		return pageMap;
	}
	/**
	 * @param pageMap The pageMap to set.
	 */
	void setPageMap(Map pageMap) {
		// The old map is cleared before it is replaced, so anyone else holding it sees it emptied.
		clearPageMap();
		this.pageMap = pageMap;
	}
	void clearPageMap() {
		this.pageMap.clear();
	}		
	public int getEngineRes() {
		return engineRes;
	}

	DHTMLRptSet getRptSet() {
		return rptSet;
	}
	
	DHTMLSession getLinkSession() {
		return linkSession;
	}

	public String getGridImagePath() {
		return gridImagePath;
	}

	public void setGridImagePath(String gridImagePath){
		this.gridImagePath = gridImagePath;
	}

	public Hashtable getUsedToolbars() {
		return usedToolbars;
	}

	public void setUsedToolbars(Hashtable usedToolbars) {
		this.usedToolbars = usedToolbars;
	}

    public boolean isFinishPipeline() {
        return finishPipeline;
    }


    public void setFinishPipeline(boolean finishPipeline) {
        this.finishPipeline = finishPipeline;
    }

	/**
	 * Set from outside the class. getDSPage in pipeline mode clamps page requests only once this
	 * is true.
	 */
	private boolean finishPipeline = false;
    
    public boolean isGoToDetailMode() {
		return gotoDetail;
	}
	
	public void setGoToDetailMode(boolean mode) {
		this.gotoDetail = mode;
	}
	
    public int getPipelineThreatId() {
        return pipelineThreatId;
    }

    public void setPipelineThreatId(int pipelineThreatId) {
        this.pipelineThreatId = pipelineThreatId;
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
	
	public boolean hasGotoReport(){ 
		return gotoReport;
	}
	
	public void setHasGotoReport(boolean hasGotoReport){
		this.gotoReport = hasGotoReport;
	}

	public String getGotoValue() {
		return getGotoValue(true);
	}

	public String getGotoValue(boolean gotoTree) {
		String gotoValue = "";
		// Tree mode prefixes three non-breaking spaces for each indent level. Example: indent 2
		// gives six before the text. A null text is appended as the string "null".
		if (gotoTree)
			for (int i = 0; i < gotoIndent; i ++)
				gotoValue += "&nbsp;&nbsp;&nbsp;";
		return gotoValue + gotoValueText;
	}

	public void setGotoValue(String gotoValue) {
		this.gotoValueText = gotoValue;
	}

	public void setGotoIndent(int newIndent){ 
		gotoIndent = newIndent;
	}

	public int getGotoIndent(){
		return gotoIndent;
	}

	public boolean isOnDemandMode() {
		return onDemandMode;
	}

	public void setOnDemandMode(boolean onDemandMode) {
		this.onDemandMode = onDemandMode;
	}
     
    /**
     * Same fetch-and-init sequence as exportReport, but without an exporter. A stopped engine is
     * only logged, leaving the page null, so init then throws a JDException.
     */
    public DSPage getDsPage(Communicator communicator) throws JDException {      
        engineRes = communicator.getResolution();
        DSPage page = null;
        try
        {
            page = getDSPage(communicator, currentPage);
            ie = ((DataStream)communicator.getDataStream(0)).ie();
        }
        catch (JRStopEngineException e)
        {
            if(JDLog.isError(3)){
                JDLog.error(3, e);
            }
        }        
        init(page);
        Hashtable temp = (Hashtable)((Hashtable)tmplIdMap).clone();
     
        return page;
    }
    
    // refresh功能的实现
    public boolean isEnableRefreshReportDataFunction() {
    	return enableRefresh;
    }

    public void setEnableRefreshReportDataFunction(boolean enableRefreshReportDataFunction){
    	this.enableRefresh = enableRefreshReportDataFunction;
    }

    public boolean isAutoRefreshReportDataMode() {
    	return autoRefresh;
    }

    public void setAutoRefreshReportDataMode(boolean autoRefreshReportDataMode){
    	this.autoRefresh = autoRefreshReportDataMode;
    }

    public int getAutoRefreshReportIntervalTimeMs() {
    	return autoRefreshIntervalMs;
    }
    
    public void setAutoRefreshReportIntervalTimeMs(int autoRefreshReportIntervalTimeMs){
    	this.autoRefreshIntervalMs = autoRefreshReportIntervalTimeMs;
    }
    
    /**
     * Called from the constructor to override the field defaults. The interval is in milliseconds,
     * here 300000 for five minutes.
     */
    private void initDefaults(){
    	setEnableRefreshReportDataFunction(true);
    	setAutoRefreshReportDataMode(true);
    	setAutoRefreshReportIntervalTimeMs(5*60*1000);
    }
}
