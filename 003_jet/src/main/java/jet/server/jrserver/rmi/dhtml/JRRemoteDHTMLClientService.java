package jet.server.jrserver.rmi.dhtml;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.JDException;
import jet.api.DesignerErrorException;
import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.api.RptServerException;
import jet.server.intf.dhtml.RemoteDHTMLAction;
import jet.server.intf.dhtml.RemoteDHTMLClientService;
import jet.server.intf.dhtml.RemoteDHTMLConfig;
import jet.server.intf.dhtml.RemoteDHTMLDataInfo;
import jet.server.intf.dhtml.RemoteDHTMLToolkit;
import jet.server.intf.dhtml.RemoteDHTMLWriter;
import jet.server.intf.dhtml.RemotePropertyInfo;
import jet.web.dhtml.DHTMLClientService;
import jet.web.dhtml.DHTMLRunTimeReportInfo;
import jet.web.dhtml.PropertyInfo;
import jet.webreport.CatalogInfo;
import jet.webreport.ChartTypeInfo;
import jet.webreport.ParametersInfo;
import jet.webreport.PropertiesInfo;
import jet.webreport.beans.DHTMLFlyResourceScope;
import jet.webreport.beans.FlyFormula;
import jet.webreport.beans.FlyMeasure;
import jet.webreport.util.JNode;

/**
 * RMI-exported wrapper that forwards every call to a local DHTMLClientService. Sub-objects that
 * are not serializable (writer, action, config, data info, toolkit, property info) are wrapped in
 * their own remote wrappers so the client receives stubs and not copies. Other results are passed
 * through as-is, so they must be serializable for the call to succeed across RMI.
 */
