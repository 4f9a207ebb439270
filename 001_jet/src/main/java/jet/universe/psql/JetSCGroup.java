/*
 * Converts between a Vector of four-element String arrays and JetPsqlAndCondition children.
 * addGroup builds one condition per array, and getGroup reads the children back into new arrays.
 */
package jet.universe.psql;

import java.util.Vector;

import jet.controls.JetObject;
import jet.controls.JetSet;

public class JetSCGroup extends JetSet{
  public JetSCGroup() {
  }

  public JetSCGroup(Vector group) {
  	this();
  	addGroup(group);
  }

  
  public void addGroup(Vector group){
		int count = group.size();
		JetPsqlAndCondition andcondition = null;
		for(int i = 0; i < count; i++){
			// Each element must be a String array with at least four entries. They are passed to
			// the condition constructor in the order t[3], t[0], t[1], t[2].
			String[] t = (String[])group.elementAt(i);
			andcondition = new JetPsqlAndCondition(t[3], t[0], t[1],t[2]);
			add(andcondition,-1);		
		}
  }
	/**
	 * Returns the object passed in, not whatever the superclass call returns.
	 */
	public JetObject add(JetObject object,int type){
		super.add(object,type);
		return object;     
	}
  public Vector getGroup(){
		// Stays null when there are no JetPsqlAndCondition children, so callers get null instead
		// of an empty vector.
		Vector result = null;
		Vector group = getChildren();
		String[] tem = null;
		int count = group.size();
		for(int i = 0; i < count; i++){
			JetObject and = (JetObject)group.elementAt(i);
			if(and instanceof JetPsqlAndCondition){
				// Output layout: 0 left, 1 operator, 2 right, 3 logic. Children of other types are
				// skipped.
				tem = new String[4];
				tem[3] = ((JetPsqlAndCondition)and).logic.get();
				tem[0] = ((JetPsqlAndCondition)and).left.get();
				tem[1] = ((JetPsqlAndCondition)and).operator.get();
				tem[2] = ((JetPsqlAndCondition)and).right.get();
				if(result == null){
					result = new Vector();
				}
				result.addElement(tem);
			}
		}																								
		return result;
  }

  public String getInstancePrefix(){
    return "SCGroup";
  }
  
}
