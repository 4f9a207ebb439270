/*
 * ArrayList of PsqlJoin with typed add, addAll and set overloads; membership and printing go by
 * each join's name.
 */
package jet.universe.businesslogic.joinpathtools.graph;

import java.util.ArrayList;

import toolkit.db.PsqlJoin;

public class JoinList extends ArrayList {
	public boolean add(PsqlJoin join){
		return super.add(join);
	}
	
	public void add(int index, PsqlJoin join){
		super.add(index, join);
	} 
	
  public boolean addAll(JoinList joinList){
  	return super.addAll(joinList);
  }	
   
  public boolean addAll(int index, JoinList joinList){
  	return super.addAll(index, joinList); 
  }
  
  public PsqlJoin set(int index, PsqlJoin join){
  	return (PsqlJoin)super.set(index, join);
  }
  
  /**
   * Matches by name, not identity, so another PsqlJoin with the same name counts as present; a
   * non-PsqlJoin argument fails the cast and returns false.
   */
  public boolean contains(Object arg0) {
  	PsqlJoin arg;
  	try{
  		arg = (PsqlJoin)arg0;
  	}catch(RuntimeException e){
  		return false;
  	}
  	for(int i = 0,maxSize = size(); i < maxSize; i++){
  		if(arg.name.equals(((PsqlJoin)this.get(i)).name))
  			return true;
  	}
  	
  	return false;
  }
	
  public String toString(){
  	StringBuffer accum = new StringBuffer("[");
  	for(int i = 0, maxSize = size(); i < maxSize; i++){
  		accum.append(((PsqlJoin)(super.get(i))).name + ", ");
  	}
  	accum.append("]");
  	return accum.toString();
  }
}