public class JRRemoteDHTMLClientService extends UnicastRemoteObject implements RemoteDHTMLClientService{
    /**
     * The wrapped local service. It is set once in the constructor and every method dereferences
     * it, so the constructor must not receive null.
     */
    private DHTMLClientService delegate = null;
    /**
     * Holds only the writer from the most recent getDHTMLWriter call. It is replaced on every call
     * and is not reused, because each writer is specific to one session and report.
     */
    private RemoteDHTMLWriter writer = null;
    /**
     * The following four fields are created on first use and then reused for every caller. Each
     * one wraps a delegate object that takes no session argument. The checks are not synchronized,
     * so concurrent first calls from RMI threads may each create and export a wrapper, and only
     * the last one is kept.
     */
    private RemoteDHTMLAction action = null;
    private RemoteDHTMLConfig config = null;
    private RemoteDHTMLDataInfo dataInfo = null;
    private RemoteDHTMLToolkit toolkit = null;
    /**
     * 
     * @throws java.rmi.RemoteException
     */
    public JRRemoteDHTMLClientService(DHTMLClientService delegate) throws RemoteException {
        // Exports this object when it is constructed. CSUtil.parseInt is given a fallback of 0,
        // and port 0 lets RMI choose an anonymous port. A fixed port value from ServerEnv makes
        // every exported object share that port, which is needed when a firewall sits between
        // client and server.
        super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));   // fix RMI server port
        this.delegate = delegate;
    }

    /**
     * Forwards the open request unchanged. Both the request and the result Hashtable are
     * serialized across RMI, so their contents must be serializable.
     */
    public Hashtable openReport(Hashtable h) throws RptServerException ,java.io.IOException ,jet.JDException ,RemoteException {
        return delegate.openReport(h);
    }

    /**
     * Returns a remote stub for the writer bound to this session and report.
     */
    public RemoteDHTMLWriter getDHTMLWriter(String sess_id, String rpt_id) throws RemoteException {
        // A new remote wrapper is exported on every call, unlike the cached getters below. The
        // writer depends on sess_id and rpt_id, so a single cached instance would serve the wrong
        // report.
        RemoteDHTMLWriter w = new JRRemoteDHTMLWriter(delegate.getDHTMLWriter(sess_id, rpt_id));
        writer = w;
        return w;
    }

    /**
     * Returns a single shared remote wrapper around the delegate's action handler, created on the
     * first call.
     */
    public RemoteDHTMLAction getDHTMLAction() throws RemoteException {
        // Lazy creation means the delegate's getDHTMLAction is called only once. Later changes to
        // what the delegate returns are not seen here.
        if (action == null)
            action = new JRRemoteDHTMLAction(delegate.getDHTMLAction());
        return action;
    }

    public Throwable[] getDHTMLExceptions(String sess_id, String rpt_id) throws RemoteException {
        return delegate.getDHTMLExceptions(sess_id, rpt_id);
    }

    public void addDHTMLException(String sess_id,  String rpt_id, Throwable exception) throws RemoteException {
         delegate.addDHTMLException(sess_id, rpt_id, exception);
    }

    public java.lang.String buildPropertyElement(String sess_id, String rpt_id, String elemtPosID, String elemtType, String pageCursor) throws RemoteException {
        return delegate.buildPropertyElement(sess_id, rpt_id, elemtPosID, elemtType, pageCursor);
    }

    public java.lang.String buildPropertyElement(String sess_id, String rpt_id, String dbegion, String relatedElements, String groupName, String pageCursor) throws RemoteException {
        return delegate.buildPropertyElement(sess_id, rpt_id, dbegion, relatedElements, groupName, pageCursor);
    }

    public java.lang.String buildRenderPropertyElement(String sess_id, String rpt_id, String target, String targetType, int curPage, String groupname) throws RemoteException {
        return delegate.buildRenderPropertyElement(sess_id, rpt_id, target, targetType, curPage, groupname);
    }

    public java.lang.String buildReportPropertyElement(String sess_id, String rpt_id, String reportGroup, String gguid) throws RemoteException {
        return delegate.buildReportPropertyElement(sess_id, rpt_id, reportGroup, gguid);
    }

    public java.lang.String buildPagePropertyElement(String sess_id, String rpt_id, String type, String parameter, String pageIndex, String groupIndex) throws RemoteException {
        return delegate.buildPagePropertyElement(sess_id, rpt_id, type, parameter, pageIndex, groupIndex);
    }

    /**
     * Declares no RemoteException, but it is part of a remote interface, so it is still called
     * over RMI. Any runtime exception from the delegate reaches the client wrapped by RMI.
     */
    public void clearDHTMLExceptions(String sess_id, String rpt_id) {
        delegate.clearDHTMLExceptions(sess_id, rpt_id);
    }

    /**
     * Returns the delegate's result code for closing the report set without interpreting it.
     */
    public int closeReportSet(String sess_id, String rpt_id) throws RemoteException {
        return delegate.closeReportSet(sess_id, rpt_id);
    }

    public void closeRptSheet(String sess_id, String rpt_id, String rptSheetName) throws RemoteException {
         delegate.closeRptSheet(sess_id, rpt_id, rptSheetName);
    }

    public java.lang.String getVersion() throws RemoteException {
        return delegate.getVersion();
    }

    public int getBuildNumber() throws RemoteException {
        return delegate.getBuildNumber();
    }

    public int getBuildUpdate() throws RemoteException {
        return delegate.getBuildUpdate();
    }

    public java.lang.String getLicenseUser() throws RemoteException {
        return delegate.getLicenseUser();
    }

    public java.lang.String getExpire() throws RemoteException {
        return delegate.getExpire();
    }

    public java.lang.String getLicenseType() throws RemoteException {
        return delegate.getLicenseType();
    }

    public java.lang.String getRestrictID() throws RemoteException {
        return delegate.getRestrictID();
    }

    public java.lang.String getConcurrentUsers() throws RemoteException {
        return delegate.getConcurrentUsers();
    }

    public java.lang.String getConcurrentReports() throws RemoteException {
        return delegate.getConcurrentReports();
    }

    /**
     * Returns the three-dimensional array from the delegate unchanged. Its layout is defined by
     * the delegate.
     */
    public java.lang.String[][][] getNewReportInfo(java.lang.String sess_id, java.lang.String rpt_id ) throws DesignerErrorException, RemoteException {
        return delegate.getNewReportInfo(sess_id, rpt_id);
    }

    /**
     * The Vector is returned by value, so the client receives a snapshot that is not updated
     * later.
     */
    public Vector getRuntimeDHTMLReportsStatus(java.lang.String sess_ID) throws RemoteException {
        return delegate.getRuntimeDHTMLReportsStatus(sess_ID);
    }

    public DHTMLRunTimeReportInfo getBackgroundReportInfo(java.lang.String runtimeID) throws RemoteException {
        return delegate.getBackgroundReportInfo(runtimeID);
    }

    /**
     * Closes a background report identified by runtime id and group.
     */
    public void closeBackgroundReport(java.lang.String runtimeID, java.lang.String groupName)throws RemoteException{
        delegate.closeBackgroundReport(runtimeID, groupName);
    }

    /**
     * Returns the delegate's result for the stop request, unchanged.
     */
    public boolean stopProcessingBackgroundReport(java.lang.String runtimeID,java.lang.String groupName)throws RemoteException{
        return delegate.stopProcessingBackgroundReport(runtimeID, groupName);
    }

    public void reStartRunBackgroundReport(java.lang.String runtimeID)throws RemoteException{
        delegate.reStartRunBackgroundReport(runtimeID);

    }

    /**
     * Declares the broad Exception type, so callers must handle any checked exception thrown by
     * the delegate.
     */
    public java.lang.String openBackgroundReportURI(java.lang.String sessionId,java.lang.String backgroundReportId)throws Exception, RemoteException{
        return delegate.openBackgroundReportURI(sessionId, backgroundReportId);
    }

    public java.lang.String getBVTree(String cata_name, String rpt_name, String bv_name, String bv_type, boolean for_editor, String rGroup)throws DesignerErrorException, RemoteException{
        return delegate.getBVTree(cata_name, rpt_name, bv_name, bv_type, for_editor, rGroup);
    }

    public java.lang.String[] getChartPrimTypeName() throws RemoteException {
        return delegate.getChartPrimTypeName();
    }

    public java.lang.String[] getChartSubTypeName(int t_index) throws RemoteException {
        return delegate.getChartSubTypeName(t_index);
    }

    /**
     * Returns the four-dimensional array of combo chart types exactly as the delegate builds it.
     */
    public java.lang.String[][][][] getChartAvailableComboType()throws RemoteException{
        return delegate.getChartAvailableComboType();
    }

    public boolean isReportSetFirstOpen(java.lang.String sess_id, java.lang.String rpt_id )throws RemoteException {
        return delegate.isReportSetFirstOpen(sess_id, rpt_id);
    }

    public java.lang.String getSubReportKey(java.lang.String SessionID,java.lang.String ReportID, java.lang.String PageID, java.lang.String OpenParameters) throws RemoteException {
        return delegate.getSubReportKey(SessionID, ReportID, PageID, OpenParameters) ;
    }

    public java.lang.String[] getSubReportKeys(java.lang.String SessionID, java.lang.String RuntimeID) throws RemoteException {
        return delegate.getSubReportKeys(SessionID, RuntimeID) ;
    }

    /**
     * The returned List is a serialized copy. Changes the client makes do not affect the server.
     */
    public List getTempFileDirectories()throws RemoteException {
        return delegate.getTempFileDirectories() ;
    }

    public java.lang.String[] getAllRptNames(java.lang.String sess_id) throws RemoteException {
        return delegate.getAllRptNames(sess_id);
    }

    public java.lang.String[] getOpenedRptNames(java.lang.String sess_id) throws RemoteException {
        return delegate.getOpenedRptNames(sess_id);
    }

    public java.lang.String[][] getOpenedRptsNames(java.lang.String sess_id) throws RemoteException {
        return delegate.getOpenedRptsNames(sess_id);
    }

    public java.lang.String[] getOpenedRptDisplayNames(java.lang.String sess_id) throws RemoteException {
        return delegate.getOpenedRptDisplayNames(sess_id);
    }

    public boolean isOpened(java.lang.String sess_id, java.lang.String rpt_id) throws RemoteException {
        return delegate.isOpened(sess_id, rpt_id);
    }

    public java.lang.String getCurReportId(java.lang.String sess_id) throws RemoteException {
        return delegate.getCurReportId(sess_id);

    }

    public java.lang.String getRptSetDisplayName(java.lang.String sess_id) throws RemoteException {
        return delegate.getRptSetDisplayName(sess_id);

    }

    public java.lang.String getReportName(java.lang.String sess_id, int index) throws RemoteException {
        return delegate.getReportName(sess_id, index);
    }

    public java.lang.String getCatalogName(java.lang.String sess_id) throws RemoteException {
        return delegate.getCatalogName(sess_id);
    }

    public java.lang.String getCatalogName(java.lang.String sess_id, java.lang.String rptId) throws RemoteException {
        return delegate.getCatalogName(sess_id, rptId);
    }

    public java.lang.String getUserName(java.lang.String sess_id) throws RemoteException {
        return delegate.getUserName(sess_id);
    }

    public java.lang.String getUsableReportName(java.lang.String sess_id) throws RemoteException {
        return delegate.getUsableReportName(sess_id);
    }

    /**
     * The delegate's method name is spelled this way, and the interface name must match it
     * exactly.
     */
    public int getCurrentPageNumber(java.lang.String runtimeID,java.lang.String groupName,java.lang.String rptSheetName)throws RemoteException{
        return delegate.getCurrentPageNumber(runtimeID, groupName, rptSheetName);
         
    }

    /**
     * The spelling getTotalPageNumnber must stay as it is to match the interface and the delegate.
     */
    public int getTotalPageNumnber(java.lang.String runtimeID,java.lang.String groupName,java.lang.String rptSheetName)throws RemoteException{
        return delegate.getTotalPageNumnber(runtimeID, groupName, rptSheetName);

    }

    /**
     * Returns the delegate's int result for session creation without checking it.
     */
    public int createDHTMLSession(String sess_id, String conId) throws RemoteException {
        return delegate.createDHTMLSession(sess_id, conId);
    }

    public String createReportSetId() throws RemoteException {
        return delegate.createReportSetId();

    }

    /**
     * Returns a remote wrapper instead of the property info itself, so the client works on the
     * server-side object through a stub. A new wrapper is exported on each call.
     */
    public jet.server.intf.dhtml.RemotePropertyInfo getPropertyInfo(String sess_id, String rpt_id,
                String target, String targetType, String groupname) throws RemoteException {
        // A new JRRemotePropertyInfo is built even when the delegate returns the same underlying
        // object, so each call exports a separate remote object.
        return new JRRemotePropertyInfo(delegate.getPropertyInfo(sess_id, rpt_id, target, targetType, groupname));
    }

    /**
     * Unlike getPropertyInfo above, this returns the PropertyInfo by value. The client receives a
     * serialized copy, so changes it makes are not seen on the server.
     */
    public jet.web.dhtml.PropertyInfo getRenderPropertyInfo(String sess_id, String contId, String target, String targetType, int curPage, String groupname)throws RemoteException
    {
        return delegate.getRenderPropertyInfo(sess_id, contId, target, targetType, curPage, groupname);
    }

    public jet.web.dhtml.SearchInfo getSearchInfo(String sess_id, String rpt_id,  String runtimeContextId) throws jet.rptservice.api.exception.JRScheduleException, java.rmi.RemoteException {
        return delegate.getSearchInfo(sess_id, rpt_id, runtimeContextId);
    }

    public jet.web.dhtml.SearchInfo getSearchInfo(java.lang.String sess_id,  java.lang.String rpt_id, String runtimeContextId, String parentRuntimeID) throws jet.rptservice.api.exception.JRScheduleException, java.rmi.RemoteException {
        return delegate.getSearchInfo(sess_id, rpt_id, runtimeContextId, parentRuntimeID);
    }

    public jet.web.dhtml.SearchInfo updateSearchInfo(java.lang.String sess_id,   java.lang.String rpt_id, String runtimeContextId)throws jet.rptservice.api.exception.JRScheduleException, RemoteException
    {
        return delegate.updateSearchInfo(sess_id, rpt_id, runtimeContextId);
    }

    /**
     * Returns the whole text as one char array, so the full content is held in memory and sent in
     * a single RMI response.
     */
    public char[] copyText(Hashtable h)throws jet.JDException ,RemoteException
    {
        return delegate.copyText(h);
    }

    public char[] copyText(String sess_id,java.lang.String runtimeID)throws java.io.IOException ,RemoteException
    {
        return delegate.copyText(sess_id, runtimeID);
    }

    /**
     * Returns the whole content as one byte array, sent in a single RMI response, so large results
     * use a matching amount of memory on both sides.
     */
    public byte[] copyOctet(Hashtable h)throws jet.JDException ,RemoteException
    {
        return delegate.copyOctet(h);
    }
    
    public byte[] copyOctet(String sess_id,java.lang.String runtimeID)throws java.io.IOException ,RemoteException
    {
        return delegate.copyOctet(sess_id, runtimeID);
    }

    public int getPageCompCount(String sess_id, String contId, String pageName, String dataRegionInstanceName)throws RemoteException{
        return delegate.getPageCompCount( sess_id,  contId,  pageName,  dataRegionInstanceName);
    }

    public int getBrowserType(String sess_id,String conId,String rptSheetName)throws RemoteException
    {
        return delegate.getBrowserType(sess_id, conId, rptSheetName);
        
    }

    public boolean hasMaster(java.lang.String sess_id, java.lang.String rpt_id, java.lang.String rptSheetName) throws RemoteException {
        return delegate.hasMaster(sess_id, rpt_id, rptSheetName);
          
    }

    public boolean hasPrevDetail(java.lang.String sess_id,java.lang.String rpt_id, java.lang.String rptSheetName)  throws RemoteException {
        return delegate.hasPrevDetail(sess_id, rpt_id, rptSheetName);
          
    }

    public boolean hasNextDetail(java.lang.String sess_id,java.lang.String rpt_id, java.lang.String rptSheetName)  throws RemoteException {
        return delegate.hasNextDetail(sess_id, rpt_id, rptSheetName);
          
    }

    /**
     * The request and result tables are passed through unchanged. Their contents must be
     * serializable.
     */
    public Hashtable handleDHTMLRunTimeInfo(Hashtable h) throws RemoteException {
        return delegate.handleDHTMLRunTimeInfo(h);

    }

    public boolean isLink(String sess_id, String contId, String rptSheetName) throws RemoteException
    {
        return delegate.isLink( sess_id, contId, rptSheetName);

    }

    public boolean isModified(String sess_id, String contId) throws RemoteException
    {
        return delegate.isModified(sess_id, contId);
    } 

    public boolean isFirstOpen(java.lang.String sess_id) throws RemoteException {
        return delegate.isFirstOpen(sess_id);
          
    }

    /**
     * Generic request dispatcher. The keys and values in the Hashtable are passed to the delegate
     * unchanged.
     */
    public Hashtable dispatch(Hashtable h) throws jet.JDException ,RemoteException
    {
        return delegate.dispatch(h);
    }

    /**
     * Dispatcher overload for a container id. The Vector result is returned by value.
     */
    public Vector dispatch(String contId,Hashtable param) throws RptServerException ,java.io.IOException ,RemoteException 
    {
        return delegate.dispatch(contId, param);
    }

    /**
     * Opens a report and returns its information in one round trip. The Map must be serializable
     * to be returned.
     */
    public Map OpenAndGetReportInfo(Hashtable htable) throws JDException, RemoteException {
        return  delegate.OpenAndGetReportInfo(htable);
        
    }

    public Vector getDlgStatus(java.lang.String sessionID, String reportID, String componentName, String dlgType) throws jet.rptservice.api.exception.JRScheduleException ,RemoteException
    {
        return delegate.getDlgStatus(sessionID, reportID, componentName, dlgType);
    }

    /**
     * Returns a single shared remote wrapper around the delegate's toolkit, created on first call
     * and reused after that.
     */
    public RemoteDHTMLToolkit getDHTMLToolkit() throws RemoteException {
        if (toolkit == null)
            toolkit = new JRRemoteDHTMLToolkit(delegate.getDHTMLToolkit());
        return toolkit;
    }

    /** 
     * @throws RemoteException 
     * @see jet.server.intf.dhtml.RemoteDHTMLClientService#getRptPageWH(java.lang.String, java.lang.String, java.lang.String)
     */
    public int[] getRptPageWH(String sess_id, String rpt_id,
            String rpt_sheet_name) throws RemoteException {
        return delegate.getRptPageWH(sess_id, rpt_id, rpt_sheet_name);
    }
    /** 
     * @throws RemoteException 
     * @see jet.server.intf.dhtml.RemoteDHTMLClientService#getDHTMLConfig()
     */
    public RemoteDHTMLConfig getDHTMLConfig() throws RemoteException {
        // After the first call the same exported wrapper is returned to every client. A new
        // delegate configuration object is not picked up.
        if(config == null)
            config = new JRRemoteDHTMLConfig(delegate.getDHTMLConfig());
        return config;
    }
    /** 
     * @throws RemoteException 
     * @see jet.server.intf.dhtml.RemoteDHTMLClientService#getDHTMLDataInfo()
     */
    public RemoteDHTMLDataInfo getDHTMLDataInfo() throws RemoteException {
        // Same lazy, unsynchronized creation as the other cached wrappers. The first call fixes
        // which delegate object is exposed.
        if(dataInfo == null)
            dataInfo = new JRRemoteDHTMLDataInfo(delegate.getDHTMLDataInfo());
        return dataInfo;
    }
    /** 
     * @throws RemoteException 
     * @see jet.server.intf.dhtml.RemoteDHTMLClientService#expire(java.lang.String)
     */
    public void expire(String sess_id) throws RemoteException {
        // Forwards session expiry to the delegate. Wrappers cached in this object are not
        // released.
        delegate.expire(sess_id);
    }
    /** 
     * @throws RemoteException 
     * @see jet.server.intf.dhtml.RemoteDHTMLClientService#isParameterReferedBy(java.lang.String, java.lang.String, java.lang.String)
     */
    public boolean isParameterReferedBy(String sess_id, String rpt_id,
            String para_name) throws RemoteException {
        return delegate.isParameterReferedBy(sess_id, rpt_id, para_name);
    }
    /** 
     * @throws RemoteException 
     * @see jet.server.intf.dhtml.RemoteDHTMLClientService#getReferedByParameters(java.lang.String, java.lang.String, java.lang.String, java.lang.String)
     */
    public Hashtable getReferedByParameters(String sess_id, String rpt_id,
            String para_name, String para_type) throws RemoteException {
        return delegate.getReferedByParameters(sess_id, rpt_id, para_name, para_type);
    }
    /** 
     * @throws RemoteException 
     * @see jet.server.intf.dhtml.RemoteDHTMLClientService#setCloseWindow(java.lang.String, boolean)
     */
    public void setCloseWindow(String sessionId, boolean isCloseWindow)
            throws RemoteException {
        // Applies the close-window flag to a single session.
        delegate.setCloseWindow(sessionId, isCloseWindow);
        
    }
    /** 
     * @throws RemoteException 
     * @see jet.server.intf.dhtml.RemoteDHTMLClientService#setCloseWindow(boolean)
     */
    public void setCloseWindow(boolean isCloseWindow) throws RemoteException {
        delegate.setCloseWindow(isCloseWindow);
    }
    /** 
     * @throws RemoteException 
     * @see jet.server.intf.dhtml.RemoteDHTMLClientService#isCloseWindow(java.lang.String)
     */
    public boolean isCloseWindow(String sessionId) throws RemoteException {
        return delegate.isCloseWindow(sessionId);
    }

    public boolean isDesignerViewMode(String sess_id, String rpt_id)
            throws RemoteException
    {
        return delegate.isDesignerViewMode( sess_id,  rpt_id);
    }

    public String getMainPage() throws RemoteException
    {
        return delegate.getMainPage();
    }

    public String getRptSheetDesc(String sess_id, String rpt_id)
            throws RemoteException
    {
        return delegate.getRptSheetDesc( sess_id,  rpt_id);
    }

    public String getRptSheetDisplayName(String sess_id, String rpt_id)
            throws RemoteException
    {
        return delegate.getRptSheetDisplayName( sess_id,  rpt_id);
    }

    public void setParsedOpenreport(String sess_id, String rpt_id,
            Hashtable params) throws RemoteException
    {
        delegate.setParsedOpenreport( sess_id,  rpt_id,  params);
    }

    public Hashtable getParsedOpenreport(String sess_id, String rpt_id)
            throws RemoteException
    {
        return delegate.getParsedOpenreport( sess_id,  rpt_id);
    }

    public String[] getParameterNames(String sess_id, String rpt_id)
            throws RemoteException
    {
        return delegate.getParameterNames( sess_id,  rpt_id);
    }
 
    public String[] getParameterDefaultValues(String sess_id,String rpt_id,String baseRPT) throws RemoteException
    {
        return delegate.getParameterDefaultValues(sess_id,rpt_id,baseRPT);
    }
    
    public String getParameterDefaultValue(String sess_id,String rpt_id,String para_name) throws RemoteException
    {
        return delegate.getParameterDefaultValue(sess_id, rpt_id, para_name);
    }
    
    public  String[][] getParameterDisplayAndRealValues(String sess_id,String rpt_id,String para_name) throws RemoteException
    {
        return delegate.getParameterDisplayAndRealValues(sess_id,rpt_id,para_name);
    }
    
    public boolean isParameterOnlySelect(String sess_id, String rpt_id, String para_name) throws RemoteException 
    {
        return delegate.isParameterOnlySelect(sess_id,rpt_id,para_name);
    }

    public String getParameterFormat(String sess_id, String rpt_id, String para_name)
            throws RemoteException
    {
        return delegate.getParameterFormat(sess_id,rpt_id,para_name);
    }

    public String getParameterType(String sess_id, String rpt_id, String para_name)
            throws RemoteException
    {
        return delegate.getParameterType(sess_id,rpt_id,para_name);
    }

    public String getParameterPrompt(String sess_id, String rpt_id, String para_name)
            throws RemoteException
    {
        return delegate.getParameterPrompt(sess_id,rpt_id,para_name);
    }

    public boolean isParameterRequired(String sess_id, String rpt_id, String para_name)
            throws RemoteException
    {
        return delegate.isParameterRequired(sess_id, rpt_id, para_name);
    }

    public void loadSkin(String sess_id, String rpt_id) throws RemoteException
    {
        delegate.loadSkin(sess_id, rpt_id);
    }

    public String[] getJoinPathList(String sess_id, String rpt_id)
            throws RemoteException
    {
        return delegate.getJoinPathList(sess_id, rpt_id);
    }

    /**
     * The result is wrapped remotely, so the client gets a stub, just as with getPropertyInfo.
     */
    public RemotePropertyInfo getPagePropertyInfo(String sess_id,
            String rpt_id, String type, String key) throws RemoteException
    {
        return new JRRemotePropertyInfo(delegate.getPagePropertyInfo(sess_id, rpt_id, type, key));
    }

    /**
     * Overload with a target and a parameter. It is also wrapped remotely and exported anew on
     * each call.
     */
    public RemotePropertyInfo getPagePropertyInfo(String sess_id,
            String rpt_id, String type,String key,String target,String param) throws RemoteException
    {
        return new JRRemotePropertyInfo(delegate.getPagePropertyInfo(sess_id, rpt_id, type, key,target,param));
    }

    /**
     * Report-level property info, wrapped remotely in the same way as the page-level variants.
     */
    public RemotePropertyInfo getReportPropertyInfo(String sess_id,
            String rpt_id, String type, String key) throws RemoteException
    {
        return new JRRemotePropertyInfo(delegate.getReportPropertyInfo(sess_id, rpt_id, type, key));
    }

    /**
     * Returns the server's home path, which is only meaningful on the server host.
     */
    public String getHomePath() throws RemoteException
    {
        return delegate.getHomePath();
    }
    
    public String getHelpPath(String sess_id) throws RemoteException{
        return delegate.getHelpPath(sess_id);
    }
    
    public String getHelpRootPath() throws RemoteException{
        return delegate.getHelpRootPath();
    }

    public String getCatalogResourceName(String sess_id,
            String rpt_id, String resourceType) throws RemoteException
    {
        return delegate.getCatalogResourceName(sess_id, rpt_id, resourceType);
    }

    public String getReportResourceName(String sess_id,
            String rpt_id, String resourceType) throws RemoteException
    {
        return delegate.getReportResourceName(sess_id, rpt_id, resourceType);
    }

    public boolean getCanUndo(String sess_id, String rpt_id, String para_name) throws RemoteException 
    {
        return delegate.getCanUndo(sess_id,rpt_id,para_name);
    }
    
    public boolean getCanRedo(String sess_id, String rpt_id, String para_name) throws RemoteException 
    {
        return delegate.getCanRedo(sess_id,rpt_id,para_name);
    }
    
    /**
     * Splits a runtime id using the delegate's own format. The layout of the returned array is
     * defined there.
     */
    public String[] parseRuntimeID(String runtimeID) throws RemoteException {
        return delegate.parseRuntimeID(runtimeID);
    }
    /**
     * The full byte array is serialized and sent with the call. A null array reaches the delegate
     * as null.
     */
    public void setDHTMLRptSheetByteArrayContent(String sess_id,
            String rpt_id, String rptsheet_id, byte[] contents)
            throws RemoteException {
        delegate.setDHTMLRptSheetByteArrayContent(sess_id, rpt_id, rptsheet_id, contents);
    }

    /** 
     * @throws RemoteException 
     * @see jet.server.intf.dhtml.RemoteDHTMLClientService#getRptSheetOpenState(java.lang.String, java.lang.String)
     */
    public Hashtable getRptSheetOpenState(String sess_id, String rpt_id)
            throws RemoteException {
        return delegate.getRptSheetOpenState(sess_id, rpt_id);
    }

    /** 
     * @throws RemoteException 
     * @see jet.server.intf.dhtml.RemoteDHTMLClientService#getOpenReportStates(java.lang.String, java.lang.String)
     */
    public int[] getOpenReportStates(String sess_id, String rpt_id)
            throws RemoteException {
        return delegate.getOpenReportStates(sess_id, rpt_id);
    }
    
    public boolean canNewReport(String sess_id, String rpt_id, String cata_name) throws RemoteException {
        return delegate.canNewReport(sess_id, rpt_id, cata_name);
    }

    public String checkSelectParameters(String sess_id, String rpt_id,String contain_name, Hashtable Htable)
		throws RemoteException {
		return delegate.checkSelectParameters(sess_id, rpt_id,contain_name, Htable);
	}

	/**
	 * Returns the delegate's string result for converting the report, unchanged.
	 */
	public String convertingOldReport(String sess_id, String rpt_id)
		throws RemoteException {
		return delegate.convertingOldReport(sess_id, rpt_id);
	}

	public boolean isOldReport(String openParams) throws JDException,
		RemoteException {
		return delegate.isOldReport(openParams);
	}

	public boolean isNewReportSet(String sess_id, String rpt_id)
		throws RemoteException {
		return delegate.isNewReportSet(sess_id, rpt_id);
	}

	public boolean isRSD(String sess_id, String rpt_id) throws RemoteException {
		return delegate.isRSD(sess_id, rpt_id);
	}

	public boolean isRsdFile(String sess_id, String rpt_id)
		throws RemoteException {
		return delegate.isRsdFile(sess_id, rpt_id);
	}

	public boolean isRptSheetSaved(String sess_id, String rpt_id,
		String rptSheetName) throws RemoteException {
		return delegate.isRptSheetSaved(sess_id, rpt_id, rptSheetName);
	}

	public boolean isSaved(String sess_id, String rpt_id)
		throws RemoteException {
		return delegate.isSaved(sess_id, rpt_id);
	}

	/**
	 * The spelling isShowSpalshScreen matches the interface method and must not be changed here
	 * alone.
	 */
	public boolean isShowSpalshScreen(String sess_id) throws RemoteException {
		return delegate.isShowSpalshScreen(sess_id);
	}

	public boolean isTaglib(String sess_id, String rpt_id)
		throws RemoteException {
		return delegate.isTaglib(sess_id, rpt_id);
	}

	public String[][] getStyleList() throws RemoteException {
		return delegate.getStyleList();
	}

	public String getCurrentStyle(String sess_id, String rpt_id,
		String rptSheetName) throws RemoteException {
		return delegate.getCurrentStyle(sess_id, rpt_id, rptSheetName);
	}

	public String getRptLanguage(String sess_id, String rpt_id,
		String rptSheetName) throws RemoteException {
		return delegate.getRptLanguage(sess_id, rpt_id, rptSheetName);
	}

	public String getRptEncoding(String sess_id, String rpt_id,
		String rptSheetName) throws RemoteException {
		return delegate.getRptEncoding(sess_id, rpt_id, rptSheetName);
	}

	public String getRptCountry(String sess_id, String rpt_id,
		String rptSheetName) throws RemoteException {
		return delegate.getRptCountry(sess_id, rpt_id, rptSheetName);
	}

	public String[][] getPagePanelsObject(String sess_id, String rpt_id,
		String rptSheetName) throws RemoteException {
		return delegate.getPagePanelsObject(sess_id, rpt_id, rptSheetName);
	}

	/**
	 * Overload that returns PropertyInfo by value, without a remote wrapper. The result is a
	 * serialized copy on the client.
	 */
	public PropertyInfo getPropertyInfo(String sessionID, String controllerId,
		String location, String pos, String name, String type)
		throws RemoteException {
		return delegate.getPropertyInfo(sessionID, controllerId, location, pos,
			name, type);
	}

	public String getPropertyValue(String sessionID, String controllerId,
		String location, String pos, String name, String type)
		throws RemoteException {
		return delegate.getPropertyValue(sessionID, controllerId, location,
			pos, name, type);
	}

	public String[] getPropertyValueList(String sessionID, String controllerId,
		String location, String pos, String name, String type)
		throws RemoteException {
		return delegate.getPropertyValueList(sessionID, controllerId, location,
			pos, name, type);
	}

	/**
	 * Asks the delegate whether the pipeline for the given session content and temp directory has
	 * finished.
	 */
	public boolean isFinishPipeline(String sessionID, String sessionContent,
		String tempDir) throws RemoteException {
		return delegate.isFinishPipeline(sessionID, sessionContent, tempDir);
	}

	/**
	 * Forwards the new buffer size to the delegate, which applies the change in the engine.
	 */
	public void notify_change_engine_dosort_buffer_size(int cacheNumber) throws RemoteException {
		delegate.notify_change_engine_dosort_buffer_size(cacheNumber);
	}
	//返回所有字体
	public String[] getAllFonts() throws RemoteException{
		return delegate.getAllFonts();
	}
	
	public String[][] getGotoList(String sess_id, String rpt_id) throws RemoteException{
		return delegate.getGotoList(sess_id, rpt_id);
	}
	
	public void removeParsedOpenreportParameter(String sess_id,String rpt_id)throws RemoteException{
		delegate.removeParsedOpenreportParameter(sess_id, rpt_id);
	}

	public boolean isRSDFile(String sess_id, String rpt_id) throws RemoteException {
		return delegate.isRSDFile(sess_id, rpt_id);    
	} 
	public String getCurrentPagePanelInstanceName(String sess_id, String rpt_id, String pageName, String pagePanelName) throws RemoteException {
		return delegate.getCurrentPagePanelInstanceName(sess_id, rpt_id, pageName, pagePanelName);
	}

	/**
	 * The meaning of the action code and of the returned int is defined entirely by the delegate.
	 */
	public int canDoAction(int action) throws RemoteException {
		return delegate.canDoAction(action);
	}

	public CatalogInfo getCatalogInfo(String sessionId, String reportId)
			throws RemoteException {
		return delegate.getCatalogInfo(sessionId, reportId);
	}

	public ChartTypeInfo getChartTypeInfo() throws RemoteException {
		return delegate.getChartTypeInfo();
	}

	/**
	 * The spelling getPropertisInfo matches the interface method and must not be changed here
	 * alone.
	 */
	public PropertiesInfo getPropertisInfo(String sessionId, String rpt_id,
			String location_position, String location_type, String templateName)
			throws RemoteException {
		return delegate.getPropertisInfo(sessionId, rpt_id, location_position, location_type, templateName);
	}

	public PropertiesInfo getPropertisInfo(String sessionId, String rpt_id,
			String loc_name, String loc_label) throws RemoteException {
		return delegate.getPropertisInfo(sessionId, rpt_id, loc_name, loc_label);
	}

	public PropertiesInfo getRenderPropertyInfo(String sess_id, String rpt_id,
			String property_name, String loc_name, int index) throws RemoteException {
		return delegate.getRenderPropertyInfo(sess_id, rpt_id, property_name, loc_name, index);
	}

	public PropertiesInfo getPagePropertiesInfo(String id, String reportId,
			String rptsheet, String groupNo, String n) throws RemoteException {
		return delegate.getPagePropertiesInfo(id, reportId, rptsheet, groupNo, n);
	}

	public PropertiesInfo getReportPropertiesInfo(String id, String reportId,
			String n) throws RemoteException {
		return delegate.getReportPropertiesInfo(id, reportId, n);
	}

	public ParametersInfo getParametersInfo(String sess_id, String rpt_id)
			throws RemoteException {
		return delegate.getParametersInfo(sess_id, rpt_id);
	}

	public ParametersInfo getReferedByParametersInfo(String sess_id,
			String rpt_id, String para_name, String para_type)
			throws RemoteException {
		return delegate.getReferedByParametersInfo(sess_id, rpt_id, para_name, para_type);
	}

	public JNode getCubeTreeNode(String sessionId, String dataSetName,
			String cubeName) throws RemoteException {
		return delegate.getCubeTreeNode(sessionId, dataSetName, cubeName);
	}

	/**
	 * The scope object is serialized as an argument, so it must be serializable to cross RMI.
	 */
	public FlyFormula getFlyFormula(String sessionId,
			DHTMLFlyResourceScope dhtmlResourceScope, String formulaName)
			throws RemoteException {
		return delegate.getFlyFormula(sessionId, dhtmlResourceScope, formulaName);
	}

	public FlyMeasure getFlyMeasure(String sessionId,
			DHTMLFlyResourceScope dhtmlFlyResourceScope, String measure_name)
			throws RemoteException {
		return delegate.getFlyMeasure(sessionId, dhtmlFlyResourceScope, measure_name);
	}

	public boolean checkFlyResourceName(String sessionId,
			DHTMLFlyResourceScope dhtmlResourceScope, String resourceName)
			throws RemoteException {
		return delegate.checkFlyResourceName(sessionId, dhtmlResourceScope, resourceName);
	}

	public String checkFlyFormulaSyntax(String sessionId,
			DHTMLFlyResourceScope dhtmlResourceScope, String formula)
			throws RemoteException {
		return delegate.checkFlyFormulaSyntax(sessionId, dhtmlResourceScope, formula);
	}

	public CatalogInfo getCatalogInfo(String sess_id, String rpt_id,
			String parameter, String value) throws RemoteException {
		return delegate.getCatalogInfo(sess_id, rpt_id, parameter, value);
	}

	/**
	 * Overload that also passes a HashMap, which is serialized with the call.
	 */
	public JNode getCubeTreeNode(String sessionId, String dataSetName,
			String cubeName, HashMap map) throws RemoteException {
		return delegate.getCubeTreeNode(sessionId, dataSetName, cubeName, map);
	}

	public boolean isOldRptSetVersion(String sess_id) throws RemoteException {
		return delegate.isOldRptSetVersion(sess_id);
	}

	/**
	 * Overload of getReferedByParameters that takes para_type as an Object. The argument must be
	 * serializable to cross RMI, and overload resolution picks this version when the static type
	 * is not String.
	 */
	public Hashtable getReferedByParameters(String sess_id, String rpt_id,
			String para_name, Object para_type) throws RemoteException {
		return delegate.getReferedByParameters(sess_id, rpt_id, para_name, para_type);
	}

	/**
	 * Returns a server-side path, which is meaningful only on the server's file system.
	 */
	public String getResultTempPath(String sessionId, String reportId, String rptSheetName) throws RemoteException {
		return delegate.getResultTempPath(sessionId, reportId, rptSheetName);
	}
}
