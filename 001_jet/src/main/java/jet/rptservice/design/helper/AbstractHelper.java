/*
 * Base for helper classes that look up report view centers through the report set engine in
 * rptSetEngine, which a subclass must assign before calling either lookup. One lookup starts from
 * a report id, the other from a view center and a view name.
 */
package jet.rptservice.design.helper;

import jet.rptengine.JReportEngine;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.exception.JRSInvalidParameterException;

public abstract class AbstractHelper {
    protected JRptSetEngine rptSetEngine;


    /**
     * 根据给定的报表ID，获得该报表当前视图
     * 
     * @param reportId
     * @throws JRSInvalidParameterException
     */
    protected ReportViewCenter getRptViewCenter(String reportId) throws JRSInvalidParameterException {
        // Reads the report's current view name from the report with the same id, then asks the
        // report set center for the view center of that report and view.
        ReportViewCenter      rvc =  this.rptSetEngine.getReportSetCenter().getReportViewCenter(reportId, this.rptSetEngine.getReport(reportId).getCurViewName());
        return rvc;
    }
    protected ReportViewCenter      getRptViewCenter(ReportViewCenter rvc, String viewName) throws JRSInvalidParameterException {
        JReportEngine rptViewEngine = rvc.getRptViewEngine(viewName);
        // An unknown view name raises JRSInvalidParameterException with code 220026 and the view
        // name as its argument, instead of returning null.
        if (rptViewEngine == null)
            throw new JRSInvalidParameterException(220026, new String[]{viewName}, null);

        return rptViewEngine.getReportViewCenter();
    }
    
}
