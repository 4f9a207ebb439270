package jet.rptengine;

import com.mirevo.util.JRLog;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbBuffer;
import jet.connect.DbValue;
import jet.controls.JetObject;
import jet.dataengine.api.Group;
import jet.dataengine.api.JDataEngine;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.query.JRawDataQuery;
import jet.datastream.Communicator;
import jet.exception.InvalidParameterException;
import jet.exception.UserException;
import jet.formula.FormulaQueue;
import jet.formula.ParamDesc;
import jet.formula.fArray;
import jet.report.JetRptDataContainer;
import jet.report.JetRptReportPanel;
import jet.report.JetRptSubReport;
import jet.report.JetRptSystemVariable;
import jet.reportset.DataSet;
import jet.reportset.JetRptReport;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.accessor.cube.CubeCursorAccessor;
import jet.rptservice.engine.infocenter.ReportSetCenter;
import jet.rptservice.pub.JDetailContainer;
import jet.rptservice.pub.LinkInfo;
import jet.rptservice.pub.MasterDetailInfo;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.SubLinkProcessor;
import jet.util.EngineErrorListener;
import jet.util.JFieldValueNLSManager;
import jet.util.NLSBundleInfo;
import jet.util.tokenChecker;

/**
 * Report engine that owns one JCommunicator and one StreamEngine per run and loads data through
 * run(), either on the calling thread or on a separate data thread. Subreport engines are
 * JSubReportEngine instances and skip several main-report-only steps below.
 */
public class JReportEngine extends JEngineInitializer implements ReportEngine, Runnable, EngineInfo, tokenChecker {

	/**
	 * stream engine
	 */
	public StreamEngine streamEngine;
	/**
	 * communicator
	 */
	public JCommunicator communicator;

	/** engine error listener **/
	protected Vector listeners;
	/** current group record **/
	protected JRecord currentRecord;
	/** thread which loads data **/
	protected Thread groupEngine;
	/** started data threads **/
	protected ArrayList threadGroup;

	long runTime = 0L;

	/** finished listeners **/
	Vector finishedListeners;
	/** refresh listeners **/
	Vector refreshListeners;

	/**
	 * Handed to the communicator only when the engine is flagged as a rerun.
	 */
	Hashtable subReportMappings;
	
	protected boolean reRun = false;

	protected boolean reRunSave = false;

	/** the Delegate of LinkInfo **/
	private LinkInfo linkInfo = null;
	/** the Delegate of JSubLinkContainer **/
	private JSubLinkContainer linkContainer = null;
	/** the Delegate of MasterDetailInfo **/
	private MasterDetailInfo detailInfo = null;
	/** the Delegate of JDetailContainer **/
	private JDetailContainer detailContainer = null;
	/** the Delegate of SubReport LinkControler **/
	protected SubLinkProcessor subLinkProcessor = null;

	/** cursor accessor for olap datastream **/
	protected CubeCursorAccessor cursorAccessor = null;

	/** field value NLS Manager **/
	private JFieldValueNLSManager fieldNLSManager = null;

	// lock guarding start and restart
	protected final Object lock = new Object();
	
	/**
	 * When false, start() and restart() return at once without doing anything.
	 */
	protected boolean canUsed = true;
	
	private boolean isLinked = false;

    /**
     * Shared with every subreport engine through setRuntimeDataSourceInfo; the main report clears
     * it at the start of each run.
     */
    private Hashtable reportTree = new Hashtable();

	/**
	 * Volatile because it is read when the stream engine and data thread are created, possibly
	 * from a thread other than the one that set it.
	 */
	volatile int threadPriority = Thread.NORM_PRIORITY;

	protected final Object commLock = new Object();

	/**
	 * This and containerChecked are reset on every start() of a main report, but never by
	 * subreport engines.
	 */
	boolean checkDAG = false;

	private boolean containerChecked = false;

