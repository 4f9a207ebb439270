/*
 * Lets a caller obtain the report set an implementer has loaded.
 */
package jet.rptservice.api;

import jet.reportset.JetRptReportSet;

/**
 * Gives the report set that a provider loads, with its catalog set.
 */
public interface ReportSetProvidor {
    JetRptReportSet getReportSet();
}
