/*
 * Declares an engine for a set of reports. It is initialized either from arrays of report names
 * and boolean flags or, for bursting, from a single report name with data blocks, and then hands
 * out a ReportEngineAPI per report. Save operations and free complete the lifecycle. Only
 * signatures are shown, so the required call order rests with the implementing class.
 */
package jet.bean;

import jet.JRStopEngineException;
import jet.dataengine.api.DataBlock;
import jet.exception.EngingPreinitException;
import jet.rptservice.api.exception.JRScheduleException;

public interface ReportSetEngineAPI 
{
    public void initReportSetEngine(String[] reports,
                                    String[] arrayExportableReports,
                                    boolean[] plsEnables,
                                    String[] arrayTocReports,
                                    boolean[] rlsEnables,
                                    String sourceType,
                                    boolean hasToc)
        throws EngingPreinitException,JRScheduleException;

    /**
     * Lookup is by report name. Failure is declared as the checked JRScheduleException rather than
     * a null result.
     */
    public ReportEngineAPI getReportEngineAPI(String reportName) throws JRScheduleException;

    public boolean saveRST() throws Exception;

    public boolean saveRSD() throws Exception;

    public boolean savePLSReportsetResult();

    public void free();

    public ReportEngineAPI getBurstingReportEngineAPI() throws JRScheduleException;

    /**
     * Unlike initReportSetEngine, this takes one report name plus pageDivisions and DataBlock
     * arrays, and it can also throw JRStopEngineException.
     */
    public void initBurstingReportSetEngine(String reportName,
                                    String[] arrayExportableReports,
                                    boolean[] plsEnables,
                                    String[] arrayTocReports,
                                    boolean[] rlsEnables,
                                    String[] pageDivisions,
                                    DataBlock[] ddbs,
                                    boolean hasToc)
                throws EngingPreinitException,JRScheduleException,JRStopEngineException;

}