	/** the report template of the current run **/
	private JetRptReport rptReport_Run = null;
	
	
	/**
     * Looks for the specified JetObject by name. First looks in the
     * cache, then in the specified object, object may be null. If the
     * object is not found there, the object is looked in report, panels
     * and components.
     *
     * @param owner an object that should contain this object
     * @param name a name of the object should be found
     */
    private JetObject findObject(JetObject owner, String name, Hashtable cache)
    {
        // Lookup order is cache, then owner, then the report. Only successful lookups are cached,
        // so a missing name is searched again and logged on every call. A null name returns null.
        JetObject result = null;
        if(name == null)
            return result;

        if(cache != null)
            result = (JetObject)cache.get(name);
        if(result == null)
        {
            if(owner != null)
                result = owner.nameToObject(name);

            if(result == null)
                result = rptReport.nameToObject(name);
            if(result == null)
            {
                if(JRLog.isError(3)){
                   JRLog.error(3,name+"Can not find object {"+name+"} in the JetObject {"+owner+"}.");
                }
            }
            else
            {
                if(cache != null)
                    cache.put(name, result);
            }
        }
        return result;
    }

    Hashtable paramsCopy;
    
    @Override
    public Hashtable getParameters() {
    	// Until copyParamsBuffer() has run, this returns the report set's live buffer; afterwards
    	// it returns the private snapshot.
    	if (paramsCopy == null)
    		return this.getRptSetEngine().getParamsBuffer();
    	
    	return paramsCopy;
    }
    
    /**
     * Takes a deep snapshot of the shared parameter buffer, so later edits to that buffer do not
     * show through getParameters(). The map is reused and cleared rather than reallocated. Keys
     * must be Strings and values ParamDesc.
     */
    private void copyParamsBuffer(){   	
    	if (paramsCopy == null) {
    		paramsCopy = new Hashtable();    		
    	} else {
    		paramsCopy.clear();
    	}
    	 Hashtable params = this.getRptSetEngine().getParamsBuffer();
    	 Enumeration enumeration = params.keys();
    	 while (enumeration.hasMoreElements()) {
    		 String _key = (String)enumeration.nextElement();    		 
    		 ParamDesc _param = (ParamDesc)params.get(_key);
    		 ParamDesc _new = (ParamDesc)_param.clone();    		 
    		 try {
 				DbValue v = _param.getValue();
 				// The value is cloned as well as the descriptor. Multi-valued parameters hold an
 				// fArray, single ones a DbValue; a wrong type here fails the cast.
 				if(v != null)
 				{
 					if(_param.isMultipleValue())
 						_new.setValue((fArray)v.clone(), this.getLocale());
 					else
 						_new.setValue((DbValue)v.clone(), this.getLocale());
 				}
 			} catch (InvalidParameterException e) {
 				if(JRLog.isError(3)){
  				   JRLog.error(3, e);
 				}
 			}  			 
    		 paramsCopy.put(_key, _new);
    	 }
    } 
    
    /**
     * Returns the shared raw data query of the container's data set.
     * @return the shared raw data query, or null if the container has no data set
     */
    public JRawDataQuery getShareRawDataQuery(JetRptDataContainer container){
        // For a main report subReport stays null, so the raw data id is looked up at report level.
        // Returns null when the container has no data set.
        JRawDataQuery shareRawDataQuery=null;
        DataSet dataSet=ReportTools.getDataSet(container);
        if (dataSet!=null) {
            String dataSetName=dataSet.getName();
            ReportSetCenter rsc=getReportSetCenter();
            JetRptSubReport subReport=null;
            // get current SubReport
            if (this instanceof JSubReportEngine) {
                subReport=((JSubReportEngine)this).getRptSubReport();
            }
            // get raw data id
            shareRawDataQuery=rsc.getRawDataQuery(rsc.getRawDataId(dataSetName,subReport), subReport);
        }
        return shareRawDataQuery;
    }

    /**
     * @param container
     * @return if container support group query
     */
    public boolean canGetGroupQuery(JetRptDataContainer container) {
    	// Any scheduling error, unknown container or missing ContainerInfo yields false.
    	try {
			JetRptDataContainer dc = checkDataContainer(container);
	        if(dc != null)
	        {
	            ContainerInfo containerInfo = getContainerInfo(dc.getInstName());
	            if(containerInfo != null)
	                return containerInfo.canGetQuery();
	        }
    	} catch (JRScheduleException e) {
			if (JRLog.isError(2)) {
				JRLog.error(2, e);
			}
		}
        return false;
    }

