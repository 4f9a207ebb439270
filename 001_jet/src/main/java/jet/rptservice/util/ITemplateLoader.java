package jet.rptservice.util;

/**
 * Loads the templates (report sets, engines) of the subreports of a report for
 * SubReportCheckTool; each loader has its own load method for what it loads.
 */
public interface ITemplateLoader {
}
