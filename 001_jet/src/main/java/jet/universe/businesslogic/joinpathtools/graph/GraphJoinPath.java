/*
 * Holds the joins and used join path names that make up a join path and exposes the joins by name.
 * Equality compares both name lists as unordered collections.
 */
package jet.universe.businesslogic.joinpathtools.graph;

import jet.universe.businesslogic.joinpathtools.GraphJoinPathAPI;

import toolkit.db.PsqlJoin;

public class GraphJoinPath implements GraphJoinPathAPI {
	private JoinList joinList = null;
	private String[] usedJoinPathNames;

	/**
	 * setJoins must be called first; a null joinList throws NullPointerException.
	 */
	public String[] getJoins(){
		String[] joins = new String[joinList.size()];
		for(int i = 0; i < joins.length; i++){
			 PsqlJoin join = (PsqlJoin)joinList.get(i);
		  joins[i] = join.name;
	  }
		return joins;
	}
	
	public void setJoins(JoinList joinList){
		this.joinList = joinList;
	}  

	/**
	 * Returns a copy, while getUJPQN returns the stored array itself, which may be null.
	 */
	public String[] getUsedJoinPathsQualifyName() {
		String[] result = new String[usedJoinPathNames.length];
		for(int i = 0; i < result.length; i++){
			result[i] = usedJoinPathNames[i];
		}
		return result;
	}
	public String[] getUJPQN(){
		return usedJoinPathNames;
	}
	
	public void setUsedJoinPathsQualifyName(String[] usedJoinPathNames){
		this.usedJoinPathNames = usedJoinPathNames;
	} 
	
	/**
	 * Casts arg0, so other types throw ClassCastException. Lists match when their lengths agree
	 * and each name here occurs in the other; repeats are not counted, so [x, x] equals [x, y].
	 */
	public boolean equals(Object arg0) {
		GraphJoinPath dest = (GraphJoinPath)arg0;
		String[] aj = getJoins();
		String[] bj = dest.getJoins();
		String[] aj1 = getUJPQN();
		String[] bj1 = dest.getUJPQN();
		
		// A missing names array compares as empty.
		aj1 = aj1 == null ? new String[0]: aj1;
		bj1 = bj1 == null ? new String[0]: bj1;
		
		if(aj.length != bj.length || aj1.length != bj1.length)
			return false;
		
		for(int i = 0; i < aj.length; i++){
			boolean flag = false;
			for(int j = 0; j < bj.length;j++){
				if(aj[i].equals(bj[j])){
					flag = true;
				  break;
				}
			}
			if(flag == false)
				return false;
		}
	 
		for(int i = 0; i < aj1.length; i++){
			boolean flag = false;
			for(int j = 0; j < bj1.length;j++){
				if(aj1[i].equals(bj1[j])){
					flag = true;
				  break;
				}
			}
			if(flag == false)
				return false;
		}		
		
		return true;
	}	
	
	public String toString() {
		StringBuffer accum = new StringBuffer("Used join path names : ");
		accum.append(java.util.Arrays.toString(getUsedJoinPathsQualifyName()));
		accum.append("\n Joins : {");
		String[] joins = getJoins();
		for(int i = 0; i < joins.length; i++){
			 accum.append(joins[i] + ", ");
		}
		accum.append("}");
		return accum.toString();
	}
	 
}