    /** flag: has params for link report view **/
    private boolean paramsForLinkRptView = false;

    /**
     * @return if has params for link report view
     */
    public boolean hasParamsForLinkRptView()
    {
        return paramsForLinkRptView;
    }

    /**
     * @param paramsForLinkRptView
     */
    public void setParamsForLinkRptView(boolean paramsForLinkRptView)
    {
       this.paramsForLinkRptView = paramsForLinkRptView;
    }    
    
    /**
     * for sub report. set
     * @param linkInfo
     */
    public void setLinkInfo(LinkInfo linkInfo) {
        this.linkInfo = linkInfo;
    }

    /**
     * for sub report. get
     */
    public LinkInfo getLinkInfo() {
        return this.linkInfo;
    }

    /**
     * for sub report. set
     * @param linkContainer
     */
    public void setLinkContainer(JSubLinkContainer linkContainer) {
        this.linkContainer = linkContainer;
        // Only the first target container that has ContainerInfo supplies the data set; later
        // names are ignored. If none match, no data set is set.
        if (this.linkContainer != null) {
            List targetCompNames = this.linkContainer.getDataContainerNames();
            if (targetCompNames != null) {
                for (int i = 0; i < targetCompNames.size(); i++) {
                    ContainerInfo containerInfo = getContainerInfo((String)
                            targetCompNames.get(i));
                    // get the first data set
                    if (containerInfo != null) {
                        DataSet dataSet = ReportTools.getDataSet(containerInfo.container);
                        this.linkContainer.setDataSet(dataSet);
                        break;
                    }
                }
            }
        }
    }

    /**
     * for sub report. set
     * @param detailInfo
     */
    public void setDetailInfo(MasterDetailInfo detailInfo) {
        this.detailInfo = detailInfo;
    }

    /**
     * for sub report. get
     */
    public MasterDetailInfo getDetailInfo() {
        return this.detailInfo;
    }
    /**
     * for sub report. set
     * @param detailContainer
     */
    public void setDetailContainer(JDetailContainer detailContainer) {
        this.detailContainer = detailContainer;
        // detailInfo must be set before this call, otherwise no data set is assigned to the detail
        // container.
        if (detailContainer != null && detailInfo != null) {
            Vector targetCompNames = detailInfo.getTargetCompName();
            if (targetCompNames != null) {
                for (int i = 0; i < targetCompNames.size(); i++) {
                    ContainerInfo containerInfo = getContainerInfo((String)
                            targetCompNames.get(i));
                    // get the first data set;
                    if (containerInfo != null) {
                        DataSet dataSet = ReportTools.getDataSet(containerInfo.container);
                        detailContainer.setDataSet(dataSet);
                        break;
                    }
                }
            }
        }
    }

    public JDataEngine getDataEngine() {
		return dataEngine;
	}

	public void setDataEngine(JDataEngine dataEngine) {
		this.dataEngine = dataEngine;
	}

    public FormulaQueue getFormulaQueue(JetRptDataContainer container) {
    	FormulaQueue fq = null;
    	try {
    		JetRptDataContainer dc = checkDataContainer(container);
	        ContainerInfo containerInfo = getContainerInfo(dc.getInstName());
	        if(containerInfo != null && canGetGroupQuery(dc))
	        {
	            fq = containerInfo.getFormulaQueue();
	        }
	        // Falls back to the view center's queue when the container cannot give a group query
	        // or has none.
	        if(fq == null && rptViewCenter != null)
	        {
	        	fq = rptViewCenter.getFormulaQueue(dc.getInstName());
	        }
    	} catch (JRScheduleException e) {
			if (JRLog.isError(2)) {
				JRLog.error(2, e);
			}
		}
        return fq;
    }

    public void setReRun(boolean reRun) {
        this.reRun = reRun;
    }

    public boolean isReRun() {
        return reRun;
    }

    public void setReRunSave(boolean reRunSave) {
        this.reRunSave = reRunSave;
    }

    public boolean isReRunSave() {
        return reRunSave;
    }
    
	public int getFromEncoding() {
		return getRptSetEngine().getConvertFromEncoding();
	}
	
