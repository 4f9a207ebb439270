/*
 * Holds the web-session state of one open report set: its sheet objects keyed by sheet name, a
 * working directory under a root directory, its parameters, its toolbar and panel settings, an
 * undo/redo stack and idle-timeout timing. The constructor creates the directory named by the set
 * id. addDHTMLRptSheet then builds sheets that inherit this set's browser type, timeout, NLS
 * settings and a copy of its used toolbars, so usedToolbars must be set before any sheet is added.
 * destroy tears down every sheet, clears the error listener and deletes the directory. Several
 * setters cascade into other state: saved flags, pipeline mode, version fields and sheet grid
 * images.
 */
package jet.web.dhtml;

import com.mirevo.util.JDLog;

import java.awt.Color;
import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.Vector;

import jet.JDException;
import jet.api.CatalogAPI;
import jet.formula.ParamDesc;
import jet.reportset.JetRptReportSet;
import jet.rptservice.api.design.DesignService;
import jet.web.dhtml.task.CloseReport;
import jet.web.dhtml.task.Worker;
import jet.webreport.ParametersInfo;
import jet.webreport.service.DataKit;
import jet.webreport.service.ParameterKit;
import jet.webreport.service.ParametersInfoImpl;

/**
 * DHTMLRptSet is a class that represents a DHTML report obj,i.e.Report Set.
 * A DHTMLRptSet contains several DHTMLRptSheets.
 */
public class DHTMLRptSet {
	/**
	 * Sheets keyed by sheet name. Only addDHTMLRptSheet fills this table; destroy and
	 * removeRptSheet remove from it, and getActiveRptSheetNumber and refreshGridImages walk it.
	 */
	public Hashtable dhtmlRptSheets= null;  //Collection of DHTMLRptSheet objects.
	/**
	 * The original JetRptReportSet object of this report set.
	 */
	private JetRptReportSet originRptReportSet = null;
	private List filterParam=null;
	private List sortParam=null;
	private String rptSetId = null;
	/**
	 * Passed unchanged to the constructor of every sheet this set creates.
	 */
	private String addParameter = null;
	/**
	 * Working directory, set to rootDir joined with the set id. New sheets receive it as their
	 * parent directory, and destroy deletes it.
	 */
	private String rptSetDir = null;
	private String tagsetId = null;
	/**
	 * Bit mask that setFeatures only ORs into, so bits are never cleared there: 0x01, 0x02, 0x04
	 * and 0x08 follow the all, top-N, bottom-N and more filter-menu properties.
	 */
	public int filterOptionEnable = 0;
	
	/**
	 * Starts true. setNewReport sets it to the inverse of the new-report flag, setUndoStack sets
	 * it to false, and setPathAfterSaveAs sets it back to true.
	 */
	private boolean saved = true;
	boolean unusedFlag=false;
	
	/**
	 * getReportSetName consults this flag, unlike the separate rsd flag below.
	 */
	private boolean rsdFile=false; /*if open a rsd file ,it is true.*/
	/**
	 * whether this is a new DHTMLRptSet.
	 */
    private boolean newReport = false;
    private boolean firstOpen=true;
    private boolean modified=false;
    
    private String rptSetFullPath = "";
    public int currentUndoOp = -1;
  	public boolean currentUndoValid = false;
  	public boolean currentUndoIsSubReport = false;  	
  	public int currentUndoPageNum = -1;
    /**
     * Receives records from setUndoStack and setRedoStack; setPathAfterSaveAs clears it.
     */
    public DHTMLUndoRedoStack undoRedoStack = null;
    private List toolbarItems = null;
    private List simpleViewAndPageControlItems = null;
    private List toolbarsInfo = null;
    private String skinName= "standard";
    private int browserType = 0;
    public boolean isAdvanceUser = false; //is advance user

    /**
     * is current session support NLS or not.
     */
    public boolean enableNLS = false;
    
    /**
     * Current session's encoding.
     */
    public String encoding = null; 
    
    public String country=null;
    public String language=null;
    
    private boolean destroyed = false;
    /**
     * Refreshed by updateTimer; isTimeout measures idle seconds from this value.
     */
    private long lastUpdateTime = System.currentTimeMillis(); //Time of the last update for this report set.
    /**
     * Parameter descriptors keyed by parameter name; every getParameter* helper below looks its
     * ParamDesc up here.
     */
    public Hashtable parameters= null;
    /**
     * Gives the display order of parameters, but getParameterNames uses it only while its size
     * equals the size of the parameters table.
     */
    public List parametersList=null;
    public String sceneId; //current application's scene id	
    
