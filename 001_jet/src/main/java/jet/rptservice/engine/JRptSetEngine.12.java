package jet.rptservice.engine;

import com.mirevo.common.api.JdbcDriversConfig;
import com.mirevo.util.JRLog;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import jet.dataengine.api.JDataEngine;
import jet.datasource.InputStreamFactory;
import jet.report.JetRptObject;
import jet.report.JetRptSubLinkContainer;
import jet.report.JetRptSubReport;
import jet.report.JetRptSystemVariable;
import jet.reportset.DataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptengine.ContainerInfo;
import jet.rptengine.EngineListener;
import jet.rptengine.JCommunicator;
import jet.rptengine.JReportEngine;
import jet.rptengine.JSubReportEngine;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.infocenter.DataSetCenter;
import jet.rptservice.engine.infocenter.PartialData;
import jet.rptservice.engine.infocenter.ReportInfo;
import jet.rptservice.engine.infocenter.ReportSetCenter;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.engine.infocenter.ReportViewInfo;
import jet.rptservice.listener.DataSetListener;
import jet.rptservice.security.AccessController;
import jet.rptservice.security.AccessControllerFactory;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.Tools;
import jet.universe.JetUConnection;
import jet.universe.JetUDatabase;
import jet.universe.JetUHierDataSource;
import jet.universe.JetUQueriable;
import jet.universe.JetUUniverse;
import jet.universe.JetUXMLConnection;
import jet.util.DataEngineInfo;
import jet.util.EngineErrorListener;
import jet.util.EngineRuntimeInfo;
import jet.util.IntVector;
import jet.util.ReportEngineInfo;
import jet.util.ReportsetEngineInfo;
import jet.util.RuntimeInfo;

/**
 * Report-set level engine. It holds one JRSReportEngine per report name in htReportEngine and
 * tracks in linkedViewNames which views have been requested to run. Run requests and free() are
 * serialized on rawDataLock.
 */
public class JRptSetEngine implements EngineListener
{
  protected Hashtable htReportEngine = new Hashtable();
  protected ReportSetCenter rptSetCenter = null;
  private String localLanguage;
  private Locale locale;
  protected String userName;
  protected JetUUniverse universe;
  protected JDataEngine dataEngine = null;
  private JetRptSystemVariable systemVariable = new JetRptSystemVariable();
  private Vector errorListeners;
  private IntVector registeredReports;
  private HashMap reportInfos;
  private Object rawDataLock = new Object();
  private JdbcDriversConfig jdbcDriversConfig = null;
  private boolean runtimeInfoReady = false;
  private int groupQueryId = -1;
  private String resultSetName = null;

  private boolean runRequested = false;
  private Hashtable linkedViewNames; // report name -> Vector of requested view names

