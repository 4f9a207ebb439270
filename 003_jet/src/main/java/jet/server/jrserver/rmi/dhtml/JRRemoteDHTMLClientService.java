/*
 * Exposes a local DHTMLClientService over Java RMI: each remote method passes its arguments
 * unchanged to the wrapped delegate and returns the delegate's result, so callers in another JVM
 * reach the same sessions, report sets and sheets that local code does. The object is exported
 * while it is being constructed, on a port read from the server environment. Five accessors hand
 * out wrapper objects instead of raw delegate values: the writer is wrapped anew on every call,
 * while the action, toolkit, config and data-info wrappers are built on first request and then
 * reused from fields. Lookups typed to return RemotePropertyInfo wrap each delegate result in a
 * fresh JRRemotePropertyInfo; every other result, and every exception, passes straight through.
 */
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
 * Apart from the delegate and the cached wrapper fields, the class keeps no state. Values tied to
 * a session, report set or sheet are resolved by the delegate from the ids passed in, so one
 * instance can be called with any combination of ids.
 */
public class JRRemoteDHTMLClientService extends UnicastRemoteObject implements RemoteDHTMLClientService{
    /**
     * Assigned once in the constructor and never null-checked. Every method below dereferences it,
     * so it must be non-null for any call to work.
     */
    private DHTMLClientService delegate = null;
    /**
     * Replaced by each getDHTMLWriter call, whatever session or report set that call named, so it
     * holds only the most recent writer wrapper.
     */
    private RemoteDHTMLWriter writer = null;
    /**
     * Null until getDHTMLAction first runs. After that the same wrapper is returned to every
     * caller.
     */
    private RemoteDHTMLAction action = null;
    /**
     * Lazily filled by getDHTMLConfig and then shared by all callers, in the same way as the
     * action field.
     */
    private RemoteDHTMLConfig config = null;
    /**
     * Lazily filled by getDHTMLDataInfo and then shared, following the same pattern as config.
     */
    private RemoteDHTMLDataInfo dataInfo = null;
    /**
     * Lazily filled by getDHTMLToolkit and then shared, following the same pattern as config.
     */
    private RemoteDHTMLToolkit toolkit = null;
    /**
     * 
     * @throws java.rmi.RemoteException
     */
    public JRRemoteDHTMLClientService(DHTMLClientService delegate) throws RemoteException {
        // The configured fixed-port string is parsed to an int, with 0 passed as the second
        // argument to parseInt. The UnicastRemoteObject constructor exports the object on that
        // port, and an export port of 0 makes RMI choose an anonymous free port. Export happens
        // here, before the delegate is stored, and a failure to bind surfaces as the declared
        // RemoteException.
        super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));   // fix RMI server port
        // Stored without a null check, since the forwarding methods rely on it from this point on.
        this.delegate = delegate;
    }

    /**
     * When called through RMI, both the parameter table and the returned table are serialized
     * copies. Their entries must therefore be serializable, and edits the delegate makes to the
     * argument are not seen by a remote caller. RptServerException, IOException and JDException
     * from the delegate reach the caller as they are.
     */
    public Hashtable openReport(Hashtable openReportParams) throws RptServerException ,java.io.IOException ,jet.JDException ,RemoteException {
        return delegate.openReport(openReportParams);
    }

    public RemoteDHTMLWriter getDHTMLWriter(String sessionId, String rptSetId) throws RemoteException {
        // A new remote wrapper is exported on every call, unlike the cached getters below. The
        // writer depends on sessionId and rptSetId, so a single cached instance would serve the wrong
        // report.
        RemoteDHTMLWriter w = new JRRemoteDHTMLWriter(delegate.getDHTMLWriter(sessionId, rptSetId));
        // Only this latest wrapper is remembered. Wrappers returned by earlier calls stay with
        // their callers and are not tracked here.
        writer = w;
        return w;
    }

    public RemoteDHTMLAction getDHTMLAction() throws RemoteException {
        // The delegate's action object is fetched only on the first call. Later calls never ask
        // the delegate again, so a different object returned by delegate.getDHTMLAction afterwards
        // is not picked up.
        if (action == null)
            action = new JRRemoteDHTMLAction(delegate.getDHTMLAction());
        return action;
    }

    public Throwable[] getDHTMLExceptions(String sessionId, String rptSetId) throws RemoteException {
        // Reads through the same delegate and the same session and report-set ids that
        // addDHTMLException and clearDHTMLExceptions use. Throwable is Serializable, so over RMI
        // the array travels by value, together with each exception's cause chain and stack trace.
        return delegate.getDHTMLExceptions(sessionId, rptSetId);
    }

    public void addDHTMLException(String sessionId,  String rptSetId, Throwable ex) throws RemoteException {
         // Through RMI, the exception the delegate receives is a deserialized copy of the
         // caller's. Its stack trace therefore describes where the caller created it, not this
         // server.
         delegate.addDHTMLException(sessionId, rptSetId, ex);
    }

    public java.lang.String buildPropertyElement(String sessionId, String rptSetId, String rptSheetName, String instName, String propName) throws RemoteException {
        // Names the property by instance name and property name. Every parameter is a String, so
        // the order must match the delegate's exactly; swapping two arguments still compiles.
        return delegate.buildPropertyElement(sessionId, rptSetId, rptSheetName, instName, propName);
    }

    public java.lang.String buildPropertyElement(String sessionId, String rptSetId, String rptSheetName, String instName, String chartCompName, String propName) throws RemoteException {
        // This overload adds chartCompName between instName and propName, and Java picks it over
        // the previous one by argument count.
        return delegate.buildPropertyElement(sessionId, rptSetId, rptSheetName, instName, chartCompName, propName);
    }

    public java.lang.String buildRenderPropertyElement(String sessionId, String rptSetId, String rptSheetName, String instName, int renderType, String propName) throws RemoteException {
        // renderType is passed through as a plain int with no range check here. Any validation of
        // its value happens in the delegate.
        return delegate.buildRenderPropertyElement(sessionId, rptSetId, rptSheetName, instName, renderType, propName);
    }

    public java.lang.String buildReportPropertyElement(String sessionId, String rptSetId, String rptSheetName, String propName) throws RemoteException {
        // Takes no instance name, only the sheet and property, so the element it returns describes
        // the report sheet itself.
        return delegate.buildReportPropertyElement(sessionId, rptSetId, rptSheetName, propName);
    }

    public java.lang.String buildPagePropertyElement(String sessionId, String rptSetId, String rptSheetName, String propName, String instName, String instanceId) throws RemoteException {
        // Here propName comes before instName and instanceId, unlike buildPropertyElement, where
        // instName precedes propName. Callers must follow this order, because all of these are
        // Strings.
        return delegate.buildPagePropertyElement(sessionId, rptSetId, rptSheetName, propName, instName, instanceId);
    }

    public void clearDHTMLExceptions(String sessionId, String rptSetId) {
        // An implementing method may declare fewer checked exceptions than the interface method it
        // implements. Omitting RemoteException here is legal, and code that calls this class
        // directly needs no handler for it.
        delegate.clearDHTMLExceptions(sessionId, rptSetId);
    }

    public int closeReportSet(String sessionId, String rptSetId) throws RemoteException {
        // The int status comes from the delegate unchanged, and this wrapper attaches no meaning
        // to its value.
        return delegate.closeReportSet(sessionId, rptSetId);
    }

    public void closeRptSheet(String sessionId, String rptSetId, String rptSheetName) throws RemoteException {
         // Closes a single sheet, identified by the same session, report-set and sheet-name triple
         // used throughout this class.
         delegate.closeRptSheet(sessionId, rptSetId, rptSheetName);
    }

    public java.lang.String getVersion() throws RemoteException {
        // This getter and the ones after it through getConcurrentReports take no ids, so their
        // answers cannot depend on any session or report set. Each value comes straight from the
        // delegate.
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
        // This and getConcurrentReports return String rather than int, so a caller that needs a
        // number must parse the value itself.
        return delegate.getConcurrentUsers();
    }

    public java.lang.String getConcurrentReports() throws RemoteException {
        return delegate.getConcurrentReports();
    }

    public java.lang.String[][][] getNewReportInfo(java.lang.String sessionId, java.lang.String viewType ) throws DesignerErrorException, RemoteException {
        // The three-level String array is returned exactly as the delegate built it. Declared
        // application exceptions such as DesignerErrorException are rethrown to RMI callers as
        // themselves, not wrapped in RemoteException.
        return delegate.getNewReportInfo(sessionId, viewType);
    }

    public Vector getRuntimeDHTMLReportsStatus(java.lang.String sessionId) throws RemoteException {
        // The Vector is serialized to remote callers, so every element must be serializable, or
        // the call fails while its result is being marshaled.
        return delegate.getRuntimeDHTMLReportsStatus(sessionId);
    }

    public DHTMLRunTimeReportInfo getBackgroundReportInfo(java.lang.String backgroundReportId) throws RemoteException {
        // Looked up by background-report id alone, with no session id, unlike
        // closeBackgroundReport and stopProcessingBackgroundReport.
        return delegate.getBackgroundReportInfo(backgroundReportId);
    }

    /**
     * Closes the background report backgroundReportId of session sessionId.
     */
    public void closeBackgroundReport(java.lang.String sessionId, java.lang.String backgroundReportId)throws RemoteException{
        delegate.closeBackgroundReport(sessionId, backgroundReportId);
    }

    public boolean stopProcessingBackgroundReport(java.lang.String sessionId,java.lang.String backgroundReportId)throws RemoteException{
        // Returns the delegate's boolean unchanged, and this wrapper does not interpret it.
        return delegate.stopProcessingBackgroundReport(sessionId, backgroundReportId);
    }

    public void reStartRunBackgroundReport(java.lang.String backgroundReportId)throws RemoteException{
        // Takes only the background-report id. The restart is not tied to any session id passed
        // here.
        delegate.reStartRunBackgroundReport(backgroundReportId);

    }

    public java.lang.String openBackgroundReportURI(java.lang.String sessionId,java.lang.String backgroundReportId)throws Exception, RemoteException{
        // Declares plain Exception, so callers must catch broadly. Any checked exception the
        // delegate throws reaches them unchanged.
        return delegate.openBackgroundReportURI(sessionId, backgroundReportId);
    }

    public java.lang.String getBVTree(String sessionId, String rptSetId, String instName, String bvHandle, boolean forceLocal, String key)throws DesignerErrorException, RemoteException{
        // forceLocal and key are handed over as given. This wrapper neither reads nor alters them.
        return delegate.getBVTree(sessionId, rptSetId, instName, bvHandle, forceLocal, key);
    }

    public java.lang.String[] getChartPrimTypeName() throws RemoteException {
        // Takes no arguments, so the same list is available to every session.
        return delegate.getChartPrimTypeName();
    }

    public java.lang.String[] getChartSubTypeName(int primTypeIndex) throws RemoteException {
        // The index is forwarded with no bounds check here. Any out-of-range handling belongs to
        // the delegate.
        return delegate.getChartSubTypeName(primTypeIndex);
    }

    public java.lang.String[][][][] getChartAvailableComboType()throws RemoteException{
        // A four-level String array is marshaled in full on every call, since nothing here caches
        // it.
        return delegate.getChartAvailableComboType();
    }

    public boolean isReportSetFirstOpen(java.lang.String sessionId, java.lang.String rptSetId )throws RemoteException {
        return delegate.isReportSetFirstOpen(sessionId, rptSetId);
    }

    public java.lang.String getSubReportKey(java.lang.String sessionId,java.lang.String rptSetId, java.lang.String rptSheetName, java.lang.String instName) throws RemoteException {
        // Resolves the key for one instance within a session, whereas getSubReportKeys below works
        // from the report set and sheet only, with no session id.
        return delegate.getSubReportKey(sessionId, rptSetId, rptSheetName, instName) ;
    }

    public java.lang.String[] getSubReportKeys(java.lang.String rptSetId, java.lang.String rptSheetName) throws RemoteException {
        return delegate.getSubReportKeys(rptSetId, rptSheetName) ;
    }

    public List getTempFileDirectories()throws RemoteException {
        // Raw List returned by the delegate. Over RMI the concrete list class and its elements
        // must be serializable.
        return delegate.getTempFileDirectories() ;
    }

    public java.lang.String[] getAllRptNames(java.lang.String rptSetId) throws RemoteException {
        // This method and the name lookups that follow key only on rptSetId, with no session id.
        return delegate.getAllRptNames(rptSetId);
    }

    public java.lang.String[] getOpenedRptNames(java.lang.String rptSetId) throws RemoteException {
        return delegate.getOpenedRptNames(rptSetId);
    }

    public java.lang.String[][] getOpenedRptsNames(java.lang.String rptSetId) throws RemoteException {
        // Returns a two-level array, unlike the one-level getOpenedRptNames above. Each is
        // forwarded to its own delegate method.
        return delegate.getOpenedRptsNames(rptSetId);
    }

    public java.lang.String[] getOpenedRptDisplayNames(java.lang.String rptSetId) throws RemoteException {
        return delegate.getOpenedRptDisplayNames(rptSetId);
    }

    public boolean isOpened(java.lang.String rptSetId, java.lang.String rptName) throws RemoteException {
        return delegate.isOpened(rptSetId, rptName);
    }

    public java.lang.String getCurReportId(java.lang.String rptSetId) throws RemoteException {
        return delegate.getCurReportId(rptSetId);

    }

    public java.lang.String getRptSetDisplayName(java.lang.String rptSetId) throws RemoteException {
        return delegate.getRptSetDisplayName(rptSetId);

    }

    public java.lang.String getReportName(java.lang.String sessionId, int reportId) throws RemoteException {
        // The report is chosen by an int id here, not by the String report-set and sheet ids used
        // elsewhere.
        return delegate.getReportName(sessionId, reportId);
    }

    public java.lang.String getCatalogName(java.lang.String rptSetId) throws RemoteException {
        // One-argument variant. The two-String overload below adds sessionId first, and Java
        // chooses between them by argument count.
        return delegate.getCatalogName(rptSetId);
    }

    public java.lang.String getCatalogName(java.lang.String sessionId, java.lang.String rptSetId) throws RemoteException {
        return delegate.getCatalogName(sessionId, rptSetId);
    }

    public java.lang.String getUserName(java.lang.String sessionId) throws RemoteException {
        return delegate.getUserName(sessionId);
    }

    public java.lang.String getUsableReportName(java.lang.String rptSetId) throws RemoteException {
        return delegate.getUsableReportName(rptSetId);
    }

    public int getCurrentPageNumber(java.lang.String sessionId,java.lang.String rptSetId,java.lang.String rptSheetName)throws RemoteException{
        // Page numbers are returned as given. This wrapper does not check them against the total
        // reported by the next method.
        return delegate.getCurrentPageNumber(sessionId, rptSetId, rptSheetName);
         
    }

    public int getTotalPageNumnber(java.lang.String sessionId,java.lang.String rptSetId,java.lang.String rptSheetName)throws RemoteException{
        return delegate.getTotalPageNumnber(sessionId, rptSetId, rptSheetName);

    }

    public int createDHTMLSession(String sessionId, String rptSetId) throws RemoteException {
        // Returns the delegate's int result for the new session, whatever meaning it carries.
        return delegate.createDHTMLSession(sessionId, rptSetId);
    }

    public String createReportSetId() throws RemoteException {
        // Produces an id from the delegate without taking a session. Callers then pass it as
        // rptSetId to the other methods.
        return delegate.createReportSetId();

    }

    public jet.server.intf.dhtml.RemotePropertyInfo getPropertyInfo(String sessionId, String rptSetId,
                String rptSheetName, String instName, String propName) throws RemoteException {
        // A new JRRemotePropertyInfo is built on every call, so two lookups of the same property
        // yield distinct objects. Comparing results by identity never matches.
        return new JRRemotePropertyInfo(delegate.getPropertyInfo(sessionId, rptSetId, rptSheetName, instName, propName));
    }

    public jet.web.dhtml.PropertyInfo getRenderPropertyInfo(String sessionId, String rptSetId, String rptSheetName, String instName, int renderType, String propName)throws RemoteException
    {
        // Unlike getPropertyInfo above, the PropertyInfo is returned unwrapped, so over RMI it
        // travels by serialization.
        return delegate.getRenderPropertyInfo(sessionId, rptSetId, rptSheetName, instName, renderType, propName);
    }

    public jet.web.dhtml.SearchInfo getSearchInfo(String sessionId, String rptSetId,  String rptSheetName) throws jet.rptservice.api.exception.JRScheduleException, java.rmi.RemoteException {
        // Three-argument form. The overload below adds dsId, and Java chooses between them by
        // argument count.
        return delegate.getSearchInfo(sessionId, rptSetId, rptSheetName);
    }

    public jet.web.dhtml.SearchInfo getSearchInfo(java.lang.String sessionId,  java.lang.String rptSetId, String rptSheetName, String dsId) throws jet.rptservice.api.exception.JRScheduleException, java.rmi.RemoteException {
        return delegate.getSearchInfo(sessionId, rptSetId, rptSheetName, dsId);
    }

    public jet.web.dhtml.SearchInfo updateSearchInfo(java.lang.String sessionId,   java.lang.String rptSetId, String rptSheetName)throws jet.rptservice.api.exception.JRScheduleException, RemoteException
    {
        // Forwards with the same three ids as getSearchInfo and returns whatever SearchInfo the
        // delegate produces.
        return delegate.updateSearchInfo(sessionId, rptSetId, rptSheetName);
    }

    public char[] copyText(Hashtable params)throws jet.JDException ,RemoteException
    {
        // Whole content comes back as one char array, so the entire text is marshaled in a single
        // RMI response.
        return delegate.copyText(params);
    }

    public char[] copyText(String sessionId,java.lang.String textName)throws java.io.IOException ,RemoteException
    {
        // This overload names the text by session and text name rather than by a parameter table,
        // and declares IOException instead of JDException.
        return delegate.copyText(sessionId, textName);
    }

    public byte[] copyOctet(Hashtable params)throws jet.JDException ,RemoteException
    {
        // Binary counterpart of copyText. The full byte array is sent in one response.
        return delegate.copyOctet(params);
    }
    
    public byte[] copyOctet(String sessionId,java.lang.String octetName)throws java.io.IOException ,RemoteException
    {
        // Names the octet content by session and name, mirroring copyText's second overload.
        return delegate.copyOctet(sessionId, octetName);
    }

    public int getPageCompCount(String sessionId, String rptSetId, String rptSheetName, String compType)throws RemoteException{
        // compType is a free-form String handed straight to the delegate, which decides which
        // component types it counts.
        return delegate.getPageCompCount( sessionId,  rptSetId,  rptSheetName,  compType);
    }

    public int getBrowserType(String sessionId,String rptSetId,String rptSheetName)throws RemoteException
    {
        // The browser type is an int code from the delegate, and this class does not interpret it.
        return delegate.getBrowserType(sessionId, rptSetId, rptSheetName);
        
    }

    public boolean hasMaster(java.lang.String sessionId, java.lang.String rptSetId, java.lang.String rptSheetName) throws RemoteException {
        // This method and the two after it answer master/detail navigation questions for one sheet
        // by forwarding to the delegate.
        return delegate.hasMaster(sessionId, rptSetId, rptSheetName);
          
    }

    public boolean hasPrevDetail(java.lang.String sessionId,java.lang.String rptSetId, java.lang.String rptSheetName)  throws RemoteException {
        return delegate.hasPrevDetail(sessionId, rptSetId, rptSheetName);
          
    }

    public boolean hasNextDetail(java.lang.String sessionId,java.lang.String rptSetId, java.lang.String rptSheetName)  throws RemoteException {
        return delegate.hasNextDetail(sessionId, rptSetId, rptSheetName);
          
    }

    public Hashtable handleDHTMLRunTimeInfo(Hashtable params) throws RemoteException {
        // Both the request table and the response table cross RMI as serialized copies.
        return delegate.handleDHTMLRunTimeInfo(params);

    }

    public boolean isLink(String sessionId, String rptSetId, String rptSheetName) throws RemoteException
    {
        return delegate.isLink( sessionId, rptSetId, rptSheetName);

    }

    public boolean isModified(String sessionId, String rptSetId) throws RemoteException
    {
        return delegate.isModified(sessionId, rptSetId);
    } 

    public boolean isFirstOpen(java.lang.String sessionId) throws RemoteException {
        return delegate.isFirstOpen(sessionId);
          
    }

    public Hashtable dispatch(Hashtable params) throws jet.JDException ,RemoteException
    {
        // This overload returns a Hashtable. The one below takes a sessionId first and returns a
        // Vector, and callers select between them by argument count.
        return delegate.dispatch(params);
    }

    public Vector dispatch(String sessionId,Hashtable params) throws RptServerException ,java.io.IOException ,RemoteException 
    {
        // Declares RptServerException and IOException rather than JDException, matching its
        // delegate method.
        return delegate.dispatch(sessionId, params);
    }

    public Map OpenAndGetReportInfo(Hashtable params) throws JDException, RemoteException {
        // Returns a Map built by the delegate. Over RMI the concrete map class must be
        // serializable.
        return  delegate.OpenAndGetReportInfo(params);
        
    }

    public Vector getDlgStatus(java.lang.String sessionId, String rptSetId, String rptSheetName, String dlgType) throws jet.rptservice.api.exception.JRScheduleException ,RemoteException
    {
        // dlgType is an arbitrary String. The delegate decides what each dialog type reports.
        return delegate.getDlgStatus(sessionId, rptSetId, rptSheetName, dlgType);
    }

    public RemoteDHTMLToolkit getDHTMLToolkit() throws RemoteException {
        // Created on first use, wrapping whatever delegate.getDHTMLToolkit returns at that moment,
        // and reused afterwards.
        if (toolkit == null)
            toolkit = new JRRemoteDHTMLToolkit(delegate.getDHTMLToolkit());
        return toolkit;
    }

    /** 
     * @throws RemoteException 
     * @see jet.server.intf.dhtml.RemoteDHTMLClientService#getRptPageWH(java.lang.String, java.lang.String, java.lang.String)
     */
    public int[] getRptPageWH(String sessionId, String rptSetId,
            String rptSheetName) throws RemoteException {
        // The page width and height array comes straight from the delegate, with no length check
        // here.
        return delegate.getRptPageWH(sessionId, rptSetId, rptSheetName);
    }
    /** 
     * @throws RemoteException 
     * @see jet.server.intf.dhtml.RemoteDHTMLClientService#getDHTMLConfig()
     */
    public RemoteDHTMLConfig getDHTMLConfig() throws RemoteException {
        // Same lazy pattern as the toolkit: the delegate is asked once and the wrapper is then
        // shared.
        if(config == null)
            config = new JRRemoteDHTMLConfig(delegate.getDHTMLConfig());
        return config;
    }
    /** 
     * @throws RemoteException 
     * @see jet.server.intf.dhtml.RemoteDHTMLClientService#getDHTMLDataInfo()
     */
    public RemoteDHTMLDataInfo getDHTMLDataInfo() throws RemoteException {
        // Same lazy pattern: the first call creates the wrapper and every later call returns it.
        if(dataInfo == null)
            dataInfo = new JRRemoteDHTMLDataInfo(delegate.getDHTMLDataInfo());
        return dataInfo;
    }
    /** 
     * @throws RemoteException 
     * @see jet.server.intf.dhtml.RemoteDHTMLClientService#expire(java.lang.String)
     */
    public void expire(String sessionId) throws RemoteException {
        // Forwards the session id only. Any cleanup of that session's report sets happens in the
        // delegate.
        delegate.expire(sessionId);
    }
    /** 
     * @throws RemoteException 
     * @see jet.server.intf.dhtml.RemoteDHTMLClientService#isParameterReferedBy(java.lang.String, java.lang.String, java.lang.String)
     */
    public boolean isParameterReferedBy(String sessionId, String rptSetId,
            String paramName) throws RemoteException {
        // The next method takes the same three ids plus rawParamValue and returns a table instead
        // of a boolean.
        return delegate.isParameterReferedBy(sessionId, rptSetId, paramName);
    }
    /** 
     * @throws RemoteException 
     * @see jet.server.intf.dhtml.RemoteDHTMLClientService#getReferedByParameters(java.lang.String, java.lang.String, java.lang.String, java.lang.String)
     */
    public Hashtable getReferedByParameters(String sessionId, String rptSetId,
            String paramName, String rawParamValue) throws RemoteException {
        // String version of the lookup. The Object overload at the end of the class handles other
        // static types.
        return delegate.getReferedByParameters(sessionId, rptSetId, paramName, rawParamValue);
    }
    /** 
     * @throws RemoteException 
     * @see jet.server.intf.dhtml.RemoteDHTMLClientService#setCloseWindow(java.lang.String, boolean)
     */
    public void setCloseWindow(String sessionId, boolean isClose)
            throws RemoteException {
        // Session-scoped variant. The overload below takes only the flag, and Java picks between
        // them by argument count.
        delegate.setCloseWindow(sessionId, isClose);
        
    }
    /** 
     * @throws RemoteException 
     * @see jet.server.intf.dhtml.RemoteDHTMLClientService#setCloseWindow(boolean)
     */
    public void setCloseWindow(boolean isClose) throws RemoteException {
        // Passes no session id, so the delegate cannot tie this setting to any one session.
        delegate.setCloseWindow(isClose);
    }
    /** 
     * @throws RemoteException 
     * @see jet.server.intf.dhtml.RemoteDHTMLClientService#isCloseWindow(java.lang.String)
     */
    public boolean isCloseWindow(String sessionId) throws RemoteException {
        // Reads the session-scoped flag. There is no getter here for the session-less setter.
        return delegate.isCloseWindow(sessionId);
    }

    public boolean isDesignerViewMode(String sessionId, String rptSetId)
            throws RemoteException
    {
        // Forwards the session and report-set ids and returns the delegate's boolean unchanged.
        return delegate.isDesignerViewMode( sessionId,  rptSetId);
    }

    public String getMainPage() throws RemoteException
    {
        // Takes no ids, so the answer cannot vary by session.
        return delegate.getMainPage();
    }

    public String getRptSheetDesc(String rptSetId, String rptSheetName)
            throws RemoteException
    {
        return delegate.getRptSheetDesc( rptSetId,  rptSheetName);
    }

    public String getRptSheetDisplayName(String rptSetId, String rptSheetName)
            throws RemoteException
    {
        return delegate.getRptSheetDisplayName( rptSetId,  rptSheetName);
    }

    public void setParsedOpenreport(String sessionId, String rptSetId,
            Hashtable openParams) throws RemoteException
    {
        // Over RMI the delegate receives a deserialized copy of openParams. Later edits by the
        // caller to its own table do not reach the server.
        delegate.setParsedOpenreport( sessionId,  rptSetId,  openParams);
    }

    public Hashtable getParsedOpenreport(String sessionId, String rptSetId)
            throws RemoteException
    {
        // Returns what the delegate holds for this session and report set. Remote callers receive
        // a copy, not a live view.
        return delegate.getParsedOpenreport( sessionId,  rptSetId);
    }

    public String[] getParameterNames(String sessionId, String rptSetId)
            throws RemoteException
    {
        // The parameter getters that follow take a parameter name from this list together with the
        // same session and report-set ids.
        return delegate.getParameterNames( sessionId,  rptSetId);
    }
 
    public String[] getParameterDefaultValues(String sessionId,String rptSetId,String paramName) throws RemoteException
    {
        // Returns all default values as an array, whereas getParameterDefaultValue below returns a
        // single String.
        return delegate.getParameterDefaultValues(sessionId,rptSetId,paramName);
    }
    
    public String getParameterDefaultValue(String sessionId,String rptSetId,String paramName) throws RemoteException
    {
        return delegate.getParameterDefaultValue(sessionId, rptSetId, paramName);
    }
    
    public  String[][] getParameterDisplayAndRealValues(String sessionId,String rptSetId,String paramName) throws RemoteException
    {
        // Two-level array from the delegate. This wrapper does not check its shape.
        return delegate.getParameterDisplayAndRealValues(sessionId,rptSetId,paramName);
    }
    
    public boolean isParameterOnlySelect(String sessionId, String rptSetId, String paramName) throws RemoteException 
    {
        // This method and the three after it return a single attribute of the named parameter,
        // each through its own delegate method.
        return delegate.isParameterOnlySelect(sessionId,rptSetId,paramName);
    }

    public String getParameterFormat(String sessionId, String rptSetId, String paramName)
            throws RemoteException
    {
        return delegate.getParameterFormat(sessionId,rptSetId,paramName);
    }

    public String getParameterType(String sessionId, String rptSetId, String paramName)
            throws RemoteException
    {
        return delegate.getParameterType(sessionId,rptSetId,paramName);
    }

    public String getParameterPrompt(String sessionId, String rptSetId, String paramName)
            throws RemoteException
    {
        return delegate.getParameterPrompt(sessionId,rptSetId,paramName);
    }

    public boolean isParameterRequired(String sessionId, String rptSetId, String paramName)
            throws RemoteException
    {
        // Returns the delegate's answer for this parameter directly.
        return delegate.isParameterRequired(sessionId, rptSetId, paramName);
    }

    public void loadSkin(String sessionId, String rptSetId) throws RemoteException
    {
        // Returns nothing, so any effect is visible only through the delegate's later answers.
        delegate.loadSkin(sessionId, rptSetId);
    }

    public String[] getJoinPathList(String sessionId, String rptSetId)
            throws RemoteException
    {
        // The list is resolved by the delegate from the session and report-set ids.
        return delegate.getJoinPathList(sessionId, rptSetId);
    }

    public RemotePropertyInfo getPagePropertyInfo(String sessionId,
            String rptSetId, String rptSheetName, String subReportKey) throws RemoteException
    {
        // Each result is wrapped in a new JRRemotePropertyInfo, as getPropertyInfo does.
        return new JRRemotePropertyInfo(delegate.getPagePropertyInfo(sessionId, rptSetId, rptSheetName, subReportKey));
    }

    public RemotePropertyInfo getPagePropertyInfo(String sessionId,
            String rptSetId, String rptSheetName,String propName,String instName,String instanceId) throws RemoteException
    {
        // Six-argument overload, ordered propName, instName, instanceId to match
        // buildPagePropertyElement. The result is wrapped like the overload above.
        return new JRRemotePropertyInfo(delegate.getPagePropertyInfo(sessionId, rptSetId, rptSheetName, propName,instName,instanceId));
    }

    public RemotePropertyInfo getReportPropertyInfo(String sessionId,
            String rptSetId, String rptSheetName, String propName) throws RemoteException
    {
        // Also wrapped per call, so repeated calls give distinct objects.
        return new JRRemotePropertyInfo(delegate.getReportPropertyInfo(sessionId, rptSetId, rptSheetName, propName));
    }

    public String getHomePath() throws RemoteException
    {
        // This and the two help-path getters take no session, so their results are the same for
        // every caller.
        return delegate.getHomePath();
    }
    
    public String getHelpPath(String keyWord) throws RemoteException{
        return delegate.getHelpPath(keyWord);
    }
    
    public String getHelpRootPath() throws RemoteException{
        return delegate.getHelpRootPath();
    }

    public String getCatalogResourceName(String sessionId,
            String rptSetId, String rptSheetName) throws RemoteException
    {
        // Resource names come from the delegate for the given sheet, with no transformation here.
        return delegate.getCatalogResourceName(sessionId, rptSetId, rptSheetName);
    }

    public String getReportResourceName(String sessionId,
            String rptSetId, String rptSheetName) throws RemoteException
    {
        return delegate.getReportResourceName(sessionId, rptSetId, rptSheetName);
    }

    public boolean getCanUndo(String sessionId, String rptSetId, String rptSheetName) throws RemoteException 
    {
        // This and getCanRedo each ask the delegate about a single sheet's history.
        return delegate.getCanUndo(sessionId,rptSetId,rptSheetName);
    }
    
    public boolean getCanRedo(String sessionId, String rptSetId, String rptSheetName) throws RemoteException 
    {
        return delegate.getCanRedo(sessionId,rptSetId,rptSheetName);
    }
    
    public String[] parseRuntimeID(String runtimeID) throws RemoteException {
        // Parsing is done entirely by the delegate, which returns the parts as a String array.
        return delegate.parseRuntimeID(runtimeID);
    }
    public void setDHTMLRptSheetByteArrayContent(String sessionId,
            String rptSetId, String rptSheetName, byte[] data)
            throws RemoteException {
        // Through RMI the byte array arrives as a copy, so the caller may reuse its buffer once
        // the call returns.
        delegate.setDHTMLRptSheetByteArrayContent(sessionId, rptSetId, rptSheetName, data);
    }

    /** 
     * @throws RemoteException 
     * @see jet.server.intf.dhtml.RemoteDHTMLClientService#getRptSheetOpenState(java.lang.String, java.lang.String)
     */
    public Hashtable getRptSheetOpenState(String sessionId, String rptSetId)
            throws RemoteException {
        // The returned table is a serialized copy for remote callers.
        return delegate.getRptSheetOpenState(sessionId, rptSetId);
    }

    /** 
     * @throws RemoteException 
     * @see jet.server.intf.dhtml.RemoteDHTMLClientService#getOpenReportStates(java.lang.String, java.lang.String)
     */
    public int[] getOpenReportStates(String sessionId, String rptSetId)
            throws RemoteException {
        // Returns an int array from the delegate, in whatever order it fills it.
        return delegate.getOpenReportStates(sessionId, rptSetId);
    }
    
    public boolean canNewReport(String sessionId, String rptSetId, String rptSheetName) throws RemoteException {
        // Answers for one sheet, using the usual three ids.
        return delegate.canNewReport(sessionId, rptSetId, rptSheetName);
    }

    public String checkSelectParameters(String sessionId, String rptSetId,String rptSheetName, Hashtable params)
		throws RemoteException {
		// params crosses RMI as a copy. The String result is passed back unchanged.
		return delegate.checkSelectParameters(sessionId, rptSetId,rptSheetName, params);
	}

	public String convertingOldReport(String oldVersionResource, String newVersionResource)
		throws RemoteException {
		// Both resource names go straight to the delegate, and its String reply is returned.
		return delegate.convertingOldReport(oldVersionResource, newVersionResource);
	}

	public boolean isOldReport(String clsFileName) throws JDException,
		RemoteException {
		// JDException from the delegate reaches the caller unwrapped.
		return delegate.isOldReport(clsFileName);
	}

	public boolean isNewReportSet(String sessionId, String rptSetId)
		throws RemoteException {
		return delegate.isNewReportSet(sessionId, rptSetId);
	}

	public boolean isRSD(String sessionId, String rptSetId) throws RemoteException {
		// isRSD, isRsdFile and isRSDFile each forward to a different delegate method of the same
		// name, so they are not aliases of one another here.
		return delegate.isRSD(sessionId, rptSetId);
	}

	public boolean isRsdFile(String sessionId, String rptSetId)
		throws RemoteException {
		return delegate.isRsdFile(sessionId, rptSetId);
	}

	public boolean isRptSheetSaved(String sessionId, String rptSetId,
		String rptSheetName) throws RemoteException {
		return delegate.isRptSheetSaved(sessionId, rptSetId, rptSheetName);
	}

	public boolean isSaved(String sessionId, String rptSetId)
		throws RemoteException {
		return delegate.isSaved(sessionId, rptSetId);
	}

	public boolean isShowSpalshScreen(String sessionId) throws RemoteException {
		return delegate.isShowSpalshScreen(sessionId);
	}

	public boolean isTaglib(String sessionId, String rptSetId)
		throws RemoteException {
		return delegate.isTaglib(sessionId, rptSetId);
	}

	public String[][] getStyleList() throws RemoteException {
		// Takes no ids, so every session sees the same style list.
		return delegate.getStyleList();
	}

	public String getCurrentStyle(String sessionId, String rptSetId,
		String rptSheetName) throws RemoteException {
		return delegate.getCurrentStyle(sessionId, rptSetId, rptSheetName);
	}

	public String getRptLanguage(String sessionId, String rptSetId,
		String rptSheetName) throws RemoteException {
		return delegate.getRptLanguage(sessionId, rptSetId, rptSheetName);
	}

	public String getRptEncoding(String sessionId, String rptSetId,
		String rptSheetName) throws RemoteException {
		return delegate.getRptEncoding(sessionId, rptSetId, rptSheetName);
	}

	public String getRptCountry(String sessionId, String rptSetId,
		String rptSheetName) throws RemoteException {
		return delegate.getRptCountry(sessionId, rptSetId, rptSheetName);
	}

	public String[][] getPagePanelsObject(String sessionId, String rptSetId,
		String rptSheetName) throws RemoteException {
		return delegate.getPagePanelsObject(sessionId, rptSetId, rptSheetName);
	}

	public PropertyInfo getPropertyInfo(String sessionId, String rptSetId,
		String rptSheetName, String instName, String chartCompName, String propName)
		throws RemoteException {
		// This six-argument overload returns a raw PropertyInfo, while the five-argument one at
		// the top wraps its result in JRRemotePropertyInfo.
		return delegate.getPropertyInfo(sessionId, rptSetId, rptSheetName, instName,
			chartCompName, propName);
	}

	public String getPropertyValue(String sessionId, String rptSetId,
		String rptSheetName, String instName, String chartCompName, String propName)
		throws RemoteException {
		// Uses the same six ids as the overload above but returns only the value as a String.
		return delegate.getPropertyValue(sessionId, rptSetId, rptSheetName,
			instName, chartCompName, propName);
	}

	public String[] getPropertyValueList(String sessionId, String rptSetId,
		String rptSheetName, String instName, String chartCompName, String propName)
		throws RemoteException {
		return delegate.getPropertyValueList(sessionId, rptSetId, rptSheetName,
			instName, chartCompName, propName);
	}

	public boolean isFinishPipeline(String sessionId, String rptSetId,
		String rptSheetName) throws RemoteException {
		return delegate.isFinishPipeline(sessionId, rptSetId, rptSheetName);
	}

	public void notify_change_engine_dosort_buffer_size(int blockSize) throws RemoteException {
		// Takes only the size and no session id, so it is not scoped to a session.
		delegate.notify_change_engine_dosort_buffer_size(blockSize);
	}
	//返回所有字体
	public String[] getAllFonts() throws RemoteException{
		return delegate.getAllFonts();
	}
	
	public String[][] getGotoList(String sessionId, String rptSetId) throws RemoteException{
		// Two-level array from the delegate, passed back as is.
		return delegate.getGotoList(sessionId, rptSetId);
	}
	
	public void removeParsedOpenreportParameter(String sessionId,String rptSetId)throws RemoteException{
		// Forwards to the delegate with the same ids setParsedOpenreport takes.
		delegate.removeParsedOpenreportParameter(sessionId, rptSetId);
	}

	public boolean isRSDFile(String sessionId, String rptSetId) throws RemoteException {
		return delegate.isRSDFile(sessionId, rptSetId);    
	} 
	public String getCurrentPagePanelInstanceName(String sessionId, String rptSetId, String rptSheetName, String instName) throws RemoteException {
		// instName names the panel instance to look up within the sheet.
		return delegate.getCurrentPagePanelInstanceName(sessionId, rptSetId, rptSheetName, instName);
	}

	public int canDoAction(int actionType) throws RemoteException {
		// actionType is forwarded as an int, and the int result is returned without
		// interpretation.
		return delegate.canDoAction(actionType);
	}

	public CatalogInfo getCatalogInfo(String sessionId, String catalog)
			throws RemoteException {
		// Two-argument form keyed by catalog name. The four-argument overload further down looks
		// it up through a sheet instance instead.
		return delegate.getCatalogInfo(sessionId, catalog);
	}

	public ChartTypeInfo getChartTypeInfo() throws RemoteException {
		return delegate.getChartTypeInfo();
	}

	public PropertiesInfo getPropertisInfo(String sessionId, String rptSetId,
			String rptSheetName, String instName, String chartCompName)
			throws RemoteException {
		// With chartCompName. The overload below omits it, and Java selects between them by
		// argument count.
		return delegate.getPropertisInfo(sessionId, rptSetId, rptSheetName, instName, chartCompName);
	}

	public PropertiesInfo getPropertisInfo(String sessionId, String rptSetId,
			String rptSheetName, String instName) throws RemoteException {
		return delegate.getPropertisInfo(sessionId, rptSetId, rptSheetName, instName);
	}

	public PropertiesInfo getRenderPropertyInfo(String sessionId, String rptSetId,
			String rptSheetName, String instName, int renderType) throws RemoteException {
		// Five-argument overload returning PropertiesInfo. The six-argument getRenderPropertyInfo
		// above returns a single PropertyInfo.
		return delegate.getRenderPropertyInfo(sessionId, rptSetId, rptSheetName, instName, renderType);
	}

	public PropertiesInfo getPagePropertiesInfo(String sessionId, String rptSetId,
			String rptSheetName, String dsName, String panelName) throws RemoteException {
		// dsName and panelName are passed through as given.
		return delegate.getPagePropertiesInfo(sessionId, rptSetId, rptSheetName, dsName, panelName);
	}

	public PropertiesInfo getReportPropertiesInfo(String sessionId, String rptSetId,
			String rptSheetName) throws RemoteException {
		return delegate.getReportPropertiesInfo(sessionId, rptSetId, rptSheetName);
	}

	public ParametersInfo getParametersInfo(String sessionId, String rptSetId)
			throws RemoteException {
		// Returns parameter details as one ParametersInfo object rather than the per-attribute
		// getters above.
		return delegate.getParametersInfo(sessionId, rptSetId);
	}

	public ParametersInfo getReferedByParametersInfo(String sessionId,
			String rptSetId, String paramName, String rawParamValue)
			throws RemoteException {
		return delegate.getReferedByParametersInfo(sessionId, rptSetId, paramName, rawParamValue);
	}

	public JNode getCubeTreeNode(String rptSetId, String rptSheetName,
			String cubeName) throws RemoteException {
		// Three-argument form. The overload below adds a HashMap context that is serialized along
		// with the call.
		return delegate.getCubeTreeNode(rptSetId, rptSheetName, cubeName);
	}

	public FlyFormula getFlyFormula(String rptSetId,
			DHTMLFlyResourceScope scope, String formulaName)
			throws RemoteException {
		// scope tells the delegate where to look up the named formula. It crosses RMI by value.
		return delegate.getFlyFormula(rptSetId, scope, formulaName);
	}

	public FlyMeasure getFlyMeasure(String rptSetId,
			DHTMLFlyResourceScope scope, String measureName)
			throws RemoteException {
		return delegate.getFlyMeasure(rptSetId, scope, measureName);
	}

	public boolean checkFlyResourceName(String rptSetId,
			DHTMLFlyResourceScope scope, String modelName)
			throws RemoteException {
		return delegate.checkFlyResourceName(rptSetId, scope, modelName);
	}

	public String checkFlyFormulaSyntax(String rptSetId,
			DHTMLFlyResourceScope scope, String formulaExp)
			throws RemoteException {
		// Returns the delegate's String result for the expression, unchanged.
		return delegate.checkFlyFormulaSyntax(rptSetId, scope, formulaExp);
	}

	public CatalogInfo getCatalogInfo(String sessionId, String rptSetId,
			String rptSheetName, String instName) throws RemoteException {
		return delegate.getCatalogInfo(sessionId, rptSetId, rptSheetName, instName);
	}

	public JNode getCubeTreeNode(String rptSetId, String rptSheetName,
			String cubeName, HashMap context) throws RemoteException {
		// Over RMI the delegate gets a copy of context, so entries it adds are not visible to the
		// caller.
		return delegate.getCubeTreeNode(rptSetId, rptSheetName, cubeName, context);
	}

	public boolean isOldRptSetVersion(String rptSetId) throws RemoteException {
		return delegate.isOldRptSetVersion(rptSetId);
	}

	/**
	 * Overload of getReferedByParameters that takes rawParamValue as an Object. The argument must be
	 * serializable to cross RMI, and overload resolution picks this version when the static type
	 * is not String.
	 */
	public Hashtable getReferedByParameters(String sessionId, String rptSetId,
			String paramName, Object rawParamValue) throws RemoteException {
		// Because rawParamValue has static type Object here, Java can only bind this call to a
		// delegate overload that accepts an Object, never to the String-taking one.
		return delegate.getReferedByParameters(sessionId, rptSetId, paramName, rawParamValue);
	}

	public String getResultTempPath(String sessionId, String rptSetId, String rptSheetName) throws RemoteException {
		// Forwards the same three ids and returns the delegate's path String unchanged.
		return delegate.getResultTempPath(sessionId, rptSetId, rptSheetName);
	}
}
