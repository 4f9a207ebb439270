/*
 * Database tree node that records a query name as its one property of its own. It publishes
 * Description, Name and Query through a three-entry property index.
 */
package jet.universe;

import java.util.HashMap;
import java.util.Vector;

import jet.controls.JetString;

public class JetUWorkingSet extends JetUDBTreeNode{
	public JetString query = new JetString(this,"Query");
	public JetUWorkingSet(){
		super();
	}
	public String getQueryName(){
		return query.get();
	}
	public void setQueryName(){
		
	}
	public JetUQuery getQuery(){
		return null;
	}
	public Vector getFields(){
		return null;
	}
	/**
	 * Map for property indexes.
	 */
	private static final HashMap propertyIndex = new HashMap(3);
	/**
	 * Index order pairs the inherited description and name with the Query string property declared
	 * above.
	 */
	static
	{
		propertyIndex.put("Description", new Integer(0));
		propertyIndex.put("Name", new Integer(1));
		propertyIndex.put("Query", new Integer(2));
	}
	
	@Override
	public HashMap getIndecialMap() {
		return propertyIndex;
	}
	

}
