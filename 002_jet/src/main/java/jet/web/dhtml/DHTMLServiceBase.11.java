package jet.web.dhtml;
import com.mirevo.util.JDLog;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.JDException;
import jet.JResource;
import jet.ReportEnv;
import jet.cs.CSUtil;
import jet.datastream.Communicator;
import jet.reportset.JetRptReportSet;
import jet.rptengine.JCommunicator;
import jet.rptservice.api.design.DesignService;
import jet.server.ServerEnv;
import jet.server.api.RptServerException;
import jet.server.api.exception.NoPrivilegeException;
import jet.server.api.exception.UnknownResource;
import jet.server.api.http.HttpUtil;
import jet.server.intf.engine.ConnectionInfoProvider;
import jet.server.intf.jrs.ExResourceManager;
import jet.server.jrc.JRTaskManager;
import jet.server.jrc.param.ParameterFileManager;
import jet.server.jrserver.JRRptServer;
import jet.webreport.util.Concurrent;

public class DHTMLServiceBase{
    public DesignService ds = null;
    protected DHTMLProperty dProperty = null;
    protected Hashtable dhtmlSessions = null;//session map
    protected  DHTMLTimer timer = null;
    private boolean URI_COMPONENT = false;
    Concurrent concurrent;
    public String getRptEncoding(String sessionId, String rpts, String rptId){
        DHTMLRptSheet sheet = getDHTMLRptSheet(sessionId, rpts, rptId);
        if(sheet != null)
            return sheet.encoding;
        DHTMLRptSet rptset = getDHTMLRptSet(sessionId, rpts);
        if(rptset != null)
            return rptset.encoding;
        return null;

    }
    public String getRptCountry(String sessionId, String rpts, String rptId){
        DHTMLRptSheet sheet = getDHTMLRptSheet(sessionId, rpts, rptId);
        if(sheet != null)
            return sheet.country;
        DHTMLRptSet rptset = getDHTMLRptSet(sessionId, rpts);
        if(rptset != null)
            return rptset.country;
        return null;

    }
    private ConnectionInfoProvider checkSession() {
        JRRptServer server = (JRRptServer) DHTMLHttpUtil.getHttpRptServer( null);

        JRTaskManager tm = (JRTaskManager) server.getTaskManager();
        return tm.getConnectionInfoProvider();
    }
    public int createDHTMLSession(String sessionID, String rptSetId) {
       int flag = 1;     
        DHTMLSession dhtmlSession= getDHTMLSession(sessionID);
        if(dhtmlSession== null){
            try {
                 flag =checkSession(sessionID, rptSetId);              
			} catch (Exception e) {
				flag = 2;
			}         
        }
        return flag;
    }

    public boolean isRSD(String sessionId, String rptSetId){
        boolean isRsd = false;
        DHTMLRptSet rptset = getDHTMLRptSet(sessionId, rptSetId);
        if(rptset != null){
            isRsd = rptset.isRsdFile();
        }
        return isRsd;

    }
    public boolean isRsdFile(String sessionId, String rptsetId){
        boolean isRsd = false;
        DHTMLRptSet rptset =  getDHTMLRptSet(sessionId, rptsetId);
        if(rptset != null){
            isRsd = rptset.isRsdFile();
        }
        return isRsd;
    }
    //////////for about page/////
    public String getVersion()
    {
        try{
            return (String)ReportEnv.class.getMethod("getVersionNumber", null).invoke(null, null);
        }catch(Exception e){
           return "9.0.0";
        }
    }
    public int getBuildNumber()
    {
        return 900;
    }
    public int getBuildUpdate()
    {
        return ReportEnv.updates;
    }
    public String getLicenseUser()
    {
        return ReportEnv.getuid();
    }
    public String getExpire()
    {
        return ReportEnv.expire();
    }
    public String getLicenseType()
    {
        return ReportEnv.ltype();
    }
    public String getRestrictID()
    {
		StringBuffer restrictID = new StringBuffer(100);
        restrictID.append(ReportEnv.rid() ? "Yes" :"No")
			      .append(" (i.e. ")
				  .append(JResource.getMessage("Proudcts"))
				  .append(ReportEnv.rid() ? " Server must be licensed to the same User ID.)" : " Server can be licensed to the different User ID.)");
		return restrictID.toString();
    }