    /**
     * joinPath is a list of path strings.
     */
    public List joinPath;
    public Hashtable backupParams;
    public Exception exception;
    private String catalogName = null;
    private String reportSetName = null;
    private int leftPanelWidth = 220;
    private int tocPanelHeight = 250;
    private int toolBoxPanelHeight = 140;
    private int dsoPanelHeight = 230;
    public int closeMode = 0;
    public String DHTMLtitle = "Powered by JReport";
    public boolean isNoFrame = true;
    public boolean isAdhoc = false; 
    public int zoomValue = 100;
    public int recordNumber = -1;
    private boolean showGrids = false;
    private boolean snapGrids = false;
    private int gridSize = 7;
    private Color gridColor = Color.DARK_GRAY;
    public int rptNum = -1;
    public boolean hasExceedingMaxReports = false;
    
    public Hashtable htEnableFeatures = null;
    public Hashtable htComponentVisible =null;
    public Hashtable htContextMenuVisble = null; 
    
    public boolean showPopupMenu = true;
    private boolean pipeLineMode = false;
    private boolean onDemandMode = false;
    
    public boolean popupDetailLink = false;
    public boolean isRsdViewMode  = true; 
    
    private int[] openStates = null; // OpenReport states of all sheets
    
    public int[] getOpenStates() {
        return openStates;
    }

    public void setOpenStates(int[] openStates) {
        this.openStates = openStates;
    }
    
    /**
     * Set by setRsd, which also forces pipeline mode off when this becomes true.
     */
    private boolean rsd=false; /*if the DHTMLRptSet is a report from a rsd file,it is true*/
    private boolean parameterNamesFlag=false;
    private boolean refreshAll = false; /*use refresh all data version*/
    
    /**
     * Idle limit in seconds; zero or a negative value disables the idle check in isTimeout.
     */
    public int reportSetTimeOut = 0;//sec
    public int reportTimeOut = 0;
    public int lockScrTimeOut = 0;
    public int autoRefreshInterval = 0;
    public boolean isCheckAllReportTimout = true;
    
    /**
     * Cached result of whether the report has business logic.
     */
    private Boolean businessView =null;
    private DHTMLErrorListener errorListener = null;
    private boolean taglib = false;
    
    private boolean highPrecision = false;
    private int defResolution = -1;
    private String nlsLocaleStr=null;
    
    /**
     * Must be non-null before addDHTMLRptSheet or setUsedToolbar runs, since both dereference it
     * directly.
     */
    private Hashtable usedToolbars=null; //key is toolbar index,value is true.
    private String rptSetParameterFile=null;
    /**
     * Id of the pending CloseReport worker, or null when none is pending; cancelCloseReportTask
     * uses it to find the worker.
     */
    private String closeReportTaskId = null;
    
    private boolean simpleView = true;
    
    private boolean visibleMenu = true;
    
    /**
     * whether auto refresh all cell data.
     */
    private boolean autoRefreshAllData = false;

    //define the time out of refresh all data support,default is 30
    private int autoRefreshAllDataTime = 30;
    public boolean isUseDyFormula = true;
    public String rptName = null;
    
    /**
     * Reset to -1 each time setReportSetName runs.
     */
    public int rptVersion = -1;
    
    public String catName = null;
    
    /**
     * Reset to -1 each time setCatalogName runs.
     */
    public int catVersion = -1;
    
    /**
     * if this is a sub report,mainRptSetId is the main report's session id.
     */
    String mainRptSetId;  
    
    /**
     * constructor of DHTMLRptSet,create a folder for the report.
     * @param rootDir  Main directory of DHTML report.
     * @param addPara String add to parameterlist.
     * @param id Report set id.
     */
    public DHTMLRptSet(String rootDir, String addPara,String id) throws JDException {
  	  undoRedoStack = new DHTMLUndoRedoStack();
      this.dhtmlRptSheets = new Hashtable();
      this.rptSetId = id;
      this.addParameter = addPara;
      this.mainRptSetId = id;
      // The directory is rootDir plus the platform separator plus id; for example, root
      // "/tmp/dhtml" and id "abc" give "/tmp/dhtml/abc".
      this.rptSetDir    = rootDir + File.separator + id;
      File rptSetPath = new File(rptSetDir);
      // The mkdirs result is not checked. The isDirectory test below accepts both a directory just
      // created and one that already existed, and throws only when no directory is there.
      rptSetPath.mkdirs();
      if(!rptSetPath.isDirectory()) {
        if(JDLog.isError(2)){JDLog.error(2, 2910029, rptSetDir);}
        throw new JDException(910006,new Object[] {rptSetDir});
      }
    }
    
