/*
 * Defines a report task that publishes its results to disk. It registers itself as the disk task
 * type when the class loads and marks itself for disk publishing on init. It reports no RST
 * support, and after a run it deletes its parameter file before running the inherited after-run
 * steps.
 */
package jet.server.schedule.jrtasks;

import guitools.toolkit.JDebug;

import java.rmi.RemoteException;
import java.util.Properties;

import jet.cs.CSUtil;
import jet.cs.CustomTaskManager;

public class PublishToDiskTask extends RunRptTask {

    static {
        // Runs once when the class loads; a failed registration is only logged, and the class
        // still loads.
        try{	        	
	        CustomTaskManager.registerCustomTask( 
	        		CSUtil.P_TASK_DISK,
	        		PublishToDiskTask.class.getName(), 
	        		null);						
        } catch (Exception e ){
        	JDebug.WARNING(e);
        }
    }

    /**
     * PublishToDiskTask Constructor.
     */
    public PublishToDiskTask() {
        super();
    }
    
	public void init( Properties props ) throws Exception {		
		super.init(props);
        isWillPublishToDisk = true;        
        setServerInfo(props);
    }
    
    protected boolean isSupportToRST() {
    	return false;
    }

    /***
     * toProperties
     * @return Properties
     * @param props Properties
     */ 
    public Properties toProperties( Properties props ) 
    {
    	Properties myProps = super.toProperties( props );    	
    	// Never returns null: an empty set is used when the superclass returns none.
    	if( myProps == null ){ myProps = new Properties(); }    	 	
    	return myProps;
    }
    
    
    protected void afterRun() throws RemoteException{
        deleteParamFile();
        super.afterRun();
    }
    
	public String toString(){
		// Adds each output format's directory and name on its own CRLF-separated line after the
		// inherited text, with the normal-text flag on the text line.
		return 		super.toString() + 
					"\r\nrstDir=" + rstDir + " rstName=" + rstName + 
					"\r\nhtmDir=" + htmDir + " htmName=" + htmName  +
					"\r\npdfDir=" + pdfDir + " pdfName=" + pdfName  +					
					"\r\ntxtDir=" + txtDir + " txtName=" + txtName  + " isNormalText=" + isNormalText +
					"\r\nxlsDir=" + xlsDir + " xlsName=" + xlsName  + 
					"\r\npsDir=" + psDir + " psName=" + psName  + 
					"\r\nrtfDir=" + rtfDir + " rtfName=" + rtfName  +					
					"\r\nxmlDir=" + xmlDir + " xmlName=" + xmlName;		
	}
	
    protected void finalize() throws java.lang.Throwable {
        super.finalize();
    }
}
