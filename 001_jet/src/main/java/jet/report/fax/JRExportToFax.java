package jet.report.fax;

import java.io.IOException;

import jet.bean.JRCoverInfo;
import jet.bean.JRFaxServer;
import jet.bean.JRFaxServerException;
import jet.bean.JRFaxServerInfo;
import jet.datastream.Communicator;

/** This class is responsible for exporting a report stream to a fax server. */
public class JRExportToFax {
	
	/**
	 * Exports a JRE report or fax document stream to a fax server.
	 * 
	 *@param con       the communicator contains fax report contents.
	 *@param className the class name of fax drivers.
	 *@param fsi       the fax server information includes host,fax number etc.
	 *@param coverInfo the fax cover infomation includes sender infomation,receiver infomation etc.
	 */
	public static void exportToFaxServer(Communicator con, String className, JRFaxServerInfo fsi, JRCoverInfo coverInfo) throws JRFaxServerException{
		// the HylaFax server needs jdk1.5.0, so check it if user specified HylaFax
		if(!isJava15OrLater() && className.equalsIgnoreCase("jet.report.fax.HylaFax.JRHylaFaxServer")){
			// The Java version is checked only for this one driver class name, and the match
			// ignores case.
			throw new JRFaxServerException("JDK version less than 1.5.0");
		}
		
		// create a fax handler with class name and check that it is a JRFaxServer.
		Object obj = null;
		try{
			try{
				// The HylaFax client class must be present on the classpath whatever driver
				// className names.
				Class.forName("gnu.hylafax.ClientProtocol");
			}catch(ClassNotFoundException err){
				throw new JRFaxServerException("can't find class gnu.hylafax.ClientProtocol");
			}

			
			Class cls = Class.forName(className);
			obj = cls.newInstance();
		}catch(ClassNotFoundException err){
			throw new JRFaxServerException("can't find class "+className);
		}catch(IllegalAccessException err1){
			throw new JRFaxServerException("Illegal access");
		}catch(InstantiationException err2){
			throw new JRFaxServerException("can't instance class "+className);
		}catch(Exception ee){
			throw new JRFaxServerException(ee.getMessage());
		}
	
		// A class that loads but does not implement JRFaxServer is rejected only here, after it
		// has been instantiated.
		if(obj instanceof JRFaxServer){
			JRFaxServer jrfs = (JRFaxServer)obj;
			jrfs.setBasicParameters(fsi);
			jrfs.setSpecParameters(fsi.specPars);
			// exporting process begins.
			try{
				if(jrfs.connect(fsi.host, fsi.port, fsi.userid, fsi.password)){
					ExportReportToStream exportstream = new ExportReportToStream(con, //the report stream's communicator.
							fsi.faxnumber,   // the fax number which want be sent.
							coverInfo); // cover information.
					int i=0;
					// A negative retry count is changed to zero in fsi itself, so the caller sees
					// the new value.
					if(fsi.retry<0) fsi.retry=0;
					// The send is tried retry + 1 times at most; the last failure disconnects and
					// reports the message of that attempt.
					while(i<=fsi.retry){
						try{
							// The stream is created again on each attempt, so every retry sends
							// from a new stream.
							jrfs.send(fsi.faxnumber, exportstream.create());
							break;
						}catch(Exception e){
							if(i==fsi.retry){
								jrfs.disconnect();
								throw new JRFaxServerException(e.getMessage());
							}
							i++;
						}
					}
					// When connect returns false, nothing is sent and no exception is raised.
					jrfs.disconnect();
					// delete temp file after exporting.
					exportstream.deleteTempfile();
				}	
			}catch(IOException err){
				throw new JRFaxServerException("io exception");
			}
		}else{
			throw new JRFaxServerException("Class is not a JRFaxServer");
		}
	}
	
	private static boolean isJava15OrLater() {
		boolean isJDK15OrLater=true;
	
		String version=System.getProperty("java.version");
	
		// When the property holds "version", the text is cut to start at that word before the
		// comparison below.
		int versionstart=version.indexOf("version");
		if(versionstart!=-1)
			version=version.substring(versionstart);
	
	    // This is a plain string comparison, so "1.10" sorts below "1.5.0", and a property value
	    // of "10" also sorts below it.
	    if (version.compareTo("1.5.0") >= 0)
	    	isJDK15OrLater=true;
	    else
	    	isJDK15OrLater=false;
	
	    return isJDK15OrLater;
	} 
}
