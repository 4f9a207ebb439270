/*
 * Collects the joins between one unordered pair of tables. add drops a join already present, which
 * for Join means the same object.
 */
package prejoin;

import java.util.Vector;

/**
 * Set of joins between two tables
 */

public class JoinsSet{
	String firstTable, secondTable;

	Vector joins = new Vector();

	public JoinsSet(String first,String second){
		firstTable = first;
		secondTable = second;
	}

	public JoinsSet(String first,String second,Join join){
		this(first,second);
		joins.addElement(join);
	}

	public boolean add(Join j){
		if (joins.contains(j)){
			return false;
		}
		joins.addElement(j);
		return true;
	}

	public Vector getJoins(){
		return joins;
	}

	/**
	 * Overloads rather than overrides Object.equals, so the pair matches in either order; a set
	 * for (A,B) matches ("B","A").
	 */
	public boolean equals(String first,String second){
		return (firstTable.equals(first) && secondTable.equals(second)) ||
		(firstTable.equals(second) && secondTable.equals(first));
	}

	public String toString(){
		return firstTable+","+secondTable+":"+joins;
	}
}
