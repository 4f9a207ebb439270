/*
 * A formula that also records the name of its data source. It finds its database by that name in
 * the universe of the report that holds it.
 */
package jet.report.conditionalFormatting;

import jet.controls.JetString;
import jet.reportset.JetRptReport;
import jet.universe.JetUDatabase;
import jet.universe.JetUFormula;

public class JetRptUFormula extends JetUFormula {
  public String getInstancePrefix( ) {
    return "JetRptUFormula";
  }
	private JetString dataSourceName = new JetString( this, "DataSourceName");

	public JetRptUFormula() {
		super( );
	}

	public JetRptUFormula(String name, String xmlDescription, String templateName, String inDataSourceName) {
		super(name, xmlDescription, templateName);
		dataSourceName.set( inDataSourceName);
	}

	public JetUDatabase getDatabase() 
	{
		// The formula must belong to a report before this call, because the lookup starts from
		// JetRptReport.getReport(this).
		return JetRptReport.getReport( this).getUniverse().getDatabase( dataSourceName.get());
	}

	public void setParsedOK( boolean bParsedOK)
	{
		// Writes the inherited parse flag directly, so callers can set the parse status.
		this.bParsedOK = bParsedOK;
	}
}
