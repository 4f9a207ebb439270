/*
 * Read-only accessors for five names that together identify one scope.
 */
package jet.rptservice.api;

public interface FlyResourceScope
{
	String getReportName( );
	String getKeyword( );
	String getDataSourceName( );
	String getQueryName( );
	String getBLName( );
}
