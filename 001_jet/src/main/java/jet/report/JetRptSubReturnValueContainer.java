/*
 * Holds subreport return values: a container with a ReturnValueComponent string property created
 * in the constructor. getReturnVlaues collects the direct children whose class is exactly
 * JetRptSubReturnValue. A static map gives five property names the indexes 0 to 4.
 */
package jet.report;

import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import jet.controls.JetString;

public class JetRptSubReturnValueContainer extends JetRptContainer{
	
	public JetString returnValueComponent;

	public JetRptSubReturnValueContainer(){
		super();
		returnValueComponent = new JetString(this, "ReturnValueComponent");
	}
	
	public String getInstancePrefix(){
		return "SubReturnValueContainer";
	}
	
	/**
	 * Subclasses of JetRptSubReturnValue are not matched, and a new list is built on each call.
	 */
	public List getReturnVlaues(){
		Vector vReturnValues = new Vector();
		
		Vector vCh = getChildren();
		for(int i = 0; i < vCh.size(); i++){
			Object oChild = vCh.get(i);
			Class classSubLinkContainer = oChild.getClass();
			if(classSubLinkContainer == JetRptSubReturnValue.class){	
				vReturnValues.add(oChild);
			}
		}
		return vReturnValues;
	}	
	
	private static final HashMap propIndexMap;
	static {
		// Indexes follow insertion order, so AnchorDispValue is 0 and ReturnValueComponent is 4.
		final int max = 5;
		propIndexMap = new HashMap(max);
		int i = 0;
		propIndexMap.put("AnchorDispValue", new Integer(i ++));
		propIndexMap.put("TOCAnchor", new Integer(i ++));
		propIndexMap.put("StyleName", new Integer(i ++));
		propIndexMap.put("DisplayName", new Integer(i ++));
		propIndexMap.put("ReturnValueComponent", new Integer(i ++));
	}
	
	public HashMap getIndecialMap(){
		return propIndexMap;
	}	
	
}
