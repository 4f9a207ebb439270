/*
 * Wraps one JREngine and exposes it to remote callers: most setters forward straight to the
 * engine, while report and parameter paths are first resolved through the resource manager.
 * setRunningSheets builds parallel arrays of queue elements and report-engine slots, indexed like
 * sheetNames. createJREngine registers those queue elements, creates the engine and stamps its ID
 * onto each one, and createReportEngine then fills one slot per sheet. For bursting,
 * prepareBurstingData starts an executor and a preparation thread; callers then pull data block
 * sets, read their streams and release them. A forced engineExit sets the exiting flag, which
 * makes the long entry points throw TaskCanceledException, and engine events are relayed to the
 * remote task listener.
 */
package jet.server.jrc.engine;

import com.mirevo.common.api.JdbcDriversConfig;
import com.mirevo.common.impl.DriverConfigFactory;
import com.mirevo.report.convert.ConverterFactory;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.rmi.NoSuchObjectException;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.sql.Connection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Properties;
import java.util.Vector;

import jet.bean.EngineProperties;
import jet.bean.JREngine;
import jet.bean.ReportInfo;
import jet.dataengine.api.DSException;
import jet.dataengine.api.DataBlock;
import jet.dataengine.api.DataBlockSet;
import jet.datasource.InputStreamFactory;
import jet.datasource.JRExternalQueryRunner;
import jet.jetc.ReadFailureException;
import jet.report.JetRptReportPanel;
import jet.reportLogic.objectInfo.bursting.BurstingSchema;
import jet.rptengine.EngineMsgListener;
import jet.rptservice.api.exception.JRScheduleException;
import jet.security.PageACL;
import jet.server.ServerEnv;
import jet.server.api.ReportSheetInfo;
import jet.server.api.SecurityContext;
import jet.server.api.ServerInfo;
import jet.server.api.exception.UnknownResource;
import jet.server.intf.engine.ConnectionInfoProvider;
import jet.server.intf.engine.EngineContext;
import jet.server.intf.engine.ReportEngine;
import jet.server.intf.engine.ReportSetEngine;
import jet.server.jrc.resource.ResourceToolkit;
import jet.server.jrc.resource.nls.NLSUtil;
import jet.server.jrserver.JRReportSheetInfo;
import jet.server.jrserver.JRResourceManager;
import jet.server.log.ServiceLogger;
import jet.server.schedule.SchdTools;
import jet.server.schedule.bursting.MultiBurstingExecutor;
import jet.server.schedule.bursting.SubTaskThreadListener;
import jet.server.schedule.jrtasks.JRTUtil;
import jet.server.schedule.jrtasks.TaskCanceledException;
import jet.universe.JetUUniverse;
import jet.util.EngineErrorListener;
import jet.util.EngineRuntimeInfo;
import jet.util.NLSBundleInfo;
import jet.util.RuntimeInfo;

/**
 * 此类作为报表的计算引擎上下文
 */