  /**
   * Walks every sub-report engine under the requested view engines and registers one PartialData
   * per linked data set of each sub-report. It returns quietly when there are no view engines, and
   * skips engines or sub-engines that report none.
   */
  private void refreshPartialData(String[] rptViewNames, Vector[] vViewNames)
  {
     if (JRLog.isTrace(6))
     {
        JRLog.trace(6, "JRptSetEngine.refreshPartialData(), this: " + this);
     }

     Vector viewEngines = getReportViewEngines(rptViewNames, vViewNames);
     if (viewEngines == null || viewEngines.isEmpty())
     {
        if (JRLog.isTrace(6))
        {
           JRLog.trace(6, "view engines is " + (viewEngines == null ? "null." : "empty."));
           JRLog.trace(6, "End of JRptSetEngine.refreshPartialData()!");
        }
        return;
     }

     for (int i = 0; i < viewEngines.size(); i++)
     {
        JReportEngine engine = (JReportEngine) viewEngines.elementAt(i);
        JSubReportEngine[] subEngins = engine.getReportViewCenter().
                getAllSubReportEngine();
        if (JRLog.isTrace(6))
        {
           JRLog.trace(6, "subEngins: " + Tools.toString(subEngins));
        }
        if (subEngins == null)
        {
           continue;
        }

        for (int j = 0; j < subEngins.length; j++)
        {
           ReportViewCenter viewCenter = subEngins[j].getReportViewCenter();
           JetRptSubReport[] subReports = subEngins[j].getReportViewCenter().getSubReportsOfSubEngine();
           if (JRLog.isTrace(6))
           {
              JRLog.trace(6, "subReports: " + Tools.toString(subReports));
           }
           if (subReports == null)
           {
              continue;
           }

           // This local shadows the field. Partial data goes to the set center of the sub-engine's
           // own report center, not to this engine's rptSetCenter.
           ReportSetCenter rptSetCenter = viewCenter.getRptCenter().getRptSetCenter();
           for (int k = 0; k < subReports.length; k++)
           {
              if (JRLog.isTrace(6))
              {
                 JRLog.trace(6, "for viewEngine: " + i + " subEngine: " + j + " subReport: " + k);
              }
              JetRptSubReport subReport = subReports[k];
              String[] paramNames = getLinkedDataSetNames(viewCenter, subReport);
              for (int l = 0; l < paramNames.length; l++)
              {
                 DataSet dataSet = viewCenter.getDataSet(paramNames[l]);
                 dataSet.getDataSourceName();
                 dataSet.getQueryName();
                 PartialData partialData = new PartialData(paramNames[l], viewCenter.getOriReportView(), subReport);
                 if (JRLog.isTrace(6))
                 {
                    JRLog.trace(6, "put PartialData for data set: " + paramNames[l]);
                    JRLog.trace(6, "PartialData: " + partialData);
                 }
                 rptSetCenter.getDataSetCenter(paramNames[l]).
                         putPartialData(partialData, universe);
              }
              if (JRLog.isTrace(6))
              {
                 JRLog.trace(6, "end for viewEngine: " + i + " subEngine: " + j + " subReport: " + k);
              }
           }
        }
     }
     Tools.logTrace(6, "End of JRptSetEngine.refreshPartialData()!");
  }

  /**
   * Returns the distinct data set names, in order of first appearance, that the sub-report's link
   * containers target. It returns an empty array, never null, when there are no link containers.
   */
  private String[] getLinkedDataSetNames(ReportViewCenter viewCenter, JetRptSubReport subReport)
  {
     Vector vec = new Vector();
     List linkConts = subReport.getSubLinkContainers();
     if (linkConts == null || linkConts.isEmpty())
     {
        return (String[])vec.toArray(new String[vec.size()]);
     }

     List dsInsts = collectDataContainerInstNames(viewCenter);
     for (int k = 0; k < linkConts.size(); k++)
     {
        JetRptSubLinkContainer container = (JetRptSubLinkContainer) linkConts.get(k);
        if (container.targetCompInst != null)
        {
           Vector targetInsts = container.targetCompInst.get();
           if (targetInsts != null && !targetInsts.isEmpty())
           {
              // Only the first target instance of each container is considered.
              String targetInst = (String) targetInsts.elementAt(0); //get the first target comp inst name by default.
              JetRptObject obj = (JetRptObject) viewCenter.getOriReportView().nameToObject(targetInst);
              // The target must both resolve in the original view and be one of the view's data
              // container instances, otherwise the container adds nothing.
              if (obj != null && dsInsts.contains(targetInst))
              {
                 DataSet ds = ReportTools.getDataSet(obj);
                 if (ds != null && !vec.contains(ds.getName()))
                 {
                    vec.addElement(ds.getName());
                 }
              }
           }
        }
     }
     return (String[])vec.toArray(new String[vec.size()]);
  }

  /**
   * Concatenates the data container instance names of all container infos. Duplicates are kept,
   * since callers only test membership. A null info array yields an empty list.
   */
  private List collectDataContainerInstNames(ReportViewCenter viewCenter)
  {
     List dsList = new ArrayList();
     ContainerInfo[] infos = viewCenter.getContainerInfos();
     if (infos == null)
     {
        return dsList;
     }
     for (int k = 0; k < infos.length; k++)
     {
        String[] names = infos[k].getAllDataContainerInstNames();
        if (names != null && names.length > 0)
        {
           dsList.addAll(Arrays.asList(names));
        }
     }
     return dsList;
  }

