package jet.rptengine;

import com.mirevo.util.JRLog;

import guitools.toolkit.Unit;

import java.awt.Dimension;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.schema.olap.cursor.CubeCursor;
import jet.dataengine.groupengine.GroupModel;
import jet.datastream.DSSubStream;
import jet.exception.EngingPreinitException;
import jet.exception.FormulaSyntaxErrorException;
import jet.formula.JavaFormula;
import jet.formula.JavaFormulaContainer;
import jet.formula.JetRptFormula;
import jet.formula.ParamDesc;
import jet.formula.fArray;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptDataContainer;
import jet.report.JetRptReportPanel;
import jet.report.JetRptSubLink;
import jet.report.JetRptSubReport;
import jet.reportset.JetRptHDSDataSet;
import jet.reportset.JetRptReport;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.engine.JSubRptSetEngine;
import jet.rptservice.engine.accessor.cube.CubeCursorAccessor;
import jet.rptservice.engine.infocenter.ReportCenter;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.exception.JRSubReportMissedException;
import jet.rptservice.pub.JDetailContainer;
import jet.rptservice.pub.LinkInfo;
import jet.rptservice.pub.MasterDetailInfo;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.Tools;
import jet.universe.JetUConnection;
import jet.universe.JetUFormula;
import jet.universe.JetUJDBCConnection;
import jet.universe.businesslogic.MeasureInfo;
import jet.universe.engine.UQueryEngine;
import jet.util.CPUToken;
import jet.util.EngineErrorListener;
import jet.util.EngineExecuter;
import jet.util.IntKeyHashtable;
import jet.util.JFieldValueNLSManager;
import jet.util.JURL;
import jet.util.tokenChecker;

import toolkit.db.gui.ConnectionsBroker;

public class JReportEngine extends JEngineInitializer implements ReportEngine, Runnable, EngineInfo, tokenChecker{

    public JCommunicator communicator;
    boolean noToken = true;
    protected Vector listeners;
    String clientName;

    private CPUToken cpuToken;
    long tokenStart=0;
    Vector finishedListeners;
    Vector refreshListeners;

    int dhtmlLevel;
    JetRptReportPanel subReportPanel;
    Hashtable subReportPanels;

    private IntKeyHashtable colsInRptTable = new IntKeyHashtable();
    private IntKeyHashtable widthFldInTable = new IntKeyHashtable();

    protected CubeCursorAccessor cursorAccessor = null;
    private JFieldValueNLSManager nlsManager = null;

    protected final Object lock = new Object();
    protected boolean canUsed =true;

    Hashtable lookupTable;
    private boolean queryFlag = false;
    private boolean containerFlag = false;
    private JetRptReport rptReport_Run = null;

    /**
     * Returns null when the container's data set type is unknown.
     */
    public DbColDesc getSQLType(ContainerInfo ci, String colName){
        DbColDesc cd = null;
        if( ci.dataSetType != ContainerInfo.DATASET_UNKNOWN ){
            // If the query has no such column, the fly formula with that name supplies the type.
            // The descriptor is renamed to the requested column either way.
            cd = getSQLType(ci.dataSourceName, ci.uQueryName, colName);
            if( cd == null ){
                Hashtable flyFormulas = getHtJetRptFlyFormulaCollection(ci);
                if( flyFormulas != null ){
                    JetUFormula formula = (JetUFormula)flyFormulas.get(colName);
                    if( formula != null )
                        cd = formula.getColDesc();
                }
            }
            if( cd != null )
                cd.setColName(colName);
        }
        return cd;
    }

    protected DbColDesc getMeasureSQLType(ContainerInfo ci, String colName){
        DbColDesc cd = null;
        if( ci.dataSetType != ContainerInfo.DATASET_UNKNOWN ){
            MeasureInfo measureInfo = (MeasureInfo)getMeasureInfo(ci, colName);
            JetRptFormula formula;
            try{
                formula = ReportTools.buildRptFormula(colName, measureInfo,
                        ci.parseEngine == null ? null : ci.parseEngine.getFormulaContainer());
            }catch( FormulaSyntaxErrorException fse ){
                if (JRLog.isError(2))
                    JRLog.error(2, fse);
                return null;
            }
            if( formula.formulainfo.parseOK )
                cd = formula.getColDesc();
            if( cd != null )
                cd.setColName(colName);
        }
        return cd;
    }