public class JREngineContext extends RemoteEngineBase implements
		EngineMsgListener, EngineContext, EngineErrorListener {

	/**
	 * The engine every forwarding method calls; it is null until createJREngine and again after
	 * engineExit, so those methods must only be called between the two.
	 */
	protected JREngine jrengine = null;
	/**
	 * Created lazily by the getReportSetEngine overloads and then reused, replaced on every
	 * getBurstingReportSetEngine call, and freed and unexported by a complete engineExit.
	 */
	private JRReportSetEngine reportSetEngine = null;
	/**
	 * reportName holds the resolved, possibly converted, report path from setReportName; catName
	 * is set only when that path does not end with .clx.
	 */
	String reportName = null, catName = null;
	/**
	 * Set only when setParamFile handles a local, non-shared file, so deleteParamFile has
	 * something to remove only in that case.
	 */
	private String localParamFile = null;
	/**
	 * Together with queueElements and reportEngines this forms parallel arrays: index i of each
	 * belongs to the same sheet, and a null sheet list gives one-element arrays.
	 */
	private String[] sheetNames = null;
	private EngineQueueElement[] queueElements = null;
	private ReportEngine[] reportEngines = null;
	private PageACL pageAcl = null;
	private ServerInfo serverInfo = null;
	/**
	 * Set by engineExit to its isForcing argument; while true, the cancel checks throw
	 * TaskCanceledException(600032).
	 */
	private boolean exiting = false;
	
	/**
	 * Non-null from prepareBurstingData until engineExit, which uses its presence to choose
	 * between burstingExecutor.exit() and dequeueEngine().
	 */
	MultiBurstingExecutor burstingExecutor = null;
	private PrepareBurstingDataThread prepareThread = null;
	private NonBurstingResultTaskThread nonBurstingResultThread = null;
	/**
	 * Schema list used only for non-bursting report set engines; bursting engines take theirs from
	 * subTaskListener.
	 */
	private String[] selectedSchemas = null;

	/**
	 * Both constructors only pass their arguments to the base class; the sheet arrays stay null
	 * until setRunningSheets runs.
	 */
	public JREngineContext(JRResourceManager rsid, EngineManager em)
			throws RemoteException {
		super(rsid, em);
	}

	public JREngineContext(String catName, String paramName,
			JRResourceManager rsMan) throws RemoteException {
		super(catName, paramName, rsMan);
	}

	public JREngine getJREngine() {
		return jrengine;
	}

	/**
	 * Needs setRunningSheets first so that the arrays exist. If it was given null, the requested
	 * sheet becomes the only name: setRunningSheets(null) then createReportEngine("S1") gives
	 * sheetNames {"S1"}, and queueElementFor and indexOfSheet both resolve to slot 0.
	 */
	public ReportEngine createReportEngine(String sheetName)
			throws TaskCanceledException, JRScheduleException, RemoteException {
		if (sheetNames == null) {
			sheetNames = new String[1];
			sheetNames[0] = sheetName;
		}
		JRReportEngine rptEng = new JRReportEngine(this, reportSetEngine,
				sheetName);
		rptEng.createEngine(queueElementFor(sheetName));
		reportEngines[indexOfSheet(sheetName)] = rptEng;
		return rptEng;
	}

	/**
	 * Linear search that falls back to slot 0 when the name is absent: with sheetNames {"A","B"},
	 * "B" gives 1 and "C" gives 0.
	 */
	private int indexOfSheet(String sheetName) {
		int i = 0;
		for (; i < sheetNames.length; i++) {
			if (sheetNames[i].equals(sheetName))
				break;
		}
		if (i >= sheetNames.length)
			i = 0;

		return i;
	}

	/**
	 * Releases only slot 0, which matches the single-sheet layout built when setRunningSheets gets
	 * null.
	 */
	public void decRptEngineRef() {
		super.decRptEngineRef(reportEngines[0], queueElements[0]);
	}

	/**
	 * Rebuilds both arrays from scratch, giving each queue element its sheet name; report-engine
	 * slots start empty and are filled by createReportEngine.
	 */
	public void setRunningSheets(String[] sheetNames) {
		this.sheetNames = sheetNames;
		if (sheetNames == null) {
			reportEngines = new ReportEngine[1];
			queueElements = new EngineQueueElement[1];
			queueElements[0] = new EngineQueueElement(null);
		} else {
			reportEngines = new ReportEngine[sheetNames.length];
			queueElements = new EngineQueueElement[sheetNames.length];
			for (int i = 0; i < sheetNames.length; i++) {
				queueElements[i] = new EngineQueueElement(sheetNames[i]);
			}
		}
	}

	/**
	 * The priority field is kept for the bursting threads. The stamping loop must follow
	 * setRunningSheets, because that call replaces the queue element array.
	 */
	public void setRunningSheets(String[] names, int priority)
			throws RemoteException {
		this.priority = priority;
		setRunningSheets(names);
		for (int i = 0; i < queueElements.length; i++) {
			queueElements[i].setPriority(priority);
			queueElements[i].setTaskID(getTaskID());
		}
	}

	/**
	 * With no sheet list the single element serves any name; with a list, an unknown name yields
	 * null.
	 */
	private EngineQueueElement queueElementFor(String sheetName) {
		if (sheetNames == null)
			return queueElements[0];
		for (int i = 0; i < sheetNames.length; i++) {
			if (sheetNames[i].equals(sheetName))
				return queueElements[i];
		}
		return null;
	}

	/**
	 * The application URL given to createJREngine, later handed to MultiBurstingExecutor.
	 */
	private String engineName;

	public void createJREngine(String appUrl, String tempDir, String engineSID,
			boolean singleThread) throws TaskCanceledException, RemoteException {
		engineName = appUrl;
		// When the local manager does not accept the queue elements, creation is cancelled only if
		// the context is exiting; otherwise it goes on.
		if (!localManager.incThreadQueueController(queueElements)) {
			if (exiting)
				throw new TaskCanceledException(600032);
		}

		JdbcDriversConfig driversConfig = DriverConfigFactory
				.getJdbcDriversConfig();
		jrengine = new JREngine(new EngineProperties(appUrl, tempDir,
				engineSID, driversConfig, ServerEnv.getCompressIO()));
        
        ServiceLogger.logDebug(4600195, 
                new Object[] { new Integer(jrengine.getID()) }, 4);

        // The transaction ID and report name are gathered only for the dump log below, and lookup
        // failures are ignored so they cannot stop engine creation.
        String dbTransId=null;
        String dbReportName=null;
		try{
			dbTransId=getSequenceID();
		}catch(Exception ignore){}
		
		try{
			dbReportName=(getCurrentReport()==null)?reportName:getCurrentReport().getName();
		}catch(Exception ignore){}
		
		// The isLoggable guard avoids building the argument array when this dump level is off.
		if(ServiceLogger.isLoggable(6,5)){
			ServiceLogger.logDump(5600151,
					new Object[]{
						String.valueOf(jrengine.getID()),
						dbTransId,
						dbReportName	        	        	
	        	    },5);
		}
        
		// Each queue element gets the new engine's ID before the report-set reference is counted.
		int id = jrengine.getID();
		for (int i = 0; i < queueElements.length; i++) {
			queueElements[i].setEngineID(id);
		}
		localManager.incRptSetEngineRef(jrengine);
	}

	public boolean hasPageSecurity() throws RemoteException {
		return jrengine.hasPageSecurity();
	}

	/**
	 * Keeps a local copy because prepareBurstingData passes singleThread to MultiBurstingExecutor;
	 * the default is true.
	 */
	public void setSingleThread(boolean single) throws RemoteException {
		singleThread = single;
		jrengine.setSingleThread(single);
	}

	/**
	 * Only the engine's priority changes; the priority field used for bursting threads comes from
	 * setRunningSheets(String[], int).
	 */
	public void setPriority(int priority) throws RemoteException {
		jrengine.setPriority(priority);
	}

	public void setLocale(Locale loc) throws RemoteException {
		//处理新的本地化资源设置；
		Properties p = NLSUtil.getFontMapInfo(loc);
		// Without a font map only the locale is set. Otherwise the encoding entry is taken out of
		// the properties and passed separately, together with the remaining entries as bundle
		// info.
		if (p == null) {
			jrengine.setLocale(loc);
		} else {
			String encoding = p.getProperty(NLSUtil.NLS_ENCODING);
			p.remove(NLSUtil.NLS_ENCODING);
			jrengine.setBoundleInfo( p, loc,encoding);
		}
	}

	public void setLocale(String locTag) throws RemoteException {
		// The tag is passed as the language argument of Locale, so it is not split into language
		// and country; the fallback below passes the raw tag string instead.
		Locale loc = new Locale(locTag);
		//处理新的本地化资源设置；
		Properties p = NLSUtil.getFontMapInfo(loc);
		if (p == null) {
			jrengine.setLocale(locTag);
		} else {
			String encoding = p.getProperty(NLSUtil.NLS_ENCODING);
			p.remove(NLSUtil.NLS_ENCODING);
			jrengine.setBoundleInfo( p, loc,encoding);
		}
	}

	public void setEncoding(String enc) throws RemoteException {
		jrengine.setEncoding(enc);
	}

	public void setConvertEncoding(int type, int convByteNum)
			throws RemoteException {
		jrengine.setConvertEncoding(type, convByteNum);
	}

	public void setStyleGroup(String styleGroup) throws RemoteException {
		jrengine.setStyleGroup(styleGroup);
	}

	public void setUserName(String user) throws RemoteException {
		jrengine.setUserName(user);
	}

	public void setClientName(String name) throws RemoteException {
		jrengine.setClientName(name);
	}

	/**
	 * Shared-directory files are handed to the engine by their given path. Others use their local
	 * name: remote files are first copied there, and for local ones the original path is
	 * remembered for deleteParamFile. A copy failure becomes a RemoteException with an empty
	 * message.
	 */
	public void setParamFile(String paramFile) throws RemoteException {
		String paramName = null;
		boolean isSharedDirFile = isSharedDir(paramFile);
		getLocalName(paramFile);
		if (!isSharedDirFile) {
			paramName = getLocalName(paramFile);
			try {
				if (!isLocal)
					fileService.copyFromRemote(paramFile, paramName);
				else
					localParamFile = paramFile;
			} catch (Exception e) {
				throw new RemoteException("", e);
			}
		} else {
			paramName = paramFile;
		}
		jrengine.setParamFile(paramName);
	}

	/**
	 * File.delete reports failure only through its return value, which is ignored here.
	 */
	public void deleteParamFile() throws RemoteException {
		if (localParamFile != null)
			(new File(localParamFile)).delete();
	}

	public void setConnection(String dbName, String user, String pwd,
			String schemaName, boolean schemaEncrypted) throws RemoteException {
		jrengine.setConnection(dbName, user, pwd, schemaName, schemaEncrypted);
	}

	public void setConnection(Connection connection, boolean rsetType)
			throws RemoteException {
		jrengine.setConnection(connection, rsetType);
	}

	public void setConnection(String connectionName, Connection connection)
			throws RemoteException {
		jrengine.setConnection(connectionName, connection);
	}

	public void setConnection(String connectionName, String password,
			String schemaName) throws RemoteException {
		jrengine.setConnection(connectionName, password, schemaName);
	}

	public void setConnection(String dbName, String user, String pwd,
			String schemaName, String dbType) throws RemoteException {
		jrengine.setConnection(dbName, user, pwd, schemaName, dbType);

	}

	public void setThrowException(boolean throwException)
			throws RemoteException {
		jrengine.setThrowException(throwException);
	}

	/**
	 * The remote listener is created once per context; registering this object makes engine
	 * callbacks such as engineMassage, started and finished reach it.
	 */
	public void addEngineListener(String clientHost) throws RemoteException {
		if (taskListener == null)
			taskListener = manager.createRemoteTaskListener(clientHost);
		jrengine.addEngineListener(this);
	}

	public void setServerInfo(ServerInfo info) throws RemoteException {
        jrengine.setServerInfo(info);
        serverInfo = info;
	}

	public ServerInfo getServerInfo() throws RemoteException {
		return serverInfo;
	}

	/**
	 * Cancellation is checked before and after path resolution, since resolution may take time.
	 * For .clx paths catName keeps its earlier value, which is then used for old-report
	 * conversion. Only cancellation and UnknownResource propagate; any other failure is logged,
	 * and the method returns with reportName unchanged.
	 */
	public void setReportName(String rptName, String resourceToUpdate,
			String id) throws TaskCanceledException, UnknownResource,
			RemoteException {
		try {
			if (exiting)
				throw new TaskCanceledException(600032);

			String rptPath = rscMan.getRptRealPath(rptName, resourceToUpdate, id, true);
			if (exiting)
				throw new TaskCanceledException(600032);

			if (!rptPath.endsWith(".clx")) {
				catName = rscMan.getRealPath(rptName, resourceToUpdate);

				jrengine.setCatName(catName);
			}

			// Old structured report can be identified.

			boolean isPrvSchema = ConverterFactory.getConverter()
					.isPreviousReportSchema(rptPath);
			// The converter is destroyed right after the schema check, so each call obtains a
			// fresh one.
			ConverterFactory.destroy();

			if (isPrvSchema) {
				// To convert the old structured report.

				String target = ResourceToolkit.convertingOldReport(catName,
						rptPath);
				jrengine.setReportName(target);
				reportName = target;
			} else {
				jrengine.setReportName(rptPath);
				reportName = rptPath;
			}
		} catch (TaskCanceledException e) {
			throw e;
		} catch (jet.server.api.exception.UnknownResource e) {
			throw e;
		} catch (Exception e) {
			ServiceLogger.logError(e);
		}
	}

	/**
	 * Same flow keyed by user and document, with an extra cancellation check after the catalog
	 * lookup. The local reportName shadows the field, hence this.reportName below.
	 */
	public void setReportName(String userName, String docType, int docRight,
			String docName, int docMaxLevel) throws TaskCanceledException,
			UnknownResource, RemoteException {
		try {
			if (exiting)
				throw new TaskCanceledException(600032);

			String reportName = rscMan.getRptRealPath(userName, docName, docMaxLevel);
			if (exiting)
				throw new TaskCanceledException(600032);
			if (!reportName.endsWith(".clx")) {
				catName = rscMan.getRealPath(userName, docType, docRight);
				if (exiting)
					throw new TaskCanceledException(600032);
				jrengine.setCatName(catName);
			}
			boolean isPrvVersion = ConverterFactory.getConverter()
					.isPreviousReportSchema(reportName);
			ConverterFactory.destroy();
			ServiceLogger.logDebug(5600166, new Object[]{reportName, 
				new Boolean(isPrvVersion)}, 5);
			if (isPrvVersion) {
				// To convert the old structured report.

				String target = ResourceToolkit.convertingOldReport(catName,
						reportName);
				jrengine.setReportName(target);
				this.reportName = target;
			} else {
				jrengine.setReportName(reportName);
				this.reportName = reportName;
			}
			ServiceLogger.logDebug(6600165,new Object[]{this.reportName,catName}, 6);
		} catch (TaskCanceledException e) {
			throw e;
		} catch (jet.server.api.exception.UnknownResource e) {
			throw e;
		} catch (Exception e) {
			ServiceLogger.logError(e);
		}
	}

	public void setParamValues(String paramValues) throws RemoteException {
		jrengine.setParamValues(paramValues);
	}

	public void setParamValues(Properties properties) throws RemoteException {
		jrengine.setParamValues(properties);
	}

	public void setNamedWherePortion(String wheres) throws RemoteException {
		jrengine.setNamedWherePortion(wheres);
	}

	public void setWherePortion(String wherePortion) throws RemoteException {
		jrengine.setWherePortion(wherePortion);
	}

	public void setExternalQueryRunner(JRExternalQueryRunner externalQueryRunner) {
		jrengine.setExternalQueryRunner(externalQueryRunner);
	}

	public void setDHTML(boolean isDhtml) throws RemoteException {
		jrengine.setDHTML(isDhtml);
	}

	/**
	 * Cancellation is checked around the load; every exception, cancellation included, is logged
	 * and then rethrown.
	 */
	public boolean loadReport() throws Exception {
		try {
			if (exiting)
				throw new TaskCanceledException(600032);
			boolean ret = jrengine.loadReport();
			if (exiting)
				throw new TaskCanceledException(600032);
			return ret;
		} catch (Exception e) {
			ServiceLogger.logError(e);
			throw e;
		}
	}

	public String getStatus() throws RemoteException {
		return jrengine.getStatus();
	}

	public String getReason() throws RemoteException {
		return jrengine.getReason();
	}

	/**
	 * When the engine holds a throwable, its stack trace is appended after a newline to the plain
	 * reason.
	 */
	public String getReasonWithThrowable() throws RemoteException {
		StringBuffer sb = new StringBuffer(jrengine.getReason());
		Throwable e = jrengine.getThrowable();
		if (e != null)
			sb.append("\n").append(SchdTools.getStackTraceString(e));
		return sb.toString();
	}

	/**
	 * Returns nothing; it caches the engine's ACL in pageAcl, which isPageAcl and writeACL read,
	 * so it must run before them.
	 */
	public void getPageAcl() throws RemoteException {
		pageAcl = jrengine.getPageACL();
	}

	public boolean isPageAcl() throws RemoteException {
		return (pageAcl == null) ? false : true;
	}

	/**
	 * Requires getPageAcl to have stored a non-null ACL.
	 */
	public void writeACL(String filePath) throws RemoteException, Exception {
		pageAcl.write(new FileOutputStream(filePath));
	}

	public int[] getPages() throws RemoteException {
		return jrengine.getPages();
	}

	/**
	 * A null cache marks a completed full exit, so repeated calls do nothing; otherwise this
	 * performs a non-forced, complete exit.
	 */
	public void engineExit() throws RemoteException {
		if(exiting || cache == null)
			return;
		engineExit(false,true);
	}

	/**
	 * Only a forced exit sets exiting, so after a non-forced exit the cancel checks stay quiet.
	 */
	public void engineExit(boolean isForcing,boolean completely) throws RemoteException {
		this.exiting = isForcing;
		
		// The report set engine is freed and unexported only on a complete exit; an unexport of an
		// object that is not exported is only logged.
		if (reportSetEngine != null && completely) {
			try {
				reportSetEngine.free(isForcing);
				try {
					UnicastRemoteObject.unexportObject(reportSetEngine, false);
				} catch (NoSuchObjectException e) {
					ServiceLogger.logError(e, 3);
				}
				reportSetEngine = null;
			} catch (Throwable e) {
				ServiceLogger.logError(e);
			}
		}
		
		if(isForcing && nonBurstingResultThread !=null)
            nonBurstingResultThread.I();
		
		// The listener is always detached, but the engine itself exits only when completely is
		// true.
		if (jrengine != null) {
			jrengine.removeEngineListener(this);
			if (completely) {
				try {
					jrengine.exit();
				} catch (Throwable e) {
					ServiceLogger.logError(e);
				}
			}
			ServiceLogger.logDebug(4600196,
					new Object[] { new Integer(jrengine.getID()) }, 4);
		}

		// With an executor, its exit does the cleanup; otherwise the queue references are released
		// here.
		if (burstingExecutor != null) {
			burstingExecutor.exit();
		} else {
			dequeueEngine();
		}

		// Only JRRemoteTaskListener instances are unexported, but every listener is told to quit
		// and dropped.
		if (taskListener != null) {
			taskListener.quit();
			if (taskListener instanceof JRRemoteTaskListener)
				try {
					UnicastRemoteObject.unexportObject(taskListener, false);
				} catch (NoSuchObjectException e) {
					ServiceLogger.logError(e, 3);
				}
			taskListener = null;
		}
		// Every slot is unexported and cleared; the array itself survives when a bursting executor
		// existed, which is checked before burstingExecutor is nulled below.
		if (reportEngines != null) {
			for (int i = 0; i < reportEngines.length; i++) {
				if (reportEngines[i] != null) {
					try {
						UnicastRemoteObject.unexportObject(reportEngines[i],
								false);
					} catch (NoSuchObjectException e) {
						ServiceLogger.logError(e, 3);
					}
					reportEngines[i] = null;
				}
			}
			if (burstingExecutor == null)
				reportEngines = null;
		}
		burstingExecutor = null;
		jrengine = null;
		serverInfo = null;
		// Clearing and nulling cache is what makes later calls to engineExit() return early.
		cache.clear();
		cache = null;
	}

	/**
	 * Releases the report-set reference, then the report-engine reference of each queue element
	 * whose status is not 4.
	 */
	public void dequeueEngine() {
		decRptSetEngineRef();
		for (int i = 0; i < queueElements.length; i++) {
			if (queueElements[i].getStatus() != 4)
				decRptEngineRef(reportEngines[i], queueElements[i]);
		}
	}

	public void stopEngineReport() throws RemoteException {
		jrengine.stopReport();
	}

	public int getIOTime() throws RemoteException {
		return jrengine.getIOTime();
	}

	public int getProcessTime() throws RemoteException {
		return jrengine.getProcessTime();
	}

	public boolean getBooleanReturnValue(String value) throws RemoteException {
		return jrengine.getBooleanReturnValue(value);
	}

	/**
	 * Snapshot of engine state as strings, or null when no engine exists. SID is left out when
	 * null because Hashtable rejects null values, while reason goes through String.valueOf and so
	 * becomes "null".
	 */
	public Hashtable getJREngineProperty() {
		if (jrengine == null)
			return null;
		Hashtable table = new Hashtable();
		table.put("SingleThread", String.valueOf(jrengine.getSingleThread()));
		String sid = jrengine.getSID();
		if (sid != null)
			table.put("SID", sid);
		table.put("totalPageNumber", String.valueOf(jrengine
				.getTotalPageNumber()));
		table.put("reason", String.valueOf(jrengine.getReason()));
		table.put("IOTime", String.valueOf(jrengine.getIOTime()));
		table.put("processTime", String.valueOf(jrengine.getProcessTime()));
		table.put("status", jrengine.getStatus());
		return table;
	}

	public void setAllowFFP(boolean allowFFP) throws RemoteException {
		jrengine.setAllowFFP(allowFFP);
	}

	public void setSecurityContext(SecurityContext context)
			throws RemoteException {
		jrengine.setSecurityContext(context);
	}

	public void setAuthencatorMessage(String authencatorClass, String data1,
			String data2) throws RemoteException {
		jrengine.setAuthencatorMessage(authencatorClass, data1, data2);
	}

	public void setJndiConnection(String catName, String dataSourceName,
			String userName, String password) throws RemoteException,Exception {
		jrengine.setJNDIConnection(catName, dataSourceName, userName, password);
	}

	public void setConnectionInfoProvider(ConnectionInfoProvider provider)
			throws RemoteException {
		jrengine.setConnectionInfoProvider(provider);
	}

	/**
	 * Wraps the engine's ReportInfo for remote callers, or returns null when there is no current
	 * report.
	 */
	public ReportSheetInfo getCurrentReport() throws RemoteException {
		ReportInfo ri = jrengine.getCurrentReport();
		if (ri != null)
			return new JRReportSheetInfo(ri);
		else
			return null;
	}

	/**
	 * A read failure becomes a RemoteException carrying only its message; a null list from the
	 * engine is returned as null.
	 */
	public Vector getReportsOfReportSet() throws RemoteException {
		Vector v = null, vinfo = null;
		try {
			vinfo = jrengine.getReportsOfReportSet();
		} catch (ReadFailureException e) {
			throw new RemoteException(e.getMessage());
		}

		if (vinfo != null) {
			v = new Vector();
			for (int i = 0; i < vinfo.size(); i++) {
				ReportInfo ri = (ReportInfo) vinfo.elementAt(i);
				v.add(new JRReportSheetInfo(ri));
			}
		}

		return v;
	}

	/**
	 * The engine is built only on the first call; later calls return it whatever arguments they
	 * pass.
	 */
	public ReportSetEngine getReportSetEngine(String[] filenames,
			String[] auxNames, String[] filters) throws Exception,
			RemoteException {
		if (exiting)
			throw new TaskCanceledException(600032);
		if (reportSetEngine == null)
			reportSetEngine = new JRReportSetEngine(this,
					ReportSetEngineFactory.getReportSetEngine(jrengine,
							filenames, auxNames, filters));
		if (exiting)
			throw new TaskCanceledException(600032);
		return reportSetEngine;
	}

	/**
	 * A file keeps its path when its flag is set or it lies in a shared directory, and otherwise
	 * maps to its local name. isLocals must be at least as long as files. Example: files
	 * {"a","b"}, flags {true,false}, "b" not shared gives {"a", getLocalName("b")}.
	 */
	private String[] resolveLocalNames(String[] files, boolean[] isLocals) {
		String[] ret = null;
		if (files != null) {
			ret = new String[files.length];
			boolean isLocal = false;
			for (int i = 0; i < files.length; i++) {
				isLocal = isLocals[i];
				if (isLocal == false)
					isLocal = isSharedDir(files[i]);
				if (isLocal == false)
					ret[i] = getLocalName(files[i]);
				else
					ret[i] = files[i];
			}
		}
		return ret;
	}

	/**
	 * Parameter and prompt names are resolved only when the engine is first created.
	 */
	public ReportSetEngine getReportSetEngine(String[] filenames,
			String[] paramFileNames, boolean[] paramFlags,
			boolean[] isParamLocal, String[] prompts, boolean[] promptFlags,
			boolean[] isPromptLocal, String loginUser, boolean cascadingQueries)
			throws Exception, RemoteException {
		if (exiting)
			throw new TaskCanceledException(600032);
		if (reportSetEngine == null) {
			String[] paramNames = resolveLocalNames(paramFileNames,
					isParamLocal);
			String[] promptNames = resolveLocalNames(prompts, isPromptLocal);
			reportSetEngine = new JRReportSetEngine(
					this,
					ReportSetEngineFactory.getReportSetEngine(jrengine,
							filenames, paramNames, paramFlags, promptNames,
							promptFlags, loginUser, cascadingQueries));
		}
		if (exiting)
			throw new TaskCanceledException(600032);
		return reportSetEngine;
	}

	/**
	 * Always builds a new engine, replacing any earlier one. Non-bursting runs need
	 * setSelectedSchemas and bursting runs need addSubTaskThreadListener beforehand, and taskName
	 * comes from setIsSubBurstingTask or setIsNonBurstingTask. Filenames are resolved with
	 * isLocals, while isFilenameLocal is passed on as given.
	 */
	public ReportSetEngine getBurstingReportSetEngine(String[] filenames,
			boolean[] isFilenameLocal, boolean[] isLocals,
			String[] paramFileNames, boolean[] paramFlags, boolean[] isParamLocal,
			DataBlock[] schemas, boolean isNonBursting) throws Exception,
			RemoteException {
		if (exiting)
			throw new TaskCanceledException(600032);

		String[] fNames = resolveLocalNames(filenames, isLocals);
		String[] paramNames = resolveLocalNames(paramFileNames, isParamLocal);

		reportSetEngine = new JRReportSetEngine(
				this,
				ReportSetEngineFactory.getBurstingReportSetEngine(jrengine,
						taskName, fNames, isFilenameLocal, paramNames,
						paramFlags, isNonBursting ? selectedSchemas
								: subTaskListener.getSelectedSchemas(),
						schemas, isNonBursting));
		if (exiting)
			throw new TaskCanceledException(600032);
		return reportSetEngine;
	}

	/**
	 * Creates the remote listener without registering this context with the engine, unlike
	 * addEngineListener.
	 */
	public void getTaskListener(String clientHost) throws RemoteException {
		if (taskListener == null)
			taskListener = manager.createRemoteTaskListener(clientHost);
	}

	public String getReportName() {
		return reportName;
	}

	/**
	 * Builds a message holding the error type, detecting thread and text, logs the throwable
	 * locally and forwards both to the listener; a remote failure is only logged.
	 */
	public void noteError(Thread detectThread, Throwable e, int errorType,
			String errorMsg) {
		try {
			String msg = "errorType=" + errorType + ";detectorThread="
					+ detectThread + ";msg=" + errorMsg;
			ServiceLogger.logError(e);
			taskListener.noteError(msg, e);

		} catch (RemoteException e1) {
			ServiceLogger.logError(e1);
		}
	}

	@Override
	public void notifyReceiver(EngineErrorListener listener) {
	}

	/**
	 * The thread is sent as its toString, or as null when no thread is given.
	 */
	public void ThreadException(Thread t, Throwable e) {
		try {
			if (t != null)
				taskListener.ThreadException(t.toString(), e);
			else
				taskListener.ThreadException(null, e);
		} catch (RemoteException e1) {
			ServiceLogger.logError(e1);
		}
	}

	/**
	 * The messages used by Engine.
	 */
	public void engineMassage(String msg) {

		// Relays engine messages to the remote listener; a failed call is logged and not rethrown.
		try {
			taskListener.engineMassage(msg);
		} catch (RemoteException e) {

			ServiceLogger.logError(e);
		}
	}

	public void started() {
		// Same relay pattern as the other listener callbacks, logged at level 3 on failure.
		try {
			taskListener.started();
		} catch (RemoteException e) {

			ServiceLogger.logError(e, 3);
		}
	}

	public void finished() {
		try {
			taskListener.finished();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	public void setUnvAndRpt(JetUUniverse u, JetRptReportPanel r) {
		jrengine.setUnvAndRpt(u, r);
	}

	public String toString() {
		return "" + super.toString() + "-[jrengine:" + jrengine + "]";
	}

	public String getTempDir() {
		return rscMan.getTempDir();
	}

	public void setIsHtmlPipeLine(boolean isHtmlPipeLine) {
		jrengine.setIsPipe(isHtmlPipeLine);
	}

	public void setNLSBundleInfo(NLSBundleInfo info) throws RemoteException {
		jrengine.setNLSBundleInfo(info);
	}

	/**
	 * Uses default runtime info when none is registered for the report.
	 */
	public boolean getRuntimePrecision(String rptName) throws RemoteException {
		RuntimeInfo rinfo = jrengine.getRuntimeInfo(rptName);
		if (rinfo == null) {
			rinfo = EngineRuntimeInfo.createDefaultRuntimeInfo();
		}
		return rinfo.isHighPrecision();
	}

	/**
	 * Read-modify-write: only precision and export style group change, so other settings in
	 * existing runtime info are kept.
	 */
	public void setRuntimeInfo(String rptName, boolean isHighPrecision,
			String styleGroup) throws RemoteException {
		RuntimeInfo rinfo = jrengine.getRuntimeInfo(rptName);
		if (rinfo == null) {
			rinfo = EngineRuntimeInfo.createDefaultRuntimeInfo();
		}
		rinfo.setHighPrecision(isHighPrecision);
		rinfo.setExportStyleGroup(styleGroup);
		jrengine.setRuntimeInfo(rptName, rinfo);
	}

	/**
	 * A JRScheduleException becomes a RemoteException carrying only its message; the HDS variant
	 * below does the same.
	 */
	public void setXmlStreamFactory(String rptName, InputStreamFactory factory)
			throws RemoteException {
		try {
			jrengine.setXmlStreamFactory(rptName, factory);
		} catch (JRScheduleException e) {
			throw new RemoteException(e.getMessage());
		}
	}

	public void setHDSStreamFactory(String rptName, String catalogName,
			InputStreamFactory factory) throws RemoteException {
		try {
			jrengine.setHDSStreamFactory(rptName, catalogName, factory);
		} catch (JRScheduleException e) {
			throw new RemoteException(e.getMessage());
		}
	}

	private boolean singleThread = true;
	private String burstingRptName;
	private String reportDisplayName;
	/**
	 * Stays -1 until setRunningSheets(String[], int). prepareBurstingData gives this value to the
	 * preparation thread and one less to the non-bursting result thread.
	 */
	private int priority = -1;
	/**
	 * Created with the context, then cleared and nulled on a complete exit; engineExit() treats
	 * null as already exited.
	 */
	private Hashtable cache = new Hashtable();
	/**
	 * sharedStreams maps report name to buffered streams, while dataBlockSets and dataBlockStreams
	 * map an Integer set ID to its set and its streams. prepareBurstingData recreates all three,
	 * so the readers below require it to have run.
	 */
	private Hashtable sharedStreams;
	private Hashtable dataBlockSets;
	private Hashtable dataBlockStreams;

	public boolean prepareBurstingData(String rptName, String[] filters,
			Properties dsInfos, boolean generateNonBursting,
			Properties nonBurstingDSInfo) throws ReadFailureException {
		burstingRptName = rptName;
		// The display name prefixes every data set key that buildDataSetKey produces.
		reportDisplayName = findDisplayName(burstingRptName);
		try {
			// If initialisation fails, the error is logged and false is returned before any
			// executor or thread exists.
			jrengine.initBurstingReportSetEngine(burstingRptName);
		} catch (JRScheduleException e) {
			ServiceLogger.logError(2600231, e
					.getMessage(), 2);
			ServiceLogger.logError(e, 3);
			return false;
		}
		String[] sNames = filters;
		boolean isAll = false;
		// With no filters only the report's first bursting schema is used, and isAll tells the
		// executor that this default was applied.
		if (sNames == null) {
			isAll = true;
			ReportInfo rif = JRTUtil
					.getReportOfReportSet(jrengine, burstingRptName);

			BurstingSchema[] sdefs = rif.getBurstingSchemas();
			sNames = new String[1];
			sNames[0] = sdefs[0].getName();
		}
		burstingExecutor = new MultiBurstingExecutor(jrengine, engineName,
				singleThread, burstingRptName, dsInfos, sNames,
				generateNonBursting, isAll);
		// The non-bursting thread is registered as a listener before any thread starts, so it sees
		// every result.
		if (generateNonBursting) {
			nonBurstingResultThread = new NonBurstingResultTaskThread(
					nonBurstingDSInfo, sNames, this);
			burstingExecutor.addNonBurstingResultListener(nonBurstingResultThread);
		}

		burstingExecutor.setMaxFileNumberInFolder(ServerEnv
				.getMaxTempFileNumberInFolder());

		dataBlockSets = new Hashtable();
		dataBlockStreams = new Hashtable();
		sharedStreams = new Hashtable();

		// The preparation thread starts after the maps exist, since callers may read them as soon
		// as sets appear.
		prepareThread = new PrepareBurstingDataThread(this);
		prepareThread.setPriority(priority);
		prepareThread.start();

		if (nonBurstingResultThread != null) {

			nonBurstingResultThread.setPriority(priority - 1);
			nonBurstingResultThread.setName(Thread.currentThread().getName()
					+ " Non-Bursting Result");
			nonBurstingResultThread.start();
		}
		return true;
	}

	/**
	 * Gives the same schema prepareBurstingData picks when filters are null.
	 */
	public String getDefaultSchema(String rptName) throws ReadFailureException {
		ReportInfo rif = JRTUtil.getReportOfReportSet(jrengine, rptName);

		return rif.getBurstingSchemas()[0].getName();
	}

	public void setSelectedSchemas(String[] selectedSchemas)
			throws RemoteException {
		this.selectedSchemas = selectedSchemas;
	}

	/**
	 * Returns {set ID, recipients, block count, key, schema name}, or null when the executor has
	 * no further set. The set and one open stream per block are registered under the ID until
	 * notifyFinishedRunDataBlock; a block whose stream fails is logged and left null.
	 */
	public Object[] hasNextDataBlockSet() throws DSException {
		DataBlockSet set = burstingExecutor.getNextBurstingDataBlockSet();
		if (set != null) {
			Object ret[] = new Object[5];
			ret[0] = new Integer(set.getId());
			ret[1] = set.getRecipients();
			ret[2] = new Integer(set.getDataBlocks().length);
			ret[3] = buildDataSetKey(set.getKeyStr());
			ret[4] = set.getBurstingSchemaName();
			ServiceLogger.logDebug(6600239,
					new Object[]{ret[0], set.getKeyStr(), ret[2]}, 6);

			dataBlockSets.put(ret[0], set);

			DataBlock[] blocks = set.getDataBlocks();
			InputStream[] ins = new InputStream[blocks.length];
			for (int i = 0; i < blocks.length; i++) {
				try {
					ins[i] = blocks[i].getStream();
				} catch (IOException e) {
					ServiceLogger.logError(e, 2);
				}
			}
			dataBlockStreams.put(ret[0], ins);
			return ret;
		}
		return null;
	}

	/**
	 * Returns an empty string when the report set cannot be read or no report matches.
	 */
	private String findDisplayName(String rptName) {
		Vector v = null;
		try {
			v = jrengine.getReportsOfReportSet();
		} catch (ReadFailureException e) {
			return "";
		}

		for (int i = 0; i < v.size(); i++) {
			ReportInfo info = (ReportInfo) v.elementAt(i);
			if (info.getRptName().equals(rptName))
				return info.getRptDisplayName();
		}
		return "";
	}

	/**
	 * Display name, underscore and key, cut to 60 characters: "Sales" and "North" give
	 * "Sales_North" (11 chars, unchanged), while a 70-character result keeps only its first 60.
	 */
	private String buildDataSetKey(String keyStr) {
		StringBuffer sb = new StringBuffer(reportDisplayName);
		sb.append("_").append(keyStr);
		if (sb.length() <= 60)
			return sb.toString();
		else
			return sb.substring(0, 60);
	}

	/**
	 * Needs the set to be registered by hasNextDataBlockSet; the stream is not reset, so each call
	 * continues where the previous read stopped.
	 */
	public byte[] readDataBlock(int setID, int idx) throws IOException {
		InputStream[] ins = (InputStream[]) dataBlockStreams.get(new Integer(
				setID));
		return readStreamBytes(ins[idx]);
	}

	/**
	 * Makes one read of up to 32768 bytes and returns only what it read: a read of 1000 bytes
	 * yields a 1000-byte array, and end of stream yields an empty array.
	 */
	private byte[] readStreamBytes(InputStream input) throws IOException {
		byte[] buffer = new byte[32768];
		int len = input.read(buffer, 0, 32768);
		if (len > buffer.length)
			return buffer;
		else {
			if (len == -1)
				len = 0;
			byte[] ret = new byte[len];
			System.arraycopy(buffer, 0, ret, 0, len);
			return ret;
		}
	}

	/**
	 * Needs the set to be registered by hasNextDataBlockSet and still not released.
	 */
	public String getDataSetName(int setID, int idx) throws RemoteException {
		DataBlockSet set = (DataBlockSet) dataBlockSets
				.get(new Integer(setID));
		return set.getDataBlocks()[idx].getDataSetName();
	}

	/**
	 * A null slot means there is no block at that index, which is reported as null.
	 */
	public String getSharedDataSetName(String reportName, int idx)
			throws Exception, RemoteException {
		DataBlock[] blocks = burstingExecutor.getSharedDataBlocks(reportName);
		if (blocks[idx] != null)
			return blocks[idx].getDataSetName();
		return null;
	}

	/**
	 * Streams for a report are opened once, under the map's lock, and marked at their start so
	 * reset can return there. Each read locks its stream, resets, skips toSkip bytes and reads one
	 * chunk, so callers page by offset: toSkip 0 gives the first 32768 bytes and 32768 the next.
	 */
	public byte[] readSharedDataBlock(String reportName, int idx, int toSkip)
			throws Exception, RemoteException {
		BufferedInputStream[] ins = null;
		synchronized (sharedStreams) {
			if (sharedStreams.containsKey(reportName)) {
				ins = (BufferedInputStream[]) sharedStreams.get(reportName);
			} else {
				DataBlock[] blocks = burstingExecutor
						.getSharedDataBlocks(reportName);
				ins = new BufferedInputStream[blocks.length];
				for (int i = 0; i < blocks.length; i++) {
					if (blocks[i] != null) {
						ins[i] = new BufferedInputStream(blocks[i].getStream());
						ins[i].mark(ins[i].available() + 1);
					}
				}
				sharedStreams.put(reportName, ins);
			}
		}

		if (ins[idx] != null) {
			synchronized (ins[idx]) {
				ins[idx].reset();
				ins[idx].skip(toSkip);
				return readStreamBytes(ins[idx]);
			}
		}
		return null;
	}

	/**
	 * Counts slots, including null ones, so the result bounds idx for the shared readers.
	 */
	public int getSharedDataBlockNumber(String reportName) throws Exception,
			RemoteException {
		return burstingExecutor.getSharedDataBlocks(reportName).length;
	}

	/**
	 * Drops the set and its streams, closing each open stream with failures only logged, and then
	 * tells the executor the set is finished.
	 */
	public void notifyFinishedRunDataBlock(int setID) throws RemoteException {
		dataBlockSets.remove(new Integer(setID));
		InputStream[] ins = (InputStream[]) dataBlockStreams.remove(new Integer(setID));
		for (int i = 0; i < ins.length; i++) {
			if (ins[i] != null) {
				try {
					ins[i].close();
				} catch (IOException e) {
					ServiceLogger.logError(e, 3);
				}
			}
		}
		burstingExecutor.runBurstingDataBlockFinished(setID);
	}

	/**
	 * Used by the preparation thread to relay a failure to the remote listener.
	 */
	void failToPrepareData(Exception e) throws RemoteException {
		taskListener.failToPrepareData(e);
	}

	/**
	 * subBursting is set only by setIsSubBurstingTask; taskName from either setter is passed to
	 * getBurstingReportSetEngine.
	 */
	private boolean subBursting = false;
	private String taskName = null;
	private SubTaskThreadListener subTaskListener = null;

	public void setIsSubBurstingTask(String reportName) {
		subBursting = true;
		this.taskName = reportName;
	}

	/**
	 * Sets the task name but leaves subBursting as it was.
	 */
	public void setIsNonBurstingTask(String reportName) {
		this.taskName = reportName;
	}

	public boolean getIsSubBurstingTask() {
		return subBursting;
	}

	public void addSubTaskThreadListener(SubTaskThreadListener listener) {
		subTaskListener = listener;
	}

	/**
	 * Row 0 holds PLS flags and row 1 CLS-or-RLS flags, one column per requested name; names not
	 * in the set stay false. Example: names {"A","B"} with only A having RLS gives row 0
	 * {false,false} and row 1 {true,false}. A read failure is logged and the all-false table is
	 * returned.
	 */
	public boolean[][] isHasPLSandSecConstraint(String[] reportNames)
			throws RemoteException {
		boolean[][] ret = new boolean[2][reportNames.length];
		Vector vec;
		try {
			vec = jrengine.getReportsOfReportSet();
			for (int i = 0; i < reportNames.length; i++) {
				for (Enumeration en = vec.elements(); en.hasMoreElements();) {
					ReportInfo rinfo = (ReportInfo) en.nextElement();
					if (rinfo.getRptName().equals(reportNames[i])) {
						// pls
						ret[0][i] = rinfo.hasPLS();
						ret[1][i] = rinfo.hasCLS() || rinfo.hasRLS();
					}
				}
			}
		} catch (ReadFailureException e) {
			ServiceLogger.logError(e);
		}

		return ret;
	}

}