    public String getConcurrentUsers()
    {
		int concurrentUsers = ReportEnv.getUsers();
		return concurrentUsers == 0 ? "Unlimited Users" : Integer.toString(concurrentUsers);
    }
    public String getConcurrentReports()
    {
        int concurrentReports = ReportEnv.getR();
		return concurrentReports == 0 ? "Unlimited Reports" : Integer.toString(concurrentReports);
    }

    public String getResultTempPath(String sessionId, String rpts, String rptId) {
        DHTMLRptSheet rptSheet = getDHTMLRptSheet(sessionId, rpts, rptId);
        String path = rptSheet.getPath();
        if(!path.endsWith(File.separator))
            path +=File.separator;
        return path;
    }

    public String getHomePath()
    {
        return ServerEnv.homePath;
    }
     public void destroy()
    {
       //cancel the timer!
        timer.cancel();        
        if(dhtmlSessions != null && dhtmlSessions.size() >0){
            for(Enumeration en = dhtmlSessions.elements(); en.hasMoreElements(); ){
                ((DHTMLSession)en.nextElement()).destroy();
            }
        }
       concurrent.destroy();
    }
	public  boolean isModified(String sessionID,String rptSet)
	{
		DHTMLRptSet dhtmlRptSet = getDHTMLRptSet(sessionID,rptSet);
        boolean isModified = false;
		if (dhtmlRptSet!=null){
            Object undoRedoObj = null;
			isModified = dhtmlRptSet.undoRedoStack.peekFromUndoStack().isModified;
            if (!isModified) {
                isModified = dhtmlRptSet.getIsModified();
            }
            if (dhtmlRptSet.getSaved()) {
                isModified = false;
            }
		}
		return isModified;
	}
    public boolean isRestrictAction(int action)
    {
        return dProperty.isRestrictAction( action);
    }
    public void  setReportScroll(String sessionId, int value){
        getDHTMLSession(sessionId).setReportScroll(value);
    }
    public int getReportScroll(String sessionId){
        return getDHTMLSession(sessionId).getReportScroll();
    }
    public void setIgnoreServerSetting(boolean ignoreServerSetting){

        URI_COMPONENT = ignoreServerSetting;
    }
    public boolean isIgnoreServerSetting(){
        return URI_COMPONENT;
    }
    public String[][] getOpenedRptsNames(String rptset){
        String[][] ret = new String[2][];
        JetRptReportSet reportSet = null;
        reportSet = ds.getReportSetById( rptset);
        String[] rptsetId = reportSet.getOpenedRptNames();

        if(rptsetId.length == 0){
            rptsetId = reportSet.getAllReportsName();
        }
        ret[0] = rptsetId; // rptId array
        String[] rptsetName = reportSet.getOpenedRptDisplayNames();
        if(rptsetName.length == 0){
            rptsetName = rptsetId;
        }
        ret[1] = rptsetName; //display name array
        return ret;
    }
    
