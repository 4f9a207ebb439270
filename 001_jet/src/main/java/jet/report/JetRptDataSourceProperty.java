/*
 * Reference property typed to report data sources: set stores the data source as the reference,
 * and get casts the referenced object back.
 */
package jet.report;

import jet.controls.JetObject;
import jet.controls.JetReference;

public class JetRptDataSourceProperty extends JetReference{

	private JetRptDetailPanel detailPanel = null;

	public JetRptDataSourceProperty(JetObject owner, String name)
	{
	    super(owner, name);
	    
	}
	
	public void set(JetRptDataSource value)
	{
	        setReference(value);
	}

	public JetRptDataSource get()
	{
	        return (JetRptDataSource)getObject();
	}
                            

}