	public int getToEncoding() {
		return getRptSetEngine().getConvertToEncoding(); 
	}		

    /**
     * set {@link JCommunicator} information to communicator.
     * @param comms
     */
    private void setCommunicatorInfo(Vector comms){
    	// set information to communicator
		communicator.communicators = comms;
		// Requires a non-null communicator and must run before the StreamEngine is built from it,
		// because the stream engine reads this state.
		communicator.reportId = id;
        communicator.startTime = estart;

        Locale l = getLocale();
        communicator.locale = l;
        String enc = getEncoding();
        communicator.encoding = enc;
        TimeZone tz = getTimeZone();
        communicator.timeZone = tz;

        communicator.addReportEngine(this);
        
        communicator.finishedListeners = finishedListeners;
        communicator.refreshListeners = refreshListeners;
        
        boolean isPipe = isPipe();
        // Dirty tracking is enabled only for pipe output.
        communicator.trackDirty = isPipe;

        int fromEncoding = getFromEncoding();
        int toEncoding = getToEncoding();
        communicator.setFromEncoding(fromEncoding);
        communicator.setToEncoding(toEncoding);
        
        if (isLinked) {
        	// for add flush event listener and linkItem info
        	communicator.setLinkComm();
        }
        
        boolean isFFP = isFFP();
        communicator.setFastPass(isFFP);
        
        boolean isPreDefinedCol= rptReport.columned.get();
        communicator.setPreDefinedCol(isPreDefinedCol);
        
        // set field value NLS manager
        communicator.setFieldNLSManager(fieldNLSManager);
        
        // set NLS Bundle
        NLSBundleInfo nlsBundle = getRptSetEngine().getNLSBundleInfo();
        communicator.setNlsBundle(nlsBundle);

        // for reRun
         if(isReRun()){
             // Subreport mappings are passed on only for a rerun.
             communicator.setSubReports(subReportMappings);
         }        
        communicator.setRuntimeInfo(getRuntimeInfo());
        boolean bCachezip = getRptSetEngine().isCacheZip();
        communicator.setCacheZip(bCachezip);
        
        if(JRLog.isTrace(5)){  
            JRLog.trace(5, name() + "\tJReportEngine set info into Communicator...");	            
            JRLog.indent("PrintSetInforIntoCommunicator");           	            
            JRLog.trace(5, "\t\treportEngine = " + this);
            JRLog.trace(5, "\t\tcommunicator = " + communicator); 
            JRLog.trace(5, "\t\tid = " + id);             
            JRLog.trace(5, "\t\tvAllocatedComms = " + comms);
            JRLog.trace(5, "\t\tlocale = " + l);
            JRLog.trace(5, "\t\tencoding = " + enc);
            JRLog.trace(5, "\t\ttimezone = " + tz);           
            JRLog.trace(5, "\t\tfinished = " + finishedListeners);
            JRLog.trace(5, "\t\trefresh = " + refreshListeners);            
            JRLog.trace(5, "\t\tisPipe = " + isPipe);            
            JRLog.trace(5, "\t\tfromEncoding = " + fromEncoding);            
            JRLog.trace(5, "\t\ttoEncoding = " + toEncoding);            
            JRLog.trace(5, "\t\tisLinked = " + isLinked);            
            JRLog.trace(5, "\t\tisFFP = " + isFFP);            
            JRLog.trace(5, "\t\tisPreDefinedCol = " + isPreDefinedCol);          
            JRLog.trace(5, "\t\tfieldNLSManager = " + fieldNLSManager);            
            JRLog.trace(5, "\t\tNlsBundle = " + nlsBundle);                        
            JRLog.trace(5, "\t\tisHighPrecision = " + getRuntimeInfo().isHighPrecision());
            JRLog.trace(5, "\t\tbCachezip = " + bCachezip);  
           	JRLog.deIndent("PrintSetInforIntoCommunicator");
        }
    }