    public static String mapOrderToDBMS(int order){
        String dbmsOrder = null;
        // 0 gives "ASC" and 1 gives "DESC"; any other value gives null.
        switch( order ){
            case 0:
                dbmsOrder = "ASC";
                break;
            case 1:
                dbmsOrder = "DESC";
                break;
            default:
                break;
        }
        return dbmsOrder;
    }
	
    public boolean beforeRun( EngineExecuter engineExecuter) throws Exception{
        boolean bOK = true;
        String curUrl = rptReport.beforeRun.get();
        // Arguments go to the URL as written, with no "@" substitution, and exceptions propagate
        // to the caller.
        if( curUrl != null && curUrl.length() != 0 ){
            JURL url = new JURL( curUrl, engineExecuter );
            url.setClientName( clientName );
            bOK = url.exec();
        }
        return bOK;
    }

    public boolean afterRun(){
        return afterRun( getRptSetEngine().getEngineExecuter() );
    }
    public boolean afterRun(EngineExecuter engineExecuter){
        long b = System.currentTimeMillis();
        if (JRLog.isTrace(5))
			JRLog.trace( 5, name()+" afterRun() In JReportEngine!!! Begin at:" + new Timestamp(b) );

        boolean bOK = true;
        String curUrl = rptReport.afterRun.get();
        Exception eOccur = null;
        // Any exception from the URL call is not rethrown. It goes to every error listener, and
        // the method then returns true.
        if( curUrl != null && curUrl.length() != 0 ){
            try{
                bOK = createJURL( curUrl, engineExecuter ).exec();
            }catch( Exception e ){
                eOccur = e;
            }finally{
                if( eOccur != null && listeners != null ){
                    int size = listeners.size();
                    for( int i=0; i<size; i++ )
                        ((EngineErrorListener)listeners.elementAt( i )).noteError( Thread.currentThread(), eOccur, 1, "Failed to call afterRun!" );
                }
            }
        }
        return bOK;
    }

    public boolean afterInitParameter(EngineExecuter engineExecuter) throws Exception{
        boolean bOK = true;
        String curUrl = rptReport.afterInitParameter.get();
        if( curUrl != null && curUrl.length() != 0 ){
            // This runs only when an after-init URL is set, and before the URL's "@" arguments are
            // resolved from parameter values.
            initMFByLinkInfo();
            bOK = createJURL( curUrl, engineExecuter ).exec();
        }
        return bOK;
    }

    // Builds the URL, replacing "@name" arguments with the display values of the report parameters
    JURL createJURL( String curUrl, EngineExecuter engineExecuter ) throws Exception{
        JURL jurl = new JURL( curUrl, engineExecuter );
        String[] params = jurl.getParams();
        if( params != null ){
            for( int i=0; i<params.length; i++ )
                if( params[i].startsWith( "@" ) ){
                    // Names are upper-cased before lookup, so "@region" and "@REGION" find the
                    // same parameter.
                    ParamDesc pDesc = getParameter( params[i].substring(1).toUpperCase() );
                    if(pDesc != null ){
                        DbValue value = pDesc.getValue();
                        if(pDesc.isMultipleValue()){
                            params[i] = Tools.toString(pDesc.getMultiDisplayValue((fArray)value, Locale.getDefault()));
                        }else{
                            params[i] = pDesc.getDisplayValue(value,Locale.getDefault());
                        }
                    }else{
                        if( JRLog.isError(2))
                            JRLog.error( 2, "Can not find parameter : "+params[i].substring(1).toUpperCase());
                    }
                }
        }
        jurl.setClientName( clientName );
        return jurl;
    }

