/*
 * Defines a report task that prints. It registers itself as the print task type when the class
 * loads, and on init it turns on printing and adds a print export item whose precision comes from
 * the jrs.printer_precision property.
 */
package jet.server.schedule.jrtasks;

import guitools.toolkit.JDebug;

import java.util.Properties;

import jet.cs.CSUtil;
import jet.cs.CustomTaskManager;

public class PrintRptTask extends RunRptTask 
{
    static {
        // Runs once when the class loads; a failed registration is only logged, and the class
        // still loads.
        try{	        	
	        CustomTaskManager.registerCustomTask( 
	        		CSUtil.P_TASK_PRINT,
	        		PrintRptTask.class.getName(), 
	        		null);						
        } catch (Exception e ){
        	JDebug.WARNING(e);

        }
    }

/**
 * PrintRptTask Constructor.
 */


    public PrintRptTask()
    {
        super();
    }

	public void init( Properties props ) throws Exception
	{		
		super.init(props);

        ifPrint = true;
        exportAdvisor.addExportItem(5,10).setPrecision( getPrecision(10,props.getProperty("jrs.printer_precision")) );			
        
        setServerInfo(props);
        
    }
    /**
     * run printing job 
         */

	protected void _runReport() throws Exception {
	    super._runReport();	
	}

    /***
     * toProperties
     * @return Properties
     * @param props Properties
     */
     
    public Properties toProperties( Properties props ) 
    {
    	Properties myProps = super.toProperties( props );
    	
    	if( myProps == null ){ myProps = new Properties(); }
    	
    	// Records the concrete class name under jrs.task_class, replacing any value the superclass
    	// stored under that key.
    	myProps.put( "jrs.task_class", this.getClass().getName() );
    	
    	return myProps;
    }
    
     protected void finalize() throws java.lang.Throwable {
    	super.finalize();
    }

}
