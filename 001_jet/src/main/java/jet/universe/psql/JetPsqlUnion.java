/*
 * Stores one union entry from a PsqlUnion: the name of the unioned query and whether it is a UNION
 * ALL.
 */
package jet.universe.psql;

import java.util.HashMap;

import jet.controls.JetBoolean;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.util.HashVector;

import toolkit.db.PsqlUnion;

public class JetPsqlUnion extends JetObject {
  public JetString unionQueryName = new JetString(this, "UnionQueryName");//对应有名字的selectStmt//$NON-NLS-1$  
  public JetBoolean bUnionAll = new JetBoolean(this, "isUnionAll");//$NON-NLS-1$ 
	
  public JetPsqlUnion(){
  	
  }
  
  public JetPsqlUnion(PsqlUnion union){
  	initFromPsqlUnion(union);
  }
  
  public void initFromPsqlUnion(PsqlUnion union){
  	unionQueryName.set(union.getUnionQuery());
  	bUnionAll.set(union.isUnionAll());
  	
  }

  public void clearMem(){

    // After clearMem both fields are null, and any later read or initFromPsqlUnion call throws
    // NullPointerException.
    unionQueryName = null;
    bUnionAll = null;

  }

  public String getInstancePrefix(){
    return "PSQLUnin";
  }

  private final static HashMap QOIV;
  static {  
     QOIV = new HashMap(2);

     QOIV.put("isUnionAll", new Integer(0));//$NON-NLS-1$ 
    QOIV.put("UnionQueryName", new Integer(1));//$NON-NLS-1$
  }

  public HashMap getIndecialMap(){
    return QOIV;
  }
  

  public HashVector getPropertyGroups() {
		HashVector props = super.getPropertyGroups();
		// An empty group list comes back as null.
		if(props.size() == 0 ) return null;
		return props;
	}
}
