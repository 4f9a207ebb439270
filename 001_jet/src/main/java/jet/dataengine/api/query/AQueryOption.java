package jet.dataengine.api.query;

import com.mirevo.common.api.JdbcDriversConfig;

import java.util.Vector;

import jet.dataengine.api.DSException;
import jet.dataengine.util.DSLog;

/**
 * Common query settings. Most setters fail once the option is frozen through ACanBeChange.
 */
public abstract class AQueryOption extends ACanBeChange
{
    /**
     * The no limitaion value of maxDuration field.
     */
    public static final int Limitless_MaxDuaration = -1;
    /**
     * The default value of the maxDuration field.
     */
    public static final int Default_MaxDuaration = Limitless_MaxDuaration;

    /**
     * The default value of the recordsPerPage field.
     */
    public static final int Default_RecordsPerPage = 1024;
    /**
     * The default value of the maxPage field.
     */
    public static final int Default_MaxPageNumber = 5;
    /**
     * The default value of the isSingleThread field.
     * True stands for using single thread.
     */
    public static final boolean Default_IsSingleThread = true;
    /**
     * The default value of the isLazyRun field.
     * True stands for running in lazy mode.
     */
    public static final boolean Default_IsLazyRun = true;

    /**
     * The log utility to record the log information.
     */
    protected final DSLog log = DSLog.getDSLog(getClass().getName());

    /**
     * The duration for the query to run.
     * -1 stands for no limit.
     */
    protected long maxDuration = Default_MaxDuaration;

    /**
     * Represent the number of records display on each page.
     */
    private long recordsPerPage = Default_RecordsPerPage;
    /**
     * The maximum page number allowed in meta data.
     */
    private long maxPageNumber = Default_MaxPageNumber;

    /**
     * Flag to define if this instance is single thread or not.
     */
    protected boolean isSingleThread = Default_IsSingleThread;

    /**
     * Flag to define if this instance is lazy run or not.
     */
    protected boolean isLazyRun = Default_IsLazyRun;

    /**
     * Add the error listener
     */
    protected Vector errorlisteners;

    /**
     * Jdbc config
     */
    private JdbcDriversConfig jdbcDriversConfig;

    private boolean cacheZip;

    /**
     * Get the maximum execution duration for the query.
     * @return The maximum duration to evaluate the query.
     */
    public long getMaxDuration()
    {
        return maxDuration;
    }

    /**
     * Set the maximum duration for the query to evaluate the result.
     * @param maxDuration The maximum duration for the query to evaluate the result.
     * -1 stands for no limit.
     * @throws DSException Raise an exception if the
     * instance cannot be changed.
     */
    public void setMaxDuration(long maxDuration) throws DSException
    {
        super.checkCanBeChange();
        // Any value at or below -1 is stored as -1, meaning no limit. For example -5 becomes -1,
        // while 0 is kept as given.
        if(maxDuration > Limitless_MaxDuaration)
        {
            this.maxDuration = maxDuration;
        }
        else
        {
            this.maxDuration = Default_MaxDuaration;
        }
    }

    /**
     * Get how many records per page.
     * @return How many records records per page.
     */
    public long getRecordsPerPage()
    {
        return recordsPerPage;
    }

    /**
     * Set how many records per page.
     * @param value The records number per page.
     * @throws DSException Raise an exception if the
     * instance cannot be changed.
     */
    public void setRecordsPerPage(long value) throws DSException
    {
        super.checkCanBeChange();
        // No range check is made on this value.
        this.recordsPerPage = value;
    }

    /**
     * Get the maximum page number allowed.
     * @return The maximum pages allowed in meta data.
     */
    public long getMaxPageNumber()
    {
        return maxPageNumber;
    }

    /**
     * Set the maximum page number allowed in meta data.
     * @param value The maximum pages allowed in meta data.
     * @throws DSException Raise an exception if the
     * instance cannot be changed.
     */
    public void setMaxPageNumber(long value) throws DSException
    {
        super.checkCanBeChange();
        this.maxPageNumber = value;
    }

    /**
     * Check if this instance works in the single thread mode.
     * @return True if works in the single thread mode, and false otherwise.
     */
    public boolean isSingleThread()
    {
        return isSingleThread;
    }

    /**
     * Set this instance to be single thread mode or not.
     * @param isSingleThread True if working in the single thread mode,
     * and false otherwise.
     * @throws DSException Raise an exception if the
     * instance cannot be changed.
     */
    public void setSingleThread(boolean isSingleThread) throws DSException
    {
        super.checkCanBeChange();
        this.isSingleThread = isSingleThread;
    }

    /**
     * Check if this instance works in the lazy run mode.
     * @return True if works in the lazy run mode, and false otherwise.
     */
    public boolean isLazyRun()
    {
        return isLazyRun;
    }

    /**
     * Set this instance to run in lazy mode.
     * @param isLazyRun True if the instance run in lazy mode, and false otherwise.
     * @throws DSException Raise an exception if the
     * instance cannot be changed.
     */
    public void setLazyRun(boolean isLazyRun) throws DSException
    {
        super.checkCanBeChange();
        this.isLazyRun = isLazyRun;
    }

    /**
     * Get error listeners.
     * @return All error listeners.
     */
    public Vector getErrorlisteners()
    {
        return errorlisteners;
    }

    /**
     * Set all listeners of errors.
     * @param errorlisteners Listeners of errors.
     */
    public void setErrorlisteners(Vector errorlisteners) throws DSException
    {
        super.checkCanBeChange();
        this.errorlisteners = errorlisteners;
    }

    /**
     * Not guarded by checkCanBeChange, so this can change even on a frozen option.
     */
    public void setJdbcDriversConfig(JdbcDriversConfig jdbcDriversConfig) {
        this.jdbcDriversConfig = jdbcDriversConfig;
    }

    public JdbcDriversConfig getjdbcDriversConfig(){
        return jdbcDriversConfig;
    }

    public boolean isCacheZip()
    {
        return cacheZip;
    }

    /**
     * Not guarded by checkCanBeChange, so this can change even on a frozen option.
     */
    public void setCacheZip( boolean cacheZip )
    {
        this.cacheZip = cacheZip;
    }

    /**
     * Copy the data of this instance to the other instance.
     */
    public void copy( AQueryOption other )
    {
        // jdbcDriversConfig and cacheZip are not copied, and canBeChange is left as the target's
        // own value.
        other.maxDuration = this.maxDuration;
        other.maxPageNumber = this.maxPageNumber;
        other.recordsPerPage = this.recordsPerPage;
        other.isSingleThread = this.isSingleThread;
        other.isLazyRun = this.isLazyRun;
        // The listener Vector is shared between the two options, not copied.
        other.errorlisteners = this.errorlisteners;
    }

    /**
     * Dump the contents of the instance to log.
     */
    public void dump()
    {
        if( ! DSLog.isAdhoc() || ! log.isDebugEnabled() )
        {
            return;
        }
        log.debug("maxDuration(millisecond): " + this.maxDuration);
        log.debug("recordsPerPages: " + this.recordsPerPage);
        log.debug("maxPageNumber: " + this.maxPageNumber);
        log.debug("isSingleThread: " + this.isSingleThread);
        log.debug("isLazyRun: " + this.isLazyRun);
    }
}
