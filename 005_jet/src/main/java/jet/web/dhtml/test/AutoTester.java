/*
 * Abstract record-and-replay test harness. While active, startRecord opens a serializer on
 * logfile, each recordAction appends the params array followed by the results array, and endRecord
 * closes it. testAction later reads those pairs back in the same order, lets the subclass patch
 * each pair, re-runs it through action and tallies compare's verdict. Subclasses provide action,
 * compare and updateActionParams, and may override the initTestAction and clearupTestAction hooks
 * around a replay.
 */
package jet.web.dhtml.test;

import java.io.IOException;
import java.io.PrintStream;
import java.util.Hashtable;

import jet.web.dhtml.util.FileDeserializeUtil;
import jet.web.dhtml.util.FileSerializeUtil;
import jet.web.dhtml.util.PerformanceUtilExt;

public abstract class AutoTester
{

	/**
	 * Tallies from the latest replay; startRecord and endRecord zero them, but testAction does
	 * not.
	 */
	private int countFailed = 0;
	private int countSucceed = 0;

    protected FileDeserializeUtil deserializeUtil = null;
    protected FileSerializeUtil serializeUtil = null;

    /**
     * Gates recording only; testAction runs whether or not this is set.
     */
    protected boolean isActived = false;
    /**
     * Shared by recording and replay: the file written after startRecord is the one testAction
     * reads.
     */
    protected String logfile = "c:\\AutoTester.log";
    
    private PrintStream err = System.err;
    private PrintStream log = System.err;

    // actionParams & actionResults
    protected Hashtable ignoredInputs = null;
    protected Hashtable ignoredOutputs = null;

    protected PerformanceUtilExt performanceUtil = null;
    
    
    public boolean isActived()
	{
		return isActived;
	}

	public void setLogfile(String logfile)
	{
		this.logfile = logfile;
	}

	public PrintStream getErr()
	{
		return err;
	}

	public void setErr(PrintStream err)
	{
		this.err = err;
	}

	public PrintStream getLog()
	{
		return log;
	}

	public void setLog(PrintStream log)
	{
		this.log = log;
	}
	
	public void debug(String message)
	{
		this.log.println(message);
	}

    public AutoTester()
    {
    }
    
    public AutoTester(boolean isActived, String logfile)
    {
        this.isActived = isActived;
        this.logfile = logfile;
    }
    
    protected abstract void updateActionParams(Object[] actionParams, Object[] actionResults);
    
    protected abstract Object[] action(Object[] actionParams);
    
    protected abstract boolean compare(Object[] actualResult, Object[] newResult);

    public void endRecord()
    {
        if(!isActived)
            return;
        countSucceed = 0;
        countFailed = 0;
    	log.println("endRecord for " + Thread.currentThread().getName());
        // Requires a prior startRecord on this instance, since serializeUtil is only created
        // there.
        serializeUtil.close();
    }

    protected void error(Throwable e)
    {
        e.printStackTrace(err);
    }
    
    public int getCountFailed()
    {
        return countFailed;
    }
    
    public int getCountSucceed()
    {
        return countSucceed;
    }
    
    public String getResultString()
    {
        return "Succeed:" + getCountSucceed() + "\tFailed:" + getCountFailed();
    }
    
    
    protected boolean initTestAction()
    {
        return true;
    }
    
    protected void clearupTestAction()
    {
    }
   
    protected void logFailed(int no, Object[] actionParams, Object[] actualResult, Object[] newResult)
    {
        log.println("Action " + no + " Failed!");
    }
    
    protected void startLogPerformance()
    {
		this.performanceUtil = PerformanceUtilExt.getInstance(Thread.currentThread().getName());
		performanceUtil.reset();
    }
    
    protected void logPerformance(String message)
    {
        logPerformance(message, true);
    }
    
    protected void logPerformance(String message, boolean includeGCTime)
    {
    	log.println(message + performanceUtil.toString(includeGCTime));
    }
    
    public void recordAction(Object actionParams, Object actionResults)
    {
    	// Wraps each argument in a one-element array, so a single request/result pair is stored in
    	// the array form testAction reads back.
    	this.recordAction(new Object[] {actionParams}, new Object[] {actionResults});
    }
    
    public void recordAction(Object[] actionParams, Object[] actionResults)
    {
        if(!isActived)
            return;
        try
        {
        	// Without a prior startRecord nothing is written and no error is raised.
        	if(this.serializeUtil != null)
        	{
        		serializeUtil.serialize(actionParams);
        		// Params are written before results; testAction reads them back in that order, two
        		// objects per action.
        		serializeUtil.serialize(actionResults);
        	}
        }
        catch(Throwable e)
        {
            error(e);
        }
    }

    public void startRecord()
    {
        if(!isActived)
            return;
        countSucceed = 0;
        countFailed = 0;
    	log.println("startRecord for " + Thread.currentThread().getName());
        serializeUtil = new FileSerializeUtil(logfile);
    }
    
    public int testAction()
    {
        int count = 0;
        int actionNo = 0;
        try
        {
        	startLogPerformance();
            // A false hook ends the replay before the log file is opened, and no counts change.
            if(!initTestAction())
                return 0;
            
            deserializeUtil = new FileDeserializeUtil(logfile);
            if(deserializeUtil != null)
            {
                actionNo = 0;
                do
                {
                    Object[] actionParams = null;
                    Object[] actualResult = null;
                    try
                    {
                        // The loop's only exit is an IOException while reading a pair; any other
                        // throwable goes to the outer catch.
                        actionParams = (Object[])deserializeUtil.deserialize();
                        actualResult = (Object[])deserializeUtil.deserialize();
                    }
                    catch(IOException e)
                    {
                        break;
                    }
                    
                    // Runs before timing starts, so the subclass's patching of the stored pair is
                    // not counted in the action's time.
                    updateActionParams(actionParams, actualResult);
                    startLogPerformance();
                    Object[] newResult = action(actionParams);
                    logPerformance("action " + actionNo++);
                    
                    if(compare(actualResult, newResult))
                    {
                        countSucceed++;
                    }
                    else
                    {
                		// actionNo was already incremented above, so the first pair is timed as
                		// "action 0" but reported as "Action 1 Failed!".
                		logFailed(actionNo, actionParams, actualResult, newResult);
                        countFailed++;
                    }
                }
                while(true);
            }
            // Skipped when the loop or a hook throws, since the catch goes straight to logging.
            clearupTestAction();
            return count;
        }
        catch(Throwable e)
        {
            countFailed += count - actionNo;
            error(e);
        }
        finally
        {
            // Closes the reader whether the loop ended normally or through an exception.
            if(deserializeUtil != null)
                deserializeUtil.close();
        }
        return count;
    }

	public void setActived(boolean isActived)
	{
		this.isActived = isActived;
	}

}
