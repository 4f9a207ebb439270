package timer;

import java.io.PrintStream;

import jet.log.JRLogger;

/**
 * Measures wall-clock time in milliseconds and tracks a nesting depth shared by all instances.
 */
public class Clocker {
	
    private long startTime;
    private long pauseTime; // used to hold the pause
    
    /**
     * Shared by every instance and not synchronized; each live clock adds one on creation and
     * removes it once in destroy.
     */
    private static int indentLevel = -1;
    
    private String debug = "";
    /**
     * True while this clock still holds an indent level, so destroy and finalize undo it at most
     * once.
     */
    boolean destroy = false;
    /**
     * True while paused; elapsed then reports the frozen span ending at pauseTime.
     */
    boolean elapsed = false;
    
    private static JRLogger logger = JRLogger.getLogger(Clocker.class.getName());
    
    /**
     * Initialize the clock.  Starts timing automatically.
     */
    public Clocker() {
    	reset();
    	indent();
    }
    
    /**
     * Initialize the clock.  Starts timing automatically.
     * @param prompt String to output before returning elapsed time
     */
    public Clocker(String prompt) {
    	this();
        setPrompt(prompt);
    }
    
    /**
     * Remove one level of indentation.
     */
    public void unindent() {
    			// Clearing the flag first keeps a later destroy or finalize from unindenting the
    			// same clock a second time.
    			destroy = false;
    	indentLevel--;
    }
    
    /**
     * Set indent level.
     */
    public void indent() {
    			destroy = true;
    	indentLevel++;
    }
    
    public void destroy() {
    	if (destroy)
    	{
    		unindent();
    	}
    }
    
    /**
     * Runs destroy at garbage collection, so a clock never destroyed still gives back its indent
     * level, though only when collected.
     */
    protected void finalize() {
    	destroy();
    }
    
    /**
     * Reset the timer to 0
     */
    public void reset() {
        startTime = System.currentTimeMillis();
        elapsed = false;
    }

    /**
     * Recheck current time and stop the timer.
     */
    public void pause(){
        pauseTime=System.currentTimeMillis();
        elapsed=true;
    }

    /**
     * Modify the start time to be that more recent ammount difference.
     */
    public void restart(){
       if (elapsed){
           // Shifts the start forward by the paused span, so a 300 ms pause leaves the reported
           // elapsed time 300 ms behind the wall clock.
           startTime+=(System.currentTimeMillis()-pauseTime);
           elapsed=false;
       }
    }

    /**
     * Return the elapsed time.
     */
    public long elapsed() {
      if (elapsed){
              // Frozen value while paused; calling pause again moves pauseTime without restart and
              // drops the span in between.
              return (pauseTime-startTime);
      }
      else{
      return (System.currentTimeMillis()-startTime);
      }
    }
    
    /**
     * Set a string to output before reporting time interval.
     * @param prompt String to use for prompt.
     */
    public void setPrompt(String prompt) {
        debug = prompt;
    }
    
    /**
     * Print out the time elapsed.
     * @param out Stream to write time to.
     */
    public void output(PrintStream out) {
        output(out,debug);
    }
    
    /**
     * Print out the time elapsed.
     * @param out Stream to write time to.
     * @param prompt Prompt to output before time.
     */
    public void output(PrintStream out,String prompt) {
    
    // The stream argument is not written to; the text goes to the debug log only, and only when
    // debug logging is on.
    if (logger.isDebugEnabled())
    logger.debug("Timer\n"+prompt +" ELAPSED: "+elapsed());
    }
    
    /**
     * Print out the elapsed time to STDOUT.
     */
    public void output() {
    
        output(System.out,debug);
    }
    
    /**
     * Print out the elapsed time to STDOUT.
     * @param prompt Prompt to output before time.
     */
    public void output(String prompt) {
        
        output(System.out,prompt);
    }   
    
}