  /**
   * rptViewNames[m] and vViewNames[m] are parallel, so vViewNames must have at least as many
   * entries as rptViewNames. Returns false when a normal-mode engine is still running or stopping,
   * or when any used data set fails to init its raw data query.
   */
  public boolean requestRunReport(String[] rptViewNames, Vector[] vViewNames)
  {
     long startTime = 0;
     if (JRLog.isTrace(6))
     {
        startTime = System.currentTimeMillis();
        JRLog.trace(6, "JRptSetEngine.requestRunReport()..., " +
                "rptNames: " + Tools.toString(rptViewNames) + " vViewNames: " +
                Tools.toString(vViewNames) + " this: " + this);
     }

     synchronized (rawDataLock)
     {
        // DHTML Mode
        if (isDHTML() && (isDhtmlPipeline() || isOnDemandReport()))
        {
           for (int m = 0; m < rptViewNames.length; m++)
           {
              for (int n = 0; n < vViewNames[m].size(); n++)
              {
                 String curView = (String) vViewNames[m].elementAt(n);
                 JReportEngine curEngine = getReportViewEngine(rptViewNames[m], curView);
                 if (curEngine != null)
                 {
                    JCommunicator communicator = (JCommunicator) curEngine.getCommunicator();
                    if (communicator != null && !communicator.isEngineFinished())
                    {
                       if (isOnDemandReport())
                          curEngine.stopLayoutOnly(); // Stop layout only
                       communicator.waitStreamEngineFinished();
                    }
                 }
              }
           }
        }
        // Normal Mode
        else
        {
           if (isRunning())
           {
              ThreadException(Thread.currentThread(), new JRScheduleException(220038));
              Tools.logTrace(6, "End of JRptSetEngine.requestRunReport(), isRunning, return false!");
              return false;
           }

           if (isStopping())
           {
              ThreadException(Thread.currentThread(), new JRScheduleException(220040));
              Tools.logTrace(6, "End of JRptSetEngine.requestRunReport(), isStopping, return false!");
              return false;
           }
        }

        // runRequested is set before createEngineRuntimeInfo() and reset before the second call on
        // failure, so the two calls see different values.
        runRequested = true;
        createEngineRuntimeInfo();
        createResultSet(rptViewNames, vViewNames);
        initLanguage(6);
        Vector used = rptSetCenter.getUsedDataSet(rptViewNames, vViewNames);
        // Stops at the first data set whose query init fails. Data sets handled earlier in the
        // loop are not undone here.
        for (int i = 0; i < used.size(); i++)
        {
           String dsName = (String) used.elementAt(i);
           DataSetCenter ds = rptSetCenter.getDataSetCenter(dsName);
           try
           {
              initRawDataQuery(ds);
           }
           catch (JRScheduleException ex)
           {
              Tools.logTrace(5, "error: init raw data query for data set " + dsName + " failed!");
              JRLog.error(2, ex);

              // Each error listener gets the raw data listener's own error when it has one,
              // otherwise the caught exception with a generic message.
              if (errorListeners != null && !errorListeners.isEmpty())
              {
                 DataSetListener listener = rptSetCenter.getDataSetCenter(dsName).getRawDataListener();
                 for (int l = 0; l < errorListeners.size(); l++)
                 {
                    EngineErrorListener elistener = (EngineErrorListener)errorListeners.elementAt(l);
                    if(listener.getError()!=null)
                    {
                      listener.notifyReceiver(elistener);
                    }
                    else
                    {
                      elistener.noteError(Thread.currentThread(), ex, 1, "failed to run data set!");
                    }
                 }
              }
              runRequested = false;
              createEngineRuntimeInfo();
              // Every requested view is flagged as failed, not only the views that use the failing
              // data set.
              markErrorFlag(rptViewNames, vViewNames);
              Tools.logTrace(6, "End of JRptSetEngine.requestRunReport(), failed init raw data query, return false!");
              return false;
           }
        }
     }
     if (JRLog.isTrace(6))
     {
        JRLog.trace(6, "requestRunReport, cost time: " + (System.currentTimeMillis() - startTime) + "[ms]");
        JRLog.trace(6, "End of JRptSetEngine.requestRunReport(), return true!");
     }
     return true;
  }