    /**
     * Copies locale, encoding, the NLS flag, browser type and the report set name into a detail
     * set; toolbars, timeouts and parameters are not copied.
     */
    public void initDetailRptSet(DHTMLRptSet detailRptSet) {
        detailRptSet.country = this.country;
        detailRptSet.language = this.language;
        detailRptSet.encoding = this.encoding;
        detailRptSet.enableNLS = this.enableNLS;
        detailRptSet.setBROWSER_TYPE(this.browserType);
        
        // The getter is used rather than the field, so for an RSD file with no name set, the
        // detail set receives the resolved resource path.
        detailRptSet.setReportSetName(this.getReportSetName());
                
    }
    /**
     * add a DHTMLRptSheet to child list,do nothing if sheetname already exist
     * in this DHTMLRptSet.
     * @param sheetName  name of RptSheet.
     * @return DHTMLRptSheet  that has existed or created before.
     */
    public DHTMLRptSheet addDHTMLRptSheet(String sheetName) throws JDException{
      try {
        // Looking the sheet up first makes repeated calls with one name return the same sheet,
        // without building a second one.
        Object obj = getDHTMLRptSheet(sheetName);
        if (obj!=null)
          return (DHTMLRptSheet)obj; //If already exist.
        else {
          DHTMLRptSheet rptSheet =
            new DHTMLRptSheet(rptSetDir, addParameter, rptSetId, sheetName);
          rptSheet.setBrowserType(browserType);
          rptSheet.reportTimeOut = reportTimeOut;
          rptSheet.enableNLS = enableNLS;
          rptSheet.encoding = encoding;
          rptSheet.country = country;
          rptSheet.language = language;
          // Each sheet gets its own cloned table, so later setUsedToolbar calls on this set do not
          // change sheets that already exist.
          rptSheet.setUsedToolbars((Hashtable)usedToolbars.clone());
          dhtmlRptSheets.put(sheetName, rptSheet);
          return rptSheet;
        }
      } catch (Exception ex) {
        if(JDLog.isError(2)){JDLog.error(2, ex);}
        throw new JDException(ex);
      }
    }
    /**
     * get the DHTMLRptSheet object from child list of this DHTMLRptSet.
     * @param sheetName 
     * @return The DHTMLRptSheet object related to the sheet name.
     */
    public DHTMLRptSheet getDHTMLRptSheet(String sheetName) {
      return (DHTMLRptSheet)dhtmlRptSheets.get(sheetName);
    }
    
