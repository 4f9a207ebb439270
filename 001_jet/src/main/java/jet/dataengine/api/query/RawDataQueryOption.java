/*
 * Carries the settings for a raw data query: which parts (filter, formula, join) may be pushed
 * down, a record limit, fast-pass and no-record flags, use of fetch support info, and engine info.
 * A shared defaultOption is built from the Default_ constants and marked unchangeable, and every
 * setter calls checkCanBeChange before writing. copy duplicates the inherited AQueryOption state
 * together with these fields and the single-thread flag.
 */
package jet.dataengine.api.query;

import jet.bean.EngSInfo;
import jet.dataengine.api.DSException;
import jet.dataengine.util.DSLog;

public class RawDataQueryOption extends AQueryOption {
    private static String logTag = "RawDataQueryOption";

    /**
     * -1 stands for no record limit, and it is also the default, so by default nothing caps the
     * rows.
     */
    public static final int Limitless_MaxRow = -1;
    public static final int Default_MaxRows = Limitless_MaxRow;
    /**
     * With these defaults only joins are pushed down; filters and formulas are not, and fast pass,
     * fetch support info and no-record are all off.
     */
    public static final boolean Default_IsFastPass = !true;
    public static final boolean Default_IsUseFetchSupportInfo = false;
    public static final boolean Default_Pushdown_Filter = !true;
    public static final boolean Default_Pushdown_Formula = !true;
    public static final boolean Default_Pushdown_Join = true;
    public static final boolean Default_IsNoRecord = false;

    public static final RawDataQueryOption defaultOption;
    static {
        // Clearing canBeChange after construction marks the shared default as unchangeable, so
        // setter calls on it go through checkCanBeChange instead of altering a value that every
        // user sees.
        defaultOption = new RawDataQueryOption();
        defaultOption.canBeChange = false;
    }

    private boolean pushdownFilter;
    private boolean pushdownFormula;
    private boolean pushdownJoin;
    private long maxRecords;
    protected boolean isFastPass;
    private boolean useFetchSupportInfo;
    private EngSInfo engineInfo;
    private boolean noRecord;

    public RawDataQueryOption()
    {
        pushdownFilter = Default_Pushdown_Filter;
        pushdownFormula = Default_Pushdown_Formula;
        pushdownJoin = Default_Pushdown_Join;
        maxRecords = Default_MaxRows;
        isFastPass = Default_IsFastPass;
        useFetchSupportInfo = Default_IsUseFetchSupportInfo;
        noRecord = Default_IsNoRecord;
    }

    public boolean isPushdownFilter() {
        return pushdownFilter;
    }

    public void setPushdownFilter(boolean pushdownFilter)throws DSException {
        super.checkCanBeChange();

        this.pushdownFilter = pushdownFilter;
    }

    public boolean isPushdownFormula() {
        return pushdownFormula;
    }

    public void setPushdownFormula(boolean pushdownFormula)throws DSException {
        super.checkCanBeChange();

        this.pushdownFormula = pushdownFormula;
    }

    public boolean isPushdownJoin() {
        return pushdownJoin;
    }

    public void setPushdownJoin(boolean pushdownJoin)throws DSException {
        super.checkCanBeChange();

        this.pushdownJoin = pushdownJoin;
    }

    public long getMaxRecords() {
        return maxRecords;
    }

    public void setMaxRecords(long maxRecords)throws DSException {
        super.checkCanBeChange();

        // any non-positive limit below zero means no limit
        if (maxRecords <= Limitless_MaxRow)
            maxRecords = Limitless_MaxRow;
        // Any value below -1 is clamped to -1, so -5 becomes -1; zero and positive limits are
        // stored as given.
        this.maxRecords = maxRecords;
    }

    public boolean isFastPass() {
        return isFastPass;
    }

    public void setFastPass(boolean isFastPass) throws DSException {
        super.checkCanBeChange();

        this.isFastPass = isFastPass;
    }

    @Override
    public boolean isLazyRun()
    {
        // Fast pass forces a lazy run: the result is true whenever isFastPass is set, and
        // otherwise it is whatever the inherited isLazyRun flag holds.
        return isFastPass || isLazyRun;
    }

    public boolean isUseFetchSupportInfo() {
        return useFetchSupportInfo;
    }

    public void setUseFetchSupportInfo(boolean useFetchSupportInfo) throws DSException {
        super.checkCanBeChange();

        this.useFetchSupportInfo = useFetchSupportInfo;
    }

    public EngSInfo getEngineInfo() {
        return engineInfo;
    }

    public void setEngineInfo(EngSInfo engineInfo) throws DSException {
        super.checkCanBeChange();

        this.engineInfo = engineInfo;
    }

    public boolean isNoRecord() {
        return noRecord;
    }

    public void setNoRecord(boolean noRecord) throws DSException {
        super.checkCanBeChange();

        this.noRecord = noRecord;
    }

    @Override
    public void dump() {
        // Logs only in adhoc mode with debug enabled, unlike the other dump methods here, which
        // check debug alone.
        if (!DSLog.isAdhoc() || !log.isDebugEnabled()) return;

        log.debug("RawData query options: ");
        log.indent(logTag);

        super.dump();
        log.debug("pushdownFilter: " + pushdownFilter);
        log.debug("pushdownFormula: " + pushdownFormula);
        log.debug("pushdownJoin: " + pushdownJoin);
        log.debug("maxRecords: " + maxRecords);
        log.debug("isFastPass: " + isFastPass);
        log.debug("isUseFetchSupportInfo: " + useFetchSupportInfo);
        if (engineInfo != null) {
            log.debug("engineInfo: " + engineInfo);
            log.indent(logTag);

            log.debug("url: " + engineInfo.getStrURL());
            log.debug("engineInfo: " + engineInfo.getWhereString());

            log.deIndent(logTag);
            log.debug("end engineInfo" + engineInfo);
        }
        log.debug("isNoRecord: " + noRecord);

        log.deIndent(logTag);
        log.debug("End RawData query options.");
    }

    public RawDataQueryOption copy() {
        RawDataQueryOption rawdataQueryOption = new RawDataQueryOption();

        // Base class state is copied first, then the fields here; engineInfo is shared by
        // reference rather than cloned.
        super.copy(rawdataQueryOption);

        rawdataQueryOption.pushdownFilter = pushdownFilter;
    	rawdataQueryOption.pushdownFormula = pushdownFormula;
    	rawdataQueryOption.pushdownJoin = pushdownJoin;
        rawdataQueryOption.maxRecords = maxRecords;
        rawdataQueryOption.isFastPass = isFastPass;
        rawdataQueryOption.useFetchSupportInfo = useFetchSupportInfo;
        rawdataQueryOption.engineInfo = engineInfo;
        rawdataQueryOption.noRecord = noRecord;

        // The single-thread flag is read through the getter and written straight into the
        // inherited field.
        rawdataQueryOption.isSingleThread = isSingleThread();

        return rawdataQueryOption;
    }
}
