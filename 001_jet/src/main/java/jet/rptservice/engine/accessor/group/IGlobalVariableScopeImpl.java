/*
 * Keeps named global formula variables in a table, each mapped to a two-slot array holding the
 * DbValue made for its data type and a Boolean initiated flag. Callers create a variable, then
 * read or flip its flag and fetch its value by name. Lookups on unknown names return false or null
 * rather than failing.
 */
package jet.rptservice.engine.accessor.group;

import java.util.Hashtable;

import jet.connect.DbValue;
import jet.formula.DataTypeDef;
import jet.formula.IGlobalVariableScope;

public class IGlobalVariableScopeImpl implements IGlobalVariableScope{
	Hashtable globalVariables = new Hashtable();
		
	/**
	 * Re-creating an existing name replaces its value and clears its initiated flag.
	 */
	public void createGlobalVariable(String name, int dataType) {
		DbValue variable = DataTypeDef.makeData(dataType);
		Object[] group = new Object[2];
		group[0] = variable;
		group[1] = new Boolean(false);
		globalVariables.put(name, group);			
	}
	public boolean isGlobalVariableCreated(String name) {
		return globalVariables.containsKey(name);
	}
	public boolean isGlobalVarInitiated(String name) {
		boolean bInitiated = false;
		Object[] vs = (Object[])globalVariables.get(name);
		if(vs!=null)
			return ((Boolean)vs[1]).booleanValue();
		return bInitiated;
	}
	/**
	 * Does nothing for a name that was never created.
	 */
	public void setGlobalVarInitiated(String name, boolean bInitiated) {
		Object[] vs = (Object[])globalVariables.get(name);
		if(vs!=null)
			vs[1] = new Boolean(bInitiated);
	}
	
	int booleanValue = 0;	
	
	/**
	 * Returns the stored DbValue object itself, or null for an unknown name.
	 */
	public DbValue getGlobalVariable(String name) {
		DbValue value = null;
		Object[] vs = (Object[])globalVariables.get(name);
		if(vs!=null) value = (DbValue)vs[0];
		return value;				
	}	
}
