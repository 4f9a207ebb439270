/*
 * Loads a catalog report into a JR engine, runs it and e-mails the result as a scheduled task,
 * building on SendMailTask. init reads the task properties, and run wraps sendMails in optional
 * listener calls before and after it, then frees the report set engine and exits the engine
 * context. sendMails sets up the engine context step by step: connection, locale, security, report
 * loading and page checks. It then runs the report and sends mail either through a per-user query
 * export or through the configured mail list. Along the way it records numbered stages with the
 * task monitor and keeps a running-report count; on failure it rolls the count back and may free
 * memory.
 */
package jet.server.schedule.jrtasks;

import guitools.toolkit.JDebug;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Properties;

import jet.JSvrResource;
import jet.ReportEnv;
import jet.bean.MailInformation;
import jet.cs.CSMail;
import jet.cs.CSUtil;
import jet.cs.CustomTaskManager;
import jet.cs.JRMail;
import jet.datasource.JRExternalQueryRunner;
import jet.exception.EngingPreinitException;
import jet.export.mail.mail;
import jet.server.ServerEnv;
import jet.server.api.PageSecurityException;
import jet.server.api.RptServerException;
import jet.server.api.SecurityContext;
import jet.server.api.TaskListenerException;
import jet.server.intf.engine.ReportEngine;
import jet.server.jrc.engine.JREngineContext;
import jet.server.log.ServiceLogger;
import jet.server.schedule.SchdTools;

/**
 * 定时报表，在契稿生成后以附件的形式发邮件
 */