    @Override
    public boolean preinitEngine(boolean isTill) throws EngingPreinitException{
        // The whole body runs under lock and only while canUsed is set; otherwise nothing is
        // initialized and false is returned.
        Boolean b = false;
        synchronized (lock){
        if(canUsed){
        if (JRLog.isTrace(5)){
			JRLog
					.trace(
							5,
							name()
									+ " *** the current report template in report enigne when preinitEngine is:  rptReport = "
									+ rptReport + ", rptReport_Run = "
									+ rptReport_Run);
			}
        super.setNameInfo(name());
        long useTokenTime=0;
        // The token is checked before initialization with zero time used, and again afterwards
        // with the elapsed milliseconds. tokenStart is taken after the first check, so time spent
        // waiting for the token is not counted.
        if( !noToken ){
            cpuToken.checkToken( this, useTokenTime, true );
            tokenStart = System.currentTimeMillis();
        }

        b = super.preinitEngine(isTill);

        if( !noToken ){
            useTokenTime = System.currentTimeMillis() - tokenStart;
            cpuToken.checkToken( this, useTokenTime, false );
        }}}
        return b.booleanValue();
    }

    public JavaFormula getJavaFormula(){
         return getJavaFormula(rptReport.getRptBody());
    }
    
    public JavaFormula getJavaFormula(JetRptDataContainer dc){
        JavaFormulaContainer formulaContainer = null;
        // A scheduling error is logged and gives null.
        try {
        	dc = checkDataContainer(dc);
        	ContainerInfo ci = rptViewCenter.getContainerInfo(dc.getInstName());
        	
            if (ci != null) {
                formulaContainer = ci.getJavaFormula();
            }
        } catch (JRScheduleException jse) {
            if (JRLog.isError(2))
			JRLog.error(2,jse);
        }
        return formulaContainer;
    }

    public JavaFormula getFlyJavaFormula(String datasource, String queryname, String cName){
        JavaFormula jf = null;
        // Any Throwable is caught and logged. The result is null when the data source is not
        // registered.
        try{
            RptRuntimeDataSourceInfo mrdsi = (RptRuntimeDataSourceInfo)getRptRuntimeDataSourceInfo().get(datasource);
            if(mrdsi!= null)
                jf = buildJavaFormula(mrdsi.getFlyJavaFormulaClass(queryname, cName));
        }catch(Throwable e){
            if (JRLog.isError(2))
    			JRLog.error(2,e);
        }
        return jf;
    }

    public JavaFormula getCFJavaFormula(String dName){
        JavaFormula jf = null;
        try{
            RptRuntimeDataSourceInfo mrdsi = (RptRuntimeDataSourceInfo)getRptRuntimeDataSourceInfo().get(dName);
            if(mrdsi!= null)
                jf = buildJavaFormula(mrdsi.getCFJavaFormulaClass());
        }catch(Throwable e){
            if (JRLog.isError(2))
    			JRLog.error(2,e);
        }
        return jf;
    }

    @Override
    public Connection getUsedConnection() {
        Connection conn = getConnection();
        String url = super.strURL;
        String uid = super.strUID;
        String pswd = super.strPSWD;
        String jdbcDrv = super.strJdbcDriver;

        // An existing connection is returned as is. Otherwise values set on this engine take
        // precedence, and only the null ones are filled from the universe's JDBC connection.
        if( conn != null )
            return conn;
        JetUJDBCConnection connection = null;
        JetUConnection jetUConn = universe.getDatabase(dataSourceName).getConnection();
        if( jetUConn != null && jetUConn instanceof JetUJDBCConnection ){
            connection = (JetUJDBCConnection)jetUConn;
            if( url == null )
                url = connection.getURL();
            if( uid == null )
                uid = connection.getUID();
            if( pswd == null )
                pswd = connection.getPSWD();
            if( jdbcDrv == null )
                jdbcDrv = connection.getJdbcDriver();
        }

        // Driver and SQL errors are logged and the method returns null.
        try{
            conn = ConnectionsBroker.getConnection(url, uid, pswd, jdbcDrv, connection.getTransactionIsolation(), connection.getReadOnly());
        }catch( SQLException sqle ){
            if (JRLog.isError(2))
                JRLog.error(2,sqle);
        }catch( ClassNotFoundException cnfe ){
            if (JRLog.isError(2))
                JRLog.error(2,cnfe);
        }
        return conn;
    }

