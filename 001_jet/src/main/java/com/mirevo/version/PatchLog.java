/*
 * Reads patch notes stored as a class-path resource, one entry per line, and writes them to a log.
 * GetLog always returns at least one line: the fixed "No patch." message is returned when the
 * resource is missing or empty, or when reading fails at once. ServerPatchLog sends the lines
 * through a named JRLogger, while the designer and engine variants share logPatchInfo, which uses
 * JRLog. All three always return true.
 */
package com.mirevo.version;

import com.mirevo.util.JRLog;
import com.mirevo.util.JRLogger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Vector;

public class PatchLog
{
	private static String patchInfoResource = "com/mirevo/version/PatchInfo.dat";
	public static String LOG_EVENT_NAME = "com.mirevo.server.logEvent";
	private static String noPatchMessage = "No patch.";
	public PatchLog(){}
	
	public static boolean ServerPatchLog()
	{
		JRLogger log = (JRLogger)JRLogger.getLogger(LOG_EVENT_NAME);
		String getLog[] = GetLog();
		if(null != getLog && getLog.length > 0){
			for(int n=0; n<getLog.length ; n++){				
				log.trace(getLog[n] ,4);
			}
		}
		return true;
	}
	
	public static boolean DesignerPatchLog()
	{
		return logPatchInfo();
	}
	
	public static boolean EnginePatchLog()
	{
		return logPatchInfo();
	}
	
	private static boolean logPatchInfo()
	{
		String getLog[] = GetLog();
		if(null != getLog && getLog.length > 0){
			for(int n=0; n<getLog.length ; n++){
				JRLog.trace(4,getLog[n]);
			}
		}
		return true;
	}
	
	public static String[] GetLog() {
		PatchLog log = new PatchLog();
		// A null class loader means the class came from the bootstrap loader, so the thread's
		// context loader is used to look up the resource.
		ClassLoader classLoader = log.getClass().getClassLoader();
		if(null == classLoader){
			classLoader = Thread.currentThread().getContextClassLoader();
		}
		
		InputStream is = classLoader.getResourceAsStream(patchInfoResource);
		BufferedReader in = null;
		String[] resultInfos = null;
		java.util.Vector tmpV = new java.util.Vector();
		if(is!=null){	
			try{
				in = new BufferedReader(new InputStreamReader(is,"8859_1"));
				String str = "";
				while ((str = in.readLine()) != null){
					tmpV.add(str);
				}
				in.close();
				if(tmpV.size() <= 0){
					tmpV.add(noPatchMessage);
				}
			}catch (IOException e){
				// Lines read before the failure are kept, and the message is added after them.
				tmpV.add(noPatchMessage);
			}
		}else{
			tmpV.add(noPatchMessage);
		}

		resultInfos = new String[tmpV.size()];
		
		for(int i=0; i<tmpV.size(); i++){
			resultInfos[i] = (String)tmpV.get(i);
		}

		return resultInfos;
	}
}
