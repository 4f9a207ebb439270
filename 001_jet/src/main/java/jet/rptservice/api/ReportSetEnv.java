/*
 * Exposes one report set's name, report and view names, and data set names. It gives a result set
 * provider and CLS info per data set.
 */
package jet.rptservice.api;

import jet.ie.CLSInfo;

public interface ReportSetEnv
{
	String getReportSetName( );
	String[] getReportNames( );
	String[] getReportViewNames( String name );
	String[] getDataSetNames( );
	ReportSetProvidor getRptSetProvidor( );
	ResultSetProvidor getResultSetProvidor( String dataSetName );
	jet.ie.CLSInfo getCLSInfo( String dataSetName );
}
