package jet.web.dhtml;

import java.util.Hashtable;

/**
 * A snapshot of a report run for task lists (RunTimeReportInfo.getDHTMLRunTimeReportInfo):
 * report name, report set id, times, status, parameters and flags, keyed by the
 * RunTimeReportInfo.K_* names.
 */
public class DHTMLRunTimeReportInfo extends Hashtable
{
}