  /**
   * Views without a view engine are skipped.
   */
  private void markErrorFlag(String[] rptViewNames, Vector[] vViewNames)
  {
    for (int i = 0; i < rptViewNames.length; i++)
    {
      for (int k = 0; k < vViewNames[i].size(); k++)
      {
        String curView = (String) vViewNames[i].elementAt(k);
        JReportEngine curEngine = getReportViewEngine(rptViewNames[i], curView);
        if (curEngine != null)
        {
          // mark the view engine as failed
          curEngine.setErrorFlag();
        }
      }
    }
  }

  /**
   * The specified viewName would be ignored in current requestRunReport
   */
  public void ignoreRequestRunReport(String rptName, String viewName)
  {
    if (JRLog.isTrace(6))
    {
      JRLog.trace(6, "JRptSetEngine.ignoreRequestRunReport()..., rptName: " +
              rptName + " viewName: " + viewName +
              " this: " + this);
    }
    // Once the view is removed from the linked views, doRequestRunReport() and free(rptName,
    // viewName) do nothing for it.
    removeViewName(rptName, viewName);

    Vector[] views = new Vector[]{new Vector()};
    views[0].addElement(viewName);
    markErrorFlag(new String[]{rptName}, views);

    Tools.logTrace(6, "End of JRptSetEngine.ignoreRequestRunReport().");
  }

  /**
   * Runs the given view of the report if it has been requested.
   */
  public void doRequestRunReport(String rptViewName, String viewName, boolean belongRptSet)
  {
     if (JRLog.isTrace(6))
     {
        JRLog.trace(6, "JRptSetEngine.doRequestRunReport()..., rptName: " + rptViewName +
                " viewName: " + viewName +
                " this: " + this);
     }

     if (htReportEngine == null)
     {
        return;
     }

     // Only views present in linkedViewNames run; any other view is skipped without error.
     if (!isLinkedView(rptViewName, viewName))
     {
        if (JRLog.isTrace(6))
        {
           JRLog.trace(6, "report view don't be requested to run.");
           JRLog.trace(6, "End of JRptSetEngine.doRequestRunReport().");
        }
        return;
     }
     // A linked view is expected to have its report engine registered under the same report name.
     JRSReportEngine engine = (JRSReportEngine)htReportEngine.get(rptViewName);
     engine.runReportView(new String[]{viewName}, belongRptSet);

     Tools.logTrace(6, "End of JRptSetEngine.doRequestRunReport().");
  }

  /**
   * Same as the three-argument form with belongRptSet set to true.
   */
  public void doRequestRunReport(String rptName, String viewName)
  {
     if (JRLog.isTrace(6))
     {
        JRLog.trace(6, "JRptSetEngine.doRequestRunReport()..., rptName: " + rptName +
                " viewName: " + viewName +
                " this: " + this);
     }

     doRequestRunReport(rptName, viewName, true);
     Tools.logTrace(6, "End of JRptSetEngine.doRequestRunReport().");
  }

  /**
   * False while linkedViewNames has not been created.
   */
  private boolean isLinkedView(String rptName, String viewName)
  {
     boolean ret = false;
     if(linkedViewNames!=null)
     {
        if(linkedViewNames.containsKey(rptName) &&
          ((Vector)linkedViewNames.get(rptName)).contains(viewName))
        {
           ret = true;
        }
     }
     return ret;
  }