    /**
     * destroy current DHTMLRptSet instance.
     */
    public void destroy() {
      // A second call does nothing, so the sheets and the directory are torn down only once.
      if(destroyed)return;
      DHTMLRptSheet rptSheet;
      Enumeration children = dhtmlRptSheets.keys();      
      while (children.hasMoreElements()) {
        Object key = children.nextElement();
        // Each sheet is removed from the table before it is destroyed, so the table is empty when
        // the loop ends.
        rptSheet = (DHTMLRptSheet)dhtmlRptSheets.remove(key);
        if(rptSheet!=null)rptSheet.destroy();
      }
      if (errorListener != null)
        errorListener.clearErrors();
      errorListener = null; 
      destroyed = true;
      // The directory is deleted after all sheets have been destroyed.
      DToolkit.deleteFile(rptSetDir); 
    }
    /**
     * An unknown sheet name is a no-op, because remove then returns null.
     */
    public void removeRptSheet(String sheetName) {
    	DHTMLRptSheet rptSheet = (DHTMLRptSheet)dhtmlRptSheets.remove(sheetName);
    	if(rptSheet!=null) rptSheet.destroy();
    }
    public void setFeatures(Properties props) {
      String strFilter_Menu_All = props
        .getProperty("dhtml.report.filter_menu_all");
      String strFilter_Menu_TopN = props
        .getProperty("dhtml.report.filter_menu_topn");
      String strFilter_Menu_BottomN = props
        .getProperty("dhtml.report.filter_menu_bottomn");
      String strFilter_Menu_More = props
        .getProperty("dhtml.report.filter_menu_more");
      
      // A missing, empty or "true" property sets the bit, and any other value leaves the mask
      // unchanged. With all four properties absent on a zero mask the result is 0x0F (15); with
      // only topn set to "false" it is 0x0D (13).
      if (strFilter_Menu_All==null || strFilter_Menu_All.equals("true")
          || strFilter_Menu_All.equals(""))
        filterOptionEnable = filterOptionEnable | 0x01 ;
      
      if (strFilter_Menu_TopN==null || strFilter_Menu_TopN.equals("true")
          || strFilter_Menu_TopN.equals(""))
        filterOptionEnable = filterOptionEnable | 0x02;

      if (strFilter_Menu_BottomN==null || strFilter_Menu_BottomN.equals("true")
          || strFilter_Menu_BottomN.equals(""))
        filterOptionEnable =  filterOptionEnable | 0x04;

      if (strFilter_Menu_More==null || strFilter_Menu_More.equals("true")
          || strFilter_Menu_More.equals(""))
        filterOptionEnable =  filterOptionEnable | 0x08 ;
    }
    public Vector getToolbarItems(int toolbarIndex) {  
      // An index at or beyond the list size, or a null list, returns null instead of throwing.
      if(toolbarItems != null && toolbarItems.size() > toolbarIndex) {
        return (Vector)toolbarItems.get(toolbarIndex);
      }
      return null;
    }
    public String getSkinName() {
      return skinName;
    }
    public void setSkinName(String skinName ) {
      this.skinName = skinName;
    }
    public List getToolbarItems() {
      return toolbarItems;
    }
    public void setToolbarItems(List items) {
      this.toolbarItems = items;
    }
    public List getToolbarsInfo(){
      return toolbarsInfo;
    }
    public void setToolbarsInfo(List info){
      this.toolbarsInfo = info;
    }
    public int getBROWSER_TYPE() {
      return this.browserType;
    }
    public void setBROWSER_TYPE(int browserVersion) {
      this.browserType = browserVersion;
    }
    public String getRptSetId() {
      return this.rptSetId;
    }
    public void setRptSetId(String rptSetId) {
      this.rptSetId = rptSetId;
    }
    public Hashtable getDhtmlRptSheets() {
      return this.dhtmlRptSheets;
    }
    /**
     * A timeout of zero or less means the set never expires by idle time; a destroyed set always
     * counts as timed out.
     */
    public boolean isTimeout() {    
      if (reportSetTimeOut <= 0){
		 return destroyed;
	  }
      if (destroyed ) {
        return true;
      }
      // Integer division truncates to whole seconds. With a 600 s limit, 600,999 ms idle gives
      // 600, which is not greater than 600, so the result is false; 601,000 ms gives 601, so it is
      // true.
      return((System.currentTimeMillis() - lastUpdateTime)/1000) > reportSetTimeOut;
    }
    
    public void updateTimer() {
      lastUpdateTime = System.currentTimeMillis();
    }
    public String getTagsetid() {
      return tagsetId;
    }
    public void setTagsetid(String tagsetid) {
      tagsetId = tagsetid;
    }
    public ParametersInfo getParametersInfo(Locale pLocale, long requestId)
        {
          ParametersInfoImpl parametersInfo = new ParametersInfoImpl();     
          // Names come from getParameterNames, but sortNames below reorders them, so the order
          // they are added in does not reach the caller.
          String[] names = getParameterNames();
          for (int i=0; i < names.length; i++){
             String pname = names[i];
             parametersInfo.addParameter(
               ParameterKit.getParameter((ParamDesc)parameters.get(pname), pLocale, requestId)); 
          }
            
          // Sorting happens once, after every parameter has been added.
          parametersInfo.sortNames();
          return parametersInfo;
        }
    
    public Hashtable getParameters() {
      return parameters;
    }
    public String[] getParameterNames() {
      // With no parameter table, an empty array is returned, so callers can loop without a null
      // check.
      if(parameters == null) return new String[0];
      String[] parameterNames = null;
      int index=0;
      // Uses the ordered list only when it has as many entries as the table. For example, 3 table
      // entries and a 2-entry list fall back to the table's key order, which Hashtable does not
      // define.
      if(this.parametersList==null||this.parameters.size()!=this.parametersList.size()){
          parameterNames = new String[this.parameters.size()];
          for (Enumeration items = this.parameters.keys();items.hasMoreElements();)
        	  parameterNames[index++] = (String)items.nextElement();
      }else{
          parameterNames = new String[this.parametersList.size()];
          while(index<this.parametersList.size()){
        	  // In this branch the names come from each ParamDesc in the list, not from the table
        	  // keys.
        	  parameterNames[index] = ((ParamDesc)(this.parametersList.get(index))).getName();
        	  index++;
          }
      }
      return parameterNames;
    }
    public String[] getParameterDefaultValues(String name, Locale pLocale) {
      // Each parameter helper here looks up the ParamDesc by name and passes the result, null for
      // an unknown name, to ParamDescTool.
      return ParamDescTool.getDispalyValues((ParamDesc)parameters.get(name), pLocale);
    }