    public void setToken( CPUToken cpuToken ){
        this.cpuToken = cpuToken;
        // A null token is stored but not registered, and it leaves noToken unchanged.
        if( this.cpuToken != null ){
            noToken = false;
            this.cpuToken.register(this);
        }
    }

    public int getIOTime() {
        return 0;
    }
    public long getDataIOTime(JetRptDataContainer dc)
                throws JRScheduleException, JRStopEngineException {
        long time = 0;
        try {
           // HDS data sets always report 0; data engine errors are wrapped with code 225001.
           if ( !(ReportTools.getDataSet(dc) instanceof JetRptHDSDataSet)){
	            if (dataEngine != null) {
	                int queryId = getQueryId(dc);
	                time = dataEngine.getIOTime(queryId);
	            }
			}
        } catch (DSException dse) {
            throw new JRScheduleException(225001,
						new String[]{" DataContainer ["+dc.getInstName()+"]"},
						dse
					);
        }
        return time;
    }
    public int getPagingCount() {
        int pages = 0;
        if (communicator == null)
            pages = 0;
        else {
            if (communicator.isEngineFinished())
                pages = -1;
            else
                pages = communicator.getCurPageNum();
        }
        return pages;
    }
    public int getGroupingCount() {
        return 0;
    }
    public int getFetchingCount() {
        return 0;
    }
    public boolean isNoRecord() throws JRStopEngineException ,
                                            UnsupportedOperationException {
        return false;
    }

    public boolean isNoRecord(JetRptDataContainer dc) throws  JRStopEngineException {
        // Defaults to true. It stays true when there is no data engine, the query can't be
        // resolved, or an error is logged.
        boolean isNoRecord = true;
        try {
            if (dataEngine != null && canGetGroupQuery(dc)) {
                int queryId;
                // Crosstabs backed by a cube cursor are answered from the cursor instead of the
                // group result.
                if (dc instanceof JetRptCTCrossTab && canGetCubeCursor((JetRptCTCrossTab) dc)) {
                    if(cursorAccessor != null){
                    	CubeCursor cubeCursor = cursorAccessor.getCubeViewCursor((JetRptCTCrossTab)dc);
                        if( cubeCursor != null)
                            isNoRecord = cubeCursor.isNoRecord();
                    }
                }
                else {
                    queryId = getQueryId(dc);
                    Group group = dataEngine.getResult(queryId);
                    if (group != null)
                        isNoRecord = group.isNoRecord();
                }
            }
            return isNoRecord;
        } catch (DSException dse) {
            if (JRLog.isError(2))
    			JRLog.error(2,
    						new String[] {"DSException in JReportEngine.isNoRecord(..)"},
                            dse
                            );
        } catch (JRScheduleException jse) {
            if (JRLog.isError(2))
    			JRLog.error(2,
    						new String[] {"JRScheduleException in JReportEngine.isNoRecord(..)"},
                            jse
                            );
        }
        return isNoRecord;
    }

    private LinkInfo linkInfo=null;
    private MasterDetailInfo masterDetailInfo=null;
    private JDetailContainer detailContainer = null;

    public Dimension getAppletSize(){
        return new Dimension(Unit.convertUnitToPixel(rptReport.iNAppletWidth),
                Unit.convertUnitToPixel(rptReport.iNAppletHeight));
    }

    public DSObjectRecycler getRecycler(){
        return ((JDataStream)communicator.getMainDataStream()).getRecycler();
    }

    public void setSubLink(Vector vec){}
    /**
     * The name is upper-cased and read from the last record of sub stream id.
     */
    public DbValue getReturnValue(String name, int id) throws JRStopEngineException { return ((DSSubStream)getCommunicator().getDataStream(id)).getLastRecord().getCell(name.toUpperCase());}

