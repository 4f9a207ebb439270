package prejoin;

import java.util.Vector;

/** Represents a loop of tables and the join sets between them. **/

public class Loop{
	Vector tables, joins;

	public Loop(Vector tables){
		this.tables = tables;
	}

	/**
	 * The one-argument constructor leaves joins null, so addJoin and getJoin throw until setJoins
	 * is called.
	 */
	public Loop(Vector tables,Vector joins){
		this(tables);
		this.joins = joins;
	}

	public Vector getTables(){
		return tables;
	}

	public void setTables(Vector tables){
		this.tables = tables;
	}

	public Vector getJoins(){
		return joins;
	}

	public void setJoins(Vector joins){
		this.joins = joins;
	}

	/**
	 * JoinsSet does not override equals, so only the same instance counts as a duplicate.
	 */
	public boolean addJoin(JoinsSet js){
		if (joins.contains(js)){
			return false;
		}
		joins.addElement(js);
		return true;
	}

	public JoinsSet getJoin(String table1,String table2){
		JoinsSet js=null;
		boolean found = false;
		for(int i=0;i<joins.size();i++){
			js = (JoinsSet)joins.elementAt(i);
			if(js.equals(table1,table2)){
				found = true;
				break;
			}
		}
		// The found flag is needed because js still holds the last element after a full loop
		// without a match.
		return found?js:null;
	}

	/** Checks the tables and the joins sets. */
	public boolean equals(Loop loop){
		//checks for all tables;
		Vector v = loop.getTables();
		if (v.size()!=tables.size()){
			return false;
		}
		if(!tables.containsAll(v)){
			return false;
		}
		//checks for all joins
		v = loop.getJoins();
		if (v.size()!=joins.size()){
			return false;
		}
		if(!joins.containsAll(v)){
			return false;
		}
		return true;
	}
}
