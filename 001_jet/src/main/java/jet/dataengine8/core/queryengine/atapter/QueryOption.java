package jet.dataengine8.core.queryengine.atapter;

import com.mirevo.common.api.JdbcDriversConfig;

import jet.bean.EngSInfo;
import jet.dataengine.api.DSException;

/**
 * Carries the limits and flags for one query run. Limits set to UNLIMITE_VALUE (-1) mean no bound;
 * a new instance starts with every limit at 0.
 */
public class QueryOption {

    /**
     * the option to flag unlimited record count.
     * */
    public static final long UNLIMITE_VALUE = -1;

    private EngSInfo engSInfo;

    private long maxDuration;

    private long maxPageNumber;

    private long maxRows;

    private long maxRecords;

    private long recordsPerPage;

    private boolean fetchSupportInfo;

    private boolean lazyRun;

    private boolean singleThread;

    /**
     * fastPass will result in assuming that is distinct value, for example, no duplicate combination of non aggregative values
     */
    private boolean fastPass;

    /**
     * indicates if read record data from db or just form the statment
     * */
    private boolean noRecord;
    
    private JdbcDriversConfig jdbcDriversConfig;

    // whether cached column data is zipped
    private boolean cacheZip;

    /**
     * get an unlimited option, to query all rows
     */
    public static QueryOption getUnlimitedOption() {
        // Only rows, records and duration are set to unlimited; page number and records per page
        // stay 0, and all flags stay false.
        final QueryOption option = new QueryOption();
        option.setMaxRows(QueryOption.UNLIMITE_VALUE);
        option.setMaxRecords(QueryOption.UNLIMITE_VALUE);
        option.setMaxDuration(QueryOption.UNLIMITE_VALUE);
        return option;
    }

    public final EngSInfo getEngSInfo() {
        return engSInfo;
    }

    /**
     * (non-Javadoc)
     *
     * @see jet.dataengine.api.query.RawDataQueryOption#getMaxDuration()
     */
    public final long getMaxDuration() {
        return maxDuration;
    }

    /**
     * (non-Javadoc)
     *
     * @see jet.dataengine.api.query.RawDataQueryOption#getMaxPageNumber()
     */
    public final long getMaxPageNumber() {
        return maxPageNumber;
    }

    public final long getMaxRows() {
        return maxRows;
    }

    /**
     * (non-Javadoc)
     *
     * @see jet.dataengine.api.query.RawDataQueryOption#getRecordsPerPage()
     */
    public final long getRecordsPerPage() {
        return recordsPerPage;
    }

    /**
     * (non-Javadoc)
     *
     * @see jet.dataengine.api.query.RawDataQueryOption#isUseFetchSupportInfo()
     */
    public final boolean isFetchSupportInfo() {
        return this.fetchSupportInfo;
    }

    /**
     * (non-Javadoc)
     *
     * @see jet.dataengine.api.query.RawDataQueryOption#isLazyRun()
     */
    public final boolean isLazyRun() {
        return this.lazyRun;
    }

    /**
     * (non-Javadoc)
     *
     * @see jet.dataengine.api.query.RawDataQueryOption#isSingleThread()
     */
    public final boolean isSingleThread() {
        return singleThread;
    }

    /**
     * Non-portable interface method. Only engine internal used.
     *
     * @param engineInfo
     */
    public final void setEngSInfo(final EngSInfo engineInfo) {
        this.engSInfo = engineInfo;
    }

    /**
     * Non-portable interface method. Only engine internal used.
     *
     * @param fetchSupportInfo
     */
    public final void setFetchSupportInfo(final boolean fetchSupportInfo) {
        this.fetchSupportInfo = fetchSupportInfo;
    }

    /**
     * Non-portable interface method. Only engine internal used.
     * -----------------------------------------
     * if true, when report/view deem appropriate will apply lazy run with statement fetch on demand
     *
     * @param lazyRun
     */
    public final void setLazyRun(final boolean lazyRun) {
        this.lazyRun = lazyRun;
    }

    /**
     * Non-portable interface method. Only engine internal used.
     *
     * @param maxDuration
     */
    public final void setMaxDuration(final long maxDuration) {
        this.maxDuration = maxDuration;
    }

    /**
     * Non-portable interface method. Only engine internal used.
     *
     * @param maxPageNumber
     */
    public final void setMaxPageNumber(final long maxPageNumber) {
        this.maxPageNumber = maxPageNumber;
    }

    /**
     * Non-portable interface method. Only engine internal used.
     *
     * @param maxRows
     */
    public final void setMaxRows(final long maxRows) {
        this.maxRows = maxRows;
    }

    /**
     * Non-portable interface method. Only engine internal used.
     *
     * @param recordsPerPage
     */
    public final void setRecordsPerPage(final long recordsPerPage) {
        this.recordsPerPage = recordsPerPage;
    }

    /**
     * Non-portable interface method. Only engine internal used.
     *
     * @param singleThread
     */
    public final void setSingleThread(final boolean singleThread) {
        this.singleThread = singleThread;
    }

    /**
     * Set through setIsFastPass. When true, non-aggregate value combinations are treated as
     * already distinct.
     */
    public final boolean isFastPass() {
        return fastPass;
    }

    public final void setIsFastPass(final boolean fastPass) {
        this.fastPass = fastPass;
    }

    /**
     * When true, only the statement is formed and no record data is read.
     */
    public final void setIsNoRecrod(final boolean noRecord) {
        this.noRecord = noRecord;
    }

    public final boolean isNoRecrod() {
        return noRecord;
    }

    public final long getMaxRecords() {
        return maxRecords;
    }

    public final void setMaxRecords(final long maxRecords) {
        this.maxRecords = maxRecords;
    }
    
    /**
     * Stores the value as given, null included; the declared DSException is never thrown here.
     */
    public void setJdbcDriversConfig(JdbcDriversConfig jdbcDriversConfig) throws DSException {
        this.jdbcDriversConfig = jdbcDriversConfig;
    }
    
    public JdbcDriversConfig getjdbcDriversConfig() {
        return jdbcDriversConfig;
    }

    /**
     * Tells whether cached column data is kept zipped.
     */
    public boolean isCacheZip() {
        return cacheZip;
    }

    public void setCacheZip(boolean cacheZip) {
        this.cacheZip = cacheZip;
    }
}