	/**
	 * before realize report, create {@link JCommunicator} object for output data.
	 */
    @Override
    public void start()
	{
		try
		{
			// lock serialises start() and restart(), so two runs never swap the communicator or
			// stream engine at the same time.
			synchronized(lock)
			{
				if(JRLog.isTrace(4)){
					long startTime = System.currentTimeMillis();
		            JRLog.trace(4,name() + " start In JReportEngine!!! Begin at:"+
	            			new Timestamp(startTime));
			    }
				
				if (!(this instanceof JSubReportEngine)) {
					checkDAG = false;
					containerChecked = false;
				}
				
				// The checks above run before canUsed, so a main report's DAG flags are reset even
				// when the engine is unusable.
				if (!canUsed)
					return;
				if(this.isStopping()){
	                if(JRLog.isError(2)){
	                   JRLog.error(2, new JRStopEngineException());
	                }
					return;
				}
				// reset main report engine restart flag
			    if (!(this instanceof JSubReportEngine)){
			        bRestart = false;
			    }
			    if(JRLog.isTrace(4)){
			        startRun = System.currentTimeMillis();
			    }
				Vector comms=null;
				// For non-DHTML type 1 output, the allocated communicator list is kept and the old
				// communicator is dropped without clearMem(). Setting it to null here makes the
				// block below skip it.
				if(!isDHTML() && communicator!=null && getType() == 1){					
					// Gets allocated comm instances
					comms = communicator.communicators;
					communicator=null;
				}

				// close the previous communicator of a main report
				if(communicator!=null && !(this instanceof JSubReportEngine)){
				    if(JRLog.isTrace(5)){
				        long clearTime = System.currentTimeMillis();
                        JRLog.trace(5,name() + " call communicator.clearMem()!!! Begin at:"+
                                new Timestamp(clearTime)+", communicator is: "+communicator);				        
				    }
					communicator.clearMem();
					communicator=null;
				}
				// The stop flag is checked again under commLock, the lock that guards creating the
				// communicator. A stop requested after the first check therefore still prevents a
				// new communicator.
				synchronized(commLock){
					if(this.isStopping()){
		                if(JRLog.isError(2)){
		                   JRLog.error(2, new JRStopEngineException());
		                }
						return;
					}
					communicator = new JCommunicator();                    
	                if(JRLog.isTrace(5)){
	                    long newTime = System.currentTimeMillis();
	                    JRLog.trace(5,name() + " new communicator()!!! at:"+
	                            new Timestamp(newTime)+", communicator is: "+communicator);
	                }
				}

				setCommunicatorInfo(comms);
				
				// close the previous stream engine of a main report
				if(streamEngine != null && !(this instanceof JSubReportEngine)){
		            if(JRLog.isTrace(5)){
	                    long closingStreamEngineTime = System.currentTimeMillis();
	                    JRLog.trace(5,name()+" call streamEngine.clearMem()!!! Begin at:"+
	                            new Timestamp(closingStreamEngineTime)+", streamEngine is: "+streamEngine);
	                }					
					streamEngine.clearMem();
					streamEngine=null;
				}

				// create stream engine
				JReportEngineListener engineListener = new JReportEngineListener(this);
				streamEngine = new StreamEngine(communicator, this, engineListener);
				if(JRLog.isTrace(5)){
	                long newStreamTime = System.currentTimeMillis();
	                JRLog.trace(5,name() + " new streamEngine()!!! at:"+
	                        new Timestamp(newStreamTime)+", streamEngine is: "+streamEngine);
	            }
				// The priority is applied before runReport starts any threads.
				streamEngine.setThreadPriority(threadPriority);
				if(JRLog.isTrace(5)){
	                JRLog.trace(5,name() + "\tJReportEngine set thread priority to streamEngine: "+threadPriority);
	            }
				streamEngine.setListeners(listeners);

				runReport(true);


				if(JRLog.isTrace(4)){
				    long endTime = System.currentTimeMillis();
					String name = name();
		            JRLog.trace(4, 5225006,
		            		new Object[] {
		            		          name,
		            		          new Long(endTime - startRun).toString()
		            		      });
		        }				
			}
			
		}catch(Throwable ee)
		{
			this.setErrorFlag();
            if(JRLog.isError(1)){
               JRLog.error(1,ee);
            }
            if(listeners!=null){
                int size=listeners.size();
                for(int i=0;i<size;i++){
            		((EngineErrorListener)(listeners.elementAt(i))).noteError(Thread.currentThread(), ee, 1, "Failed to run report!");
            	}
            }
		}
	}  	
	
