/*
 * Holds a snapshot of one report engine: its id, its name, its thread array and optional stream
 * and export engine details, all filled in through plain setters. toString puts the id and name on
 * a header line, lists the threads, then nests each sub-engine's own description under a label,
 * indenting each further line with two tabs.
 */
package jet.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;

public class ReportEngineInfo {
	int engineID;
	/**
	 * The setter keeps the caller's array itself, so later changes to that array show through
	 * getAllThreads and toString.
	 */
	Thread[] threads=null;
	StreamEngineInfo streamEngineInfo=null;
	ExportEngineInfo exportEngineInfo=null;
	String engineName;
	public ReportEngineInfo(){
	}
	public void setEngineID(int engineID){
		this.engineID=engineID;
	}
	public int getEngineID(){
		return engineID;
	}
	public void setEngineName(String engineName){
		this.engineName=engineName;
	}
	public String getEngineName(){
		return engineName;
	}	
	public void setAllThreads(Thread[] ts){
		threads=ts;
	}
	public Thread[] getAllThreads(){
		return threads;
	}	
	public void setStreamEngineInfo(StreamEngineInfo eInfo){
		streamEngineInfo=eInfo;
	}
	public StreamEngineInfo getStreamEngineInfo(){
		return streamEngineInfo;
	}
	public void setExportEngineInfo(ExportEngineInfo eInfo){
		exportEngineInfo=eInfo;
	}
	public ExportEngineInfo getExportEngineInfo(){
		return exportEngineInfo;
	}	
	public String toString(){
		StringBuffer str=new StringBuffer("ReportEngine engineID=").append(engineID);
		str.append(" egineName="+engineName);
		if(threads!=null){
			str.append("\n\tThreads: ");
			for(int i=0;i<threads.length;i++){
				if(i>0){
					str.append(", ");
				}				
				str.append(threads[i]);
			}
		}
		if(streamEngineInfo!=null){
			str.append("\n\tStream Engine: ");
			// The first line of the nested description goes right after the label; each further
			// line is put on a new line with a two-tab indent. The IOException catch is there only
			// because readLine declares it; reading an in-memory string does not raise it.
			BufferedReader reader=new BufferedReader(new StringReader(streamEngineInfo.toString()));
			String ns=null;
			try{
				ns=reader.readLine();
				str.append(ns);
				while((ns=reader.readLine())!=null){
					str.append("\n\t\t").append(ns);
				}
			}
			catch(IOException ioE){
			}
		}
		if(exportEngineInfo!=null){
			str.append("\n\tExport Engine: ");
			BufferedReader reader=new BufferedReader(new StringReader(exportEngineInfo.toString()));
			String ns=null;
			try{
				ns=reader.readLine();
				str.append(ns);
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
