package jet.controls;

import java.beans.PropertyChangeEvent;
import java.util.Vector;

/**
 * The JetReference class is the reference value <OBJECT> type.It stand for an refernece type
 * value for an object.Such propert also implement some function for handling reference object
 * in a JetObject.For reference iimplement,a JetReference object take propName as a specific
 * internal name for data persistency handle.For example,if the parent object is a JetUI object
 * and the property member variable is classA <the reference type >,then we define a propName 
 * as <style_classA>.If even we have another refernece member type of another type in the UI,
 * then our expot name may like <style_classB>,<style_classC>...And when persistence handling
 * for <UI_TEMPLATE>,we will get output as the following example:
 * <label>  <command>  <style_classA>abc</style_classA>  <style_classB>def</style_classB> </label>
 * <label>  <command>  <style_classA>abc</style_classA>  <style_classB>def</style_classB> </label>
 * We appendix property extender as styleClassA etc. To store property name 
 * refernece to another object.These refences changed by user on desing time will be changed 
 * in time for corresponding propertyName <style class>.While,change to reading from database
 * value,on the other hand,these surrogate value will be got to set <jet.instName> for a reference
 * member property. 
 */


public class JetReference extends JetProperty{
    /**
     * for store name, trasient variable
     */
    String pendingName = null;
    String propName2;
	public JetReference() {}
	/**
	 * @param o the parent object
     * @param name the property name
	 */
	public JetReference(JetObject o, String name) {
		super(o, name);
		propName2 = name;
	}


    
    public String getPropName(){
	return propName2;
    }

    /************************************************************************
     *
     *将属性名设置成指定对象的显示名字
     * @param  value    要设置成的对象的显示名字
     * @after           设置好属性值
     ***********************************************************************/
    public void set(String value){
 	// Only the name is kept here. The object is resolved on first read by getRefName, getObject or
 	// toString.
 	pendingName = value;
 	JetObject old;
 	
 	if( this.value != null){
 	    old = (JetObject)this.value;
    	    // The owner stops being a referencer of the previously held object.
    	    old.removeReferencer(owner);
 	}else
 	    old = null;
 	    
    	this.value = null; // could delay set it
    	
	propertyChanged(new PropertyChangeEvent(this, value, old, this.value));
	propertyChanged();   	
    }

    /************************************************************************
     *
     *获得指定对象的名字
     * @return   指定对象的名字
     ***********************************************************************/
    public String getRefName(){
	if(pendingName != null && value == null){
	    setInstanceName(pendingName);
	    // Cleared even when no object matched, so later reads return null without another search.
	    pendingName = null;
	}
	if(value != null)
	    return ((JetObject)value).getInstName();
	
	return null;
    }

    /************************************************************************
     * 通过引用，设置指定对象的属性
     * @param  obj      要设置属性的对象
     * @after           设置好属性
     ***********************************************************************/    
    public void setObject(Object obj){
	// Passing the object already held does nothing, so the owner is added as a referencer only
	// once per change.
	if( value != obj){
    	    if(value != null)
            ((JetObject)value).removeReferencer(owner);
	    if( obj != null){
			((JetObject)obj).addReferencer(owner);
			this.value = obj;
			isnull = false;
	    }
	}
    }

    public void setReference(Object obj){
		Object old = value;
		setObject(obj);
		// Events fire only for a new non-null object that differs from the old one.
		if(obj != null && old != obj){
	    	propertyChanged(new PropertyChangeEvent(this, pendingName, old, value));
			propertyChanged();
		}
    }

    /**
     * @return the referenced object's name, resolving a delayed name if needed, otherwise "null"
     */
	public String toString(){
		String ret = getRefName();
		return ret != null ? ret : "null";
	}


   /**
    * Final, so references never report a change-by-other value.
    */
   public final boolean isChangeByOther(){
	return false; //JetReference not supporting value reference by other.
   }

    
    /**
     * get the reference object
     * @return the reference object
     */
    public Object getObject() {
	// Unlike the base class, this ignores changeBy and defaultValue and returns only the resolved
	// object.
	if(pendingName != null && value == null){
	    setInstanceName(pendingName);
	    pendingName = null;
	}

	return value;	
    }

    public boolean setInstanceName(String name){
		boolean ret = false;
		Vector list;
		JetContainable c;
	
		// The search starts at the owner if it is a container, otherwise at its parent. owner must
		// be non-null.
		if (owner instanceof JetContainable)
		    c = (JetContainable) owner;
		else
		    c = owner.getParent();
	
		// Each level checks the container itself, then only its direct children, then moves up to
		// the parent. Every instance name met must be non-null.
		while(c!=null){
		    if( ((JetObject)c).getInstName().equals(name)){
				setObject(c);
				ret = true;
				break;
		    }
	    
		    list = c.getChildren();
		    for(int i=0;i<list.size();i++){
				JetObject t = (JetObject)list.elementAt(i);
		
				if( t.getInstName().equals(name)){
			    	setObject(t);
			    	ret = true;
			    	i = list.size();
			    	break;
				}
		    }
		    if(ret)
				break;
		    c = ((JetObject)c).getParent();
		}
		return ret;

    }	
	
}
