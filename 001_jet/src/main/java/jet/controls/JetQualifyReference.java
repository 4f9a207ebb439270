/*
 * Works like JetReference, but resolves a pending name through the owner's nameToObject lookup
 * instead of walking the container tree. toString and getQualifyName each resolve the pending name
 * once, when no object is held yet.
 */
package jet.controls;

public class JetQualifyReference extends JetReference{
    public JetQualifyReference(){}
    /**
     * @param o the parent object
     * @param name the property name
     */
	public JetQualifyReference(JetObject o, String name) {
		super(o, name);
	}

	public boolean setInstanceName(String name){
		boolean ret = false;
		// Needs a non-null owner. When the name is not found, the current value is kept and false
		// is returned.
		JetObject obj = owner.nameToObject(name);

	if(obj != null){
    	    setObject(obj);
			ret = true;
    	}
    	return ret;
    }

    public String toString(){
    	if(pendingName != null && value == null){
	    setInstanceName(pendingName);
	    pendingName = null;
    	}
    	// Unlike JetReference.toString, an unresolved reference gives null here, not the text
    	// "null".
    	if(value == null)
    	    return null;
    	return ((JetObject)value).getInstName();
    }

    public String getQualifyName(){
        if(pendingName != null && value == null){
	    setInstanceName(pendingName);
	    pendingName = null;
    	}
    	if(value == null)
    	    return null;
    	return ((JetObject)value).getQualifyName();
    }
}