    public String[][] getGotoList(String sessionId, String rptset){
        DHTMLSession session = getDHTMLSession(sessionId);
        DHTMLRptSet drptset =  session.getDHTMLRptSet(rptset);
        String mainRptSet = drptset.getMainRptSetId();
        String rptid = getCurReportId(rptset);
        DHTMLRptSheet sheet = drptset.getDHTMLRptSheet(rptid);
        boolean yes = sheet.isGoToDetailMode();
        if(!yes || sheet.I)
            return null;
        // follow the go-to-detail chain up to the main report set
        while(yes){
            mainRptSet = sheet.S().getMainRptSetId();
            rptid = getCurReportId(mainRptSet);
            drptset = session.getDHTMLRptSet(mainRptSet);
            sheet = drptset.getDHTMLRptSheet(rptid);
            yes = sheet.isGoToDetailMode() && !sheet.I;
        }
        //the next call is from DesignService
        JetRptReportSet reportSet = null;
        reportSet = ds.getReportSetById( mainRptSet);
        if(reportSet == null){
            return null;
        }
        boolean featureEnabled = getDHTMLConfig().isFeatureEnabled(sessionId, rptset, "feature_switchreportwithtab");
        String[] rptsetId = reportSet.getOpenedRptNames();
        String[] rptsetName = reportSet.getOpenedRptDisplayNames();// name array

        int len = rptsetId.length;
        Vector vec_name = new Vector();
        Vector vec_rptsetId = new Vector();
        DHTMLRptSet drpt = session.getDHTMLRptSet(mainRptSet);
        for(int i=0; i <len; i++){
           if(!featureEnabled || rptid.equals(rptsetId[i])){ 
            vec_name.add(rptsetName[i]);
            vec_rptsetId.add(mainRptSet + "," + rptsetId[i]);
           }
           if(rptid.equals(rptsetId[i]))
               clear(session, session.getDHTMLRptSet(mainRptSet).getDHTMLRptSheet(rptsetId[i]), vec_name, vec_rptsetId);
        }
        String[][] ret = featureEnabled ?new String[5][] : new String[2][];
        len = vec_name.size();
        ret[0] =  new String[len];
        ret[1] =new String[len];
        for(int i=0; i < len; i++){
            ret[0][i] = vec_name.elementAt(i).toString();
            ret[1][i] = vec_rptsetId.elementAt(i).toString();
        }
        if(featureEnabled){
                ret[2] = rptsetName;
                ret[3] = rptsetId;
                ret[4] = new String[]{mainRptSet, rptid};
            }
        return ret;
    }
    private void clear(DHTMLSession session, DHTMLRptSheet rptSheet, Vector vec_name, Vector vec_rptsetId){
        if(rptSheet == null)
            return;
        if(rptSheet.hasGotoReport()){
            vec_name.add(rptSheet.getGotoValue());
            vec_rptsetId.add(rptSheet.getGotoRptSetId()+","+rptSheet.getGotoRptId());
            clear(session, session.getDHTMLRptSet(rptSheet.getGotoRptSetId()).getDHTMLRptSheet(rptSheet.getGotoRptId()), vec_name, vec_rptsetId);
          }
    }
    public void setParsedOpenreport(String sessionId, String rptsetid, Hashtable openParams){
         DHTMLSession session = getDHTMLSession(sessionId);
         if(session != null){
             session.setOpenRPTParams(rptsetid, openParams);
         }
    }
    public Hashtable getParsedOpenreport(String sessionId, String rptsetid){
        DHTMLSession session = getDHTMLSession(sessionId);
         if(session != null){
             return session.getOpenRPTParams(rptsetid);
         }
        return null;
    }
    public void removeParsedOpenreportParameter(String sessionId, String rptsetid){
        DHTMLSession session = getDHTMLSession(sessionId);
         if(session != null){
             session.removeOpenRPTParams(rptsetid);
         }
    }    
 public void deleteParameterFile( String sessionId, String rptset ) throws JDException {
  
  DHTMLRptSet drptset = this.getDHTMLRptSet( sessionId, rptset );
  if ( null == drptset ) {
   return;
  }
  
  String paramFileName = drptset.getRptSetParameterFile(  );

  if ( paramFileName != null ) {
   paramFileName = paramFileName.substring( paramFileName.lastIndexOf( File.separator ) + 1 );
   if ( paramFileName == null ) {
       return;
   }
   ParameterFileManager pManager = ParameterFileManager.getInstance(  );
   if ( null == pManager ) {
    return;
   }
   
   try {
    pManager.delete( paramFileName );
   } catch ( RptServerException e ) {
    if ( JDLog.isError( 2 ) ) {     
     JDLog.error( 2, e );
    }
    throw new JDException( e );
   }
  }
 }
 	private Hashtable clearHtml(String sessionId, String rptset, String rptId, Hashtable inputMap)	
	{
		Hashtable map = new Hashtable();
		DHTMLRptSheet sheet = getDHTMLRptSheet(sessionId, rptset, rptId);
		if (!sheet.isPipeLineMode() || sheet.isFinishPipeline()){
			sheet.setFinishPipeline(true);
			return map;
		}
		sheet.setPipelineThreatId(Thread.currentThread().hashCode());
		Communicator jcom = this.ds.getCommunicator(rptset, rptId);
		if (!(jcom instanceof JCommunicator)){
            return map;

        }
		// wait up to 15 seconds; a newer request on the sheet takes over the wait
		long startTime = System.currentTimeMillis();
		if (sheet.isOnDemandMode())
		{
			while (!((JCommunicator) jcom).isTouchGroupsBreak()
					&& System.currentTimeMillis() - startTime < 1000 * 15)
			{                    
				try
				{
					if (sheet.getPipelineThreatId() == Thread.currentThread()
							.hashCode())
						Thread.currentThread().sleep(100);
                    else {
                       return map;
                    } 
                       
				}
				catch (Exception e)
				{
					if (JDLog.isError(2))
					{
                        JDLog.error(2, e);
					}
				}
			}
			sheet.setFinishPipeline(((JCommunicator) jcom)
					.isTouchGroupsBreak());
		}
		else
		{
			while ((!jcom.isEngineFinished())
					&& (System.currentTimeMillis() - startTime < 1000 * 15))
			{
				try
				{
					if (sheet.getPipelineThreatId() == Thread.currentThread()
							.hashCode())
						Thread.currentThread().sleep(100);
                    else {
                        return map;
                    }
				}
				catch (Exception e)
				{
					if (JDLog.isError(2))
					{
						JDLog.error(2,e);
					}
				}
			}
			sheet.setFinishPipeline(jcom.isEngineFinished());
		}
		long endTime = System.currentTimeMillis();
		if (JDLog.isTrace(4)) 
		{
            JDLog.trace(4, "[DHTML--Pipeline--time]="
					+ (500 + endTime - startTime));
		}	
		map.put("targeturi", "actionjsp/pipelinerefresh.jsp");
		return map;
	}
	private void clearTimeoutRpt(String sessionId, String rptset, String rptId)
	{
		DHTMLRptSet rptSet = getDHTMLRptSet(sessionId, rptset);
		if (!rptSet.isPipeLineMode()){
			return;
		}
		DHTMLRptSheet sheet = getDHTMLRptSheet(sessionId, rptset, rptId);
		Communicator jcom = this.ds.getCommunicator(rptset, rptId);
		if (!(jcom instanceof JCommunicator)){
            sheet.setFinishPipeline(true);
			return;
        }
		if (sheet.isOnDemandMode())
		{
			sheet.setFinishPipeline(((JCommunicator) jcom).isTouchGroupsBreak());
		}
		else
		{
			sheet.setFinishPipeline(jcom.isEngineFinished());
		}
	}
	  public boolean isOldRptSetVersion(  String rptset ) {
	  JetRptReportSet reportSet = ds.getReportSetById( rptset );
	  if ( null != reportSet ) {
	   return reportSet.major.get(  ) <= 8 && reportSet.minor.get(  ) < 2;
	  } else {
	   return false;
	  }
	 }
	  private void setResultVersionViewed( Hashtable inputMap ) throws JDException {
	  String cmd = ( String ) inputMap.get( "jrs.cmd" );
	  if ( cmd != null && cmd.equalsIgnoreCase( "jrs.cmd_set_resultversion_viewed" ) ) {
	   String userName = ( String ) inputMap.get( "user_name" );
	   String report = ( String ) inputMap.get( "jrs.report" );
	   String result = ( String ) inputMap.get( "jrs.result" );
	   int version = CSUtil.parseInt( ( String ) inputMap.get( "jrs.rst_version" ), -1 );
	   int level = 8;
	   String resource = report != null ? report : result;
	   String resultKey = "jrs.rsd_result";
	   
	   ExResourceManager rManager = ( ExResourceManager ) HttpUtil.getHttpRptServer(  ).getResourceManager(  );
	   try {
	    rManager.setResultVersionViewed( userName, resource, version, resultKey, level );
	   } catch ( NoPrivilegeException e ) {
	    if ( JDLog.isError( 2 ) ) {
	     JDLog.error( 2, e );
	    }
	    throw new JDException( e );
	   } catch ( UnknownResource e ) {
	    if ( JDLog.isError( 2 ) ) {
	     JDLog.error( 2, e );
	    }
	    throw new JDException( e );
	   }
	  }
	 }
	 }
