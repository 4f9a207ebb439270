/*
 * Holds a snapshot of one report-set engine: its id, its user, the names of the reports it is
 * running, an info entry for each report engine and the data engine info. toString builds a
 * multi-line description and nests each engine's own toString output one level deeper, with two
 * tabs before each line.
 */
package jet.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;

public class ReportsetEngineInfo {
	int reportsetEngineID;
	ReportEngineInfo[] reportEngines=null;
	DataEngineInfo dataEngineInfo=null;
	String [] runningReportNames=null;
	String user=null;

	public ReportsetEngineInfo(){
	}
	public void setReportsetEngineID(int rsEngineID){
		reportsetEngineID=rsEngineID;
	}
	public int getReportsetEngineID(){
		return reportsetEngineID;
	}
	public void setReportEngineInfo(ReportEngineInfo[] rEngines){
		reportEngines=rEngines;
	}
	public ReportEngineInfo[] getReportEngineInfo(){
		return reportEngines;
	}
	public void setDataEngineInfo(DataEngineInfo dEngineInfo){
		dataEngineInfo=dEngineInfo;
	}
	public DataEngineInfo getDataEngineInfo(){
		return dataEngineInfo;
	}
	public void setRunningReportName(String [] names){
		runningReportNames=names;
	}
	public String [] getRunningReportName(){
		return runningReportNames;
	}
	public void setUser(String uName){
		user=uName;
	}
	public String getUser(){
		return user;
	}
	public String toString(){
		// Unlike ReportEngineInfo, every line of a nested description, the first one included,
		// starts on a new line under its heading.
		StringBuffer str=new StringBuffer("Reportset Engine Information:");
		str.append("\n\treportsetEngineID=").append(reportsetEngineID);
		if(runningReportNames!=null){
			str.append("\n\tReport Names: ");
			for(int i=0; i<runningReportNames.length;i++){
				if(i>0){
					str.append(", ");
				}				
				str.append(runningReportNames[i]);
			}
		}
		// The user is appended even when it was never set, printing "userName=null".
		str.append("\n\tuserName=").append(user);
		if(reportEngines!=null){
			str.append("\n\tReport Engines:");
			for(int i=0;i<reportEngines.length;i++){
				// A null array entry prints as "null", so the engines after it still appear in
				// order.
				if(reportEngines[i]==null){
					str.append("\n\t\tnull");
				}
				else{
					BufferedReader reader=new BufferedReader(new StringReader(reportEngines[i].toString()));
					String ns=null;
					try{
						// The IOException catch is needed only because readLine declares it; a
						// StringReader over a string does not raise it here.
						while((ns=reader.readLine())!=null){
							str.append("\n\t\t").append(ns);
						}
					}
					catch(IOException ioE){
					}
				}
			}
		}
		if(dataEngineInfo!=null){
			str.append("\n\tData Engine:");
			BufferedReader reader=new BufferedReader(new StringReader(dataEngineInfo.toString()));
			String ns=null;
			try{
				while((ns=reader.readLine())!=null){
					str.append("\n\t\t").append(ns);
				}
			}
			catch(IOException ioE){
			}
		}
		return str.toString();
	}

}
