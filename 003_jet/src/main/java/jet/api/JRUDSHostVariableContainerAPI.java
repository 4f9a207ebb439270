/*
 * Serves host variables to the data source layer by delegating to the parameter list of the
 * wrapped universe's database, creating new ones under a name the database accepts.
 */
package jet.api;

import java.util.Locale;
import java.util.Vector;

import jet.datasource.JRParameter;
import jet.datasource.JRUDSHostVariableContainer;
import jet.universe.JetUDatabase;
import jet.universe.JetUParameter;
import jet.universe.JetUUniverse;

class JRUDSHostVariableContainerAPI
	implements JRUDSHostVariableContainer
{

	JetUUniverse universe;

	JRUDSHostVariableContainerAPI(JetUUniverse universe)
	{
		this.universe = universe;
	}

	public JRParameter getHostVariable(String resourceName)
	{
		// Unknown resource names give null; a match is returned as a new JRParameter built from
		// the parameter's description.
		JetUParameter uparam = universe.getDatabase().getParameterByResourceName(resourceName);
		if(uparam != null)
		{
			JRParameter param = new JRParameter(uparam.getParamDesc());
			return param;
		}
		return null;
	}

	public Vector getHostVariables()
	{
		return universe.getDatabase().getParameters();
	}

	public String createNewHostVariables(String varRes, String rgn)
	{
		int i = 1;
		String gs = varRes;
		JetUDatabase db = universe.getDatabase();
		// append a counter until the name is accepted
		for(; !db.IsMappingNameOK(gs, new StringBuffer()); gs = varRes + String.valueOf(i++));
		JetUParameter jp = new JetUParameter(gs, "This is a host variable." , "Please input a valid value.", rgn, "");
		try
		{
			// Any failure of the check is ignored and the parameter is added anyway.
			jp.checkParameter(Locale.getDefault());
		}
		catch(Exception exception) { }
		db.addParameter(jp);
		return gs;
	}

	public void editParameter(String instName)
	{
	}
}