  /**
   * Order matters: stop, then wait for the run to finish, then clear. That way the view is not
   * cleared while its run is still in progress. Unlike free(), this does not take rawDataLock.
   */
  public void free(String rptName, String viewName)
  {
     if (JRLog.isTrace(6))
     {
        JRLog.trace(6, "JRptSetEngine.free()..., rptName: " + rptName +
                " viewName: " + viewName);
     }

     if (!isLinkedView(rptName, viewName))
     {
        return;
     }

     if (htReportEngine == null)
     {
        return;
     }

     JRSReportEngine engine = (JRSReportEngine) htReportEngine.get(rptName);
     engine.stop(viewName);

     Map linked = new HashMap();
     Vector v = new Vector();
     v.addElement(viewName);
     linked.put(rptName, v);
     waitRunFinished(linked);

     engine.clear(viewName);
     removeViewName(rptName, viewName);

     Tools.logTrace(6, "End of JRptSetEngine.free().");
  }

  /**
   * Stops every linked view, waits for the remaining runs, clears them, rebuilds run state and the
   * group query under rawDataLock, then frees memory outside the lock.
   */
  public void free()
  {
     Tools.logTrace(6, "JRptSetEngine.free()...");

     if (htReportEngine == null)
     {
        return;
     }

     synchronized (rawDataLock)
     {
        // Stop all requested report view engine.
        if (linkedViewNames != null)
        {
           Iterator it = linkedViewNames.keySet().iterator();
           while (it.hasNext())
           {
              String dsName = (String)it.next();
              synchronized (linkedViewNames)
              {
                 Vector v = (Vector) linkedViewNames.get(dsName);
                 if (!v.isEmpty())
                 {
                    JRSReportEngine engine = (JRSReportEngine) htReportEngine.get(dsName);
                    // Iterates backwards so removing index i does not shift elements not yet
                    // visited. With size 3 it visits 2, 1, 0.
                    for (int i = v.size(); i-- > 0; )
                    {
                       String viewName = (String)v.elementAt(i);
                       engine.stop(viewName);
                       // A view whose view engine has no communicator is dropped from the wait
                       // list. It is therefore also skipped by the clear loop below.
                       if (engine.getViewEngine(viewName).getCommunicator() == null)
                       {
                          v.remove(i);
                       }
                    }
                 }
                 // Reports left with no views are removed through the iterator, so the outer
                 // keySet iteration stays valid.
                 if (v.isEmpty())
                 {
                    it.remove();
                 }
              }
           }

           waitRunFinished(linkedViewNames);

           Set keySet = linkedViewNames.keySet();
           for (Iterator iter = keySet.iterator(); iter.hasNext();)
           {
              String dsName = (String) iter.next();
              Vector v = (Vector) linkedViewNames.get(dsName);
              if (!v.isEmpty())
              {
                 JRSReportEngine engine = (JRSReportEngine) htReportEngine.get(dsName);
                 for (int i = 0; i < v.size(); i++)
                 {
                    engine.clear((String) v.elementAt(i));
                 }
              }
           }
        }
        createEngineRuntimeInfo();
        createGroupQuery();
     }

     clearMem();

     Tools.logTrace(6, "End of JRptSetEngine.free().");
  }