    public String getParameterDefaultValue(String name, Locale pLocale, long requestId) {    
      return ParamDescTool.getValue((ParamDesc)parameters.get(name), pLocale, requestId);
    }

    public String getParameterFormat(String name) {
      return ParamDescTool.getFormat((ParamDesc)parameters.get(name));
    }

    public String getParameterType(String name) {
      return ParamDescTool.getType((ParamDesc)parameters.get(name));
    }
    public String getParameterPrompt(String name) {
      return ParamDescTool.getPrompt((ParamDesc)parameters.get(name));
    }
    
    public boolean getParameterIsRequired(String name) {
      return ParamDescTool.getIsRequired((ParamDesc)parameters.get(name));
    }
    public boolean getParameterIsReferedBy(String name) {
      return ParamDescTool.getIsReferedBy((ParamDesc)parameters.get(name));
    }
    
    public String[][] getParameterDisplayAndRealValues(String name, Locale pLocale) {
      return ParamDescTool.getDisplayAndRealValues((ParamDesc)parameters.get(name), pLocale);
    }
    
    public boolean getParameterIsOnlySelect(String name) {
      return ParamDescTool.getIsOnlySelect((ParamDesc)parameters.get(name));
	}
    
    public String[] getJoinPathList() {
      // Requires joinPath to be set; each element is cast to String while it is copied into the
      // array.
      String[] list = new String[joinPath.size()];
      for (int index=0; index<list.length; index++) {
        list[index] = (String)joinPath.get(index);
      }
      return list;
    }
    /**
     * Destroys the timeout DHTMLRptSheet objects.
     * @return the number of DHTMLRptSheet objects in this report set.
     */
    public int getActiveRptSheetNumber() {
      // Timed-out sheets are destroyed but stay in the table, so the size returned below also
      // counts them.
      for (Enumeration items = dhtmlRptSheets.elements(); items.hasMoreElements();) {
        DHTMLRptSheet it = (DHTMLRptSheet)items.nextElement();
        if (it.isTimeout())
          it.destroy();
      }
      return dhtmlRptSheets.size();
    }
    public boolean getSaved() {
      return saved;
    }
    public void setSaved(boolean saved) {
      this.saved = saved;
    }
    public boolean isNewReport() {
      return newReport;
    }
    
    public boolean getIsFirstOpen(){
      return firstOpen;
    }
    
    public void setIsFirstOpen(boolean _firstOpen){
      this.firstOpen=_firstOpen;
    }
    /**
     * set whether this is a new DHTMLRptSet.
     * @param newReport new value of variable newReport
     */
    public void setNewReport(boolean newReport) {
      // saved always ends as the inverse of newReport: a new report starts unsaved and an existing
      // one starts saved.
      this.newReport = newReport;
      if (newReport)
        setSaved(false);
      else
        setSaved(true);
    }
    /**
     * Both path accessors are synchronized on this set, so a read never overlaps a write through
     * these methods.
     */
    public synchronized String getRptSetFullPath() {
      return this.rptSetFullPath;
    }
    public synchronized void setRptSetFullPath(String rptSetFullPath) {
      this.rptSetFullPath = rptSetFullPath;
    }
    public String getCatalogName() {
      return catalogName;
    }
    public void setCatalogName(String catalog_name) {
      // The name is mirrored into catName, and catVersion goes back to -1.
      this.catalogName=catalog_name;
      this.catName=catalog_name;
      this.catVersion=-1;
    }
    /**
     * get name of currently loaded report.
     * @return report name; for a rsd file without a set name, the resource path joined with the file name, or null.
     */
    public String getReportSetName(){
    	// For an RSD file with no stored name, the name is built from the run parameters of the
    	// open task for this set id.
    	if(isRsdFile()&&this.reportSetName==null){
    	  Hashtable ht=DHTMLService.getInstance().openTaskManager.getRunTimeReportInfoByReportSetId(getRptSetId()).dsRunParams;
    	  String resPath=(String)ht.get("jrs.resource_path");
    	  String file=(String)ht.get("jrs.file");
    	  if(resPath==null) return null;
    	  // A slash is added only if missing: "/reports" with "a.rsd" and "/reports/" with "a.rsd"
    	  // both give "/reports/a.rsd". A null resource path returns null instead.
    	  return resPath+(resPath.endsWith("/")?"":"/")+file;
    	}else
    	  return reportSetName;
    }
    public void setReportSetName(String rpt_name){
      // The name is mirrored into rptName, and rptVersion goes back to -1.
      this.reportSetName=rpt_name;
      this.rptName=rpt_name;
      this.rptVersion=-1;
    }
    public void setLeftPanelWidth(int width){
      this.leftPanelWidth =width;
    }
    