public class SendJRMailTask extends SendMailTask 
{
	
 
	/**
	 * Registers this class as the custom task for CSUtil.P_TASK_MAIL when the class loads; a
	 * failure is only logged as a warning, so the class still loads.
	 */
	static 
	{
		try
		{
			CustomTaskManager.registerCustomTask(CSUtil.P_TASK_MAIL,SendJRMailTask.class.getName(),null);
		}
		catch(Exception e)
		{
			JDebug.WARNING(e);
		}
	}
	/**
	 * Set from jrs.mail_to_referuser; together with a non-null mailInfoTool it selects the
	 * per-user export branch in sendMails. It is not the static CSUtil.P_TASK_MAIL constant of the
	 * same name.
	 */
	private boolean P_TASK_MAIL;
	/**
	 * Built only when the flag is on and jrs.jrmail0 is present, so a null value sends the task
	 * down the ordinary mail-list branch.
	 */
	private JRMailInfoTool mailInfoTool;
	/**
	 * Raw query text handed as is to exportToMultiMail.
	 */
	private String mailInfoQuery=null;
    /**
     * Set in init rather than in run, so it reports the time the task was initialised.
     */
    private long startRunTime = 0;
    private long submitTime = 0;
	private ReportEngine reportEngine = null;
	/**
	 * cat and rpt are checked only after super.init, so that call must come first.
	 */
	public void init(Properties env) throws Exception{
		super.init(env);
		// A null or whitespace-only catalog fails with 600018 and a null or whitespace-only report
		// fails with 600019; the whole env is passed as the error argument.
		if (cat == null || cat.trim().length() == 0)
			throw new RptServerException(600018,new Object[] { env },null);

        if (rpt == null || rpt.trim().length() == 0)
			throw new RptServerException(600019,new Object[] { env },null);
		// Defaults to false, so when the property is missing the ordinary mail list is used.
		P_TASK_MAIL =CSUtil.getBoolean((String)env.get("jrs.mail_to_referuser"),false);
		
        if (P_TASK_MAIL) {
            mailInfoQuery=(String) env.get("jrs.jrmail0");
            if(mailInfoQuery!=null){
                mailInfoTool=new JRMailInfoTool(CSUtil.parseQuery(mailInfoQuery));
            }
        }
        startRunTime = System.currentTimeMillis();
        submitTime = CSUtil.parseLong((String) env
                .get("jrs.submit_time"));
		setServerInfo(env);
	}
	/**
	 * @jr-describe <p>获得任务的提交时间。
	 * @jr-return <p>提交时间。
	 */
	public Date getSubmitTime() {
		return new Date(submitTime);
	}
	/**
	 * @jr-describe <p>获得任务的提交时间。
	 * @jr-return <p>提交时间。
	 */
	public long getLongSubmitTime() {
		return submitTime;
	}
	/**
	 * @jr-describe <p>获得任务的开始运行时间。
	 * @jr-return <p>开始运行时间。
	 */
	public Date getStartRunTime() {
		return new Date(startRunTime);
	}
	/**
	 * @jr-describe <p>获得任务的开始运行时间。
	 * @jr-return <p>开始运行时间。
	 */
	public long getLongStartRunTime() {
		return startRunTime;
	}
	/**
	 * Any Throwable, including a refusal by the listener, is caught and logged below, so the
	 * cleanup block after it is reached on both success and failure.
	 */
	public void run() {
		try {
      		if (hasListener) {
				try {
					ServiceLogger.logDebug(6600043,listenerClass,6);
				} catch (Throwable e) {
					JDebug.WARNING(e);
				}
				// Clears any earlier success flag so beforeRun does not see a result left from a
				// previous run.
				serverInfo.getTaskProperties().remove("jrs.is_successful");
				// When the listener refuses, the error is recorded and thrown, which skips
				// sendMails and afterRun but not the engine cleanup.
				if (!taskListener.beforeRun(serverInfo)) {
					try {
						ServiceLogger.logDebug(6600042,6);
					} catch (Throwable e) {
						JDebug.WARNING(e);
					}
					TaskListenerException ex=new TaskListenerException(600001,new String[] { listenerClass },null);
					appendError(SchdTools.getStackTraceString(ex));
					throw ex;
				}
			}

			// Registers the task as a running report with the monitor before any engine work
			// starts.
			getJRTaskManager().addMonitorThreadRunningReport(getLaunchType(),getTaskClass(),new Date(),getSubmitTime(),getUid(),getCatalog(),getReport(),getParamFile(),getId(),getRunName(),getRunPort(),getPublishType());
			
			sendMails();

			// 将报表运行时间写入到任务属性中
			addRunTimeValueToProperties(serverInfo.getTaskProperties());

			try
			{
				// The exec host, port and local flag are put into the task properties before
				// afterRun; a failure in afterRun is logged on its own and does not affect the
				// result.
				if (hasListener && taskListener != null) {
					String host=engineContext.getLocalHost();
					String port=engineContext.getLocalPort();
					boolean local=engineContext.isLocal();
					Properties p=serverInfo.getTaskProperties();
					if(p==null){
						p=new Properties();
					}
					if(host!=null)
						p.put("jrs.exec_host",host);
					if(port!=null)
						p.put("jrs.exec_port",port);
					p.put("jrs.is_local",local+"");
					taskListener.afterRun(serverInfo);
				}
			}catch(Throwable e){
				ServiceLogger.logError(e);
			}
		} catch (Throwable e) {
			ServiceLogger.logError(e, 3);
		}

		try {
			if(reportSetEngine!=null){
				reportSetEngine.free(false);
			}
			if (engineContext != null) {
				engineContext.engineExit();
			}
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		// Dropping the context keeps a later call from reusing an engine that has already exited.
		engineContext = null;
	}
	/**
	 * @jr-describe Return true if running report in local executor.
	 */
	public boolean isLocal() {
		// A user-supplied connection or an external query id makes the run local; sendMails passes
		// this to createEngineContext.
		if (getUserDBConnection() != null || eqID != null)
			return true;
		else
			return false;
	}

	public void sendMails() throws Throwable {
		ServiceLogger.logDebug(6600036, this,6);
		ServiceLogger.logDebug(4600181,new Object[] { getRunTaskKey(), getTaskName(), getUid(),getCatalog(), getReport() },4);
		 
		// 建立jr引擎上下文
		createEngineContext(isLocal());
		try {
			// Resets the error flag before each attempt.
			errId = false;

			// 检查当前正在运行的报表数量是否低于允许的最大值
			if (getJRTaskManager().canRunReport(this)) {
				engineContext.setTaskID(getId());
				engineContext.setSequenceID(sequenceID);
				// 向监控模块插入一条记录,表明正在初始化,分配器,启动jr引挚等
				getJRTaskManager().addWaitingTaskToMonitor(getSequenceID(),getId(), "", 0,"", System.currentTimeMillis(), "","",3);

				// Passes the checked sheet names with the task priority; null is passed when no
				// sheets were checked.
				if (hasCheckedSheets) {
					engineContext.setRunningSheets(runningRptSheets.getAllReportSheetNames(),getTaskPriority());
				} else {
					engineContext.setRunningSheets(null,getTaskPriority());
				}

				// 以下分配jr端口,启动jr引挚.
				engineContext.createJREngine(ReportEnv.getuid(), ReportEnv
						.gp(), "89Sfdswer470eGs190dfew324C", false);

				// 向监控模块插入一条记录,表明正在运行报表.
				getJRTaskManager().addRunningTaskToMonitor(getSequenceID(),
						getId(),
						getRunName() == null ? "" : getRunName(),
						getRunPort() == null ? "-1" : getRunPort(), System
								.currentTimeMillis(), 5);
			
				ServiceLogger.logDebug(6600066,4);
				ServiceLogger.logDebug(6600113,engineContext,6);
				// 设置引擎的线程模式和优先级.
				engineContext.setSingleThread(ServerEnv.getEngineSingleThread());
				engineContext.setPriority(ServerEnv.getEnginePriority());

				// Language and encoding are set here and set again further down, where the country
				// is added when present.
				if (getLanguage() != null)
					engineContext.setLocale(getLanguage());
				// 设置编码信息
				if (getEncoding() != null)
					engineContext.setEncoding(getEncoding());
				
				engineContext.setUserName(getUid());
				
				// 设置客户端IP地址
				if( getRemoteHost() != null )
					engineContext.setClientName(getRemoteHost());
				
				// A runner is attached only if one is registered under eqID.
				if (eqID != null) {
					JRExternalQueryRunner runner=ExternalQueriableManager.get(eqID);
					if(runner!=null){
						((JREngineContext)engineContext).setExternalQueryRunner(runner);
					}
				}
				engineContext.setConnectionInfoProvider(getJRTaskManager().getConnectionInfoProvider());
				
				// The JDBC URL connection is set first; a user-supplied connection, if any, is set
				// after it.
				engineContext.setConnection(getDBJdbcUrl(), getDBUser(),getDBPassword(), getDBJdbcDriver(),isGetJDBCSupportInfo());
				if(getUserDBConnection()!=null){
					((JREngineContext)engineContext).setConnection(this.getUserDBConnection(), this.isGetJDBCSupportInfo());
				}
				
				// 设置多数据源连接
				try {
					// If setting the multiple data source connections fails, the error is logged
					// and the run goes on with the connection already set.
					setMutilDataSourceConn();
				} catch (Exception e) {
					ServiceLogger.logError(e);
				}

				// Raises the running-report count; it is lowered either after a successful run or
				// in the catch block.
				getJRTaskManager().incRptTaskRef(this);
			
				// Makes engine errors arrive here as exceptions so the catch block can roll back.
				engineContext.setThrowException(true);
				engineContext.addEngineListener(getId());

				engineContext.setServerInfo(serverInfo);
		
				if (cat != null && rpt != null) {
					// These resolved paths are used only in the debug log after the report loads.
					String sc = JRTUtil.getRealPath(uid, cat,getJRTaskManager().getResourceManager());
					String sr = JRTUtil.getRealPath(uid, rpt,getJRTaskManager().getResourceManager());
					engineContext.setReportName(uid, cat, rpt);

					if (paramFile != null)
						engineContext.setParamFile(paramFile);

					if (namedWherePortion != null
							&& namedWherePortion.length() != 0)
						engineContext.setNamedWherePortion(namedWherePortion);

					if (wherePortion != null && wherePortion.length() != 0)
						engineContext.setWherePortion(wherePortion);
					
					// 添加语言信息声明
					if( getLanguage() != null ){
						// With a country, for example language "en" and country "US", a full
						// Locale is built; otherwise only the language string is passed.
						if( getCountry() != null )
							engineContext.setLocale(new Locale(getLanguage(),getCountry()));
						else
							engineContext.setLocale( getLanguage() );
					}
					
					// 添加默认编码信息
					if( getEncoding() != null ){
						engineContext.setEncoding( getEncoding());
					}					
	
					// The security context is looked up by active realm, user, report and report
					// version; if none is found, none is set on the engine.
					SecurityContext sctx=getJRTaskManager().getSecurityContext(ServerEnv.getActiveRealm(),uid,rpt,rptVerNum); 
					if(sctx!=null){
						engineContext.setSecurityContext(sctx);
					}
	
					// 向监控模块插入一条记录,表明正在获取元数据作处理.
					getJRTaskManager().addRunningTaskToMonitor(getSequenceID(),getId(), "", "-1", -1, 6);
					
					// The engine has no current report when it could not load one (its licence refused it):
					// the run ends with the engine's status and reason.
					if (engineContext.getCurrentReport() == null)
						throw new RptServerException(600009, new String[]{engineContext.getStatus(),engineContext.getReason()},null);
					// The loaded report's name becomes currentReport, which createReportEngine
					// uses below.
					currentReport = engineContext.getCurrentReport().getName();
					String repNames[]={currentReport};
					
					reportSetEngine=engineContext.getReportSetEngine(repNames,null,null);
					try
					{
						// A failure in the manager's after-load hook only logs a warning and does
						// not stop the run.
						manager.afterLoadReport(engineContext);
					}catch(Throwable e)
					{
						JDebug.WARNING(e);
					}
					ServiceLogger.logDebug(6600114,new Object[] { sr, sc, paramFile,namedWherePortion, wherePortion, engineContext },6);
				}
	
				// 检查是否限制了运行页
				engineContext.getPageAcl();
				// getPageAcl is called first so that isPageAcl and getPages reflect the page
				// restriction. Null pages fail with 600002 and an empty array fails with 600003.
				if (engineContext.isPageAcl()) {
					int[] pages = engineContext.getPages();
					try
					{
						ServiceLogger.logDebug(6600115,pages,6);
					}catch(Throwable e)
					{
						JDebug.WARNING(e);
					}
					if (pages == null) {
						throw new PageSecurityException(600002);
					} else if (pages.length == 0) {
						throw new PageSecurityException(600003);
					}
				}
	
				// The report runs once, and both mail branches below export from this same engine.
				reportEngine = engineContext.createReportEngine(currentReport);
				reportEngine.runReport();
				
				// 向监控模块插入一条记录,表明正在发送邮件.
				getJRTaskManager().addRunningTaskToMonitor(getSequenceID(),getId(), "", "-1", -1, 7);
				
				// 按引用用户发送邮件
				if(P_TASK_MAIL && mailInfoTool!=null)
				{
					ServiceLogger.logDebug(6600116,new Object[] { rpt, cat, paramFile,namedWherePortion, wherePortion }, 6);
					reportEngine.exportToMultiMail(mailInfoQuery,null);
					ServiceLogger.logDebug(6600117,new Object[] { rpt, cat, paramFile,namedWherePortion, wherePortion }, 6);
				}
				else
				{
					// 发送邮件
					int cnt = mailInfos.size();
					// The loop counts mailInfos but also reads mails at the same index, so the two
					// vectors are treated as parallel. For example, a JRMail at mails[1] is
					// exported with mailInfos[1]. An element of any other type is skipped.
					for (int i = 0; i < cnt; i++) {
						Object mail = mails.elementAt(i);
						if( mail instanceof JRMail )
						{
							MailInformation mailInfo = (MailInformation) mailInfos.elementAt(i);
							if (mailInfo != null) 
							{
								// The exception is rethrown unchanged, so any mails after it are
								// not sent.
								try {
									reportEngine.exportToMail(mailInfo);
								} catch (Exception mex ) { 
									throw mex;
								}
							}
						}
						else if( mail instanceof CSMail )
						{
							CSMail cmail = (CSMail)mail;
							ServiceLogger.logDebug(6600121,new Object[] { rpt, cat, paramFile,namedWherePortion, wherePortion, cmail },6);
							// A CSMail is sent directly from its own fields and attached files,
							// without exporting from the report engine.
							mail m = new mail(null, null);
							m.send( cmail.from,
								   cmail.to, 
								   cmail.cc,
								   cmail.bcc,
								   cmail.subject, 
								   cmail.comments, 
								   cmail.compress, -1, cmail.attachedFiles );
							ServiceLogger.logDebug(6600122,new Object[]{rpt, cat, paramFile,namedWherePortion, wherePortion,cmail},6);
						}
					}
					
				}

				// Printing only writes debug entries here.
				if (ifPrint) {
					String printerName = "";
					ServiceLogger.logDebug(6600123,new Object[] { rpt, cat, paramFile, whereClause, namedWherePortion, wherePortion, printerName, printer, engineContext },6);
					ServiceLogger.logDebug(6600124,new Object[] { rpt, cat, paramFile, whereClause, namedWherePortion, wherePortion, printerName, printer, engineContext },6);
				}
				getJRTaskManager().delToMonitorRunningReport(getId());

				// The engine properties supply totalPageNumber, reason and status; totalPageNumber
				// goes through Integer.parseInt, so a missing or non-numeric value throws into the
				// catch block.
				Hashtable propHash = engineContext.getJREngineProperty();
				
				if (engineContext != null) {
					// 向监控模块插入一条记录,表明报表已经运行完毕.
					getJRTaskManager().addToMonitorFinishedReport(getId(),getTaskClass(),getLaunchType(),getUid(),serverInfo.getRemoteAddress(),
												getCatalog(),getReport(),getParamFile(), getParamValues(),null,null,
												Integer.parseInt((String)propHash.get("totalPageNumber")),
												(String)propHash.get("reason"),
												getLongSubmitTime(),getLongStartRunTime(),System.currentTimeMillis(),
												getWaitTime(),getRunName(),getRunPort(),getPublishType());
												

				}

				getJRTaskManager().addRunningTaskToMonitor(getSequenceID(),getId(), "", "-1", -1, 8);
				getJRTaskManager().decRptTaskRef(this);

				// 如果运行过程没有出错,记录任务完成.
				if (!hasError()) {
					// A finished entry labelled "[JRMail Task]" is recorded only when no error
					// text was appended.
					getJRTaskManager().addFinishedTaskToMonitor(getSequenceID(),getId(),
									getRunName() == null ? "" : getRunName(),
									getRunPort() == null ? "-1" : getRunPort(),
									System.currentTimeMillis(),
									Integer.parseInt((String)propHash.get("totalPageNumber")),
									"[JRMail Task]",
									(String)propHash.get("reason"),
									(String)propHash.get("status"),getReport());
				}

				ServiceLogger.logDebug(6600125,engineContext, 4);
			}else{
				// 超过允许运行的最大报表数
				appendError(JSvrResource.getDebug(6600126, (Object) String.valueOf(getMaxReports())));
				ServiceLogger.logDebug(6600127, new Object[] { String.valueOf(getMaxReports()), rpt, cat, paramFile, namedWherePortion, wherePortion },6);
			}
		} catch (Throwable e) {
			// The catch block lowers the running-report count, removes the running entry and
			// rethrows ThreadDeath at once so the thread can stop.
			e.printStackTrace();
			ServiceLogger.logDebug(SchdTools.getStackTraceString(e), 6);
			getJRTaskManager().decRptTaskRef(this);
			if (engineContext != null)
				engineContext.decRptEngineRef();

			getJRTaskManager().delToMonitorRunningReport(getId());
			if (e instanceof ThreadDeath) {
				engineContext = null;
				throw e;
			}

			// An OutOfMemoryError wrapped in a pre-init exception is unwrapped so that the memory
			// branch below handles it.
			if (e instanceof EngingPreinitException) {
				Throwable cause = ((EngingPreinitException) e).getException();
				if (cause instanceof OutOfMemoryError)
					e = cause;
			}
			if (e instanceof OutOfMemoryError) {
				if (engineContext != null) {
					engineContext.stopEngineReport();
					engineContext.engineExit();
					ServiceLogger.logDebug(6600062,engineContext, 4);
					engineContext = null;
				}
				// 清理内存
				System.gc();
				Runtime r = Runtime.getRuntime();
				int gcno = 0;
				// The loop collects garbage until at least 1,000,000 bytes are free. gcno is
				// tested before it is incremented, so the test fails for the values 0 to 5, giving
				// at most six one-second sleeps before it breaks at 6.
				while (r.freeMemory() < 1000000L) {
					try {
						System.gc();
						if (gcno++ > 5)
							break;
						Thread.sleep(1000);
					} catch (Exception we) {
						ServiceLogger.logError(we, 3);
					}
				}
			}
			// With isThrowExcp set, the error is rethrown to the caller; otherwise it is only
			// appended as task error text.
			if (isThrowExcp) {
				engineContext = null;
				throw e;
			}
			appendError(SchdTools.getStackTraceString(e));
		}
		if (ServerEnv.exeGC) {
			System.gc();
		}
		// An error stored in thrdThrow is rethrown or appended by the same rule.
		if (thrdThrow != null) {
			if (isThrowExcp)
				throw thrdThrow;
			appendError(SchdTools .getStackTraceString(thrdThrow));
		}
		ServiceLogger.logDebug(6600040,this,6);
		ServiceLogger.logDebug(4600190,getRunTaskKey(),4);
	}
	/**
	 * Mirrors init: the flag is written as "true" when set, and the key is removed otherwise so a
	 * value from the superclass does not remain.
	 */
	public Properties toProperties(Properties p) {
		p =super.toProperties(p);
		if (p == null)
			p = new Properties();

		if (P_TASK_MAIL)
			p.put("jrs.mail_to_referuser", "true");
        else
            p.remove("jrs.mail_to_referuser");
		return p;
	}

	/**
	 * Drops the reference to the mail info tool, then chains to the superclass finalizer.
	 */
	protected void finalize() throws Throwable {
		if(mailInfoTool!=null){
			mailInfoTool=null;
		}
		super.finalize();
	}
	


}