    public void addFinishedListener(FinishedListener fl ){
        if(finishedListeners==null)
            finishedListeners = new Vector(3);
        // Lists are created on first use, and adding a listener twice has no effect.
        if( !finishedListeners.contains( fl ) )
            finishedListeners.addElement(fl);
    }
    public void addRefreshListener(EngineRefreshListener erl ){
        if(refreshListeners==null)
            refreshListeners = new Vector(3);
        if( !refreshListeners.contains( erl ) )
            refreshListeners.addElement(erl);
    }

    public String getInnerJoinCnd() { return null; }
    public String getWhereCnd() { return ""; }
	public UQueryEngine getQueryEngine() {
		return null;
	}
	public IntKeyHashtable getColsInRptTable(){
	    return colsInRptTable;
	}
	public IntKeyHashtable getWidthFldInTable(){
	    return widthFldInTable;
	}

    public void setDHTMLLevel(int newLevel){
        this.dhtmlLevel = newLevel;
    }
    public int getDHTMLLevel(){
        return dhtmlLevel;
    }
    public void setSubReportPanel(JetRptReportPanel fp){
        this.subReportPanel = fp;
    }
    public JetRptReportPanel getSubReportPanel(String reportName){
        if( subReportPanels != null )
            return (JetRptReportPanel) subReportPanels.get( reportName );
        return null;
    }
    public Vector getSubReportPanels(){
        // Returns a new vector, empty when no panels are set.
        Vector vec = new Vector();
        if( subReportPanels != null ){
            Enumeration enumer = subReportPanels.elements();
            while( enumer.hasMoreElements() )
                vec.addElement( enumer.nextElement() );
        }
        return vec;
    }
    /**
     * A null vector leaves the current panels unchanged. Otherwise the panels are replaced, keyed
     * by instance name plus ".cls", and a later panel with the same name replaces an earlier one.
     */
    public void setSubReportPanel(Vector vec ){
        if( vec != null ){
            if( subReportPanels == null )
                subReportPanels = new Hashtable();
            else if( subReportPanels.size() > 0 )
                subReportPanels.clear();

            for( int i=0; i<vec.size(); i++ ){
                JetRptReportPanel subDhtml = (JetRptReportPanel)vec.elementAt(i);
                subReportPanels.put( subDhtml.getInstName()+".cls", subDhtml );
            }
        }
    }
    public void setSubReportPanel(Hashtable subFramePanels ){
        // The map is kept by reference, not copied. A later call with a Vector clears and refills
        // this same map.
        this.subReportPanels = subFramePanels;
    }

    private boolean linkedRpt = false;
    public void setLinkedRpt(boolean bOK){
        linkedRpt = bOK;
    }

    private boolean localSort =false;
    public void setLocalSort(boolean bOK){
        localSort=bOK;
    }

    protected Vector getMappingNameInSubLinks( List linkList ){
        Vector mappingNameList = new Vector();
        for( int i=0; i<linkList.size(); i++ ){
            JetRptSubLink curLink = (JetRptSubLink)linkList.get( i );
            ReportTools.addMappingNames( mappingNameList, curLink.sNSubColumn );
        }
        return mappingNameList;
    }

    public Vector getMappingFldsInTemplate(JetRptDataContainer dc){
    	Vector mappingFlds = null;
    	try {
    		dc = checkDataContainer(dc);
			ContainerInfo ci = rptViewCenter.getContainerInfo(dc.getInstName());
			if (ci != null) {
				Vector tempVec = ci.mappingFlds;
				if (tempVec != null) {
					// The clone keeps the names added below out of ci.mappingFlds.
					mappingFlds = (Vector) tempVec.clone();
				} else {
					mappingFlds = new Vector();
				}
				GroupModel ge = ci.getGroupModel();
				if (ge != null) {
					String preFld = null;
					String post = null;
					// Walks the whole group chain, adding the preprocess and reprocess column
					// names of each level.
					while (ge != null) {
						DbColDesc cd = ge.getPreprocess();
						if (cd != null) {
							preFld = cd.getColName();
							ReportTools.addMappingNames(mappingFlds, preFld);
						}
						cd = ge.getReprocess();
						if (cd != null) {
							post = cd.getColName();
							ReportTools.addMappingNames(mappingFlds, post);
						}
						ge = ge.nextToMe();
					}
				}
			}
		} catch (JRScheduleException jse) {
			if (JRLog.isError(2)) {
				JRLog.error(2, jse);
			}
            // If the container lookup fails, the result is null unless the list was already built.
            return mappingFlds;
        }
        return mappingFlds;
    }