    public int getLeftPanelWidth(){
      return this.leftPanelWidth ;
    }
    public void setToolBoxPanelHeight(int height){
      this.toolBoxPanelHeight =height;
    }    
    public void setTocPanelHeight(int height){
      this.tocPanelHeight =height;
    }
    public void setDSOPanelHeight(int height){
      this.dsoPanelHeight =height;
    }
    public int getToolBoxPanelHeight(){
      return this.toolBoxPanelHeight ;
    }
    public int getTocPanelHeight(){
      return this.tocPanelHeight ;
    }
    public int getDSOPanelHeight(){
      return this.dsoPanelHeight ;
    }
    
    public void setOriginRptReportSet(JetRptReportSet originRptReportSet){
      this.originRptReportSet = originRptReportSet;
    }
    
    /**
     * get original JetRptReportSet object.
     * @return JetRptReportSet instance.
     */
    public JetRptReportSet getOriginRptReportSet(){
      return this.originRptReportSet;
    }
    
    public void setFilterParam(List filterParam){
      this.filterParam=filterParam;
    }
    public List getFilterParam(){
      return this.filterParam;
    }

    public void setSortParam(List sortParam){
      this.sortParam=sortParam;
    }
    public List getSortParam(){
      return this.sortParam;
    }
    /**
     * whether a rsd file is loaded.
     * @return if a rsd file is loaded,return true,else return false.
     */
	public boolean isRsd() {
		return rsd;
	}
	/**
	 * set whether a rsd file is loaded.
	 * @param rsd if a rsd file is loaded,input true,else input false.
	 */
	public void setRsd(boolean rsd) {
		this.rsd = rsd;
		// Turning rsd on always switches pipeline mode off; turning it off leaves pipeline mode as
		// it was.
		if(rsd)
		    setPipeLineMode(false);
	}	
  public void setUndoStack(DHTMLUndoResult undoRecord)
  {
  	  undoRedoStack.setUndoStack(undoRecord);
  	  // Recording an undo step marks the set unsaved; setRedoStack below does not change the saved
  	  // flag.
  	  setSaved(false);
  }
  
  public void setRedoStack(DHTMLUndoResult redoRecord)
  {
  	 undoRedoStack.setRedoStack(redoRecord);
  }
  public boolean isFeatureEnabled(String key) {
    // With no table or no entry for the key, the feature counts as disabled.
    if (htEnableFeatures != null) {
      Boolean enabled = (Boolean) htEnableFeatures.get(key);
      if (enabled != null)
        return enabled.booleanValue();
    }
    return false;
  }
  public boolean setFeatureEnabled(String key,boolean on) {
    if (htEnableFeatures != null) {
      // Returns true only when the key already had a value. With a null table nothing is stored
      // and the result is false.
      if( htEnableFeatures.put(key, new Boolean(on)) != null )
          return true;
    }
    return false;
  }
  public boolean isComponentVisible(String key) {
    if (htComponentVisible != null) {
      Boolean visible = (Boolean) htComponentVisible.get(key);
      if (visible != null)
        return visible.booleanValue();
    }
    return false;
  }
  public boolean setComponentVisible(String key,boolean on) {
    if (htComponentVisible != null) {
      // Same rule as setFeatureEnabled: true only when an earlier value was replaced.
      if( htComponentVisible.put(key, new Boolean(on)) != null )
          return true;
    }
    return false;
  }
  public boolean isContextMenuItemVisible(String key) {
    if(htContextMenuVisble != null) {
      Boolean visible = (Boolean) htContextMenuVisble.get(key);
      if (visible != null)
        return visible.booleanValue();
    }
    return false;
  }
  public boolean setContextMenuItemVisible(String key,boolean on) {
    if(htContextMenuVisble != null) {
      // Same rule as setFeatureEnabled, applied to the context-menu table.
      if( htContextMenuVisble.put(key, new Boolean(on)) != null )
          return true;
    }
    return false;
  }
  public void PrintPath()
    {
      // Each line is printed only when JDLog.isAd() is true; joinPath may be null, which the loop
      // condition handles.
      if(JDLog.isAd()){JDLog.print("path="+rptSetDir);}
      if(JDLog.isAd()){JDLog.print("RptSetFullPath="+rptSetFullPath);}
      if(JDLog.isAd()){JDLog.print("isNew="+newReport);}
      if(JDLog.isAd()){JDLog.print("m_catalog_name="+catalogName);}
      if(JDLog.isAd()){JDLog.print("m_rpt_name="+reportSetName);}
      for(int i=0;joinPath!=null&&i<joinPath.size();i++)
      if(JDLog.isAd()){JDLog.print("joinPath["+i+"]="+(String)joinPath.get(i));}
    }
  