	/**
		 * marked is a restart
		 */
		protected boolean bRestart = false;
		
		/**
		 * set if is a restart
		 * @param b
		 */
		public void setRestart(boolean b){
			bRestart = b;
		}

		public boolean isRestart(){
			return bRestart;
		}
		
		/**
		 * Runs the report again, reusing the current communicator.
		 */
		public void restart() {
			try {				
				synchronized (lock) {
					long startTime = 0;
	                if(JRLog.isTrace(4)){
	                    startTime = System.currentTimeMillis();
	                    JRLog.trace(4,name() + " restart In JReportEngine!!! Begin at:"+
	                            new Timestamp(startTime));
	                }					
					if (!canUsed)
						return;
					if(this.isStopping()){
		                if(JRLog.isError(2)){
		                   JRLog.error(2, new JRStopEngineException());
		                }						
						return;
					}
					// Set before runReport, which copies this flag to all subreport engines of a
					// main report.
					bRestart = true;
					Vector comms=null;
					if (communicator!=null && getType() == 2) {
						comms = communicator.communicators;
					}

					if (JRLog.isTrace(5)) {
						long clearTime = System.currentTimeMillis();
						JRLog.trace(5,name() + " call communicator.clearForReusing()!!! Begin at:"
								+ new Timestamp(clearTime) + ", communicator is: " + communicator);
					}					
					communicator.clearForReusing();

					// set information to communicator
					setCommunicatorInfo(comms);

					// for group info
					communicator.prepareForReusing();

					// create stream engine
					JReportEngineListener engineListener = new JReportEngineListener(this);
					streamEngine = new StreamEngine(communicator, this, engineListener);
					if(JRLog.isTrace(5)){
		                long newStreamTime = System.currentTimeMillis();
		                JRLog.trace(5,name() + " new streamEngine()!!! at:"+
		                        new Timestamp(newStreamTime)+", streamEngine is: "+streamEngine);
		            }
					
					streamEngine.setThreadPriority(threadPriority);
					if(JRLog.isTrace(5)){
		                JRLog.trace(5,name() + "\tJReportEngine set thread priority to streamEngine: "+threadPriority);
		            }					
					streamEngine.setListeners(listeners);

					runReport(true);
					if(JRLog.isTrace(4)){
					    long endTime = System.currentTimeMillis();
					    String name = name();
					    JRLog.trace(4, name + ", restart [ELAPSED]: " + new Long(endTime - startTime).toString() + " ms");
		            }
				}// end sync
			} catch (Throwable ee) {
				this.setErrorFlag();
	            if(JRLog.isError(1)){
	               JRLog.error(1,ee);
	            }				
				if(listeners!=null){
				int size=listeners.size();
				for(int i=0;i<size;i++){
					((EngineErrorListener)(listeners.elementAt(i))).noteError(Thread.currentThread(), ee, 1, "Failed to run report!");
				}
			}
			}
		}	
		
		/**
		 * Sets the report to run and restarts it with level 16.
		 * @param paramsBuffer
		 * @param rpt the report to run
		 */ 
		public void restart(DbBuffer paramsBuffer, JetRptReportPanel rpt) {
			// rpt must be a JetRptReport, otherwise the cast fails before anything runs.
			rptReport = (JetRptReport) rpt;
			this.restart(paramsBuffer, 16);
		} 	
			
		public void restart(DbBuffer paramsBuffer, Group gr, JetRptReportPanel ps)
		{
		}
		
		public void restart(DbBuffer paramsBuffer, int level)
		{
		} 			
		
