/*
 * Drains an input stream on its own thread, reading it line by line until end of stream and
 * writing each line to the log. With debug enabled each line is first logged at info level, then
 * again at error level when append is set, or at debug level otherwise.
 */
package jet.universe;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import jet.log.JRLogger;

class StreamGobbler extends Thread {
    /**
     * Must be assigned before start(), since run() wraps it directly in a reader.
     */
    InputStream stream;
    private boolean append = false;
    
    private static JRLogger debug = JRLogger.getLogger(JetUUniverse.class.getName());

    @Override
    public void run() {
        try {
            InputStreamReader isr = new InputStreamReader(stream);
            BufferedReader br = new BufferedReader(isr);  
            String line = null;
            StringBuffer error = null;
            while ( (line = br.readLine()) != null) {
            	if (debug.isDebugEnabled()) 
            		debug.info("JAVAC feadback: " + line);
                if (append)     {
                    if (debug.isErrorEnabled())
                    	debug.error("javac error : " + line);
                }
                else{
                    if (debug.isDebugEnabled())
                    	debug.debug("javac stdout: " + line);
                }
            }    
        }
        catch (IOException ioe)  {
            ioe.printStackTrace();
        }
    }
}