    public void setPathAfterSaveAs(String reportSetPath,String catalog_name,String rpt_name)
    {
      setRptSetFullPath(reportSetPath);
      setCatalogName(catalog_name);
      setReportSetName(rpt_name);    
      // setNewReport(false) already marks the set saved; the explicit setSaved(true) after it
      // keeps that state.
      setNewReport(false);
      setSaved(true);
      // Clearing the undo/redo stack stops undo from stepping back past the save-as.
      undoRedoStack.clearAll();
      
    }
    public boolean hasBusinessView(DesignService appSrv) {  	
      // Computed at most once through DataKit while the cache is non-null; later calls return the
      // cached answer.
      if (businessView==null) 
        businessView = DataKit.hasBusinessLogic(appSrv, getRptSetId());
      return businessView.booleanValue(); 
    }
    /**
     * Checks whether any data source of the catalog has business logic views.
     * 
     * @return true if a data source has business logic views.
     */
    public boolean hasBusinessView(String rptSetId){
      // Resets the shared cache to false, then scans the catalog's data sources.
      businessView = Boolean.FALSE;
      try {
          CatalogAPI cAPI = null;
          cAPI = DHTMLService.getDesigner(rptSetId).getCatalogAPI();
          String[] dss = cAPI.getDataSources();
          String[] blHandles;
          if(dss.length >0 ){
            int i = 0;
            int length = dss.length;
            for(i = 0; i < length; i++){
              blHandles = cAPI.getBLViewHandles(dss[i]);
              // Stops at the first data source that has at least one business logic view handle,
              // which sets the result to true.
              if(blHandles.length <= 0)
                continue;
              else{
                businessView = Boolean.TRUE;
                break;
              }
            }     
          }        
      }
      catch (Exception ex) {
        if(JDLog.isError(2)){JDLog.error(2, ex);}
        businessView =  Boolean.FALSE;
      }            
      // The Boolean is unboxed for the return and also stays cached for
      // hasBusinessView(DesignService).
      return businessView;    
    }

    public boolean getIsModified() {
      return modified;
    }

    public void setIsModified(boolean modified) {
      this.modified = modified;
    }
    
    public boolean isTaglib(){
      return taglib;
    }
    
    public void setTaglib(boolean _taglib){
      taglib = _taglib;
    }

    protected void setPipeLineMode(boolean isPipeLineMode) {
        pipeLineMode = isPipeLineMode;
    }
    public boolean isPipeLineMode() {
        return pipeLineMode;
    }

    public boolean isRsdFile() {
        return rsdFile;
    }

    public void setRsdFile(boolean isRsdFile) {
        this.rsdFile = isRsdFile;
    }

    public DHTMLErrorListener getDErrorListener() {
        return errorListener;
    }

    public void setDErrorListener(DHTMLErrorListener listener) {
        errorListener = listener;
    }

    public boolean isHighPrecision() {
        return highPrecision;
    }

    public void setHighPrecision(boolean highPrecision) {
        this.highPrecision = highPrecision;
    }

    public boolean isRsdViewMode() {
        return isRsdViewMode;
    }

    public void setRsdViewMode(boolean isRsdViewMode) {
        this.isRsdViewMode = isRsdViewMode;
    }

    public int getDefResolution() {
        return defResolution;
    }

    public void setDefResolution(int defResolution) {
        this.defResolution = defResolution;
    }

    public Color getGridColor() {
        return gridColor;
    }

    public void setGridColor(Color gridColor) {
        this.gridColor = gridColor;
        // Sheets drop their grid image path so they do not keep an image made for the old color.
        refreshGridImages();
    }

    public int getGridSize() {
        return gridSize;
    }

    public void setGridSize(int gridSize) {
        this.gridSize = gridSize;
        // As with the color, a new grid size clears every sheet's grid image path.
        refreshGridImages();
    }

    private void refreshGridImages() {
        Enumeration en = dhtmlRptSheets.elements();
        while (en.hasMoreElements()) {
            DHTMLRptSheet rs = (DHTMLRptSheet) en.nextElement();
            rs.setGridImagePath(null);
        }
    }

    public boolean isShowGrids() {
        return showGrids;
    }

    public void setShowGrids(boolean showGrids) {
        this.showGrids = showGrids;
    }