		@Override
		public Communicator getCommunicator()
		{
		    return communicator;
		}

		
	/**
	 * Prepares the queries of the report and loads the data, either in the
	 * calling thread or in a new data thread.
	 */
	protected void runReport(boolean isStart) {
		try {
			if(JRLog.isTrace(4)){
			    long startReportTime = System.currentTimeMillis();
                JRLog.trace(4,name() + " runReport In JReportEngine!!! Begin at:"+
                        new Timestamp(startReportTime));
            }			
			
			if(this.isStopping()){
                if(JRLog.isError(2)){
                   JRLog.error(2, new JRStopEngineException());
                }				
				return;
			}
			
			// when run report, set the current report in jre;
			this.rptReport_Run = this.rptReport;		
			if(JRLog.isTrace(5)){
				JRLog.trace(5,name() + " *** the current report template in report enigne when runReport is:  "
						+ "rptReport = " + rptReport + ", rptReport_Run = " + rptReport_Run);
			}			
			
			long startTime = 0;
			currentRecord = null;
			groupEngine = null;
			JetRptSystemVariable sv = this.getSystemVariable();
			sv.setUserName(getUserName());
			sv.setModifiedDate(getModifiedDate());
			//******* only run in main report ********
			if(!(this instanceof JSubReportEngine)){
				//clear map
				reportTree.clear();
				//before get subReportEngine array,prepare all subReportEngines
				this.prepareRun();
				JSubReportEngine[] subReportEngines = rptViewCenter.getAllSubReportEngine();
				int len = subReportEngines == null ? 0 : subReportEngines.length;
				for (int i = 0; i < len; i++) {
					if (subReportEngines[i] != null) {
						subReportEngines[i].setRuntimeDataSourceInfo(reportTree);
						subReportEngines[i].prepareRun();
						subReportEngines[i].setRestart(bRestart);
					}
				}
			}
			
			// for share report
			refreshParamValuesUsingRptFilter();
			
			// Built from getParameters(), so it sees the snapshot if one was taken, otherwise the
			// live buffer.
			subLinkProcessor = new SubLinkProcessor(this.getParameters());
			if(this.isStopping()){
                if(JRLog.isError(2)){
                   JRLog.error(2, new JRStopEngineException());
                }	                
				return;
			}
	        String[] containerNames = rptViewCenter.getAllDataContainerNames();
	        
	        // Every data container gets its query prepared before any data is loaded.
	        // getAllDataContainerNames() must not return null.
	        for(int i=0; i<containerNames.length; i++){
	            prepareQuery(containerNames[i], false);
	        }
	        
            // for OLAP Sub Report
	        if(cursorAccessor != null){
	            // Only a subreport submits the cursor accessor before init().
	            if(this instanceof JSubReportEngine){
	                cursorAccessor.submit();
	            }
	            cursorAccessor.init();     
	        }

			if(this.isStopping()){
                if(JRLog.isError(2)){
                   JRLog.error(2, new JRStopEngineException());
                }				
				return;
			}
			
			// In single-thread mode the data loads on the calling thread, still inside lock.
			// Otherwise a thread named after the caller with a " databuffer" suffix is started.
			if(singleThread){
				run();
			}
			else{
				groupEngine = new Thread(this, Thread.currentThread().getName()+" databuffer");
				try {
                    // setPriority can throw for an out-of-range value or a security restriction.
                    // That is logged and the thread still starts at its default priority.
                    groupEngine.setPriority(threadPriority);
                } catch (Throwable e) {
                    if(JRLog.isError(3)){
                        JRLog.error(3,e);
                    }
                }
				if(JRLog.isTrace(5)){
	                JRLog.trace(5,name() + "\tJReportEngine set thread priority to self thread: "+threadPriority);
	            }				
				groupEngine.start();
				if(threadGroup==null){
					threadGroup=new ArrayList();
				}
				// Started threads are only added here, never removed.
				threadGroup.add(groupEngine);
			}
		} catch (Throwable e) {
			this.setErrorFlag();

            if(JRLog.isError(1)){
               JRLog.error(1,e);
            }
			// Level 4 is set on the template. Only a main report forwards the fault to its
			// communicator, then listeners are notified as in start().
			try {
				rptReport.setLevel(4);
			} catch (UserException ue) {
	            if(JRLog.isError(2)){
	               JRLog.error(2,ue);
	            }				
			}
			if(!(this instanceof JSubReportEngine)){
				((JCommunicator) getCommunicator()).fault(e);
			}
			if(listeners!=null){
				int size=listeners.size();
				for(int i=0;i<size;i++){
					((EngineErrorListener)(listeners.elementAt(i))).noteError(Thread.currentThread(), e, 1, "Failed to run report!");
				}
			}

		}
	}
	

}