    public Vector getCurrGroupLevelValue (JetRptDataContainer dc){
        return ReportTools.getGroupLevelValue(getFormulaQueue(dc), 0);
	}

/**
     * 判断子报表是不是共享子报表
     * @param subReport JetRptSubReport
     * @return boolean
     */
    private boolean isSharedSubReport(JetRptSubReport subReport) {
      boolean blName = false;
      ReportViewCenter rvc = null;
      JRptSetEngine re = this.getRptSetEngine();
      // Sub report sets look up shared state in the main view engine's view center, not in their
      // own.
      if (re instanceof JSubRptSetEngine) {
          rvc = ((JSubRptSetEngine)re).getMainViewEngine().getReportViewCenter();
      }
      else {
          rvc =  rptViewCenter;
      }
      String sm = null;
      // Inside a sub report engine the key is prefixed with this engine's toString(), so the same
      // sub report name under different parents gives different keys.
      if (this instanceof JSubReportEngine) {
          sm = this.toString() + "_" + subReport.getInstName();
      }
      else {
          sm = subReport.getInstName();
      }
      blName = rvc.isShared(sm);
      return blName;
    }

    public JSubReportEngine getSubReportEngine(JetRptSubReport subReport) throws JRSubReportMissedException{
      JSubReportEngine subEngine = null;
      boolean blName = this.isSharedSubReport(subReport);
      if (!blName)
        subEngine = rptViewCenter.getSubReportEngine(subReport.getInstName());
      else {
          blName = true;
          subEngine = null;
          JRptSetEngine re = this.getRptSetEngine();
          ReportViewCenter rvc = null;
          if (re instanceof JSubRptSetEngine) {
              rvc = ( (JSubRptSetEngine)re).getMainViewEngine().
                  getReportViewCenter();
          }
          else {
              rvc =  rptViewCenter;
          }
          subEngine =  rvc.
              getSharedSubReportEngine(subReport);
      }
      // A missing engine becomes an exception only when a load failure was recorded; otherwise
      // null is returned.
      if (subEngine == null) {
        this.checkMissedSubReport(subReport, blName);
      }
      return subEngine;
    }

    // Rethrows the recorded load failure of a missing sub report, if any
    private void checkMissedSubReport(JetRptSubReport subReport, boolean blName) throws JRSubReportMissedException {
      ReportViewCenter rvc = null;
      JRptSetEngine re = this.getRptSetEngine();
      if (re instanceof JSubRptSetEngine) {
          rvc = ((JSubRptSetEngine)re).getMainViewEngine().getReportViewCenter();
      }
      else {
          rvc =  rptViewCenter;
      }
      ReportCenter rc = rvc.getRptCenter();
      // Shared sub reports are recorded under the report set path plus the sub report's set name.
      // Non-shared ones are recorded under the instance name.
      if (blName) {
        String subName = subReport.reportSet.get();
        String path = rvc.getReportViewEngine().getRptSetEngine().getReportSet().getPath();

        Exception exc = rc.getMissedSharedSubReportException(path + subName);
        if (exc != null) {
          throw new JRSubReportMissedException(220051, exc);
        }
      }
      else {
        Exception exc = rc.getMissedNoSharedSubReportException(subReport.getInstName());
        if (exc != null) {
          throw new JRSubReportMissedException(220051, exc);
        }
      }
    }
}
