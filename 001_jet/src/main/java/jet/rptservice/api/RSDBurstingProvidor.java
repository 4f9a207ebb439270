/*
 * Supplies report set names, a catalog provider, parameter values and a user id. It also gives
 * report set environments by int index and a high-precision check per report set and view.
 */
package jet.rptservice.api;

import java.util.Map;

public interface RSDBurstingProvidor
{
	String[] getReportSetNames( );
	CatalogProvidor getCatalogProvidor( );
	Map getParamerValues( );
	int getIndex( int type, String reportSetName, String reportViewName, String reportName );
	ReportSetEnv getReportSetEnv( int index );
	String getUserId( );
	boolean isHighPrecision( String repsetName, String revname );
}