  /**
   * Throws NullPointerException for a null argument. A sub-report-set engine adds no data engine
   * info. A top-level engine always sets one, left unfilled when dataEngine is null.
   */
  public void fillRptSetEngineInfo(ReportsetEngineInfo reportsetInfo)
  {
     if (reportsetInfo == null)
     {
        throw new NullPointerException();
     }

     if (!(this instanceof JSubRptSetEngine))
     {
        DataEngineInfo dataEngineInfo = new DataEngineInfo();
        reportsetInfo.setDataEngineInfo(dataEngineInfo);
        if (dataEngine != null)
        {
           dataEngine.getEngineInfo(dataEngineInfo);
        }
     }
     // With no report engines, user and running report names are left unset.
     if (htReportEngine == null || htReportEngine.isEmpty())
     {
        return;
     }
     String[] ss = getReportNames();
     reportsetInfo.setUser(getUserName());
     reportsetInfo.setRunningReportName(ss);
     ReportEngineInfo reportInfo = null;
     Vector v = new Vector();
     if (htReportEngine != null)
     {
        for (int i = 0; i < ss.length; i++)
        {
           JRSReportEngine engine = getReportEngine(ss[i]);
           if (engine == null)
              continue;
           Vector viewnames = engine.getLoadedViewNames();
           if (viewnames == null)
              continue;
           JReportEngine viewEngine;
           for (int j = 0; j < viewnames.size(); j++)
           {
              viewEngine = engine.getViewEngine((String) viewnames.elementAt(j));
              if (viewEngine != null)
              {
                 // One entry per loaded view. A report with two loaded views yields two entries
                 // carrying the same engine name.
                 reportInfo = new ReportEngineInfo();
                 v.addElement(reportInfo);
                 viewEngine.getReportEngineInfo(reportInfo);
                 reportInfo.setEngineName(ss[i]);
              }
           }
        }
     }
     reportsetInfo.setReportEngineInfo((ReportEngineInfo[]) v.toArray(new ReportEngineInfo[v.size()]));
  }

  /**
   * Lazily creates the map, the report entry and the view entry, so it never returns null.
   */
  private ReportViewInfo getOrCreateRptViewInfo(String rptName, String viewName)
  {
     if (reportInfos == null)
     {
        reportInfos = new HashMap();
     }
     ReportInfo rptInfo = (ReportInfo) reportInfos.get(rptName);
     if (rptInfo == null)
     {
        rptInfo = new ReportInfo();
        reportInfos.put(rptName, rptInfo);
     }
     ReportViewInfo rptViewInfo = rptInfo.getRptViewInfo(viewName);
     if (rptViewInfo == null)
     {
        rptViewInfo = new ReportViewInfo();
        rptInfo.setRptViewInfo(viewName, rptViewInfo);
     }
     return rptViewInfo;
  }

  public void setRuntimeInfo(String rptName, String viewName, RuntimeInfo info)
  {
     if (JRLog.isTrace(6))
     {
        JRLog.trace(6, "JRptSetEngine.setRuntimeInfo()..., " +
                "rptName: " + rptName + " viewName: " + viewName +
                " runtimeInfo: " + info);
     }
     ReportViewInfo rptViewInfo = getOrCreateRptViewInfo(rptName, viewName);
     EngineRuntimeInfo engineRuntimeInfo = EngineRuntimeInfo.createEngineRuntimeInfo(info);
     rptViewInfo.setRuntimeInfo(engineRuntimeInfo);
  }

  /**
   * Never returns null. When nothing is stored yet, a default runtime info is stored for the view
   * and returned.
   */
  public RuntimeInfo getRuntimeInfo(String rptName, String viewName)
  {
     RuntimeInfo info = null;
     ReportInfo rptInfo = getRptInfo(rptName);
     if (rptInfo != null)
     {
        ReportViewInfo rptViewInfo = rptInfo.getRptViewInfo(viewName);
        if (rptViewInfo != null)
        {
           info = rptViewInfo.getRuntimeInfo();
        }
     }
     EngineRuntimeInfo engineRuntimeInfo;
     if (info == null)
     {
        engineRuntimeInfo = EngineRuntimeInfo.createDefaultRuntimeInfo();
        setRuntimeInfo(rptName, viewName, engineRuntimeInfo);
     }
     else
     {
        engineRuntimeInfo = EngineRuntimeInfo.createEngineRuntimeInfo(info);
     }
     return engineRuntimeInfo;
  }

  /**
   * Only data sources backed by a JetUXMLConnection accept a stream factory. A missing database, a
   * missing connection and a non-XML connection each raise a distinct JRScheduleException.
   */
  public void setStreamFactory(String dsName, InputStreamFactory streamFactory) throws JRScheduleException
  {
     JetUDatabase database = universe.getDatabase(dsName);
     if (database == null)
     {
        throw new JRScheduleException(220058, new String[]{dsName}, null);
     }
     JetUConnection connection = database.getConnection();
     if (connection == null)
     {
        throw new JRScheduleException(220059, new String[]{dsName}, null);
     }
     if (!(connection instanceof JetUXMLConnection))
     {
        throw new JRScheduleException(220060, new String[]{dsName}, null);
     }
     rptSetCenter.getDataSourceInfo(dsName).setStreamFactory(streamFactory);
  }