    public boolean isSnapGrids() {
        return snapGrids;
    }

    public void setSnapGrids(boolean snapGrids) {
        this.snapGrids = snapGrids;
    }

	public boolean isRefreshAll() {
		return refreshAll;
	}

	public void setRefreshAll(boolean refreshAll) {
		this.refreshAll = refreshAll;
	}

    public String getNlsLocaleStr() {
        return nlsLocaleStr;
    }

    public void setNlsLocaleStr(String nlsLocaleStr) {
        this.nlsLocaleStr = nlsLocaleStr;
    }

    public void setUsedToolbar(String toolbarIndex,boolean used){
      if(used){
        // A used toolbar is stored with the string "true"; an unused one is removed, so the table
        // holds only used toolbars.
        usedToolbars.put(toolbarIndex,"true");
        }
      else
        usedToolbars.remove(toolbarIndex);
      
    }
    public Hashtable getUsedToolbars(){
      return usedToolbars;
    }

    public void setUsedToolbars(Hashtable usedToolbars) {
      this.usedToolbars = usedToolbars;
    }

    public String getRptSetParameterFile() {
      return rptSetParameterFile;
    }

    public void setRptSetParameterFile(String rptSetParameterFile) {
      this.rptSetParameterFile = rptSetParameterFile;
    }
    public boolean isSimpleView(){
      return simpleView;
    }
    public void setSimpleView(boolean simpleView) {
      this.simpleView = simpleView;
    }
    
    public void startCloseReportTask(String appPath, String prefPath) {
      // Any earlier pending task is cancelled first, so at most one close task id is held.
      cancelCloseReportTask();     
      String timeout = DToolkit.getPreferenceValue(prefPath, "dhtml.close.report.task.timeout");
      // The preference is in seconds; for example, "30" gives a 30000 ms delay. A missing or
      // non-numeric value makes parseInt throw.
      int delay = Integer.parseInt(timeout)*1000;   
      CloseReport task = new CloseReport(delay, appPath, getRptSetId());
      // Only the task id is kept, so that cancelCloseReportTask can look up its Worker later.
      closeReportTaskId = task.getTaskId();
    }
    
    public void cancelCloseReportTask() { 
      // Returns early when no close task is pending.
      if (closeReportTaskId == null)
        return;
      Worker worker = Worker.getWorker(closeReportTaskId);
      worker.cancel();
      // The id is cleared after cancelling, so a second cancel call does nothing.
      closeReportTaskId = null;
    }

    public Vector getSimpleViewAndPageControlItems(int index) {
      // Same bounds rule as getToolbarItems: an out-of-range index or a null list returns null.
      if(simpleViewAndPageControlItems != null && simpleViewAndPageControlItems.size() > index) {
        return (Vector)simpleViewAndPageControlItems.get(index);
      }
      return null;
    }

    public List getSimpleViewAndPageControlItems() {
      return simpleViewAndPageControlItems;
    }

    public void setSimpleViewAndPageControlItems(List simpleViewAndPageControlItems) {
      this.simpleViewAndPageControlItems = simpleViewAndPageControlItems;
    }

    public boolean isVisibleMenu() {
      return visibleMenu;
    }

    public void setVisibleMenu(boolean visibleMenu) {
      this.visibleMenu = visibleMenu;      
    }

    public String getMainRptSetId() {
      return mainRptSetId;
    }

    public void setMainRptSetId(String mainRptSetId) {
      this.mainRptSetId = mainRptSetId;
    }

    public boolean isOnDemandMode() {
      return onDemandMode;
    }

    public void setOnDemandMode(boolean onDemandMode) {
      this.onDemandMode = onDemandMode;
    }
    public boolean isOldRptVersion(JetRptReportSet rs){
        // A null report set is never treated as old. Otherwise both checks must hold; for example,
        // version 8.1 returns true and 8.2 returns false.
        return rs!=null&& (rs.major.get() <= 8 && rs.minor.get() < 2);
    }

    public boolean isAutoRefreshALLData() {
      return autoRefreshAllData;
    }

    public void setAutoRefreshALLData(boolean autoRefreshAllData) {
      this.autoRefreshAllData = autoRefreshAllData;
    }

    public int getAutoRefreshALLDataTime() {
      return autoRefreshAllDataTime;
    }

    /**
     * Count in the same units as the default of 30 noted above; this setter does not check the
     * range.
     */
    public void setAutoRefreshALLDataTime(int autoRefreshAllDataTime) {
      this.autoRefreshAllDataTime = autoRefreshAllDataTime;
    }      
}