  protected InputStreamFactory getStreamFactory(String dsName)
  {
     return rptSetCenter.getDataSourceInfo(dsName).getStreamFactory();
  }

  /**
   * Only queries that resolve to a JetUHierDataSource accept a stream factory.
   */
  public void setStreamFactory(String dsName, String queryName, InputStreamFactory streamFactory) throws JRScheduleException
  {
     JetUQueriable queriable = universe.getQueriableByResourceName(dsName, queryName);
     if (queriable == null)
     {
        throw new JRScheduleException(220061,
                new String[]{dsName, queryName}, null);
     }
     if (!(queriable instanceof JetUHierDataSource))
     {
        throw new JRScheduleException(220062,
                new String[]{dsName, queryName}, null);
     }
     rptSetCenter.getQueryInfo(dsName, queryName).setStreamFactory(streamFactory);
  }

  public InputStreamFactory getStreamFactory(String dsName, String queryName)
  {
     return rptSetCenter.getQueryInfo(dsName, queryName).getStreamFactory();
  }

  public JdbcDriversConfig getJdbcDriversCfg()
  {
     return jdbcDriversConfig;
  }
  
  /**
   * Applies style and NLS information to the named view of the report.
   */
  public void applyStyleNls(String rptName, String viewName)
  {
  	JRSReportEngine engine=getReportEngine(rptName);
  	if(engine != null)
  	{
  		engine.applyStyleAndNls(viewName, true);
  	}
  }
  
  /**
   * Reports are tracked by hashCode only, so a report whose hash code is already registered is
   * treated as a duplicate. It is logged at trace level 5 with a stack trace and ignored.
   */
  public void registReportView(JetRptReport report)
  {
     if (report == null)
     {
        throw new NullPointerException();
     }
     
     int hashcode = report.hashCode();
     if (registeredReports == null)
     {
        registeredReports = new IntVector();
     }
     else if (registeredReports.contains(hashcode))
     {
        if (JRLog.isTrace(5))
        {
           JRLog.trace(5, "schedule error, can't regist same view multi times, " +
                   "detail info:\n" + new Exception());
        }
        return;
     }
     
     registeredReports.addElement(hashcode);
  }
  
  /**
   * Uses the same hashCode identity as registReportView().
   */
  public boolean hasRegisted(JetRptReport report)
  {
     return registeredReports != null && registeredReports.contains(report.hashCode());
  }
  
  /**
   * Derived from the same hash code used for registration. A report with hashCode 12345 gets
   * "alias_12345".
   */
  public static final String getFixedAlias(JetRptReport report)
  {
     return "alias_" + report.hashCode();
  }

  /**
   * An RSD builds the controller from denied BL names. Otherwise it uses the user name and the
   * universe file name. When the universe has no file name, it falls back to the report set's file
   * name if the set is bundled or getType() is 1, 2 or 3. The name may still be null when passed
   * on.
   */
  public AccessController getAccessController()
  {
     AccessController controller = null;
     if (isRsd())
     {
        controller = AccessControllerFactory.createAccessController(getRSDInfo().getDeniedBLNames(1));
     }
     else
     {
        String UserName = getUserName();
        String universeName = getUniverse().getFullFileName();
        if (universeName == null)
        {
           JetRptReportSet repSet = getReportSet();
           if (repSet.isBoundled())
           {
              universeName = repSet.getFullFileName();
           }
        }
        if (universeName == null)
        {
           int type = getType();
           if (type == 1 || type == 2 || type == 3)
           {
              universeName = getReportSet().getFullFileName();
           }
        }
        controller = AccessControllerFactory.createAccessController(UserName, universeName);
     }
     
    return controller;
  }

}
